/*
 * Registers one creative-mode tab in the mod's namespace through a deferred register. The tab's
 * icon and entries come from suppliers that call get() on the ModItems katana and soul jade
 * entries, so those items must already be registered whenever the tab is built or filled.
 */
package com.ralnedor.naraka;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(
            Registries.f_279569_, RalneDorMod.MODID);

    public static final RegistryObject<CreativeModeTab> MAIN = TABS.register("main", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.ralnedor.main"))
            .m_257737_(() -> new ItemStack(ModItems.KATANA.get()))
            .m_257501_((parameters, output) -> {
                // Entries appear in the tab in the order they are passed to output: katana first,
                // then soul jade.
                output.m_246326_(ModItems.KATANA.get());
                output.m_246326_(ModItems.SOUL_JADE.get());
            })
            .m_257652_()
    );

    /**
     * Must be called during mod construction so the deferred register is attached before the
     * creative tab registry event fires.
     */
    public static void register(IEventBus modEventBus) {
        TABS.register(modEventBus);
    }
}
