/*
 * Holds the model layer identifier for the custom dummy: location entityanimator:custom_dummy,
 * layer name main.
 */
package net.lanlevo.entityanimator.registry;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class ModModelLayers {
    public static final ModelLayerLocation CUSTOM_DUMMY = new ModelLayerLocation(
            new ResourceLocation("entityanimator", "custom_dummy"), "main");
}
