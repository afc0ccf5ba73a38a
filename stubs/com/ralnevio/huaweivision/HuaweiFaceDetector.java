// Stand-in for the Huawei Vision face detector (a device ML service that can't be had here):
// the face is the box of the bright pixels of the NV21 luma plane, none when there are none.
package com.ralnevio.huaweivision;

import android.graphics.PointF;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class HuaweiFaceDetector {

    public static class Face {
        public PointF coordinatePoint;
        public float width, height, rotationAngleY, rotationAngleZ;
        public List<HuaweiLandmarkDetector.Landmark> landmarks;
    }

    private boolean released;

    public List<Face> detect(ByteBuffer image, int format, int width, int height) {
        int[] luma = new int[width * height];
        for (int i = 0; i < luma.length; i++)
            luma[i] = image.get(i) & 0xff;
        int[] box = HuaweiLandmarkDetector.brightBox(luma, width, height);
        List<Face> result = new ArrayList<>();
        if (box != null) {
            Face face = new Face();
            face.coordinatePoint = new PointF(box[0], box[1]);
            face.width = box[2] - box[0];
            face.height = box[3] - box[1];
            face.landmarks = HuaweiLandmarkDetector.place(box);
            result.add(face);
        }
        return result;
    }

    public void release() {
        released = true;
    }

    public boolean isDetectorReleased() {
        return released;
    }
}
