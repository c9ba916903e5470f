package com.phpcallers;

import com.google.gson.annotations.SerializedName;

/**
 * The {"response": ...} answer of the PHP server's write and delete calls.
 */
public class postResponse
{
    @SerializedName("response")
    String response;

    public String getResponse()
    {
        return response;
    }
}
