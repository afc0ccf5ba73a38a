/*
 * Base of the face server clients: post sends a body with this service's headers and the call's
 * own, then screens the reply step by step. A transport, status, empty, non-JSON, wrong-shape or
 * API-error reply becomes a ServiceResponse with an error of the matching ErrorTypes. Only a reply
 * passing every step returns its raw text. Subclasses supply the two JSON checks.
 */
package network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.FileUtil;
import util.Logger;

/**
 * Posts to the face server and sorts its replies: a JSON body, or an {@link ErrorTypes} error.
 */
public abstract class HttpService {
    public final String baseUrl;
    /** Logs the requests and replies. */
    public final boolean debugMode;
    /** Headers sent with every request, or null. */
    public final Map<String, String> headers;

    public HttpService(String baseUrl, boolean debugMode, Map<String, String> headers) {
        this.baseUrl = baseUrl;
        this.debugMode = debugMode;
        this.headers = headers;
    }

    /** The API error a reply carries, or null. */
    public abstract Exception parseError(JSONObject obj);

    /** Why a reply is not one of this service's, or null. */
    public abstract ServiceException checkResponse(JSONObject obj);

    public ServiceResponse post(String url, Map<String, String> headers, byte[] body) {
        String reply;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Waits up to 15 s to connect and 30 s for reply data; a wait that runs over becomes
            // TIMEOUT.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            setHeaders(conn, this.headers);
            // Call headers are set second, so one with the same name as a service header replaces
            // its value.
            setHeaders(conn, headers);
            try (OutputStream out = conn.getOutputStream()) {
                // The output stream is opened even without a body, so a null body posts an empty
                // one.
                if (body != null)
                    out.write(body);
            }
            int status = conn.getResponseCode();
            // Any status outside 200..299 fails, e.g. 404 or 302, since 404 / 100 is 4.
            if (status / 100 != 2)
                return failure(ErrorTypes.HTTP_STATUS, new ServiceException(status, conn.getResponseMessage()));
            try (InputStream in = conn.getInputStream()) {
                reply = new String(FileUtil.readAll(in), "UTF-8");
            }
        } catch (SocketTimeoutException e) {
            // This catch must come before the IOException one, as SocketTimeoutException is a
            // subclass of it.
            return failure(ErrorTypes.TIMEOUT, e);
        } catch (IOException e) {
            return failure(ErrorTypes.CONNECTION_FAILED, e);
        }
        if (debugMode)
            Logger.debug("POST " + url + " -> " + reply);
        if (reply.isEmpty())
            return failure(ErrorTypes.EMPTY_REPLY, new ServiceException(0, "empty reply"));
        JSONObject json;
        try {
            json = new JSONObject(reply);
        } catch (JSONException e) {
            return failure(ErrorTypes.NOT_JSON, e);
        }
        // Shape is checked before API errors, so a malformed reply is BAD_REPLY even when it also
        // carries an error code.
        ServiceException bad = checkResponse(json);
        if (bad != null)
            return failure(ErrorTypes.BAD_REPLY, bad);
        Exception apiError = parseError(json);
        if (apiError != null)
            return failure(ErrorTypes.API_ERROR, apiError);
        // Success carries the raw reply text, not the parsed object.
        return new ServiceResponse(reply, null);
    }

    private static void setHeaders(HttpURLConnection conn, Map<String, String> headers) {
        if (headers != null)
            for (Map.Entry<String, String> e : headers.entrySet())
                conn.setRequestProperty(e.getKey(), e.getValue());
    }

    /**
     * Logs the error in debug mode and wraps it with its type and no body.
     */
    private ServiceResponse failure(ErrorTypes type, Exception error) {
        if (debugMode)
            Logger.error(error);
        return new ServiceResponse(null, new ServiceResponse.Error(type, error));
    }
}
