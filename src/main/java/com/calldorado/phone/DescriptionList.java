package com.calldorado.phone;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Thread-safe list of description items
 */
public class DescriptionList extends CopyOnWriteArrayList<DescriptionItem> {
    /**
     * Joins the descriptions of all items, each followed by a space
     * @return the joined descriptions, or "Empty!" if the list is empty
     */
    public final String joinDescriptions() {
        // Every item, the last included, is followed by a space.
        StringBuilder sb = new StringBuilder();
        if (this.isEmpty()) {
            sb.append("Empty!");
        } else {
            for (DescriptionItem dl : this) {
                sb.append(dl.getDescription());
                sb.append(" ");
            }
        }
        return sb.toString();
    }
}
