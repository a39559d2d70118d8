/*
 * Defines a static three-part model built entirely from flat slabs and small boxes, usable with
 * any entity type. The body layer declares the parts by name, the constructor looks them up by the
 * same names, and rendering draws them in order. Nothing moves, because the pose setup is empty.
 * Each part is a stepped, roughly round slab whose cube coordinates are shifted by its pivot so
 * the shape centres on the origin in x and z.
 */
package net.lanlevo.entityanimator.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class ReferenceItemModel<T extends Entity> extends EntityModel<T> {

    /**
     * The layer id reuses a texture-style path with the layer name main, so anything that
     * registers or bakes this layer must use this same location.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("entityanimator", "textures/entity/refitem.png"), "main");

    private final ModelPart bone;
    private final ModelPart bone2;
    private final ModelPart bone4;

    /**
     * Each lookup needs a child of exactly that name in the baked root, so these names must match
     * those declared in createBodyLayer.
     */
    public ReferenceItemModel(ModelPart root) {
        this.bone = root.m_171324_("bone");
        this.bone2 = root.m_171324_("bone2");
        this.bone4 = root.m_171324_("bone4");
    }

    /**
     * Starts from an empty mesh rather than a humanoid one, so only these three parts exist; the
     * sheet is 64×64 and every cube has zero inflation.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // A one-unit-thick 8×8 plate with narrower strips stepping out on each side, spanning x
        // -14..-2 and z 2..14; the pivot (8, 24, -8) shifts both ranges to -6..6 and puts the slab
        // at y 22..23.
        partdefinition.m_171599_("bone", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-12.0F, -2.0F, 4.0F, 8.0F, 1.0F, 8.0F, new CubeDeformation(0.0F))
                .m_171514_(32, 0).m_171488_(-13.0F, -2.0F, 5.0F, 1.0F, 1.0F, 6.0F, new CubeDeformation(0.0F))
                .m_171514_(46, 0).m_171488_(-3.0F, -2.0F, 6.0F, 1.0F, 1.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(46, 5).m_171488_(-14.0F, -2.0F, 6.0F, 1.0F, 1.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(32, 7).m_171488_(-4.0F, -2.0F, 5.0F, 1.0F, 1.0F, 6.0F, new CubeDeformation(0.0F))
                .m_171514_(24, 40).m_171488_(-11.0F, -2.0F, 12.0F, 6.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(38, 40).m_171488_(-11.0F, -2.0F, 3.0F, 6.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(24, 38).m_171488_(-10.0F, -2.0F, 2.0F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(48, 18).m_171488_(-10.0F, -2.0F, 13.0F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(8.0F, 24.0F, -8.0F));

        // Same stepped outline one step wider, x -15..-1 and z 1..15, so with its pivot it spans
        // -7..7; the pivot y of 25 places it at 23..24, one unit off the first slab.
        partdefinition.m_171599_("bone2", CubeListBuilder.m_171558_().m_171514_(0, 9).m_171488_(-12.0F, -2.0F, 4.0F, 8.0F, 1.0F, 8.0F, new CubeDeformation(0.0F))
                .m_171514_(0, 18).m_171488_(-13.0F, -2.0F, 4.0F, 1.0F, 1.0F, 8.0F, new CubeDeformation(0.0F))
                .m_171514_(36, 30).m_171488_(-3.0F, -2.0F, 6.0F, 2.0F, 1.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(36, 35).m_171488_(-15.0F, -2.0F, 6.0F, 2.0F, 1.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(18, 18).m_171488_(-4.0F, -2.0F, 4.0F, 1.0F, 1.0F, 8.0F, new CubeDeformation(0.0F))
                .m_171514_(32, 14).m_171488_(-12.0F, -2.0F, 12.0F, 8.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(32, 16).m_171488_(-12.0F, -2.0F, 3.0F, 8.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(46, 10).m_171488_(-10.0F, -2.0F, 1.0F, 4.0F, 1.0F, 2.0F, new CubeDeformation(0.0F))
                .m_171514_(20, 46).m_171488_(-10.0F, -2.0F, 13.0F, 4.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(8.0F, 25.0F, -8.0F));

        // Combines a slab with the second part's outline and 2-unit blocks plus 1-unit posts
        // reaching up to y -5; with pivot y 23 the slab lies at 21..22 and the highest cubes at
        // 18..19.
        partdefinition.m_171599_("bone4", CubeListBuilder.m_171558_().m_171514_(0, 27).m_171488_(-13.0F, -2.0F, 4.0F, 1.0F, 1.0F, 8.0F, new CubeDeformation(0.0F))
                .m_171514_(48, 20).m_171488_(-12.0F, -3.0F, 4.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F))
                .m_171514_(36, 18).m_171488_(-13.0F, -3.0F, 6.0F, 2.0F, 2.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(0, 43).m_171488_(-5.0F, -4.0F, 6.0F, 1.0F, 1.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(48, 36).m_171488_(-5.0F, -5.0F, 7.0F, 1.0F, 1.0F, 2.0F, new CubeDeformation(0.0F))
                .m_171514_(48, 42).m_171488_(-12.0F, -5.0F, 7.0F, 1.0F, 1.0F, 2.0F, new CubeDeformation(0.0F))
                .m_171514_(10, 43).m_171488_(-12.0F, -4.0F, 6.0F, 1.0F, 1.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(36, 24).m_171488_(-5.0F, -3.0F, 6.0F, 2.0F, 2.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(24, 42).m_171488_(-10.0F, -3.0F, 11.0F, 4.0F, 2.0F, 2.0F, new CubeDeformation(0.0F))
                .m_171514_(36, 42).m_171488_(-10.0F, -3.0F, 3.0F, 4.0F, 2.0F, 2.0F, new CubeDeformation(0.0F))
                .m_171514_(48, 24).m_171488_(-12.0F, -3.0F, 10.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F))
                .m_171514_(48, 28).m_171488_(-6.0F, -3.0F, 4.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F))
                .m_171514_(48, 32).m_171488_(-6.0F, -3.0F, 10.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F))
                .m_171514_(0, 38).m_171488_(-3.0F, -2.0F, 6.0F, 2.0F, 1.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(12, 38).m_171488_(-15.0F, -2.0F, 6.0F, 2.0F, 1.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(18, 27).m_171488_(-4.0F, -2.0F, 4.0F, 1.0F, 1.0F, 8.0F, new CubeDeformation(0.0F))
                .m_171514_(0, 36).m_171488_(-12.0F, -2.0F, 12.0F, 8.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(18, 36).m_171488_(-12.0F, -2.0F, 3.0F, 8.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(32, 46).m_171488_(-10.0F, -2.0F, 1.0F, 4.0F, 1.0F, 2.0F, new CubeDeformation(0.0F))
                .m_171514_(44, 46).m_171488_(-10.0F, -2.0F, 13.0F, 4.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(8.0F, 23.0F, -8.0F));

        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }

    /**
     * Left empty, so the parts keep their defined pose whatever the entity's state.
     */
    @Override
    public void m_6973_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    }

    /**
     * Draws the three parts in declaration order under the caller's pose stack, without pushing a
     * level of its own.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        bone.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        bone2.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        bone4.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
