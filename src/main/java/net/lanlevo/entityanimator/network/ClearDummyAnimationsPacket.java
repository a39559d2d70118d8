/*
 * Asks the server to remove named entries from a dummy's stored animations; the packet is sent as
 * an entity id and a list of names.
 */
package net.lanlevo.entityanimator.network;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.lanlevo.entityanimator.entity.DummyEntity;
import net.lanlevo.entityanimator.menu.DummyMenu;

public class ClearDummyAnimationsPacket {
    private final int entityId;
    private final List<String> names;

    public ClearDummyAnimationsPacket(int entityId, List<String> names) {
        this.entityId = entityId;
        this.names = names;
    }

    public ClearDummyAnimationsPacket(FriendlyByteBuf buf) {
        this.entityId = buf.readInt();
        // The read order must match toBytes: the int id first, then the list of strings.
        this.names = buf.m_236845_(FriendlyByteBuf::m_130277_);
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(this.entityId);
        buf.m_236828_(this.names, FriendlyByteBuf::m_130070_);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Null when the sender has no DummyMenu for this id in reach; the request is then
            // dropped.
            DummyEntity dummy = DummyMenu.getOpenDummy(ctx.get().getSender(), this.entityId);
            if (dummy != null) {
                // A changed copy, so the synced data sees the change and the clients get it
                CompoundTag anims = dummy.getStoredAnimations().m_6426_();
                // A name that is absent, or listed twice, simply removes nothing.
                for (String name : this.names) anims.m_128473_(name);
                dummy.setStoredAnimations(anims);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
