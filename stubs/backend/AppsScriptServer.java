/*
 * Stand-in: the app's backend, the Google Apps Script web app that app.api.AppsScriptClient posts
 * its JSON actions to. A small HTTP server on 127.0.0.1 (a free port) in the app's own process,
 * keeping accounts, one-time codes, shops, profiles, pairings, push tokens and payment requests in
 * memory. start(context) returns its URL; the start command and tests put it in the system property
 * "ralletro.backend.url", which AppsScriptClient reads.
 *
 * Every request is a POST of {"action", "idToken", ...params}; every answer is HTTP 200 with
 * {"ok":true,...} or {"ok":false,"error":"<code>"}. Error codes: bad_token (missing, altered or
 * revoked ID token), bad_otp (wrong, used or stale one-time code), bad_code (pairing or redeem
 * code unknown), code_expired (pairing code older than 10 minutes), forbidden (the action needs an
 * owner: role admin, mfa, shop), emergency_stop (the operator stopped the caller's shop),
 * request_pending, not_found, assistant_limit, bad_request, unknown_action, server_error.
 *
 * Tokens: ID tokens are checked with backend.Tokens.verify; the custom tokens answered by otpVerify
 * ({"uid","role":"admin","mfa":true,"shop"}) and pair ({"uid","role":"staff","shop","staffId"})
 * are made with Tokens.sign. revokeAll ends every session of the shop, the owner's too: an ID token
 * whose auth_time (sign-in time, in ms) is before the revocation is refused with bad_token; a later
 * sign-in is accepted.
 *
 * The subscription answer carries the server's settings (payee, support WhatsApp number, fee text)
 * and the shop's referral code, made once with the shop.
 *
 * Contract for the owner side of pairing (StaffRepository.publishPairingCode): it writes the Firestore
 * stand-in document pairing/{code} with fields shop (String), staffId (String), keyBox (String,
 * "<b64url salt>:" + CryptoUtils.encrypt(CryptoUtils.deriveKey(code, salt), staffKey)) and
 * createdAt (a Timestamp or FieldValue.serverTimestamp()). A code is good for 10 minutes and for
 * one pairing: "pair" deletes pairing/{code}, sets "paired" to true on the staff document
 * shops/{shop}/staff/{staffId} (which must exist) and answers keyBox, customToken and staffName
 * (that document's "name"). pushStaff sends {"type":"new"} through the Messaging stand-in to the
 * token registered (registerPush) for each document in shops/{shop}/staff.
 *
 * Billing answers unpaid: no plan, status "inactive", paidUntil 0; payment requests stay pending
 * and redeem grants nothing. Hooks for test code: lastOtp(uid), setAnnouncement, setUpdate (appInfo
 * has none by default); stopShop is the operator's switch.
 */
package backend;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppsScriptServer {
    private static final long MINUTE = 60_000L;
    private static final long DAY = 24 * 60 * MINUTE;
    private static final int ASSISTANT_DAILY = 20;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The plans this server sells: prices in fils by months. */
    private static final JSONObject TIERS = new JSONObject();
    /** Where plan payments go, the support WhatsApp number and the fee text: this server's settings. */
    private static final String PAY_NAME = "BenefitPay";
    private static final String PAY_NUMBER = "36001234";
    private static final String PAY_NOTE = "Write your account's e-mail in the transfer's remarks.";
    private static final String WHATSAPP = "97336001234";
    private static final String FEE_TEXT = "Prices are in BHD; any transfer fee is paid by the sender.";

    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private static final Map<String, Otp> otps = new ConcurrentHashMap<>();
    private static final Map<String, Shop> shops = new ConcurrentHashMap<>();
    /** Push token by "shop/staffId". */
    private static final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** Sessions ended by revokeAll or deleteAccount: uid -> when; sign-ins before then are refused. */
    private static final Map<String, Long> revoked = new ConcurrentHashMap<>();
    /** Shops the operator stopped (stopShop): their calls are refused with emergency_stop. */
    private static final Set<String> stoppedShops = ConcurrentHashMap.newKeySet();
    /** Assistant use by uid: {day, count}. */
    private static final Map<String, int[]> assistantUse = new ConcurrentHashMap<>();
    private static final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());

    private static volatile Context context;
    private static String url;
    private static volatile JSONObject announcement;
    private static volatile String announcementImage = "";
    private static volatile JSONObject update;

    static {
        try {
            TIERS.put("basic", tier("Basic", 1, 3000, 8500, 16000, 30000))
                .put("plus", tier("Plus", 3, 5000, 14000, 27000, 50000))
                .put("pro", tier("Pro", 10, 9000, 25000, 48000, 90000));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private AppsScriptServer() {
    }

    /** Starts the server once; returns its URL. The context is the one Messaging deliveries use. */
    public static synchronized String start(Context ctx) {
        context = ctx.getApplicationContext();
        if (url != null) return url;
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/exec", AppsScriptServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/exec";
            return url;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test code only: the last one-time code made for this uid, or null. */
    public static String lastOtp(String uid) {
        Otp otp = otps.get(uid);
        return otp == null ? null : otp.code;
    }

    /** Test code only: the announcement appInfo shows, with its image (base64, may be ""). */
    public static void setAnnouncement(String id, String title, String body, String imageBase64) throws JSONException {
        announcementImage = imageBase64;
        announcement = new JSONObject().put("id", id).put("title", title).put("body", body)
            .put("hasImage", !imageBase64.isEmpty());
    }

    /** Test code only: the update appInfo offers. */
    public static void setUpdate(int versionCode, String versionName, String apkUrl, String notes) throws JSONException {
        update = new JSONObject().put("versionCode", versionCode).put("versionName", versionName)
            .put("apkUrl", apkUrl).put("notes", notes);
    }

    /** The operator's emergency stop for one shop: every later call from it is refused. */
    public static void stopShop(String shop) {
        stoppedShops.add(shop);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer = answer(request).put("ok", true);
        } catch (Refused e) {
            answer = failure(e.getMessage());
        } catch (JSONException e) {
            answer = failure("bad_request");
        } catch (Exception e) {
            answer = failure("server_error");
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static JSONObject failure(String error) {
        try {
            return new JSONObject().put("ok", false).put("error", error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject answer(JSONObject request) throws Exception {
        String action = request.optString("action");
        if (action.equals("pair")) return pair(request.optString("code"));
        JSONObject claims = Tokens.verify(request.optString("idToken", null));
        if (claims == null || claims.optLong("auth_time") < revoked.getOrDefault(claims.optString("uid"), 0L)) throw new Refused("bad_token");
        if (stoppedShops.contains(claims.optString("shop"))) throw new Refused("emergency_stop");
        String uid = claims.getString("uid");
        Account account = accounts.computeIfAbsent(uid, k -> new Account());
        if (!claims.optString("email").isEmpty()) account.email = claims.optString("email");
        long now = System.currentTimeMillis();
        switch (action) {
            case "otpRequest": {
                String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
                otps.put(uid, new Otp(code, now));
                // No mail goes out: the code is printed to the server's log.
                System.out.println("backend: one-time code for " + (account.email.isEmpty() ? uid : account.email) + ": " + code);
                return new JSONObject();
            }
            case "otpVerify": {
                checkOtp(uid, request.getString("otp"));
                account.deviceHash = request.optString("deviceHash");
                if (account.shop == null) {
                    account.shop = newId("shop");
                    shop(account.shop);
                }
                return new JSONObject().put("customToken", Tokens.sign(new JSONObject().put("uid", uid)
                    .put("role", "admin").put("mfa", true).put("shop", account.shop)));
            }
            case "termsAccept":
                account.termsVersion = request.getString("version");
                account.deviceHash = request.optString("deviceHash");
                account.phone = request.optString("phone");
                return new JSONObject();
            case "appInfo": {
                JSONObject r = new JSONObject();
                if (announcement != null) r.put("announcement", announcement);
                if (update != null) r.put("update", update);
                return r;
            }
            case "announcementImage": {
                JSONObject a = announcement;
                boolean match = a != null && a.getString("id").equals(request.optString("id"));
                return new JSONObject().put("image", match ? announcementImage : "");
            }
            case "subscription":
                return subscription(ownerShop(claims), now);
            case "redeem":
                // No code grants paid time or a discount here.
                throw new Refused("bad_code");
            case "payRequest": {
                Shop s = shop(ownerShop(claims));
                String tier = request.getString("tier");
                String months = request.getString("months");
                long fils = TIERS.has(tier) ? TIERS.getJSONObject(tier).getJSONObject("prices").optLong(months) : 0;
                if (fils <= 0) throw new Refused("bad_request");
                if (s.request != null && s.request.getString("status").equals("pending")) throw new Refused("request_pending");
                // Stays pending: no one here approves payments.
                s.request = new JSONObject().put("id", newId("pay")).put("status", "pending").put("tier", tier)
                    .put("months", Integer.parseInt(months)).put("fils", fils).put("createdAt", now)
                    .put("decidedAt", 0).put("reason", "");
                s.requestImage = request.optString("image");
                return new JSONObject();
            }
            case "payCancel": {
                Shop s = shop(ownerShop(claims));
                if (s.request == null || !s.request.getString("id").equals(request.optString("id"))
                    || !s.request.getString("status").equals("pending")) throw new Refused("not_found");
                s.request = null;
                s.requestImage = null;
                return new JSONObject();
            }
            case "profileGet":
                return new JSONObject().put("email", account.email).put("phone", account.phone).put("shopName", account.shopName);
            case "profileSave":
                account.phone = request.getString("phone");
                account.shopName = request.getString("shopName");
                return new JSONObject();
            case "deleteAccount":
                checkOtp(uid, request.getString("otp"));
                accounts.remove(uid);
                if (account.shop != null) {
                    endStaffSessions(account.shop);
                    shops.remove(account.shop);
                }
                return new JSONObject();
            case "revokeAll": {
                String shop = ownerShop(claims);
                checkOtp(uid, request.getString("otp"));
                endStaffSessions(shop);
                revoked.put(uid, now);
                return new JSONObject();
            }
            case "registerPush":
                pushTokens.put(request.getString("shop") + "/" + request.getString("staffId"), request.getString("token"));
                return new JSONObject();
            case "pushStaff": {
                String shop = ownerShop(claims);
                for (DocumentSnapshot staff : staffDocuments(shop)) {
                    String token = pushTokens.get(shop + "/" + staff.getId());
                    if (token != null) FirebaseMessaging.deliver(context, token, Collections.singletonMap("type", "new"));
                }
                return new JSONObject();
            }
            case "assistant": {
                int day = (int) (now / DAY);
                int[] use = assistantUse.compute(uid, (k, v) -> v == null || v[0] != day ? new int[]{day, 0} : v);
                synchronized (use) {
                    if (use[1] >= ASSISTANT_DAILY) throw new Refused("assistant_limit");
                    use[1]++;
                    return new JSONObject()
                        .put("reply", "This is the local stand-in for the assistant: no assistant service is connected, so there is no real answer.")
                        .put("left", ASSISTANT_DAILY - use[1]);
                }
            }
            case "logEvent":
                events.add(new JSONObject().put("uid", uid).put("kind", request.optString("kind"))
                    .put("shop", request.optString("shop")).put("staffId", request.optString("staffId"))
                    .put("detail", request.optString("detail")).put("at", now));
                return new JSONObject();
            default:
                throw new Refused("unknown_action");
        }
    }

    private static JSONObject subscription(String shopId, long now) throws Exception {
        Shop s = shop(shopId);
        // No plan is ever active here: the lease gate stays in force.
        JSONObject r = new JSONObject()
            .put("plan", "none")
            .put("status", "inactive")
            .put("daysLeft", 0)
            .put("paidUntil", 0L)
            .put("referralCode", s.referralCode)
            .put("referred", false)
            .put("discountPercent", 0)
            .put("feeText", FEE_TEXT)
            .put("whatsapp", WHATSAPP)
            .put("tierName", "")
            .put("staffLimit", 0)
            .put("staffCount", staffDocuments(shopId).size())
            .put("plans", new JSONObject().put("tiers", TIERS))
            .put("payInfo", new JSONObject().put("name", PAY_NAME).put("number", PAY_NUMBER).put("note", PAY_NOTE));
        if (s.request != null) r.put("request", s.request);
        return r;
    }

    private static JSONObject pair(String code) throws Exception {
        if (code.isEmpty()) throw new Refused("bad_code");
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        DocumentReference pairing = db.collection("pairing").document(code);
        DocumentSnapshot doc = Tasks.await(pairing.get(), 10, TimeUnit.SECONDS);
        String keyBox = doc.getString("keyBox");
        String shop = doc.getString("shop");
        String staffId = doc.getString("staffId");
        if (keyBox == null || shop == null || staffId == null) throw new Refused("bad_code");
        Timestamp createdAt = doc.getTimestamp("createdAt");
        if (createdAt == null || System.currentTimeMillis() - createdAt.toDate().getTime() > 10 * MINUTE) {
            throw new Refused("code_expired");
        }
        DocumentReference staff = db.collection("shops").document(shop).collection("staff").document(staffId);
        String staffName = Tasks.await(staff.get(), 10, TimeUnit.SECONDS).getString("name");
        try {
            // Fails when the staff member was removed since the code was made.
            Tasks.await(staff.update("paired", true), 10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw new Refused("bad_code");
        }
        Tasks.await(pairing.delete(), 10, TimeUnit.SECONDS);
        String uid = newId("staff");
        shop(shop).staffUids.add(uid);
        return new JSONObject().put("keyBox", keyBox).put("staffName", staffName == null ? "" : staffName)
            .put("customToken", Tokens.sign(new JSONObject().put("uid", uid).put("role", "staff")
                .put("shop", shop).put("staffId", staffId)));
    }

    /** The caller's shop; only an owner (role admin, mfa, shop) has one. */
    private static String ownerShop(JSONObject claims) throws Refused {
        String shop = claims.optString("shop");
        if (!claims.optString("role").equals("admin") || !claims.optBoolean("mfa") || shop.isEmpty()) {
            throw new Refused("forbidden");
        }
        return shop;
    }

    private static void checkOtp(String uid, String code) throws Refused {
        Otp otp = otps.get(uid);
        if (otp == null || !otp.code.equals(code)) throw new Refused("bad_otp");
        otps.remove(uid);
        // A code is good for 10 minutes; a stale one counts as wrong.
        if (System.currentTimeMillis() - otp.madeAt > 10 * MINUTE) throw new Refused("bad_otp");
    }

    /** Ends every staff session of the shop and drops its push tokens. */
    private static void endStaffSessions(String shopId) {
        Shop s = shop(shopId);
        synchronized (s.staffUids) {
            for (String uid : s.staffUids) revoked.put(uid, System.currentTimeMillis());
            s.staffUids.clear();
        }
        pushTokens.keySet().removeIf(key -> key.startsWith(shopId + "/"));
    }

    private static List<DocumentSnapshot> staffDocuments(String shop) throws Exception {
        return Tasks.await(FirebaseFirestore.getInstance().collection("shops").document(shop).collection("staff").get(),
            10, TimeUnit.SECONDS).getDocuments();
    }

    private static Shop shop(String id) {
        return shops.computeIfAbsent(id, k -> new Shop());
    }

    private static String newId(String prefix) {
        byte[] bytes = new byte[8];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(prefix).append('-');
        for (byte b : bytes) sb.append(String.format(Locale.ROOT, "%02x", b));
        return sb.toString();
    }

    private static JSONObject tier(String name, int staff, long m1, long m3, long m6, long m12) throws JSONException {
        return new JSONObject().put("name", name).put("staff", staff).put("prices",
            new JSONObject().put("1", m1).put("3", m3).put("6", m6).put("12", m12));
    }

    private static final class Account {
        volatile String email = "";
        volatile String phone = "";
        volatile String shopName = "";
        volatile String shop;
        volatile String termsVersion;
        volatile String deviceHash;
    }

    private static final class Otp {
        final String code;
        final long madeAt;

        Otp(String code, long madeAt) {
            this.code = code;
            this.madeAt = madeAt;
        }
    }

    private static final class Shop {
        volatile JSONObject request;
        volatile String requestImage;
        final String referralCode = String.format(Locale.ROOT, "%08X", RANDOM.nextInt());
        final List<String> staffUids = Collections.synchronizedList(new ArrayList<>());
    }

    private static final class Refused extends Exception {
        Refused(String error) {
            super(error);
        }
    }
}
