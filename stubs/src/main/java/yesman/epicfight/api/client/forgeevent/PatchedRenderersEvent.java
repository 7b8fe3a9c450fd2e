// Stand-in for Epic Fight: yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent, with only the members the mod calls.
package yesman.epicfight.api.client.forgeevent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.JsonElement;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

import yesman.epicfight.client.renderer.patched.entity.PPlayerRenderer;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;

/** Posted on the mod bus so mods can add patched entity and item renderers. */
public class PatchedRenderersEvent extends Event {
    /** Item renderer types by id; an item's render file names the type and gives its JSON. */
    public static class RegisterItemRenderer extends PatchedRenderersEvent {
        private final Map<ResourceLocation, Function<JsonElement, RenderItemBase>> itemRenderers = new HashMap<>();

        public void addItemRenderer(ResourceLocation id, Function<JsonElement, RenderItemBase> factory) {
            this.itemRenderers.put(id, factory);
        }

        public Map<ResourceLocation, Function<JsonElement, RenderItemBase>> getItemRenderers() {
            return this.itemRenderers;
        }
    }

    /** Patched entity renderers by entity type; each factory is run with its type. */
    public static class Add extends PatchedRenderersEvent {
        private final EntityRendererProvider.Context context;
        private final Map<EntityType<?>, Function<EntityType<?>, PPlayerRenderer>> entityRenderers = new HashMap<>();

        public Add(EntityRendererProvider.Context context) {
            this.context = context;
        }

        public EntityRendererProvider.Context getContext() {
            return this.context;
        }

        public void addPatchedEntityRenderer(EntityType<?> entityType, Function<EntityType<?>, PPlayerRenderer> factory) {
            this.entityRenderers.put(entityType, factory);
        }

        public Map<EntityType<?>, Function<EntityType<?>, PPlayerRenderer>> getEntityRenderers() {
            return this.entityRenderers;
        }
    }
}
