// Stand-in for uCrop's crop screen, without UI: decodes the source image, cuts the centred part of
// the requested aspect ratio, scales it down to the maximum size, writes it as JPEG to the destination
// Uri and finishes with RESULT_OK and the output Uri (RESULT_CANCELED and no data if that fails).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            crop(in.<Uri>getParcelableExtra(UCrop.EXTRA_INPUT_URI), output,
                    in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0),
                    in.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), in.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            // The result holds only the output Uri. uCrop's result also carries the crop's aspect
            // ratio, its width and height, and its offsets.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            Log.e("UCropActivity", "crop failed", e);
            // Failure finishes with RESULT_CANCELED and no error. uCrop's screen answers with
            // UCrop.RESULT_ERROR and puts the Throwable in the result.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Size of the largest centred part of a w x h image with the aspect ratio x:y (all of it without a ratio). */
    private static int[] cropSize(int w, int h, float ratioX, float ratioY) {
        if (ratioX <= 0 || ratioY <= 0) {
            return new int[]{w, h};
        }
        float ratio = ratioX / ratioY;
        return w > h * ratio ? new int[]{Math.max(1, Math.round(h * ratio)), h}
                : new int[]{w, Math.max(1, Math.round(w / ratio))};
    }

    private void crop(Uri source, Uri destination, float ratioX, float ratioY, int maxW, int maxH)
            throws IOException {
        ContentResolver resolver = getContentResolver();
        // Decode at the largest power-of-two reduction that still leaves the crop at least max size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream stream = resolver.openInputStream(source)) {
            BitmapFactory.decodeStream(stream, null, options);
        }
        int[] bounds = cropSize(options.outWidth, options.outHeight, ratioX, ratioY);
        int sample = 1;
        while (maxW > 0 && maxH > 0 && bounds[0] / (sample * 2) >= maxW && bounds[1] / (sample * 2) >= maxH) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream stream = resolver.openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] crop = cropSize(w, h, ratioX, ratioY);
        int cropW = crop[0];
        int cropH = crop[1];
        float scale = 1f;
        if (maxW > 0 && cropW > maxW) {
            scale = (float) maxW / cropW;
        }
        if (maxH > 0 && cropH * scale > maxH) {
            scale = (float) maxH / cropH;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped,
                    Math.max(1, Math.round(cropW * scale)), Math.max(1, Math.round(cropH * scale)), true);
        }
        try (OutputStream out = resolver.openOutputStream(destination)) {
            if (out == null || !cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot write " + destination);
            }
        }
    }
}
