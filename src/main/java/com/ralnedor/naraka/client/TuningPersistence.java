/*
 * Saves and restores live rendering tuning, meaning the static fields of SwordMeshTuning and
 * SheathTuning, in a properties file in the Forge config directory. load reads the file into a
 * Properties object and may apply a hard-coded preset. It then copies each key into its field and
 * records a text signature of the resulting state. tick rebuilds a Properties snapshot from the
 * fields, compares its signature with the last recorded one, and rewrites the whole file only when
 * they differ. The two methods share lastSignature and embeddedPresetEnabled, and load is expected
 * to run first.
 */
package com.ralnedor.naraka.client;

import com.ralnedor.naraka.RalneDorMod;
import com.ralnedor.naraka.combat.SheathTuning;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.loading.FMLPaths;

@OnlyIn(Dist.CLIENT)
public final class TuningPersistence {
    /**
     * Resolved once when the class initializes; both load and tick use this same path.
     */
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("ralnedor-tuning.properties");
    /**
     * Every save writes this as preset.version; load only checks that the key is present, never
     * what its value is.
     */
    private static final String PRESET_VERSION = "2";
    /**
     * Holds the signature of the state last loaded or last written successfully, or null before
     * either; tick treats any difference from it as an edit to save.
     */
    private static String lastSignature;
    /**
     * Mirrors preset.useEmbedded, defaults to true when the key is absent, and is written back on
     * save so a false setting persists.
     */
    private static boolean embeddedPresetEnabled = true;

    private TuningPersistence() {
    }

    public static void load() {
        Properties values = new Properties();
        // A missing file leaves values empty, so every read below keeps the field's current value
        // unless the preset step changes it.
        if (Files.exists(FILE)) {
            try (InputStream input = Files.newInputStream(FILE)) {
                values.load(input);
            } catch (IOException exception) {
                // The failure is only printed; loading continues with whatever values holds.
                System.err.println("[ralnedor] failed to load tuning config: " + exception.getMessage());
            }
        }
        embeddedPresetEnabled = readBoolean(values, "preset.useEmbedded", true);
        boolean versionedPreset = values.containsKey("preset.version");
        // The preset applies only when it is enabled, the file has no preset.version, and
        // hasStoredTuning finds nothing non-neutral. For example, a missing file qualifies, as
        // does a file where every float is 0, every scale is 1 and both flags are true.
        if (embeddedPresetEnabled && !versionedPreset && !hasStoredTuning(values)) {
            applyEmbeddedPreset();
            // Clearing stops the reads below from putting the file's neutral values back over the
            // preset; with values empty, each read returns the field as the preset left it.
            values.clear();
        }

        // Each read passes the field's current value as the fallback, so a missing or unparsable
        // key leaves that field unchanged.
        SwordMeshTuning.handOffsetX = readFloat(values, "hand.offsetX", SwordMeshTuning.handOffsetX);
        SwordMeshTuning.handOffsetY = readFloat(values, "hand.offsetY", SwordMeshTuning.handOffsetY);
        SwordMeshTuning.handOffsetZ = readFloat(values, "hand.offsetZ", SwordMeshTuning.handOffsetZ);
        SwordMeshTuning.handRotX = readFloat(values, "hand.rotX", SwordMeshTuning.handRotX);
        SwordMeshTuning.handRotY = readFloat(values, "hand.rotY", SwordMeshTuning.handRotY);
        SwordMeshTuning.handRotZ = readFloat(values, "hand.rotZ", SwordMeshTuning.handRotZ);
        SwordMeshTuning.handScale = readFloat(values, "hand.scale", SwordMeshTuning.handScale);
        SwordMeshTuning.sheathOffsetX = readFloat(values, "sheath.offsetX", SwordMeshTuning.sheathOffsetX);
        SwordMeshTuning.sheathOffsetY = readFloat(values, "sheath.offsetY", SwordMeshTuning.sheathOffsetY);
        SwordMeshTuning.sheathOffsetZ = readFloat(values, "sheath.offsetZ", SwordMeshTuning.sheathOffsetZ);
        SwordMeshTuning.sheathRotX = readFloat(values, "sheath.rotX", SwordMeshTuning.sheathRotX);
        SwordMeshTuning.sheathRotY = readFloat(values, "sheath.rotY", SwordMeshTuning.sheathRotY);
        SwordMeshTuning.sheathRotZ = readFloat(values, "sheath.rotZ", SwordMeshTuning.sheathRotZ);
        SwordMeshTuning.sheathScale = readFloat(values, "sheath.scale", SwordMeshTuning.sheathScale);
        SwordMeshTuning.storedOffsetX = readFloat(values, "stored.offsetX", SwordMeshTuning.storedOffsetX);
        SwordMeshTuning.storedOffsetY = readFloat(values, "stored.offsetY", SwordMeshTuning.storedOffsetY);
        SwordMeshTuning.storedOffsetZ = readFloat(values, "stored.offsetZ", SwordMeshTuning.storedOffsetZ);
        SwordMeshTuning.storedRotX = readFloat(values, "stored.rotX", SwordMeshTuning.storedRotX);
        SwordMeshTuning.storedRotY = readFloat(values, "stored.rotY", SwordMeshTuning.storedRotY);
        SwordMeshTuning.storedRotZ = readFloat(values, "stored.rotZ", SwordMeshTuning.storedRotZ);
        SwordMeshTuning.storedScale = readFloat(values, "stored.scale", SwordMeshTuning.storedScale);
        SwordMeshTuning.storedChargeOffsetX = readFloat(values, "storedcharge.offsetX", SwordMeshTuning.storedChargeOffsetX);
        SwordMeshTuning.storedChargeOffsetY = readFloat(values, "storedcharge.offsetY", SwordMeshTuning.storedChargeOffsetY);
        SwordMeshTuning.storedChargeOffsetZ = readFloat(values, "storedcharge.offsetZ", SwordMeshTuning.storedChargeOffsetZ);
        SwordMeshTuning.storedChargeRotX = readFloat(values, "storedcharge.rotX", SwordMeshTuning.storedChargeRotX);
        SwordMeshTuning.storedChargeRotY = readFloat(values, "storedcharge.rotY", SwordMeshTuning.storedChargeRotY);
        SwordMeshTuning.storedChargeRotZ = readFloat(values, "storedcharge.rotZ", SwordMeshTuning.storedChargeRotZ);
        SwordMeshTuning.storedChargeScale = readFloat(values, "storedcharge.scale", SwordMeshTuning.storedChargeScale);
        // Flags go through readBoolean, so unrecognised text such as "yes" becomes false instead
        // of keeping the current value.
        SwordMeshTuning.skinCorrection = readBoolean(values, "hand.skinCorrection", SwordMeshTuning.skinCorrection);
        SwordMeshTuning.followWristOnly = readBoolean(values, "hand.followWristOnly", SwordMeshTuning.followWristOnly);

        // These legacy.* key names must match those in toProperties exactly; otherwise an edit
        // would be saved under one key and read back from another.
        SheathTuning.offsetX = readFloat(values, "legacy.sheath.offsetX", SheathTuning.offsetX);
        SheathTuning.offsetY = readFloat(values, "legacy.sheath.offsetY", SheathTuning.offsetY);
        SheathTuning.offsetZ = readFloat(values, "legacy.sheath.offsetZ", SheathTuning.offsetZ);
        SheathTuning.rotX = readFloat(values, "legacy.sheath.rotX", SheathTuning.rotX);
        SheathTuning.rotY = readFloat(values, "legacy.sheath.rotY", SheathTuning.rotY);
        SheathTuning.rotZ = readFloat(values, "legacy.sheath.rotZ", SheathTuning.rotZ);
        SheathTuning.runOffsetY = readFloat(values, "legacy.sheath.runOffsetY", SheathTuning.runOffsetY);
        SheathTuning.storedRunOffsetY = readFloat(values, "legacy.sheath.storedRunOffsetY", SheathTuning.storedRunOffsetY);
        SheathTuning.chargeOffsetX = readFloat(values, "legacy.charge.offsetX", SheathTuning.chargeOffsetX);
        SheathTuning.chargeOffsetY = readFloat(values, "legacy.charge.offsetY", SheathTuning.chargeOffsetY);
        SheathTuning.chargeOffsetZ = readFloat(values, "legacy.charge.offsetZ", SheathTuning.chargeOffsetZ);
        SheathTuning.chargeRotX = readFloat(values, "legacy.charge.rotX", SheathTuning.chargeRotX);
        SheathTuning.chargeRotY = readFloat(values, "legacy.charge.rotY", SheathTuning.chargeRotY);
        SheathTuning.chargeRotZ = readFloat(values, "legacy.charge.rotZ", SheathTuning.chargeRotZ);
        SheathTuning.slideChargeOffsetX = readFloat(values, "legacy.slideCharge.offsetX", SheathTuning.slideChargeOffsetX);
        SheathTuning.slideChargeOffsetY = readFloat(values, "legacy.slideCharge.offsetY", SheathTuning.slideChargeOffsetY);
        SheathTuning.slideChargeOffsetZ = readFloat(values, "legacy.slideCharge.offsetZ", SheathTuning.slideChargeOffsetZ);
        SheathTuning.slideChargeRotX = readFloat(values, "legacy.slideCharge.rotX", SheathTuning.slideChargeRotX);
        SheathTuning.slideChargeRotY = readFloat(values, "legacy.slideCharge.rotY", SheathTuning.slideChargeRotY);
        SheathTuning.slideChargeRotZ = readFloat(values, "legacy.slideCharge.rotZ", SheathTuning.slideChargeRotZ);
        SheathTuning.attackOffsetX = readFloat(values, "legacy.attack.offsetX", SheathTuning.attackOffsetX);
        SheathTuning.attackOffsetY = readFloat(values, "legacy.attack.offsetY", SheathTuning.attackOffsetY);
        SheathTuning.attackOffsetZ = readFloat(values, "legacy.attack.offsetZ", SheathTuning.attackOffsetZ);
        SheathTuning.attackRotX = readFloat(values, "legacy.attack.rotX", SheathTuning.attackRotX);
        SheathTuning.attackRotY = readFloat(values, "legacy.attack.rotY", SheathTuning.attackRotY);
        SheathTuning.attackRotZ = readFloat(values, "legacy.attack.rotZ", SheathTuning.attackRotZ);
        SheathTuning.slideAttackOffsetX = readFloat(values, "legacy.slideAttack.offsetX", SheathTuning.slideAttackOffsetX);
        SheathTuning.slideAttackOffsetY = readFloat(values, "legacy.slideAttack.offsetY", SheathTuning.slideAttackOffsetY);
        SheathTuning.slideAttackOffsetZ = readFloat(values, "legacy.slideAttack.offsetZ", SheathTuning.slideAttackOffsetZ);
        SheathTuning.slideAttackRotX = readFloat(values, "legacy.slideAttack.rotX", SheathTuning.slideAttackRotX);
        SheathTuning.slideAttackRotY = readFloat(values, "legacy.slideAttack.rotY", SheathTuning.slideAttackRotY);
        SheathTuning.slideAttackRotZ = readFloat(values, "legacy.slideAttack.rotZ", SheathTuning.slideAttackRotZ);
        // The signature is built from the fields rather than the file text, so the next tick
        // writes nothing even if the preset was applied or keys were missing. The file is only
        // written after a field actually changes.
        lastSignature = signature(toProperties());
        RalneDorMod.LOGGER.info("[ralnedor] loaded sheath tuning: {}", SwordMeshTuning.describe(SwordMeshTuning.Part.SHEATH));
        RalneDorMod.LOGGER.info("[ralnedor] loaded stored tuning: {}", SwordMeshTuning.describe(SwordMeshTuning.Part.STORED));
    }

    /**
     * Builds a full snapshot and its signature on every call.
     */
    public static void tick() {
        Properties values = toProperties();
        String current = signature(values);
        // If load has not run, the first call adopts the current state as the baseline without
        // writing.
        if (lastSignature == null) {
            lastSignature = current;
            return;
        }
        if (current.equals(lastSignature)) {
            return;
        }
        try {
            Files.createDirectories(FILE.getParent());
            try (OutputStream output = Files.newOutputStream(FILE)) {
                // store replaces the entire file, so keys in it that toProperties does not produce
                // are dropped.
                values.store(output, "Wu Dao Wu Qiong live tuning");
            }
            // The signature is updated only after a successful write, so a failed save is retried
            // on the next tick for as long as the state still differs.
            lastSignature = current;
        } catch (IOException exception) {
            System.err.println("[ralnedor] failed to save tuning config: " + exception.getMessage());
        }
    }

    /**
     * Serialises both preset keys and every tuned field, using the same key names that load reads.
     * Float.toString round-trips exactly through Float.parseFloat; for example, 0.1F becomes "0.1"
     * and reads back as the same float.
     */
    private static Properties toProperties() {
        Properties values = new Properties();
        // Because this key is always written, any file saved by tick keeps the embedded preset
        // from applying on later loads.
        values.setProperty("preset.version", PRESET_VERSION);
        values.setProperty("preset.useEmbedded", Boolean.toString(embeddedPresetEnabled));
        put(values, "hand.offsetX", SwordMeshTuning.handOffsetX);
        put(values, "hand.offsetY", SwordMeshTuning.handOffsetY);
        put(values, "hand.offsetZ", SwordMeshTuning.handOffsetZ);
        put(values, "hand.rotX", SwordMeshTuning.handRotX);
        put(values, "hand.rotY", SwordMeshTuning.handRotY);
        put(values, "hand.rotZ", SwordMeshTuning.handRotZ);
        put(values, "hand.scale", SwordMeshTuning.handScale);
        put(values, "sheath.offsetX", SwordMeshTuning.sheathOffsetX);
        put(values, "sheath.offsetY", SwordMeshTuning.sheathOffsetY);
        put(values, "sheath.offsetZ", SwordMeshTuning.sheathOffsetZ);
        put(values, "sheath.rotX", SwordMeshTuning.sheathRotX);
        put(values, "sheath.rotY", SwordMeshTuning.sheathRotY);
        put(values, "sheath.rotZ", SwordMeshTuning.sheathRotZ);
        put(values, "sheath.scale", SwordMeshTuning.sheathScale);
        put(values, "stored.offsetX", SwordMeshTuning.storedOffsetX);
        put(values, "stored.offsetY", SwordMeshTuning.storedOffsetY);
        put(values, "stored.offsetZ", SwordMeshTuning.storedOffsetZ);
        put(values, "stored.rotX", SwordMeshTuning.storedRotX);
        put(values, "stored.rotY", SwordMeshTuning.storedRotY);
        put(values, "stored.rotZ", SwordMeshTuning.storedRotZ);
        put(values, "stored.scale", SwordMeshTuning.storedScale);
        put(values, "storedcharge.offsetX", SwordMeshTuning.storedChargeOffsetX);
        put(values, "storedcharge.offsetY", SwordMeshTuning.storedChargeOffsetY);
        put(values, "storedcharge.offsetZ", SwordMeshTuning.storedChargeOffsetZ);
        put(values, "storedcharge.rotX", SwordMeshTuning.storedChargeRotX);
        put(values, "storedcharge.rotY", SwordMeshTuning.storedChargeRotY);
        put(values, "storedcharge.rotZ", SwordMeshTuning.storedChargeRotZ);
        put(values, "storedcharge.scale", SwordMeshTuning.storedChargeScale);
        put(values, "hand.skinCorrection", SwordMeshTuning.skinCorrection);
        put(values, "hand.followWristOnly", SwordMeshTuning.followWristOnly);
        put(values, "legacy.sheath.offsetX", SheathTuning.offsetX);
        put(values, "legacy.sheath.offsetY", SheathTuning.offsetY);
        put(values, "legacy.sheath.offsetZ", SheathTuning.offsetZ);
        put(values, "legacy.sheath.rotX", SheathTuning.rotX);
        put(values, "legacy.sheath.rotY", SheathTuning.rotY);
        put(values, "legacy.sheath.rotZ", SheathTuning.rotZ);
        put(values, "legacy.sheath.runOffsetY", SheathTuning.runOffsetY);
        put(values, "legacy.sheath.storedRunOffsetY", SheathTuning.storedRunOffsetY);
        put(values, "legacy.charge.offsetX", SheathTuning.chargeOffsetX);
        put(values, "legacy.charge.offsetY", SheathTuning.chargeOffsetY);
        put(values, "legacy.charge.offsetZ", SheathTuning.chargeOffsetZ);
        put(values, "legacy.charge.rotX", SheathTuning.chargeRotX);
        put(values, "legacy.charge.rotY", SheathTuning.chargeRotY);
        put(values, "legacy.charge.rotZ", SheathTuning.chargeRotZ);
        put(values, "legacy.slideCharge.offsetX", SheathTuning.slideChargeOffsetX);
        put(values, "legacy.slideCharge.offsetY", SheathTuning.slideChargeOffsetY);
        put(values, "legacy.slideCharge.offsetZ", SheathTuning.slideChargeOffsetZ);
        put(values, "legacy.slideCharge.rotX", SheathTuning.slideChargeRotX);
        put(values, "legacy.slideCharge.rotY", SheathTuning.slideChargeRotY);
        put(values, "legacy.slideCharge.rotZ", SheathTuning.slideChargeRotZ);
        put(values, "legacy.attack.offsetX", SheathTuning.attackOffsetX);
        put(values, "legacy.attack.offsetY", SheathTuning.attackOffsetY);
        put(values, "legacy.attack.offsetZ", SheathTuning.attackOffsetZ);
        put(values, "legacy.attack.rotX", SheathTuning.attackRotX);
        put(values, "legacy.attack.rotY", SheathTuning.attackRotY);
        put(values, "legacy.attack.rotZ", SheathTuning.attackRotZ);
        put(values, "legacy.slideAttack.offsetX", SheathTuning.slideAttackOffsetX);
        put(values, "legacy.slideAttack.offsetY", SheathTuning.slideAttackOffsetY);
        put(values, "legacy.slideAttack.offsetZ", SheathTuning.slideAttackOffsetZ);
        put(values, "legacy.slideAttack.rotX", SheathTuning.slideAttackRotX);
        put(values, "legacy.slideAttack.rotY", SheathTuning.slideAttackRotY);
        put(values, "legacy.slideAttack.rotZ", SheathTuning.slideAttackRotZ);
        return values;
    }

    private static void put(Properties values, String key, float value) {
        values.setProperty(key, Float.toString(value));
    }

    private static void put(Properties values, String key, boolean value) {
        values.setProperty(key, Boolean.toString(value));
    }

    /**
     * Returns the fallback when the key is missing or parseFloat rejects the text. For example,
     * "abc" gives the fallback, while "1e3" gives 1000.0.
     */
    private static float readFloat(Properties values, String key, float fallback) {
        String value = values.getProperty(key);
        if (value == null) {
            return fallback;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    /**
     * Unlike readFloat, invalid text does not fall back: Boolean.parseBoolean is true only for
     * "true" ignoring case, so "1" gives false.
     */
    private static boolean readBoolean(Properties values, String key, boolean fallback) {
        String value = values.getProperty(key);
        return value == null ? fallback : Boolean.parseBoolean(value);
    }

    /**
     * Sets only the sheath and stored mesh fields and the charge, slideCharge, attack and
     * slideAttack sheath fields. Hand, storedcharge, legacy.sheath and run-offset fields keep
     * their current values.
     */
    private static void applyEmbeddedPreset() {
        SwordMeshTuning.sheathOffsetX = 0.10F;
        SwordMeshTuning.sheathOffsetY = 0.10F;
        SwordMeshTuning.sheathOffsetZ = 0.30F;
        SwordMeshTuning.sheathRotX = -50.0F;
        SwordMeshTuning.sheathRotY = 0.0F;
        SwordMeshTuning.sheathRotZ = 0.0F;
        SwordMeshTuning.sheathScale = 1.30F;
        SwordMeshTuning.storedOffsetX = 0.10F;
        SwordMeshTuning.storedOffsetY = 0.10F;
        SwordMeshTuning.storedOffsetZ = 0.30F;
        SwordMeshTuning.storedRotX = -50.0F;
        SwordMeshTuning.storedRotY = 0.0F;
        SwordMeshTuning.storedRotZ = 0.0F;
        SwordMeshTuning.storedScale = 1.30F;

        SheathTuning.chargeOffsetX = 0.12F;
        SheathTuning.chargeOffsetY = 0.45F;
        SheathTuning.chargeOffsetZ = 0.00F;
        SheathTuning.chargeRotX = 0.0F;
        SheathTuning.chargeRotY = 0.0F;
        SheathTuning.chargeRotZ = 0.0F;
        SheathTuning.slideChargeOffsetX = 0.20F;
        SheathTuning.slideChargeOffsetY = 0.30F;
        SheathTuning.slideChargeOffsetZ = 0.40F;
        SheathTuning.slideChargeRotX = -50.0F;
        SheathTuning.slideChargeRotY = -10.0F;
        SheathTuning.slideChargeRotZ = 0.0F;
        SheathTuning.attackOffsetX = 0.12F;
        SheathTuning.attackOffsetY = 0.55F;
        SheathTuning.attackOffsetZ = 0.21F;
        SheathTuning.attackRotX = -30.0F;
        SheathTuning.attackRotY = 0.0F;
        SheathTuning.attackRotZ = 0.0F;
        SheathTuning.slideAttackOffsetX = 0.20F;
        SheathTuning.slideAttackOffsetY = 0.30F;
        SheathTuning.slideAttackOffsetZ = 0.40F;
        SheathTuning.slideAttackRotX = -50.0F;
        SheathTuning.slideAttackRotY = -10.0F;
        SheathTuning.slideAttackRotZ = 0.0F;
    }

    /**
     * Returns true as soon as any non-preset key holds a non-neutral value. That means a float
     * whose absolute value exceeds 1e-6, a .scale value more than 1e-6 away from 1, or a false
     * flag. For example, sheath.rotX=-50 gives true, while hand.scale=1.0000005 alone gives false.
     * Keys are checked whether or not load reads them.
     */
    private static boolean hasStoredTuning(Properties values) {
        for (String key : values.stringPropertyNames()) {
            if (key.startsWith("preset.")) continue;
            String raw = values.getProperty(key);
            if ("hand.skinCorrection".equals(key) || "hand.followWristOnly".equals(key)) {
                if (!Boolean.parseBoolean(raw)) {
                    return true;
                }
                continue;
            }
            // Text that does not parse as a float is skipped and does not count as stored tuning.
            try {
                float value = Float.parseFloat(raw);
                if (key.endsWith(".scale")) {
                    if (Math.abs(value - 1.0F) > 1.0e-6F) {
                        return true;
                    }
                } else if (Math.abs(value) > 1.0e-6F) {
                    return true;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return false;
    }

    /**
     * Copying into a TreeMap orders the entries by key, so equal field values always yield the
     * same text, whatever order Properties iterates in.
     */
    private static String signature(Properties values) {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<Object, Object> entry : new TreeMap<>(values).entrySet()) {
            result.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        return result.toString();
    }
}
