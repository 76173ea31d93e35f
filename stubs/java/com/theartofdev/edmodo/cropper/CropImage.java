/*
 * Stand-in for CropImage of the Android-Image-Cropper library (com.theartofdev.edmodo:android-image-cropper),
 * which is not served here. Only the members the app calls: activity(uri) with its builder
 * (setActivityTitle, setCropMenuCropButtonTitle, setOutputCompressQuality, setFixAspectRatio,
 * start(activity), start(context, fragment)) and getActivityResult(data) with getUri()/getError().
 * The crop screen is CropImageActivity (declared in the app manifest).
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/** Entry point of the crop screen: builds its intent and reads its result. */
public final class CropImage {

    /** Request code the crop screen is started with. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    /** Result code the crop screen returns when the image could not be cropped. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_TITLE = "CROP_IMAGE_EXTRA_TITLE";
    static final String EXTRA_BUTTON_TITLE = "CROP_IMAGE_EXTRA_BUTTON_TITLE";
    static final String EXTRA_QUALITY = "CROP_IMAGE_EXTRA_QUALITY";
    static final String EXTRA_FIX_ASPECT_RATIO = "CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR";

    private CropImage() {
    }

    /** Starts building a crop of the image at uri. */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result the crop screen returned in data; null when data is null. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        String uri = data.getStringExtra(EXTRA_RESULT_URI);
        // The uri comes from a plain string extra that only this package's CropImageActivity
        // writes; the library returns its result as a parcelable ActivityResult extra, so a result
        // from the library's own crop activity would read as null uri and error here.
        return new ActivityResult(uri != null ? Uri.parse(uri) : null,
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    /** Options of one crop and the calls that open the crop screen. */
    public static final class ActivityBuilder {
        private final Uri source;
        private CharSequence activityTitle = "";
        private CharSequence cropButtonTitle;
        private int outputCompressQuality = 90;
        private boolean fixAspectRatio;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setActivityTitle(CharSequence activityTitle) {
            this.activityTitle = activityTitle;
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonTitle(CharSequence title) {
            this.cropButtonTitle = title;
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int outputCompressQuality) {
            this.outputCompressQuality = outputCompressQuality;
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            this.fixAspectRatio = fixAspectRatio;
            return this;
        }

        /** Opens the crop screen; the result reaches activity.onActivityResult under code 203. */
        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        /** Opens the crop screen; the result reaches fragment.onActivityResult under code 203. */
        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        private Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_TITLE, activityTitle);
            intent.putExtra(EXTRA_BUTTON_TITLE, cropButtonTitle);
            intent.putExtra(EXTRA_QUALITY, outputCompressQuality);
            intent.putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
            return intent;
        }
    }

    /** What the crop screen returned: the cropped image file, or the error. */
    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** file:// uri of the cropped image. */
        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
