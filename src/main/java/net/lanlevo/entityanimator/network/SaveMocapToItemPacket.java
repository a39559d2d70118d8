/*
 * Sends a recorded animation tag to the server, which writes it as RecordedAnim onto an Animation
 * Cell the sender carries; no menu or reach check applies.
 */
package net.lanlevo.entityanimator.network;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.lanlevo.entityanimator.item.AnimationCellItem;

public class SaveMocapToItemPacket {
    private final CompoundTag action;

    public SaveMocapToItemPacket(CompoundTag action) {
        this.action = action;
    }

    public SaveMocapToItemPacket(FriendlyByteBuf buf) {
        this.action = buf.m_130260_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130079_(this.action);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The recording goes into the first Animation Cell in the sender's inventory
            Inventory inventory = ctx.get().getSender().m_150109_();
            // Scans in index order and stops at the first cell. With cells at indices 3 and 7,
            // only index 3 is written; with no cell, nothing changes.
            for (int i = 0; i < inventory.m_6643_(); i++) {
                ItemStack stack = inventory.m_8020_(i);
                if (stack.m_41720_() instanceof AnimationCellItem) {
                    // An earlier recording on that cell is replaced.
                    stack.m_41784_().m_128365_("RecordedAnim", this.action);
                    break;
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
