// Stand-in for the Curios mod: slot types from IMC, slots per player that take only the items their tag file lists
// and empty into the death drops.
package top.theillusivec4.curios.api;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.type.util.ICuriosHelper;

public class CuriosApi {
    private static final Map<String, Integer> SLOT_TYPES = new LinkedHashMap<>();
    /**
     * Kept only in memory per UUID, while Curios keeps the stacks in the entity's capability and
     * saves them with it.
     */
    private static final Map<UUID, Map<String, ItemStack[]>> EQUIPPED = new HashMap<>();

    private static final ICuriosHelper HELPER = (entity, item) -> slots(entity.m_20148_()).entrySet().stream()
            .flatMap(e -> java.util.Arrays.stream(e.getValue()).filter(s -> s != null && s.m_150930_(item))
                    .map(s -> new SlotResult(e.getKey(), s)))
            .findFirst();

    public static ICuriosHelper getCuriosHelper() { return HELPER; }

    public static void processIMC() {
        for (Object message : InterModComms.take("curios", "register_type")) {
            SlotTypeMessage slot = (SlotTypeMessage) message;
            SLOT_TYPES.put(slot.getIdentifier(), slot.getSize());
        }
    }

    private static Map<String, ItemStack[]> slots(UUID id) {
        Map<String, ItemStack[]> slots = EQUIPPED.computeIfAbsent(id, k -> new LinkedHashMap<>());
        SLOT_TYPES.forEach((type, size) -> slots.computeIfAbsent(type, k -> new ItemStack[size]));
        return slots;
    }

    public static Optional<String> equip(LivingEntity entity, ItemStack stack) {
        for (Map.Entry<String, ItemStack[]> e : slots(entity.m_20148_()).entrySet()) {
            if (!tagLists(e.getKey(), String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_())))) continue;
            ItemStack[] slots = e.getValue();
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == null || slots[i].m_41619_()) {
                    slots[i] = stack;
                    return Optional.of(e.getKey());
                }
            }
        }
        return Optional.empty();
    }

    // Host side: empties the entity's curio slots at death; their items go into its drops.
    public static List<ItemStack> takeAll(LivingEntity entity) {
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack[] stacks : slots(entity.m_20148_()).values()) {
            for (ItemStack stack : stacks) if (stack != null) out.add(stack);
            java.util.Arrays.fill(stacks, null);
        }
        return out;
    }

    public static String describe(LivingEntity entity) {
        StringBuilder s = new StringBuilder();
        slots(entity.m_20148_()).forEach((type, stacks) -> {
            for (ItemStack stack : stacks) if (stack != null && !stack.m_41619_()) s.append(" ").append(type).append("=").append(stack);
        });
        return s.toString().trim();
    }

    /**
     * Reads only this one classpath file and matches plain ids, while Curios uses the merged item
     * tag; here a '#' entry never matches, and an object entry ends the search with false.
     */
    private static boolean tagLists(String slot, String itemId) {
        var in = CuriosApi.class.getClassLoader().getResourceAsStream("data/curios/tags/items/" + slot + ".json");
        if (in == null) return false;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject tag = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement value : tag.getAsJsonArray("values")) if (value.getAsString().equals(itemId)) return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
