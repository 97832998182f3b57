/*
 * A clickable text span that asks the ImManagerImpExt singleton to resend its chat message when
 * the span is tapped.
 */
package com.tencent.android.pad.adapter;

import android.text.style.ClickableSpan;
import android.view.View;

import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.ImException;

class MessageClickSpan extends ClickableSpan
{
  final AbstractMessageAdapter adapter;
  private final ChatMessage message;

  MessageClickSpan(AbstractMessageAdapter paramAbstractMessageAdapter, ChatMessage paramChatMessage)
  {
    this.adapter = paramAbstractMessageAdapter;
    this.message = paramChatMessage;
  }

  public void onClick(View paramView)
  {
    // An ImException from the resend is caught and ignored, so the tap ends with no feedback.
    try
    {
      ChatMessage localChatMessage = this.message;
      ImManagerImpExt.getInstance().resendMessage(localChatMessage);
      return;
    }
    catch (ImException localImException)
    {
    }
  }
}
