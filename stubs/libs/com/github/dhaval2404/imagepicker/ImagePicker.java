// A stand-in for the ImagePicker library (com.github.dhaval2404:imagepicker), written from the app's calls.
// with(activity)...start() asks the system for an image: startActivityForResult with an ACTION_GET_CONTENT
// intent of type image/* and REQUEST_CODE. The Activity's onActivityResult then reads the reply with
// Companion.getFile / getFilePath (the extra EXTRA_FILE_PATH, else the data Uri when it is a file:// Uri)
// and getError (the extra EXTRA_ERROR). crop(), compress() and maxResultSize() only record their values
// (passed along as extras): no cropping, compressing or resizing is done.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

public class ImagePicker {

    /** Request code used by start(). */
    public static final int REQUEST_CODE = 2404;
    /** Result code for a failed pick; the message is in EXTRA_ERROR. */
    public static final int RESULT_ERROR = 64;

    /** Result extra: absolute path of the picked image file. */
    public static final String EXTRA_FILE_PATH = "extra.file_path";
    /** Result extra: error message when the result code is RESULT_ERROR. */
    public static final String EXTRA_ERROR = "extra.error";

    /** Request extras recording the builder's settings (not acted on). */
    public static final String EXTRA_CROP = "extra.crop";
    public static final String EXTRA_IMAGE_MAX_SIZE = "extra.image_max_size";
    public static final String EXTRA_MAX_WIDTH = "extra.max_width";
    public static final String EXTRA_MAX_HEIGHT = "extra.max_height";

    public static final Companion Companion = new Companion();

    public static class Companion {

        public Builder with(Activity activity) {
            return new Builder(activity);
        }

        /** The error message of a RESULT_ERROR reply, or a generic one. */
        public String getError(Intent data) {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            return error != null ? error : "Unknown Error!";
        }

        /** The picked file's path: EXTRA_FILE_PATH, else the path of a file:// data Uri, else null. */
        public String getFilePath(Intent data) {
            if (data == null) return null;
            String path = data.getStringExtra(EXTRA_FILE_PATH);
            if (path != null) return path;
            Uri uri = data.getData();
            if (uri != null && "file".equals(uri.getScheme())) return uri.getPath();
            return null;
        }

        /** The picked file (see getFilePath), or null. */
        public File getFile(Intent data) {
            String path = getFilePath(data);
            return path == null ? null : new File(path);
        }
    }

    public static class Builder {
        private final Activity activity;
        private boolean crop;
        private long maxSizeKb;
        private int maxWidth;
        private int maxHeight;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** Recorded only: no cropping is done. */
        public Builder crop() {
            crop = true;
            return this;
        }

        /** Recorded only: no compression is done. */
        public Builder compress(int maxSizeKb) {
            this.maxSizeKb = maxSizeKb;
            return this;
        }

        /** Recorded only: no resizing is done. */
        public Builder maxResultSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
            return this;
        }

        public void start() {
            start(REQUEST_CODE);
        }

        public void start(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(EXTRA_CROP, crop);
            intent.putExtra(EXTRA_IMAGE_MAX_SIZE, maxSizeKb);
            intent.putExtra(EXTRA_MAX_WIDTH, maxWidth);
            intent.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "No app found to pick an image", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
