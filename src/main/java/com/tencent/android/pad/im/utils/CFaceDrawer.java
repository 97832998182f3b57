/*
 * Handles a tap on a custom-face image in a one-to-one chat message by loading the full image
 * once, keeping it on the message content, and showing it in the tapped span. The span supplies
 * both the content and the owning message. Where the image comes from depends on whether the
 * current user sent that message.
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

class CFaceDrawer
implements ContentImageSpan.ImageClickListener
{
  @Override
  public void onClick(TextView view, ContentImageSpan span)
  {
    StatReporter.getInstance().recordUse((short)178);
    MessageContent.MessageContentCFace content = (MessageContent.MessageContentCFace)span.getContent();
    Message message = (Message)span.getKey();
    UserInfo info = ImManager.getMyInfo();
    Drawable image = content.getImage();
    // A loaded image is stored back on the content, so later taps on the same content skip
    // loading.
    if (image == null)
    {
      String imgName = content.getImgName();
      // For the user's own messages only the content and name are passed on; received images are
      // fetched with the sender's uin.
      if (message.isSender)
        image = ImageCacheManager.getInstance().placeholderChatImage(content, imgName);
      else
      {
        String fromUin = message.getFromUin();
        image = ImageCacheManager.getInstance().p2pChatImage(content, imgName, fromUin, null, info);
      }
      content.setImage(image);
    }
    // The bounds are set to the intrinsic size so the span draws the whole image, because a
    // drawable whose bounds were never set draws nothing.
    image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
    span.setDrawable(image);
    view.invalidate();
  }
}
