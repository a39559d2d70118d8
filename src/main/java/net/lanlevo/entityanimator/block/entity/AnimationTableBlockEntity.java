/*
 * Block entity for the animation table, holding a two-slot item handler with a reference item in
 * slot 0 and an animation cell in slot 1. Every change to either slot runs a merge that moves a
 * recording from the cell into the reference's stored animations. The handler is exposed as the
 * item-handler capability after onLoad, written to and read from the "inventory" tag, and reaches
 * AnimationTableMenu through this entity. A viewer count turns the block's IN_USE state on for the
 * first opener and off when the last one closes.
 */
package net.lanlevo.entityanimator.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.lanlevo.entityanimator.block.AnimationTableBlock;
import net.lanlevo.entityanimator.item.ReferenceItem;
import net.lanlevo.entityanimator.menu.AnimationTableMenu;
import net.lanlevo.entityanimator.registry.ModRegistries;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnimationTableBlockEntity extends BlockEntity implements MenuProvider {
    private final ItemStackHandler itemHandler = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) { m_6596_(); moveRecordingToReference(); }
    };
    /**
     * Stays empty until onLoad, so capability queries made before loading get an empty optional.
     * invalidateCaps invalidates it so holders stop using the handler.
     */
    private LazyOptional<IItemHandler> lazyItemHandler = LazyOptional.empty();

    public AnimationTableBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistries.ANIMATION_TABLE.get(), pos, state);
    }

    public ItemStack getItem(int slot) { return itemHandler.getStackInSlot(slot); }

    // A recording in the Animation Cell (slot 1) joins the Reference item's (slot 0) animations as "Mocap"
    private void moveRecordingToReference() {
        ItemStack reference = getItem(0);
        ItemStack cell = getItem(1);
        // Leaves everything unchanged unless the level is set and passes its side check, slot 0
        // holds a ReferenceItem, and the cell's tag has RecordedAnim.
        if (f_58857_ == null || f_58857_.f_46443_ || !(reference.m_41720_() instanceof ReferenceItem)
                || !cell.m_41782_() || !cell.m_41783_().m_128441_("RecordedAnim")) return;
        CompoundTag stored = reference.m_41784_().m_128469_("StoredAnimations");
        String name = "Mocap";
        // Picks the first free name. With "Mocap" and "Mocap 2" already stored, the loop tries
        // "Mocap 2" at i = 2 and settles on "Mocap 3" at i = 3.
        for (int i = 2; stored.m_128441_(name); i++) name = "Mocap " + i;
        stored.m_128365_(name, cell.m_41783_().m_128469_("RecordedAnim"));
        // When the key was missing, the compound read above may be a new one that is not yet in
        // the tag, so it is written back under StoredAnimations.
        reference.m_41783_().m_128365_("StoredAnimations", stored);
        // Removing RecordedAnim from the cell keeps the same recording from being copied again on
        // the next slot change.
        cell.m_41783_().m_128473_("RecordedAnim");
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_("Animation Table");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
        return new AnimationTableMenu(containerId, playerInventory, this);
    }

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) { return lazyItemHandler.cast(); }
        return super.getCapability(cap, side);
    }

    @Override
    public void onLoad() { super.onLoad(); lazyItemHandler = LazyOptional.of(() -> itemHandler); }

    @Override
    public void invalidateCaps() { super.invalidateCaps(); lazyItemHandler.invalidate(); }


    /**
     * Counts players with the table open. The post-increment sets IN_USE only on the 0 to 1 step
     * and the pre-decrement clears it only on the 1 to 0 step; players failing the player check
     * change neither the count nor the state.
     */
    private int viewers = 0;

    public void startOpen(Player player) {
        if (!f_58859_ && !player.m_5833_() && viewers++ == 0) {
            f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(AnimationTableBlock.IN_USE, true), 3);
        }
    }

    public void stopOpen(Player player) {
        if (!f_58859_ && !player.m_5833_() && --viewers == 0) {
            f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(AnimationTableBlock.IN_USE, false), 3);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        tag.m_128365_("inventory", itemHandler.serializeNBT());
        super.m_183515_(tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        itemHandler.deserializeNBT(tag.m_128469_("inventory"));
    }

    @Override
    public AABB getRenderBoundingBox() {
        // Render box reaching two blocks out from the table on every side
        return new AABB(f_58858_).m_82400_(2.0);
    }
}
