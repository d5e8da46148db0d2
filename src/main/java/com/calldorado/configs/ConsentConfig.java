package com.calldorado.configs;

import android.content.Context;

import com.calldorado.Calldorado;

import java.util.Map;

/**
 * The user's consent, as the host app passed it on through Calldorado.acceptConditions.
 */
public class ConsentConfig extends BaseConfig {

    public ConsentConfig(Context context) {
        super(context);
    }

    public boolean hasConsent() {
        // Both EULA and privacy policy must be TRUE; a missing or null entry counts as not
        // accepted.
        Map<Calldorado.Condition, Boolean> conditions = Calldorado.getAcceptedConditions(context);
        return Boolean.TRUE.equals(conditions.get(Calldorado.Condition.EULA))
                && Boolean.TRUE.equals(conditions.get(Calldorado.Condition.PRIVACY_POLICY));
    }

    /** An upgrade talks to the server, so it runs only for a user who consented. */
    public boolean shouldUpgrade() {
        // Same answer as hasConsent.
        return hasConsent();
    }
}
