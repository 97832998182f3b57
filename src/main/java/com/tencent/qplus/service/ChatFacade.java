/*
 * Sends chat and group messages and uploads pictures over HTTP, reading session data from the
 * static fields of ImManagerService. Text sends build a JSON object, URL-encode it behind "r=" and
 * post it as a form body. Group pictures are posted to the custom-face endpoint, after which a
 * gface signature and key are fetched; private pictures are posted to the offline endpoint. Both
 * paths end in buildImageBundle, which copies the file into the image cache under a hash-derived
 * name and returns a describing Bundle. Any failure gives null, and most failures are also
 * reported to sAccountHelper as a status code.
 */
package com.tencent.qplus.service;

import android.content.Context;
import android.os.Bundle;

import org.apache.http.entity.mime.content.StringBody;

import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.qplus.http.HttpTask;
import com.tencent.qplus.http.StringResponseHandler;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.util.AppUtils;
import com.tencent.qplus.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/*信息的收发*/
public class ChatFacade {
	private static final String LOGTAG = "ChatFacade";

	public static final String TEMP_DIR_NAME = "tempbitmap";

	private static final String SEND_GROUP_MSG_URL = "http://api.chat.example/channel/send_group_msg2";

	private static final String SEND_MSG_URL = "http://api.chat.example/channel/send_msg2";

	private static final String OFFLINE_PIC_UPLOAD_URL = "http://offline.chat.example/ftn_access/upload_offline_pic";

	private static final String CFACE_UPLOAD_URL = "http://upload.chat.example/cgi-bin/cface_upload";

	private static final String GFACE_SIG_URL = "http://api.chat.example/channel/get_gface_sig2";

	private static final String FILE_BASE_URL = "http://files.chat.example/";

	private static final String SET_UAC_URL = "http://api.chat.example/cgi/web/uac/set.do";

	/**
	 * 上传图片
	 * 
	 * @param filePath
	 * @throws IOException
	 */
	public static Bundle uploadPicture(String filePath, boolean isGroup, Context context, ProgressListener listener) throws IOException {
		Bundle data = null;
		File file = new File(filePath);
		// Group pictures take the custom-face upload followed by the signature fetch, and other
		// pictures take the offline upload; either path returns null when any step fails.
		if (isGroup) {
			data = uploadCustomFace(file, listener, new GroupCallbackParser(), AppUtils.isNetworkAvailable(context));
		} else {
			data = uploadOfflinePic(file, listener, new PicCallbackParser(), AppUtils.isNetworkAvailable(context));
		}

		return data;
	}

	public static void sendMessage(String toUin, MessageContent[] contents) throws UnsupportedEncodingException, JSONException {
		new ChatMessage(0, 0, ImManagerService.sSelfInfo.getUin(), toUin, true, System.currentTimeMillis()).contents = contents;

		// The payload holds the recipient, this account's face id, the encoded contents, a
		// constant msg_id of "0", and the session's clientid and psessionid.
		HttpTask sendMsg = RequestBuilder.newRequest(SEND_MSG_URL, ImManagerService.sSelfInfo);
		JSONObject params = new JSONObject();
		params.put("to", toUin);

		// The face id is read while holding sBaseQQInfo's monitor, so the read is ordered with any
		// other block that synchronizes on that object.
		synchronized (ImManagerService.sBaseQQInfo) {
			params.put("face", ImManagerService.sBaseQQInfo.getFaceId());
		}

		params.put("content", MessageCodec.encodeContents(contents));
		params.put("msg_id", "0");
		params.put("clientid", ImManagerService.sSelfInfo.getClientId());
		params.put("psessionid", ImManagerService.sSelfInfo.getPsessionid());

		// The body is form-encoded: the whole JSON text is URL-encoded into the single field r and
		// then turned into UTF-8 bytes, which is what the Content-Type header below declares.
		sendMsg.setBody(("r=" + URLEncoder.encode(params.toString())).getBytes("utf-8"));
		sendMsg.addHeader("Content-Type", "application/x-www-form-urlencoded");

		sendMsg.post();
	}

	public static void sendChatMessage(ChatMessage chatMessage) throws UnsupportedEncodingException, JSONException {
		HttpTask sendMsg = RequestBuilder.newRequest(SEND_MSG_URL, ImManagerService.sSelfInfo);
		JSONObject params = new JSONObject();
		params.put("to", chatMessage.toUin);

		synchronized (ImManagerService.sBaseQQInfo) {
			params.put("face", ImManagerService.sBaseQQInfo.getFaceId());
		}

		// Stores the encoded text back on the message, so the caller keeps the exact form of what
		// was sent.
		chatMessage.contentsText = MessageCodec.encodeContents(chatMessage.contents);
		params.put("content", chatMessage.contentsText);
		params.put("msg_id", "0");
		params.put("clientid", ImManagerService.sSelfInfo.getClientId());
		params.put("psessionid", ImManagerService.sSelfInfo.getPsessionid());

		sendMsg.setBody(("r=" + URLEncoder.encode(params.toString())).getBytes("utf-8"));
		sendMsg.addHeader("Content-Type", "application/x-www-form-urlencoded");
		sendMsg.post();
	}

	public static void sendGroupMessage(GroupMessage message) throws JSONException, UnsupportedEncodingException {
		HttpTask sendMsg = RequestBuilder.newRequest(SEND_GROUP_MSG_URL, ImManagerService.sSelfInfo);
		JSONObject params = new JSONObject();
		// Group sends address group_uin instead of to, and carry no face field.
		params.put("group_uin", message.getToUin());
		message.contentsText = MessageCodec.encodeContents(message.contents);
		params.put("content", message.contentsText);
		params.put("msg_id", "0");

		params.put("clientid", ImManagerService.sSelfInfo.getClientId());
		params.put("psessionid", ImManagerService.sSelfInfo.getPsessionid());

		// sig and key are sent only when imgKey is non-null and non-empty; imgSig itself is not
		// checked.
		if (message.imgKey != null && !"".equals(message.imgKey)) {
			params.put("sig", message.imgSig);
			params.put("key", message.imgKey);
		}

		sendMsg.setBody(("r=" + URLEncoder.encode(params.toString())).getBytes("utf-8"));
		sendMsg.addHeader("Content-Type", "application/x-www-form-urlencoded");
		sendMsg.post();
	}

	/**
	 * Caches an image file and describes it in a Bundle. It returns null when the file is missing
	 * or imgSrcPath is empty, or when sig or key is empty for a group picture. Private pictures
	 * pass "" for both sig and key, which is why that test applies only when isGroup is true.
	 */
	private static Bundle buildImageBundle(File file, String imgSrcPath, String sig, String key, boolean isGroup) {
		Bundle data = null;
		if (file == null || !file.exists() || imgSrcPath.length() == 0 || ((sig.length() == 0 || key.length() == 0) && isGroup)) {
			return logFailure(null);
		}

		// The cache name comes from the uppercase hex of the file hash, and the hex must have at
		// least 32 characters or the substrings below throw. For example,
		// 0123456789ABCDEF0123456789ABCDEF gives {01234567-89AB-CDEF-0123-456789ABCDEF}.jpg.
		String ss = FileUtil.toHexString(FileUtil.getFileHash(file, file.length())).toUpperCase();
		// GUID-style file name built from the hash
		String fileName = "{" + ss.substring(0, 8) + "-" + ss.substring(8, 12) + "-" + ss.substring(12, 16) + "-" + ss.substring(16, 20) + "-"
		+ ss.substring(20, 32) + "}.jpg";
		boolean flag = false;
		if (file.exists()) {
			File cacheFile = ImManagerService.sConfigProvider.getFileOfTypeNamed("image", fileName);
			// An existing cache file with this name is deleted before copying, unless it is the
			// source itself; deleting it in that case would destroy the picture being sent.
			if (cacheFile.exists() && !file.getAbsolutePath().equals(cacheFile.getAbsolutePath())) {
				cacheFile.delete();
			}

			if (!file.getAbsolutePath().equals(cacheFile.getAbsolutePath())) {
				flag = copyFile(file, cacheFile);
			} else {
				flag = true;
			}

			if (flag) {
				data = new Bundle();
				// MD5STR holds the hex hash, IMGPATH the path returned by the upload, IMGSIG and
				// IMGKEY the group pair (empty for private pictures), and IMGDATA the local cache
				// path. IMGSIP, IMGSPORT and IMGFILEID are always empty here.
				data.putString("MD5STR", ss);
				data.putString("IMGPATH", imgSrcPath);
				data.putString("IMGSIG", sig);
				data.putString("IMGKEY", key);
				data.putString("IMGDATA", cacheFile.getAbsolutePath());
				data.putString("IMGSIP", "");
				data.putString("IMGSPORT", "");
				data.putString("IMGFILEID", "");
				// Status 4 is reported only after the cache copy succeeded.
				ImManagerService.sAccountHelper.onStatusChanged((short) 4);
			}
		}

		return data;
	}

	/**
	 * Streams source into destination in 1444-byte chunks and prints the running byte total to
	 * standard output. It returns true unless an exception is thrown; a missing source skips the
	 * copy but still yields true.
	 */
	private static boolean copyFile(File source, File destination) {
		boolean flag = false;
		InputStream inputstream;
		FileOutputStream fileoutputstream;
		int read;
		try {
			if (source.exists()) {
				inputstream = new FileInputStream(source);
				fileoutputstream = new FileOutputStream(destination);
				byte[] buffer = new byte[1444];
				int total = 0;
				do {
					read = inputstream.read(buffer);
					if (read == -1) {
						break;
					}
					total += read;
					System.out.println(total);
					fileoutputstream.write(buffer, 0, read);
				} while (true);
				inputstream.close();
			}
			flag = true;
		} catch (Exception ignored){}
		return flag;
	}

	/**
	 * Fetches the gface signature and key for the session with a GET whose t parameter is the
	 * current time, then builds the group image Bundle. If the server can't be reached, it reports
	 * status 9; if the reply is not valid JSON, it reports status 10. Both cases return null.
	 */
	private static Bundle fetchSigAndBuild(File file, String imgSrcPath, boolean isGroup) {
		Bundle bundle = null;
		String imgSIG = "";
		String imgKey = "";

		HttpTask task = RequestBuilder.newRequest(null, GFACE_SIG_URL, ImManagerService.sSelfInfo);
		task.setFormField("clientid", ImManagerService.sSelfInfo.getClientId());
		task.setFormField("psessionid", ImManagerService.sSelfInfo.getPsessionid());
		task.setFormField("t", Long.toString(System.currentTimeMillis()));

		String httpResponse;
		try {
			httpResponse = task.getHttpRequest().getWithParams(task.getUrl());

		} catch (Exception ex) {
			ImManagerService.sAccountHelper.onStatusChanged((short) 9);
			return logFailure(ex);
		}

		try {
			JSONObject response = new JSONObject(httpResponse);
			int ret = response.getInt("retcode");
			// A nonzero retcode leaves sig and key empty, so buildImageBundle returns null for
			// this group picture.
			if (ret == 0) {
				imgSIG = response.getJSONObject("result").getString("gface_sig");
				imgKey = response.getJSONObject("result").getString("gface_key");
			}
			bundle = buildImageBundle(file, imgSrcPath, imgSIG, imgKey, isGroup);

		} catch (JSONException ex) {
			ImManagerService.sAccountHelper.onStatusChanged((short) 10);
			bundle = logFailure(ex);
		}
		return bundle;
	}

	/**
	 * Logs the exception, which is null for failures that have none, and returns null so that
	 * callers can write return logFailure(...).
	 */
	private static Bundle logFailure(Exception exception) {
		Logger.exception(LOGTAG, exception);
		return null;
	}

	/**
	 * Posts the picture as multipart data to the custom-face endpoint, reporting progress when a
	 * listener is given, then strips the script wrapper from the reply through callbackParser. A
	 * request or parse error reports status 6 and returns null.
	 */
	private static Bundle uploadCustomFace(File file, ProgressListener listener, StringResponseHandler<String> callbackParser, boolean flag) {
		String httpResponse;

		try {
			HttpTask uploadTask = RequestBuilder.newRequest(null, CFACE_UPLOAD_URL, ImManagerService.sSelfInfo, callbackParser, new String[0]);
			uploadTask.setFormField("time", Long.toString(System.currentTimeMillis()));
			uploadTask.setText(null);
			uploadTask.setFile("f", new StringBody("EQQ.Model.ChatMsg.callbackSendPicGroup"));
			uploadTask.setFile("from", new StringBody("control"));
			InputStream inputstream = new FileInputStream(file);
			int length = (int) file.length();
			if (listener != null) {
				uploadTask.setFile("custom_face", new ProgressInputStreamBody(inputstream, "image/jpeg", "android.jpg", new ProgressForwarder(listener, length)));
			} else {
				uploadTask.setFile("custom_face", new ProgressInputStreamBody(inputstream, "image/jpeg", "android.jpg"));
			}

			httpResponse = uploadTask.getHttpRequest().postMultipart(uploadTask.getUrl());

			if (callbackParser != null) {
				httpResponse = callbackParser.parseString(httpResponse, new String[0]);
			}
		} catch (Exception ex) {
			ImManagerService.sAccountHelper.onStatusChanged((short) 6);
			return logFailure(ex);
		}

		try {
			JSONObject response = null;
			if (httpResponse != null) {
				response = new JSONObject(httpResponse);
			}
			if (response == null) {
				return logFailure(null);
			}
			int ret = response.getInt("ret");
			String url = response.getString("msg");

			// When ret is 0, msg is kept as the picture path. When ret is 4, only the text before
			// the first space of msg is kept, so "abc.jpg xyz" becomes "abc.jpg". Any other ret
			// blanks the path, which makes buildImageBundle return null.
			if (ret != 0) {
				if (ret == 4) {
					url = url.split(" ")[0];
				} else {
					url = "";
				}
			}

			return fetchSigAndBuild(file, url, true);
		} catch (JSONException ex) {
			return logFailure(ex);
		}
	}

	/**
	 * Posts the picture and the session fields as multipart data to the offline endpoint, then
	 * builds a private-picture Bundle from the reply's filepath. A request error reports status 7;
	 * a null or unparsable reply reports status 8.
	 */
	private static Bundle uploadOfflinePic(File file, ProgressListener listener, StringResponseHandler<String> callbackParser, boolean flag) {
		String httpResponse;

		try {
			HttpTask uploadTask = RequestBuilder.newRequest(null, OFFLINE_PIC_UPLOAD_URL, ImManagerService.sSelfInfo, callbackParser,
					new String[0]);

			uploadTask.setFormField("time", Long.toString(System.currentTimeMillis()));
			uploadTask.setFile("callback", new StringBody("parent.EQQ.Model.ChatMsg.callbackSendPic"));
			uploadTask.setFile("locallangid", new StringBody("2052"));
			uploadTask.setFile("clientversion", new StringBody("1409"));
			uploadTask.setFile("uin", new StringBody(ImManagerService.sSelfInfo.getUin()));
			uploadTask.setFile("skey", new StringBody(ImManagerService.sSelfInfo.getSkey()));
			uploadTask.setFile("appid", new StringBody(ImManagerService.sSelfInfo.getAppid()));
			uploadTask.setFile("peeruin", new StringBody("100000001"));
			// fileid is random in 1..4, because nextInt(4) yields 0..3.
			int fileId = new Random(System.currentTimeMillis()).nextInt(4) + 1;
			uploadTask.setFile("fileid", new StringBody(fileId + ""));
			InputStream inputstream = new FileInputStream(file);
			// The progress total here is available() on the fresh stream, not the file length that
			// the group upload uses.
			int available = inputstream.available();
			if (listener != null) {
				uploadTask.setFile("file", new ProgressInputStreamBody(inputstream, "image/jpeg", "android.jpg", new ProgressForwarder(listener, available)));
			} else {
				uploadTask.setFile("file", new ProgressInputStreamBody(inputstream, "image/jpeg", "android.jpg"));
			}

			httpResponse = uploadTask.getHttpRequest().postMultipart(uploadTask.getUrl());

			if (callbackParser != null)
				httpResponse = callbackParser.parseString(httpResponse, new String[0]);
		} catch (Exception ex) {
			ImManagerService.sAccountHelper.onStatusChanged((short) 7);
			return logFailure(ex);
		}

		Bundle data;
		try {
			Logger.i("Test", httpResponse);

			JSONObject response = null;
			if (httpResponse != null)
				response = new JSONObject(httpResponse);

			if (response == null) {
				ImManagerService.sAccountHelper.onStatusChanged((short) 8);
				return logFailure(null);
			}

			// A reply without filepath throws JSONException and ends in status 8.
			String serverPath = response.getString("filepath");
			data = buildImageBundle(file, serverPath, "", "", false);
		} catch (JSONException ex) {
			ImManagerService.sAccountHelper.onStatusChanged((short) 8);
			data = logFailure(ex);
		}

		return data;
	}

	/**
	 * Turns the byte counts written by the upload body into whole percentages and posts each new,
	 * higher value to the listener through TaskRunner.
	 */
	static class ProgressForwarder implements ProgressInputStreamBody.ProgressCallback {
		/**
		 * Highest percentage posted so far; ProgressReporter reads it later for logging.
		 */
		int progress = 0;

		private int uploadedBytes = 0;

		ProgressListener listener;

		private int totalBytes;

		public ProgressForwarder(ProgressListener listener, int totalBytes) {
			this.listener = listener;
			this.totalBytes = totalBytes;
		}

		@Override
		public void onWritten(int count) {
			uploadedBytes += count;
			// With totalBytes 2000, three writes of 500 bytes give 25, 50 and 75. A write that
			// leaves the integer percent unchanged posts nothing.
			int percent = (int) (uploadedBytes * 100.0F / totalBytes);
			if (percent > this.progress) {
				this.progress = percent;
				TaskRunner.post(new ProgressReporter(this, percent));
			}
		}

		@Override
		public boolean isCancelled()
		{
			return false;
		}
	}

	public static interface ProgressListener {
		public abstract void onProgress(int percentage);
	}
}
