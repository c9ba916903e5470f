/*
 * Launch screen that sets up shared state and then picks the next screen. It stores the
 * application context, prepares preferences, rebuilds APPStaticContext.countriesByName from
 * parallel resource lists and restores the saved country. With a known country it logs a login
 * event and opens MainActivity; otherwise it opens UyariEkrani, and it finishes itself in both
 * cases.
 */
package com.ZenveLix.newspapers;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class NewsSplashActivity extends AppCompatActivity
{
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        APPStaticContext.AppContext = getApplicationContext();

        APPPreferenceManager.preparePrefs(getApplicationContext());

        analytics = FirebaseAnalytics.getInstance(this);

        // All six lists are read at the same index i, so each needs at least as many entries as
        // countries_for_select, and each locale entry must split on "-" into language and country
        // codes, as in "xx-YY".
        String[] countryLinks = this.getResources().getString(R.string.example_site_links).split("\\|");
        String[] countryString = this.getResources().getStringArray(R.array.countries_for_select);
        String[] countryNamesString = this.getResources().getString(R.string.countries_for_select_names).split("\\|");
        String[] countryPackageString = this.getResources().getString(R.string.package_for_countries).split("\\|");
        String[] countryTitle = this.getResources().getStringArray(R.array.countries_for_select);
        String[] countryLangLocales = this.getResources().getString(R.string.localelang_for_countries).split("\\|");

        // Clearing first means a repeated launch rebuilds the map instead of keeping older
        // entries.
        APPStaticContext.countriesByName.clear();

        for (int i = 0; i < countryString.length; i++)
        {
            ActiveCountry ac = new ActiveCountry();
            ac.countryExampleLink = countryLinks[i];
            ac.countryLocaleLangNews = countryLangLocales[i].split("-")[0];
            ac.countryLocaleLangCountry = countryLangLocales[i].split("-")[1];
            ac.countryPackageName = countryPackageString[i];
            ac.countrySelectName = countryNamesString[i];
            ac.title = countryTitle[i];
            ac.countryName = countryString[i];

            APPStaticContext.countriesByName.put(ac.countryName, ac);
        }

        // The saved value is first looked up as a country name, then any entry whose
        // countrySelectName equals it takes precedence.
        String savedCountry = APPPreferenceManager.getKeyString("country", null);

        if (savedCountry != null)
        {
            APPStaticContext.country = APPStaticContext.countriesByName.get(savedCountry);

            for (ActiveCountry ac : APPStaticContext.countriesByName.values())
            {
                if (ac.countrySelectName.compareTo(savedCountry) == 0)
                {
                    APPStaticContext.country = ac;

                    break;
                }
            }
        }

        // Without a saved value or a matching entry, the user is sent to UyariEkrani.
        if (savedCountry == null || APPStaticContext.country == null)
        {
            startActivityForResult(new Intent(APPStaticContext.AppContext, UyariEkrani.class), 0);
        }
        else
        {
            Bundle bundle = new Bundle();
            // The country's package name is sent as the login event's method parameter.
            bundle.putString(FirebaseAnalytics.Param.METHOD, APPStaticContext.country.countryPackageName);
            this.analytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);

            startActivity(new Intent(this, MainActivity.class));
        }

        // Runs on both branches, so the splash closes right after starting the next screen.
        finish();
    }
}
