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
            Locale locale = new Locale(language[0], language[1]);
            String name = locale.getDisplayLanguage(Locale.ENGLISH) + " (" + locale.getDisplayCountry(Locale.ENGLISH) + ")";
            languages.add(new TranslatorCustom(language[0], language[1], name));
        }
    }

    public String getLanguageName(String code)
    {
        return new Locale(code).getDisplayLanguage(Locale.ENGLISH);
    }

    public List<TranslatorCustom> getAllLanguages()
    {
        return languages;
    }
}
