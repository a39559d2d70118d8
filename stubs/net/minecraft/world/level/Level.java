// Stand-in for net.minecraft.world.level.Level: blocks, block entities, entities by id, game time and the particles it was asked to add. The integrated client level shares blocks and block entities with the server.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    public final boolean f_46443_;
    protected final Map<BlockPos, BlockState> blocks;
    protected final Map<BlockPos, BlockEntity> blockEntities;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    /** Every particle this level was asked to add, in order. */
    public final List<ParticleOptions> particles = new ArrayList<>();
    private long gameTime;

    protected Level(boolean clientSide, Level shareBlocksWith) {
        this.f_46443_ = clientSide;
        this.blocks = shareBlocksWith == null ? new HashMap<>() : shareBlocksWith.blocks;
        this.blockEntities = shareBlocksWith == null ? new HashMap<>() : shareBlocksWith.blockEntities;
    }

    public boolean m_5776_() { return f_46443_; }
    public long m_46467_() { return gameTime; }
    public void tickTime() { gameTime++; }
    /**
     * A new set each call here; the game's level keeps one.
     */
    public DamageSources m_269111_() { return new DamageSources(); }

    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_()); }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = blocks.put(pos, state);
        BlockEntity be = blockEntities.get(pos);
        if (be != null && old != null && old.m_60734_() == state.m_60734_()) {
            be.m_155250_(state);
        } else {
            if (be != null) { be.invalidateCaps(); blockEntities.remove(pos); }
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                be = entityBlock.m_142194_(pos, state);
                be.m_142339_(this);
                blockEntities.put(pos, be);
                be.onLoad();
            }
        }
        // Always true here; the game's level returns false when the block did not change.
        return true;
    }

    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
    public List<BlockEntity> blockEntityList() { return new ArrayList<>(blockEntities.values()); }

    public Entity m_6815_(int id) { return entities.get(id); }
    public List<Entity> entityList() { return new ArrayList<>(entities.values()); }
    public void addEntity(Entity entity) { entities.put(entity.m_19879_(), entity); }
    public void removeEntity(Entity entity) { entities.remove(entity.m_19879_()); }

    public boolean m_7967_(Entity entity) { addEntity(entity); return true; }

    /**
     * Only records the particle; nothing is spawned or rendered.
     */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { particles.add(particle); }
}
