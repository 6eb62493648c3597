/*
 * Turns a response body into a JSONObject; a body that is not a JSON object, or a null body,
 * becomes an AppException carrying the body text.
 */
package com.pridatra.catchtoy.network;

import com.pridatra.catchtoy.AppException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    /**
     * Reads an answer of the backend, {code, info, data}.
     */
    public static JSONObject parse(String body) throws AppException {
        try {
            return new JSONObject(body);
        } catch (JSONException | NullPointerException e) {
            throw new AppException("not a JSON answer: " + body, e);
        }
    }
}
