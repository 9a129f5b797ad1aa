/*
 * Reads an image from a file or content Uri in two passes. The first reads only the size to choose
 * a downsampling factor, and the second decodes the pixels. It then reads the EXIF orientation and
 * rotates the bitmap to match. A read failure gives null instead of an exception.
 */
package com.milador.helper;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads photos small enough to send to the face detection service.
 */
public class ImageHelper {
    /**
     * Limit in pixels for the longer side of the decoded image.
     */
    private static final int MAX_IMAGE_SIZE = 1280;

    /**
     * Decodes the image at uri, downsampled by a power of two until its longer side is at most
     * MAX_IMAGE_SIZE, and turned upright by its EXIF orientation. Null if it cannot be read.
     */
    public static Bitmap loadSizeLimitedBitmapFromUri(Uri uri, ContentResolver contentResolver) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass that fills outWidth and outHeight without allocating pixels. If the
            // stream cannot be decoded, both are -1, the loop below does not run, and the second
            // decode returns null.
            options.inJustDecodeBounds = true;
            try (InputStream in = contentResolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int longerSide = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubling keeps inSampleSize a power of two. For example, a 4000-pixel side goes 1,
            // 2, 4 (4000/2 = 2000 > 1280, 4000/4 = 1000), which gives a 1000-pixel side.
            while (longerSide / options.inSampleSize > MAX_IMAGE_SIZE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            // The stream is opened again because the first pass consumed it.
            try (InputStream in = contentResolver.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            int degrees = rotationDegrees(uri, contentResolver);
            if (degrees == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Builds a new filtered bitmap; width and height swap for 90 and 270 degrees.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the clockwise angle from the EXIF orientation tag. A missing tag and the mirrored
     * orientations both fall to the default of 0.
     */
    private static int rotationDegrees(Uri uri, ContentResolver contentResolver) throws IOException {
        ExifInterface exif;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            exif = new ExifInterface(uri.getPath());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try (InputStream in = contentResolver.openInputStream(uri)) {
                exif = new ExifInterface(in);
            }
        } else {
            return 0;
        }
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
