/*
 * Record that Gson reads and writes under single-letter JSON keys. The adapter and BUtils match
 * entries by i, display x, t, o, a and d, and set f and v.
 */
package com.ZenveLix.newspapers.B;

import com.google.gson.annotations.SerializedName;

public class BObject {
    @SerializedName("i")
    public int i;

    @SerializedName("g")
    public int g;
    @SerializedName("t")
    public String t;
    @SerializedName("l")
    public String l;
    @SerializedName("d")
    public String d;
    @SerializedName("r")
    public int r;
    @SerializedName("x")
    public String x;
    @SerializedName("p")
    public int p;
    @SerializedName("c")
    public int c;
    @SerializedName("js")
    public String[] js;
    /**
     * Starts as false, so an entry whose JSON lacks f is not a favourite.
     */
    @SerializedName("f")
    public Boolean f = false;
    @SerializedName("o")
    public String o;
    @SerializedName("a")
    public String a;
    @SerializedName("v")
    public Boolean v;
}
