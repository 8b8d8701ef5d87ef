// Stand-in of Minecraft's EnchantmentMenu for the host (see README).
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantmentMenu extends AbstractContainerMenu {
    public final int[] costs = new int[3], enchantClue = {-1, -1, -1}, levelClue = {-1, -1, -1};
    private final SimpleContainer enchantSlots = new SimpleContainer(2); private final ContainerLevelAccess access;
    public EnchantmentMenu(int id, Inventory inventory) { this(id, inventory, ContainerLevelAccess.NULL); }
    public EnchantmentMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.ENCHANTMENT, id); this.access = access;
        enchantSlots.addListener(this::slotsChanged); addSlot(new Slot(enchantSlots, 0, 0, 0)); addSlot(new Slot(enchantSlots, 1, 0, 0));
    }
    @Override public void slotsChanged(Container container) { throw new UnsupportedOperationException("enchanting rules: the paid enchanting job"); }
    @Override public boolean clickMenuButton(Player player, int id) { throw new UnsupportedOperationException("enchanting rules: the paid enchanting job"); }
    private List<EnchantmentInstance> getEnchantmentList(RegistryAccess registries, ItemStack stack, int slot, int cost) { throw new UnsupportedOperationException("enchanting rules: the paid enchanting job"); }
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
    public boolean stillValid(Player player) { return true; }
}
