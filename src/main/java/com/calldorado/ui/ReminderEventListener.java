package com.calldorado.ui;

/**
 * Told of reminder events of the after-call reminder page.
 */
public interface ReminderEventListener {
}
