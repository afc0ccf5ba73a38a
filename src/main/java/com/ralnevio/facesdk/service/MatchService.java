/*
 * Sends a match request to /api/match as JSON and parses the reply into a MatchResponse. A request
 * that fails to serialize is returned with its exception set instead of being thrown, and no
 * network call is made for it. The error hooks reuse MatchResponseParser and reject replies that
 * lack a code field.
 */
package com.ralnevio.facesdk.service;

import exception.RequestException;

import java.util.Collections;

import network.HttpService;
import network.MatchRequestSerializer;
import network.MatchResponseParser;
import network.ServiceException;

import org.json.JSONObject;

import request.MatchRequest;

import response.MatchResponse;

public class MatchService extends HttpService implements BaseFaceService.Processor {

    public static class Config {
        public String baseUrl;
        public boolean debugMode;

        public Config(String baseUrl, boolean debugMode) {
            this.baseUrl = baseUrl;
            this.debugMode = debugMode;
        }
    }

    public MatchService(Config cfg) {
        super(cfg.baseUrl, cfg.debugMode, null);
    }

    @Override
    public MatchResponse run(MatchRequest request) {
        String postData = null;
        try {
            postData = MatchRequestSerializer.serialize(request);
        }
        catch (RequestException exc) {
            // The serialization error is returned inside a MatchResponse, so callers only ever see
            // a response object.
            MatchResponse result = new MatchResponse();
            result.exception = exc;
            return result;
        }

        // The post blocks until it finishes, so this must run off the main thread, as
        // BaseFaceService.executeAsync does. The parser also receives the original request along
        // with the server reply.
        return MatchResponseParser.parse(
            request,
            this.post(this.baseUrl + "/api/match",
                Collections.singletonMap("Content-Type", "application/json"), postData.getBytes())
        );
    }

    @Override
    public Exception parseError(JSONObject jsonObject) {
        return MatchResponseParser.parseError(jsonObject);
    }

    @Override
    public ServiceException checkResponse(JSONObject object) {
        // A reply object without "code" is rejected with ServiceException code 7, which carries
        // the reply text.
        if (!object.has("code"))
            return new ServiceException(7, object.toString());

        return null;
    }
}
