package com.ZenveLix.newspapers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The country picker. The choice is saved as the "country" preference and becomes
 * APPStaticContext.country, then MainActivity shows that country's newspapers.
 */
public class UyariEkrani extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final String[] countries = getResources().getStringArray(R.array.countries_for_select);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, countries));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                APPPreferenceManager.setKeyString("country", countries[position]);
                APPStaticContext.country = APPStaticContext.countriesByName.get(countries[position]);

                // CLEAR_TOP replaces a MainActivity that opened the picker to change the country.
                startActivity(new Intent(UyariEkrani.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });
        setContentView(listView);
    }
}
