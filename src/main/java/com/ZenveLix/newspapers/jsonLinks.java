package com.ZenveLix.newspapers;

import android.util.Base64;

import com.ZenveLix.newspapers.weblinks.WebLinksObject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The list of other applications: Base64 of a Gson JSON array of WebLinksObject (name, link).
 */
public class jsonLinks
{
    public ArrayList<WebLinksObject> items = new ArrayList<>();

    public void clearItems()
    {
        items.clear();
    }

    /**
     * Adds the apps read from the stream. Returns false when it cannot be read, decoded or parsed.
     */
    public boolean parseApps(InputStream inputStream)
    {
        try
        {
            String text = NewsUtils.convertStreamToString(inputStream);
            String json = new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
            WebLinksObject[] apps = new Gson().fromJson(json, WebLinksObject[].class);

            if (apps == null)
            {
                return false;
            }

            items.addAll(Arrays.asList(apps));

            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
