/*
 * Callback for dismissal, selection of an index, and reset events.
 */
package sms;

public interface StateListener {

    void onDismiss();

    void onSelect(int selected);

    void onReset();
}
