/*
 * Carries an entity id and a colour string from the client to the server, where the colour is
 * handed to the matching DummyEntity once the work runs on the server thread. The buffer
 * constructor decodes the packet, toBytes encodes it, and handle applies the result.
 */
package net.lanlevo.entityanimator.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.lanlevo.entityanimator.entity.DummyEntity;
import net.lanlevo.entityanimator.menu.DummyMenu;

public class SyncParticleColorPacket {
    private final int entityId;
    private final String hexColor;

    public SyncParticleColorPacket(int entityId, String hexColor) {
        this.entityId = entityId;
        this.hexColor = hexColor;
    }

    /**
     * Reads fields in the same order toBytes writes them, the int first and then the text;
     * changing the order on one side alone shifts every later field.
     */
    public SyncParticleColorPacket(FriendlyByteBuf buf) {
        this.entityId = buf.readInt();
        this.hexColor = buf.m_130277_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(this.entityId);
        buf.m_130070_(this.hexColor);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                DummyEntity dummy = DummyMenu.getOpenDummy(player, this.entityId);
                if (dummy != null) {
                    dummy.setParticleHex(this.hexColor);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
