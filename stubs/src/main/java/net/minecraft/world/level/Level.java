// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.Level, with only the members the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import host.HostLog;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;

/** One flat world: solid stone below y = 0, air above unless a block was placed. */
public abstract class Level implements BlockGetter {
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    protected long gameTime;
    private final Map<BlockPos, BlockState> placedBlocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private final Scoreboard scoreboard;

    protected Level(boolean isClientSide, Scoreboard scoreboard) {
        this.f_46443_ = isClientSide;
        this.scoreboard = scoreboard;
    }

    /** Names this side in the host log. */
    protected String side() {
        return f_46443_ ? "[client]" : "[server]";
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public long m_46467_() {
        return gameTime;
    }

    /** One tick of this side: the game time goes up by one. */
    public void tickTime() {
        gameTime++;
    }

    public Scoreboard m_6188_() {
        return scoreboard;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState placed = placedBlocks.get(pos);
        if (placed != null) {
            return placed;
        }
        return pos.m_123342_() < 0 ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_();
    }

    /**
     * This stub always stores the state and returns true; the game's setBlock refuses positions
     * outside the build height and notifies neighbours and clients.
     */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        placedBlocks.put(pos, state);
        return true;
    }

    public boolean m_7967_(Entity entity) {
        // The same entity can be added twice in this stub; the game's server level returns false
        // for a UUID it already tracks.
        entities.add(entity);
        HostLog.add("{} added {}", side(), entity);
        return true;
    }

    /** Every entity added to this level, in the order it came. */
    public List<Entity> getEntities() {
        return entities;
    }

    public Entity m_6815_(int id) {
        for (Entity entity : entities) {
            if (entity.m_19879_() == id) {
                return entity;
            }
        }
        return null;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.m_213877_() && type.isInstance(entity) && entity.m_20191_().m_82381_(area)) {
                T cast = type.cast(entity);
                if (filter.test(cast)) {
                    found.add(cast);
                }
            }
        }
        return found;
    }

    /** Walks the blocks along the segment and stops at the first solid one. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        Vec3 delta = to.m_82546_(from);
        double length = delta.m_82553_();
        BlockPos pos = BlockPos.m_274561_(from.f_82479_, from.f_82480_, from.f_82481_);
        // A segment shorter than this counts as a miss here; the game short-cuts only when both
        // ends are equal.
        if (length < 1.0E-7D) {
            return BlockHitResult.m_82426_(to, Direction.UP, pos);
        }
        int[] cell = {pos.m_123341_(), pos.m_123342_(), pos.m_123343_()};
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] dir = {delta.f_82479_, delta.f_82480_, delta.f_82481_};
        int[] step = new int[3];
        double[] tMax = new double[3];
        double[] tDelta = new double[3];
        for (int a = 0; a < 3; a++) {
            step[a] = dir[a] > 0 ? 1 : (dir[a] < 0 ? -1 : 0);
            double boundary = step[a] > 0 ? cell[a] + 1 : cell[a];
            tMax[a] = step[a] == 0 ? Double.MAX_VALUE : (boundary - start[a]) / dir[a];
            tDelta[a] = step[a] == 0 ? Double.MAX_VALUE : Math.abs(1.0D / dir[a]);
        }
        // Starting inside a solid block hits at from with face UP here; the game puts that hit a
        // thousandth of the way along the segment, facing against the direction of travel.
        if (m_8055_(pos).m_60804_(this, pos)) {
            return new BlockHitResult(from, Direction.UP, pos, true);
        }
        while (true) {
            int axis = tMax[0] < tMax[1] ? (tMax[0] < tMax[2] ? 0 : 2) : (tMax[1] < tMax[2] ? 1 : 2);
            double t = tMax[axis];
            if (t > 1.0D) {
                // Every miss faces UP in this stub; the game's miss faces the axis direction
                // nearest to the vector from the end back to the start.
                return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
            }
            cell[axis] += step[axis];
            tMax[axis] += tDelta[axis];
            BlockPos next = new BlockPos(cell[0], cell[1], cell[2]);
            if (m_8055_(next).m_60804_(this, next)) {
                Direction face = switch (axis) {
                    case 0 -> step[0] > 0 ? Direction.WEST : Direction.EAST;
                    case 1 -> step[1] > 0 ? Direction.DOWN : Direction.UP;
                    default -> step[2] > 0 ? Direction.NORTH : Direction.SOUTH;
                };
                return new BlockHitResult(from.m_82549_(delta.m_82490_(t)), face, next, false);
            }
        }
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        HostLog.add("{} sound {} ({}) at ({}, {}, {}) volume {} pitch {}", side(), sound.m_11660_(), source, x, y, z, volume, pitch);
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        HostLog.add("{} local sound {} ({}) at ({}, {}, {}) volume {} pitch {}", side(), sound.m_11660_(), source, x, y, z, volume, pitch);
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        HostLog.add("{} particle {} at ({}, {}, {})", side(), particle, x, y, z);
    }
}
