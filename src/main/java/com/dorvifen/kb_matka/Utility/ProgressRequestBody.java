/*
 * Streams a file as an image upload body in 2048-byte chunks and reports each stage to the
 * listener through a main-thread handler. writeTo posts uploadStart first, then a cumulative
 * percentage after each chunk is written, then onFinish. Any IOException from opening, reading or
 * writing posts onError and is rethrown, so the HTTP call fails too and onFinish is not posted.
 */
package com.dorvifen.kb_matka.Utility;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file upload body that reports its progress. The callbacks run on the main thread, since the
 * screens update their dialogs from them.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int DEFAULT_BUFFER_SIZE = 2048;

    private final File mFile;
    private final UploadCallbacks mListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();

        void uploadStart();
    }

    public ProgressRequestBody(File file, UploadCallbacks listener) {
        mFile = file;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/*");
    }

    @Override
    public long contentLength() {
        // Reads the file size afresh on each call; writeTo sends the file's bytes as they are read
        // at that time.
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long uploaded = 0;
        // Posted before the stream opens, so a file that cannot be opened still gives uploadStart
        // and then onError, since the catch also covers opening the stream.
        handler.post(mListener::uploadStart);
        try (FileInputStream in = new FileInputStream(mFile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                uploaded += read;
                sink.write(buffer, 0, read);
                // The percentage is measured against the size taken at the start: after 1024 of
                // 4096 bytes it is 25. A size of zero gives 100 instead of a division by zero.
                final int percentage = fileLength == 0 ? 100 : (int) (100 * uploaded / fileLength);
                // percentage is a fresh final value on each pass, so each posted callback reports
                // the figure for its own chunk.
                handler.post(() -> mListener.onProgressUpdate(percentage));
            }
        } catch (IOException e) {
            handler.post(mListener::onError);
            throw e;
        }
        // Reached only after the last chunk is written without error.
        handler.post(mListener::onFinish);
    }
}
