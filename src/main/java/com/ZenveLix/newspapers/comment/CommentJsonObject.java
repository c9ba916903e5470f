/*
 * Gson model for one comment record. The one-letter JSON keys map to id, comment, related, type,
 * status and tag, and the getters and setters are named after those keys. The numbers are boxed,
 * so a key missing from the JSON leaves its field null.
 */
package com.ZenveLix.newspapers.comment;

import com.google.gson.annotations.SerializedName;

public class CommentJsonObject {
    @SerializedName("i")
    private Integer id;
    @SerializedName("c")
    private String comment;
    @SerializedName("r")
    private Integer related;
    /**
     * Holds the numeric code that CommentType.getValue turns into USER or ADMIN.
     */
    @SerializedName("t")
    private Integer type;
    @SerializedName("s")
    private Integer status;
    @SerializedName("z")
    private String tag;

    public String getC() {
        return comment;
    }

    public Integer getI() {
        return id;
    }

    public Integer getR() {
        return related;
    }

    public Integer getS() {
        return status;
    }

    public Integer getT() {
        return type;
    }

    public String getZ() {
        return tag;
    }

    public void setC(String comment) {
        this.comment = comment;
    }

    public void setI(Integer id) {
        this.id = id;
    }

    public void setR(Integer related) {
        this.related = related;
    }

    public void setS(Integer status) {
        this.status = status;
    }

    public void setT(Integer type) {
        this.type = type;
    }

    public void setZ(String tag) {
        this.tag = tag;
    }
}
