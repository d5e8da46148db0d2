package com.calldorado.search.data_models;

import java.io.Serializable;

/**
 * An e-mail address of a search entry.
 */
public class Email implements Serializable {

    /**
     * Item's JSON skips e-mails; they reach an Item only through setEmails.
     */
    private String address;
    private String type;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
