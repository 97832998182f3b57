/*
 * Converts chat message contents between MessageContent arrays and the JSON array form kept in
 * contentsText, and builds outgoing messages from a voice clip or from the editor's styled text.
 * Decoding reads each JSON element either as plain text or as a tagged array such as "face",
 * "cface", "offpic" or "voice_msg", and fills in both contents and contentsText. Encoding writes
 * the same tags back. createMessageFromEditable walks the editor's image spans in text order and
 * splits the surrounding text into text parts between them. All methods are static and keep no
 * state.
 */
package com.tencent.android.pad.im.utils;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.tencent.android.pad.paranoid.ui.CFaceSpan;
import com.tencent.android.pad.paranoid.utils.SysFaceSpan;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.Message;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.StrangerMessage;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.service.ImManagerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCodec
{
  /**
   * This is the same tag that encodeContents writes and applyContents matches for voice parts.
   */
  public static final String VOICE_MSG_TYPE = "voice_msg";

  /**
   * Stores the array's own serialized form as contentsText, so that text always matches the
   * decoded JSON.
   */
  public static void decodeContents(ChatMessage message, JSONArray json)
  {
    applyContents(message, json, json.toString());
  }

  /**
   * A null or empty array gives an empty string, not "[]". Text becomes a bare string, and each
   * other handled kind becomes a small array led by its tag, in the same order as the parts.
   */
  public static String encodeContents(MessageContent[] contents)
  {
    if ((contents == null) || (contents.length == 0))
      return "";
    JSONArray result = new JSONArray();
    int count = contents.length;
    for (int i = 0; i < count; i++)
    {
      MessageContent content = contents[i];
      // Parts whose type matches no case are dropped without notice.
      switch (content.getType())
      {
      default:
        break;
      case 0:
        result.put(((MessageContent.MessageContentText)content).getText());
        break;
      case 1:
        JSONArray sysFace = new JSONArray();
        sysFace.put("face");
        sysFace.put(((MessageContent.MessageContentSysFace)content).getSystemFaceId());
        result.put(sysFace);
        break;
      // Group faces are written as ["cface","group",name]. For a group or discussion message with
      // no object at index 1, applyContents reads the name back from index 2.
      case 4:
        JSONArray groupCFace = new JSONArray();
        groupCFace.put("cface");
        groupCFace.put("group");
        groupCFace.put(((MessageContent.MessageContentGroupCFace)content).getImgName());
        result.put(groupCFace);
        break;
      // Types 2 and 5 are both written as ["offpic",name,"android.jpg",size]. Decoding takes index
      // 2 as the file path, so such a part comes back as an offline image whose path is
      // "android.jpg".
      case 2:
        JSONArray cFace = new JSONArray();
        cFace.put("offpic");
        cFace.put(((MessageContent.MessageContentCFace)content).getImgName());
        cFace.put("android.jpg");
        cFace.put(((MessageContent.MessageContentCFace)content).getImgSize());
        result.put(cFace);
        break;
      // Voice parts become ["voice_msg",time,fileName], which are the same indexes applyContents
      // reads back.
      case 6:
        MessageContent.MessageVoiceChat voiceChat = (MessageContent.MessageVoiceChat)content;
        JSONArray voice = new JSONArray();
        voice.put("voice_msg");
        voice.put(voiceChat.getTime());
        voice.put(voiceChat.getFileName());
        result.put(voice);
        break;
      case 5:
        JSONArray onlineImg = new JSONArray();
        onlineImg.put("offpic");
        onlineImg.put(((MessageContent.MessageContentOnlineImg)content).getImgName());
        onlineImg.put("android.jpg");
        onlineImg.put(((MessageContent.MessageContentOnlineImg)content).getImgSize());
        result.put(onlineImg);
        break;
      // Offline images also carry their path at index 2, which gives five elements. Decoding takes
      // index 1 as the name and index 2 as the path, so the path survives a round trip but the
      // size is not read back.
      case 3:
        JSONArray offlineImg = new JSONArray();
        offlineImg.put("offpic");
        offlineImg.put(((MessageContent.MessageContentOfflineImg)content).getImgName());
        offlineImg.put(((MessageContent.MessageContentOfflineImg)content).path);
        offlineImg.put("android.jpg");
        offlineImg.put(((MessageContent.MessageContentOfflineImg)content).getImgSize());
        result.put(offlineImg);
      }
    }
    return result.toString();
  }

  /**
   * Rebuilds message.contents from json and stores contentsText exactly as passed. A null json or
   * a null text clears both fields instead. An element that throws JSONException is logged and
   * skipped, so the result can be shorter than the array even though the stored text still holds
   * every element.
   */
  public static void applyContents(ChatMessage message, JSONArray json, String contentsText)
  {
    if ((json == null) || (contentsText == null))
    {
      message.contents = new MessageContent[0];
      message.contentsText = "";
      return;
    }
    ArrayList list = new ArrayList(json.length());
    for (int i = 0; i < json.length(); i++)
    {
      try
      {
        // A non-array element is taken as plain text, because optJSONArray returns null for it
        // instead of throwing.
        JSONArray item = json.optJSONArray(i);
        if (item != null)
        {
          // "font" entries carry no content
          if (!item.getString(0).equalsIgnoreCase("font"))
          {
            // Tags are matched ignoring case. An array with an unknown tag adds nothing.
            if (item.getString(0).equalsIgnoreCase("face"))
            {
              list.add(new MessageContent.MessageContentSysFace(item.getInt(1)));
            }
            else if (item.getString(0).equalsIgnoreCase("cface"))
            {
              // The layout of a cface entry depends on the message class. Group and discussion
              // messages expect either a details object at index 1 or a name at index 2; other
              // messages expect the name at index 1.
              if ((message instanceof GroupMessage))
              {
                JSONObject info = item.optJSONObject(1);
                if (info != null)
                {
                  String name = info.getString("name");
                  String fileId = info.getString("file_id");
                  String key = info.getString("key");
                  String server = info.getString("server");
                  // The server string is split at ":" into host and port, so for example
                  // "host:8000" gives "host" and "8000".
                  list.add(new MessageContent.MessageContentGroupCFace(name, ((GroupMessage)message).getGroupCode(), fileId, key, server.split(":")[0], server.split(":")[1]));
                }
                else
                {
                  String name = item.getString(2);
                  // Without a details object only the name is known. The zeros go into the slots
                  // where createMessageFromEditable passes the drawable's width and height.
                  list.add(new MessageContent.MessageContentGroupCFace(name, 0, 0));
                }
              }
              else if ((message instanceof DiscussMessage))
              {
                JSONObject info = item.optJSONObject(1);
                if (info != null)
                {
                  String name = info.getString("name");
                  String fileId = info.getString("file_id");
                  String key = info.getString("key");
                  String server = info.getString("server");
                  // This is the same as the group case, except that the discussion code takes the
                  // place of the group code.
                  list.add(new MessageContent.MessageContentGroupCFace(name, ((DiscussMessage)message).getDiscussCode(), fileId, key, server.split(":")[0], server.split(":")[1]));
                }
                else
                {
                  String name = item.getString(2);
                  list.add(new MessageContent.MessageContentGroupCFace(name, 0, 0));
                }
              }
              else
              {
                String name = item.getString(1);
                list.add(new MessageContent.MessageContentCFace(name));
              }
            }
            else if (item.getString(0).equalsIgnoreCase("offpic"))
            {
              // An offpic entry is either a details object with fileName and file_path keys, or a
              // flat array with the name at index 1 and the path at index 2.
              JSONObject info = item.optJSONObject(1);
              if (info != null)
              {
                String fileName = info.getString("fileName");
                String filePath = info.getString("file_path");
                list.add(new MessageContent.MessageContentOfflineImg(fileName, filePath));
              }
              else
              {
                String fileName = item.getString(1);
                String filePath = item.getString(2);
                list.add(new MessageContent.MessageContentOfflineImg(fileName, filePath));
              }
            }
            else if (item.getString(0).equalsIgnoreCase("voice_msg"))
            {
              // A voice part also changes the show type of the whole message, not only of this
              // part.
              message.setShowType(7);
              list.add(new MessageContent.MessageVoiceChat(item.getInt(1), item.getString(2)));
            }
          }
        }
        else
          list.add(new MessageContent.MessageContentText(json.getString(i)));
      }
      catch (JSONException e)
      {
        Logger.e("Message", "Message decode error", e);
      }
    }
    MessageContent[] contents = new MessageContent[list.size()];
    list.toArray(contents);
    message.contentsText = contentsText;
    message.contents = contents;
  }

  /**
   * Builds an outgoing voice message whose contents are the voice part, followed by a text part if
   * text is not null. isGroup takes precedence over isDiscuss, and with neither set a plain chat
   * message is made. Group and discussion messages read the sender uin from
   * ImManagerService.sSelfInfo, which must be set by then. contentsText is not filled in here.
   */
  public static ChatMessage createVoiceMessage(int time, String fileName, String text, boolean isGroup, boolean isDiscuss, String toUin, String nick)
  {
    ArrayList list = new ArrayList();
    list.add(new MessageContent.MessageVoiceChat(time, fileName));
    if (text != null)
      list.add(new MessageContent.MessageContentText(text));
    if (isGroup)
    {
      GroupMessage groupMessage = new GroupMessage(0L, 7, "", toUin, true, System.currentTimeMillis(), nick, ImManagerService.sSelfInfo.getUin());
      groupMessage.contents = ((MessageContent[])list.toArray(new MessageContent[0]));
      return groupMessage;
    }
    if (isDiscuss)
    {
      DiscussMessage discussMessage = new DiscussMessage(0L, 0, "", toUin, true, System.currentTimeMillis(), nick, ImManagerService.sSelfInfo.getUin());
      discussMessage.contents = ((MessageContent[])list.toArray(new MessageContent[0]));
      return discussMessage;
    }
    ChatMessage chatMessage = new ChatMessage(0L, 7, "", toUin, true, System.currentTimeMillis());
    chatMessage.contents = ((MessageContent[])list.toArray(new MessageContent[0]));
    return chatMessage;
  }

  /**
   * Turns the editor's text into an outgoing message. With no image spans, the whole text becomes
   * one text part. Otherwise the text is cut at each span, and the characters under the span are
   * replaced by a face or image part. The message class is chosen by isGroup first, then
   * isDiscuss, then chatType 3, 4 or 5 for stranger messages, and otherwise a plain chat message.
   */
  public static Message createMessageFromEditable(Editable editable, String suffix, boolean isGroup, boolean isDiscuss, int chatType, String toUin, String nick)
  {
    ImageSpan[] spans;
    if (editable == null)
      spans = null;
    else
      spans = editable.getSpans(0, editable.length(), ImageSpan.class);
    ArrayList list = new ArrayList();
    ChatMessage message;
    if ((spans == null) || (spans.length == 0))
    {
      // A null editable yields the fixed text "empty content" instead of an empty message.
      list.add(new MessageContent.MessageContentText(editable == null ? "empty content" : editable.toString()));
      if (suffix != null)
      {
        // In this branch the suffix goes on its own line: "sig" becomes "\nsig", while a suffix
        // that already starts with a newline is kept unchanged.
        String text = !suffix.startsWith("\n") ? "\n" + suffix : suffix;
        list.add(new MessageContent.MessageContentText(text));
      }
      if (isGroup)
      {
        message = new GroupMessage(0L, 0, "", toUin, true, System.currentTimeMillis(), nick, ImManagerService.sSelfInfo.getUin());
        message.contents = ((MessageContent[])list.toArray(new MessageContent[0]));
      }
      else if (isDiscuss)
      {
        message = new DiscussMessage(0L, 0, "", toUin, true, System.currentTimeMillis(), nick, ImManagerService.sSelfInfo.getUin());
        message.contents = ((MessageContent[])list.toArray(new MessageContent[0]));
      }
      else if (chatType == 3)
      {
        message = new StrangerMessage(0L, 0, 3, 0, nick, "", toUin, true, System.currentTimeMillis());
        message.contents = ((MessageContent[])list.toArray(new MessageContent[0]));
      }
      else if (chatType == 4)
      {
        message = new StrangerMessage(0L, 0, 4, 0, nick, "", toUin, true, System.currentTimeMillis());
        message.contents = ((MessageContent[])list.toArray(new MessageContent[0]));
      }
      else if (chatType == 5)
      {
        // chatType 4 and 5 both build a stranger message with 4 as its third argument; they differ
        // only in the fourth argument, 0 or 1.
        message = new StrangerMessage(0L, 0, 4, 1, nick, "", toUin, true, System.currentTimeMillis());
        message.contents = ((MessageContent[])list.toArray(new MessageContent[0]));
      }
      else
      {
        message = new ChatMessage(0L, 0, "", toUin, true, System.currentTimeMillis());
        message.contents = ((MessageContent[])list.toArray(new MessageContent[0]));
      }
      return message;
    }
    // The class is chosen before the spans are walked, because face spans write imgSig and imgKey
    // onto group and discussion messages.
    if (isGroup)
      message = new GroupMessage(0L, 0, "", toUin, true, System.currentTimeMillis(), nick, ImManagerService.sSelfInfo.getUin());
    else if (isDiscuss)
      message = new DiscussMessage(0L, 0, "", toUin, true, System.currentTimeMillis(), nick, ImManagerService.sSelfInfo.getUin());
    else if (chatType == 3)
      message = new StrangerMessage(0L, 0, 3, 0, nick, "", toUin, true, System.currentTimeMillis());
    else if (chatType == 4)
      message = new StrangerMessage(0L, 0, 4, 0, nick, "", toUin, true, System.currentTimeMillis());
    else if (chatType == 5)
      message = new StrangerMessage(0L, 0, 4, 1, nick, "", toUin, true, System.currentTimeMillis());
    else
      message = new ChatMessage(0L, 0, "", toUin, true, System.currentTimeMillis());
    // Spans are sorted by their start offset so the text between them comes out in reading order.
    Arrays.sort(spans, new SpanStartComparator(editable));
    // The span offsets index straight into this copy of the text, because both refer to the same
    // editable.
    StringBuffer buffer = new StringBuffer(editable.toString());
    // end of the text already taken over into the contents
    int last = 0;
    int count = spans.length;
    for (int k = 0; k < count; k++)
    {
      ImageSpan span = spans[k];
      int spanEnd;
      if ((span instanceof CFaceSpan))
      {
        int spanStart = editable.getSpanStart(span);
        spanEnd = editable.getSpanEnd(span);
        // Text before a span is added only when there is a gap. For example, in "hi[x]yo" with a
        // face covering "[x]" at offsets 2 to 5, "hi" is added here, then the face, and "yo" after
        // the loop.
        if (spanStart > last)
          list.add(new MessageContent.MessageContentText(buffer.substring(last, spanStart)));
        // In group and discussion chats the face becomes a group face carrying the span's file id,
        // key, server, port and name. Each such span overwrites the message's imgSig and imgKey,
        // so the values of the last face are kept.
        if (isGroup)
        {
          String name = ((CFaceSpan)span).imgName;
          Drawable drawable = span.getDrawable();
          ((GroupMessage)message).imgSig = ((CFaceSpan)span).imgSig;
          ((GroupMessage)message).imgKey = ((CFaceSpan)span).imgKey;
          // The drawable's intrinsic width and height go into the face.
          MessageContent.MessageContentGroupCFace face = new MessageContent.MessageContentGroupCFace(name, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
          face.setFile_id(((CFaceSpan)span).fileId);
          face.setKey(((CFaceSpan)span).imgKey);
          face.setServer(((CFaceSpan)span).server);
          face.setPort(((CFaceSpan)span).port);
          face.setImgName(((CFaceSpan)span).imgName);
          list.add(face);
        }
        else if (isDiscuss)
        {
          String name = ((CFaceSpan)span).imgName;
          Drawable drawable = span.getDrawable();
          ((DiscussMessage)message).imgSig = ((CFaceSpan)span).imgSig;
          ((DiscussMessage)message).imgKey = ((CFaceSpan)span).imgKey;
          MessageContent.MessageContentGroupCFace face = new MessageContent.MessageContentGroupCFace(name, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
          face.setFile_id(((CFaceSpan)span).fileId);
          face.setKey(((CFaceSpan)span).imgKey);
          face.setServer(((CFaceSpan)span).server);
          face.setPort(((CFaceSpan)span).port);
          face.setImgName(((CFaceSpan)span).imgName);
          list.add(face);
        }
        else
        {
          // In other chats the face becomes an offline image. The span's name is passed for both
          // name arguments, together with its size, the drawable's dimensions and its local file
          // path.
          CFaceSpan cFaceSpan = (CFaceSpan)span;
          String name = cFaceSpan.imgName;
          Drawable drawable = span.getDrawable();
          MessageContent.MessageContentOfflineImg offlineImg = new MessageContent.MessageContentOfflineImg(name, name, ((CFaceSpan)span).imgSize, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), cFaceSpan.filePath);
          list.add(offlineImg);
        }
      }
      else if ((span instanceof SysFaceSpan))
      {
        int spanStart = editable.getSpanStart(span);
        spanEnd = editable.getSpanEnd(span);
        if (spanStart > last)
          list.add(new MessageContent.MessageContentText(buffer.substring(last, spanStart)));
        MessageContent.MessageContentSysFace sysFace = new MessageContent.MessageContentSysFace(((SysFaceSpan)span).id);
        list.add(sysFace);
      }
      else
      {
        // Other image spans add no part. Only the text before them is kept, and their own
        // characters are dropped.
        int spanStart = editable.getSpanStart(span);
        spanEnd = editable.getSpanEnd(span);
        if (spanStart > last)
          list.add(new MessageContent.MessageContentText(buffer.substring(last, spanStart)));
      }
      // Moving last to the end of the span skips the characters the span covers.
      last = spanEnd;
    }
    // Text after the final span becomes the last text part.
    if (last < buffer.length())
      list.add(new MessageContent.MessageContentText(buffer.substring(last, buffer.length())));
    // Unlike the text-only branch, the suffix is appended here without a leading newline.
    if (suffix != null)
      list.add(new MessageContent.MessageContentText(suffix));
    // contentsText is left unset. Only contents is filled in.
    message.contents = ((MessageContent[])list.toArray(new MessageContent[0]));
    return message;
  }

  /**
   * Orders image spans by their start offset in the given text. Equal starts compare as 0, and
   * because Arrays.sort on objects is stable, such spans keep their original relative order.
   */
  private static class SpanStartComparator
  implements Comparator
  {
    /**
     * Spans compared here must be attached to this text, since getSpanStart returns -1 for a span
     * that is not.
     */
    Spannable spannable;

    public SpanStartComparator(Spannable spannable)
    {
      this.spannable = spannable;
    }

    @Override
    public int compare(Object first, Object second)
    {
      return compareStart((ImageSpan)first, (ImageSpan)second);
    }

    public int compareStart(ImageSpan first, ImageSpan second)
    {
      int firstStart = this.spannable.getSpanStart(first);
      int secondStart = this.spannable.getSpanStart(second);
      if (firstStart > secondStart)
        return 1;
      if (firstStart < secondStart)
        return -1;
      return 0;
    }
  }
}
