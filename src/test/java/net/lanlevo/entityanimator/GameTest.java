package net.lanlevo.entityanimator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.lanlevo.entityanimator.registry.ModRegistries;

import org.junit.jupiter.api.BeforeEach;

import standin.GameHost;

/** Starts the mod in the stand-in host with a new world before each test, and does what the player would. */
abstract class GameTest {
    /**
     * The block every test sets up first; placeTable puts the table one block above it.
     */
    static final BlockPos GROUND = new BlockPos(0, 64, 0);

    @BeforeEach
    void startGame() throws Exception {
        GameHost.start();
        // Flag 3 updates neighbours and sends the change to clients, as setBlock flags do.
        GameHost.serverLevel.m_7731_(GROUND, Blocks.f_50069_.m_49966_(), 3);
        GameHost.serverPlayer.m_6034_(0.5, 65, 2.5); // the player stands on the ground, in reach of what it uses
    }

    /** Puts a new stack of the item in the selected hotbar slot. */
    static ItemStack hold(ItemLike item) {
        ItemStack stack = new ItemStack(item);
        // Writes hotbar slot 0, so this counts as holding the item only while the selected slot is
        // 0.
        GameHost.serverPlayer.m_150109_().f_35974_.set(0, stack);
        return stack;
    }

    /** Right-clicks (sneaking or not) the top of a block with the held item, on the server. */
    static InteractionResult useOn(BlockPos pos, boolean sneaking) {
        GameHost.serverPlayer.m_20260_(sneaking);
        // Aims at the middle of the top face (y + 1), matching Direction.UP.
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5), Direction.UP, pos, false);
        return GameHost.serverPlayer.m_21205_().m_41661_(new UseOnContext(GameHost.serverPlayer, InteractionHand.MAIN_HAND, hit));
    }

    /** Places an Animation Table on the ground and returns its position. */
    static BlockPos placeTable() {
        hold(ModRegistries.ANIMATION_TABLE_BLOCK_ITEM.get());
        useOn(GROUND, false);
        // The click hits the top face of GROUND, so the table lands at y 65.
        return GROUND.m_7918_(0, 1, 0);
    }

    /** Right-clicks a block with an empty hand, on the server. */
    static InteractionResult rightClickBlock(BlockPos pos) {
        // Emptying slot 0 keeps a held item out of the click.
        GameHost.serverPlayer.m_150109_().f_35974_.set(0, ItemStack.f_41583_);
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5), Direction.UP, pos, false);
        return GameHost.serverLevel.m_8055_(pos).m_60664_(GameHost.serverLevel, GameHost.serverPlayer, InteractionHand.MAIN_HAND, hit);
    }
}
