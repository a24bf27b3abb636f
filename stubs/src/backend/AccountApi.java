package backend;

import java.math.RoundingMode;
import java.util.Map;
import java.util.UUID;

/** Stand-in backend: login, account and logout: sessions and balances of the Store's users. */
public final class AccountApi {

    public static void register(Map<String, Api> routes, Store s) {
        routes.put("login", r -> login(r, s));
        routes.put("account", r -> account(r, s));
        routes.put("logout", r -> logout(r, s));
    }

    /** login//tester/lastname/<cell>/mail.example/<password>/test/ */
    private static Object login(Request r, Store s) {
        Store.User u = s.users.get(r.seg(4));
        if (u == null || !u.password.equals(r.seg(6))) {
            return Api.reply("Status", "ERROR", "Description", "Incorrect cell number or password");
        }
        String logId = UUID.randomUUID().toString();
        s.sessions.put(logId, u.cell);
        return Api.reply("Status", "SUCCESS", "Description", "Welcome " + u.name,
                "UserName", u.cell, "Name", u.name, "customer_type", u.customerType,
                "Customer_SubType", u.subType, "rica", u.rica, "wms", u.wms, "logId", logId,
                "Customer_ID", u.customerId, "Email", u.email);
    }

    /** account//tester/lastname/<cell>/... : the user's balance and discount. */
    private static Object account(Request r, Store s) {
        Store.User u = s.users.get(r.seg(4));
        if (u == null) {
            return Api.reply("Status", "ERROR", "Description", "Unknown account " + r.seg(4));
        }
        synchronized (s) {
            return Api.reply("Status", "SUCCESS", "Description", "Account " + u.cell,
                    "Balance", u.balance.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                    "discount", u.discount);
        }
    }

    /** logout//tester/lastname/<logId>/... : ends that session. */
    private static Object logout(Request r, Store s) {
        if (s.sessions.remove(r.seg(4)) == null) {
            return Api.reply("Status", "ERROR", "Description", "No open session " + r.seg(4));
        }
        return Api.reply("Status", "SUCCESS", "Description", "Logged out");
    }
}
