/*
 * Holds the consent state of third parties and persists it as JSON in preferences through Gson,
 * restoring an empty list when nothing was saved. Queries scan in list order and return the first
 * match, so with duplicates the earliest entry wins. Bulk setters change every entry in place, and
 * the changes reach storage only after saveListToPref.
 */
package com.calldorado.optin.lists;

import android.content.Context;
import android.util.Log;

import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.model.Acceptance;
import com.calldorado.optin.model.ThirdParty;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ThirdPartyList extends ArrayList<ThirdParty> {

    private static final String TAG = ThirdPartyList.class.getSimpleName();


    /**
     * When the stored JSON is null, a new empty list is returned. Otherwise Gson rebuilds the
     * list, including each ThirdParty, from the stored text.
     */
    public static ThirdPartyList restoreListFromPref(Context context) {
        String jsonFromPref = PreferencesManager.getInstance(context).getThirdPartyList();
        if (jsonFromPref != null) {
            return new Gson().fromJson(jsonFromPref, ThirdPartyList.class);
        }
        return new ThirdPartyList();
    }

    public static void saveListToPref(Context context, ThirdPartyList listToSave) {
        Log.d(TAG, "saveListToPref " + listToSave);

        // The JSON written here is what restoreListFromPref reads back, so the two stay in step
        // through the ThirdPartyList type.
        String jsonToSave = new Gson().toJson(listToSave);
        PreferencesManager.getInstance(context).setThirdPartyList(jsonToSave);
    }

    /**
     * Gives the same answer as hasThirdPartyConsentLater, reached through the first-match getter.
     */
    public boolean containsThirdpartyLater() {
        return getThirdPartyConsentLater() != null;
    }

    public boolean containsThirdpartyNeverAsk() {
        return getThirdPartyConsentNeverAsk() != null;
    }

    public ThirdParty getThirdPartyByName(String name) {
        for(ThirdParty thirdParty : this) {
            if(thirdParty.getName().equals(name)) {
                return thirdParty;
            }
        }
        return null;
    }

    public ThirdParty getThirdPartyConsentLater() {
        for(ThirdParty thirdParty : this) {
            if(thirdParty.isConsentLater()) {
                return thirdParty;
            }
        }
        return null;
    }

    public ThirdParty getThirdPartyConsentNeverAsk() {
        for(ThirdParty thirdParty : this) {
            if(thirdParty.isConsentNeverAgain()) {
                return thirdParty;
            }
        }
        return null;
    }

    public ThirdParty getThirdPartyWithFirstValidUrls() {
        for (ThirdParty thirdParty : this) {
            // getUrls is checked for null first, so a party without URLs is skipped instead of
            // calling hasValidUrls on null.
            if(thirdParty.getUrls() != null && thirdParty.getUrls().hasValidUrls()) {
                return thirdParty;
            }
        }
        return null;
    }

    public boolean hasConsentFromAllThirdParty() {
        // Starts as true, so an empty list counts as full consent. The loop stops at the first
        // party whose combined consent is false; for example, granted, denied, granted returns
        // false after the second entry.
        boolean hasCombinedConsent = true;
        for(ThirdParty tp : this) {
            hasCombinedConsent = tp.getAcceptance().hasCombinedConsentBeenGranted();
            if(!hasCombinedConsent) {
                break;
            }
        }
        return hasCombinedConsent;
    }

    public boolean hasThirdPartyConsentLater() {
        for(ThirdParty thirdParty : this) {
            if(thirdParty.isConsentLater()) {
                return true;
            }
        }
        return false;
    }

    public void setAllThirdPartiesAcceptance(boolean newAcceptance) {
        Log.d(TAG, "setAllThirdPartiesAcceptance " + newAcceptance);
        for (ThirdParty thirdParty : this) {
            // Each party gets its own new Acceptance with both constructor arguments set to the
            // same value, replacing whatever it held before.
            thirdParty.setAcceptance(new Acceptance(newAcceptance, newAcceptance));
        }
    }

    public void setAllThirdPartiesConsentLater(boolean state) {

        for (ThirdParty thirdParty : this) {
            thirdParty.setConsentLater(state);

        }
    }

    public void setAllThirdPartiesConsentNeverAsk(boolean state) {

        for (ThirdParty thirdParty : this) {
            thirdParty.setConsentNeverAgain(state);

        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder()
                .append(TAG)
                .append(" {")
                .append("\n");

        for (ThirdParty thirdParty : this) {
            stringBuilder.append("    ").append(thirdParty.toString()).append("\n");
        }

        stringBuilder.append("}")
                .append("\n");

        return stringBuilder.toString();
    }

    /**
     * Unlike toString, it adds no indentation and no newline after the closing brace, but it still
     * ends each entry with a newline.
     */
    public String toStringOneLiner() {
        StringBuilder stringBuilder = new StringBuilder()
                .append(TAG)
                .append(" {");

        for (ThirdParty thirdParty : this) {
            stringBuilder.append(thirdParty.toStringOneLiner()).append("\n");
        }

        stringBuilder.append("}");

        return stringBuilder.toString();
    }
}
