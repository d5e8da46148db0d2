package com.calldorado.search;

import com.calldorado.phone.PhoneStateData;

/**
 * The number the current search is for: the call's number, until a reply names it.
 */
public class SearchStore {

    private final PhoneStateData phoneStateData;
    private String searched;

    public SearchStore(PhoneStateData phoneStateData) {
        this.phoneStateData = phoneStateData;
    }

    public String getNumber() {
        return searched != null ? searched : phoneStateData.getPhoneNumber();
    }

    public void setSearch(String number) {
        searched = number;
    }
}
