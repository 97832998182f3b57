/*
 * Holds the state of one upload or download as shown in the transfer list: ids, peer, file names,
 * progress, size and speed text, and the finished and cancelled flags. Incoming sessions are built
 * from a FileMessage, whose receiver becomes the owner and whose sender becomes the peer. The
 * getters supply display text with fallbacks for missing values, and setCancelled passes a cancel
 * on to the attached FileDownloadTask.
 */
package com.tencent.android.pad.filetransfer;

import com.tencent.android.pad.ui.AvatarDrawable;
import com.tencent.android.pad.adapter.HeadImgProvider;
import com.tencent.android.pad.paranoid.utils.FileUtils;
import com.tencent.qplus.data.FileMessage;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class FileTransferSession {
    /**
     * Marks a session with no server id left; FileDownloadTask sets it after reporting the result.
     */
    public static final int NO_SESSION = -1;

    /**
     * Initial progress, meaning not yet started; getProgress keeps it visible for uploads too.
     */
    public static final int PROGRESS_UNKNOWN = -2;

    /**
     * Thread-safe counter: nextSessionId returns 10001 on the first call, then 10002, and so on.
     */
    private static final AtomicInteger idGenerator = new AtomicInteger(10000);

    public static int nextSessionId() {
        return idGenerator.addAndGet(1);
    }

    private boolean upload;

    public String psessionId;

    public int sessionId;

    public int receiveType;

    /**
     * 文件传输的时候进度
     */
    private int progress = PROGRESS_UNKNOWN;

    /**
     * 文件大小的显示文本
     */
    private String transferredSize;

    /**
     * 已传输大小的显示文本
     */
    private String speedText;

    /**
     * 结束状态
     */
    private int status;

    public int errorCode;

    /**
     * 本地文件列表用来显示的名字
     */
    private String customShowName;

    /**
     * Public, so writing the field directly skips the download cancel that setCancelled performs.
     */
    public boolean cancelled;

    private String ownerUin;

    private String peerUin;

    /**
     * 传输类型
     */
    private int fileType = 0;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * 文件名
     */
    private String fileName;

    /**
     * 保存到本地的文件路径
     */
    private String localPath;

    private FileDownloadTask downloadTask;

    private String senderName;

    FileMessage fileMessage;

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    private boolean finished = false;

    public FileTransferSession() {

    }

    public FileTransferSession(String ownerUin, String peerUin, boolean upload, int sessionId, String fileName, int receiveType, int fileType) {
        this.peerUin = peerUin;
        this.ownerUin = ownerUin;
        this.upload = upload;
        this.sessionId = sessionId;
        this.fileName = fileName;
        this.receiveType = receiveType;
        this.fileType = fileType;
    }

    public FileTransferSession(FileMessage fileMsg) {
        // Maps the message's toUin to the owner and fromUin to the peer, and marks the session as
        // a download.
        this(fileMsg.toUin, fileMsg.fromUin, false, fileMsg.sessionId, fileMsg.fileName, fileMsg.receiveType, fileMsg.fileType);
        this.fileMessage = fileMsg;
    }

    public FileTransferSession(FileMessage fileMsg, String senderName) {
        this(fileMsg);
        this.fileMessage = fileMsg;
        // FileMessageManager passes the buddy's show name here, or the sender's uin as text when
        // the buddy is not found.
        this.senderName = senderName;
    }

    /**
     * For uploads, a negative progress other than PROGRESS_UNKNOWN (-2, waiting to start) shows as
     * 0. Downloads return it as is.
     */
    public int getProgress() {
        if (upload) {
            return progress > 0 || progress == PROGRESS_UNKNOWN ? progress : 0;
        } else {
            return progress;
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getPeerUin() {
        return peerUin;
    }

    public String getOwnerUin() {
        return ownerUin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AvatarDrawable getContact() {
        // Fetches the peer's head image and sets online status 100 on the drawable each time it is
        // read.
        AvatarDrawable drawable = HeadImgProvider
                .getInstance().getBuddyHead(peerUin);
        drawable.setOnlineStatus(100);
        return drawable;
    }

    public String getSenderName() {
        // Falls back to a fixed unknown-user label when the name is null or empty.
        return (senderName != null) && (!senderName.equals("")) ? senderName
                : "未知用户";
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public String getTransferLabel() {
        // Upload labels name only the file; download labels add the sender's name in front.
        return upload ? "上传  " + getShowName()
                : (getSenderName() + " :传送  " + getShowName());
    }

    public String getPeerLabel() {
        // Returns null for uploads.
        return upload ? null : getSenderName() + " 向您发送  " + getShowName();
    }

    @Override
    public int hashCode() {
        // Depends only on sessionId plus a fixed string's hash, so two sessions with the same id
        // share a hash code.
        String prefix = "fileMessageSession";
        Long sessionIdLong = new Long(sessionId);
        return sessionIdLong.hashCode() + prefix.hashCode();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        // Cancelling with a download attached also marks the task canceled and aborts its request;
        // passing false only clears the flag.
        if (downloadTask != null && cancelled) {
            downloadTask.setCanceled(true);
            downloadTask.cancel();
        }
    }

    public FileDownloadTask getDownloadTask() {
        return downloadTask;
    }

    public void setDownloadTask(FileDownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    public String getFileSizeText() {
        // Uploads format the local file's size, or show an unknown label when there is no path;
        // downloads use the text ProgressUpdater stored, with the same fallback.
        return upload ? // 上传态直接使用本地文件大小
                localPath != null ? FileUtils.getFormattedFileSize(new File(
                        localPath)) : "未知" : transferredSize != null ? transferredSize : "未知";
    }

    public void setFileSizeText(String transferredSize) {
        this.transferredSize = transferredSize;
    }

    public String getSpeedText() {
        return speedText != null ? speedText : "未知";
    }

    public void setSpeedText(String speedText) {
        this.speedText = speedText;
    }

    public String getStatusText() {
        // Example: a session at 40% with speed text S and size text T reads 40% S/T; at exactly
        // 100 it switches to a success label.
        if (getProgress() == 100) {
            return upload ? "成功上传文件" : "成功接收文件";
        } else {
            return getProgress() + "% " + getSpeedText() + "/"
                    + getFileSizeText();
        }
    }

    public String getShowName() {
        // A custom show name, when set, takes precedence over the file name.
        return customShowName == null ? fileName : customShowName;
    }

    public void setShowName(String customShowName) {
        this.customShowName = customShowName;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

}
