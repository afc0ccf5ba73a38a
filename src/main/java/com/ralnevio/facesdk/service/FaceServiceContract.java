/*
 * Declares the callbacks the face services use. ResultCallback receives a match result, and
 * RequestOptions supplies a liveness request's id, try id and cft flag, and receives its
 * LivenessResult.
 */
package com.ralnevio.facesdk.service;

import liveness.LivenessResult;

import response.MatchResponse;

public interface FaceServiceContract {

    interface ResultCallback {
        void onResult(MatchResponse result);
    }

    interface RequestOptions {
        boolean isEnabled();
        String getId();
        int getTryId();
        void deliver(LivenessResult result);
    }
}
