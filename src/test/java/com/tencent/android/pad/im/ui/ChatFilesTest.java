/*
 * Sends files through the chat's file browser and handles files received from the peer. It first
 * sends a 10 MiB file, which is refused, then sends a 40000-byte file and checks the uploaded
 * bytes match it. It then accepts an incoming text file and finds it saved on external storage,
 * and rejects another incoming file, which leaves the queue. All transfers share
 * FileMessageManager's single queue, where the newest is at index 0.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.filetransfer.FileBrowserActivity;
import com.tencent.android.pad.filetransfer.FileMessageManager;
import com.tencent.android.pad.filetransfer.FileTransferQueue;
import com.tencent.android.pad.filetransfer.FileTransferSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;

/** Files sent through the chat's file browser and received from the second account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ChatFilesTest {

	@Test
	public void sendsAFileRefusesAnOverLimitOneAndAcceptsAndRefusesReceivedOnes() throws Exception {
		ImStandIn.start();
		Chats.Peer li = new Chats.Peer("10002", "654321");
		ChatFrameActivity chat = Chats.openFromBuddyList(Chats.loggedInDesktop(), "小李");
		ImStandIn.await(() -> chat.currentSession);
		File dir = Files.createTempDirectory("files").toFile();
		File big = new File(dir, "big.bin");
		try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
			// The file is exactly 10 × 1024 × 1024 bytes, and the browser refuses it. So the limit
			// shuts out a file of exactly this size, not only larger ones.
			f.setLength(10 * 1024 * 1024);
		}
		byte[] data = new byte[40000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7);
		File report = new File(dir, "report.doc");
		Files.write(report.toPath(), data);

		chat.chooseFile("file", true);
		FileBrowserActivity browser = Chats.started(FileBrowserActivity.class);
		choose(browser, big);
		assertEquals("文件大小超出10M限制", ShadowToast.getTextOfLatestToast());
		// After the refusal the browser stays open, so the second choice is made on the same
		// screen.
		assertFalse(browser.isFinishing());
		choose(browser, report);
		shadowOf(chat).receiveResult(browser.getIntent(), shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		FileTransferQueue queue = FileMessageManager.getInstance().getTaskQueue();
		// The chat's file list has the outgoing transfer as soon as the browser's result arrives,
		// before any upload finishes.
		assertEquals(1, chat.getFileAdapter().getCount());
		ImStandIn.await(() -> queue.getTransfers().get(0).isFinished());
		String offer = li.next("RFILE");
		// Keeps only the path that follows the host in the offer's url field, so it can be fetched
		// from the local server.
		String url = offer.replaceAll(".* url=http://files.chat.example(\\S*).*", "$1");
		assertArrayEquals(data, new URL("http://127.0.0.1:18080" + url).openStream().readAllBytes());

		// Registers free space for the external storage directory before the receive, since the
		// saved file goes there.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000); // the card's free space
		li.sendFile("10001", "notes.txt", "明天开会".getBytes("UTF-8"));
		// The incoming offer makes the queue count 2 and is taken from index 0, ahead of the
		// earlier outgoing transfer.
		FileTransferSession in = ImStandIn.await(() -> queue.getCount() == 2 ? queue.getTransfers().get(0) : null);
		ListView shown = chat.fileDialog.findViewById(ViewIds.listView); // the open transfer list shows the offer
		ImStandIn.await(() -> shown.getCount() == 2);
		tap(chat, in, ViewIds.accept_btn);
		File saved = new File(Environment.getExternalStorageDirectory(), "QQdownload/notes.txt");
		// Waits for exactly 12 bytes: four CJK characters at 3 bytes each in UTF-8.
		ImStandIn.await(() -> saved.exists() && saved.length() == 12);
		assertEquals("明天开会", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

		li.sendFile("10001", "spam.exe", new byte[] { 1, 2, 3 });
		FileTransferSession spam = ImStandIn.await(() -> queue.getCount() == 3 ? queue.getTransfers().get(0) : null);
		tap(chat, spam, ViewIds.reject_btn);
		assertFalse(queue.getTransfers().contains(spam));
	}

	/** Taps down the browser's folders to the file, then the file. */
	private static void choose(FileBrowserActivity browser, File file) {
		ListView list = browser.findViewById(ViewIds.file_browser_listview);
		String path = "";
		// Each pass scans the rows from the bottom and clicks the first that is the file or a
		// folder above it. A folder click lists that folder, and the loop ends when the clicked
		// row is the file itself.
		while (!path.equals(file.getPath())) {
			ListAdapter rows = list.getAdapter();
			for (int i = rows.getCount() - 1; i >= 0; i--) {
				path = (String) rows.getItem(i);
				// Adding "/" keeps a sibling whose name only starts with the folder name from
				// counting as an ancestor.
				if (file.getPath().equals(path) || file.getPath().startsWith(path + "/")) {
					rows.getView(i, null, list).performClick();
					break;
				}
			}
		}
	}

	/** Taps a button of the transfer's row in the chat's transfer list. */
	private static void tap(ChatFrameActivity chat, FileTransferSession transfer, int button) {
		// Opens the transfer manager first so fileDialog and its list exist. The row index is the
		// transfer's queue index, so this relies on the list rows following the queue's order.
		chat.findViewById(ViewIds.file_transfer_mgr_btn).performClick();
		ListView list = chat.fileDialog.findViewById(ViewIds.listView);
		int row = FileMessageManager.getInstance().getTaskQueue().getTransfers().indexOf(transfer);
		list.getAdapter().getView(row, null, list).findViewById(button).performClick();
	}
}
