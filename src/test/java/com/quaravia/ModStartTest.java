/*
 * Checks what mod start leaves behind and how the default-thread config file is reloaded. It
 * covers the written default JSON, the registered /threadmodify command, parsing of valid, invalid
 * and broken files, and registration of the upgraded alteration table block, item and block
 * entity. The config file sits in the shared config directory, so after each test it is deleted
 * and reloaded, keeping one test's file out of the next.
 */
package com.quaravia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.loading.FMLPaths;

class ModStartTest {
    private static final ResourceLocation TABLE = ResourceLocation.fromNamespaceAndPath("quaravia", "upgraded_alteration_table");
    private static final MinecraftServer SERVER = TestServer.SERVER;
    private static final Path CONFIG = FMLPaths.CONFIGDIR.get().resolve("ArsThread_Custom_Armor.json");

    @AfterEach
    void restoreDefaults() throws Exception {
        Files.deleteIfExists(CONFIG);
        // Reloads after the delete so the in-memory config no longer reflects the file the test
        // wrote.
        DefaultThreadsConfig.onConfigReload();
    }

    @Test
    void startWritesDefaultConfigAndRegistersCommand() throws Exception {
        String written = Files.readString(CONFIG);
        // Passing the text as the message shows the whole file when the check fails.
        assertTrue(written.contains("\"minecraft:diamond_chestplate\": [2, 1]"), written);
        assertEquals(List.of(2, 1), DefaultThreadsConfig.getDefaultTiers("minecraft:diamond_boots"));
        assertFalse(DefaultThreadsConfig.hasDefaultConfig("minecraft:iron_chestplate"));
        // A bare /threadmodify only replies with its usage line.
        assertEquals(List.of("Usage: /threadmodify init [target] | clearall [target] | <slot> <level> | <target> <slot> <level>"),
                TestServer.run(TestServer.player(Items.AIR), "/threadmodify"));
    }

    @Test
    void reloadReadsWrittenConfigSkippingInvalidEntries() throws Exception {
        Files.writeString(CONFIG, """
                {"armor": {
                  "minecraft:iron_chestplate": [3, "x", 0, 2.9],
                  "minecraft:stick": "bad",
                  "minecraft:diamond_boots": [0, 101],
                  "minecraft:diamond_helmet": [5, 4, 3, 2, 1]
                }}""");
        DefaultThreadsConfig.onConfigReload();

        // "x" is skipped, 0 is outside the accepted range and 2.9 is cut to 2, leaving [3, 2].
        assertEquals(List.of(3, 2), DefaultThreadsConfig.getDefaultTiers("minecraft:iron_chestplate"));
        assertFalse(DefaultThreadsConfig.hasDefaultConfig("minecraft:stick"));
        // Both of diamond_boots' values are out of range, and armor with no valid tier is left
        // unconfigured.
        assertFalse(DefaultThreadsConfig.hasDefaultConfig("minecraft:diamond_boots"));
        // The file replaces the defaults entirely: diamond_chestplate is absent from it and so is
        // no longer configured.
        assertFalse(DefaultThreadsConfig.hasDefaultConfig("minecraft:diamond_chestplate"));
        // The lifted cap keeps all five tiers.
        assertEquals(List.of(5, 4, 3, 2, 1), DefaultThreadsConfig.getDefaultTiers("minecraft:diamond_helmet"));
    }

    @Test
    void brokenConfigLeavesNothingConfigured() throws Exception {
        // An empty file, a file without the armor object, and malformed JSON must each leave
        // nothing configured.
        for (String broken : List.of("", "{\"other\": {}}", "{not json")) {
            Files.writeString(CONFIG, broken);
            DefaultThreadsConfig.onConfigReload();
            assertTrue(DefaultThreadsConfig.getAllConfiguredArmor().isEmpty(), broken);
        }
    }

    @Test
    void upgradedTableIsRegisteredAndMakesItsOwnTile() {
        Block block = BuiltInRegistries.BLOCK.get(TABLE);
        assertInstanceOf(CelineUpgradedAlterationTableBlock.class, block);
        assertSame(block, ((BlockItem) BuiltInRegistries.ITEM.get(TABLE)).getBlock());

        BlockEntity tile = ((CelineUpgradedAlterationTableBlock) block).newBlockEntity(BlockPos.ZERO, block.defaultBlockState());
        assertInstanceOf(CelineUpgradedAlterationTile.class, tile);
        // The tile's type must be the one registered under the same id, and it must accept the
        // block's default state.
        assertSame(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(TABLE), tile.getType());
        assertTrue(tile.getType().isValid(block.defaultBlockState()));
    }
}
