package com.elnezo.cuebiqsdk.sdk2;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;

/**
 * Turns objects into JSON and back; a failure is returned, not thrown.
 */
public interface JsonParser {

    <T> QTry<String, ElnezoError> fromObjectToJson(T object, Class<T> type);

    <T> QTry<T, ElnezoError> fromJsonToObject(String json, Class<T> type);
}
