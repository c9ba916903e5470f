/*
 * Holds one newspaper entry (name, group and group key, URL, locale codes, city, enabled flag,
 * location, items, scripts, description, image) and converts it to and from one line of text.
 * getString joins thirteen fields with the separator ".|." and parseString reads them back in the
 * same order, so the two must change together. The full constructor and parseString both build the
 * Locale from the language and country codes, falling back to en_US when either is empty, and both
 * split the items text on "#@#". copy, withGroup and withOriginalGroup return new instances
 * instead of changing this one.
 */
package com.ZenveLix.newspapers;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class NewsNewspaperItem implements Serializable, Comparable {
    private static final long serialVersionUID = 1234568L;

    public String newspaper_name;
    boolean useDomainAsLocation;
    ArrayList<String> items;
    String city;
    String group;
    String url;
    String location;
    /**
     * The "#@#"-joined form of items; the constructor, parseString, setItems and setItemsText set
     * both together.
     */
    String itemsText;
    Locale locale;
    private String countryCode;
    private String languageCode;

    /**
     * Not written by getString, read by parseString or set by copy, so it is lost on a text round
     * trip or a copy.
     */
    String source;

    String description;
    String image;
    /**
     * Usually equal to group; withGroup and withOriginalGroup set it to something else.
     */
    String groupKey;
    boolean enabled;
    ArrayList<String> jsItems;

    NewsNewspaperItem(String name, String group, String urlString, String language_code, String country_code,
                            boolean enable, String cityName, boolean useDomain, String loc, String itemsStr, ArrayList<String> js_items, String newsdesc, String imgURL) {
        super();
        // '|' becomes '-' because the text form uses '|' inside its separator.
        newspaper_name = name.replace('|', '-');
        this.group = group;
        this.groupKey = group;
        this.city = cityName;
        url = urlString;

        // For example ("de", "DE") gives de_DE, while ("de", "") gives en_US.
        if(language_code.length() == 0 || country_code.length() == 0)
        {
            locale = new Locale("en", "US");
        }
        else
        {
            locale = new Locale(language_code, country_code);
        }

        countryCode = country_code;
        languageCode = language_code;
        // city ends up equal to group here, so cityName only survives when a caller assigns city
        // afterwards, as withGroup and withOriginalGroup do.
        city = this.group;
        enabled = enable;
        // "#ENTER#" is the line-break marker written by getString, turned back into real newlines.
        description = newsdesc.replaceAll("#ENTER#", "\n");
        useDomainAsLocation = useDomain;
        itemsText = itemsStr;
        try {
            // "a#@#b" gives [a, b]; an empty string gives one empty item, since split returns the
            // whole input; a null itemsStr lands in the catch and gives an empty list.
            String[] itemsArr = itemsText.trim().split("#@#");
            items = new ArrayList<String>();
            items.addAll(Arrays.asList(itemsArr));
        } catch (Exception e){
            items = new ArrayList<String>();
        }
        location = loc.trim();
        if(!useDomainAsLocation)
        {
            if(location.length() == 0)
            {
                location = url;
            }
        }
        else
        {
            if(location.length() == 0)
            {
                location = getDomain(url);
            }
        }

        // Copied, so later changes to the caller's list do not show here.
        jsItems = new ArrayList<String>(js_items);
        image = imgURL;


    }

    /**
     * Field-by-field copy through the no-argument constructor; items and jsItems get new lists so
     * edits to them stay separate, while locale is shared.
     */
    NewsNewspaperItem copy()
    {
        NewsNewspaperItem newsNewspaper = new NewsNewspaperItem();
        newsNewspaper.newspaper_name = newspaper_name;
        newsNewspaper.city = city;
        newsNewspaper.countryCode = countryCode;
        newsNewspaper.group = group;
        newsNewspaper.languageCode = languageCode;
        newsNewspaper.locale = locale;
        newsNewspaper.url = url;
        newsNewspaper.groupKey = groupKey;
        newsNewspaper.enabled = enabled;
        newsNewspaper.description = description;
        newsNewspaper.useDomainAsLocation = useDomainAsLocation;
        newsNewspaper.items = new ArrayList<String>(items);
        newsNewspaper.location = location;
        newsNewspaper.itemsText = itemsText;
        newsNewspaper.jsItems = new ArrayList<String>(jsItems);
        newsNewspaper.image = image;

        return newsNewspaper;

    }

    /**
     * An entry in group A with city C asked for group B comes back with group B, city C and
     * groupKey A.
     */
    NewsNewspaperItem withGroup(String group)
    {
        String parent_group = city;

        NewsNewspaperItem newsNewspaper = new NewsNewspaperItem(newspaper_name, group, url, languageCode, countryCode, enabled,
                parent_group, useDomainAsLocation, location, itemsText, jsItems, description, image);

        newsNewspaper.city = parent_group;
        newsNewspaper.groupKey = this.group;

        return newsNewspaper;
    }

    /**
     * An entry in group A with city C asked for local group B comes back with group B, city A and
     * groupKey B.
     */
    NewsNewspaperItem withOriginalGroup(String local_group)
    {
        String parent_group = group;

        NewsNewspaperItem newsNewspaper = new NewsNewspaperItem(newspaper_name, local_group, url, languageCode, countryCode, enabled,
                city, useDomainAsLocation, location, itemsText, jsItems, description, image);

        newsNewspaper.city = parent_group;
        newsNewspaper.groupKey = local_group;

        return newsNewspaper;
    }

    void parseString(String str)
    {
        // For example "x.|.y.|." gives [x, y]: the trailing separator adds nothing, since split
        // drops trailing empty strings. Fields missing at the end keep their current values.
        String[] values = str.split(".\\|.");//split on element, dot ,which matches any char, ".|."

        for (int i = 0; i < values.length; i++) {

            switch (i)
            {
                case 0:
                    newspaper_name = values[i].trim().replace('|', '-');
                    break;
                case 1:
                    group = values[i].trim();
                    break;
                case 2:
                    url = values[i].trim();
                    break;
                case 3:
                    languageCode = values[i].trim();
                    break;
                case 4:
                    countryCode = values[i].trim();
                    break;
                case 5:
                    groupKey = values[i].trim();
                    break;
                case 6:
                    city = values[i].trim();
                    break;
                case 7:
                    // Only the exact text "1" means true.
                    enabled = values[i].trim().equals("1");
                    break;
                case 8:
                    useDomainAsLocation = values[i].trim().equals("1");
                    break;
                case 9:
                    location = values[i].trim();
                    break;
                case 10:
                    try {
                        String[] itemsArr = values[i].trim().split("#@#");
                        items = new ArrayList<String>();
                        items.addAll(Arrays.asList(itemsArr));
                        itemsText = values[i].trim();
                    } catch (Exception e) {
                        items = new ArrayList<String>();
                        itemsText = "";
                    }
                    break;
                case 11:
                    description = values[i].trim().replace('|', '-');
                    description = description.replaceAll("#ENTER#", "\n");
                    break;
                case 12:
                    image = values[i].trim();
                    break;
            }
        }

        // Built after every field is read, so the locale matches the parsed codes.
        if(languageCode.length() == 0 || countryCode.length() == 0)
        {
            locale = new Locale("en", "US");
        }
        else
        {
            locale = new Locale(languageCode, countryCode);
        }
    }

    /**
     * Keeps only scheme and host plus a trailing slash, dropping port, path and query, or returns
     * an empty string when the text is not a valid URL.
     */
    public String getDomain(String URLString) {
        URL url;
        try
        {
            url = new URL(URLString);
        }
        catch (Exception ex)
        {
            return "";
        }

        return String.format("%s://%s/", url.getProtocol(), url.getHost());
    }

    /**
     * Same parsing on this entry's url, returning just the host, e.g. example.com, or empty when
     * it is malformed.
     */
    public String getOnlyHost() {
        URL url;
        try
        {
            url = new URL(this.url);
        }
        catch (Exception ex)
        {
            return "";
        }

        return url.getHost();
    }

    /**
     * Writes the thirteen fields in the order parseString reads them, each followed by the
     * separator, booleans as 1 or 0. It also rewrites the description field itself, so calling it
     * changes the object.
     */
    public String getString()
    {
        String outString = newspaper_name + ".|.";
        outString += group + ".|.";
        outString += url + ".|.";
        outString += languageCode + ".|.";
        outString += countryCode + ".|.";
        outString += groupKey + ".|.";
        outString += city + ".|.";
        outString += (enabled ? "1" : "0") + ".|.";
        outString += (useDomainAsLocation ? "1" : "0") + ".|.";
        outString += location + ".|.";
        outString += itemsText + ".|.";
        // CRLF is replaced first so it becomes one marker rather than a marker after a stray
        // carriage return.
        description = description.replaceAll("\r\n", "#ENTER#").replaceAll("\n", "#ENTER#");
        outString += description + ".|.";
        outString += image + ".|.";
        return outString;
    }

    /**
     * Falls back to en_US only when the language code is empty; a language with an empty country
     * gives a language-only locale.
     */
    void setCountryCode(String countryCode)
    {
        this.countryCode = countryCode;
        if(languageCode.length() > 0)
        {
            this.locale = new Locale(languageCode, this.countryCode);
        }
        else
        {
            this.locale = new Locale("en", "US");
        }
    }

    /**
     * Without lineBreak the whole text becomes a single item; with it the text is split on "#@#",
     * and null or blank text leaves the current items as they are.
     */
    void setItemsText(String text, Boolean lineBreak) {
        if(!lineBreak){
            items = new ArrayList<String>();
            items.add(text);
            itemsText = text.trim();
        }
        else
        {
            if(text == null || text.trim().length() <= 0) {
                return;
            }

            try {
                String[] itemsArr = text.trim().split("#@#");
                items = new ArrayList<String>();
                items.addAll(Arrays.asList(itemsArr));
                itemsText = text.trim();
            } catch (Exception e) {
                items = new ArrayList<String>();
                itemsText = "";
            }
        }

    }

    /**
     * Keeps the given list itself and rebuilds itemsText, e.g. [a, b, c] gives "a#@#b#@#c" and an
     * empty list gives "".
     */
    void setItems(ArrayList<String> newItems) {
        items = newItems;
        itemsText = "";
        for (int i = 0; i < items.size(); i++) {
            itemsText += items.get(i);
            if (i + 1 < items.size()) {
                itemsText += "#@#";
            }
        }
    }

    /**
     * Resets groupKey to match, undoing any separate key.
     */
    void setGroup(String group)
    {
        this.group = group;
        groupKey = group;
    }

    void setUrl(String str)
    {
        String check = str.trim().toUpperCase(Locale.ENGLISH);

        if(check.startsWith("HTTPS://") || check.startsWith("HTTP://") || check.startsWith("MARKET://") == true)
        {
            url = str.trim();
        }
        else
        {
            url = "http://" + str.trim();
        }
    }

    /**
     * Every field except source starts non-null, which the length checks on the codes in
     * parseString and setCountryCode rely on.
     */
    NewsNewspaperItem()
    {
        newspaper_name = "";
        group = "";
        groupKey = "";
        url = "";
        locale = new Locale("en", "US");
        enabled = false;
        city = "";
        countryCode = "";
        languageCode = "";
        description = "";
        useDomainAsLocation = false;
        items = new ArrayList<String>();
        location = "";
        itemsText = "";
        jsItems = new ArrayList<String>();
        image = "";
    }

    /**
     * Orders by name regardless of case, using this entry's locale; the argument is cast, so it
     * must be a NewsNewspaperItem.
     */
    @Override
    public int compareTo(@NonNull Object another) {
        return this.newspaper_name.toUpperCase(locale).compareTo(((NewsNewspaperItem)another).newspaper_name.toUpperCase(locale));
    }

    void setCity(String city) {
        this.city = city;
    }
    public String getCity() {
        return this.city;
    }
    public String getDescription() {
        return description;
    }
    public String getGroup() {
        return this.group;
    }
    public String getImage() {
        return this.image;
    }

    public ArrayList<String> getJsItems() {
        return jsItems;
    }

    public String getSource() {
        return this.source;
    }

    /**
     * Uses the entry's own locale, which changes results for languages such as Turkish where 'i'
     * upper-cases differently.
     */
    public String getUpperCaseGroupName() {
        return this.group.toUpperCase(locale);
    }
    void setLocation(String location) {
        this.location = location;
    }
    void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    /**
     * Sets groupKey back to the current group.
     */
    void resetGroupKey(String para) {
        this.groupKey = this.group;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setImage(String image) {
        this.image = image;
    }

    public void setJsItems(ArrayList<String> jsItems) {
        this.jsItems = jsItems;
    }

    /**
     * Same '|' replacement as the constructor, keeping names clear of the separator.
     */
    public void setName(String name) {
        this.newspaper_name = name.replace('|', '-');
    }

    public void setSource(String source) {
        this.source = source;
    }
}
