package com.calldorado.optin.pages;

/**
 * Lets an info page opened on top of a page tell that page it has been closed.
 */
public interface PagesCommunicator {
    /**
     * Called by the info page once it has been closed.
     */
    void onPageHidden();
}
