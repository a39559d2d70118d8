/*
 * Stores a skin image, as a Base64 string, under CustomSkinBase64 on the item in slot 0 of an
 * animation table whose menu the sender has open and in reach.
 */
package net.lanlevo.entityanimator.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.lanlevo.entityanimator.block.entity.AnimationTableBlockEntity;
import net.lanlevo.entityanimator.menu.AnimationTableMenu;

public class SaveSkinPacket {
    private final BlockPos tablePos;
    private final String base64;

    public SaveSkinPacket(BlockPos tablePos, String base64) {
        this.tablePos = tablePos;
        this.base64 = base64;
    }

    public SaveSkinPacket(FriendlyByteBuf buf) {
        this.tablePos = buf.m_130135_();
        // Decoding refuses strings longer than 32767 characters.
        this.base64 = buf.m_130136_(32767);
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(this.tablePos);
        buf.m_130070_(this.base64);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            AnimationTableBlockEntity table = AnimationTableMenu.getOpenTable(ctx.get().getSender(), this.tablePos);
            if (table != null) {
                ItemStack stack = table.getItem(0);
                // An empty slot is skipped. Otherwise the tag is created if needed and any earlier
                // skin is replaced; a dummy spawned from an item with this tag shows the skin, as
                // j03SpawnADummy checks.
                if (!stack.m_41619_()) stack.m_41784_().m_128359_("CustomSkinBase64", this.base64);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
