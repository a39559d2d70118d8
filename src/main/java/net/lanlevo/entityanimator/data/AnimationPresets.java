/*
 * Builds the built-in walk, punch, sneak and sneak-walk animations, each as an AnimationAction
 * sampled into keyframes and stored by toNBT in one CompoundTag under a name with a [P] prefix.
 * The walk, punch and sneak-walk curves are computed in radians from sine formulas and converted
 * to degrees before storage, while the sneak pose uses fixed values. The INV_ constants are
 * multiplied into channels so a sign can be flipped per axis without touching the formulas.
 * getDefaultAnimations builds a new tag on each call and keeps no other state.
 */
package net.lanlevo.entityanimator.data;

import net.minecraft.nbt.CompoundTag;

public class AnimationPresets {
    // ==========================================
    // BEGIN CUSTOM DEFAULT MODEL SETTINGS 
    // ==========================================

    // Rotation Mirrors / Inverts
    public static final float INV_RX = 1.00f;
    /**
     * With -1, Y and Z rotations are negated, so the punch's Y and Z curves are stored with
     * flipped sign; X rotations pass through unchanged.
     */
    public static final float INV_RY = -1.00f;
    public static final float INV_RZ = -1.00f;

    // Translation Inverts
    public static final float INV_TX = 1.00f;
    public static final float INV_TY = 1.00f;
    /**
     * Only Z translation is flipped; the sneak presets put yOff, headY, leg3 and legZ into the
     * translation slots without these factors.
     */
    public static final float INV_TZ = -1.00f;

    // ==========================================
    // END CUSTOM DEFAULT MODEL SETTINGS
    // ==========================================

    public static CompoundTag getDefaultAnimations() {
        // Each preset goes under its own key in this tag, which is returned to the caller.
        CompoundTag stored = new CompoundTag();

        // --- 1. Walk Preset (40 Ticks, one full swing cycle) ---
        AnimationAction walk = new AnimationAction();
        // Ticks run 0 to 40 inclusive, so 41 keyframes are written and the last, at sin 2π ≈ 0,
        // matches the first, closing the loop.
        walk.length = 40; 
        walk.tracks.put("right_arm", new AnimationAction.BoneTrack("Right Arm"));
        walk.tracks.put("left_arm", new AnimationAction.BoneTrack("Left Arm"));
        walk.tracks.put("right_leg", new AnimationAction.BoneTrack("Right Leg"));
        walk.tracks.put("left_leg", new AnimationAction.BoneTrack("Left Leg"));
        
        for (int i = 0; i <= 40; i++) {
            // 6.2831855f is 2π as a float, so phase covers one full sine period over the 40 ticks.
            float phase = (i / 40.0f) * 6.2831855f;
            // 0.7 rad peaks at about 40.1 degrees; at i = 10, phase is π/2 and swing is at that
            // peak.
            float swing = (float) Math.toDegrees(Math.sin(phase) * 0.7f);
            // Right arm and left leg take +swing while left arm and right leg take -swing, so
            // opposite limbs move together.
            walk.tracks.get("right_arm").keyframes.add(new AnimationAction.Keyframe(i, swing * INV_RX, 0 * INV_RY, 0 * INV_RZ, 0 * INV_TX, 0 * INV_TY, 0 * INV_TZ));
            walk.tracks.get("left_arm").keyframes.add(new AnimationAction.Keyframe(i, -swing * INV_RX, 0 * INV_RY, 0 * INV_RZ, 0 * INV_TX, 0 * INV_TY, 0 * INV_TZ));
            walk.tracks.get("right_leg").keyframes.add(new AnimationAction.Keyframe(i, -swing * INV_RX, 0 * INV_RY, 0 * INV_RZ, 0 * INV_TX, 0 * INV_TY, 0 * INV_TZ));
            walk.tracks.get("left_leg").keyframes.add(new AnimationAction.Keyframe(i, swing * INV_RX, 0 * INV_RY, 0 * INV_RZ, 0 * INV_TX, 0 * INV_TY, 0 * INV_TZ));
        }
        stored.m_128365_("[P]Walk", walk.toNBT());

        // --- 2. Punch ---
        AnimationAction punch = new AnimationAction();
        // Eleven keyframes at ticks 0 to 10, with p running from 0 to 1.
        punch.length = 10; 
        punch.tracks.put("right_arm", new AnimationAction.BoneTrack("Right Arm"));
        punch.tracks.put("left_arm", new AnimationAction.BoneTrack("Left Arm"));
        punch.tracks.put("body", new AnimationAction.BoneTrack("Body"));
        
        for (int i = 0; i <= 10; i++) {
            float p = i / 10.0f;
            // sqrt(p) front-loads the twist; ws is 0 at both ends, since sin 0 and sin 2π are 0.
            float ws  = (float) (Math.sin(Math.sqrt(p) * (Math.PI * 2)) * 0.2f);
            float wc1 = 1.0f - p;
            // wc1 becomes 1 - (1 - p)^4, an ease-out that nears 1 early; at p = 0.5 it is 0.9375.
            wc1 = 1.0f - (wc1 * wc1 * wc1 * wc1);
            
            float arm1 = (float) Math.sin(wc1 * Math.PI);
            float arm2 = (float) (Math.sin(p * Math.PI) * 0.525f);
            
            // At p = 0.5, arm1 = sin(0.9375π) ≈ 0.195 and arm2 = 0.525, so rArmXRot ≈ -0.759 rad,
            // about -43.5 degrees; at p = 1 every term is 0, so the punch ends at rest.
            float rArmXRot = -(arm1 * 1.2f + arm2);
            float rArmYRot = ws * 3.0f;
            float rArmZRot = (float) (Math.sin(p * Math.PI) * -0.4f);

            // The body turns only about Y, by the same ws the left arm uses on X and Y.
            punch.tracks.get("body").keyframes.add(
                new AnimationAction.Keyframe(i, 0 * INV_RX, (float) Math.toDegrees(ws) * INV_RY, 0 * INV_RZ, 0 * INV_TX, 0 * INV_TY, 0 * INV_TZ)
            );
            // The Y and Z rotations pass through INV_RY and INV_RZ, so with both at -1 they are
            // stored negated.
            punch.tracks.get("right_arm").keyframes.add(
                new AnimationAction.Keyframe(i, (float)Math.toDegrees(rArmXRot) * INV_RX, (float)Math.toDegrees(rArmYRot) * INV_RY, (float)Math.toDegrees(rArmZRot) * INV_RZ, 0 * INV_TX, 0 * INV_TY, 0 * INV_TZ)
            );
            punch.tracks.get("left_arm").keyframes.add(
                new AnimationAction.Keyframe(i, (float)Math.toDegrees(ws) * INV_RX, (float)Math.toDegrees(ws) * INV_RY, 0 * INV_RZ, 0 * INV_TX, 0 * INV_TY, 0 * INV_TZ)
            );
        }
        stored.m_128365_("[P]Punch", punch.toNBT());

        // --- 3. Sneak (Pose Only) ---
        float baseX = 28.6f; float armX = 22.9f; float legZ = -4.0f;
        // Shared by sneak and sneak walk: baseX and armX are X rotations in degrees, and the rest
        // go into translation slots.
        float yOff = -3.2f; float headY = -4.2f; float leg3 = 0.2f;
        AnimationAction sneak = new AnimationAction();
        sneak.length = 20; 
        sneak.tracks.put("body", new AnimationAction.BoneTrack("Body"));
        sneak.tracks.put("head", new AnimationAction.BoneTrack("Head"));
        sneak.tracks.put("right_arm", new AnimationAction.BoneTrack("Right Arm"));
        sneak.tracks.put("left_arm", new AnimationAction.BoneTrack("Left Arm"));
        sneak.tracks.put("right_leg", new AnimationAction.BoneTrack("Right Leg"));
        sneak.tracks.put("left_leg", new AnimationAction.BoneTrack("Left Leg"));
        
        // Two identical keyframes at ticks 0 and 20 make getInterpolated return the same pose at
        // every tick, a held stance.
        for (int i : new int[]{0, 20}) {
            sneak.tracks.get("body").keyframes.add(new AnimationAction.Keyframe(i, baseX * INV_RX, 0*INV_RY, 0*INV_RZ, 0 * INV_TX, yOff, 0 * INV_TZ));
            sneak.tracks.get("head").keyframes.add(new AnimationAction.Keyframe(i, 0 * INV_RX, 0*INV_RY, 0*INV_RZ, 0 * INV_TX, headY, 0 * INV_TZ));
            sneak.tracks.get("right_arm").keyframes.add(new AnimationAction.Keyframe(i, armX * INV_RX, 0*INV_RY, 0*INV_RZ, 0 * INV_TX, yOff, 0 * INV_TZ));
            sneak.tracks.get("left_arm").keyframes.add(new AnimationAction.Keyframe(i, armX * INV_RX, 0*INV_RY, 0*INV_RZ, 0 * INV_TX, yOff, 0 * INV_TZ));
            // Legs take leg3 as the Y translation and legZ as the Z translation.
            sneak.tracks.get("right_leg").keyframes.add(new AnimationAction.Keyframe(i, 0 * INV_RX, 0*INV_RY, 0*INV_RZ, 0 * INV_TX, leg3, legZ));
            sneak.tracks.get("left_leg").keyframes.add(new AnimationAction.Keyframe(i, 0 * INV_RX, 0*INV_RY, 0*INV_RZ, 0 * INV_TX, leg3, legZ));
        }
        stored.m_128365_("[P]Sneak", sneak.toNBT());

        // --- 4. Sneak Walk (Pose + Limb Swing) ---
        AnimationAction sneakWalk = new AnimationAction();
        sneakWalk.length = 40; 
        sneakWalk.tracks.put("body", new AnimationAction.BoneTrack("Body"));
        sneakWalk.tracks.put("head", new AnimationAction.BoneTrack("Head"));
        sneakWalk.tracks.put("right_arm", new AnimationAction.BoneTrack("Right Arm"));
        sneakWalk.tracks.put("left_arm", new AnimationAction.BoneTrack("Left Arm"));
        sneakWalk.tracks.put("right_leg", new AnimationAction.BoneTrack("Right Leg"));
        sneakWalk.tracks.put("left_leg", new AnimationAction.BoneTrack("Left Leg"));

        // Same 41-sample cycle as walk at half the amplitude: 0.35 rad is about 20.05 degrees.
        for (int i = 0; i <= 40; i++) {
            float phase = (i / 40.0f) * 6.2831855f;
            float swing = (float) Math.toDegrees(Math.sin(phase) * 0.35f);
            sneakWalk.tracks.get("body").keyframes.add(new AnimationAction.Keyframe(i, baseX * INV_RX, 0*INV_RY, 0*INV_RZ, 0 * INV_TX, yOff, 0 * INV_TZ));
            sneakWalk.tracks.get("head").keyframes.add(new AnimationAction.Keyframe(i, 0 * INV_RX, 0*INV_RY, 0*INV_RZ, 0 * INV_TX, headY, 0 * INV_TZ));
            
            // Arms swing around armX rather than zero: at i = 10 the right arm is at about 42.95
            // degrees and the left at about 2.85.
            sneakWalk.tracks.get("right_arm").keyframes.add(new AnimationAction.Keyframe(i, (armX + swing) * INV_RX, 0*INV_RY, 0*INV_RZ, 0 * INV_TX, yOff, 0 * INV_TZ));
            sneakWalk.tracks.get("left_arm").keyframes.add(new AnimationAction.Keyframe(i, (armX - swing) * INV_RX, 0*INV_RY, 0*INV_RZ, 0 * INV_TX, yOff, 0 * INV_TZ));
            
            // Legs keep the sneak translations and rotate with the same limb pairing as walk.
            sneakWalk.tracks.get("right_leg").keyframes.add(new AnimationAction.Keyframe(i, -swing * INV_RX, 0*INV_RY, 0*INV_RZ, 0 * INV_TX, leg3, legZ));
            sneakWalk.tracks.get("left_leg").keyframes.add(new AnimationAction.Keyframe(i, swing * INV_RX, 0*INV_RY, 0*INV_RZ, 0 * INV_TX, leg3, legZ));
        }
        stored.m_128365_("[P]Sneak Walk", sneakWalk.toNBT());

        return stored;
    }
}
