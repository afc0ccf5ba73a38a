/*
 * Turns service replies into SDK results. parse passes a transport error straight through, or
 * reads the similarity score and matched flag from the body's results object. parseError maps a
 * reply's numeric code to an ApiException.
 */
package network;

import enums.ApiErrorCode;

import exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

import request.MatchRequest;

import response.MatchResponse;

public final class MatchResponseParser {

    /** The reply's {@code results} (similarity, matched), or its error. */
    public static MatchResponse parse(MatchRequest request, ServiceResponse response) {
        MatchResponse result = new MatchResponse();
        // On an error the body is never read, and similarity and matched keep their defaults, 0.0
        // and false.
        if (response.error != null) {
            result.exception = response.error.error;
            return result;
        }
        try {
            JSONObject results = new JSONObject(response.body).getJSONObject("results");
            result.similarity = results.getDouble("similarity");
            result.matched = results.getBoolean("matched");
        } catch (JSONException e) {
            result.exception = e;
        }
        return result;
    }

    /** The API error that a reply's {@code code} names, or null for code 0. */
    public static Exception parseError(JSONObject obj) {

        // optInt gives 0 when code is missing or not a number, so such replies count as no error.
        int code = obj.optInt("code");
        if (code == 0)
            return null;
        else {
            ApiErrorCode[] values = ApiErrorCode.values();
            ApiErrorCode errorCode = null;
            for (ApiErrorCode c: values) {
                if (c.value == code) {
                    errorCode = c;
                    break;
                }
            }
            // A code that matches no enum value still yields an ApiException, tagged UNDEFINED.
            if (errorCode == null)
                errorCode = ApiErrorCode.UNDEFINED;

            return new ApiException(errorCode);
        }
    }
}
