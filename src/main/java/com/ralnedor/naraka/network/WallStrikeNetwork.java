/*
 * Defines one Forge SimpleChannel and the eighteen message records that carry wall strikes,
 * climbing, sliding, jumps, charge input and the Auto3 sequence between client and server. Client
 * code calls the helpers that use sendToServer. Each of those handlers queues a call into a combat
 * class on the server thread, passing the sending player. Server code calls sendState and the
 * sendAuto3 helpers, which address a single ServerPlayer; their handlers reach client-only classes
 * through DistExecutor. Each record pairs a static encode and decode that must write and read
 * fields in the same order, and register must run before any helper sends.
 */
package com.ralnedor.naraka.network;

import com.ralnedor.naraka.RalneDorMod;
import com.ralnedor.naraka.client.Auto3ControlLockClientEvents;
import com.ralnedor.naraka.client.Auto3ReturnClientEvents;
import com.ralnedor.naraka.client.ModelYawLock;
import com.ralnedor.naraka.client.WallStrikeClientEvents;
import com.ralnedor.naraka.combat.BasicAttackGuard;
import com.ralnedor.naraka.combat.DashAttackChain;
import com.ralnedor.naraka.combat.DoubleJumpEvents;
import com.ralnedor.naraka.combat.IaiSlashSkill;
import com.ralnedor.naraka.combat.KatanaSlideEvents;
import com.ralnedor.naraka.combat.RisingDragonEvents;
import com.ralnedor.naraka.combat.WallCombatEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Static holder only: the one piece of shared state is CHANNEL, which every helper and
 * registration uses.
 */
public final class WallStrikeNetwork {
    /**
     * Both acceptance predicates below compare the peer's string to this value with equals, so a
     * peer built with any other string fails the check.
     */
    private static final String VERSION = "1";
    /**
     * Created when the class initializes. The client and server predicates are identical, so each
     * side must report exactly VERSION.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            RalneDorMod.id("wall_strike"),
            () -> VERSION,
            version -> VERSION.equals(version),
            version -> VERSION.equals(version)
    );

    /**
     * Private constructor keeps the class from being instantiated.
     */
    private WallStrikeNetwork() {
    }

    /**
     * The discriminators 0 to 17 identify each message on the wire, so both sides must register
     * the same class under the same number. Moving or reusing a number makes a peer decode bytes
     * with the wrong record. Call this once during setup, before any send helper runs.
     */
    public static void register() {
        // Numbers follow registration order, not declaration order: WallReadyState is declared
        // fourth but holds 1, so a new message appended at 18 leaves every existing number
        // unchanged.
        CHANNEL.registerMessage(0, WallStrikeRequest.class, WallStrikeRequest::encode, WallStrikeRequest::decode, WallStrikeRequest::handle);
        CHANNEL.registerMessage(1, WallReadyState.class, WallReadyState::encode, WallReadyState::decode, WallReadyState::handle);
        CHANNEL.registerMessage(2, ClimbRequest.class, ClimbRequest::encode, ClimbRequest::decode, ClimbRequest::handle);
        CHANNEL.registerMessage(3, ClimbStopRequest.class, ClimbStopRequest::encode, ClimbStopRequest::decode, ClimbStopRequest::handle);
        CHANNEL.registerMessage(4, ChargeGuardRelease.class, ChargeGuardRelease::encode, ChargeGuardRelease::decode, ChargeGuardRelease::handle);
        CHANNEL.registerMessage(5, ChargeKeyState.class, ChargeKeyState::encode, ChargeKeyState::decode, ChargeKeyState::handle);
        CHANNEL.registerMessage(6, StrikeCancel.class, StrikeCancel::encode, StrikeCancel::decode, StrikeCancel::handle);
        CHANNEL.registerMessage(7, DoubleJumpRequest.class, DoubleJumpRequest::encode, DoubleJumpRequest::decode, DoubleJumpRequest::handle);
        CHANNEL.registerMessage(8, SlideRequest.class, SlideRequest::encode, SlideRequest::decode, SlideRequest::handle);
        CHANNEL.registerMessage(9, SlideCancel.class, SlideCancel::encode, SlideCancel::decode, SlideCancel::handle);
        CHANNEL.registerMessage(10, Auto3Return.class, Auto3Return::encode, Auto3Return::decode, Auto3Return::handle);
        CHANNEL.registerMessage(11, Auto3ControlLock.class, Auto3ControlLock::encode, Auto3ControlLock::decode, Auto3ControlLock::handle);
        CHANNEL.registerMessage(12, DashRefresh.class, DashRefresh::encode, DashRefresh::decode, DashRefresh::handle);
        CHANNEL.registerMessage(13, RisingDragonRequest.class, RisingDragonRequest::encode, RisingDragonRequest::decode, RisingDragonRequest::handle);
        CHANNEL.registerMessage(14, SlideJumpCancel.class, SlideJumpCancel::encode, SlideJumpCancel::decode, SlideJumpCancel::handle);
        CHANNEL.registerMessage(15, Auto3YawUnlock.class, Auto3YawUnlock::encode, Auto3YawUnlock::decode, Auto3YawUnlock::handle);
        CHANNEL.registerMessage(16, Auto3Hide.class, Auto3Hide::encode, Auto3Hide::decode, Auto3Hide::handle);
        CHANNEL.registerMessage(17, ClimbAnimRequest.class, ClimbAnimRequest::encode, ClimbAnimRequest::decode, ClimbAnimRequest::handle);
    }

    /**
     * Client-side helper. The charge length and the three look components travel as one
     * WallStrikeRequest and reach WallCombatEvents.startWallStrike on the server in the same
     * order.
     */
    public static void sendStrike(int chargeTicks, float lookX, float lookY, float lookZ) {
        CHANNEL.sendToServer(new WallStrikeRequest(chargeTicks, lookX, lookY, lookZ));
    }

    /**
     * Only the horizontal X and Z components are sent; no vertical direction is carried.
     */
    public static void sendClimb(float directionX, float directionZ) {
        CHANNEL.sendToServer(new ClimbRequest(directionX, directionZ));
    }

    /**
     * The hang flag passes unchanged to WallCombatEvents.requestClimbStop.
     */
    public static void sendClimbStop(boolean hang) {
        CHANNEL.sendToServer(new ClimbStopRequest(hang));
    }

    /**
     * The index travels through ClimbAnimRequest, which uses a fixed-width writeInt rather than
     * the m_130130_ call the other int fields use.
     */
    public static void sendClimbAnimation(int index) {
        CHANNEL.sendToServer(new ClimbAnimRequest(index));
    }

    /**
     * Carries no payload; the arrival of the message is the whole request.
     */
    public static void sendChargeGuardRelease() {
        CHANNEL.sendToServer(new ChargeGuardRelease());
    }

    /**
     * Sent as a single boolean, which the server stores per player through the combat
     * ChargeKeyState class.
     */
    public static void sendChargeKeyState(boolean held) {
        CHANNEL.sendToServer(new ChargeKeyState(held));
    }

    public static void sendStrikeCancel() {
        CHANNEL.sendToServer(new StrikeCancel());
    }

    /**
     * An empty message whose arrival asks DoubleJumpEvents.request to act for the sender.
     */
    public static void sendDoubleJump() {
        CHANNEL.sendToServer(new DoubleJumpRequest());
    }

    /**
     * Slide direction, like the climb direction, is limited to the X and Z components.
     */
    public static void sendSlide(float directionX, float directionZ) {
        CHANNEL.sendToServer(new SlideRequest(directionX, directionZ));
    }

    public static void sendSlideCancel() {
        CHANNEL.sendToServer(new SlideCancel());
    }

    /**
     * Asks the server to reset the sender's DashAttackChain; no payload.
     */
    public static void sendDashRefresh() {
        CHANNEL.sendToServer(new DashRefresh());
    }

    /**
     * slideMode is forwarded unchanged to RisingDragonEvents.request.
     */
    public static void sendRisingDragon(boolean slideMode) {
        CHANNEL.sendToServer(new RisingDragonRequest(slideMode));
    }

    public static void sendSlideJumpCancel() {
        CHANNEL.sendToServer(new SlideJumpCancel());
    }

    /**
     * Server-to-client: PacketDistributor.PLAYER delivers only to the given player. The target's
     * f_82479_, f_82480_ and f_82481_ become the record's x, y and z, in that order.
     */
    public static void sendAuto3Return(ServerPlayer player, Vec3 target, int ticks) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Auto3Return(target.f_82479_, target.f_82480_, target.f_82481_, ticks));
    }

    /**
     * Tells that one client to run hideForSequence.
     */
    public static void sendAuto3Hide(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Auto3Hide());
    }

    /**
     * yaw is sent even when locked is false. The receiving handler also calls revealNow in the
     * unlocked case.
     */
    public static void sendAuto3ControlLock(ServerPlayer player, boolean locked, float yaw) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Auto3ControlLock(locked, yaw));
    }

    /**
     * Releases both the control yaw lock and ModelYawLock on the receiving client.
     */
    public static void sendAuto3YawUnlock(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Auto3YawUnlock());
    }

    /**
     * The parameters appear in the same order as WallReadyState's components, which is also the
     * order they are written on the wire.
     */
    public static void sendState(
            ServerPlayer player,
            boolean ready,
            boolean climbing,
            float directionX,
            float directionZ,
            int wallX,
            double topY,
            int wallZ
    ) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new WallReadyState(
                ready,
                climbing,
                directionX,
                directionZ,
                wallX,
                topY,
                wallZ
        ));
    }

    /**
     * Client-to-server request. The wire layout is chargeTicks first, then three floats.
     */
    public record WallStrikeRequest(int chargeTicks, float lookX, float lookY, float lookZ) {
        public static void encode(WallStrikeRequest message, FriendlyByteBuf buffer) {
            // This write pairs with m_130242_ in decode; each record here that writes an int with
            // m_130130_ must read it back with m_130242_ at the same position.
            buffer.m_130130_(message.chargeTicks);
            buffer.writeFloat(message.lookX);
            buffer.writeFloat(message.lookY);
            buffer.writeFloat(message.lookZ);
        }

        public static WallStrikeRequest decode(FriendlyByteBuf buffer) {
            // Java evaluates arguments left to right, so the reads run in encode order: the int,
            // then lookX, lookY and lookZ.
            return new WallStrikeRequest(buffer.m_130242_(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat());
        }

        public static void handle(WallStrikeRequest message, Supplier<NetworkEvent.Context> context) {
            // enqueueWork runs the lambda later on the main thread rather than the network thread.
            // The sender is looked up inside the task and passed on as returned.
            context.get().enqueueWork(() -> WallCombatEvents.startWallStrike(
                    context.get().getSender(),
                    message.chargeTicks,
                    message.lookX,
                    message.lookY,
                    message.lookZ
            ));
            // Marks the packet as handled right away, even though the queued work has not run yet,
            // so Forge does not treat it as unhandled.
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Client-to-server climb request holding the horizontal direction.
     */
    public record ClimbRequest(float directionX, float directionZ) {
        public static void encode(ClimbRequest message, FriendlyByteBuf buffer) {
            buffer.writeFloat(message.directionX);
            buffer.writeFloat(message.directionZ);
        }

        public static ClimbRequest decode(FriendlyByteBuf buffer) {
            return new ClimbRequest(buffer.readFloat(), buffer.readFloat());
        }

        public static void handle(ClimbRequest message, Supplier<NetworkEvent.Context> context) {
            // Forwards both direction components to WallCombatEvents.requestClimb on the main
            // thread.
            context.get().enqueueWork(() -> WallCombatEvents.requestClimb(
                    context.get().getSender(),
                    message.directionX,
                    message.directionZ
            ));
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Client-to-server climb stop; hang is the only field.
     */
    public record ClimbStopRequest(boolean hang) {
        public static void encode(ClimbStopRequest message, FriendlyByteBuf buffer) {
            buffer.writeBoolean(message.hang);
        }

        public static ClimbStopRequest decode(FriendlyByteBuf buffer) {
            return new ClimbStopRequest(buffer.readBoolean());
        }

        public static void handle(ClimbStopRequest message, Supplier<NetworkEvent.Context> context) {
            // As in the other climb handlers, the sender is looked up inside the queued task.
            context.get().enqueueWork(() -> WallCombatEvents.requestClimbStop(context.get().getSender(), message.hang));
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Server-to-client snapshot of the wall state that WallStrikeClientEvents.setState receives
     * unchanged.
     */
    public record WallReadyState(
            boolean ready,
            boolean climbing,
            float directionX,
            float directionZ,
            int wallX,
            double topY,
            int wallZ
    ) {
        /**
         * Write order: two booleans, two floats, then wallX, the double topY and wallZ. decode
         * must read in exactly this sequence.
         */
        public static void encode(WallReadyState message, FriendlyByteBuf buffer) {
            buffer.writeBoolean(message.ready);
            buffer.writeBoolean(message.climbing);
            buffer.writeFloat(message.directionX);
            buffer.writeFloat(message.directionZ);
            buffer.m_130130_(message.wallX);
            // topY is a double, so fractional heights survive the trip, while wallX and wallZ are
            // sent as ints.
            buffer.writeDouble(message.topY);
            buffer.m_130130_(message.wallZ);
        }

        public static WallReadyState decode(FriendlyByteBuf buffer) {
            return new WallReadyState(
                    buffer.readBoolean(),
                    buffer.readBoolean(),
                    buffer.readFloat(),
                    buffer.readFloat(),
                    buffer.m_130242_(),
                    buffer.readDouble(),
                    buffer.m_130242_()
            );
        }

        public static void handle(WallReadyState message, Supplier<NetworkEvent.Context> context) {
            // The nested supplier passed to unsafeRunWhenOn(Dist.CLIENT) means
            // WallStrikeClientEvents is referenced only on the client distribution, so a dedicated
            // server never needs that class.
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> WallStrikeClientEvents.setState(
                    message.ready,
                    message.climbing,
                    message.directionX,
                    message.directionZ,
                    message.wallX,
                    message.topY,
                    message.wallZ
            )));
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Payload-free message; its id alone triggers the guard release.
     */
    public record ChargeGuardRelease() {
        /**
         * Writes nothing, and decode reads nothing in return.
         */
        public static void encode(ChargeGuardRelease message, FriendlyByteBuf buffer) {
        }

        public static ChargeGuardRelease decode(FriendlyByteBuf buffer) {
            return new ChargeGuardRelease();
        }

        public static void handle(ChargeGuardRelease message, Supplier<NetworkEvent.Context> context) {
            // The sender is captured before queueing, unlike in the climb handlers; both read the
            // same context.
            ServerPlayer sender = context.get().getSender();
            context.get().enqueueWork(() -> {
                // getSender yields null when there is no sending server player, such as on the
                // client side, so the task skips that case instead of dereferencing null.
                if (sender != null) {
                    // The guard is released by the player's m_20148_ first, then IaiSlashSkill's
                    // server state for the same player is force-cleared.
                    BasicAttackGuard.release(sender.m_20148_());
                    IaiSlashSkill.forceClearServerState(sender);
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Network record that shares its simple name with the combat class it feeds.
     */
    public record ChargeKeyState(boolean held) {
        public static void encode(ChargeKeyState message, FriendlyByteBuf buffer) {
            buffer.writeBoolean(message.held());
        }

        public static ChargeKeyState decode(FriendlyByteBuf buffer) {
            return new ChargeKeyState(buffer.readBoolean());
        }

        public static void handle(ChargeKeyState message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer sender = context.get().getSender();
            context.get().enqueueWork(() -> {
                if (sender != null) {
                    // Fully qualified because inside this record the simple name ChargeKeyState
                    // resolves to the record itself.
                    com.ralnedor.naraka.combat.ChargeKeyState.set(sender.m_20148_(), message.held());
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Empty client-to-server message that cancels a wall strike in progress.
     */
    public record StrikeCancel() {
        public static void encode(StrikeCancel message, FriendlyByteBuf buffer) {
        }

        public static StrikeCancel decode(FriendlyByteBuf buffer) {
            return new StrikeCancel();
        }

        public static void handle(StrikeCancel message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer sender = context.get().getSender();
            context.get().enqueueWork(() -> {
                if (sender != null) {
                    // Passes the non-null sender to WallCombatEvents.cancelWallStrike.
                    WallCombatEvents.cancelWallStrike(sender);
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Empty client-to-server request for a double jump.
     */
    public record DoubleJumpRequest() {
        public static void encode(DoubleJumpRequest message, FriendlyByteBuf buffer) {
        }

        public static DoubleJumpRequest decode(FriendlyByteBuf buffer) {
            return new DoubleJumpRequest();
        }

        public static void handle(DoubleJumpRequest message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer sender = context.get().getSender();
            context.get().enqueueWork(() -> {
                if (sender != null) {
                    // Runs only when the sender is non-null, on the main thread.
                    DoubleJumpEvents.request(sender);
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Client-to-server slide start with the horizontal direction.
     */
    public record SlideRequest(float directionX, float directionZ) {
        public static void encode(SlideRequest message, FriendlyByteBuf buffer) {
            buffer.writeFloat(message.directionX());
            buffer.writeFloat(message.directionZ());
        }

        public static SlideRequest decode(FriendlyByteBuf buffer) {
            return new SlideRequest(buffer.readFloat(), buffer.readFloat());
        }

        public static void handle(SlideRequest message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer sender = context.get().getSender();
            context.get().enqueueWork(() -> {
                if (sender != null) {
                    // The direction components go to KatanaSlideEvents.request in X, Z order.
                    KatanaSlideEvents.request(sender, message.directionX(), message.directionZ());
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Empty client-to-server message that cancels the sender's slide.
     */
    public record SlideCancel() {
        public static void encode(SlideCancel message, FriendlyByteBuf buffer) {
        }

        public static SlideCancel decode(FriendlyByteBuf buffer) {
            return new SlideCancel();
        }

        public static void handle(SlideCancel message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer sender = context.get().getSender();
            context.get().enqueueWork(() -> {
                if (sender != null) {
                    // Passes the non-null sender to KatanaSlideEvents.cancel.
                    KatanaSlideEvents.cancel(sender);
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Server-to-client target position and tick count for the client-side Auto3 return.
     */
    public record Auto3Return(double x, double y, double z, int ticks) {
        public static void encode(Auto3Return message, FriendlyByteBuf buffer) {
            buffer.writeDouble(message.x());
            buffer.writeDouble(message.y());
            buffer.writeDouble(message.z());
            // ticks is written last with m_130130_ and read last with m_130242_.
            buffer.m_130130_(message.ticks());
        }

        public static Auto3Return decode(FriendlyByteBuf buffer) {
            return new Auto3Return(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.m_130242_());
        }

        public static void handle(Auto3Return message, Supplier<NetworkEvent.Context> context) {
            // Client-only work goes through DistExecutor, so the server never touches
            // Auto3ReturnClientEvents.
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Auto3ReturnClientEvents.start(
                    message.x(),
                    message.y(),
                    message.z(),
                    message.ticks()
            )));
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Empty server-to-client message that starts hiding for the sequence.
     */
    public record Auto3Hide() {
        public static void encode(Auto3Hide message, FriendlyByteBuf buffer) {
        }

        public static Auto3Hide decode(FriendlyByteBuf buffer) {
            return new Auto3Hide();
        }

        public static void handle(Auto3Hide message, Supplier<NetworkEvent.Context> context) {
            // Runs only on the client distribution; the handler takes no fields.
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Auto3ReturnClientEvents.hideForSequence()));
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Server-to-client lock state plus the yaw to hold; yaw is written and read even when
     * unlocking.
     */
    public record Auto3ControlLock(boolean locked, float yaw) {
        public static void encode(Auto3ControlLock message, FriendlyByteBuf buffer) {
            buffer.writeBoolean(message.locked());
            buffer.writeFloat(message.yaw());
        }

        public static Auto3ControlLock decode(FriendlyByteBuf buffer) {
            return new Auto3ControlLock(buffer.readBoolean(), buffer.readFloat());
        }

        public static void handle(Auto3ControlLock message, Supplier<NetworkEvent.Context> context) {
            // The lock state is set first. Only then, when locked is false, does revealNow run, so
            // a reveal always follows an unlock within the same task.
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                Auto3ControlLockClientEvents.setLocked(message.locked(), message.yaw());
                if (!message.locked()) {
                    Auto3ReturnClientEvents.revealNow();
                }
            }));
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Empty server-to-client message that frees yaw locks without changing the control lock state.
     */
    public record Auto3YawUnlock() {
        public static void encode(Auto3YawUnlock message, FriendlyByteBuf buffer) {
        }

        public static Auto3YawUnlock decode(FriendlyByteBuf buffer) {
            return new Auto3YawUnlock();
        }

        public static void handle(Auto3YawUnlock message, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                // Two separate locks are cleared here: the control yaw lock and ModelYawLock.
                Auto3ControlLockClientEvents.releaseYawLock();
                ModelYawLock.unlock();
            }));
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Empty client-to-server request to reset the sender's dash chain.
     */
    public record DashRefresh() {
        public static void encode(DashRefresh message, FriendlyByteBuf buffer) {
        }

        public static DashRefresh decode(FriendlyByteBuf buffer) {
            return new DashRefresh();
        }

        public static void handle(DashRefresh message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer sender = context.get().getSender();
            context.get().enqueueWork(() -> {
                if (sender != null) {
                    // DashAttackChain.reset runs for the non-null sender on the main thread.
                    DashAttackChain.reset(sender);
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Client-to-server Rising Dragon request. slideMode is its only field.
     */
    public record RisingDragonRequest(boolean slideMode) {
        public static void encode(RisingDragonRequest message, FriendlyByteBuf buffer) {
            buffer.writeBoolean(message.slideMode());
        }

        public static RisingDragonRequest decode(FriendlyByteBuf buffer) {
            return new RisingDragonRequest(buffer.readBoolean());
        }

        public static void handle(RisingDragonRequest message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer sender = context.get().getSender();
            context.get().enqueueWork(() -> {
                if (sender != null) {
                    // The flag passes unchanged to RisingDragonEvents.request.
                    RisingDragonEvents.request(sender, message.slideMode());
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Empty client-to-server message that marks the sender's slide as jump-cancelled.
     */
    public record SlideJumpCancel() {
        public static void encode(SlideJumpCancel message, FriendlyByteBuf buffer) {
        }

        public static SlideJumpCancel decode(FriendlyByteBuf buffer) {
            return new SlideJumpCancel();
        }

        public static void handle(SlideJumpCancel message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer sender = context.get().getSender();
            context.get().enqueueWork(() -> {
                if (sender != null) {
                    // Calls KatanaSlideEvents.markJumpCancel for the non-null sender.
                    KatanaSlideEvents.markJumpCancel(sender);
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Client-to-server choice of a climb animation by index.
     */
    public record ClimbAnimRequest(int index) {
        public static void encode(ClimbAnimRequest message, FriendlyByteBuf buffer) {
            // writeInt and readInt always use four bytes, so encode and decode must change
            // together if the width ever changes.
            buffer.writeInt(message.index());
        }

        public static ClimbAnimRequest decode(FriendlyByteBuf buffer) {
            return new ClimbAnimRequest(buffer.readInt());
        }

        public static void handle(ClimbAnimRequest message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer sender = context.get().getSender();
            context.get().enqueueWork(() -> {
                if (sender != null) {
                    // The index reaches WallCombatEvents.setClimbAnimation exactly as decoded.
                    WallCombatEvents.setClimbAnimation(sender, message.index());
                }
            });
            context.get().setPacketHandled(true);
        }
    }
}
