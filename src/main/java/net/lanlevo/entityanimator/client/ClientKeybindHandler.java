/*
 * Handles key input on the client Forge bus. Pressing V with no screen open, an EntityRotatorItem
 * in either hand and the crosshair on a DummyEntity sends a ToggleIndicatorPacket for that dummy
 * to the server and shows a status message.
 */
package net.lanlevo.entityanimator.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.lanlevo.entityanimator.entity.DummyEntity;
import net.lanlevo.entityanimator.item.EntityRotatorItem;
import net.lanlevo.entityanimator.network.ModMessages;
import net.lanlevo.entityanimator.network.ToggleIndicatorPacket;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "entityanimator", value = Dist.CLIENT)
public class ClientKeybindHandler {

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;

        // Ensure player exists and we aren't in a menu (like chat or inventory)
        if (player == null || mc.f_91080_ != null) return;

        // Check if 'V' is pressed and an Entity Rotator is held
        if (event.getKey() == GLFW.GLFW_KEY_V && event.getAction() == GLFW.GLFW_PRESS) {
            // Only the press action gets here, not key repeats, so holding V toggles once. Either
            // hand may hold the rotator.
            if (player.m_21205_().m_41720_() instanceof EntityRotatorItem ||
                    player.m_21206_().m_41720_() instanceof EntityRotatorItem) {

                // The client's stored hit may be null, a block or a miss; only an entity hit
                // continues.
                HitResult hit = mc.f_91077_;
                if (hit != null && hit.m_6662_() == HitResult.Type.ENTITY) {
                    Entity target = ((EntityHitResult) hit).m_82443_();

                    // Verify it's one of our Dummies
                    if (target instanceof DummyEntity dummy) {
                        ModMessages.sendToServer(new ToggleIndicatorPacket(dummy.m_19879_()));
                        // The message appears right after sending, without waiting to learn
                        // whether the server applied the toggle.
                        player.m_5661_(Component.m_237113_("§e[Entity Animator] Toggled Direction Indicator"), true);
                    }
                }
            }
        }
    }
}
