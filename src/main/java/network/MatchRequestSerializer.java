/*
 * Turns a MatchRequest into the JSON text sent to the server, with each image Base64-encoded under
 * image1 and image2.
 */
package network;

import android.util.Base64;

import exception.RequestException;

import org.json.JSONException;
import org.json.JSONObject;

import request.MatchRequest;

public final class MatchRequestSerializer {

    /** The request as JSON: both images in Base64. */
    public static String serialize(MatchRequest request) throws RequestException {
        // Both images are checked before any encoding, so a missing one fails at once.
        if (request.image1 == null || request.image2 == null)
            throw new RequestException("A match request needs two images");
        try {
            return new JSONObject()
                    .put("image1", Base64.encodeToString(request.image1, Base64.NO_WRAP))
                    .put("image2", Base64.encodeToString(request.image2, Base64.NO_WRAP))
                    .toString();
        } catch (JSONException e) {
            // JSON errors are rethrown with their message, so callers handle a single exception
            // type.
            throw new RequestException(e.getMessage());
        }
    }
}
