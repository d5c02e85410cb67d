// Stand-in for the vendor framework's face recognition service: reports the faces enrolled in its own device state.
package com.hihonor.android.facerecognition;

import android.content.Context;

import java.util.Arrays;

/**
 * Enrolled faces of the device. The host has no face service, so the enrolled face ids are the
 * stand-in's own device state, none until a test or the start enrolls some with
 * {@link #setEnrolledFaceIDs}.
 */
public class FaceRecognizeManager {
    private static int[] enrolledFaceIds = new int[0];

    public FaceRecognizeManager(Context context, Object callback) {
    }

    /**
     * Device setup: the faces enrolled on the device.
     */
    public static synchronized void setEnrolledFaceIDs(int... faceIds) {
        enrolledFaceIds = faceIds.clone();
    }

    public int[] getEnrolledFaceIDs() {
        synchronized (FaceRecognizeManager.class) {
            return Arrays.copyOf(enrolledFaceIds, enrolledFaceIds.length);
        }
    }
}
