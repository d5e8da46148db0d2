/*
 * Receives the true or false outcome that ForgetMeTask delivers from onPostExecute.
 */
package com.raltatia.datacollection.forgetme;

public interface ResultListener {

  void onResult(boolean result);

}
