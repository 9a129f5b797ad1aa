// Stand-in for Microsoft Project Oxford's Face contract: a detected face; the stand-in client fills in
// no attributes (gender stays null).
package com.microsoft.projectoxford.face.contract;

public class Face {
    public FaceAttribute faceAttributes = new FaceAttribute();

    public static class FaceAttribute {
        public String gender;
    }
}
