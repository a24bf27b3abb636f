package com.valvinor.payflow.kms_t3tsa_network.mDataObject;

/**
 * One product of a network (airtime or a data bundle) as listed by AirtimeAdapter and
 * BundlesAdapter.
 */
public class bundlesdata {
    private int id;
    private String Network;
    private String Product_Name;
    private String Product_ID;

    public bundlesdata(int id, String network, String product_Name, String product_ID) {
        this.id = id;
        this.Network = network;
        this.Product_Name = product_Name;
        this.Product_ID = product_ID;
    }

    public int getId() {
        return id;
    }

    public String getNetwork() {
        return Network;
    }

    public String getProduct_Name() {
        return Product_Name;
    }

    public String getProduct_ID() {
        return Product_ID;
    }
}
