/*
 * Turns a fixed table of 26 language–country pairs into TranslatorCustom entries with English
 * display names such as "English (United States)". The list is built once in the constructor, and
 * getAllLanguages returns that same list, so changes a caller makes to it are seen by every later
 * caller.
 */
package com.ZenveLix.newspapers.languages;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The languages that articles can be read aloud in. Index 11, English (US), is the default.
 */
public class SpeakLanguages
{
    /**
     * Each row holds an ISO 639 language code and an ISO 3166 three-letter country code. Row order
     * fixes the indexes callers use: row 11 is {"en", "USA"}.
     */
    private static final String[][] LANGUAGES = {
            {"ar", "SAU"}, {"zh", "CHN"}, {"cs", "CZE"}, {"da", "DNK"}, {"nl", "NLD"},
            {"en", "AUS"}, {"en", "CAN"}, {"en", "IND"}, {"en", "IRL"}, {"en", "NZL"},
            {"en", "GBR"}, {"en", "USA"}, {"fi", "FIN"}, {"fr", "FRA"}, {"de", "DEU"},
            {"el", "GRC"}, {"hi", "IND"}, {"it", "ITA"}, {"ja", "JPN"}, {"ko", "KOR"},
            {"pl", "POL"}, {"pt", "PRT"}, {"ru", "RUS"}, {"es", "ESP"}, {"sv", "SWE"},
            {"tr", "TUR"}
    };

    private final List<TranslatorCustom> languages = new ArrayList<>();

    public SpeakLanguages(Context context)
    {
        for (String[] language : LANGUAGES)
        {
            // For example, {"en", "GBR"} gives "English (United Kingdom)".
            String name = getLanguageName(language[0]) + " (" + getCountryName(language[1]) + ")";
            languages.add(new TranslatorCustom(language[0], language[1], name));
        }
    }

    public String getLanguageName(String code)
    {
        return new Locale(code).getDisplayLanguage(Locale.ENGLISH);
    }

    /**
     * Searches every two-letter ISO country for the one whose three-letter code matches. A code it
     * cannot find is returned unchanged as the display text.
     */
    private static String getCountryName(String iso3)
    {
        for (String code : Locale.getISOCountries())
        {
            Locale locale = new Locale("", code);
            if (locale.getISO3Country().equals(iso3))
            {
                return locale.getDisplayCountry(Locale.ENGLISH);
            }
        }
        return iso3;
    }

    public List<TranslatorCustom> getAllLanguages()
    {
        return languages;
    }
}
