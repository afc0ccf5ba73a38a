/*
 * Exposes a landmark detector that is loaded by class name as a LandmarkDetector. detectLandmarks
 * invokes the target's detectLandmarks(Bitmap) and converts the returned list through
 * RegFaceLandmark, while release and isReleased forward to the same reflected target.
 */
package com.ralnevio.facesdk.detector.huawei;

import reflection.ReflectionUtil;

import detection.LandmarkDetector;

import android.graphics.Bitmap;

import face.FaceLandmark;

import java.util.List;

import landmark.BaseLandmarkDetector;

public final class HuaweiLandmarkDetector extends BaseLandmarkDetector implements LandmarkDetector {

    public ReflectiveHuaweiDetector detector = new ReflectiveHuaweiDetector("com.ralnevio.huaweivision.HuaweiLandmarkDetector");

    @Override
    public boolean isReleased() {
        return detector.isReleased();
    }

    @Override
    public void release() {
        ReflectionUtil.invoke(detector.target, ReflectionUtil.findMethod(detector.target, "release"));
    }

    @Override
    public List<FaceLandmark> detectLandmarks(Bitmap image) {
        Object resultObject = ReflectionUtil.invoke(detector.target,
                ReflectionUtil.findMethod(detector.target, "detectLandmarks", Bitmap.class),
                image);

        // Unlike face detection, a result that is not a List leaves this null rather than an empty
        // list, so callers must check for null.
        List<FaceLandmark> result = null;
        if (resultObject instanceof List)
            result = RegFaceLandmark.toLandmarkList(resultObject);

        return result;
    }
}
