/*
 * Defines a block that carries a boolean IN_USE state and owns an AnimationTableBlockEntity. Using
 * the block opens that block entity's menu for the player. The block's position goes out with the
 * screen request, so the client's AnimationTableMenu can read it back and find the same block
 * entity.
 */
package net.lanlevo.entityanimator.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;
import net.lanlevo.entityanimator.block.entity.AnimationTableBlockEntity;

public class AnimationTableBlock extends BaseEntityBlock {
    /**
     * Only its default value, false, is set in this class.
     */
    public static final BooleanProperty IN_USE = BooleanProperty.m_61465_("in_use");

    public AnimationTableBlock(BlockBehaviour.Properties pProperties) {
        super(pProperties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(IN_USE, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> pBuilder) {
        // IN_USE has to be registered here, or setting it on the default state in the constructor
        // would fail.
        pBuilder.m_61104_(IN_USE);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
        return new AnimationTableBlockEntity(pPos, pState);
    }

    @Override
    public RenderShape m_7514_(BlockState pState) {
        // BaseEntityBlock renders nothing by default, so MODEL is needed for the block's model to
        // appear.
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer, InteractionHand pHand, BlockHitResult pHit) {
        if (!pLevel.f_46443_ && pLevel.m_7702_(pPos) instanceof AnimationTableBlockEntity table && pPlayer instanceof ServerPlayer serverPlayer) {
            // NetworkHooks.openScreen needs a ServerPlayer, and it writes pPos into the extra data
            // that AnimationTableMenu's buffer constructor reads back.
            NetworkHooks.openScreen(serverPlayer, table, pPos);
        }
        return InteractionResult.m_19078_(pLevel.f_46443_);
    }
}
