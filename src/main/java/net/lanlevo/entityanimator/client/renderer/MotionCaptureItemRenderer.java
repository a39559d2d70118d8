/*
 * Renders MotionCaptureItem through GeckoLib's GeoItemRenderer, with its geometry and textures
 * supplied by a new MotionCaptureItemModel.
 */
package net.lanlevo.entityanimator.client.renderer;

import net.lanlevo.entityanimator.client.model.MotionCaptureItemModel;
import net.lanlevo.entityanimator.item.MotionCaptureItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class MotionCaptureItemRenderer extends GeoItemRenderer<MotionCaptureItem> {
    public MotionCaptureItemRenderer() {
        super(new MotionCaptureItemModel());
    }
}
