/*
 * Singleton that turns incoming file-transfer system messages into queue changes and chat notices.
 * onNewSystemMessage claims each FileMessage and dispatches on cmdType: 0 offers a new file, 1
 * cancels one, 11 reports that the peer received a file and 12 that the peer refused it. The
 * shared FileTransferQueue holds sessions that FileDownloadTask and its notifier runnables also
 * remove, and listeners hear of changes through the notify methods. Listeners are kept in an array
 * that add and remove replace with a new copy instead of editing in place.
 */
package com.tencent.android.pad.filetransfer;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.friend.ChatSessionListener;
import com.tencent.android.pad.im.utils.MessageCodec;
import com.tencent.android.pad.im.utils.MessageSender;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.StatReporter;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.FileMessage;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.Message;

/**
 * @brief 以单例方式实现收到文件传输时消息的处理
 **/
public class FileMessageManager implements ChatSessionListener.SystemMessageListener {
    /**
     * Created lazily by getInstance and cleared by resetInstance; the next getInstance call then
     * starts with an empty queue and no listeners.
     */
    private static FileMessageManager instance = null;

    public final String TAG = "FileMessageListenerImpl";

    private FileTransferQueue taskQueue;

    /**
     * Null until the first addListener; every notify method returns early while it is null.
     */
    private FileTransferListener[] listeners;

    private FileMessageManager() {
		this.taskQueue = new FileTransferQueue();
	}

	public FileTransferQueue getTaskQueue() {
		return taskQueue;
	}

	public void setTaskQueue(FileTransferQueue taskQueue) {
		this.taskQueue = taskQueue;
	}
	
	public static FileMessageManager getInstance() {
        if (instance == null) {
            instance = new FileMessageManager();
        }
        return instance;
    }

    /**
     * Returns true only for a FileMessage and false for any other message.
     */
    @Override
    public boolean onNewSystemMessage(Message msg) {
        boolean handled = false;
        if (msg instanceof FileMessage) {
            FileMessage fileMsg = (FileMessage) msg;
            
            handleFileMessage(fileMsg);
            handled = true;
        }
        return handled;
    }

    /**
     * Each handled case builds the notice text in style, and chatMsg is sent with it at the end;
     * cases that return early send nothing.
     */
    private void handleFileMessage(final FileMessage fileMsg) {
        Logger.v(TAG, fileMsg.toString());
        // A session is skipped only when it is finished and its status is nonzero; a finished
        // session with status 0 is still processed.
        FileTransferSession currentTransfer = getTaskQueue().findTransferById(fileMsg.sessionId);
        // 如果该文件任务已完成，则不接受此条系统消息
        if(currentTransfer != null && 
            currentTransfer.isFinished() &&
            currentTransfer.getStatus() != 0){
            return;
        }
        
        currentTransfer = getTaskQueue().findTransferById(fileMsg.sessionId);
        ChatMessage chatMsg = new ChatMessage(fileMsg.msgId, 4, fileMsg.getFromUin(),
                fileMsg.getToUin(), false, fileMsg.messageTimeMillseconds);
        StringBuilder style = new StringBuilder();
        
        if (fileMsg.cmdType == 1) {
            // 搜索相应的文件传输任务，并取消之，否则不做处理。
            if(currentTransfer==null) return;
            chatMsg.setShowType(6);
            
            StatReporter.getInstance().recordUse((short) 136);
            
            style.append(BaseDesktopApplication.instance.getString(
                    R.string.friend_cancle_send, currentTransfer.getShowName()));
            
            // setCancelled(true) also aborts the session's running download and deletes its
            // partial file, before the session leaves the queue and listeners hear of the removal.
            currentTransfer.setCancelled(true);
            FileMessageManager.getInstance().getTaskQueue().removeTransfer(
                    currentTransfer);
            notifyTaskRemoved(currentTransfer);
        } else if (fileMsg.cmdType == 0) {
            // 文件传送请求
            if (currentTransfer != null) {
                // A repeated offer for a session already in the queue is ignored, so the same file
                // is not listed twice.
                return;
            }
            
            // If the sender is not in the buddy list, the sender's uin is used as the show name.
            FileTransferSession item = new FileTransferSession(fileMsg,
                    ImManager.getFriendsBo().getBuddyList().findBuddyInfo(fileMsg.fromUin) != null
                    ? ImManager.getFriendsBo().getBuddyList().findBuddyInfo(fileMsg.fromUin).getShowName()
                    : String.valueOf(fileMsg.fromUin));
            
            // File type 3 is never queued: its contents are encoded and sent as a type-7 chat
            // message, and the method returns before the final notice.
            if (fileMsg.fileType == 3) {
                chatMsg.setShowType(7);
                style.append("您的好友给你语音留言.");
                chatMsg.contents = fileMsg.contents;
                chatMsg.contentsText = MessageCodec.encodeContents(chatMsg.contents);
                try {
                    ImManagerImpExt.getInstance().sendChatMessage(chatMsg);
                } catch (ImException e) {
                    Logger.e(TAG, e);
                }
                return;
            } else {
                chatMsg.setShowType(5);
                style.append(BaseDesktopApplication.instance.getString(
                        R.string.have_new_filemsg, item.getShowName()));
            }
            
            // Only offers of other file types reach here; the session joins the queue and
            // listeners get onTaskAdded before the type-5 notice is sent.
            FileMessageManager.getInstance().getTaskQueue().addTransfer(item);
            notifyTaskAdded(item);
        } else if (fileMsg.cmdType == 11) {
            // 对方已成功接收文件
            style.append("您的好友成功接收文件\"")
                 .append(fileMsg.fileName)
                 .append("\"");

            chatMsg.setShowType(4);
        } else if (fileMsg.cmdType == 12) {
            // 拒绝接受文件传送
            style.append(BaseDesktopApplication.instance.getString(R.string.friend_reject_recv, fileMsg.fileName));
            chatMsg.setShowType(6);
        } else {
            // Any other cmdType is ignored without a notice.
            return;
        }
        MessageSender.sendChatMessage(chatMsg, style.toString());
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * Appends by copying into an array one longer; duplicates are not checked, so a listener added
     * twice is notified twice.
     */
    public void addListener(FileTransferListener l) {
        if (listeners == null) {
            listeners = new FileTransferListener[] { l };
        } else {
            FileTransferListener[] buffer = new FileTransferListener[listeners.length + 1];
            System.arraycopy(listeners, 0, buffer, 0, listeners.length);
            buffer[buffer.length - 1] = l;
            listeners = buffer;
        }
    }

    /**
     * Searches from the end, so with duplicates only the last matching entry is removed. Example:
     * removing B from [A,B,C] finds pos 1, copies A, then copies C into index 1, giving [A,C].
     */
    public void removeListener(FileTransferListener l) {
        if (listeners == null) {
            return;
        }

        int pos = -1;
        for (int i = listeners.length - 1; i >= 0; i--) {
            if (listeners[i].equals(l)) {
                pos = i;
                break;
            }
        }

        if (pos == -1) {
            return;
        }

        FileTransferListener[] buffer = new FileTransferListener[listeners.length - 1];
        System.arraycopy(listeners, 0, buffer, 0, pos);
        // Skips the tail copy when the removed entry was the last one.
        if (pos + 1 < listeners.length) {
            System.arraycopy(listeners, pos + 1, buffer, pos, buffer.length - pos);
        }
        listeners = buffer;
    }

    public void notifyTaskAdded(FileTransferSession task) {
        if(listeners == null) {
            return;
        }

        // The for-each reads the array reference once, so a listener added or removed during
        // dispatch affects only later notifications.
        for (FileTransferListener l : listeners) {
            l.onTaskAdded(task);
        }

    }

    public void notifyTaskRemoved(FileTransferSession task) {
        if(listeners == null) {
            return;
        }
        
        for (FileTransferListener l : listeners) {
            l.onTaskRemoved(task);
        }
    }

    public void notifyListChanged() {
        if(listeners == null) {
            return;
        }
        
        for (FileTransferListener l : listeners) {
            l.onListChanged();
        }
    }
    
    
    public void notifyStateChanged(){
    	if(listeners==null) return;
    	for(FileTransferListener l:listeners){
    		l.onStateChanged();
    	}
    }
    
    // 对未完成的接收任务向服务器提交传输结果
    public void commitUnfinishedTransfers(){
		// Only unfinished downloads are reported as failed. Uploads and finished downloads are skipped.
		for(FileTransferSession end:getTaskQueue().getTransfers()){
			if(!end.isUpload() && !end.isFinished()){
				// Sends result code 1, the same failure code that FileDownloadTask.onError sends.
				ImManagerImpExt.getInstance().commitFileTransferResult(end.getOwnerUin(),0, end.sessionId, 1);
			}
		}
    }
    
    /**
     * Callbacks fired by the notify methods; onTaskAdded and onTaskRemoved carry the session,
     * while the other two only signal a refresh.
     */
    public interface FileTransferListener {
        public void onTaskAdded(FileTransferSession task);

        public void onTaskRemoved(FileTransferSession task);

        public void onListChanged();
        
        public void onStateChanged();
    }
}
