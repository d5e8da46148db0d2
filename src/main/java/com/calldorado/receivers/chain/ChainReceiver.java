package com.calldorado.receivers.chain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The manifest's receiver for the SDK's actions and the system broadcasts it follows: it builds the
 * chain of handlers and hands the intent to the first; each handles its own actions and passes
 * the rest on.
 */
public class ChainReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no action, no handler could match, so the intent is dropped.
        if (intent.getAction() == null) {
            return;
        }
        // A new chain is built for every broadcast; the order decides which handler sees an action
        // first.
        BaseChainReceiver[] handlers = {
                new InitSdkReceiver(context),
                new BootReceiver2(context),
                new UpgradeReceiver(context),
                new PackageDataClearedHandler(context),
                new TriggerSendHandler(context),
                new SearchIntentHandler(context),
                new ServerReplyReceiver(context),
                new ScrapingEndHandler(context),
                new HeartbeatHandler(context),
                new TargetingHandler(context),
                new BannerStateHandler(context),
                new MakeCallHandler(context),
                new RatingRequestHandler(context),
                new ContactManualHandler(context),
                new SpamRequestHandler(context),
                new WicPositionReceiver(context),
                new PremiumUpdateReceiver(context),
                new HeadlineListHandler(context),
                new ContentFetcher(context),
        };
        // Links each handler to the next; the last one is given no next, so intents nobody handles
        // stop there.
        for (int i = 0; i < handlers.length - 1; i++) {
            handlers[i].setNext(handlers[i + 1]);
        }
        // Only the first handler is called directly; the others get the intent through the links.
        handlers[0].handleIntent(intent);
    }
}
