// Stand-in for net.minecraft.client.model.HumanoidModel: the humanoid mesh and a plain walk, look, arm-pose and crouch pose.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_;
    public ArmPose f_102815_ = ArmPose.EMPTY;
    public ArmPose f_102816_ = ArmPose.EMPTY;
    public boolean f_102817_;

    public HumanoidModel(ModelPart root) {
        this.f_102808_ = root.m_171324_("head");
        this.f_102809_ = root.m_171324_("hat");
        this.f_102810_ = root.m_171324_("body");
        this.f_102811_ = root.m_171324_("right_arm");
        this.f_102812_ = root.m_171324_("left_arm");
        this.f_102813_ = root.m_171324_("right_leg");
        this.f_102814_ = root.m_171324_("left_leg");
    }

    public static MeshDefinition m_170681_(CubeDeformation deformation, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // No texture offsets or mirroring; the game's mesh gives each part its own skin region and
        // mirrors the left limbs.
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171488_(-4, -8, -4, 8, 8, 8, deformation), PartPose.m_171419_(0, yOffset, 0));
        root.m_171599_("hat", CubeListBuilder.m_171558_().m_171488_(-4, -8, -4, 8, 8, 8, deformation.m_171469_(0.5F)), PartPose.m_171419_(0, yOffset, 0));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171488_(-4, 0, -2, 8, 12, 4, deformation), PartPose.m_171419_(0, yOffset, 0));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171488_(-3, -2, -2, 4, 12, 4, deformation), PartPose.m_171419_(-5, 2 + yOffset, 0));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171488_(-1, -2, -2, 4, 12, 4, deformation), PartPose.m_171419_(5, 2 + yOffset, 0));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171488_(-2, 0, -2, 4, 12, 4, deformation), PartPose.m_171419_(-1.9F, 12 + yOffset, 0));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171488_(-2, 0, -2, 4, 12, 4, deformation), PartPose.m_171419_(1.9F, 12 + yOffset, 0));
        return mesh;
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        float swing = limbSwing * 0.6662F;
        f_102808_.f_104204_ = (float) Math.toRadians(netHeadYaw);
        f_102808_.f_104203_ = (float) Math.toRadians(headPitch);
        f_102810_.f_104204_ = 0;
        f_102811_.f_104203_ = (float) Math.cos(swing + Math.PI) * limbSwingAmount;
        f_102812_.f_104203_ = (float) Math.cos(swing) * limbSwingAmount;
        f_102811_.f_104205_ = 0;
        f_102812_.f_104205_ = 0;
        f_102813_.f_104203_ = (float) Math.cos(swing) * 1.4F * limbSwingAmount;
        f_102814_.f_104203_ = (float) Math.cos(swing + Math.PI) * 1.4F * limbSwingAmount;
        pose(f_102811_, f_102816_);
        pose(f_102812_, f_102815_);
        // One sine dip on the right arm; the game's swing follows the main arm, turns the body and
        // eases the curve.
        if (f_102608_ > 0) f_102811_.f_104203_ -= (float) Math.sin(f_102608_ * Math.PI) * 1.2F;
        boolean crouch = f_102817_;
        f_102810_.f_104203_ = crouch ? 0.5F : 0;
        if (crouch) { f_102811_.f_104203_ += 0.4F; f_102812_.f_104203_ += 0.4F; }
        f_102813_.f_104202_ = f_102814_.f_104202_ = crouch ? 4.0F : 0.1F;
        f_102813_.f_104201_ = f_102814_.f_104201_ = crouch ? 12.2F : 12.0F;
        f_102808_.f_104201_ = crouch ? 4.2F : 0;
        f_102810_.f_104201_ = crouch ? 3.2F : 0;
        f_102811_.f_104201_ = f_102812_.f_104201_ = crouch ? 5.2F : 2.0F;
        f_102809_.m_104315_(f_102808_);
    }

    private static void pose(ModelPart arm, ArmPose armPose) {
        switch (armPose) {
            case ITEM -> arm.f_104203_ = arm.f_104203_ * 0.5F - (float) Math.PI / 10F;
            case BLOCK -> arm.f_104203_ = arm.f_104203_ * 0.5F - 0.9424779F;
            // A flat pitch for each; the game's poses differ per case, and the bow, crossbow and
            // spyglass ones follow the head.
            case BOW_AND_ARROW, THROW_SPEAR, CROSSBOW_CHARGE, SPYGLASS -> arm.f_104203_ = -(float) Math.PI / 2F;
            default -> {}
        }
    }

    public void m_8009_(boolean visible) {
        for (ModelPart part : new ModelPart[] { f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_ }) part.f_104207_ = visible;
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
        for (ModelPart part : new ModelPart[] { f_102808_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_, f_102809_ }) part.m_104306_(pose, consumer, light, overlay, r, g, b, a);
    }

    public enum ArmPose { EMPTY, ITEM, BLOCK, BOW_AND_ARROW, THROW_SPEAR, CROSSBOW_CHARGE, SPYGLASS }
}
