/*
 * Sends input and packets from the client side and checks the result on the server entity and its
 * client copy. Pressing V while aiming at a dummy flips its SHOW_INDICATOR toggle, but only with
 * the Entity Rotator in hand and no screen open. A SyncSkinPacket sent to the server stores the
 * skin on the dummy and gives the client copy a skin texture location. DummyTest provides the
 * spawning, controller and skin helpers.
 */
package net.lanlevo.entityanimator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.lanlevo.entityanimator.entity.DummyEntity;
import net.lanlevo.entityanimator.network.ModMessages;
import net.lanlevo.entityanimator.network.SyncSkinPacket;
import net.lanlevo.entityanimator.registry.ModRegistries;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.GameHost;

class NetworkTest extends GameTest {
    private static void pressV() {
        // Posts the V key press on the Forge event bus, the same way a real key press reaches the
        // mod's key handler.
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(GLFW.GLFW_KEY_V, 0, GLFW.GLFW_PRESS, 0));
    }

    @Test
    void j15DirectionIndicator() {
        DummyEntity dummy = DummyTest.spawnDummy(null);
        DummyEntity client = (DummyEntity) dummy.clientCopy;
        // Points the client's hit result at the dummy's client copy, so the key handler treats
        // that dummy as the one aimed at.
        Minecraft.m_91087_().f_91077_ = new EntityHitResult(client);
        pressV();
        assertFalse(dummy.getToggleState("SHOW_INDICATOR"), "only with the Entity Rotator in hand");

        hold(ModRegistries.ENTITY_ROTATOR.get());
        pressV();
        assertTrue(dummy.getToggleState("SHOW_INDICATOR"));
        assertTrue(client.getToggleState("SHOW_INDICATOR"));
        // The confirmation goes to the client player's chat, not the server player's.
        assertEquals("§e[Entity Animator] Toggled Direction Indicator", GameHost.clientPlayer.messages.get(0).getString());
        pressV();
        assertFalse(dummy.getToggleState("SHOW_INDICATOR"));

        DummyTest.openController(dummy);
        hold(ModRegistries.ENTITY_ROTATOR.get());
        pressV();
        assertFalse(dummy.getToggleState("SHOW_INDICATOR"), "not while a screen is open");
    }

    @Test
    void packetsArriveDecoded() throws Exception {
        DummyEntity dummy = DummyTest.spawnDummy(null);
        DummyTest.openController(dummy);
        String skin = DummyTest.skin();
        // The assertions come right after the send with no tick, so the packet is expected to be
        // handled during this call.
        ModMessages.sendToServer(new SyncSkinPacket(dummy.m_19879_(), skin));
        assertEquals(skin, dummy.m_20240_(new CompoundTag()).m_128461_("CustomSkinBase64"));
        assertNotNull(((DummyEntity) dummy.clientCopy).cachedSkinLoc);
    }
}
