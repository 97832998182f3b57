/*
 * Handles a tap on a custom-face image in a group or discussion message by loading the full image
 * once and swapping it into the tapped span. The content and message both come from the span. The
 * loaded drawable is kept on the content, and the text view is invalidated so the new image shows
 * at its intrinsic size.
 */
package com.tencent.android.pad.im.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.tencent.android.pad.adapter.ImageCacheManager;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.ui.ContentImageSpan;
import com.tencent.android.pad.paranoid.utils.StatReporter;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.Message;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.qplus.data.UserInfo;

class GroupCFaceDrawer
implements ContentImageSpan.ImageClickListener
{
  @Override
  public void onClick(TextView view, ContentImageSpan span)
  {
    StatReporter.getInstance().recordUse((short)178);
    MessageContent.MessageContentGroupCFace content = (MessageContent.MessageContentGroupCFace)span.getContent();
    Message message = (Message)span.getKey();
    UserInfo info = ImManager.getMyInfo();
    Drawable image = content.getImage();
    if (image == null)
    {
      String imgName = content.getImgName();
      // Images in messages the current user sent come from placeholderChatImage, which gets only
      // the content and the name.
      if (message.isSender)
        image = ImageCacheManager.getInstance().placeholderChatImage(content, imgName);
      else
      {
        // Any message that is not a discussion message is treated as a group message. The code and
        // sender uin are read from the matching type. The boolean passed to groupChatImage tells
        // it which kind of message it was.
        String code = (message instanceof DiscussMessage) ? ((DiscussMessage)message).getDiscussCode() : ((GroupMessage)message).getGroupCode();
        String senderUin = (message instanceof DiscussMessage) ? ((DiscussMessage)message).getSenderUin() : message.getFromUin();
        // Server, port and file id were stored on the content when it was decoded or built. They
        // are passed on together with the name so the image can be located.
        String server = content.getServer();
        String port = content.getPort();
        String fileId = content.getFile_id();
        String fileName = content.getImgName();
        image = ImageCacheManager.getInstance().groupChatImage(content, message instanceof DiscussMessage, code, senderUin, server, port, fileId, fileName, info);
      }
      // The image is cached on the content, so a second tap reuses it instead of loading again.
      content.setImage(image);
    }
    image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
    span.setDrawable(image);
    view.invalidate();
  }
}
