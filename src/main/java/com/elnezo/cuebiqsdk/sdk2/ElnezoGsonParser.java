package com.elnezo.cuebiqsdk.sdk2;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.google.gson.Gson;

/**
 * JsonParser on a Gson instance; Gson's exceptions become Generic errors.
 */
public final class ElnezoGsonParser implements JsonParser {

    private final Gson gson;

    public ElnezoGsonParser(Gson gson) {
        this.gson = gson;
    }

    @Override
    public <T> QTry<String, ElnezoError> fromObjectToJson(T object, Class<T> type) {
        try {
            return QTry.Companion.success(gson.toJson(object, type));
        } catch (RuntimeException e) {
            return QTry.Companion.failure(new ElnezoError.Generic(e));
        }
    }

    @Override
    public <T> QTry<T, ElnezoError> fromJsonToObject(String json, Class<T> type) {
        try {
            T object = gson.fromJson(json, type);
            // Gson reads an empty body as null
            if (object == null) {
                // Null becomes a failure, so a Success never holds null.
                return QTry.Companion.failure(new ElnezoError.Generic(new Exception("Empty JSON for " + type.getSimpleName())));
            }
            return QTry.Companion.success(object);
        } catch (RuntimeException e) {
            return QTry.Companion.failure(new ElnezoError.Generic(e));
        }
    }
}
