/*
 * Immutable value that pairs a language code and a country code with the display name adapters
 * show, as SpeakLanguages builds them.
 */
package com.ZenveLix.newspapers.languages;

/**
 * A speaking language: language code, country code and display name.
 */
public class TranslatorCustom
{
    private final String lang;
    private final String country;
    private final String name;

    public TranslatorCustom(String lang, String country, String name)
    {
        this.lang = lang;
        this.country = country;
        this.name = name;
    }

    public String getLang()
    {
        return lang;
    }

    public String getCountry()
    {
        return country;
    }

    public String getName()
    {
        return name;
    }
}
