/*
 * Builds the byte bodies that MessageDecoder reads back: a fixed header, the encoded pieces, one
 * separator byte of 32, then a shared trailer whose last byte holds its own length. encodeGroup
 * and encodeDiscuss each walk the pieces once, collect segment bytes in a list, and pick the
 * header by whether any image piece was present. Text uses the caller's charset, while numbers go
 * out as text padded with leading spaces through the padding helpers.
 */
package com.tencent.qplus.conn;

import com.tencent.qplus.log.Logger;
import com.tencent.android.pad.im.MessageContent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MessageEncoder
{
	private static final String TAG = "MsgEncoder";
  /**
   * Built once when the class loads and written verbatim after every body by both encoders.
   */
  private static byte[] trailer;
  
  static
  {
      byte[] fontName = new byte[0];

      try
      {
          fontName = "微软雅黑".getBytes("GBK");
          fontName = "宋体".getBytes("GBK");
      }catch(UnsupportedEncodingException e){
    	  Logger.error(TAG, e);
      }
      

      // Eight fixed bytes, the font name from index 8 and the length byte at the end, e.g. a
      // 4-byte GBK name gives a 13-byte trailer ending in 13.
      trailer = new byte[9 + fontName.length];

      trailer[0] = 0;
      trailer[1] = 9;
      trailer[2] = 0;
      trailer[3] = 0;
      trailer[4] = 0;
      trailer[5] = 0;
      trailer[6] = ((byte)134);
      trailer[7] = 2;
      // The decoders subtract this value plus one separator byte from the body length to find
      // where the payload ends.
      trailer[(trailer.length - 1)] = ((byte)trailer.length);

      System.arraycopy(fontName, 0, trailer, 8, fontName.length);
  }
  
  /**
   * enables, when not null, is read in step with list, so it must be at least as long. Piece types
   * without a case add no bytes; an IOException is logged and whatever was written so far is
   * returned.
   */
  public static byte[] encodeGroup(MessageContent[] list, String encode, boolean[] enables)
  {
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
    
    ArrayList<Byte> contents = new ArrayList<Byte>();
    try
    {
      byte[] body = null;
      boolean hasImg = false;

      for (int i = 0; i < list.length; i++)
      {
        MessageContent content = list[i];
        if ((enables == null) || enables[i])
        {
          body = null;
          switch (content.getType())
          {
          case 0:
            MessageContent.MessageContentText textContent = (MessageContent.MessageContentText)content;
            body = textContent.getText().getBytes(encode);
            break;
          // Adds no bytes and only switches the header to its image form.
          case 2:
            hasImg = true;
            break;
          case 1:
            MessageContent.MessageContentSysFace sysFaceContent = (MessageContent.MessageContentSysFace)content;
            body = new byte[] { ((byte)20), ((byte)(65 + sysFaceContent.getSystemFaceId())) };
            break;
          case 4:
            MessageContent.MessageContentGroupCFace groupCFaceContent = (MessageContent.MessageContentGroupCFace)content;
            String path = groupCFaceContent.getImgName();
            String server = groupCFaceContent.getServer();
            // Port and file id must be decimal text; a non-numeric value throws
            // NumberFormatException, which this catch block does not handle.
            int portValue = Integer.parseInt(groupCFaceContent.getPort());

            // The id is cut to an int and written as hex, e.g. "305419896" becomes "12345678".
            int file_id = Long.valueOf(Long.parseLong(groupCFaceContent.getFile_id())).intValue();
            String key = groupCFaceContent.getKey();
            // Counts the whole segment, 50 fixed bytes plus the name, which is exactly how far
            // decodeContents advances past it.
            byte[] len = encodeDecimalPadded(50 + path.getBytes().length, 3);
            byte[] file_name_len = { (byte)(65 + path.length()) };
            byte[] id = encodeHexPadded(file_id, 8);

            byte[] ip = encodeIp(server);
            byte[] port = encodeHexPadded(portValue, 8);
            // The key must be 16 bytes, since the decoder reads a fixed 16 bytes here and expects
            // the name at +49.
            byte[] nkey = key.getBytes();
            byte[] ctxt = path.getBytes();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.write(21);
            dataOutputStream.write(54);
            dataOutputStream.write(len);
            dataOutputStream.write(file_name_len);
            dataOutputStream.write(65);
            dataOutputStream.write(49);
            dataOutputStream.write(67);
            dataOutputStream.write(id);
            dataOutputStream.write(ip);
            dataOutputStream.write(port);
            dataOutputStream.write(nkey);
            dataOutputStream.write(ctxt);
            dataOutputStream.write(65);
            dataOutputStream.flush();
            body = byteArrayOutputStream.toByteArray();
            hasImg = true;
          }
          if (body != null)
            for (int j = -1; ++j < body.length; )
              contents.add(Byte.valueOf(body[j]));
        }
      }
      int rand;
      // Both headers are 10 bytes, matching decodeContents' body start; only the leading short
      // differs, 2 with images and 1 without. Byte 2 is 1, so the decoder strips the trailer.
      if (hasImg) {
        rand = 2;
        localDataOutputStream.writeShort(rand);
        localDataOutputStream.write(1);
        localDataOutputStream.write(0);
        localDataOutputStream.writeShort(0);
        localDataOutputStream.writeInt(0);
      }
      else {
        rand = 1;
        localDataOutputStream.writeShort(rand);
        localDataOutputStream.write(1);
        localDataOutputStream.write(0);
        localDataOutputStream.writeShort(0);
        localDataOutputStream.writeInt(0);
      }
      for (int i = 0; i < contents.size(); i++)
      {
        byte[] child = { contents.get(i).byteValue() };
        localDataOutputStream.write(child[0]);
      }
      localDataOutputStream.write(32);
      localDataOutputStream.write(trailer);
      localDataOutputStream.flush();
    }
    catch (IOException localIOException)
    {
      Logger.error(TAG, localIOException);
    }
    return localByteArrayOutputStream.toByteArray();
  }
  
  /**
   * Same flow as encodeGroup but with a 5-byte header and offline images instead of group faces.
   */
  public static byte[] encodeDiscuss(MessageContent[] contents, String encode, boolean[] enables)
  {
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
    ArrayList<Byte> list = new ArrayList<Byte>();
    try
    {
      byte[] arrayOfByte = null;
      boolean hasRichMsg = false;

      for (int i = 0; i < contents.length; i++)
      {
        MessageContent content = contents[i];
        if ((enables == null) || enables[i])
        {
          arrayOfByte = null;
          switch (content.getType())
          {
          case 0:
            MessageContent.MessageContentText textContent = (MessageContent.MessageContentText)content;
            arrayOfByte = textContent.getText().getBytes(encode);
            break;
          case 2:
            hasRichMsg = true;
            break;
          case 4:
            hasRichMsg = true;
            break;
          case 3:
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(out);
            MessageContent.MessageContentOfflineImg img = (MessageContent.MessageContentOfflineImg)content;
            byte[] path = img.path.getBytes();
            // The image size goes out as ten decimal characters padded with leading spaces.
            byte[] size = encodeDecimalPadded(img.getImgSize(), 10);
            String md5 = img.imgMd5;
            byte[] imgName = img.getImgName().getBytes();
            // The two length fields, e.g. an 8-byte name and a 20-byte path give 54 and 43.
            int len = imgName.length + 26 + path.length;
            int innerLen = imgName.length + 15 + path.length;
            byte[] file_name_len = { (byte)(65 + imgName.length) };
            byte[] path_len = { (byte)(65 + path.length) };
            dataOut.write(22);
            dataOut.write(32);
            dataOut.write(encodeDecimalPadded(len, 3));
            dataOut.write(65);
            dataOut.write(48);
            dataOut.write(encodeDecimalPadded(innerLen, 3));
            dataOut.write(49);
            dataOut.write(65);
            dataOut.write(66);
            dataOut.write(size);
            dataOut.write(file_name_len);
            dataOut.write(imgName);
            dataOut.write(path_len);
            dataOut.write(path);
            dataOut.write(65);
            dataOut.flush();
            arrayOfByte = out.toByteArray();
            hasRichMsg = true;
            break;
          case 1:
            MessageContent.MessageContentSysFace sysFaceContent = (MessageContent.MessageContentSysFace)content;
            arrayOfByte = new byte[] { ((byte)20), ((byte)(65 + sysFaceContent.getSystemFaceId())) };
            break;
          }
          if (arrayOfByte != null)
            for (int j = -1; ++j < arrayOfByte.length; )
              list.add(Byte.valueOf(arrayOfByte[j]));
        }
      }

      if (hasRichMsg) {
        localDataOutputStream.write(1);
        localDataOutputStream.write(0);
        // DataOutputStream.write keeps only the low 8 bits, so 194 is a single byte; this byte is
        // the only header difference for image messages.
        localDataOutputStream.write(194);
        localDataOutputStream.write(1);
        localDataOutputStream.write(1);
      } else {
        localDataOutputStream.write(1);
        localDataOutputStream.write(0);
        localDataOutputStream.write(0);
        localDataOutputStream.write(1);
        localDataOutputStream.write(1);
      }

      for (int i = 0; i < list.size(); i++)
      {
        byte[] child = { list.get(i).byteValue() };
        localDataOutputStream.write(child[0]);
      }

      localDataOutputStream.write(32);
      localDataOutputStream.write(trailer);
      localDataOutputStream.flush();
    }
    catch (IOException localIOException) {
      Logger.error(TAG, localIOException);
    }
    return localByteArrayOutputStream.toByteArray();
  }
  
  private static byte[] encodeIp(String ip) {
	  String[] ips = ip.split("\\.");
	    if (ips.length == 4)
	    {
	      int[] tmp = new int[4];
	      for (int i = 0; i < 4; i++) {
	        tmp[i] = Integer.parseInt(ips[i]);
	      }
	      StringBuilder sb = new StringBuilder();
	      for (int i = 0; i < 4; i++) {
	        String tt = Integer.toHexString(tmp[i]);
	        if (tt.length() < 2)
	          sb.append("0" + tt);
	        else {
	          sb.append(tt);
	        }
	      }
	      return sb.toString().getBytes();
	    }
	    return new byte[8];
  }
  
  /**
   * Pads the hex text with leading spaces, e.g. 8000 with minLen 8 gives "    1f40"; text longer
   * than minLen yields minLen zero bytes instead.
   */
  private static byte[] encodeHexPadded(int face_id, int minLen) {
	  String tmp = Integer.toHexString(face_id);
	    StringBuilder sb = new StringBuilder();
	    if (tmp.length() <= minLen)
	    {
	      for (int i = 0; i < minLen - tmp.length(); i++) {
	        sb.append(" ");
	      }
	      return sb.append(tmp).toString().getBytes();
	    }
	    return new byte[minLen];
  }
  
  /**
   * Pads the decimal text with leading spaces, e.g. 75 with minLen 3 gives " 75"; 1234 would
   * exceed 3 and yields three zero bytes.
   */
  private static byte[] encodeDecimalPadded(int value, int minLen) {
	  String tmp = Integer.toString(value);
	    StringBuilder sb = new StringBuilder();
	    if (tmp.length() <= minLen)
	    {
	      for (int i = 0; i < minLen - tmp.length(); i++) {
	        sb.append(" ");
	      }
	      return sb.append(tmp).toString().getBytes();
	    }
	    return new byte[minLen];
  }
}
