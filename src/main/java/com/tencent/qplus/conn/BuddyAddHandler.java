/*
 * Handles the completion of a lookup for a buddy-add notification: onSuccess attaches the stored
 * stranger info to the message, builds one line of text from the message source, applies side
 * effects for some sources, and saves the message. The AsyncResult passed in is not read; all data
 * comes from the two fields set in the constructor. Any exception inside onSuccess is caught and
 * logged, so a failure at any step leaves the message unsaved.
 */
package com.tencent.qplus.conn;

import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.service.BuddyAddMessage;
import com.tencent.qplus.service.ImManagerService;
import com.tencent.qplus.service.MessageJsonCodec;
import com.tencent.qplus.service.StrangerInfoExt;

import java.util.ArrayList;
import java.util.List;

class BuddyAddHandler extends TaskRunner.AsyncCallback<BaseQQInfo, Void> {

    private final BuddyAddMessage message;
    private final StrangerInfoExt strangerInfo;

    BuddyAddHandler(BuddyAddMessage message, StrangerInfoExt strangerInfo) {
        this.message = message;
        this.strangerInfo = strangerInfo;
    }

    @Override
	public void onSuccess(AsyncResult<BaseQQInfo> result) {
        try {
            this.message.setStranger(this.strangerInfo);
            List<MessageContent> contents = new ArrayList();
            // Prefix shared by the known sources, e.g. nickname Tom and sender 12345 give
            // "Tom(12345)" before the phrase is appended.
            String result2 = this.strangerInfo.getNickname() + "(" + this.message.getFromUin() + ")";
            // A null source throws here; the outer catch logs it and nothing is saved.
            if (this.message.getSource().equals("verify_required")) {
                result2 = result2 + "请求添加您为好友";
                try {
                    ImManagerService.sAccountHelper.onStatusChanged((short) 0);
                } catch (Exception ignored) {
                }
            } else if (this.message.getSource().equals("verify_rejected")) {
                result2 = result2 + "拒绝了您的添加请求";
            } else if (this.message.getSource().equals("verify_pass_add")) {
                result2 = result2 + "接受了您的添加请求,并添加您为好友";
                // Both accepted-request sources add the stranger to the buddy list; the other
                // sources leave the list unchanged.
                ImManagerService.sBuddyList.addStranger(this.strangerInfo);
            } else if (this.message.getSource().equals("verify_pass")) {
                result2 = result2 + "接受了您的添加请求";
                ImManagerService.sBuddyList.addStranger(this.strangerInfo);
            } else if (this.message.getSource().equals("added_buddy_sig")) {
                result2 = result2 + "添加您为好友";
            } else {
                // Unknown sources drop the nickname prefix and use a fixed label instead.
                result2 = "验证信息";
            }
            contents.add(new MessageContent.MessageContentText(result2));
            this.message.contents = contents.toArray(new MessageContent[0]);
            this.message.contentsText = MessageJsonCodec.serializeExtra(this.message, this.message.contents);
            if (!(ImManagerService.sServiceRef == null || ImManagerService.sServiceRef.get() == null)) {
                ImManagerService.sServiceRef.get().database.saveMessages(this.message);
            }
        } catch (Exception e) {
            Logger.log("IMFacade", e.toString());
        }
    }
}
