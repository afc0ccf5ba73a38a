/*
 * Receives the public fields copied by name from a detected face, so each field name must match
 * the source object's field exactly. Keep keeps the fields reachable through getField.
 */
package com.ralnevio.facesdk.detector.huawei;

import android.graphics.PointF;
import android.graphics.Rect;

import androidx.annotation.Keep;

import face.FaceLandmark;

import java.util.List;

class RegMLFace {
    @Keep
    public int trackingId;
    @Keep
    public PointF coordinatePoint;
    @Keep
    public float width;
    @Keep
    public float height;
    @Keep
    public float rotationAngleY;
    @Keep
    public float rotationAngleZ;
    @Keep
    public float rotationAngleX;
    @Keep
    public Rect border;
    @Keep
    public List<FaceLandmark> landmarks;
}
