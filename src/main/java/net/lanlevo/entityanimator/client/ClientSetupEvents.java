/*
 * Client-only mod-bus hooks. After client setup the animation table menu type is bound to
 * AnimationTableScreen, the dummy entity gets DummyRenderer, and MocapOverlay.HUD_MOCAP is drawn
 * above all other HUD overlays under the id "mocap_overlay".
 */
package net.lanlevo.entityanimator.client;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.lanlevo.entityanimator.client.gui.MocapOverlay;
import net.lanlevo.entityanimator.client.renderer.DummyRenderer;
import net.lanlevo.entityanimator.client.screen.AnimationTableScreen;
import net.lanlevo.entityanimator.menu.AnimationTableMenu;
import net.lanlevo.entityanimator.registry.ModRegistries;

@Mod.EventBusSubscriber(modid = "entityanimator", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetupEvents {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Screen binding is queued with enqueueWork so it runs on the main thread rather than
        // during parallel setup. The cast relies on the menu type creating AnimationTableMenu
        // instances.
        event.enqueueWork(() -> {
            // Bind our Animation Table Menu to its Screen
            MenuScreens.m_96206_(ModRegistries.ANIMATION_TABLE_MENU.get(), (menu, inventory, title) ->
                    new AnimationTableScreen((AnimationTableMenu) menu, inventory, title)
            );
        });
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModRegistries.DUMMY_ENTITY.get(), DummyRenderer::new);
    }

    @SubscribeEvent
    public static void registerGuiOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("mocap_overlay", MocapOverlay.HUD_MOCAP);
    }
}
