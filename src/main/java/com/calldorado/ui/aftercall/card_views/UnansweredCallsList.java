/*
 * Keeps a list of recent unanswered calls in one SharedPreferences string and serves them one at a
 * time. Each item holds six fields: number, caller ID, timestamp, count, missed flag and cancelled
 * flag. The fields are joined by fieldSeparator, and every item is followed by itemSeparator.
 * Methods re-split the string on each access, edit it as text and write it back through save.
 * addItem reorders the list so that the most repeated and then most recent calls come first, and
 * getNextCall discards unusable entries from the front. When an editing method hits an exception,
 * it clears the whole list and saves it.
 */
package com.calldorado.ui.aftercall.card_views;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import sms.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class UnansweredCallsList
{
    public static final String TAG = "x1";
    private Context context;

    /**
     * Each item ends with itemSeparator, so split drops the trailing empty string and the piece
     * count equals the item count.
     */
    private String itemSeparator = "_;@";
    private String fieldSeparator = "_,@";

    /**
     * In-memory copy of the preference value; changes reach storage only through save.
     */
    private String storedList;
    private static UnansweredCallsList uclInstance;

    private UnansweredCallsList(Context context)
    {
        this.context = context;
        storedList = PreferenceManager.getDefaultSharedPreferences(context).getString("unanswered_calls_linked_list", "");
        Logger.log(TAG, "StringLinkedList: " + storedList);

        // A value made of only the item separator holds no items, so it is treated as the empty
        // list.
        if (TextUtils.equals(itemSeparator, storedList))
        {
            storedList = "";
        }
    }

    /**
     * Every call discards the previous instance and builds a new one from the stored preference,
     * so callers never share unsaved edits; a null context returns null.
     */
    public static UnansweredCallsList getInstance(Context context)
    {
        if (uclInstance != null)
        {
            uclInstance = null;
        }

        if (context != null)
        {
            synchronized (UnansweredCallsList.class)
            {
                if (context != null)
                {
                    uclInstance = new UnansweredCallsList(context);
                }
            }
        }
        return uclInstance;
    }
    private int getItemCount()
    {
        Logger.log(TAG, "numberOfItems");
        if (storedList.isEmpty())
        {
            return 0;
        }

        try
        {
            return storedList.split(itemSeparator).length;
        }
        catch (Exception e)
        {
            Logger.log(TAG, "numberOfItems: " + e.getMessage());
            return 0;
        }
    }

    /**
     * An out-of-range pos or field throws, which the calling methods' catch blocks turn into
     * clearing the list.
     */
    private String getField(int pos, int field)
    {
        String[] items = storedList.split(itemSeparator);
        String[] fields = items[pos].split(fieldSeparator);
        Logger.log(TAG, "getFieldForPosition " + items.length + ", " + fields.length);

        return fields[field];
    }

    private String getFieldValue(String item, int field)
    {
        Logger.log(TAG, "getFieldValue");
        return item.split(fieldSeparator)[field];
    }

    public final void removeFirst()
    {
        removeFirstItem();
    }

    private void removeFirstItem()
    {
        try
        {
            Logger.log(TAG, "clearFirst");
            if (storedList.isEmpty())
            {
                return;
            }
            String[] splitList = storedList.split(itemSeparator);

            // String.replace removes every occurrence of the first item's text plus separator, so
            // identical copies further down are removed too.
            if (storedList.contains(splitList[0] + itemSeparator))
            {
                storedList = storedList.replace(splitList[0] + itemSeparator, "");
            }
            save();
        }
        catch (Exception e)
        {
            storedList = "";
            save();
            Logger.log(TAG, "clearFirst: " + e.getMessage());
        }
    }

    public final void addItem(String number, String callerId, long timestamp, boolean wasMissed, boolean wasCancelled)
    {
        try
        {
            Logger.log(TAG, "addItem");
            // This is a substring test, so a number contained inside another stored item takes
            // this path even when no item matches exactly, and is then added as a new item.
            if (storedList.contains(number))
            {
                Logger.log(TAG, "addToAmount " + number);
                int pos = -1;

                for (int i = 0; i < getItemCount(); i++)
                {
                    if (getField(i, 0).equals(number))
                    {
                        pos = i;
                        break;
                    }
                }

                if (pos == -1)
                {
                    Logger.log(TAG, "addToAmount: could not find the item");
                    storedList = number + fieldSeparator + callerId + fieldSeparator + String.valueOf(timestamp) + fieldSeparator + "1" + fieldSeparator + String.valueOf(wasMissed) + fieldSeparator + String.valueOf(wasCancelled) + itemSeparator + storedList;
                }
                else
                {
                    int currentAmount = Integer.valueOf(getField(pos, 3));
                    // Replacing the timestamp-and-count pair edits the matched item in place
                    // without rebuilding the list.
                    String currentString = getField(pos, 2) + fieldSeparator + String.valueOf(currentAmount);
                    String newString = String.valueOf(System.currentTimeMillis()) + fieldSeparator + String.valueOf(currentAmount + 1);
                    storedList = storedList.replace(currentString, newString);
                }
            }
            else
            {
                Logger.log(TAG, "getNewItemString");

                String newItem = number + fieldSeparator + callerId + fieldSeparator + String.valueOf(timestamp) + fieldSeparator + "1" + fieldSeparator + String.valueOf(wasMissed) + fieldSeparator + String.valueOf(wasCancelled) + itemSeparator;
                storedList = newItem + storedList;
            }

            sortList();
        }
        catch (Exception e)
        {
            storedList = "";
            save();
            Logger.log(TAG, "addItem: " + e.getMessage());
        }
    }

    /**
     * Returns the six fields of the first item as strings, or null when none qualify. A front item
     * outside the time window, or whose number equals currentNumber, is deleted from storage, so
     * even a recent call from currentNumber is removed rather than skipped.
     */
    public final String[] getNextCall(String currentNumber)
    {
        try
        {
            Logger.log(TAG, "getNextCall: " + storedList);

            while (!storedList.isEmpty())
            {
                String[] returnString = new String[]{getField(0, 0), getField(0, 1), getField(0, 2), getField(0, 3), getField(0, 4), getField(0, 5)};
                long now = System.currentTimeMillis();
                long msAgoForCall = now - Long.parseLong(returnString[2]);

                // only calls from the last 24 hours are returned
                if (msAgoForCall < 86400000L && !TextUtils.equals(currentNumber, returnString[0]))
                {
                    return returnString;
                }

                removeFirstItem();
            }

            return null;
        }
        catch (Exception e)
        {
            Logger.log(TAG, "getNextCall: " + e);
            storedList = "";
            save();
            return null;
        }
    }

    /**
     * Matching is by substring in both directions: with number 12345, the stored numbers 123456
     * and 2345 are both removed. A null number makes contains throw, which clears the list.
     */
    public final void removeCompletedCall(String number)
    {
        try
        {
            Logger.log(TAG, "notifyCallCompleted: " + storedList);

            if (!storedList.contains(number))
            {
                return;
            }

            String[] tempArray = storedList.split(itemSeparator);
            ArrayList<String> tempList = new ArrayList<>();

            for (int i = 0; i < tempArray.length; i++)
            {
                // getField re-splits the stored string, which does not change during this loop, so
                // index i lines up with tempArray[i].
                if (getField(i, 0).contains(number) || number.contains(getField(i, 0)))
                {
                    continue;
                }
                tempList.add(tempList.size(), tempArray[i]);
            }

            // Rebuilding keeps the original order and puts the separator after each item.
            storedList = "";

            for (String s : tempList)
            {
                storedList = storedList + s + itemSeparator;
            }

            save();
        }
        catch (Exception e)
        {
            storedList = "";
            save();
            Logger.log(TAG, "notifyCallCompleted: " + e.getMessage());
        }
    }

    private void save()
    {
        Logger.log(TAG, "updateChanges");
        // apply() writes the preference asynchronously, so storage may briefly lag behind
        // storedList.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("unanswered_calls_linked_list", storedList).apply();
        Logger.log(TAG, "StringLinkedList: " + storedList);
    }

    /**
     * Orders by count, highest first, then by timestamp, newest first. Example: A (count 2, time
     * 100), B (count 1, time 500) and C (count 1, time 900) sort to A, C, B. A field that fails to
     * parse throws out of compare into addItem's catch.
     */
    private void sortList()
    {
        Logger.log(TAG, "sortList");

        String[] sortString = storedList.split(itemSeparator);

        Arrays.sort(sortString, new Comparator<String>()
        {
            public int compare(String o1, String o2)
            {
                long date1 = Long.parseLong(getFieldValue(o1, 2));
                long date2 = Long.parseLong(getFieldValue(o2, 2));

                int amount1 = Integer.parseInt(getFieldValue(o1, 3));
                int amount2 = Integer.parseInt(getFieldValue(o2, 3));

                if (amount1 < amount2)
                {
                    return 1;
                }
                else if (amount1 > amount2)
                {
                    return -1;
                }
                else
                {
                    if (date1 > date2)
                    {
                        return -1;
                    }
                    else if (date1 < date2)
                    {
                        return 1;
                    }
                    else
                    {
                        return 0;
                    }

                }

            }
        });

        storedList = "";
        for (String s : sortString)
        {
            storedList = storedList + s + itemSeparator;
        }
        save();
    }
}
