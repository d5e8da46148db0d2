/*
 * Builds the list of third-party providers for the opt-in library and stores two of the user's
 * consent answers. getThirdParties calls one private factory per provider. Each factory fills a
 * ThirdParty the same way: a provider name from ThirdPartyConstants, consent id 0, an Acceptance
 * with both flags false, the same three policy URLs, a fixed version string and the creation time.
 * saveConsent writes two flags into the library's shared PreferencesManager and does not touch the
 * list.
 */
package callid.name.announcer;

import android.content.Context;

import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.ThirdPartyConstants;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.Acceptance;
import com.calldorado.optin.model.ThirdParty;
import com.calldorado.optin.model.Urls;

public class ThirdPartyRegistry {

    /**
     * Each call returns a new object with a fresh timestamp, so separate calls share no state.
     */
    private static ThirdParty createElnezoParty(){
        ThirdParty thirdParty = new ThirdParty();
        thirdParty.setName(ThirdPartyConstants.Providers.ELNEZO.toString());
        thirdParty.setConsentId(0);
        Acceptance acceptance = new Acceptance(false, false);
        thirdParty.setAcceptance(acceptance);
        Urls urls = new Urls("https://legal.calldorado.com/privacy-policy/v1/",
                "https://legal.calldorado.com/usage-and-privacy-terms/v1/",
                "https://legal.calldorado.com/privacy-policy/#transfer-of-data");
        thirdParty.setUrls(urls);
        thirdParty.setVersion("6.2.1");
        thirdParty.setTimestamp(System.currentTimeMillis());

        return thirdParty;
    }

    /**
     * The list order is fixed: the OPEN_SIGNAL entry from createRaltaTiaParty, then Elnezo, P3,
     * Tutela and Tenjin. Every call builds five new objects, so timestamps may differ by a few
     * milliseconds between entries.
     */
    public static ThirdPartyList getThirdParties(Context context) {
        ThirdPartyList parties = new ThirdPartyList();

        parties.add(createRaltaTiaParty());
        parties.add(createElnezoParty());
        parties.add(createP3Party(context));
        parties.add(createTutelaParty());
        parties.add(createTenjinParty());


        return parties;
    }

    /**
     * Despite the method name, the name stored on this entry is the OPEN_SIGNAL provider
     * constant's string.
     */
    private static ThirdParty createRaltaTiaParty() {
        ThirdParty thirdParty = new ThirdParty();
        thirdParty.setName(ThirdPartyConstants.Providers.OPEN_SIGNAL.toString());
        thirdParty.setConsentId(0);
        Acceptance acceptance = new Acceptance(false, false);
        thirdParty.setAcceptance(acceptance);
        Urls urls = new Urls("https://legal.calldorado.com/privacy-policy/v1/",
                "https://legal.calldorado.com/usage-and-privacy-terms/v1/",
                "https://legal.calldorado.com/privacy-policy/#transfer-of-data");
        thirdParty.setUrls(urls);
        thirdParty.setVersion("75.2.5");
        thirdParty.setTimestamp(System.currentTimeMillis());

        return thirdParty;
    }

    /**
     * The version here is a fixed digit string, kept verbatim like the other version values.
     */
    private static ThirdParty createP3Party(Context context) {

        ThirdParty thirdParty = new ThirdParty();
        thirdParty.setName(ThirdPartyConstants.Providers.P3.toString());
        thirdParty.setConsentId(0);
        Acceptance acceptance = new Acceptance(false, false);
        thirdParty.setAcceptance(acceptance);
        Urls urls = new Urls("https://legal.calldorado.com/privacy-policy/v1/",
                "https://legal.calldorado.com/usage-and-privacy-terms/v1/",
                "https://legal.calldorado.com/privacy-policy/#transfer-of-data");
        thirdParty.setUrls(urls);
        thirdParty.setVersion("20190802193258");
        thirdParty.setTimestamp(System.currentTimeMillis());

        return thirdParty;
    }

    /**
     * Only the Elnezo and RaltaTia flags are saved. The other three providers in the list have no
     * setter here, so this method records no choice for them.
     */
    public static void saveConsent(Context context, boolean hasConsentToElnezo, boolean hasConsentToRaltaTia) {
        // Save calldorado-defined third party consents
        PreferencesManager manager = PreferencesManager.getInstance(context);
        manager.setElnezoEnabled(hasConsentToElnezo);
        manager.setRaltaTiaEnabled(hasConsentToRaltaTia);
    }

	/**
	 * Tenjin entry with version "1.01" and the shared defaults.
	 */
	private static ThirdParty createTenjinParty() {
		ThirdParty thirdParty = new ThirdParty();
		thirdParty.setName(ThirdPartyConstants.Providers.TENJIN.toString());
		thirdParty.setConsentId(0);
		Acceptance acceptance = new Acceptance(false, false);
		thirdParty.setAcceptance(acceptance);
		Urls urls = new Urls("https://legal.calldorado.com/privacy-policy/v1/",
				"https://legal.calldorado.com/usage-and-privacy-terms/v1/",
				"https://legal.calldorado.com/privacy-policy/#transfer-of-data");
		thirdParty.setUrls(urls);
		thirdParty.setVersion("1.01");
		thirdParty.setTimestamp(System.currentTimeMillis());

		return thirdParty;
	}

    /**
     * Tutela entry, the same as the others apart from its provider constant and version.
     */
    private static ThirdParty createTutelaParty() {
        ThirdParty thirdParty = new ThirdParty();
        thirdParty.setName(ThirdPartyConstants.Providers.TUTELA.toString());
        thirdParty.setConsentId(0);
        Acceptance acceptance = new Acceptance(false, false);
        thirdParty.setAcceptance(acceptance);
        Urls urls = new Urls("https://legal.calldorado.com/privacy-policy/v1/",
                "https://legal.calldorado.com/usage-and-privacy-terms/v1/",
                "https://legal.calldorado.com/privacy-policy/#transfer-of-data");
        thirdParty.setUrls(urls);
        thirdParty.setVersion("1.0");
        thirdParty.setTimestamp(System.currentTimeMillis());

        return thirdParty;
    }
}
