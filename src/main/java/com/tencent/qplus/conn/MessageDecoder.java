/*
 * Turns a raw chat message body into an ordered list of MessageContent pieces: text runs, system
 * faces and several kinds of image reference. decode picks the parser from the message type.
 * decodeLegacy handles plain chat messages, while decodeGroup and decodeDiscuss both go through
 * decodeContents. Each parser skips a fixed header, drops a trailer whose last byte gives its own
 * length, then scans byte by byte: bytes 20, 21 and 22 start tagged segments, and the bytes
 * between segments become GBK text. Images later in a message can refer back to earlier ones by
 * position, so each call keeps its own lists of images already seen.
 */
package com.tencent.qplus.conn;

import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.MessageContent.MessageContentCFace;
import com.tencent.android.pad.im.MessageContent.MessageContentGroupCFace;
import com.tencent.android.pad.im.MessageContent.MessageContentOfflineImg;
import com.tencent.android.pad.im.MessageContent.MessageContentOnlineImg;
import com.tencent.android.pad.im.MessageContent.MessageContentSysFace;
import com.tencent.android.pad.im.MessageContent.MessageContentText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MessageDecoder {
	/**
	 * Only text runs are decoded with this charset; names, keys and paths below are built with the
	 * platform default charset.
	 */
	private static final String CHARSET = "GBK";
	private static final String TAG = "MsgDecoder";
	/**
	 * Header length for plain chat bodies: shorter input decodes to nothing and returns false, and
	 * scanning starts right after it.
	 */
	private static int scanStart = 5;
	
	/**
	 * Appends pieces to ma in byte order and returns true once the whole body is scanned. A false
	 * return on a malformed segment leaves everything appended before it in ma.
	 */
	public static boolean decodeLegacy(byte[] content, ArrayList<MessageContent> ma){
		if (content.length >= scanStart) {
			int scanStart = MessageDecoder.scanStart;
			// Strips the trailer and the separator byte before it, e.g. a 30-byte body whose last
			// byte is 10 gives bodyEnd 18, the last index of the payload.
			int bodyEnd = content.length - (content[content.length - 1] & 0xFF) - 2;
			
			// When byte 0 is above 1 and byte 1 is below byte 0 minus 1, the body is taken to end
			// one byte later.
			if (content[0] > 1 && content[1] < content[0] - 1)
					bodyEnd++;
			// Keeps bodyEnd a valid index when the trailer-length byte is small.
			if (bodyEnd > content.length - 1)
				bodyEnd = content.length - 1;
			
			// bodyStart is the first byte of the pending text run; every segment moves it past
			// itself.
			int bodyStart = scanStart;
			ArrayList<String> nameList = null;
			// Starts non-null so a back-reference (21 then 52) seen before any custom face fails
			// the index check and returns false.
			ArrayList<MessageContent.MessageContentCFace> cfaceList = new ArrayList<MessageContent.MessageContentCFace>();
			boolean hasCface = false;
			boolean hasOfflineImg = false;
			ArrayList<MessageContent.MessageContentOfflineImg> offlineImgList = null;
	         
	       for (int scannerIndex = scanStart; scannerIndex <= bodyEnd; scannerIndex++)
	       {
	         // A name marker is byte 123 with 125, 19, 76 at offsets 37 to 39; the 36 bytes
	         // between are kept as a name that 21/50 segments refer to by position. The marker
	         // must end before bodyEnd.
	         if (content[scannerIndex] == 123
	           && scannerIndex + 40 < bodyEnd
	           && content[(scannerIndex + 37)] == 125
	           && content[(scannerIndex + 38)] == 19
	           && content[(scannerIndex + 39)] == 76)
	         {
	           if (nameList == null) {
	             nameList = new ArrayList<String>();
	           }
	           nameList.add(new String(content, scannerIndex + 1, 36));
	           // Lands on the last marker byte, which matches none of the checks below, so the
	           // loop increment steps past it.
	           scannerIndex += 39;
	           bodyStart = scannerIndex + 1;
	         }
	         // Each of these bytes ends the pending text run, which is flushed first so pieces
	         // stay in byte order.
	         if ((content[scannerIndex] == 20) ||
	           (content[scannerIndex] == 21) ||
	           (content[scannerIndex] == 22))
	         {
	           if (scannerIndex != bodyStart)
	           {
		           try {
		        	   ma.add(new MessageContentText(new String(content, bodyStart, scannerIndex - bodyStart, CHARSET)));
				} catch (UnsupportedEncodingException e) {
					Logger.error(TAG, e);
				}
	           }
	           if (content[scannerIndex] == 22)
	           {
	             // The three characters at +2 are a decimal segment length that must fit inside
	             // the body; otherwise only the 22 byte is dropped and scanning goes on.
	             if ((scannerIndex + 4 <= bodyEnd) && (parseNumber(new String(content, scannerIndex + 2, 3).trim(), 10) + scannerIndex - 1 <= bodyEnd))
	             {
	               scannerIndex += 10;
	               if (scannerIndex >= content.length)
	                 return false;
	               // A byte of 49 at +10 opens a new offline image in the layout encodeDiscuss
	               // writes; any other byte makes this a reference to an image already seen in
	               // this message.
	               boolean newOfflineImg = content[scannerIndex] == 49;
	               if (newOfflineImg)
	               {
	            	 try{
		                 scannerIndex += 2;
		                 if (scannerIndex + 11 >= content.length)
		                   return false;
		                 // The flag byte at +12 minus 65 must be 1 for the two names to be read;
		                 // encodeDiscuss writes 66 here.
		                 boolean succ = content[scannerIndex] - 65 == 1;
		                 scannerIndex += 11;
		                 // Lengths are single bytes offset by 65, e.g. a byte of 75 gives 10; a
		                 // negative result stops the decode.
		                 int len1 = content[scannerIndex] - 65;
		                 scannerIndex++;
		                 if (len1 < 0 || (succ && !inRange(content, scannerIndex, len1)))
		                   return false;
		                 String dir = null;
		                 if (succ) {
		                   dir = new String(content, scannerIndex, len1, CHARSET);
		                 }
		                 scannerIndex += len1;
		                 int len2 = 0;
		                 String uuid = "";
		                 if (succ)
		                 {
		                   if (scannerIndex >= content.length)
		                     return false;
		                   len2 = content[scannerIndex] - 65;
		                   scannerIndex++;
		                   if (!inRange(content, scannerIndex, len2))
		                     return false;
		                   uuid = new String(content, scannerIndex, len2, CHARSET);
		                 }
		                 scannerIndex += len2;
		                 // Names shorter than 38 bytes are replaced by the second field plus .jpg,
		                 // e.g. len1 10 and uuid abc give abc.jpg.
		                 if ((succ) && (len1 < 38)) {
		                   dir = uuid + ".jpg";
		                 }
		                 MessageContentOfflineImg mcoli = new MessageContentOfflineImg(dir, uuid);
		                 ma.add(mcoli);
		                 // The list is created on the first new image, so reference indexes count
		                 // from 0 in the order images appeared.
		                 if (!hasOfflineImg) {
		                   hasOfflineImg = true;
		                   offlineImgList = new ArrayList<MessageContent.MessageContentOfflineImg>();
		                 }
		                 offlineImgList.add(mcoli);
	            	}catch(UnsupportedEncodingException e){
	            		Logger.error(TAG, e);
	            	}
	               }
	               else
	               {
		               // The index sits at +11 as a byte minus 65; with no earlier offline image
		               // or an index past the list the whole decode stops with false.
		               if (scannerIndex + 1 >= content.length || offlineImgList == null)
		                 return false;
		               int idx = (content[(scannerIndex + 1)] & 0xFF) - 65;
		               if (idx < 0 || idx >= offlineImgList.size())
		                 return false;
		               ma.add((MessageContent)offlineImgList.get(idx));
		               // Leaves scannerIndex on the index byte so the next scan starts after it.
		               scannerIndex += 2;
	               }
	             }
	           }
	           else if (content[scannerIndex] == 20 && scannerIndex + 1 < content.length)
	           {
	             // The face id is the next byte minus 65, the inverse of the encoders' 65 plus id,
	             // e.g. byte 79 gives 14. If 20 is the last byte nothing is added and the byte is
	             // still dropped from text.
	             int id = (content[(scannerIndex + 1)] & 0xFF) - 65;
	             ma.add(new MessageContentSysFace(id));
	             scannerIndex++;
	           }
	           else if (content[scannerIndex] == 21 && scannerIndex + 1 < content.length)
	             switch (content[(scannerIndex + 1)])
	             {
	             // Online image: byte +2 minus 65 picks the suffix (2 gives .gif, anything else
	             // .jpg) and byte +3 minus 65 indexes nameList. With an unknown name nothing is
	             // added and only the 21 byte is consumed, so the following bytes are scanned as
	             // text.
	             case 50:
	               if (scannerIndex + 8 >= content.length)
	                 return false;
	               int typeOrononline = content[(scannerIndex + 2)] - 65;
	               int nameId = (content[(scannerIndex + 3)] & 0xFF) - 65;
	               if (nameList != null && nameId >= 0 && nameId < nameList.size())
	               {
	                 String strName = nameList.get(nameId);
	                 if (typeOrononline == 0) {
	                   strName = strName + ".jpg";
	                 } else if (typeOrononline == 2) {
	                   strName = strName + ".gif";
	                 } else {
	                   strName = strName + ".jpg";
	                 }
	                 String widthText = new String(content, scannerIndex + 3, 3).trim();
	                 int width = parseNumber(widthText, 16);
	                 String heightText = new String(content, scannerIndex + 6, 3).trim();
	                 int height = parseNumber(heightText, 16);
	                 ma.add(new MessageContentOnlineImg(strName));
	                 // Lands on +9, so scanning resumes at +10.
	                 scannerIndex += 9;
	               }
	               break;
	             // Custom face: a 36-byte server name at +3, a 65-offset length at +39 and that
	             // many local-name bytes from +40.
	             case 51:
	               if (scannerIndex + 39 >= content.length)
	                 return false;
	               boolean flag = content[(scannerIndex + 2)] == 49;
	               String serverName = new String(content, scannerIndex + 3, 36);
	               int len = (content[(scannerIndex + 39)] & 0xFF) - 65;
	               if (!inRange(content, scannerIndex + 40, len))
	                 return false;
	               String localName = null;
	               if (len > 0) {
	                 localName = new String(content, scannerIndex + 40, len);
	               }
	               scannerIndex += 38;
	               // Ends on the last local-name byte, +39 plus len, e.g. len 4 leaves
	               // scannerIndex at +43.
	               scannerIndex = scannerIndex + len + 1;
	               MessageContentCFace cface = new MessageContentCFace(serverName);
	               ma.add(cface);
	               if (!hasCface) {
	                 cfaceList = new ArrayList<MessageContent.MessageContentCFace>();
	                 hasCface = true;
	               }
	               cfaceList.add(cface);
	               break;
	             // Back-reference: byte +2 minus 65 indexes the custom faces seen so far; out of
	             // range stops the decode with false.
	             case 52:
	               if (scannerIndex + 2 >= content.length)
	                 return false;
	               int index = (content[(scannerIndex + 2)] & 0xFF) - 65;
	               if (index < 0 || index >= cfaceList.size())
	                 return false;
	               ma.add((MessageContent)cfaceList.get(index));
	               scannerIndex += 2;
	               break;
	             // The byte at +2 is a raw length (not offset by 65), followed by that many bytes,
	             // a 65-offset length and that many more bytes; the segment is consumed without
	             // appending any piece.
	             case 53:
	               if (scannerIndex + 2 >= content.length)
	                 return false;
	               len = content[(scannerIndex + 2)] & 0xFF;
	               if (scannerIndex + 3 + len >= content.length)
	                 return false;
	               String strManager = new String(content, scannerIndex + 3, len);
	               int multiLen = (content[(scannerIndex + 3 + len)] & 0xFF) - 65;
	               if (!inRange(content, scannerIndex + 4 + len, multiLen))
	                 return false;
	               String localCFaceName = null;
	               if (multiLen > 0) {
	                 localCFaceName = new String(content, scannerIndex + 3 + len + 1, multiLen);
	               }
	               scannerIndex += 2;
	               scannerIndex = scannerIndex + len + 1 + multiLen;
	             }
	           // Runs for every control byte, so the marker byte never becomes text even when its
	           // segment added nothing.
	           bodyStart = scannerIndex + 1;
	         }
	       }
	       // Flushes the last text run, up to and including bodyEnd.
	       if (bodyStart <= bodyEnd)
	       {
	    	   try{
		         ma.add(new MessageContentText(new String(content, bodyStart, bodyEnd - bodyStart + 1, CHARSET)));
			   }catch(UnsupportedEncodingException eex){
				 Logger.error(TAG, eex);
				}
	       }
	       return true;
	     }
		return false;
	}
	
	/**
	 * The message is passed through because group image segments read the group code from it.
	 */
	public static boolean decodeGroup(byte[] gcontent, ArrayList<MessageContent> ma,ChatMessage msg){
		return decodeContents(gcontent, ma,msg,false);
	}
	
	/**
	 * Shared body parser for group and discussion messages; the 10-byte header matches what
	 * encodeGroup writes. A 21/54 segment casts msg to DiscussMessage or GroupMessage, so other
	 * ChatMessage types must not carry one.
	 */
	public static boolean decodeContents(byte[] gcontent, ArrayList<MessageContent> ma, ChatMessage msg,boolean isDiscuss) 
			{
			
			ArrayList<String> nameList = new ArrayList<String>();
			ArrayList<MessageContent.MessageContentGroupCFace> groupCfaceList = new ArrayList<MessageContent.MessageContentGroupCFace>();
			if (gcontent.length >= 10)
			{
		       int bodyEnd = gcontent.length - 1;
		       
		       // With an encodeGroup header, byte 2 is 1, so the test fails and the trailer is
		       // stripped, e.g. length 40 with last byte 13 gives bodyEnd 25.
		       if (gcontent[2] > 1 && gcontent[3] < gcontent[2] - 1)
		           bodyEnd = gcontent.length - 1;
		       else
		           bodyEnd = gcontent.length - 1 - (gcontent[gcontent.length -1] & 0xff) - 1;
		       
		       int bodyStart = 10;
		       for (int scannerIndex = bodyStart; scannerIndex <= bodyEnd; scannerIndex++)
		       {
		         if (gcontent[scannerIndex] == 123
		           && scannerIndex + 40 < bodyEnd
		           && gcontent[(scannerIndex + 37)] == 125
		           && gcontent[(scannerIndex + 38)] == 19
		           && gcontent[(scannerIndex + 39)] == 76)
		         {
		           // The list is replaced only when a name marker sits at the very first body
		           // byte.
		           if (scannerIndex == 10) {
		             nameList = new ArrayList<String>();
		           }
		           nameList.add(new String(gcontent, scannerIndex + 1, 36));
		           scannerIndex += 39;
		           bodyStart = scannerIndex + 1;
		         }
		         if ((gcontent[scannerIndex] == 20) ||
		           (gcontent[scannerIndex] == 21))
		         {
		           if (scannerIndex != bodyStart) {
			           try {
						ma.add(new MessageContentText(new String(gcontent, bodyStart, scannerIndex - bodyStart, CHARSET)));
					} catch (UnsupportedEncodingException e) {
						Logger.error(TAG, e);
					}
		           }
		           
		           if (gcontent[scannerIndex] == 20 && scannerIndex + 1 < gcontent.length)
		           {
		             int id = (gcontent[(scannerIndex + 1)] & 0xFF) - 65;
		             ma.add(new MessageContentSysFace(id));
		             scannerIndex++;
		           }
		           else if (gcontent[scannerIndex] == 21 && scannerIndex + 1 < gcontent.length)
		           {
		             switch (gcontent[(scannerIndex + 1)])
		             {
		             // Group custom face in encodeGroup's layout: total length at +2, name length
		             // at +5, path length at +6, 8-character hex file id at +9, IP at +17, port at
		             // +25, a 16-byte key at +33 and the name from +49.
		             case 54:
		                 String[] gtypes = new String[]{"cface", "bmp", "jpg", "gif"};
		                 if (bodyEnd >= scannerIndex + 5)
		                 {
		                     String total = new String(gcontent, scannerIndex + 2, 3).trim();
		                     int len = parseNumber(total, 10);
		                     // The length counts the whole segment from the marker; if it is not
		                     // positive or runs past bodyEnd, no image is added and only the
		                     // marker byte is consumed.
		                     if (len > 0 && scannerIndex + len - 1 <= bodyEnd)
		                     {
		                         if (!inRange(gcontent, scannerIndex, 49))
		                             return false;
		                         int file_name_len = (gcontent[scannerIndex + 5] & 0xff) - 65;
		                         int pathLen = (gcontent[scannerIndex + 6] & 0xff) - 65;
		                         if (!inRange(gcontent, scannerIndex + 49, file_name_len))
		                             return false;
		                         String file_id = new String(gcontent, scannerIndex + 9, 8);
		                         // For discussion messages the hex id becomes decimal text, e.g.
		                         // 0000ff00 turns into 65280.
		                         if(msg instanceof DiscussMessage){
		                        	 try{
		                        		 //解析失败时保留原字符串.
		                        		 file_id = Long.parseLong(new String(gcontent, scannerIndex + 9, 8), 16) + "";
		                        	 }catch (Exception ex) {
									}
		                         }
	                             String server = parseIp(gcontent, scannerIndex + 17);
	                             // The port is eight hex characters padded with spaces, e.g. "
	                             // 1f40" gives 8000; a parse failure yields -1 and stops the
	                             // decode.
	                             int portValue = parseNumber(new String(gcontent, scannerIndex + 25, 8).trim(), 16);
	                             if (portValue < 0)
	                                 return false;
	                             String port = Integer.toString(portValue);
	                             String key = new String(gcontent, scannerIndex + 33, 16);
	                             String img_name = new String(gcontent, scannerIndex + 49, file_name_len);
	                             String path = null;
	                             if (pathLen > 0)
	                             {
	                                 if (!inRange(gcontent, scannerIndex + 49 + file_name_len, pathLen))
	                                     return false;
	                                 path = new String(gcontent, scannerIndex + 49 + file_name_len, pathLen);
	                             }
	                             String discussCode = msg instanceof DiscussMessage ? ((DiscussMessage)msg).getDiscussCode() : ((GroupMessage)msg).getGroupCode();
	                             Logger.d("DiscussTag", "消息中含有图片, 讨论组/群uin: " + discussCode + ", fileid:"+file_id+", filename:"+img_name+", serverIp:"+server+", serverPort:"+port);
	                             MessageContentGroupCFace mcgc = new MessageContentGroupCFace(img_name, discussCode, file_id, key, server, port);
	                             ma.add(mcgc);
	                             groupCfaceList.add(mcgc);
	                             // Lands on the segment's last byte, e.g. len 60 at index 100
	                             // leaves 159, so scanning resumes at 160.
	                             scannerIndex += len - 1;
		                     }
		                 }
		                 break;
		             // Back-reference: total length at +2, index at +5 and path length at +6 (both
		             // minus 65), then the path; a bad index or length stops the decode with
		             // false.
		             case 55:
		               if (!inRange(gcontent, scannerIndex, 7))
		                 return false;
		               String total = new String(gcontent, scannerIndex + 2, 3).trim();
		               int len = parseNumber(total, 10);
		               int index = gcontent[(scannerIndex + 5)] - 65;
		               int pathLen = (gcontent[(scannerIndex + 6)] & 0xFF) - 65;
		               if (len <= 0 || !inRange(gcontent, scannerIndex + 7, pathLen)
		                   || index < 0 || index >= groupCfaceList.size())
		                 return false;
		               String path = new String(gcontent, scannerIndex + 7, pathLen);
		               ma.add(groupCfaceList.get(index));
		               scannerIndex += len - 1;
		             }
		           }
		           bodyStart = scannerIndex + 1;
		         }
		       }
		       if (bodyStart <= bodyEnd)
		       {
		    	   try {
					ma.add(new MessageContentText(new String(gcontent, bodyStart, bodyEnd - bodyStart + 1,CHARSET)));
				} catch (Exception e) {
					Logger.error("MsgDecoder", e);
				}
		       }
		       return true;
		     }
			return false;
	}
	
	public static boolean decodeDiscuss(byte[] gcontent, ArrayList<MessageContent> ma, ChatMessage msg){
		return decodeContents(gcontent,ma,msg,true);
	}

	/**
	 * Null or empty input sets empty contents and an empty contentsText; otherwise only contents
	 * is replaced. The parsers' boolean is ignored, so pieces appended before a failure are still
	 * stored.
	 */
	public static void decode(ChatMessage msg, byte[] raw){
		if(raw == null || raw.length == 0){
			msg.contents = new MessageContent[0];
			msg.contentsText = "";
			return;
		}
		
		ArrayList<MessageContent> content = new ArrayList<MessageContent>();
		if(msg instanceof DiscussMessage){
			decodeDiscuss(raw, content, msg);
		}else if(msg instanceof GroupMessage){
			decodeGroup(raw, content, msg);
		}else if(msg instanceof ChatMessage){
			decodeLegacy(raw, content);
		}
		final int len = content.size();
		MessageContent[] contents = new MessageContent[len];
		content.toArray(contents);
		msg.contents = contents;
	}
	
	private static String parseIp(byte[] buffer, int offset){
		String host = "0.0.0.0";
		try {
	         host = Integer.parseInt(new String(buffer, offset, 2), 16) + "."
	              + Integer.parseInt(new String(buffer, offset + 2, 2), 16) + "."
	              + Integer.parseInt(new String(buffer, offset + 4, 2), 16) + "."
	              + Integer.parseInt(new String(buffer, offset + 6, 2), 16);
		}catch (Exception ex) {}
		return host;
	}
	
	/**
	 * Compares with buffer.length minus length so offset plus length cannot overflow, e.g. a
	 * 10-byte buffer accepts offset 7 with length 3 but not 4.
	 */
	private static boolean inRange(byte[] buffer, int offset, int length){
		return offset >= 0 && length >= 0 && offset <= buffer.length - length;
	}
	
	/**
	 * Returns -1 on unparsable text, so callers that require a positive value treat it as invalid.
	 */
	private static int parseNumber(String text, int radix){
		try {
			return Integer.parseInt(text, radix);
		}catch (NumberFormatException ex) {
			return -1;
		}
	}
}
