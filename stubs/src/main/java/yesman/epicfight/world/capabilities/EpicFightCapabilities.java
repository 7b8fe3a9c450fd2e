// Stand-in for Epic Fight: yesman.epicfight.world.capabilities.EpicFightCapabilities, with only the members the mod calls.
package yesman.epicfight.world.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.HurtableEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public class EpicFightCapabilities {
    /** Each living entity's one patch, made on first request. */
    private static final Map<Entity, HurtableEntityPatch<?>> ENTITY_PATCHES = new WeakHashMap<>();
    private static final Map<Item, CapabilityItem> ITEM_CAPABILITIES = new LinkedHashMap<>();

    /** The entity's patch if it is of the given class, else null. */
    public static <T> T getEntityPatch(Entity entity, Class<T> type) {
        if (!(entity instanceof LivingEntity living)) {
            return null;
        }
        // Patches are made on the first request and kept in a weak map here, whereas Epic Fight
        // attaches them to the entity as a Forge capability.
        HurtableEntityPatch<?> patch = ENTITY_PATCHES.computeIfAbsent(entity, key -> createPatch(living));
        return type.isInstance(patch) ? type.cast(patch) : null;
    }

    /** The same entity's patch on the other side (one process runs both), null when that side has none. */
    public static LivingEntityPatch<?> getPatchOnOtherSide(LivingEntityPatch<?> patch) {
        Entity entity = patch.getOriginal();
        for (Map.Entry<Entity, HurtableEntityPatch<?>> entry : ENTITY_PATCHES.entrySet()) {
            if (entry.getKey() != entity && entry.getKey().m_20148_().equals(entity.m_20148_())
                    && entry.getValue() instanceof LivingEntityPatch<?> other) {
                return other;
            }
        }
        return null;
    }

    public static <T> Optional<T> getUnparameterizedEntityPatch(Entity entity, Class<T> type) {
        return Optional.ofNullable(getEntityPatch(entity, type));
    }

    private static HurtableEntityPatch<?> createPatch(LivingEntity entity) {
        if (entity instanceof ServerPlayer player) {
            return new ServerPlayerPatch(player);
        } else if (entity instanceof LocalPlayer player) {
            return new LocalPlayerPatch(player);
        } else if (entity instanceof AbstractClientPlayer player) {
            return new AbstractClientPlayerPatch<>(player);
        }
        return new HurtableEntityPatch<>(entity);
    }

    public static void registerItemCapability(Item item, CapabilityItem capability) {
        ITEM_CAPABILITIES.put(item, capability);
    }

    public static CapabilityItem getItemStackCapability(ItemStack stack) {
        // The capability is looked up by the stack's item in this registration table, whereas Epic
        // Fight reads the capability attached to the stack; a stack with none gives EMPTY in both.
        for (Map.Entry<Item, CapabilityItem> entry : ITEM_CAPABILITIES.entrySet()) {
            if (stack.m_150930_(entry.getKey())) {
                return entry.getValue();
            }
        }
        return CapabilityItem.EMPTY;
    }
}
