// Stand-in for net.minecraft.client.model.geom.ModelLayers: the vanilla layers the mod bakes.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/**
 * Declares only four of the game's many layer locations.
 */
public class ModelLayers {
    public static final ModelLayerLocation f_171162_ = vanilla("player", "main");
    public static final ModelLayerLocation f_171164_ = vanilla("player", "inner_armor");
    public static final ModelLayerLocation f_171165_ = vanilla("player", "outer_armor");
    public static final ModelLayerLocation f_171223_ = vanilla("zombie", "main");

    private static ModelLayerLocation vanilla(String model, String layer) { return new ModelLayerLocation(new ResourceLocation("minecraft", model), layer); }
}
