// Stand-in for Microsoft Project Oxford's FaceServiceClient (see FaceServiceRestClient).
package com.microsoft.projectoxford.face;

import com.microsoft.projectoxford.face.contract.Face;

import java.io.InputStream;

public interface FaceServiceClient {
    enum FaceAttributeType { Gender }

    Face[] detect(InputStream image, boolean returnFaceId, boolean returnFaceLandmarks, FaceAttributeType[] attributes);
}
