/*
 * Points GeckoLib at the geometry, texture and animation files for the motion capture item under
 * the entityanimator namespace; each method ignores the item instance and returns a fixed
 * location.
 */
package net.lanlevo.entityanimator.client.model;

import net.minecraft.resources.ResourceLocation;
import net.lanlevo.entityanimator.item.MotionCaptureItem;

import software.bernie.geckolib.model.GeoModel;

public class MotionCaptureItemModel extends GeoModel<MotionCaptureItem> {

    @Override
    public ResourceLocation getModelResource(MotionCaptureItem object) {
        return new ResourceLocation("entityanimator", "geo/item/mocap_item.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(MotionCaptureItem object) {
        return new ResourceLocation("entityanimator", "textures/item/mocap_item.png");
    }

    @Override
    public ResourceLocation getAnimationResource(MotionCaptureItem object) {
        // Unlike the other two paths, this animation file does not follow the mocap_item naming.
        return new ResourceLocation("entityanimator", "animations/item/rcdr.json");
    }

}
