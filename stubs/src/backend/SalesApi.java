package backend;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend: sales: airtime and data bundle lists, airtime, bundle and electricity sales, transfers
 * and the statement. Every sale or transfer is paid from the seller's Store balance and booked in
 * the Store ledger.
 */
public final class SalesApi {

    static final class Product {
        final String kind, network, name, id;
        final BigDecimal price;

        Product(String kind, String network, String name, String id, String price) {
            this.kind = kind;
            this.network = network;
            this.name = name;
            this.id = id;
            this.price = price == null ? null : new BigDecimal(price);
        }
    }

    private static volatile List<Product> products;

    public static void register(Map<String, Api> routes, Store s) {
        List<Product> p = new ArrayList<>();
        for (String network : new String[]{"Vodacom", "MTN", "CellC", "Telkom"}) {
            p.add(new Product("airtime", network, network + " Airtime", "AIR-" + network.toUpperCase(), null));
        }
        p.add(new Product("data", "Vodacom", "1GB 30 Days R99.00", "DATA-VOD-1GB", "99.00"));
        p.add(new Product("data", "MTN", "500MB 30 Days R59.00", "DATA-MTN-500MB", "59.00"));
        p.add(new Product("data", "CellC", "2GB 30 Days R149.00", "DATA-CLC-2GB", "149.00"));
        p.add(new Product("data", "Telkom", "5GB 30 Days R199.00", "DATA-TLK-5GB", "199.00"));
        products = p;

        routes.put("getbundles", r -> list(r));
        routes.put("sellairtime", r -> sellAirtime(r, s));
        routes.put("buybundle", r -> buyBundle(r, s));
        routes.put("buyelectricity", r -> buyElectricity(r, s));
        routes.put("transfer", r -> transfer(r, s));
        routes.put("statement", r -> statement(r, s));
    }

    /** getbundles//tester/lastname/<user>/<airtime|data>/test/ : that kind's products in "result". */
    private static Object list(Request r) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Product p : products) {
            if (p.kind.equals(r.seg(5))) {
                result.add(Api.reply("Network", p.network, "Product_Name", p.name, "Product_ID", p.id));
            }
        }
        if (result.isEmpty()) {
            return error("Unknown product kind " + r.seg(5));
        }
        return Api.reply("Status", "SUCCESS", "Description", result.size() + " products", "result", result);
    }

    /** sellairtime//tester/lastname/<user>/<product_id>/<cell>/<amount>/test/ */
    private static Object sellAirtime(Request r, Store s) {
        Product p = product("airtime", r.seg(5));
        BigDecimal amount = amount(r.seg(7));
        if (p == null) {
            return error("Unknown product " + r.seg(5));
        }
        if (!r.seg(6).matches("\\d{10}")) {
            return error("Invalid cell number " + r.seg(6));
        }
        if (amount == null) {
            return error("Invalid amount");
        }
        return paid(s, r.seg(4), amount, "Airtime", p.name + " " + r.seg(6),
                p.name + " R" + money(amount) + " sold to " + r.seg(6));
    }

    /** buybundle//tester/lastname/<user>/<product_id>/<cell>/test/ : the bundle's price is paid. */
    private static Object buyBundle(Request r, Store s) {
        Product p = product("data", r.seg(5));
        if (p == null) {
            return error("Unknown product " + r.seg(5));
        }
        if (!r.seg(6).matches("\\d{10}")) {
            return error("Invalid cell number " + r.seg(6));
        }
        return paid(s, r.seg(4), p.price, "Bundle", p.network + " " + p.name + " " + r.seg(6),
                p.network + " " + p.name + " sold to " + r.seg(6));
    }

    /**
     * buyelectricity//tester/lastname/<user>/<meter>/<amount>/test/ : a meter number is 11 digits
     * whose last is its Luhn check digit; the token is 20 digits of a hash of meter, amount and the
     * sale's ledger number.
     */
    private static Object buyElectricity(Request r, Store s) throws Exception {
        String meter = r.seg(5);
        BigDecimal amount = amount(r.seg(6));
        if (!validMeter(meter)) {
            return error("Unknown meter number " + meter);
        }
        if (amount == null) {
            return error("Invalid amount");
        }
        synchronized (s) {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(
                    (meter + "|" + money(amount) + "|" + (s.ledger.size() + 1)).getBytes(StandardCharsets.UTF_8));
            String digits = String.format("%020d", new BigInteger(1, hash).mod(BigInteger.TEN.pow(20)));
            String token = digits.replaceAll("(\\d{4})(?=\\d)", "$1 ");
            Map<String, Object> reply = paid(s, r.seg(4), amount, "Electricity", "Meter " + meter + " Token " + token,
                    "Electricity R" + money(amount) + " for meter " + meter);
            if ("SUCCESS".equals(reply.get("Status"))) {
                reply.put("Token", token);
            }
            return reply;
        }
    }

    /** transfer//tester/lastname/<user>/<receiver cell>/<amount>/test/ */
    private static Object transfer(Request r, Store s) {
        Store.User to = s.users.get(r.seg(5));
        BigDecimal amount = amount(r.seg(6));
        if (to == null) {
            return error("Unknown receiver " + r.seg(5));
        }
        if (amount == null) {
            return error("Invalid amount");
        }
        synchronized (s) {
            Map<String, Object> reply = paid(s, r.seg(4), amount, "Transfer Out", "To " + to.cell,
                    "R" + money(amount) + " transferred to " + to.cell + " (" + to.name + " " + to.surname + ")");
            if ("SUCCESS".equals(reply.get("Status"))) {
                s.credit(to.cell, amount, "Transfer In", "From " + r.seg(4));
            }
            return reply;
        }
    }

    /** statement//tester/lastname/<user>/test/ : the user's ledger entries, newest first. */
    private static Object statement(Request r, Store s) {
        if (!s.users.containsKey(r.seg(4))) {
            return error("Unknown user " + r.seg(4));
        }
        List<Map<String, Object>> result = new ArrayList<>();
        synchronized (s.ledger) {
            for (Store.Txn t : s.ledger) {
                if (t.user.equals(r.seg(4))) {
                    result.add(0, Api.reply("Date", t.date, "Type", t.type, "Reference", t.reference,
                            "Amount", money(t.amount), "Balance", money(t.balance)));
                }
            }
        }
        return Api.reply("Status", "SUCCESS", "Description", result.size() + " transactions", "result", result);
    }

    /** Debits the seller; SUCCESS with the new balance, or ERROR with the Store's reason. */
    private static Map<String, Object> paid(Store s, String cell, BigDecimal amount, String type, String reference,
                                            String description) {
        synchronized (s) {
            String refused = s.debit(cell, amount, type, reference);
            if (refused != null) {
                return error(refused);
            }
            return Api.reply("Status", "SUCCESS", "Description", description,
                    "Balance", money(s.users.get(cell).balance));
        }
    }

    private static Product product(String kind, String id) {
        for (Product p : products) {
            if (p.kind.equals(kind) && p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static BigDecimal amount(String text) {
        return text.matches("\\d+(\\.\\d{1,2})?") ? new BigDecimal(text) : null;
    }

    private static boolean validMeter(String meter) {
        if (!meter.matches("\\d{11}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 11; i++) {
            int d = meter.charAt(10 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static Map<String, Object> error(String description) {
        return Api.reply("Status", "ERROR", "Description", description);
    }
}
