package com.calldorado.search.data_models;

import java.io.Serializable;

/**
 * A phone number of a search entry.
 */
public class Phone implements Serializable {

    /**
     * Item's JSON carries only the number; type is never read from it or written to it.
     */
    private String number;
    private String type;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
