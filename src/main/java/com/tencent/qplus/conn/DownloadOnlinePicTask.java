/*
 * Downloads an image announced by a received-file callback into the local image cache. The cache
 * file name is built from the file name bytes and checked for path separators, then the URL built
 * by GroupMaskApi is streamed into a locked file in 1 KB chunks. The task result is always 0,
 * whether the download worked, failed with an I/O error or was refused.
 */
package com.tencent.qplus.conn;

import android.content.Context;

import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.service.ImManagerService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class DownloadOnlinePicTask extends BackgroundTask {

	private static final String TAG = "DownloadOnlinePicTask";
	private String baseUrl;
	private ReceiveFileParams fileParams;

	@Override
	protected Object doInBackground() throws Exception {
		return downloadPic();
	}

	public DownloadOnlinePicTask(Context context, ReceiveFileParams fileParams, String baseLocation) {
		super(context);
		this.fileParams = fileParams;
		baseUrl = baseLocation;
	}

	protected Integer downloadPic() throws Exception {

		RandomAccessFile raf = null;
		FileChannel newFile = null;
		FileLock fl = null;
		InputStream is = null;
		URL url = null;

		String fileNameStr = new String(fileParams.filenameBuf);
		// Takes 36 characters starting at byte 1, so filenameBuf needs at least 37 bytes; the
		// extension comes from the first '.' in the whole name, and a name without '.' throws here
		// before any download starts.
		String header = new String(fileParams.filenameBuf, 1, 36);
		String postfix = fileNameStr.substring(fileNameStr.indexOf("."));
		String fetch_url = GroupMaskApi.getRecvPicUrl(baseUrl, ImManagerService.sSelfInfo.getPsessionid(), 0, null, fileNameStr, fileParams.sessionId, String.valueOf(fileParams.peerUin));

		String cacheName = header + postfix;
		// A separator would let the name point outside the image directory, so such names are
		// refused.
		if (cacheName.indexOf('/') >= 0 || cacheName.indexOf('\\') >= 0
				|| cacheName.indexOf(File.separatorChar) >= 0) {
			Logger.log(TAG, "invalid file name: " + cacheName);
			return 0;
		}

		File cacheFile = ImManagerService.sConfigProvider.getFileOfType("image", cacheName);

		try {

			raf = new RandomAccessFile(cacheFile, "rw");
			newFile = raf.getChannel();
			fl = newFile.tryLock();

			url = new URL(fetch_url);
			is = url.openStream();
			byte[] buffer = new byte[1024];
			for (int n = is.read(buffer); n > 0; n = is.read(buffer)) {
				newFile.write(ByteBuffer.wrap(buffer, 0, n));
			}

			fl.release();
			is.close();
			newFile.close();

		} catch (MalformedURLException e) {
			Logger.logException(TAG, e);
		} catch (IOException e) {
			Logger.logException(TAG, e);
		} finally {
			// Releases the lock and closes the streams when an exception left them open; errors
			// while doing so are ignored.
			try {
				if (fl != null)
					fl.release();
				if (is != null)
					is.close();
				if (newFile != null)
					newFile.close();
			} catch (Exception e) {
			}
		}

		return 0;
	}
}
