/*
 * An HttpService for plain uploads, built from a base URL only, with debug mode off. Its two
 * overrides return null, so they report no error for any reply.
 */
package com.ralnevio.facesdk.service;

import network.HttpService;
import network.ServiceException;

import org.json.JSONObject;

public class BasicService extends HttpService {

    public static class Config {
        public String baseUrl;

        public Config(String baseUrl) {
            this.baseUrl = baseUrl;
        }
    }

    public BasicService(Config cfg){
        super(cfg.baseUrl, false, null);
    }

    @Override
    public Exception parseError(JSONObject obj) {
        return null;
    }

    @Override
    public ServiceException checkResponse(JSONObject object) {
        return null;
    }
}
