/*
 * Renders a player-shaped dummy whose pose comes from stored keyframe animations layered on the
 * humanoid base pose. Each frame the pose setup resets every part and lets the humanoid base
 * compute its default pose. It then reads the entity's comma-separated active animation list and
 * samples each named action from the entity's stored tag at a tick derived from elapsed time,
 * speed and loop settings. The summed per-bone rotations and offsets are added on top, followed by
 * a brief arm swing while hurt. Finally the six outer-layer parts copy their base parts, and the
 * render pass draws base and outer parts together inside one pushed pose.
 */
package net.lanlevo.entityanimator.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.nbt.CompoundTag;
import net.lanlevo.entityanimator.data.AnimationAction;
import net.lanlevo.entityanimator.entity.DummyEntity;

public class CustomDummyModel<T extends DummyEntity> extends HumanoidModel<T> {
    /**
     * Summed root-channel transform from the latest pose setup, or null when no active animation
     * supplied one.
     */
    private float[] activeRootData = null;

    /**
     * Outer-layer parts drawn over the base parts; each copies its base part's pose at the end of
     * the pose setup.
     */
    public final ModelPart jacket;
    public final ModelPart rightSleeve;
    public final ModelPart leftSleeve;
    public final ModelPart rightPants;
    public final ModelPart leftPants;
    public final ModelPart hat;

    /**
     * An outer-layer child missing from the baked root falls back to the matching base part, so a
     * root built without those layers still constructs; such a fallback part then just copies its
     * own pose.
     */
    public CustomDummyModel(ModelPart root) {
        super(root);
        this.hat = root.m_233562_("hat") ? root.m_171324_("hat") : this.f_102808_;
        this.jacket = root.m_233562_("jacket") ? root.m_171324_("jacket") : this.f_102810_;
        this.rightSleeve = root.m_233562_("right_sleeve") ? root.m_171324_("right_sleeve") : this.f_102811_;
        this.leftSleeve = root.m_233562_("left_sleeve") ? root.m_171324_("left_sleeve") : this.f_102812_;
        this.rightPants = root.m_233562_("right_pants") ? root.m_171324_("right_pants") : this.f_102813_;
        this.leftPants = root.m_233562_("left_pants") ? root.m_171324_("left_pants") : this.f_102814_;
    }

    /**
     * Starts from the humanoid mesh with no inflation, then declares each base part with texture
     * offsets on a 64×64 sheet and each outer part over the same box inflated by 0.25, or 0.5 for
     * the hat, so the shell sits just outside the base.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F);
        PartDefinition partdefinition = meshdefinition.m_171576_();

        partdefinition.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        partdefinition.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171481_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        partdefinition.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171481_(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        partdefinition.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(32, 48).m_171481_(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        partdefinition.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        partdefinition.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(16, 48).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(1.9F, 12.0F, 0.0F));

        CubeDeformation outerDef = new CubeDeformation(0.25F);
        partdefinition.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.5F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        partdefinition.m_171599_("jacket", CubeListBuilder.m_171558_().m_171514_(16, 32).m_171488_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, outerDef), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        partdefinition.m_171599_("right_sleeve", CubeListBuilder.m_171558_().m_171514_(40, 32).m_171488_(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, outerDef), PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        partdefinition.m_171599_("left_sleeve", CubeListBuilder.m_171558_().m_171514_(48, 48).m_171488_(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, outerDef), PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        partdefinition.m_171599_("right_pants", CubeListBuilder.m_171558_().m_171514_(0, 32).m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, outerDef), PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        partdefinition.m_171599_("left_pants", CubeListBuilder.m_171558_().m_171514_(0, 48).m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, outerDef), PartPose.m_171419_(1.9F, 12.0F, 0.0F));

        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }

    /**
     * Order matters here: reset, base pose, animation offsets, hurt swing, then outer-layer copy,
     * because each later step adds to the values the earlier ones left.
     */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {

        // Resetting every part first keeps the += and -= offsets below from piling up across
        // frames.
        this.f_102808_.m_233569_();
        this.hat.m_233569_();
        this.f_102810_.m_233569_();
        this.jacket.m_233569_();
        this.f_102811_.m_233569_();
        this.rightSleeve.m_233569_();
        this.f_102812_.m_233569_();
        this.leftSleeve.m_233569_();
        this.f_102813_.m_233569_();
        this.rightPants.m_233569_();
        this.f_102814_.m_233569_();
        this.leftPants.m_233569_();

        // Cleared so a frame without a root track does not keep the previous frame's value.
        this.activeRootData = null;

        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        String activeAnimsStr = entity.getActiveAnimations();

        // With nothing active the default humanoid pose stands, but the outer parts still have to
        // copy it before returning.
        if (activeAnimsStr == null || activeAnimsStr.isEmpty()) {
            hat.m_104315_(f_102808_); jacket.m_104315_(f_102810_);
            rightSleeve.m_104315_(f_102811_); leftSleeve.m_104315_(f_102812_);
            rightPants.m_104315_(f_102813_); leftPants.m_104315_(f_102814_);
            return;
        }

        String[] animEntries = activeAnimsStr.split(",");
        CompoundTag data = entity.getStoredAnimations();

        // In UI preview the fraction is forced to 0; otherwise ageInTicks minus f_19797_ is the
        // fraction into the current tick, clamped to 0..1. Example: f_19797_ 50, ageInTicks 50.4
        // and startTick 10 give elapsed 40.4.
        float partialTick = entity.isUIPreview ? 0.0f : ageInTicks - entity.f_19797_;
        partialTick = Math.max(0.0f, Math.min(1.0f, partialTick));
        float elapsedTicks = (entity.f_19797_ + partialTick) - entity.startTick;

        // Per-bone six-slot sums shared by all active animations, so overlapping actions add
        // together rather than replace each other.
        Map<String, float[]> transforms = new HashMap<>();

        for (String entry : animEntries) {
            if (entry.trim().isEmpty()) continue;

            // Only the text before the first ':' names the action; entries with no stored action
            // of that name are skipped.
            String cleanName = entry.split(":")[0].trim();
            if (!data.m_128441_(cleanName)) continue;

            // Missing per-animation settings default to speed 1 and a 100-tick length.
            float speed = entity.animSpeeds.getOrDefault(cleanName, 1.0f);
            float maxDur = entity.animMaxDurations.getOrDefault(cleanName, 100.0f);
            float exactTick = 0.0f;

            // When neither playing nor previewing, exactTick stays 0, so the action's first frame
            // is shown.
            if (entity.isPlaying) {
                float totalElapsed = elapsedTicks;

                // With a finite loop count, elapsed time is capped at globalMaxDuration ×
                // targetLoops; -1 means loop without limit.
                if (entity.targetLoops != -1 && totalElapsed >= entity.globalMaxDuration * entity.targetLoops) {
                    totalElapsed = entity.globalMaxDuration * entity.targetLoops;
                }

                // Example: elapsed 40.4, speed 2 and maxDur 30 give progress 80.8 and exactTick
                // 20.8.
                float totalProgress = totalElapsed * speed;
                exactTick = totalProgress % maxDur;

                // Once the loop limit is reached, hold the final frame instead of wrapping back to 0
                if (entity.targetLoops != -1 && totalElapsed >= (entity.globalMaxDuration * entity.targetLoops)) {
                    // Example: globalMaxDuration 30, targetLoops 2 and elapsed 70 cap to 60; at
                    // speed 1 the modulo yields 0, so this raises it to 30, the action's last
                    // tick.
                    if (exactTick == 0.0f && totalProgress > 0) exactTick = maxDur;
                }
            } else if (entity.isUIPreview) {
                // Preview loops on the entity's own tick counter and ignores speed.
                exactTick = entity.f_19797_ % maxDur;
            }

            // The action is rebuilt from its tag for every entry on every frame.
            AnimationAction action = AnimationAction.fromNBT(data.m_128469_(cleanName));

            accumulateTransform(action, "root", transforms, exactTick);
            accumulateTransform(action, "head", transforms, exactTick);
            accumulateTransform(action, "body", transforms, exactTick);
            accumulateTransform(action, "right_arm", transforms, exactTick);
            accumulateTransform(action, "left_arm", transforms, exactTick);
            accumulateTransform(action, "right_leg", transforms, exactTick);
            accumulateTransform(action, "left_leg", transforms, exactTick);
        }

        // The root channel moves no part in this method; its sum is only stored.
        if (transforms.containsKey("root")) this.activeRootData = transforms.get("root");

        // Bones with no track in any active action get null and keep the default pose.
        applyBoneTransform(this.f_102808_, transforms.get("head"));
        applyBoneTransform(this.f_102810_, transforms.get("body"));
        applyBoneTransform(this.f_102811_, transforms.get("right_arm"));
        applyBoneTransform(this.f_102812_, transforms.get("left_arm"));
        applyBoneTransform(this.f_102813_, transforms.get("right_leg"));
        applyBoneTransform(this.f_102814_, transforms.get("left_leg"));

        if (entity.f_20916_ > 0) {
            // Progress falls from 1 to 0 as the counter drops from 10, and the sine peaks at the
            // midpoint. Example: counter 5 with fraction 0 gives 0.5, a 35° (about 0.611 rad)
            // swing, so both arms rotate back by it on the first axis and spread by about 0.244 on
            // the third.
            float hurtProgress = (entity.f_20916_ - partialTick) / 10.0F;
            if (hurtProgress >= 0.0F && hurtProgress <= 1.0F) {
                float swing = (float)(Math.sin(hurtProgress * Math.PI) * Math.toRadians(35.0D));
                this.f_102811_.f_104203_ -= swing;
                this.f_102812_.f_104203_ -= swing;
                this.f_102811_.f_104205_ += swing * 0.4F;
                this.f_102812_.f_104205_ -= swing * 0.4F;
            }
        }

        // Done last so the outer parts also pick up the animation offsets and the hurt swing.
        hat.m_104315_(f_102808_); jacket.m_104315_(f_102810_);
        rightSleeve.m_104315_(f_102811_); leftSleeve.m_104315_(f_102812_);
        rightPants.m_104315_(f_102813_); leftPants.m_104315_(f_102814_);
    }

    /**
     * Samples the bone's track at the tick and adds rotation into slots 0–2 and offset into slots
     * 3–5 of a zero-filled array created on first use; actions without that bone add nothing.
     */
    private void accumulateTransform(AnimationAction action, String boneName, Map<String, float[]> transforms, float tick) {
        if (action.tracks.containsKey(boneName)) {
            AnimationAction.Keyframe kf = action.tracks.get(boneName).getInterpolated(tick);
            float[] data = transforms.computeIfAbsent(boneName, k -> new float[6]);
            data[0] += kf.rX;
            data[1] += kf.rY;
            data[2] += kf.rZ;
            data[3] += kf.tX;
            data[4] += kf.tY;
            data[5] += kf.tZ;
        }
    }

    /**
     * Rotations arrive in degrees and are converted to radians. The second and third rotations and
     * offsets are negated, so a keyframe rY of 30 subtracts about 0.524 rad.
     */
    private void applyBoneTransform(ModelPart part, float[] data) {
        if (data == null) return;

        part.f_104203_ += (float) Math.toRadians(data[0]);
        part.f_104204_ -= (float) Math.toRadians(data[1]);
        part.f_104205_ -= (float) Math.toRadians(data[2]);

        part.f_104200_ += data[3];
        part.f_104201_ -= data[4];
        part.f_104202_ -= data[5];
    }

    /**
     * Pushes one pose level so base and outer parts share the same transform, then pops it so the
     * caller's stack is left balanced.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        poseStack.m_85836_();

        super.m_7695_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);

        this.hat.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.jacket.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.rightSleeve.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.leftSleeve.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.rightPants.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.leftPants.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);

        poseStack.m_85849_();
    }
}
