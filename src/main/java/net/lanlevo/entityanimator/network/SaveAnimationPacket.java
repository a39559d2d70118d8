/*
 * Stores an animation under a name on the item in slot 0 of an animation table, the Reference item
 * slot, provided the sender has that table's menu open and in reach. The wire format is the
 * position, the name, then the animation as a tag.
 */
package net.lanlevo.entityanimator.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.lanlevo.entityanimator.block.entity.AnimationTableBlockEntity;
import net.lanlevo.entityanimator.menu.AnimationTableMenu;

public class SaveAnimationPacket {
    private final BlockPos tablePos;
    private final String name;
    private final CompoundTag action;

    public SaveAnimationPacket(BlockPos tablePos, String name, CompoundTag action) {
        this.tablePos = tablePos;
        this.name = name;
        this.action = action;
    }

    public SaveAnimationPacket(FriendlyByteBuf buf) {
        this.tablePos = buf.m_130135_();
        this.name = buf.m_130277_();
        this.action = buf.m_130260_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(this.tablePos);
        buf.m_130070_(this.name);
        buf.m_130079_(this.action);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            AnimationTableBlockEntity table = AnimationTableMenu.getOpenTable(ctx.get().getSender(), this.tablePos);
            if (table != null) {
                ItemStack stack = table.getItem(0);
                if (!stack.m_41619_()) {
                    // m_128469_ hands back a new, detached tag when the key is missing, so the
                    // result is put back below; a name that is already stored is replaced.
                    CompoundTag stored = stack.m_41784_().m_128469_("StoredAnimations");
                    stored.m_128365_(this.name, this.action);
                    stack.m_41783_().m_128365_("StoredAnimations", stored);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
