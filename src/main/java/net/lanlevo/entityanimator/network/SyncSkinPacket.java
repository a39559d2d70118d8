/*
 * Sends base64 skin data for one dummy from the client and stores it on that dummy on the server.
 * Decoding mirrors toBytes field by field, and handle defers the update to the main thread.
 */
package net.lanlevo.entityanimator.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.lanlevo.entityanimator.entity.DummyEntity;
import net.lanlevo.entityanimator.menu.DummyMenu;

public class SyncSkinPacket {
    private final int entityId;
    private final String base64;

    public SyncSkinPacket(int entityId, String base64) {
        this.entityId = entityId;
        this.base64 = base64;
    }

    public SyncSkinPacket(FriendlyByteBuf buf) {
        this.entityId = buf.readInt();
        this.base64 = buf.m_130136_(32767);
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(this.entityId);
        buf.m_130070_(this.base64);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The work is queued rather than run inline because packet handlers run off the main
        // thread; the packet is marked handled right away, not when the queued work finishes.
        ctx.get().enqueueWork(() -> {
            // Apply the skin to the dummy whose menu the sender has open
            DummyEntity dummy = DummyMenu.getOpenDummy(ctx.get().getSender(), this.entityId);
            if (dummy != null) {
                dummy.setCustomSkinBase64(this.base64);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
