/*
 * Shows a villager trading screen and a tax-policy screen, both drawn from a JSON snapshot that
 * the server sends. The receive method either applies that snapshot to the open screen for the
 * same container or keeps it in a static slot, which the constructor picks up. Each state change
 * calls rebuild, which re-runs init to rebuild all widgets from the current data and layout. Trade
 * and policy actions go through send, which blocks further sends until a new snapshot arrives or a
 * tick timeout passes. containerTick asks for a refresh at regular intervals.
 */
package pt.elralix.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import pt.elralix.menu.EconomyMenu;
import pt.elralix.network.TradeNetwork;

/** Wide two-pane trading and fiscal interface with server-authoritative quotes. */
public final class TradingScreen extends AbstractContainerScreen<EconomyMenu> {
    /**
     * Holds one snapshot whose container did not match the open screen, such as one that arrived
     * before the screen opened; a later one overwrites it, and the constructor takes it only when
     * the container ids match.
     */
    private static JsonObject pending;
    /**
     * All outgoing requests go through this sender, from send and from the periodic refreshes in
     * containerTick.
     */
    private BiConsumer<String, JsonObject> requestSender = TradeNetwork::request;
    /**
     * The layout values are recomputed in each init; selected is an absolute index into offers,
     * not a row on the page, and waiting stays set from a send until a snapshot arrives or
     * containerTick times it out.
     */
    private JsonObject data = new JsonObject(); private int x, y, w, h, top, bottom, left, selected, page, ticks; private boolean fiscal, waiting; private EditBox rateInput;

    /**
     * If no matching snapshot is pending, data stays empty, so offers() is empty and the quote
     * pane shows the loading text.
     */
    public TradingScreen(EconomyMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); if (pending != null && num(pending, "container") == menu.containerId) { data = pending; pending = null; } }
    /**
     * Rebuilding after the swap is needed because the tabs, the trade button's active state and
     * the rate field all come from data.
     */
    public static void receive(String json) { JsonObject snapshot = JsonParser.parseString(json).getAsJsonObject(); Minecraft mc = Minecraft.getInstance(); if (mc.screen instanceof TradingScreen screen && num(snapshot, "container") == screen.menu.containerId) { screen.data = snapshot; screen.waiting = false; screen.rebuild(); } else pending = snapshot; }

    private static Component tr(String key, Object... args) { return Component.translatable("gui.elralix." + key, args); }
    private static String str(JsonObject o, String key) { return o.has(key) ? o.get(key).getAsString() : ""; }
    private static long num(JsonObject o, String key) { return o.has(key) ? o.get(key).getAsLong() : 0L; }
    private static boolean flag(JsonObject o, String key) { return o.has(key) && o.get(key).getAsBoolean(); }
    /**
     * Values are in hundredths; 12345 becomes "123.45 €", and any negative value shows as a dash.
     */
    private static String money(long value) { return value < 0 ? "—" : BigDecimal.valueOf(value, 2).toPlainString() + " €"; }
    /**
     * Values are in hundredths of a percent; 1250 gives "12.5%", and 1000 gives "10%" because
     * stripTrailingZeros and toPlainString drop the decimals.
     */
    private static String percent(long value) { return BigDecimal.valueOf(value, 2).stripTrailingZeros().toPlainString() + "%"; }
    private JsonArray offers() { return data.has("offers") ? data.getAsJsonArray("offers") : new JsonArray(); }
    /**
     * An index out of range yields an empty object, which renderQuote takes as the loading state.
     */
    private JsonObject offer() { return selected >= 0 && selected < offers().size() ? offers().get(selected).getAsJsonObject() : new JsonObject(); }
    private boolean compact() { return w < 550 || h < 310; }
    /**
     * Each row takes 42 px and 30 px is kept for the pager; with h = 424 outside compact mode,
     * (324 - 30) / 42 gives 7 rows.
     */
    private int visibleRows() { return Math.max(1, (bottom - top - 30) / 42); }
    /**
     * Guarded because minecraft is still null before the screen is first initialised.
     */
    private void rebuild() { if (minecraft != null) init(minecraft, width, height); }
    // Decodes a serialized stack from the snapshot; anything missing or malformed yields an empty stack.
    private ItemStack item(JsonObject row, String field) { try { return ItemStack.OPTIONAL_CODEC.parse(minecraft.level.registryAccess().createSerializationContext(JsonOps.INSTANCE), row.get(field)).getOrThrow(); } catch (RuntimeException missing) { return ItemStack.EMPTY; } }

    @Override protected void init() {
        // The panel is capped at 760 by 424 with an 8 px margin; the list pane width is 38% of w
        // with a floor of 220 (288 when w = 760), or a third of w with a floor of 100 in compact
        // mode.
        w = Math.min(760, width - 16); h = Math.min(424, height - 16); x = (width - w) / 2; y = (height - h) / 2; top = y + (compact() ? 55 : 72); bottom = y + h - 28; left = compact() ? Math.max(100, w / 3) : Math.max(220, (int) (w * 0.38));
        // init runs on every rebuild, so the old widgets must be cleared first or the buttons
        // would stack up.
        clearWidgets();
        int tabW = Math.min(140, (w - 40) / 3);
        addRenderableWidget(Button.builder(tr("offers"), b -> { fiscal = false; rebuild(); }).bounds(x + 14, y + (compact() ? 29 : 43), tabW, 18).build(LedgerButton::new));
        // The fiscal tab appears only when the snapshot carries the manager flag.
        if (flag(data, "manager")) addRenderableWidget(Button.builder(tr("fiscal"), b -> { fiscal = true; rebuild(); }).bounds(x + 20 + tabW, y + (compact() ? 29 : 43), tabW, 18).build(LedgerButton::new));
        addRenderableWidget(Button.builder(tr("close"), b -> onClose()).bounds(x + w - 70, y + h - 23, 56, 16).build(LedgerButton::new));
        if (fiscal) { initFiscal(); return; }
        // Clamps the page after offers shrink; 15 offers at 7 rows allow pages 0 to 2, and with no
        // offers (-1) / 7 is 0 in integer division.
        page = Math.clamp(page, 0, Math.max(0, (offers().size() - 1) / visibleRows()));
        // With an empty list, selected becomes 0, but offer() still returns an empty object
        // because 0 is out of range.
        selected = Math.clamp(selected, 0, Math.max(0, offers().size() - 1));
        for (int i = 0; i < visibleRows() && page * visibleRows() + i < offers().size(); i++) {
            int index = page * visibleRows() + i; int yy = top + i * 42;
            // These row buttons have no label, so LedgerButton draws only a hover border, and
            // renderBg draws the row contents at the same coordinates.
            addRenderableWidget(Button.builder(Component.empty(), button -> { selected = index; rebuild(); }).bounds(x + 14, yy, left - 18, 38).build(LedgerButton::new));
        }
        addRenderableWidget(Button.builder(Component.literal("‹"), b -> { page--; rebuild(); }).bounds(x + 14, bottom - 22, 28, 18).build(LedgerButton::new)).active = page > 0;
        // Next stays active only while some offer lies beyond the current page.
        addRenderableWidget(Button.builder(Component.literal("›"), b -> { page++; rebuild(); }).bounds(x + left - 32, bottom - 22, 28, 18).build(LedgerButton::new)).active = (page + 1) * visibleRows() < offers().size();
        JsonObject selectedOffer = offer();
        String action = flag(selectedOffer, "purchase") ? "confirm_buy" : flag(selectedOffer, "sale") ? "confirm_sell" : "confirm_barter";
        // Sends the absolute offer index, and send adds the snapshot tokens; the button is
        // disabled while waiting or when the server says the trade cannot be made.
        addRenderableWidget(Button.builder(tr(action), b -> { JsonObject payload = new JsonObject(); payload.addProperty("offer", selected); send("trade", payload); }).bounds(x + left + 15, bottom - 25, w - left - 29, 23).build(LedgerButton::new)).active = !waiting && flag(selectedOffer, "canTrade");
    }

    private void initFiscal() {
        // The field starts from the approved rate in hundredths of a percent, shown as a plain
        // percentage.
        int fieldW = Math.min(180, (w - 50) / 2); rateInput = new EditBox(font, x + 20, top + 18, fieldW, 22, tr("tax_percent")); rateInput.setMaxLength(8); rateInput.setValue(BigDecimal.valueOf(num(data, "approvedRate"), 2).stripTrailingZeros().toPlainString()); addRenderableWidget(rateInput);
        // A comma is read as a decimal point; "12,5" gives 1250, while "12.345" fails setScale
        // with UNNECESSARY. Any parse, range or overflow failure writes an error key into data,
        // which render shows until the next snapshot replaces data.
        addRenderableWidget(Button.builder(tr("save_tax"), b -> { try { int rate = new BigDecimal(rateInput.getValue().replace(',', '.')).movePointRight(2).setScale(0, RoundingMode.UNNECESSARY).intValueExact(); if (rate < 0 || rate > num(data, "maxRate")) throw new IllegalArgumentException(); JsonObject payload = new JsonObject(); payload.addProperty("rate", rate); send("policy", payload); } catch (RuntimeException bad) { data.addProperty("error", "error.elralix.tax_limit"); } }).bounds(x + 30 + fieldW, top + 18, Math.min(180, w - fieldW - 50), 22).build(LedgerButton::new)).active = !waiting;
    }
    /**
     * Echoes the latest snapshot's nonce and quote values back; the rebuild after waiting is set
     * disables the action buttons at once.
     */
    private void send(String operation, JsonObject payload) { if (waiting) return; payload.add("nonce", data.get("nonce")); payload.add("quote", data.get("quote")); waiting = true; requestSender.accept(operation, payload); rebuild(); }
    /**
     * Each line is cut to fit its width through TradeTheme.fit, with the width floored at 10 px.
     */
    private void line(GuiGraphics g, Component text, int xx, int yy, int max, int color) { g.drawString(font, TradeTheme.fit(font, text, Math.max(10, max), false), xx, yy, color, false); }
    private void line(GuiGraphics g, String text, int xx, int yy, int max, int color) { line(g, Component.literal(text), xx, yy, max, color); }
    /**
     * Wraps the text at max, draws at most lines rows 11 px apart, and returns the y below the
     * last row drawn.
     */
    private int paragraph(GuiGraphics g, Component text, int xx, int yy, int max, int color, int lines) {
        for (FormattedCharSequence row : font.split(text, max)) { if (lines-- <= 0) break; g.drawString(font, row, xx, yy, color, false); yy += 11; } return yy;
    }

    @Override protected void renderBg(GuiGraphics g, float partial, int mx, int my) {
        g.fill(0, 0, width, height, 0x88151510); TradeTheme.frame(g, x, y, w, h);
        if (!compact()) {
            TradeTheme.crown(g, x + 30, y + 24, 1); line(g, tr("title"), x + 49, y + 14, w - 270, TradeTheme.GOLD);
            // A wandering trader uses its own entity name; any other profession is looked up as a
            // villager profession key.
            line(g, str(data, "name") + " · " + Component.translatable(str(data, "profession").equals("wandering_trader") ? "entity.minecraft.wandering_trader" : "entity.minecraft.villager." + str(data, "profession")).getString() + " · " + tr("level", num(data, "level")).getString(), x + 49, y + 28, w - 270, TradeTheme.MUTED);
            line(g, tr("purse", money(num(data, "balance"))), x + w - 230, y + 18, 215, TradeTheme.LIGHT); } else { line(g, tr("title"), x + 15, y + 14, w - 125, TradeTheme.GOLD); line(g, money(num(data, "balance")), x + w - 105, y + 14, 90, TradeTheme.LIGHT);
        }
        if (fiscal) { renderFiscal(g); return; }
        TradeTheme.plaque(g, x + 11, top - 3, left - 12, bottom - top + 5); TradeTheme.felt(g, x + left + 5, top - 3, w - left - 15, bottom - top + 5);
        // Uses the same row layout as the buttons in init, so the text lines up with the clickable
        // areas.
        for (int i = 0; i < visibleRows() && page * visibleRows() + i < offers().size(); i++) {
            int index = page * visibleRows() + i; int yy = top + i * 42; JsonObject row = offers().get(index).getAsJsonObject(); ItemStack result = item(row, "result");
            if (index == selected) TradeTheme.border(g, x + 13, yy - 1, left - 16, 40, TradeTheme.GOLD);
            g.renderItem(result, x + 20, yy + 8); g.renderItemDecorations(font, result, x + 20, yy + 8); line(g, result.getHoverName(), x + 42, yy + 7, left - 48, TradeTheme.LIGHT);
            Component enchantments = enchantmentSummary(result); boolean enchanted = !enchantments.getString().isEmpty();
            if (enchanted) line(g, enchantments, x + 42, yy + 17, left - 48, TradeTheme.GOLD);
            // Purchases show their taxed total and other offers show a kind label; offers with
            // zero stock are tinted red.
            line(g, flag(row, "purchase") ? money(num(row, "total")) : tr(flag(row, "sale") ? "emerald_sale" : "barter").getString(), x + 42, yy + (enchanted ? 28 : 21), left - 48, num(row, "stock") == 0 ? 0xFFC17E72 : TradeTheme.MUTED);
        }
        // With no offers, selected is 0, so the count reads 0 of 0 instead of 1 of 0.
        line(g, tr("offer_count", Math.min(offers().size(), selected + 1), offers().size()), x + 48, bottom - 17, left - 90, TradeTheme.MUTED);
        renderQuote(g);
    }

    private void renderQuote(GuiGraphics g) {
        // An empty offer means no snapshot yet or nothing selected in range.
        JsonObject row = offer(); if (row.size() == 0) { line(g, tr("loading"), x + left + 20, top + 15, w - left - 40, TradeTheme.LIGHT); return; }
        int xx = x + left + 20, ww = w - left - 46, yy = top + 12; ItemStack result = item(row, "result");
        Component enchantments = enchantmentSummary(result); boolean enchanted = !enchantments.getString().isEmpty();
        if (!compact()) {
            // A 2.4 scale turns the 16 px item icon into about 38 px inside the 76 px plaque.
            TradeTheme.plaque(g, xx, yy, ww, 76); g.pose().pushPose(); g.pose().translate(xx + 12, yy + 13, 0.0F); g.pose().scale(2.4F, 2.4F, 1.0F); g.renderItem(result, 0, 0); g.pose().popPose();
            line(g, result.getHoverName(), xx + 66, yy + 13, ww - 76, TradeTheme.LIGHT);
            if (enchanted) line(g, enchantments, xx + 66, yy + 28, ww - 76, TradeTheme.GOLD);
            line(g, tr("quantity", result.getCount()), xx + 66, yy + (enchanted ? 44 : 31), ww - 76, TradeTheme.MUTED);
            line(g, tr("stock", num(row, "stock")), xx + 66, yy + (enchanted ? 59 : 48), ww - 76, TradeTheme.MUTED);
            yy += 89;
        } else { g.renderItem(result, xx, yy); line(g, enchanted ? enchantments : result.getHoverName(), xx + 23, yy + 3, ww - 23, TradeTheme.LIGHT); yy += 26; }
        if (flag(row, "purchase")) {
            line(g, tr("base", money(num(row, "base"))), xx, yy, ww, TradeTheme.LIGHT);
            // The tax percentage is the screen-wide rate, while the tax amount comes from the
            // offer row.
            yy += compact() ? 13 : 22; line(g, tr("tax", percent(num(data, "rate")), money(num(row, "tax"))), xx, yy, ww, TradeTheme.MUTED);
            yy += compact() ? 16 : 28; line(g, tr("total", money(num(row, "total"))), xx, yy, ww, TradeTheme.GOLD);
            yy += compact() ? 14 : 28;
            // Compact mode shows one non-emerald cost: costA, unless it is an emerald, in which
            // case costB.
            if (compact()) { ItemStack material = !item(row, "costA").is(Items.EMERALD) ? item(row, "costA") : item(row, "costB"); if (!material.isEmpty() && !material.is(Items.EMERALD)) line(g, tr("material", material.getCount(), material.getHoverName()), xx, yy, ww, TradeTheme.MUTED); }
            if (!compact()) { ItemStack a = item(row, "costA"), b = item(row, "costB"); if (!a.is(Items.EMERALD) && !a.isEmpty()) { line(g, tr("material", a.getCount(), a.getHoverName()), xx, yy, ww, TradeTheme.MUTED); yy += 14; } if (!b.is(Items.EMERALD) && !b.isEmpty()) { line(g, tr("material", b.getCount(), b.getHoverName()), xx, yy, ww, TradeTheme.MUTED); yy += 14; } paragraph(g, tr("conversion", money(num(data, "conversion"))), xx, yy + 3, ww, TradeTheme.MUTED, 2); }
        } else { ItemStack a = item(row, "costA"), b = item(row, "costB"); line(g, tr("material", a.getCount(), a.getHoverName()), xx, yy, ww, TradeTheme.LIGHT); yy += 16; if (!b.isEmpty()) { line(g, tr("material", b.getCount(), b.getHoverName()), xx, yy, ww, TradeTheme.LIGHT); yy += 16; } paragraph(g, tr("untaxed_sale"), xx, yy + 3, ww, TradeTheme.GOLD, compact() ? 2 : 3); }
        // Reasons are checked in order: zero stock, then a purchase total above the balance, and
        // otherwise unmet requirements.
        if (!compact() && !flag(row, "canTrade")) line(g, tr(num(row, "stock") == 0 ? "sold_out" : flag(row, "purchase") && num(data, "balance") < num(row, "total") ? "insufficient" : "requirements"), xx, bottom - 46, ww, 0xFFEDAA92);
    }

    private void renderFiscal(GuiGraphics g) {
        line(g, tr("tax_percent"), x + 20, top + 3, w - 40, TradeTheme.GOLD);
        int yy = top + 53; line(g, tr("limit", percent(num(data, "maxRate"))), x + 20, yy, w - 40, TradeTheme.LIGHT); yy += 15; line(g, tr("effective_rate", percent(num(data, "rate"))), x + 20, yy, w - 40, TradeTheme.MUTED); yy += 16;
        // The hint depends on whether the snapshot reports a treasury, and the returned y leaves
        // room for the history header.
        yy = paragraph(g, tr(flag(data, "treasury") ? "policy_hint" : "no_treasury"), x + 20, yy, w - 40, TradeTheme.MUTED, compact() ? 2 : 4) + 14;
        if (!compact() && data.has("history")) {
            // Entries stop once the next one would pass bottom - 14; each timestamp is epoch
            // milliseconds shown in the system's local time zone.
            line(g, tr("history"), x + 20, yy, w - 40, TradeTheme.GOLD); yy += 18; for (JsonElement element : data.getAsJsonArray("history")) { JsonObject e = element.getAsJsonObject(); if (yy > bottom - 14) break; String date = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm").withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(num(e, "at"))); line(g, date + " · " + str(e, "name") + " · " + percent(num(e, "rate")), x + 20, yy, w - 40, TradeTheme.LIGHT); yy += 17; }
        }
    }

    /**
     * Left empty so the container's default title and inventory labels are not drawn over the
     * custom layout.
     */
    @Override protected void renderLabels(GuiGraphics g, int mx, int my) {}
    @Override public void render(GuiGraphics g, int mx, int my, float partial) {
        // The footer shows waiting first, then any error key, and otherwise a server-quote note.
        super.render(g, mx, my, partial); String error = str(data, "error"); Component status = waiting ? tr("waiting") : error.isEmpty() ? tr("server_quote") : Component.translatable(error);
        line(g, status, x + 15, y + h - 19, w - 100, error.isEmpty() ? TradeTheme.MUTED : 0xFFF3AD96);
        ItemStack hovered = hoveredItem(mx, my); if (!hovered.isEmpty()) g.renderTooltip(font, hovered, mx, my);
    }

    private Component enchantmentSummary(ItemStack stack) {
        // Reads only stored enchantments, as on enchanted books, so items that carry their
        // enchantments directly get an empty summary.
        ItemEnchantments enchantments = stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
        MutableComponent summary = Component.empty();
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
            // Adds the comma before every entry except the first, which is found by checking for
            // siblings.
            if (!summary.getSiblings().isEmpty()) summary.append(Component.literal(", "));
            summary.append(Enchantment.getFullname(entry.getKey(), entry.getIntValue()));
        }
        return summary;
    }

    private ItemStack hoveredItem(double mx, double my) {
        if (fiscal) return ItemStack.EMPTY;
        // The hit test uses the same row geometry as init and renderBg.
        if (mx >= x + 14 && mx < x + left - 4) for (int i = 0; i < visibleRows() && page * visibleRows() + i < offers().size(); i++) {
            int yy = top + i * 42; if (my >= yy && my < yy + 38) return item(offers().get(page * visibleRows() + i).getAsJsonObject(), "result");
        }
        int xx = x + left + 20, yy = top + 12, ww = w - left - 46;
        // The quote preview area is 22 px tall in compact mode and 76 px otherwise, matching
        // renderQuote.
        return mx >= xx && mx < xx + ww && my >= yy && my < yy + (compact() ? 22 : 76) ? item(offer(), "result") : ItemStack.EMPTY;
    }

    @Override protected void containerTick() {
        // Refreshes every 120 ticks, but not while waiting or while the rate field has focus,
        // since an incoming snapshot rebuilds the field and would discard typed text.
        if (++ticks % 120 == 0 && !waiting && (rateInput == null || !rateInput.isFocused())) requestSender.accept("refresh", new JsonObject());
        // The timeout runs on the shared tick counter, so a send may be unblocked anywhere from 1
        // to 200 ticks later, not exactly 200.
        if (waiting && ticks % 200 == 0) { waiting = false; rebuild(); requestSender.accept("refresh", new JsonObject()); }
        super.containerTick();
    }
    /**
     * Scrolling over the list pane turns pages; only the lower bound is clamped here, and the next
     * init clamps the upper one.
     */
    @Override public boolean mouseScrolled(double mx, double my, double horizontal, double vertical) { if (!fiscal && mx < x + left) { page = Math.max(0, page + (vertical < 0 ? 1 : -1)); rebuild(); return true; } return super.mouseScrolled(mx, my, horizontal, vertical); }
    @Override public boolean isPauseScreen() { return false; }

    /**
     * A button drawn in the ledger style: an unlabelled button draws only a gold border on hover,
     * and a labelled one fills with a state colour and centres its fitted text.
     */
    private static final class LedgerButton extends Button {
        LedgerButton(Builder builder) { super(builder); } @Override protected void renderWidget(GuiGraphics g, int mx, int my, float partial) {
            // Unlabelled buttons serve as clear hit areas over the offer rows that renderBg draws.
            if (getMessage().getString().isEmpty()) { if (isHoveredOrFocused()) TradeTheme.border(g, getX(), getY(), getWidth(), getHeight(), TradeTheme.GOLD); return; }
            int color = !active ? 0xFF30272A : isHoveredOrFocused() ? TradeTheme.GREEN_LIGHT : TradeTheme.VELVET; g.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), color); TradeTheme.border(g, getX(), getY(), getWidth(), getHeight(), active ? TradeTheme.GOLD : 0xFF6C5740);
            // The text is fitted to the width minus a 10 px margin and centred on both axes, using
            // 8 px as the glyph height.
            Font font = Minecraft.getInstance().font; Component text = TradeTheme.fit(font, getMessage(), getWidth() - 10, true); g.drawString(font, text, getX() + (getWidth() - font.width(text)) / 2, getY() + (getHeight() - 8) / 2, active ? TradeTheme.LIGHT : TradeTheme.MUTED, false);
        }
    }
}
