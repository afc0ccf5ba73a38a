/*
 * Builds and sends a 3D liveness request. Both images are scaled to a target height and
 * JPEG-encoded, landmarks are found on each, and device metadata is gathered into JSON. These
 * parts are packed into one length-prefixed buffer, XORed with the key from Adb, and posted to
 * /api/liveness/3d. The reply, or the transport error, is then mapped into a LivenessResponse. The
 * two overrides at the end replace the base class's reply parsing and checking.
 */
package com.ralnevio.facesdk.service;

import util.Logger;

import detection.DetectorFactory;
import detection.LandmarkDetector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.provider.Settings;

import com.ralnevio.facesdk.LivenessCaptureActivity;

import enums.ApiErrorCode;
import enums.ErrorCode;
import enums.LivenessStatus;

import exception.ApiException;
import exception.FaceException;

import facecapture.FaceSdkManager;

import image.ImageUtil;

import java.nio.ByteBuffer;

import liveness.LivenessResponse;

import network.HttpService;
import network.MatchResponseParser;
import network.ServiceException;
import network.ServiceResponse;

import org.json.JSONObject;

public class Liveness3DService extends HttpService implements BaseFaceService.RequestBuilder {

    public static class Config {
        public String baseUrl;
        public boolean debugMode;

        public Config(String baseUrl, boolean debugMode) {
            this.baseUrl = baseUrl;
            this.debugMode = debugMode;
        }
    }

    public Liveness3DService(Config cfg) {
        super(cfg.baseUrl, cfg.debugMode, null);
    }

    @Override
    public LivenessResponse buildRequest(Context context, Bitmap image1, Bitmap image2,
                                         int targetHeight, String id, int tryId, boolean cft) {
        // Called from BaseFaceService.buildResultAndDeliver on a worker thread, so the blocking
        // post below stays off the caller's thread.
        return processHttp(context, image1, image2, targetHeight, id, tryId, cft);
    }

    /**
     * Basic data format is:
     * <pre>
     *  image1 len | image1 data | image2 len | image2 data | desc len | desc data
     * </pre>
     * where each element <i>len</i> is the 4 bytes little-endian length of the next <i>data</i> field.
     * The whole buffer is XORed with the key from the native library before it is sent.
     */
    private LivenessResponse processHttp(Context context, Bitmap image1, Bitmap image2,
                                         int targetHeight, String guid, int tryId, boolean cft) {
        LivenessResponse result = null;
        // A new landmark detector is created for each request and released after both detections.
        LandmarkDetector landmarkDetector = DetectorFactory.createLandmarkDetector(context, this.debugMode);

        LivenessRequestBody.RequestData reqData = new LivenessRequestBody.RequestData();
        // The images sent are scaled, but landmarks below are detected on the unscaled bitmaps, so
        // their coordinates are in the original image's pixels.
        reqData.image1 = encodeImage(image1, targetHeight);
        reqData.image2 = encodeImage(image2, targetHeight);
        reqData.cft = cft;
        reqData.guid = guid;
        reqData.tryId = tryId;

        // HuaweiLandmarkDetector can return null here; null or empty lists are left out of the
        // JSON below.
        reqData.landmarksNormal = landmarkDetector.detectLandmarks(image1);
        reqData.landmarksScaled = landmarkDetector.detectLandmarks(image2);
        landmarkDetector.release();

        if(context != null)
            reqData.displayBrightness = (int)(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1) / 255.0 * 100.0);
        else
            reqData.displayBrightness = -1;

        if(context != null) {
            BatteryManager bm = (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
            // BATTERY_PROPERTY_CAPACITY is the remaining charge as a percent.
            reqData.batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        else
            reqData.batteryLevel = -1;

        LivenessRequestBody body = new LivenessRequestBody(reqData);

        // Each length becomes 4 little-endian bytes, for example 1000 becomes E8 03 00 00.
        byte[] image1Len = body.intToBytes(body.image1.length);
        byte[] image2Len = body.intToBytes(body.image2.length);

        JSONObject jsonData = new JSONObject();

        // Any exception stops the remaining puts, but the JSON built so far is still sent.
        try {
            JSONObject metadata = new JSONObject();
            metadata.put("cft", body.cft);
            metadata.put("platform", "Android");
            metadata.put("osVersion", String.valueOf(android.os.Build.VERSION.SDK_INT));
            metadata.put("sdkVersion", FaceSdkManager.getInstance().getVersion());
            metadata.put("hostAppVersion", LivenessCaptureActivity.versionName);
            metadata.put("hostAppId", LivenessCaptureActivity.packageName);
            metadata.put("deviceModel", android.os.Build.MODEL);
            metadata.put("displayBrightness", body.displayBrightness);
            metadata.put("batteryLevel", body.batteryLevel);
            // The location object is added only when a last location is known.
            if(LivenessCaptureActivity.lastLocation != null) {
                JSONObject location = new JSONObject();
                location.put("lon", LivenessCaptureActivity.lastLocation.getLongitude());
                location.put("lat", LivenessCaptureActivity.lastLocation.getLatitude());
                metadata.put("location", location);
            }
            jsonData.put("metadata", metadata);

            if (body.landmarksNormal != null && body.landmarksNormal.size() > 0)
                jsonData.put("landmarksNormal", body.landmarksToJson(body.landmarksNormal));

            if (body.landmarksScaled != null && body.landmarksScaled.size() > 0)
                jsonData.put("landmarksScaled", body.landmarksToJson(body.landmarksScaled));

            jsonData.put("guid", body.guid);
            // try_id is sent as a string here, while tryId in the URL comes from the int.
            jsonData.put("try_id", String.valueOf(body.tryId));
        }
        catch(Exception exc){
            Logger.error(exc);
        }

        String jsonStr = jsonData.toString();
        // On Android, getBytes with no charset encodes as UTF-8, and the length prefix counts
        // those bytes, not characters.
        byte[] jsonBytes = jsonStr.getBytes();
        byte[] jsonLen = body.intToBytes(jsonBytes.length);

        // The buffer size is 12 prefix bytes plus the three bodies. For example, images of 50000
        // and 40000 bytes and 300 bytes of JSON give 90312.
        ByteBuffer buff = ByteBuffer.wrap(new byte[image1Len.length + body.image1.length +
                image2Len.length + body.image2.length + jsonLen.length + jsonBytes.length]);
        buff.put(image1Len);
        buff.put(body.image1);
        buff.put(image2Len);
        buff.put(body.image2);
        buff.put(jsonLen);
        buff.put(jsonBytes);

        byte[] requestData = buff.array();
        byte[] key = Adb.getKey().getBytes();

        byte[] encryptedBuf = new byte[requestData.length];
        // The key repeats over the buffer: byte i uses key[i % key.length], so with a 16-byte key,
        // byte 17 uses key[1].
        for(int i = 0; i < requestData.length; i ++){
            encryptedBuf[i] = (byte)(requestData[i] ^ key[i % key.length]);
        }

        // The same guid and tryId are sent both in the query string and in the JSON.
        String url = String.format("%s%s?id=%s&try_id=%s", this.baseUrl, "/api/liveness/3d", guid, tryId);

        // No headers are passed for this binary body.
        ServiceResponse response = this.post(url, null, encryptedBuf);

        if (response.error == null) {
            String reply = response.body;
            result = new LivenessResponse();

            // An empty reply is a failure. If "results" is missing, the response carries neither
            // liveness nor exception.
            if ((reply == null) || (reply.isEmpty()))
                result.exception = new FaceException(ErrorCode.API_CALL_FAILED);
            else {
                try {
                    JSONObject replyJsonObj = new JSONObject(reply);
                    JSONObject resultsObj = replyJsonObj.optJSONObject("results");
                    if (resultsObj != null) {
                        // Only a livenessStatus of 0 gives PASSED. Any other value, or a missing
                        // key (default 1), gives UNKNOWN.
                        int livenessStatus = resultsObj.optInt("livenessStatus", 1);

                        result.liveness = (livenessStatus == 0 ?
                                LivenessStatus.PASSED :
                                LivenessStatus.UNKNOWN);
                    }
                }
                catch(Exception exc){
                    result.exception = new FaceException(ErrorCode.API_CALL_FAILED, exc.getMessage());
                    Logger.error(exc);
                }
            }
        }

        // A transport or API error replaces any result. A NO_LICENSE API error maps to NO_LICENSE,
        // other API errors map to PROCESSING_FAILED, and reply or connection failures map to
        // API_CALL_FAILED.
        if(response.error != null) {
            FaceException error = null;
            switch (response.error.type) {
                case API_ERROR:
                    // The cast relies on API_ERROR entries carrying an ApiException.
                    ApiException apiError = (ApiException) response.error.error;
                    ErrorCode type;
                    if (apiError.getErrorCode() == ApiErrorCode.NO_LICENSE) {
                        type = ErrorCode.NO_LICENSE;
                    } else {
                        type = ErrorCode.PROCESSING_FAILED;
                    }
                    error = new FaceException(type, response.error.getMessage(), apiError);
                    break;
                case CONNECTION_FAILED:
                case HTTP_STATUS:
                case TIMEOUT:
                case EMPTY_REPLY:
                case NOT_JSON:
                case BAD_REPLY:
                    error = new FaceException(ErrorCode.API_CALL_FAILED);
                    break;
            }
            result = new LivenessResponse(error);
        }

        return result;
    }

    @Override
    public Exception parseError(JSONObject obj) {
        return MatchResponseParser.parseError(obj);
    }

    @Override
    public ServiceException checkResponse(JSONObject object) {
        // A reply object without "code" is rejected with ServiceException code 7, which carries
        // the reply text.
        if (!object.has("code"))
            return new ServiceException(7, object.toString());

        return null;
    }

    public final byte[] encodeImage(Bitmap bmp, int targetHeight) {
        // For example, a targetHeight of 480 and a bitmap height of 960 give a scale of 0.5. Equal
        // heights skip scaling and reuse the same bitmap.
        float scale = (float)targetHeight / bmp.getHeight();
        Bitmap scaled = bmp;
        if (scale != 1.0)
            scaled = ImageUtil.scale(bmp, scale);

        // The log prints the height first, then the width.
        Logger.log("Image size after scale: " + scaled.getHeight() + "x" + scaled.getWidth());
        return ImageUtil.compressToJpeg(scaled, 80);
    }
}
