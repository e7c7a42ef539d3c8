/*
 * Keeps an in-memory map from item id to default thread tier lists, filled from a JSON file in the
 * config directory. refreshArmorCache, reached through register and onConfigReload, clears the map
 * and reloads it: if the file is absent, built-in diamond armor defaults go in and an example file
 * is written; otherwise only valid entries from the file are kept. Lookups return clamped copies,
 * and hasNBTSlots checks whether a stack already carries a PerkData list.
 */
package com.quaravia;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;

public class DefaultThreadsConfig {

    /**
     * Limits shared with PerkSystemOverride: at most this many tier values per item, each from 1
     * to MAX_THREAD_LEVEL.
     */
    public static final int MAX_THREADS_PER_ARMOR = 3;
    public static final int MAX_THREAD_LEVEL = 100;

    /**
     * Keyed by registry id string such as minecraft:diamond_helmet; each value is a tier list in
     * slot order.
     */
    private static final Map<String, List<Integer>> armorCache = new ConcurrentHashMap<>();

    public static void register() {
        refreshArmorCache();
    }

    public static void refreshArmorCache() {
        // Clearing first means an item removed from the file loses its defaults on reload, and a
        // file that fails to load leaves the map empty instead of keeping old entries.
        armorCache.clear();
        loadCustomArmorFromJson();
    }

    private static void loadCustomArmorFromJson() {
        try {
            Path jsonConfigPath = FMLPaths.CONFIGDIR.get().resolve("ArsThread_Custom_Armor.json");
            // Built-in defaults are used only when the file is missing; once it exists, only its
            // contents count, even if every entry in it is rejected.
            if (!Files.exists(jsonConfigPath)) {
                populateDefaultArmorCache();
                createExampleJsonConfig(jsonConfigPath);
                return;
            }

            String jsonContent = Files.readString(jsonConfigPath);
            Gson gson = new Gson();
            // Gson gives null for empty content, handled below; malformed JSON throws and reaches
            // the outer catch.
            JsonObject jsonConfig = gson.fromJson(jsonContent, JsonObject.class);
            if (jsonConfig == null) {
                QuaraVia.LOGGER.error("ArsThread config is invalid JSON; skipping config load");
                return;
            }

            if (!jsonConfig.has("armor") || !jsonConfig.get("armor").isJsonObject()) {
                QuaraVia.LOGGER.error("ArsThread config is missing a valid 'armor' object; skipping config load");
                return;
            }

            JsonObject armorSection = jsonConfig.getAsJsonObject("armor");
            // Each armor id is checked on its own, so one bad entry is logged and skipped without
            // dropping the others.
            for (String armorId : armorSection.keySet()) {
                JsonElement armorValue = armorSection.get(armorId);
                if (armorValue == null || !armorValue.isJsonArray()) {
                    QuaraVia.LOGGER.error("Invalid armor entry '{}': expected an array of tiers; skipping", armorId);
                    continue;
                }

                JsonArray tierArray = armorValue.getAsJsonArray();
                List<Integer> tiers = new ArrayList<>();
                for (JsonElement element : tierArray) {
                    // The cap counts only accepted values, so rejected ones use up no slots.
                    // Example: [5, 0, 3, 7, 9] keeps 5, skips 0 as out of range, keeps 3 and 7,
                    // then stops at 9 with a warning, giving [5, 3, 7].
                    if (tiers.size() >= MAX_THREADS_PER_ARMOR) {
                        QuaraVia.LOGGER.warn("Armor entry '{}' has more than {} slots; extra entries are ignored", armorId, MAX_THREADS_PER_ARMOR);
                        break;
                    }

                    try {
                        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
                            QuaraVia.LOGGER.error("Invalid tier value for '{}': expected number, got {}; skipping value", armorId, element);
                            continue;
                        }
                        int tier = element.getAsInt();
                        // Values outside the range are dropped, not clamped, so later values move
                        // up a slot: [0, 4] stores [4].
                        if (tier < 1 || tier > MAX_THREAD_LEVEL) {
                            QuaraVia.LOGGER.error("Invalid tier value for '{}': {} is out of range (1-{}); skipping value", armorId, tier, MAX_THREAD_LEVEL);
                            continue;
                        }
                        tiers.add(tier);
                    } catch (Exception e) {
                        QuaraVia.LOGGER.error("Failed parsing tier value for '{}'; skipping value", armorId, e);
                    }
                }

                // An id with no accepted values is left out of the map entirely, so
                // hasDefaultConfig reports false for it.
                if (tiers.isEmpty()) {
                    QuaraVia.LOGGER.error("No valid tiers found for '{}'; skipping entry", armorId);
                    continue;
                }

                armorCache.put(armorId, tiers);
            }

        } catch (Exception e) {
            // Entries stored before a failure stay in the map; the rest wait for the next refresh.
            QuaraVia.LOGGER.error("Failed to load ArsThread custom armor config; skipping config load", e);
        }
    }

    /**
     * Immutable lists matching the example file: two slots per diamond armor piece, tier 2 first
     * and tier 1 second.
     */
    private static void populateDefaultArmorCache() {
        armorCache.put("minecraft:diamond_helmet", List.of(2, 1));
        armorCache.put("minecraft:diamond_chestplate", List.of(2, 1));
        armorCache.put("minecraft:diamond_leggings", List.of(2, 1));
        armorCache.put("minecraft:diamond_boots", List.of(2, 1));
    }

    private static void createExampleJsonConfig(Path jsonConfigPath) {
        try {
            JsonObject jsonConfig = new JsonObject();
            JsonObject armorSection = new JsonObject();

            JsonArray diamondHelmet = new JsonArray();
            diamondHelmet.add(2);
            diamondHelmet.add(1);
            armorSection.add("minecraft:diamond_helmet", diamondHelmet);

            JsonArray diamondChestplate = new JsonArray();
            diamondChestplate.add(2);
            diamondChestplate.add(1);
            armorSection.add("minecraft:diamond_chestplate", diamondChestplate);

            JsonArray diamondLeggings = new JsonArray();
            diamondLeggings.add(2);
            diamondLeggings.add(1);
            armorSection.add("minecraft:diamond_leggings", diamondLeggings);

            JsonArray diamondBoots = new JsonArray();
            diamondBoots.add(2);
            diamondBoots.add(1);
            armorSection.add("minecraft:diamond_boots", diamondBoots);

            jsonConfig.add("armor", armorSection);

            // The file is written from this hand-built text so it can carry _comment keys; the
            // loader reads only the armor object and ignores them.
            StringBuilder jsonWithComments = new StringBuilder();
            jsonWithComments.append("{\n");
            jsonWithComments.append("  \"_comment1\": \"ArsThread Expansion - Custom Armor Configuration\",\n");
            jsonWithComments.append("  \"_comment2\": \"Add your custom armor here in the format: 'modid:armor_name': [slot_levels]\",\n");
            jsonWithComments.append("  \"_comment3\": \"Slot levels: 1 = I, 2 = II, 3 = III (max level per slot: ").append(MAX_THREAD_LEVEL).append(")\",\n");
            jsonWithComments.append("  \"_comment4\": \"Maximum of ").append(MAX_THREADS_PER_ARMOR).append(" threads per armor piece, with a maximum level of ").append(MAX_THREAD_LEVEL).append(" per thread\",\n");
            jsonWithComments.append("  \"_comment5\": \"Examples are provided below - modify or add your own!\",\n");
            jsonWithComments.append("  \"armor\": {\n");
            jsonWithComments.append("    \"minecraft:diamond_helmet\": [2, 1],\n");
            jsonWithComments.append("    \"minecraft:diamond_chestplate\": [2, 1],\n");
            jsonWithComments.append("    \"minecraft:diamond_leggings\": [2, 1],\n");
            jsonWithComments.append("    \"minecraft:diamond_boots\": [2, 1]\n");
            jsonWithComments.append("  }\n");
            jsonWithComments.append("}\n");

            Files.writeString(jsonConfigPath, jsonWithComments.toString());
        } catch (Exception e) {
            // A failed write is only logged; the defaults are already in memory, and since the
            // file is still missing the next refresh tries again.
            QuaraVia.LOGGER.warn("Failed to create default ArsThread custom armor config at {}", jsonConfigPath, e);
        }
    }

    /**
     * Returns a new list of at most MAX_THREADS_PER_ARMOR values, each clamped to 1 to
     * MAX_THREAD_LEVEL, so callers can't change the cache through it; an unknown id gives an
     * immutable empty list. Example: a stored [0, 150] comes back as [1, 100].
     */
    public static List<Integer> getDefaultTiers(String itemId) {
        List<Integer> configured = armorCache.getOrDefault(itemId, Collections.emptyList());
        if (configured.isEmpty()) {
            return configured;
        }

        List<Integer> clamped = new ArrayList<>();
        for (int i = 0; i < configured.size() && i < MAX_THREADS_PER_ARMOR; i++) {
            int value = configured.get(i);
            clamped.add(Math.max(1, Math.min(MAX_THREAD_LEVEL, value)));
        }
        return clamped;
    }

    public static boolean hasDefaultConfig(String itemId) {
        return !armorCache.getOrDefault(itemId, Collections.emptyList()).isEmpty();
    }

    public static Set<String> getAllConfiguredArmor() {
        // A copy of the keys, so later reloads don't change the returned set.
        return new HashSet<>(armorCache.keySet());
    }

    public static void onConfigReload() {
        refreshArmorCache();
    }

    /**
     * Since getDefaultTiers lifts every value to at least 1, the positive check holds whenever the
     * list is non-empty.
     */
    public static boolean isConfigured(String itemId) {
        List<Integer> tiers = getDefaultTiers(itemId);
        return !tiers.isEmpty() && tiers.stream().anyMatch(t -> t > 0);
    }

    /**
     * True when the stack's tag has a PerkData list with at least one compound entry, whatever
     * those entries hold; a null tag or a PerkData value of another type gives false.
     */
    public static boolean hasNBTSlots(ItemStack stack) {
        CompoundTag tag = ItemStackNbt.getTag(stack);
        if (tag != null && tag.contains("PerkData", Tag.TAG_LIST)) {
            int slotCount = tag.getList("PerkData", Tag.TAG_COMPOUND).size();
            return slotCount > 0;
        }
        return false;
    }

    public static boolean isConfiguredOrHasSlots(String itemId, ItemStack stack) {
        return isConfigured(itemId) || hasNBTSlots(stack);
    }
}
