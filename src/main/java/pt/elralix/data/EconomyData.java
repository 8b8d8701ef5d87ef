package pt.elralix.data;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import pt.elralix.compat.CrownBridge;
import pt.elralix.domain.EconomyRule;
import pt.elralix.domain.ServiceKind;

/**
 * The economy of one server, kept in one NBT file of the world folder. Every change is built on a
 * copy and only becomes the live state once the file holding it has replaced the old one on disk.
 */
public final class EconomyData{
    private static final Map<MinecraftServer,EconomyData>STORES=new ConcurrentHashMap<>();
    private final Path file;
    private volatile CompoundTag root;
    private volatile boolean frozen;

    /**
     * A missing file starts from the defaults; a file that exists but cannot be read, or holds a
     * rule or period that does not validate, leaves root null and the store unavailable.
     */
    EconomyData(Path file){
        this.file=file;
        try{root=Files.notExists(file)?new CompoundTag():NbtIo.readCompressed(file,NbtAccounter.unlimitedHeap());for(ServiceKind kind:ServiceKind.values())rule(kind);if(beaconSeconds()<1||beaconSeconds()>86_400)throw new IllegalStateException("Invalid beacon period");}
        catch(IOException|RuntimeException failed){root=null;LogUtils.getLogger().error("Economy data {} could not be read; the economy stays unavailable",file,failed);}
    }
    public static EconomyData get(MinecraftServer server){return STORES.computeIfAbsent(server,s->new EconomyData(s.getWorldPath(LevelResource.ROOT).resolve("elralix_economy.dat")));}
    public static void forget(MinecraftServer server){STORES.remove(server);}

    public void requireAvailable(){data();if(frozen)throw new IllegalStateException("error.elralix.frozen");}
    public void freeze(){frozen=true;}
    public long revision(){return data().getLong("revision");}
    public EconomyRule rule(ServiceKind kind){String stored=data().getCompound("rules").getString(kind.name());return stored.isEmpty()?EconomyConfig.get().rules().get(kind):EconomyRule.decode(stored);}
    public String rulesSnapshot(){StringBuilder out=new StringBuilder();for(ServiceKind kind:ServiceKind.values())out.append(kind).append('=').append(rule(kind).encode()).append(';');return out.toString();}
    public int rate(){return rule(ServiceKind.VILLAGER).tax();}
    public int beaconSeconds(){return data().contains("beaconSeconds",Tag.TAG_INT)?data().getInt("beaconSeconds"):EconomyConfig.get().beaconSeconds();}
    public ListTag history(){return data().getList("history",Tag.TAG_COMPOUND).copy();}
    public ListTag audit(){return data().getList("audit",Tag.TAG_COMPOUND).copy();}
    public CompoundTag outbox(){return data().getCompound("outbox").copy();}
    public CompoundTag collection(String map){return data().getCompound("maps").getCompound(map).copy();}
    public CompoundTag entry(String map,String key){return data().getCompound("maps").getCompound(map).getCompound(key).copy();}
    public CompoundTag merchant(UUID merchant){return entry("merchants",merchant.toString());}
    public CompoundTag journal(){return data().contains("journal",Tag.TAG_COMPOUND)?data().getCompound("journal").copy():null;}

    public void changeRule(UUID actor,String name,ServiceKind kind,EconomyRule rule){EnumMap<ServiceKind,EconomyRule>changes=new EnumMap<>(ServiceKind.class);changes.put(kind,rule);changeRules(actor,name,changes);}
    /**
     * Stores every rule that differs from the current one in a single write, auditing each and,
     * with the treasury installed, queueing each for it.
     */
    public void changeRules(UUID actor,String name,EnumMap<ServiceKind,EconomyRule>changes){
        CompoundTag next=edit();boolean changed=false,treasury=CrownBridge.installed();
        for(Map.Entry<ServiceKind,EconomyRule>change:changes.entrySet()){
            String old=rule(change.getKey()).encode(),rule=change.getValue().encode();
            if(old.equals(rule))continue;
            changed=true;child(next,"rules").putString(change.getKey().name(),rule);
            CompoundTag entry=audit(next,name,change.getKey().name(),old,rule);
            if(treasury){CompoundTag outgoing=entry.copy();outgoing.remove("name");outgoing.putBoolean("economic",true);outgoing.putUUID("payer",actor);child(next,"outbox").put(UUID.randomUUID().toString(),outgoing);}
        }
        if(changed)save(bump(next));
    }
    /**
     * The villager tax is the VILLAGER rule's tax; the caller has checked it against the cap.
     */
    public void policy(UUID actor,String name,int rate,boolean treasury){
        CompoundTag next=edit();EconomyRule villager=rule(ServiceKind.VILLAGER);long at=System.currentTimeMillis();
        child(next,"rules").putString(ServiceKind.VILLAGER.name(),villager.price(villager.value(),rate).encode());
        CompoundTag entry=new CompoundTag();entry.putString("name",name);entry.putInt("rate",rate);entry.putLong("at",at);log(next,"history",entry);
        if(treasury){CompoundTag outgoing=new CompoundTag();outgoing.putBoolean("policy",true);outgoing.putUUID("payer",actor);outgoing.putInt("rate",rate);outgoing.putLong("at",at);child(next,"outbox").put(UUID.randomUUID().toString(),outgoing);}
        save(bump(next));
    }
    /**
     * One purchase can never reach past 24 hours, so a longer period is refused.
     */
    public void beaconSeconds(UUID actor,String name,int seconds){
        if(seconds<1||seconds>86_400)throw new IllegalArgumentException("error.elralix.bounds");
        CompoundTag next=edit();audit(next,name,"BEACON_PERIOD",Integer.toString(beaconSeconds()),Integer.toString(seconds));next.putInt("beaconSeconds",seconds);save(bump(next));
    }
    public void markNotice(String map,String key){CompoundTag next=edit(),entries=child(child(next,"maps"),map);if(entries.contains(key,Tag.TAG_COMPOUND)){entries.getCompound(key).putBoolean("notified",true);save(next);}}
    public void delivered(UUID id){CompoundTag next=edit();child(next,"outbox").remove(id.toString());save(next);}

    public void prepare(CompoundTag intent){
        CompoundTag next=edit();
        if(next.contains("journal"))throw new IllegalStateException("error.elralix.busy");
        if(!intent.hasUUID("id")||!intent.hasUUID("player"))throw new IllegalStateException("error.elralix.invalid_request");
        next.put("journal",intent.copy());save(next);
    }
    /**
     * Applies the pending intent's overlay, mutations and tax in the same write that clears it. An
     * id other than the pending one's is refused, so an intent is applied once.
     */
    public void complete(UUID id){
        CompoundTag next=edit(),intent=next.getCompound("journal"),maps=child(next,"maps");
        if(!intent.hasUUID("id")||!intent.getUUID("id").equals(id))throw new IllegalStateException("error.elralix.storage");
        if(intent.contains("overlay",Tag.TAG_COMPOUND))child(maps,"merchants").put(intent.getUUID("merchant").toString(),intent.getCompound("overlay"));
        for(Tag raw:intent.getList("mutations",Tag.TAG_COMPOUND)){CompoundTag change=(CompoundTag)raw,entries=child(maps,change.getString("map"));if(change.getBoolean("remove"))entries.remove(change.getString("key"));else entries.put(change.getString("key"),change.getCompound("value"));}
        if(intent.getLong("tax")>0){CompoundTag outgoing=new CompoundTag();outgoing.putUUID("payer",intent.getUUID("player"));outgoing.putLong("amount",intent.getLong("tax"));if(intent.contains("service"))outgoing.putString("service",intent.getString("service"));child(next,"outbox").put(id.toString(),outgoing);}
        next.remove("journal");save(next);
    }

    private CompoundTag data(){CompoundTag current=root;if(current==null)throw new IllegalStateException("error.elralix.storage");return current;}
    private CompoundTag edit(){requireAvailable();return root.copy();}
    /**
     * Writes a temporary file, forces it, moves it over the old one and forces the folder. The copy
     * becomes live once the move has happened, since the file then holds it.
     */
    private void save(CompoundTag next){
        Path temporary=file.resolveSibling(file.getFileName()+".tmp");
        try{NbtIo.writeCompressed(next,temporary);DurableFiles.forceFile(temporary);Files.move(temporary,file,StandardCopyOption.ATOMIC_MOVE);root=next;DurableFiles.forceDirectory(file.getParent());}
        catch(IOException failed){throw new IllegalStateException("error.elralix.storage",failed);}
    }
    private static CompoundTag bump(CompoundTag next){next.putLong("revision",Math.addExact(next.getLong("revision"),1L));return next;}
    private static CompoundTag child(CompoundTag parent,String name){if(!parent.contains(name,Tag.TAG_COMPOUND))parent.put(name,new CompoundTag());return parent.getCompound(name);}
    private static CompoundTag audit(CompoundTag next,String name,String service,String old,String rule){CompoundTag entry=new CompoundTag();entry.putString("name",name);entry.putString("service",service);entry.putString("old",old);entry.putString("next",rule);entry.putLong("at",System.currentTimeMillis());log(next,"audit",entry);return entry;}
    /**
     * Newest first, keeping the newest 100 so the lists stay small enough for a snapshot.
     */
    private static void log(CompoundTag next,String list,CompoundTag entry){ListTag entries=next.getList(list,Tag.TAG_COMPOUND);entries.add(0,entry);while(entries.size()>100)entries.remove(100);next.put(list,entries);}
}
