// Stand-in of Minecraft's Player (see README): inventory, menus, enchantment seed, statistics.
package net.minecraft.world.entity.player;

import com.mojang.authlib.*;
import java.util.*;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.*;
import net.minecraft.resources.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.*;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile; private final Inventory inventory = new Inventory(this); private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu = new InventoryMenu(this); public AbstractContainerMenu containerMenu = inventoryMenu;
    protected int enchantmentSeed = new java.util.Random().nextInt(); public int experienceLevel; private boolean shiftKeyDown;
    /** Stand-in of the statistics and unlocked recipes. */
    public final Map<ResourceLocation, Integer> stats = new HashMap<>(); public final java.util.Set<ResourceLocation> recipes = new java.util.HashSet<>();
    protected Player(Level level, GameProfile profile) { super(EntityType.PLAYER, level); gameProfile = profile; setUUID(profile.getId()); }
    public GameProfile getGameProfile() { return gameProfile; }
    @Override public Component getName() { return Component.literal(gameProfile.getName()); }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public int getEnchantmentSeed() { return enchantmentSeed; }
    public void onEnchantmentPerformed(ItemStack stack, int levels) { experienceLevel = Math.max(0, experienceLevel - levels); enchantmentSeed = getRandom().nextInt(); }
    public boolean isSecondaryUseActive() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean sneaking) { shiftKeyDown = sneaking; }
    public boolean isSpectator() { return false; }
    public boolean hasPermissions(int level) { return false; }
    /**
     * The off hand is always empty here.
     */
    @Override public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : ItemStack.EMPTY; }
    public void displayClientMessage(Component message, boolean actionBar) {}
    public void awardStat(ResourceLocation stat) { stats.merge(stat, 1, Integer::sum); }
    public void awardRecipes(Collection<RecipeHolder<?>> holders) { holders.forEach(h -> recipes.add(h.id())); }
    /**
     * Counts the recipe id as a statistic; Minecraft fires the recipe-crafted advancement trigger
     * instead.
     */
    public void triggerRecipeCrafted(RecipeHolder<?> recipe, List<ItemStack> inputs) { awardStat(recipe.id()); }
    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }
    public void closeContainer() { containerMenu = inventoryMenu; }
    /**
     * Saves only inventory, seed and level out of Minecraft's player fields.
     */
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.put("Inventory", inventory.save(new net.minecraft.nbt.ListTag())); tag.putInt("XpSeed", enchantmentSeed); tag.putInt("XpLevel", experienceLevel); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { inventory.load(tag.getList("Inventory", Tag.TAG_COMPOUND)); enchantmentSeed = tag.getInt("XpSeed"); experienceLevel = tag.getInt("XpLevel"); }
}
