/*
 * Builds the main screen only when a country is already chosen; otherwise it hands over to the
 * splash and finishes. Setup runs in a fixed order: shared context and preferences, then the
 * bundled configuration, then the blocker and whitelist downloads and the ad blocker, then the
 * topic swap, the newspaper list and its adapter. A tapped headline goes to PageItem, whose result
 * URL returns through onActivityResult; any other newspaper opens directly in the embedded web
 * view, which the first back press hides. As the registered connector it also turns search picks
 * into headlines.
 */
package com.ZenveLix.newspapers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ZenveLix.newspapers.B.BActivity;
import com.ZenveLix.newspapers.B.LollipopFixedWebView;
import com.ZenveLix.newspapers.comment.Support;
import com.ZenveLix.newspapers.searcher.SearchActivity;
import com.ZenveLix.newspapers.subscription.SubscriptionActivity;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The main screen: the chosen country's newspapers in their groups, with favourites, personal
 * sites and a filter. A tapped newspaper opens in the web view below the list; a headline opens
 * in the article reader. The menu leads to every other screen. A news item picked in the search
 * joins the headlines. Started without a country, as from a notification after the process has
 * ended, it hands over to the splash, which restores the country and starts it again.
 */
public class MainActivity extends AppCompatActivity implements APPConnector
{
    /**
     * Request code that lets onActivityResult recognise the result coming back from PageItem.
     */
    static final int PAGE_ITEM_REQUEST = 1001;
    /**
     * Preference key holding the package name of the country whose topic is currently registered.
     */
    static final String TOPIC_KEY = "topic";

    NewsPaperGroupList newspaperList;
    NewsExpandableListAdapter adapter;
    LollipopFixedWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // finish plus return keep the rest of onCreate, which dereferences the country, from
        // running.
        if (APPStaticContext.country == null)
        {
            startActivity(new Intent(this, NewsSplashActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        // Registered before anything else can fail, so that SearchActivity's picks reach this
        // instance until another MainActivity replaces it.
        APPStaticContext.connector = this;

        APPStaticContext.AppContext = getApplicationContext();
        // APPPreferenceManager throws until preparePrefs has run, so this must come before the
        // setKeyString below; readAsset passes null to the parser when config.json cannot be
        // opened.
        APPPreferenceManager.preparePrefs(getApplicationContext());
        NewsUtils.parseConfiguration(readAsset("config.json"));

        StorageReference storage = FirebaseStorage.getInstance().getReference();
        NewsUtils.downloadBlockerListFile(storage);
        NewsUtils.downloadWhitelistFile(storage);
        // init reads the blocker list file in app storage as it stands at this moment.
        NewsAdBlocker.init(this);

        ActiveCountry country = APPStaticContext.country;
        setTitle(country.title);
        NewsUtils.downloadCountryPicture(storage, (ImageView) findViewById(R.id.flag), country.countryPackageName);

        // The previous country's topic is stored under TOPIC_KEY, so a country change unsubscribes it.
        NewsUtils.initTopicRegistrationRemovePrevious(TOPIC_KEY, country.countryPackageName, this, this);
        // Overwriting the key after the removal call records this country as the one to
        // unsubscribe on the next change.
        APPPreferenceManager.setKeyString(TOPIC_KEY, country.countryPackageName);
        NewsUtils.writeTopicRegistration(country.countryPackageName);

        newspaperList = new NewsPaperGroupList(false);
        // The asset name is "news_" + package name + ".enc". An open or read failure is swallowed,
        // leaving newspaperList with whatever had loaded, possibly nothing.
        try (InputStream stream = getAssets().open("news_" + country.countryPackageName + ".enc"))
        {
            newspaperList.loadFromBase64Json(stream);
        }
        catch (IOException ignored)
        {
        }

        adapter = new NewsExpandableListAdapter(this, newspaperList.getGroupNames(), newspaperList.getGroups());
        adapter.setFavItems(NewsUtils.loadFavoriteItems(this, country.countryPackageName));
        adapter.setPersonalItems(NewsUtils.loadPersonalItems(this));

        ExpandableListView listView = findViewById(R.id.newspaper_list);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                NewsNewspaperItem item = (NewsNewspaperItem) adapter.getChild(groupPosition, childPosition);
                // The selection is stored and then notify redraws the list, so the tapped row
                // shows as selected.
                adapter.setSelection(groupPosition, childPosition, item);
                adapter.notifyDataSetChanged();

                // The group is recognised by comparing its header text with the localized
                // headlinesForYou string, so only the headline group routes to the reader.
                if (getString(R.string.headlinesForYou).equals(adapter.getGroup(groupPosition)))
                {
                    Intent intent = new Intent(MainActivity.this, PageItem.class);
                    intent.putExtra("title", item.newspaper_name);
                    intent.putExtra("content", adapter.getDescription(item.newspaper_name));
                    intent.putExtra("image", item.getImage());
                    intent.putExtra("url", item.url);
                    // PageItem may return a URL in its result data, which onActivityResult then
                    // opens in the web view.
                    startActivityForResult(intent, PAGE_ITEM_REQUEST);
                }
                else
                {
                    openUrl(item.url);
                }

                return true;
            }
        });

        webView = findViewById(R.id.webView);
        // With JavaScript on, every resource the page requests still passes through
        // shouldInterceptRequest below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url)
            {
                // A blocked host gets an empty text/plain body in place of the network response;
                // super returns null, which lets the web view load the request normally.
                return NewsAdBlocker.isAd(url) ? NewsAdBlocker.createEmptyResource() : super.shouldInterceptRequest(view, url);
            }
        });

        ((EditText) findViewById(R.id.filter)).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs on every edit with the full current text, so clearing the field filters
                // with an empty string.
                adapter.filter(s.toString(), true, true);
            }
        });
    }

    /**
     * Maps a search pick onto a newspaper item: publisher becomes the name, author the URL,
     * content the description and id the image.
     */
    @Override
    public void sendAction(String publisher, String author, String content, String date, String id)
    {
        NewsNewspaperItem item = new NewsNewspaperItem();
        item.setName(publisher);
        item.setUrl(author);
        item.setDescription(content);
        item.setImage(id);
        ArrayList<NewsNewspaperItem> items = new ArrayList<>();
        items.add(item);
        // addHeadlines takes a list, so the single item is wrapped in one.
        adapter.addHeadlines(items);
        adapter.notifyDataSetChanged();
    }

    void openUrl(String url)
    {
        // Back hides the view without clearing it, so each load makes it visible again.
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result carrying a data URI opens anything; a cancel or a result without data
        // is ignored.
        if (requestCode == PAGE_ITEM_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null)
        {
            openUrl(data.getData().toString());
        }
    }

    @Override
    public void onBackPressed()
    {
        // The first back press only hides the web view, and the next one leaves the screen.
        if (webView.getVisibility() == View.VISIBLE)
        {
            webView.setVisibility(View.GONE);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_country:
                startActivity(new Intent(this, UyariEkrani.class));
                return true;
            case R.id.menu_random:
                int index = newspaperList.getRandomIndex();
                // A negative index means there is nothing to pick, and then nothing opens.
                if (index >= 0)
                {
                    openUrl(newspaperList.getItem(index).url);
                }
                return true;
            case R.id.menu_add_site:
                showAddSiteDialog();
                return true;
            case R.id.menu_other_apps:
                startActivity(new Intent(this, OtherApplicationsFragment.class));
                return true;
            case R.id.menu_support:
                startActivity(new Intent(this, Support.class));
                return true;
            case R.id.menu_b:
                startActivity(new Intent(this, BActivity.class));
                return true;
            case R.id.menu_search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            case R.id.menu_subscription:
                startActivity(new Intent(this, SubscriptionActivity.class));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The name is trimmed and the address is taken as typed; empty fields pass through unchanged.
     * The item joins the personal group named by ana_menu_sub_news through addToKisisel.
     */
    private void showAddSiteDialog()
    {
        final EditText nameText = new EditText(this);
        nameText.setHint(R.string.site_name);
        final EditText urlText = new EditText(this);
        urlText.setHint(R.string.site_address);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(nameText);
        layout.addView(urlText);

        new AlertDialog.Builder(this)
                .setTitle(R.string.add_site)
                .setView(layout)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        NewsNewspaperItem item = new NewsNewspaperItem();
                        item.setName(nameText.getText().toString().trim());
                        item.setUrl(urlText.getText().toString());
                        item.setGroup(getString(R.string.ana_menu_sub_news));
                        adapter.addToKisisel(item);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Returns the whole asset as text, or null when it cannot be opened or read.
     */
    private String readAsset(String name)
    {
        try (InputStream stream = getAssets().open(name))
        {
            return NewsUtils.convertStreamToString(stream);
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
