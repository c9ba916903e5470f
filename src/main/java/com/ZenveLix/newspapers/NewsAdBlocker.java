/*
 * Decides for each URL whether the embedded web view gets an empty response instead of the real
 * one. init builds a lowercase host set from the newsblockerlist file in app storage and loads the
 * whitelist through NewsUtils, then assigns both volatile fields. This lets isAd, called from the
 * web view's request thread, see the new sets once they are assigned. isAd checks the whitelist
 * first, so an allowed host wins even under a blocked parent domain.
 */
package com.ZenveLix.newspapers;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Blocks requests to the hosts of files/newsblockerlist (one host a line), unless the host is in
 * the whitelist. A host matches an entry when it equals it or is one of its subdomains.
 */
public class NewsAdBlocker
{
    private static volatile HashSet<String> blockedHosts = new HashSet<>();
    private static volatile HashMap<String, Boolean> whitelist = new HashMap<>();

    public static void init(Context context)
    {
        HashSet<String> hosts = new HashSet<>();
        File file = new File(context.getFilesDir(), "newsblockerlist");

        if (file.exists())
        {
            // A read error is swallowed and keeps the lines read so far; a missing file gives an
            // empty set, which blocks nothing.
            try (BufferedReader reader = new BufferedReader(new FileReader(file)))
            {
                String line;
                while ((line = reader.readLine()) != null)
                {
                    line = line.trim().toLowerCase(Locale.US);
                    if (line.length() > 0)
                    {
                        hosts.add(line);
                    }
                }
            }
            catch (Exception ignored)
            {
            }
        }

        whitelist = NewsUtils.loadWhitelist(context);
        blockedHosts = hosts;
    }

    public static boolean isAd(String url)
    {
        // Relative or malformed URLs have no host and are never blocked.
        String host = Uri.parse(url).getHost();

        if (host == null)
        {
            return false;
        }

        host = host.toLowerCase(Locale.US);

        if (matches(whitelist.keySet(), host))
        {
            return false;
        }

        return matches(blockedHosts, host);
    }

    /**
     * Strips labels from the left until an entry matches or no dot remains. For example,
     * "a.ads.example.com" is tried, then "ads.example.com", "example.com" and "com". An entry
     * "ads.example.com" therefore matches that host, but not a host "example.com".
     */
    private static boolean matches(java.util.Set<String> hosts, String host)
    {
        while (true)
        {
            if (hosts.contains(host))
            {
                return true;
            }

            int dot = host.indexOf('.');
            if (dot < 0)
            {
                return false;
            }

            host = host.substring(dot + 1);
        }
    }

    public static WebResourceResponse createEmptyResource()
    {
        // A zero-length body stands in for the blocked resource, so the page receives nothing from
        // that host.
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }
}
