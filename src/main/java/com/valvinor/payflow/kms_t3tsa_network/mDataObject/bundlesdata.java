package com.valvinor.payflow.kms_t3tsa_network.mDataObject;

import com.valvinor.payflow.kms_t3tsa_network.Config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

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

    /**
     * The products of a product list reply, numbered in the order given.
     */
    public static ArrayList<bundlesdata> listOf(JSONObject reply) {
        ArrayList<bundlesdata> products = new ArrayList<>();
        JSONArray result = reply.optJSONArray(Config.JSON_ARRAY);
        for (int i = 0; result != null && i < result.length(); i++) {
            JSONObject p = result.optJSONObject(i);
            products.add(new bundlesdata(i, p.optString("Network"), p.optString("Product_Name"), p.optString("Product_ID")));
        }
        return products;
    }
}
