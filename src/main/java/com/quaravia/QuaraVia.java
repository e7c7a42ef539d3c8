/*
 * Mod entry point. The loader builds it with the mod event bus, and the constructor then logs a
 * banner, attaches the item and block deferred registers to that bus, and sets up the
 * default-threads config. It then subscribes the armor-thread, attribute and repair handler
 * classes to the NeoForge game bus, and this object too so that command registration is reached.
 */
package com.quaravia;

import com.quaravia.init.ModBlocks;
import com.quaravia.init.ModItems;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(QuaraVia.MODID)
public class QuaraVia {
    /**
     * Also the namespace that ArmorUpgradeHandler writes as the literal "quaravia" in its slot
     * ids, so both must stay equal.
     */
    public static final String MODID = "quaravia";
    public static final Logger LOGGER = LoggerFactory.getLogger(QuaraVia.class);
    
    /**
     * Deferred registers have to be attached to this mod bus while the constructor runs, or their
     * entries are never created when registration fires.
     */
    public QuaraVia(IEventBus modEventBus) {
        displayBanner();
        
        // Register items and blocks
        ModItems.ITEMS.register(modEventBus);
        ModBlocks.BLOCKS.register(modEventBus);
        
        // Register default threads JSON configuration
        DefaultThreadsConfig.register();
        
        // Handles removing AN tooltips + showing our own thread data + installing default configurations
        NeoForge.EVENT_BUS.register(ArmorThreadManager.class);
        
        // Register this instance for the command registration event
        NeoForge.EVENT_BUS.register(this);
        
        // Register attribute handler for NEW perks
        NeoForge.EVENT_BUS.register(ThreadAttributeHandler.class);
        // Registering a Class subscribes only its static @SubscribeEvent methods. Non-static
        // handlers need an instance registered.
        NeoForge.EVENT_BUS.register(ThreadRepairHandler.class);
        LOGGER.info("Registered ThreadAttributeHandler for attribute-based perks");
        LOGGER.info("Registered ThreadRepairHandler for Thread of Repairing");
        
        // Register CelineRegistry content
        CelineRegistry.register(modEventBus);
    }
    
    /**
     * Only logs. It is called first, so the banner comes before the registration log lines.
     */
    private void displayBanner() {
        LOGGER.info("=====================================");
        LOGGER.info("    _              _____ _                    _ ");
        LOGGER.info("   / \\   _ __ ___ |_   _| |__  _ __ ___  __ _| |");
        LOGGER.info("  / _ \\ | '__/ __|  | | | '_ \\| '__/ _ \\/ _` | |");
        LOGGER.info(" / ___ \\| |  \\__ \\  | | | | | | | |  __/ (_| | |");
        LOGGER.info("/_/   \\_\\_|  |___/  |_| |_| |_|_|  \\___|\\__,_|_|");
        LOGGER.info("                                               ");
        LOGGER.info("  _____                            _");
        LOGGER.info(" | ____|_  ___ __   __ _ _ __  ___(_) ___  _ __");
        LOGGER.info(" |  _| \\ \\/ / '_ \\ / _` | '_ \\/ __| |/ _ \\| '_ \\");
        LOGGER.info(" | |___ >  <| |_) | (_| | | | \\__ \\ | (_) | | | |");
        LOGGER.info(" |_____/_/\\_\\ .__/ \\__,_|_| |_|___/_|\\___/|_| |_|");
        LOGGER.info("            |_|");
        LOGGER.info("");
        LOGGER.info("         -- ArsThread Expansion --");
        LOGGER.info("            Made by: Quillmere");
        LOGGER.info("=====================================");
    }
    
    /**
     * This is an instance method, so it receives the event only because the constructor registers
     * this object with NeoForge.EVENT_BUS.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Register thread modify command
        ThreadModifyCommand.register(event.getDispatcher());

    }
}
