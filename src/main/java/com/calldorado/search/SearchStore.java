package com.calldorado.search;

import com.calldorado.phone.PhoneStateData;

/**
 * The number the search in progress is for (a call's or a manual one), set when it is sent;
 * the call's number before any.
 */
public class SearchStore {

    private final PhoneStateData phoneStateData;
    private String searched;

    public SearchStore(PhoneStateData phoneStateData) {
        this.phoneStateData = phoneStateData;
    }

    /**
     * A number given to setSearch wins over the call's number; setSearch(null) falls back to the
     * call's number again.
     */
    public String getNumber() {
        return searched != null ? searched : phoneStateData.getPhoneNumber();
    }

    public void setSearch(String number) {
        searched = number;
    }
}
