package com.calldorado.search.data_models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry a search found for a number: a person or business with its phones and addresses.
 */
public class Item implements Serializable {

    private String id;
    private String type;
    private String source;
    private String name;
    private boolean business;
    private boolean verified;
    /**
     * The lists start empty, but the setters accept null; initDefaults puts empty lists back.
     */
    private ArrayList<Phone> phones = new ArrayList<>();
    private ArrayList<Address> addresses = new ArrayList<>();
    private ArrayList<Email> emails = new ArrayList<>();
    private ArrayList<Url> urls = new ArrayList<>();
    private ArrayList<String> categories = new ArrayList<>();

    /** Empty lists in place of missing ones. */
    public void initDefaults() {
        // Run this before anything iterates the lists: toJson, for one, needs non-null phones and
        // addresses.
        phones = phones == null ? new ArrayList<Phone>() : phones;
        addresses = addresses == null ? new ArrayList<Address>() : addresses;
        emails = emails == null ? new ArrayList<Email>() : emails;
        urls = urls == null ? new ArrayList<Url>() : urls;
        categories = categories == null ? new ArrayList<String>() : categories;
    }

    public static Item fromJson(JSONObject json) {
        Item item = new Item();
        // Absent keys give null, and "business" defaults to false. verified, emails, urls and
        // categories are not read.
        item.id = json.optString("id", null);
        item.type = json.optString("type", null);
        item.source = json.optString("source", null);
        item.name = json.optString("name", null);
        item.business = json.optBoolean("business");
        JSONArray phones = json.optJSONArray("phones");
        // A missing "phones" array leaves the list empty. Each element becomes a Phone with only
        // its number set.
        for (int i = 0; phones != null && i < phones.length(); i++) {
            Phone phone = new Phone();
            phone.setNumber(phones.optString(i));
            item.phones.add(phone);
        }
        // The single "address" string becomes one Address with only its street set.
        String address = json.optString("address", null);
        if (address != null) {
            Address a = new Address();
            a.setStreet(address);
            item.addresses.add(a);
        }
        return item;
    }

    public static JSONObject toJson(Item item) {
        // Writes the fields fromJson reads. Of the addresses, only the first one's street is kept,
        // as "address".
        JSONObject json = new JSONObject();
        JSONArray phones = new JSONArray();
        for (Phone phone : item.phones) {
            phones.put(phone.getNumber());
        }
        try {
            // A null value is left out of the object, because JSONObject.put drops the key for
            // null.
            json.put("id", item.id).put("type", item.type).put("source", item.source).put("name", item.name)
                    .put("business", item.business).put("phones", phones);
            if (!item.addresses.isEmpty()) {
                json.put("address", item.addresses.get(0).getStreet());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Phone> getPhones() {
        return phones;
    }

    /**
     * False for a null list as well as for an empty one.
     */
    public boolean hasPhones() {
        return phones != null && !phones.isEmpty();
    }

    public ArrayList<Address> getAddresses() {
        return addresses;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsBusiness(boolean business) {
        this.business = business;
    }

    public void setIsVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * The setters store the given lists themselves, not copies.
     */
    public void setPhones(ArrayList<Phone> phones) {
        this.phones = phones;
    }

    public void setAddresses(ArrayList<Address> addresses) {
        this.addresses = addresses;
    }

    public void setEmails(ArrayList<Email> emails) {
        this.emails = emails;
    }

    public void setUrls(ArrayList<Url> urls) {
        this.urls = urls;
    }

    public void setCategories(ArrayList<String> categories) {
        this.categories = categories;
    }
}
