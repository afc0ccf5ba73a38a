/*
 * Binds one base URL and debug flag to the two HTTP services. Every create call returns a new
 * MatchService or Liveness3DService, so each async call in BaseFaceService gets its own instance.
 */
package com.ralnevio.facesdk.service;

/**
 *  Face service that creates the HTTP match and liveness services for one base URL.
 */

public class DefaultFaceService extends BaseFaceService {
    public final String baseUrl;
    /**
     * Not final, so a change only affects services created afterwards.
     */
    public boolean debugMode;

    public DefaultFaceService(String baseUrl, boolean debugMode) {
        this.baseUrl = baseUrl;
        this.debugMode = debugMode;
    }

    @Override
    public Processor createMatchService() {
        return new MatchService(new MatchService.Config(baseUrl, debugMode));
    }

    @Override
    public RequestBuilder createLivenessService() {
        return new Liveness3DService(new Liveness3DService.Config(baseUrl, debugMode));
    }
}
