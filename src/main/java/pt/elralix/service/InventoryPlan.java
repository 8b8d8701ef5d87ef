/*
 * Works on a list of stacks decoded from the player's inventory tag, so a service can remove
 * inputs and place outputs and then export the resulting slots. Every operation changes only this
 * list. Shortfalls throw IllegalStateException with a translation key as the message.
 */
package pt.elralix.service;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class InventoryPlan{
    private final ServerPlayer player;private final List<ItemStack>items;
    public InventoryPlan(ServerPlayer player){this.player=player;items=TradeItems.decode(player,TradeItems.inventory(player));}
    /**
     * Checks the slot bounds and that the slot holds at least count items before shrinking it.
     */
    public void take(int slot,int count){if(slot<0||slot>=Inventory.INVENTORY_SIZE||count<1||items.get(slot).getCount()<count)throw new IllegalStateException("error.elralix.materials");items.get(slot).shrink(count);}
    /**
     * Drains matching stacks in slot order. If the total is short, it throws after the earlier
     * slots have already been reduced.
     */
    public void take(Item item,int count){for(int i=0;i<Inventory.INVENTORY_SIZE&&count>0;i++)if(items.get(i).is(item)){int taken=Math.min(count,items.get(i).getCount());items.get(i).shrink(taken);count-=taken;}if(count>0)throw new IllegalStateException("error.elralix.materials");}
    /**
     * Tops up same-item, same-component stacks to their max size first, then fills empty slots.
     * Example: adding 70 with a 60-of-64 stack present moves 4 onto it and puts 64 and then 2 into
     * empty slots. Anything left over throws.
     */
    public void add(ItemStack stack){ItemStack output=stack.copy();for(ItemStack target:items){if(!output.isEmpty()&&!target.isEmpty()&&ItemStack.isSameItemSameComponents(target,output)){int move=Math.min(output.getCount(),Math.max(0,target.getMaxStackSize()-target.getCount()));target.grow(move);output.shrink(move);}}for(int i=0;i<Inventory.INVENTORY_SIZE&&!output.isEmpty();i++){if(items.get(i).isEmpty()){int move=Math.min(output.getCount(),output.getMaxStackSize());items.set(i,output.copyWithCount(move));output.shrink(move);}}if(!output.isEmpty())throw new IllegalStateException("error.elralix.inventory_full");}
    /**
     * Writes one entry per inventory slot with its index. Empty slots omit the "item" key.
     */
    public ListTag encode(){ListTag out=new ListTag();for(int i=0;i<Inventory.INVENTORY_SIZE;i++){CompoundTag entry=new CompoundTag();entry.putInt("slot",i);if(!items.get(i).isEmpty())entry.put("item",items.get(i).save(player.registryAccess()));out.add(entry);}return out;}
}
