/*
 * Stand-in for the venue-ordering API server (R.string.settings_api_url, http://127.0.0.1:8765/api), for the web pages
 * that the app's WebViews load from it, and for the Braintree gateway (configuration and card tokenization) that the
 * Braintree SDK calls with the client token this server hands out. Its data is stubs/server/data.json, its images
 * stubs/server/images; what users do (sign-ups, baskets, orders, saved cards, bill payments) is kept in memory until
 * stop(). Mail it would send (password reset links, loyalty PINs) is shown at /pages/mail?email=. Run alone: java -cp <classes>:<android-all jar> com.obtavo.stub.OrderingServer
 */
package com.obtavo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.MonthDay;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderingServer {

    public static final int PORT = 8765;
    private static final String BASE = "http://127.0.0.1:" + PORT;
    private static final String FINGERPRINT = "stand-in-fingerprint";
    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    private static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private static final Set<String> WITH_EMAIL = Set.of("getMyOrders", "makeBraintreePayment", "signupPage");

    private static OrderingServer sRunning;

    private final HttpServer mHttp;
    private final JSONObject mData;
    private final Map<Long, JSONObject> mVenues = new LinkedHashMap<>(), mProducts = new LinkedHashMap<>(), mGroups = new HashMap<>(),
            mGroupsByRecord = new HashMap<>(), mMenus = new HashMap<>(), mUpsells = new HashMap<>(), mAccounts = new LinkedHashMap<>();
    private final Map<String, JSONObject> mVouchers = new HashMap<>(), mCards = new HashMap<>(), mUsers = new LinkedHashMap<>(),
            mTokens = new HashMap<>(), mResets = new HashMap<>(), mBaskets = new HashMap<>(), mNonces = new HashMap<>(), mDevices = new HashMap<>(), mWebSessions = new HashMap<>();
    private final List<JSONObject> mOrders = new ArrayList<>(), mMail = new ArrayList<>();
    private long mSeq = 50000;
    private volatile boolean mPaymentsApproved;

    /** Starts the server on 127.0.0.1:8765 with fresh data, or returns the one already running in this JVM. */
    public static synchronized OrderingServer start() {
        if (sRunning == null) {
            try {
                sRunning = new OrderingServer();
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Ordering server could not start", e);
            }
        }
        return sRunning;
    }

    public static void main(String[] args) {
        start();
        System.out.println("Ordering server on " + BASE + "/api");
    }

    private OrderingServer() throws IOException, JSONException {
        mData = new JSONObject(load());
        for (JSONObject v : list(mData.getJSONArray("venues"))) mVenues.put(v.getLong("id"), v);
        for (JSONObject p : list(mData.getJSONArray("products"))) mProducts.put(p.getLong("id"), p);
        for (JSONObject g : list(mData.getJSONArray("choiceGroups"))) {
            mGroups.put(g.getLong("id"), g);
            for (JSONObject d : list(g.getJSONArray("displayRecords"))) mGroupsByRecord.put(d.getLong("id"), g);
        }
        for (JSONObject m : list(mData.getJSONArray("menus"))) mMenus.put(m.getLong("id"), m);
        for (JSONObject u : list(mData.getJSONArray("upsellGroups"))) mUpsells.put(u.getLong("id"), u);
        for (JSONObject a : list(mData.getJSONArray("accounts"))) mAccounts.put(a.getLong("accountId"), a);
        for (JSONObject v : list(mData.getJSONArray("vouchers"))) mVouchers.put(v.getString("voucherCode"), v);
        for (JSONObject c : list(mData.getJSONArray("loyaltyCards"))) mCards.put(c.getString("cardNumber"), c);
        for (JSONObject u : list(mData.getJSONArray("users"))) mUsers.put(u.getString("email").toLowerCase(), u.put("cards", new JSONArray()));
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        mHttp.createContext("/", this::handle);
        mHttp.start();
    }

    public synchronized void stop() {
        mHttp.stop(0);
        synchronized (OrderingServer.class) {
            if (sRunning == this) sRunning = null;
        }
    }

    /** Tests only: whether card payments go through (default: declined). */
    public void setPaymentsApproved(boolean approved) {
        mPaymentsApproved = approved;
    }

    /** Tests only: the style that getStyle hands out; changes apply to the next calls. */
    public JSONObject style() throws JSONException {
        return mData.getJSONObject("style");
    }

    /** An image of stubs/server/images, each a shape of its own colour. */
    private static byte[] image(String name) throws IOException, Err {
        File file = new File("stubs/server/images", name);
        if (!file.isFile()) throw new Err(404, "Not found");
        return Files.readAllBytes(file.toPath());
    }

    private static String load() throws IOException {
        File file = new File("stubs/server/data.json");
        if (file.exists()) return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        try (InputStream in = OrderingServer.class.getResourceAsStream("/data.json")) {
            if (in == null) throw new IOException("stubs/server/data.json not found");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), query = x.getRequestURI().getRawQuery();
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        Object out;
        try {
            if (path.startsWith("/api")) out = api(body);
            else if (path.startsWith("/braintree/")) out = gateway(path.substring(10), query, body);
            else if (path.startsWith("/pages/") || path.equals("/") || path.equals("/paypal"))
                out = page(path.substring(path.startsWith("/pages/") ? 7 : 1), form((query == null ? "" : query) + "&" + body), null);
            else if (path.startsWith("/images/")) out = image(path.substring(8));
            else throw new Err(404, "Not found");
        } catch (Err e) {
            boolean json = path.startsWith("/api") || path.startsWith("/braintree/");
            status = path.startsWith("/api") ? 200 : e.code > 0 ? e.code : 404;
            out = json ? e.body() : html("Not found", "<p>" + esc(e.getMessage()) + "</p>");
        } catch (Exception e) {
            e.printStackTrace();
            status = path.startsWith("/api") ? 200 : 500;
            out = new Err(-998, "The server could not handle the request: " + e).body();
        }
        byte[] bytes = out instanceof byte[] ? (byte[]) out : out.toString().replaceAll("\"#d#(-?[0-9.]+)\"", "$1").getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "image/png" : out instanceof String ? "text/html; charset=utf-8" : "application/json");
        x.sendResponseHeaders(status, bytes.length);
        x.getResponseBody().write(bytes);
        x.close();
    }

    private Object api(String body) throws Exception {
        String raw = body.startsWith("request={") ? body.substring(8) : form(body).get("request");
        JSONObject r = raw == null ? null : new JSONObject(raw).optJSONObject("request");
        if (r == null) throw new Err(-100, "The request is missing");
        String m = r.optString("method");
        if (m.endsWith("Page") || m.equals("specialPromotion")) return page(m, new HashMap<>(), r);
        if (!"txdvenues".equals(r.optString("username")) || !"txdvenues-password".equals(r.optString("password")))
            throw new Err(-101, "This app is not allowed to use the server");
        return switch (m) {
            case "getStyle" -> ok().put("style", mData.getJSONObject("style"));
            case "venues" -> venues(r);
            case "home" -> home(r);
            case "getMenus" -> menus(r);
            case "getmenupages" -> menuPages(r);
            case "getAvailability" -> availability(r);
            case "timeslots" -> timeslots(r);
            case "getTables" -> tables(r);
            case "offers" -> offers(r);
            case "openingTimes" -> openingTimes(r);
            case "checkBasket" -> checkBasket(r);
            case "checkVoucher" -> checkVoucher(r);
            case "voidVoucher" -> ok().put("voucherCode", voucher(r.optString("voucherCode"), venue(r)).getString("voucherCode"));
            case "getBraintreeToken" -> {
                venue(r);
                yield ok().put("braintreeToken", clientToken());
            }
            case "makeBraintreePayment" -> pay(r);
            case "makeAccountPayment" -> payBill(r);
            case "getMyOrders" -> myOrders(r);
            case "postLoginEmail" -> login(r);
            case "postRegisterUser" -> session(register(r.getJSONObject("user")));
            case "putMe" -> updateUser(r);
            case "getUser" -> {
                JSONObject u = needUser(r);
                yield ok().put("X-Auth-UserToken", r.optString("X-Auth-UserToken")).put("user", profile(u));
            }
            case "resetPassword" -> resetPassword(r);
            case "resetPasswordByToken" -> changePassword(r);
            case "getSignUpConfig" -> new JSONObject(mData.getJSONObject("signUpConfig").toString()).put("response", "OK");
            case "checkTerms" -> checkTerms(r);
            case "updateUserTerms" -> updateTerms(r);
            case "getLoyaltyBalance" -> balance(r);
            case "userAddLoyaltyNumber", "userVerifyLoyaltyNumber" -> linkCard(r);
            case "loyaltyResendPin" -> resendPin(r);
            case "getUserLoyaltyRewards" -> rewards(r);
            case "getCards" -> cards(r);
            case "addCard" -> addCard(r);
            case "removeCard" -> removeCard(r);
            case "searchOpenAccounts" -> openAccounts(r);
            case "getAccount" -> bill(r);
            case "registerPushNotifications" -> registerDevice(r);
            default -> throw new Err(-100, "Unknown method " + m);
        };
    }

    // ---- venues, menus, times ----

    private JSONObject venues(JSONObject r) throws Exception {
        long only = r.optLong("venueId", -1);
        JSONArray out = new JSONArray();
        for (JSONObject v : mVenues.values()) {
            if (only != -1 && v.getLong("id") != only) continue;
            JSONArray areas = new JSONArray();
            for (JSONObject a : list(v.getJSONArray("salesArea"))) areas.put(without(a, "menus", "tables", "waitTime"));
            out.put(without(v, "hours", "specialDates", "home", "offers", "slotCapacity").put("salesArea", areas));
        }
        if (out.length() == 0) throw new Err(-200, "That venue was not found");
        return ok().put("supportsLoyalty", mData.get("supportsLoyalty")).put("hasTerms", mData.get("hasTerms"))
                .put("services", mData.get("services")).put("rearMenu", mData.get("rearMenu")).put("venues", out);
    }

    private JSONObject home(JSONObject r) throws Exception {
        JSONObject home = venue(r).getJSONObject("home");
        return ok().put("header", home.get("header")).put("banners", home.get("banners"));
    }

    private JSONObject menus(JSONObject r) throws Exception {
        JSONObject v = venue(r), a = area(v, r);
        if (r.has("serviceId") && !has(v.getJSONArray("services"), r.optLong("serviceId")))
            throw new Err(-205, v.getString("name") + " does not offer that service");
        if (str(r, "timeslot") != null) slot(v, str(r, "timeslot"));
        JSONArray menus = new JSONArray();
        for (int i = 0; i < a.getJSONArray("menus").length(); i++)
            menus.put(without(mMenus.get(a.getJSONArray("menus").getLong(i)), "displayGroups"));
        if (menus.length() == 0) throw new Err(-556, "No menus are available at " + v.getString("name") + " at the moment");
        return ok().put("courses", mData.get("courses")).put("menus", menus).put("canPlaceOrder", v.getInt("canPlaceOrder")).put("waitTime", a.getInt("waitTime"));
    }

    private JSONObject menuPages(JSONObject r) throws Exception {
        JSONObject v = venue(r), a = area(v, r), menu = mMenus.get(r.optLong("menuId"));
        if (menu == null || !has(a.getJSONArray("menus"), menu.getLong("id"))) throw new Err(-206, "That menu is not available here");
        Set<Long> products = new LinkedHashSet<>(), groups = new LinkedHashSet<>(), upsells = new LinkedHashSet<>();
        for (JSONObject g : list(menu.getJSONArray("displayGroups")))
            for (JSONObject i : list(g.getJSONArray("items"))) {
                if (i.has("product")) products.add(i.getJSONObject("product").getLong("productId"));
                if (i.optLong("upsellGroupId", -1) > 0) upsells.add(i.getLong("upsellGroupId"));
            }
        JSONArray upsellGroups = new JSONArray(), productList = new JSONArray(), groupList = new JSONArray();
        for (long id : upsells) {
            upsellGroups.put(mUpsells.get(id));
            for (JSONObject i : list(mUpsells.get(id).getJSONArray("items"))) products.add(i.getLong("productId"));
        }
        Deque<Long> todo = new ArrayDeque<>(products);
        while (!todo.isEmpty())
            for (JSONObject portion : list(mProducts.get(todo.pop()).getJSONArray("portions")))
                for (JSONObject c : list(portion.getJSONArray("choices"))) {
                    JSONObject g = mGroupsByRecord.get(c.getLong("displayRecordId"));
                    if (groups.add(g.getLong("id")))
                        for (JSONObject choice : list(g.getJSONArray("choices")))
                            if (products.add(choice.getLong("productId"))) todo.push(choice.getLong("productId"));
                }
        for (long id : products) productList.put(mProducts.get(id));
        for (long id : groups) groupList.put(mGroups.get(id));
        return ok().put("canOrder", menu.getInt("canOrder")).put("canPlaceOrder", v.getInt("canPlaceOrder")).put("waitTime", a.getInt("waitTime"))
                .put("aztec", new JSONObject().put("divisions", mData.get("divisions")).put("products", productList).put("choiceGroups", groupList))
                .put("display", new JSONObject().put("displayGroups", menu.get("displayGroups")).put("keywords", mData.get("keywords")))
                .put("upsellGroups", upsellGroups);
    }

    private JSONObject availability(JSONObject r) throws Exception {
        JSONObject v = venue(r), out = ok().put("canPlaceOrder", v.getInt("canPlaceOrder"))
                .put("waitTime", v.getJSONArray("salesArea").getJSONObject(0).getInt("waitTime"));
        if (r.has("menuId")) {
            JSONObject menu = mMenus.get(r.optLong("menuId"));
            if (menu == null) throw new Err(-206, "That menu is not available here");
            out.put("canOrder", menu.getInt("canOrder"));
        }
        return out;
    }

    private JSONObject timeslots(JSONObject r) throws Exception {
        JSONObject v = venue(r);
        area(v, r);
        JSONArray out = new JSONArray();
        for (String t : slots(v)) out.put(new JSONObject().put("time", t).put("available", booked(v, t) < v.optInt("slotCapacity", 4) ? 1 : 0));
        return ok().put("timeSlots", out);
    }

    private JSONObject tables(JSONObject r) throws Exception {
        JSONObject a = area(venue(r), r);
        JSONArray out = new JSONArray();
        for (int i = 0; i < a.getJSONArray("tables").length(); i++) {
            int n = a.getJSONArray("tables").getInt(i);
            out.put(new JSONObject().put("id", a.getLong("id") * 1000 + n).put("number", n));
        }
        return ok().put("tables", out);
    }

    private JSONObject offers(JSONObject r) throws Exception {
        String today = LocalDate.now().toString();
        JSONArray out = new JSONArray();
        for (JSONObject o : list(venue(r).getJSONArray("offers")))
            if (o.getString("startDate").compareTo(today) <= 0 && (o.getString("endDate").isEmpty() || o.getString("endDate").compareTo(today) >= 0)) out.put(o);
        return ok().put("offers", out);
    }

    private JSONObject openingTimes(JSONObject r) throws Exception {
        JSONObject v = venue(r);
        JSONArray out = new JSONArray();
        for (int i = 0; i < 7; i++)
            out.put(openingTime(i + 1, DAYS[i], DAYS[i].substring(0, 3), v.getJSONArray("hours").getString(i)));
        LocalDate today = LocalDate.now();
        int id = 100;
        for (JSONObject s : list(v.getJSONArray("specialDates"))) {
            LocalDate day = MonthDay.parse("--" + s.getString("date")).atYear(today.getYear());
            if (day.isBefore(today)) day = day.plusYears(1);
            out.put(openingTime(++id, day.format(DateTimeFormatter.ofPattern("d MMMM")), day.format(DateTimeFormatter.ofPattern("d MMM")), s.getString("hours"))
                    .put("specialDate", 1).put("specialDateTitle", s.getString("title")));
        }
        return ok().put("openingTimes", out);
    }

    private static JSONObject openingTime(long id, String label, String shortLabel, String hours) throws JSONException {
        boolean closed = hours.equals("closed");
        return new JSONObject().put("id", id).put("label", label).put("shortLabel", shortLabel).put("openingTime", closed ? "" : hours.substring(0, 5))
                .put("closingTime", closed ? "" : hours.substring(6)).put("closed", closed ? 1 : 0).put("specialDate", 0).put("specialDateTitle", "");
    }

    /** Collection times every quarter hour of the next day the venue opens, from 20 minutes from now. */
    private List<String> slots(JSONObject v) throws JSONException {
        List<String> out = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0), first = now.plusMinutes(20 + (15 - (now.getMinute() + 20) % 15) % 15);
        for (int d = -1; d < 7 && out.isEmpty(); d++) {
            LocalDate day = now.toLocalDate().plusDays(d);
            String hours = hours(v, day);
            if (hours.equals("closed")) continue;
            LocalDateTime t = day.atTime(LocalTime.parse(hours.substring(0, 5))), end = day.atTime(LocalTime.parse(hours.substring(6)));
            if (!end.isAfter(t)) end = end.plusDays(1);
            for (; !t.isAfter(end.minusMinutes(15)); t = t.plusMinutes(15)) if (!t.isBefore(first)) out.add(t.format(SLOT));
        }
        return out;
    }

    private static String hours(JSONObject v, LocalDate day) throws JSONException {
        for (JSONObject s : list(v.getJSONArray("specialDates")))
            if (s.getString("date").equals(day.format(DateTimeFormatter.ofPattern("MM-dd")))) return s.getString("hours");
        return v.getJSONArray("hours").getString(day.getDayOfWeek().getValue() - 1);
    }

    private int booked(JSONObject v, String slot) throws JSONException {
        int n = 0;
        for (JSONObject o : mOrders) if (o.getLong("venueId") == v.getLong("id") && slot.equals(o.optString("timeSlot"))) n++;
        return n;
    }

    private void slot(JSONObject v, String slot) throws Exception {
        if (slot == null || !slots(v).contains(slot)) throw new Err(-204, "That collection time has passed, please choose another");
        if (booked(v, slot) >= v.optInt("slotCapacity", 4)) throw new Err(-204, "That collection time is fully booked, please choose another");
    }

    // ---- basket, vouchers, payments, orders ----

    private JSONObject checkBasket(JSONObject r) throws Exception {
        JSONObject v = venue(r), a = area(v, r), user = user(r);
        int service = r.optInt("serviceId", 1);
        if (!has(v.getJSONArray("services"), service)) throw new Err(-205, v.getString("name") + " does not offer that service");
        if (service == 2) slot(v, str(r, "timeslot"));
        JSONArray lines = new JSONArray(), rewardIds = new JSONArray(), vouchers = new JSONArray();
        List<JSONObject> rewards = new ArrayList<>();
        double total = 0;
        for (JSONObject l : list(r.optJSONArray("lines"))) {
            if (l.has("loyaltyRewardId")) {
                rewards.add(l);
                continue;
            }
            if (l.optLong("menuId", 0) != 0 && !has(a.getJSONArray("menus"), l.getLong("menuId"))) throw new Err(-206, "That menu is not available here");
            JSONObject line = new JSONObject(l.toString());
            total += price(line, false, false);
            lines.put(line);
        }
        if (lines.length() == 0) throw new Err(-210, "Your basket is empty");
        for (JSONObject l : rewards) {
            JSONObject line = reward(user, l, lines);
            total += line.getDouble("amount");
            lines.put(line);
            rewardIds.put(l.getLong("loyaltyRewardId"));
        }
        double subtotal = total;
        for (JSONObject l : list(r.optJSONArray("voucherLines"))) {
            JSONObject vo = voucher(l.has("voucher") ? l.getJSONObject("voucher").optString("voucherCode") : l.optString("voucherCode"), v);
            int quantity = l.optInt("quantity", 1);
            double off = round(vo.has("percent") ? subtotal * vo.getDouble("percent") / 100 : vo.getDouble("value") * quantity);
            if (off > total + 0.005) throw new Err(-302, "The voucher " + vo.getString("voucherCode") + " is worth more than is left to pay");
            total -= off;
            vouchers.put(new JSONObject().put("voucher", voucherJson(vo)).put("quantity", quantity).put("Amount", -off));
        }
        if (vouchers.length() > 0 && total < 0.005) throw new Err(-993, "Vouchers cannot pay for the whole basket");
        String id = "B" + ++mSeq;
        JSONObject out = ok().put("basketId", id).put("basketTotal", round(total)).put("braintreeToken", clientToken()).put("lines", lines).put("voucherLines", vouchers);
        mBaskets.put(id, new JSONObject(out.toString()).put("venueId", v.getLong("id")).put("salesAreaId", a.getLong("id")).put("serviceId", service)
                .put("rewards", rewardIds).put("loyaltyCard", user == null ? null : user.opt("loyalty_card")));
        return out;
    }

    /** Sets the line's tariffPrice (unit price) and name; returns the line's total with its choices and quantity. */
    private double price(JSONObject l, boolean choice, boolean inclusive) throws Exception {
        double unit = 0;
        if (l.has("eposName")) {
            JSONObject p = mProducts.get(l.optLong("ingredientId")), portion = p == null ? null : find(p.getJSONArray("portions"), "id", l.optLong("portionTypeId"));
            if (portion == null || p.optInt("isOutOfStock") == 1)
                throw new Err(-216, (p == null ? "An item in your basket" : name(p)) + " is not available at the moment",
                        new JSONObject().put("ingredientId", l.optLong("ingredientId")).put("displayId", l.optLong("displayRecordId")));
            unit = !choice ? portion.optDouble("price", 0) : l.optBoolean("default") ? 0 : inclusive ? portion.optDouble("supplementPrice", 0) : portion.optDouble("price", 0);
            l.put("name", name(p));
        }
        l.put("tariffPrice", unit);
        Map<Long, Integer> used = new HashMap<>();
        double children = 0;
        for (JSONObject c : list(l.optJSONArray("choiceLines"))) {
            JSONObject g = mGroups.get(c.optLong("choiceId"));
            int n = g == null ? 0 : used.getOrDefault(g.getLong("id"), 0);
            if (g != null && !c.optBoolean("default")) used.put(g.getLong("id"), n + 1);
            children += price(c, true, g != null && n < g.optInt("inclusive", 1));
        }
        return l.optInt("quantity", 1) * (unit + children);
    }

    private JSONObject reward(JSONObject user, JSONObject l, JSONArray lines) throws Exception {
        JSONObject rw = find(mData.getJSONArray("loyaltyRewards"), "id", l.optLong("loyaltyRewardId"));
        JSONObject card = user == null ? null : mCards.get(user.optString("loyalty_card"));
        if (rw == null || card == null || card.getInt("points") < rw.getInt("points")) throw new Err(-994, "That reward is not available on your loyalty card");
        double price = -1;
        for (JSONObject o : list(lines)) if (o.optLong("ingredientId") == rw.getLong("productId")) price = Math.max(price, o.getDouble("tariffPrice"));
        if (price < 0) throw new Err(-995, "Add a " + name(mProducts.get(rw.getLong("productId"))) + " to your basket to use the reward " + rw.getString("name"));
        double off = rw.has("discountPercent") ? price * rw.getDouble("discountPercent") / 100 : price - rw.getDouble("itemPrice");
        return new JSONObject().put("promotionId", 900 + rw.getLong("id")).put("amount", -round(Math.max(off, 0))).put("promotionDescription", rw.getString("name"))
                .put("loyaltyRewardId", rw.getLong("id"));
    }

    private JSONObject voucher(String code, JSONObject v) throws Exception {
        JSONObject vo = mVouchers.get(code.trim().toUpperCase());
        if (vo == null) throw new Err(-300, "We don't recognise the voucher code " + code);
        if (vo.getString("expires").compareTo(LocalDate.now().toString()) < 0) throw new Err(-301, "That voucher expired on " + vo.getString("expires"));
        if (vo.has("venues") && !has(vo.getJSONArray("venues"), v.getLong("id"))) throw new Err(-303, "That voucher can't be used at " + v.getString("name"));
        return vo;
    }

    private static JSONObject voucherJson(JSONObject vo) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : new String[]{"voucherCode", "type", "name", "description", "imageUrl", "itemQuantity"}) out.put(k, vo.get(k));
        return out;
    }

    private JSONObject checkVoucher(JSONObject r) throws Exception {
        JSONObject v = venue(r), vo = voucher(r.optString("voucherCode"), v);
        area(v, r);
        return ok().put("voucher", voucherJson(vo)).put("quantity", 1).put("Amount", vo.has("value") ? -vo.getDouble("value") : 0);
    }

    private JSONObject pay(JSONObject r) throws Exception {
        JSONObject v = venue(r), a = area(v, r), b = mBaskets.get(r.optString("basketId")), user = user(r);
        if (b == null || b.getLong("venueId") != v.getLong("id") || b.getLong("salesAreaId") != a.getLong("id"))
            throw new Err(-212, "Your basket has changed, please check it and try again");
        int service = b.getInt("serviceId");
        String table = str(r, "table");
        if (service == 1 && a.getJSONArray("tables").length() > 0 && (table == null ? needsTable(b) : !table.matches("\\d+") || !has(a.getJSONArray("tables"), Long.parseLong(table))))
            throw new Err(-203, table == null ? "Please choose your table" : "There is no table " + table + " in the " + a.getString("name"));
        if (service == 2) slot(v, str(r, "timeslot"));
        charge(r, user);
        long number = ++mSeq;
        JSONObject order = new JSONObject().put("basketTotal", b.getDouble("basketTotal")).put("basketId", b.getString("basketId")).put("moaOrderIdentifier", "ORD-" + number)
                .put("accountNumber", number).put("venueId", v.getLong("id")).put("salesAreaId", a.getLong("id")).put("orderTimestamp", LocalDateTime.now().format(STAMP))
                .put("paidBy", r.optString("paymentMethod", "Credit Card")).put("basket", b.get("lines")).put("voucherLines", b.get("voucherLines"))
                .put("email", user != null ? user.getString("email") : str(r, "userEmailAddress"));
        if (service == 1 && table != null) order.put("tableNumber", Integer.parseInt(table));
        if (service == 2) order.put("timeSlot", str(r, "timeslot"));
        mOrders.add(order);
        mBaskets.remove(b.getString("basketId"));
        for (int i = 0; i < b.getJSONArray("rewards").length(); i++) {
            JSONObject card = mCards.get(b.getString("loyaltyCard"));
            card.put("points", card.getInt("points") - find(mData.getJSONArray("loyaltyRewards"), "id", b.getJSONArray("rewards").getLong(i)).getInt("points"));
        }
        JSONObject out = ok().put("accountNumber", String.valueOf(number)).put("uniqueRef", "ORD-" + number);
        return service == 1 ? out.put("waitTime", a.getInt("waitTime")) : out;
    }

    /** Whether a line's product is of a division that can't go on a bar account, so must be ordered to a table. */
    private boolean needsTable(JSONObject b) throws JSONException {
        for (JSONObject l : list(b.getJSONArray("lines"))) {
            JSONObject p = mProducts.get(l.optLong("ingredientId"));
            if (p != null && "NO".equals(find(mData.getJSONArray("divisions"), "id", p.get("divisionId")).optString("canPayOnBarAccount"))) return true;
        }
        return false;
    }

    /** Takes a payment from a card nonce or a saved card; declined unless a test has approved payments. */
    private void charge(JSONObject auth, JSONObject user) throws Exception {
        String nonce = str(auth, "nonce"), token = str(auth, "paymentMethodToken");
        JSONObject card = token != null ? (user == null ? null : find(user.getJSONArray("cards"), "token", token)) : nonce == null ? null : mNonces.get(nonce);
        if (card == null || nonce != null && !card.optBoolean("threeDSecure")) throw new Err(-401, "The card details could not be verified, please enter them again");
        if (!mPaymentsApproved) throw new Err(-402, "The payment was declined by the card issuer. No money has been taken.");
        if (nonce != null) {
            mNonces.remove(nonce);
            if (auth.optBoolean("saveCardToVault") && user != null) vault(user, card, false);
        }
    }

    private JSONObject myOrders(JSONObject r) throws Exception {
        long venueId = venue(r).getLong("id");
        JSONObject user = user(r);
        String email = user != null ? user.getString("email") : str(r, "userEmailAddress");
        JSONArray out = new JSONArray();
        for (int i = mOrders.size() - 1; i >= 0; i--) {
            JSONObject o = mOrders.get(i);
            if (o.getLong("venueId") == venueId && email != null && email.equalsIgnoreCase(o.optString("email"))) out.put(without(o, "email"));
        }
        return ok().put("myOrders", out);
    }

    private static String clientToken() throws JSONException {
        // Every token carries the same fixed fingerprint, and the gateway paths accept any call
        // that carries it; Braintree's gateway issues a new fingerprint with each client token.
        JSONObject token = config().put("version", 2).put("authorizationFingerprint", FINGERPRINT).put("configUrl", BASE + "/braintree/v1/configuration");
        return Base64.getEncoder().encodeToString(token.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject config() throws JSONException {
        return new JSONObject().put("clientApiUrl", BASE + "/braintree").put("assetsUrl", BASE).put("environment", "development").put("merchantId", "stand-in")
                .put("challenges", new JSONArray().put("cvv")).put("paypalEnabled", true).put("threeDSecureEnabled", true).put("cardinalAuthenticationJWT", FINGERPRINT)
                .put("paypal", new JSONObject().put("displayName", "TXD Venues").put("clientId", "stand-in").put("environment", "custom").put("currencyIsoCode", "GBP")
                        .put("privacyUrl", BASE + "/pages/terms?type=privacy").put("userAgreementUrl", BASE + "/pages/terms?type=terms"))
                .put("creditCards", new JSONObject().put("supportedCardTypes", new JSONArray(List.of("Visa", "MasterCard", "American Express", "Maestro"))));
    }

    /** The gateway's configuration and card tokenization, as the Braintree SDK calls them. */
    private JSONObject gateway(String path, String query, String body) throws Exception {
        if (path.equals("/v1/configuration")) {
            if (query == null || !query.contains(FINGERPRINT)) throw new Err(401, "Unauthorized", gatewayError("Authorization fingerprint is invalid"));
            return config();
        }
        if (path.equals("/v1/paypal_hermes/create_payment_resource")) {
            // PayPal: the payment's approval page, where the SDK sends the user's browser
            JSONObject request = new JSONObject(body);
            if (!FINGERPRINT.equals(request.optString("authorization_fingerprint"))) throw new Err(401, "Unauthorized", gatewayError("Authorization fingerprint is invalid"));
            // The redirect leads to this server's /paypal page. That page only shows the amount
            // and never returns an approval to the SDK, so a PayPal payment cannot complete here.
            // With the real gateway, the redirect leads to PayPal's approval page.
            return new JSONObject().put("paymentResource", new JSONObject().put("redirectUrl", BASE + "/paypal?token=EC-" + ++mSeq
                    + "&amount=" + request.optString("amount") + "&currency_code=" + request.optString("currency_iso_code")));
        }
        if (path.matches("/v1/payment_methods/[^/]+/three_d_secure/lookup")) {
            // 3-D Secure: the issuer authenticates the card without a challenge, and the nonce becomes a verified one
            JSONObject request = new JSONObject(body), card = mNonces.remove(path.split("/")[3]);
            if (!FINGERPRINT.equals(request.optString("authorizationFingerprint"))) throw new Err(401, "Unauthorized", gatewayError("Authorization fingerprint is invalid"));
            if (card == null || request.optString("df_reference_id").isEmpty()) throw new Err(422, "Unprocessable", gatewayError("Unknown or expired payment method nonce"));
            return new JSONObject().put("paymentMethod", nonce(card.put("threeDSecure", true)))
                    .put("lookup", new JSONObject().put("acsUrl", JSONObject.NULL).put("md", "").put("termUrl", "").put("pareq", "").put("threeDSecureVersion", "2.1.0")
                            .put("transactionId", UUID.randomUUID().toString()));
        }
        if (!path.equals("/v1/payment_methods/credit_cards")) throw new Err(404, "Not found", gatewayError("Not found"));
        JSONObject request = new JSONObject(body), c = request.getJSONObject("creditCard");
        if (!FINGERPRINT.equals(request.optString("authorizationFingerprint"))) throw new Err(401, "Unauthorized", gatewayError("Authorization fingerprint is invalid"));
        String number = c.optString("number").replaceAll("\\D", ""), year = c.optString("expirationYear");
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        if (number.length() < 12 || number.length() > 19 || sum % 10 != 0) throw new Err(422, "Invalid card", cardError("number", "Credit card number is invalid"));
        YearMonth expires;
        try {
            expires = YearMonth.of(Integer.parseInt(year.length() == 2 ? "20" + year : year), Integer.parseInt(c.optString("expirationMonth")));
        } catch (RuntimeException e) {
            throw new Err(422, "Invalid card", cardError("expirationDate", "Expiration date is invalid"));
        }
        if (expires.isBefore(YearMonth.now())) throw new Err(422, "Invalid card", cardError("expirationDate", "Expiration date is invalid"));
        // Only four types are told apart. A 6011 Discover number matches the leading 6 and is
        // reported as Maestro, and Diners Club, JCB and UnionPay numbers come back as Maestro or
        // Unknown. Braintree's gateway names each of these types.
        String type = number.startsWith("4") ? "Visa" : number.matches("^(5[1-5]|2[2-7]).*") ? "MasterCard" : number.matches("^3[47].*") ? "American Express"
                : number.matches("^(5[06-9]|6).*") ? "Maestro" : "Unknown";
        return new JSONObject().put("creditCards", new JSONArray().put(nonce(new JSONObject().put("cardType", type).put("last4", number.substring(number.length() - 4))
                .put("expires", expires.toString()).put("bin", number.substring(0, 6)))));
    }

    /** Issues a new nonce for a card, as the gateway describes it to the SDK. */
    private JSONObject nonce(JSONObject card) throws JSONException {
        String nonce = UUID.randomUUID().toString(), last4 = card.getString("last4");
        mNonces.put(nonce, card);
        boolean verified = card.optBoolean("threeDSecure");
        return new JSONObject().put("type", "CreditCard").put("nonce", nonce).put("description", "ending in " + last4.substring(2)).put("default", false).put("consumed", false)
                .put("details", new JSONObject().put("cardType", card.getString("cardType")).put("lastTwo", last4.substring(2)).put("lastFour", last4).put("bin", card.getString("bin")))
                .put("threeDSecureInfo", new JSONObject().put("liabilityShifted", verified).put("liabilityShiftPossible", verified).put("status", verified ? "authenticate_successful" : ""));
    }

    private static JSONObject gatewayError(String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("message", message));
    }

    private static JSONObject cardError(String field, String message) throws JSONException {
        return gatewayError("Credit card is invalid").put("fieldErrors", new JSONArray().put(new JSONObject().put("field", "creditCard")
                .put("fieldErrors", new JSONArray().put(new JSONObject().put("field", field).put("message", message)))));
    }

    // ---- Pay My Bill ----

    private JSONObject openAccounts(JSONObject r) throws Exception {
        JSONObject v = venue(r), a = area(v, r);
        int table = r.optInt("table");
        if (!has(a.getJSONArray("tables"), table)) throw new Err(-203, "There is no table " + table + " in the " + a.getString("name"));
        JSONArray out = new JSONArray();
        for (JSONObject acc : mAccounts.values())
            if (acc.getLong("venueId") == v.getLong("id") && acc.getLong("salesAreaId") == a.getLong("id") && acc.getInt("tableNumber") == table && due(acc) > 0.005)
                out.put(new JSONObject().put("AccountId", acc.getLong("accountId")).put("AccountNumber", acc.getString("accountNumber"))
                        .put("FullAccountTotal", total(acc)).put("TableNumber", String.valueOf(table)));
        return ok().put("results", out);
    }

    private JSONObject account(JSONObject r) throws Exception {
        JSONObject v = venue(r), a = area(v, r), acc = mAccounts.get(r.optLong("accountId"));
        if (acc == null || acc.getLong("venueId") != v.getLong("id") || acc.getLong("salesAreaId") != a.getLong("id")) throw new Err(-207, "That bill was not found");
        return acc;
    }

    private JSONObject bill(JSONObject r) throws Exception {
        JSONObject acc = account(r);
        JSONArray lines = new JSONArray(), courses = new JSONArray();
        Set<Long> courseIds = new LinkedHashSet<>();
        for (JSONObject l : list(acc.getJSONArray("lines"))) {
            JSONObject p = mProducts.get(l.getLong("productId")), portion = find(p.getJSONArray("portions"), "id", l.getLong("portionId"));
            lines.put(new JSONObject().put("productId", p.getLong("id")).put("portion", new JSONObject().put("name", portion.getString("name")))
                    .put("display", new JSONObject().put("name", name(p))).put("quantity", l.getInt("quantity"))
                    .put("tariffPrice", round(portion.getDouble("price") * l.getInt("quantity"))).put("courseId", l.getLong("courseId")));
            courseIds.add(l.getLong("courseId"));
        }
        for (JSONObject d : list(acc.optJSONArray("discounts")))
            lines.put(new JSONObject().put("promotionId", d.getLong("promotionId")).put("Id", d.getLong("promotionId")).put("amount", -d.getDouble("amount")).put("name", d.getString("name")));
        for (long id : courseIds)
            courses.put(new JSONObject().put("id", id).put("name", find(mData.getJSONArray("courses"), "id", id).getString("displayName")));
        return ok().put("account", new JSONObject().put("accountId", acc.getLong("accountId")).put("accountNumber", acc.getString("accountNumber"))
                .put("accountTotal", total(acc)).put("outstandingBalanceToPay", due(acc)).put("tableNumber", acc.getInt("tableNumber"))
                .put("courses", courses).put("account", lines));
    }

    private JSONObject payBill(JSONObject r) throws Exception {
        JSONObject acc = account(r);
        double amount = round(r.optDouble("amount", 0)), due = due(acc);
        if (amount <= 0 || amount > due + 0.005) throw new Err(-208, "The amount to pay must be more than nothing and at most " + due);
        charge(r.getJSONObject("authorisation"), user(r));
        acc.put("paid", round(acc.optDouble("paid", 0) + amount)).put("tips", round(acc.optDouble("tips", 0) + r.optDouble("tip", 0)));
        return ok().put("account", new JSONObject().put("accountNumber", acc.getString("accountNumber")).put("accountId", acc.getLong("accountId"))
                .put("outstandingBalanceToPay", due(acc)));
    }

    private double total(JSONObject acc) throws JSONException {
        double total = 0;
        for (JSONObject l : list(acc.getJSONArray("lines")))
            total += find(mProducts.get(l.getLong("productId")).getJSONArray("portions"), "id", l.getLong("portionId")).getDouble("price") * l.getInt("quantity");
        for (JSONObject d : list(acc.optJSONArray("discounts"))) total -= d.getDouble("amount");
        return round(total);
    }

    private double due(JSONObject acc) throws JSONException {
        return round(total(acc) - acc.optDouble("paid", 0));
    }

    // ---- users, terms, loyalty, saved cards ----

    private JSONObject user(JSONObject r) {
        // without a token, a device that signed in on the sign-up page is that user; the calls that carry the signed-in user's
        // email (ApiRequest.isTransmitEmailAddress, the page's posts) must carry theirs, which a signed-out app doesn't send
        String token = str(r, "X-Auth-UserToken");
        if (token != null && !token.isEmpty()) return mTokens.get(token);
        JSONObject web = mWebSessions.get(r.optString("userDeviceIdentifier"));
        return web != null && (!WITH_EMAIL.contains(r.optString("method")) || web.optString("email").equalsIgnoreCase(r.optString("userEmailAddress"))) ? web : null;
    }

    private JSONObject needUser(JSONObject r) throws Err {
        JSONObject u = user(r);
        if (u == null) throw new Err(-953, "Your session has ended, please sign in again");
        return u;
    }

    private JSONObject profile(JSONObject u) throws JSONException {
        boolean due = false;
        for (JSONObject t : list(mData.getJSONArray("terms")))
            due |= accepted(u, t.getString("type")) < t.getInt("currentVersion");
        return without(u, "password", "accepted", "cards").put("needsToAcceptTerms", due ? 1 : 0);
    }

    private static int accepted(JSONObject u, String type) {
        JSONArray a = u.optJSONObject("accepted") == null ? null : u.optJSONObject("accepted").optJSONArray(type);
        return a == null ? -1 : a.optInt(0, -1);
    }

    private JSONObject session(JSONObject u) throws JSONException {
        String token = UUID.randomUUID().toString();
        mTokens.put(token, u);
        return ok().put("X-Auth-UserToken", token).put("user", profile(u));
    }

    private JSONObject login(JSONObject r) throws Exception {
        JSONObject in = r.getJSONObject("user"), u = null;
        if (in.has("facebook_user_id")) {
            for (JSONObject x : mUsers.values()) if (in.getString("facebook_user_id").equals(x.optString("facebook_user_id"))) u = x;
            if (u == null) throw new Err(-952, "No account is linked to that Facebook login");
        } else {
            u = mUsers.get(in.optString("email").trim().toLowerCase());
            if (u == null) throw new Err(-950, "No account uses that email address");
            if (!u.getString("password").equals(in.optString("password"))) throw new Err(-951, "The password is incorrect");
        }
        return session(u);
    }

    private JSONObject register(JSONObject in) throws Exception {
        String email = in.optString("email").trim();
        JSONArray missing = new JSONArray();
        for (JSONObject e : list(mData.getJSONObject("signUpConfig").getJSONArray("register"))) {
            String name = e.optString("name");
            if (e.optInt("required") == 1 && in.optString(name).trim().isEmpty() && !(name.equals("password") && in.has("facebook_user_id")))
                missing.put(new JSONObject().put("Key", name).put("Description", e.optString("label") + " is required"));
        }
        if (missing.length() > 0) throw new Err(-961, "Please fill in the required fields", new JSONObject().put("missingRequiredFields", missing));
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Err(-958, "Please enter a valid email address");
        if (mUsers.containsKey(email.toLowerCase())) throw new Err(-957, "An account already exists for " + email);
        if (!in.has("facebook_user_id")) checkPassword(in.optString("password"));
        String card = in.optString("loyalty_card");
        if (!card.isEmpty() && !mCards.containsKey(card)) throw new Err(-962, "We don't recognise the loyalty card " + card);
        JSONObject u = new JSONObject(in.toString()).put("email", email).put("cards", new JSONArray()).put("accepted", new JSONObject());
        if (card.isEmpty()) u.remove("loyalty_card");
        for (JSONObject t : list(mData.getJSONArray("terms")))
            u.getJSONObject("accepted").put(t.getString("type"), new JSONArray().put(t.getInt("currentVersion")).put(LocalDateTime.now().format(STAMP)));
        mUsers.put(email.toLowerCase(), u);
        return u;
    }

    private void checkPassword(String password) throws Exception {
        JSONObject rule = find(mData.getJSONObject("signUpConfig").getJSONArray("register"), "name", "password");
        int min = rule.optInt("min", 5), max = rule.optInt("max", 255), kinds = 0;
        for (String k : new String[]{".*[A-Z].*", ".*[a-z].*", ".*\\d.*", ".*[\\W_].*"}) if (password.matches(k)) kinds++;
        if (password.length() < min || password.length() > max) throw new Err(-956, "The password must be " + min + " to " + max + " characters long");
        if (rule.optInt("enforce_complexity") == 1 && kinds < 3)
            throw new Err(-956, "The password must contain three of: upper case letters, lower case letters, numbers, other characters");
    }

    private JSONObject updateUser(JSONObject r) throws Exception {
        JSONObject u = needUser(r), in = r.getJSONObject("user");
        String email = in.optString("email", u.getString("email")).trim();
        if (!email.equalsIgnoreCase(u.getString("email")) && mUsers.containsKey(email.toLowerCase())) throw new Err(-957, "An account already exists for " + email);
        if (!in.optString("password").isEmpty()) checkPassword(in.getString("password"));
        for (Iterator<String> it = in.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals("password") || !in.optString(k).isEmpty()) u.put(k, in.get(k));
        }
        mUsers.values().remove(u);
        mUsers.put(email.toLowerCase(), u.put("email", email));
        return ok().put("X-Auth-UserToken", r.optString("X-Auth-UserToken")).put("user", profile(u));
    }

    /** The sign-up page's edit of a signed-in user's names and loyalty card, checked as register and the card link check them. */
    private JSONObject editDetails(JSONObject u, Map<String, String> q) throws Exception {
        String card = q.getOrDefault("loyalty_card", "").replace(" ", "");
        for (String f : new String[]{"first_name", "last_name"})
            if (q.getOrDefault(f, "").trim().isEmpty()) throw new Err(-961, "Please fill in the required fields");
        if (!card.isEmpty() && !mCards.containsKey(card)) throw new Err(-962, "We don't recognise the loyalty card " + card);
        for (JSONObject x : mUsers.values())
            if (x != u && !card.isEmpty() && card.equals(x.optString("loyalty_card"))) throw new Err(-964, "That card is linked to another account");
        u.put("first_name", q.get("first_name").trim()).put("last_name", q.get("last_name").trim());
        if (card.isEmpty()) u.remove("loyalty_card");
        else u.put("loyalty_card", card);
        return u;
    }

    private JSONObject resetPassword(JSONObject r) throws Exception {
        JSONObject u = mUsers.get(r.optString("email").trim().toLowerCase());
        if (u == null) throw new Err(-954, "No account uses that email address");
        String token = UUID.randomUUID().toString();
        mResets.put(token, u);
        mail(u.getString("email"), "Reset your password", "iorder://user/resetPassword?token=" + token);
        return ok();
    }

    private JSONObject changePassword(JSONObject r) throws Exception {
        JSONObject u = mResets.get(r.optString("token"));
        if (u == null) throw new Err(-955, "This password reset link has expired, please ask for a new one");
        checkPassword(r.optString("newPassword"));
        mResets.remove(r.optString("token"));
        u.put("password", r.getString("newPassword"));
        return ok();
    }

    private void mail(String to, String subject, String text) throws JSONException {
        mMail.add(new JSONObject().put("to", to).put("subject", subject).put("text", text).put("sent", LocalDateTime.now().format(STAMP)));
    }

    private JSONObject checkTerms(JSONObject r) throws Exception {
        JSONObject u = needUser(r);
        JSONArray out = new JSONArray();
        for (JSONObject t : list(mData.getJSONArray("terms"))) {
            String type = t.getString("type");
            JSONArray a = u.getJSONObject("accepted").optJSONArray(type);
            out.put(new JSONObject().put("type", type).put("lastAcceptedVersion", accepted(u, type)).put("lastAcceptedDate", a == null ? "" : a.getString(1))
                    .put("currentVersion", t.getInt("currentVersion")).put("shouldPromptUser", accepted(u, type) < t.getInt("currentVersion") ? 1 : 0).put("dialog", t.get("dialog")));
        }
        return ok().put("terms", out);
    }

    private JSONObject updateTerms(JSONObject r) throws Exception {
        JSONObject u = needUser(r), t = find(mData.getJSONArray("terms"), "type", r.optString("type"));
        if (t == null) throw new Err(-960, "Those terms were not found");
        if (r.optInt("version") != t.getInt("currentVersion")) throw new Err(-959, "Those terms are out of date, please read the new version");
        if (r.optBoolean("agree")) u.getJSONObject("accepted").put(t.getString("type"), new JSONArray().put(r.optInt("version")).put(LocalDateTime.now().format(STAMP)));
        return ok();
    }

    private JSONObject loyaltyCard(JSONObject u) throws Err {
        JSONObject card = mCards.get(u.optString("loyalty_card"));
        if (card == null) throw new Err(-968, "Link a loyalty card to your account first");
        return card;
    }

    private JSONObject balance(JSONObject r) throws Exception {
        JSONObject u = needUser(r), card = loyaltyCard(u);
        JSONArray rewards = new JSONArray();
        for (JSONObject rw : list(mData.getJSONArray("loyaltyRewards")))
            rewards.put(new JSONObject().put("canBeRedeemed", card.getInt("points") >= rw.getInt("points") ? 1 : 0).put("name", rw.getString("name"))
                    .put("description", rw.getString("description")).put("id", rw.getLong("id")).put("imageURL", rw.getString("imageURL")));
        return ok().put("X-Auth-UserToken", r.optString("X-Auth-UserToken")).put("cardNumber", card.getString("cardNumber"))
                .put("balances", new JSONObject().put("currency", new JSONObject().put("balance", card.getDouble("balance")).put("currency", card.getString("currency")))
                        .put("points", new JSONObject().put("balance", card.getInt("points"))))
                .put("rewards", rewards);
    }

    private JSONObject rewards(JSONObject r) throws Exception {
        area(venue(r), r);
        JSONObject u = user(r), card = u == null ? null : mCards.get(u.optString("loyalty_card"));
        JSONArray out = new JSONArray();
        for (JSONObject rw : list(mData.getJSONArray("loyaltyRewards")))
            if (card != null && card.getInt("points") >= rw.getInt("points"))
                out.put(new JSONObject().put("Id", rw.getLong("id")).put("AztecId", String.valueOf(rw.getLong("productId"))).put("Name", rw.getString("name"))
                        .put(rw.has("itemPrice") ? "ItemPrice" : "ItemDiscountPercent", dbl(rw.optDouble("itemPrice", rw.optDouble("discountPercent")))));
        return ok().put("rewards", out);
    }

    private JSONObject linkCard(JSONObject r) throws Exception {
        JSONObject u = needUser(r), card = mCards.get(r.optString("loyalty_card").replace(" ", ""));
        if (card == null) throw new Err(-962, "We don't recognise that loyalty card number");
        if (!card.getString("pin").equals(r.optString("pin"))) throw new Err(-963, "The PIN does not match that card");
        for (JSONObject x : mUsers.values())
            if (x != u && card.getString("cardNumber").equals(x.optString("loyalty_card"))) throw new Err(-964, "That card is linked to another account");
        u.put("loyalty_card", card.getString("cardNumber"));
        return ok().put("X-Auth-UserToken", r.optString("X-Auth-UserToken")).put("user", profile(u));
    }

    private JSONObject resendPin(JSONObject r) throws Exception {
        JSONObject card = mCards.get(r.optString("loyalty_card").replace(" ", ""));
        if (card == null) throw new Err(-962, "We don't recognise that loyalty card number");
        mail(card.getString("email"), "Your loyalty card PIN", "The PIN of card " + card.getString("cardNumber") + " is " + card.getString("pin"));
        return ok().put("detail", "We have sent the PIN to the email address registered to the card");
    }

    private JSONObject cardUser(JSONObject r) throws Err {
        JSONObject u = user(r);
        if (u == null) throw new Err(-968, "Sign in to use saved cards");
        return u;
    }

    private JSONObject cards(JSONObject r) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject c : list(cardUser(r).getJSONArray("cards")))
            out.put(without(c, "expires").put("expired", YearMonth.parse(c.getString("expires")).isBefore(YearMonth.now()) ? 1 : 0));
        return ok().put("cards", out);
    }

    private JSONObject addCard(JSONObject r) throws Exception {
        JSONObject u = cardUser(r), card = mNonces.remove(r.optString("nonce"));
        if (card == null) throw new Err(-401, "The card details could not be verified, please enter them again");
        return ok().put("success", true).put("token", vault(u, card, r.optBoolean("makeDefault")));
    }

    private String vault(JSONObject u, JSONObject card, boolean makeDefault) throws JSONException {
        JSONArray cards = u.getJSONArray("cards");
        String token = "card-" + ++mSeq;
        if (makeDefault) for (JSONObject c : list(cards)) c.put("default", 0);
        cards.put(new JSONObject(card.toString()).put("token", token).put("default", makeDefault || cards.length() == 0 ? 1 : 0).put("dateAdded", System.currentTimeMillis()));
        return token;
    }

    private JSONObject removeCard(JSONObject r) throws Exception {
        JSONArray cards = cardUser(r).getJSONArray("cards");
        for (int i = 0; i < cards.length(); i++)
            if (cards.getJSONObject(i).getString("token").equals(r.optString("paymentMethodToken"))) {
                boolean wasDefault = cards.getJSONObject(i).optInt("default") == 1;
                cards.remove(i);
                if (wasDefault && cards.length() > 0) cards.getJSONObject(0).put("default", 1);
                return ok().put("success", true).put("detail", "The card was removed");
            }
        return ok().put("success", false).put("detail", "That card was not found");
    }

    private JSONObject registerDevice(JSONObject r) throws Exception {
        JSONObject device = r.getJSONObject("device"), who = r.optJSONObject("user");
        String id = who != null && who.has("deviceId") ? who.getString("deviceId") : r.optString("userDeviceIdentifier");
        mDevices.put(id, new JSONObject(device.toString()).put("email", who == null ? "" : who.optString("emailAddress")).put("venueId", r.optLong("venueId")));
        return ok().put("registered", 1);
    }

    // ---- web pages ----

    /** @param r the API request of a WebView post; for a plain GET, made from the query. */
    private String page(String name, Map<String, String> q, JSONObject r) throws Exception {
        StringBuilder b = new StringBuilder();
        if (r != null && name.equals("signupPage")) r.put("userEmailAddress", URLDecoder.decode(r.optString("userEmailAddress"), StandardCharsets.UTF_8));
        if (r == null) r = new JSONObject(q);
        switch (name) {
            case "termsPage", "terms" -> {
                for (JSONObject t : list(mData.getJSONArray("terms")))
                    if (q.get("type") == null || q.get("type").equals(t.getString("type")))
                        b.append("<h2>").append(esc(t.getString("title"))).append(" (version ").append(t.getInt("currentVersion")).append(")</h2><p>").append(esc(t.getString("text"))).append("</p>");
                return html("Terms", b.toString());
            }
            case "signupPage", "signup" -> {
                // signs up a new user or, from the sign-in form, an existing one, and keeps the device as their web session; a signed-in
                // user edits their details; the page then hands the user to the app
                JSONObject me = user(r.put("method", "signupPage"));
                if (me == null) mWebSessions.remove(r.optString("userDeviceIdentifier"));
                if (q.containsKey("email") || me != null && q.containsKey("first_name")) try {
                    boolean existing = q.containsKey("signin");
                    JSONObject u = me != null ? editDetails(me, q) : existing ? login(new JSONObject().put("user", new JSONObject(q))).getJSONObject("user") : register(without(new JSONObject(q), "userDeviceIdentifier"));
                    if (me == null) mWebSessions.put(r.optString("userDeviceIdentifier"), mUsers.get(u.getString("email").toLowerCase()));
                    String message = me != null ? "Your details are saved." : existing ? "Welcome back, " + u.optString("first_name") + "." : "Thank you for signing up.";
                    String back = "iorder://user?email=" + enc(u.getString("email"))
                            + "&forename=" + enc(u.optString("first_name")) + "&surname=" + enc(u.optString("last_name")) + "&loyalty=" + enc(u.optString("loyalty_card")) + "&message=" + enc(message);
                    return html("Welcome", "<p>" + esc(message) + "</p><script>location.href = \"" + back + "\";</script>");
                } catch (Err e) {
                    b.append("<p><b>").append(esc(e.getMessage())).append("</b></p>");
                }
                String[][] forms = me != null ? new String[][]{{"Save", "first_name", "last_name", "loyalty_card"}}
                        : new String[][]{{"Sign in", "email", "password"}, {"Sign up", "first_name", "last_name", "email", "password"}};
                for (String[] f : forms) {
                    b.append("<h2>").append(f[0]).append("</h2><form method=\"post\" action=\"").append(BASE).append("/pages/signup\">");
                    if (f[0].equals("Sign in")) b.append("<input type=\"hidden\" name=\"signin\" value=\"1\">");
                    b.append("<input type=\"hidden\" name=\"userDeviceIdentifier\" value=\"").append(esc(r.optString("userDeviceIdentifier"))).append("\">");
                    if (me != null) b.append("<input type=\"hidden\" name=\"userEmailAddress\" value=\"").append(esc(me.getString("email"))).append("\">");
                    for (int i = 1; i < f.length; i++)
                        b.append("<p><label>").append(f[i].replace('_', ' ')).append(" <input name=\"").append(f[i]).append(f[i].equals("password") ? "\" type=\"password" : "")
                                .append(me != null ? "\" value=\"" + esc(q.getOrDefault(f[i], me.optString(f[i]))) : "").append("\"></label></p>");
                    b.append("<p><button type=\"submit\">").append(f[0]).append("</button></p></form>");
                }
                return html(me != null ? "Your details" : "Sign up or sign in", b.toString());
            }
            case "specialPromotion" -> {
                JSONObject v = venue(r), who = r.optJSONObject("user");
                if (who != null) b.append("<p>Hi ").append(esc(who.optString("firstName"))).append(", these are for you.</p>");
                for (JSONObject o : list(offers(r).getJSONArray("offers")))
                    b.append("<h2>").append(esc(o.getString("title"))).append("</h2><p>").append(esc(o.getString("description"))).append("</p>");
                return html("Special offers at " + v.getString("name"), b.toString());
            }
            case "viewAccountPage" -> {
                JSONObject u = user(r);
                if (u == null) return html("Your account", "<p>Please sign in to see your account.</p>");
                b.append("<p>").append(esc(u.optString("first_name") + " " + u.optString("last_name"))).append("<br>").append(esc(u.getString("email"))).append("</p>");
                if (u.has("loyalty_card")) b.append("<p>Loyalty card ").append(esc(u.getString("loyalty_card"))).append(": ").append(loyaltyCard(u).getInt("points")).append(" points</p>");
                b.append("<h2>Orders</h2><ul>");
                for (JSONObject o : mOrders)
                    if (u.getString("email").equalsIgnoreCase(o.optString("email")))
                        b.append("<li>").append(o.getString("orderTimestamp")).append(" ").append(esc(mVenues.get(o.getLong("venueId")).getString("name"))).append(" ")
                                .append(o.getString("moaOrderIdentifier")).append(" ").append(String.format("%.2f", o.getDouble("basketTotal"))).append("</li>");
                return html("Your account", b.append("</ul>").toString());
            }
            case "mail" -> {
                for (JSONObject m : mMail)
                    if (m.getString("to").equalsIgnoreCase(q.getOrDefault("email", "")))
                        b.append("<h2>").append(esc(m.getString("subject"))).append("</h2><p>").append(m.getString("sent")).append("</p><p>")
                                .append(m.getString("text").contains("://") ? "<a href=\"" + esc(m.getString("text")) + "\">" + esc(m.getString("text")) + "</a>" : esc(m.getString("text"))).append("</p>");
                return html("Mail for " + q.getOrDefault("email", ""), b.toString());
            }
            case "venue", "allergens" -> {
                JSONObject v = mVenues.get(Long.parseLong(q.getOrDefault("id", "0")));
                if (v == null) throw new Err(404, "That venue was not found");
                if (name.equals("venue")) return html(v.getString("name"), "<p>" + esc(v.getString("about")) + "</p>");
                for (JSONObject p : mProducts.values())
                    if (p.getJSONArray("displayRecords").getJSONObject(0).has("keywords")) {
                        b.append("<li>").append(esc(name(p)));
                        JSONArray k = p.getJSONArray("displayRecords").getJSONObject(0).getJSONArray("keywords");
                        for (int i = 0; i < k.length(); i++) b.append(", ").append(esc(find(mData.getJSONArray("keywords"), "id", k.getLong(i)).getString("name")));
                        b.append("</li>");
                    }
                return html("Allergen information, " + v.getString("name"), "<p>Please ask a member of staff about allergens before you order.</p><ul>" + b + "</ul>");
            }
            case "paypal" -> {
                return html("PayPal", "<p>Pay " + esc(q.getOrDefault("amount", "") + " " + q.getOrDefault("currency_code", "")) + " for " + esc(q.getOrDefault("item_name", ""))
                        + "</p><p>PayPal is not reachable from this stand-in.</p>");
            }
            case "" -> {
                for (JSONObject v : mVenues.values()) b.append("<li><a href=\"").append(BASE).append("/pages/venue?id=").append(v.getLong("id")).append("\">").append(esc(v.getString("name"))).append("</a></li>");
                return html("Pubs", "<ul>" + b + "</ul>");
            }
            default -> throw new Err(404, "That page was not found");
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- helpers ----

    private static final class Err extends Exception {
        final int code;
        final JSONObject extra;

        Err(int code, String detail) {
            this(code, detail, new JSONObject());
        }

        Err(int code, String detail, JSONObject extra) {
            super(detail.replace('%', ' '));
            this.code = code;
            this.extra = extra;
        }

        JSONObject body() {
            try {
                return code > 0 ? extra : new JSONObject(extra.toString()).put("response", "error").put("code", code).put("detail", getMessage());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private JSONObject venue(JSONObject r) throws Err {
        JSONObject v = mVenues.get(r.optLong("venueId", r.optLong("siteId", -1)));
        if (v == null) throw new Err(-200, "That venue was not found");
        return v;
    }

    private static JSONObject area(JSONObject v, JSONObject r) throws Exception {
        JSONObject a = find(v.getJSONArray("salesArea"), "id", r.optLong("salesAreaId"));
        if (a == null) throw new Err(-201, "That part of " + v.getString("name") + " was not found");
        return a;
    }

    private static String name(JSONObject product) throws JSONException {
        return product.getJSONArray("displayRecords").getJSONObject(0).getString("name");
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("response", "OK");
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    private static JSONObject find(JSONArray a, String key, Object value) {
        for (JSONObject o : list(a)) if (String.valueOf(value).equals(o.optString(key))) return o;
        return null;
    }

    private static boolean has(JSONArray a, long value) {
        for (int i = 0; i < a.length(); i++) if (a.optLong(i) == value) return true;
        return false;
    }

    private static JSONObject without(JSONObject o, String... keys) throws JSONException {
        JSONObject copy = new JSONObject(o.toString());
        for (String k : keys) copy.remove(k);
        return copy;
    }

    /** @return null when the key is missing or JSON null. */
    private static String str(JSONObject o, String key) {
        return o == null || o.isNull(key) ? null : o.optString(key);
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** A double that keeps its decimal point on the wire (org.json writes 2.0 as 2; the app checks instanceof Double). */
    private static Object dbl(double d) {
        return d == Math.rint(d) ? "#d#" + d : (Object) d;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> out = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }
}
