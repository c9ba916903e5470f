/*
 * Feeds an Android ExpandableListView with newspaper rows grouped under localized headings, and
 * manages the favourites and personal lists that rows can join or leave. Two pairs of state drive
 * it: allGroupNames/allItems hold every group, and groupNames/displayedItems are what the view
 * shows. Both pairs are the same objects until filter builds a narrowed copy, and an empty search
 * key makes them the same again. Setters fill groups by name, getGroupView and getChildView render
 * from the displayed pair, and row buttons open confirm dialogs whose listeners read the shared
 * clickedItem. Additions and removals update the lists, call notifyDataSetChanged, show a Toasty
 * message and persist through NewsUtils.
 */
package com.ZenveLix.newspapers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.TextViewCompat;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class NewsExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Used for resources, the layout inflater, toasts and the AlertDialog.Builder in the remove
     * buttons, so it must be a context that can host a dialog.
     */
    private Context context;
    /**
     * Display names read from string resources in the constructor; each one is the key under which
     * its group's list is stored in both maps.
     */
    private String headlinesGroup;
    private String mostReadHeadlinesGroup;
    private String newsItemsGroup;

    private String personalGroup;
    private String favouritesGroup;
    private String mostReadByYouGroup;
    private String mostReadTodayGroup;
    private String mostReadThisWeekGroup;
    private String mostReadAllTimeGroup;

    /**
     * Every group name known to the adapter, in insertion order; filter walks it and restores
     * groupNames to it when the key is empty.
     */
    private List<String> allGroupNames;
    /**
     * Names the view shows; getGroup, getGroupCount and getChildrenCount index into this list, so
     * each name here needs a list in displayedItems.
     */
    private List<String> groupNames;

    /**
     * Full group-to-items map; favourites, personal, headline and address lookups read it, so they
     * ignore the current filter.
     */
    private LinkedHashMap<String, ArrayList<NewsNewspaperItem>> allItems;
    /**
     * Map the view renders from; while no filter is active it is the very same object as allItems,
     * so a put here also changes allItems.
     */
    private LinkedHashMap<String, ArrayList<NewsNewspaperItem>> displayedItems;

    private NewsNewspaperItem selectedItem;
    /**
     * -1 means no row is highlighted, since positions start at 0; set together with selectedGroup
     * by setSelection.
     */
    private int selectedChild = -1;
    private int selectedGroup = -1;

    /**
     * Chooses between solid-colour headers and the rounded drawable header in getGroupView.
     */
    private NavTheme navTheme = NavTheme.BLACK;

    /**
     * Stores the caller's list and map as both the full and the displayed state, so they stay
     * shared with the caller and with each other until filter replaces the displayed pair. The map
     * is expected to already hold lists for the favourites and personal groups, since isFavourite,
     * isInPersonal and the add methods read them without a null check.
     */
    NewsExpandableListAdapter(Context context,
                              ArrayList<String> groupnames,
                              LinkedHashMap<String, ArrayList<NewsNewspaperItem>> items) {
        super();
        this.context = context;
        groupNames = groupnames;
        displayedItems = items;
        allGroupNames = groupnames;
        allItems = items;


        favouritesGroup = context.getResources().getString(R.string.favourites_news);
        personalGroup = context.getResources().getString(R.string.ana_menu_sub_news);
        mostReadByYouGroup = context.getResources().getString(R.string.most_read_by_you_news);
        mostReadTodayGroup = context.getString(R.string.most_read_today_news);
        mostReadAllTimeGroup = context.getResources().getString(R.string.most_read_alltime_news);
        mostReadThisWeekGroup = context.getResources().getString(R.string.most_read_this_week_news);
        newsItemsGroup = context.getResources().getString(R.string.newsItemsGroupName);
        headlinesGroup = context.getResources().getString(R.string.headlinesForYou);
        mostReadHeadlinesGroup = context.getResources().getString(R.string.mostreadheadlines);
    }

    Set<String> seenNames = new HashSet<>();

    /**
     * Set by a remove button just before its confirm dialog opens and read by the dialog listener,
     * so the listener acts on the row whose button was tapped last.
     */
    private NewsNewspaperItem clickedItem = null;
    /**
     * Shared by the Yes and No buttons of the favourites confirm dialog; only the positive button
     * removes anything. The full list is saved under the current country's package name, and a
     * failed save or an exception only changes which toast appears.
     */
    private DialogInterface.OnClickListener favouritesRemoveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (clickedItem != null) {
                    // Remove from both the full and the displayed lists; the full list is persisted
                    ArrayList<NewsNewspaperItem> favoriteItems = allItems.get(favouritesGroup);
                    // Matching is on the exact name, groupKey and city, as in isFavourite, and only
                    // the first match is removed.
                    for (int i = 0; i < favoriteItems.size(); i++) {
                        if (favoriteItems.get(i).newspaper_name.compareTo(clickedItem.newspaper_name) == 0 &&
                                favoriteItems.get(i).groupKey.compareTo(clickedItem.groupKey) == 0 &&
                                favoriteItems.get(i).city.compareTo(clickedItem.city) == 0) {
                            favoriteItems.remove(i);
                            break;
                        }
                    }

                    // While unfiltered the displayed list is the full list itself, already handled.
                    ArrayList<NewsNewspaperItem> displayedFavoriteItems = displayedItems.get(favouritesGroup);
                    for (int i = 0; displayedFavoriteItems != favoriteItems && i < displayedFavoriteItems.size(); i++) {
                        if (displayedFavoriteItems.get(i).newspaper_name.compareTo(clickedItem.newspaper_name) == 0 &&
                                displayedFavoriteItems.get(i).groupKey.compareTo(clickedItem.groupKey) == 0 &&
                                displayedFavoriteItems.get(i).city.compareTo(clickedItem.city) == 0) {
                            displayedFavoriteItems.remove(i);
                            break;
                        }
                    }

                    // The refresh runs before the toasts and the save, whose exceptions are caught
                    // and discarded, so the row disappears whatever their outcome.
                    notifyDataSetChanged();

                    try {
                        // Toasts go to the application context and are shown only when it is
                        // available.
                        if (context.getApplicationContext() != null) {
                            Toasty.info(
                                    context.getApplicationContext(),
                                    context.getResources().getString(R.string.favorilerden_sil_news),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // A false result from saveFavoriteItems adds an error toast; the in-memory
                        // removal stays either way.
                        if (NewsUtils.saveFavoriteItems(
                                context, favoriteItems, APPStaticContext.country.countryPackageName) == false) {
                            if (context.getApplicationContext() != null) {
                                Toasty.error(
                                        context.getApplicationContext(),
                                        context.getResources().getString(R.string.favoriler_kayit_edilemedi_news),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    /**
     * Returns the item last given to setSelectedItem or setSelection, or null when none was set.
     */
    NewsNewspaperItem getSelectedItem() {
        return selectedItem == null ? null : selectedItem;
    }

    /**
     * Counterpart of favouritesRemoveListener for personal entries. Matching here uses the exact
     * name and url, not the case-insensitive comparison of isInPersonal, and stops at the first
     * match.
     */
    private DialogInterface.OnClickListener personalRemoveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (clickedItem != null) {
                    // Remove from both the full and the displayed lists; the full list is persisted
                    ArrayList<NewsNewspaperItem> kisiselItems = allItems.get(personalGroup);
                    for (int i = 0; i < kisiselItems.size(); i++) {
                        if (kisiselItems.get(i).newspaper_name.compareTo(clickedItem.newspaper_name) == 0 &&
                                kisiselItems.get(i).url.compareTo(clickedItem.url) == 0) {
                            kisiselItems.remove(i);
                            break;
                        }
                    }

                    // The displayed list is the full list itself, already handled, or missing while
                    // a filter hides the personal group.
                    ArrayList<NewsNewspaperItem> displayedKisiselItems = displayedItems.get(personalGroup);
                    for (int i = 0; displayedKisiselItems != null && displayedKisiselItems != kisiselItems && i < displayedKisiselItems.size(); i++) {
                        if (displayedKisiselItems.get(i).newspaper_name.compareTo(clickedItem.newspaper_name) == 0 &&
                                displayedKisiselItems.get(i).url.compareTo(clickedItem.url) == 0) {
                            displayedKisiselItems.remove(i);
                            break;
                        }
                    }

                    try {
                        if (context.getApplicationContext() != null) {
                            Toasty.info(
                                    context.getApplicationContext(),
                                    context.getResources().getString(R.string.kisisel_sil_news),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Persists the updated full personal list; a false result shows an error
                        // toast but the removal stays in memory.
                        if (NewsUtils.saveKisisel(context, kisiselItems) == false) {
                            if (context.getApplicationContext() != null) {
                                Toasty.error(
                                        context.getApplicationContext(),
                                        context.getResources().getString(R.string.kisisel_kayit_edilemedi_news),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }

                    // Here the refresh comes after the toasts and save; any exception from them is
                    // caught first, so it still runs.
                    notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Replaces only the displayed personal list. Unfiltered, displayedItems is allItems, so this
     * also replaces the list that isInPersonal and addToKisisel use; while filtered, the new list
     * lives only in the filtered map and is dropped when an empty key restores the full map.
     */
    void setPersonalItems(ArrayList<NewsNewspaperItem> items) {
        displayedItems.put(personalGroup, items);
    }

    /**
     * Case-insensitive match on both name and url, upper-casing with the current country's
     * language and country so locale case rules apply. For example, a stored name "Evening News"
     * and a query "EVENING news" both become "EVENING NEWS", and they match if the urls also match
     * that way.
     */
    private boolean isInPersonal(String newspaper_name, String url) {
        ArrayList<NewsNewspaperItem> kisiselItems = allItems.get(personalGroup);

        Locale locale = new Locale(APPStaticContext.country.countryLocaleLangNews, APPStaticContext.country.countryLocaleLangCountry);
        for (NewsNewspaperItem item : kisiselItems) {
            if (item.newspaper_name.toUpperCase(locale).compareTo(newspaper_name.toUpperCase(locale)) == 0 && item.url.toUpperCase(locale).compareTo(url.toUpperCase(locale)) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds an item to the personal group unless isInPersonal already finds it, then refreshes,
     * toasts and saves the full list. A null item only shows a warning toast.
     */
    public void addToKisisel(NewsNewspaperItem item) {
        if (item == null) {
            try {
                if (context.getApplicationContext() != null) {
                    Toasty.warning(
                            context.getApplicationContext(),
                            context.getResources().getString(R.string.kisisel_kayit_edilemedi_news),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
            return;
        }

        if (!isInPersonal(item.newspaper_name, item.url)) {
            ArrayList<NewsNewspaperItem> kisiselItems = allItems.get(personalGroup);

            kisiselItems.add(item);
            // The same list object goes into both maps; while a filter is active this gives the
            // filtered map a personal entry, but groupNames is untouched, so it is not shown until
            // the filter is cleared.
            allItems.put(personalGroup, kisiselItems);
            displayedItems.put(personalGroup, kisiselItems);

            notifyDataSetChanged();

            try {
                if (context.getApplicationContext() != null) {
                    Toasty.info(
                            context.getApplicationContext(),
                            context.getResources().getString(R.string.kisisel_eklendi_news),
                            Toast.LENGTH_SHORT).show();
                }
                // A false result from saveKisisel adds an error toast; the in-memory addition
                // stays.
                if (NewsUtils.saveKisisel(context, kisiselItems) == false) {
                    if (context.getApplicationContext() != null) {
                        Toasty.error(
                                context.getApplicationContext(),
                                context.getResources().getString(R.string.kisisel_kayit_edilemedi_news),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
            }
        } else {
            // Already present: nothing changes and only a warning toast appears.
            try {
                if (context.getApplicationContext() != null) {
                    Toasty.warning(
                            context.getApplicationContext(),
                            context.getResources().getString(R.string.kisisel_ekli_news),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Exact, case-sensitive match on name, groupKey and city, so the same name from another city
     * or group counts as a different favourite. It reads the full list, so it ignores any filter.
     */
    private boolean isFavourite(String newspaper_name, String groupKey, String city) {
        ArrayList<NewsNewspaperItem> favoriteItems = allItems.get(favouritesGroup);

        for (NewsNewspaperItem item : favoriteItems) {
            if (item.newspaper_name.compareTo(newspaper_name) == 0 && item.groupKey.compareTo(groupKey) == 0 && item.city.compareTo(city) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Remembers per row whether its title is expanded, keyed by "group-child" positions such as
     * "2-5". The key follows the position, not the item, so after a filter or removal shifts rows,
     * the state applies to whatever row now sits there.
     */
    HashMap<String, Boolean> expandedStates = new HashMap<>();
    HashMap<Integer, Boolean> groupStates = new HashMap<>();

    /**
     * Binds one newspaper row. Because views are recycled, most visual properties are set again on
     * each call: icons and listeners by group, colours by selection and row parity, and title
     * height by the expand state.
     */
    @SuppressLint({"InflateParams", "SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        // Inflates the row once and caches its views in a holder stored as the tag, so recycled
        // views skip findViewById.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Without an inflater the row cannot be built, and null is returned.
            if (infalInflater == null) {
                return null;
            }
            convertView = infalInflater.inflate(R.layout.news_list_item, null);
            holder = new ChildViewHolder();
            holder.titleView = convertView.findViewById(R.id.lblListItem);
            holder.previewView = convertView.findViewById(R.id.lblListPrev);
            holder.readMoreButton = convertView.findViewById(R.id.readmore);
            holder.readLessButton = convertView.findViewById(R.id.readless);
            holder.actionButton = convertView.findViewById(R.id.button);
            holder.removeButton = convertView.findViewById(R.id.buttonsil);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        final NewsNewspaperItem item = (NewsNewspaperItem) getChild(groupPosition, childPosition);
        holder.titleView.setText(item.newspaper_name);

        // The expand buttons cannot take focus, so a tap on the row still reaches the list's own
        // click handling while the buttons stay clickable.
        holder.readMoreButton.setFocusable(false);
        holder.readMoreButton.setFocusableInTouchMode(false);
        holder.readMoreButton.setClickable(true);
        holder.readLessButton.setFocusable(false);
        holder.readLessButton.setFocusableInTouchMode(false);
        holder.readLessButton.setClickable(true);


        // Buttons carry the row's current item as their tag, and the click listeners read it from
        // the view, so a recycled button acts on the item bound now.
        holder.actionButton.setTag(item);
        holder.removeButton.setTag(item);

        // A group counts as favourites when its name contains the favourites string, a substring
        // check. Its rows get a remove button and show groupKey and city.
        if (((String) getGroup(groupPosition)).contains(this.context.getResources().getString(R.string.favourites_news))) {
            holder.removeButton.setBackgroundResource(R.drawable.news_minus_beyaz);

            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    clickedItem = (NewsNewspaperItem) view.getTag();

                    // Both dialog buttons use the same listener, which acts only on the positive
                    // one, using the clickedItem set just above.
                    new android.app.AlertDialog.Builder(context)
                            .setMessage("[" + clickedItem.newspaper_name + "]\n" + context.getResources().getString(R.string.favorilerden_sil_soru_news))
                            .setPositiveButton(context.getResources().getString(R.string.yes_news), favouritesRemoveListener)
                            .setNegativeButton(context.getResources().getString(R.string.no_news), favouritesRemoveListener)
                            .show();
                }
            });

            holder.previewView.setText(item.groupKey + "\n" + item.city);
            holder.removeButton.setVisibility(View.VISIBLE);
        } else {

            // Other groups show the city, and the add button's icon shows whether the item is
            // already a favourite.
            holder.previewView.setText(item.city);
            if (isFavourite(item.newspaper_name, item.groupKey, item.city)) {
                holder.actionButton.setBackgroundResource(R.drawable.news_minus_beyaz);
            } else {
                holder.actionButton.setBackgroundResource(R.drawable.news_plus_pembe);
            }

            // Personal entries hide the add button and offer removal instead; other rows hide the
            // remove button, which a recycled view may still show.
            if (isInPersonal(item.newspaper_name, item.url)) {
                holder.actionButton.setVisibility(View.GONE);
                holder.removeButton.setBackgroundResource(R.drawable.news_minusred);

                holder.removeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        clickedItem = (NewsNewspaperItem) view.getTag();

                        new android.app.AlertDialog.Builder(context)
                                .setMessage("[" + clickedItem.newspaper_name + "]\n" + context.getResources().getString(R.string.kisisel_sil_soru_news))
                                .setPositiveButton(context.getResources().getString(R.string.yes_news), personalRemoveListener)
                                .setNegativeButton(context.getResources().getString(R.string.no_news), personalRemoveListener)
                                .show();
                    }
                });
                holder.removeButton.setVisibility(View.VISIBLE);
            } else {
                holder.removeButton.setVisibility(View.GONE);
            }

            // Tapping add on an item that is already a favourite only produces the warning toast
            // from addToFavourites.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NewsNewspaperItem item = (NewsNewspaperItem) view.getTag();
                    addToFavourites(item);
                }
            });
        }

        // The highlight compares the stored positions, not the item, so once rows shift, whichever
        // item sits at those positions is highlighted. The add button is visible only on the
        // selected row, and not in groups whose name contains the personal group name.
        if (selectedGroup == groupPosition && selectedChild == childPosition) {
            holder.titleView.setBackgroundColor(Color.LTGRAY);
            holder.titleView.setTextColor(Color.RED);
            holder.previewView.setBackgroundColor(Color.LTGRAY);
            holder.previewView.setTextColor(Color.RED);

            holder.readMoreButton.setBackgroundColor(Color.LTGRAY);
            if (!((String) getGroup(groupPosition)).contains(personalGroup)) {
                holder.actionButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Unselected rows alternate colours by position: child 3 gives 3 % 2 == 1 and
            // colorBlue, while child 4 gives colorBlueAA; the add button is hidden on both.
            if ((childPosition % 2) == 1) {
                holder.titleView.setBackgroundColor(context.getResources().getColor(R.color.colorBlue));
                holder.titleView.setTextColor(Color.WHITE);
                holder.titleView.setTypeface(null, Typeface.NORMAL);
                holder.previewView.setBackgroundColor(context.getResources().getColor(R.color.colorBlue));
                holder.previewView.setTextColor(Color.WHITE);
                holder.previewView.setTypeface(null, Typeface.NORMAL);
                holder.actionButton.setVisibility(View.GONE);
                holder.readMoreButton.setBackgroundColor(context.getResources().getColor(R.color.colorBlue));
                holder.readLessButton.setBackgroundColor(context.getResources().getColor(R.color.colorBlue));
            } else {
                holder.titleView.setBackgroundColor(context.getResources().getColor(R.color.colorBlueAA));
                holder.titleView.setTextColor(Color.WHITE);
                holder.titleView.setTypeface(null, Typeface.NORMAL);
                holder.previewView.setBackgroundColor(context.getResources().getColor(R.color.colorBlueAA));
                holder.previewView.setTextColor(Color.WHITE);
                holder.actionButton.setBackgroundColor(context.getResources().getColor(R.color.colorBlueAA));
                holder.previewView.setTypeface(null, Typeface.NORMAL);
                holder.actionButton.setVisibility(View.GONE);
                holder.readMoreButton.setBackgroundColor(context.getResources().getColor(R.color.colorBlueAA));
                holder.readLessButton.setBackgroundColor(context.getResources().getColor(R.color.colorBlueAA));
            }
        }

        // Items flagged useDomainAsLocation get an expandable title. The button choice made here
        // from maxLines is overridden by the restore block below, which decides from
        // expandedStates.
        if (item.useDomainAsLocation) {

            if (TextViewCompat.getMaxLines(holder.titleView) == 1) {
                holder.readMoreButton.setVisibility(View.VISIBLE);
            } else {
                holder.readLessButton.setVisibility(View.VISIBLE);
            }
            holder.readMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expand: wrap the title height, allow several lines, swap the buttons and
                    // record the state so a later rebind of this position restores it.
                    holder.titleView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    holder.titleView.setSingleLine(false);
                    holder.readMoreButton.setVisibility(View.GONE);
                    holder.titleView.setPadding(0, 20, 0, 20);
                    holder.readLessButton.setVisibility(View.VISIBLE);
                    expandedStates.put(groupPosition + "-" + childPosition, true);
                }
            });
            holder.readLessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapse back to the text_view_height_40dp height and a single line,
                    // recording false for this position.
                    holder.titleView.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.text_view_height_40dp);
                    holder.titleView.setSingleLine(true);
                    holder.readMoreButton.setVisibility(View.VISIBLE);
                    holder.titleView.setPadding(0, 0, 0, 0);
                    holder.readLessButton.setVisibility(View.GONE);
                    expandedStates.put(groupPosition + "-" + childPosition, false);
                }
            });

            holder.previewView.setVisibility(View.VISIBLE);
        } else {
            // Rows without expansion reset height, text size and single-line mode, undoing any
            // expansion a recycled view carried from another row.
            holder.titleView.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.text_view_height_40dp);
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size));
            holder.titleView.setSingleLine(true);
            holder.readLessButton.setVisibility(View.GONE);
            holder.readMoreButton.setVisibility(View.GONE);
            holder.previewView.setVisibility(View.VISIBLE);
        }

        // Restore the expanded/collapsed state remembered for this row
        if (item.useDomainAsLocation) {
            // The null check avoids unboxing a missing entry, so positions never expanded start
            // collapsed.
            if ((expandedStates.get(groupPosition + "-" + childPosition) != null) && (expandedStates.get(groupPosition + "-" + childPosition))) {
                holder.titleView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                holder.titleView.setPadding(0, 20, 0, 20);
                holder.titleView.setSingleLine(false);
                holder.readMoreButton.setVisibility(View.GONE);
                holder.readLessButton.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setPadding(0, 0, 0, 0);
                holder.readMoreButton.setVisibility(View.VISIBLE);
                holder.readLessButton.setVisibility(View.GONE);
                holder.titleView.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.text_view_height_40dp);
                holder.titleView.setSingleLine(true);
            }
        }

        return convertView;
    }

    /**
     * Counts the displayed list of the group at that position; filter keeps only groups with
     * matches, so a filtered group never reports 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return displayedItems.get(groupNames.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    /**
     * Builds a header with the group title and its displayed item count; colours depend on
     * navTheme and on whether the group is a non-empty news-items or headlines group.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        int count = displayedItems.get(headerTitle).size();
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (infalInflater == null) {
                return null;
            }

            convertView = infalInflater.inflate(R.layout.news_list_group, null);
        }

        LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.news_list_group);

        TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);

        if (navTheme == NavTheme.BLACK) {
            // First pass: a non-empty news-items group gets the rssBackGroup background and every
            // other group black; the chain below may still override it.
            if ((displayedItems.get(headerTitle).size() > 0) && (headerTitle.compareTo(context.getResources().getString(R.string.newsItemsGroupName)) == 0)) {
                ll.setBackgroundColor(context.getResources().getColor(R.color.rssBackGroup));
            } else {
                ll.setBackgroundColor(context.getResources().getColor(R.color.colorBlack));
            }

            // In the black theme, a non-empty headlines group gets a gray header with matching
            // text. A non-empty news-items group keeps its background from above, and all other
            // groups end with a black background; both get yellow text.
            if ((displayedItems.get(headerTitle).size() > 0) && (headerTitle.compareTo(context.getResources().getString(R.string.headlinesForYou)) == 0)) {
                ll.setBackgroundColor(context.getResources().getColor(R.color.grayback));
                lblListHeader.setTextColor(context.getResources().getColor(R.color.graybackText));
            } else if ((displayedItems.get(headerTitle).size() > 0) && (headerTitle.compareTo(newsItemsGroup) == 0)) {
                lblListHeader.setTextColor(context.getResources().getColor(R.color.yellow));
            } else {
                ll.setBackgroundColor(context.getResources().getColor(R.color.colorBlack));
                lblListHeader.setTextColor(context.getResources().getColor(R.color.yellow));
            }

        } else {
            // Other themes use the rounded drawable and leave the header text colour as the view
            // already has it.
            ll.setBackground(context.getResources().getDrawable(R.drawable.news_round_rect_layout));
        }

        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        TextView lblListHeaderCount = convertView.findViewById(R.id.lblListHeaderCount);
        // Locale.US keeps the digits ASCII whatever the device locale; 12 items show as "(12)".
        lblListHeaderCount.setText(String.format(Locale.US, "(%d)", count));

        return convertView;
    }

    /**
     * Ids are plain positions (getGroupId, getChildId) that change when filtering or removal
     * shifts rows, so they are reported as unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Every child row is selectable, which lets the list deliver child click events.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Takes effect on the next header bind; this method does not call notifyDataSetChanged.
     */
    public void setNavTheme(NavTheme navTheme) {
        this.navTheme = navTheme;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Returns null when there is no data at all; otherwise reads the displayed list of the group
     * at groupPosition.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if ((displayedItems.size() == 0) || (groupNames.size() == 0)) {
            return null;
        }
        return displayedItems.get(groupNames.get(groupPosition)).get(childPosition);
    }

    /**
     * Replaces only the displayed favourites list; as with setPersonalItems, while unfiltered this
     * also replaces the full list that isFavourite reads.
     */
    void setFavItems(ArrayList<NewsNewspaperItem> items) {
        displayedItems.put(favouritesGroup, items);
    }

    /**
     * Reads the displayed map, so during a search it returns the filtered map's entry, which
     * exists only if something put one there.
     */
    public ArrayList<NewsNewspaperItem> getFavItems() {
        return displayedItems.get(favouritesGroup);
    }

    /**
     * Appends to the existing headlines list, or to a new list holding a copy of items when none
     * exists, and puts that one list into both maps. Nothing is deduplicated: 3 stored headlines
     * plus 2 new ones give 5, even if names repeat. No refresh is triggered here.
     */
    void addHeadlines(ArrayList<NewsNewspaperItem> items) {
        ArrayList<NewsNewspaperItem> headlinesItems = allItems.get(headlinesGroup);

        if (headlinesItems == null) {
            headlinesItems = new ArrayList<>();
            headlinesItems.addAll(items);
        } else {
            headlinesItems.addAll(items);
        }

        displayedItems.put(headlinesGroup, headlinesItems);
        allItems.put(headlinesGroup, headlinesItems);
    }

    /**
     * Returns the description of the first headline whose name equals name exactly, with every
     * U+FFFC object replacement character removed; an empty string means there are no headlines or
     * no match.
     */
    public String getDescription(String name) {
        if (allItems != null) {
            ArrayList<NewsNewspaperItem> headlinesItems = allItems.get(headlinesGroup);
            if ((headlinesItems != null) && (headlinesItems.size() > 0)) {
                for (NewsNewspaperItem item : headlinesItems) {
                    if (item.newspaper_name.compareTo(name) == 0) {
                        return item.description.replaceAll("\uFFFC", "");
                    }
                }
            }
        }
        return "";
    }

    /**
     * Stores the same list in both maps, so getNewsItems and the view agree.
     */
    void setNewsItems(ArrayList<NewsNewspaperItem> items) {
        displayedItems.put(newsItemsGroup, items);
        allItems.put(newsItemsGroup, items);
    }

    /**
     * Reads the full map, so filtering does not change the result.
     */
    public ArrayList<NewsNewspaperItem> getNewsItems() {
        return allItems.get(newsItemsGroup);
    }

    /**
     * These most-read setters write only the displayed map; while unfiltered that is allItems too,
     * as described at setPersonalItems.
     */
    void setMostReadToday(ArrayList<NewsNewspaperItem> items) {
        displayedItems.put(mostReadTodayGroup, items);
    }

    void setMostReadThisWeek(ArrayList<NewsNewspaperItem> items) {
        displayedItems.put(mostReadThisWeekGroup, items);
    }

    /**
     * Also swaps the news-items group for a new empty list; while unfiltered that replaces
     * allItems' entry too, so getNewsItems returns an empty list until setNewsItems runs again.
     */
    void setMostReadAllTime(ArrayList<NewsNewspaperItem> items) {
        displayedItems.put(mostReadAllTimeGroup, items);

        displayedItems.put(newsItemsGroup, new ArrayList<>());
    }

    void setMostReadByYou(ArrayList<NewsNewspaperItem> items) {
        displayedItems.put(mostReadByYouGroup, items);
    }

    void setMostReadHeadlines(ArrayList<NewsNewspaperItem> items) {
        displayedItems.put(mostReadHeadlinesGroup, items);
    }

    /**
     * Stores what withGroup returns for the favourites group name, and the duplicate check uses
     * that result's name, groupKey and city. A null item only shows a warning. A new favourite is
     * appended to the full list, put into both maps, refreshed, toasted and saved under the
     * current country's package name; a failed save only adds an error toast.
     */
    void addToFavourites(NewsNewspaperItem original) {
        if (original == null) {
            try {
                if (context.getApplicationContext() != null) {
                    Toasty.warning(
                            context.getApplicationContext(),
                            context.getResources().getString(R.string.favoriler_kayit_edilemedi_news),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
            return;
        }

        NewsNewspaperItem item = original.withGroup(context.getResources().getString(R.string.favourites_news));

        if (!isFavourite(item.newspaper_name, item.groupKey, item.city)) {
            ArrayList<NewsNewspaperItem> favoriteItems = allItems.get(favouritesGroup);

            favoriteItems.add(item);
            allItems.put(favouritesGroup, favoriteItems);
            displayedItems.put(favouritesGroup, favoriteItems);

            notifyDataSetChanged();

            try {
                if (context.getApplicationContext() != null) {
                    Toasty.info(
                            context.getApplicationContext(),
                            context.getResources().getString(R.string.favorilere_ekle_news),
                            Toast.LENGTH_SHORT).show();
                }

                if (NewsUtils.saveFavoriteItems(
                        context, favoriteItems, APPStaticContext.country.countryPackageName) == false) {
                    if (context.getApplicationContext() != null) {
                        Toasty.error(
                                context.getApplicationContext(),
                                context.getResources().getString(R.string.favoriler_kayit_edilemedi_news),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
            }
        } else {
            try {
                if (context.getApplicationContext() != null) {
                    Toasty.warning(
                            context.getApplicationContext(),
                            context.getResources().getString(R.string.favorilere_ekli_news),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }
    }

    void setSelectedItem(NewsNewspaperItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * An empty key restores the full lists. Otherwise only two groups can match: all-newspapers by
     * name when isAllNewspapers is true, and headlines by name or description when isHeadlines is
     * true; every other group ends empty and is dropped. Both sides are upper-cased with each
     * item's locale, so the key "news" matches "Evening News". The key must not be null, since
     * isEmpty is called on it.
     */
    void filter(String searchkey, Boolean isAllNewspapers, Boolean isHeadlines) {
        if (searchkey.isEmpty()) {
            displayedItems = allItems;
            groupNames = allGroupNames;
        } else {
            List<String> matchedGroupNames = new ArrayList<>();

            LinkedHashMap<String, ArrayList<NewsNewspaperItem>> matchedItems =
                    new LinkedHashMap<>();

            for (int i = 0; i < allGroupNames.size(); i++) {
                String groupName = allGroupNames.get(i);

                // A fresh list per group keeps the filtered map from sharing lists with allItems;
                // the remove listeners compare list identity to tell whether a second removal is
                // needed.
                ArrayList<NewsNewspaperItem> groupMatches = new ArrayList<>();

                ArrayList<NewsNewspaperItem> groupItems;

                if (allItems != null) {
                    groupItems = allItems.get(groupName);
                    for (NewsNewspaperItem item : groupItems) {
                        if ((groupName.compareTo(context.getString(R.string.all_newspapers_news)) == 0) && isAllNewspapers) {
                            if (item.newspaper_name.toUpperCase(item.locale).contains(searchkey.toUpperCase(item.locale))) {
                                groupMatches.add(item);
                            }
                        }
                        if (groupName.compareTo(context.getString(R.string.headlinesForYou)) == 0 && isHeadlines) {
                            if (item.newspaper_name.toUpperCase(item.locale).contains(searchkey.toUpperCase(item.locale))) {
                                groupMatches.add(item);
                            } else {
                                if (item.description.toUpperCase(item.locale).contains(searchkey.toUpperCase(item.locale))) {
                                    groupMatches.add(item);
                                }
                            }
                        }
                    }
                }
                // Groups without matches are left out of both names and map, so every shown name
                // still has a list for getChildrenCount.
                if (groupMatches.size() > 0) {
                    matchedItems.put(groupName, groupMatches);
                    matchedGroupNames.add(groupName);
                }
            }
            displayedItems = matchedItems;
            groupNames = matchedGroupNames;
        }
        notifyDataSetChanged();
    }

    /**
     * Records the highlighted row by position together with its item; there is no refresh here, so
     * the highlight appears on the next bind.
     */
    void setSelection(int groupPosition, int childPosition, NewsNewspaperItem item) {
        selectedChild = childPosition;
        selectedGroup = groupPosition;
        selectedItem = item;
    }

    /**
     * Walks the groups in allGroupNames order and returns the first item whose url starts with
     * address, ignoring letter case per the item's locale. Items whose group text contains the
     * other-applications, favourites, translator, personal or search-engine name are skipped, so
     * the result comes from another group. Returns null when nothing qualifies.
     */
    public NewsNewspaperItem getNameByAddress(String address) {
        for (int i = 0; i < allGroupNames.size(); i++) {
            String groupName = allGroupNames.get(i);

            ArrayList<NewsNewspaperItem> groupItems;
            groupItems = allItems.get(groupName);

            for (NewsNewspaperItem item : groupItems) {

                if (item.url.toUpperCase(item.locale).startsWith(address.toUpperCase(item.locale))) {
                    if ((item.group.contains(context.getResources().getString(R.string.other_applications_news))) ||
                            (item.group.contains(context.getResources().getString(R.string.favourites_news))) ||
                            (item.group.contains(context.getResources().getString(R.string.language_translator_news))) ||
                            (item.group.contains(context.getResources().getString(R.string.ana_menu_sub_news))) ||
                            (item.group.contains(context.getString(R.string.search_engine_news)))
                    ) {
                        continue;
                    }
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Adds a group only when its name is new; an existing name keeps its old list. While
     * unfiltered, allGroupNames is also groupNames, so the group shows in the view; no refresh is
     * triggered here.
     */
    void addGroup(ArrayList<NewsNewspaperItem> items, String groupname) {
        if (!(allGroupNames.contains(groupname))) {
            allGroupNames.add(groupname);
            displayedItems.put(groupname, items);
            allItems.put(groupname, items);
        }
    }

    /**
     * Views of one row, found once at inflation and reused through the row view's tag.
     */
    private class ChildViewHolder {
        TextView titleView;
        TextView previewView;
        ImageButton readMoreButton;
        ImageButton readLessButton;
        Button actionButton;
        Button removeButton;
    }
}
