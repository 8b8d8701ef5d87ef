/*
 * Drives a full host, server and client, through text commands to check the services screen that
 * opens when a player right-clicks an anvil, an enchanting table or a smithing table. Most tests
 * open the screen with open(), price a job with the svcPreview request, commit it with svcConfirm,
 * and then check the balance, inventory, chat or a restart. Two tests call NativeQuote.calculate
 * and InventoryPlan directly; InventoryPlan only records changes and leaves the real inventory as
 * it was. A confirm needs a fresh preview: with no preview, or after the inventory changed, it
 * gives error.elralix.stale.
 */
package pt.elralix.service;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import host.Host;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pt.elralix.Hosts;
import pt.elralix.domain.ServiceKind;
import pt.elralix.menu.ServicesMenu;

class WorkstationServicesTest{
    /**
     * Each test gets a fresh world folder. Hosts.start runs the server on it, and the png test
     * writes its image there.
     */
    @TempDir Path dir;
    static final BlockPos AT=new BlockPos(1,64,1);

    /** A wallet, the block at 1 64 1, the host commands given, then a right-click on the block. */
    private Host open(long cents,String block,String... commands){
        Host h=Hosts.start(dir,"cronicasrp");List<String>all=new ArrayList<>(List.of("profile Aldara "+cents,"setblock 1 64 1 minecraft:"+block));
        // A command that does not start with setblock becomes a give, so iron_ingot 5 gives five
        // ingots. The tests then read the items back by slot in the order given.
        for(String c:commands)all.add(c.startsWith("setblock")?c:"give minecraft:"+c);all.add("use 1 64 1");
        // Main answers with this text only when the mod cancels the right-click and a
        // ServicesScreen is open, so a vanilla menu fails this check.
        assertEquals("ServicesScreen opened (container 1)",Hosts.run(h,all.toArray(String[]::new)));return h;
    }
    private static JsonObject preview(Host h,int choice,String name,boolean rename,int... slots){
        // Always sends four slot indices, padded with -1, so slots 0,1 become [0,1,-1,-1].
        JsonObject b=new JsonObject();JsonArray a=new JsonArray();for(int i=0;i<4;i++)a.add(i<slots.length?slots[i]:-1);
        b.add("slots",a);b.addProperty("name",name);b.addProperty("rename",rename);b.addProperty("choice",choice);b.addProperty("secondary",0);
        return Hosts.request(h,"svcPreview",b);
    }
    private static JsonObject confirm(Host h){return Hosts.request(h,"svcConfirm",new JsonObject());}
    private static long n(JsonObject s,String k){return s.get(k).getAsLong();}
    private static String t(JsonObject s,String k){return s.get(k).getAsString();}
    private static ItemStack inv(Host h,int slot){return h.player.getInventory().getItem(slot);}
    /**
     * Finds a service's per-unit price in the snapshot's rules and fails with the kind's name when
     * that service is absent.
     */
    private static long value(JsonObject s,String kind){for(JsonElement r:s.getAsJsonArray("rules"))if(t(r.getAsJsonObject(),"service").equals(kind))return n(r.getAsJsonObject(),"value");throw new AssertionError(kind);}
    /**
     * Decodes the item at one index of an encoded plan and returns its count, which is what that
     * slot would hold after the job.
     */
    private static int planned(Host h,ListTag plan,int slot){return ItemStack.parseOptional(h.player.registryAccess(),plan.getCompound(slot).getCompound("item")).getCount();}
    private static void refused(String key,Runnable call){assertEquals(key,assertThrows(IllegalStateException.class,call::run).getMessage());}

    @Test void anvilRepairChargesTheLevelsAtTheRulePriceAndTakesOnlyTheIngotsNeeded(){
        Host h=open(20000,"anvil","iron_sword damage=200","iron_ingot 5");
        JsonObject s=preview(h,0,"",false,0,1);
        // A sword at damage 200 with five ingots costs 4 units. Base is 4 times the ANVIL_REPAIR
        // rule value, and total adds the tax.
        assertEquals("ANVIL_REPAIR",t(s,"service"));assertEquals(4,n(s,"units"));assertTrue(s.get("canConfirm").getAsBoolean());
        assertEquals(n(s,"units")*value(s,"ANVIL_REPAIR"),n(s,"base"));assertEquals(n(s,"base")+n(s,"tax"),n(s,"total"));
        JsonObject after=confirm(h);
        assertEquals("",t(after,"error"));assertEquals(20000-n(s,"total"),n(after,"balance"));
        // Four of the five ingots are used. The refusal test prices the same job at 400, shown
        // here as 4.00.
        assertEquals(0,inv(h,0).getDamageValue());assertEquals(1,inv(h,1).getCount());assertTrue(h.player.chat.getLast().contains("Paid 4.00"));
        Hosts.run(h,"restart");assertEquals(0,inv(h,0).getDamageValue());assertEquals(1,inv(h,1).getCount());
    }

    @Test void enchantingGivesTheOptionShownTakesItsLapisAndRotatesTheSeed(){
        List<String>shelves=new ArrayList<>();for(int x=-1;x<=3;x++)shelves.add("setblock "+x+" 64 3 minecraft:bookshelf");
        shelves.add("diamond_sword");shelves.add("lapis_lazuli 10");
        Host h=open(20000,"enchanting_table",shelves.toArray(String[]::new));int seed=h.player.getEnchantmentSeed();
        // Choice 2 is the third option. Its detail splits on colons into an enchantment registry
        // id, a level, and a third field that must read 3.
        JsonObject s=preview(h,2,"",false,0);String[]d=t(s,"detail").split(":");
        assertEquals("ENCHANT",t(s,"service"));assertEquals("3",d[2]);assertEquals(n(s,"units")*value(s,"ENCHANT"),n(s,"base"));
        assertEquals(20000-n(s,"total"),n(confirm(h),"balance"));
        assertEquals(Integer.parseInt(d[1]),inv(h,0).get(DataComponents.ENCHANTMENTS).getLevel(Enchantments.REGISTRY.asHolderIdMap().byId(Integer.parseInt(d[0]))));
        // The third option takes three lapis, so 10 drops to 7, and the enchantment seed must
        // change after the purchase.
        assertEquals(7,inv(h,1).getCount());assertNotEquals(seed,h.player.getEnchantmentSeed());
    }

    @Test void smithingUpgradesToNetheriteTakesOneOfEachAndAwardsTheRecipe(){
        Host h=open(20000,"smithing_table","netherite_upgrade_smithing_template","diamond_sword","netherite_ingot 2");
        JsonObject s=preview(h,0,"",false,0,1,2);
        assertEquals("SMITHING",t(s,"service"));assertEquals("minecraft:netherite_sword",t(s.getAsJsonObject("result"),"id"));
        assertEquals(20000-n(s,"total"),n(confirm(h),"balance"));
        // The netherite sword sits in slot 0 where the template was, the diamond sword in slot 1
        // is gone, and one of the two ingots remains.
        assertTrue(inv(h,0).is(Items.NETHERITE_SWORD));assertTrue(inv(h,1).isEmpty());assertEquals(1,inv(h,2).getCount());
        assertTrue(h.player.recipes.contains(ResourceLocation.parse(t(s,"detail"))));
    }

    @Test void chosenInputShowsInItsButtonOnTheScreen()throws Exception{
        Host h=open(20000,"anvil","iron_sword damage=200");Hosts.run(h,"click 1","cell 0","png "+dir.resolve("s.png"));
        var input=h.client.screen.children().stream().filter(w->w.getMessage().getString().equals("1")).findFirst().orElseThrow();
        assertEquals(0xFFC8C8C8,javax.imageio.ImageIO.read(dir.resolve("s.png").toFile()).getRGB(input.getX()+6,input.getY()+8)); // the item's frame, not the button's fill
    }

    @Test void anvilKindIsRefinedFromTheInputsAndOnlyNeededMaterialIsPlanned(){
        Host h=open(20000,"anvil","iron_sword damage=200","iron_ingot 5","iron_sword damage=100","enchanted_book stored=sharpness:1","diamond 3");
        var p=h.player;NativeQuote q=NativeQuote.calculate(p,AT,ServiceKind.ANVIL_REPAIR,new int[]{0,1,-1,-1},"",false,0);
        // Ingots turn the request into a repair that plans one ingot left in slot 1 and a fully
        // repaired sword.
        assertEquals(ServiceKind.ANVIL_REPAIR,q.kind());assertEquals(1,planned(h,q.inventory(),1));assertEquals(0,q.result().getDamageValue());
        q=NativeQuote.calculate(p,AT,ServiceKind.ANVIL_REPAIR,new int[]{0,2,-1,-1},"",false,0);
        // A second damaged sword makes the job a combine, which uses the whole stack in slot 2.
        assertEquals(ServiceKind.ANVIL_COMBINE,q.kind());assertEquals(0,planned(h,q.inventory(),2));assertTrue(q.result().getDamageValue()<100);
        q=NativeQuote.calculate(p,AT,ServiceKind.ANVIL_REPAIR,new int[]{0,3,-1,-1},"",false,0);
        assertEquals(ServiceKind.ANVIL_COMBINE,q.kind());assertEquals(0,planned(h,q.inventory(),3));assertEquals(1,q.result().get(DataComponents.ENCHANTMENTS).size());
        q=NativeQuote.calculate(p,AT,ServiceKind.ANVIL_REPAIR,new int[]{0,-1,-1,-1},"Dawn",true,0);
        // With no second input and rename on, only the name changes, and all five ingots stay
        // planned.
        assertEquals(ServiceKind.ANVIL_RENAME,q.kind());assertEquals("Dawn",q.result().getHoverName().getString());assertEquals(5,planned(h,q.inventory(),1));
        // A job with nothing to add and no rename is refused, and so are diamonds even when a
        // rename is asked.
        refused("error.elralix.recipe",()->NativeQuote.calculate(p,AT,ServiceKind.ANVIL_REPAIR,new int[]{0,-1,-1,-1},"",false,0));
        refused("error.elralix.recipe",()->NativeQuote.calculate(p,AT,ServiceKind.ANVIL_REPAIR,new int[]{0,4,-1,-1},"Dawn",true,0));
    }

    @Test void inventoryPlanTakesAndAddsOrRefuses(){
        Host h=open(20000,"anvil","iron_ingot 64","lapis_lazuli 3","iron_ingot 6");
        InventoryPlan plan=new InventoryPlan(h.player);
        refused("error.elralix.materials",()->plan.take(1,4));refused("error.elralix.materials",()->plan.take(36,1));refused("error.elralix.materials",()->plan.take(0,0));
        // The 66 ingots come from all 64 in slot 0 plus two of the six in slot 2. The 61 lapis top
        // slot 1 up from 3 to 64.
        plan.take(Items.IRON_INGOT,66);plan.add(new ItemStack(Items.LAPIS_LAZULI,61));
        assertEquals(0,planned(h,plan.encode(),0));assertEquals(64,planned(h,plan.encode(),1));assertEquals(4,planned(h,plan.encode(),2));
        refused("error.elralix.materials",()->plan.take(Items.IRON_INGOT,5));
        for(int i=3;i<36;i++)h.player.getInventory().setItem(i,new ItemStack(Items.DIAMOND,64));
        InventoryPlan full=new InventoryPlan(h.player);full.add(new ItemStack(Items.IRON_INGOT,4));
        // With slots 3 to 35 full, the 4 ingots go onto slot 2's six, leaving room for 54, so
        // adding 60 more is refused.
        refused("error.elralix.inventory_full",()->full.add(new ItemStack(Items.IRON_INGOT,60)));
        assertEquals(6,inv(h,2).getCount());
    }

    @Test void refusedConfirmsChargeNothingAndWalkingAwayCloses(){
        Host h=open(300,"anvil","iron_sword damage=200","iron_ingot 5");
        JsonObject s=Hosts.snapshot(h);
        assertEquals("error.elralix.recipe",t(s,"problem"));assertFalse(s.get("canConfirm").getAsBoolean());
        assertEquals("error.elralix.stale",t(confirm(h),"error"));
        // A 300 wallet faces a 400 total. The preview works but canConfirm is false, and the
        // confirm leaves money and ingots untouched.
        s=preview(h,0,"",false,0,1);assertEquals(400,n(s,"total"));assertFalse(s.get("canConfirm").getAsBoolean());
        s=confirm(h);assertEquals("error.elralix.insufficient_funds",t(s,"error"));assertEquals(300,n(s,"balance"));assertEquals(5,inv(h,1).getCount());
        Hosts.run(h,"profile Aldara 20000");preview(h,0,"",false,0,1);Hosts.run(h,"give minecraft:lapis_lazuli");
        // Lapis given after the preview makes the confirm stale, so nothing is charged and the
        // sword stays at damage 200.
        s=confirm(h);assertEquals("error.elralix.stale",t(s,"error"));assertEquals(20000,n(s,"balance"));assertEquals(200,inv(h,0).getDamageValue());
        // Moving about nine blocks away leaves the screen open until the next tick closes it along
        // with the ServicesMenu.
        Hosts.run(h,"tp 1.5 64.5 10.5");assertNotNull(h.client.screen);
        Hosts.run(h,"tick");assertNull(h.client.screen);assertFalse(h.player.containerMenu instanceof ServicesMenu);
    }
}
