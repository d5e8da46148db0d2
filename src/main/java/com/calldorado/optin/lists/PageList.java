/*
 * Page list with a linear name lookup: it returns the first page whose getPageName equals the
 * argument, or null when none does.
 */
package com.calldorado.optin.lists;

import com.calldorado.optin.pages.BasePage;

import java.util.ArrayList;

public class PageList extends ArrayList<BasePage> {

    public BasePage findPageByName(String pageName) {
        for(BasePage basePage : this) {
            if(basePage.getPageName().equals(pageName)) {
                return basePage;
            }
        }
        return null;
    }
}
