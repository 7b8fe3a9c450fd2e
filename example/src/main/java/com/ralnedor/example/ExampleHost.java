/*
 * Runs the mod in one process without a game window. The constructor loads the mod the way Forge
 * would and logs one player into an integrated server and its client. main then feeds action lines
 * to act and prints the drained host log after each one. The player exists twice, as a
 * ServerPlayer and a LocalPlayer that share one UUID, and packets between the two sides wait in
 * two queues. tick runs the client half and then the server half, delivering client-to-server
 * packets at the start of the server half and server-to-client packets at its end. Key input that
 * act queues takes effect only in the next tick.
 */
package com.ralnedor.example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import host.HostLog;

import io.netty.buffer.Unpooled;
import io.netty.util.internal.logging.InternalLoggerFactory;
import io.netty.util.internal.logging.JdkLoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.spongepowered.asm.mixin.Mixins;

import yesman.epicfight.network.EpicFightNetworkManager;

/**
 * The start: plays the game's part for the mod. It loads the mod as Forge would, logs one player
 * in on an integrated server and its client, then plays lines of actions, printing the host log
 * after each.
 */
public class ExampleHost {
    private static final String MOD_ID = "ralnedor";

    public final MinecraftServer server = new MinecraftServer();
    /**
     * Field initializers run in order, so the server level can be taken from the server built on
     * the line above.
     */
    public final ServerLevel serverLevel = server.m_129783_();
    public final ClientLevel clientLevel = new ClientLevel();
    public final Minecraft minecraft = Minecraft.m_91087_();
    public final ServerPlayer serverPlayer;
    public final LocalPlayer player;
    private final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    private final List<SmithingTransformRecipe> recipes = new ArrayList<>();
    /** Input queued by the actions, applied in the next tick's input step. */
    private final List<Runnable> input = new ArrayList<>();
    /**
     * Packets bound for the server side are filled by send and by Epic Fight's network manager,
     * and deliver empties them at the start of each tick's server half.
     */
    private final List<Runnable> toServer = new ArrayList<>();
    /**
     * Packets bound for the client side are run at the end of each tick, after the server has
     * ticked.
     */
    private final List<Runnable> toClient = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        ExampleHost host = new ExampleHost(Path.of("run"));
        // The loading log is printed once, unindented, before the first action.
        HostLog.drain().forEach(System.out::println);
        // With an argument the actions come from that file, otherwise from standard input read as
        // UTF-8; either reader is closed when its lines run out.
        try (BufferedReader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0]))
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null;) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                host.act(line.strip());
                // Each line of a multi-line log entry is indented, so all of an action's output
                // stays under its echoed action line.
                HostLog.drain().forEach(logged -> System.out.println("  " + logged.replace("\n", "\n  ")));
            }
        }
    }

    /** Loads the mod, starts the server and logs the player in; the game folder holds config/. */
    public ExampleHost(Path gameDir) {
        FMLPaths.loadAbsolutePaths(gameDir);
        // The four ids are added to the mod list before anything loads, so checks of loaded mods
        // made during loading find all four.
        ModList.get().loaded.addAll(List.of("minecraft", "forge", "epicfight", MOD_ID));
        Language.m_128107_().load(MOD_ID);
        // Netty logs through the JDK, so it does not look for an slf4j provider.
        InternalLoggerFactory.setDefaultFactory(JdkLoggerFactory.INSTANCE);
        // Every SimpleChannel send goes through send below, and Epic Fight's packets go straight
        // into the same two queues, so all traffic waits for tick to deliver it.
        SimpleChannel.transport = this::send;
        EpicFightNetworkManager.toServer = toServer::add;
        EpicFightNetworkManager.toClient = toClient::add;
        loadMod();
        // Server started is posted after the mod has loaded and before any player exists.
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));

        // The UUID is derived from the fixed name, so it is the same on every run and both player
        // objects carry it.
        UUID id = UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8));
        serverPlayer = new ServerPlayer(server, serverLevel, id, "Player");
        player = new LocalPlayer(clientLevel, id, "Player");
        minecraft.f_91073_ = clientLevel;
        minecraft.f_91074_ = player;
        // Both copies start at (0.5, 0, 0.5); from here on, tick carries the client's position to
        // the server through the move packet.
        serverPlayer.m_6034_(0.5D, 0.0D, 0.5D);
        player.m_6034_(0.5D, 0.0D, 0.5D);
        server.m_6846_().add(serverPlayer);
        serverLevel.m_7967_(serverPlayer);
        clientLevel.m_7967_(player);
        // The login event comes last, once the server player is in the player list and in the
        // level.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
    }

    /** Builds the @Mod class, registers the mod's subscribers, then posts the loading events in Forge's order. */
    private void loadMod() {
        Mixins.addConfiguration(MOD_ID + ".mixins.json");
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        List<Class<?>> classes = modClasses();
        // In the first pass, only classes whose @Mod value is this mod's id are built, through a
        // public no-argument constructor; a missing or failing constructor stops the start.
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(MOD_ID)) {
                try {
                    type.getConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("could not build " + type.getName(), e);
                }
                HostLog.add("[loader] built {}", type.getName());
            }
        }
        // The second pass runs after every @Mod class is built. A class is registered only if its
        // subscriber names this mod and lists the running dist; bus MOD picks the mod bus and any
        // other value picks the Forge bus.
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(MOD_ID)
                    && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                boolean onModBus = subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD;
                (onModBus ? modBus : MinecraftForge.EVENT_BUS).register(type);
                HostLog.add("[loader] {} on the {} bus", type.getSimpleName(), onModBus ? "mod" : "Forge");
            }
        }
        // Registration runs before Epic Fight's loading and the renderers, both of which look
        // items up by id.
        modBus.post(new RegisterEvent());
        for (SimpleChannel channel : NetworkRegistry.CHANNELS) {
            HostLog.add("[network] channel {} with {} messages", channel.name, channel.messages.size());
        }
        EpicFightHost.load(modBus);
        RegisterKeyMappingsEvent keys = post(modBus, new RegisterKeyMappingsEvent());
        keys.keyMappings.forEach(key -> HostLog.add("[client] key {}", key.m_90860_()));
        ClientRenderers.load(modBus);
        post(modBus, new FMLClientSetupEvent());
        post(modBus, new FMLLoadCompleteEvent());
        // Client commands are collected on the Forge bus into this host's own dispatcher, which
        // chat runs later.
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
        loadRecipes();
    }

    /**
     * Returns the same event it posted, so callers can read what listeners put into it.
     */
    private static <E extends Event> E post(IEventBus bus, E event) {
        bus.post(event);
        return event;
    }

    /** Every class of the mod, found where its @Mod class was loaded from. */
    private static List<Class<?>> modClasses() {
        List<Class<?>> classes = new ArrayList<>();
        // Only classes under com/ralnedor/naraka are found. Each class is named by dropping .class
        // and turning slashes into dots, so com/ralnedor/naraka/RalneDorMod.class becomes
        // com.ralnedor.naraka.RalneDorMod. Class.forName also runs each class's static
        // initializer.
        for (String name : resources("com/ralnedor/naraka")) {
            if (name.endsWith(".class")) {
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.')));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return classes;
    }

    /** The paths of the mod's class files and resources under a folder, in name order. */
    static List<String> resources(String folder) {
        try {
            // The first base is two levels up from META-INF/mods.toml, the top of the class-path
            // entry that file was found in.
            Path root = Path.of(ExampleHost.class.getResource("/META-INF/mods.toml").toURI()).getParent().getParent();
            List<String> found = new ArrayList<>();
            // The second base is where RalneDorMod was loaded from; when both bases are the same
            // place every path is found twice, and distinct below drops the copies.
            for (Path base : List.of(root, Path.of(Class.forName("com.ralnedor.naraka.RalneDorMod")
                    .getProtectionDomain().getCodeSource().getLocation().toURI()))) {
                Path dir = base.resolve(folder);
                if (Files.isDirectory(dir)) {
                    try (Stream<Path> walk = Files.walk(dir)) {
                        // Paths are kept relative to their base and use forward slashes, so they
                        // read like class-path names on any OS and can be passed to json as they
                        // are.
                        walk.filter(Files::isRegularFile).forEach(file -> found.add(base.relativize(file).toString().replace('\\', '/')));
                    }
                }
            }
            // Natural string order gives a fixed order on every run, which also fixes the order of
            // recipes and weapon files.
            return found.stream().distinct().sorted(Comparator.naturalOrder()).toList();
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Recipes come from the shipped JSON, each through the serializer its type names. */
    private void loadRecipes() {
        for (String path : resources("data/" + MOD_ID + "/recipes")) {
            JsonObject json = json(path).getAsJsonObject();
            RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(json.get("type").getAsString()));
            // The recipe id is this mod's id plus the file name without .json, so
            // data/ralnedor/recipes/infused.json gives ralnedor:infused.
            String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
            // Only recipes that parse into a SmithingTransformRecipe are kept; a type with no
            // registered serializer, or any other recipe kind, is skipped without a log line.
            if (serializer != null && serializer.m_6729_(new ResourceLocation(MOD_ID, name), json) instanceof SmithingTransformRecipe recipe) {
                recipes.add(recipe);
                HostLog.add("[recipe] {} of type {}", recipe.m_6423_(), json.get("type").getAsString());
            }
        }
    }

    /** A shipped JSON file, by its path on the class path. */
    static JsonElement json(String path) {
        // Paths from resources have no leading slash, so one is added to look the file up from the
        // class-path root.
        try (InputStream in = ExampleHost.class.getResourceAsStream("/" + path)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Carries a message to the other side: encoded now, decoded and handled when that side reads its packets. */
    private void send(SimpleChannel channel, Object target, Object message) {
        // The message's own class picks its registration, so each type that is sent must be
        // registered on the channel.
        SimpleChannel.Message<Object> registration = channel.messageFor((Class<Object>) message.getClass());
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        // The message is encoded when it is sent but decoded only when the queued packet runs, so
        // the handler gets an object decoded from the bytes rather than the sent object.
        registration.encoder().accept(message, buffer);
        // A null target means client to server; any other target means server to client.
        boolean toServerSide = target == null;
        HostLog.add("[network] {} {} ({} bytes)", toServerSide ? "client -> server" : "server -> client",
                message.getClass().getSimpleName(), buffer.readableBytes());
        (toServerSide ? toServer : toClient).add(() -> {
            // On the server side the context carries the server player as sender; on the client
            // side it carries none.
            NetworkEvent.Context context = new NetworkEvent.Context(toServerSide ? serverPlayer : null);
            registration.handler().accept(registration.decoder().apply(buffer), () -> context);
        });
    }

    /**
     * The queue is copied and cleared before running, so packets that handlers queue wait for the
     * next delivery instead of joining this one.
     */
    private static void deliver(List<Runnable> packets) {
        List<Runnable> now = new ArrayList<>(packets);
        packets.clear();
        now.forEach(Runnable::run);
    }

    /** One game tick: the client, then the server, as an integrated server runs them. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        clientLevel.tickTime();
        // Queued input runs after the client tick START event; the copy-and-clear lets an input
        // step queue more input for the following tick.
        List<Runnable> thisTick = new ArrayList<>(input);
        input.clear();
        thisTick.forEach(Runnable::run);
        player.m_8119_();
        player.f_19797_++;
        EpicFightHost.tickClient(player);
        // The move packet is captured right after the player's own tick and Epic Fight's client
        // tick, before other client entities and particles tick, and it is sent after the END
        // event.
        Runnable move = movePacket();
        tickEntities(clientLevel, player);
        minecraft.f_91061_.m_107388_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        move.run();

        // Packets the client sent this tick, including those from input handlers and the move
        // packet, reach the server before it ticks.
        deliver(toServer);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        server.startTick();
        tickEntities(serverLevel, serverPlayer);
        // Each listed server player gets START and END player tick events around its own tick and
        // Epic Fight's server tick.
        for (ServerPlayer each : server.m_6846_().m_11314_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, each));
            each.m_8119_();
            each.f_19797_++;
            EpicFightHost.tickServer(each);
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, each));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        // Server-to-client packets from this tick are handled before the next client half begins.
        deliver(toClient);
        // When the server player's f_19812_ is set, its m_20184_ value is copied onto the client
        // player and the flag is cleared, so each setting is copied only once.
        if (serverPlayer.f_19812_) {
            serverPlayer.f_19812_ = false;
            player.m_20256_(serverPlayer.m_20184_());
        }
    }

    /** The move packet sent at the end of the local player's own tick: what that tick left, applied on the server. */
    private Runnable movePacket() {
        // Every value is read now, so later client steps in this tick cannot change what the
        // server receives.
        double x = player.m_20185_();
        double y = player.m_20186_();
        double z = player.m_20189_();
        float yaw = player.m_146908_();
        float pitch = player.m_146909_();
        boolean onGround = player.m_20096_();
        boolean sprinting = player.m_20142_();
        boolean sneaking = player.m_6144_();
        float fallDistance = player.f_19789_;
        return () -> {
            // A landing reported by the move packet ends the server player's fall, as far as it had fallen before.
            boolean lands = onGround && !serverPlayer.m_20096_();
            // The server's own fall distance is read before the client's value overwrites it, and
            // damage uses that earlier value. If the server had fallen 5 and the client reports on
            // ground with 0, lands is true, fallen is 5, the distance is set to 0 and
            // causeFallDamage(5) runs.
            float fallen = serverPlayer.f_19789_;
            serverPlayer.m_7678_(x, y, z, yaw, pitch);
            serverPlayer.m_6853_(onGround);
            serverPlayer.m_6858_(sprinting);
            serverPlayer.m_20260_(sneaking);
            serverPlayer.f_19789_ = fallDistance;
            if (lands) {
                serverPlayer.causeFallDamage(fallen);
            }
        };
    }

    /** Ticks every entity of a level but the player, and drops those that were removed. */
    private static void tickEntities(Level level, Entity playerOnThisSide) {
        // Iterating a copy keeps entities spawned during ticks out of this loop; removed entities
        // are skipped here and swept out below.
        for (Entity entity : new ArrayList<>(level.getEntities())) {
            if (entity != playerOnThisSide && !entity.m_213877_()) {
                entity.m_8119_();
                entity.f_19797_++;
            }
        }
        // Removal is done only after every entity has ticked, and each removal is logged with its
        // side.
        level.getEntities().removeIf(entity -> {
            if (entity.m_213877_()) {
                HostLog.add("{} removed {}", level.f_46443_ ? "[client]" : "[server]", entity);
            }
            return entity.m_213877_();
        });
    }

    /** Runs one line of play. */
    public void act(String line) {
        // Words are split on runs of whitespace. A missing word raises
        // ArrayIndexOutOfBoundsException, and a bad number or unknown name raises
        // IllegalArgumentException (NumberFormatException is one), so the run logs a bad action
        // and goes on.
        String[] words = line.split("\\s+");
        try {
            switch (words[0]) {
                case "give" -> give(words[1]);
                // Spawn coordinates may be given relative to the server player's position.
                case "spawn" -> spawn(near(words[1], serverPlayer.m_20185_()), near(words[2], serverPlayer.m_20186_()),
                        near(words[3], serverPlayer.m_20189_()));
                case "stone" -> stone(words);
                case "look" -> {
                    player.m_146922_((float) number(words, 1));
                    player.m_146926_((float) number(words, 2));
                }
                case "press" -> key(words[1], true);
                case "release" -> key(words[1], false);
                // tap queues the press, runs one full tick so that it is applied, and then queues
                // the release for the next tick.
                case "tap" -> {
                    key(words[1], true);
                    tick();
                    key(words[1], false);
                }
                case "tick" -> {
                    // Without a count, tick runs once.
                    int count = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                    for (int i = 0; i < count; i++) {
                        tick();
                    }
                }
                // Everything after the first / is the command; with no / the index is -1 + 1 = 0,
                // so the whole line is run as the command.
                case "chat" -> chat(line.substring(line.indexOf('/') + 1));
                case "smith" -> smith(words[1], words[2]);
                case "hit" -> hit((float) number(words, 1));
                case "tooltip" -> tooltip();
                case "state" -> state();
                case "render" -> render();
                default -> HostLog.add("unknown action: {}", line);
            }
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            HostLog.add("bad action: {} ({})", line, e.getMessage());
        }
    }

    private static double number(String[] words, int index) {
        return Double.parseDouble(words[index]);
    }

    /** A coordinate, or with a leading ~ an offset from the player's. */
    private static double near(String word, double player) {
        // With the player at 0.5, ~2 gives 2.5, a bare ~ gives 0.5, and 3 gives 3.
        return word.startsWith("~") ? player + (word.length() > 1 ? Double.parseDouble(word.substring(1)) : 0.0D) : Double.parseDouble(word);
    }

    private static ItemStack stack(String name) {
        // infused_katana is looked up as ralnedor:katana and gets QingyuSoulJade set to true on
        // the stack; any other name is looked up as ralnedor:<name>.
        boolean infused = name.equals("infused_katana");
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(MOD_ID, infused ? "katana" : name));
        if (item == null) {
            throw new IllegalArgumentException("no item " + name);
        }
        ItemStack stack = new ItemStack(item);
        if (infused) {
            stack.m_41784_().m_128379_("QingyuSoulJade", true);
        }
        return stack;
    }

    /** Puts the item in the player's main hand on both sides. */
    private void give(String name) {
        ItemStack stack = stack(name);
        serverPlayer.m_21008_(InteractionHand.MAIN_HAND, stack);
        player.m_21008_(InteractionHand.MAIN_HAND, stack.m_41777_());
        HostLog.add("gave {}", stack);
    }

    private void spawn(double x, double y, double z) {
        // The mob is added only to the server level, and render draws it from there.
        Mob mob = EntityType.f_20501_.m_20615_(serverLevel);
        mob.m_6034_(x, y, z);
        serverLevel.m_7967_(mob);
    }

    /** Fills the box between two corners (each may be ~ relative) with stone, on both sides. */
    private void stone(String[] words) {
        double[] at = {serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_()};
        int[] from = new int[3];
        int[] to = new int[3];
        for (int axis = 0; axis < 3; axis++) {
            // Corners are floored to block coordinates, so ~-0.7 from x 0.5 gives block -1; with
            // only three numbers, the box is the single block at the first corner.
            from[axis] = (int) Math.floor(near(words[1 + axis], at[axis]));
            to[axis] = words.length > 4 ? (int) Math.floor(near(words[4 + axis], at[axis])) : from[axis];
        }
        // min and max let the corners come in any order, and both ends are inclusive, so corners 0
        // and 2 fill three blocks along that axis.
        for (int x = Math.min(from[0], to[0]); x <= Math.max(from[0], to[0]); x++) {
            for (int y = Math.min(from[1], to[1]); y <= Math.max(from[1], to[1]); y++) {
                for (int z = Math.min(from[2], to[2]); z <= Math.max(from[2], to[2]); z++) {
                    // The same block is set in both levels, because no packet carries block
                    // changes to the client.
                    serverLevel.m_46597_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_());
                    clientLevel.m_46597_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_());
                }
            }
        }
        HostLog.add("stone from {} to {}", Arrays.toString(from), Arrays.toString(to));
    }

    /** Queues a key change for the next tick's input step, with the events the game posts for it. */
    private void key(String name, boolean down) {
        Options options = minecraft.f_91066_;
        KeyMapping mapping = switch (name) {
            case "attack" -> options.f_92096_;
            case "charge" -> options.f_92095_;
            case "jump" -> options.f_92089_;
            case "sneak" -> options.f_92090_;
            case "sprint" -> options.f_92091_;
            case "forward" -> options.f_92085_;
            case "back" -> options.f_92087_;
            case "left" -> options.f_92086_;
            case "right" -> options.f_92088_;
            default -> throw new IllegalArgumentException("no key " + name);
        };
        // The key code and the mouse flag are read now, from the named mapping's bound key.
        int code = mapping.getKey().m_84873_();
        boolean mouse = mapping.getKey().m_84868_() == InputConstants.Type.MOUSE;
        input.add(() -> {
            // For a mouse key, a cancelled MouseButton.Pre ends the step and leaves every
            // mapping's state as it was.
            if (mouse && MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(code, down ? 1 : 0))) {
                return;
            }
            // Every mapping bound to the same key changes state, not only the named one.
            for (KeyMapping each : KeyMapping.f_90809_.values()) {
                if (each.getKey().equals(mapping.getKey())) {
                    each.m_7249_(down);
                }
            }
            // Only keyboard keys post a Key event, with action 1 for down and 0 for up.
            if (!mouse) {
                MinecraftForge.EVENT_BUS.post(new InputEvent.Key(code, 0, down ? 1 : 0));
            }
            // A mapping a key listener made unpressed again is not read as a press.
            if (down && mapping.m_90857_() && (mapping == options.f_92096_ || mapping == options.f_92095_)) {
                MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(mapping));
            }
        });
    }

    /** A chat line starting with / runs as a client command; its output goes to the chat. */
    private void chat(String command) {
        // Command output is sent to the client player as chat, as is a syntax error's message.
        CommandSourceStack source = new CommandSourceStack(message -> player.m_5661_(message, false));
        try {
            clientCommands.execute(command, source);
        } catch (CommandSyntaxException e) {
            player.m_5661_(Component.m_237113_(e.getMessage()), false);
        }
    }

    /** A smithing table with an empty template slot, then the two named items. */
    private void smith(String base, String addition) {
        // Slot 0, the template, is empty, and slots 1 and 2 hold the named base and addition. The
        // first recipe in loading order that matches gives the result.
        ItemStack[] slots = {ItemStack.f_41583_, stack(base), stack(addition)};
        for (SmithingTransformRecipe recipe : recipes) {
            if (recipe.m_5818_(slot -> slots[slot], serverLevel)) {
                HostLog.add("smithing {} + {} gives {}", base, addition, recipe.m_5874_(slot -> slots[slot], null));
                return;
            }
        }
        HostLog.add("smithing {} + {} gives nothing", base, addition);
    }

    /** The nearest spawned mob hits the player. */
    private void hit(float amount) {
        // The nearest mob is chosen by squared distance to the server player; if the server level
        // has no mob, the action is logged as bad.
        Mob mob = serverLevel.getEntities().stream().filter(Mob.class::isInstance).map(Mob.class::cast)
                .min(Comparator.comparingDouble(each -> each.m_20182_().m_82557_(serverPlayer.m_20182_())))
                .orElseThrow(() -> new IllegalArgumentException("no mob"));
        // Whether the hurt call took effect decides the hurt or no damage word in the log.
        boolean hurt = serverPlayer.m_6469_(serverLevel.m_269111_().m_269333_(mob), amount);
        HostLog.add("{} hits the player for {}: {}", mob, amount, hurt ? "hurt" : "no damage");
    }

    /** The held item's name and tooltip lines, as the client shows them. */
    private void tooltip() {
        ItemStack stack = player.m_21205_();
        List<Component> lines = new ArrayList<>();
        // The name line comes from a translation key built from item.ralnedor. and the item's
        // string form; the item then adds its own lines.
        lines.add(Component.m_237115_("item." + MOD_ID + "." + stack.m_41720_()));
        stack.m_41720_().m_7373_(stack, clientLevel, lines, new TooltipFlag());
        for (Component line : lines) {
            // Only a MutableComponent has its styles listed; other lines are logged as plain text.
            List<ChatFormatting> style = line instanceof MutableComponent styled ? styled.getStyle() : List.of();
            HostLog.add("tooltip: {}{}", line.getString(), style.isEmpty() ? "" : " " + style.stream().map(ChatFormatting::name).toList());
        }
    }

    /** One frame drawn by the client's renderers; the effect entities drawn are the server level's. */
    private void render() {
        // The client's renderers draw the server level's entities, since the client level never
        // receives them.
        ClientRenderers.render(player, serverLevel);
    }

    private void state() {
        // The client player is logged first, then the server player, and the prefix comes from
        // each one's own level.
        for (Player each : List.of(player, serverPlayer)) {
            HostLog.add("{} player at {} moving {} on ground {} sprinting {} sneaking {} health {} holding {}",
                    each.m_9236_().f_46443_ ? "[client]" : "[server]", each.m_20182_(), each.m_20184_(),
                    each.m_20096_(), each.m_20142_(), each.m_6144_(), each.m_21223_(), each.m_21205_());
        }
        EpicFightHost.state(player, serverPlayer);
    }
}
