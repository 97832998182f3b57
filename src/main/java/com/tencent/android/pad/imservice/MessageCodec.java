/*
 * Converts chat message contents between MessageContent arrays, the JSON array form, and the image
 * spans of an edited text. encodeContents writes one JSON element per content: a bare string for
 * text and a tagged array such as ["face",14] for every other type. decodeContents reads those
 * shapes back into a ChatMessage and also accepts object-based cface and offpic forms.
 * buildMessage turns an Editable with image spans into a ChatMessage or GroupMessage, splitting
 * the text around each span, in the order given by SpanStartComparator.
 */
package com.tencent.android.pad.imservice;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.ui.CFaceSpan;
import com.tencent.android.pad.paranoid.utils.SysFaceSpan;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.Message;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.service.ImManagerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCodec
{
    /**
     * Tag written for voice items; decodeContents matches the same text.
     */
    public static final String VOICE_MSG_TYPE = "voice_msg";

    public static String encodeContents(MessageContent[] contents)
    {
        // Null and empty input both yield the empty string, not "[]".
        if (null == contents || 0 == contents.length)
        {
            return "";
        }

        JSONArray array = new JSONArray();

        // Types outside 0 to 6 match no case and are left out of the output.
        for (MessageContent messageContent : contents)
        {
            switch (messageContent.getType())
            {
                case 0: // text
                {
                    // Text goes in as a bare JSON string, not an array, which is how
                    // decodeContents tells it apart from the tagged items.
                    array.put(((MessageContent.MessageContentText) messageContent).getText());
                    break;
                }
                case 1: // system face
                {
                    // System face 14, for example, becomes ["face",14].
                    JSONArray item = new JSONArray();
                    item.put("face");
                    int id = ((MessageContent.MessageContentSysFace) messageContent).getSystemFaceId();
                    item.put(id);
                    array.put(item);
                    break;
                }
                case 2: // custom face
                {
                    // Cases 2, 3 and 5 share one shape, ["offpic", name, "android.jpg", size], so
                    // decodeContents reads all three back as offline images.
                    JSONArray item = new JSONArray();
                    item.put("offpic");
                    item.put(((MessageContent.MessageContentCFace) messageContent).getImgName());
                    item.put("android.jpg");
                    item.put(((MessageContent.MessageContentCFace) messageContent).getImgSize());
                    array.put(item);
                    break;
                }
                case 3: // offline image
                {
                    JSONArray item = new JSONArray();
                    item.put("offpic");
                    item.put(((MessageContent.MessageContentOfflineImg) messageContent).getImgName());
                    item.put("android.jpg");
                    item.put(((MessageContent.MessageContentOfflineImg) messageContent).getImgSize());
                    array.put(item);
                    break;
                }
                case 4: // group custom face
                {
                    JSONArray item = new JSONArray();
                    // Group custom faces carry only the name, after the fixed "cface","group"
                    // pair.
                    item.put("cface");
                    item.put("group");
                    item.put(((MessageContent.MessageContentGroupCFace) messageContent).getImgName());
                    array.put(item);
                    break;
                }
                case 5: // online image
                {
                    JSONArray item = new JSONArray();
                    item.put("offpic");
                    item.put(((MessageContent.MessageContentOnlineImg) messageContent).getImgName());
                    item.put("android.jpg");
                    item.put(((MessageContent.MessageContentOnlineImg) messageContent).getImgSize());
                    array.put(item);
                    break;
                }
                case 6: // voice chat
                {
                    MessageContent.MessageVoiceChat voiceMessage = (MessageContent.MessageVoiceChat) messageContent;

                    JSONArray item = new JSONArray();
                    // Shape: ["voice_msg", time, fileName].
                    item.put(VOICE_MSG_TYPE);
                    item.put(voiceMessage.getTime());
                    item.put(voiceMessage.getFileName());
                    array.put(item);
                }
            }
        }
        return array.toString();
    }

    public static void decodeContents(ChatMessage dst, JSONArray array)
    {
        // A null array leaves dst with no contents and empty contentsText.
        if (null == array)
        {
            dst.contents = new MessageContent[0];
            dst.contentsText = "";
            return;
        }
        List<MessageContent> contents = new ArrayList<MessageContent>(array.length());
        // Each element is decoded on its own; a malformed one is logged by the catch below and
        // skipped, so the rest still decode.
        for (int i = 0; i < array.length(); ++i)
        {

            try
            {
                // optJSONArray gives null for a non-array element, which is taken as plain text;
                // ["hi",["face",14]] decodes to the text "hi" followed by system face 14.
                JSONArray contentNode = array.optJSONArray(i);

                if (contentNode == null)
                {
                    contents.add(new MessageContent.MessageContentText(array.getString(i)));
                }
                else if (contentNode.getString(0).equalsIgnoreCase("font")) // type, info; font nodes are ignored
                {

                }
                else if (contentNode.getString(0).equalsIgnoreCase("face")) // type, id
                {
                    contents.add(new MessageContent.MessageContentSysFace(contentNode.getInt(1)));
                }
                else if (contentNode.getString(0).equalsIgnoreCase("cface")) // type, name
                {
                    // Group messages accept two cface forms: an object at index 1 with name,
                    // file_id, key and server, or the ["cface","group",name] form encodeContents
                    // writes.
                    if (dst instanceof GroupMessage)
                    {
                        JSONObject cfacenode = contentNode.optJSONObject(1);
                        if (cfacenode != null)
                        {
                            String name = cfacenode.getString("name");
                            String file_id = cfacenode.getString("file_id");
                            String key = cfacenode.getString("key");
                            String serverPort = cfacenode.getString("server");
                            // server holds host and port joined by a colon, so "host:8000" gives
                            // "host" and "8000"; a value without a colon throws and drops this
                            // item.
                            String[] hostPort = serverPort.split(":");
                            if (hostPort.length < 2)
                            {
                                throw new JSONException("Invalid server value: " + serverPort);
                            }
                            MessageContent.MessageContentGroupCFace cFace = new MessageContent.MessageContentGroupCFace(name, ((GroupMessage) dst).getGroupCode(), file_id, key, hostPort[0], hostPort[1]);
                            contents.add(cFace);
                        }
                        else
                        {
                            String name = contentNode.getString(2);
                            // With no server details the face is built with both numeric arguments
                            // set to 0.
                            MessageContent.MessageContentGroupCFace cFace = new MessageContent.MessageContentGroupCFace(name, 0, 0);
                            contents.add(cFace);
                        }
                    }
                    else
                    {
                        // Non-group messages read the name straight from index 1.
                        String name = contentNode.getString(1);
                        contents.add(new MessageContent.MessageContentCFace(name));
                    }
                }
                else if (contentNode.getString(0).equalsIgnoreCase("offpic"))
                {
                    // offpic also comes in two forms: an object at index 1 with "fileName" and
                    // "file_path" keys, or the positional form encodeContents writes.
                    JSONObject dataNode = contentNode.optJSONObject(1);
                    if (dataNode == null)
                    {
                        String filepath = contentNode.getString(1);
                        String filename = contentNode.getString(2);
                        contents.add(new MessageContent.MessageContentOfflineImg(filepath, filename));
                    }
                    else
                    {
                        String filepath = dataNode.getString("fileName");
                        String filename = dataNode.getString("file_path");
                        contents.add(new MessageContent.MessageContentOfflineImg(filepath, filename));
                    }
                }
                else if (contentNode.getString(0).equalsIgnoreCase("voice_msg"))
                {
                    // Matches the voice shape encodeContents writes: time at index 1, file name at
                    // index 2.
                    int time = contentNode.getInt(1);
                    String file = contentNode.getString(2);
                    contents.add(new MessageContent.MessageVoiceChat(time, file));
                }

            } catch (JSONException e)
            {
                Logger.e("Message", ("Message decode error"), e);
            }

        }
        MessageContent[] realContents = new MessageContent[contents.size()];
        contents.toArray(realContents);
        dst.contents = realContents;
    }

    /**
     * Builds an outgoing message from the current user to the uin in to, timestamped now; isGroup
     * picks GroupMessage, which also records groupName and the self uin from ImManagerService. A
     * non-null append_msg is always added as the final text item.
     */
    public static Message buildMessage(Editable txt, String append_msg, boolean isGroup, String to, String groupName)
    {
        // The spans are sorted below by start offset so the text pieces and faces come out in
        // reading order.
        ImageSpan[] spans = txt.getSpans(0, txt.length(), ImageSpan.class);
        List<MessageContent> contents = new ArrayList<MessageContent>();
        ChatMessage ret = null;
        if (spans != null && spans.length != 0)
        {
            if (isGroup)
                ret = new GroupMessage(0, 0, ImManager.getMyInfo().getUin(), to, true, System.currentTimeMillis(),
                        groupName, ImManagerService.sSelfInfo.getUin());
            else
                ret = new ChatMessage(0, 0, ImManager.getMyInfo().getUin(), to, true, System.currentTimeMillis());

            Arrays.sort(spans, new SpanStartComparator(txt));

            StringBuffer str = new StringBuffer(txt.toString());
            // cur is the end of the last span handled; the text from cur up to the next span's
            // start becomes a text item, so "ab" + face at [2,3) + "c" gives "ab", the face, then
            // "c".
            int cur = 0;
            for (ImageSpan span : spans)
            {
                int start;
                int end;
                if (span instanceof CFaceSpan)
                {
                    start = txt.getSpanStart(span);
                    end = txt.getSpanEnd(span);
                    // text between the previous span and this one
                    if (start > cur)
                        contents.add(new MessageContent.MessageContentText(str.substring(cur, start)));

                    if (isGroup)
                    {
                        // The message-level imgSig and imgKey are copied from each group face span
                        // in turn, so with several faces the last one's values remain.
                        String name = ((CFaceSpan) span).imgName;
                        Bitmap bitmap = ((BitmapDrawable) span.getDrawable()).getBitmap();
                        ((GroupMessage) ret).imgSig = ((CFaceSpan) span).imgSig;
                        ((GroupMessage) ret).imgKey = ((CFaceSpan) span).imgKey;
                        // Width and height come from the span's bitmap, so the span's drawable
                        // must be a BitmapDrawable or the cast throws.
                        MessageContent.MessageContentGroupCFace face = new MessageContent.MessageContentGroupCFace(name, bitmap.getWidth(), bitmap.getHeight());
                        face.setFile_id(((CFaceSpan) span).fileId);
                        face.setKey(((CFaceSpan) span).imgKey);
                        face.setServer(((CFaceSpan) span).server);
                        face.setPort(((CFaceSpan) span).port);
                        face.setSize(((CFaceSpan) span).imgSize);

                        contents.add(face);
                    }
                    else
                    {
                        String name = ((CFaceSpan) span).imgName;
                        String filepath = ((CFaceSpan) span).filePath;
                        Bitmap bitmap = ((BitmapDrawable) span.getDrawable()).getBitmap();
                        // Private-chat faces also keep the local filePath and the image size.
                        contents.add(new MessageContent.MessageContentCFace(name, ((CFaceSpan) span).imgSize, bitmap.getWidth(), bitmap.getHeight(), filepath));
                    }
                }
                else if (span instanceof SysFaceSpan)
                {
                    start = txt.getSpanStart(span);
                    end = txt.getSpanEnd(span);
                    if (start > cur)
                        contents.add(new MessageContent.MessageContentText(str.substring(cur, start)));
                    contents.add(new MessageContent.MessageContentSysFace(((SysFaceSpan) span).id));
                }
                else
                {
                    // Any other ImageSpan ends the preceding text but adds no item, so the
                    // characters it covers are dropped.
                    start = txt.getSpanStart(span);
                    end = txt.getSpanEnd(span);
                    if (start > cur)
                        contents.add(new MessageContent.MessageContentText(str.substring(cur, start)));
                }
                // Moving cur to the span end skips the placeholder characters the span covers.
                cur = end;
            }
            // Text after the last span.
            if (cur < str.length())
                contents.add(new MessageContent.MessageContentText(str.substring(cur, str.length())));
            if (append_msg != null)
                contents.add(new MessageContent.MessageContentText(append_msg));
            ret.contents = contents.toArray(new MessageContent[0]);
        }
        else
        {
            // no span inside
            contents.add(new MessageContent.MessageContentText(txt.toString()));
            // Without spans the whole text is a single item even when empty, and append_msg
            // follows it.
            if (append_msg != null)
                contents.add(new MessageContent.MessageContentText(append_msg));
            if (isGroup)
            {
                ret = new GroupMessage(0, 0, ImManager.getMyInfo().getUin(), to, true, System.currentTimeMillis(), groupName, ImManagerService.sSelfInfo.getUin());
                ((GroupMessage) ret).contents = contents.toArray(new MessageContent[0]);
            }
            else
            {
                ret = new ChatMessage(0, 0, ImManager.getMyInfo().getUin(), to, true, System.currentTimeMillis());
                ret.contents = contents.toArray(new MessageContent[0]);
            }
        }
        return ret;
    }

    /**
     * Orders spans by ascending start offset in the given Spannable; equal starts compare as 0,
     * and Arrays.sort on objects keeps such spans in their existing relative order.
     */
    private static class SpanStartComparator implements Comparator<ImageSpan>
    {

        public SpanStartComparator(Spannable sp)
        {
            this.spannable = sp;
        }

        Spannable spannable;

        @Override
        public int compare(ImageSpan a, ImageSpan l)
        {
            final int ret1 = this.spannable.getSpanStart(a), ret2 = this.spannable.getSpanStart(l);
            if (ret1 > ret2)
                return 1;
            else if (ret1 < ret2)
                return -1;
            else
                return 0;
        }
    }

}
