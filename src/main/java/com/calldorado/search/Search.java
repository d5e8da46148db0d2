package com.calldorado.search;

import android.content.Context;

import com.calldorado.search.contact.ContactApi;
import com.calldorado.search.data_models.Item;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A caller lookup: the server's return code, the number and the entries found for it (none for an
 * unknown number). Return code 0 is a result, other codes are "not found" or errors.
 */
public class Search implements Serializable {

    /** Told when a search result is ready, e.g. an open after-call screen. */
    public interface SearchListener {
        void onSearchReady(Context context);
    }

    /**
     * Copy-on-write, so a listener can add or remove itself while notifySearchReady iterates.
     */
    private static final List<SearchListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * -1 until a result is set, so a fresh search counts as unknown in isUnknownFromServer.
     */
    private int ret = -1;
    private String phoneNumber;
    private boolean contact;
    private boolean scraping;
    private boolean spam;
    private ArrayList<Item> items = new ArrayList<>();

    public static Search getDefault() {
        return new Search();
    }

    /** A search answered from the phone's contacts. */
    public static Search fromContact(Context context, String number, String rawNumber, boolean scraping) {
        Search search = new Search();
        search.ret = 0;
        search.contact = true;
        search.scraping = scraping;
        // Keeps the raw number, while the contact lookup uses the given number.
        search.phoneNumber = rawNumber;
        ContactApi.Contact found = ContactApi.getInstance().getContact(context, number);
        Item item = new Item();
        item.setSource("contacts");
        // The item is added even when no contact is found, with a null name, so hasItems is still
        // true.
        item.setName(found == null ? null : found.getName());
        search.items.add(item);
        return search;
    }

    public static Search fromJson(JSONObject json) {
        Search search = new Search();
        // A missing "ret" gives -1, so the search counts as unknown.
        search.ret = json.optInt("ret", -1);
        // isNull covers both an absent key and JSON null, so either gives a null number rather
        // than the string "null".
        search.phoneNumber = json.isNull("phone") ? null : json.optString("phone");
        search.contact = json.optBoolean("contact");
        search.scraping = json.optBoolean("scrape");
        search.spam = json.optBoolean("spam");
        JSONArray array = json.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            search.items.add(Item.fromJson(array.optJSONObject(i)));
        }
        return search;
    }

    public static JSONObject toJson(Search search) {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        for (Item item : search.items) {
            array.put(Item.toJson(item));
        }
        try {
            // put with a null phone number leaves the key out, and fromJson reads its absence back
            // as null.
            json.put("ret", search.ret).put("phone", search.phoneNumber).put("contact", search.contact)
                    .put("scrape", search.scraping).put("spam", search.spam).put("items", array);
        } catch (JSONException e) {
            // On failure the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }

    public static boolean hasItems(Search search) {
        // A null search counts as having no items.
        return search != null && !search.items.isEmpty();
    }

    public static void setPhoneNumber(String number, Search search) {
        if (search != null) {
            search.phoneNumber = number;
        }
    }

    public static void addListener(SearchListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(SearchListener listener) {
        listeners.remove(listener);
    }

    public static void notifySearchReady(Context context) {
        // Listeners are called one after another on the caller's thread.
        for (SearchListener listener : listeners) {
            listener.onSearchReady(context);
        }
    }

    public int getRet() {
        return ret;
    }

    public int getResultCode() {
        return ret;
    }

    public void setStatus(int status) {
        ret = status;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** The server marked the number as spam. */
    public boolean isSpam() {
        return spam;
    }

    public boolean isContact() {
        return contact;
    }

    public boolean needsScraping() {
        return scraping;
    }

    /** The server knows nothing of the number. */
    public boolean isUnknownFromServer() {
        // Also true when the return code is 0 but there are no items.
        return ret != 0 || items.isEmpty();
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public String getDisplayName() {
        // Only the first item's name; null when there are no items or that item has no name.
        return items.isEmpty() ? null : items.get(0).getName();
    }

    /** The name to show, or the number when there is none. */
    public String getNameLine(Context context) {
        String name = getDisplayName();
        // An empty name also falls back to the number, which may itself be null.
        return name == null || name.isEmpty() ? phoneNumber : name;
    }

    @Override
    public String toString() {
        // Builds the whole JSON, items included, on every call.
        return toJson(this).toString();
    }
}
