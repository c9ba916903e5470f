/*
 * Holds the remote configuration's flags, counts and strings as public fields that Gson fills by
 * matching JSON keys to field names. A key with no matching field is ignored, and a missing key
 * leaves the Java default: false, 0 or null.
 */
package com.ZenveLix.newspapers;

/**
 * The remote configuration. Gson fills it by field name from the configuration JSON.
 */
public class AppConfiguration
{
    public boolean admob;
    public boolean useLocal;
    public boolean showTranslation;
    public boolean subscription;
    public boolean serverupdate;
    public boolean remoteclient;
    public boolean s_enable;
    public boolean yotube;
    public boolean forceupdate;
    public long cache;
    public long bitShowCount;
    public long inter;
    public long showlinks;
    public String version;
    public String http;
    public String domain;
    public String update;
    public String insertcode;
    public String mail;
    public String translator;
    public String admobtype;
    public String s_text;
    public String translatorsites;
}
