/*
 * Streams one song at a time from the shared playlist. playMusicAt picks and wraps the index,
 * recreates a cache file and starts a DownloadThread, which writes the HTTP response into that
 * file and starts the MediaPlayer from it once enough bytes have arrived. A ProgressTask that
 * reposts itself updates the bound seek bar and time text every second on the main Handler.
 * playWithNetworkCheck puts playback behind network checks and a mobile-data dialog, whose buttons
 * report back through PlaybackCallback. bindViews must run before any playback, because these
 * paths use the context and views it stores.
 */
package com.tencent.android.pad.music;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;

import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.log.Logger;

public class MusicPlayer {
    /**
     * Bytes that must be written to the cache file before playback starts; with the 16384-byte
     * buffer that takes at least 13 full reads (12 give only 196608).
     */
    private static final int bufferThreshold = 200000;

	String TAG = "QQPlayer";
	
	/**
	 * Chunk buffer for download reads; each loop iteration writes at most this many bytes to the
	 * cache file.
	 */
	private byte[] buffer = new byte[16384];
	private DownloadThread downloadTask;
	private File cacheFile;
	
	MediaPlayer mediaPlayer;
	MusicListAdapter playlist;
	TextView titleView;
	TextView timeView;
	SeekBar seekBar;
	private ProgressTask progressTask;
	
	private Context context;
	private Handler handler = new Handler();
	/**
	 * Set by SeekBarListener while the user drags, so ProgressTask does not overwrite the bar
	 * during a drag.
	 */
	boolean seeking = false;
	/**
	 * Becomes true once DownloadThread has started the MediaPlayer; the toggle uses it to choose
	 * between a plain resume and a fresh start that goes through the network check.
	 */
	protected boolean prepared = false;
	/**
	 * Records that the user accepted playback over mobile data in the warning dialog.
	 */
	protected boolean mobileDataAllowed = false;
	private boolean suspended = false;
	protected int currentIndex = 41;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");

    /**
     * Sent as the cookie request header on each song download.
     */
    private String cookie = "qqmusic_fromtag=19; qqmusic_uin=12344; qqmusic_key=QQMUSIC_KEY_PLACEHOLDER; domain=qq.com; ";
	
	private static MusicPlayer instance = null;
	
	private MusicItem currentSong;
	
    private MusicPlayer() {
    	mediaPlayer = new MediaPlayer();
    	playlist = MusicListAdapter.getInstance();
	}

    public boolean isSuspended() {
		return suspended;
	}

	public void setSuspended(boolean suspend) {
		this.suspended = suspend;
	}

    /**
     * Lazily creates the single shared player on the first call.
     */
    public static MusicPlayer getInstance() {
    	if (instance == null)
    		instance = new MusicPlayer();
    	return instance;
    }
	
	/**
	 * Stores the context and views used by playback and progress updates and attaches the seek and
	 * buffering listeners. It restores the title only when a non-empty song is already prepared.
	 */
	public void bindViews(Context ctx, SeekBar sb, TextView tv, TextView titleView) {
		this.context = ctx;
		this.seekBar = sb;
		this.timeView = tv;
		this.titleView = titleView;
		sb.setOnSeekBarChangeListener(new SeekBarListener(this));
		tv.setText("00:00");
		if (currentSong != null && !currentSong.isEmpty() && prepared) {
		    titleView.setText(currentSong.title);
		}
		mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
	}
	
	public void pause() {
		mediaPlayer.pause();
	}
	
	public void play() {
		mediaPlayer.start();
	}
	
	public boolean playNext() {
		return playMusicAt(++currentIndex);
	}
	
	public boolean playPrevious() {
		return playMusicAt(--currentIndex);
	}
	
	/**
	 * With no network, only a toast is shown. On Wi-Fi, or when a prepared song was already
	 * approved for mobile data, playback starts at once. Otherwise a non-cancelable dialog lets
	 * the user continue or cancel. The dialog does not block, so the returned flag is the value
	 * from before the user answers.
	 */
	public boolean playWithNetworkCheck(PlaybackCallback playback) {
		if (!DialogUtils.isNetworkAvailable(context)) {
    	    Toast.makeText(context, "没有寻找到可用网络，请先连接上网络", Toast.LENGTH_SHORT).show();
		} else if (prepared && mobileDataAllowed || DialogUtils.isWifiConnected(context)) {
        	playback.play();
        } else {
        	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        	builder.setCancelable(false)
        	.setPositiveButton("继续收听", new ContinueClickListener(this, playback))
 .setNegativeButton("取消收听", new CancelClickListener(this, playback));
        	
        	LinearLayout modeToggleContent = new LinearLayout(context);
        	modeToggleContent.setOrientation(LinearLayout.HORIZONTAL);
        	modeToggleContent.setGravity(Gravity.CENTER_HORIZONTAL);
        	TextView tv = new TextView(context);
        	tv.setText("您当前使用非Wi-Fi网络，播放\nQQ音乐会产生较大流量，建议\n您在Wi-Fi网络下播放 QQ 音乐");
        	modeToggleContent.addView(tv);
        	
        	builder.setView(modeToggleContent);
        	AlertDialog alert = builder.create();
        	alert.show();
        }
        return mobileDataAllowed;		
	}
	
	/**
	 * Stops any running download and playback, selects the wrapped index, and starts a new
	 * download of that song. It returns false without downloading when the selected song is null
	 * or has an invalid URL.
	 */
	public boolean playMusicAt(int index) {
		Logger.d("music", "playSelectedMusic " + index);
		int listSize = playlist.getListSize();
		if (downloadTask != null) {
			downloadTask.requestStop();
			Logger.d(TAG, "downloadTask canceled.");
		}
		if (mediaPlayer.isPlaying())
			mediaPlayer.stop();
		
		Logger.i("playing", "current music index : " + index);
		
		// Wraps only one step past either end: -1 selects the last song and listSize selects 0, so
		// playNext and playPrevious cycle through the list. Other values are kept as given.
		if (index < 0) {
			currentIndex = listSize - 1;
		} else if (index == listSize) {
			currentIndex = 0;
		} else {
			currentIndex = index;
		}
		playlist.setSelectedIndex(currentIndex);
		
		if (index > listSize) {
			index = listSize - 1;
		}
		
		// Falls back to the first song when the selected slot holds nothing or an empty item.
		if (playlist.getCurrentSong() == null || playlist.getCurrentSong().isEmpty()) {
			currentIndex = 0;
			playlist.setSelectedIndex(currentIndex);
		}
		
		
		currentSong = playlist.getCurrentSong();
		
		if (currentSong == null || currentSong.isInvalidUrl()) {
			Logger.e("qmusic", "music info is null or url is invalid.");
			return  false;
		}
		try
		{
		    // Every song uses the same cache file name, so the old contents are deleted and a
		    // fresh empty file is created. An IOException is only logged, and the method
		    // continues.
		    cacheFile = new File(context.getCacheDir(), "qqMusic.mp3");
		    if (cacheFile.exists())
		    {
		    	cacheFile.delete();
		    	Logger.i("PlayingFile", " length="+cacheFile.length());
		    }
	    	cacheFile.createNewFile();
		}
		  catch (IOException e)
		{
		    Logger.d("DownloadThread", "new RandomAccessFile error.");
		    Logger.logException(TAG, e);
		}
		cacheFile.deleteOnExit();
		titleView.setText(currentSong.title);
        downloadTask = new DownloadThread();
        downloadTask.start();
        // Only the first call starts the progress loop; after that, ProgressTask keeps reposting
        // itself.
        if (progressTask == null)
        {
            progressTask = new ProgressTask();
            handler.postDelayed(progressTask, 1000);
            Logger.d(TAG, "playListenTask canceled.");
        }
        return true;
    }    
	
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * Removing the pending callback is what ends the progress loop, because run() reposts itself
	 * whenever mediaPlayer is non-null.
	 */
	public void release() {
		if (progressTask != null) {
			handler.removeCallbacks(progressTask);
			progressTask = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	// Receives the outcome of the mobile network check before playback
	interface PlaybackCallback {
		void cancel();

		void play();
	}
	
    /**
     * Runs once a second on the main handler and refreshes the seek bar and time text only while
     * playing and not seeking.
     */
    class ProgressTask implements Runnable {
        int duration = 0;
        int position = 0;
        boolean seekFlag = false;
        int interval = 1000;
        float startRatio;
        float endRatio;

        @Override
        public void run() {
            if (mediaPlayer.isPlaying())
            {
                duration = mediaPlayer.getDuration();
                position = mediaPlayer.getCurrentPosition();
            	
                if (!seeking)
                {
                	// When the player reports less than 30 seconds, the song's own length in
                	// seconds is used if it exceeds 10, otherwise 245000 ms (4:05). For example, a
                	// song duration of 120 becomes 120000.
                	if (duration < 30 * 1000) {
                		if (currentSong.duration > 10) {
                			duration = currentSong.duration * 1000;
                		} else {
                		    duration = (1000 * 60 * 4 + 1000 * 5);
                		}
                	}
                    seekBar.setMax(duration);
                    // The displayed position is advanced by 3% of the duration and capped at 98%:
                    // with a 200000 ms duration, 50000 shows as 56000 and 195000 shows as 196000.
                    position += (int) (duration * 0.03);
                    if (position > (duration * 0.98)) {
                        position = (int) (duration * 0.98);
                    }
                    seekBar.setProgress(position);
                    timeView.setText(timeFormat.format(position) + "/" + timeFormat.format(duration));
                }
            }
            // Schedules the next tick with a new instance and stores it, so that release() can
            // remove it.
            if (mediaPlayer != null) {
                progressTask = new ProgressTask();
                handler.postDelayed(progressTask, 1000);
            }
        }
    }
	/**
	 * Copies the current song's HTTP response into cacheFile and starts playback from the partly
	 * written file once bufferThreshold bytes are stored. requestStop ends the copy loop before
	 * the next read.
	 */
	class DownloadThread extends Thread  {
	    private boolean stopRequested;

	    public DownloadThread()
	    {
	        super("music Download Thread");
	    }

	    public void requestStop()
	    {
	        stopRequested = true;
	    }

	    @Override
	    public void run()
	    {
	        try
	        {
	            download();

	        }
	        catch (IOException e)
	        {
	            Logger.e(this.getClass().getName(), "Unable to initialize the MediaPlayer for fileUrl=" + currentSong.url, e);
	        }
	    }

	    private void download() throws IOException
	    {
	        String url;
	        url = currentSong.url;
	        Logger.d("QMediaPlayer_", "url = " + url);
	        URL murl = new URL(url);
	        URLConnection urlConn = murl.openConnection();
	        urlConn.setRequestProperty("cookie", cookie);
	        // 连接对网络资源对象
	        urlConn.connect();
	        BufferedInputStream bis = new BufferedInputStream(urlConn.getInputStream());
	        if (bis == null)
	        {
	            Logger.e(this.getClass().getName(), "Unable to create InputStream for url:" + url);
	        }
	        String md5Text = urlConn.getHeaderField("content-Length");
	        long contentLength = urlConn.getContentLength();
	        Logger.i("QMediaPlayer_", "File Length:" + contentLength + " " + md5Text);
	        Logger.i("QMediaPlayer_", "File :" + currentSong.url);

	        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	        // Mode rws writes content and metadata synchronously; when the length is known, the
	        // file is first sized to it.
	        RandomAccessFile fos = new RandomAccessFile(cacheFile, "rws");
	        if (contentLength >= 0)
	            fos.setLength(contentLength);

	        boolean started = false;
	        int numread = 0;
	        int totalBytesRead = 0;
	        // Loops until a stop is requested or read returns end of stream (-1) or zero.
	        while (!stopRequested && (numread = bis.read(buffer)) > 0)
	        {
	        	totalBytesRead += numread;
	            Logger.d("download", "numread = " + numread);
	            // 把数据写入到文件中
	            fos.write(buffer, 0, numread);
	        	// 这里设置media不是缓冲的开始播放
	            // 只有当缓冲到一定量才播放
	            // 有一点缺陷就是刚开始播放的时候，
	            // 缓冲时间就是开始的播放时暂停的等待时间
	            // 但是还可以接受

	            if (!started && totalBytesRead >= bufferThreshold)
	            {
	                try
	                {
	                    mediaPlayer.reset();
	                    mediaPlayer.setDataSource(new FileInputStream(cacheFile).getFD());
	                    mediaPlayer.prepare();
	                    mediaPlayer.start();
	                    prepared = true;
	                    Logger.i("QMediaPlayer_", "Starting..");
	                    started = true;
	                }
	                catch (Exception e1)
	                {
	                    Logger.i("QMediaPlayer_", "Starting..failed");
	                    started = false;
	                }
	            }
	        }

	        fos.close();
	        bis.close();
	    }
	}
}
