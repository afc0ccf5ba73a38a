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
        if (src instanceof List) {
            List hwLandmarks = (List) src;
            for (int i = 0; i < hwLandmarks.size(); i++) {
                Object hwl = hwLandmarks.get(i);
                RegFaceLandmark landmark = new RegFaceLandmark();

                // copy the public fields of the Huawei landmark by name
                for (Field f1 : hwl.getClass().getFields()) {
                    try {
                        Field f2 = RegFaceLandmark.class.getField(f1.getName());
                        f2.set(landmark, f1.get(hwl));
                    } catch (IllegalAccessException | NoSuchFieldException e) {
                        Logger.error(e);
                    }
                }

                result.add(new FaceLandmark(landmark.point, landmark.type));
            }
        }
        return result;
    }
}
