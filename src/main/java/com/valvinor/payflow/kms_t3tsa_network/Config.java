/*
 * Holds shared constants: the base server address, version labels, and the JSON key name "result".
 */
package com.valvinor.payflow.kms_t3tsa_network;

public class Config {
    public static final String  DATA_URL              = "https://portal.example/t3tsa/app/";
    public static final String TAG_Batch = "batch";
    public static final String Versions = "T3TSA QA";
    public static final String Versionst = "3";
    public static final String Version = "T3TSA QA";

    public static final String JSON_ARRAY             = "result";
}
