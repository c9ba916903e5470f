/*
 * Builds the grouped newspaper catalogue the app shows. loadFromBase64Json reads a Base64-encoded
 * JSON array and turns each object into a NewsNewspaperItem with a localized group name. It passes
 * each item to add, which files it under its group, into a flat list, and once per newspaper name
 * into the all-newspapers group. The constructor must run first: it seeds the map with the fixed
 * group names in display order and marks the groups that stay unsorted. It reads the context and
 * active country from APPStaticContext, so those must already be set.
 */
package com.ZenveLix.newspapers;

import android.content.Context;
import android.util.Base64;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Random;
import java.util.Scanner;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPaperGroupList
{
    /**
     * Display name of the group that collects one entry per distinct newspaper, read from
     * resources in the constructor.
     */
    private String allNewspapersGroup = "";
    /**
     * Maps a group name to its items; the LinkedHashMap keeps the constructor's fixed order and
     * appends groups first met during loading after them.
     */
    private LinkedHashMap<String, ArrayList<NewsNewspaperItem>> groupItems = new LinkedHashMap<>();
    /**
     * Flat list behind getItem and getRandomIndex; add skips any item whose URL contains "market"
     * or "sampleappstudio".
     */
    private ArrayList<NewsNewspaperItem> allItems = new ArrayList<>();
    /**
     * Newspaper names already placed in the all-newspapers group, upper-cased with the country
     * locale; only the keys are checked, so it acts as a set.
     */
    private HashMap<String, String> seenNewspaperNames = new HashMap<>();
    private Boolean includeHiddenGroups;
    private Context context;
    private Locale locale;
    private String[] allGroupNames;
    private String[] defaultGroupNames;

    /**
     * Static, so every instance shares it and it only grows: each constructor call adds the
     * default names again, and loading skips sorting for any group named here.
     */
    private static final HashMap<String, Integer> noSortGroups = new HashMap<>();

    NewsPaperGroupList(Boolean includeHiddenGroups)
    {

        this.includeHiddenGroups = includeHiddenGroups;

        context = APPStaticContext.AppContext;

        // This order becomes the initial key order of groupItems and so the order getGroupNames
        // reports.
        allGroupNames = new String[]{
                context.getResources().getString(R.string.favourites_news),
                context.getResources().getString(R.string.ana_menu_sub_news),
                context.getResources().getString(R.string.most_read_alltime_news),
                context.getResources().getString(R.string.most_read_this_week_news),
                context.getResources().getString(R.string.most_read_today_news),
                context.getResources().getString(R.string.most_read_by_you_news),
                context.getResources().getString(R.string.mostreadheadlines),
                context.getResources().getString(R.string.headlinesForYou),
                context.getResources().getString(R.string.newsItemsGroupName),
                context.getResources().getString(R.string.all_newspapers_news),
                context.getResources().getString(R.string.news_news),
                context.getResources().getString(R.string.economy_news),
                context.getResources().getString(R.string.sport_news),
                context.getResources().getString(R.string.tech_news),
                context.getResources().getString(R.string.magazine_news),
                context.getResources().getString(R.string.search_engine_news)
        };

        // Some names here, such as the other-applications group, are not among the fixed groups
        // and only matter if loading creates them.
        defaultGroupNames = new String[]{
                context.getResources().getString(R.string.most_read_alltime_news),
                context.getResources().getString(R.string.most_read_this_week_news),
                context.getResources().getString(R.string.most_read_today_news),
                context.getResources().getString(R.string.most_read_by_you_news),
                context.getResources().getString(R.string.mostreadheadlines),
                context.getResources().getString(R.string.headlinesForYou),
                context.getResources().getString(R.string.newsItemsGroupName),
                context.getResources().getString(R.string.other_applications_news),

                context.getString(R.string.search_engine_news),
                context.getString(R.string.other_applications_news)
        };

        allNewspapersGroup = context.getResources().getString(R.string.all_newspapers_news);

        // Upper-casing names with this locale gives the key add uses to spot a newspaper already
        // in the all-newspapers group.
        locale = new Locale(APPStaticContext.country.countryLocaleLangNews, APPStaticContext.country.countryLocaleLangCountry);

        for (int i = 0; i < allGroupNames.length; i++)
        {
            // Fixed groups exist before any item arrives, so they are listed even when empty,
            // except the four category groups that loading may remove.
            groupItems.put(allGroupNames[i], new ArrayList<NewsNewspaperItem>());
        }

        // These groups keep their insertion order and are not sorted after loading
        for (int i = 0; i < defaultGroupNames.length; i++)
        {
            noSortGroups.put(defaultGroupNames[i], 0);
        }

    }

    private String readStream(InputStream stream)
    {
        // The \A delimiter matches only at the start of input, so the first token is the whole
        // stream; an empty stream yields "".
        Scanner s = new Scanner(stream, "UTF-8").useDelimiter("\\A");

        return s.hasNext() ? s.next() : "";
    }

    /**
     * Splits on single spaces and uppercases the first letter of each word, e.g. "le monde"
     * becomes "Le Monde". Doubled spaces give empty words, which keep their space.
     */
    private static String capitalizeWords(String str)
    {
        String[] words = str.split(" ");
        StringBuilder ret = new StringBuilder();

        for (String word : words)
        {
            if (word.length() > 0)
            {
                ret.append(Character.toUpperCase(word.charAt(0)));
                ret.append(word.substring(1));
            }
            ret.append(" ");
        }

        return ret.toString().trim();
    }

    void clearAll()
    {
        // Keys stay, including groups created during loading, so only the lists are emptied;
        // groups removed by loadFromBase64Json stay removed.
        for (String groupName : groupItems.keySet())
        {
            groupItems.get(groupName).clear();
        }

        allItems.clear();
        seenNewspaperNames.clear();
    }

    public void add(NewsNewspaperItem newsItem)
    {

        String groupName = newsItem.group;

        if (!newsItem.url.contains("market") && !newsItem.url.contains("sampleappstudio")) {
            allItems.add(newsItem);
        }

        // Both branches file the item under its own group and then offer an all-newspapers copy;
        // they differ only in whether the group's list already exists.
        if (groupItems.containsKey(groupName))
        {
            groupItems.get(groupName).add(newsItem);

            // The copy is kept only for the first item with a given upper-cased name, so "Le
            // Monde" followed by "LE MONDE" adds one entry.
            NewsNewspaperItem allNewspapers = newsItem.withOriginalGroup(allNewspapersGroup);

            if (!seenNewspaperNames.containsKey(allNewspapers.newspaper_name.toUpperCase(locale)) && !allNewspapers.url.contains("market") && !allNewspapers.url.contains("sampleappstudio"))
            {
                seenNewspaperNames.put(allNewspapers.newspaper_name.toUpperCase(locale), allNewspapers.newspaper_name.toUpperCase(locale));

                groupItems.get(allNewspapersGroup).add(allNewspapers);
            }
        }
        else
        {
            // An unseen group name gets a new list, placed last in the map's order.
            ArrayList<NewsNewspaperItem> tempList = new ArrayList<>();
            tempList.add(newsItem);

            groupItems.put(groupName, tempList);

            NewsNewspaperItem allNewspapers = newsItem.withOriginalGroup(allNewspapersGroup);

            if (!seenNewspaperNames.containsKey(allNewspapers.newspaper_name.toUpperCase(locale)) && !allNewspapers.url.contains("market") && !allNewspapers.url.contains("sampleappstudio"))
            {
                seenNewspaperNames.put(allNewspapers.newspaper_name.toUpperCase(locale), allNewspapers.newspaper_name.toUpperCase(locale));

                groupItems.get(allNewspapersGroup).add(allNewspapers);
            }

        }

    }

    ArrayList<String> getGroupNames()
    {

        // A new list, so changing it leaves the map's keys untouched.
        ArrayList<String> returnList = new ArrayList<>();

        returnList.addAll(groupItems.keySet());

        return returnList;
    }

    /**
     * Returns a uniform index into allItems, or -1 when it is empty; with 5 items max is 4 and
     * nextInt(5) yields 0 to 4, matching getItem.
     */
    int getRandomIndex()
    {

        if (allItems.size() > 0)
        {
            int max = allItems.size() - 1;
            Random random = new Random();

            return random.nextInt(max + 1);
        }

        return -1;
    }

    /**
     * Returns false only when the stream can't be read or decoded, or is not a JSON array;
     * otherwise true, even if every element was skipped.
     */
    boolean loadFromBase64Json(InputStream inputStream)
    {
        // Each flag is set when some element's "g" names that category; a group whose flag is
        // still false after the loop is removed.
        Boolean hasMagazines = false;
        Boolean hasTech = false;
        Boolean hasEconomy = false;
        Boolean hasSport = false;

        String output = "";

        try
        {
            // Any failure reading, Base64-decoding or UTF-8 converting the text returns false
            // before the map is touched.
            output = this.readStream(inputStream);
            byte[] data = Base64.decode(output, Base64.DEFAULT);
            output = new String(data, "UTF-8");
        }
        catch (Exception ex)
        {
            return false;
        }

        JSONArray jsnArray = null;

        try
        {
            jsnArray = new JSONArray(output);

        }
        catch (JSONException ex)
        {
            return false;
        }

        for (int i = 0; i < jsnArray.length(); i++)
        {
            JSONObject jo = null;
            NewsNewspaperItem ni = new NewsNewspaperItem();

            try
            {
                jo = jsnArray.getJSONObject(i);
            }
            catch (JSONException ex)
            {
                // Elements that are not JSON objects are skipped.
                continue;
            }

            // A missing key or bad value below throws and skips the element, but an item already
            // passed to add stays listed; a failure while reading "j" leaves it with a partly
            // filled script list.
            try
            {
                String name = jo.getString("n");

                // Only names holding a literal backslash-u escape go through unescapeJava, which
                // turns those escapes into characters.
                if (name.contains("\\u"))
                {
                    name = StringEscapeUtils.unescapeJava(name);
                }

                ni.setName(name);

                // An empty name throws here and skips the element; a lowercase first letter sends
                // the name through capitalizeWords, e.g. "la nacion" to "La Nacion".
                if (Character.isLowerCase(ni.newspaper_name.charAt(0)))
                {
                    ni.newspaper_name = capitalizeWords(ni.newspaper_name);
                }

                String ng = jo.getString("g");
                // Turns the data's English category keys into localized display names; "Magazines"
                // and "Magazine" share the magazine group, and unknown keys stay as given and
                // become new groups in add.
                switch (ng)
                {
                    case "News":
                        ng = this.context.getResources().getString(R.string.news_news);
                        break;

                    case "Magazines":
                        hasMagazines = true;
                        ng = this.context.getResources().getString(R.string.magazine_news);
                        break;

                    case "Magazine":
                        hasMagazines = true;
                        ng = this.context.getResources().getString(R.string.magazine_news);
                        break;

                    case "Economy":
                        hasEconomy = true;
                        ng = this.context.getResources().getString(R.string.economy_news);
                        break;

                    case "Sport":
                        hasSport = true;
                        ng = this.context.getResources().getString(R.string.sport_news);
                        break;

                    case "Tech":
                        hasTech = true;
                        ng = this.context.getResources().getString(R.string.tech_news);
                        break;

                    case "General":
                        ng = this.context.getResources().getString(R.string.general_news);
                        break;

                    case "Search Engines":
                        ng = this.context.getResources().getString(R.string.search_engine_news);
                        break;

                    case "Language Translator":
                        ng = this.context.getResources().getString(R.string.language_translator_news);
                        break;

                    case "Other Applications":
                        ng = this.context.getResources().getString(R.string.other_applications_news);
                        break;

                }

                ni.setGroup(ng);

                ni.resetGroupKey(ng);

                ni.url = jo.getString("u");
                ni.setLanguageCode(jo.getString("l"));
                ni.setCountryCode(jo.getString("c"));
                // Enabled when the value contains "true" anywhere.
                ni.setEnabled(jo.getString("a").contains("true"));
                ni.setCity(jo.getString("y"));
                ni.useDomainAsLocation = false;

                ni.setLocation(ni.url);

                // An item without "r" gets an empty item list.
                if (jo.has("r") == true)
                {
                    ni.setItemsText(jo.getString("r"), true);
                }
                else
                {
                    ni.setItems(new ArrayList<String>());
                }

                // Items in the three groups named by NewsUtils.getBase64String are added only when
                // includeHiddenGroups is true, and one of them is first moved to the
                // earn_money_online group; with the flag false, items in those groups are not
                // added at all.
                if (includeHiddenGroups == true && (ni.getGroup().compareTo(NewsUtils.getBase64String("Qml0Y29pbiAmIERvZ2Vjb2lu")) == 0
                        || ni.getGroup().compareTo(NewsUtils.getBase64String("RWFybiBNb25leSBPbmxpbmU=")) == 0
                        || ni.getGroup().compareTo(NewsUtils.getBase64String("RnJlZSBCaXRjb2luICYgRG9nZWNvaW4gQXBw")) == 0))
                {
                    if (ni.getGroup().compareTo(NewsUtils.getBase64String("RWFybiBNb25leSBPbmxpbmU=")) == 0)
                    {
                        ni.setGroup(this.context.getResources().getString(R.string.earn_money_online));
                        ni.resetGroupKey(this.context.getResources().getString(R.string.earn_money_online));
                    }

                    this.add(ni);
                }
                else if (ni.getGroup().compareTo(NewsUtils.getBase64String("Qml0Y29pbiAmIERvZ2Vjb2lu")) != 0
                        && ni.getGroup().compareTo(NewsUtils.getBase64String("RWFybiBNb25leSBPbmxpbmU=")) != 0
                        && ni.getGroup().compareTo(NewsUtils.getBase64String("RnJlZSBCaXRjb2luICYgRG9nZWNvaW4gQXBw")) != 0)
                {
                    this.add(ni);
                }

                // Scripts are appended to ni after add has stored it, and the group list holds
                // that same object.
                if (jo.has("j"))
                {
                    JSONArray jsArray = jo.getJSONArray("j");

                    for (int j = 0; j < jsArray.length(); j++)
                    {
                        String jsCode = jsArray.getString(j);

                        ni.getJsItems().add(jsCode);
                    }
                }

            }
            catch (Exception e)
            {
                continue;
            }
        }

        // Removal follows the flags, not the list sizes.
        if (hasMagazines == false)
        {
            groupItems.remove(this.context.getResources().getString(R.string.magazine_news));
        }

        if (hasTech == false)
        {
            groupItems.remove(this.context.getResources().getString(R.string.tech_news));
        }

        if (hasEconomy == false)
        {
            groupItems.remove(this.context.getResources().getString(R.string.economy_news));
        }

        if (hasSport == false)
        {
            groupItems.remove(this.context.getResources().getString(R.string.sport_news));
        }

        // Lists are ordered by NewsNewspaperItem's natural order; the all-newspapers group is not
        // in noSortGroups, so it is sorted too.
        for (String groupName : groupItems.keySet())
        {
            if (noSortGroups.containsKey(groupName) == false)
            {
                Collections.sort(groupItems.get(groupName));
            }
        }

        return true;
    }

    /**
     * Returns the live map, so callers' changes affect this object.
     */
    LinkedHashMap<String, ArrayList<NewsNewspaperItem>> getGroups()
    {

        return groupItems;
    }

    NewsNewspaperItem getItem(int position)
    {

        // Throws IndexOutOfBoundsException outside 0 to size-1, including the -1 that
        // getRandomIndex returns when the list is empty.
        return allItems.get(position);
    }

    public ArrayList<NewsNewspaperItem> getGroupItems(String groupName)
    {

        // Gives null for a name never added or for a category group removed during loading.
        return groupItems.get(groupName);

    }

}
