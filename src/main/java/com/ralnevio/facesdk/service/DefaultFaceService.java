package com.ralnevio.facesdk.service;

/**
 *  Face service that creates the HTTP match and liveness services for one base URL.
 */

public class DefaultFaceService extends BaseFaceService {
    public final String baseUrl;
    public boolean enabled;

    public DefaultFaceService(String baseUrl, boolean enabled) {
        this.baseUrl = baseUrl;
        this.enabled = enabled;
    }

    @Override
    public Processor createService() {
        return new MatchService(new MatchService.Config(baseUrl, enabled));
    }

    @Override
    public RequestBuilder createProcessor() {
        return new Liveness3DService(new Liveness3DService.Config(baseUrl, enabled));
    }
}
