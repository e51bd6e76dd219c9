// Stand-in for the app's server (ApiEndpoints.apiBase): the shop's state in memory, seeded from data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Everything the stand-in knows, in memory: accounts, sessions, SMS codes, devices, uploads, and
 * the catalogue (categories, brands, goods with skus, flash sales, articles, home modules). It is
 * seeded from one data file; in it {@code ${base}} stands for this server's base URL and
 * {@code ${img}} for its picture folder ({@code ${base}/files/img}), so picture URLs point back
 * here. A later area adds its own lists here (carts, orders…) and its endpoints beside the others.
 *
 * Tests may read and change it through {@link ShopServer#state()}; the server holds this
 * object's lock while it answers a call.
 */
public final class ShopState {

    /** An account. audit: 4 data not sent yet, 0 waiting for review, 2 refused, 1 approved, 5 approved but not activated. */
    public static final class User {
        public String id;
        public String username;
        public String mobile;
        public String password;
        public String nickname = "";
        public String portrait = "";
        public String audit = "4";
        /** Why the review refused the data (audit 2). */
        public String message = "";
        /** "provinceId,cityId,areaId". */
        public String located = "";
        public int isBc;
        public String imId;
        /** The certification form as last sent (field names as posted), null before the first one. */
        public Map<String, String> cert;
    }

    public static final class Sku {
        public String id;
        public String spec;
        public String price;
        public int stock;
    }

    public static final class Goods {
        public String id;
        public String name;
        /** Category id (a second-level category). */
        public String cid;
        /** Brand id. */
        public String bid;
        public String img;
        public List<String> imgs = new ArrayList<>();
        public String marketPrice;
        /** How many were sold. */
        public int sales;
        /** Shown in the home tab's recommended feed. */
        public boolean recommend;
        public String desc = "";
        public List<Sku> skus = new ArrayList<>();
        /** The parameters shown under the description, e.g. {"name": "材质", "val": "K9水晶"}. */
        public List<Param> params = new ArrayList<>();
        /** Ids of the attribute values it has (see {@link Attribute}), for the goods list's filter. */
        public List<String> attrs = new ArrayList<>();

        /** The lowest sku price, e.g. "128.00". */
        public String price() {
            BigDecimal min = null;
            for (Sku s : skus) {
                BigDecimal p = new BigDecimal(s.price);
                if (min == null || p.compareTo(min) < 0) {
                    min = p;
                }
            }
            return min == null ? "0.00" : min.setScale(2, RoundingMode.HALF_UP).toPlainString();
        }

        public int stock() {
            int total = 0;
            for (Sku s : skus) {
                total += s.stock;
            }
            return total;
        }
    }

    public static final class Category {
        public String id;
        /** "0" for a top-level category. */
        public String pid = "0";
        public String name;
        public String img = "";
    }

    /** A filter group of the goods list, e.g. 风格, with its values; goods name the value ids they have. */
    public static final class Attribute {
        public String id;
        public String name;
        public List<AttrValue> values = new ArrayList<>();
    }

    public static final class AttrValue {
        public String id;
        public String name;
    }

    public static final class Brand {
        public String id;
        public String name;
        public String logo = "";
        public String desc = "";
    }

    public static final class Article {
        public String id;
        public String title;
        public String img = "";
        public String summary = "";
        public String content = "";
        public String author = "";
        /** Seconds since 1970. */
        public long created;
        public int views;
    }

    /** A daily flash-sale session from startHour to endHour (local time). */
    public static final class FlashSale {
        public String id;
        public String title = "";
        public int startHour;
        public int endHour;
        public List<FlashGoods> goods = new ArrayList<>();
    }

    public static final class FlashGoods {
        public String id;
        public String price;
        public int stock;
    }

    /** A page built from modules like the home tab, opened by id. */
    public static final class Special {
        public String id;
        public String title;
        public JsonArray modules = new JsonArray();
    }

    /** The newest app release that checkUpgrade reports. */
    public static final class Release {
        public String version = "1.0";
        public String url = "";
        public String content = "";
        /** "1" when the update must be installed. */
        public String force = "0";
        public String size = "";
    }

    public static final class Device {
        public String device;
        public String meid;
        public String screenHeight;
        public String screenWidth;
        public String userId;
        public long reportedAt;
    }

    public static final class Upload {
        public String path;
        public String fileName;
        public String contentType;
        public byte[] bytes;
        public String userId;
    }

    /** A line of a user's cart: one sku, how many; id is the line's own number. */
    public static final class CartLine {
        public String id;
        public String sku;
        public int number;
    }

    public static final class Sms {
        public String mobile;
        public String type;
        public String code;
        public long issuedAt;
    }

    public static final class Param {
        public String name;
        public String val;
    }

    /** A buyer's comment on goods; spec is the sku's spec it was bought with. */
    public static final class GoodsComment {
        public String id;
        public String goodsId;
        public String skuId;
        public String name;
        public String portrait = "";
        /** 1..5 stars. */
        public int score = 5;
        public String content = "";
        public List<String> imgs = new ArrayList<>();
        /** Seconds since 1970. */
        public long created;
    }

    /** A coupon a dealer may claim once: type "1" takes value off when total is reached, else value is a discount (9 = 90%). */
    public static final class Coupon {
        public String id;
        /** The brand whose goods it is for. */
        public String bid;
        public String type = "1";
        public String total;
        public String value;
        /** "1" black-card members only. */
        public String region = "0";
        /** "1" some of the brand's goods (the goods list), else all of them. */
        public String range = "0";
        public List<String> goods = new ArrayList<>();
        /** Valid from/to, "yyyy.MM.dd". */
        public String start = "";
        public String end = "";
    }

    /** The data file's shape. */
    static final class Seed {
        Release release;
        List<User> users;
        List<Category> categories;
        List<Brand> brands;
        List<Attribute> attributes;
        List<Goods> goods;
        List<FlashSale> flashSales;
        List<Article> articles;
        JsonArray mall;
        List<Special> specials;
        List<GoodsComment> goodsComments;
        List<Coupon> coupons;
    }

    static final long SMS_VALID_MS = 10 * 60 * 1000L;
    static final long RESET_VALID_MS = 30 * 60 * 1000L;

    public final String base;
    public Release release = new Release();
    public final List<User> users = new ArrayList<>();
    public final List<Category> categories = new ArrayList<>();
    public final List<Brand> brands = new ArrayList<>();
    public final List<Attribute> attributes = new ArrayList<>();
    public final List<Goods> goods = new ArrayList<>();
    public final List<FlashSale> flashSales = new ArrayList<>();
    public final List<Article> articles = new ArrayList<>();
    /** The home tab's modules as in the data file (goods, seckill, classify and headline modules are filled when asked). */
    public JsonArray mall = new JsonArray();
    public final List<Special> specials = new ArrayList<>();

    /** token → user id. */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** "mobile|type" → the code last sent. */
    public final Map<String, Sms> smsCodes = new LinkedHashMap<>();
    /** mobile → when its SMS code was checked for a password reset. */
    public final Map<String, Long> resetAllowed = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    /** stored path → file. */
    public final Map<String, Upload> uploads = new LinkedHashMap<>();
    /** user id → cart lines, one per sku, oldest first. */
    public final Map<String, List<CartLine>> carts = new LinkedHashMap<>();
    /** user id → favourite goods ids, oldest first. */
    public final Map<String, Set<String>> favoriteGoods = new LinkedHashMap<>();
    /** Comments on goods, oldest first. */
    public final List<GoodsComment> goodsComments = new ArrayList<>();
    public final List<Coupon> coupons = new ArrayList<>();
    /** user id → the coupon ids claimed. */
    public final Map<String, Set<String>> claimedCoupons = new LinkedHashMap<>();

    private final Random random = new SecureRandom();
    private int nextUserId = 1;
    private int nextUpload = 1;
    private int nextCartLine = 1;

    ShopState(String base, String dataText) {
        this.base = base;
        String text = dataText.replace("${img}", base + "/files/img").replace("${base}", base);
        Seed seed = new Gson().fromJson(text, Seed.class);
        if (seed.release != null) release = seed.release;
        if (seed.users != null) users.addAll(seed.users);
        if (seed.categories != null) categories.addAll(seed.categories);
        if (seed.brands != null) brands.addAll(seed.brands);
        if (seed.attributes != null) attributes.addAll(seed.attributes);
        if (seed.goods != null) goods.addAll(seed.goods);
        if (seed.flashSales != null) flashSales.addAll(seed.flashSales);
        if (seed.articles != null) articles.addAll(seed.articles);
        if (seed.mall != null) mall = seed.mall;
        if (seed.specials != null) specials.addAll(seed.specials);
        if (seed.goodsComments != null) goodsComments.addAll(seed.goodsComments);
        if (seed.coupons != null) coupons.addAll(seed.coupons);
        for (User u : users) {
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1);
            if (u.imId == null) u.imId = "dealer_" + u.id;
        }
    }

    /**
     * The data file: the system property {@code stubserver.data} (a file path) if set, else
     * {@code stubs/server/data.json} under the working directory, else {@code /data.json} on the
     * class path.
     */
    static String readSeed() throws IOException {
        String path = System.getProperty("stubserver.data");
        File file = path != null ? new File(path) : new File("stubs/server/data.json");
        if (file.isFile()) {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        InputStream in = ShopState.class.getResourceAsStream("/data.json");
        if (in == null) {
            throw new IOException("stub server data not found: " + file.getAbsolutePath() + " nor /data.json on the class path");
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    // ---- accounts and sessions ----

    /** The account whose mobile or user name this is, or null. */
    public User user(String mobileOrUsername) {
        if (mobileOrUsername == null || mobileOrUsername.isEmpty()) return null;
        for (User u : users) {
            if (mobileOrUsername.equals(u.mobile)) return u;
        }
        for (User u : users) {
            if (mobileOrUsername.equals(u.username)) return u;
        }
        return null;
    }

    public User userById(String id) {
        for (User u : users) {
            if (u.id.equals(id)) return u;
        }
        return null;
    }

    public User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        String id = sessions.get(token);
        return id == null ? null : userById(id);
    }

    public User userByImId(String imId) {
        for (User u : users) {
            if (u.imId != null && u.imId.equals(imId)) return u;
        }
        return null;
    }

    User addUser(String username, String mobile, String password) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.username = username;
        u.mobile = mobile;
        u.password = password;
        u.nickname = username;
        u.imId = "dealer_" + u.id;
        users.add(u);
        return u;
    }

    /** Opens a session for the user and answers its new token. */
    public String openSession(User u) {
        String token = randomHex(16);
        sessions.put(token, u.id);
        return token;
    }

    public boolean closeSession(String token) {
        return sessions.remove(token) != null;
    }

    /** Ends every session of the user (after a password change). */
    public void closeSessions(User u) {
        for (Iterator<Map.Entry<String, String>> it = sessions.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue().equals(u.id)) it.remove();
        }
    }

    /** Sets the review result of an account, e.g. ("13800000000", "2", "营业执照不清晰"). */
    public void setAudit(String mobileOrUsername, String audit, String message) {
        User u = user(mobileOrUsername);
        if (u == null) throw new IllegalArgumentException("no account " + mobileOrUsername);
        u.audit = audit;
        u.message = message == null ? "" : message;
    }

    // ---- SMS codes ----

    Sms issueSms(String mobile, String type) {
        Sms sms = new Sms();
        sms.mobile = mobile;
        sms.type = type;
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.issuedAt = System.currentTimeMillis();
        smsCodes.put(mobile + "|" + type, sms);
        return sms;
    }

    /** True when the code is the one last sent to this mobile for this type and is still valid; it is then used up. */
    boolean useSms(String mobile, String type, String code) {
        String key = mobile + "|" + type;
        Sms sms = smsCodes.get(key);
        if (sms == null || code == null || !sms.code.equals(code.trim())
                || System.currentTimeMillis() - sms.issuedAt > SMS_VALID_MS) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    /** The code last sent to this mobile (any type) and not used yet, or null. */
    public String lastSmsCode(String mobile) {
        Sms last = null;
        for (Sms s : smsCodes.values()) {
            if (s.mobile.equals(mobile) && (last == null || s.issuedAt >= last.issuedAt)) last = s;
        }
        return last == null ? null : last.code;
    }

    // ---- catalogue ----

    public Goods goods(String id) {
        for (Goods g : goods) {
            if (g.id.equals(id)) return g;
        }
        return null;
    }

    public Category category(String id) {
        for (Category c : categories) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    public Brand brand(String id) {
        for (Brand b : brands) {
            if (b.id.equals(id)) return b;
        }
        return null;
    }

    public Special special(String id) {
        for (Special s : specials) {
            if (s.id.equals(id)) return s;
        }
        return null;
    }

    /** True when the goods belong to this category or to one of its sub-categories. */
    public boolean inCategory(Goods g, String cid) {
        if (cid.equals(g.cid)) return true;
        Category c = category(g.cid);
        return c != null && cid.equals(c.pid);
    }

    /** The sku with this id, or null. */
    public Sku sku(String skuId) {
        for (Goods g : goods) {
            for (Sku k : g.skus) {
                if (k.id.equals(skuId)) return k;
            }
        }
        return null;
    }

    /** The goods a sku belongs to, or null. */
    public Goods goodsOfSku(String skuId) {
        for (Goods g : goods) {
            for (Sku k : g.skus) {
                if (k.id.equals(skuId)) return g;
            }
        }
        return null;
    }

    // ---- carts and favourites ----

    /** The user's cart lines (changing the list changes the cart). */
    public List<CartLine> cart(User u) {
        List<CartLine> lines = carts.get(u.id);
        if (lines == null) {
            lines = new ArrayList<>();
            carts.put(u.id, lines);
        }
        return lines;
    }

    /** The user's line for this sku, or null. */
    public CartLine cartLine(User u, String skuId) {
        for (CartLine l : cart(u)) {
            if (l.sku.equals(skuId)) return l;
        }
        return null;
    }

    /** Adds number pieces of the sku: to its line if the cart has one, else as a new line. */
    public CartLine addToCart(User u, String skuId, int number) {
        CartLine line = cartLine(u, skuId);
        if (line == null) {
            line = new CartLine();
            line.id = String.valueOf(nextCartLine++);
            line.sku = skuId;
            cart(u).add(line);
        }
        line.number += number;
        return line;
    }

    /** The user's favourite goods ids. */
    public Set<String> favoriteGoods(User u) {
        Set<String> ids = favoriteGoods.get(u.id);
        if (ids == null) {
            ids = new LinkedHashSet<>();
            favoriteGoods.put(u.id, ids);
        }
        return ids;
    }

    // ---- comments and coupons ----

    /** The goods' comments, newest first. */
    public List<GoodsComment> commentsOf(String goodsId) {
        List<GoodsComment> found = new ArrayList<>();
        for (GoodsComment c : goodsComments) {
            if (c.goodsId.equals(goodsId)) found.add(0, c);
        }
        return found;
    }

    public Coupon coupon(String id) {
        for (Coupon c : coupons) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    /** The coupon ids the user has claimed. */
    public Set<String> claimedCoupons(User u) {
        Set<String> ids = claimedCoupons.get(u.id);
        if (ids == null) {
            ids = new LinkedHashSet<>();
            claimedCoupons.put(u.id, ids);
        }
        return ids;
    }

    // ---- files ----

    Upload store(Request.Part part, User owner) {
        String ext = "";
        if (part.fileName != null) {
            int dot = part.fileName.lastIndexOf('.');
            if (dot >= 0 && part.fileName.length() - dot <= 6) ext = part.fileName.substring(dot).toLowerCase();
        }
        Upload up = new Upload();
        up.path = "upload/" + (nextUpload++) + "_" + randomHex(4) + ext;
        up.fileName = part.fileName;
        up.contentType = part.contentType;
        up.bytes = part.bytes;
        up.userId = owner == null ? null : owner.id;
        uploads.put(up.path, up);
        return up;
    }

    /** The URL of a stored path ("upload/…"); a value that already is a URL stays as it is. */
    public String urlOf(String path) {
        if (path == null || path.isEmpty()) return "";
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        return base + "/files/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
