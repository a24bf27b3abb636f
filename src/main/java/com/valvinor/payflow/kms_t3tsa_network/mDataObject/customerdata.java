/*
 * Holds one customer row as six values fixed once by the constructor and exposed only through
 * getters; there are no setters, so a list built from a reply keeps its values while the views
 * show it.
 */
package com.valvinor.payflow.kms_t3tsa_network.mDataObject;

/**
 * One customer of the logged-in agent as listed by PendingAdapter.
 */
public class customerdata {
    /**
     * Kept as a long, unlike the String CustomerID, so callers need both getters to get every
     * identifier.
     */
    private long Account_ID;
    private String Name;
    private String Last_Name;
    private String Status;
    private String CustomerID;
    private String Reg_type;

    /**
     * The arguments run in the field order, and five of them are Strings, so a caller that swaps
     * two of them still compiles but shows the wrong values.
     */
    public customerdata(long account_ID, String name, String last_Name, String status, String customerID, String reg_type) {
        this.Account_ID = account_ID;
        this.Name = name;
        this.Last_Name = last_Name;
        this.Status = status;
        this.CustomerID = customerID;
        this.Reg_type = reg_type;
    }

    public long getAccount_ID() {
        return Account_ID;
    }

    public String getName() {
        return Name;
    }

    public String getLast_Name() {
        return Last_Name;
    }

    public String getStatus() {
        return Status;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public String getReg_type() {
        return Reg_type;
    }
}
