/*
 * Uploads one file to a peer in fixed-size pieces over HTTP, holding a partial wake lock so the
 * CPU keeps running. doInBackground runs upload, which asks ImManagerImpExt for a session, a piece
 * size and an upload URL. It then posts each piece with a range header and follows the byte offset
 * the server confirms, retrying each piece up to maxRetries times. Confirmed offsets go through
 * reportProgress to publishProgress, and onProgressUpdate copies the newest percentage and size
 * text into the shared FileTransferSession and refreshes the message list.
 */
package com.tencent.android.pad.filetransfer;

import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Pair;

import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.paranoid.utils.FileHashUtils;
import com.tencent.android.pad.paranoid.utils.FileUtils;
import com.tencent.qplus.data.SendFileCmdResult;
import com.tencent.qplus.http.HttpClient;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.BackgroundTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class FileSendTask extends BackgroundTask {
   private static final int CONNECT_TIMEOUT_MS = 20000;
   private static final int SOCKET_TIMEOUT_MS = 20000;
   private static final int BUFFER_SIZE = 8192;
   private static final int REJECT_RELATIVE_REDIRECT = 0;
   /**
    * Attempts per piece; when the last attempt fails, the whole upload ends with an exception.
    */
   private int maxRetries = 3;
   private File file;
   private long fileSize;
   private String peerId;
   private int fileType;
   /**
    * Highest byte offset the server has confirmed so far; reportProgress only ever raises it.
    */
   int confirmedOffset = 0;
   private FileTransferSession transfer;


   @Override
   protected Object doInBackground() throws Exception {
      return this.upload();
   }

   public FileSendTask(Context context, String peerId, File file, int fileType, FileTransferSession transfer) {
      super(context);
      this.file = file;
      // The length is read once here, so every confirmed offset is compared with the size the file
      // had when the task was built.
      this.fileSize = file.length();
      this.peerId = peerId;
      this.fileType = fileType;
      this.transfer = transfer;
   }

   /**
    * Returns "OK" once the server confirms the full file size. Returns "fail" when no session is
    * granted, or when the file runs out without that confirmation, as with an empty file. A
    * cancelled session, or a piece that fails every retry, ends it with an exception instead.
    */
   protected String upload() throws Exception {
      // Level 1 is the partial wake lock, which keeps the CPU awake with the screen off; the
      // finally block releases it on every exit path.
      PowerManager.WakeLock wl = ((PowerManager)this.getContext().getSystemService("power")).newWakeLock(1, "Pandroid.");
      BufferedInputStream in = null;

      SendFileCmdResult sendResult;
      try {
         wl.acquire();
         FileHashUtils.hashFile(this.file, 10002432L).toUpperCase();
         sendResult = ImManagerImpExt.getInstance().sendFile(this.peerId, this.file.getAbsolutePath(), this.fileType);
         if(sendResult != null) {
            this.transfer.errorCode = sendResult.sessionId;
            // Each read fills at most one piece, of the size the session dictates.
            byte[] readBuffer = new byte[sendResult.packSize];
            DefaultHttpClient client = new DefaultHttpClient();
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            HttpConnectionParams.setSoTimeout(params, 20000);
            HttpConnectionParams.setSocketBufferSize(params, 8192);
            // The constant is 0, so this sets false and relative redirects are not rejected.
            params.setBooleanParameter("http.protocol.reject-relative-redirect", REJECT_RELATIVE_REDIRECT != 0);
            client.setParams(params);
            in = new BufferedInputStream(new FileInputStream(this.file));

            // Start byte of the current piece; it moves only to offsets the server has confirmed.
            long offset1 = 0L;

            int len;
            while((len = in.read(readBuffer)) > 0) {
               // Checked before each piece. The exception is thrown outside the retry block, so a
               // cancellation is never retried and leaves upload at once.
               if(this.transfer.isCancelled()) {
                  throw new Exception("中断上传");
               }

               String baseURL = sendResult.url;
               // 主机配置了对应 IP 时，改连该 IP 并保留原主机名（同 FileDownloadTask）
               String host = Uri.parse(baseURL).getHost();
               if ((HttpClient.proxyMap != null) && (HttpClient.proxyMap.containsKey(host))) {
                  baseURL = baseURL.replace(host, (String) HttpClient.proxyMap.get(host));
                  params.setParameter("http.virtual-host", new HttpHost(host));
               }
               byte[] buffer = null;
               // A short read, normally the last piece, is copied to an exact-length array so the
               // hash and the request body cover only the bytes read. Full pieces reuse
               // readBuffer, which the next read overwrites only after this piece is done.
               if(len < sendResult.packSize) {
                  buffer = new byte[len];
                  System.arraycopy(readBuffer, 0, buffer, 0, len);
               } else {
                  buffer = readBuffer;
               }

               // The piece hash is appended to the upload URL on every attempt at this piece.
               String pieceHash = FileHashUtils.hashBytes(buffer);

               for(int i = 0; i < this.maxRetries; ++i) {
                  try {
                     HttpPost p = new HttpPost(baseURL + pieceHash);
                     p.setEntity(new ByteArrayEntity(buffer));
                     // Example with a 4096-byte piece size: the second piece goes out as
                     // bytes=4096- and the server is expected to confirm 8192.
                     p.addHeader(new BasicHeader("range", "bytes=" + offset1 + "-"));
                     HttpResponse response = client.execute(p);
                     // frees the client's one connection for the next piece
                     EntityUtils.consume(response.getEntity());
                     if(response.getStatusLine().getStatusCode() == 200) {
                        // the server answers with the byte offset it has confirmed so far
                        Header[] headers = response.getHeaders("range");
                        if(headers != null && headers.length == 1) {
                           // A value that is not a number throws here, and the catch below counts
                           // it as a failed attempt.
                           int confirm = Integer.valueOf(headers[0].getValue()).intValue();
                           // For a 10000-byte file, the last 1808-byte piece at offset 8192 gets
                           // 10000 back, which ends the upload at once.
                           if(confirm == this.fileSize) {
                              return "OK";
                           }

                           if(confirm == len + offset1) {
                              this.reportProgress(confirm);
                              offset1 = confirm;
                              break;
                           }

                           // The server already holds more than this piece. With offset 0, a
                           // 4096-byte piece and a reply of 12288, the stream skips 12288 - 0 -
                           // 4096 = 8192 bytes, and the next read starts at 12288.
                           if(confirm > len + offset1 && (long)confirm < this.fileSize) {
                              this.reportProgress(confirm);
                              in.skip(confirm - offset1 - len);
                              offset1 = confirm;
                              break;
                           }

                           Logger.i("Test", "pack fail:" + confirm);
                           if(i == this.maxRetries - 1) {
                              throw new Exception();
                           }
                        }
                     }
                     // Reached for a non-200 status, a missing or repeated range header, or an
                     // unexpected offset. The catch below turns it into a retry after 200 ms, or
                     // ends the upload on the last attempt.
                     throw new Exception();
                  } catch (Exception e) {
                     if(i == this.maxRetries - 1) {
                        throw new Exception();
                     }

                     Thread.sleep(200L);
                  }
               }
            }

            // The file ran out without the server ever confirming its full size.
            return "fail";
         }
      } finally {
         if(wl != null) {
            wl.release();
         }

         if(in != null) {
            in.close();
         }

      }

      // Reached only when sendFile returned no result, so nothing was read or sent.
      return "fail";
   }

   @Override
   protected void onProgressUpdate(List values) {
      super.onProgressUpdate(values);
      if(values.size() != 0) {
         Pair speed = (Pair)values.get(values.size() - 1);
         Logger.v("progress-thread", speed.first + " " + (String)speed.second);
         this.transfer.setProgress(((Integer)speed.first).intValue());
         this.transfer.setSpeedText((String)speed.second);
         FileMessageManager.getInstance().notifyListChanged();
      }

   }

   /**
    * Example: with fileSize 10000 and processed 8192, the bar shows (int)(8192 * 100 / 10000) =
    * 81. A processed value below an earlier one does not lower it, and the result is capped at
    * 100.
    */
   public void reportProgress(int processed) {
      if(this.transfer != null) {
         if(processed > this.confirmedOffset) {
            this.confirmedOffset = processed;
         }

         int percentProgress = (int)((float)this.confirmedOffset * 100.0F / (float)this.fileSize);
         percentProgress = percentProgress <= 100?percentProgress:100;
         this.publishProgress(new Pair[]{new Pair(Integer.valueOf(percentProgress), FileUtils.formatSize(this.fileSize))});
      }

   }
}
