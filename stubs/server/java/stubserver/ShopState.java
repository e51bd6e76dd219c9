// Stand-in for the app's server (ApiEndpoints.apiBase): the shop's state in memory, seeded from data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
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
        public String email = "";
        /** Black-card membership: opened or not, and its number. */
        public boolean blackCard;
        public String cardNo = "";
        /** "1" when the account may set up its own web store (the Mine tab's store grid). */
        public String canMallApp = "0";
        /** The address of the user's own web store (微商城), "" until it is opened. */
        public String wap = "";
    }

    public static final class Sku {
        public String id;
        public String spec;
        public String price;
        public int stock;
        /** How it is sold: 1 as usual, 3 presale (a deposit now, the balance later), 5 reserve (paid now, sent later). */
        public int type = 1;
        /** A presale's deposit a piece; the balance a piece is price - deposit. */
        public String deposit;
        /**
         * Presale: the deposit may be paid until presellEnd, the balance from finalStart to finalEnd
         * (seconds since 1970; in the data file endIn, finalIn, lastIn, seconds after the start, stand for them).
         */
        public long presellEnd;
        public long finalStart;
        public long finalEnd;
        public long endIn;
        public long finalIn;
        public long lastIn;
        /** When a presale sku is sent, as shown, e.g. "(尾款付清后7天内)". */
        public String sendTime = "";
        /** A reserve sku is sent within this many days of the order. */
        public int shipDays;
    }

    /** Goods of the activation zone: an account approved but not activated (audit 5) is activated by paying for them. */
    public static final class Active {
        public String goods;
        /** The subsidy shown with them. */
        public String subsidy;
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
        /** The subsidy (返补贴金) per piece when taken as a sample; "" when not in the sample zone. */
        public String subsidy = "";
        /** The clearance sale (清仓) it is sold in, or "". */
        public String clearance = "";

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
        /** The initial letter of the name (pinyin), for the brand directory. */
        public String first = "";
        /** The storefront's banner. */
        public String img = "";
        public String telephone = "";
        /** The IM account of the brand's service. */
        public String im = "";
        /** Company introduction: company name, main goods, contacts, address, notice. */
        public String company = "";
        public String main = "";
        public String contacts = "";
        public String region = "";
        public String notice = "";
        /** Shop ratings as shown (性价比, 服务, 发货速度, 综合评分, 复购率). */
        public String rank = "";
        public String service = "";
        public String invoice = "";
        public String score = "";
        public String again = "";
        /** Opened, seconds since 1970. */
        public long created;
        /** Its goods are black-card goods: checked out apart from the others. */
        public boolean blackCard;
        public List<Dealer> dealers = new ArrayList<>();
        /** The brand zone's industry (ZoneIndustry id) it is listed under; its web mall's address; the maker page's introduction pictures. */
        public String industry = "";
        public String wap = "";
        public List<String> aboutImgs = new ArrayList<>();
    }

    /** A dealer selling a brand: name, picture, region, pieces sold. */
    public static final class Dealer {
        public String name;
        public String img = "";
        public String region = "";
        public int sale;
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
        /** The information tab it is listed under (InfoTab id). */
        public String tab = "";
        /** How the list shows it: 1 picture on the right, 2 big picture, 3 three pictures, 4 video. */
        public int type = 1;
        /** The video of a video item (an upload path or an address). */
        public String video = "";
        /** The seller (brand) that wrote it; readers may follow it. */
        public String bid = "";
        /** Related goods ids. */
        public List<String> goods = new ArrayList<>();
    }

    /** A tab of the information page. */
    public static final class InfoTab {
        public int id;
        public String name;
    }

    /** A dealer's post in the community feed (发布文章/视频): type "1" text with pictures, "2" a video. */
    public static final class Post {
        public String id;
        public String userId;
        public String type = "1";
        public String content = "";
        /** Stored upload paths of the pictures. */
        public List<String> imgs = new ArrayList<>();
        public String video = "";
        /** The province it was published for. */
        public String location = "";
        /** Seconds since 1970. */
        public long created;
        public int views;
        /** The ids of the users who like it. */
        public Set<String> likes = new LinkedHashSet<>();
    }

    /** A purchase request (求购). state: "1" open, "2" closed, "3"–"5" concluded; closeDate and created in seconds since 1970. */
    public static final class Qiugou {
        public String id;
        public String userId;
        public String title = "";
        public String num = "";
        public String price = "";
        public long closeDate;
        public String desc = "";
        /** Stored upload paths (or URLs) of the pictures. */
        public List<String> imgs = new ArrayList<>();
        public String cat1 = "";
        public String cat2 = "";
        public String state = "1";
        public long created;
        public int views;
    }

    /** A reader's comment on an article or on a community post. */
    public static final class Comment {
        public String id;
        /** The article's or the post's id. */
        public String on;
        public String userId;
        public String content = "";
        /** Seconds since 1970. */
        public long created;
    }

    /** The comments on articles, or on posts, oldest first. */
    public static final class Comments {
        public final List<Comment> all = new ArrayList<>();
        private int next = 1;

        /** The article's or the post's comments, newest first. */
        public List<Comment> of(String on) {
            List<Comment> found = new ArrayList<>();
            for (Comment c : all) {
                if (c.on.equals(on)) found.add(0, c);
            }
            return found;
        }

        Comment add(String on, User u, String content) {
            Comment c = new Comment();
            c.id = String.valueOf(next++);
            c.on = on;
            c.userId = u.id;
            c.content = content;
            c.created = System.currentTimeMillis() / 1000;
            all.add(c);
            return c;
        }
    }

    /**
     * An ad of the community feed. template "1" opens a sign-up form with its fields, else a call
     * to tel; dtype "1" opens the ad page, "2" goods adid, "3" brand adid.
     */
    public static final class Ad {
        public String id;
        public String title;
        public String img = "";
        public String nicename = "";
        public String dtype = "1";
        public String adid = "";
        public String template = "1";
        public List<String> fields = new ArrayList<>();
        public List<String> headImg = new ArrayList<>();
        public List<String> footImg = new ArrayList<>();
        public String tel = "";
        public String telText = "";
        /** Seconds since 1970. */
        public long created;
    }

    /** A sign-up sent from an ad page: name, phone and the ad's own fields (field → value). */
    public static final class AdSignUp {
        public String adId;
        public String userId;
        public String name;
        public String tel;
        public Map<String, String> exts = new LinkedHashMap<>();
        public long created;
    }

    /** An industry tab of the brand zone. */
    public static final class ZoneIndustry {
        public String id;
        public String title;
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
        /** How many were sold in the session. */
        public int sold;
    }

    /** A page built from modules like the home tab, opened by id. */
    public static final class Special {
        public String id;
        public String title;
        public JsonArray modules = new JsonArray();
    }

    /** A clearance sale (清仓) page: its goods name it; url is the page shared. */
    public static final class Clearance {
        public String id;
        public String title = "";
        public String subtitle = "";
        public String banner = "";
        public String url = "";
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
        /** Bought from the activation zone (/cart/now active=1): its order activates the account once paid. */
        public boolean active;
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
        /** How many may be claimed in all (0 no limit). */
        public int stock;
    }

    /** A user's delivery address; province, city, area are the ids of the app's region.json. */
    public static final class Address {
        public String id;
        public String userId;
        public String consignee;
        public String mobile;
        public String province;
        public String city;
        public String area;
        /** The street and number. */
        public String desc = "";
        public String tel = "";
        public String zipcode = "";
        /** "1" the user's default address. */
        public String isDefault = "0";
    }

    /** A freight carrier a user sends with: company, contact, phone; "1" isDefault for the default one. */
    public static final class Carrier {
        public String id;
        public String userId;
        public String company;
        public String contacts;
        public String phone;
        public String isDefault = "0";
    }

    /** An order's goods lines, freight and benefit, and what they come to. */
    public abstract static class Priced {
        public List<OrderLine> goods = new ArrayList<>();
        public String freight = "0.00";
        public String benefit = "0.00";

        /** Goods total: the lines' unit prices times their numbers. */
        public String goodsTotal() {
            BigDecimal sum = BigDecimal.ZERO;
            for (OrderLine l : goods) {
                sum = sum.add(new BigDecimal(l.price).multiply(BigDecimal.valueOf(l.num)));
            }
            return sum.setScale(2, RoundingMode.HALF_UP).toPlainString();
        }

        /** What is paid: goods total + freight - benefit. */
        public String total() {
            return new BigDecimal(goodsTotal()).add(new BigDecimal(freight)).subtract(new BigDecimal(benefit))
                    .setScale(2, RoundingMode.HALF_UP).toPlainString();
        }

        public int pieces() {
            int n = 0;
            for (OrderLine l : goods) {
                n += l.num;
            }
            return n;
        }
    }

    /**
     * A dealer's order from one brand (the shop). state as the app reads it: 1 to pay, 2/300-302
     * to ship, 303 to receive, 900 to review, 901 done, 6-8 cancelled. Times are seconds since 1970.
     */
    public static final class Order extends Priced {
        public String sn;
        public String userId;
        public String bid;
        public String state = "1";
        public String shippingName = "物流配送";
        public String postscript = "";
        public OrderAddress address = new OrderAddress();
        public long created;
        public long paid;
        public long shipped;
        public long finished;
        /** Packages sent, once shipped. */
        public List<Waybill> waybills = new ArrayList<>();
        /** The shop's request to ship later, or null. */
        public Delay delay;
        /** The three shop ratings given with the review (1..5), 0 before it. */
        public int rank;
        public int service;
        public int invoice;
        /**
         * A presale order's deposit (for all its pieces), else null. Its states: 101 deposit to pay,
         * 304 balance to confirm (delivery), 305 balance to pay, then to ship.
         */
        public String deposit;
        /** Presale: the deposit may be paid until depositEnd, the balance from finalStart to finalEnd (seconds). */
        public long depositEnd;
        public long finalStart;
        public long finalEnd;
        /** Placed from the activation zone: paying it activates an account that waits for that (audit 5). */
        public boolean activates;

        /** What is paid now: a presale's deposit (101) or balance (304, 305), else the total. */
        public String due() {
            if (deposit == null) return total();
            if ("101".equals(state)) return deposit;
            return new BigDecimal(total()).subtract(new BigDecimal(deposit)).setScale(2, RoundingMode.HALF_UP).toPlainString();
        }
        /** The dealer's request for a refund before shipping, or null. */
        public Refund refund;

        public OrderLine line(String id) {
            for (OrderLine l : goods) {
                if (l.id.equals(id)) return l;
            }
            return null;
        }
    }

    /** A goods line of an order as bought; id is the line's own number; comment the id of its review, if any. */
    public static final class OrderLine {
        public String id;
        public String sku;
        public String goodsId;
        public String name;
        public String spec;
        public String img;
        public String price;
        public int num;
        public String comment;
    }

    public static final class OrderAddress {
        public String consignee = "";
        public String mobile = "";
        public String region = "";
    }

    /** One package: carrier, its number and phone, the tracking log (newest first), the lines in it. */
    public static final class Waybill {
        public String company;
        public String number;
        public String contact = "";
        public List<Track> log = new ArrayList<>();
        /** Order line ids in the package. */
        public List<String> lines = new ArrayList<>();
    }

    public static final class Track {
        public String context;
        public String time;
    }

    /** audit: "0" waiting for the dealer's answer, "1" agreed, "2" refused. */
    public static final class Delay {
        public String id;
        public String audit = "0";
        public String cause = "";
        public int days;
        public long created;
    }

    /** A refund asked for an order not shipped yet: the cause picked, who to contact, when. */
    public static final class Refund {
        public String causeId;
        public String username;
        public String mobile;
        public long created;
    }

    /** A carrier the return waybill may name: name shown, com the express company's code. */
    public static final class Company {
        public String name;
        public String com = "";
    }

    /** A seller's (brand's) offer on a purchase request; affirm "1" once the requester accepted it. */
    public static final class Offer {
        public String id;
        public String qiugouId;
        public String bid;
        public String price;
        public String spec = "";
        public String desc = "";
        public List<String> imgs = new ArrayList<>();
        public String affirm = "0";
        /** Seconds since 1970. */
        public long created;
    }

    /** An after-sale cause the dealer picks from. */
    public static final class Cause {
        public String id;
        public String name;
    }

    /**
     * An after-sale application on an order line: type "1" return (refund), "2" exchange; state as the
     * app reads it: 300 waiting for the shop's audit, 304/305 cancelled by the dealer, 400 closed by the shop;
     * a return: 911 approved (send it back), 912 sent back, 913 received, 919 refunded; an exchange: 921
     * approved, 922/923 sent back, 924/925 the shop sent the new goods, 929 received.
     */
    public static final class Service {
        public String id;
        public String returnSn;
        public String orderSn;
        public String lineId;
        public String type;
        public int num;
        public String causeId;
        public String cause = "";
        public List<String> imgs = new ArrayList<>();
        public String state = "300";
        public long created;
        /** The shop's remark on the application. */
        public String remark = "";
        /** "1" once the dealer asked the platform to intervene: why, and the pictures sent. */
        public String assist = "0";
        public String assistContent = "";
        public List<String> assistImgs = new ArrayList<>();
        /** The dealer's return waybill, and the shop's waybill of the goods sent in exchange; null before. */
        public Waybill out;
        public Waybill in;

        public boolean open() {
            return !state.equals("304") && !state.equals("305") && !state.equals("400");
        }
    }

    /** A user's wallet: balance, payment password ("" before one is set), records, monthly bills, withdrawal accounts. */
    public static final class Wallet {
        public String userId;
        public String balance = "0.00";
        /** The black card's balance (members pay with it at the cashier). */
        public String bcBalance = "0.00";
        public String payPwd = "";
        /** Wrong payment passwords since the last right one or a new password; at MAX_PWD_ERRORS paying by password stops. */
        public int pwdErrors;
        /** Orders paid but not settled yet (待结算), newest first. */
        public List<WalletRecord> unsettled = new ArrayList<>();
        /** Withdrawals (已提现), newest first. */
        public List<WalletRecord> withdrawn = new ArrayList<>();
        /** Newest first. */
        public List<Bill> bills = new ArrayList<>();
        public List<WithdrawAccount> accounts = new ArrayList<>();
        /** When the old payment password or an SMS code was last checked: a new one may be saved for a while. */
        public long pwdCheckedAt;
    }

    /** created: seconds; in the data file "ago" (seconds before the start) may stand for it. */
    public static final class WalletRecord {
        public String title;
        public String amount;
        public String total;
        public long created;
        public long ago;
    }

    /** type "in" or "out"; kind as the bill filter: 1 settle, 2 refund, 3 indemnity, 4 commission, 5 buy, 6 withdrawal. */
    public static final class Bill {
        public String id;
        public String type;
        public String kind;
        public String amount;
        public String title;
        public String note = "";
        public String state = "交易成功";
        public long created;
        public long ago;
    }

    /**
     * An order placed in a dealer's own mall by one of its buyers (the dealer sells). state as the
     * app reads it: 1 to pay, 2 paid and waiting for the dealer's audit, 300-302 to ship, 303 to
     * receive, 901 done, 6 closed, 7 refunded. price is the goods total as the dealer last set it.
     */
    public static final class MallOrder extends Priced {
        public String sn;
        public String sellerId;
        /** The member who bought; the distributor or shopping guide it came through, if any. */
        public String memberId;
        public String distributorId = "";
        public String waiterId = "";
        public String state = "1";
        public String price;
        public String postscript = "";
        public MallAddress address = new MallAddress();
        /** The address as the dealer changed it, or null. */
        public MallAddress change;
        /** The carrier and the receiving address picked in the audit. */
        public String carrierId = "";
        public String receiverId = "";
        public int reminder;
        public Delay delay;
        public List<Waybill> waybills = new ArrayList<>();
        public long created;
        public long paid;
        public long audited;
        public long shipped;
        public long finished;
        /** In the data file: seconds before the start (for created). */
        public long ago;

        @Override
        public String goodsTotal() {
            return price != null ? price : super.goodsTotal();
        }
    }

    /** A buyer's address on a mall order; province, city, area are region ids, desc the street. */
    public static final class MallAddress {
        public String consignee = "";
        public String mobile = "";
        public String province = "";
        public String city = "";
        public String area = "";
        public String desc = "";
    }

    /** A distributor of a dealer's mall: flag "0" normal, "1" frozen; ratio the mark-up in percent; banner a stored path or URL. */
    public static final class Distributor {
        public String id;
        public String sellerId;
        public String account;
        public String username;
        public String password;
        public String flag = "0";
        public String ratio = "0";
        public String province = "";
        public String city = "";
        public String area = "";
        public String address = "";
        public String phone = "";
        public String banner = "";
        public String title = "";
    }

    /** A shopping guide of a dealer's mall: flag "0" normal, "1" frozen. */
    public static final class Waiter {
        public String id;
        public String sellerId;
        public String account;
        public String username;
        public String password;
        public String flag = "0";
    }

    /** A member (buyer) of a dealer's mall: identity "1" an ordinary member, "2" made a guide (导购) by the dealer. */
    public static final class Member {
        public String id;
        public String sellerId;
        public String nicename = "";
        public String account;
        public String img = "";
        public String password = "";
        public String identity = "1";
        public long created;
        public long ago;
    }

    public static final class WithdrawAccount {
        public String id;
        public String name;
        public String card;
    }

    /** A black-card package on sale (套餐). */
    public static final class Combo {
        public String id;
        public String title;
        public String content = "";
        public String price;
    }

    /** A member interest (权益): shown on the landing, buying and member pages. */
    public static final class Equity {
        public String title;
        public String icon = "";
        public String content = "";
    }

    /** A recharge amount members may pay into the card's balance; label e.g. "充1000送100", give the bonus. */
    public static final class RechargeOption {
        public String id;
        public String label = "";
        public String recharge;
        public String give = "0.00";
        public String remark = "";
    }

    /** A section of members' exclusive brands (专属品牌), with its brands in order. */
    public static final class BcSpecial {
        public String id;
        public String title;
        public String img = "";
        public List<String> brands = new ArrayList<>();
    }

    /** The black card's catalogue: packages, the opening coupon, interests, recharges, sections, discount goods, agency limit. */
    public static final class BlackCardShop {
        public List<Combo> combos = new ArrayList<>();
        /** Taken off every package of a first card: {id, amount}. */
        public String couponId = "";
        public String couponAmount = "0.00";
        public List<Equity> equity = new ArrayList<>();
        public List<RechargeOption> recharges = new ArrayList<>();
        public List<BcSpecial> specials = new ArrayList<>();
        /** Goods ids of the exclusive discount (专享折扣). */
        public List<String> discountGoods = new ArrayList<>();
        /** Cash coupons given to a member each quarter. */
        public String quarterCoupon = "0.00";
        /** How many agency brands a member may pick. */
        public int agencyMax = 5;
        public String agreement = "";
        public String rechargeAgreement = "";
        public String shareUrl = "";
        public String shareImage = "";
        /** The city agent (市代) members contact about agency brands ("" when none), and the service line. */
        public String proxyName = "";
        public String proxyMobile = "";
        public String service = "";
    }

    /** A line of a card's balance or cash-coupon records: type "in" or "out"; created in seconds ("ago" in the data file). */
    public static final class BcRecord {
        public String title;
        public String content = "";
        public String amount;
        public String type = "in";
        public long created;
        public long ago;
    }

    /** A member's card: balance and its records, cash coupons and theirs, the quarter last claimed, agency brands. */
    public static final class CardAccount {
        public String userId;
        public String balance = "0.00";
        /** Newest first. */
        public List<BcRecord> records = new ArrayList<>();
        public String cashCoupon = "0.00";
        /** Newest first. */
        public List<BcRecord> cashRecords = new ArrayList<>();
        /** e.g. "2026-4", the quarter whose cash coupons were claimed. */
        public String claimedQuarter = "";
        /** Agency brand ids, in the order saved, and the main (exclusive) ones among them. */
        public List<String> agency = new ArrayList<>();
        public List<String> main = new ArrayList<>();
    }

    /** A card purchase or recharge waiting for its payment: kind "combo" or "recharge". Alipay / WeChat tell the real server when it is paid, not the app. */
    public static final class CardPayment {
        public String paysn;
        public String userId;
        public String kind;
        public String itemId;
        public String amount;
        public String method;
    }

    /**
     * A sample (样品) bought at the sample price: once its display photo is approved the subsidy
     * (money) goes to the brand's voucher. status: 0 photo to upload, 1 waiting for review, 2
     * refused (message says why), 8 void, 9 approved.
     */
    public static final class Sample {
        public String id;
        public String userId;
        public String orderSn;
        public String goodsId;
        public String skuId;
        public int number = 1;
        public String price;
        public String money;
        public String status = "0";
        /** The stored path of the display photo. */
        public String img = "";
        public String message = "";
    }

    /** A user's subsidy voucher (补贴金) of one brand: its money and the share of an order it may pay (discount %). */
    public static final class Voucher {
        public String userId;
        public String bid;
        public String money = "0.00";
        public String discount = "10";
        /** type 1 spent on an order, 2 got from a sample; newest first. */
        public List<VoucherRecord> records = new ArrayList<>();
    }

    public static final class VoucherRecord {
        public String money;
        public String order_sn;
        public int type;
    }

    /** A scene of the lamp designer's library: the scene categories it is in, its picture and thumbnail. */
    public static final class Scene {
        public String id;
        public List<String> cats = new ArrayList<>();
        public String img;
        public String thumb;
    }

    /** A user's own scene (我的场景): a title and the stored picture (an upload path or a URL). */
    public static final class MyScene {
        public String id;
        public String userId;
        public String title;
        public String path;
    }

    /**
     * An app of the app store. appType "1" hardware (bought once, delivered to an address); "2"
     * basics, "3" marketing, "4" games run for a term of buyNumber buyUnit (年, 月 or 天).
     */
    public static final class App {
        public String id;
        public String title;
        public String icon = "";
        public String synopsis = "";
        public String content = "";
        public String appType = "2";
        public String price;
        public String buyNumber = "1";
        public String buyUnit = "年";
        /** "1" may be tried free for tryOutTime days, once per dealer. */
        public String canTryOut = "0";
        public String tryOutTime = "0";
        /** "1" opened free once the dealer's paid orders reach buyTotal yuan. */
        public String isBuyTotal = "0";
        public String buyTotal = "0";
        /** "1" a running term may be renewed. */
        public String canContinueFee = "0";
        public List<String> labels = new ArrayList<>();
        /** The pictures of its share-for-commission page. */
        public List<String> shareStyles = new ArrayList<>();
    }

    /**
     * A dealer's order of an app: buyType "2" bought, "3" opened free, "4" tried. It counts once
     * payTime is set (at once for "3" and "4"; a bought one stays unpaid here). Times in seconds;
     * endTime 0 for hardware.
     */
    public static final class AppBuy {
        public String sn;
        public String userId;
        public String appId;
        public String buyType;
        public String price;
        public String addressId = "";
        public String postscript = "";
        public long created;
        public long payTime;
        public long endTime;
    }

    /** A dealer's own web store: its settings, its profile (store TV and business card), its template. */
    public static final class Mall {
        public String shopName = "";
        /** "" until the store is set up; then its address is {@code ${base}/wap/<domain>}. */
        public String wapDomain = "";
        public String increasePrice = "1.0";
        /** Install fee: type "0" free, "1" on request, "2" percent of the goods with a lowest fee, free from fullExcuse. */
        public String feeType = "0";
        public String feePercent = "0";
        public String feeLowest = "0";
        public String feeFull = "0";
        public boolean profileSet;
        public String logo = "";
        public String storeName = "";
        public String tel = "";
        public String startTime = "";
        public String endTime = "";
        public String business = "";
        public String synopsis = "";
        public List<String> imgs = new ArrayList<>();
        /** "[longitude,latitude]". */
        public String coordinates = "";
        public String template = "1";
    }

    /** A look of the web store's mobile pages. */
    public static final class Template {
        public String id;
        public String title;
        public String img = "";
    }

    /** The data file's shape. */
    static final class Seed {
        List<Category> sceneCategories;
        List<Scene> scenes;
        List<MyScene> myScenes;
        Map<String, String> pdbGoods;
        List<Wallet> wallets;
        Release release;
        List<User> users;
        List<Category> categories;
        List<Brand> brands;
        List<Attribute> attributes;
        List<Goods> goods;
        List<FlashSale> flashSales;
        List<Article> articles;
        List<InfoTab> infoTabs;
        JsonArray mall;
        List<Special> specials;
        List<GoodsComment> goodsComments;
        List<Coupon> coupons;
        List<Order> orders;
        List<Cause> serviceCauses;
        List<Cause> refundCauses;
        List<Company> logisticsCompanies;
        List<Company> expressCompanies;
        List<Offer> offers;
        List<Address> addresses;
        List<Carrier> carriers;
        Map<String, List<String>> follows;
        List<Qiugou> qiugous;
        BlackCardShop blackCard;
        List<CardAccount> cards;
        List<Sample> samples;
        List<Voucher> vouchers;
        List<MallOrder> mallOrders;
        List<Distributor> distributors;
        List<Waiter> waiters;
        List<Member> members;
        List<Active> actives;
        List<Clearance> clearances;
        List<App> apps;
        JsonArray appBanners;
        List<Template> templates;
        List<String> reservedDomains;
        List<Ad> ads;
        List<ZoneIndustry> zoneIndustries;
    }

    static final long SMS_VALID_MS = 10 * 60 * 1000L;
    static final long RESET_VALID_MS = 30 * 60 * 1000L;
    /** After this many wrong payment passwords in a row the password must be reset. */
    static final int MAX_PWD_ERRORS = 10;

    public final String base;
    public Release release = new Release();
    public final List<User> users = new ArrayList<>();
    public final List<Category> categories = new ArrayList<>();
    public final List<Brand> brands = new ArrayList<>();
    public final List<Attribute> attributes = new ArrayList<>();
    public final List<Goods> goods = new ArrayList<>();
    public final List<FlashSale> flashSales = new ArrayList<>();
    public final List<Article> articles = new ArrayList<>();
    public final List<InfoTab> infoTabs = new ArrayList<>();
    /** article id → the ids of the users who like it. */
    public final Map<String, Set<String>> articleLikes = new LinkedHashMap<>();
    /** Comments on articles. */
    public final Comments infoComments = new Comments();
    /** Purchase requests, oldest first. */
    public final List<Qiugou> qiugous = new ArrayList<>();
    int nextQiugou = 1;
    /** Community posts, oldest first. */
    public final List<Post> posts = new ArrayList<>();
    /** Comments on community posts. */
    public final Comments postComments = new Comments();
    /** The community feed's ads; the sign-ups sent from their pages, oldest first. */
    public final List<Ad> ads = new ArrayList<>();
    public final List<AdSignUp> adSignUps = new ArrayList<>();
    /** The brand zone's industry tabs. */
    public final List<ZoneIndustry> zoneIndustries = new ArrayList<>();
    /** user id → the seller (brand) ids followed. */
    public final Map<String, Set<String>> followedSellers = new LinkedHashMap<>();
    /** user id → the IM ids the user has opened a chat with (/im/addRelation), oldest first. */
    public final Map<String, Set<String>> imRelations = new LinkedHashMap<>();
    /** The home tab's modules as in the data file (goods, seckill, classify and headline modules are filled when asked). */
    public JsonArray mall = new JsonArray();

    /** Points item i of home module m at another target, e.g. (9, 0, "url", "http://…"). */
    public void setMallTarget(int m, int i, String type, String url) {
        JsonObject item = mall.get(m).getAsJsonObject().getAsJsonArray("lists").get(i).getAsJsonObject();
        item.addProperty("type", type);
        item.addProperty("url", url);
    }
    public final List<Special> specials = new ArrayList<>();
    /** The activation zone's goods, in the order listed. */
    public final List<Active> actives = new ArrayList<>();
    public final List<Clearance> clearances = new ArrayList<>();

    /** token → user id. */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** Tokens of sessions that expired (expireSession). */
    public final Set<String> expiredSessions = new LinkedHashSet<>();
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
    /** user id → favourite brand ids, oldest first. */
    public final Map<String, Set<String>> favoriteBrands = new LinkedHashMap<>();
    /** user id → the goods ids whose details were viewed, the latest first, each once. */
    public final Map<String, List<String>> footprints = new LinkedHashMap<>();
    /** Comments on goods, oldest first. */
    public final List<GoodsComment> goodsComments = new ArrayList<>();
    public final List<Coupon> coupons = new ArrayList<>();
    /** user id → the coupon ids claimed. */
    public final Map<String, Set<String>> claimedCoupons = new LinkedHashMap<>();
    /** user id → the claimed coupon ids used in an order. */
    public final Map<String, Set<String>> usedCoupons = new LinkedHashMap<>();
    /** user id → the ids of the dealers it follows, oldest first. */
    public final Map<String, Set<String>> follows = new LinkedHashMap<>();

    /** user id → delivery addresses, oldest first. */
    public final Map<String, List<Address>> addresses = new LinkedHashMap<>();
    /** user id → freight carriers, oldest first. */
    public final Map<String, List<Carrier>> carriers = new LinkedHashMap<>();
    /** The app's region table (assets/region.json): a parent id ("1" for the provinces) → child id → name; empty when not found. */
    public final Map<String, Map<String, String>> regions = readRegions();

    /** user id → orders, newest first. */
    public final Map<String, List<Order>> orders = new LinkedHashMap<>();
    /** The after-sale causes offered. */
    public final List<Cause> serviceCauses = new ArrayList<>();
    /** The causes a refund before shipping may give. */
    public final List<Cause> refundCauses = new ArrayList<>();
    /** The carriers a return waybill may name. */
    public final List<Company> logisticsCompanies = new ArrayList<>();
    public final List<Company> expressCompanies = new ArrayList<>();
    /** Offers on purchase requests, oldest first. */
    public final List<Offer> offers = new ArrayList<>();
    int nextOffer = 1;
    /** user id → after-sale applications, newest first. */
    public final Map<String, List<Service>> services = new LinkedHashMap<>();
    int nextService = 1;
    /** user id → wallet. */
    public final Map<String, Wallet> wallets = new LinkedHashMap<>();
    int nextBill = 1;
    int nextWithdrawAccount = 1;
    /** An order to pay is cancelled this long after it was placed. */
    static final long PAY_WITHIN_S = 24 * 3600L;
    /** pay serial → the numbers of the orders it pays (one checkout may place an order per shop). */
    public final Map<String, List<String>> payments = new LinkedHashMap<>();
    public BlackCardShop blackCard = new BlackCardShop();
    /** user id → black card account. */
    public final Map<String, CardAccount> cards = new LinkedHashMap<>();
    /** Card purchases and recharges, oldest first. */
    public final List<CardPayment> cardPayments = new ArrayList<>();
    int nextCardPayment = 1;
    /** Samples of all users, oldest first. */
    public final List<Sample> samples = new ArrayList<>();
    /** Subsidy vouchers of all users. */
    public final List<Voucher> vouchers = new ArrayList<>();
    /** Orders placed in the dealers' own malls, newest first. */
    public final List<MallOrder> mallOrders = new ArrayList<>();
    public final List<Distributor> distributors = new ArrayList<>();
    public final List<Waiter> waiters = new ArrayList<>();
    public final List<Member> members = new ArrayList<>();
    int nextDistributor = 1;
    int nextWaiter = 1;

    /** The lamp designer's scene categories (pid "0" at the top) and scenes. */
    public final List<Category> sceneCategories = new ArrayList<>();
    public final List<Scene> scenes = new ArrayList<>();
    /** goods id → the picture the lamp designer places (goods without one are not in the designer). */
    public final Map<String, String> pdbGoods = new LinkedHashMap<>();
    /** Users' own scenes, oldest first. */
    public final List<MyScene> myScenes = new ArrayList<>();
    int nextMyScene = 1;

    /** The app store's apps, its banners ({img, url, type}). */
    public final List<App> apps = new ArrayList<>();
    public JsonArray appBanners = new JsonArray();
    /** Every dealer's app orders, oldest first. */
    public final List<AppBuy> appBuys = new ArrayList<>();
    /** user id → web store. */
    public final Map<String, Mall> malls = new LinkedHashMap<>();
    public final List<Template> templates = new ArrayList<>();
    /** Web-store domains no dealer may take. */
    public final List<String> reservedDomains = new ArrayList<>();

    private final Random random = new SecureRandom();
    private int nextUserId = 1;
    private int nextUpload = 1;
    private int nextCartLine = 1;
    private int nextAddress = 1;
    private int nextCarrier = 1;
    private int nextPost = 1;

    ShopState(String base, String dataText) {
        this.base = base;
        String text = dataText.replace("${img}", base + "/files/img").replace("${base}", base);
        Seed seed = new Gson().fromJson(text, Seed.class);
        if (seed.release != null) release = seed.release;
        publishRelease();
        if (seed.users != null) users.addAll(seed.users);
        if (seed.categories != null) categories.addAll(seed.categories);
        if (seed.brands != null) brands.addAll(seed.brands);
        if (seed.attributes != null) attributes.addAll(seed.attributes);
        if (seed.goods != null) {
            long now = System.currentTimeMillis() / 1000;
            for (Goods g : seed.goods) {
                for (Sku k : g.skus) {
                    if (k.type == 3 && k.presellEnd == 0) {
                        k.presellEnd = now + k.endIn;
                        k.finalStart = now + k.finalIn;
                        k.finalEnd = now + k.lastIn;
                    }
                }
                goods.add(g);
            }
        }
        if (seed.actives != null) actives.addAll(seed.actives);
        if (seed.flashSales != null) flashSales.addAll(seed.flashSales);
        if (seed.articles != null) articles.addAll(seed.articles);
        if (seed.infoTabs != null) infoTabs.addAll(seed.infoTabs);
        if (seed.mall != null) mall = seed.mall;
        if (seed.specials != null) specials.addAll(seed.specials);
        if (seed.goodsComments != null) goodsComments.addAll(seed.goodsComments);
        if (seed.coupons != null) coupons.addAll(seed.coupons);
        if (seed.orders != null) {
            long now = System.currentTimeMillis() / 1000;
            for (Order o : seed.orders) {
                // a seeded order to pay was placed just now (else it would have run out)
                if ("1".equals(o.state) && o.created == 0) o.created = now;
                orders(userById(o.userId)).add(o);
            }
        }
        if (seed.serviceCauses != null) serviceCauses.addAll(seed.serviceCauses);
        if (seed.refundCauses != null) refundCauses.addAll(seed.refundCauses);
        if (seed.logisticsCompanies != null) logisticsCompanies.addAll(seed.logisticsCompanies);
        if (seed.expressCompanies != null) expressCompanies.addAll(seed.expressCompanies);
        if (seed.offers != null) {
            long now = System.currentTimeMillis() / 1000;
            for (Offer o : seed.offers) {
                if (o.created == 0) o.created = now - 3600L;
                offers.add(o);
                nextOffer = Math.max(nextOffer, Integer.parseInt(o.id) + 1);
            }
        }
        if (seed.ads != null) ads.addAll(seed.ads);
        if (seed.zoneIndustries != null) zoneIndustries.addAll(seed.zoneIndustries);
        if (seed.follows != null) {
            for (Map.Entry<String, List<String>> e : seed.follows.entrySet()) {
                follows.put(e.getKey(), new LinkedHashSet<>(e.getValue()));
            }
        }
        if (seed.addresses != null) {
            for (Address a : seed.addresses) {
                addresses(userById(a.userId)).add(a);
                nextAddress = Math.max(nextAddress, Integer.parseInt(a.id) + 1);
            }
        }
        if (seed.carriers != null) {
            for (Carrier c : seed.carriers) {
                carriers(userById(c.userId)).add(c);
                nextCarrier = Math.max(nextCarrier, Integer.parseInt(c.id) + 1);
            }
        }
        if (seed.wallets != null) {
            long now = System.currentTimeMillis() / 1000;
            for (Wallet w : seed.wallets) {
                for (WalletRecord r : w.unsettled) if (r.created == 0) r.created = now - r.ago;
                for (WalletRecord r : w.withdrawn) if (r.created == 0) r.created = now - r.ago;
                for (Bill b : w.bills) {
                    if (b.created == 0) b.created = now - b.ago;
                    nextBill = Math.max(nextBill, Integer.parseInt(b.id) + 1);
                }
                for (WithdrawAccount a : w.accounts) nextWithdrawAccount = Math.max(nextWithdrawAccount, Integer.parseInt(a.id) + 1);
                wallets.put(w.userId, w);
            }
        }
        if (seed.clearances != null) clearances.addAll(seed.clearances);
        if (seed.qiugous != null) {
            long now = System.currentTimeMillis() / 1000;
            for (Qiugou q : seed.qiugous) {
                // seeded requests were published a day ago and stay open for a month
                if (q.created == 0) q.created = now - 24 * 3600L;
                if (q.closeDate == 0) q.closeDate = now + 30 * 24 * 3600L;
                qiugous.add(q);
                nextQiugou = Math.max(nextQiugou, Integer.parseInt(q.id) + 1);
            }
        }
        if (seed.blackCard != null) blackCard = seed.blackCard;
        if (seed.cards != null) {
            long now = System.currentTimeMillis() / 1000;
            for (CardAccount c : seed.cards) {
                for (BcRecord r : c.records) if (r.created == 0) r.created = now - r.ago;
                for (BcRecord r : c.cashRecords) if (r.created == 0) r.created = now - r.ago;
                cards.put(c.userId, c);
            }
        }
        if (seed.samples != null) samples.addAll(seed.samples);
        if (seed.vouchers != null) vouchers.addAll(seed.vouchers);
        if (seed.mallOrders != null) {
            long now = System.currentTimeMillis() / 1000;
            for (MallOrder o : seed.mallOrders) {
                if (o.created == 0) o.created = now - o.ago;
                mallOrders.add(o);
            }
        }
        if (seed.distributors != null) {
            for (Distributor d : seed.distributors) {
                distributors.add(d);
                nextDistributor = Math.max(nextDistributor, Integer.parseInt(d.id) + 1);
            }
        }
        if (seed.waiters != null) {
            for (Waiter w : seed.waiters) {
                waiters.add(w);
                nextWaiter = Math.max(nextWaiter, Integer.parseInt(w.id) + 1);
            }
        }
        if (seed.members != null) {
            long now = System.currentTimeMillis() / 1000;
            for (Member m : seed.members) {
                if (m.created == 0) m.created = now - m.ago;
                members.add(m);
            }
        }
        if (seed.sceneCategories != null) sceneCategories.addAll(seed.sceneCategories);
        if (seed.scenes != null) scenes.addAll(seed.scenes);
        if (seed.pdbGoods != null) pdbGoods.putAll(seed.pdbGoods);
        if (seed.myScenes != null) {
            for (MyScene m : seed.myScenes) {
                myScenes.add(m);
                nextMyScene = Math.max(nextMyScene, Integer.parseInt(m.id) + 1);
            }
        }
        if (seed.apps != null) apps.addAll(seed.apps);
        if (seed.appBanners != null) appBanners = seed.appBanners;
        if (seed.templates != null) templates.addAll(seed.templates);
        if (seed.reservedDomains != null) reservedDomains.addAll(seed.reservedDomains);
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

    public User addUser(String username, String mobile, String password) {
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

    /** Ends the session as expired: its token is answered 203 (log in again) instead of 301. */
    public void expireSession(String token) {
        if (sessions.remove(token) != null) expiredSessions.add(token);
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

    /** The user's wallet, empty until first used. */
    public Wallet wallet(User u) {
        Wallet w = wallets.get(u.id);
        if (w == null) {
            w = new Wallet();
            w.userId = u.id;
            wallets.put(u.id, w);
        }
        return w;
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

    public Clearance clearance(String id) {
        for (Clearance c : clearances) {
            if (c.id.equals(id)) return c;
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

    /** The list under the key, made the first time it is asked for (changing it changes the state). */
    private static <T> List<T> listUnder(Map<String, List<T>> map, String key) {
        List<T> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        return list;
    }

    /** The set under the key, in the order added, made the first time it is asked for. */
    private static <T> Set<T> setUnder(Map<String, Set<T>> map, String key) {
        Set<T> set = map.get(key);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(key, set);
        }
        return set;
    }

    // ---- carts and favourites ----

    /** The user's cart lines (changing the list changes the cart). */
    public List<CartLine> cart(User u) {
        return listUnder(carts, u.id);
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
        return setUnder(favoriteGoods, u.id);
    }

    /** The user's favourite brand ids. */
    public Set<String> favoriteBrands(User u) {
        return setUnder(favoriteBrands, u.id);
    }

    /** The goods ids the user viewed, the latest first. */
    public List<String> footprints(User u) {
        return listUnder(footprints, u.id);
    }

    /** Puts the goods at the head of the user's footprints. */
    public void addFootprint(User u, String goodsId) {
        List<String> ids = footprints(u);
        ids.remove(goodsId);
        ids.add(0, goodsId);
    }

    // ---- addresses and carriers ----

    /** The user's addresses (changing the list changes them). */
    public List<Address> addresses(User u) {
        return listUnder(addresses, u.id);
    }

    /** The user's address with this id, or null. */
    public Address address(User u, String id) {
        for (Address a : addresses(u)) {
            if (a.id.equals(id)) return a;
        }
        return null;
    }

    /** A new address of the user, not yet default; the caller fills it in. */
    public Address addAddress(User u) {
        Address a = new Address();
        a.id = String.valueOf(nextAddress++);
        a.userId = u.id;
        addresses(u).add(a);
        return a;
    }

    /** Makes this address the user's only default one. */
    public void setDefaultAddress(User u, Address main) {
        for (Address a : addresses(u)) {
            a.isDefault = a == main ? "1" : "0";
        }
    }

    /** The user's carriers (changing the list changes them). */
    public List<Carrier> carriers(User u) {
        return listUnder(carriers, u.id);
    }

    public Carrier carrier(User u, String id) {
        for (Carrier c : carriers(u)) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    public Carrier addCarrier(User u) {
        Carrier c = new Carrier();
        c.id = String.valueOf(nextCarrier++);
        c.userId = u.id;
        carriers(u).add(c);
        return c;
    }

    public void setDefaultCarrier(User u, Carrier main) {
        for (Carrier c : carriers(u)) {
            c.isDefault = c == main ? "1" : "0";
        }
    }

    /** The name of a region id ("4" 广东省, "403" 佛山市, "40302" 南海区), or "" when unknown. */
    public String regionName(String id) {
        for (Map<String, String> children : regions.values()) {
            String name = children.get(id);
            if (name != null) return name;
        }
        return "";
    }

    /** True when child is one of parent's regions ("1" as parent for the provinces), or when no region table was found. */
    public boolean regionIn(String parent, String child) {
        if (regions.isEmpty()) return child != null && !child.isEmpty();
        Map<String, String> children = regions.get(parent);
        return children != null && children.containsKey(child);
    }

    /**
     * The app's region table: the system property {@code stubserver.regions} (a file path) if set,
     * else {@code src/main/assets/region.json} under the working directory; empty when not found.
     */
    static Map<String, Map<String, String>> readRegions() {
        String path = System.getProperty("stubserver.regions");
        File file = path != null ? new File(path) : new File("src/main/assets/region.json");
        try {
            if (!file.isFile()) return new LinkedHashMap<>();
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            Map<String, Map<String, String>> table = new Gson().fromJson(text,
                    new com.google.gson.reflect.TypeToken<LinkedHashMap<String, LinkedHashMap<String, String>>>() {
                    }.getType());
            return table == null ? new LinkedHashMap<String, Map<String, String>>() : table;
        } catch (IOException | RuntimeException e) {
            return new LinkedHashMap<>();
        }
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
        return setUnder(claimedCoupons, u.id);
    }

    /** The claimed coupon ids the user has used. */
    public Set<String> usedCoupons(User u) {
        return setUnder(usedCoupons, u.id);
    }

    /** How many users have claimed the coupon. */
    public int couponClaims(Coupon c) {
        int n = 0;
        for (Set<String> ids : claimedCoupons.values()) {
            if (ids.contains(c.id)) n++;
        }
        return n;
    }

    // ---- follows ----

    /** The ids of the dealers the user follows (changing the set changes the follows). */
    public Set<String> follows(User u) {
        return setUnder(follows, u.id);
    }

    /** The users who follow this one, oldest account first. */
    public List<User> fansOf(User u) {
        List<User> fans = new ArrayList<>();
        for (User f : users) {
            Set<String> ids = follows.get(f.id);
            if (ids != null && ids.contains(u.id)) fans.add(f);
        }
        return fans;
    }

    // ---- information ----

    public Article article(String id) {
        for (Article a : articles) {
            if (a.id.equals(id)) return a;
        }
        return null;
    }

    /** The ids of the users who like the article. */
    public Set<String> articleLikes(String articleId) {
        return setUnder(articleLikes, articleId);
    }

    /** The article's comments, newest first. */
    public List<Comment> commentsOfArticle(String articleId) {
        return infoComments.of(articleId);
    }

    public Post addPost(User u, String type, String content, List<String> imgs, String video, String location) {
        Post p = new Post();
        p.id = String.valueOf(nextPost++);
        p.userId = u.id;
        p.type = type;
        p.content = content;
        p.imgs.addAll(imgs);
        p.video = video;
        p.location = location;
        p.created = System.currentTimeMillis() / 1000;
        posts.add(p);
        return p;
    }

    public Post post(String id) {
        for (Post p : posts) {
            if (p.id.equals(id)) return p;
        }
        return null;
    }

    /** The post's comments, newest first. */
    public List<Comment> commentsOfPost(String postId) {
        return postComments.of(postId);
    }

    public Ad ad(String id) {
        for (Ad a : ads) {
            if (a.id.equals(id)) return a;
        }
        return null;
    }

    /** The seller (brand) ids the user follows. */
    public Set<String> followedSellers(User u) {
        return setUnder(followedSellers, u.id);
    }

    // ---- orders ----

    /** The user's orders, newest first (changing the list changes them); an order to pay that ran out is cancelled. */
    public List<Order> orders(User u) {
        List<Order> list = listUnder(orders, u.id);
        long now = System.currentTimeMillis() / 1000;
        for (Order o : list) {
            if ("1".equals(o.state) && o.created + PAY_WITHIN_S < now) o.state = "6";
        }
        return list;
    }

    /** The user's order with this number, or null. */
    public Order order(User u, String sn) {
        for (Order o : orders(u)) {
            if (o.sn.equals(sn)) return o;
        }
        return null;
    }

    /** Adds a new order (state, lines, brand, address set by the caller) with a fresh number and time; answers it. */
    public Order addOrder(User u, Order o) {
        o.userId = u.id;
        o.created = System.currentTimeMillis() / 1000;
        o.sn = new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.CHINA).format(new java.util.Date())
                + String.format("%04d", random.nextInt(10000));
        int line = 1;
        for (List<Order> list : orders.values()) {
            for (Order other : list) {
                for (OrderLine l : other.goods) {
                    line = Math.max(line, Integer.parseInt(l.id) + 1);
                }
            }
        }
        for (OrderLine l : o.goods) {
            if (l.id == null) l.id = String.valueOf(line++);
        }
        orders(u).add(0, o);
        return o;
    }

    // ---- after-sale ----

    /** The user's after-sale applications, newest first (changing the list changes them). */
    public List<Service> services(User u) {
        return listUnder(services, u.id);
    }

    /** The user's open application on an order line, or null. */
    public Service openService(User u, String lineId) {
        for (Service sv : services(u)) {
            if (sv.lineId.equals(lineId) && sv.open()) return sv;
        }
        return null;
    }

    /** An order line's after-sale state as the app reads it: "1" while an application is open, else "0". */
    public String lineServiceState(User u, String lineId) {
        return openService(u, lineId) == null ? "0" : "1";
    }

    // ---- app store and web store ----

    public App app(String id) {
        for (App a : apps) {
            if (a.id.equals(id)) return a;
        }
        return null;
    }

    /** The user's app orders, newest first. */
    public List<AppBuy> appBuys(User u) {
        List<AppBuy> list = new ArrayList<>();
        for (AppBuy b : appBuys) {
            if (b.userId.equals(u.id)) list.add(0, b);
        }
        return list;
    }

    /** A new app order of the user, placed now. */
    public AppBuy addAppBuy(User u, App a, String buyType) {
        AppBuy b = new AppBuy();
        b.sn = "AP" + new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.CHINA).format(new java.util.Date())
                + String.format("%04d", random.nextInt(10000));
        b.userId = u.id;
        b.appId = a.id;
        b.buyType = buyType;
        b.created = System.currentTimeMillis() / 1000;
        appBuys.add(b);
        return b;
    }

    /** What the user's paid orders came to (orders to pay and cancelled ones don't count). */
    public BigDecimal spend(User u) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Order o : orders(u)) {
            if (!Arrays.asList("1", "101", "6", "7", "8").contains(o.state)) sum = sum.add(new BigDecimal(o.total()));
        }
        return sum;
    }

    /** The user's web store, made on first use with the certified store's name. */
    public Mall mall(User u) {
        Mall m = malls.get(u.id);
        if (m == null) {
            m = new Mall();
            m.shopName = u.cert != null && u.cert.get("entityName") != null ? u.cert.get("entityName") : u.nickname;
            if (!templates.isEmpty()) m.template = templates.get(0).id;
            malls.put(u.id, m);
        }
        return m;
    }

    // ---- files ----

    /** The release's file at its url: a small file the stand-in writes, not a real package. */
    private void publishRelease() {
        String prefix = base + "/files/";
        if (release.url.startsWith(prefix)) {
            Upload up = new Upload();
            up.path = release.url.substring(prefix.length());
            up.fileName = up.path.substring(up.path.lastIndexOf('/') + 1);
            up.contentType = "application/vnd.android.package-archive";
            up.bytes = ("dealer " + release.version + "\n").getBytes(StandardCharsets.UTF_8);
            uploads.put(up.path, up);
        }
    }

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

    public Qiugou qiugou(String id) {
        for (Qiugou q : qiugous) {
            if (q.id.equals(id)) return q;
        }
        return null;
    }

    /** A new open purchase request of the user, published now. */
    public Qiugou addQiugou(User u) {
        Qiugou q = new Qiugou();
        q.id = String.valueOf(nextQiugou++);
        q.userId = u.id;
        q.created = System.currentTimeMillis() / 1000;
        qiugous.add(q);
        return q;
    }

    /** The offers on a request, oldest first. */
    public List<Offer> offersOf(String qiugouId) {
        List<Offer> found = new ArrayList<>();
        for (Offer o : offers) {
            if (o.qiugouId.equals(qiugouId)) found.add(o);
        }
        return found;
    }

    public Offer offer(String id) {
        for (Offer o : offers) {
            if (o.id.equals(id)) return o;
        }
        return null;
    }

    /** A brand's new offer on a request, made now; the caller fills in price, spec, text, pictures. */
    public Offer addOffer(Qiugou q, String bid) {
        Offer o = new Offer();
        o.id = String.valueOf(nextOffer++);
        o.qiugouId = q.id;
        o.bid = bid;
        o.created = System.currentTimeMillis() / 1000;
        offers.add(o);
        return o;
    }

    /** The user's application with this id, or null. */
    public Service service(User u, String id) {
        for (Service sv : services(u)) {
            if (sv.id.equals(id)) return sv;
        }
        return null;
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

    // ---- black card and subsidies ----

    /** The user's card account, empty until first used. */
    public CardAccount card(User u) {
        CardAccount c = cards.get(u.id);
        if (c == null) {
            c = new CardAccount();
            c.userId = u.id;
            cards.put(u.id, c);
        }
        return c;
    }

    public Sample sample(User u, String id) {
        for (Sample x : samples) {
            if (x.id.equals(id) && x.userId.equals(u.id)) return x;
        }
        return null;
    }

    /** The user's vouchers, in the order they were first got. */
    public List<Voucher> vouchers(User u) {
        List<Voucher> found = new ArrayList<>();
        for (Voucher v : vouchers) {
            if (v.userId.equals(u.id)) found.add(v);
        }
        return found;
    }
}
