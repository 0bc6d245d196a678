// A stand-in for the ImagePicker library (com.github.dhaval2404:imagepicker), written from the app's calls.
// with(activity)...start() asks the system for an image: startActivityForResult with an ACTION_GET_CONTENT
// intent of type image/* and REQUEST_CODE. The Activity's onActivityResult then reads the reply with
// Companion.getFile / getFilePath (the extra EXTRA_FILE_PATH, else the data Uri when it is a file:// Uri)
// and getError (the extra EXTRA_ERROR). crop(), compress() and maxResultSize() do nothing: no cropping,
// compressing or resizing is done.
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

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * crop() has no effect here, while the library opens a crop screen; compress() and
         * maxResultSize() likewise do not shrink the image.
         */
        public Builder crop() {
            return this;
        }

        public Builder compress(int maxSizeKb) {
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            return this;
        }

        /**
         * Only the gallery is offered here; the library's start() also offers the camera.
         */
        public void start() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                activity.startActivityForResult(intent, REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "No app found to pick an image", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
