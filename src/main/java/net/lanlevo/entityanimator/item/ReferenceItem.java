/*
 * Item that, used on a block on the server, takes one of two paths. When the player's m_6144_ is
 * true, it stores the clicked position in its tag under RefPos. Otherwise it spawns a DummyEntity
 * next to the block and loads it with animations and an optional skin from the stack. The
 * animations start from the AnimationPresets defaults, and entries stored on the item under
 * StoredAnimations override them by key. On the client it supplies a ReferenceItemRenderer built
 * on first request.
 */
package net.lanlevo.entityanimator.item;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.lanlevo.entityanimator.client.renderer.ReferenceItemRenderer;
import net.lanlevo.entityanimator.data.AnimationPresets;
import net.lanlevo.entityanimator.entity.DummyEntity;
import net.lanlevo.entityanimator.registry.ModRegistries;

public class ReferenceItem extends Item {
    public ReferenceItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext pContext) {
        Level level = pContext.m_43725_();
        BlockPos pos = pContext.m_8083_();
        Player player = pContext.m_43723_();
        ItemStack stack = pContext.m_43722_();

        // The client returns SUCCESS at once without acting; all tag and spawn work happens on the
        // server.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        // Shift + Right-click sets the Table Reference Position
        if (player != null && player.m_6144_()) {
            CompoundTag tag = stack.m_41784_();
            // The position is packed into one long by m_121878_ and overwrites any earlier RefPos;
            // nothing in this class reads it back.
            tag.m_128356_("RefPos", pos.m_121878_());

            player.m_5661_(Component.m_237113_("Table Reference Position Set!"), true);
            return InteractionResult.SUCCESS;
        }

        // Normal Right-click spawns a dummy entity
        BlockPos spawnPos = pos.m_121945_(pContext.m_43719_());
        // The cast to ServerLevel holds because the client has already returned above; a null
        // result skips setup and ends in PASS.
        DummyEntity dummy = ModRegistries.DUMMY_ENTITY.get().m_20592_((ServerLevel)level, stack, player, spawnPos, MobSpawnType.SPAWN_EGG, true, false);

        if (dummy != null) {
            // Merge default animations and the item's animations
            CompoundTag mergedAnims = AnimationPresets.getDefaultAnimations();
            if (stack.m_41782_() && stack.m_41783_().m_128441_("StoredAnimations")) {
                CompoundTag itemAnims = stack.m_41783_().m_128469_("StoredAnimations");
                for (String key : itemAnims.m_128431_()) {
                    mergedAnims.m_128365_(key, itemAnims.m_128423_(key).m_6426_());
                }
            }
            dummy.setStoredAnimations(mergedAnims);

            // If a custom skin (NBT) was attached to the item, pass it to the entity
            if (stack.m_41782_() && stack.m_41783_().m_128441_("CustomSkinBase64")) {
                // The string is handed over as stored; without the key, this method leaves the
                // dummy's skin unset.
                dummy.setCustomSkinBase64(stack.m_41783_().m_128461_("CustomSkinBase64"));
            }

            // CONSUME is returned whenever a dummy exists, whether or not any stored animations or
            // skin were applied.
            return InteractionResult.CONSUME;
        }

        return InteractionResult.PASS;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    // The Minecraft instance is only reached when a renderer is first requested,
                    // and the same renderer is returned on every later call.
                    renderer = new ReferenceItemRenderer(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
                }
                return renderer;
            }
        });
    }
}
