// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.Entity, with only the members the mod calls.
package net.minecraft.world.entity;

import host.HostLog;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData f_19804_;
    public final RandomSource f_19796_ = RandomSource.m_216327_();

    private Vec3 position = Vec3.f_82478_;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    public float f_19859_;
    public float f_19860_;
    private AABB bb;

    public int f_19797_;
    public float f_19789_;
    public boolean f_19794_;
    public boolean f_19811_;
    public boolean f_19812_;
    public boolean f_19864_;
    public int f_19802_;
    private boolean onGround;
    private boolean noGravity;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean invisible;
    private boolean glowingTag;
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0D, 0.0D, 0.0D);
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    /** Base tick: remembers the previous position and rotation. */
    public void m_8119_() {
        // Only the previous position and rotation are kept; Minecraft's base tick also handles
        // fire, portals and fluids.
        this.f_19854_ = m_20185_();
        this.f_19855_ = m_20186_();
        this.f_19856_ = m_20189_();
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Level m_9236_() {
        return level;
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(m_20185_(), m_20186_(), m_20189_());
    }

    /** The block the entity stands on. */
    public BlockPos m_20097_() {
        return BlockPos.m_274561_(m_20185_(), m_20186_() - 0.2D, m_20189_());
    }

    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        float w = type.m_20678_() / 2.0F;
        this.bb = new AABB(x - w, y, z - w, x + w, y + type.m_20679_(), z + w);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.m_6034_(x, y, z);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        this.m_146922_(yRot);
        this.m_146926_(xRot);
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
    }

    /** move: slides the box along y, then x, then z, stopping at solid blocks unless noPhysics is set. */
    public void m_6478_(MoverType type, Vec3 movement) {
        // Always resolves y, x, then z, with no step-up; Minecraft resolves the larger horizontal
        // move before the smaller and steps up low blocks.
        if (this.f_19794_) {
            this.m_6034_(m_20185_() + movement.f_82479_, m_20186_() + movement.f_82480_, m_20189_() + movement.f_82481_);
            return;
        }
        AABB box = m_20191_();
        double[] move = {movement.f_82479_, movement.f_82480_, movement.f_82481_};
        for (int axis : new int[] {1, 0, 2}) {
            move[axis] = collide(box, axis, move[axis]);
            box = box.m_82386_(axis == 0 ? move[0] : 0, axis == 1 ? move[1] : 0, axis == 2 ? move[2] : 0);
        }
        boolean vertical = move[1] != movement.f_82480_;
        this.onGround = vertical && movement.f_82480_ < 0.0D;
        if (this.onGround) {
            // Landing clears the fall distance with no damage; Minecraft calls causeFallDamage
            // with it first.
            this.f_19789_ = 0.0F;
        } else if (move[1] < 0.0D) {
            this.f_19789_ -= (float) move[1];
        }
        this.m_20334_(move[0] != movement.f_82479_ ? 0.0D : deltaMovement.f_82479_,
                vertical ? 0.0D : deltaMovement.f_82480_, move[2] != movement.f_82481_ ? 0.0D : deltaMovement.f_82481_);
        this.m_6034_(m_20185_() + move[0], m_20186_() + move[1], m_20189_() + move[2]);
    }

    /** How far the box can go along one axis before it meets a solid block. */
    private double collide(AABB box, int axis, double distance) {
        if (distance == 0.0D) {
            return 0.0D;
        }
        double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
        if (distance > 0) {
            max[axis] += distance;
        } else {
            min[axis] += distance;
        }
        for (int x = Mth.m_14107_(min[0]); x < Math.ceil(max[0]); x++) {
            for (int y = Mth.m_14107_(min[1]); y < Math.ceil(max[1]); y++) {
                for (int z = Mth.m_14107_(min[2]); z < Math.ceil(max[2]); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // Each block passing this test counts as a full cube; Minecraft uses the
                    // block's own collision shape.
                    if (!level.m_8055_(pos).m_60804_(level, pos)) {
                        continue;
                    }
                    int[] cell = {x, y, z};
                    double[] boxMin = {box.f_82288_, box.f_82289_, box.f_82290_};
                    double[] boxMax = {box.f_82291_, box.f_82292_, box.f_82293_};
                    boolean overlaps = true;
                    for (int other = 0; other < 3; other++) {
                        overlaps &= other == axis || (boxMax[other] > cell[other] + 1.0E-7D && boxMin[other] < cell[other] + 1 - 1.0E-7D);
                    }
                    // Falling, a block the feet are already in (as a climb may leave them) is landed on.
                    if (overlaps && distance > 0 && cell[axis] >= boxMax[axis] - 1.0E-7D) {
                        distance = Math.min(distance, cell[axis] - boxMax[axis]);
                    } else if (overlaps && distance < 0 && (cell[axis] + 1 <= boxMin[axis] + 1.0E-7D || axis == 1 && cell[axis] < boxMin[axis])) {
                        distance = Math.max(distance, cell[axis] + 1 - boxMin[axis]);
                    }
                }
            }
        }
        return distance;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 movement) {
        this.deltaMovement = movement;
    }

    public void m_20334_(double x, double y, double z) {
        this.m_20256_(new Vec3(x, y, z));
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    /** Unit vector of the view direction from pitch and yaw, in degrees. */
    public Vec3 m_20154_() {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public AABB m_20191_() {
        return bb;
    }

    public AABB m_6921_() {
        return m_20191_();
    }

    public float m_20206_() {
        return type.m_20679_();
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean m_20177_(Player player) {
        // Ignores the player; Minecraft also lets spectators and teammates who see friendly
        // invisibles see it.
        return m_20145_();
    }

    /** isCurrentlyGlowing */
    public boolean m_142038_() {
        return glowingTag;
    }

    public void m_146915_(boolean glowing) {
        if (glowing != this.glowingTag) {
            HostLog.add("{} {} glowing {}", level.f_46443_ ? "[client]" : "[server]", this, glowing);
        }
        this.glowingTag = glowing;
    }

    /** No vehicles in the stand-in world. */
    public boolean m_20159_() {
        return false;
    }

    /** No water in the stand-in world. */
    public boolean m_20069_() {
        return false;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_6097_() {
        return false;
    }

    public boolean m_6783_(double distanceSqr) {
        // Sizes by the box's x width alone with no view scale; Minecraft averages the three edges
        // and multiplies by the entity view scale.
        double size = m_20191_().f_82291_ - m_20191_().f_82288_;
        size *= 64.0D;
        return distanceSqr < size * size;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_213877_() {
        return removed;
    }

    public void m_146870_() {
        this.removed = true;
    }

    public String m_6302_() {
        return uuid.toString();
    }

    public Component m_5446_() {
        // Gives the UUID as text; Minecraft gives the custom name or the type's name.
        return Component.m_237113_(m_6302_());
    }

    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", pos=" + position + "]";
    }
}
