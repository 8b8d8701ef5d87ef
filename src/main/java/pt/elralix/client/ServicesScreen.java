/*
 * A client-side container screen that shows a JSON snapshot sent by the server for a
 * crafting-style service (anvil repair, smithing, brewing, enchanting, beacon) or for an economy
 * desk, and turns clicks into requests back to the server. Snapshots arrive through receive, which
 * either installs them in the open screen whose container id matches and rebuilds its widgets, or
 * parks them in a static slot that the constructor adopts. init works out the panel geometry, adds
 * the tab buttons and hands off to initService, initPolicy, initJobs or initAudit. renderBg and
 * render then draw the matching panels from the same data and layout fields. send stamps every
 * request with the snapshot's nonce and quote and sets waiting, which blocks further sends until a
 * new snapshot arrives or a tick-based timeout fires, while containerTick issues idle refreshes.
 */
package pt.elralix.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.JsonOps;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import pt.elralix.domain.EconomyRule;
import pt.elralix.menu.ServicesMenu;
import pt.elralix.network.TradeNetwork;
import pt.elralix.service.BeaconService;

/**
 * Widgets are discarded and recreated on every rebuild, so view state that must survive a click
 * (tab, page, activeSlot, inventoryPage, selectedRule, adminOptions) lives in fields rather than
 * in the buttons.
 */
public final class ServicesScreen extends AbstractContainerScreen<ServicesMenu> {
    /**
     * Latest snapshot that arrived while no matching screen was open; it is shared by all
     * instances, a newer one overwrites it, and it is cleared once a constructor with the same
     * container id adopts it.
     */
    private static JsonObject pending;

    /**
     * Every outgoing request passes through this sender as an operation name plus a JSON body.
     */
    private BiConsumer<String, JsonObject> requestSender = TradeNetwork::request;
    /**
     * Starts empty, so before the first snapshot the text, number and yes helpers read "", 0 and
     * false.
     */
    private JsonObject data = new JsonObject();
    /**
     * Panel bounds; together with top, bottom and left they are recomputed in init and read by
     * every render method, so drawing and widgets share one geometry.
     */
    private int x;
    private int y;
    private int w;
    private int h;
    /**
     * Vertical band for panel content, plus the width of the left column measured from x.
     */
    private int top;
    private int bottom;
    private int left;
    /**
     * Index of the input slot that the next inventory click fills; select writes the clicked slot
     * at this index.
     */
    private int activeSlot;
    private int selectedRule;
    /**
     * Page index shared by the jobs and audit lists; tab() resets it and pager clamps it.
     */
    private int page;
    private int ticks;
    /**
     * Only used in the compact layout, where the 36 inventory slots are shown 18 at a time, so it
     * is 0 or 1.
     */
    private int inventoryPage;
    /**
     * One of "service", "policy", "admin", "audit" or "jobs"; "admin" is still drawn by the policy
     * code, which branches on it.
     */
    private String tab = "service";
    /**
     * True from send until a snapshot arrives or the timeout in containerTick clears it; while
     * set, send drops requests and several buttons are disabled.
     */
    private boolean waiting;
    private EditBox nameInput;
    private EditBox priceInput;
    private EditBox taxInput;
    private EditBox minInput;
    private EditBox maxInput;
    private EditBox capInput;
    private EditBox periodInput;
    /**
     * Working copy of the selected rule's enabled flag; initPolicy reloads it from the rule on
     * each rebuild, and the toggle changes only this field until a save sends it.
     */
    private boolean enabled;
    /**
     * Switches the admin tab between the bound fields and the extra panel with the toggle and the
     * beacon period.
     */
    private boolean adminOptions;

    /** Creates the service screen, adopting a snapshot that arrived before it opened. */
    public ServicesScreen(ServicesMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The container id check stops a snapshot meant for an earlier menu from being shown on
        // this one.
        if (pending != null && number(pending, "container") == menu.containerId) {
            data = pending; pending = null;
        }
        // Desk screens have no operation tab, so they start on the policy list instead of
        // "service".
        if (text(data, "context").equals("DESK")) tab = "policy";
    }

    /** Receives the authoritative snapshot sent by the server. */
    public static void receive(String json) {
        // JsonParser throws on malformed text and getAsJsonObject throws on a non-object, so a bad
        // payload propagates to the caller.
        JsonObject value = JsonParser.parseString(json).getAsJsonObject();
        Minecraft mc = Minecraft.getInstance();
        // A snapshot replaces the open screen's data only when its container id matches; otherwise
        // it is held until a screen for that container is constructed.
        if (mc.screen instanceof ServicesScreen screen
                && number(value, "container") == screen.menu.containerId) {
            // Clearing waiting before the rebuild lets the buttons that test it come back active.
            screen.data = value; screen.waiting = false; screen.rebuild();
        } else pending = value;
    }

    private static Component tr(String key, Object... args) {
        return Component.translatable("gui.elralix." + key, args);
    }

    /**
     * A missing key reads as the empty string, so comparisons such as context.equals("DESK") stay
     * false instead of failing.
     */
    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    /**
     * A missing key reads as 0, so a snapshot without "container" only matches a menu whose
     * container id is 0.
     */
    private static long number(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsLong() : 0L;
    }

    private static boolean yes(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    /**
     * Amounts are held in cents: 1234 becomes "12.34 €", and any negative value is shown as a
     * dash.
     */
    private static String money(long n) {
        return n < 0 ? "—" : BigDecimal.valueOf(n, 2).toPlainString() + " €";
    }

    /**
     * Cents as a short decimal: 1250 gives "12.5" and 1200 gives "12", because toPlainString
     * avoids the 1.2E+1 form that stripTrailingZeros would otherwise produce.
     */
    private static String decimal(long n) {
        return BigDecimal.valueOf(n, 2).stripTrailingZeros().toPlainString();
    }

    private static Component service(String value) {
        return Component.translatable("service.elralix." +
                value.toLowerCase(Locale.ROOT));
    }

    /**
     * A missing array yields a fresh empty array that is not stored, so callers can size and index
     * it without null checks.
     */
    private JsonArray array(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    /**
     * Example: a 400×300 window gives w = min(760, 384) = 384, which is below 550, so the compact
     * layout is used.
     */
    private boolean compact() { return w < 550 || h < 310; }
    private boolean desk() { return text(data, "context").equals("DESK"); }
    private boolean brewing() { return text(data, "context").equals("BREWING"); }

    /**
     * Number of input slots shown for each context; any context not listed, such as ENCHANT, gets
     * one.
     */
    private int inputCount() {
        return switch (text(data, "context")) {
            case "SMITHING" -> 3;
            case "ANVIL_REPAIR" -> 2;
            case "BREWING" -> 4;
            default -> 1;
        };
    }

    /**
     * Decodes an item with the level's registry context; any runtime failure, including a missing
     * key or a missing level, yields ItemStack.EMPTY so drawing never stops on bad data.
     */
    private ItemStack item(JsonObject o, String key) {
        try {
            return ItemStack.OPTIONAL_CODEC.parse(minecraft.level.registryAccess()
                    .createSerializationContext(JsonOps.INSTANCE), o.get(key)).getOrThrow();
        } catch (RuntimeException invalid) { return ItemStack.EMPTY; }
    }

    /**
     * Out-of-range indices, including the -1 used for an empty input, give ItemStack.EMPTY.
     */
    private ItemStack inventory(int slot) {
        return slot >= 0 && slot < array("inventory").size()
                ? item(array("inventory").get(slot).getAsJsonObject(), "item") : ItemStack.EMPTY;
    }

    /**
     * minecraft is only set once the screen has been initialised, so a snapshot arriving before
     * then is stored in data without rebuilding.
     */
    private void rebuild() { if (minecraft != null) init(minecraft, width, height); }

    /**
     * Width is raised to at least 12 pixels; a non-empty label is repeated as a tooltip, while the
     * empty-labelled inventory cells get none.
     */
    private Button button(Component label, int bx, int by, int bw, int bh, Runnable action) {
        Button button = addRenderableWidget(Button.builder(label, b -> action.run())
                .bounds(bx, by, Math.max(12, bw), bh).build(LedgerButton::new));
        if (!label.getString().isEmpty()) button.setTooltip(Tooltip.create(label));
        return button;
    }

    /**
     * Edit boxes are 20 pixels high, at least 20 wide and accept up to 50 characters.
     */
    private EditBox field(int bx, int by, int bw, String value) {
        EditBox input = new EditBox(font, bx, by, Math.max(20, bw), 20, Component.empty());
        input.setMaxLength(50); input.setValue(value); return addRenderableWidget(input);
    }

    private void tab(String value) { tab = value; page = 0; rebuild(); }

    @Override
    protected void init() {
        // Example: an 854×480 screen gives w = 760, h = 424, x = 47, y = 28, so not compact, with
        // left = max(280, 326) = 326, top = 94 and bottom = 422.
        w = Math.min(760, width - 16);
        h = Math.min(424, height - 16);
        x = (width - w) / 2;
        y = (height - h) / 2;
        top = y + (compact() ? 52 : 66);
        bottom = y + h - 30;
        left = compact() ? 112 : Math.max(280, (int) (w * 0.43));
        // Clearing first keeps repeated rebuilds from stacking duplicate widgets.
        clearWidgets();
        int bx = x + 12, by = y + (compact() ? 28 : 40), tabWidth = compact() ? 61 : 112;
        // The admin and history tabs appear only when the snapshot marks the player as
        // administrator or manager.
        if (desk()) {
            button(tr("policies"), bx, by, tabWidth, 17, () -> tab("policy"));
            if (yes(data, "administrator"))
                button(tr("admin"), bx + tabWidth + 4, by, tabWidth, 17, () -> tab("admin"));
            if (yes(data, "manager"))
                button(tr("history"), bx + 2 * (tabWidth + 4), by, tabWidth, 17, () -> tab("audit"));
        } else button(tr("operation"), bx, by, tabWidth, 17, () -> tab("service"));
        if (desk() || brewing()) button(tr("batches"), x + w - (compact() ? 70 : 124), by,
                compact() ? 58 : 110, 17, () -> tab("jobs"));
        button(tr("close"), x + w - 68, y + h - 23, 55, 16, this::onClose);
        // The desk's "policy" and "admin" tabs both reach initPolicy, which then reads tab to
        // decide which fields to build.
        if (tab.equals("jobs")) initJobs();
        else if (tab.equals("audit")) initAudit();
        else if (desk()) initPolicy();
        else initService();
    }

    /**
     * Requests made while waiting are silently dropped, so double clicks send once.
     */
    private void send(String operation, JsonObject body) {
        if (waiting) return;
        // The snapshot's nonce and quote are echoed back in every request body, which is mutated
        // in place.
        body.addProperty("nonce", text(data, "nonce"));
        body.addProperty("quote", text(data, "quote"));
        // waiting is set before dispatch and followed by a rebuild so the buttons that check it
        // turn inactive right away.
        waiting = true;
        requestSender.accept(operation, body);
        rebuild();
    }

    // Previews resend the whole current selection, not only the field being changed.
    private JsonObject selection() {
        JsonObject body = new JsonObject();
        // The deep copy lets select pad and edit the array without changing the slots held in
        // data.
        body.add("slots", data.has("slots") ? data.getAsJsonArray("slots").deepCopy() : new JsonArray());
        // Uses the typed name when the rename field exists, otherwise the name from the snapshot.
        body.addProperty("name", nameInput != null ? nameInput.getValue() : text(data, "name"));
        body.addProperty("rename", yes(data, "rename"));
        body.addProperty("choice", number(data, "choice"));
        body.addProperty("secondary", number(data, "secondary"));
        return body;
    }

    /**
     * Pads the slot list to four entries with -1 before writing the active slot: slots [5] with
     * activeSlot 2 and a click on slot 12 become [5, -1, 12, -1]; slot -1 clears that input.
     */
    private void select(int slot) {
        JsonObject body = selection();
        JsonArray slots = body.getAsJsonArray("slots");
        while (slots.size() < 4) slots.add(-1);
        slots.set(activeSlot, new JsonPrimitive(slot));
        send("svcPreview", body);
    }

    private void initService() {
        String context = text(data, "context"); int xx = x + 14;
        // The beacon layout has no inputs or inventory grid, only the five primary effect buttons
        // and three secondary options, each sending a preview with its index.
        if (context.equals("BEACON")) {
            int bw = compact() ? Math.max(70, left - 28) : left - 28;
            for (int i = 0; i < 5; i++) { int index = i;
                button(Component.translatable(BeaconService.effect(i).value().getDescriptionId()),
                        xx, top + 18 + i * (compact() ? 19 : 29), bw, compact() ? 17 : 23, () -> {
                            JsonObject body = selection(); body.addProperty("choice", index); send("svcPreview", body);
                        });
            }
            for (int i = 0; i < 3; i++) { int n = i;
                // The compact layout puts the three secondary buttons in one row with short
                // labels; the full layout stacks them.
                button(compact() ? Component.literal(new String[]{"I", "II", "+R"}[i])
                                : tr("secondary_" + i), compact() ? xx + i * 28 : xx,
                                compact() ? top + 119 : top + 181 + i * 19, compact() ? 25 : bw, 17, () -> {
                                    JsonObject body = selection(); body.addProperty("secondary", n); send("svcPreview", body);
                                });
            }
        } else {
            // Input buttons split the left column evenly: left = 326 with three inputs gives bw =
            // 98 and a 101-pixel step; clicking one only changes activeSlot locally.
            int count = inputCount(); int bw = (left - 31) / count;
            for (int i = 0; i < count; i++) { int index = i;
                button(Component.literal(Integer.toString(i + 1)), xx + i * (bw + 3),
                        top + 15, bw, compact() ? 21 : 34, () -> { activeSlot = index; rebuild(); });
            }
            // The full layout shows all 36 slots as 9 columns by 4 rows of 26-pixel cells; compact
            // shows 18 per page as 6 by 3 rows of 15-pixel cells.
            int columns = compact() ? 6 : 9, cell = compact() ? 15 : 26, gridTop = top + (compact() ? 43 : 72);
            for (int slot = compact() ? inventoryPage * 18 : 0;
                    slot < (compact() ? (inventoryPage + 1) * 18 : 36); slot++) {
                // position is the index within the visible page: compact page 1, slot 25 gives
                // position 7, so column 1 and row 1.
                int index = slot, position = compact() ? slot - inventoryPage * 18 : slot;
                int col = position % columns, row = position / columns;
                button(Component.empty(), xx + col * cell, gridTop + row * cell, cell - 1, cell - 1,
                        () -> select(index));
            }
            if (compact()) {
                button(Component.literal("‹"), xx, top + 92, 38, 15,
                        () -> { inventoryPage = 0; rebuild(); });
                button(Component.literal("›"), xx + 43, top + 92, 38, 15,
                        () -> { inventoryPage = 1; rebuild(); });
            }
            // Clearing sends -1 for the active slot; the compact layout has no room for this
            // button.
            if (!compact()) button(tr("clear_input"), xx, gridTop + 4 * cell + 12, left - 30, 19, () -> select(-1));
            if (context.equals("ENCHANT")) for (int i = 0; i < 3; i++) { int choice = i;
                button(compact() ? Component.literal(new String[]{"I", "II", "III"}[i])
                                : tr("enchant_option", i + 1), compact() ? xx + i * 28 : xx,
                                compact() ? top + 112 : top + 217 + i * 20,
                                compact() ? 25 : left - 30, 18, () -> {
                                    JsonObject body = selection(); body.addProperty("choice", choice); send("svcPreview", body);
                                });
            }
            if (context.equals("ANVIL_REPAIR")) {
                int fieldY = top + (compact() ? 112 : 218);
                // The name is only read by selection, so typing alone sends nothing; it travels
                // with the next preview.
                nameInput = field(xx, fieldY, compact() ? 40 : left - 130, text(data, "name"));
                nameInput.setMaxLength(50);
                button(tr("rename"), compact() ? xx + 45 : xx + left - 119, fieldY,
                        compact() ? 40 : 88, 19, () -> { JsonObject body = selection();
                            body.addProperty("rename", true); send("svcPreview", body); });
            }
            if (brewing()) button(tr("stored_items"), xx, top + (compact() ? 112 : 240), left - 30, 20,
                    () -> send("svcStorage", new JsonObject()));
        }
        // Confirm carries an empty body that send fills with nonce and quote; it is active only
        // when not waiting and the snapshot sets canConfirm.
        button(tr(brewing() ? "start_batch" : "confirm_service"), x + left + 10, bottom - 24,
                w - left - 24, 22, () -> send("svcConfirm", new JsonObject())).active = !waiting && yes(data, "canConfirm");
    }

    /**
     * An out-of-range selectedRule is clamped to the list, and an empty list gives an empty object
     * that initPolicy treats as nothing to edit.
     */
    private JsonObject rule() {
        JsonArray rules = array("rules"); return rules.isEmpty() ? new JsonObject()
                : rules.get(Math.clamp(selectedRule, 0, rules.size() - 1)).getAsJsonObject();
    }

    private void initPolicy() {
        // At most eight rule rows are listed; the selected one is prefixed with a marker.
        int rows = Math.min(array("rules").size(), 8), rowH = compact() ? 16 : 31;
        for (int i = 0; i < rows; i++) { int n = i;
            button((i == selectedRule ? Component.literal("› ") : Component.empty())
                            .append(service(text(array("rules").get(i).getAsJsonObject(), "service"))),
                            x + 12, top + 10 + i * rowH, left - 24, rowH - 2, () -> { selectedRule = n; rebuild(); });
        }
        // With no rules the right-hand panel gets no widgets.
        JsonObject r = rule(); if (r.size() == 0) return;
        int xx = x + left + 12, ww = w - left - 28, yy = top + (compact() ? 16 : 39);
        enabled = yes(r, "enabled");
        if (tab.equals("admin")) {
            int fieldWidth = compact() ? ww : Math.min(180, ww - 15);
            if (adminOptions) {
                // Built directly rather than through button() so the label can flip in place
                // without a rebuild, which would reload enabled from the rule.
                addRenderableWidget(Button.builder(tr(enabled ? "enabled" : "disabled"), b -> {
                    enabled = !enabled; b.setMessage(tr(enabled ? "enabled" : "disabled"));
                }).bounds(xx, yy, ww, 20).build(LedgerButton::new));
                periodInput = field(xx, yy + (compact() ? 31 : 43), fieldWidth,
                        Long.toString(number(data, "beaconSeconds")));
                // A non-integer period sends nothing and stores an error key in data, which render
                // shows in the status line.
                button(tr("save_period"), xx, yy + (compact() ? 55 : 67), ww, compact() ? 17 : 19, () -> {
                    try { JsonObject body = new JsonObject();
                        body.addProperty("seconds", Integer.parseInt(periodInput.getValue()));
                        send("svcPeriod", body); } catch (RuntimeException invalid) {
                            data.addProperty("error", "error.elralix.bounds");
                        }
                });
                // Saves the toggle together with the rule's stored bounds unchanged, since the
                // bound fields are not on this panel.
                button(tr("save_switch"), xx, yy + (compact() ? 76 : 90), ww, compact() ? 17 : 19, () -> {
                    JsonObject body = new JsonObject(); body.addProperty("service", text(r, "service"));
                    body.addProperty("minimum", number(r, "minimum")); body.addProperty("maximum", number(r, "maximum"));
                    body.addProperty("cap", number(r, "cap")); body.addProperty("enabled", enabled);
                    send("svcAdmin", body);
                });
                button(tr("back_bounds"), xx, bottom - 23, ww, 21, () -> { adminOptions = false; rebuild(); });
            } else {
                // Bounds are shown as decimals and converted back to cents by cents() on save.
                minInput = field(xx, yy, fieldWidth, decimal(number(r, "minimum")));
                maxInput = field(xx, yy + (compact() ? 30 : 43), fieldWidth, decimal(number(r, "maximum")));
                capInput = field(xx, yy + (compact() ? 60 : 86), fieldWidth, decimal(number(r, "cap")));
                button(tr("admin_options"), xx, compact() ? top + 99 : yy + 126, ww, 17, () -> { adminOptions = true; rebuild(); });
                // Any parse failure on any of the three fields aborts the whole save and shows the
                // bounds error.
                button(tr("save_limits"), xx, bottom - 23, ww, 21, () -> {
                    try { JsonObject body = new JsonObject(); body.addProperty("service", text(r, "service"));
                        body.addProperty("minimum", cents(minInput)); body.addProperty("maximum", cents(maxInput));
                        body.addProperty("cap", cents(capInput)); body.addProperty("enabled", enabled);
                        send("svcAdmin", body); } catch (RuntimeException invalid) {
                            data.addProperty("error", "error.elralix.bounds");
                        }
                }).active = !waiting;
            }
        } else {
            priceInput = field(xx, yy, ww, decimal(number(r, "value")));
            taxInput = field(xx, yy + (compact() ? 36 : 58), ww, decimal(number(r, "approvedTax")));
            // Only enabled for managers; price and tax are sent in cents.
            button(tr("save_policy"), xx, bottom - 23, ww, 21, () -> {
                try { JsonObject body = new JsonObject(); body.addProperty("service", text(r, "service"));
                    body.addProperty("value", cents(priceInput)); body.addProperty("tax", cents(taxInput));
                    send("svcPolicy", body); } catch (RuntimeException invalid) {
                        data.addProperty("error", "error.elralix.bounds");
                    }
            }).active = !waiting && yes(data, "manager");
        }
    }

    /**
     * A comma is read as a decimal point: "12,5" becomes 1250; more than two decimals make
     * longValueExact throw, and text that is not a number throws NumberFormatException, both
     * RuntimeExceptions that the save buttons catch.
     */
    private static long cents(EditBox input) {
        return new BigDecimal(input.getValue().replace(',', '.')).movePointRight(2).longValueExact();
    }

    /**
     * Rows per list page, at least one: with top 94 and bottom 422 the full layout fits (422 − 94
     * − 26) / 47 = 6.
     */
    private int rows() { return Math.max(1, (bottom - top - 26) / (compact() ? 28 : 47)); }

    private void initJobs() {
        // Clamping keeps the page valid after the list shrinks: 13 jobs at 6 rows allow pages 0 to
        // 2, and an empty list allows page 0.
        JsonArray jobs = array("jobs"); page = Math.clamp(page, 0, Math.max(0, (jobs.size() - 1) / rows()));
        for (int i = 0; i < rows() && page * rows() + i < jobs.size(); i++) {
            JsonObject row = jobs.get(page * rows() + i).getAsJsonObject();
            int yy = top + 8 + i * (compact() ? 28 : 47);
            // Each collect button captures its own row and sends that job's id; it is active only
            // when the row is ready and no request is pending.
            button(tr("collect"), x + w - 100, yy, 80, 23, () -> {
                JsonObject body = new JsonObject(); body.addProperty("job", text(row, "id")); send("svcClaim", body);
            }).active = !waiting && yes(row, "ready");
        }
        pager(jobs.size());
    }

    /**
     * Audit rows are drawn by renderAudit and have no widgets, so only the pager is added.
     */
    private void initAudit() { pager(array("audit").size()); }

    private void pager(int size) {
        page = Math.clamp(page, 0, Math.max(0, (size - 1) / rows()));
        // Previous is disabled on page 0; next stays enabled while (page + 1) × rows is below the
        // size, so 13 items at 6 rows disable it on page 2.
        button(Component.literal("‹"), x + 15, bottom - 21, 32, 18, () -> { page--; rebuild(); }).active = page > 0;
        button(Component.literal("›"), x + w - 48, bottom - 21, 32, 18, () -> { page++; rebuild(); })
                .active = (page + 1) * rows() < size;
    }

    private void line(GuiGraphics g, Component c, int xx, int yy, int max, int color) {
        // The width handed to TradeTheme.fit is raised to at least 8 pixels.
        g.drawString(font, TradeTheme.fit(font, c, Math.max(8, max), false), xx, yy, color, false);
    }

    private void line(GuiGraphics g, String c, int xx, int yy, int max, int color) {
        line(g, Component.literal(c), xx, yy, max, color);
    }

    /**
     * Splits the text to the given width and draws at most count lines, 11 pixels apart, in the
     * muted colour.
     */
    private void wrap(GuiGraphics g, Component c, int xx, int yy, int max, int count) {
        for (FormattedCharSequence row : font.split(c, max)) {
            if (count-- == 0) break;
            g.drawString(font, row, xx, yy, TradeTheme.MUTED, false); yy += 11;
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mx, int my) {
        g.fill(0, 0, width, height, 0xAA111819); TradeTheme.frame(g, x, y, w, h);
        if (!compact()) TradeTheme.crown(g, x + 28, y + 22, 1);
        // ANVIL_REPAIR is titled with the ANVIL service key; every other context uses its own
        // name.
        line(g, desk() ? tr("economy_desk") : service(text(data, "context").equals("ANVIL_REPAIR")
                ? "ANVIL" : text(data, "context")), x + (compact() ? 14 : 49), y + 13,
                w - (compact() ? 120 : 280), TradeTheme.GOLD);
        line(g, tr("purse", money(number(data, "balance"))), x + w - (compact() ? 108 : 230), y + 13,
                compact() ? 96 : 214, TradeTheme.LIGHT);
        // Jobs and audit lists fill the full panel width, so they return before the two-column
        // plaque and felt are drawn.
        if (tab.equals("jobs")) { renderJobs(g); return; }
        if (tab.equals("audit")) { renderAudit(g); return; }
        TradeTheme.plaque(g, x + 10, top, left - 13, bottom - top + 3);
        TradeTheme.felt(g, x + left + 5, top, w - left - 15, bottom - top + 3);
        if (desk()) { renderPolicy(g); return; }
        String context = text(data, "context");
        if (!context.equals("BEACON")) {
            line(g, tr("select_input", activeSlot + 1), x + 14, top + 3, left - 28, TradeTheme.GOLD);
            int count = inputCount(), bw = (left - 31) / count;
            for (int i = 0; i < count; i++) {
                if (i == activeSlot) TradeTheme.border(g, x + 14 + i * (bw + 3), top + 15,
                        bw, compact() ? 21 : 34, TradeTheme.GOLD);
                if (!compact()) line(g, tr("input_" + context.toLowerCase(Locale.ROOT) + "_" + i),
                        x + 14 + i * (bw + 3), top + 54, bw, TradeTheme.MUTED);
            }
            // Same grid geometry as initService, so each backdrop and item sits under its button.
            int columns = compact() ? 6 : 9, cell = compact() ? 15 : 26, gridTop = top + (compact() ? 43 : 72);
            for (int slot = compact() ? inventoryPage * 18 : 0;
                    slot < (compact() ? (inventoryPage + 1) * 18 : 36); slot++) {
                int position = compact() ? slot - inventoryPage * 18 : slot;
                int gx = x + 14 + (position % columns) * cell, gy = gridTop + (position / columns) * cell;
                g.fill(gx, gy, gx + cell - 1, gy + cell - 1, 0xFF17252B);
                if (compact()) {
                    // Compact cells are smaller than an item icon, so items are scaled to 0.82 and
                    // drawn without count decorations.
                    g.pose().pushPose(); g.pose().translate(gx, gy, 0); g.pose().scale(0.82F, 0.82F, 1);
                    g.renderItem(inventory(slot), 0, 0); g.pose().popPose();
                } else {
                    g.renderItem(inventory(slot), gx + 4, gy + 4);
                    g.renderItemDecorations(font, inventory(slot), gx + 4, gy + 4);
                }
            }
        } else if (!compact()) line(g, tr("beacon_pyramid", number(data, "layers")),
                x + 15, top + 3, left - 30, TradeTheme.GOLD);
        renderPrice(g);
    }

    private void renderPrice(GuiGraphics g) {
        int xx = x + left + 17, ww = w - left - 40, yy = top + 12;
        // The result slot decodes to EMPTY when absent, which switches the name line to the
        // choose-materials prompt.
        ItemStack result = item(data, "result");
        if (!compact()) {
            TradeTheme.plaque(g, xx, yy, ww, 60); g.pose().pushPose();
            g.pose().translate(xx + 10, yy + 10, 0); g.pose().scale(2.2F, 2.2F, 1);
            g.renderItem(result, 0, 0); g.pose().popPose();
            line(g, result.isEmpty() ? tr("choose_materials") : result.getHoverName(), xx + 58, yy + 13, ww - 65, TradeTheme.LIGHT);
            line(g, service(text(data, "service")), xx + 58, yy + 32, ww - 65, TradeTheme.MUTED); yy += 76;
        } else {
            line(g, result.isEmpty() ? tr("choose_materials") : result.getHoverName(), xx, yy, ww, TradeTheme.LIGHT);
            yy += 24;
        }
        line(g, tr("base", money(number(data, "base"))), xx, yy, ww, TradeTheme.LIGHT); yy += compact() ? 14 : 23;
        // The rate is shown as a decimal percentage (750 gives "7.5%") beside the tax amount.
        line(g, tr("tax", decimal(number(data, "rate")) + "%", money(number(data, "tax"))),
                xx, yy, ww, TradeTheme.MUTED); yy += compact() ? 17 : 28;
        line(g, tr("total", money(number(data, "total"))), xx, yy, ww, TradeTheme.GOLD); yy += compact() ? 16 : 29;
        if (!compact()) {
            if (text(data, "context").equals("BREWING")) {
                wrap(g, tr("batch_hint", number(data, "fuel")), xx, yy, ww, 3); yy += 41;
            } else if (text(data, "context").equals("BEACON")) {
                wrap(g, tr("beacon_hint", number(data, "beaconSeconds"), number(data, "remaining")), xx, yy, ww, 3);
                yy += 41;
            } else {
                wrap(g, text(data, "context").equals("SMITHING") ? tr("smithing_hint")
                        : tr("xp_replaced", number(data, "units")), xx, yy, ww, 2); yy += 30;
            }
            // The detail string is split on colons into an enchantment registry id, a level and a
            // lapis amount; any parse or index failure skips the rest of the block.
            if (text(data, "context").equals("ENCHANT") && !text(data, "detail").isEmpty()) {
                String[] parts = text(data, "detail").split(":");
                try {
                    Registry<Enchantment> registry = minecraft.level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
                    Holder<Enchantment> holder = registry.asHolderIdMap().byId(Integer.parseInt(parts[0]));
                    if (holder != null) line(g, Enchantment.getFullname(holder, Integer.parseInt(parts[1])),
                            xx, yy, ww, TradeTheme.LIGHT);
                    yy += 14; line(g, tr("lapis_needed", parts[2]), xx, yy, ww, TradeTheme.MUTED);
                } catch (RuntimeException ignored) {}
            }
            // A server-reported problem takes precedence; otherwise a balance below the total,
            // both in cents, shows the insufficient-funds line.
            String problem = text(data, "problem");
            if (!problem.isEmpty()) wrap(g, Component.translatable(problem), xx, bottom - 58, ww, 2);
            else if (number(data, "balance") < number(data, "total"))
                line(g, tr("insufficient"), xx, bottom - 47, ww, 0xFFEDAA92);
        }
    }

    private void renderPolicy(GuiGraphics g) {
        // Uses the same xx, ww and yy formulas as initPolicy so each label lands 12 pixels above
        // or next to its field.
        JsonObject r = rule(); int xx = x + left + 12, ww = w - left - 28, yy = top + (compact() ? 16 : 39);
        if (!compact()) line(g, service(text(r, "service")), xx, top + 5, ww, TradeTheme.GOLD);
        if (tab.equals("admin")) {
            if (adminOptions) line(g, tr("period_seconds"), xx, yy + (compact() ? 20 : 31), ww, TradeTheme.MUTED);
            else {
                line(g, tr("minimum"), xx, yy - 12, ww, TradeTheme.MUTED); line(g, tr("maximum"), xx, yy + (compact() ? 18 : 31), ww, TradeTheme.MUTED);
                line(g, tr("tax_ceiling"), xx, yy + (compact() ? 48 : 74), ww, TradeTheme.MUTED);
            }
        } else {
            line(g, tr("price_euros"), xx, yy - 12, ww, TradeTheme.MUTED); line(g, tr("tax_percent"), xx, yy + (compact() ? 24 : 46), ww, TradeTheme.MUTED);
            if (!compact()) {
                line(g, tr("allowed_range", money(number(r, "minimum")), money(number(r, "maximum"))),
                        xx, yy + 96, ww, TradeTheme.MUTED);
                line(g, tr("limit", decimal(number(r, "cap")) + "%"), xx, yy + 115, ww, TradeTheme.MUTED);
                // The units hint key is built from the lowercased service name of the selected
                // rule.
                wrap(g, tr("rule_units_" + text(r, "service").toLowerCase(Locale.ROOT)), xx, yy + 142, ww, 3);
                wrap(g, tr(yes(data, "treasury") ? "policy_hint" : "no_treasury"), xx, yy + 188, ww, 3);
            }
        }
    }

    /**
     * Uses the same row and page arithmetic as initJobs, so the collect buttons line up with their
     * plaques.
     */
    private void renderJobs(GuiGraphics g) {
        JsonArray jobs = array("jobs");
        if (jobs.isEmpty()) { wrap(g, tr("no_batches"), x + 20, top + 25, w - 40, 4); return; }
        for (int i = 0; i < rows() && page * rows() + i < jobs.size(); i++) {
            JsonObject row = jobs.get(page * rows() + i).getAsJsonObject();
            int yy = top + 8 + i * (compact() ? 28 : 47); TradeTheme.plaque(g, x + 12, yy - 2, w - 24, compact() ? 27 : 42);
            g.renderItem(item(row, "item"), x + 20, yy + 4);
            line(g, tr("batch_count", number(row, "count")), x + 45, yy + 3, w - 155, TradeTheme.LIGHT);
            if (!compact()) line(g, yes(row, "ready") ? tr("ready")
                    : tr("remaining", number(row, "remaining")), x + 45, yy + 19, w - 155, TradeTheme.MUTED);
        }
    }

    private void renderAudit(GuiGraphics g) {
        JsonArray audit = array("audit");
        for (int i = 0; i < rows() && page * rows() + i < audit.size(); i++) {
            JsonObject row = audit.get(page * rows() + i).getAsJsonObject();
            int yy = top + 8 + i * (compact() ? 28 : 47); TradeTheme.plaque(g, x + 12, yy - 2, w - 24, compact() ? 27 : 42);
            // at is read as epoch milliseconds and shown in the system time zone as day/month
            // hour:minute.
            String date = DateTimeFormatter.ofPattern("dd/MM HH:mm").withZone(ZoneId.systemDefault())
                    .format(Instant.ofEpochMilli(number(row, "at")));
            line(g, date + " · " + text(row, "name") + " · " + service(text(row, "service")).getString(),
                    x + 20, yy + 3, w - 40, TradeTheme.LIGHT);
            // auditDetails always returns at least one line, so getFirst has an element to take.
            if (!compact()) line(g, auditDetails(row).getFirst(), x + 20, yy + 20, w - 40, TradeTheme.MUTED);
        }
    }

    /**
     * Period changes carry raw old and next values; every other row is decoded as two EconomyRule
     * values, and a decode failure appends a generic history line after whatever was already
     * added.
     */
    private List<Component> auditDetails(JsonObject row) {
        List<Component> out = new ArrayList<>();
        try {
            if (text(row, "service").equals("BEACON_PERIOD")) {
                out.add(tr("period_change", text(row, "old"), text(row, "next")));
                return out;
            }
            EconomyRule old = EconomyRule.decode(text(row, "old"));
            EconomyRule next = EconomyRule.decode(text(row, "next"));
            out.add(tr("price_change", money(old.value()), money(next.value()))
                    .copy().append(" · ")
                    .append(tr("tax_change", decimal(old.tax()), decimal(next.tax()))));
            out.add(tr("min_change", money(old.minimum()), money(next.minimum())));
            out.add(tr("max_change", money(old.maximum()), money(next.maximum())));
            out.add(tr("cap_change", decimal(old.taxCap()), decimal(next.taxCap())));
            out.add(tr("state_change", old.enabled() ? tr("enabled") : tr("disabled"),
                    next.enabled() ? tr("enabled") : tr("disabled")));
        } catch (RuntimeException invalid) { out.add(tr("history")); }
        return out;
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) {}

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        // The overlays below are drawn after super.render so they sit above the widgets.
        super.render(g, mx, my, partial); String error = text(data, "error");
        // Chosen inputs are drawn after the input buttons, which fill their bounds. With no slots
        // array every input shows as empty.
        if (tab.equals("service") && !text(data, "context").equals("BEACON") && !compact())
            for (int i = 0, count = inputCount(), bw = (left - 31) / count; i < count; i++) {
                ItemStack stack = inventory(data.has("slots") ? data.getAsJsonArray("slots").get(i).getAsInt() : -1);
                g.renderItem(stack, x + 20 + i * (bw + 3), top + 23);
                g.renderItemDecorations(font, stack, x + 20 + i * (bw + 3), top + 23);
            }
        // Status priority: waiting first, then a stored error key, then the normal server-quote
        // notice.
        line(g, waiting ? tr("waiting") : error.isEmpty() ? tr("server_quote") : Component.translatable(error),
                x + 13, y + h - 18, w - 90, error.isEmpty() ? TradeTheme.MUTED : 0xFFF1A894);
        // Hovering an audit row, within the same bounds as its plaque, shows every detail line in
        // a tooltip.
        if (tab.equals("audit")) for (int i = 0; i < rows() && page * rows() + i < array("audit").size(); i++) {
            int yy = top + 8 + i * (compact() ? 28 : 47);
            if (mx >= x + 12 && mx < x + w - 12 && my >= yy && my < yy + (compact() ? 27 : 42))
                g.renderComponentTooltip(font, auditDetails(array("audit").get(page * rows() + i).getAsJsonObject()), mx, my);
        }
        // Item tooltips use the full cell size as the hit area and apply in both layouts; empty
        // slots show none.
        if (tab.equals("service") && !text(data, "context").equals("BEACON")) {
            int cols = compact() ? 6 : 9, cell = compact() ? 15 : 26, gy = top + (compact() ? 43 : 72);
            for (int slot = compact() ? inventoryPage * 18 : 0;
                    slot < (compact() ? (inventoryPage + 1) * 18 : 36); slot++) {
                int position = compact() ? slot - inventoryPage * 18 : slot;
                int sx = x + 14 + (position % cols) * cell, sy = gy + (position / cols) * cell;
                if (mx >= sx && mx < sx + cell && my >= sy && my < sy + cell && !inventory(slot).isEmpty())
                    g.renderTooltip(font, inventory(slot), mx, my);
            }
        }
    }

    @Override
    protected void containerTick() {
        ticks++;
        // Idle refresh every 40 ticks. It is skipped while an edit box has focus or the admin
        // options are shown, because the reply's rebuild would replace the text being typed or
        // reset the unsaved toggle from the rule.
        if (!waiting && ticks % 40 == 0 && !(adminOptions && tab.equals("admin"))
                && (getFocused() == null || !(getFocused() instanceof EditBox)))
            requestSender.accept("svcRefresh", new JsonObject());
        // The timeout tests the shared tick counter rather than time since sending: a send at tick
        // 390 is released at tick 400, one at tick 401 waits until 600.
        if (waiting && ticks % 200 == 0) { waiting = false; rebuild(); requestSender.accept("svcRefresh", new JsonObject()); }
        super.containerTick();
    }

    @Override
    public boolean isPauseScreen() { return false; }

    /**
     * Empty-labelled buttons (the inventory cells) draw only a gold border on hover or focus,
     * leaving the item underneath visible; labelled ones draw a filled box whose colours depend on
     * active and hover state.
     */
    private static final class LedgerButton extends Button {
        LedgerButton(Builder b) { super(b); }

        @Override
        protected void renderWidget(GuiGraphics g, int mx, int my, float partial) {
            if (getMessage().getString().isEmpty()) {
                if (isHoveredOrFocused()) TradeTheme.border(g, getX(), getY(), getWidth(), getHeight(), TradeTheme.GOLD);
                return;
            }
            g.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(),
                    !active ? 0xFF273136 : isHoveredOrFocused() ? 0xFF28576A : 0xFF203A49);
            TradeTheme.border(g, getX(), getY(), getWidth(), getHeight(),
                    active ? TradeTheme.GOLD : 0xFF645D4C);
            Font font = Minecraft.getInstance().font;
            // The label is fitted to the width minus an 8-pixel margin, then centred, taking the
            // text as 8 pixels high.
            Component label = TradeTheme.fit(font, getMessage(), getWidth() - 8, true);
            g.drawString(font, label, getX() + (getWidth() - font.width(label)) / 2,
                    getY() + (getHeight() - 8) / 2, active ? TradeTheme.LIGHT : TradeTheme.MUTED, false);
        }
    }
}
