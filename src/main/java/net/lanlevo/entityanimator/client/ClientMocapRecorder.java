/*
 * Records the local player's movement and limb poses into an AnimationAction on the client,
 * keeping all state in static fields shared across calls. start checks the inventory for an
 * AnimationCellItem, stores the starting game time, position and body yaw, and creates seven bone
 * tracks. Each tick call then appends one keyframe per track, getting limb angles by feeding the
 * player's state through a vanilla HumanoidModel. stopAndSend serializes the action and sends it
 * to the server in a SaveMocapToItemPacket, then clears it, so tick does nothing again until the
 * next successful start.
 */
package net.lanlevo.entityanimator.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.lanlevo.entityanimator.data.AnimationAction;
import net.lanlevo.entityanimator.item.AnimationCellItem;
import net.lanlevo.entityanimator.network.ModMessages;
import net.lanlevo.entityanimator.network.SaveMocapToItemPacket;

@OnlyIn(Dist.CLIENT)
public class ClientMocapRecorder {
    /**
     * isRecording and currentTick are public, so other client code can read recording progress.
     * MAX_TICKS caps keyframes at 1200 ticks, one minute at 20 ticks per second.
     */
    public static boolean isRecording = false;
    public static int currentTick = 0;
    public static final int MAX_TICKS = 1200;

    private static long startTick = 0;
    private static double startX, startY, startZ;
    private static float startYaw;

    private static AnimationAction action;
    private static HumanoidModel<Player> simulationModel;

    public static void start(Player player) {
        boolean hasAvailableCell = false;
        // Only checks that some slot holds an AnimationCellItem; no cell is chosen or changed
        // here, and without one no state is reset or started.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_41720_() instanceof AnimationCellItem) { hasAvailableCell = true; break; }
        }
        if (!hasAvailableCell) {
            player.m_5661_(Component.m_237113_("§cRecording failed: No Animation Cell in inventory!"), true);
            return;
        }

        // Game time at start is the reference for every keyframe's tick, and the start position
        // and body yaw give the root track its origin and facing.
        isRecording = true; currentTick = 0; startTick = player.m_9236_().m_46467_();
        startX = player.m_20185_(); startY = player.m_20186_(); startZ = player.m_20189_();
        startYaw = player.f_20883_;

        action = new AnimationAction();
        // These track keys are the ones tick looks up with get(), so renaming one needs the same
        // change there.
        action.tracks.put("root", new AnimationAction.BoneTrack("Root / Position"));
        action.tracks.put("head", new AnimationAction.BoneTrack("Head"));
        action.tracks.put("body", new AnimationAction.BoneTrack("Body"));
        action.tracks.put("right_arm", new AnimationAction.BoneTrack("Right Arm"));
        action.tracks.put("left_arm", new AnimationAction.BoneTrack("Left Arm"));
        action.tracks.put("right_leg", new AnimationAction.BoneTrack("Right Leg"));
        action.tracks.put("left_leg", new AnimationAction.BoneTrack("Left Leg"));
    }

    public static void stopAndSend() {
        isRecording = false;
        // The action is serialized with toNBT and sent, then cleared so a second stop sends
        // nothing.
        if (action != null) { ModMessages.sendToServer(new SaveMocapToItemPacket(action.toNBT())); action = null; }
    }

    public static void tick(Player player) {
        if (!isRecording || action == null) return;
        // When the check on the Minecraft instance is true, recording ends through stopAndSend, so
        // the data gathered so far is still sent.
        if (Minecraft.m_91087_().m_91104_()) { stopAndSend(); return; }

        // Ticks come from elapsed game time, not from counting calls, so a skipped call leaves a
        // gap rather than shifting later keys. Started at 1000, a call at game time 1040 gives
        // tick 40.
        currentTick = (int)(player.m_9236_().m_46467_() - startTick);
        // Past MAX_TICKS nothing more is added and length stays at the last recorded tick, but
        // isRecording stays true until stopAndSend.
        if (currentTick > MAX_TICKS) return;
        action.length = currentTick;

        // Track Relative Movement
        double dX = player.m_20185_() - startX; double dY = player.m_20186_() - startY; double dZ = player.m_20189_() - startZ;
        // Rotates the world offset by minus the starting yaw so movement is relative to the
        // starting facing. With startYaw 90 the angle is -π/2 (cos 0, sin -1), so a step of dZ = 1
        // gives relX = 1 and relZ = 0; with startYaw 0 the offset passes through unchanged.
        double angle = Math.toRadians(-startYaw);
        float relX = (float) (dX * Math.cos(angle) - dZ * Math.sin(angle));
        float relZ = (float) (dX * Math.sin(angle) + dZ * Math.cos(angle));
        float relY = (float) dY;
        // Body yaw is a plain difference from the start: 30 at start and 75 now gives 45.
        float relBodyYaw = player.f_20883_ - startYaw;
        // Uses the same argument order as the bone keyframes below (tick, three rotations, three
        // offsets), with only the Y rotation set.
        action.tracks.get("root").keyframes.add(new AnimationAction.Keyframe(currentTick, 0, relBodyYaw, 0, relX, relY, relZ));

        // Simulate Model Math
        if (simulationModel == null) simulationModel = new HumanoidModel<>(Minecraft.m_91087_().m_167973_().m_171103_(ModelLayers.f_171162_));

        // The model is built on the first recorded tick and reused across recordings. These three
        // fields are copied from the player every tick so the pose calls below see the current
        // state.
        simulationModel.f_102817_ = player.m_6047_(); simulationModel.f_102609_ = player.m_20159_(); simulationModel.f_102608_ = player.m_21324_(1.0f);

        // --- ARM POSE CALCULATOR (Shields, Bows, Spears, etc.) ---
        HumanoidModel.ArmPose mainPose = HumanoidModel.ArmPose.EMPTY;
        // Each hand defaults to EMPTY and becomes ITEM when holding anything. Only the hand
        // currently using an item gets a pose from its use animation, and use animations not
        // listed keep ITEM.
        HumanoidModel.ArmPose offPose = HumanoidModel.ArmPose.EMPTY;
        ItemStack mainStack = player.m_21205_();
        ItemStack offStack = player.m_21206_();

        // Calculate Main Hand Pose
        if (!mainStack.m_41619_()) {
            mainPose = HumanoidModel.ArmPose.ITEM;
            if (player.m_21212_() > 0 && player.m_7655_() == InteractionHand.MAIN_HAND) {
                UseAnim anim = mainStack.m_41780_();
                if (anim == UseAnim.BLOCK) mainPose = HumanoidModel.ArmPose.BLOCK;
                else if (anim == UseAnim.BOW) mainPose = HumanoidModel.ArmPose.BOW_AND_ARROW;
                else if (anim == UseAnim.SPEAR) mainPose = HumanoidModel.ArmPose.THROW_SPEAR;
                else if (anim == UseAnim.CROSSBOW) mainPose = HumanoidModel.ArmPose.CROSSBOW_CHARGE;
                else if (anim == UseAnim.SPYGLASS) mainPose = HumanoidModel.ArmPose.SPYGLASS;
            }
        }

        // Calculate Off Hand Pose
        if (!offStack.m_41619_()) {
            offPose = HumanoidModel.ArmPose.ITEM;
            if (player.m_21212_() > 0 && player.m_7655_() == InteractionHand.OFF_HAND) {
                UseAnim anim = offStack.m_41780_();
                if (anim == UseAnim.BLOCK) offPose = HumanoidModel.ArmPose.BLOCK;
                else if (anim == UseAnim.BOW) offPose = HumanoidModel.ArmPose.BOW_AND_ARROW;
                else if (anim == UseAnim.SPEAR) offPose = HumanoidModel.ArmPose.THROW_SPEAR;
                else if (anim == UseAnim.CROSSBOW) offPose = HumanoidModel.ArmPose.CROSSBOW_CHARGE;
                else if (anim == UseAnim.SPYGLASS) offPose = HumanoidModel.ArmPose.SPYGLASS;
            }
        }

        // Inject poses back into the model based on dominant hand
        if (player.m_5737_() == HumanoidArm.RIGHT) {
            // Hands are mapped to arms by the player's main-arm setting, so a left-handed player
            // gets the main-hand pose on the left arm.
            simulationModel.f_102816_ = mainPose; // Right Arm Pose
            simulationModel.f_102815_ = offPose;  // Left Arm Pose
        } else {
            simulationModel.f_102816_ = offPose;  // Right Arm Pose
            simulationModel.f_102815_ = mainPose; // Left Arm Pose
        }

        float limbSwing = player.f_267362_.m_267590_(1.0f); float limbSwingAmount = player.f_267362_.m_267711_(1.0f);
        // netHeadYaw is head yaw relative to the body, so the head track does not repeat turning
        // already stored in the root. ageInTicks is the tick count plus one partial tick.
        float netHeadYaw = player.f_20885_ - player.f_20883_; float headPitch = player.m_146909_(); float ageInTicks = player.f_19797_ + 1.0f;

        // These two calls run the model's own pose code with the inputs above, leaving each part's
        // rotations and offsets set for reading below. The partial tick is fixed at 1.0
        // throughout.
        simulationModel.m_6839_(player, limbSwing, limbSwingAmount, 1.0f);
        simulationModel.m_6973_(player, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // Map keyframes
        action.tracks.get("head").keyframes.add(new AnimationAction.Keyframe(currentTick, (float)Math.toDegrees(simulationModel.f_102808_.f_104203_), -(float)Math.toDegrees(simulationModel.f_102808_.f_104204_), (float)Math.toDegrees(simulationModel.f_102808_.f_104205_), simulationModel.f_102808_.f_104200_, -simulationModel.f_102808_.f_104201_, -simulationModel.f_102808_.f_104202_));
        // For head and body, radian rotations become degrees, and the Y rotation and the Y and Z
        // offsets are negated. Arms and legs below do the same and also cancel a fixed rest
        // position.
        action.tracks.get("body").keyframes.add(new AnimationAction.Keyframe(currentTick, (float)Math.toDegrees(simulationModel.f_102810_.f_104203_), -(float)Math.toDegrees(simulationModel.f_102810_.f_104204_), (float)Math.toDegrees(simulationModel.f_102810_.f_104205_), simulationModel.f_102810_.f_104200_, -simulationModel.f_102810_.f_104201_, -simulationModel.f_102810_.f_104202_));
        // The constants cancel a rest position: a right arm part at x -5, y 2 records offsets 0,
        // 0, and the left arm does the same at x 5.
        action.tracks.get("right_arm").keyframes.add(new AnimationAction.Keyframe(currentTick, (float)Math.toDegrees(simulationModel.f_102811_.f_104203_), -(float)Math.toDegrees(simulationModel.f_102811_.f_104204_), (float)Math.toDegrees(simulationModel.f_102811_.f_104205_), simulationModel.f_102811_.f_104200_ + 5.0f, 2.0f - simulationModel.f_102811_.f_104201_, -simulationModel.f_102811_.f_104202_));
        action.tracks.get("left_arm").keyframes.add(new AnimationAction.Keyframe(currentTick, (float)Math.toDegrees(simulationModel.f_102812_.f_104203_), -(float)Math.toDegrees(simulationModel.f_102812_.f_104204_), (float)Math.toDegrees(simulationModel.f_102812_.f_104205_), simulationModel.f_102812_.f_104200_ - 5.0f, 2.0f - simulationModel.f_102812_.f_104201_, -simulationModel.f_102812_.f_104202_));
        // Legs use x ±1.9 and y 12 the same way, so a right leg at x -1.9, y 12 records 0, 0.
        action.tracks.get("right_leg").keyframes.add(new AnimationAction.Keyframe(currentTick, (float)Math.toDegrees(simulationModel.f_102813_.f_104203_), -(float)Math.toDegrees(simulationModel.f_102813_.f_104204_), (float)Math.toDegrees(simulationModel.f_102813_.f_104205_), simulationModel.f_102813_.f_104200_ + 1.9f, 12.0f - simulationModel.f_102813_.f_104201_, -simulationModel.f_102813_.f_104202_));
        action.tracks.get("left_leg").keyframes.add(new AnimationAction.Keyframe(currentTick, (float)Math.toDegrees(simulationModel.f_102814_.f_104203_), -(float)Math.toDegrees(simulationModel.f_102814_.f_104204_), (float)Math.toDegrees(simulationModel.f_102814_.f_104205_), simulationModel.f_102814_.f_104200_ - 1.9f, 12.0f - simulationModel.f_102814_.f_104201_, -simulationModel.f_102814_.f_104202_));
    }
}
