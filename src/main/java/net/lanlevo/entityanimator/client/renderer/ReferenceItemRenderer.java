package net.lanlevo.entityanimator.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.lanlevo.entityanimator.client.model.ReferenceItemModel;

import org.joml.Quaternionf;

/**
 * Item renderer that draws a container box and a spinning player figure. The figure uses the skin
 * in the stack's CustomSkinBase64 tag, or a translucent white ghost when there is none.
 */
public class ReferenceItemRenderer extends BlockEntityWithoutLevelRenderer {
    private final ReferenceItemModel containerModel;
    private static final ResourceLocation CONTAINER_TEXTURE = new ResourceLocation("entityanimator", "textures/entity/refitem.png");
    private final PlayerModel<LivingEntity> humanoidModel;
    private static final ResourceLocation BLANK_OUTLINE = new ResourceLocation("minecraft", "textures/block/white_concrete.png");

    /**
     * Keyed by the full base64 string. Failed decodes are never stored, so a bad string is decoded
     * again on every call.
     */
    public static final Map<String, ResourceLocation> SKIN_CACHE = new HashMap<>();

    public ReferenceItemRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
        super(dispatcher, modelSet);
        this.containerModel = new ReferenceItemModel<>(modelSet.m_171103_(ReferenceItemModel.LAYER_LOCATION));

        // Инициализация PlayerModel (для тела помощника)
        // Используется стандартный слой модели игрока
        this.humanoidModel = new PlayerModel<>(modelSet.m_171103_(ModelLayers.f_171162_), false);
        this.humanoidModel.f_102610_ = false; // Обычный размер
        this.humanoidModel.m_8009_(true);
    }

    // ХЕЛПЕР: Превращает Base64 строку скина в ResourceLocation (с кэшированием)
    public static ResourceLocation getSkinFromBase64(String base64) {
        // Null or empty input returns BLANK_OUTLINE without trying to decode.
        if (base64 == null || base64.isEmpty()) return BLANK_OUTLINE;

        // Если скин уже загружен, берем из кэша
        if (SKIN_CACHE.containsKey(base64)) {
            return SKIN_CACHE.get(base64);
        }

        // Any failure here, invalid base64 or unreadable image data, returns BLANK_OUTLINE.
        try {
            // Декодируем Base64 обратно в массив байт
            byte[] imageBytes = Base64.getDecoder().decode(base64);

            // Создаем NativeImage (структура данных картинки Minecraft)
            NativeImage nativeImage = NativeImage.m_85058_(new ByteArrayInputStream(imageBytes));

            // Регистрируем как DynamicTexture
            DynamicTexture dynamicTexture = new DynamicTexture(nativeImage);

            // Генерируем ID на основе хеша строки
            ResourceLocation location = new ResourceLocation("entityanimator", "custom_skin_" + base64.hashCode());

            // Загружаем в менеджер текстур
            Minecraft.m_91087_().m_91097_().m_118495_(location, dynamicTexture);

            // Кэшируем
            SKIN_CACHE.put(base64, location);

            return location;
        } catch (Exception e) {
            e.printStackTrace();
            return BLANK_OUTLINE; // Если ошибка - возвращаем дефолт
        }
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext transformType, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // This outer pose wraps both parts. Each part pushes its own pose, so their translations
        // don't add up.
        poseStack.m_85836_();

        // =================================================================
        // ЧАСТЬ 1: РЕНДЕР КОНТЕЙНЕРА (BOX)
        // =================================================================
        poseStack.m_85836_();
        // Together with the negative X/Y scale, this turns the container model upright inside the
        // item's block space.
        poseStack.m_252880_(0.5f, 1.5f , 0.5f);
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F); // Перевод координат с системы модели в мировую

        VertexConsumer containerVertex = buffer.m_6299_(RenderType.m_110458_(CONTAINER_TEXTURE));
        this.containerModel.m_7695_(poseStack, containerVertex, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);

        poseStack.m_85849_();

        // =================================================================
        // ЧАСТЬ 2: РЕНДЕР ПОМОЩНИКА (HUMANOID)
        // =================================================================
        poseStack.m_85836_();

        // 0.5625 is 9/16. The figure's origin ends up at 1.35 − 0.5625 = 0.7875.
        float dropOffset = 0.5625f;
        poseStack.m_252880_(0.5f, 1.35f - dropOffset, 0.5f);

        // For example, 1000 ms into the 4000 ms cycle gives 90°.
        long time = System.currentTimeMillis();
        // 4000 мс = 4 секунды на один полный оборот
        float rot = (time % 4000L) / 4000.0f * 360.0f;

        // Поворот через кватернион
        poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(rot)));

        poseStack.m_85841_(-0.35f, -0.35f, 0.35f);

        // The tag only has to exist. An empty string still counts, reaches BLANK_OUTLINE, and is
        // drawn as the ghost.
        boolean hasCustomSkin = stack.m_41782_() && stack.m_41783_().m_128441_("CustomSkinBase64");

        if (hasCustomSkin) {
            // ЕСЛИ СКИН ЕСТЬ: Рендерим с текстурой скина
            ResourceLocation skinToUse = ReferenceItemRenderer.getSkinFromBase64(stack.m_41783_().m_128461_("CustomSkinBase64"));

            // Проверка на случай, если скин не декодировался (вернулся белый)
            // Если get вернул BLANK, значит ошибка -> рисуем как призрака
            if(skinToUse.equals(BLANK_OUTLINE)) {
                // Relies on getSkinFromBase64 returning the same BLANK_OUTLINE location for null,
                // empty and failed input.
                VertexConsumer humanVertex = buffer.m_6299_(RenderType.m_110473_(BLANK_OUTLINE));
                // Белый + полупрозрачность
                this.humanoidModel.m_7695_(poseStack, humanVertex, 0xF000F0, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 0.65F);
            } else {
                // РИСУЕМ СКИН
                VertexConsumer humanVertex = buffer.m_6299_(RenderType.m_110473_(skinToUse));

                // A real skin uses the incoming light and overlay, unlike the ghost paths, which
                // are forced to full brightness.
                this.humanoidModel.m_7695_(poseStack, humanVertex, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);
            }

        } else {
            // ЕСЛИ СКИНА НЕТ: Рисуем белый полупрозрачный манекен
            VertexConsumer humanVertex = buffer.m_6299_(RenderType.m_110473_(BLANK_OUTLINE));

            float alpha = 0.65F;
            // Всегда полностью освещён
            this.humanoidModel.m_7695_(poseStack, humanVertex, 0xF000F0, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, alpha);
        }

        // Each pop must match a push above, or transforms leak into whatever renders next.
        poseStack.m_85849_(); // Конец рендера помощника

        poseStack.m_85849_(); // Конец общего рендера
    }
}
