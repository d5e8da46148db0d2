/*
 * Keeps the app's per-feature settings in one shared handler, backed by a SettingsStore that is
 * loaded and, when needed, seeded the first time the handler is built. Each setting is a
 * SettingItem found by its SettingKey and has an enabled state and a set of integer flags.
 * Whenever removing a flag would leave a set empty, -1 is put back, so no set is left empty. The
 * boolean setters change one item and save the whole store at once. Most flag methods change flags
 * only in memory, so saveSettings must follow them; applyPermissionState is the exception and
 * saves itself. The call checks combine four call types (missed, completed, dismissed, unknown),
 * and one of them also includes Contacts.
 */
package com.calldorado.ui.settings;

import android.content.Context;

import com.calldorado.permissions.PermissionChecker;
import com.calldorado.ui.settings.data_models.SettingFlag;
import com.calldorado.ui.settings.data_models.SettingsStore;
import com.calldorado.ui.settings.data_models.FlagSet;
import com.calldorado.ui.settings.data_models.SettingKey;
import com.calldorado.ui.settings.data_models.SettingItem;

public class SettingsHandler {
    /**
     * Set once by getInstance and stays null until a call passes a non-null context.
     */
    private static SettingsHandler instance = null;
    private SettingsStore settings;
    private Context context;

    private SettingsHandler(Context c) {
        // getInstance never passes null here; returning early would leave both context and
        // settings null.
        if (c == null) return;

        context = c;
        settings = SettingsStore.load(context);

        // A new or cleared store gets nine defaults and is saved right away: eight features
        // enabled with flag -1, and DarkMode disabled.
        if (settings.isEmpty()) {
            settings.add(new SettingItem(new SettingKey("MissedCalls"), true, new SettingFlag(-1), true));
            settings.add(new SettingItem(new SettingKey("CompletedCalls"), true, new SettingFlag(-1), true));
            settings.add(new SettingItem(new SettingKey("DismissedCalls"), true, new SettingFlag(-1), true));
            settings.add(new SettingItem(new SettingKey("UnknownCalls"), true, new SettingFlag(-1), true));
            settings.add(new SettingItem(new SettingKey("Contacts"), true, new SettingFlag(-1), true));
            settings.add(new SettingItem(new SettingKey("YourLocation"), true, new SettingFlag(-1), true));
            settings.add(new SettingItem(new SettingKey("ShowReminder"), true, new SettingFlag(-1), true));
            settings.add(new SettingItem(new SettingKey("tutorials"), true, new SettingFlag(-1), true));
            settings.add(new SettingItem(new SettingKey("DarkMode"), false, new SettingFlag(-1), false));
            SettingsStore.save(context, settings);
        } else {
            // An existing store that lacks DarkMode gets only that item added and saved, so after
            // construction every store holds a DarkMode entry.
            if (!settings.hasKey("DarkMode")) {
                settings.add(new SettingItem(new SettingKey("DarkMode"), false, new SettingFlag(-1), false));
                SettingsStore.save(context, settings);
            }
        }
    }

    /**
     * Builds the handler on the first call that has a non-null context. Calls made before that, or
     * with null while no handler exists, return null. Once the handler exists, contexts passed
     * later are ignored.
     */
    public static SettingsHandler getInstance(Context c) {
        if (instance == null && c != null) {
            synchronized (SettingsHandler.class) {
                // Checked again under the lock so that two threads passing the outer check
                // together do not both construct a handler.
                if (instance == null && c != null) {
                    instance = new SettingsHandler(c);
                }
            }
        }
        return instance;
    }

    /** The window during a call needs the permission to draw over other apps. */
    public final boolean isWicEnabled() {
        // Reads the overlay permission afresh on each call; nothing about it is kept in the
        // settings store.
        return PermissionChecker.canDrawOverlay(context);
    }

    /** Marks that the call settings were switched on again for a user who had them all off. */
    public final void setReenabled(boolean reenabled) {
        // Stored in the separate cdo_settings preferences file, not in the SettingsStore; apply()
        // writes asynchronously.
        context.getSharedPreferences("cdo_settings", Context.MODE_PRIVATE).edit().putBoolean("reenabled", reenabled).apply();
    }

    public final String getFlagText(SettingFlag flag) {
        // Delegates to SettingFlag, passing the handler's stored context along with the flag.
        return SettingFlag.getText(context, flag);
    }

    /**
     * As with every boolean setter here, a missing item is skipped without error, but the store is
     * still saved, once per call.
     */
    public final void setUnknownCalls(boolean isEnabled) {
        SettingItem i = settings.find(new SettingKey("UnknownCalls"));
        if (i != null) {
            i.setEnabled(isEnabled);
        }
        SettingsStore.save(context, settings);
    }

    public final boolean isCompletedCallsEnabled() {
        SettingItem i = settings.find(new SettingKey("CompletedCalls"));
        // A missing item counts as enabled, so each is*Enabled check here defaults to true.
        return i == null || i.isEnabled();
    }

    /**
     * Contacts is not considered here. Example: missed, completed and dismissed all off but
     * unknown on gives false.
     */
    public final boolean areAllCallSettingsOff() {
        if (!isDismissedCallsEnabled()
                && !isMissedCallsEnabled()
                && !isCompletedCallsEnabled()
                && !isUnknownCallsEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * Needed after removeFlag, setFlags and the removeFlag*FromAll methods, which change flags
     * only in memory.
     */
    public final void saveSettings() {
        SettingsStore.save(context, settings);
    }

    public final void setTutorials(boolean isEnabled) {
        SettingItem i = settings.find(new SettingKey("tutorials"));
        if (i != null) {
            i.setEnabled(isEnabled);
        }
        SettingsStore.save(context, settings);
    }

    /**
     * @return whether the Contacts setting has a flag other than -1
     */
    public final boolean hasContactsFlag() {
        return settings.find(new SettingKey("Contacts")).getFlag().getValue()
                != -1;
    }

    public final SettingFlag getYourLocationFlag() {
        // Like the other flag getters and has*Flag checks, this expects the item to be present in
        // the store.
        return settings.find(new SettingKey("YourLocation")).getFlag();
    }

    /**
     * True when at least one of the four call types is off, which is the opposite of all four
     * being enabled.
     */
    public final boolean isAnyCallSettingDisabled() {
        if (!isDismissedCallsEnabled()
                || !isMissedCallsEnabled()
                || !isCompletedCallsEnabled()
                || !isUnknownCallsEnabled()) {
            return true;
        }
        return false;
    }

    public final SettingFlag getCompletedCallsFlag() {
        return settings.find(new SettingKey("CompletedCalls")).getFlag();
    }

    public final boolean hasUnknownCallsFlag() {
        return settings.find(new SettingKey("UnknownCalls")).getFlag().getValue()
                != -1;
    }

    public final void setDarkMode(boolean isEnabled) {
        SettingItem i = settings.find(new SettingKey("DarkMode"));
        if (i != null) {
            i.setEnabled(isEnabled);
        }
        SettingsStore.save(context, settings);
    }

    public final boolean isTutorialsEnabled() {
        SettingItem i = settings.find(new SettingKey("tutorials"));
        return i == null || i.isEnabled();
    }

    public final void setYourLocation(boolean isEnabled) {
        SettingItem i = settings.find(new SettingKey("YourLocation"));
        if (i != null) {
            i.setEnabled(isEnabled);
        }
        SettingsStore.save(context, settings);
    }

    public final boolean isShowReminderEnabled() {
        SettingItem i = settings.find(new SettingKey("ShowReminder"));
        return i == null || i.isEnabled();
    }

    public final SettingFlag getDismissedCallsFlag() {
        return settings.find(new SettingKey("DismissedCalls")).getFlag();
    }

    /**
     * Goes through the four setters, so the store is written four times, once per call type.
     */
    public final void disableCallNotifications() {
        setMissedCalls(false);
        setCompletedCalls(false);
        setDismissedCalls(false);
        setUnknownCalls(false);
    }

    public final boolean hasDismissedCallsFlag() {
        return settings.find(new SettingKey("DismissedCalls")).getFlag().getValue()
                != -1;
    }

    public final void setCompletedCalls(boolean isEnabled) {
        SettingItem i = settings.find(new SettingKey("CompletedCalls"));
        if (i != null) {
            i.setEnabled(isEnabled);
        }
        SettingsStore.save(context, settings);
    }

    public final boolean isDismissedCallsEnabled() {
        SettingItem i = settings.find(new SettingKey("DismissedCalls"));
        return i == null || i.isEnabled();
    }

    public final boolean isContactsAllowed() {
        // isAllowed is read here, a separate property from the enabled state that
        // isContactsEnabled reads.
        return settings.find(new SettingKey("Contacts")).isAllowed();
    }

    public final SettingFlag getShowReminderFlag() {
        return settings.find(new SettingKey("ShowReminder")).getFlag();
    }

    public final SettingFlag getContactsFlag() {
        return settings.find(new SettingKey("Contacts")).getFlag();
    }


    /**
     * Removes value 4 from every item's flag set and refills any emptied set with -1. For example,
     * {4} becomes {-1}. Nothing is saved here.
     */
    public final void removeFlagFourFromAll() {
        for (SettingItem s : settings) {
            FlagSet fs = s.getFlagSet();
            fs.remove(Integer.valueOf(new SettingFlag(4).getValue()));
            if (fs.isEmpty()) {
                fs.addFlag(new SettingFlag(-1));
            }
        }
    }


    /**
     * Refreshes each group's permission flag from the live permission state, then saves once at
     * the end. A granted permission removes flag 1 and then gives the group -1 through setFlags; a
     * missing one gives the group flag 1. READ_PHONE_STATE covers the four call types,
     * WRITE_CONTACTS covers Contacts, and ACCESS_COARSE_LOCATION covers YourLocation.
     */
    public final void applyPermissionState() {
        if (PermissionChecker.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            FlagSet fs;

            // Each call type goes through the same two steps: remove flag 1, then refill the set
            // with -1 if nothing is left.
            fs = settings.find(new SettingKey("MissedCalls")).getFlagSet();
            fs.remove(Integer.valueOf(new SettingFlag(1).getValue()));
            if (fs.isEmpty()) fs.addFlag(new SettingFlag(-1));

            fs = settings.find(new SettingKey("CompletedCalls")).getFlagSet();
            fs.remove(Integer.valueOf(new SettingFlag(1).getValue()));
            if (fs.isEmpty()) fs.addFlag(new SettingFlag(-1));

            fs = settings.find(new SettingKey("DismissedCalls")).getFlagSet();
            fs.remove(Integer.valueOf(new SettingFlag(1).getValue()));
            if (fs.isEmpty()) fs.addFlag(new SettingFlag(-1));

            fs = settings.find(new SettingKey("UnknownCalls")).getFlagSet();
            fs.remove(Integer.valueOf(new SettingFlag(1).getValue()));
            if (fs.isEmpty()) fs.addFlag(new SettingFlag(-1));

            // After the removals, all four call types are given flag -1 through setFlags.
            settings.find(new SettingKey("MissedCalls")).setFlags(new SettingFlag(-1));
            settings.find(new SettingKey("CompletedCalls")).setFlags(new SettingFlag(-1));
            settings.find(new SettingKey("DismissedCalls")).setFlags(new SettingFlag(-1));
            settings.find(new SettingKey("UnknownCalls")).setFlags(new SettingFlag(-1));

        } else {
            settings.find(new SettingKey("MissedCalls")).setFlags(new SettingFlag(1));
            settings.find(new SettingKey("CompletedCalls")).setFlags(new SettingFlag(1));
            settings.find(new SettingKey("DismissedCalls")).setFlags(new SettingFlag(1));
            settings.find(new SettingKey("UnknownCalls")).setFlags(new SettingFlag(1));
        }

        if (PermissionChecker.hasPermission(context, "android.permission.WRITE_CONTACTS")) {
            FlagSet fs;

            fs = settings.find(new SettingKey("Contacts")).getFlagSet();
            fs.remove(Integer.valueOf(new SettingFlag(1).getValue()));
            if (fs.isEmpty()) fs.addFlag(new SettingFlag(-1));

            settings.find(new SettingKey("Contacts")).setFlags(new SettingFlag(-1));

        } else {
            settings.find(new SettingKey("Contacts")).setFlags(new SettingFlag(1));
        }

        if (PermissionChecker.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {

            FlagSet fs = settings.find(new SettingKey("YourLocation")).getFlagSet();
            fs.remove(Integer.valueOf(new SettingFlag(1).getValue()));
            if (fs.isEmpty()) fs.addFlag(new SettingFlag(-1));

            settings.find(new SettingKey("YourLocation")).setFlags(new SettingFlag(-1));

        } else {
            settings.find(new SettingKey("YourLocation")).setFlags(new SettingFlag(1));
        }
        // The only save point for all the flag changes made above.
        SettingsStore.save(context, settings);
    }

    /**
     * @return whether the MissedCalls setting has a flag other than -1
     */
    public final boolean hasMissedCallsFlag() {
        return settings.find(new SettingKey("MissedCalls")).getFlag().getValue()
                != -1;
    }

    public final SettingFlag getUnknownCallsFlag() {
        return settings.find(new SettingKey("UnknownCalls")).getFlag();
    }


    public final SettingFlag getMissedCallsFlag() {
        return settings.find(new SettingKey("MissedCalls")).getFlag();
    }

    /**
     * Follows the same pattern as removeFlagFourFromAll, but for value 0: emptied sets get -1 back
     * and nothing is saved.
     */
    public final void removeFlagZeroFromAll() {
        for (SettingItem s : settings) {
            FlagSet fs = s.getFlagSet();
            fs.remove(Integer.valueOf(new SettingFlag(0).getValue()));
            if (fs.isEmpty()) {
                fs.addFlag(new SettingFlag(-1));
            }
        }
    }

    public final void setShowReminder(boolean isEnabled) {
        SettingItem i = settings.find(new SettingKey("ShowReminder"));
        if (i != null) {
            i.setEnabled(isEnabled);
        }
        SettingsStore.save(context, settings);
    }

    public final boolean isDarkModeEnabled() {
        SettingItem i = settings.find(new SettingKey("DarkMode"));
        // Returns true when DarkMode is missing, unlike its seeded default of false; the
        // constructor, however, always leaves a DarkMode item in the store.
        return i == null || i.isEnabled();
    }


    public final boolean hasShowReminderFlag() {
        return settings.find(new SettingKey("ShowReminder")).getFlag().getValue()
                != -1;
    }


    /**
     * && binds tighter than ||, so each line pairs one call type's disabled state with its flag
     * value. Example: MissedCalls disabled with flag 4 gives true, while MissedCalls enabled with
     * flag 4 and nothing else matching gives false.
     */
    public final boolean hasAnyCallFlagSetToFour() {
        int x = 4;
        if (!isDismissedCallsEnabled() && settings.find(new SettingKey("DismissedCalls")).getFlag().getValue() == x
                || !isMissedCallsEnabled() && settings.find(new SettingKey("MissedCalls")).getFlag().getValue() == x
                || !isCompletedCallsEnabled() && settings.find(new SettingKey("CompletedCalls")).getFlag().getValue() == x
                || !isUnknownCallsEnabled() && settings.find(new SettingKey("UnknownCalls")).getFlag().getValue() == x
        ) {
            return true;
        }
        return false;
    }

    /**
     * @return false if every call type has flag 4, otherwise whether any call type is enabled
     */
    public final boolean hasPendingCallSettings() {
        // Example: flags 4, 4, 4, 1 with only MissedCalls enabled gives true; flags 4, 4, 4, 4
        // give false even when all four types are enabled.
        int x = 4;
        if (settings.find(new SettingKey("MissedCalls")).getFlag().getValue() == x
                && settings.find(new SettingKey("CompletedCalls")).getFlag().getValue() == x
                && settings.find(new SettingKey("DismissedCalls")).getFlag().getValue() == x
                && settings.find(new SettingKey("UnknownCalls")).getFlag().getValue() == x
        ) return false;
        // The non-short-circuit | evaluates all four checks, which only read state, so the result
        // is the same as with ||.
        return isMissedCallsEnabled() | isCompletedCallsEnabled() | isDismissedCallsEnabled() | isUnknownCallsEnabled();
    }

    /**
     * Mirrors disableCallNotifications: the store is written four times, once for each setter.
     */
    public final void enableCallNotifications() {
        setMissedCalls(true);
        setCompletedCalls(true);
        setDismissedCalls(true);
        setUnknownCalls(true);
    }

    public final boolean hasCompletedCallsFlagSet() {
        return settings.find(new SettingKey("CompletedCalls")).getFlag().getValue()
                != -1;
    }

    /**
     * Unlike areAllCallSettingsOff, this also requires Contacts to be off.
     */
    public final boolean areAllCallsAndContactsOff() {
        return !isDismissedCallsEnabled()
                && !isContactsEnabled()
                && !isMissedCallsEnabled()
                && !isCompletedCallsEnabled()
                && !isUnknownCallsEnabled();
    }

    /**
     * Replaces the item's flags in memory only, so saveSettings must follow to persist the change;
     * the key must already exist in the store.
     */
    public final void setFlags(SettingKey key, SettingFlag... f) {
        settings.find(key).setFlags(f);
    }

    public final void setContacts(boolean isEnabled) {
        SettingItem i = settings.find(new SettingKey("Contacts"));
        if (i != null) {
            i.setEnabled(isEnabled);
        }
        SettingsStore.save(context, settings);
    }

    public final boolean isMissedCallsEnabled() {
        SettingItem i = settings.find(new SettingKey("MissedCalls"));
        return i == null || i.isEnabled();
    }

    public final void setDismissedCalls(boolean isEnabled) {
        SettingItem i = settings.find(new SettingKey("DismissedCalls"));
        if (i != null) {
            i.setEnabled(isEnabled);
        }
        SettingsStore.save(context, settings);
    }

    @Override
    public String toString() {
        return "\nSettingsHandler {\n"
                + "  " + settings.toString() + "\n}";
    }

    public final boolean isUnknownCallsEnabled() {
        SettingItem i = settings.find(new SettingKey("UnknownCalls"));
        return i == null || i.isEnabled();
    }

    /**
     * Removes one flag value from the item's set and puts -1 back if the set becomes empty. The
     * change is not saved here.
     */
    public final void removeFlag(SettingKey key, SettingFlag f) {
        FlagSet fs = settings.find(key).getFlagSet();
        fs.remove(Integer.valueOf(f.getValue()));
        if (fs.isEmpty()) fs.addFlag(new SettingFlag(-1));
    }

    public final void setMissedCalls(boolean isEnabled) {
        SettingItem i = settings.find(new SettingKey("MissedCalls"));
        if (i != null) {
            i.setEnabled(isEnabled);
        }
        SettingsStore.save(context, settings);
    }

    public final boolean isContactsEnabled() {
        SettingItem i = settings.find(new SettingKey("Contacts"));
        return i == null || i.isEnabled();
    }

    /**
     * @return whether the YourLocation setting has a flag other than -1
     */
    public final boolean hasYourLocationFlag() {
        return settings.find(new SettingKey("YourLocation")).getFlag().getValue() != -1;
    }

    public final boolean isYourLocationEnabled() {
        SettingItem i = settings.find(new SettingKey("YourLocation"));
        return i == null || i.isEnabled();
    }
}
