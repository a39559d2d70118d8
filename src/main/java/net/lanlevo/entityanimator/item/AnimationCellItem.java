/*
 * Defines an item whose tooltip reports whether the stack holds a recorded animation: a green
 * ready line when its tag has the RecordedAnim key, a grey empty line otherwise, with m_41487_(1)
 * applied to the given properties.
 */
package net.lanlevo.entityanimator.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class AnimationCellItem extends Item {
    public AnimationCellItem(Properties pProperties) {
        super(pProperties.m_41487_(1)); // Prevents players from stacking cells
    }

    @Override
    public void m_7373_(ItemStack pStack, @Nullable Level pLevel, List<Component> pTooltipComponents, TooltipFlag pIsAdvanced) {
        // m_41783_ is only read once m_41782_ is true, so a stack with no tag goes straight to the
        // Empty Cell line.
        if (pStack.m_41782_() && pStack.m_41783_().m_128441_("RecordedAnim")) {
            pTooltipComponents.add(Component.m_237113_("Stored Animation: Ready").m_130940_(ChatFormatting.GREEN));
        } else {
            pTooltipComponents.add(Component.m_237113_("Empty Cell").m_130940_(ChatFormatting.GRAY));
        }
        // The status line is added before calling the parent, so it sits above anything the parent
        // appends.
        super.m_7373_(pStack, pLevel, pTooltipComponents, pIsAdvanced);
    }
}
