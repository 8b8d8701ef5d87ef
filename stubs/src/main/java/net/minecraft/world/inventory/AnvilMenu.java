// Stand-in of Minecraft's AnvilMenu (see README): repair, combine and rename with their level cost.
package net.minecraft.world.inventory;

import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.*;
import net.neoforged.neoforge.common.*;

public class AnvilMenu extends ItemCombinerMenu {
    public int repairItemCountCost; private int cost; private String itemName;
    public AnvilMenu(int id, Inventory inventory) { this(id, inventory, ContainerLevelAccess.NULL); }
    public AnvilMenu(int id, Inventory inventory, ContainerLevelAccess access) { super(MenuType.ANVIL, id, inventory, access, 2); }
    public int getCost() { return cost; }
    public boolean setItemName(String name) { itemName = name; if (getSlot(2).hasItem()) createResult(); return true; }
    /** Material: a quarter of the durability per unit. Same item: both durabilities + 12%. Enchantments merge (equal levels go up one). Any other second item: no result. Rename +1. Prior work adds its penalty. */
    @Override public void createResult() {
        // No AnvilUpdateEvent is posted here, unlike NeoForge, which lets listeners set the result
        // first.
        ItemStack left = inputSlots.getItem(0), right = inputSlots.getItem(1), out = left.copy(); int work = 0, renamed = 0; cost = repairItemCountCost = 0;
        if (left.isEmpty()) { resultSlots.setItem(0, ItemStack.EMPTY); return; }
        if (!right.isEmpty() && left.isDamageableItem() && left.getItem().isValidRepairItem(left, right)) {
            while (repairItemCountCost < right.getCount() && out.isDamaged()) { out.setDamageValue(out.getDamageValue() - Math.max(1, out.getMaxDamage() / 4)); repairItemCountCost++; }
            work = repairItemCountCost;
        } else if (!right.isEmpty() && (right.has(DataComponents.STORED_ENCHANTMENTS) || right.is(left.getItem()))) {
            if (right.is(left.getItem()) && left.isDamaged()) {
                int max = left.getMaxDamage(), damage = Math.max(0, max - (2 * max - left.getDamageValue() - right.getDamageValue() + max * 12 / 100));
                if (damage < left.getDamageValue()) { out.setDamageValue(damage); work += 2; }
            }
            ItemEnchantments.Mutable merged = new ItemEnchantments.Mutable(EnchantmentHelper.getEnchantmentsForCrafting(left));
            for (var e : EnchantmentHelper.getEnchantmentsForCrafting(right).entrySet()) {
                // Each added level costs one and compatibility with existing enchantments is not
                // checked; Minecraft scales cost by each enchantment's anvil cost and charges for
                // conflicts.
                Holder<Enchantment> h = e.getKey(); int have = merged.getLevel(h), level = have == e.getIntValue() ? Math.min(have + 1, h.value().getMaxLevel()) : Math.max(have, e.getIntValue());
                if ((left.is(Items.ENCHANTED_BOOK) || h.value().canEnchant(left)) && level > have) { merged.set(h, level); work += level; }
            }
            EnchantmentHelper.setEnchantments(out, merged.toImmutable());
        } else if (!right.isEmpty()) { resultSlots.setItem(0, ItemStack.EMPTY); return; }
        if (itemName != null && (itemName.isBlank() ? left.has(DataComponents.CUSTOM_NAME) : !itemName.equals(left.getHoverName().getString()))) {
            out.set(DataComponents.CUSTOM_NAME, itemName.isBlank() ? null : Component.literal(itemName)); renamed = 1;
        }
        if (work == 0 && renamed == 0) { repairItemCountCost = 0; resultSlots.setItem(0, ItemStack.EMPTY); return; }
        int prior = Math.max(left.getOrDefault(DataComponents.REPAIR_COST, 0), right.getOrDefault(DataComponents.REPAIR_COST, 0));
        if (work > 0) out.set(DataComponents.REPAIR_COST, prior * 2 + 1);
        // No cap here; Minecraft blocks results costing 40 or more outside creative.
        cost = work + renamed + prior; resultSlots.setItem(0, out);
    }
    @Override protected boolean mayPickup(Player player, boolean hasStack) { return (player.getAbilities().instabuild || player.experienceLevel >= cost) && cost > 0; }
    @Override protected void onTake(Player player, ItemStack stack) {
        ItemStack left = inputSlots.getItem(0).copy(), right = inputSlots.getItem(1).copy(); int units = repairItemCountCost;
        // The cost is not reset after taking, unlike Minecraft, which sets it to zero.
        if (!player.getAbilities().instabuild) player.experienceLevel = Math.max(0, player.experienceLevel - cost);
        inputSlots.setItem(0, ItemStack.EMPTY); inputSlots.setItem(1, units > 0 && right.getCount() > units ? right.copyWithCount(right.getCount() - units) : ItemStack.EMPTY);
        float chance = CommonHooks.onAnvilRepair(player, stack, left, right);
        access.execute((level, pos) -> {
            BlockState state = level.getBlockState(pos), next = AnvilBlock.damage(state);
            if (!player.getAbilities().instabuild && state.getBlock() instanceof AnvilBlock && player.getRandom().nextFloat() < chance) {
                if (next == null) { level.removeBlock(pos, false); level.levelEvent(1029, pos, 0); return; }
                level.setBlock(pos, next, 2);
            }
            level.levelEvent(1030, pos, 0);
        });
    }
}
