package backend;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in backend's state, kept in memory: users and balances, sessions, the ledger, customers. */
public final class Store {

    public static final class User {
        public String cell, password, name, surname, customerType, subType, rica, wms, customerId, email, idNumber;
        public BigDecimal balance;
        public String discount = "0.00";
    }

    public static final class Txn {
        public String user, type, reference, date;
        public BigDecimal amount, balance;
    }

    public static final class Customer {
        public String id, owner, status = "INCOMPLETE", regType, declineReason = "";
        public final Map<String, Map<String, String>> sections = new LinkedHashMap<>();
        public String fica;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> sessions = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<Txn> ledger = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Customer> customers = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<Request> log = Collections.synchronizedList(new ArrayList<>());
    private int lastCustomerId = 7000;

    public Store() {
        user("0820000555", "hub555", "Lindiwe", "Dlamini", "555", "Hub", "Yes", "1", "555001", "1000.00");
        user("0820000333", "con333", "Sipho", "Nkosi", "333", "Consumer", "No", "1", "333001", "250.00");
        user("0820000777", "whs777", "Ayesha", "Patel", "777", "Wholesale", "Yes", "1", "777001", "5000.00");
        user("0820000444", "new444", "Pieter", "Botha", "444", "Consumer", "Yes", "0", "444001", "100.00");
    }

    private void user(String cell, String password, String name, String surname, String type, String subType,
                      String rica, String wms, String customerId, String balance) {
        User u = new User();
        u.cell = cell;
        u.password = password;
        u.name = name;
        u.surname = surname;
        u.customerType = type;
        u.subType = subType;
        u.rica = rica;
        u.wms = wms;
        u.customerId = customerId;
        u.email = name.toLowerCase() + "@mail.example";
        u.idNumber = "80010150" + customerId.substring(0, 5);
        u.balance = new BigDecimal(balance);
        users.put(cell, u);
    }

    public synchronized String newCustomerId() {
        return String.valueOf(++lastCustomerId);
    }

    /** Takes amount from the user's balance and writes it to the ledger; null, or why it could not. */
    public synchronized String debit(String cell, BigDecimal amount, String type, String reference) {
        User u = users.get(cell);
        if (u == null) {
            return "Unknown user " + cell;
        }
        if (amount.signum() <= 0) {
            return "Invalid amount";
        }
        if (u.balance.compareTo(amount) < 0) {
            return "Insufficient balance";
        }
        book(u, amount.negate(), type, reference);
        return null;
    }

    public synchronized void credit(String cell, BigDecimal amount, String type, String reference) {
        book(users.get(cell), amount, type, reference);
    }

    private void book(User u, BigDecimal amount, String type, String reference) {
        u.balance = u.balance.add(amount);
        Txn t = new Txn();
        t.user = u.cell;
        t.type = type;
        t.reference = reference;
        t.amount = amount;
        t.balance = u.balance;
        t.date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        ledger.add(t);
    }
}
