/*
 * Renders a DummyEntity as a humanoid built from CustomDummyModel, and its held-item and armor
 * layers use that model class too. Before the base pose is applied, the entity's interpolated root
 * data shifts and turns the body. When the SHOW_INDICATOR toggle is on, a textured square is drawn
 * directly through the Tesselator, outside the supplied buffer, before the body is drawn. When
 * cachedSkinLoc is null, three overrides each apply the same rule: use the white BLANK_OUTLINE
 * texture and a fixed light value.
 */
package net.lanlevo.entityanimator.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;
import net.lanlevo.entityanimator.client.model.CustomDummyModel;
import net.lanlevo.entityanimator.entity.DummyEntity;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class DummyRenderer extends HumanoidMobRenderer<DummyEntity, CustomDummyModel<DummyEntity>> {

    private static final ResourceLocation BLANK_OUTLINE = new ResourceLocation("minecraft", "textures/block/white_concrete.png");
    private static final ResourceLocation INDICATOR_TEXTURE = new ResourceLocation("entityanimator", "textures/entity/direction_indicator.png");

    // Слой модели манекена
    public static final ModelLayerLocation DUMMY_LAYER = new ModelLayerLocation(new ResourceLocation("entityanimator", "dummy_entity"), "main");

    public DummyRenderer(EntityRendererProvider.Context context) {
        // Инициализируем CustomDummyModel вместо PlayerModel
        super(context, new CustomDummyModel<>(context.m_174023_(DUMMY_LAYER)), 0.5f);

        // Слои брони и предметов в руках тоже должны использовать CustomModel,
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
        // Armor gets two more CustomDummyModel instances, baked from two different standard
        // layers, one for each of the armor layer's model arguments.
        this.m_115326_(new HumanoidArmorLayer<>(this,
                new CustomDummyModel<>(context.m_174023_(ModelLayers.f_171164_)),
                new CustomDummyModel<>(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()));
    }

    @Override
    protected void m_7546_(DummyEntity entity, PoseStack poseStack, float partialTick) {
        // The uniform 0.9375 scale is applied before the root offset, so the offset is scaled too:
        // a root shift of 1.0 moves the body 0.9375.
        poseStack.m_85841_(0.9375f, 0.9375f, 0.9375f);

        float[] rootData = entity.getInterpolatedRootData(partialTick);
        // A null result means only the scale applies. Otherwise, indices 3 to 5 give the offset
        // and index 1 gives a yaw in degrees.
        if (rootData != null) {
            // Смещение корня с инвертированными Y и Z
            poseStack.m_252880_(rootData[3], -rootData[4], -rootData[5]);
            // A zero yaw skips building a quaternion. Any other value turns the body about Y
            // before the base renderer adds its own rotations.
            if (rootData[1] != 0) {
                poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(rootData[1])));
            }
        }

        super.m_7546_(entity, poseStack, partialTick);
    }

    @Override
    public void m_7392_(DummyEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (entity.getToggleState("SHOW_INDICATOR")) {
            poseStack.m_85836_();
            poseStack.m_85837_(0.0, 0.05, 0.0); // Приподнимаем на 5 см от земли

            // Базовый поворот по телу
            poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180.0F - entity.f_20883_)));

            // Настраиваем шейдер и текстуру индикатора
            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            // Render state is set by hand because this quad bypasses the buffer argument. Blending
            // is turned off again after the draw.
            RenderSystem.enableDepthTest();
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(GameRenderer::m_172820_);
            RenderSystem.setShaderTexture(0, INDICATOR_TEXTURE);

            // Рисуем кастомный квад
            Tesselator tesselator = Tesselator.m_85913_();
            BufferBuilder builder = tesselator.m_85915_();
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);

            // s is the half-width, so the quad spans -1 to 1 on X and Z: a 2 by 2 square at the
            // raised height, turned by the body yaw set above. Its UV corners run from 0,0 at the
            // back left to 1,1 at the front right.
            float s = 1.0f;
            // Левая спина
            builder.m_252986_(matrix, -s, 0.0f, -s).m_7421_(0, 0).m_6122_(255, 255, 255, 255).m_5752_();
            // Левый перед
            builder.m_252986_(matrix, -s, 0.0f, s).m_7421_(0, 1).m_6122_(255, 255, 255, 255).m_5752_();
            // Правый перед
            builder.m_252986_(matrix, s, 0.0f, s).m_7421_(1, 1).m_6122_(255, 255, 255, 255).m_5752_();
            // Правая спина
            builder.m_252986_(matrix, s, 0.0f, -s).m_7421_(1, 0).m_6122_(255, 255, 255, 255).m_5752_();

            tesselator.m_85914_();
            RenderSystem.disableBlend();

            poseStack.m_85849_();
        }

        // For a dummy without a skin, 0xF000F0 replaces packedLight, to go with the BLANK_OUTLINE
        // render type chosen in m_7225_.
        int lightToUse = (entity.cachedSkinLoc == null) ? 0xF000F0 : packedLight;
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, lightToUse);
    }

    @Nullable
    @Override
    protected RenderType m_7225_(DummyEntity entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        // A skinless dummy gets the BLANK_OUTLINE type whatever the visibility flags say, so it
        // never reaches the base logic, which may return null.
        if (entity.cachedSkinLoc == null) {
            return RenderType.m_110473_(BLANK_OUTLINE);
        }
        return super.m_7225_(entity, bodyVisible, translucent, glowing);
    }

    @Override
    public ResourceLocation m_5478_(DummyEntity entity) {
        // Uses the same null rule as m_7225_ and the light choice in m_7392_, so all three agree
        // on a skinless dummy.
        if (entity.cachedSkinLoc != null) return entity.cachedSkinLoc;
        return BLANK_OUTLINE;
    }
}
