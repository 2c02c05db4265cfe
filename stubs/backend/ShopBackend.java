/*
 * Replacement of the shop backend that Network/Api.java calls: the real server can't be had here.
 * A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver, Gson for JSON) serving under /api/
 * each call a class of the app makes, with the parameters and reply shapes of ../shared/BACKEND.md.
 * Its state lives in memory, seeded from seed.json beside this file; every reply is computed from that
 * state and the request. OTP sign-in: a fresh code per request, printed on this console in place of an
 * SMS. /api/image/... serves one placeholder image (placeholder.png) for product and banner URLs.
 * Start: mvn -B -q compile exec:java -Dexec.mainClass=backend.ShopBackend [-Dexec.args=<port>]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopBackend {

    public static final int DEFAULT_PORT = 8765;
    private static final List<String> ORDER_STATUSES = Arrays.asList("Pending", "Processing", "Delivered", "Cancelled");
    private static final String[] PRODUCT_FIELDS = {"id", "product", "sale_price", "unit_text", "unit_value", "is_stock",
            "offer_price", "available_quantity", "is_order_closed", "order_closed_text", "product_ml"};
    private static final String[] ADDRESS_FIELDS = {"address_id", "house_no", "street", "landmark", "pincode", "city", "address_type"};

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    private String razorpayKey;
    private JsonArray districts, panchayaths, wards, users, assignments, categories, products, banners, notifications;
    private JsonArray addresses, orders, payments, healthClub;
    private Map<String, Map<String, BigDecimal>> carts;
    private Map<String, Set<String>> favourites;
    private Map<String, String> tokens, otps;
    /** Absolute prefix of image URLs, from the Host the current request was sent to. */
    private String images;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ShopBackend backend = start(port);
        System.out.println("Shop backend replacement on " + backend.baseUrl() + " - OTPs appear on this console");
    }

    /** Starts the replacement on 127.0.0.1:port (0 picks a free port) with the seed's data. */
    public static ShopBackend start(int port) throws IOException {
        return new ShopBackend(port);
    }

    private ShopBackend(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    /** Drops every change: the state is the seed's again. */
    public synchronized void reset() {
        JsonObject seed;
        try (Reader in = new InputStreamReader(ShopBackend.class.getResourceAsStream("seed.json"), UTF_8)) {
            seed = new Gson().fromJson(in, JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        razorpayKey = seed.get("razorpay_api_key").getAsString();
        districts = seed.getAsJsonArray("districts");
        panchayaths = seed.getAsJsonArray("panchayaths");
        wards = seed.getAsJsonArray("wards");
        users = seed.getAsJsonArray("users");
        assignments = seed.getAsJsonArray("assignments");
        categories = seed.getAsJsonArray("categories");
        products = seed.getAsJsonArray("products");
        banners = seed.getAsJsonArray("banners");
        notifications = seed.getAsJsonArray("notifications");
        addresses = new JsonArray();
        orders = new JsonArray();
        payments = new JsonArray();
        healthClub = new JsonArray();
        carts = new HashMap<>();
        favourites = new HashMap<>();
        tokens = new HashMap<>();
        otps = new HashMap<>();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/api/".length());
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        if (call.startsWith("image/")) {
            try (InputStream in = ShopBackend.class.getResourceAsStream("placeholder.png")) {
                body = in.readAllBytes();
            }
            type = "image/png";
        } else {
            Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
            p.putAll(params(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
            JsonElement reply;
            synchronized (this) {
                images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/image/";
                reply = reply(call, p);
            }
            if (reply == null) {
                code = 404;
                reply = status("0", "No such call: " + call);
            }
            body = reply.toString().getBytes(UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> p = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return p;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            p.put(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return p;
    }

    private JsonElement reply(String call, Map<String, String> p) {
        JsonObject me = find(users, "id", tokens.get(p.getOrDefault("auth_token", "")));
        switch (call) {
            case "logIn": return logIn(p);
            case "verify_otp": return verifyOtp(p);
            case "register_user": return registerUser(p);
            case "get_district": return list(pick(districts, "id", "title"), "No districts");
            case "get_panchayath": return list(pick(panchayaths, "id", "title"), "No panchayats");
            case "get_panchayath_by_district":
                return list(pick(where(panchayaths, o -> s(o, "district_id").equals(p.get("district_id"))), "id", "title"), "No panchayats");
            case "get_ward_by_panchayath":
                return list(pick(where(wards, o -> s(o, "panchayath_id").equals(p.get("panchayath_id"))), "id", "ward"), "No wards");
            case "healthClubRegister": return healthClubRegister(p);
            case "get_home_page_data": return homePage(me);
            case "get_item": return productList(products, me, "No products");
            case "get_product_by_category":
                return productList(where(products, o -> s(o, "category_id").equals(p.get("category_id"))), me, "No products in this category");
            case "end_user_by_ddp_id": return endUsers(served(find(users, "id", p.get("ddp_id"))));
            case "get_notification": return me == null ? new JsonArray() : notifications;
            default:
                break;
        }
        if (me == null) {
            return status("0", "Please sign in again");
        }
        String role = s(me, "role_id");
        boolean staff = role.equals("2") || role.equals("3");
        switch (call) {
            case "userDashboard": {
                JsonObject data = new JsonObject();
                data.add("userdata", obj("user_id", s(me, "id"), "role_id", role, "name", s(me, "name"), "phone", s(me, "phone"),
                        "image", images + "user-" + s(me, "id") + ".png", "dynamic_link", s(me, "dynamic_link")));
                return ok("User dashboard", data);
            }
            case "userdata": {
                JsonObject reply = status("1", "User data");
                reply.add("student_data", obj("name", s(me, "name"), "photo", images + "user-" + s(me, "id") + ".png"));
                return reply;
            }
            case "update_referal_code":
                me.addProperty("dynamic_link", p.getOrDefault("mylink", ""));
                me.addProperty("invited_by", p.getOrDefault("invitedid", ""));
                return status("1", "Referral link saved");
            case "add_notification_token":
                me.addProperty("push_token", p.getOrDefault("token", ""));
                return status("1", "Token saved");
            case "doctor_list": return ok("No doctors", new JsonArray());
            case "get_favourite":
                return productList(where(products, o -> favourites(me).contains(s(o, "id"))), me, "No favourites yet");
            case "add_to_favourite":
            case "remove_from_favourite": {
                if (find(products, "id", p.get("product_id")) == null) {
                    return status("0", "No such product");
                }
                boolean add = call.equals("add_to_favourite");
                if (add) {
                    favourites(me).add(p.get("product_id"));
                } else {
                    favourites(me).remove(p.get("product_id"));
                }
                return status("1", add ? "Added to favourites" : "Removed from favourites");
            }
            case "cart": return ok("Cart", cart(me));
            case "add_cart": return addCart(me, p);
            case "remove_cart":
                cart(s(me, "id")).remove(p.get("product_id"));
                return status("1", "Removed from cart");
            case "save_payment_info": return placeOrder(me, me, p);
            case "get_address_by_user": {
                String userId = userOrMe(p, me);
                return list(pick(where(addresses, o -> s(o, "user_id").equals(userId)), ADDRESS_FIELDS), "No address found");
            }
            case "add_address": {
                JsonObject address = obj("address_id", nextId(addresses, "address_id"), "user_id", userOrMe(p, me));
                for (String field : ADDRESS_FIELDS) {
                    if (!field.equals("address_id")) {
                        address.addProperty(field, p.getOrDefault(field, ""));
                    }
                }
                addresses.add(address);
                return status("1", "Address added");
            }
            case "delete_address":
                return removeWhere(addresses, o -> s(o, "address_id").equals(p.get("address_id")), "Address deleted", "No such address");
            case "my_orders": {
                String userId = userOrMe(p, me);
                JsonArray mine = new JsonArray();
                for (JsonObject order : where(orders, o -> s(o, "user_id").equals(userId))) {
                    mine.add(order);
                }
                return newestFirst(mine);
            }
            case "change_order_status": return changeOrderStatus(me, p);
            default:
                break;
        }
        if (!staff) {
            return status("0", "Only a panchayat head or a delivery partner can do this");
        }
        switch (call) {
            case "cart_ddp_ph":
            case "add_cart_ddp_ph":
            case "remove_cart_ddp_ph":
            case "save_payment_info_ddp_ph": {
                JsonObject customer = find(users, "id", p.get("user_id"));
                if (customer == null || !s(customer, "role_id").equals("4")) {
                    return status("0", "No such user");
                }
                if (call.equals("cart_ddp_ph")) {
                    return ok("Cart", cart(customer));
                } else if (call.equals("add_cart_ddp_ph")) {
                    return addCart(customer, p);
                } else if (call.equals("remove_cart_ddp_ph")) {
                    cart(s(customer, "id")).remove(p.get("product_id"));
                    return status("1", "Removed from cart");
                }
                return placeOrder(customer, me, p);
            }
            case "get_ward_by_panchayath_head":
                return list(wardRows(where(wards, o -> s(o, "panchayath_id").equals(s(me, "panchayath_id")))), "No wards");
            case "add_ward_by_distributor": {
                String panchayathId = p.getOrDefault("panchayath_id", "").isEmpty() ? s(me, "panchayath_id") : p.get("panchayath_id");
                if (p.getOrDefault("ward", "").trim().isEmpty() || find(panchayaths, "id", panchayathId) == null) {
                    return status("0", "Enter the ward and its panchayat");
                }
                wards.add(obj("id", nextId(wards, "id"), "ward", p.get("ward").trim(), "panchayath_id", panchayathId));
                return status("1", "Ward added");
            }
            case "delete_ward": {
                String wardId = p.getOrDefault("id", "");
                removeWhere(assignments, o -> s(o, "ward_id").equals(wardId), "", "");
                return removeWhere(wards, o -> s(o, "id").equals(wardId), "Ward deleted", "No such ward");
            }
            case "ward_agent_by_panchayath_head":
                return list(members(where(users, o -> s(o, "role_id").equals("3") && s(o, "panchayath_id").equals(s(me, "panchayath_id")))), "No delivery partners");
            case "ward_agent_by_panchayath_head_by_ward": {
                Set<String> ddpIds = new HashSet<>();
                for (JsonObject a : where(assignments, o -> s(o, "ward_id").equals(p.get("ward_id")))) {
                    ddpIds.add(s(a, "user_id"));
                }
                return list(members(where(users, o -> s(o, "role_id").equals("3") && ddpIds.contains(s(o, "id")))), "No delivery partners in this ward");
            }
            case "add_agent_by_distributor": {
                JsonObject refused = newUser(p.get("agent"), "91", p.get("phone"), "3", p.get("panchayath_id"), p.get("ward"));
                if (refused != null) {
                    return refused;
                }
                JsonObject ddp = users.get(users.size() - 1).getAsJsonObject();
                assignments.add(obj("id", nextId(assignments, "id"), "user_id", s(ddp, "id"), "ward_id", s(ddp, "ward_id")));
                return status("1", "Delivery partner added");
            }
            case "delete_ward_agent": {
                String ddpId = p.getOrDefault("id", "");
                removeWhere(assignments, o -> s(o, "user_id").equals(ddpId), "", "");
                return removeWhere(users, o -> s(o, "id").equals(ddpId) && s(o, "role_id").equals("3"), "Delivery partner deleted", "No such delivery partner");
            }
            case "end_user_by_panchayath_head":
                return endUsers(where(users, o -> s(o, "role_id").equals("4") && s(o, "panchayath_id").equals(s(me, "panchayath_id"))));
            case "end_user_by_ddp": return endUsers(served(me));
            case "end_user_by_ward":
                return endUsers(where(users, o -> s(o, "role_id").equals("4") && s(o, "ward_id").equals(p.get("ward_id"))));
            case "add_user": {
                JsonObject refused = newUser(p.get("user"), "91", p.get("phone"), "4", p.get("panchayath_id"), p.get("ward"));
                return refused != null ? refused : status("1", "User added");
            }
            case "orders_by_ddp": return ordersByDdp(me, p);
            case "ddp_make_payment": return makePayment(p);
            case "get_wallet": return wallet(p.get("user_id"));
            case "ddp_assign_ward": {
                JsonObject ward = find(wards, "id", p.get("ward_id"));
                if (ward == null || find(users, "id", p.get("user_id")) == null) {
                    return status("0", "Choose a ward");
                }
                if (!where(assignments, o -> s(o, "user_id").equals(p.get("user_id")) && s(o, "ward_id").equals(p.get("ward_id"))).isEmpty()) {
                    return status("0", "This ward is already assigned");
                }
                assignments.add(obj("id", nextId(assignments, "id"), "user_id", p.get("user_id"), "ward_id", p.get("ward_id")));
                return status("1", "Ward assigned");
            }
            case "ddp_assign_ward_list": {
                JsonArray rows = new JsonArray();
                for (JsonObject a : where(assignments, o -> s(o, "user_id").equals(p.get("user_id")))) {
                    JsonObject ward = find(wards, "id", s(a, "ward_id"));
                    JsonObject row = wardRows(Collections.singletonList(ward)).get(0).getAsJsonObject();
                    row.addProperty("id", s(a, "id"));
                    row.addProperty("ward_id", s(ward, "id"));
                    rows.add(row);
                }
                return list(rows, "No wards assigned");
            }
            case "delete_assign_ward":
                return removeWhere(assignments, o -> s(o, "id").equals(p.get("user_assign_id")), "Assignment removed", "No such assignment");
            default:
                return null;
        }
    }

    // ---- sign-in and registration

    private JsonObject logIn(Map<String, String> p) {
        JsonObject user = find(users, "phone", p.getOrDefault("phone", ""));
        if (user == null) {
            return status("0", "This number is not registered");
        }
        sendOtp(user);
        return ok("OTP sent", obj("id", s(user, "id")));
    }

    private void sendOtp(JsonObject user) {
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(s(user, "id"), otp);
        System.out.println("[backend] OTP for +" + s(user, "code") + " " + s(user, "phone") + " (user " + s(user, "id") + "): " + otp);
    }

    private JsonObject verifyOtp(Map<String, String> p) {
        String userId = p.getOrDefault("user_id", "");
        JsonObject user = find(users, "id", userId);
        if (user == null || !otps.containsKey(userId) || !otps.get(userId).equals(p.get("otp"))) {
            return status("0", "Wrong OTP");
        }
        otps.remove(userId);
        String token = new BigInteger(130, random).toString(32);
        tokens.put(token, userId);
        return ok("Signed in", obj("auth_token", token, "user_id", userId, "role_id", s(user, "role_id"),
                "name", s(user, "name"), "phone", s(user, "phone")));
    }

    private JsonObject registerUser(Map<String, String> p) {
        JsonObject refused = newUser(p.get("user"), p.getOrDefault("code", "91"), p.get("phone"), "4", p.get("panchayath_id"), p.get("ward"));
        if (refused != null) {
            return refused;
        }
        JsonObject user = users.get(users.size() - 1).getAsJsonObject();
        sendOtp(user);
        return ok("Registered", obj("id", s(user, "id")));
    }

    /** Adds a user, or answers why not (an empty name, or a phone already registered). */
    private JsonObject newUser(String name, String code, String phone, String role, String panchayathId, String wardId) {
        if (name == null || name.trim().isEmpty() || phone == null || phone.trim().isEmpty()) {
            return status("0", "Enter the name and the phone number");
        }
        if (find(users, "phone", phone.trim()) != null) {
            return status("0", "This phone number is already registered");
        }
        users.add(obj("id", nextId(users, "id"), "name", name.trim(), "code", code, "phone", phone.trim(), "role_id", role,
                "panchayath_id", panchayathId == null ? "" : panchayathId, "ward_id", wardId == null ? "" : wardId));
        return null;
    }

    // ---- end user

    private JsonObject healthClubRegister(Map<String, String> p) {
        if (p.getOrDefault("name", "").trim().isEmpty()) {
            return status("0", "Enter the name");
        }
        JsonObject form = new JsonObject();
        p.forEach(form::addProperty);
        healthClub.add(form);
        return status("1", "Registered for the health club");
    }

    private JsonObject homePage(JsonObject me) {
        JsonArray bannerRows = new JsonArray();
        for (JsonElement banner : banners) {
            bannerRows.add(obj("image", images + s(banner.getAsJsonObject(), "image")));
        }
        JsonArray popular = new JsonArray();
        JsonArray all = new JsonArray();
        for (JsonElement product : products) {
            JsonObject row = product(product.getAsJsonObject(), me);
            all.add(row);
            if (s(product.getAsJsonObject(), "popular").equals("1")) {
                popular.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("banners", bannerRows);
        data.add("categories", pick(categories, "id", "title"));
        data.add("popular", popular);
        data.add("products", all);
        return ok("Home page", data);
    }

    private JsonObject productList(Iterable<? extends JsonElement> list, JsonObject me, String none) {
        JsonArray rows = new JsonArray();
        for (JsonElement product : list) {
            rows.add(product(product.getAsJsonObject(), me));
        }
        return list(rows, none);
    }

    private JsonObject product(JsonObject product, JsonObject me) {
        JsonObject row = pick(product, PRODUCT_FIELDS);
        row.addProperty("product_image", images + "product-" + s(product, "id") + ".png");
        row.addProperty("is_favourite", me != null && favourites(me).contains(s(product, "id")) ? "1" : "0");
        return row;
    }

    private Set<String> favourites(JsonObject user) {
        return favourites.computeIfAbsent(s(user, "id"), id -> new HashSet<>());
    }

    private Map<String, BigDecimal> cart(String userId) {
        return carts.computeIfAbsent(userId, id -> new LinkedHashMap<>());
    }

    private JsonObject addCart(JsonObject customer, Map<String, String> p) {
        JsonObject product = find(products, "id", p.get("product_id"));
        if (product == null) {
            return status("0", "No such product");
        }
        if (!s(product, "is_stock").equals("1")) {
            return status("0", s(product, "product") + " is out of stock");
        }
        if (s(product, "is_order_closed").equals("1")) {
            return status("0", s(product, "product") + ": orders are closed");
        }
        BigDecimal change;
        try {
            change = new BigDecimal(p.getOrDefault("quantity", ""));
        } catch (NumberFormatException e) {
            return status("0", "Enter a quantity");
        }
        Map<String, BigDecimal> cart = cart(s(customer, "id"));
        BigDecimal quantity = cart.getOrDefault(s(product, "id"), BigDecimal.ZERO).add(change);
        if (quantity.signum() <= 0) {
            cart.remove(s(product, "id"));
        } else {
            cart.put(s(product, "id"), quantity);
        }
        return status("1", "Cart updated");
    }

    /** The cart reply's data: its lines, each priced as sale_price per unit_value, and the whole-number total. */
    private JsonObject cart(JsonObject customer) {
        JsonArray lines = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, BigDecimal> line : cart(s(customer, "id")).entrySet()) {
            JsonObject product = find(products, "id", line.getKey());
            BigDecimal price = new BigDecimal(s(product, "sale_price")).multiply(line.getValue())
                    .divide(new BigDecimal(s(product, "unit_value")), 2, RoundingMode.HALF_UP);
            total = total.add(price);
            lines.add(obj("product_id", s(product, "id"), "product", s(product, "product"),
                    "product_image", images + "product-" + s(product, "id") + ".png", "sale_price", s(product, "sale_price"),
                    "unit_text", s(product, "unit_text"), "unit_value", s(product, "unit_value"),
                    "quantity", plain(line.getValue()), "item_total_price", plain(price)));
        }
        JsonObject data = obj("cart_total_price", total.setScale(0, RoundingMode.HALF_UP).toPlainString());
        data.add("products", lines);
        data.addProperty("phone", s(customer, "phone"));
        data.addProperty("name", s(customer, "name"));
        data.addProperty("email", s(customer, "email"));
        data.addProperty("razorpay_api_key", razorpayKey);
        return data;
    }

    /** Turns the customer's cart into a Pending order placed by the caller, and empties the cart. */
    private JsonObject placeOrder(JsonObject customer, JsonObject caller, Map<String, String> p) {
        JsonObject cart = cart(customer);
        JsonArray lines = cart.getAsJsonArray("products");
        if (lines.size() == 0) {
            return status("0", "Your cart is empty");
        }
        List<String> items = new ArrayList<>();
        for (JsonElement line : lines) {
            JsonObject l = line.getAsJsonObject();
            items.add(s(l, "product") + " " + s(l, "quantity") + " " + s(l, "unit_text"));
        }
        String id = nextId(orders, "id");
        LocalDate today = LocalDate.now();
        orders.add(obj("id", id, "user_id", s(customer, "id"), "amount", s(cart, "cart_total_price"),
                "razorpay_payment_id", p.getOrDefault("razorpayPaymentID", ""),
                "order_date", today.getDayOfMonth() + "-" + today.getMonthValue() + "-" + today.getYear(),
                "order_status", "Pending", "order_items", String.join(", ", items), "address", p.getOrDefault("address", ""),
                "payment_method", p.getOrDefault("payment_method", ""), "order_no", "ORD" + (1000 + Integer.parseInt(id)),
                "created_by_role", s(caller, "role_id")));
        cart(s(customer, "id")).clear();
        return status("1", "Order placed");
    }

    private JsonObject changeOrderStatus(JsonObject me, Map<String, String> p) {
        JsonObject order = find(orders, "id", p.get("order_id"));
        String status = p.getOrDefault("status", "");
        if (order == null || !ORDER_STATUSES.contains(status)) {
            return status("0", "Choose an order status");
        }
        JsonObject owner = find(users, "id", s(order, "user_id"));
        boolean allowed;
        switch (s(me, "role_id")) {
            case "2":
                allowed = owner != null && s(owner, "panchayath_id").equals(s(me, "panchayath_id"));
                break;
            case "3":
                allowed = served(me).contains(owner);
                break;
            default:
                allowed = s(order, "user_id").equals(s(me, "id")) && s(order, "order_status").equals("Pending") && status.equals("Cancelled");
        }
        if (!allowed) {
            return status("0", "This order can't be changed");
        }
        order.addProperty("order_status", status);
        return status("1", "Order " + status);
    }

    // ---- panchayat head and DDP

    /** The end users of the wards assigned to a DDP. */
    private List<JsonObject> served(JsonObject ddp) {
        if (ddp == null) {
            return new ArrayList<>();
        }
        Set<String> wardIds = new HashSet<>();
        for (JsonObject a : where(assignments, o -> s(o, "user_id").equals(s(ddp, "id")))) {
            wardIds.add(s(a, "ward_id"));
        }
        return where(users, o -> s(o, "role_id").equals("4") && wardIds.contains(s(o, "ward_id")));
    }

    private JsonArray wardRows(List<JsonObject> list) {
        JsonArray rows = new JsonArray();
        for (JsonObject ward : list) {
            JsonObject row = pick(ward, "id", "panchayath_id", "ward");
            row.addProperty("title", s(find(panchayaths, "id", s(ward, "panchayath_id")), "title"));
            rows.add(row);
        }
        return rows;
    }

    /** Rows of DDPs or end users: who they are and their panchayat and ward. */
    private JsonArray members(List<JsonObject> list) {
        JsonArray rows = new JsonArray();
        for (JsonObject user : list) {
            JsonObject row = pick(user, "id", "name", "phone", "panchayath_id");
            row.addProperty("title", s(find(panchayaths, "id", s(user, "panchayath_id")), "title"));
            row.addProperty("ward_id", s(user, "ward_id"));
            row.addProperty("ward", s(find(wards, "id", s(user, "ward_id")), "ward"));
            rows.add(row);
        }
        return rows;
    }

    private JsonObject endUsers(List<JsonObject> list) {
        JsonArray rows = members(list);
        for (JsonElement row : rows) {
            String userId = s(row.getAsJsonObject(), "id");
            boolean ordered = !where(orders, o -> s(o, "user_id").equals(userId)
                    && (s(o, "order_status").equals("Pending") || s(o, "order_status").equals("Processing"))).isEmpty();
            row.getAsJsonObject().addProperty("is_ordered", ordered ? "1" : "0");
            row.getAsJsonObject().addProperty("is_ordered_text", ordered ? "Ordered" : "Not ordered");
        }
        return list(rows, "No users");
    }

    private JsonObject ordersByDdp(JsonObject me, Map<String, String> p) {
        JsonObject ddp = p.getOrDefault("user_id", "").isEmpty() ? me : find(users, "id", p.get("user_id"));
        String date = p.getOrDefault("date", "0");
        List<String> userIds = new ArrayList<>();
        for (JsonObject user : served(ddp)) {
            userIds.add(s(user, "id"));
        }
        JsonObject data = new JsonObject();
        int count = 0;
        for (String status : Arrays.asList("Pending", "Processing", "Delivered")) {
            JsonArray list = new JsonArray();
            for (JsonObject order : where(orders, o -> userIds.contains(s(o, "user_id")) && s(o, "order_status").equals(status)
                    && (date.equals("0") || s(o, "order_date").equals(date)))) {
                list.add(order);
            }
            count += list.size();
            data.add(status.toLowerCase(), newestFirst(list));
        }
        JsonObject reply = status(count > 0 ? "1" : "0", count > 0 ? "Orders" : "No orders");
        reply.add("data", data);
        return reply;
    }

    private JsonObject makePayment(Map<String, String> p) {
        JsonObject ddp = find(users, "id", p.get("user_id"));
        if (ddp == null || !s(ddp, "role_id").equals("3")) {
            return status("0", "No such delivery partner");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(p.getOrDefault("amount", "").trim());
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            return status("0", "Enter an amount");
        }
        payments.add(obj("id", nextId(payments, "id"), "user_id", s(ddp, "id"), "amount", plain(amount),
                "date", p.getOrDefault("date", "")));
        return status("1", "Payment recorded");
    }

    private JsonObject wallet(String ddpId) {
        JsonArray transactions = new JsonArray();
        BigDecimal balance = BigDecimal.ZERO;
        for (JsonObject payment : where(payments, o -> s(o, "user_id").equals(ddpId))) {
            balance = balance.add(new BigDecimal(s(payment, "amount")));
            transactions.add(obj("order_no", "", "reward_type", "Payment", "datetime", s(payment, "date"), "amount", s(payment, "amount")));
        }
        JsonObject data = obj("balance", plain(balance));
        data.add("transactions", newestFirst(transactions));
        return ok("Wallet", data);
    }

    // ---- helpers

    private static String userOrMe(Map<String, String> p, JsonObject me) {
        String userId = p.getOrDefault("user_id", "");
        return userId.isEmpty() || userId.equals("0") ? s(me, "id") : userId;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String plain(BigDecimal number) {
        return number.signum() == 0 ? "0" : number.stripTrailingZeros().toPlainString();
    }

    private static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.addProperty(key, s(from, key));
        }
        return o;
    }

    private static JsonArray pick(Iterable<? extends JsonElement> from, String... keys) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : from) {
            rows.add(pick(e.getAsJsonObject(), keys));
        }
        return rows;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        List<JsonObject> found = where(array, o -> value != null && s(o, key).equals(value));
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<JsonObject> where(JsonArray array, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : array) {
            if (test.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private static JsonObject removeWhere(JsonArray array, Predicate<JsonObject> test, String done, String none) {
        List<JsonObject> found = where(array, test);
        for (JsonObject o : found) {
            array.remove(o);
        }
        return status(found.isEmpty() ? "0" : "1", found.isEmpty() ? none : done);
    }

    private static String nextId(JsonArray array, String key) {
        int max = 0;
        for (JsonElement e : array) {
            max = Math.max(max, Integer.parseInt(s(e.getAsJsonObject(), key)));
        }
        return String.valueOf(max + 1);
    }

    private static JsonArray newestFirst(JsonArray list) {
        JsonArray reversed = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            reversed.add(list.get(i));
        }
        return reversed;
    }

    private static JsonObject status(String status, String message) {
        return obj("status", status, "message", message);
    }

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject reply = status("1", message);
        reply.add("data", data);
        return reply;
    }

    /** A list reply: status "1" with its rows, or "0" with the reason and no rows. */
    private static JsonObject list(JsonArray rows, String none) {
        JsonObject reply = status(rows.size() > 0 ? "1" : "0", rows.size() > 0 ? "Found" : none);
        reply.add("data", rows);
        return reply;
    }
}
