// Stand-in for software.bernie.geckolib.renderer.GeoItemRenderer: rendering a stack runs its controllers' handlers with the stack as ITEMSTACK data. A missing geo model, texture or animation file, or an animation name the file lacks, is an error, as in GeckoLib. Draws nothing.
package software.bernie.geckolib.renderer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.model.GeoModel;

public class GeoItemRenderer<T extends Item & GeoAnimatable> extends BlockEntityWithoutLevelRenderer {
    private final GeoModel<T> model;

    public GeoItemRenderer(GeoModel<T> model) {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
        this.model = model;
    }

    private static String read(ResourceLocation location) {
        String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        try (InputStream in = GeoItemRenderer.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Unable to find resource " + location);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        T animatable = (T) stack.m_41720_();
        // The geo model and texture files are only checked to exist here, not parsed or drawn.
        read(model.getModelResource(animatable));
        read(model.getTextureResource(animatable));
        String animations = read(model.getAnimationResource(animatable));
        for (AnimationController<T> controller : animatable.getAnimatableInstanceCache().<T>getManagerForId(GeoItem.getId(stack)).getAnimationControllers().values()) {
            AnimationState<T> state = new AnimationState<>();
            state.setData(DataTickets.ITEMSTACK, stack);
            controller.process(state);
            RawAnimation raw = controller.getCurrentRawAnimation();
            if (raw == null) continue;
            for (RawAnimation.Stage stage : raw.getAnimationStages()) {
                // An animation name passes if its quoted name followed by a colon appears anywhere
                // in the file text. GeckoLib instead reads the names from the file's parsed
                // animations object.
                if (!Pattern.compile("\"" + Pattern.quote(stage.animationName()) + "\"\\s*:").matcher(animations).find())
                    throw new IllegalStateException("Unable to find animation: " + stage.animationName() + " for " + animatable.getClass().getSimpleName());
            }
        }
    }
}
