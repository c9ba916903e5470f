/*
 * Holds four values that Gson fills from the JSON keys t, e, c and r, exposed through plain
 * getters and setters.
 */
package com.ZenveLix.newspapers.subscription;

import com.google.gson.annotations.SerializedName;

public class PurchaseStatus {
    @SerializedName("t")
    String t;
    /**
     * The adapter compares getE with the current time in milliseconds and formats it as the
     * displayed date.
     */
    @SerializedName("e")
    long e;
    @SerializedName("c")
    int c;
    @SerializedName("r")
    int r;

    public int getC() {
        return c;
    }

    public long getE() {
        return e;
    }

    public int getR() {
        return r;
    }

    public String getT() {
        return t;
    }

    public void setC(int c) {
        this.c = c;
    }

    public void setE(long e) {
        this.e = e;
    }

    public void setR(int r) {
        this.r = r;
    }

    public void setT(String t) {
        this.t = t;
    }
}
