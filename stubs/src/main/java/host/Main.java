// Part of the host stand-in (see README): `Main <world folder> [--mods a,b] [--size WxH]` reads one command a line from standard input and answers each in plain text.
package host;

import com.google.gson.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import javax.imageio.*;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.components.*;
import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.chat.*;
import net.minecraft.resources.*;
import net.minecraft.world.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.npc.*;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.alchemy.*;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.item.trading.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.entity.player.*;
import net.neoforged.neoforge.network.*;

public final class Main {
    public static void main(String[] args) throws IOException {
        List<String> mods = new ArrayList<>(); Path world = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--mods")) mods.addAll(Arrays.asList(args[++i].split(",")));
            else if (args[i].equals("--size")) { String[] wh = args[++i].split("x"); net.minecraft.client.Minecraft.getInstance().width = Integer.parseInt(wh[0]); net.minecraft.client.Minecraft.getInstance().height = Integer.parseInt(wh[1]); }
            else world = Path.of(args[i]);
        }
        if (world == null) { System.err.println("usage: Main <world folder> [--mods cronicasrp,kingdomtreasury,realmcouncil,realmnotifications,realmadmin] [--size 854x480]"); System.exit(2); }
        Host host = new Host(world, mods);
        System.out.println("loaded elralix; mods " + mods + "; player " + host.player.getUUID() + " in " + world);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip(); if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            System.out.println("> " + line);
            try { System.out.println(run(host, line)); } catch (RuntimeException e) { System.out.println("error: " + e); }
        }
        host.logout();
    }

    /** Runs one command of a session and answers it. */
    public static String run(Host h, String line) {
        String[] a = line.split("\\s+"); var level = h.server.overworld(); var p = h.player;
        String answer = switch (a[0]) {
            // The block is also recorded in h.placed, which Host.startServer replays on the next
            // server, so placed blocks come back after a restart.
            case "setblock" -> { BlockPos pos = pos(a, 1); BlockState state = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(a[4])).defaultBlockState(); level.setBlock(pos, state, 3); h.placed.put(pos, state); yield "set " + state + " at " + a[1] + " " + a[2] + " " + a[3]; }
            case "give" -> { ItemStack stack = stack(a, 1); String shown = stack.toString(); p.getInventory().add(stack); yield "gave " + shown; }
            case "spawn" -> {
                boolean trader = a[1].equals("trader"); int at = trader ? 2 : 4; double x = Double.parseDouble(a[at]), y = Double.parseDouble(a[at + 1]), z = Double.parseDouble(a[at + 2]);
                List<String> flags = Arrays.asList(a).subList(at + 3, a.length); java.util.UUID id = java.util.UUID.randomUUID();
                Host.Spawned spec = new Host.Spawned(id, l -> {
                    AbstractVillager v = trader ? new WanderingTrader(l) : new Villager(l);
                    if (v instanceof Villager villager) villager.setVillagerData(new VillagerData(new VillagerProfession(a[2]), Integer.parseInt(a[3])));
                    v.setPos(x, y, z); v.setBaby(flags.contains("baby")); v.setSleeping(flags.contains("asleep")); return v;
                }, new MerchantOffers());
                h.villagers.add(spec); spec.spawn(level); yield "spawned #" + h.villagers.size() + " " + id;
            }
            case "offer" -> {
                String[] sides = line.substring(line.indexOf(' ', 6) + 1).split("->"); String[] costs = sides[0].trim().split("\\s*\\+\\s*"); String[] rest = sides[1].trim().split("\\s+");
                MerchantOffer offer = new MerchantOffer(cost(costs[0]), costs.length > 1 ? Optional.of(cost(costs[1])) : Optional.empty(), stack(rest, 0), 0, rest.length > 2 ? Integer.parseInt(rest[2]) : 12, rest.length > 3 ? Integer.parseInt(rest[3]) : 2, 0.05F);
                // The offer goes into the spawn spec as a copy and onto the live villager, so
                // Host.Spawned restores it after a restart.
                h.villagers.get(Integer.parseInt(a[1]) - 1).offers().add(offer.copy()); villager(h, a[1]).getOffers().add(offer); yield "offer added to #" + a[1];
            }
            case "tp" -> { p.setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3])); yield "at " + p.position(); }
            case "kill" -> { villager(h, a[1]).discard(); yield "villager #" + a[1] + " died"; }
            case "sneak" -> { p.setShiftKeyDown(a[1].equals("on")); yield "sneaking " + p.isSecondaryUseActive(); }
            case "xp" -> { p.experienceLevel = Integer.parseInt(a[1]); yield "experience level " + a[1]; }
            case "hold" -> { p.getInventory().selected = Integer.parseInt(a[1]); yield "holding " + p.getMainHandItem(); }
            case "use" -> a[1].equals("villager") ? useVillager(h, villager(h, a[2])) : useBlock(h, pos(a, 1));
            case "put" -> { var menu = p.containerMenu; ItemStack from = p.getInventory().getItem(Integer.parseInt(a[1])); menu.getSlot(Integer.parseInt(a[2])).set(from.split(a.length > 3 ? Integer.parseInt(a[3]) : from.getCount())); yield "slots " + menu.slots.stream().map(s -> s.getItem().toString()).toList(); }
            case "slots" -> "slots " + p.containerMenu.slots.stream().map(s -> s.getItem().toString()).toList();
            case "take" -> {
                if (!(p.containerMenu instanceof ItemCombinerMenu menu)) yield "no result slot open";
                var slot = menu.getSlot(menu.slots.size() - 1); ItemStack result = slot.getItem();
                if (!slot.hasItem() || !slot.mayPickup(p)) yield "result refused";
                // The result slot is emptied and onTake is called directly, instead of going
                // through the menu's click handling as the game client does.
                slot.set(ItemStack.EMPTY); slot.onTake(p, result); String shown = result.toString(); p.getInventory().add(result); yield "took " + shown;
            }
            case "button" -> "button " + a[1] + ": " + p.containerMenu.clickMenuButton(p, Integer.parseInt(a[1]));
            case "beacon" -> { BeaconBlockEntity beacon = (BeaconBlockEntity) level.getBlockEntity(pos(a, 1)); beacon.primaryPower = effect(a[4]); beacon.secondaryPower = a.length > 5 ? effect(a[5]) : null; yield "beacon powers " + a[4] + (a.length > 5 ? " " + a[5] : ""); }
            case "click" -> { String label = line.substring(6).trim(); yield click(h, w -> w.getMessage().getString().equals(label) && !(w instanceof EditBox), 0, label); }
            case "cell" -> click(h, w -> w.getMessage().getString().isEmpty() && !(w instanceof EditBox), Integer.parseInt(a[1]), "cell " + a[1]);
            case "type" -> { EditBox box = widgets(h).stream().filter(w -> w instanceof EditBox).map(w -> (EditBox) w).toList().get(Integer.parseInt(a[1])); h.client.screen.setFocused(box); box.setValue(line.split("\\s+", 3).length > 2 ? line.split("\\s+", 3)[2] : ""); yield "field " + a[1] + " = " + box.getValue(); }
            case "scroll" -> { boolean done = h.client.screen.mouseScrolled(a.length > 3 ? Double.parseDouble(a[2]) : 20, a.length > 3 ? Double.parseDouble(a[3]) : 100, 0, a[1].equals("down") ? -1 : 1); yield "scrolled " + a[1] + ": " + done; }
            case "screen" -> h.client.screen == null ? "no screen" : h.client.screen.getClass().getSimpleName() + ": " + String.join(" | ", render(h).texts);
            case "png" -> { try { ImageIO.write(render(h).image, "png", Path.of(a[1]).toFile()); } catch (IOException e) { throw new java.io.UncheckedIOException(e); } yield "saved " + a[1]; }
            case "tick" -> { h.tick(a.length > 1 ? Integer.parseInt(a[1]) : 1); yield "tick " + h.server.getTickCount(); }
            case "sleep" -> { try { Thread.sleep(Long.parseLong(a[1]) * 1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); } yield "slept " + a[1] + " s"; }
            case "inventory" -> { List<String> out = new ArrayList<>(); for (int i = 0; i < 36; i++) if (!p.getInventory().getItem(i).isEmpty()) out.add(i + ": " + p.getInventory().getItem(i)); yield String.join("\n", out); }
            case "snapshot" -> h.client.lastPayload == null ? "none" : h.client.lastPayload.toString();
            case "chat" -> String.join("\n", p.chat);
            case "notices" -> String.join("\n", pt.realmnotifications.api.NotificationsApi.received(p));
            case "effects" -> p.getActiveEffects().stream().map(Object::toString).collect(Collectors.joining("\n"));
            case "offers" -> { AbstractVillager v = villager(h, a[1]); yield v.getOffers().stream().map(o -> o.getCostA() + (o.getCostB().isEmpty() ? "" : " + " + o.getCostB()) + " -> " + o.getResult() + " uses " + o.getUses() + "/" + o.getMaxUses()).collect(Collectors.joining("\n")) + "\nxp " + v.getVillagerXp(); }
            case "menu" -> p.containerMenu.getClass().getSimpleName() + " " + p.containerMenu.containerId;
            case "logout" -> { h.logout(); yield "logged out"; }
            case "login" -> { h.login(); yield "logged in"; }
            case "restart" -> { h.restart(); yield "restarted"; }
            case "respawn" -> { p.closeContainer(); h.player = h.server.getPlayerList().respawn(p, false); h.client.player = new net.minecraft.client.player.LocalPlayer(h.client.level, h.player); yield "respawned"; }
            case "op" -> { h.opLevel = a.length > 1 && a[1].equals("off") ? 0 : 2; h.server.setOp(h.profile, h.opLevel); yield "operator level " + h.opLevel; }
            case "profile" -> { pt.cronicasrp.ModAttachments.create(p, a[1], Long.parseLong(a[2])); yield "profile " + a[1] + " " + a[2]; }
            case "governor" -> { if (a[1].equals("off")) pt.realmcouncil.CouncilData.clear(h.server); else pt.realmcouncil.CouncilData.appoint(h.server, p.getUUID(), p.getGameProfile().getName(), System.currentTimeMillis() - 1000, System.currentTimeMillis() + Long.parseLong(a[1]) * 60_000); yield "governor " + a[1]; }
            case "admin" -> { if (a[1].equals("grant")) pt.realmadmin.RealmAdmin.grant(p.getUUID()); else pt.realmadmin.RealmAdmin.revoke(p.getUUID()); yield "realmadmin " + a[1]; }
            case "ledger" -> pt.crownledger.Ledger.describe(h.server);
            case "refuse" -> { pt.crownledger.Ledger.refuse = Integer.parseInt(a[1]); yield "the treasury refuses the next " + a[1] + " calls"; }
            default -> "unknown command " + a[0];
        };
        // The open screen is drawn once after each command, not every frame as in the game.
        if (h.client.screen != null) render(h);
        return answer;
    }

    private static BlockPos pos(String[] a, int i) { return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2])); }
    private static ItemCost cost(String text) { String[] t = text.trim().split("\\s+"); return new ItemCost(item(t[1]), Integer.parseInt(t[0])); }
    private static Item item(String id) { Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)); if (item == null) throw new IllegalArgumentException("unknown item " + id); return item; }
    private static net.minecraft.core.Holder<MobEffect> effect(String id) { return BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse(id)).orElseThrow(); }

    /** `[count] id [damage=N] [ench=id:level,...] [potion=id] [name=text]`, or `id count` after give. */
    private static ItemStack stack(String[] a, int i) {
        // Unlike vanilla /give, the count may come before the id or after it, and options are
        // key=value words. For example, give minecraft:iron_ingot 5 yields five ingots, and
        // iron_sword damage=200 yields one sword at damage 200.
        boolean countFirst = a[i].matches("\\d+"); ItemStack stack = new ItemStack(item(a[countFirst ? i + 1 : i]), countFirst ? Integer.parseInt(a[i]) : a.length > i + 1 && a[i + 1].matches("\\d+") ? Integer.parseInt(a[i + 1]) : 1);
        for (String option : Arrays.copyOfRange(a, i + 1, a.length)) {
            String[] kv = option.split("=", 2); if (kv.length < 2) continue;
            switch (kv[0]) {
                case "damage" -> stack.setDamageValue(Integer.parseInt(kv[1]));
                case "name" -> stack.set(DataComponents.CUSTOM_NAME, Component.literal(kv[1]));
                case "potion" -> stack.set(DataComponents.POTION_CONTENTS, new PotionContents(BuiltInRegistries.POTION.getHolder(ResourceLocation.parse(kv[1])).orElseThrow()));
                case "ench", "stored" -> { var m = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY); for (String e : kv[1].split(",")) m.set(Enchantments.REGISTRY.getHolder(ResourceLocation.parse(e.substring(0, e.lastIndexOf(':')))).orElseThrow(), Integer.parseInt(e.substring(e.lastIndexOf(':') + 1))); stack.set(kv[0].equals("ench") ? DataComponents.ENCHANTMENTS : DataComponents.STORED_ENCHANTMENTS, m.toImmutable()); }
                default -> { }
            }
        }
        return stack;
    }

    private static AbstractVillager villager(Host h, String n) {
        java.util.UUID id = h.villagers.get(Integer.parseInt(n) - 1).id();
        return (AbstractVillager) h.server.overworld().getAllEntities().stream().filter(e -> e.getUUID().equals(id)).findFirst().orElseThrow(() -> new IllegalStateException("villager #" + n + " is gone"));
    }

    private static String useVillager(Host h, AbstractVillager v) {
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(h.player, InteractionHand.MAIN_HAND, v));
        // When the mod does not cancel the interaction, only a message comes back; no trading menu
        // opens as it would in the game.
        return event.isCanceled() ? opened(h) : "left to vanilla: the vanilla trading screen of " + v.getName().getString();
    }

    private static String useBlock(Host h, BlockPos pos) {
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(h.player, InteractionHand.MAIN_HAND, pos));
        if (event.isCanceled()) return opened(h);
        // The vanilla fallback knows only block entities that are MenuProviders, smithing tables,
        // enchanting tables and anvils. In the game each block's own use method decides, so any
        // other block answers nothing happens here.
        BlockState state = h.server.overworld().getBlockState(pos); ContainerLevelAccess access = ContainerLevelAccess.create(h.server.overworld(), pos);
        BlockEntity entity = h.server.overworld().getBlockEntity(pos);
        MenuProvider vanilla = entity instanceof MenuProvider provider ? provider
                : state.is(Blocks.SMITHING_TABLE) ? new SimpleMenuProvider((id, inv, pl) -> new SmithingMenu(id, inv, access), Component.translatable("container.upgrade"))
                : state.is(Blocks.ENCHANTING_TABLE) ? new SimpleMenuProvider((id, inv, pl) -> new EnchantmentMenu(id, inv, access), Component.translatable("container.enchant"))
                : state.is(net.minecraft.tags.BlockTags.ANVIL) ? new SimpleMenuProvider((id, inv, pl) -> new AnvilMenu(id, inv, access), Component.translatable("container.repair")) : null;
        if (vanilla == null) return entity instanceof BeaconBlockEntity ? "left to vanilla: the beacon (choose its powers with `beacon x y z effect [effect]`)" : "nothing happens";
        h.player.openMenu(vanilla); return "left to vanilla: " + h.player.containerMenu.getClass().getSimpleName() + " opened";
    }

    private static String opened(Host h) {
        if (h.client.screen == null) return "menu " + h.player.containerMenu.getClass().getSimpleName() + "; chat: " + (h.player.chat.isEmpty() ? "" : h.player.chat.getLast());
        return h.client.screen.getClass().getSimpleName() + " opened (container " + h.player.containerMenu.containerId + ")";
    }

    private static List<AbstractWidget> widgets(Host h) { if (h.client.screen == null) throw new IllegalStateException("no screen open"); return h.client.screen.children(); }

    private static String click(Host h, java.util.function.Predicate<AbstractWidget> which, int nth, String name) {
        List<AbstractWidget> found = widgets(h).stream().filter(which).toList();
        if (found.size() <= nth) return "no button " + name;
        AbstractWidget w = found.get(nth);
        if (!w.active) return "button " + name + " is disabled";
        h.client.screen.mouseClicked(w.getX() + 1, w.getY() + 1, 0);
        return "clicked " + name + (h.client.screen == null ? "; screen closed" : "");
    }

    static GuiGraphics render(Host h) {
        GuiGraphics g = new GuiGraphics(h.client.width, h.client.height);
        h.client.screen.render(g, -1, -1, 0); return g;
    }
}
