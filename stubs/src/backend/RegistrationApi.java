package backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Api.reply;

/**
 * Stand-in backend: customer registration (issues 4, 5, 6): self-registration and profile update, the agent's
 * registration steps with their sections, the FICA upload, and the agent's customer list and details.
 * A section is stored as the fields the step posted; getcustomer answers it under the keys each screen
 * reads.
 */
public final class RegistrationApi {

    /** Reply key -> posted field, per section, as the screens read them back. */
    private static final Map<String, String[][]> KEYS = new LinkedHashMap<>();

    static {
        KEYS.put("amount", new String[][]{{"Customer_Name", "firstname"}, {"Customer_Last_Name", "lastname"},
                {"emailid", "email"}, {"contact", "cellnumber"}, {"South_African_Id_Number", "IDnumber"},
                {"Address_Street_Name", "streetname"}, {"Address_Suburb", "suburb"}, {"Business_Name", "business"},
                {"Postal_Code", "postal"}, {"Address_Street_Number", "streetnumber"}, {"vatnumber", "vatnumber"},
                {"companyregnumber", "companyregnumber"}});
        List<String[]> directors = new ArrayList<>();
        for (int n = 1; n <= 3; n++) {
            directors.add(new String[]{"Director_ID" + n, "Director_ID" + n});
            directors.add(new String[]{"First_Name" + n, "firstname" + n});
            directors.add(new String[]{"Last_Name" + n, "lastname" + n});
            directors.add(new String[]{"Cell_Number" + n, "cellnumber" + n});
            directors.add(new String[]{"ID_Number" + n, "IDNumber" + n});
            directors.add(new String[]{"Address" + n, "Address" + n});
        }
        KEYS.put("directors", directors.toArray(new String[0][]));
        List<String[]> plan = new ArrayList<>();
        for (String network : new String[]{"Mtn", "CellC", "Vodacom", "Telkom"}) {
            for (String part : new String[]{"Activation", "Cost", "Ogr"}) {
                plan.add(new String[]{network + part, network + part});
            }
        }
        KEYS.put("plan", plan.toArray(new String[0][]));
        KEYS.put("merchant", new String[][]{{"Trading_Name", "tradingname"}, {"Name_Of_Company", "RegisterdName"},
                {"Company_Reg_No", "CompanyRegNo"}, {"Vat_Number", "VatNumber"}, {"Franchise_Name", "FranchiseName"},
                {"Date_Establishment", "EstablishmentDate"}, {"Company_Type", "businesstype"},
                {"Owner_Name", "OwnerName"}, {"Physical_Address", "address"}, {"Street_Number", "streetnumber"},
                {"Street_Name", "streetname"}, {"Suburb", "suburb"}, {"Province", "province"},
                {"Postal_Code", "postalcode"}});
        KEYS.put("agent", new String[][]{{"First_Name", "firstname"}, {"Last_Name", "lastname"}, {"Email", "email"},
                {"Cell_Number", "cellnumber"}, {"ID_Number", "IDnumber"}, {"StreetNumber", "streetnumber"},
                {"streetName", "streetname"}, {"surbub", "suburb"}, {"postalcode", "postalcode"},
                {"Tellphone_Number", "cellnumber"}, {"Company_Address", "address"}, {"Company_Name", "companyname"},
                {"Position", "position"}});
    }

    /** Fields that are not part of a section: they say who posts and how. */
    private static final List<String> CONTROL = List.of("Query_Type", "username", "customerid", "customerID", "page");

    public static void register(Map<String, Api> routes, Store s) {
        routes.put("register/register.php", r -> selfRegister(s, r));
        routes.put("getcustomer", r -> getCustomer(s, r));
        routes.put("updatecustomer", r -> updateCustomer(s, r));
        routes.put("register/registeragent.php", r -> firstStep(s, r, "Individual",
                "firstname", "lastname", "cellnumber", "IDnumber", "username"));
        routes.put("register/registerbusiness.php", r -> firstStep(s, r, "Business",
                "firstname", "lastname", "cellnumber", "business", "username"));
        routes.put("register/registerdirectors.php", r -> step(s, r, "directors", r.field("customerid"),
                "firstname1", "lastname1", "cellnumber1", "IDNumber1"));
        routes.put("register/registerplan.php", r -> step(s, r, "plan", r.field("customerid"), "MtnCost"));
        routes.put("register/register_rica.php", r -> "agent".equals(r.field("page"))
                ? step(s, r, "agent", r.field("customerID"), "firstname", "lastname", "cellnumber")
                : step(s, r, "merchant", r.field("customerid"), "tradingname"));
        routes.put("register/uploadfica.php", r -> uploadFica(s, r));
        routes.put("agentmycustomers", r -> myCustomers(s, r));
        routes.put("agentmycustomerdetails", r -> customerDetails(s, r));
        seed(s);
    }

    // ---- self-registration

    private static Object selfRegister(Store s, Request r) {
        String missing = missing(r, "firstname", "lastname", "cellnumber", "IDnumber", "email", "country");
        if (missing != null) {
            return reply("Status", "ERROR", "Description", "Please send the " + missing);
        }
        String cell = r.field("cellnumber"), id = r.field("IDnumber");
        synchronized (s.customers) {
            for (Store.User u : s.users.values()) {
                if (cell.equals(u.cell) || id.equals(u.idNumber)) {
                    return reply("Status", "ERROR", "Description", duplicate(cell.equals(u.cell), cell, id));
                }
            }
            for (Store.Customer c : s.customers.values()) {
                Map<String, String> details = c.sections.getOrDefault("amount", Map.of());
                if (cell.equals(details.get("cellnumber")) || id.equals(details.get("IDnumber"))) {
                    return reply("Status", "ERROR", "Description", duplicate(cell.equals(details.get("cellnumber")), cell, id));
                }
            }
            Store.Customer c = newCustomer(s, null, "Individual");
            c.status = "PENDING";
            c.sections.put("amount", section(r));
        }
        return reply("Status", "SUCCESS", "Description", "Thank you " + r.field("firstname")
                + ", your registration was received");
    }

    private static String duplicate(boolean byCell, String cell, String id) {
        return byCell ? "The cell number " + cell + " is already registered"
                : "The ID number " + id + " is already registered";
    }

    /** updatecustomer/first/last/cell/id/country/email/user/ */
    private static Object updateCustomer(Store s, Request r) {
        String user = r.seg(7), cell = r.seg(3);
        synchronized (s.users) {
            Store.User u = s.users.get(user);
            if (u == null) {
                return reply("Status", "ERROR_UPDATE", "Description", "Unknown user " + user);
            }
            for (int i = 1; i <= 6; i++) {
                if (r.seg(i).trim().isEmpty()) {
                    return reply("Status", "ERROR_UPDATE", "Description", "Please fill in every field");
                }
            }
            if (!cell.equals(user)) {
                if (s.users.containsKey(cell)) {
                    return reply("Status", "ERROR_UPDATE", "Description", "The cell number " + cell + " is already registered");
                }
                s.users.remove(user);
                u.cell = cell;
                s.users.put(cell, u);
            }
            u.name = r.seg(1);
            u.surname = r.seg(2);
            u.idNumber = r.seg(4);
            u.email = r.seg(6);
            u.wms = "1";
        }
        return reply("Status", "SUCCESS_UPDATE", "Description", "Your profile was updated, please log in again");
    }

    // ---- the agent's registration steps

    /** RegisteraClient / RegisterBusiness: INSERT creates the customer, another Query_Type updates it. */
    private static Object firstStep(Store s, Request r, String regType, String... required) {
        String missing = missing(r, required);
        if (missing != null) {
            return reply("Status", "ERROR", "Description", "Please send the " + missing, "customer", "");
        }
        String queryType = r.field("Query_Type"), agent = r.field("username");
        Store.Customer c;
        synchronized (s.customers) {
            if ("INSERT".equals(queryType)) {
                c = newCustomer(s, agent, regType);
            } else {
                c = find(s, agent, queryType, regType, r.field("cellnumber"), r.field("IDnumber"));
                if (c == null) {
                    return reply("Status", "ERROR", "Description", "No " + queryType + " customer with cell number "
                            + r.field("cellnumber") + " for this agent", "customer", "");
                }
            }
            c.sections.put("amount", section(r));
        }
        return reply("Status", "SUCCESS", "Description", "Customer details saved", "customer", c.id);
    }

    /** The agent's customer, still under the posted status, whose cell number (or ID number) was posted. */
    private static Store.Customer find(Store s, String agent, String status, String regType, String cell, String id) {
        for (Store.Customer c : s.customers.values()) {
            Map<String, String> details = c.sections.getOrDefault("amount", Map.of());
            if (agent.equals(c.owner) && c.status.equals(status) && c.regType.equals(regType)
                    && (cell.equals(details.get("cellnumber")) || (id != null && id.equals(details.get("IDnumber"))))) {
                return c;
            }
        }
        return null;
    }

    /** The later steps: store the section of the customer named in the form. */
    private static Object step(Store s, Request r, String name, String customerId, String... required) {
        String missing = missing(r, required);
        if (missing != null) {
            return reply("Status", "ERROR", "Description", "Please send the " + missing, "customer", customerId == null ? "" : customerId);
        }
        Store.Customer c = customerId == null ? null : s.customers.get(customerId);
        if (c == null) {
            return reply("Status", "ERROR", "Description", "Unknown customer " + customerId, "customer", "");
        }
        Map<String, String> section = section(r);
        if (name.equals("directors")) {
            for (int n = 1; n <= 3; n++) {
                String old = r.field("Director_ID" + n);
                section.put("Director_ID" + n, old == null || old.isEmpty() || old.equals("null") ? c.id + "-" + n : old);
            }
        }
        synchronized (s.customers) {
            c.sections.put(name, section);
        }
        return reply("Status", "SUCCESS", "Description", "Customer " + name + " details saved", "customer", c.id);
    }

    /** register/uploadfica.php: customer, username, image (Base64). */
    private static Object uploadFica(Store s, Request r) {
        String id = r.field("customer"), image = r.field("image");
        Store.Customer c = id == null ? null : s.customers.get(id);
        if (c == null) {
            return reply("Status", "ERROR", "Description", "Unknown customer " + id, "customer", "");
        }
        if (image == null || image.trim().isEmpty()) {
            return reply("Status", "ERROR", "Description", "No ID image received", "customer", id);
        }
        try {
            Base64.getMimeDecoder().decode(image.trim());
        } catch (IllegalArgumentException e) {
            return reply("Status", "ERROR", "Description", "The ID image could not be read", "customer", id);
        }
        synchronized (s.customers) {
            c.fica = image.trim();
            if (c.sections.keySet().containsAll(required(c))) {
                c.status = "PENDING";
                c.declineReason = "";
            }
        }
        return reply("Status", "SUCCESS", "Description", "ID document uploaded for customer " + id
                + ", status " + c.status, "customer", id);
    }

    private static List<String> required(Store.Customer c) {
        return c.regType.equals("Business") ? List.of("amount", "directors", "plan", "merchant", "agent")
                : List.of("amount", "plan", "merchant", "agent");
    }

    /** getcustomer/<id>/<status>/<id>/<section>/... for a customer, or getcustomer/<cell>/Description/... for a user. */
    private static Object getCustomer(Store s, Request r) {
        Store.Customer c = s.customers.get(r.seg(1));
        if (c != null) {
            String[][] keys = KEYS.get(r.seg(4));
            Map<String, String> section = c.sections.get(r.seg(4));
            if (keys == null || section == null) {
                return reply("Status", "ERROR", "Description", "No " + r.seg(4) + " details for customer " + c.id);
            }
            Map<String, Object> answer = reply("Status", "SUCCESS", "Description", "Customer " + c.id);
            for (String[] key : keys) {
                answer.put(key[0], section.getOrDefault(key[1], ""));
            }
            return answer;
        }
        Store.User u = s.users.get(r.seg(1));
        if (u == null) {
            return reply("Status", "ERROR", "Description", "Unknown customer " + r.seg(1));
        }
        return reply("Status", "SUCCESS", "Description", "Customer " + u.cell, "FirstName", u.name,
                "LastName", u.surname, "ID", u.idNumber, "Internal_Id", u.cell, "Email", u.email);
    }

    // ---- My Agents

    /** agentmycustomers//tester/lastname/<agent>/vendor.example/<agent>/test/ */
    private static Object myCustomers(Store s, Request r) {
        String agent = r.seg(4);
        List<Map<String, Object>> result = new ArrayList<>();
        synchronized (s.customers) {
            for (Store.Customer c : s.customers.values()) {
                if (agent.equals(c.owner)) {
                    Map<String, String> details = c.sections.getOrDefault("amount", Map.of());
                    result.add(reply("Account_ID", Long.parseLong(c.id), "Name", details.getOrDefault("firstname", ""),
                            "Last_Name", details.getOrDefault("lastname", ""), "Status", c.status,
                            "CustomerID", c.id, "Reg_type", c.regType));
                }
            }
        }
        if (result.isEmpty()) {
            return reply("Status", "ERROR", "Description", "You have not registered any customers yet");
        }
        return reply("Status", "SUCCESS", "Description", result.size() + " customers", "result", result);
    }

    /** agentmycustomerdetails//tester/lastname/<id>/vendor.example/<id>/test/ */
    private static Object customerDetails(Store s, Request r) {
        Store.Customer c = s.customers.get(r.seg(4));
        if (c == null) {
            return reply("Status", "ERROR", "Description", "Unknown customer " + r.seg(4));
        }
        Map<String, String> d = c.sections.getOrDefault("amount", Map.of());
        return reply("Status", "SUCCESS", "Description", "Customer " + c.id,
                "firstname", d.getOrDefault("firstname", ""), "lastname", d.getOrDefault("lastname", ""),
                "cellnumber", d.getOrDefault("cellnumber", ""), "idnumber", d.getOrDefault("IDnumber", ""),
                "businessname", d.getOrDefault("business", ""), "reason", c.declineReason,
                "streetnumber", d.getOrDefault("streetnumber", ""), "streetname", d.getOrDefault("streetname", ""),
                "addresssurbub", d.getOrDefault("suburb", ""), "postal", d.getOrDefault("postal", ""),
                "country", d.getOrDefault("country", ""), "emailid", d.getOrDefault("email", ""),
                "status", c.status, "decline", c.declineReason);
    }

    // ---- helpers and seed

    private static String missing(Request r, String... names) {
        for (String name : names) {
            String value = r.field(name);
            if (value == null || value.trim().isEmpty() || value.equals("null")) {
                return name;
            }
        }
        return null;
    }

    private static Map<String, String> section(Request r) {
        Map<String, String> section = new LinkedHashMap<>();
        r.form.forEach((k, v) -> {
            if (!CONTROL.contains(k)) {
                section.put(k, v);
            }
        });
        return section;
    }

    private static Store.Customer newCustomer(Store s, String owner, String regType) {
        Store.Customer c = new Store.Customer();
        c.id = s.newCustomerId();
        c.owner = owner;
        c.regType = regType;
        c.status = "INCOMPLETE";
        s.customers.put(c.id, c);
        return c;
    }

    private static void seed(Store s) {
        String hub = "0820000555";
        customer(s, hub, "Individual", "PENDING", "", "Thandi", "Mokoena", "0831110001", "9002025800081", true);
        customer(s, hub, "Individual", "DECLINED", "ID copy is not readable", "Bongani", "Khumalo", "0831110002",
                "8805055800082", true);
        customer(s, hub, "Business", "DECLINED", "Company registration number does not match the CIPC record",
                "Naledi", "Mahlangu", "0831110003", "", true);
        customer(s, hub, "Individual", "INCOMPLETE", "", "Kagiso", "Molefe", "0831110004", "9107075800084", false);
        customer(s, "0820000777", "Individual", "PENDING", "", "Johan", "van Wyk", "0831110005", "7703035800085", true);
    }

    private static void customer(Store s, String owner, String regType, String status, String reason,
                                 String first, String last, String cell, String id, boolean fica) {
        Store.Customer c = newCustomer(s, owner, regType);
        c.status = status;
        c.declineReason = reason;
        boolean company = regType.equals("Business");
        String business = company ? last + " Traders" : first + " Spaza";
        c.sections.put("amount", map("firstname", first, "lastname", last, "cellnumber", cell, "IDnumber", id,
                "email", first.toLowerCase() + "@mail.example", "streetnumber", "12", "streetname", "Church Street",
                "suburb", "Arcadia", "postal", "0083", "country", "South Africa", "business", business,
                "type", "Retail", "province", "Gauteng", "paymenttype", "Bank Payment",
                "vatnumber", company ? "4123456789" : "", "companyregnumber", company ? "2015/123456/07" : ""));
        if (company) {
            c.sections.put("directors", map("Director_ID1", c.id + "-1", "firstname1", first, "lastname1", last,
                    "cellnumber1", cell, "IDNumber1", "8506065800083", "Address1", "12 Church Street, Arcadia",
                    "Director_ID2", c.id + "-2", "firstname2", "Sello", "lastname2", "Mahlangu", "cellnumber2", "0831110013",
                    "IDNumber2", "8707075800083", "Address2", "14 Church Street, Arcadia",
                    "Director_ID3", c.id + "-3", "firstname3", "", "lastname3", "", "cellnumber3", "", "IDNumber3", "",
                    "Address3", ""));
        }
        c.sections.put("plan", map("MtnActivation", "10", "MtnCost", "2.50", "MtnOgr", "5", "CellCActivation", "8",
                "CellCCost", "2.00", "CellCOgr", "4", "VodacomActivation", "12", "VodacomCost", "3.00", "VodacomOgr", "6",
                "TelkomActivation", "5", "TelkomCost", "1.50", "TelkomOgr", "3"));
        c.sections.put("merchant", map("tradingname", first + " Spaza", "RegisterdName", first + " " + last + " Trading",
                "CompanyRegNo", "2015/123456/07", "VatNumber", "4123456789", "FranchiseName", "None",
                "EstablishmentDate", "2015-3-5", "OwnerName", first + " " + last,
                "address", "12 , Church Street , Arcadia , 0083", "streetnumber", "12", "streetname", "Church Street",
                "suburb", "Arcadia", "postalcode", "0083", "province", "Gauteng", "businesstype", "Sole Proprietor"));
        c.sections.put("agent", map("firstname", first, "lastname", last, "country", "South Africa", "cellnumber", cell,
                "email", first.toLowerCase() + "@mail.example", "streetnumber", "12", "streetname", "Church Street",
                "suburb", "Arcadia", "postalcode", "0083", "IDnumber", id.isEmpty() ? "8506065800083" : id,
                "companyname", first + " Spaza", "position", "Owner", "address", "12 Church Street, Arcadia",
                "dateofbirth", "1985-6-6"));
        if (fica) {
            c.fica = Base64.getEncoder().encodeToString(("ID of " + first + " " + last).getBytes());
        }
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }
}
