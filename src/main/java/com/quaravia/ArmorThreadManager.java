package com.quaravia;

import com.hollingsworth.arsnouveau.api.perk.PerkSlot;
import com.hollingsworth.arsnouveau.common.items.PerkItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Manages integration between Thread Enhancer armor and Ars Nouveau threading system.
 */
public class ArmorThreadManager {

    /**
     * Boolean flag on the stack's tag; while it is true, ensureDefaultSlots never rebuilds
     * PerkData, and applyDefaultThreads removes it again when it writes defaults.
     */
    public static final String MANUAL_CLEAR_TAG = "ArsThreadManualClear";

    /**
     * Filled once by scanArmorItems with every registered ArmorItem, whether or not it has
     * configured tiers.
     */
    private static final Set<Item> ALL_ARMOR = new HashSet<>();
    /**
     * Holds only items whose configured tier list is non-empty, so a lookup returning null means
     * "no defaults".
     */
    private static final Map<Item, List<Integer>> ARMOR_DEFAULT_TIERS = new HashMap<>();
    /**
     * Guards scanArmorItems so the registry walk runs once; every event handler checks it first
     * because there is no single guaranteed first caller.
     */
    private static volatile boolean initialized = false;
    /**
     * One count for each player, so the 60-tick period counts that player's own server-side ticks.
     */
    private static final Map<Player, Integer> TICK_COUNTERS = new WeakHashMap<>();

    /**
     * Builds the armor caches on first use. Items registered after the first call are never added.
     */
    public static synchronized void scanArmorItems() {
        if (initialized)
            return;

        for (Item item : BuiltInRegistries.ITEM) {
            if (item instanceof ArmorItem) {
                String itemId = BuiltInRegistries.ITEM.getKey(item).toString();

                // Check for manual configuration
                List<Integer> defaultTiers = DefaultThreadsConfig.getDefaultTiers(itemId);
                // An empty list means the item has no manual configuration and gets no default
                // slots.
                if (!defaultTiers.isEmpty()) {
                    ARMOR_DEFAULT_TIERS.put(item, defaultTiers);
                }

                ALL_ARMOR.add(item);
            }
        }
        // Set after the loop, so a thread that finds it set sees the filled caches; a second
        // call during the scan waits for it.
        initialized = true;
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        // The tooltip may be the first event to fire, so the caches are built lazily here.
        if (!initialized)
            scanArmorItems();
        ItemStack stack = event.getItemStack();
        Item item = stack.getItem();

        if (!(item instanceof ArmorItem))
            return;

        List<Component> tooltip = event.getToolTip();

        String itemId = BuiltInRegistries.ITEM.getKey(item).toString();

        // Strips Ars Nouveau slot lines only when a player is attached, so tooltips built with no
        // player keep them. The item's name, the first line, is never stripped.
        if (isManagedArmor(stack) && event.getEntity() instanceof Player) {
            tooltip.subList(1, tooltip.size()).removeIf(component -> {
                String text = component.getString();

                // Remove any line mentioning "Tier"
                if (text.contains("Tier"))
                    return true;

                // Check if it's an Ars Nouveau tooltip that should be removed
                if (text.startsWith("Empty ") && text.matches("Empty [IVX]+")) {
                    // Matches lines such as "Empty II", the same format this method adds below, so
                    // lines from an earlier pass are dropped before new ones are inserted.
                    return true;
                }

                // Any remaining line with a word made only of I, V and X is treated as a roman
                // numeral tier line unless it looks like a known enchantment.
                if (text.matches(".*\\b[IVX]+\\b.*")) {
                    // This might be an enchantment - preserve it
                    // Check if it's NOT an Ars Nouveau tooltip
                    if (isLikelyEnchantment(text)) {
                        return false; // Don't remove enchantments
                    }
                    return true; // Remove Ars Nouveau tooltips
                }

                return false;
            });
        }
        // Repeated check because the earlier block only filters tooltips; everything below also
        // needs managed armor.
        if (!isManagedArmor(stack))
            return;

        // Check if this armor needs default slots initialized
        if (DefaultThreadsConfig.hasDefaultConfig(itemId)) {
            // Called during tooltip rendering, so merely viewing the item can write default
            // PerkData onto it.
            ensureDefaultSlots(stack, item);
        }

        // Stays 0 when there are no slots, which later suppresses the configuration-based empty
        // slot list.
        int maxTier = 0;
        List<Integer> displayTiers = new ArrayList<>();

        // Check if this armor is configured
        if (isManagedArmor(stack)) {
            for (PerkSlot slot : PerkSystemOverride.getOverriddenPerkSlots(stack)) {
                int tier = slot.value();
                displayTiers.add(tier);
                if (tier > maxTier) {
                    maxTier = tier;
                }
            }
        }

        // Insert position after the first line
        int insertIndex = 1;

        // Get existing thread data from this armor
        CompoundTag nbt = ItemStackNbt.getOrCreateTag(stack);
        // A PerkData that is not a list counts as absent.
        if (nbt.contains("PerkData", Tag.TAG_LIST)) {
            ListTag perkData = nbt.getList("PerkData", Tag.TAG_COMPOUND);
            // An empty PerkData list adds nothing, and the configuration fallback below is skipped
            // too because the else branch belongs to the contains check.
            if (perkData.size() > 0) {
                // Add "Threads" header
                tooltip.add(insertIndex++, Component.literal("Threads").withStyle(ChatFormatting.GOLD));

                for (int i = 0; i < perkData.size(); i++) {
                    CompoundTag threadTag = perkData.getCompound(i);

                    int tier = threadTag.getInt("Tier");
                    // Check if a thread is actually installed
                    String baseThreadName = getInstalledThreadName(threadTag);
                    // Tier 0 or below is shown as the plain number, for example "Empty 0", see
                    // toRoman.
                    String romanTier = toRoman(tier);

                    // Create the display component
                    if (baseThreadName != null && !baseThreadName.isEmpty()) {
                        // Filled thread - white text with roman numeral
                        String threadDisplay = baseThreadName + " " + romanTier;
                        Component threadComponent = Component.literal(threadDisplay)
                                .withStyle(ChatFormatting.WHITE);

                        tooltip.add(insertIndex++, threadComponent);
                    } else {
                        // Empty slot - red and italic text
                        Component emptyComponent = Component.literal("Empty " + romanTier)
                                .withStyle(ChatFormatting.RED, ChatFormatting.ITALIC);

                        tooltip.add(insertIndex++, emptyComponent);
                    }
                }
            }
        } else if (maxTier > 0) {
            // If no thread data exists, show empty slots based on configuration
            // Add "Threads" header
            tooltip.add(insertIndex++, Component.literal("Threads").withStyle(ChatFormatting.GOLD));

            for (Integer tier : displayTiers) {
                String romanTier = toRoman(tier);

                Component emptyComponent = Component.literal("Empty " + romanTier)
                        .withStyle(ChatFormatting.RED, ChatFormatting.ITALIC);

                tooltip.add(insertIndex++, emptyComponent);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!initialized)
            scanArmorItems();
        // Default slots are written on the server only, so the client picks them up through normal
        // item syncing.
        if (event.getEntity().level().isClientSide())
            return;

        int ticks = TICK_COUNTERS.merge(event.getEntity(), 1, Integer::sum);
        // Every 60 ticks of this player, that is every 3 seconds at 20 ticks per second.
        if (ticks >= 60) { // every 60 player ticks
            TICK_COUNTERS.put(event.getEntity(), 0);

            // Check all inventory slots periodically
            event.getEntity().getInventory().items.forEach(stack -> {
                if (isManagedArmor(stack)) {
                    ensureDefaultSlots(stack, stack.getItem());
                }
            });

            event.getEntity().getInventory().armor.forEach(stack -> {
                if (isManagedArmor(stack)) {
                    ensureDefaultSlots(stack, stack.getItem());
                }
            });
        }
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!initialized)
            scanArmorItems();
        ItemStack stack = event.getCrafting();
        Item item = stack.getItem();

        if (isManagedArmor(stack)) {
            ensureDefaultSlots(stack, item);
        }
    }

    @SubscribeEvent
    public static void onItemPickup(ItemEntityPickupEvent.Pre event) {
        if (!initialized)
            scanArmorItems();
        ItemStack stack = event.getItemEntity().getItem();
        Item item = stack.getItem();

        // The stack is still the ground item's stack here, so tags written now travel with the
        // picked-up item.
        if (isManagedArmor(stack)) {
            ensureDefaultSlots(stack, item);
        }

        // Check for existing threads in armor and compensate user
        if (item instanceof ArmorItem) {
            checkAndCompensateExistingThreads(stack, event.getPlayer());
        }
    }

    public static void onItemToss(ItemTossEvent event) {
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Check if this was an alteration table
        String blockId = BuiltInRegistries.BLOCK.getKey(event.getState().getBlock()).toString();
        if (blockId.equals("ars_nouveau:alteration_table")) {
        }
    }

    /**
     * Only an exact "Tier" line counts, unlike the contains check in onTooltip.
     */
    private static boolean hasArsNouveauTooltips(List<Component> tooltip) {
        // Check if any Ars Nouveau tooltips exist
        for (Component component : tooltip) {
            String text = component.getString();
            if (text.equals("Tier") || (text.startsWith("Empty ") && text.matches("Empty [IVX]+"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only for "Name NUMERAL" lines whose name matches an enchantment display name;
     * anything containing an Ars Nouveau keyword is rejected first.
     */
    private static boolean isLikelyEnchantment(String text) {
        // Check if the text looks like an enchantment display

        // Common enchantment patterns:
        // 1. Contains roman numerals (I, II, III, IV, V, etc.)
        // 2. Follows pattern "Name Level" (e.g., "Protection IV")
        // 3. Not an Ars Nouveau tooltip

        // First, check for Ars Nouveau tooltips (we don't want to preserve these)
        if (text.contains("Thread") || text.contains("Perk") || text.contains("Empty") ||
                text.contains("Tier") || text.contains("Slot") || text.contains("Level")) {
            return false;
        }

        // Check if it's just a roman numeral
        if (text.matches("^[IVXLCDM]+$")) {
            return false; // Don't preserve standalone roman numerals
        }

        // Check if it matches enchantment pattern (Name followed by roman numeral)
        if (text.matches("^[A-Za-z][A-Za-z ]+\\s[IVXLCDM]+$")) {
            // Check if the name part is a registered enchantment
            String nameWithoutRoman = text.replaceAll("\\s[IVXLCDM]+$", "");
            return isRegisteredEnchantment(nameWithoutRoman);
        }

        return false;
    }

    /**
     * Compares against translated display names, so the result depends on the client's language.
     */
    private static boolean isRegisteredEnchantment(String enchantmentName) {
        // Check if this is actually a registered enchantment
        // Only works on client side
        try {
            ClientLevel level = Minecraft.getInstance().level;
            // No client level (for example on the main menu) or any exception falls back to the
            // name-shape heuristic.
            if (level == null) {
                // Fallback for when level is null
                return fallbackEnchantmentNameHeuristic(enchantmentName);
            }

            Registry<Enchantment> registry = level
                    .registryAccess()
                    .registryOrThrow(Registries.ENCHANTMENT);

            // Check if any enchantment has this name (case-insensitive)
            for (Enchantment enchantment : registry) {
                String displayName = enchantment.description().getString();
                if (displayName.equalsIgnoreCase(enchantmentName)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // Fallback to heuristic if registry access fails
            return fallbackEnchantmentNameHeuristic(enchantmentName);
        }
    }

    /**
     * Accepts any letters-and-spaces name without an Ars Nouveau keyword, so unknown lines may be
     * kept as enchantments.
     */
    private static boolean fallbackEnchantmentNameHeuristic(String enchantmentName) {
        // Fallback: use heuristic for common patterns
        // Exclude known non-enchantment terms
        if (enchantmentName.matches("^[A-Za-z][A-Za-z ]+$")) {
            // Exclude Ars Nouveau terms
            if (enchantmentName.contains("Thread") ||
                    enchantmentName.contains("Perk") ||
                    enchantmentName.contains("Empty") ||
                    enchantmentName.contains("Tier")) {
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Rewrites empty PerkData entries that still carry Ars Nouveau fields, keeping only Slot and
     * Tier.
     */
    private static void forceTooltipSync(ItemStack stack, Player player) {
        if (stack.isEmpty() || !(stack.getItem() instanceof ArmorItem)) {
            return;
        }

        try {
            CompoundTag nbt = ItemStackNbt.getTag(stack);
            if (nbt == null || !nbt.contains("PerkData", Tag.TAG_LIST)) {
                return;
            }

            // Force sync to ensure tooltips are accurate
            ThreadApplicationHandler.syncWithArsNouveau(stack);

            // A final check for thread data
            CompoundTag updatedNbt = ItemStackNbt.getTag(stack);
            if (updatedNbt != null && updatedNbt.contains("PerkData", Tag.TAG_LIST)) {
                ListTag perkData = updatedNbt.getList("PerkData", Tag.TAG_COMPOUND);

                // Remove any AN_ leftover tags
                boolean updated = false;
                for (int i = 0; i < perkData.size(); i++) {
                    CompoundTag perk = perkData.getCompound(i);

                    // If this is an empty slot (no Perk field or empty), clean it up
                    if (!perk.contains("Perk") || perk.getString("Perk").isEmpty()) {

                        // Check for Ars Nouveau leftover tags
                        if (perk.contains("AppliedTime") || perk.contains("ThreadType") ||
                                perk.contains("Name") || perk.contains("PerkLevel")) {

                            // Create a clean slot tag
                            CompoundTag cleanSlot = new CompoundTag();
                            String slotId = perk.getString("Slot");
                            int tier = perk.getInt("Tier");

                            cleanSlot.putString("Slot", slotId);
                            cleanSlot.putInt("Tier", tier);

                            // Replace with clean tag
                            perkData.set(i, cleanSlot);
                            updated = true;
                        }
                    }
                }

                // Update the data if we made changes
                if (updated) {
                    // Re-stores the list so the change is written back even if getList handed back
                    // a detached list.
                    updatedNbt.put("PerkData", perkData);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Greedy subtraction from the largest value down, for example 14 gives X, then IV, producing
     * "XIV".
     */
    private static String toRoman(int number) {
        if (number <= 0)
            return String.valueOf(number);

        int[] values = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };
        String[] numerals = { "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I" };

        StringBuilder result = new StringBuilder();
        int n = number;

        for (int i = 0; i < values.length; i++) {
            while (n >= values[i]) {
                result.append(numerals[i]);
                n -= values[i];
            }
        }

        return result.toString();
    }

    /**
     * Replaces any existing PerkData with one empty slot per configured tier; slot ids are
     * 1-based, for example tiers [1,2] give slot_1 tier 1 and slot_2 tier 2.
     */
    private static void applyDefaultThreads(ItemStack stack, Item item) {
        List<Integer> defaultTiers = ARMOR_DEFAULT_TIERS.get(item);

        if (defaultTiers == null || defaultTiers.isEmpty()) {
            return;
        }

        CompoundTag tag = ItemStackNbt.getOrCreateTag(stack);

        // Create PerkData with default thread configuration
        ListTag perkList = new ListTag();

        for (int i = 0; i < defaultTiers.size(); i++) {
            CompoundTag slotTag = new CompoundTag();
            slotTag.putString("Slot", "quaravia:slot_" + (i + 1));
            slotTag.putInt("Tier", defaultTiers.get(i));
            perkList.add(slotTag);
        }

        tag.put("PerkData", perkList);
        // Writing defaults ends any earlier manual clear, so later checks behave normally again.
        tag.remove(MANUAL_CLEAR_TAG);

    }

    private static void ensureDefaultSlots(ItemStack stack, Item item) {
        // Don't recreate slots if they've been manually cleared by Alteration Table
        CompoundTag tag = ItemStackNbt.getTag(stack);
        if (tag != null && tag.getBoolean(MANUAL_CLEAR_TAG)) {
            // User manually cleared these slots, don't recreate them
            return;
        }

        // Apply default slots to armor without any PerkData yet
        if (tag == null || !tag.contains("PerkData")) {
            List<Integer> defaultTiers = ARMOR_DEFAULT_TIERS.get(item);
            if (defaultTiers != null && !defaultTiers.isEmpty()) {
                applyDefaultThreads(stack, item);
            }
        }
    }

    /**
     * Checks and compensates for existing threads in armor items
     */
    private static void checkAndCompensateExistingThreads(ItemStack stack, Player player) {
        CompoundTag tag = ItemStackNbt.getTag(stack);
        if (tag == null)
            return;

        // Only process if not already marked as processed
        if (tag.getBoolean("ThreadEnhancerProcessed")) {
            return;
        }

        // Check for Ars Nouveau perk tags
        if (tag.contains("an_stack_perks", Tag.TAG_COMPOUND)) {
            compensateExistingThreads(stack, player);
        }
    }

    private static String getInstalledThreadName(CompoundTag threadTag) {
        // First check for "Perk" field which contains the actual perk ID
        String perkId = null;
        if (threadTag.contains("Perk")) {
            perkId = threadTag.getString("Perk");
        } else if (threadTag.contains("perk")) { // Try lowercase version
            perkId = threadTag.getString("perk");
        }

        // If there's a perk ID, get the display name
        if (perkId != null && !perkId.isEmpty() && !perkId.equals("empty") && !perkId.equals("none")) {
            return getThreadDisplayName(perkId);
        }

        return null; // No thread installed
    }

    /**
     * Helper method to determine if an item is managed armor
     */
    public static boolean isManagedArmor(ItemStack stack) {
        if (stack.isEmpty() || !(stack.getItem() instanceof ArmorItem)) {
            return false;
        }

        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();

        // Check if armor is configured in JSON OR has existing slots
        return DefaultThreadsConfig.isConfiguredOrHasSlots(itemId, stack);
    }

    /**
     * Get the display name for a thread based on its perk ID
     * Returns a player-friendly name like "Water" or "Fire"
     */
    private static String getThreadDisplayName(String perkId) {
        if (perkId == null || perkId.isEmpty()) {
            return null;
        }

        // Ars Nouveau ids drop the namespace and any "thread_" prefix, for example
        // "ars_nouveau:thread_water" gives "Water".
        if (perkId.startsWith("ars_nouveau:")) {
            String name = perkId.substring("ars_nouveau:".length());
            if (name.startsWith("thread_")) {
                String threadName = name.substring("thread_".length());
                return formatThreadName(threadName);
            }
            // If it doesn't start with "thread_", still format it nicely
            return formatThreadName(name);
        }

        if (perkId.contains(":")) {
            String[] parts = perkId.split(":");
            return formatThreadName(parts[parts.length - 1]);
        }

        return formatThreadName(perkId);
    }

    /**
     * Capitalizes each underscore-separated word, for example "spell_power" gives "Spell Power";
     * an empty name gives "Unknown Thread".
     */
    private static String formatThreadName(String rawName) {
        if (rawName == null || rawName.isEmpty()) {
            return "Unknown Thread";
        }

        // Convert "water" to "Water", "fire" to "Fire", etc.
        String[] words = rawName.split("_");
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < words.length; i++) {
            if (i > 0)
                result.append(" ");
            String word = words[i].toLowerCase();
            if (!word.isEmpty()) {
                result.append(Character.toUpperCase(word.charAt(0)));
                if (word.length() > 1) {
                    result.append(word.substring(1));
                }
            }
        }

        return result.toString();
    }

    /**
     * Compensates users for threads stored in Ars Nouveau perk data on armor pieces
     */
    private static void compensateExistingThreads(ItemStack stack, Player player) {
        CompoundTag tag = ItemStackNbt.getTag(stack);
        if (tag == null)
            return;

        // Checked again because this method can be reached without
        // checkAndCompensateExistingThreads.
        if (tag.getBoolean("ThreadEnhancerProcessed")) {
            return;
        }

        // First check: an_stack_perks
        if (tag.contains("an_stack_perks", Tag.TAG_COMPOUND)) {
            CompoundTag stackPerks = tag.getCompound("an_stack_perks");
            if (stackPerks.contains("perks", Tag.TAG_LIST)) {
                ListTag perks = stackPerks.getList("perks", Tag.TAG_COMPOUND);

                for (int i = 0; i < perks.size(); i++) {
                    CompoundTag perk = perks.getCompound(i);
                    if (perk.contains("perk", Tag.TAG_STRING)) {
                        String perkId = perk.getString("perk");
                        ItemStack threadItem = createThreadItem(perkId);

                        if (threadItem != null && !threadItem.isEmpty()) {
                            // Give item to player
                            if (!player.getInventory().add(threadItem)) {
                                // A full inventory drops the thread at the player instead of
                                // losing it.
                                player.drop(threadItem, false);
                            }

                            // Send message
                            player.sendSystemMessage(
                                    Component.literal("Retrieved thread from armor: ")
                                            .withStyle(ChatFormatting.YELLOW)
                                            .append(Component.literal(getThreadDisplayName(perkId))
                                                    .withStyle(ChatFormatting.WHITE)));
                        }
                    }
                }
            }
        }

        // Set even when nothing was found or returned, so a stack is compensated at most once.
        tag.putBoolean("ThreadEnhancerProcessed", true);
    }

    /**
     * Creates a thread item based on perk ID
     */
    private static ItemStack createThreadItem(String perkId) {
        try {
            // Try to get item directly from perk ID
            ResourceLocation itemId = ResourceLocation.parse(perkId);
            Item item = BuiltInRegistries.ITEM.get(itemId);

            // Unknown ids resolve to air in the item registry; only thread items are returned
            if (isThreadItem(item)) {
                return new ItemStack(item);
            }

            // If not found, remove "perk" and try again
            String threadItemId = perkId.replace("_perk", "").replace("perk_", "");
            if (!threadItemId.equals(perkId)) {
                itemId = ResourceLocation.parse(threadItemId);
                item = BuiltInRegistries.ITEM.get(itemId);
                if (isThreadItem(item)) {
                    return new ItemStack(item);
                }
            }

        } catch (Exception e) {
        }

        return ItemStack.EMPTY;
    }

    private static boolean isThreadItem(Item item) {
        return item != null && item != Items.AIR && item instanceof PerkItem;
    }
}
