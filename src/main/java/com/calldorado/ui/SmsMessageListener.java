package com.calldorado.ui;

/**
 * Told of messages of the after-call SMS page.
 */
public interface SmsMessageListener {
}
