/*
 * Flips a dummy's SHOW_INDICATOR toggle when a client asks, given only the entity id.
 */
package net.lanlevo.entityanimator.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.lanlevo.entityanimator.entity.DummyEntity;

public class ToggleIndicatorPacket {
    private final int entityId;

    public ToggleIndicatorPacket(int entityId) {
        this.entityId = entityId;
    }

    public ToggleIndicatorPacket(FriendlyByteBuf buf) {
        this.entityId = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(this.entityId);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Entity e = ctx.get().getSender().m_9236_().m_6815_(this.entityId);
            // No open menu is needed, only a DummyEntity within 8 blocks, a squared distance of at
            // most 64; an unknown id finds no entity and does nothing.
            if (e instanceof DummyEntity dummy && ctx.get().getSender().m_20280_(dummy) <= 64.0) {
                dummy.setToggleState("SHOW_INDICATOR", !dummy.getToggleState("SHOW_INDICATOR"));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
