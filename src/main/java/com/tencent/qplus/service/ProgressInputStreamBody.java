/*
 * A multipart body part that copies its stream into the request in 4096-byte blocks, reporting
 * progress and honouring cancellation through an optional callback.
 */
package com.tencent.qplus.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.InputStreamBody;

/**
 * A multipart stream part that reports each block it writes to a ProgressCallback, and stops
 * writing when the callback says the upload is cancelled.
 */
class ProgressInputStreamBody extends InputStreamBody {

    interface ProgressCallback {
        void onWritten(int count);

        boolean isCancelled();
    }

    private final ProgressCallback callback;

    ProgressInputStreamBody(InputStream in, String mimeType, String filename) {
        this(in, mimeType, filename, null);
    }

    ProgressInputStreamBody(InputStream in, String mimeType, String filename, ProgressCallback callback) {
        super(in, mimeType, filename);
        this.callback = callback;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        InputStream in = getInputStream();
        try {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Cancellation is checked after each read and before the write, so a cancelled
                // upload stops with an IOException that aborts the request.
                if (callback != null && callback.isCancelled()) {
                    throw new IOException("upload cancelled");
                }
                out.write(buffer, 0, read);
                if (callback != null) {
                    // Receives the bytes of this block only; e.g. a 10000-byte stream read in full
                    // blocks reports 4096, 4096 and 1808.
                    callback.onWritten(read);
                }
            }
            out.flush();
        } finally {
            // The source stream is closed even when the upload is cancelled or writing fails.
            in.close();
        }
    }
}
