/*
 * Drives the Motion Capture item through its shift-right-click toggle. Server results are checked
 * in the stack's "Recording" flag, its display name and the player's chat messages. Client results
 * are checked in the GeckoLib animation the item plays, the HUD timer and the animation saved into
 * an Animation Cell. Each test starts with the static recording flag cleared and a fresh Motion
 * Capture in the selected slot. Client-side results are read only after GameHost.tick.
 */
package net.lanlevo.entityanimator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.lanlevo.entityanimator.client.ClientMocapRecorder;
import net.lanlevo.entityanimator.data.AnimationAction;
import net.lanlevo.entityanimator.item.MotionCaptureItem;
import net.lanlevo.entityanimator.registry.ModRegistries;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.animatable.GeoItem;
import standin.GameHost;

class MocapTest extends GameTest {
    private ItemStack mocap;

    @BeforeEach
    void holdMotionCapture() {
        // The flag is static, so a recording left running by an earlier test would carry over into
        // this one without this reset.
        ClientMocapRecorder.isRecording = false;
        mocap = hold(ModRegistries.MOTION_CAPTURE.get());
    }

    /** Shift + right-click in the air with the Motion Capture, on the server. */
    private void toggle() {
        GameHost.serverPlayer.m_20260_(true);
        // Calls the stack's use directly with no hit block, which counts as a right-click in the
        // air; sneaking was set just before, because the toggle is a shift action.
        mocap.m_41682_(GameHost.serverLevel, GameHost.serverPlayer, InteractionHand.MAIN_HAND);
    }

    private String playing() {
        // A frame is rendered first so the item's animation controller has picked its current
        // animation before it is read.
        GameHost.frame();
        MotionCaptureItem item = (MotionCaptureItem) mocap.m_41720_();
        // Reads the name of the first stage of the raw animation on the controller named
        // "controller", for this stack's GeckoLib id.
        return item.getAnimatableInstanceCache().getManagerForId(GeoItem.getId(mocap)).getAnimationControllers().get("controller")
                .getCurrentRawAnimation().getAnimationStages().get(0).animationName();
    }

    private static List<String> tooltip(ItemStack stack) {
        return stack.m_41651_(GameHost.clientPlayer, TooltipFlag.f_256752_).stream().map(Component::getString).toList();
    }

    @Test
    void j16StartAndStopRecording() {
        toggle();
        // With no Animation Cell in the inventory the toggle is refused: the flag stays false and
        // the first chat message gives the reason.
        assertFalse(mocap.m_41783_().m_128471_("Recording"));
        assertEquals("§cRecording failed: No Animation Cell in inventory!", GameHost.serverPlayer.messages.get(0).getString());

        GameHost.serverPlayer.m_150109_().m_36054_(new ItemStack(ModRegistries.ANIMATION_CELL.get()));
        GameHost.tick();
        assertEquals("rcdridle", playing());
        toggle();
        assertTrue(mocap.m_41783_().m_128471_("Recording"));
        assertEquals("Motion Capture (RECORDING)", mocap.m_41786_().getString());
        assertTrue(GameHost.serverPlayer.messages.get(1).getString().contains("Recording Started"));
        // 41 ticks at 20 per second is just over 2 seconds, which the HUD shows as [2s / 60s]; the
        // spin animation plays while recording.
        GameHost.tick(41);
        assertEquals("rcdrspin", playing());
        assertTrue(GameHost.frame().strings.contains("\u25cf Recording [2s / 60s]"), "the HUD shows the time");

        toggle();
        assertFalse(mocap.m_41783_().m_128471_("Recording"));
        assertEquals("Motion Capture", mocap.m_41786_().getString());
        assertTrue(GameHost.serverPlayer.messages.get(2).getString().contains("Stopped Recording"));
        GameHost.tick();
        assertEquals("rcdridle", playing());
        // After stopping, no HUD line with a running timer may remain.
        assertFalse(GameHost.frame().strings.stream().anyMatch(s -> s.contains("Recording [")));
    }

    @Test
    void j17RecordAMotion() {
        ItemStack cell = new ItemStack(ModRegistries.ANIMATION_CELL.get());
        GameHost.serverPlayer.m_150109_().m_36054_(cell);
        // With a second, idle Motion Capture in the inventory, the recording must still come only
        // from the toggled one and land in the cell.
        GameHost.serverPlayer.m_150109_().m_36054_(new ItemStack(ModRegistries.MOTION_CAPTURE.get())); // a second one, idle
        toggle();
        GameHost.tick(); // the client starts recording where the player stands
        double x = GameHost.clientPlayer.m_20185_();
        // Moves the client player 0.1 blocks along x on each of 20 ticks, so it ends 20 × 0.1 =
        // 2.0 from where the recording began.
        for (int i = 1; i <= 20; i++) {
            GameHost.clientPlayer.m_6034_(x + i * 0.1, GameHost.clientPlayer.m_20186_(), GameHost.clientPlayer.m_20189_());
            GameHost.tick();
        }
        toggle();
        GameHost.tick();

        AnimationAction recorded = AnimationAction.fromNBT(cell.m_41783_().m_128469_("RecordedAnim"));
        List<AnimationAction.Keyframe> root = recorded.tracks.get("root").keyframes;
        // 21 keyframes are one at the start plus one per moved tick; root tX is measured from the
        // start, so it goes from 0 to 2.0.
        assertEquals(21, root.size());
        assertEquals(0.0f, root.get(0).tX);
        assertEquals(2.0f, root.get(root.size() - 1).tX, 1e-4, "the root track carries the movement");
        // The recording's length is the tick of its last root keyframe.
        assertEquals(recorded.length, root.get(root.size() - 1).tick);
        assertEquals(21, recorded.tracks.get("right_leg").keyframes.size());
        assertTrue(recorded.tracks.get("right_leg").keyframes.stream().anyMatch(k -> k.rX != 0), "the legs swing while walking");
        assertEquals("Stored Animation: Ready", tooltip(cell).get(1));
    }
}
