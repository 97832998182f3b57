/*
 * Streams a file as an HTTP request body in fixed-size chunks. Each written chunk is reported to a
 * progress callback, and the upload aborts with an IOException once the callback reports
 * cancellation. The second constructor sets the chunk size, which is otherwise 4096 bytes.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

class UploadFileEntity extends FileEntity {

    private int packSize = 4096;

    private ProgressInputStreamBody.ProgressCallback progressListener;

    public UploadFileEntity(final File file, final String contentType, final ProgressInputStreamBody.ProgressCallback progressListener) {
        super(file, contentType);
        this.progressListener = progressListener;
    }

    public UploadFileEntity(final File file, final String contentType,
                            final ProgressInputStreamBody.ProgressCallback progressListener, final int packSize) {
        super(file, contentType);
        this.progressListener = progressListener;
        this.packSize = packSize;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {

        byte[] tmp = new byte[packSize];
        FileInputStream fis = new FileInputStream(file);
        try {
            int l;
            // The loop ends when read returns -1 at end of file. Cancellation is checked before
            // each write, so a cancelled upload stops after the chunks already sent.
            // progressListener must not be null.
            while((l=fis.read(tmp)) > 0) {
                if(progressListener.isCancelled()){
                    throw new IOException("中断上传");
                }
                outstream.write(tmp, 0, l);
                progressListener.onWritten(l);
            }
        } catch (IOException ex) {
            // Errors, including cancellation, are logged and rethrown so the HTTP client sees the
            // failure; the file stream is closed in every case.
            Logger.logException("paranoid.QQFileUploadHttpEntity", ex);
            Logger.e("Test", "上传文件出错", ex);
            throw ex;
        } finally {
            fis.close();
        }
    }

}
