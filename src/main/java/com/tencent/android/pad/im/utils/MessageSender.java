/*
 * Sends one text part as a chat message through ImManagerImpExt, either in a newly built message
 * or in one supplied by the caller. An ImException from sending is logged under a fixed tag and
 * not rethrown, so callers get no sign of the failure.
 */
package com.tencent.android.pad.im.utils;

import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.ImException;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.qplus.log.Logger;

import java.util.Date;

public class MessageSender
{
  private static final String TAG = "MessageUtils";

  /**
   * The current user's uin from ImManager.getMyInfo is used as the sender and the current time as
   * the timestamp. contentsText is not filled in.
   */
  public static void sendTextMessage(String text, int type, String toUin)
  {
    ChatMessage message = new ChatMessage(0L, type, ImManager.getMyInfo().getUin(), toUin, true, new Date().getTime());
    MessageContent[] contents = new MessageContent[1];
    contents[0] = new MessageContent.MessageContentText(text);
    message.contents = contents;
    try
    {
      ImManagerImpExt.getInstance().sendChatMessage(message);
      return;
    }
    catch (ImException e)
    {
      Logger.logException("MessageUtils", e);
    }
  }

  /**
   * Any existing contents are replaced by the single text part, and contentsText is encoded from
   * it. For example, the text hi gives ["hi"].
   */
  public static void sendChatMessage(ChatMessage message, String text)
  {
    MessageContent[] contents = new MessageContent[1];
    contents[0] = new MessageContent.MessageContentText(text);
    message.contents = contents;
    message.contentsText = MessageCodec.encodeContents(message.contents);
    try
    {
      ImManagerImpExt.getInstance().sendChatMessage(message);
      return;
    }
    catch (ImException e)
    {
      Logger.logException("MessageUtils", e);
    }
  }
}
