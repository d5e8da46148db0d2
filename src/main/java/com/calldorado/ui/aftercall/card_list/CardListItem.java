package com.calldorado.ui.aftercall.card_list;

import org.json.JSONObject;

/**
 * The cards of the after-call screen the server lists. Kept as the server sent it.
 */
public class CardListItem {

    private final JSONObject json;

    public CardListItem(JSONObject json) {
        this.json = json;
    }

    /**
     * Returns the same object, not a copy, so changes to it change the item.
     */
    public static JSONObject toJson(CardListItem item) {
        return item.json;
    }
}
