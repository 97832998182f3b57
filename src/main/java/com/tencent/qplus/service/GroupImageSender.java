/*
 * Uploads one image file to the group file servers and returns where it was sent and stored
 * locally. The constructor hashes the file and derives its upload name. uploadImage first gets a
 * signature and key through IMLib.sendFile. Unless a server list is cached, it asks a randomly
 * picked redirect host over HTTP for one, then connects a socket to the first reachable server.
 * There it sends a file command that returns a file id and block size, streams the file in
 * encrypted blocks and copies the file into image storage. All requests share one frame layout,
 * the static server list and sequence counter are shared by every instance, and the three network
 * steps must run in this order because each uses fields the one before sets.
 */
package com.tencent.qplus.service;

import android.os.Bundle;

import com.tencent.qplus.conn.CommonLib;
import com.tencent.qplus.conn.IMLib;
import com.tencent.qplus.conn.SendFileParams;
import com.tencent.qplus.http.HttpClient;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.util.AppUtils;
import com.tencent.qplus.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GroupImageSender {

    /**
     * Chooses which of the four redirect hosts a fetch posts to; shared by all instances.
     */
    public static Random RANDOM                = new Random();

    /**
     * Redirect hosts, posted to on port 8080 unless HttpClient.proxyMap maps the name to another
     * address.
     */
    private static final String[] GROUP_FILE_HOSTS         = {
            "groupfile.example", "groupfile2.example", "groupfile3.example", "groupfile4.example"
                                                           };
    /**
     * First byte of every request frame; trailerFlag is its last byte.
     */
    private byte headerFlag     = 5;
    private byte trailerFlag  = 3;
    /**
     * Seven zero bytes that end the 21-byte frame header.
     */
    private byte[] reserverByte = new byte[7];
    /**
     * Second byte is the command of the frame being built: 0x60 redirect, 0x62 file command, 0x64
     * block; each request method sets it before building its frame.
     */
    private byte[] headerInfoA = new byte[2];
    /**
     * The constructor sets its second byte to 0x80 (-128) and no method changes it afterwards.
     */
    private byte[] headerInfoA1 = new byte[2];
    private static final String CRLF = "\r\n";

    private Long         uin;
    private Long         gucode;
    private File                imgFile;
    private String              imgName;
    /**
     * Hash of imgName from FileUtil.getStringHash, sent in the file command next to the file hash.
     */
    private byte[]              imgSha1;
    /**
     * imgSig and imgKey are filled from IMLib.sendFile in uploadImage; every request carries
     * imgSig and encrypts its body with imgKey, so no request can be built before that call
     * succeeds.
     */
    private byte[]              imgSig;
    private byte[]              imgKey;
    private byte[]              imgMd5;
    /**
     * Connected to the chosen upload server; the file command and the blocks go through it, the
     * redirect request does not.
     */
    private Socket              imgSocket;
    /**
     * Set from the file-command reply; imgFileId stays 0 until that reply arrives and is sent in
     * every later frame.
     */
    private short               imgBlkSize         = 0;
    private int                 imgBlkCount        = 0;
    private int                 imgFileId          = 0;

    public static final int                 MAX_RETRY_COUNT    = 3;
    /**
     * Frame sequence number shared by all instances and post-incremented per request; being a
     * short, it wraps from 32767 to -32768.
     */
    private static short        GLOBAL_IDX         = 1;
    private static final String TAG                = "GroupImgSender";
    /**
     * Static, so later uploads reuse the list from the last successful redirect; it is set to null
     * whenever it is empty or no listed server accepts a connection, which makes the next attempt
     * fetch it again.
     */
    private static List<ServerAddress>  servers            = null;

    /**
     * Null when no listener was passed; otherwise it receives the byte count of each acknowledged
     * block.
     */
    UploadProgressReporter progressListener   = null;

    /**
     * uin and gucode must be decimal strings, since Long.valueOf throws otherwise. The file is
     * hashed here, so the path must name a readable file when the object is built; that hash names
     * the upload, and the name's own hash is kept as imgSha1.
     */
    public GroupImageSender(String uin,String gucode,String path,ChatFacade.ProgressListener listener) {

        this.uin = Long.valueOf(uin);
        this.gucode = Long.valueOf(gucode);
        this.imgFile = new File(path);

        this.imgMd5 = FileUtil.getFileHash(imgFile, 100000000L);

        this.imgName = buildImageFileName(imgMd5);
        this.imgSha1 = FileUtil.getStringHash(imgName);
        headerInfoA1[1] = -128;
        if(listener!=null) {
            // Percentages are computed against the file length truncated to int.
            progressListener = new UploadProgressReporter(listener,(int)imgFile.length());
        }
    }

    /**
     * 上传群内图片
     */
    public Bundle uploadImage()  {
        // Returns a Bundle with the upload name, signature, key, local copy path, server address
        // and file id, or null when IMLib.sendFile fails or no attempt succeeds. Status 4 is
        // reported on success and status 5 each time an attempt reaches a server but the transfer
        // fails.
        Bundle bundle = null;

        SendFileParams sendFileParams = new SendFileParams();
        sendFileParams.cmdType = 3;
        // A return of 0 means signature and key were filled in; any other value skips the upload
        // and returns null.
        int ret = IMLib.sendFile(CommonLib.getJNIInstance(String.valueOf(this.uin)),sendFileParams);

        if(ret == 0) {
            imgSig = sendFileParams.signature;
            imgKey = sendFileParams.key;

            boolean sendResult = false;
            // Up to three attempts; each may refetch the server list, and an attempt that uploads
            // but cannot copy the file also moves on to the next one, which uploads again.
            for(int i=0;i<3;i++) {
                String sip = "";
                String sport = "";
                // An earlier upload may have left a cached list, in which case no redirect request
                // is made.
                if (servers == null) {
                    Logger.debug(TAG,
                            "httpPostRedirect start: " + Calendar.getInstance().getTimeInMillis());
                    servers = fetchRedirectServers();
                    Logger.debug(TAG,
                            "httpPostRedirect end  : " + Calendar.getInstance().getTimeInMillis());
                }

                if (servers == null || servers.size() <= 0) {
                    servers = null;
                    continue;
                }

                // 依次连接服务器组中的服务器，用第一台连接成功的
                for (ServerAddress serveraddr : this.servers) {
                    try {
                        sip = serveraddr.host;
                        sport = serveraddr.port;
                        imgSocket = new Socket();
                        imgSocket.connect(new InetSocketAddress(sip,
                                Integer.parseInt(sport)));
                        imgSocket.setKeepAlive(true);
                        // Reads time out after 200 ms, but readHttpResponse only reads bytes that
                        // available() reports, so waiting happens in its own polling loop.
                        imgSocket.setSoTimeout(200);
                        break;
                    } catch (Exception e) {
                        continue;
                    }
                }

                // imgSocket is non-null here because the list was non-empty; if every connect
                // threw it holds the last unconnected socket, so the list is dropped and the next
                // attempt refetches it.
                if (!imgSocket.isConnected()) {
                    this.servers = null;
                    continue;
                }

                Logger.debug(TAG,
                        "httpPostFileCmd start: " + Calendar.getInstance().getTimeInMillis());

                // Blocks are sent only after a successful file command, since that reply sets
                // imgFileId, imgBlkSize and imgBlkCount.
                if (postFileCommand(sip, sport)) {
                    Logger.debug(TAG,
                            "httpPostFileCmd end  : " + Calendar.getInstance().getTimeInMillis());
                    sendResult = sendFileBlocks(sip, sport);
                    closeSocket();
                }

                if (sendResult) {

                    // The local copy lives in storage category image under the crc64 hex of the
                    // upload name, so the same image always maps to the same path.
                    File photoFile = ImManagerService.sConfigProvider.getFileOfType("image",
                            AppUtils.crc64Hex(imgName));

                    // An older file at that path is removed unless it is the source file itself.
                    if (photoFile.exists()
                            && !imgFile.getAbsolutePath().equals(
                            photoFile.getAbsolutePath())) {
                        photoFile.delete();
                    }

                    boolean copyResult;
                    // When the source already is that copy, nothing needs copying and the copy
                    // counts as done.
                    if (!imgFile.getAbsolutePath().equals(
                            photoFile.getAbsolutePath())) {
                        copyResult = copyFile(imgFile, photoFile);
                    } else {
                        copyResult = true;
                    }
                    if (copyResult) {
                        bundle = new Bundle();
                        bundle.putString("IMGPATH", imgName);
                        // Signature and key bytes become strings in the platform default charset.
                        bundle.putString("IMGSIG", new String(imgSig));
                        bundle.putString("IMGKEY", new String(imgKey));
                        bundle.putString("IMGDATA",
                                photoFile.getAbsolutePath());
                        bundle.putString("IMGSIP", sip);
                        bundle.putString("IMGSPORT", sport);
                        bundle.putString("IMGFILEID",
                                Integer.toString(imgFileId));
                        ImManagerService.sAccountHelper
                                .onStatusChanged((short) 4);
                        return bundle;
                    }
                } else {
                    ImManagerService.sAccountHelper
                            .onStatusChanged((short) 5);
                }
            }
        }

        return null;
    }

    /**
     * Copies src to dst with a 1444-byte buffer; the result is false only when opening, reading or
     * writing throws, and the exception is logged.
     */
    private static boolean copyFile(File src, File dst) {
        boolean fileResult = false;
        try {
            if (src.exists()) {
                InputStream in = new FileInputStream(src);
                FileOutputStream out = new FileOutputStream(dst);
                byte buf[] = new byte[1444];
                int length;
                while ((length = (in.read(buf))) != -1) {
                    out.write(buf, 0, length);
                }
                in.close();
                out.close();
            }
            fileResult = true;
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return fileResult;
    }

    /**
     * 向服务器发收请求重定向消息，服务器会返回服务器集群的地址
     */
    public List<ServerAddress> fetchRedirectServers() {
        // Builds and posts the redirect request, then parses the decrypted reply into a server
        // list; returns null for an oversized file, encryption failure, a reply under 22 bytes or
        // one that does not decrypt, any status other than 0 with at least 6 bytes, or an
        // IOException.
        List<ServerAddress> servers = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        long imgFileLens = imgFile.length();
        // The length field is a 4-byte int, so files over Integer.MAX_VALUE bytes get no servers.
        if (imgFileLens > Integer.MAX_VALUE) {
            servers = null;
        } else {
            int imgFileLen = (int) imgFileLens;

            try {
                // Command byte of the redirect request.
                this.headerInfoA[1] = (byte) 0x60;
                short sigLen = (short) this.imgSig.length;
                short theseq = this.GLOBAL_IDX++;

                // Plain body: group code and file length as 4-byte big-endian ints, then the file
                // hash written twice; intValue keeps only the low 32 bits of the group code.
                dos.writeInt(this.gucode.intValue());
                dos.writeInt(imgFileLen);
                dos.write(this.imgMd5);
                dos.write(this.imgMd5);
                dos.flush();

                byte[] body = bos.toByteArray();
                // bos is reset after each stage so the one stream builds the plain body, then the
                // signed body, then the frame.
                bos.reset();

                body = IMLib.encryptMsg(body, this.imgKey);
                if (body == null)
                    return null;

                // Signed body: 2-byte signature length, the signature, then the encrypted body.
                dos.writeShort(sigLen);
                dos.write(this.imgSig);
                dos.write(body);
                dos.flush();
                body = bos.toByteArray();

                short bodyLen = (short) body.length;

                // Counts the whole frame: 21 header bytes, the body and the 1-byte trailer, so a
                // 100-byte body gives 122; the short casts wrap once the frame passes 32767 bytes.
                short length = (short)(bodyLen + 8 + 14);
                bos.reset();
                // Header: flag, headerInfoA1, frame length, headerInfoA, sequence, 4-byte uin, the
                // byte 0x01, seven reserved bytes; 1+2+2+2+2+4+1+7 = 21 bytes.
                dos.write(headerFlag);
                dos.write(headerInfoA1);
                dos.writeShort(length);
                dos.write(headerInfoA);
                dos.writeShort(theseq);
                dos.writeInt(this.uin.intValue());
                dos.write(0x01);
                dos.write(reserverByte);
                dos.write(body);
                dos.write(trailerFlag);
                dos.flush();
                byte[] request = bos.toByteArray();
                // One of the four hosts is picked at random for each request.
                int index = RANDOM.nextInt(4);
                byte[] ret = postOverHttp(request, GROUP_FILE_HOSTS[index], "8080");

                // A reply under 22 bytes has no body and gives null.
                if (ret != null && ret.length >= 22) {
                    // 去掉21字节包头和1字节包尾
                    byte[] reqTmp = new byte[ret.length - 22];
                    for (int i = 0; i < reqTmp.length; i++)
                        reqTmp[i] = ret[i + 21];
                    // Decrypted reply: byte 1 is the status, byte 5 the server count, and each
                    // server takes 6 bytes starting at offset 6.
                    byte[] retTmp = IMLib.decryptMsg(reqTmp, this.imgKey);

                    if (retTmp == null || retTmp.length < 2) {
                        servers = null;
                        Logger.debug(TAG, "httpPostRedirect,重定向请求返回码错误");

                    } else if (retTmp[1] == 0 && retTmp.length >= 6) {

                        // The count is capped by the bytes present: a 20-byte reply holds (20-6)/6
                        // = 2 entries even if byte 5 says 5.
                        int serverCount = Math.min(retTmp[5] & 0xFF, (retTmp.length - 6) / 6);
                        servers = new ArrayList<ServerAddress>();

                        for (int i = 0; i < serverCount; i++)
                            servers.add(new GroupImageSender.ServerAddress(retTmp, 6
                                    + (i * 6)));

                    } else if (retTmp[1] == 1) {
                        Logger.debug(TAG, "httpPostRedirect,重定向失败");
                        servers = null;

                    } else if (retTmp[1] == 2) {
                        Logger.debug(TAG, "httpPostRedirect,被安全中心过滤");
                        servers = null;

                    } else {
                        servers = null;
                        Logger.debug(TAG, "httpPostRedirect,重定向请求返回码错误");
                    }

                } else {
                    servers = null;
                }
            } catch (IOException e) {
                Logger.error(TAG,e);
            }

            // Closes a socket left by an earlier attempt; the redirect itself went through a
            // separate HTTP client.
            this.closeSocket();
        }
        return servers;
    }

    /**
     * 发送一个FILECMD消息，服务器返回文件对应的ID等信息
     */
    public boolean postFileCommand(String sip, String sport) {
        // Sends the file command on imgSocket and stores file id, block size and block count from
        // the reply. Returns false on encryption failure, a short or undecryptable reply, a block
        // size of 0 or less, a non-zero result byte or an IOException. Needs a connected socket
        // and the signature and key from uploadImage.
        boolean result = true;
        // Command byte of the file command.
        this.headerInfoA[1] = (byte) 0x62;

        byte[] body;
        int fileLen = (int) imgFile.length();
        short fileNameLen = (short) imgName.length();
        // imgName holds only hex digits, braces, hyphens and .jpg, so its 42 chars match its byte
        // count in UTF-8, the Android default charset.
        byte[] fileNameBytes = imgName.getBytes();
        short bodyLen;
        short theseq = this.GLOBAL_IDX++;
        ByteArrayOutputStream bos;
        DataOutputStream dos;

        try {
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);
            // Plain body: the short 1100, group code, file length, file hash, name hash, 2-byte
            // name length and name, then a zero short.
            dos.writeShort(1100);
            dos.writeInt(this.gucode.intValue());
            dos.writeInt(fileLen);
            dos.write(this.imgMd5);
            dos.write(this.imgSha1);
            dos.writeShort(fileNameLen);
            dos.write(fileNameBytes);
            dos.writeShort(0);
            dos.flush();

            body = bos.toByteArray();
            bos.reset();
            body = IMLib.encryptMsg(body, this.imgKey);
            if (body == null)
                return false;

            // Unlike the redirect request, the signed part starts with imgFileId, which is 0
            // unless an earlier reply on this instance set it.
            dos.writeInt(this.imgFileId);
            dos.writeShort(this.imgSig.length);
            dos.write(this.imgSig);
            dos.write(body);
            body = bos.toByteArray();
            bodyLen = (short) body.length;

            short length = (short)(bodyLen + 8 + 14);
            bos.reset();

            dos.write(headerFlag);
            dos.write(headerInfoA1);
            dos.writeShort(length);
            dos.write(headerInfoA);
            dos.writeShort(theseq);
            dos.writeInt(this.uin.intValue());
            dos.write(0x01);
            dos.write(reserverByte);
            dos.write(body);
            dos.write(trailerFlag);
            dos.flush();

            byte[] request = bos.toByteArray();
            // Goes over the connected socket as a hand-written HTTP POST to the server chosen in
            // uploadImage.
            byte[] ret = this.sendOverSocket(request, sip, sport);

            if (ret == null || ret.length < 22) {
                Logger.info("Test","httpPostFileCmd result null");
                result = false;

            } else {
                Logger.info("Test","httpPostFileCmd result Ok");
                byte[] reqTmp = new byte[ret.length - 22];
                System.arraycopy(ret, 21, reqTmp, 0, reqTmp.length);
                byte[] retTmp = IMLib.decryptMsg(reqTmp, this.imgKey);
                if (retTmp == null || retTmp.length < 8) {
                    return false;
                }

                // Decrypted reply: bytes 0-3 the big-endian file id, byte 5 the result, bytes 6-7
                // the block size; on failure bytes 8-9 give the length of a message starting at
                // byte 10.
                byte ok = retTmp[5];
                this.imgFileId = ((retTmp[0] & 0xff) << 24)
                        + ((retTmp[1] & 0xff) << 16) + ((retTmp[2] & 0xff) << 8)
                        + (retTmp[3] & 0xff);
                // Read as a signed short, so sizes of 0x8000 and above turn negative and fail the
                // check below.
                this.imgBlkSize = (short) (((retTmp[6] & 0xff) << 8) + (retTmp[7] & 0xff));
                if (this.imgBlkSize <= 0) {
                    return false;
                }
                // Ceiling division: a 10000-byte file with 4096-byte blocks gives 2 full blocks
                // plus 1, so 3. These fields are set even when the result byte then reports
                // failure.
                this.imgBlkCount = (short) (fileLen / this.imgBlkSize);
                if (fileLen % this.imgBlkSize != 0)
                    this.imgBlkCount += 1;
                if (ok == 0) {
                    result = true;

                } else {
                    short tip_len = retTmp.length >= 10
                            ? (short) (((retTmp[8] & 0xff) << 8) + (retTmp[9] & 0xff)) : 0;
                    if (tip_len > 0 && retTmp.length >= 10 + tip_len) {
                        String tip = new String(retTmp, 10, tip_len);
                        Logger.debug(TAG, tip);
                    }
                    result = false;
                }
            }
        } catch (IOException e) {
            Logger.error(TAG,e);
            result = false;
        }

        return result;
    }

    /**
     * 依次向服务器发送图片所有块
     */
    @SuppressWarnings("resource")
    public boolean sendFileBlocks(String sip, String sport) {
        // Sends the file as imgBlkCount encrypted frames on imgSocket, one per block, waiting for
        // each reply before the next; returns true only when the last block is acknowledged with
        // code 0. Relies on postFileCommand for imgFileId, imgBlkSize and imgBlkCount; 0x64 is the
        // block command byte.
        this.headerInfoA[1] = (byte) 0x64;
        boolean result = false;
        FileInputStream fis;
        try {
            fis = new FileInputStream(imgFile);
        } catch (FileNotFoundException e) {
            Logger.error(TAG,e);
            return result;
        }

        int flag;
        byte[] body;
        // One buffer reused for every read; the last block usually fills it only partly, and
        // readLen carries the real size.
        byte[] data = new byte[this.imgBlkSize];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        for (int i = 0; i < this.imgBlkCount; i++) {
            try {
                Logger.debug(TAG, "block " + i + " :" + Calendar.getInstance().getTimeInMillis());
                bos.reset();
                // Flag 1 marks the last block, 0 every other one.
                if (i == (this.imgBlkCount - 1))
                    flag = 1;
                else
                    flag = 0;

                // Plain block body: flag, block index, data length, then the data, before
                // encryption with imgKey.
                dos.writeShort(flag);
                int readLen = fis.read(data);
                dos.writeShort(i);
                dos.writeShort(readLen);
                dos.write(data, 0, readLen);
                dos.flush();

                body = bos.toByteArray();
                bos.reset();
                body = IMLib.encryptMsg(body, this.imgKey);
                if (body == null) {
                    result = false;
                    break;
                }

                // Every block frame takes its own sequence number.
                short theseq = this.GLOBAL_IDX++;

                dos.writeInt(this.imgFileId);
                dos.writeShort(this.imgSig.length);
                dos.write(this.imgSig);
                dos.write(body);
                body = bos.toByteArray();
                short bodyLen = (short) body.length;

                short length = (short)(bodyLen + 8 + 14);
                bos.reset();
                dos.write(headerFlag);
                dos.write(headerInfoA1);
                dos.writeShort(length);
                dos.write(headerInfoA);
                dos.writeShort(theseq);
                dos.writeInt(this.uin.intValue());
                // Block frames carry 49 where the other requests carry 0x01.
                dos.write(49);
                dos.write(reserverByte);
                dos.write(body);
                dos.write(trailerFlag);
                dos.flush();
                byte[] request = bos.toByteArray();

                byte[] ret = this.sendOverSocket(request, sip, sport);
                // A missing or short reply ends the upload as failed.
                if (ret != null && ret.length >= 22) {
                    byte[] reqTmp = new byte[ret.length - 22];
                    for (int j = 0; j < reqTmp.length; j++)
                        reqTmp[j] = ret[j + 21];
                    byte[] retTmp = IMLib.decryptMsg(reqTmp, this.imgKey);
                    if (retTmp == null || retTmp.length < 8) {
                        return result;
                    }
                    // Decrypted reply: bytes 4-5 the return code, bytes 6-7 a message length, the
                    // message from byte 8.
                    int retCode = ((retTmp[4] & 0xFF) << 8)
                            + (retTmp[5] & 0xFF);
                    if (retCode != 0) {
                        int strLen = ((retTmp[6] & 0xFF) << 8)
                                + (retTmp[7] & 0xFF);
                        if (strLen > 0 && retTmp.length >= 8 + strLen) {
                            String tip = new String(retTmp, 8, strLen);
                            Logger.debug(TAG, tip);
                        }
                        return result;
                    } else {
                        int strLen = ((retTmp[6] & 0xFF) << 8)
                                + (retTmp[7] & 0xFF);
                        if(progressListener!=null){
                            // Progress counts the plain data bytes of each acknowledged block, not
                            // frame bytes.
                            progressListener.onWritten(readLen);
                        }
                        if (strLen > 0 && retTmp.length >= 8 + strLen) {
                            new String(retTmp, 8, strLen);
                        }
                        // result stays false until the last block is acknowledged, so a loop that
                        // ends any earlier returns false.
                        if (i == (this.imgBlkCount - 1))
                            result = true;
                        else
                            result = false;
                    }
                } else {
                    return false;
                }
            } catch (IOException e) {
                Logger.error(TAG,e.getMessage(),e);
                continue;
            }
        }
        return result;
    }

    /**
     * Writes a minimal HTTP/1.1 POST header by hand, with Host, Content-Length and a keep-alive
     * request, then the raw frame, and reads the reply body from the same socket; returns null on
     * an IOException or when no body is found. The file command and all blocks share this one
     * socket.
     */
    private byte[] sendOverSocket(byte[] data, String ip, String port) {
        byte[] result = null;
        try {
            OutputStream os = imgSocket.getOutputStream();

            String s = "Host: " + ip + ":" + port;
            String s1 = "Content-Length: " + data.length;

            os.write(("POST / HTTP/1.1\r\n" + s + "\r\n" + s1 + "\r\n"
                    + "Connection: Keep-Alive" + "\r\n" + "\r\n").getBytes());

            os.write(data);
            os.flush();
            result = readHttpResponse(imgSocket.getInputStream());

        } catch (IOException e) {
            Logger.error(TAG,e);
        }

        return result;
    }

    /**
     * Reads byte by byte without blocking, collecting header lines until a near-empty line, then
     * reads Content-Length bytes of body; returns null when no positive Content-Length was seen or
     * the header read throws.
     */
    private byte[] readHttpResponse(InputStream is) {
        byte[] result = null;
        int headerlen = -1;
        byte[] buff = new byte[200];
        int count = 0;
        int index = 0;

        // count tracks consecutive empty 5 ms polls and resets on every byte, so about 6000 × 5 ms
        // = 30 s of silence ends the header phase.
        while (count < 6000) {
            try {
                if (is.available() > 0) {
                    int ch = is.read();
                    if (ch != -1) {
                        // Only the first 200 bytes of a line are kept; the rest are dropped, but
                        // the line still ends at its newline.
                        if (index < buff.length) {
                            buff[index] = (byte) ch;
                            index++;
                        }
                        if (ch == '\n') { // 一行http数据接收完毕
                            Logger.info("Test","http new line ");
                            // A line of at most two bytes, such as the bare \r\n that ends the
                            // headers, stops header reading.
                            if (index > 2) {
                                String headline = null;
                                if (buff[index - 2] == '\r') { // 特殊情况 是0D 0A
                                    // 结尾
                                    headline = new String(buff, 0, index - 2);
                                } else {
                                    headline = new String(buff, 0, index - 1);
                                }
                                // Matched case-insensitively anywhere in the line; a value that is
                                // not a number leaves headerlen at -1, so no body is read.
                                if (headline.toLowerCase().contains(
                                        "content-length")) {
                                    int colon = headline.indexOf(':');
                                    if (colon >= 0) {
                                        try {
                                            headerlen = Integer.parseInt(headline
                                                    .substring(colon + 1).trim());
                                        } catch (NumberFormatException e) {
                                            headerlen = -1;
                                        }
                                    }
                                }
                                Logger.info("Test","http headline " + headline);
                            } else {
                                break;
                            }
                            index = 0;
                            count = 0;
                        } else {
                            count = 0;
                        }
                    }
                } else {
                    count++;
                    try {
                        Thread.sleep(5);
                        Logger.info("Test","wait for result....");
                    } catch (InterruptedException e) {
                    }
                }
            } catch (IOException e) {
                Logger.error("Test","read http resutlt IOException");
                return result;
            }
        }

        // Waits up to 20 × 100 ms = 2 s for the stream to report the whole body, then reads it
        // with one call.
        if (headerlen > 0) {
            result = new byte[headerlen];
            try {
                int tryCount = 0;
                while (is.available() < headerlen && tryCount < 20) {
                    tryCount++;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }
                if (tryCount != 20) {
                    is.read(result);
                }
            } catch (IOException e) {
                Logger.error(TAG,e);
            }
        }
        return result;
    }

    /**
     * Closes imgSocket if set and logs any error; the field keeps the closed socket.
     */
    private void closeSocket() {
        try {
            if (this.imgSocket != null) {
                this.imgSocket.close();
            }
        } catch (Exception e) {
            Logger.error(TAG,e);
        }
    }

    /**
     * Http协议方式请求重定向
     */
    private byte[] postOverHttp(byte[] data, String ip, String port) {
        // Posts a frame through a fresh DefaultHttpClient and returns the reply frame, or null for
        // a status other than 200 or 204 or on any exception. Connect and read timeouts are 20 s
        // each, and the finally block shuts the client down in every case.
        DefaultHttpClient mClient = new DefaultHttpClient();
        mClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler());
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
        HttpConnectionParams.setSoTimeout(httpParams, 20000);
        httpParams.setBooleanParameter("http.protocol.reject-relative-redirect", false);
        mClient.setParams(httpParams);
        // a host of the host setting (HttpClient.proxyMap, res/raw/hosts) is reached at its address there
        String url = "http://" + (HttpClient.proxyMap.containsKey(ip) ? HttpClient.proxyMap.get(ip) : ip + ":" + port);
        byte[] result = null;
        HttpPost httpPost = new HttpPost(url);

        if (data != null) {
            ByteArrayEntity entity = new ByteArrayEntity(data);
            httpPost.setEntity(entity);
        }

        HttpResponse response;
        try {
            response = mClient.execute(httpPost);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK || status == HttpStatus.SC_NO_CONTENT) {
                Logger.debug(TAG, "post http response OK url: " + ip);
                InputStream is = response.getEntity().getContent();
                DataInputStream dis = new DataInputStream(is);

                // The reply starts with three bytes and a 2-byte unsigned big-endian frame length;
                // the array gets that full length, the three bytes go to offsets 0-2, offsets 3-4
                // stay zero, and the rest is read from offset 5, so a length of 122 needs 117 more
                // bytes.
                byte b0 = dis.readByte();
                byte b1 = dis.readByte();
                byte b2 = dis.readByte();
                int len = (dis.readShort()) & 0xFFFF;

                result = new byte[len];
                result[0] = b0;
                result[1] = b1;
                result[2] = b2;
                int count = dis.read(result, 5, len - 5);
                int remain = len - 5;
                // Reads again until the remaining count is met or a read returns 0 or -1.
                while (true) {
                    if (count >= remain)
                        break;
                    if (count <= 0) {
                        break;
                    }
                    remain = remain - count;
                    count = dis.read(result, len - remain, remain);
                }
            } else {
                httpPost.abort();
                String text = "error code=" + status;
                Logger.error(TAG, "get http response NOT_OK url: " + ip + "," + text);
                // Caught just below, which turns it into a null result.
                throw new HttpException(text);
            }
        } catch (Exception e) {
            result = null;
            Logger.error(TAG, e.getMessage(), e);
        } finally {
            mClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Formats the hash as uppercase hex in braces, grouped 8-4-4-4-12, plus .jpg, giving a
     * 42-character name; it needs at least 32 hex digits and drops any beyond them.
     */
    private String buildImageFileName(byte[] data) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        String head = FileUtil.toHexString(data).toUpperCase();
        sb.append(head.substring(0, 8)).append("-");
        sb.append(head.substring(8, 12)).append("-");
        sb.append(head.substring(12, 16)).append("-");
        sb.append(head.substring(16, 20)).append("-");
        sb.append(head.substring(20, 32)).append("}");
        sb.append(".jpg");
        return sb.toString();
    }

    class ServerAddress {
        public String host;
        public String port;

        public ServerAddress(byte[] data, int start) {
            host = (data[start + 3] & 255) + "." + (data[start + 2] & 255)
                    + "." + (data[start + 1] & 255) + "." + (data[start] & 255);
            port = Integer.toString(((data[start + 4] & 255) << 8)
                    + (data[start + 5] & 255));
        }
    }

    /**
     * Turns acknowledged byte counts into whole percentages of totalSize and posts a
     * ProgressNotifier to TaskRunner only when the percentage rises; with totalSize 10000 and
     * 4096-byte blocks it posts 40, 81 and 100.
     */
    static class UploadProgressReporter implements ProgressInputStreamBody.ProgressCallback {

        ChatFacade.ProgressListener callback;
        private int totalSize;
        private int bytesSent = 0;
        int progress = 0;

        public UploadProgressReporter(ChatFacade.ProgressListener callback, int totalSize) {
            this.callback = callback;
            this.totalSize = totalSize;
        }

        @Override
        public void onWritten(int value) {
            bytesSent+=value;
            // bytesSent * 100.0F is computed in float, so it does not overflow as an int product
            // would past about 21 MB.
            int newProgress = (int) (bytesSent * 100.0F / totalSize);
            if (newProgress > progress) {
                progress = newProgress;
                TaskRunner.post(new ProgressNotifier(this, newProgress));
            }
        }

        @Override
        public boolean isCancelled() {
            return false;
        }
    }
}
