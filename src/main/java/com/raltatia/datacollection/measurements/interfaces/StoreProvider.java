/*
 * A DatabaseHolder adding no members; UdpDatabase implements it.
 */
package com.raltatia.datacollection.measurements.interfaces;

import com.raltatia.datacollection.support.DatabaseHolder;

public interface StoreProvider extends DatabaseHolder {
}
