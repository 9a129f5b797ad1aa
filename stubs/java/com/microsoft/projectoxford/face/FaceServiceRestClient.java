// Stand-in for Microsoft Project Oxford's FaceServiceRestClient. The Face API service can't be had here:
// detect() only checks that the stream decodes to an image and then answers one Face, otherwise none.
// No attribute is worked out: faceAttributes.gender stays null.
package com.microsoft.projectoxford.face;

import android.graphics.BitmapFactory;

import com.microsoft.projectoxford.face.contract.Face;

import java.io.InputStream;

public class FaceServiceRestClient implements FaceServiceClient {
    public FaceServiceRestClient(String endpoint, String subscriptionKey) {
    }

    @Override
    public Face[] detect(InputStream image, boolean returnFaceId, boolean returnFaceLandmarks, FaceAttributeType[] attributes) {
        return BitmapFactory.decodeStream(image) != null ? new Face[]{new Face()} : new Face[0];
    }
}
