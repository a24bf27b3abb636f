package backend;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in backend: rica/register.php registers a starter-pack SIM to its holder. */
public final class RicaApi {
    /** Starter-pack reference -> its network, as the backend knows them. */
    public static final Map<String, String> packs = new LinkedHashMap<>();
    /** Registered reference -> "idNumber firstName lastName" of its holder. */
    public static final Map<String, String> holders = new LinkedHashMap<>();

    public static void register(Map<String, Api> routes, Store s) {
        packs.clear();
        holders.clear();
        String[] networks = {"MTN", "Vodacom", "CellC", "Telkom"};
        for (int n = 0; n < networks.length; n++) {
            for (int i = 1; i <= 3; i++) {
                packs.put("89270" + n + "000000000" + i, networks[n]);
            }
        }
        routes.put("rica/register.php", RicaApi::registerSim);
    }

    private static Object registerSim(Request r) {
        String ref = String.valueOf(r.field("referenceNumber"));
        String network = r.field("network");
        if (!packs.containsKey(ref) || !packs.get(ref).equals(network)) {
            return Api.reply("status", "Failure",
                    "messageDetails", "Unknown starter pack " + ref + " for " + network,
                    "message", "Not registered");
        }
        if (holders.containsKey(ref)) {
            return Api.reply("status", "Failure",
                    "messageDetails", "Starter pack " + ref + " is already registered",
                    "message", "Not registered");
        }
        String holder = r.field("idNumber") + " " + r.field("firstName") + " " + r.field("lastName");
        holders.put(ref, holder);
        return Api.reply("status", "Success",
                "messageDetails", "Starter pack " + ref + " registered to " + holder,
                "message", "Registered");
    }
}
