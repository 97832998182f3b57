/*
 * Sends one chat message in the background through the native IM library and handles failure.
 * doInBackground calls sendMessage, which picks the native call by the message's runtime type.
 * onResult unboxes the returned code into onSendResult, and any nonzero code goes to onError,
 * which hands the message to GroupMaskApi.deliverMessage.
 */
package com.tencent.qplus.conn;

import android.content.Context;

import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.android.pad.im.StrangerMessage;
import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.service.ImManagerService;

public class SendMessageTask extends BackgroundTask {

    private static final String tag = "SendMessageTask";
    private ChatMessage message;

    @Override
    protected void onResult(Object result) {
        onSendResult((Integer) result);
    }

    @Override
    protected Object doInBackground() throws Exception {
        return sendMessage();
    }

    public SendMessageTask(Context context, ChatMessage message) {
        super(context);
        this.message = message;

    }

    /**
     * Returns the native result code, which onSendResult treats as success only when it is 0.
     * Group and one-to-one chat use sendMsg with a fixed numeric kind and "0" and 0 as the last
     * two arguments; discussion messages go in a DiscussPacket instead.
     */
    protected Integer sendMessage() throws Exception {
        if (message instanceof GroupMessage) { // 群对话
            return IMLib.sendMsg(CommonLib.getJNIInstance(message.getFromUin()), 1, message.getToUin(), message.contentsByte, "0", 0);
        } else if (message instanceof DiscussMessage) {// 讨论组
            DiscussPacket dp = new DiscussPacket();
            dp.conftype = 1;
            dp.confuin = ((DiscussMessage) message).getDiscussCode(); // 讨论组的code
            dp.msglen = message.contentsByte.length;
            dp.msgstr = message.contentsByte;
            dp.groupuin = "0";
            int back = IMLib.sendDGroupMsg(CommonLib.getJNIInstance(message.getFromUin()), dp);
            ((DiscussMessage) message).resultCode = back;
            if (back != 0) {
                Logger.e("DiscussTag", "发送消息返回码: " + back);
            }

            return back;
        } else if (message instanceof StrangerMessage) {// 陌生人对话
            ImManagerService.sAccountHelper.onStatusChanged((short) 1);
            // Only message types 3 and 4 are sent, with the stranger's guin and service type; any
            // other type skips the native call and falls through to return -1.
            if (((StrangerMessage) message).getMsgType() == 3) {

                return IMLib.sendMsg(CommonLib.getJNIInstance(message.getFromUin()), 10, message.getToUin(), message.contentsByte, ((StrangerMessage) message).getGuin(), ((StrangerMessage) message).getServiceType());
            } else if (((StrangerMessage) message).getMsgType() == 4) {

                return IMLib.sendMsg(CommonLib.getJNIInstance(message.getFromUin()), 11, message.getToUin(), message.contentsByte, ((StrangerMessage) message).getGuin(), ((StrangerMessage) message).getServiceType());
            }
        } else {                                        //个人对话
            return IMLib.sendMsg(CommonLib.getJNIInstance(message.getFromUin()), 0, message.getToUin(), message.contentsByte, "0", 0);
        }
        return -1;
    }

    protected void onSendResult(Integer result) {
        //发送信息不成功
        if (result.intValue() != 0) {
            // A null throwable makes onError skip logging and go straight to delivering the
            // message.
            onError(null);
        }

    }

    @Override
    protected void onError(Throwable th) {
        if (th != null) {
            Logger.exception(tag, th);
        }

        GroupMaskApi.deliverMessage(message);


    }
}
