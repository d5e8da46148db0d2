package com.calldorado.util.xml;

import org.json.JSONObject;

/**
 * Texts and layout attributes the server sends for the SDK's screens, with a return code.
 */
public class CalldoradoXML {

    private final JSONObject json;

    public CalldoradoXML(JSONObject json) {
        this.json = json;
    }

    public int getRet() {
        // Returns -1 when the reply has no "ret" that reads as a number.
        return json.optInt("ret", -1);
    }

    JSONObject getAttributes() {
        // Null when the key is absent or is not an object.
        return json.optJSONObject("attributes");
    }
}
