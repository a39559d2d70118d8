/*
 * Builds the container menu for an animation table: two table slots from the block entity's item
 * handler, followed by the player's 36 inventory slots. One constructor takes the block entity
 * directly; the other rebuilds the menu from a buffer that holds the table's position. Opening and
 * closing are reported to the block entity in pairs, and getOpenTable lets packets act on a table
 * only while its menu is open and in reach.
 */
package net.lanlevo.entityanimator.menu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.SlotItemHandler;
import net.lanlevo.entityanimator.block.entity.AnimationTableBlockEntity;
import net.lanlevo.entityanimator.registry.ModRegistries;

public class AnimationTableMenu extends AbstractContainerMenu {
    private static final int TABLE_SLOTS = 2;
    private final AnimationTableBlockEntity blockEntity;

    public AnimationTableMenu(int containerId, Inventory inv, FriendlyByteBuf buf) {
        // Reads the BlockPos written when the screen was opened and looks the block entity up in
        // the player's own level.
        this(containerId, inv, (AnimationTableBlockEntity) inv.f_35978_.m_9236_().m_7702_(buf.m_130135_()));
    }

    public AnimationTableMenu(int containerId, Inventory inv, AnimationTableBlockEntity blockEntity) {
        super(ModRegistries.ANIMATION_TABLE_MENU.get(), containerId);
        this.blockEntity = blockEntity;

        // Table slots are added first, so indices 0 and 1 are the table and the player slots start
        // at TABLE_SLOTS.
        blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER, null).ifPresent(handler -> {
            this.m_38897_(new SlotItemHandler(handler, 0, 11, 17)); // Reference item, above the coordinates box
            this.m_38897_(new SlotItemHandler(handler, 1, 11, 50)); // Animation Cell, below it
        });
        addPlayerInventory(inv);

        // Paired with stopOpen in m_6877_ under the same f_46443_ check, so each open is matched
        // by a close.
        if (!inv.f_35978_.m_9236_().f_46443_) blockEntity.startOpen(inv.f_35978_);
    }

    private void addPlayerInventory(Inventory inv) {
        for (int row = 0; row < 3; row++) {
            // Main inventory indices 9 to 35 in a nine-wide grid of 18-pixel cells; row 1, col 2
            // is inventory index 20 at (44, 102).
            for (int col = 0; col < 9; col++) this.m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) this.m_38897_(new Slot(inv, col, 8 + col * 18, 142));
    }

    public AnimationTableBlockEntity getBlockEntity() { return blockEntity; }

    @Override
    public boolean m_6875_(Player player) {
        BlockPos pos = blockEntity.m_58899_();
        // Within 8 blocks: the squared distance to the block centre may be at most 64.
        return player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0;
    }

    // The table at pos whose menu the player has open, while it is still in reach; else null
    public static AnimationTableBlockEntity getOpenTable(Player player, BlockPos pos) {
        // Packets carry only a position, so this checks both the sender's open menu and that the
        // position matches it.
        return player.f_36096_ instanceof AnimationTableMenu menu && menu.m_6875_(player) && menu.blockEntity.m_58899_().equals(pos) ? menu.blockEntity : null;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        // A stack in a table slot moves into the player range, filled from its end so the hotbar
        // is tried first; a stack in a player slot moves into the two table slots in order.
        boolean moved = index < TABLE_SLOTS
                ? this.m_38903_(stack, TABLE_SLOTS, this.f_38839_.size(), true)
                : this.m_38903_(stack, 0, TABLE_SLOTS, false);
        if (!moved) return ItemStack.f_41583_;
        // m_38903_ shrinks stack in place; the slot keeps the remainder, or is cleared when all of
        // it moved.
        slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        return original;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        if (!player.m_9236_().f_46443_) blockEntity.stopOpen(player);
    }
}
