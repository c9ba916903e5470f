/*
 * Gson data holder for one web link entry, where @SerializedName maps short JSON keys such as "l"
 * and "ct" to these fields.
 */
package com.ZenveLix.newspapers.weblinks;

import com.google.gson.annotations.SerializedName;

public class WebLinksObject
{
    @SerializedName("l")
    public String link;
    @SerializedName("n")
    public String name;
    @SerializedName("ct")
    public String colorText;
    @SerializedName("cb")
    public String colorBack;
    @SerializedName("j")
    public String[] jsArray;
}
