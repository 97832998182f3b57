/*
 * Handles a tap on an offline image in a chat message by loading the image once, keeping it on the
 * content, and showing it in the span. Images for messages the current user sent come from
 * placeholderChatImage. Received ones come from offlineChatImage with the sender's uin.
 */
package com.tencent.android.pad.im.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.tencent.android.pad.adapter.ImageCacheManager;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.ui.ContentImageSpan;
import com.tencent.android.pad.paranoid.utils.StatReporter;
import com.tencent.qplus.data.Message;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.log.Logger;

class OfflineImageDrawer
implements ContentImageSpan.ImageClickListener
{
  @Override
  public void onClick(TextView view, ContentImageSpan span)
  {
    StatReporter.getInstance().recordUse((short)178);
    // Any exception in the block is caught, for example when the span's content is not an offline
    // image. In that case only a fixed message is logged and the click does nothing more.
    try
    {
      MessageContent.MessageContentOfflineImg content = (MessageContent.MessageContentOfflineImg)span.getContent();
      Message message = (Message)span.getKey();
      UserInfo info = ImManager.getMyInfo();
      Drawable image = content.getImage();
      if (image == null)
      {
        String imgName = content.getImgName();
        if (message.isSender)
          image = ImageCacheManager.getInstance().placeholderChatImage(content, imgName);
        else
        {
          String fileName = content.getImgName();
          String fromUin = message.getFromUin();
          image = ImageCacheManager.getInstance().offlineChatImage(content, fileName, fromUin, info);
        }
        // The image is cached on the content so later taps reuse it.
        content.setImage(image);
      }
      // The bounds are set to the intrinsic size so the span draws the full image before the view
      // is invalidated.
      image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
      span.setDrawable(image);
      view.invalidate();
      return;
    }
    catch (Exception e)
    {
      Logger.e("TextViewUtils", "临时会话不支持接收图片");
    }
  }
}
