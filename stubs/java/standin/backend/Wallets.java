/*
 * Registers its handlers into the Backend's route table once register has run. register also sets
 * the shared instance, so grant, grantGuild and offerChannel only work after it. Each balance
 * change goes through add under the lock on b.wallets and is refused with the caller's code when
 * it would go below zero. The app is handed an order id RSA-encrypted with the key read from
 * private.b64, and orderBySign maps it back to the id. Buying a decoration it already owns adds
 * the new days to its unexpired end time.
 */
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

import standin.backend.Backend.ApiError;
import standin.backend.Backend.Raw;
import standin.backend.Backend.Req;

/**
 * Part of the backend stand-in: wallets, recharge orders, pay passwords, Alipay bindings,
 * withdrawals, bills, guild (gonghui) wallets and the mall's decorations, kept in memory. Coins and
 * diamonds are in the Backend's wallets and guild wallets (RoomExtras answers getWalletInfo and
 * spends coins on gifts). Products, pay channels, the daily recharge limit, withdraw tiers and the
 * mall are configuration (stubs/data/wallet.json). A recharge order is paid only when the
 * payment service's notice reaches /api/pay/alipay/notify, and the billing stand-in never sends
 * one. Balances to start with come from the operator's entry points (grant here, RoomExtras.makeGuild
 * for a guild, grantGuild for its guild wallet), not from the app. The pay channels offered are configuration
 * too; offerChannel is the operator changing them (the alipay_h5 page served here never pays).
 */
public final class Wallets {

    private static Wallets instance;

    private final Backend b;
    private final JSONObject data;
    private final PrivateKey key;
    /** Recharge orders by id, and their ids by the encrypted form the app was given. */
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final Map<String, String> orderBySign = new ConcurrentHashMap<>();
    private final Map<String, String> payPasswords = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> alipay = new ConcurrentHashMap<>();
    /** Bills by uid + "/" + kind (recharge, withdraw, guild_recharge, guild_exchange); gifts are in Backend.giftLog. */
    private final Map<String, List<JSONObject>> bills = new ConcurrentHashMap<>();
    /** Owned decorations: uid to item id to end time (seconds). */
    private final Map<String, Map<String, Long>> owned = new ConcurrentHashMap<>();
    /** The mall's items by id, each with its kind (car or headwear) and animation_url. */
    private final Map<String, JSONObject> catalog = new LinkedHashMap<>();

    private Wallets(Backend b) {
        this.b = b;
        data = Backend.data("wallet.json");
        try {
            byte[] der = Base64.getMimeDecoder().decode(Files.readString(
                    Path.of(System.getProperty("xsj.keys.dir", "stubs/keys"), "private.b64")).trim());
            key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        for (String kind : new String[]{"car", "headwear"}) {
            for (Object o : data.getJSONArray(kind)) {
                JSONObject item = (JSONObject) ((JSONObject) o).clone();
                item.put("kind", kind);
                item.put("animation_url", b.fileUrl(svga(item.getIntValue("fps"), item.getIntValue("frames")), item.getString("id") + ".svga"));
                catalog.put(item.getString("id"), item);
            }
        }
    }

    /** Operator: adds coins and diamonds to a user's wallet (a top-up from the back office). */
    public static void grant(String uid, int coin, int diamond) {
        grant(instance.wallet(uid), coin, diamond);
    }

    /** Operator: the same for the guild wallet of a guild made by RoomExtras.makeGuild. */
    public static void grantGuild(String uid, int coin, int diamond) {
        grant(instance.b.guildWallets.get(uid), coin, diamond);
    }

    /** Operator: offers a pay channel to android clients under this name, or withdraws it (name null). */
    public static void offerChannel(String channel, String name) {
        JSONArray channels = instance.data.getJSONArray("channels");
        channels.removeIf(c -> channel.equals(((JSONObject) c).getString("channel")));
        if (name != null) {
            channels.add(new JSONObject().fluentPut("channel", channel).fluentPut("name", name).fluentPut("platform", "android"));
        }
    }

    private static void grant(JSONObject wallet, int coin, int diamond) {
        instance.add(wallet, "coin", coin, 10004);
        instance.add(wallet, "diamond", diamond, 10004);
    }

    private static void record(String uid, String kind, JSONObject row) {
        instance.bills.computeIfAbsent(uid + "/" + kind, k -> Collections.synchronizedList(new ArrayList<>())).add(row);
    }

    static void register(Backend b) {
        Wallets w = instance = new Wallets(b);
        JSONObject data = w.data;
        b.routes.put("/api/product/getAllList", r -> {
            r.user();
            return data.getJSONArray("recharge");
        });
        b.routes.put("/api/v2/recharge/getPaymentChannnels", r -> {
            r.user();
            return data.getJSONArray("channels");
        });
        b.routes.put("/api/recharge/paySecurity", r -> {
            long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            int paid = 0;
            for (JSONObject row : w.bills(r, "recharge")) {
                paid += row.getLongValue("recharge_time") >= today ? row.getIntValue("price") : 0;
            }
            JSONObject out = new JSONObject();
            out.put("limit", paid >= data.getIntValue("daily_recharge_limit") ? 1 : 0);
            return out;
        });
        b.routes.put("/api/v2/recharge/createOrder", r -> {
            JSONObject product = find(data.getJSONArray("recharge"), "product_id", r.p("product_id"));
            if (!data.getJSONArray("channels").stream().anyMatch(c -> r.p("type").equals(((JSONObject) c).getString("channel")))) {
                throw new ApiError(10020);
            }
            JSONObject order = (JSONObject) product.clone();
            String id = "XSJ" + now() + b.newId();
            order.put("uid", r.user().getString("uid"));
            order.put("paid", false);
            w.orders.put(id, order);
            String sign = w.encrypt(id);
            w.orderBySign.put(sign, id);
            JSONObject out = new JSONObject();
            out.put("order_id", sign);
            return out;
        });
        // the app signs this one over the decrypted order id, and sends the encrypted one
        b.signedAs.put("/api/v2/recharge/getPayProtocol", p -> {
            Map<String, String> signed = new HashMap<>(p);
            signed.put("order_id", w.orderBySign.getOrDefault(p.get("order_id"), ""));
            return signed;
        });
        b.routes.put("/api/v2/recharge/getPayProtocol", r -> {
            String id = w.orderBySign.get(r.p("order_id"));
            JSONObject order = w.order(r, id);
            if (order.getBooleanValue("paid")) {
                throw new ApiError(10037);
            }
            return new Raw(w.alipayOrder(id, order));
        });
        b.routes.put("/api/pay/alipay/notify", r -> {
            JSONObject order = w.orders.get(r.p("out_trade_no"));
            if (order == null) {
                throw new ApiError(10003);
            }
            if (!r.p("trade_status").equals("TRADE_SUCCESS") || Double.parseDouble(r.p("total_amount")) != order.getIntValue("price")) {
                throw new ApiError(10004);
            }
            synchronized (order) {
                if (!order.getBooleanValue("paid")) {
                    order.put("paid", true);
                    String uid = order.getString("uid");
                    w.add(w.wallet(uid), "coin", order.getIntValue("coin"), 10004);
                    JSONObject row = new JSONObject();
                    row.put("coin", order.getString("coin"));
                    row.put("price", order.getString("price"));
                    row.put("recharge_time", now());
                    record(uid, "recharge", row);
                }
            }
            return new Raw("success");
        });
        b.routes.put("/api/v2/recharge/getOrderPayInfo", r -> {
            JSONObject out = new JSONObject();
            out.put("status", w.order(r, w.orderBySign.get(r.p("order_id"))).getBooleanValue("paid") ? 1 : 0);
            return out;
        });
        b.routes.put("/api/v2/pay/getAlipayH5Protocol", r -> {
            String id = r.p("order_id");
            JSONObject order = w.orders.get(id);
            if (order == null) {
                throw new ApiError(10003);
            }
            return new Raw("<html><body><p>订单 " + id + "：" + order.getString("price") + " 元</p><p>"
                    + (order.getBooleanValue("paid") ? "已支付" : "待支付") + "</p></body></html>");
        });

        b.routes.put("/api/password/setPayPassword", r -> w.setPayPassword(r));
        b.routes.put("/api/password/resetPayPassword", r -> w.setPayPassword(r));
        b.routes.put("/api/password/changePayPassword", r -> {
            w.checkPay(r.user(), r.p("old_pass"));
            w.payPasswords.put(r.user().getString("uid"), newPayPassword(r, "new_pass"));
            return Collections.emptyList();
        });
        b.routes.put("/api/user/bindAlipaySendSms", r -> {
            String phone = r.user().getString("phone");
            b.smsCodes.put(phone, String.format("%06d", b.random.nextInt(1000000)));
            JSONObject out = new JSONObject();
            out.put("token", phone);
            return out;
        });
        b.routes.put("/api/user/bindAlipayAccount", r -> {
            JSONObject user = r.user();
            if (user.getBooleanValue("bind_alipay")) {
                throw new ApiError(10027);
            }
            JSONObject account = new JSONObject();
            account.put("account", r.p("account"));
            account.put("name", r.p("name"));
            useCode(b, user.getString("phone"), r.p("code"));
            w.alipay.put(user.getString("uid"), account);
            user.put("bind_alipay", true);
            return Collections.emptyList();
        });

        b.routes.put("/api/user/exchangeCoin", r -> {
            w.checkPay(r.user(), r.p("password"));
            w.exchange(w.wallet(r.user().getString("uid")), r.i("diamond", 0));
            return Collections.emptyList();
        });
        b.routes.put("/api/v2/gonghui/exchange", r -> {
            JSONObject guild = w.guild(r);
            w.checkPay(r.user(), r.p("password"));
            int diamond = r.i("diamond", 0);
            w.exchange(guild, diamond);
            JSONObject row = new JSONObject();
            row.put("diamond", String.valueOf(diamond));
            row.put("coin", String.valueOf(diamond / 10));
            row.put("exchange_time", now());
            record(r.user().getString("uid"), "guild_exchange", row);
            return Collections.emptyList();
        });
        b.routes.put("/api/withdrawal/getProductList", r -> {
            r.user();
            return data.getJSONArray("withdraw");
        });
        b.routes.put("/api/withdrawal/deal", r -> {
            JSONObject user = r.user();
            JSONObject product = find(data.getJSONArray("withdraw"), "product_id", r.p("product_id"));
            w.checkPay(user, r.p("password"));
            if (!w.alipay.containsKey(user.getString("uid"))) {
                throw new ApiError(10004);
            }
            w.add(w.wallet(user.getString("uid")), "diamond", -product.getIntValue("diamond"), 10021);
            JSONObject row = new JSONObject();
            row.put("id", b.newId());
            row.put("diamond", product.getIntValue("diamond"));
            row.put("rmb", product.getDoubleValue("rmb"));
            row.put("status", 1);
            row.put("apply_time", now());
            record(user.getString("uid"), "withdraw", row);
            return Collections.emptyList();
        });
        b.routes.put("/api/withdrawal/getList", r -> Social.page(r, dated(r, w.bills(r, "withdraw"), "apply_time")));
        b.routes.put("/api/bill/getRechargeList", r -> Social.page(r, dated(r, w.bills(r, "recharge"), "recharge_time")));
        b.routes.put("/api/bill/getGiftGiveList", r -> Social.page(r, dated(r, w.gifts(r, "from", "to", "giving_time", "recipient"), "giving_time")));
        b.routes.put("/api/bill/getReceiveGiftList", r -> Social.page(r, dated(r, w.gifts(r, "to", "from", "receive_time", "presenter"), "receive_time")));

        b.routes.put("/api/gonghui/getWalletInfo", r -> w.guild(r));
        b.routes.put("/api/gonghui/getProductList", r -> {
            w.guild(r);
            return data.getJSONArray("recharge");
        });
        b.routes.put("/api/gonghui/recharge", r -> {
            JSONObject guild = w.guild(r);
            JSONObject product = find(data.getJSONArray("recharge"), "product_id", r.p("product_id"));
            String number = r.p("number");
            JSONObject target = b.users.values().stream().filter(u -> number.equals(u.getString("number")))
                    .findFirst().orElseThrow(() -> new ApiError(10019));
            int coin = product.getIntValue("coin");
            synchronized (b.wallets) {
                w.add(guild, "coin", -coin, 10018);
                w.add(w.wallet(target.getString("uid")), "coin", coin, 10004);
            }
            JSONObject row = new JSONObject();
            row.put("coin", String.valueOf(coin));
            row.put("recharge_time", now());
            JSONObject who = new JSONObject();
            for (String k : new String[]{"uid", "nick", "avatar"}) {
                who.put(k, target.get(k));
            }
            row.put("user_info", who);
            record(r.user().getString("uid"), "guild_recharge", row);
            return Collections.emptyList();
        });
        b.routes.put("/api/gonghui/getRechargeList", r -> Social.page(r, dated(r, w.bills(r, "guild_recharge"), "recharge_time")));
        b.routes.put("/api/gonghui/exchangeList", r -> Social.page(r, dated(r, w.bills(r, "guild_exchange"), "exchange_time")));

        b.routes.put("/api/decorate/getCarList", r -> Social.page(r, w.mall(r, "car")));
        b.routes.put("/api/decorate/getHeadwearList", r -> Social.page(r, w.mall(r, "headwear")));
        b.routes.put("/api/decorate/buyDecorate", r -> {
            JSONObject user = r.user();
            JSONObject item = w.item(r.p("id"));
            if (!w.payPasswords.containsKey(user.getString("uid"))) {
                throw new ApiError(10023);
            }
            w.add(w.wallet(user.getString("uid")), "coin", -item.getIntValue("coin"), 10018);
            Map<String, Long> mine = w.owned.computeIfAbsent(user.getString("uid"), k -> new ConcurrentHashMap<>());
            mine.merge(item.getString("id"), now() + item.getLongValue("expire") * 86400,
                    (end, added) -> Math.max(end, now()) + added - now());
            return Collections.emptyList();
        });
        b.routes.put("/api/user/getCarInfo", r -> w.mine(r, "car"));
        b.routes.put("/api/user/getHeadwearInfo", r -> w.mine(r, "headwear"));
        b.routes.put("/api/user/decorateSetting", r -> {
            JSONObject user = r.user();
            JSONObject item = w.item(r.p("id"));
            if (w.owned.getOrDefault(user.getString("uid"), Collections.emptyMap()).getOrDefault(item.getString("id"), 0L) < now()) {
                throw new ApiError(10003);
            }
            JSONObject worn = new JSONObject();
            for (String k : new String[]{"id", "name", "pic_url", "animation_url"}) {
                worn.put(k, item.get(k));
            }
            synchronized (user) {
                JSONObject decorate = decorate(user);
                decorate.put(item.getString("kind"), worn);
                user.put("decorate", decorate.toJSONString());
            }
            return Collections.emptyList();
        });
        b.routes.put("/api/user/unDecorateSetting", r -> {
            JSONObject user = r.user();
            JSONObject item = w.item(r.p("id"));
            synchronized (user) {
                JSONObject decorate = decorate(user);
                JSONObject worn = decorate.getJSONObject(item.getString("kind"));
                if (worn != null && item.getString("id").equals(worn.getString("id"))) {
                    decorate.remove(item.getString("kind"));
                    user.put("decorate", decorate.toJSONString());
                }
            }
            return Collections.emptyList();
        });
    }

    private Object setPayPassword(Req r) {
        JSONObject user = r.user();
        if (!r.p("phone").equals(user.getString("phone"))) {
            throw new ApiError(10025);
        }
        useCode(b, user.getString("phone"), r.p("code"));
        payPasswords.put(user.getString("uid"), newPayPassword(r, "password"));
        user.put("set_pay_password", true);
        return Collections.emptyList();
    }

    /** A pay password is what the app's 6-digit pad can type: longer ones are refused. */
    private static String newPayPassword(Req r, String name) {
        String password = r.p(name);
        if (password.length() > 6) {
            throw new ApiError(10026);
        }
        return password;
    }

    private void checkPay(JSONObject user, String password) {
        String set = payPasswords.get(user.getString("uid"));
        if (set == null) {
            throw new ApiError(10023);
        }
        if (!set.equals(password)) {
            throw new ApiError(10024);
        }
    }

    private static void useCode(Backend b, String phone, String code) {
        if (!code.equals(b.smsCodes.get(phone))) {
            throw new ApiError(10006);
        }
        b.smsCodes.remove(phone);
    }

    /** Ten diamonds give one coin. */
    private void exchange(JSONObject wallet, int diamond) {
        if (diamond <= 0) {
            throw new ApiError(10001);
        }
        synchronized (b.wallets) {
            add(wallet, "diamond", -diamond, 10021);
            add(wallet, "coin", diamond / 10, 10004);
        }
    }

    /** Changes a balance; below zero is refused with the given code. */
    private void add(JSONObject wallet, String key, int delta, int shortCode) {
        synchronized (b.wallets) {
            int value = wallet.getIntValue(key) + delta;
            if (value < 0) {
                throw new ApiError(shortCode);
            }
            wallet.put(key, value);
        }
    }

    private JSONObject wallet(String uid) {
        return RoomExtras.wallet(b.wallets, uid);
    }

    private JSONObject guild(Req r) {
        JSONObject guild = b.guildWallets.get(r.user().getString("uid"));
        if (guild == null) {
            throw new ApiError(10003);
        }
        return guild;
    }

    private JSONObject order(Req r, String id) {
        JSONObject order = id == null ? null : orders.get(id);
        if (order == null || !order.getString("uid").equals(r.user().getString("uid"))) {
            throw new ApiError(10003);
        }
        return order;
    }

    /** The entry of the configured list with this value, or 10003. */
    private static JSONObject find(JSONArray list, String key, String value) {
        for (Object o : list) {
            if (value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        throw new ApiError(10003);
    }

    private List<JSONObject> bills(Req r, String kind) {
        List<JSONObject> rows = bills.getOrDefault(r.user().getString("uid") + "/" + kind, Collections.emptyList());
        synchronized (rows) {
            return new ArrayList<>(rows);
        }
    }

    /** The user's gifts given (me = "from") or received (me = "to") from the gift log, as bill rows. */
    private List<JSONObject> gifts(Req r, String me, String other, String timeKey, String whoKey) {
        Map<String, JSONObject> byId = new HashMap<>();
        for (Object o : (List<?>) b.routes.get("/api/gift/getAllList").handle(r)) {
            byId.put(((JSONObject) o).getString("gift_id"), (JSONObject) o);
        }
        String uid = r.user().getString("uid");
        List<JSONObject> out = new ArrayList<>();
        synchronized (b.giftLog) {
            for (JSONObject sent : b.giftLog) {
                if (uid.equals(sent.getString(me))) {
                    JSONObject gift = byId.get(sent.getString("gift_id"));
                    JSONObject row = new JSONObject();
                    row.put("gift_id", gift.get("gift_id"));
                    row.put("gift_name", gift.get("gift_name"));
                    row.put("gift_pic_url", gift.get("pic_url"));
                    row.put("gift_coin", gift.getIntValue("coin"));
                    row.put("num", sent.get("num"));
                    row.put(timeKey, sent.getLongValue("time") / 1000);
                    JSONObject who = new JSONObject();
                    JSONObject user = b.users.get(sent.getString(other));
                    for (String k : new String[]{"nick", "avatar", "gender"}) {
                        who.put(k, user.get(k));
                    }
                    row.put(whoKey, who);
                    out.add(row);
                }
            }
        }
        return out;
    }

    /** Newest first, within the asked start and end times if any. */
    private static List<JSONObject> dated(Req r, List<JSONObject> rows, String timeKey) {
        long from = seconds(r.params.get("start_time"), Long.MIN_VALUE);
        long to = seconds(r.params.get("end_time"), Long.MAX_VALUE);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            long time = row.getLongValue(timeKey);
            if (time >= from && time <= to) {
                out.add(0, row);
            }
        }
        return out;
    }

    private static long seconds(String time, long none) {
        if (time == null || time.isEmpty() || time.equals("null")) {
            return none;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (ParseException e) {
            throw new ApiError(10001);
        }
    }

    private JSONObject item(String id) {
        JSONObject item = catalog.get(id);
        if (item == null) {
            throw new ApiError(10003);
        }
        return item;
    }

    private List<JSONObject> mall(Req r, String kind) {
        Map<String, Long> mine = owned.getOrDefault(r.user().getString("uid"), Collections.emptyMap());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : catalog.values()) {
            if (item.getString("kind").equals(kind)) {
                JSONObject row = shown(item);
                row.put("is_own", mine.getOrDefault(item.getString("id"), 0L) >= now() ? 1 : 0);
                out.add(row);
            }
        }
        return out;
    }

    private List<JSONObject> mine(Req r, String kind) {
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : owned.getOrDefault(r.user().getString("uid"), Collections.emptyMap()).entrySet()) {
            JSONObject item = catalog.get(e.getKey());
            if (item.getString("kind").equals(kind) && e.getValue() >= now()) {
                JSONObject row = shown(item);
                row.put("is_own", 1);
                row.put("end_time", e.getValue());
                out.add(row);
            }
        }
        return out;
    }

    private static JSONObject shown(JSONObject item) {
        JSONObject row = new JSONObject();
        for (String k : new String[]{"id", "name", "pic_url", "animation_url", "coin", "expire"}) {
            row.put(k, item.get(k));
        }
        return row;
    }

    private static JSONObject decorate(JSONObject user) {
        String text = user.getString("decorate");
        return text == null || text.isEmpty() ? new JSONObject() : JSONObject.parseObject(text);
    }

    /** The order id as the app's KeyManager decrypts it: RSA with the stand-in's private key. */
    private String encrypt(String id) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(id.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The order string that the app hands to the Alipay SDK: sorted fields, RSA2-signed, notice URL on this server. */
    private String alipayOrder(String id, JSONObject order) {
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", id);
        biz.put("total_amount", order.getString("price") + ".00");
        biz.put("subject", order.getString("coin") + "金币");
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        Map<String, String> fields = new TreeMap<>();
        fields.put("app_id", "standin");
        fields.put("method", "alipay.trade.app.pay");
        fields.put("charset", "utf-8");
        fields.put("sign_type", "RSA2");
        fields.put("version", "1.0");
        fields.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        fields.put("notify_url", "http://127.0.0.1:" + System.getProperty("xsj.server.port", "8080") + "/api/pay/alipay/notify");
        fields.put("biz_content", biz.toJSONString());
        StringBuilder plain = new StringBuilder();
        StringBuilder sent = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            sent.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).append('&');
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(plain.toString().getBytes(StandardCharsets.UTF_8));
            String sign = Base64.getEncoder().encodeToString(signature.sign());
            return sent.append("sign=").append(URLEncoder.encode(sign, StandardCharsets.UTF_8)).toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small SVGA 1 movie (a zip holding movie.spec) with this frame rate and length. */
    private static byte[] svga(int fps, int frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write(("{\"ver\":\"1.1.0\",\"movie\":{\"viewBox\":{\"width\":750,\"height\":750},\"fps\":" + fps
                    + ",\"frames\":" + frames + "},\"images\":{},\"sprites\":[]}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
