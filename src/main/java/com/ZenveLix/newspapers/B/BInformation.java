/*
 * Holds fields that Gson fills from the JSON keys c, n, p, h1, h24 and u; the last four are
 * package-private.
 */
package com.ZenveLix.newspapers.B;

import com.google.gson.annotations.SerializedName;

public class BInformation {
    @SerializedName("c")
    public String c;
    @SerializedName("n")
    public String n;
    @SerializedName("p")
    double price;
    @SerializedName("h1")
    float change1h;
    @SerializedName("h24")
    float change24h;
    @SerializedName("u")
    String url;


}
