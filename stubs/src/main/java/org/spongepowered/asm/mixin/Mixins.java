// Stand-in for Sponge Mixin: org.spongepowered.asm.mixin.Mixins, which takes a mod's mixin config; applying it is plain machinery here.
package org.spongepowered.asm.mixin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.HostLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Nothing is woven into the targets: each HEAD injection is kept by its target method, and the
 * stand-in target calls injectHead first.
 */
public final class Mixins {
    private static final Map<String, List<Handler>> HEAD = new HashMap<>();

    private Mixins() {
    }

    /** Reads a mixin config from the class path and applies its common and client mixins (the start is a client). */
    public static void addConfiguration(String configFile) {
        try (InputStream in = Mixins.class.getResourceAsStream("/" + configFile)) {
            JsonObject config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (String side : List.of("mixins", "client")) {
                for (JsonElement name : config.has(side) ? config.getAsJsonArray(side) : List.<JsonElement>of()) {
                    apply(Class.forName(config.get("package").getAsString() + "." + name.getAsString()));
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("could not apply " + configFile, e);
        }
    }

    private static void apply(Class<?> mixin) throws IOException, ReflectiveOperationException {
        Object instance = null;
        for (Method method : mixin.getDeclaredMethods()) {
            Inject inject = method.getAnnotation(Inject.class);
            // Only the first point is read and only HEAD is kept; Mixin would apply the other
            // points too.
            if (inject == null || !inject.at()[0].value().equals("HEAD")) {
                continue;
            }
            method.setAccessible(true);
            // One mixin instance per class runs the handlers, so this is not the target object as
            // in Mixin.
            instance = instance != null ? instance : instantiate(mixin);
            for (Class<?> target : mixin.getAnnotation(Mixin.class).value()) {
                for (String name : inject.method()) {
                    // Keyed by class name plus the method string as written, descriptor included;
                    // injectHead must pass the same string.
                    HEAD.computeIfAbsent(target.getName() + "." + name, key -> new ArrayList<>())
                            .add(new Handler(instance, method, inject.cancellable()));
                }
                HostLog.add("[mixin] {}.{} at the head of {} {}", mixin.getSimpleName(), method.getName(),
                        target.getName(), String.join(", ", inject.method()));
            }
        }
    }

    /**
     * Runs the HEAD handlers of a target method with its arguments, in the order they came; the
     * first that sets a return value ends the target, which returns that value.
     */
    public static <R> CallbackInfoReturnable<R> injectHead(Class<?> target, String method, Object... args) {
        for (Handler handler : HEAD.getOrDefault(target.getName() + "." + method, List.of())) {
            CallbackInfoReturnable<R> callback = new CallbackInfoReturnable<>(handler.cancellable());
            Object[] withCallback = Arrays.copyOf(args, args.length + 1);
            withCallback[args.length] = callback;
            try {
                handler.method().invoke(handler.instance(), withCallback);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            if (callback.isCancelled()) {
                return callback;
            }
        }
        return new CallbackInfoReturnable<>(false);
    }

    /**
     * The handlers need an instance of the mixin class, which is abstract: a subclass whose only
     * member calls the mixin's constructor is defined from its class file bytes (version 52).
     */
    private static Object instantiate(Class<?> mixin) throws IOException, ReflectiveOperationException {
        if (!Modifier.isAbstract(mixin.getModifiers())) {
            return mixin.getDeclaredConstructor().newInstance();
        }
        String name = mixin.getName().replace('.', '/');
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0xCAFEBABE);
        out.writeInt(52);
        out.writeShort(10);
        // The constant pool: #2 this class, #4 the mixin, #8 the mixin's <init>()V, #9 "Code".
        out.writeByte(1);
        out.writeUTF(name + "$Applied");
        out.writeByte(7);
        out.writeShort(1);
        out.writeByte(1);
        out.writeUTF(name);
        out.writeByte(7);
        out.writeShort(3);
        out.writeByte(1);
        out.writeUTF("<init>");
        out.writeByte(1);
        out.writeUTF("()V");
        out.writeByte(12);
        out.writeInt(5 << 16 | 6);
        out.writeByte(10);
        out.writeInt(4 << 16 | 7);
        out.writeByte(1);
        out.writeUTF("Code");
        // public super synthetic, this, super, no interfaces or fields, one method: public <init>()V.
        out.writeShort(0x1021);
        out.writeInt(2 << 16 | 4);
        out.writeInt(0);
        out.writeShort(1);
        out.writeShort(1);
        out.writeInt(5 << 16 | 6);
        out.writeShort(1);
        // Code: max stack 1, max locals 1; aload_0, invokespecial #8, return; no handlers or attributes.
        out.writeShort(9);
        out.writeInt(17);
        out.writeInt(1 << 16 | 1);
        out.writeInt(5);
        out.write(new byte[] {0x2a, (byte) 0xb7, 0, 8, (byte) 0xb1});
        out.writeInt(0);
        out.writeShort(0);
        return MethodHandles.privateLookupIn(mixin, MethodHandles.lookup()).defineClass(bytes.toByteArray())
                .getDeclaredConstructor().newInstance();
    }

    private record Handler(Object instance, Method method, boolean cancellable) {
    }
}
