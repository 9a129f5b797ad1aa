package com.milador.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The phone's gallery as the picture chooser (Intent.ACTION_CHOOSER over ACTION_PICK) answers it: the
 * picked picture is a content:// address whose bytes are a JPEG file, or a small picture drawn here.
 */
public final class Gallery {
    private static int picked;

    private Gallery() {
    }

    public static void answer(Activity activity, String file) {
        try {
            byte[] jpeg;
            if (file != null) {
                jpeg = Files.readAllBytes(Paths.get(file));
            } else {
                Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.rgb(40 * (picked % 6), 120, 200));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                jpeg = out.toByteArray();
            }
            Uri uri = Uri.parse("content://media/external/images/media/" + (1000 + ++picked));
            shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg));
            shadowOf(activity).receiveResult(new Intent(Intent.ACTION_CHOOSER), Activity.RESULT_OK, new Intent().setData(uri));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
