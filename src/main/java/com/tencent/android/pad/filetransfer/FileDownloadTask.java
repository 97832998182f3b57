/*
 * Downloads one incoming file in the background and keeps its transfer session and the list
 * listeners up to date. When no URL is given, download() first accepts the file to get one. It
 * then streams the HTTP body into a uniquely named file under the external-storage download
 * directory, publishing percent and size pairs that onProgressUpdate copies into the session. The
 * request and client are kept in fields so that cancel(), which FileTransferSession.setCancelled
 * calls, can abort them from another thread. On success onResult reports the result and sends a
 * success note; on failure onError reports it, deletes the partial file, removes the session from
 * the queue and sends a failure note.
 */
package com.tencent.android.pad.filetransfer;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Pair;

import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.utils.MessageSender;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.paranoid.utils.FileUtils;
import com.tencent.android.pad.paranoid.utils.StatReporter;
import com.tencent.qplus.conn.GroupMaskApi;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.http.HttpClient;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.service.ImManagerService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class FileDownloadTask extends BackgroundTask {

	private static final String TAG = "FileDownloadTask";

	/**
	 * Nonzero random identifier chosen in the private constructor.
	 */
	protected int id;

	protected String fileName;

	protected String savedPath;

	/**
	 * Set through setCanceled by FileTransferSession.setCancelled; DownloadFailedNotifier reads it
	 * to suppress its toast after a user cancel.
	 */
	boolean canceled;

	/**
	 * Target file once download() picks a name; cancel() and onError delete it if it exists, so a
	 * partial download is removed.
	 */
	private File file;

	public String psessionid;
	
	String url;

	FileTransferSession transferInfo;

	/**
	 * Suffix counter used by the recursive uniqueFile calls on this task; it keeps counting across
	 * calls on the same task.
	 */
	private int count = 1;

	private FileTransferAdapter adapter;// 当adapter==null时，直接发送Message消息给接收方

	Context context;

	private static final String DOWNLOAD_DIR = "/QQdownload";

	/**
	 * Shared by all tasks and installed on each new client in download(), so redirects go through
	 * the URL-encoding handler.
	 */
	private static HttpClient.UrlEncodingRedirectHandler redirectHandler = new HttpClient.UrlEncodingRedirectHandler();

	/**
	 * Set during download() so cancel() can abort the request in flight; null until then, which
	 * cancel() checks.
	 */
	private HttpGet httpGet;

	/**
	 * Stored before execute so cancel() can shut down this client's connection manager while the
	 * request blocks.
	 */
	private DefaultHttpClient httpClient;

	/**
	 * Delegates to the private constructor for the id and context, then records the session and
	 * network details; transferInfo must be non-null because its file name is read first.
	 */
	public FileDownloadTask(Context context, FileTransferAdapter adapter,
			FileTransferSession transferInfo, String psessionid, String url) {
		this(context, transferInfo.getFileName());
		this.psessionid = psessionid;
		this.url = url;
		this.transferInfo = transferInfo;
		this.adapter = adapter;
	}

	private FileDownloadTask(Context context, String fileName) {
		super(context);
		this.fileName = fileName;
		// The loop repeats only when the draw is exactly zero, so id always ends up nonzero.
		while (id == 0) {
			id = new Random(System.currentTimeMillis()).nextInt();
		}
		this.context = context;
	}

	/**
	 * Returns a file in dir named fname+fext that does not exist yet, or null when dir is not a
	 * directory. On a clash it appends (1) the first time and later swaps (n-1) for (n), recursing
	 * until a free name turns up. Example with count at 1: report.pdf exists, so it tries
	 * report(1).pdf; if that exists too, count is 2 and (1) becomes (2), giving report(2).pdf.
	 */
	public File uniqueFile(File dir, String fname, String fext) {
		File file = null;

		if (dir.isDirectory()) {
			file = new File(dir, fname + fext);

			if (file.exists()) {
				String fnameNew = "";

				if (count == 1) {
					fnameNew = fname + "(1)";
				} else {
					fnameNew = fname.replace("(" + (count - 1) + ")", "("
							+ count + ")");
				}
				count++;
				file = uniqueFile(dir, fnameNew, fext);
			}
			return file;
		} else {
			return null;
		}
	}

	@Override
	protected Object doInBackground() throws Exception {
		return download();
	}

	/**
	 * Runs on the background thread through doInBackground and returns the saved file; any
	 * exception is logged and rethrown after the finally block releases the wake lock and closes
	 * the streams.
	 */
	protected File download() throws Exception {
		String uin = transferInfo.getOwnerUin();
		
		// With no url yet, the file is accepted first, which returns the download url. If that
		// still fails, the task fails.
		if(url == null || "".equals(url)) {
			url = ImManagerImpExt.getInstance().acceptRecvFile(uin, psessionid,
			        transferInfo.receiveType, null, transferInfo.getFileName(), transferInfo.sessionId, transferInfo.getPeerUin());
	        if(url == null || "".equals(url)) {
	        	throw new IOException("accept file returned no url");
	        }
		}

		InputStream inputStream = null;
		FileOutputStream fos = null;

		PowerManager mgr = (PowerManager) getContext().getSystemService(
				Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running with the screen off for the whole transfer;
		// the finally block releases it.
		PowerManager.WakeLock wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"Pandroid.");
		wakeLock.acquire();
		
		DefaultHttpClient httpClient = null;
		
		try {
			httpClient = new DefaultHttpClient();
			this.httpClient = httpClient;
			httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler());
			httpClient.setRedirectHandler(redirectHandler);
			HttpGet httpGet = new HttpGet(url);
			String host = httpGet.getURI().getHost();
			
			// URI 无法解析主机名时，通过反射写入主机名
            if (host == null && url.indexOf("dl_dir") != -1) {
                host = "filehost.example";

                URI uri = httpGet.getURI();
                try {
                    // Writes the private host field of java.net.URI; if that fails, the exception
                    // is only logged and the request goes on with the unchanged URI.
                    Field field = URI.class.getDeclaredField("host");
                    field.setAccessible(true);
                    field.set(uri, "filehost.example");
                } catch (SecurityException e) {
                    Logger.e(TAG, e);
                } catch (NoSuchFieldException e) {
                    Logger.e(TAG, e);
                } catch (IllegalArgumentException e) {
                    Logger.e(TAG, e);
                } catch (IllegalAccessException e) {
                    Logger.e(TAG, e);
                }
            }

			BasicHttpParams params = new BasicHttpParams();
			
			// 主机配置了对应 IP 时，改连该 IP 并保留原主机名
			if ((HttpClient.proxyMap != null) && (HttpClient.proxyMap.containsKey(host))) {
				String ha = (String) HttpClient.proxyMap.get(host);
				HttpHost httpHost = new HttpHost(host);
				// The URL is rebuilt with the mapped address in place of the host text, while
				// http.virtual-host keeps the original name for the Host header; String.replace
				// swaps every occurrence of that text.
				httpGet = new HttpGet(url.replace(host, ha));
				params.setParameter("http.virtual-host", httpHost);
			}
			
			// 设置超时时间
			HttpConnectionParams.setSoTimeout(params, 20000);
			HttpConnectionParams.setConnectionTimeout(params, 20000);
			
			httpClient.setParams(params);
			
			// Assigned after any address rewrite, so cancel() aborts the request that is actually
			// executed.
			this.httpGet = httpGet;
			HttpResponse response = httpClient.execute(httpGet);

			int rs = response.getStatusLine().getStatusCode();

			// Any status other than 200 fails the task: the request is aborted, the toast runnable
			// is posted, and the IOException sends the task to onError.
			if (rs != 200) {
				httpGet.abort();
				TaskRunner.post(new DownloadFailedNotifier(this));
				throw new IOException("get http response error: " + rs + " url:" + url);
			}

			// getContentLength gives -1 when the length is unknown; that value never exceeds the
			// available size, so the storage check passes.
			long length = response.getEntity().getContentLength();
			
			// 判断SDCARD是否还有存储空间，不足，则拒绝该次文件接收
			if (length > DialogUtils.getAvailableStorageSize()) {
				// The sender is told the file is refused before the disk-full runnable removes the
				// session; the thrown exception then also leads to onError.
				ImManagerImpExt.getInstance().refuseRecvFile(uin,
						transferInfo.sessionId);
				TaskRunner.post(new DiskFullNotifier(this));
				throw new Exception("下载文件，磁盘空间不足");
			}
			
			// 10240-byte read buffer. total counts bytes written so far, and value holds the last
			// percent published, so progress is published only when the whole percent changes.
			byte[] cache = new byte[10240];
			int total = 0;
			int current = 0;
			int value   = 0;
			int progress = 0;
			inputStream = response.getEntity().getContent();

			File dir = new File(Environment.getExternalStorageDirectory(),
					DOWNLOAD_DIR);

			if (!dir.exists()) {
				dir.mkdirs();
			}

			// 唯一文件名
			String localName = new File(fileName).getName();
			if (localName.lastIndexOf(".") != -1) {
				file = uniqueFile(dir,
						localName.substring(0, localName.lastIndexOf(".")),
						localName.substring(localName.lastIndexOf("."),
								localName.length()));
			} else {
				file = uniqueFile(dir, localName, "");
			}

			// Rejects any file whose canonical parent is not the download directory, so the write
			// stays inside it; the IOException leads to onError.
			if (file != null
					&& !dir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
				file = null;
				throw new IOException("invalid file name: " + fileName);
			}

			// The session then shows the final, possibly suffixed name, such as report(1).pdf.
			transferInfo.setFileName(file.getName());

			if (!file.exists()) {
				file.createNewFile();
			}

			fos = new FileOutputStream(file);

			// Posted once before the loop, so the session shows the total size text while the body
			// is read.
			TaskRunner.post(new ProgressUpdater(this, length));

			while (true) {
				if ((current = inputStream.read(cache)) > 0) {

					// Cancellation is checked only after each read that returns data, so a blocked
					// read ends only when cancel() aborts the request.
					if (transferInfo.isCancelled()) {
						abortDownload(httpGet, httpClient);
						throw new Exception("主动中断文件下载");
					}
					// 计算下载进度
					total += current;

					// Example: 5120 of 10240 bytes gives 50; the float division keeps the ratio
					// from being truncated to 0 before it is scaled.
					progress = (int) ((total / (float) length) * 100);

					if (value != progress) {
						value = progress;
						
						// Each published Pair carries the percent and the formatted byte count;
						// onProgressUpdate stores the second part as the speed text.
						Pair<Integer, String> progressText = new Pair<Integer, String>(progress, FileUtils.formatSize(total));
						
						publishProgress(new Pair[] { progressText });
						
						setProgress(value);
					}

					// The chunk is written after the cancel check, so the bytes of a cancelled
					// read are never written.
					fos.write(cache, 0, current);

				} else {
					break;
				}
			}

			// A stream that ends early, for example at 8000 of 10240 bytes, fails the task, so
			// onError deletes the partial file.
			if (total < length) {
				throw new Exception("文件接收不完全。");
			}

			return file;
		} catch (Exception e) {
			Logger.e(TAG, e);
			throw e;
		} finally { 
			if (wakeLock != null) {
				wakeLock.release();
			}
			
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Logger.e(TAG, e);
				}
			}
			
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	/**
	 * Used by the loop's cancel check; aborting the request unblocks pending reads, and shutting
	 * down the manager releases its connections.
	 */
	private void abortDownload(HttpGet httpGet, DefaultHttpClient httpClient) {
		httpGet.abort();
		httpClient.getConnectionManager().shutdown();
	}

	@Override
	protected void onProgressUpdate(List value) {
		super.onProgressUpdate(value);
		// Values arrive as a batch, and only the last and newest Pair is used; an empty batch is
		// ignored.
		if (value.size() == 0) return;

		int progress = (Integer) ((Pair) value.get(value.size()-1)).first;
		String speed = (String) ((Pair) value.get(value.size()-1)).second;

		Logger.v("progress-thread", progress + " " + speed);

		// Writes the percent and byte text into the session, then asks listeners to refresh the
		// list.
		transferInfo.setProgress(progress);
		
		transferInfo.setSpeedText(speed);

		FileMessageManager.getInstance().notifyListChanged();
	}

	@Override
	protected void onError(Throwable ex) {
		// Reports result code 1 for this session before cleanup; onDownloadSuccess reports 0
		// instead.
		ImManagerImpExt.getInstance().commitFileTransferResult(transferInfo.getOwnerUin(), 0, transferInfo.sessionId, 1);
		try {
			String tips=null;
			// cancel() aborts any request still open and deletes the partial file.
			cancel();
			if (file != null&&file.exists()) {
				file.delete();
			}
			FileMessageManager.getInstance().getTaskQueue().removeTransfer(
					transferInfo);
			FileMessageManager.getInstance().notifyListChanged();
			
			// The tip is chosen by cause: no network first, then user cancellation, otherwise
			// network trouble or sender cancellation. Only in the no-network case is a text
			// message also sent right here, in addition to the delivery below.
			if(!DialogUtils.isNetworkAvailable(BaseDesktopApplication.instance)){
				tips="网络连接失败，文件\""+transferInfo.getShowName()+"\"（"+transferInfo.getFileSizeText()+"）传输失败。";
				MessageSender.sendTextMessage(tips,6,transferInfo.getPeerUin());
			}else if(transferInfo.isCancelled()){
				tips="停止接收\""+transferInfo.getFileName()+"\"（"+transferInfo.getFileSizeText()+"）"+"，接收文件失败";
			}
			else{
				tips="由于网络原因或者对方取消发送，文件\"" + transferInfo.getShowName()
						+ "\"（" + transferInfo.getFileSizeText() + "）传输失败。";
			}
			if(adapter==null){  //此时adapter==null，直接发送Message消息给接收方
				// Builds a chat message locally from the user's own uin to the peer with show type
				// 6, the same type as the other failure notes, and delivers it directly.
				ChatMessage message=new ChatMessage(0,6,ImManager.getMyInfo().getUin(),transferInfo.getPeerUin(),true,new Date().getTime());
				message.contents=new MessageContent[]{new MessageContent.MessageContentText(tips)};
				GroupMaskApi.deliverMessage(message);
			}else{
				MessageSender.sendTextMessage(tips, 6, transferInfo.getPeerUin());
			}
			// Resets the id to NO_SESSION (-1) once the result has been reported.
			transferInfo.sessionId = FileTransferSession.NO_SESSION;
			Logger.v("fileInterrupt", "failed");
		} catch (Exception e) {

		}

		// Reached even if the cleanup above throws, because that block catches every exception.
		super.onError(ex);
	}

	@Override
	protected void onResult(Object result) {
		// Casts the File returned by download() and delegates, so subclasses can override
		// onDownloadSuccess.
		onDownloadSuccess((File) result);
	}

	/**
	 * Reports result 0, marks the session finished and refreshes the adapter. File type 3 sends no
	 * success text; any other type sends a type-5 note that calls the file offline when
	 * receiveType is 1. Stat code 134 is recorded last.
	 */
	protected void onDownloadSuccess(File file) {
		super.onResult(file);

		ImManagerImpExt.getInstance().commitFileTransferResult(transferInfo.getOwnerUin(), 0, transferInfo.sessionId, 0);
		transferInfo.setFinished(true);

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		if (transferInfo.getFileType() == 3) {
			WeakReference<ImManagerService> serviceRef = ImManagerService.sServiceRef;
		} else {
		    StringBuilder sb = new StringBuilder();
		    sb.append("成功接收")
                        .append(transferInfo.receiveType == 1 ? "离线文件"
				    : "文件:")
                    .append("\"")
                    .append(transferInfo.getShowName())
                    .append("\"");
			MessageSender.sendTextMessage(sb.toString(), 5, transferInfo.getPeerUin());
		}
		transferInfo.sessionId = FileTransferSession.NO_SESSION;
		StatReporter.getInstance().recordUse((short) 134);
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	/**
	 * Aborts the running request through the httpGet and httpClient that download() stores.
	 */
	public void cancel() {
		if (httpGet != null) {
			httpGet.abort();
		}
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
		// Also deletes the partial file if one has been created.
		if (file != null && file.exists()) {
			file.delete();
		}
	}
}
