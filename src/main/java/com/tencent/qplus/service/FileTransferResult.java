/*
 * Plain holder for the outcome of a file transfer: whether it succeeded, the file path and the
 * file size.
 */
package com.tencent.qplus.service;

public class FileTransferResult {

    public boolean success;

    public String filePath;

    public long fileSize;

    public FileTransferResult() {
    }

    public FileTransferResult(boolean success, String filePath, long fileSize) {
        this.success = success;
        this.filePath = filePath;
        this.fileSize = fileSize;
    }
}
