package com.google.ads.mediation.facebook;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

/**
 * Stand-in for the Facebook mediation adapter (com.google.ads.mediation:facebook, not served):
 * only the class the ad request names its extras by. It serves no ads.
 */
public class FacebookAdapter implements MediationExtrasReceiver {
}
