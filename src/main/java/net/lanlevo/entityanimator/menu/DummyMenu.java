/*
 * Builds the container menu for a dummy: its six inventory slots from dummy.inventory, then the
 * player's 27 main and 9 hotbar slots. The client rebuilds it from the entity id int in the
 * buffer. getOpenDummy lets packets act on a dummy only while the sender has its menu open and in
 * reach, and shift-clicks move stacks between the dummy and player ranges.
 */
package net.lanlevo.entityanimator.menu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;
import net.lanlevo.entityanimator.entity.DummyEntity;
import net.lanlevo.entityanimator.registry.ModRegistries;

public class DummyMenu extends AbstractContainerMenu {
    // Dummy inventory slots 0-5 (head, chest, legs, feet, main hand, off hand), each left of its eye button
    private static final int[][] EQUIPMENT_SLOT_POS = {{217, 85}, {217, 103}, {217, 121}, {217, 139}, {217, 65}, {176, 65}};

    public final DummyEntity dummy;

    public DummyMenu(int containerId, Inventory inv, FriendlyByteBuf buf) {
        // The buffer holds only the entity id, which is resolved in the player's own level.
        this(containerId, inv, (DummyEntity) inv.f_35978_.m_9236_().m_6815_(buf.readInt()));
    }

    public DummyMenu(int containerId, Inventory inv, DummyEntity dummy) {
        super(ModRegistries.DUMMY_MENU.get(), containerId);
        this.dummy = dummy;

        for (int i = 0; i < EQUIPMENT_SLOT_POS.length; i++) {
            // Menu slot i is slot i of dummy.inventory, so menu indices 0 to 5 follow the order of
            // the array above.
            this.m_38897_(new SlotItemHandler(dummy.inventory, i, EQUIPMENT_SLOT_POS[i][0], EQUIPMENT_SLOT_POS[i][1]));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) this.m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) this.m_38897_(new Slot(inv, col, 8 + col * 18, 142));
    }

    @Override
    public boolean m_6875_(Player player) {
        // Reach needs the dummy's m_6084_ check and a squared distance of at most 64, which is 8
        // blocks.
        return dummy.m_6084_() && player.m_20280_(dummy) <= 64.0;
    }

    // The dummy whose menu the player has open, while it is still in reach; else null
    public static DummyEntity getOpenDummy(Player player, int entityId) {
        return player.f_36096_ instanceof DummyMenu menu && menu.m_6875_(player) && menu.dummy.m_19879_() == entityId ? menu.dummy : null;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        int dummySlots = EQUIPMENT_SLOT_POS.length;
        // With six dummy slots, the hotbar's first slot is menu index 6 + 27 = 33. Shifting it
        // tries dummy slots 0 to 5 in order, while dummy slots go back to the player range
        // starting from its end.
        boolean moved = index < dummySlots
                ? this.m_38903_(stack, dummySlots, this.f_38839_.size(), true)
                : this.m_38903_(stack, 0, dummySlots, false);
        if (!moved) return ItemStack.f_41583_;
        slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        return original;
    }
}
