/*
 * Sets one named on/off property of a dummy entity. The client builds the packet with an id, a key
 * and a state, and the server applies it through setToggleState.
 */
package net.lanlevo.entityanimator.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.lanlevo.entityanimator.entity.DummyEntity;
import net.lanlevo.entityanimator.menu.DummyMenu;

public class ToggleDummyPropPacket {
    private final int entityId;
    private final String toggleKey;
    private final boolean state;

    public ToggleDummyPropPacket(int entityId, String toggleKey, boolean state) {
        this.entityId = entityId;
        this.toggleKey = toggleKey;
        this.state = state;
    }

    /**
     * Example: new ToggleDummyPropPacket(42, key, true) writes 42, then the key, then true, and
     * this constructor reads them back in that order.
     */
    public ToggleDummyPropPacket(FriendlyByteBuf buf) {
        this.entityId = buf.readInt();
        this.toggleKey = buf.m_130277_();
        this.state = buf.readBoolean();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(this.entityId);
        buf.m_130070_(this.toggleKey);
        buf.writeBoolean(this.state);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            DummyEntity dummy = DummyMenu.getOpenDummy(ctx.get().getSender(), this.entityId);
            // A null lookup, such as an id with no matching open dummy, drops the change without
            // any error.
            if (dummy != null) {
                dummy.setToggleState(this.toggleKey, this.state);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
