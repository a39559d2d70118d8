// Stand-in for net.minecraft.world.inventory.AbstractContainerMenu: slots, shift-click moving and closing.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int f_38840_;
    public final List<Slot> f_38839_ = new ArrayList<>();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; this.f_38840_ = containerId; }

    public MenuType<?> m_6772_() { return menuType; }

    protected Slot m_38897_(Slot slot) { slot.f_40219_ = f_38839_.size(); f_38839_.add(slot); return slot; }

    public Slot m_38853_(int index) { return f_38839_.get(index); }

    public abstract boolean m_6875_(Player player);

    public abstract ItemStack m_7648_(Player player, int index);

    /**
     * Empty here; the game's menu gives back or drops the stack the player was carrying.
     */
    public void m_6877_(Player player) {}

    /** Merges the stack into slots [start, end), first onto equal stacks, then into empty slots. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack there = slot.m_7993_();
                int limit = Math.min(slot.m_5866_(stack), stack.m_41741_());
                if (pass == 0 && !there.m_41619_() && ItemStack.m_150942_(stack, there) && there.m_41613_() < limit) {
                    int n = Math.min(stack.m_41613_(), limit - there.m_41613_());
                    there.m_41764_(there.m_41613_() + n);
                    stack.m_41774_(n);
                    slot.m_6654_();
                    moved = true;
                } else if (pass == 1 && there.m_41619_() && slot.m_5857_(stack)) {
                    int n = Math.min(stack.m_41613_(), limit);
                    ItemStack placed = stack.m_41777_();
                    placed.m_41764_(n);
                    slot.m_5852_(placed);
                    stack.m_41774_(n);
                    moved = true;
                }
            }
        }
        return moved;
    }

    /** Sends changed slot contents to the client's copy of this menu, as the server does each tick. */
    public void broadcastTo(AbstractContainerMenu client) {
        for (int i = 0; i < f_38839_.size() && i < client.f_38839_.size(); i++) {
            ItemStack stack = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(stack, client.f_38839_.get(i).m_7993_())) client.f_38839_.get(i).m_5852_(stack.m_41777_());
        }
    }
}
