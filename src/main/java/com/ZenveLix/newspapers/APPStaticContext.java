package com.ZenveLix.newspapers;

import android.content.Context;

import com.ZenveLix.newspapers.B.BObject;

import java.util.HashMap;

/**
 * Process-wide state shared by the screens: the application context, the country table built by
 * the splash, the chosen country, the parsed configuration and the B list.
 */
public class APPStaticContext
{
    public static Context AppContext;
    public static HashMap<String, ActiveCountry> countriesByName = new HashMap<>();
    public static ActiveCountry country;
    public static AppConfiguration appConfiguration;
    public static BObject[] Bdata;
    public static boolean login;
    /** Receives a chosen search result: the main screen, once it has started; null before. */
    public static APPConnector connector;
}
