/*
 * Base for a chain of intent handlers in which each subclass's handleIntent either accepts an
 * intent by its action or passes it to the next link set with setNext. Subclasses share the
 * context, the application singleton and the intent currently being handled. The helper methods
 * only forward to UpgradeUtil or CalldoradoCommunicationService with this context. The static lock
 * and running flag are class-wide, and no method in this file reads or sets them.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calldorado.CalldoradoApplication;
import com.calldorado.phone.DescriptionList;
import com.calldorado.services.CalldoradoCommunicationService;
import com.calldorado.util.UpgradeUtil;

import java.util.concurrent.locks.ReentrantLock;

public abstract class BaseChainReceiver {

    /**
     * Static, so one DescriptionList instance serves every receiver in the chain.
     */
    protected final static DescriptionList phoneUtil = new DescriptionList();

    public static final ReentrantLock lock = new ReentrantLock();
    public static volatile boolean running = false;

    protected Context context;
    protected CalldoradoApplication application;
    /**
     * Subclasses store the accepted intent here before their work, because processUpgrade reads
     * this field rather than taking a parameter.
     */
    protected Intent intent;
    /**
     * Null marks the end of the chain; every subclass checks for null before forwarding, so an
     * unmatched intent is dropped silently.
     */
    protected BaseChainReceiver next;

    public BaseChainReceiver(Context context) {
        this.context = context;
        // The singleton is looked up through the application context, not the context passed in.
        this.application = CalldoradoApplication.getInstance(context.getApplicationContext());
    }

    protected final Bundle loadBundle(String action) {
        return UpgradeUtil.loadBundle(context, action);
    }

    protected final void upgradeNow() {
        UpgradeUtil.upgradeNow(context);
    }

    protected final void notifyUpgrade(String tag) {
        UpgradeUtil.notifyUpgrade(context, tag);
    }

    public final void setNext(BaseChainReceiver next) {
        this.next = next;
    }

    protected final void processUpgrade() {
        UpgradeUtil.processUpgrade(context, intent);
    }

    /** Sends this client's settings to the config server. */
    protected final void sendTrigger(String from) {
        // The request has no action or component; it carries only the "settings" bundle, and the
        // from tag goes to enqueue to identify the caller.
        Intent request = new Intent();
        request.putExtras(loadBundle("settings"));
        CalldoradoCommunicationService.enqueue(context, request, from);
    }

    public abstract void handleIntent(Intent intent);


}
