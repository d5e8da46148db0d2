package com.calldorado.optin.pages;

/**
 * Info page shown on top of the welcome page (popup_container, back stack); it reports its
 * closing to the page that opened it.
 */
public abstract class BaseInfoPage extends BasePage {

	/**
	 * Null until setPagesCommunicator is called.
	 */
	protected PagesCommunicator pagesCommunicator;

	public void setPagesCommunicator(PagesCommunicator pagesCommunicator) {
		this.pagesCommunicator = pagesCommunicator;
	}
}
