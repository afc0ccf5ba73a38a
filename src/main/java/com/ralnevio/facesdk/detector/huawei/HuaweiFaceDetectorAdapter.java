/*
 * Adapts a face detector that is loaded by class name to the FaceDetector interface, and calls it
 * only through reflection. detect invokes the target's detect method with the encoded image, its
 * format and its size. It then copies each returned face's public fields by name into a RegMLFace,
 * converts that face's landmarks with RegFaceLandmark, and wraps the result as a DetectedFace.
 * release and isReleased forward to the same reflected target, which ReflectiveHuaweiDetector
 * holds.
 */
package com.ralnevio.facesdk.detector.huawei;

import reflection.ReflectionUtil;
import util.Logger;

import detection.FaceDetector;

import face.DetectedFace;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class HuaweiFaceDetectorAdapter implements FaceDetector {

    /**
     * Creating the adapter loads the class at once, so if that class is absent, construction fails
     * with the NullPointerException thrown by ReflectiveHuaweiDetector.
     */
    public ReflectiveHuaweiDetector detector = new ReflectiveHuaweiDetector("com.ralnevio.huaweivision.HuaweiFaceDetector");

    @Override
    public void release() {
        ReflectionUtil.invoke(detector.target, ReflectionUtil.findMethod(detector.target, "release"));
    }

    @Override
    public boolean isReleased() {
        return detector.isReleased();
    }

    @Override
    public List<DetectedFace> detect(ByteBuffer encodedImage, int imageFormat, int imageWidth, int imageHeight) {
        Object resultObject = ReflectionUtil.invoke(detector.target,
                ReflectionUtil.findMethod(detector.target, "detect", ByteBuffer.class, int.class, int.class, int.class),
                encodedImage, imageFormat, imageWidth, imageHeight);

        List<DetectedFace> result = new ArrayList<>();
        // A result that is not a List, including null, gives an empty list, never null.
        if (resultObject instanceof List) {
            List hwFaces = (List) resultObject;
            for (int i = 0; i < hwFaces.size(); i++) {
                Object hwFace = hwFaces.get(i);
                RegMLFace face = new RegMLFace();

                // copy the public fields of the Huawei face by name; landmarks are converted separately
                for (Field hwField : hwFace.getClass().getFields()) {
                    try {
                        // Only landmarks is matched ignoring case. Every other source field must
                        // match a public RegMLFace field name exactly; if none matches, the
                        // NoSuchFieldException is logged and that field keeps its default.
                        if(hwField.getName().equalsIgnoreCase("landmarks"))
                            face.landmarks = RegFaceLandmark.toLandmarkList(hwField.get(hwFace));
                        else {
                            Field field = RegMLFace.class.getField(hwField.getName());
                            field.set(face, hwField.get(hwFace));
                        }
                    } catch (IllegalAccessException | NoSuchFieldException e) {
                        Logger.error(e);
                    }
                }

                // The last three floats are always 0.0F, and rotationAngleX and border are copied
                // into RegMLFace but not passed on here.
                result.add(
                        new DetectedFace(face.trackingId, face.coordinatePoint, face.width, face.height, face.rotationAngleY, face.rotationAngleZ, face.landmarks,
                                0.0F, 0.0F, 0.0F)
                );
            }
        }
        return result;
    }
}
