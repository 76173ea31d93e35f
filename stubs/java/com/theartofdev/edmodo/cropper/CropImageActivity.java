/*
 * Stand-in for CropImageActivity of the Android-Image-Cropper library (com.theartofdev.edmodo:android-image-cropper),
 * which is not served here. It shows the picked image and, on its crop button, cuts it (a centred square
 * when the aspect ratio is fixed, else the whole image), writes it as a JPEG to the cache folder and
 * returns the file's uri (RESULT_OK) or the error (result code 204).
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The crop screen CropImage.activity(...).start(...) opens. */
public class CropImageActivity extends Activity {

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        CharSequence title = intent.getCharSequenceExtra(CropImage.EXTRA_TITLE);
        if (title != null && title.length() > 0) {
            setTitle(title);
        }
        CharSequence buttonTitle = intent.getCharSequenceExtra(CropImage.EXTRA_BUTTON_TITLE);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button cropButton = new Button(this);
        cropButton.setText(buttonTitle != null ? buttonTitle : "Crop");
        layout.addView(cropButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);

        try {
            bitmap = decode((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE));
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        imageView.setImageBitmap(bitmap);
        cropButton.setOnClickListener(v -> crop());
    }

    private Bitmap decode(Uri source) throws IOException {
        if (source == null) {
            throw new IOException("No image to crop");
        }
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap decoded = in != null ? BitmapFactory.decodeStream(in) : null;
            if (decoded == null) {
                throw new IOException("Cannot read image " + source);
            }
            return decoded;
        }
    }

    private void crop() {
        Intent intent = getIntent();
        try {
            Bitmap cropped = bitmap;
            // There is no crop window to move: with a fixed ratio the largest centred square is
            // cut, so a 400×300 image gives 300×300 from x=50, y=0; otherwise the whole image is
            // kept. In the library, the user drags and resizes the crop rectangle first.
            if (intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false)) {
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                        (bitmap.getHeight() - side) / 2, side, side);
            }
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG,
                        intent.getIntExtra(CropImage.EXTRA_QUALITY, 90), out);
            }
            Intent result = new Intent();
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file).toString());
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    private void finishWithError(Exception error) {
        Intent result = new Intent();
        result.putExtra(CropImage.EXTRA_RESULT_ERROR, error);
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        finish();
    }
}
