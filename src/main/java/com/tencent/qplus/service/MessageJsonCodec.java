/*
 * Turns the extra fields of buddy-add and file messages into a JSON array string and back.
 * serializeExtra returns null for any other message type, and deserializeExtra leaves other types
 * untouched. Both sides depend on fixed array positions, so the order of the put calls must match
 * the indexes read back.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.data.FileMessage;
import com.tencent.qplus.data.Message;
import com.tencent.android.pad.im.MessageContent;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 消息的序列化和反序列化对象，主要用于处理一些特殊的消息
 */
public class MessageJsonCodec {

    public static String serializeExtra(Message msg, MessageContent[] contentsForInsert) {

        String extra = null;

        // Array layout: [source, verifyMsg, remarkName, stranger as text], with null strings
        // stored as empty strings.
        if (msg instanceof BuddyAddMessage) {
            JSONArray extraJarray = new JSONArray();
            BuddyAddMessage buddyAddMsg = (BuddyAddMessage) msg;
            extraJarray.put(checkString(buddyAddMsg.source));
            extraJarray.put(checkString(buddyAddMsg.verifyMsg));
            extraJarray.put(checkString(buddyAddMsg.remarkName));
            extraJarray.put(checkString(buddyAddMsg.stranger.toString()));
            extra = extraJarray.toString();
        } else if (msg instanceof FileMessage) {

            FileMessage contactsFileMsg = (FileMessage) msg;
            // Array layout: [fileName, sessionId, cmdType, msgId, receiveType].
            JSONArray extraJarray = new JSONArray();
            extraJarray.put(checkString(contactsFileMsg.fileName));
            extraJarray.put(contactsFileMsg.sessionId);
            extraJarray.put(contactsFileMsg.cmdType);
            extraJarray.put(contactsFileMsg.msgId);
            extraJarray.put(contactsFileMsg.receiveType);
            extra = extraJarray.toString();
        }
        return extra;
    }

    public static void deserializeExtra(Message msg, JSONArray extraJarray)
            throws JSONException {

        if (msg instanceof BuddyAddMessage) {
            BuddyAddMessage buddyAddMsg = (BuddyAddMessage) msg;
            buddyAddMsg.source = extraJarray.getString(0);
            buddyAddMsg.verifyMsg = extraJarray.getString(1);
            buddyAddMsg.remarkName = extraJarray.getString(2);
            // If the stranger text at index 3 fails to parse, the message still gets an empty
            // StrangerInfoExt and not none.
            String infoString = extraJarray.getString(3);
            StrangerInfoExt strangerInfoExt = new StrangerInfoExt();
            try {
                strangerInfoExt = (StrangerInfoExt) strangerInfoExt.parseJsonInfo(infoString);
            } catch (Exception e) {
            }
            buddyAddMsg.setStranger(strangerInfoExt);
        } else if (msg instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage) msg;
            // fileType 3 arrays are read with another layout: index 0 is skipped, index 1 is the
            // session id and index 2 the file name. The whole array is kept as contentsText, and
            // the message gets a single voice-chat content.
            if (fileMessage.fileType == 3) {
                // The value is discarded, but the call still throws JSONException when index 0 is
                // missing.
                extraJarray.getString(0);
                int sessionId = extraJarray.getInt(1);
                String fileName = extraJarray.getString(2);
                fileMessage.contentsText = extraJarray.toString();
                fileMessage.fileName = fileName;
                fileMessage.contents = new MessageContent[1];
                fileMessage.contents[0] = new MessageContent.MessageVoiceChat(sessionId, fileName);
            } else {
                // A missing index or a value of the wrong type throws JSONException, and the
                // fields already set stay in place.
                fileMessage.fileName = extraJarray.getString(0);
                fileMessage.sessionId = extraJarray.getInt(1);
                fileMessage.cmdType = extraJarray.getInt(2);
                fileMessage.msgId = extraJarray.getLong(3);
                fileMessage.receiveType = extraJarray.getInt(4);
            }
        }

    }

    private static String checkString(String s) {
        if (s == null) {
            return "";
        }
        return s;
    }

}
