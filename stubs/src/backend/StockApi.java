package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in backend: My Stock: merchants, products, orders of starter packs, batches and their allocation. */
public final class StockApi {
    public static final class Product {
        public String id, name, network;
    }

    public static final class Merchant {
        public String code, customerId, owner, name;
    }

    /** A batch of starter packs: held by holder until allocated to merchant with the deal's split. */
    public static final class Batch {
        public String number, holder, productId, network, orderId;
        public int size;
        public String merchant, activation, ogr, porting, salePrice;
    }

    public static final class Order {
        public String id, user;
        public final List<Map<String, String>> lines = new ArrayList<>();
        public final List<String> batches = new ArrayList<>();
    }

    public static final List<Product> products = new ArrayList<>();
    public static final List<Merchant> merchants = new ArrayList<>();
    public static final Map<String, Batch> batches = new LinkedHashMap<>();
    public static final List<Order> orders = new ArrayList<>();
    private static int nextBatch, nextOrder;

    public static void register(Map<String, Api> routes, Store s) {
        synchronized (StockApi.class) {
            products.clear();
            merchants.clear();
            batches.clear();
            orders.clear();
            nextBatch = 10001;
            nextOrder = 501;
            for (String network : new String[]{"Vodacom", "MTN", "CellC", "Telkom"}) {
                product(network, network + " Starter Pack");
                product(network, network + " Prepaid SIM");
            }
            merchant("MER5551", "555101", "0820000555", "Corner Spaza");
            merchant("MER5552", "555102", "0820000555", "Station Kiosk");
            merchant("MER7771", "777101", "0820000777", "Town Traders");
            batch("B555001", "0820000555", products.get(0), 10);
            batch("B777001", "0820000777", products.get(2), 10);
            batch("B777002", "0820000777", products.get(4), 20);
            Batch given = batch("B777003", "0820000777", products.get(2), 10);
            allocate(given, "MER7771", "10", "5", "15", "20");
        }
        routes.put("getmerchant", StockApi::merchants);
        routes.put("getproducts", StockApi::products);
        routes.put("orders/orders.php", r -> order(r, s));
        routes.put("viewbatchlist", StockApi::batchList);
        routes.put("allocatebatchValidation", StockApi::validate);
        routes.put("allocatebatch/allocate.php", StockApi::allocate);
    }

    /** getmerchant//tester/lastname/<user>/...: the user's merchants under "Agents". */
    private static synchronized Object merchants(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Merchant m : merchants) {
            if (m.owner.equals(r.seg(4))) {
                list.add(Api.reply("Merchant_Code", m.code, "Customer_ID", m.customerId, "Name", m.name));
            }
        }
        return Api.reply("Status", "SUCCESS", "Agents", list);
    }

    /**
     * getproducts//tester/lastname/<network>/...: that network's products under "Product", and the
     * networks under "Type" (the registration screens read "Type"/"Name").
     */
    private static synchronized Object products(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<Map<String, Object>> types = new ArrayList<>();
        List<String> networks = new ArrayList<>();
        for (Product p : products) {
            if (p.network.equals(r.seg(4))) {
                list.add(Api.reply("Product_ID", p.id, "Product_Name", p.name));
            }
            if (!networks.contains(p.network)) {
                networks.add(p.network);
                types.add(Api.reply("Name", p.network));
            }
        }
        return Api.reply("Status", "SUCCESS", "Product", list, "Type", types);
    }

    /** orders/orders.php: the JSON array of lines (form field "dataarry", or the body as is). */
    private static synchronized Object order(Request r, Store s) {
        String json = r.field("dataarry") != null ? r.field("dataarry") : r.body;
        List<Map<String, String>> lines;
        try {
            lines = new Gson().fromJson(json, new TypeToken<List<Map<String, String>>>() {}.getType());
        } catch (RuntimeException e) {
            lines = null;
        }
        if (lines == null || lines.isEmpty()) {
            return Api.reply("Status", "ERROR", "Description", "No order lines received");
        }
        for (Map<String, String> line : lines) {
            if (!s.users.containsKey(line.get("user"))) {
                return Api.reply("Status", "ERROR", "Description", "Unknown user " + line.get("user"));
            }
            if (product(line.get("orderProd")) == null) {
                return Api.reply("Status", "ERROR", "Description", "Unknown product " + line.get("orderProd"));
            }
            if (quantity(line.get("orderQty")) < 10) {
                return Api.reply("Status", "ERROR", "Description",
                        "Quantity of " + line.get("orderQty") + " is below the minimum of 10");
            }
        }
        Order o = new Order();
        o.id = "ORD" + nextOrder++;
        o.user = lines.get(0).get("user");
        for (Map<String, String> line : lines) {
            o.lines.add(line);
            Batch b = batch("BT" + nextBatch++, line.get("user"), product(line.get("orderProd")),
                    quantity(line.get("orderQty")));
            b.orderId = o.id;
            o.batches.add(b.number);
        }
        orders.add(o);
        return Api.reply("Status", "SUCCESS", "Description",
                "Order " + o.id + " placed, batches " + String.join(", ", o.batches));
    }

    /** viewbatchlist//tester/hello/<user>/<customer_type>/...: unallocated batches the user holds. */
    private static synchronized Object batchList(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Batch b : batches.values()) {
            if (b.holder.equals(r.seg(4)) && b.merchant == null) {
                list.add(Api.reply("batch", b.number, "total", String.valueOf(b.size), "network", b.network,
                        "product", product(b.productId).name));
            }
        }
        return Api.reply("Status", "SUCCESS", "result", list);
    }

    /** allocatebatchValidation//<user>/<batch>/<user>/<merchant>/...: may this user allocate the batch? */
    private static synchronized Object validate(Request r) {
        String number = r.seg(3);
        String why = refusal(batches.get(number), number, r.seg(2));
        if (why != null) {
            return Api.reply("Status", "ERROR", "Description", why, "batchnumber", number, "total", "0");
        }
        Batch b = batches.get(number);
        return Api.reply("Status", "SUCCESS", "Description", "Batch " + number + " is valid",
                "batchnumber", number, "total", String.valueOf(b.size));
    }

    /**
     * allocatebatch/allocate.php: a JSON array (body or "dataarry") of entries; those with batchnumbers
     * name the batches, the last one without carries the merchant and the split.
     */
    private static synchronized Object allocate(Request r) {
        String json = r.field("dataarry") != null ? r.field("dataarry") : r.body;
        List<Map<String, String>> entries;
        try {
            entries = new Gson().fromJson(json, new TypeToken<List<Map<String, String>>>() {}.getType());
        } catch (RuntimeException e) {
            entries = null;
        }
        Map<String, String> deal = null;
        List<String> numbers = new ArrayList<>();
        for (Map<String, String> e : entries == null ? List.<Map<String, String>>of() : entries) {
            String n = e.get("batchnumbers");
            if (n == null || n.isEmpty()) {
                deal = e;
            } else if (!numbers.contains(n)) {
                numbers.add(n);
            }
        }
        if (deal == null || numbers.isEmpty()) {
            return Api.reply("Status", "ERROR", "Description", "No batches or deal received");
        }
        String user = deal.get("user");
        Merchant merchant = null;
        for (Merchant m : merchants) {
            if (m.code.equals(deal.get("merchant")) && m.owner.equals(user)) {
                merchant = m;
            }
        }
        if (merchant == null) {
            return Api.reply("Status", "ERROR", "Description", "Unknown merchant " + deal.get("merchant"));
        }
        for (String n : numbers) {
            String why = refusal(batches.get(n), n, user);
            if (why != null) {
                return Api.reply("Status", "ERROR", "Description", why);
            }
        }
        for (String n : numbers) {
            allocate(batches.get(n), merchant.code, deal.get("Activation"), deal.get("ogr"), deal.get("porting"),
                    deal.get("salePrice"));
        }
        return Api.reply("Status", "SUCCESS", "Description",
                String.join(", ", numbers) + " allocated to " + merchant.code);
    }

    /** Why the user may not allocate this batch, or null. */
    private static String refusal(Batch b, String number, String user) {
        if (b == null) {
            return "Batch " + number + " does not exist";
        }
        if (!b.holder.equals(user)) {
            return "Batch " + number + " is not held by you";
        }
        if (b.merchant != null) {
            return "Batch " + number + " is already allocated to " + b.merchant;
        }
        return null;
    }

    private static void allocate(Batch b, String merchant, String activation, String ogr, String porting,
                                 String salePrice) {
        b.merchant = merchant;
        b.activation = activation;
        b.ogr = ogr;
        b.porting = porting;
        b.salePrice = salePrice;
    }

    private static int quantity(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Product product(String id) {
        for (Product p : products) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static void product(String network, String name) {
        Product p = new Product();
        p.id = network.substring(0, 3).toUpperCase() + (products.size() % 2 + 1);
        p.name = name;
        p.network = network;
        products.add(p);
    }

    private static void merchant(String code, String customerId, String owner, String name) {
        Merchant m = new Merchant();
        m.code = code;
        m.customerId = customerId;
        m.owner = owner;
        m.name = name;
        merchants.add(m);
    }

    private static Batch batch(String number, String holder, Product p, int size) {
        Batch b = new Batch();
        b.number = number;
        b.holder = holder;
        b.productId = p.id;
        b.network = p.network;
        b.size = size;
        batches.put(number, b);
        return b;
    }
}
