/*
 * Keeps the player's 36 main inventory slots as a fixed-shape NBT list: one compound per slot, in
 * slot order, with an int "slot" and an optional saved "item". Because every snapshot has this
 * exact shape, snapshots taken from the live inventory, rebuilt from a player save file, or
 * computed for a trade can be compared with plain equals. Lists are checked by decode() before
 * use, and install() overwrites the live inventory from one. plan() simulates a merchant trade on
 * a decoded copy and returns the resulting snapshot without changing the player.
 */
package pt.elralix.service;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;

public final class TradeItems {

    private TradeItems() {
    }

    // Covers the 36 main inventory slots (hotbar included).
    public static ListTag inventory(ServerPlayer player) {
        ListTag listTag = new ListTag();
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            // Empty slots still get an entry holding only "slot", so the list always has
            // INVENTORY_SIZE entries and position N describes slot N.
            CompoundTag slotTag = new CompoundTag();
            slotTag.putInt("slot", slot);
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty()) {
                slotTag.put("item", stack.save(player.registryAccess()));
            }
            listTag.add(slotTag);
        }
        return listTag;
    }

    /**
     * Rejects a list of the wrong length, or an entry whose int "slot" is missing or differs from
     * its position, with IllegalStateException. An entry without "item" becomes EMPTY, and an item
     * that fails to parse throws from orElseThrow.
     */
    public static List<ItemStack> decode(ServerPlayer player, ListTag listTag) {
        if (listTag.size() != Inventory.INVENTORY_SIZE) {
            throw new IllegalStateException("Invalid trade inventory");
        }
        List<ItemStack> stacks = new ArrayList<>();
        for (int index = 0; index < Inventory.INVENTORY_SIZE; index++) {
            CompoundTag tag = listTag.getCompound(index);
            if (!tag.contains("slot", Tag.TAG_INT) || tag.getInt("slot") != index) {
                throw new IllegalStateException("Invalid trade inventory slot");
            }
            stacks.add(tag.contains("item")
                    ? ItemStack.parse(player.registryAccess(), tag.getCompound("item")).orElseThrow()
                    : ItemStack.EMPTY);
        }
        return stacks;
    }

    public static void install(ServerPlayer player, ListTag listTag) {
        // The whole list is decoded before the first setItem, so a malformed list throws while the
        // inventory is still unchanged.
        List<ItemStack> stacks = decode(player, listTag);
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            player.getInventory().setItem(slot, stacks.get(slot).copy());
        }
        player.getInventory().setChanged();
    }

    /**
     * Builds the same snapshot shape from a save's "Inventory" list, where each entry carries its
     * own byte "Slot" instead of a list position.
     */
    public static ListTag savedInventory(ServerPlayer player, CompoundTag save) {
        if (!save.contains("Inventory", Tag.TAG_LIST)) {
            throw new IllegalStateException("Saved inventory missing");
        }
        ListTag result = new ListTag();
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            CompoundTag slotTag = new CompoundTag();
            slotTag.putInt("slot", slot);
            result.add(slotTag);
        }
        HashSet<Integer> occupied = new HashSet<>();
        for (Tag raw : save.getList("Inventory", Tag.TAG_COMPOUND)) {
            CompoundTag item = (CompoundTag) raw;
            // Masking reads the byte as unsigned: a stored -106 becomes 150, which is then skipped
            // as outside the main inventory rather than treated as negative.
            int slot = item.getByte("Slot") & 255;
            if (slot >= Inventory.INVENTORY_SIZE) {
                continue;
            }
            // Two entries for one slot make the save ambiguous, so this throws instead of letting
            // one entry overwrite the other.
            if (!occupied.add(slot)) {
                throw new IllegalStateException("Duplicate saved inventory slot");
            }
            ItemStack stack = ItemStack.parse(player.registryAccess(), item).orElseThrow();
            if (!stack.isEmpty()) {
                result.getCompound(slot).put("item", stack.save(player.registryAccess()));
            }
        }
        return result;
    }

    /**
     * Works on a decoded copy of the current inventory. Costs are taken out before the output is
     * placed, so slots they empty can receive output. When buy is true, an emerald cost is not
     * taken from the inventory.
     */
    public static ListTag plan(ServerPlayer player, MerchantOffer offer, boolean buy) {
        List<ItemStack> inventory = decode(player, inventory(player));
        consume(inventory, offer.getItemCostA(), offer.getCostA().getCount(),
                buy && offer.getCostA().is(Items.EMERALD));
        if (offer.getItemCostB().isPresent()) {
            consume(inventory, offer.getItemCostB().get(), offer.getCostB().getCount(),
                    buy && offer.getCostB().is(Items.EMERALD));
        }

        ItemStack output = offer.assemble();
        // First pass tops up existing stacks with the same item and components. For example,
        // output 5 and a stack of 62 with max 64 moves 2, leaving 3.
        for (ItemStack stack : inventory) {
            if (!output.isEmpty() && !stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, output)) {
                int moved = Math.min(output.getCount(), stack.getMaxStackSize() - stack.getCount());
                if (moved > 0) {
                    stack.grow(moved);
                    output.shrink(moved);
                }
            }
        }
        // Second pass puts what remains into empty slots in index order, at most one max-size
        // stack per slot.
        for (int index = 0; index < inventory.size() && !output.isEmpty(); index++) {
            if (inventory.get(index).isEmpty()) {
                int moved = Math.min(output.getCount(), output.getMaxStackSize());
                inventory.set(index, output.copyWithCount(moved));
                output.shrink(moved);
            }
        }
        // Any leftover output means the trade does not fit, and no partial snapshot is returned.
        if (!output.isEmpty()) {
            throw new IllegalStateException("error.elralix.inventory_full");
        }

        ListTag result = new ListTag();
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            CompoundTag slotTag = new CompoundTag();
            slotTag.putInt("slot", slot);
            if (!inventory.get(slot).isEmpty()) {
                slotTag.put("item", inventory.get(slot).save(player.registryAccess()));
            }
            result.add(slotTag);
        }
        return result;
    }

    /**
     * Takes from matching stacks in slot order until amount reaches zero, and throws if the
     * inventory runs out first. Stacks shrunk before a throw belong only to plan's copy.
     */
    private static void consume(List<ItemStack> inventory, ItemCost cost, int amount, boolean virtual) {
        if (virtual) {
            return;
        }
        for (ItemStack stack : inventory) {
            if (cost.test(stack)) {
                int removed = Math.min(amount, stack.getCount());
                stack.shrink(removed);
                amount -= removed;
                if (amount == 0) {
                    return;
                }
            }
        }
        throw new IllegalStateException("error.elralix.materials");
    }
}
