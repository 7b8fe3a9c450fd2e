/*
 * Registers client-side commands that read, overwrite and reset the static pose values used for
 * the held sword, the sheath, the arm, the legs, the wall pose and the attack root, plus
 * per-action step tables. register builds all fifteen command trees on the dispatcher supplied by
 * the event. The private builder methods return the longer argument chains, either x y z rx ry rz
 * or rx ry rz tx ty tz, which register then attaches under a root word. Most handlers write into
 * public static fields or setters of a Tuning class and then reply with that class's describe
 * text, so the reply is read back after the write. No state is held here: every value lives in the
 * Tuning classes, SwordMeshTuning or AutoAttackEvents, so a change takes effect wherever those
 * classes are read.
 */
package com.ralnedor.naraka.client;

import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.ralnedor.naraka.combat.AttackRootTuning;
import com.ralnedor.naraka.combat.AutoAttackEvents;
import com.ralnedor.naraka.combat.ChargeParams;
import com.ralnedor.naraka.combat.LegTuning;
import com.ralnedor.naraka.combat.SheathHandTuning;
import com.ralnedor.naraka.combat.SheathTuning;
import com.ralnedor.naraka.combat.SwordTuning;
import com.ralnedor.naraka.combat.WallPoseTuning;

import java.util.Arrays;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 武道无穷 - 客户端刀位调参命令。
 *
 * 这里只注册命令；调参值存在各 Tuning 类里，不碰渲染逻辑。
 */
@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class ClientSwordTuningCommand {

    /**
     * The class has only static members and is reached through the event bus annotation, so the
     * private constructor keeps anyone from creating instances.
     */
    private ClientSwordTuningCommand() {}

    /**
     * Forge calls this static handler on the FORGE bus, and only on the client dist, when client
     * commands are registered. Each register call adds one root word. Under it, a node with
     * executes runs when the typed input ends there, and children added with then extend the
     * input. Input that stops at a node with no executes is rejected as incomplete, and a float
     * outside a node's range is rejected before any handler runs.
     */
    @SubscribeEvent
    public static void register(RegisterClientCommandsEvent event) {
        // 收刀手臂位移，按动作分别调：
        //   /wdwqsheathhand <action> x y z  调该动作位移
        //   /wdwqsheathhand <action> reset  重置该动作
        //   /wdwqsheathhand <action>        打印该动作位移
        //   /wdwqsheathhand                 列出全部动作当前位移
        event.getDispatcher().register(
                Commands.m_82127_("wdwqsheathhand")
                        .executes(ctx -> {
                            // With no action given, describeAll lists every action's offset, so
                            // typing the bare command is the way to find the valid action names.
                            ctx.getSource().m_243053_(
                                    Component.m_237113_("[武道无穷] 收刀手臂位移：\n" + SheathHandTuning.describeAll()));
                            // Every successful handler returns 1 as the command's result count;
                            // the wdwqstep branches return 0 when they do nothing.
                            return 1;
                        })
                        .then(Commands.m_82129_("action", StringArgumentType.word())
                                .executes(ctx -> {
                                    // The action word is turned into an index by
                                    // SheathHandTuning.indexOf. That index is then passed to
                                    // describe, reset or set, so how an unknown name is handled is
                                    // decided inside SheathHandTuning, not here.
                                    int action = SheathHandTuning.indexOf(StringArgumentType.getString(ctx, "action"));
                                    ctx.getSource().m_243053_(
                                            Component.m_237113_("[武道无穷] " + SheathHandTuning.describe(action)));
                                    return 1;
                                })
                                .then(Commands.m_82127_("reset")
                                        .executes(ctx -> {
                                            // Only the named action goes back to its default;
                                            // other actions keep their tuned offsets. The index is
                                            // looked up again in each handler because every
                                            // executes lambda only sees its own context.
                                            int action = SheathHandTuning.indexOf(StringArgumentType.getString(ctx, "action"));
                                            SheathHandTuning.reset(action);
                                            ctx.getSource().m_243053_(
                                                    Component.m_237113_("[武道无穷] " + SheathHandTuning.describe(action)));
                                            return 1;
                                        }))
                                .then(Commands.m_82129_("x", FloatArgumentType.floatArg(-2f, 2f))
                                        .then(Commands.m_82129_("y", FloatArgumentType.floatArg(-2f, 2f))
                                                .then(Commands.m_82129_("z", FloatArgumentType.floatArg(-2f, 2f))
                                                        .executes(ctx -> {
                                                            // This x y z chain sits next to the literal reset
                                                            // under the same action node. The word reset cannot
                                                            // parse as a float, so the two branches never clash.
                                                            // Each axis is limited to -2..2, so an input such as
                                                            // 2.5 is rejected before set runs.
                                                            int action = SheathHandTuning.indexOf(StringArgumentType.getString(ctx, "action"));
                                                            // All three axes are written in one set call, and
                                                            // describe then reads the stored value back for the
                                                            // reply.
                                                            SheathHandTuning.set(action,
                                                                    FloatArgumentType.getFloat(ctx, "x"),
                                                                    FloatArgumentType.getFloat(ctx, "y"),
                                                                    FloatArgumentType.getFloat(ctx, "z"));
                                                            ctx.getSource().m_243053_(
                                                                    Component.m_237113_("[武道无穷] " + SheathHandTuning.describe(action)));
                                                            return 1;
                                                        }))))));

        // 持刀：/wdwqsword、/wdwqsword reset、/wdwqsword <x> <y> <z>（位移）或再加 <rx> <ry> <rz>（旋转，度）
        event.getDispatcher().register(
                Commands.m_82127_("wdwqsword")
                        .executes(ctx -> {
                            // The bare command only reads; it changes nothing in SwordTuning.
                            ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] 刀 " + SwordTuning.describe()));
                            return 1;
                        })
                        .then(Commands.m_82127_("reset")
                                .executes(ctx -> {
                                    // reset restores the sword offsets and rotation defaults held
                                    // by SwordTuning, and the reply shows the values after the
                                    // reset.
                                    SwordTuning.reset();
                                    ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] 已重置 " + SwordTuning.describe()));
                                    return 1;
                                }))
                        .then(Commands.m_82129_("x", FloatArgumentType.floatArg(-2f, 2f))
                                .then(Commands.m_82129_("y", FloatArgumentType.floatArg(-2f, 2f))
                                        .then(Commands.m_82129_("z", FloatArgumentType.floatArg(-2f, 2f))
                                                .executes(ctx -> {
                                                    // The three-number form writes only the offsets;
                                                    // rotX, rotY and rotZ keep whatever they held
                                                    // before. For example, /wdwqsword 0.1 0 -0.2 moves
                                                    // the sword and leaves a rotation set earlier in
                                                    // place.
                                                    SwordTuning.offsetX = FloatArgumentType.getFloat(ctx, "x");
                                                    SwordTuning.offsetY = FloatArgumentType.getFloat(ctx, "y");
                                                    SwordTuning.offsetZ = FloatArgumentType.getFloat(ctx, "z");
                                                    ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] " + SwordTuning.describe()));
                                                    return 1;
                                                })
                                                .then(Commands.m_82129_("rx", FloatArgumentType.floatArg(-180f, 180f))
                                                        .then(Commands.m_82129_("ry", FloatArgumentType.floatArg(-180f, 180f))
                                                                .then(Commands.m_82129_("rz", FloatArgumentType.floatArg(-180f, 180f))
                                                                        .executes(ctx -> {
                                                                            // The six-number form is a separate executes on the
                                                                            // rz node, so the short form above never runs for
                                                                            // it. That is why the offsets are written again here
                                                                            // along with the three rotation angles, which are
                                                                            // limited to -180..180 degrees.
                                                                            SwordTuning.offsetX = FloatArgumentType.getFloat(ctx, "x");
                                                                            SwordTuning.offsetY = FloatArgumentType.getFloat(ctx, "y");
                                                                            SwordTuning.offsetZ = FloatArgumentType.getFloat(ctx, "z");
                                                                            SwordTuning.rotX = FloatArgumentType.getFloat(ctx, "rx");
                                                                            SwordTuning.rotY = FloatArgumentType.getFloat(ctx, "ry");
                                                                            SwordTuning.rotZ = FloatArgumentType.getFloat(ctx, "rz");
                                                                            ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] " + SwordTuning.describe()));
                                                                            return 1;
                                                                        }))))))));

        // 收刀刀位姿态调参：
        //   /wdwqsheath                             -> 打印当前位移+旋转
        //   /wdwqsheath reset                       -> 恢复默认
        //   /wdwqsheath <x> <y> <z> <rx> <ry> <rz>  -> 设位移+旋转（度）
        event.getDispatcher().register(
                Commands.m_82127_("wdwqsheath")
                        .executes(ctx -> {
                            // Unlike wdwqsword, this tree has no three-number form, so /wdwqsheath
                            // 0 0 0 stops at a node with no executes and is rejected; all six
                            // values must be given.
                            ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] sheath " + SheathTuning.describe()));
                            return 1;
                        })
                        .then(Commands.m_82127_("reset")
                                .executes(ctx -> {
                                    // reset restores only the base sheath pose; the charge,
                                    // slide-charge, attack and slide-attack poses have their own
                                    // reset methods and are untouched.
                                    SheathTuning.reset();
                                    ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] sheath reset " + SheathTuning.describe()));
                                    return 1;
                                }))
                        .then(Commands.m_82129_("x", FloatArgumentType.floatArg(-2f, 2f))
                                .then(Commands.m_82129_("y", FloatArgumentType.floatArg(-2f, 2f))
                                        .then(Commands.m_82129_("z", FloatArgumentType.floatArg(-2f, 2f))
                                                .then(Commands.m_82129_("rx", FloatArgumentType.floatArg(-180f, 180f))
                                                        .then(Commands.m_82129_("ry", FloatArgumentType.floatArg(-180f, 180f))
                                                                .then(Commands.m_82129_("rz", FloatArgumentType.floatArg(-180f, 180f))
                                                                        .executes(ctx -> {
                                                                            // All six fields are assigned directly rather than
                                                                            // through a setter, so any checks a SheathTuning
                                                                            // setter might apply are not used for the base pose.
                                                                            SheathTuning.offsetX = FloatArgumentType.getFloat(ctx, "x");
                                                                            SheathTuning.offsetY = FloatArgumentType.getFloat(ctx, "y");
                                                                            SheathTuning.offsetZ = FloatArgumentType.getFloat(ctx, "z");
                                                                            SheathTuning.rotX = FloatArgumentType.getFloat(ctx, "rx");
                                                                            SheathTuning.rotY = FloatArgumentType.getFloat(ctx, "ry");
                                                                            SheathTuning.rotZ = FloatArgumentType.getFloat(ctx, "rz");
                                                                            ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] sheath " + SheathTuning.describe()));
                                                                            return 1;
                                                                        }))))))));

        // 蓄力收刀姿态：/wdwqsheathcharge 打印，reset 恢复默认，<x> <y> <z> <rx> <ry> <rz> 设值（度）。
        event.getDispatcher().register(
                Commands.m_82127_("wdwqsheathcharge")
                        .executes(ctx -> {
                            // The charge pose is read through describeCharge, separate from the
                            // base sheath pose that wdwqsheath shows.
                            ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] charge sheath " + SheathTuning.describeCharge()));
                            return 1;
                        })
                        .then(Commands.m_82127_("reset")
                                .executes(ctx -> {
                                    // resetCharge affects only the charge pose, so tuning here
                                    // does not disturb the base, slide or attack sheath poses.
                                    SheathTuning.resetCharge();
                                    ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] charge sheath reset " + SheathTuning.describeCharge()));
                                    return 1;
                                }))
                        .then(sheathChargeArguments()));

        // 刀模型各段（hand/sheath/stored/storedcharge）独立调参：
        //   /wdwqtune <段> [reset | scale k | off x y z | rot rx ry rz | x y z rx ry rz]
        //   /wdwqtune reset   /wdwqtune dump   /wdwqtune grip [on|off]   /wdwqtune
        event.getDispatcher().register(
                Commands.m_82127_("wdwqtune")
                        .executes(ctx -> {
                            // SwordMeshTuning is used with no import, so it is in this same
                            // package. The bare command lists all parts at once.
                            ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] 刀鞘调参\n" + SwordMeshTuning.describeAll()));
                            return 1;
                        })
                        .then(Commands.m_82127_("reset")
                                .executes(ctx -> {
                                    // resetAll returns every part to its defaults at once, while
                                    // the reset under a part name, built in tunePart, touches only
                                    // that part.
                                    SwordMeshTuning.resetAll();
                                    ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] 已重置全部\n" + SwordMeshTuning.describeAll()));
                                    return 1;
                                }))
                        // dump: 打印当前调好的各段值，供写死进代码。
                        .then(Commands.m_82127_("dump")
                                .executes(ctx -> {
                                    // dumpJava formats the current values of all parts as text
                                    // meant to be pasted into source, so tuned values can be made
                                    // permanent.
                                    ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] 写死用：\n" + SwordMeshTuning.dumpJava()));
                                    return 1;
                                }))
                        // grip：握持校正（EF transforms）开关。
                        .then(Commands.m_82127_("grip")
                                .executes(ctx -> {
                                    // grip with no on or off only reports the current
                                    // skinCorrection flag and does not change it.
                                    ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] 握持校正(EF transforms) = " + SwordMeshTuning.skinCorrection));
                                    return 1;
                                })
                                .then(Commands.m_82127_("on")
                                        .executes(ctx -> {
                                            // The flag is a plain static field set directly, so
                                            // whatever reads SwordMeshTuning.skinCorrection sees
                                            // the new value from then on.
                                            SwordMeshTuning.skinCorrection = true;
                                            ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] 握持校正 开"));
                                            return 1;
                                        }))
                                .then(Commands.m_82127_("off")
                                        .executes(ctx -> {
                                            SwordMeshTuning.skinCorrection = false;
                                            ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] 握持校正 关"));
                                            return 1;
                                        })))
                        .then(tunePart("hand", SwordMeshTuning.Part.HAND))
                        .then(tunePart("sheath", SwordMeshTuning.Part.SHEATH))
                        .then(tunePart("stored", SwordMeshTuning.Part.STORED))
                        .then(tunePart("storedcharge", SwordMeshTuning.Part.STORED_CHARGE)));

        //   /wdwqcharge            打印所有蓄力参数
        event.getDispatcher().register(
                Commands.m_82127_("wdwqcharge")
                        .executes(ctx -> {
                            // wdwqcharge is read-only: it has no reset or setter branches, so
                            // ChargeParams values cannot be changed from this command.
                            report(ctx.getSource(), "[武道无穷] 蓄力参数: " + ChargeParams.describe());
                            return 1;
                        }));

        // 贴墙姿态：
        //   /wdwqwall                       打印当前姿态
        //   /wdwqwall reset                 恢复默认
        //   /wdwqwall <rx> <ry> <rz>        旋转（度）
        //   /wdwqwall <rx> <ry> <rz> <ox> <oy> <oz>   同上 + 位移
        event.getDispatcher().register(
                Commands.m_82127_("wdwqwall")
                        .executes(ctx -> {
                            // The bare wall command only reads the current pose through describe.
                            report(ctx.getSource(), "[武道无穷] 贴墙姿态 " + WallPoseTuning.describe());
                            return 1;
                        })
                        .then(Commands.m_82127_("reset")
                                .executes(ctx -> {
                                    // reset restores both rotation and offset of the wall pose to
                                    // the defaults held by WallPoseTuning.
                                    WallPoseTuning.reset();
                                    report(ctx.getSource(), "[武道无穷] 贴墙姿态已重置 " + WallPoseTuning.describe());
                                    return 1;
                                }))
                        .then(Commands.m_82129_("rx", FloatArgumentType.floatArg(-180f, 180f))
                                .then(Commands.m_82129_("ry", FloatArgumentType.floatArg(-180f, 180f))
                                        .then(Commands.m_82129_("rz", FloatArgumentType.floatArg(-180f, 180f))
                                                .executes(ctx -> {
                                                    // Here rotation comes first, the reverse of the
                                                    // sword and sheath trees. The three-number form
                                                    // writes only rotX, rotY and rotZ; the offsets keep
                                                    // their previous values.
                                                    WallPoseTuning.rotX = FloatArgumentType.getFloat(ctx, "rx");
                                                    WallPoseTuning.rotY = FloatArgumentType.getFloat(ctx, "ry");
                                                    WallPoseTuning.rotZ = FloatArgumentType.getFloat(ctx, "rz");
                                                    report(ctx.getSource(), "[武道无穷] 贴墙姿态 " + WallPoseTuning.describe());
                                                    return 1;
                                                })
                                                .then(Commands.m_82129_("ox", FloatArgumentType.floatArg(-2f, 2f))
                                                        .then(Commands.m_82129_("oy", FloatArgumentType.floatArg(-2f, 2f))
                                                                .then(Commands.m_82129_("oz", FloatArgumentType.floatArg(-2f, 2f))
                                                                        .executes(ctx -> {
                                                                            // The six-number form is its own executes, so it
                                                                            // writes the rotation again before the offsets ox,
                                                                            // oy and oz, each limited to -2..2.
                                                                            WallPoseTuning.rotX = FloatArgumentType.getFloat(ctx, "rx");
                                                                            WallPoseTuning.rotY = FloatArgumentType.getFloat(ctx, "ry");
                                                                            WallPoseTuning.rotZ = FloatArgumentType.getFloat(ctx, "rz");
                                                                            WallPoseTuning.offsetX = FloatArgumentType.getFloat(ctx, "ox");
                                                                            WallPoseTuning.offsetY = FloatArgumentType.getFloat(ctx, "oy");
                                                                            WallPoseTuning.offsetZ = FloatArgumentType.getFloat(ctx, "oz");
                                                                            report(ctx.getSource(), "[武道无穷] 贴墙姿态 " + WallPoseTuning.describe());
                                                                            return 1;
                                                                        }))))))));

        // 动作位移表调参：
        //   /wdwqstep                     打印全部动作表
        //   /wdwqstep <action>            打印该动作表
        //   /wdwqstep <action> clear      清空该动作表
        //   /wdwqstep <action> add <起始帧> <结束帧> <距离>   追加一段（可多次，起止颠倒时自动交换）
        event.getDispatcher().register(
                Commands.m_82127_("wdwqstep")
                        .executes(ctx -> {
                            // With no action, every entry of the map from stepTables is printed as
                            // its own message through reportStepTable, one line per action.
                            for (Map.Entry<String, AutoAttackEvents.Step[]> e : AutoAttackEvents.stepTables().entrySet()) {
                                reportStepTable(ctx.getSource(), e.getKey(), e.getValue());
                            }
                            return 1;
                        })
                        .then(Commands.m_82129_("action", StringArgumentType.word())
                                .executes(ctx -> {
                                    // The action name is matched exactly as a key of stepTables.
                                    // An unknown name gets a reply listing the valid keys and
                                    // returns 0 without changing anything.
                                    String action = StringArgumentType.getString(ctx, "action");
                                    AutoAttackEvents.Step[] table = AutoAttackEvents.stepTables().get(action);
                                    if (table == null) {
                                        report(ctx.getSource(), "[武道无穷] 未知动作 " + action
                                                + "，可用: " + AutoAttackEvents.stepTables().keySet());
                                        return 0;
                                    }
                                    reportStepTable(ctx.getSource(), action, table);
                                    return 1;
                                })
                                .then(Commands.m_82127_("clear")
                                        .executes(ctx -> {
                                            String action = StringArgumentType.getString(ctx, "action");
                                            // clear stores an empty array rather than removing the
                                            // action, so the key still exists and later add calls
                                            // keep working. If setStepTable returns false, the
                                            // command returns 0 with no reply.
                                            if (!AutoAttackEvents.setStepTable(action, new AutoAttackEvents.Step[0])) return 0;
                                            report(ctx.getSource(), "[武道无穷] " + action + " 位移已清空");
                                            return 1;
                                        }))
                                .then(Commands.m_82127_("add")
                                        .then(Commands.m_82129_("start", IntegerArgumentType.integer(0, 600))
                                                .then(Commands.m_82129_("end", IntegerArgumentType.integer(0, 600))
                                                        .then(Commands.m_82129_("distance", FloatArgumentType.floatArg(-20f, 20f))
                                                                .executes(ctx -> {
                                                                    String action = StringArgumentType.getString(ctx, "action");
                                                                    // add needs an existing table to extend. An unknown
                                                                    // action returns 0 with no reply, unlike the read
                                                                    // branch above, which lists the valid names.
                                                                    AutoAttackEvents.Step[] cur = AutoAttackEvents.stepTables().get(action);
                                                                    if (cur == null) return 0;
                                                                    int start = IntegerArgumentType.getInteger(ctx, "start");
                                                                    int end = IntegerArgumentType.getInteger(ctx, "end");
                                                                    // Start and end are swapped when given in reverse.
                                                                    // For example, add 30 10 1.5 is stored as Step(10,
                                                                    // 30, 1.5), so each stored step has startFrame no
                                                                    // greater than endFrame. Both frames are limited to
                                                                    // 0..600 and distance to -20..20.
                                                                    if (start > end) { int t = start; start = end; end = t; }
                                                                    // Arrays.copyOf returns a new array one slot longer
                                                                    // holding the old steps in order. The new step fills
                                                                    // the last slot, so segments keep the order in which
                                                                    // they were added, and the array held in cur is not
                                                                    // written to.
                                                                    AutoAttackEvents.Step[] next =
                                                                            Arrays.copyOf(cur, cur.length + 1);
                                                                    next[cur.length] = new AutoAttackEvents.Step(start, end,
                                                                            FloatArgumentType.getFloat(ctx, "distance"));
                                                                    AutoAttackEvents.setStepTable(action, next);
                                                                    // The reply shows the local array just built, not a
                                                                    // fresh read from stepTables.
                                                                    reportStepTable(ctx.getSource(), action, next);
                                                                    return 1;
                                                                })))))));

        // 滑步蓄力收刀姿态：
        //   /wdwqsheathchargeslide       读数
        //   /wdwqsheathchargeslide reset           恢复默认
        //   /wdwqsheathchargeslide <x> <y> <z> <rx> <ry> <rz>   写端点（度）
        event.getDispatcher().register(
                Commands.m_82127_("wdwqsheathchargeslide")
                        .executes(ctx -> {
                            // The slide charge pose has its own describe, reset and set methods,
                            // separate from the plain charge pose of wdwqsheathcharge.
                            ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] slide charge sheath " + SheathTuning.describeSlideCharge()));
                            return 1;
                        })
                        .then(Commands.m_82127_("reset")
                                .executes(ctx -> {
                                    // resetSlideCharge restores only the slide charge pose.
                                    SheathTuning.resetSlideCharge();
                                    ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] slide charge sheath reset " + SheathTuning.describeSlideCharge()));
                                    return 1;
                                }))
                        .then(sheathSlideChargeArguments()));

        // 蓄力攻击收刀姿态：
        //   /wdwqsheathattack            读数
        //   /wdwqsheathattack reset                恢复默认
        //   /wdwqsheathattack <x> <y> <z> <rx> <ry> <rz>   写端点（度）
        event.getDispatcher().register(
                Commands.m_82127_("wdwqsheathattack")
                        .executes(ctx -> {
                            // describeAttack is also printed by the bare wdwqattack command, so
                            // both commands show the same stored attack sheath pose.
                            ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] charge attack sheath " + SheathTuning.describeAttack()));
                            return 1;
                        })
                        .then(Commands.m_82127_("reset")
                                .executes(ctx -> {
                                    // The same resetAttack is also called by wdwqattack reset, so
                                    // resetting either command restores this pose.
                                    SheathTuning.resetAttack();
                                    ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] charge attack sheath reset " + SheathTuning.describeAttack()));
                                    return 1;
                                }))
                        .then(sheathAttackArguments()));

        // 滑步蓄力攻击收刀姿态：
        //   /wdwqsheathattackslide            读数
        //   /wdwqsheathattackslide reset      恢复默认
        //   /wdwqsheathattackslide <x> <y> <z> <rx> <ry> <rz>   写端点（度）
        event.getDispatcher().register(
                Commands.m_82127_("wdwqsheathattackslide")
                        .executes(ctx -> {
                            // The slide attack pose is separate from the attack pose above, with
                            // its own describe, reset and set methods.
                            ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] slide charge attack sheath " + SheathTuning.describeSlideAttack()));
                            return 1;
                        })
                        .then(Commands.m_82127_("reset")
                                .executes(ctx -> {
                                    // resetSlideAttack restores only the slide attack pose;
                                    // wdwqattack reset does not call it.
                                    SheathTuning.resetSlideAttack();
                                    ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] slide charge attack sheath reset " + SheathTuning.describeSlideAttack()));
                                    return 1;
                                }))
                        .then(sheathSlideAttackArguments()));

        // 攻击根变换：
        //   /wdwqattack            读数（含攻击腿/收刀）
        //   /wdwqattack reset      根变换、攻击腿、攻击收刀全部恢复默认
        //   /wdwqattack <x> <y> <z> [<rx> <ry> <rz>]    平移[+旋转] 度
        event.getDispatcher().register(
                Commands.m_82127_("wdwqattack")
                        .executes(ctx -> {
                            // The bare attack command joins three readouts in one reply: the root
                            // transform, the attack leg pose and the attack sheath pose. That lets
                            // all parts of the attack pose be checked together.
                            ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] attack root " + AttackRootTuning.describe()
                                    + " | legs " + LegTuning.describeAttack() + " | sheath " + SheathTuning.describeAttack()));
                            return 1;
                        })
                        .then(Commands.m_82127_("reset")
                                .executes(ctx -> {
                                    // reset clears the root transform, the attack legs and the
                                    // attack sheath in one step, but the reply shows only the root
                                    // transform; wdwqattackleg and wdwqsheathattack show the
                                    // others.
                                    AttackRootTuning.reset();
                                    LegTuning.resetAttack();
                                    SheathTuning.resetAttack();
                                    ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] attack reset " + AttackRootTuning.describe()));
                                    return 1;
                                }))
                        .then(attackRootArguments()));

        // 持刀手臂：
        //   /wdwqarm                       打印当前值
        //   /wdwqarm reset                 回默认
        //   /wdwqarm <ax> <ay> <az>        设手臂角度，手部角度保持当前值
        //   /wdwqarm <ax> <ay> <az> <hx> <hy> <hz>   手臂 + 手部角度（度）
        event.getDispatcher().register(
                Commands.m_82127_("wdwqarm")
                        .executes(ctx -> {
                            // describeArm reports the arm and hand angles held in SwordTuning.
                            ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] 手 " + SwordTuning.describeArm()));
                            return 1;
                        })
                        .then(Commands.m_82127_("reset")
                                .executes(ctx -> {
                                    // resetArm restores only the arm and hand angles; the sword
                                    // offsets set by wdwqsword are not affected.
                                    SwordTuning.resetArm();
                                    ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] 已重置 " + SwordTuning.describeArm()));
                                    return 1;
                                }))
                        .then(Commands.m_82129_("ax", FloatArgumentType.floatArg(-180f, 180f))
                                .then(Commands.m_82129_("ay", FloatArgumentType.floatArg(-180f, 180f))
                                        .then(Commands.m_82129_("az", FloatArgumentType.floatArg(-180f, 180f))
                                                .executes(ctx -> {
                                                    // The three-angle form passes the current handRX,
                                                    // handRY and handRZ back into setArm, so the hand
                                                    // keeps its angles while the arm changes. For
                                                    // example, /wdwqarm 10 0 0 changes only the arm.
                                                    SwordTuning.setArm(FloatArgumentType.getFloat(ctx, "ax"),
                                                            FloatArgumentType.getFloat(ctx, "ay"),
                                                            FloatArgumentType.getFloat(ctx, "az"),
                                                            SwordTuning.handRX, SwordTuning.handRY, SwordTuning.handRZ);
                                                    ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] " + SwordTuning.describeArm()));
                                                    return 1;
                                                })
                                                .then(Commands.m_82129_("hx", FloatArgumentType.floatArg(-180f, 180f))
                                                        .then(Commands.m_82129_("hy", FloatArgumentType.floatArg(-180f, 180f))
                                                                .then(Commands.m_82129_("hz", FloatArgumentType.floatArg(-180f, 180f))
                                                                        .executes(ctx -> {
                                                                            // The six-angle form sets arm and hand together in
                                                                            // one setArm call; all six values are limited to
                                                                            // -180..180 degrees.
                                                                            SwordTuning.setArm(FloatArgumentType.getFloat(ctx, "ax"),
                                                                                    FloatArgumentType.getFloat(ctx, "ay"),
                                                                                    FloatArgumentType.getFloat(ctx, "az"),
                                                                                    FloatArgumentType.getFloat(ctx, "hx"),
                                                                                    FloatArgumentType.getFloat(ctx, "hy"),
                                                                                    FloatArgumentType.getFloat(ctx, "hz"));
                                                                            ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] " + SwordTuning.describeArm()));
                                                                            return 1;
                                                                        }))))))));

        // 腿姿态调参：
        //   /wdwqleg            打印两腿当前值
        //   /wdwqleg reset      全部回默认
        //   /wdwqleg <right|left> <rx> <ry> <rz> <tx> <ty> <tz>   旋转度 + 平移
        event.getDispatcher().register(
                Commands.m_82127_("wdwqleg")
                        .executes(ctx -> {
                            // The bare leg command prints both legs through LegTuning.describe.
                            // The right and left words below pass R and L to legArguments, which
                            // picks the fields to write.
                            ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] 腿 " + LegTuning.describe()));
                            return 1;
                        })
                        .then(Commands.m_82127_("reset")
                                .executes(ctx -> {
                                    // reset restores the normal leg pose only; the attack leg
                                    // values have their own resetAttack, used by wdwqattackleg and
                                    // wdwqattack.
                                    LegTuning.reset();
                                    ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] 已重置 " + LegTuning.describe()));
                                    return 1;
                                }))
                        .then(Commands.m_82127_("right")
                                .then(legArguments("R")))
                        .then(Commands.m_82127_("left")
                                .then(legArguments("L"))));

        // 攻击腿姿态：/wdwqattackleg 读数、reset、right|left <rx> <ry> <rz> <tx> <ty> <tz>（度+平移）。
        event.getDispatcher().register(
                Commands.m_82127_("wdwqattackleg")
                        .executes(ctx -> {
                            // This tree mirrors wdwqleg but reads and writes the attack fields of
                            // LegTuning, through describeAttack, resetAttack and
                            // attackLegArguments.
                            ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] attack legs " + LegTuning.describeAttack()));
                            return 1;
                        })
                        .then(Commands.m_82127_("reset")
                                .executes(ctx -> {
                                    // resetAttack here restores only the attack legs, while
                                    // wdwqattack reset also restores the root and attack sheath.
                                    LegTuning.resetAttack();
                                    ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] attack legs reset " + LegTuning.describeAttack()));
                                    return 1;
                                }))
                        .then(Commands.m_82127_("right").then(attackLegArguments("R")))
                        .then(Commands.m_82127_("left").then(attackLegArguments("L"))));
    }

    /**
     * Builds one line for a single action's step table and sends it through report. An empty table
     * prints (无), so a cleared action is visible rather than printing nothing.
     */
    private static void reportStepTable(CommandSourceStack source, String action,
                                        AutoAttackEvents.Step[] table) {
        StringBuilder sb = new StringBuilder("[武道无穷] ").append(action).append(" 位移: ");
        if (table.length == 0) {
            sb.append("(无)");
        } else {
            for (AutoAttackEvents.Step s : table) {
                // Each step prints as start-end frames and distance to two places. For example,
                // Step(5, 12, 0.8) becomes "[5-12帧 0.80格] ". String.format uses the default
                // locale, so the decimal separator follows it.
                sb.append(String.format("[%d-%d帧 %.2f格] ", s.startFrame(), s.endFrame(), s.distance()));
            }
        }
        report(source, sb.toString());
    }

    /**
     * Wraps a plain string in a text component and sends it to the source; the wdwqcharge,
     * wdwqwall and wdwqstep handlers go through this helper.
     */
    private static void report(CommandSourceStack source, String msg) {
        source.m_243053_(Component.m_237113_(msg));
    }

    /**
     * Builds one part's subtree for wdwqtune: the bare part name prints it, reset restores it,
     * scale sets a factor, off sets only the offset, rot sets only the rotation, and six bare
     * numbers set both. The literal words are tried alongside the x argument, and none of them
     * parse as floats, so they never clash.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> tunePart(String name, SwordMeshTuning.Part part) {
        return Commands.m_82127_(name)
                .executes(ctx -> {
                    // The part is captured by each lambda, so every handler in this subtree acts
                    // on the one part given when tunePart was called.
                    ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] " + SwordMeshTuning.describe(part)));
                    return 1;
                })
                .then(Commands.m_82127_("reset")
                        .executes(ctx -> {
                            // Only this part returns to its defaults, unlike wdwqtune reset, which
                            // resets all parts.
                            SwordMeshTuning.reset(part);
                            ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] " + SwordMeshTuning.describe(part)));
                            return 1;
                        }))
                .then(Commands.m_82127_("scale")
                        .then(Commands.m_82129_("k", FloatArgumentType.floatArg(0.1f, 3f))
                                .executes(ctx -> {
                                    // The scale factor k is limited to 0.1..3, so zero or negative
                                    // scales are rejected by the parser before setScale runs.
                                    SwordMeshTuning.setScale(part, FloatArgumentType.getFloat(ctx, "k"));
                                    ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] " + SwordMeshTuning.describe(part)));
                                    return 1;
                                })))
                .then(Commands.m_82127_("off")
                        .then(Commands.m_82129_("x", FloatArgumentType.floatArg(-2f, 2f))
                                .then(Commands.m_82129_("y", FloatArgumentType.floatArg(-2f, 2f))
                                        .then(Commands.m_82129_("z", FloatArgumentType.floatArg(-2f, 2f))
                                                .executes(ctx -> {
                                                    // off writes only the offset through setOffset; the
                                                    // part's rotation and scale keep their values.
                                                    SwordMeshTuning.setOffset(part,
                                                            FloatArgumentType.getFloat(ctx, "x"),
                                                            FloatArgumentType.getFloat(ctx, "y"),
                                                            FloatArgumentType.getFloat(ctx, "z"));
                                                    ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] " + SwordMeshTuning.describe(part)));
                                                    return 1;
                                                })))))
                .then(Commands.m_82127_("rot")
                        .then(Commands.m_82129_("rx", FloatArgumentType.floatArg(-180f, 180f))
                                .then(Commands.m_82129_("ry", FloatArgumentType.floatArg(-180f, 180f))
                                        .then(Commands.m_82129_("rz", FloatArgumentType.floatArg(-180f, 180f))
                                                .executes(ctx -> {
                                                    // rot writes only the rotation through setRotation,
                                                    // leaving offset and scale as they were.
                                                    SwordMeshTuning.setRotation(part,
                                                            FloatArgumentType.getFloat(ctx, "rx"),
                                                            FloatArgumentType.getFloat(ctx, "ry"),
                                                            FloatArgumentType.getFloat(ctx, "rz"));
                                                    ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] " + SwordMeshTuning.describe(part)));
                                                    return 1;
                                                })))))
                .then(Commands.m_82129_("x", FloatArgumentType.floatArg(-2f, 2f))
                        .then(Commands.m_82129_("y", FloatArgumentType.floatArg(-2f, 2f))
                                .then(Commands.m_82129_("z", FloatArgumentType.floatArg(-2f, 2f))
                                        .then(Commands.m_82129_("rx", FloatArgumentType.floatArg(-180f, 180f))
                                                .then(Commands.m_82129_("ry", FloatArgumentType.floatArg(-180f, 180f))
                                                        .then(Commands.m_82129_("rz", FloatArgumentType.floatArg(-180f, 180f))
                                                                .executes(ctx -> {
                                                                    // The six-number form sets offset and rotation in
                                                                    // one call, but not scale, which only the scale
                                                                    // branch changes.
                                                                    SwordMeshTuning.set(part,
                                                                            FloatArgumentType.getFloat(ctx, "x"),
                                                                            FloatArgumentType.getFloat(ctx, "y"),
                                                                            FloatArgumentType.getFloat(ctx, "z"),
                                                                            FloatArgumentType.getFloat(ctx, "rx"),
                                                                            FloatArgumentType.getFloat(ctx, "ry"),
                                                                            FloatArgumentType.getFloat(ctx, "rz"));
                                                                    ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] " + SwordMeshTuning.describe(part)));
                                                                    return 1;
                                                                })))))));
    }

    /** 攻击根变换设值：平移[+旋转] 度。 */
    private static RequiredArgumentBuilder<CommandSourceStack, Float> attackRootArguments() {
        // Returns the x argument node with both a three-value executes for the offsets only and a
        // six-value executes for offsets plus rotation. Used only under wdwqattack.
        return Commands.m_82129_("x", FloatArgumentType.floatArg(-2f, 2f))
                .then(Commands.m_82129_("y", FloatArgumentType.floatArg(-2f, 2f))
                        .then(Commands.m_82129_("z", FloatArgumentType.floatArg(-2f, 2f))
                                .executes(ctx -> {
                                    // The short form writes the three offsets; the root rotation
                                    // keeps its previous values.
                                    AttackRootTuning.offsetX = FloatArgumentType.getFloat(ctx, "x");
                                    AttackRootTuning.offsetY = FloatArgumentType.getFloat(ctx, "y");
                                    AttackRootTuning.offsetZ = FloatArgumentType.getFloat(ctx, "z");
                                    ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] attack root " + AttackRootTuning.describe()));
                                    return 1;
                                })
                                .then(Commands.m_82129_("rx", FloatArgumentType.floatArg(-180f, 180f))
                                        .then(Commands.m_82129_("ry", FloatArgumentType.floatArg(-180f, 180f))
                                                .then(Commands.m_82129_("rz", FloatArgumentType.floatArg(-180f, 180f))
                                                        .executes(ctx -> {
                                                            // The full form rewrites the offsets as well as the
                                                            // rotation, because this branch is its own executes
                                                            // and does not run the short form.
                                                            AttackRootTuning.offsetX = FloatArgumentType.getFloat(ctx, "x");
                                                            AttackRootTuning.offsetY = FloatArgumentType.getFloat(ctx, "y");
                                                            AttackRootTuning.offsetZ = FloatArgumentType.getFloat(ctx, "z");
                                                            AttackRootTuning.rotX = FloatArgumentType.getFloat(ctx, "rx");
                                                            AttackRootTuning.rotY = FloatArgumentType.getFloat(ctx, "ry");
                                                            AttackRootTuning.rotZ = FloatArgumentType.getFloat(ctx, "rz");
                                                            ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] attack root " + AttackRootTuning.describe()));
                                                            return 1;
                                                        }))))));
    }

    /** 蓄力攻击收刀姿态设值：位移 + 旋转度。 */
    private static RequiredArgumentBuilder<CommandSourceStack, Float> sheathAttackArguments() {
        // Returns a chain that needs all six values; stopping after x y z is rejected as
        // incomplete because only the rz node has executes. Used only by wdwqsheathattack.
        return Commands.m_82129_("x", FloatArgumentType.floatArg(-2f, 2f))
                .then(Commands.m_82129_("y", FloatArgumentType.floatArg(-2f, 2f))
                        .then(Commands.m_82129_("z", FloatArgumentType.floatArg(-2f, 2f))
                                .then(Commands.m_82129_("rx", FloatArgumentType.floatArg(-180f, 180f))
                                        .then(Commands.m_82129_("ry", FloatArgumentType.floatArg(-180f, 180f))
                                                .then(Commands.m_82129_("rz", FloatArgumentType.floatArg(-180f, 180f))
                                                        .executes(ctx -> {
                                                            // All six values go through setAttack in one call,
                                                            // the same stored pose that wdwqattack reset
                                                            // restores.
                                                            SheathTuning.setAttack(
                                                                    FloatArgumentType.getFloat(ctx, "x"),
                                                                    FloatArgumentType.getFloat(ctx, "y"),
                                                                    FloatArgumentType.getFloat(ctx, "z"),
                                                                    FloatArgumentType.getFloat(ctx, "rx"),
                                                                    FloatArgumentType.getFloat(ctx, "ry"),
                                                                    FloatArgumentType.getFloat(ctx, "rz"));
                                                            ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] charge attack sheath " + SheathTuning.describeAttack()));
                                                            return 1;
                                                        }))))));
    }

    /** 蓄力收刀姿态设值：位移 + 旋转度。 */
    private static RequiredArgumentBuilder<CommandSourceStack, Float> sheathChargeArguments() {
        // Same six-value shape as the other sheath chains, wired to the charge pose. Only the rz
        // node has executes, so every value must be given.
        return Commands.m_82129_("x", FloatArgumentType.floatArg(-2f, 2f))
                .then(Commands.m_82129_("y", FloatArgumentType.floatArg(-2f, 2f))
                        .then(Commands.m_82129_("z", FloatArgumentType.floatArg(-2f, 2f))
                                .then(Commands.m_82129_("rx", FloatArgumentType.floatArg(-180f, 180f))
                                        .then(Commands.m_82129_("ry", FloatArgumentType.floatArg(-180f, 180f))
                                                .then(Commands.m_82129_("rz", FloatArgumentType.floatArg(-180f, 180f))
                                                        .executes(ctx -> {
                                                            // setCharge writes only the charge pose, so the base
                                                            // sheath pose set by wdwqsheath is left as it was.
                                                            SheathTuning.setCharge(
                                                                    FloatArgumentType.getFloat(ctx, "x"),
                                                                    FloatArgumentType.getFloat(ctx, "y"),
                                                                    FloatArgumentType.getFloat(ctx, "z"),
                                                                    FloatArgumentType.getFloat(ctx, "rx"),
                                                                    FloatArgumentType.getFloat(ctx, "ry"),
                                                                    FloatArgumentType.getFloat(ctx, "rz"));
                                                            ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] charge sheath " + SheathTuning.describeCharge()));
                                                            return 1;
                                                        }))))));
    }

    /** 滑步蓄力攻击收刀姿态设值：位移 + 旋转度。 */
    private static RequiredArgumentBuilder<CommandSourceStack, Float> sheathSlideAttackArguments() {
        // Same six-value shape, wired to the slide attack pose used by wdwqsheathattackslide.
        return Commands.m_82129_("x", FloatArgumentType.floatArg(-2f, 2f))
                .then(Commands.m_82129_("y", FloatArgumentType.floatArg(-2f, 2f))
                        .then(Commands.m_82129_("z", FloatArgumentType.floatArg(-2f, 2f))
                                .then(Commands.m_82129_("rx", FloatArgumentType.floatArg(-180f, 180f))
                                        .then(Commands.m_82129_("ry", FloatArgumentType.floatArg(-180f, 180f))
                                                .then(Commands.m_82129_("rz", FloatArgumentType.floatArg(-180f, 180f))
                                                        .executes(ctx -> {
                                                            // setSlideAttack writes only the slide attack pose;
                                                            // the plain attack pose from sheathAttackArguments
                                                            // is separate.
                                                            SheathTuning.setSlideAttack(
                                                                    FloatArgumentType.getFloat(ctx, "x"),
                                                                    FloatArgumentType.getFloat(ctx, "y"),
                                                                    FloatArgumentType.getFloat(ctx, "z"),
                                                                    FloatArgumentType.getFloat(ctx, "rx"),
                                                                    FloatArgumentType.getFloat(ctx, "ry"),
                                                                    FloatArgumentType.getFloat(ctx, "rz"));
                                                            ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] slide charge attack sheath " + SheathTuning.describeSlideAttack()));
                                                            return 1;
                                                        }))))));
    }

    /** 攻击腿姿态单腿设值：旋转度 + 平移。side "R" 右腿，其余为左腿。 */
    private static RequiredArgumentBuilder<CommandSourceStack, Float> attackLegArguments(final String side) {
        // Rotations are limited to -180..180 degrees, but translations only to -1..1, narrower
        // than the -2..2 used for sword and sheath offsets.
        return Commands.m_82129_("rx", FloatArgumentType.floatArg(-180f, 180f))
                .then(Commands.m_82129_("ry", FloatArgumentType.floatArg(-180f, 180f))
                        .then(Commands.m_82129_("rz", FloatArgumentType.floatArg(-180f, 180f))
                                .then(Commands.m_82129_("tx", FloatArgumentType.floatArg(-1f, 1f))
                                        .then(Commands.m_82129_("ty", FloatArgumentType.floatArg(-1f, 1f))
                                                .then(Commands.m_82129_("tz", FloatArgumentType.floatArg(-1f, 1f))
                                                        .executes(ctx -> {
                                                            // All six values are read before the side check, so
                                                            // both branches assign the same numbers and differ
                                                            // only in which LegTuning fields they target.
                                                            float rx = FloatArgumentType.getFloat(ctx, "rx");
                                                            float ry = FloatArgumentType.getFloat(ctx, "ry");
                                                            float rz = FloatArgumentType.getFloat(ctx, "rz");
                                                            float tx = FloatArgumentType.getFloat(ctx, "tx");
                                                            float ty = FloatArgumentType.getFloat(ctx, "ty");
                                                            float tz = FloatArgumentType.getFloat(ctx, "tz");
                                                            // Only the exact string R selects the right leg; any
                                                            // other side writes the left leg. The callers pass
                                                            // only R and L.
                                                            if ("R".equals(side)) {
                                                                LegTuning.attackRightRotX = rx; LegTuning.attackRightRotY = ry; LegTuning.attackRightRotZ = rz;
                                                                LegTuning.attackRightTransX = tx; LegTuning.attackRightTransY = ty; LegTuning.attackRightTransZ = tz;
                                                            } else {
                                                                LegTuning.attackLeftRotX = rx; LegTuning.attackLeftRotY = ry; LegTuning.attackLeftRotZ = rz;
                                                                LegTuning.attackLeftTransX = tx; LegTuning.attackLeftTransY = ty; LegTuning.attackLeftTransZ = tz;
                                                            }
                                                            // The reply shows both attack legs through
                                                            // describeAttack, so the untouched leg can be
                                                            // compared in the same line.
                                                            ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] attack legs " + LegTuning.describeAttack()));
                                                            return 1;
                                                        }))))));
    }

    /** 腿姿态单腿设值：旋转度 + 平移。side "R" 右腿，其余为左腿。 */
    private static RequiredArgumentBuilder<CommandSourceStack, Float> legArguments(final String side) {
        // Same shape and ranges as attackLegArguments, but writes the normal leg fields rather
        // than the attack ones.
        return Commands.m_82129_("rx", FloatArgumentType.floatArg(-180f, 180f))
                .then(Commands.m_82129_("ry", FloatArgumentType.floatArg(-180f, 180f))
                        .then(Commands.m_82129_("rz", FloatArgumentType.floatArg(-180f, 180f))
                                .then(Commands.m_82129_("tx", FloatArgumentType.floatArg(-1f, 1f))
                                        .then(Commands.m_82129_("ty", FloatArgumentType.floatArg(-1f, 1f))
                                                .then(Commands.m_82129_("tz", FloatArgumentType.floatArg(-1f, 1f))
                                                        .executes(ctx -> {
                                                            float rx = FloatArgumentType.getFloat(ctx, "rx");
                                                            float ry = FloatArgumentType.getFloat(ctx, "ry");
                                                            float rz = FloatArgumentType.getFloat(ctx, "rz");
                                                            float tx = FloatArgumentType.getFloat(ctx, "tx");
                                                            float ty = FloatArgumentType.getFloat(ctx, "ty");
                                                            float tz = FloatArgumentType.getFloat(ctx, "tz");
                                                            // As in the attack version, R picks the right leg
                                                            // and anything else the left. The six fields are
                                                            // written one by one, so each value lands in
                                                            // LegTuning as typed.
                                                            if ("R".equals(side)) {
                                                                LegTuning.rightRotX = rx; LegTuning.rightRotY = ry; LegTuning.rightRotZ = rz;
                                                                LegTuning.rightTransX = tx; LegTuning.rightTransY = ty; LegTuning.rightTransZ = tz;
                                                            } else {
                                                                LegTuning.leftRotX = rx; LegTuning.leftRotY = ry; LegTuning.leftRotZ = rz;
                                                                LegTuning.leftTransX = tx; LegTuning.leftTransY = ty; LegTuning.leftTransZ = tz;
                                                            }
                                                            ctx.getSource().m_243053_(Component.m_237113_("[武道无穷] " + LegTuning.describe()));
                                                            return 1;
                                                        }))))));
    }

    /**
     * Returns the six-value chain for the slide charge pose. Only the rz node has executes, so
     * partial input is rejected as incomplete.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, Float> sheathSlideChargeArguments() {
        return Commands.m_82129_("x", FloatArgumentType.floatArg(-2f, 2f))
                .then(Commands.m_82129_("y", FloatArgumentType.floatArg(-2f, 2f))
                        .then(Commands.m_82129_("z", FloatArgumentType.floatArg(-2f, 2f))
                                .then(Commands.m_82129_("rx", FloatArgumentType.floatArg(-180f, 180f))
                                        .then(Commands.m_82129_("ry", FloatArgumentType.floatArg(-180f, 180f))
                                                .then(Commands.m_82129_("rz", FloatArgumentType.floatArg(-180f, 180f))
                                                        .executes(ctx -> {
                                                            // setSlideCharge writes only the slide charge pose;
                                                            // the plain charge pose from sheathChargeArguments
                                                            // is separate.
                                                            SheathTuning.setSlideCharge(
                                                                    FloatArgumentType.getFloat(ctx, "x"),
                                                                    FloatArgumentType.getFloat(ctx, "y"),
                                                                    FloatArgumentType.getFloat(ctx, "z"),
                                                                    FloatArgumentType.getFloat(ctx, "rx"),
                                                                    FloatArgumentType.getFloat(ctx, "ry"),
                                                                    FloatArgumentType.getFloat(ctx, "rz"));
                                                            // The reply reads the pose back through
                                                            // describeSlideCharge after the write, matching the
                                                            // bare wdwqsheathchargeslide readout.
                                                            ctx.getSource().m_243053_(Component.m_237113_("[ralnedor] slide charge sheath " + SheathTuning.describeSlideCharge()));
                                                            return 1;
                                                        }))))));
    }
}
