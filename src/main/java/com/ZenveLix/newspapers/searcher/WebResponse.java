/*
 * Gson model for a reply carrying a "response" string and "result" item array.
 */
package com.ZenveLix.newspapers.searcher;

import com.google.gson.annotations.SerializedName;

public class WebResponse {
    @SerializedName("response")
    public String response;

    @SerializedName("result")
    public NewsSearchItem result[];
}
