/*
 * Item that, used on a living entity, turns it clockwise by a fixed step: 10 degrees normally, or
 * 1 degree when the player's m_6047_ is true. The work runs only where f_46443_ is false. Both
 * branches add the step to three angle values, copy each into its paired previous value, and then
 * message the player with the step used.
 */
package net.lanlevo.entityanimator.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class EntityRotatorItem extends Item {

    public EntityRotatorItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public InteractionResult m_6880_(ItemStack pStack, Player pPlayer, LivingEntity pInteractionTarget, InteractionHand pUsedHand) {
        if (!pPlayer.m_9236_().f_46443_) {
            if (!(pPlayer.m_6047_())) {
                float rotationAmount = 10.0f;
                pInteractionTarget.m_146922_(pInteractionTarget.m_146908_() + rotationAmount);
                pInteractionTarget.f_20883_ += rotationAmount;
                pInteractionTarget.f_20885_ += rotationAmount;
                // Copying into f_19859_, f_20884_ and f_20886_ makes previous and current agree;
                // for example, a yaw of 90 becomes 100 in both.
                pInteractionTarget.f_19859_ = pInteractionTarget.m_146908_();
                pInteractionTarget.f_20884_ = pInteractionTarget.f_20883_;
                pInteractionTarget.f_20886_ = pInteractionTarget.f_20885_;
            } else {
                float rotationAmount = 1.0f;
                pInteractionTarget.m_146922_(pInteractionTarget.m_146908_() + rotationAmount);
                pInteractionTarget.f_20883_ += rotationAmount;
                pInteractionTarget.f_20885_ += rotationAmount;
                pInteractionTarget.f_19859_ = pInteractionTarget.m_146908_();
                pInteractionTarget.f_20884_ = pInteractionTarget.f_20883_;
                pInteractionTarget.f_20886_ = pInteractionTarget.f_20885_;
            }
            // The step shown is picked by calling m_6047_ again, so it matches the branch above
            // only while that value is unchanged.
            pPlayer.m_5661_(Component.m_237113_("§e[Entity Animator] Rotated entity clockwise by " + ((pPlayer.m_6047_()) ? "1.0°" : "10.0°")), true);
        }
        // The result is derived from f_46443_ through m_19078_, so the two sides report different
        // results for the same use.
        return InteractionResult.m_19078_(pPlayer.m_9236_().f_46443_);
    }
}
