/*
 * Converts a list of landmark objects from another library into FaceLandmark values by copying
 * their public fields by name into this holder. Only fields named type and point exist here, and
 * the Keep annotations keep them reachable for getField. Any other source field is logged and
 * skipped.
 */
package com.ralnevio.facesdk.detector.huawei;

import util.Logger;

import android.graphics.PointF;

import androidx.annotation.Keep;

import face.FaceLandmark;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

class RegFaceLandmark {

    @Keep
    public int type;
    @Keep
    public PointF point;

    public static List<FaceLandmark> toLandmarkList(Object src) {
        List<FaceLandmark> result = new ArrayList<>();
        // Any input that is not a List, including null, yields an empty list.
        if (src instanceof List) {
            List hwLandmarks = (List) src;
            for (int i = 0; i < hwLandmarks.size(); i++) {
                Object hwLandmark = hwLandmarks.get(i);
                RegFaceLandmark landmark = new RegFaceLandmark();

                // copy the public fields of the Huawei landmark by name
                for (Field hwField : hwLandmark.getClass().getFields()) {
                    try {
                        // A source field with no public field of the same name here throws
                        // NoSuchFieldException, which is logged. A value of the wrong type makes
                        // Field.set throw IllegalArgumentException, which this catch does not
                        // cover.
                        Field field = RegFaceLandmark.class.getField(hwField.getName());
                        field.set(landmark, hwField.get(hwLandmark));
                    } catch (IllegalAccessException | NoSuchFieldException e) {
                        Logger.error(e);
                    }
                }

                // If the source lacks these fields, point stays null and type stays 0.
                result.add(new FaceLandmark(landmark.point, landmark.type));
            }
        }
        return result;
    }
}
