/*
 * Non-stackable GeckoLib item that flips a Recording boolean in its stack tag and drives the
 * client-side ClientMocapRecorder from it. On the server, a use with m_6047_ true, on a block or
 * in the air, toggles the flag and renames the stack. Recording won't start unless an
 * AnimationCellItem is in the inventory. On the client, each inventory tick reads the flag to
 * start the recorder, tick it, and stop and send once no stack still carries it. The same flag
 * picks which looping animation the controller plays.
 */
package net.lanlevo.entityanimator.item;

import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.lanlevo.entityanimator.client.ClientMocapRecorder;
import net.lanlevo.entityanimator.client.renderer.MotionCaptureItemRenderer;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class MotionCaptureItem extends Item implements GeoItem {
    /**
     * The cache belongs to the item, not the stack; stacks are told apart by the GeckoLibID that
     * m_6883_ writes into each tag.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Both loops must exist in the item's animation file; the predicate switches between them from
     * the Recording flag.
     */
    private static final RawAnimation RECORD_ANIM = RawAnimation.begin().thenLoop("rcdrspin");
    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("rcdridle");

    public MotionCaptureItem(Properties pProperties) {
        super(pProperties.m_41487_(1)); // Motion Capture shouldn't be able to be stacked (more than one at a time)
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Keep it in hand unless changed items
        return oldStack.m_41720_() != newStack.m_41720_();
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private MotionCaptureItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built on first request and reused after that, so one instance
                // serves every later call.
                if (renderer == null) {
                    renderer = new MotionCaptureItemRenderer();
                }
                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 makes the switch between the idle and recording loops
        // immediate.
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    private PlayState predicate(AnimationState<MotionCaptureItem> event) {
        // The stack can be missing from the state, so it is null-checked; a stack without a tag,
        // or without a true Recording, plays the idle loop.
        ItemStack stack = event.getData(DataTickets.ITEMSTACK);
        if (stack != null && stack.m_41782_() && stack.m_41783_().m_128471_("Recording")) {
            event.getController().setAnimation(RECORD_ANIM);
        } else {
            event.getController().setAnimation(IDLE_ANIM);
        }
        // CONTINUE is returned in both cases, so one of the two loops is always set.
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext pContext) {
        // Only a use with a player present and m_6047_ true toggles; any other use on a block
        // falls through to the parent unchanged.
        if (pContext.m_43723_() != null && pContext.m_43723_().m_6047_()) {
            toggleRecording(pContext.m_43725_(), pContext.m_43723_(), pContext.m_43722_());
            return InteractionResult.m_19078_(pContext.m_43725_().f_46443_);
        }
        return super.m_6225_(pContext);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level pLevel, Player pPlayer, InteractionHand pUsedHand) {
        ItemStack stack = pPlayer.m_21120_(pUsedHand);
        if (pPlayer.m_6047_()) {
            toggleRecording(pLevel, pPlayer, stack);
            // Both sides report the use as handled here, even though toggleRecording returns at
            // once on the client.
            return InteractionResultHolder.m_19092_(stack, pLevel.m_5776_());
        }
        return super.m_7203_(pLevel, pPlayer, pUsedHand);
    }

    private void toggleRecording(Level level, Player player, ItemStack stack) {
        // Only toggle on the server
        if (level.f_46443_) return;

        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128471_("Recording")) {
            // Start Recording
            boolean hasAvailableCell = false;
            // Scans every slot up to m_6643_ and stops at the first AnimationCellItem; the cell is
            // only checked for presence and is neither changed nor written to.
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                if (player.m_150109_().m_8020_(i).m_41720_() instanceof AnimationCellItem) {
                    hasAvailableCell = true;
                    break;
                }
            }

            // On failure the flag stays false and the name is untouched, so the next use simply
            // tries to start again.
            if (!hasAvailableCell) {
                player.m_5661_(Component.m_237113_("§cRecording failed: No Animation Cell in inventory!"), true);
                return;
            }

            // The client-side recorder in m_6883_ keys off this boolean alone, so setting it is
            // what starts capture.
            tag.m_128379_("Recording", true);
            player.m_5661_(Component.m_237113_("§a[Entity Animator] Recording Started... (Shift+Right-Click to Stop)"), true);
            stack.m_41714_(Component.m_237113_("Motion Capture (RECORDING)").m_130938_(style -> style.m_131140_(ChatFormatting.RED).m_131155_(false)));
        } else {
            // Stop Recording
            tag.m_128379_("Recording", false);
            // Stopping only clears the flag and resets the name; the saving named in the message
            // happens on the client, which sees the flag go false and calls
            // ClientMocapRecorder.stopAndSend.
            player.m_5661_(Component.m_237113_("§c[Entity Animator] Stopped Recording. Saving..."), true);
            stack.m_41714_(Component.m_237113_("Motion Capture").m_130938_(style -> style.m_131155_(false).m_178522_(false).m_131140_(ChatFormatting.WHITE)));
        }
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // Give the stack a unique GeckoLib ID
        if (!level.f_46443_) {
            CompoundTag tag = stack.m_41784_();
            // Written only when absent, so the ID stays fixed for the stack's life; the value is
            // the high 64 bits of a random UUID.
            if (!tag.m_128441_("GeckoLibID")) {
                tag.m_128356_("GeckoLibID", UUID.randomUUID().getMostSignificantBits());
            }
        }

        // Skip if not client
        if (!level.f_46443_) return;

        // Only stacks in a player's inventory drive the recorder, and
        // ClientMocapRecorder.isRecording is shared static state, so every motion capture stack in
        // one inventory feeds the same recording.
        if (entity instanceof Player player) {
            boolean isItemRecording = stack.m_41782_() && stack.m_41783_().m_128471_("Recording");
            // Start Record with data given by player
            if (isItemRecording && !ClientMocapRecorder.isRecording) {
                ClientMocapRecorder.start(player);
                ClientMocapRecorder.isRecording = true;
            }
            // Stop Record and send, once no Motion Capture in the inventory is recording.
            else if (!isItemRecording && ClientMocapRecorder.isRecording && IntStream.range(0, player.m_150109_().m_6643_())
                    .mapToObj(player.m_150109_()::m_8020_).noneMatch(s -> s.m_41782_() && s.m_41783_().m_128471_("Recording"))) {
                // The inventory scan is needed because each stack ticks on its own: with two
                // flagged stacks, clearing one must not stop a recording the other still holds.
                ClientMocapRecorder.stopAndSend();
                ClientMocapRecorder.isRecording = false;
            }

            if (isItemRecording) {
                // This runs for each flagged stack, so two flagged stacks call
                // ClientMocapRecorder.tick twice in one inventory pass.
                ClientMocapRecorder.tick(player);
            }
        }
    }
}
