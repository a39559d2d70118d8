/*
 * Draws a spinning, bobbing translucent humanoid hologram above an animation table while its block
 * state has IN_USE set, and keeps it up for five seconds afterwards while it fades out. Each
 * render call stores the current time in the static LAST_SEEN_ACTIVE map while the table is
 * active. It draws only if that stored time is at most HOLOGRAM_LINGER_TIME_MS old. The map is
 * shared by every instance of this renderer and keyed by block position.
 */
package net.lanlevo.entityanimator.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.lanlevo.entityanimator.block.AnimationTableBlock;
import net.lanlevo.entityanimator.block.entity.AnimationTableBlockEntity;

import org.joml.Quaternionf;

public class AnimationTableRenderer implements BlockEntityRenderer<AnimationTableBlockEntity> {

    private final HumanoidModel<LivingEntity> model;

    // Как долго держим свет/модель после окончания записи
    private static final long HOLOGRAM_LINGER_TIME_MS = 5000;

    // Храним: BlockPos -> Время последней активности (System.currentTimeMillis)
    private static final Map<BlockPos, Long> LAST_SEEN_ACTIVE = new HashMap<>();

    private static final ResourceLocation HOLOGRAM_TEXTURE = new ResourceLocation("minecraft", "textures/block/white_concrete.png");

    public AnimationTableRenderer(BlockEntityRendererProvider.Context context) {
        this.model = new HumanoidModel<>(context.m_173582_(ModelLayers.f_171223_));
    }

    @Override
    public void m_6922_(AnimationTableBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Without a level the block state can't be read, so nothing is drawn and the stored time
        // is left as it is.
        if (blockEntity.m_58904_() == null) return;

        BlockState state = blockEntity.m_58904_().m_8055_(blockEntity.m_58899_());
        boolean isActive = false;

        // isActive stays false unless the state yields IN_USE, so blocks without that property
        // never start the hologram.
        if (state.m_61138_(AnimationTableBlock.IN_USE)) {
            isActive = state.m_61143_(AnimationTableBlock.IN_USE);
        }

        // 1. Обновляем время активности
        long currentTime = System.currentTimeMillis();
        BlockPos pos = blockEntity.m_58899_();

        // Если сейчас идет запись — обновляем таймер
        if (isActive) {
            LAST_SEEN_ACTIVE.put(pos, currentTime);
        }

        // 2. Проверяем, пора ли отключать эффект
        long lastActiveTime = LAST_SEEN_ACTIVE.getOrDefault(pos, 0L);
        // While active this is 0, so the hologram stays up. After IN_USE clears, a gap of 4999 ms
        // still draws and 5001 ms falls through to the else branch.
        long timeSinceActive = currentTime - lastActiveTime;

        // Если прошло не больше 5 секунд — рисуем голограмму
        if (timeSinceActive <= HOLOGRAM_LINGER_TIME_MS && lastActiveTime > 0) {

            poseStack.m_85836_();

            // 3D Анимация
            double bobbing = Math.sin(currentTime / 500.0) * 0.1;
            // bobbing is sin(time / 500) scaled by 0.1, so the height swings between 1.1 and 1.3,
            // with one full cycle about every 3142 ms (2π·500).
            poseStack.m_85837_(0.5, 1.2 + bobbing, 0.5);

            // Maps the time into an 8000 ms cycle and then into degrees. For example, 2000 ms into
            // the cycle gives 90°, so the model makes one full turn every eight seconds.
            float rot = (currentTime % 8000L) / 8000.0f * 360.0f;
            poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(rot)));

            poseStack.m_85841_(-0.35f, -0.35f, 0.35f);
            poseStack.m_85837_(0.0D, -1.5D, 0.0D);

            // Настройка частей модели
            this.model.f_102808_.f_104207_ = true;
            // All the part flags set here are true except this one, and f_102610_ is cleared. They
            // are set on every frame because one model instance serves every table this renderer
            // draws.
            this.model.f_102809_.f_104207_ = false;
            this.model.f_102810_.f_104207_ = true;
            this.model.f_102812_.f_104207_ = true;
            this.model.f_102811_.f_104207_ = true;
            this.model.f_102814_.f_104207_ = true;
            this.model.f_102813_.f_104207_ = true;
            this.model.f_102610_ = false;

            // 4. Логика прозрачности "Fade Out"
            float alpha = 0.65F;

            // Если запись выключена, начинаем плавное исчезновение
            if (!isActive) {
                // Эта формула постепенно уменьшает альфу от 0.65 до 0
                float progress = (float)timeSinceActive / (float)HOLOGRAM_LINGER_TIME_MS;
                // The fade is linear: 2500 ms after the last stored time, progress is 0.5 and
                // alpha is 0.325.
                alpha = 0.65F * (1.0F - progress); // 1.0 - progress убывает с 1 до 0
            }

            alpha = Math.max(0.0F, Math.min(alpha, 0.65F));

            // Nothing is drawn below 0.01, which skips roughly the last 77 ms of the fade (0.01 /
            // 0.65 of 5000 ms).
            if (alpha > 0.01F) {
                // Голограмма всегда рисуется белой текстурой
                VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110473_(HOLOGRAM_TEXTURE));

                // Цвет голограммы
                float r = 0.1f;
                float g = 0.9f;
                float b = 0.8f;

                // The white texture is tinted by r, g, b and alpha. The constant 15728880 is
                // passed in place of the incoming packedLight, so packedLight has no effect on the
                // hologram.
                this.model.m_7695_(poseStack, vertexConsumer, 15728880, OverlayTexture.f_118083_, r, g, b, alpha);
            }

            poseStack.m_85849_();
        } else {
            // Если время вышло, полностью удаляем запись, чтобы не засорять память
            if (!isActive) {
                // Expired entries are removed here, so the map only holds positions that were
                // active within the linger time or that haven't been rendered since they expired.
                LAST_SEEN_ACTIVE.remove(pos);
            }
        }
    }
}
