/*
 * Prices an anvil, enchanting, smithing or brewing job by running vanilla menus and brewing rules
 * on copies of the selected slots. It returns the kind, cost, result item, planned inventory, data
 * mutations, enchantment seed and a detail string. Inventory changes are worked out on an
 * InventoryPlan, and data changes are recorded as map/key/value tags through mutation. Nothing is
 * written back here.
 */
package pt.elralix.service;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

import pt.elralix.data.EconomyData;
import pt.elralix.domain.ServiceKind;

public record NativeQuote(ServiceKind kind,long units,ItemStack result,ListTag inventory,ListTag mutations,int seed,String detail){
    /**
     * Index i of slots picks the inventory slot. A missing index or an out-of-range slot gives
     * EMPTY, and otherwise the stack is copied.
     */
    private static ItemStack selected(ServerPlayer p,int[]slots,int i){int s=i<slots.length?slots[i]:-1;return s<0||s>=Inventory.INVENTORY_SIZE?ItemStack.EMPTY:p.getInventory().getItem(s).copy();}
    private static void require(boolean yes){if(!yes)throw new IllegalStateException("error.elralix.recipe");}
    /**
     * Throws "error.elralix.recipe" for bad input. The player's inventory and data are only
     * read here.
     */
    public static NativeQuote calculate(ServerPlayer p,BlockPos pos,ServiceKind context,int[]slots,String name,boolean rename,int choice){
        // The cost starts at 1, and the seed starts as the player's enchantment seed. Only the
        // enchanting branch replaces the seed, with a random one.
        InventoryPlan plan=new InventoryPlan(p);ListTag mutations=new ListTag();ItemStack result=ItemStack.EMPTY;long cost=1;ServiceKind kind=context;String detail="";int seed=p.getEnchantmentSeed();
        // Gives the menus the player's level and pos, so checks that read the world around the
        // block use that position.
        ContainerLevelAccess access=ContainerLevelAccess.create(p.level(),pos);
        // ANVIL_REPAIR is the only anvil context. The branch then narrows kind to rename, combine
        // or repair from the inputs.
        if(context==ServiceKind.ANVIL_REPAIR){
            // Container id -1 makes a menu that is never opened. Without a rename, the item's
            // current name is passed so the name stays the same.
            ItemStack left=selected(p,slots,0),right=selected(p,slots,1);require(!left.isEmpty());AnvilMenu menu=new AnvilMenu(-1,p.getInventory(),access);menu.getSlot(0).set(left.copy());menu.getSlot(1).set(right.copy());menu.setItemName(rename?name:left.getHoverName().getString());menu.createResult();
            // An empty right slot means RENAME. Stored enchantments or the same item means
            // COMBINE, and anything else means REPAIR. The whole left stack is taken. From the
            // right slot, repairItemCountCost items are taken when positive, otherwise the whole
            // stack, so repairing with 2 of 5 ingots takes 2.
            result=menu.getSlot(2).getItem().copy();require(!result.isEmpty()&&menu.getCost()>0);kind=right.isEmpty()?ServiceKind.ANVIL_RENAME:right.has(DataComponents.STORED_ENCHANTMENTS)||right.is(left.getItem())?ServiceKind.ANVIL_COMBINE:ServiceKind.ANVIL_REPAIR;cost=menu.getCost();detail=""+cost;plan.take(slots[0],left.getCount());if(!right.isEmpty())plan.take(slots[1],menu.repairItemCountCost>0?menu.repairItemCountCost:right.getCount());plan.add(result);
        }else if(context==ServiceKind.ENCHANT){
            // Three lapis let the menu compute all three options. Only choice + 1 lapis is taken
            // from the player, and choice must be 0-2 with a positive cost.
            ItemStack item=selected(p,slots,0);require(!item.isEmpty()&&item.isEnchantable()&&choice>=0&&choice<3);EnchantmentMenu menu=new EnchantmentMenu(-1,p.getInventory(),access);menu.getSlot(0).set(item.copyWithCount(1));menu.getSlot(1).set(new ItemStack(Items.LAPIS_LAZULI,3));menu.slotsChanged(menu.getSlot(0).container);require(menu.costs[choice]>0);
            // getEnchantmentList is private in EnchantmentMenu.
            List<EnchantmentInstance>option;try{Method method=EnchantmentMenu.class.getDeclaredMethod("getEnchantmentList",RegistryAccess.class,ItemStack.class,int.class,int.class);method.setAccessible(true);option=(List<EnchantmentInstance>)method.invoke(menu,p.registryAccess(),item.copyWithCount(1),choice,menu.costs[choice]);}catch(ReflectiveOperationException error){throw new IllegalStateException(error);}require(!option.isEmpty());result=item.getItem().applyEnchantments(item.copyWithCount(1),option);plan.take(slots[0],1);plan.take(Items.LAPIS_LAZULI,choice+1);plan.add(result);cost=menu.costs[choice];seed=ThreadLocalRandom.current().nextInt();detail=menu.enchantClue[choice]+":"+menu.levelClue[choice]+":"+(choice+1);
        }else if(context==ServiceKind.SMITHING){
            // Each of the three slots goes in as a single item. One is taken from each non-empty
            // slot. The recipe is looked up again to put its id in detail, and orElseThrow throws
            // if none matches.
            SmithingMenu menu=new SmithingMenu(-1,p.getInventory(),access);for(int i=0;i<3;i++)menu.getSlot(i).set(selected(p,slots,i).copyWithCount(1));menu.createResult();result=menu.getSlot(3).getItem().copy();require(!result.isEmpty());for(int i=0;i<3;i++)if(!selected(p,slots,i).isEmpty())plan.take(slots[i],1);plan.add(result);SmithingRecipeInput input=new SmithingRecipeInput(selected(p,slots,0).copyWithCount(1),selected(p,slots,1).copyWithCount(1),selected(p,slots,2).copyWithCount(1));detail=p.level().getRecipeManager().getRecipeFor(RecipeType.SMITHING,input,p.level()).orElseThrow().id().toString();
        }else if(context==ServiceKind.BREWING){
            // One blaze powder fuels 20 brews, tracked per player.
            ItemStack ingredient=selected(p,slots,3);require(!ingredient.isEmpty()&&p.level().potionBrewing().isIngredient(ingredient));ListTag outputs=new ListTag();boolean changed=false;for(int i=0;i<3;i++){ItemStack input=selected(p,slots,i);if(!input.isEmpty()){require(p.level().potionBrewing().isInput(input)||input.is(Items.GLASS_BOTTLE));changed|=p.level().potionBrewing().hasMix(input,ingredient);ItemStack output=p.level().potionBrewing().mix(ingredient,input.copyWithCount(1));outputs.add(output.save(p.registryAccess()));plan.take(slots[i],1);}}require(changed&&!outputs.isEmpty());plan.take(slots[3],1);if(ingredient.hasCraftingRemainingItem())plan.add(ingredient.getCraftingRemainingItem());EconomyData data=EconomyData.get(p.getServer());CompoundTag fuelState=data.entry("fuel",p.getUUID().toString());int fuel=fuelState.getInt("units");require(fuel>=0&&fuel<=19);if(fuel==0){plan.take(Items.BLAZE_POWDER,1);fuel=20;}CompoundTag nextFuelState=new CompoundTag();nextFuelState.putInt("units",fuel-1);mutation(mutations,"fuel",p.getUUID().toString(),nextFuelState);CompoundTag jobs=data.collection("jobs");long active=jobs.getAllKeys().stream().filter(key->jobs.getCompound(key).getUUID("owner").equals(p.getUUID())).count();require(active<64);CompoundTag job=new CompoundTag();job.putUUID("owner",p.getUUID());job.putLong("readyAt",0L);job.put("items",outputs);mutation(mutations,"jobs",UUID.randomUUID().toString(),job);result=ItemStack.parse(p.registryAccess(),outputs.getCompound(0)).orElseThrow();detail="20";
        }else throw new IllegalStateException("error.elralix.recipe");
        // The planned inventory is exported as slot entries through InventoryPlan.encode.
        return new NativeQuote(kind,cost,result,plan.encode(),mutations,seed,detail);
    }
    /**
     * Appends a {map, key, value} tag. The brewing branch uses it for "fuel" and "jobs" entries.
     */
    public static void mutation(ListTag list,String map,String key,CompoundTag value){CompoundTag m=new CompoundTag();m.putString("map",map);m.putString("key",key);m.put("value",value);list.add(m);}
}
