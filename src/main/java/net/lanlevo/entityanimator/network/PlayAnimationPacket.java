/*
 * Asks the server to start or stop an animation on a dummy whose menu the sender has open and in
 * reach; the wire format is an int id, the combo string, then an int loop count.
 */
package net.lanlevo.entityanimator.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.lanlevo.entityanimator.entity.DummyEntity;
import net.lanlevo.entityanimator.menu.DummyMenu;

public class PlayAnimationPacket {
    private final int entityId;
    private final String combo;
    private final int loops;

    public PlayAnimationPacket(int entityId, String combo, int loops) {
        this.entityId = entityId;
        this.combo = combo;
        this.loops = loops;
    }

    public PlayAnimationPacket(FriendlyByteBuf buf) {
        this.entityId = buf.readInt();
        this.combo = buf.m_130277_();
        this.loops = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(this.entityId);
        buf.m_130070_(this.combo);
        buf.writeInt(this.loops);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Ignored when getOpenDummy finds no open, in-reach menu for this id.
            DummyEntity dummy = DummyMenu.getOpenDummy(ctx.get().getSender(), this.entityId);
            if (dummy != null) {
                // An empty combo is the stop button
                if (this.combo.isEmpty()) dummy.stopAnimation();
                else dummy.startAnimation(this.combo, this.loops);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
