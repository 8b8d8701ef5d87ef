/*
 * Exercises EconomyData directly on a file in a temporary folder, reopening a fresh instance on
 * the same file to prove that each change reached disk. The tests cover rule, policy and period
 * changes with their revision, history, audit and outbox effects, and the prepare and complete
 * journal cycle. They also cover the refusals for a busy journal, a wrong id, a damaged file and a
 * frozen store.
 */
package pt.elralix.data;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pt.elralix.compat.CrownBridge;
import pt.elralix.domain.EconomyRule;
import pt.elralix.domain.ServiceKind;

class EconomyDataTest{
    @TempDir Path dir;
    final UUID actor=UUID.randomUUID();

    private Path file(){return dir.resolve("economy.dat");}
    /**
     * The store reports refusals as exceptions whose message is a translation key, so comparing
     * the message checks which refusal happened.
     */
    private static void refused(String key,Runnable call){assertEquals(key,assertThrows(RuntimeException.class,call::run).getMessage());}

    @Test void startsFromDefaultsAndChangesSurviveReload(){
        EconomyData data=new EconomyData(file());
        assertEquals(EconomyConfig.get().rules().get(ServiceKind.BEACON),data.rule(ServiceKind.BEACON));
        assertEquals(600,data.beaconSeconds());assertEquals(0,data.revision());assertNull(data.journal());
        // Each successful write bumps the revision once, so these two calls leave it at 2; the
        // refused 86_401 second period writes nothing.
        data.policy(actor,"Ana",250,true);data.beaconSeconds(actor,"Ana",900);
        refused("error.elralix.bounds",()->data.beaconSeconds(actor,"Ana",86_401));
        EconomyData loaded=new EconomyData(file());
        assertEquals(250,loaded.rate());assertEquals(250,loaded.rule(ServiceKind.VILLAGER).tax());assertEquals(900,loaded.beaconSeconds());assertEquals(2,loaded.revision());
        assertEquals("Ana",loaded.history().getCompound(0).getString("name"));
        CompoundTag period=loaded.audit().getCompound(0);
        assertEquals("BEACON_PERIOD",period.getString("service"));assertEquals("600",period.getString("old"));assertEquals("900",period.getString("next"));
        // Only the policy call queued an outbox entry, because its treasury flag is true, so the
        // first key is that entry.
        CompoundTag outbox=loaded.outbox();String key=outbox.getAllKeys().iterator().next();
        assertTrue(outbox.getCompound(key).getBoolean("policy"));assertEquals(actor,outbox.getCompound(key).getUUID("payer"));
        loaded.delivered(UUID.fromString(key));assertTrue(new EconomyData(file()).outbox().isEmpty());
        EnumMap<ServiceKind,EconomyRule>changes=new EnumMap<>(ServiceKind.class);EconomyRule anvil=loaded.rule(ServiceKind.ANVIL_REPAIR).price(200,5);
        // The BEACON rule is the stored one and encodes the same, so it is skipped. Only
        // ANVIL_REPAIR is written, audited above the earlier BEACON_PERIOD entry and counted in
        // the single bump to revision 3.
        changes.put(ServiceKind.ANVIL_REPAIR,anvil);changes.put(ServiceKind.BEACON,loaded.rule(ServiceKind.BEACON));loaded.changeRules(actor,"Rui",changes);
        loaded=new EconomyData(file());
        assertEquals(anvil,loaded.rule(ServiceKind.ANVIL_REPAIR));assertEquals(3,loaded.revision());assertEquals(2,loaded.audit().size());assertTrue(loaded.rulesSnapshot().contains("ANVIL_REPAIR="+anvil.encode()));
        assertEquals(anvil.encode(),loaded.audit().getCompound(0).getString("next"));assertEquals("ANVIL_REPAIR",loaded.audit().getCompound(0).getString("service"));
        // changeRules queues the anvil change only when CrownBridge reports the treasury
        // installed; the policy entry was already delivered.
        assertEquals(CrownBridge.installed()?1:0,loaded.outbox().size());
    }

    @Test void completeAppliesThePendingIntentOnce(){
        EconomyData data=new EconomyData(file());UUID id=UUID.randomUUID(),player=UUID.randomUUID(),merchant=UUID.randomUUID();
        CompoundTag fuel=new CompoundTag();fuel.putInt("units",3);
        CompoundTag intent=intent(id,player,0);ListTag mutations=new ListTag();
        // The first intent has zero tax, so completing it adds fuel/a and queues nothing.
        mutations.add(mutation("fuel","a",fuel,false));intent.put("mutations",mutations);prepareAndComplete(data,intent);
        CompoundTag overlay=new CompoundTag();overlay.putLong("revision",1);
        intent=intent(UUID.randomUUID(),player,30);intent.putUUID("merchant",merchant);intent.put("overlay",overlay);intent.putString("service","BREWING");
        mutations=new ListTag();mutations.add(mutation("fuel","a",null,true));mutations.add(mutation("jobs","b",fuel,false));intent.put("mutations",mutations);
        data.prepare(intent);
        // A second prepare is refused while the first intent is pending, and completing with an
        // unrelated id is refused without touching it.
        refused("error.elralix.busy",()->data.prepare(intent(UUID.randomUUID(),player,0)));
        refused("error.elralix.storage",()->data.complete(UUID.randomUUID()));
        UUID second=intent.getUUID("id");data.complete(second);
        // Once the journal is cleared there is no pending id, so repeating the completion is
        // refused instead of applying twice.
        refused("error.elralix.storage",()->data.complete(second));
        EconomyData loaded=new EconomyData(file());
        // The overlay became the merchant entry; an unknown merchant reads as an empty compound,
        // whose revision is 0.
        assertNull(loaded.journal());assertEquals(1,loaded.merchant(merchant).getLong("revision"));assertEquals(0,loaded.merchant(UUID.randomUUID()).getLong("revision"));
        assertTrue(loaded.collection("fuel").isEmpty());assertEquals(3,loaded.entry("jobs","b").getInt("units"));
        // Only the taxed intent produced an outbox entry, keyed by the intent id and carrying the
        // payer, amount and service.
        assertEquals(1,loaded.outbox().size());CompoundTag tax=loaded.outbox().getCompound(second.toString());
        assertEquals(player,tax.getUUID("payer"));assertEquals(30,tax.getLong("amount"));assertEquals("BREWING",tax.getString("service"));
        loaded.markNotice("jobs","b");assertTrue(new EconomyData(file()).entry("jobs","b").getBoolean("notified"));
    }

    @Test void unreadableFileOrFreezeBlocksTheStore()throws Exception{
        Files.write(file(),new byte[]{1,2,3});
        EconomyData broken=new EconomyData(file());
        refused("error.elralix.storage",broken::requireAvailable);refused("error.elralix.storage",broken::journal);
        refused("error.elralix.storage",()->broken.policy(actor,"Ana",1,false));
        // The refused policy call never wrote, so the unreadable bytes stay as they were.
        assertArrayEquals(new byte[]{1,2,3},Files.readAllBytes(file()));
        Files.delete(file());
        EconomyData data=new EconomyData(file());data.requireAvailable();data.freeze();
        refused("error.elralix.frozen",data::requireAvailable);refused("error.elralix.frozen",()->data.prepare(intent(UUID.randomUUID(),actor,0)));
        // Freezing blocks writes but not reads, and it belongs to that instance only, so a new
        // store on the same file is available again.
        assertEquals(600,data.beaconSeconds());new EconomyData(file()).requireAvailable();
    }

    private static void prepareAndComplete(EconomyData data,CompoundTag intent){data.prepare(intent);assertEquals(intent,data.journal());data.complete(intent.getUUID("id"));}
    private static CompoundTag intent(UUID id,UUID player,long tax){CompoundTag intent=new CompoundTag();intent.putUUID("id",id);intent.putUUID("player",player);intent.putLong("tax",tax);return intent;}
    private static CompoundTag mutation(String map,String key,CompoundTag value,boolean remove){CompoundTag m=new CompoundTag();m.putString("map",map);m.putString("key",key);if(remove)m.putBoolean("remove",true);else m.put("value",value);return m;}
}
