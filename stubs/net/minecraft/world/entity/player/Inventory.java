// Stand-in for net.minecraft.world.entity.player.Inventory: 36 items, 4 armour, 1 offhand, the selected slot. The integrated client player's inventory shares its lists with the server player's.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player f_35978_;
    public final List<ItemStack> f_35974_, f_35975_, f_35976_;
    public int f_35977_;

    public Inventory(Player player) {
        this.f_35978_ = player;
        this.f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
        this.f_35975_ = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
        this.f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    }

    /** The integrated client's view of the server player's inventory. */
    public Inventory(Player player, Inventory shared) {
        this.f_35978_ = player;
        this.f_35974_ = shared.f_35974_; this.f_35975_ = shared.f_35975_; this.f_35976_ = shared.f_35976_;
    }

    public int m_6643_() { return 41; }

    private List<ItemStack> list(int slot) { return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_; }
    private int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : 0; }

    public ItemStack m_8020_(int slot) { return list(slot).get(index(slot)); }
    public void m_6836_(int slot, ItemStack stack) { list(slot).set(index(slot), stack); }

    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }

    /**
     * Only fills the first empty main slot and leaves the stack's count alone; the game's add
     * merges onto matching stacks first and empties the added stack.
     */
    public boolean m_36054_(ItemStack stack) {
        int free = f_35974_.indexOf(ItemStack.f_41583_);
        if (free < 0) return false;
        f_35974_.set(free, stack);
        return true;
    }
}
