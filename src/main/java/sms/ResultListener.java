/*
 * Callback reporting that work finished, or failed with an error message.
 */
package sms;

public interface ResultListener {

    void onFinished();

    void onFailed(String error);
}
