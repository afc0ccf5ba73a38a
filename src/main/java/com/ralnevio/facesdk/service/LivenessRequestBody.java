/*
 * Holds the values of one liveness request along with the two encoders Liveness3DService uses to
 * pack it. landmarksToJson turns landmarks into objects with a type name and coordinates, and
 * intToBytes makes 4-byte little-endian length prefixes. RequestData is filled field by field and
 * passed to the constructor, which copies the references, so the arrays and lists are shared with
 * it.
 */
package com.ralnevio.facesdk.service;

import face.FaceLandmark;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LivenessRequestBody {

    public static class RequestData {
        public byte[] image1;
        public byte[] image2;
        /**
         * cft is true unless the caller sets it.
         */
        public boolean cft = true;
        public String guid;
        public int tryId;
        public int displayBrightness;
        public int batteryLevel;
        public List landmarksNormal;
        public List landmarksScaled;
    }

    public byte[] image1;
    public byte[] image2;
    public boolean cft;
    public String guid;
    public int tryId;
    public int displayBrightness;
    public int batteryLevel;
    public List landmarksNormal;
    public List landmarksScaled;

    public LivenessRequestBody(RequestData requestData) {
        this.image1 = requestData.image1;
        this.image2 = requestData.image2;
        this.guid = requestData.guid;
        this.tryId = requestData.tryId;
        this.cft = requestData.cft;
        this.displayBrightness = requestData.displayBrightness;
        this.batteryLevel = requestData.batteryLevel;
        this.landmarksNormal = requestData.landmarksNormal;
        this.landmarksScaled = requestData.landmarksScaled;
    }

    /**
     * The raw List fields are passed in unchecked, so an element that is not a FaceLandmark fails
     * with ClassCastException in the loop.
     */
    public JSONArray landmarksToJson(List<FaceLandmark> landmarks) throws JSONException {
        JSONArray result = new JSONArray();

        for (FaceLandmark landmark: landmarks) {
            JSONObject jsonLandmark = new JSONObject();
            final String type;
            // Codes 0 to 11 map to names. For any other code, type is null, and JSONObject.put
            // with a null value removes the key, so that landmark carries only x and y.
            switch (landmark.type) {
                case 0: type = "BOTTOM_MOUTH"; break;
                case 1: type = "LEFT_CHEEK"; break;
                case 2: type = "LEFT_EAR_TIP"; break;
                case 3: type = "LEFT_EAR"; break;
                case 4: type = "LEFT_EYE"; break;
                case 5: type = "LEFT_MOUTH"; break;
                case 6: type = "NOSE_BASE"; break;
                case 7: type = "RIGHT_CHEEK"; break;
                case 8: type = "RIGHT_EAR_TIP"; break;
                case 9: type = "RIGHT_EAR"; break;
                case 10: type = "RIGHT_EYE"; break;
                case 11: type = "RIGHT_MOUTH"; break;
                default: type = null;
            }

            jsonLandmark.put("type", type);
            // A landmark with a null point, which RegFaceLandmark can produce, throws
            // NullPointerException here.
            jsonLandmark.put("x", landmark.point.x);
            jsonLandmark.put("y", landmark.point.y);

            result.put(jsonLandmark);
        }

        return result;
    }

    /**
     * For example, 258 becomes 02 01 00 00.
     */
    public final byte[] intToBytes( final int i ) {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(i);
        return bb.array();
    }
}
