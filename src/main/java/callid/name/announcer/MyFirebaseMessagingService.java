/*
 * Receives new messaging tokens and only passes them to the superclass; this class stores nothing.
 */
package callid.name.announcer;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

    }
}
