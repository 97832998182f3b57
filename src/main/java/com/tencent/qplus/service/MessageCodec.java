/*
 * Converts chat message content between MessageContent objects and a JSON array form.
 * encodeContents writes each item either as a bare string for text or as a nested array whose
 * first element is a tag; decodeContents reads such an array into result.contents by dispatching
 * on that tag. The decoder also accepts shapes the encoder never writes, such as "font" entries
 * and entries whose second element is a JSON object. For "cface" entries, the decoded form depends
 * on whether the target is a GroupMessage.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCodec {

    /**
     * Tag written as the first element of voice entries by the encoder and matched by the decoder.
     */
    public static final String VOICE_MSG = "voice_msg";

    /**
     * Null or empty input gives "" rather than "[]". Each case casts to the subclass that matches
     * getType(), and types with no case are skipped, so the output can hold fewer entries than the
     * input.
     */
    public static String encodeContents(MessageContent[] contents) {
        if (contents == null || contents.length == 0) {
            return "";
        }
        JSONArray arr = new JSONArray();
        for (MessageContent content : contents) {
            switch (content.getType()) {
            case 0:
                // Text is stored as a bare string; the decoder tells it apart because optJSONArray
                // returns null for a non-array entry.
                arr.put(((MessageContent.MessageContentText) content).getText());
                break;
            case 1:
                JSONArray sysArr = new JSONArray();
                sysArr.put("face");
                // For example, system face id 14 is written as ["face",14].
                sysArr.put(((MessageContent.MessageContentSysFace) content).getSystemFaceId());
                arr.put(sysArr);
                break;
            case 2:
                JSONArray cfaceArr = new JSONArray();
                // Cases 2, 3 and 5 all write ["offpic", name, "android.jpg", size]; in the
                // decoder's positional branch, elements 1 and 2 become fileName and filePath.
                cfaceArr.put("offpic");
                cfaceArr.put(((MessageContent.MessageContentCFace) content).getImgName());
                cfaceArr.put("android.jpg");
                cfaceArr.put(((MessageContent.MessageContentCFace) content).getImgSize());
                arr.put(cfaceArr);
                break;
            case 3:
                JSONArray offFaceArr = new JSONArray();
                offFaceArr.put("offpic");
                offFaceArr.put(((MessageContent.MessageContentOfflineImg) content).getImgName());
                offFaceArr.put("android.jpg");
                offFaceArr.put(((MessageContent.MessageContentOfflineImg) content).getImgSize());
                arr.put(offFaceArr);
                break;
            case 4:
                JSONArray groupCFaceArr = new JSONArray();
                // Written as ["cface","group",name]; for a GroupMessage, the decoder finds no
                // object at index 1 and reads the name from index 2.
                groupCFaceArr.put("cface");
                groupCFaceArr.put("group");
                groupCFaceArr.put(((MessageContent.MessageContentGroupCFace) content).getImgName());
                arr.put(groupCFaceArr);
                break;
            case 5:
                JSONArray onlineImgArr = new JSONArray();
                onlineImgArr.put("offpic");
                onlineImgArr.put(((MessageContent.MessageContentOnlineImg) content).getImgName());
                onlineImgArr.put("android.jpg");
                onlineImgArr.put(((MessageContent.MessageContentOnlineImg) content).getImgSize());
                arr.put(onlineImgArr);
                break;

            case 6:
                MessageContent.MessageVoiceChat voiceContent = (MessageContent.MessageVoiceChat) content;
                JSONArray voiceArr = new JSONArray();
                voiceArr.put(VOICE_MSG);
                // The voice entry is [VOICE_MSG, time, fileName], and the decoder reads it back by
                // position with getInt(1) and getString(2).
                voiceArr.put(voiceContent.getTime());
                voiceArr.put(voiceContent.getFileName());
                arr.put(voiceArr);
                break;
            default:
                break;
            }
        }
        return arr.toString();
    }

    /**
     * Fills result in place. A null array gives empty contents and sets contentsText to "";
     * otherwise only contents is replaced and contentsText is left as it was.
     */
    public static void decodeContents(ChatMessage result, JSONArray arr) {
        if (arr == null) {
            result.contents = new MessageContent[0];
            result.contentsText = "";
        } else {
            List<MessageContent> list = new ArrayList<MessageContent>(arr.length());
            // Each entry is decoded inside its own try, so a malformed entry is logged and dropped
            // while the remaining entries are still decoded.
            for (int i = 0; i < arr.length(); ++i) {
                try {
                    JSONArray sub = arr.optJSONArray(i);
                    if (sub == null) {
                        // Any entry that is not an array is taken as text, using org.json's string
                        // conversion of the value.
                        list.add(new MessageContent.MessageContentText(arr.getString(i)));
                    } else {
                        // Tags are compared case-insensitively, and an array whose tag matches
                        // none of the branches adds nothing to the list.
                        if (sub.getString(0).equalsIgnoreCase("font")) {
                            // font entries carry no content
                        } else if (sub.getString(0).equalsIgnoreCase("face")) {
                            list.add(new MessageContent.MessageContentSysFace(sub.getInt(1)));
                        } else if (sub.getString(0).equalsIgnoreCase("cface")) {
                            MessageContent content = null;
                            if (result instanceof GroupMessage) {
                                // group customized face
                                JSONObject jo = sub.optJSONObject(1);
                                if (jo != null) {
                                    String name = jo.getString("name");
                                    String fileId = jo.getString("file_id");
                                    String key = jo.getString("key");
                                    String server = jo.getString("server");
                                    // server is split at ":", so "a:80" passes "a" and "80" as the
                                    // last two arguments; a server value with no colon throws
                                    // ArrayIndexOutOfBoundsException, which the JSONException
                                    // catch does not handle.
                                    content = new MessageContent.MessageContentGroupCFace(name, ((GroupMessage) result).getGroupCode(),
                                            fileId, key,
                                            server.split(":")[0], server.split(":")[1]);
                                } else {
                                    String name = sub.getString(2);
                                    content = new MessageContent.MessageContentGroupCFace(name, 0, 0);
                                }

                            } else {
                                // Outside groups the image name is read from index 1.
                                String imgName = sub.getString(1);
                                content = new MessageContent.MessageContentCFace(imgName);
                            }
                            list.add(content);
                        } else if (sub.getString(0).equalsIgnoreCase("offpic")) {
                            String fileName = null;
                            String filePath = null;
                            // Accepts either an object with "fileName" and "file_path" keys or the
                            // positional [tag, name, path] form.
                            JSONObject jo = sub.optJSONObject(1);
                            if (jo != null) {
                                fileName = jo.getString("fileName");
                                filePath = jo.getString("file_path");
                            } else {
                                fileName = sub.getString(1);
                                filePath = sub.getString(2);
                            }
                            list.add(new MessageContent.MessageContentOfflineImg(fileName, filePath));
                        } else if (sub.getString(0).equalsIgnoreCase(VOICE_MSG)) {
                            int time = sub.getInt(1);
                            String fileName = sub.getString(2);
                            list.add(new MessageContent.MessageVoiceChat(time, fileName));
                        }
                    }
                } catch (JSONException e) {
                    Logger.e("Message", "Message decode error", e);
                }
            }
            // The resulting length equals the number of entries that decoded and produced content,
            // so it can be shorter than arr.
            MessageContent[] contents = new MessageContent[list.size()];
            list.toArray(contents);
            result.contents = contents;
        }
    }

}
