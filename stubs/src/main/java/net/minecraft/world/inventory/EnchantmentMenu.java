// Stand-in of Minecraft's EnchantmentMenu (see README): three options drawn from the bookshelves and the player's seed.
package net.minecraft.world.inventory;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.util.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.block.*;

public class EnchantmentMenu extends AbstractContainerMenu {
    public final int[] costs = new int[3], enchantClue = {-1, -1, -1}, levelClue = {-1, -1, -1};
    private final SimpleContainer enchantSlots = new SimpleContainer(2); private final ContainerLevelAccess access; private final Player player;
    public EnchantmentMenu(int id, Inventory inventory) { this(id, inventory, ContainerLevelAccess.NULL); }
    public EnchantmentMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.ENCHANTMENT, id); this.access = access; player = inventory.player;
        enchantSlots.addListener(this::slotsChanged); addSlot(new Slot(enchantSlots, 0, 0, 0)); addSlot(new Slot(enchantSlots, 1, 0, 0));
    }
    /** Top cost: 1-8 plus one per bookshelf plus 0-shelves, capped at 30 (at least 3); the others a third and two thirds of it. */
    @Override public void slotsChanged(Container container) {
        ItemStack item = enchantSlots.getItem(0); Arrays.fill(costs, 0); Arrays.fill(enchantClue, -1); Arrays.fill(levelClue, -1);
        if (!item.isEmpty() && item.isEnchantable()) {
            int shelves = Math.min(15, access.evaluate((level, pos) -> (int) EnchantingTableBlock.BOOKSHELF_OFFSETS.stream().filter(o -> EnchantingTableBlock.isValidBookShelf(level, pos, o)).count(), 0));
            RandomSource random = RandomSource.create(player.getEnchantmentSeed());
            // Minecraft rolls a base of 1-8 plus half the shelves plus 0-shelves. It then takes a
            // third of that for the first slot and two thirds plus one for the second. The top
            // slot gets at least twice the shelves.
            costs[2] = Math.max(3, Math.min(30, 1 + random.nextInt(8) + shelves + random.nextInt(shelves + 1))); costs[0] = Math.max(1, costs[2] / 3); costs[1] = Math.max(costs[0] + 1, costs[2] * 2 / 3);
            for (int i = 0; i < 3; i++) {
                List<EnchantmentInstance> list = getEnchantmentList(player.registryAccess(), item, i, costs[i]);
                // The clue is the first pick here; Minecraft shows a random entry of the list.
                if (list.isEmpty()) costs[i] = 0; else { enchantClue[i] = Enchantments.REGISTRY.asHolderIdMap().getId(list.get(0).enchantment); levelClue[i] = list.get(0).level; }
            }
        }
        broadcastChanges();
    }
    @Override public boolean clickMenuButton(Player player, int id) {
        if (id < 0 || id > 2 || costs[id] <= 0) return false;
        ItemStack item = enchantSlots.getItem(0), lapis = enchantSlots.getItem(1); boolean creative = player.getAbilities().instabuild;
        if (item.isEmpty() || !creative && (!lapis.is(Items.LAPIS_LAZULI) || lapis.getCount() < id + 1 || player.experienceLevel < costs[id])) return false;
        List<EnchantmentInstance> list = getEnchantmentList(player.registryAccess(), item, id, costs[id]);
        if (list.isEmpty()) return false;
        player.onEnchantmentPerformed(item, id + 1);
        if (!creative) enchantSlots.setItem(1, lapis.getCount() > id + 1 ? lapis.copyWithCount(lapis.getCount() - id - 1) : ItemStack.EMPTY);
        enchantSlots.setItem(0, item.getItem().applyEnchantments(item, list));
        return true;
    }
    /** Power is the cost plus a bonus from the item's enchantability; each pick is weighted, at the highest level the power reaches, and halves the power for the next. */
    private List<EnchantmentInstance> getEnchantmentList(RegistryAccess registries, ItemStack stack, int slot, int cost) {
        // Power takes one enchantability roll here; Minecraft adds two and scales the sum by up to
        // 15% either way.
        RandomSource random = RandomSource.create(player.getEnchantmentSeed() + slot); int power = cost + 1 + random.nextInt(stack.getItem().getEnchantmentValue() / 4 + 1);
        List<EnchantmentInstance> pool = new ArrayList<>(), out = new ArrayList<>();
        for (Holder<Enchantment> h : Enchantments.REGISTRY.holders()) {
            int level = 0; for (int l = 1; l <= h.value().getMaxLevel(); l++) if (h.value().getMinCost(l) <= power) level = l;
            if (level > 0 && h.value().canEnchant(stack)) pool.add(new EnchantmentInstance(h, level));
        }
        while (!pool.isEmpty() && (out.isEmpty() || random.nextInt(50) <= power)) {
            int pick = random.nextInt(pool.stream().mapToInt(e -> e.enchantment.value().getWeight()).sum());
            // Only the picked entry leaves the pool here; Minecraft also drops every enchantment
            // incompatible with one already chosen.
            for (EnchantmentInstance e : pool) if ((pick -= e.enchantment.value().getWeight()) < 0) { out.add(e); pool.remove(e); break; }
            power /= 2;
        }
        return out;
    }
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
    public boolean stillValid(Player player) { return true; }
    @Override public void removed(Player player) { super.removed(player); for (int i = 0; i < 2; i++) player.getInventory().add(enchantSlots.getItem(i)); }
}
