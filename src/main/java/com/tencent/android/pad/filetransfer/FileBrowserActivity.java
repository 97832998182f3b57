/*
 * Lets the user walk the device file system in a list and then either open a file or pick one to
 * send back to the caller, as the isDownload extra decides. FileListAdapter holds the browsing
 * state: the row paths, the atRoot flag and currentDir. That state is shared with
 * FileItemClickListener, which changes it when a row is tapped, and with onKeyDown, which uses it
 * for the back key. After each navigation step currentDir holds the folder one level above the one
 * on screen, so loadCurrentDir shows it and then steps it up again, one level per back step.
 * Before a picked file is returned, isSendable checks it with a one-byte read and limits on its
 * size.
 */
package com.tencent.android.pad.filetransfer;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.ResourceIds.DrawableIds;
import com.tencent.android.pad.ResourceIds.LayoutIds;
import com.tencent.android.pad.ResourceIds.Strings;
import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.paranoid.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserActivity extends ImActivity
{
	ListView listView;

	TextView currentDirView;

	ImageView closeButton;

	FileListAdapter adapter;

	/**
	 * True starts in the QQdownload folder and opens tapped files; false starts at "/" and returns
	 * the tapped file to the caller.
	 */
	boolean isDownload;

	public void onCreate(Bundle savedInstanceState)
	{
		allowOffline = true;
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.directory_browser);

		listView = (ListView) findViewById(ViewIds.file_browser_listview);
		currentDirView = (TextView) findViewById(ViewIds.file_browser_currdir);
		closeButton = (ImageView) findViewById(ViewIds.file_browser_close);

		// Read before the adapter is built, because the adapter's constructor chooses its starting
		// folder from this flag.
		isDownload = getIntent().getExtras().getBoolean("isDownload");

		adapter = new FileListAdapter();
		listView.setAdapter(adapter);

		closeButton.setOnClickListener(new CloseClickListener(this));
	}

	class FileListAdapter extends BaseAdapter
	{
		final FileBrowserActivity activity = FileBrowserActivity.this;
		/**
		 * Absolute paths of the rows, with the to_parent label at index 0 whenever atRoot is
		 * false.
		 */
		List<String> paths;
		/**
		 * True when the list has no parent row; the back key then closes the screen instead of
		 * going up.
		 */
		boolean atRoot;
		/**
		 * The folder the next back step will show; it stays null in "/" mode until a directory is
		 * tapped.
		 */
		File currentDir;

		public FileListAdapter()
		{
			atRoot = true;

			if (isDownload)
			{
				// Download mode opens inside QQdownload on external storage with atRoot still
				// true, so no parent row appears there and back closes the screen.
				String qqDownloadPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				String qqDownloadDir = qqDownloadPath + "/QQdownload";
				currentDir = new File(qqDownloadDir);
				loadCurrentDir();
			}
			else
			{
				showRoot();
			}

		}

		final void populate(File[] contents)
		{
			// Each directory is inserted at the front and each file appended, so directories come
			// first in reverse listing order; a listing [a dir, b file, c dir] gives rows [c, a,
			// b]. A null listing, which listFiles returns for a non-directory or an I/O error,
			// leaves only the parent row, if there is one.
			paths = new ArrayList<String>();
			if (contents != null)
			{
				for (final File file : contents)
				{
					if (file.isDirectory())
					{
						paths.add(0, file.getAbsolutePath());
					}
					else
					{
						paths.add(paths.size(), file.getAbsolutePath());
					}
				}
			}
			// Added last so the parent row lands at index 0, which getView and the click listener
			// treat as the up entry whenever atRoot is false.
			if (!atRoot)
			{
				paths.add(0, getString(Strings.to_parent));
			}
			notifyDataSetChanged();
		}

		// Shows currentDir, then moves currentDir one level up for the next back step
		final void loadCurrentDir()
		{
			// This method never clears atRoot; it only sets it once the folder shown is exactly
			// "/".
			if ("/".equals(currentDir.getPath()))
			{
				atRoot = true;
			}

			currentDirView.setText(currentDir.getAbsolutePath());
			populate(currentDir.listFiles());
			// Example: showing /sdcard/QQdownload leaves currentDir at /sdcard for the next call.
			currentDir = parentOf(currentDir);
		}

		private void showRoot()
		{
			// The root listing has no parent row, and currentDir is left as it was.
			atRoot = true;
			currentDirView.setText("/");
			populate(new File("/").listFiles());
		}

		public int getCount()
		{
			return paths.size();
		}

		public Object getItem(final int position)
		{
			return paths.get(position);
		}

		public long getItemId(final int position)
		{
			return position;
		}

		public View getView(final int position, final View convertView,
				final ViewGroup parent)
		{
			View view;
			if (convertView != null)
			{
				view = convertView;

			}
			else
			{
				final Context context = parent.getContext();
				final LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(LayoutIds.file_list_item, null);
			}

			// Alternates two row backgrounds by even and odd position.
			if (position % 2 == 0)
			{
				view
						.setBackgroundDrawable(getResources()
								.getDrawable(
										DrawableIds.s0_file_item_selector_w));
			}
			else
			{
				view
						.setBackgroundDrawable(getResources()
								.getDrawable(
										DrawableIds.s0_file_item_selector_g));
			}

			final ImageView icon = (ImageView) view
					.findViewById(ViewIds.file_browser_itemicon);

			final ImageView expandIcon = (ImageView) view
					.findViewById(ViewIds.file_browser_expandicon);
			final TextView textView = (TextView) view
					.findViewById(ViewIds.file_browser_itemname);
			// For the parent row the item is the to_parent label rather than a path, and it still
			// goes through File.getName.
			textView.setText(new File(getItem(position).toString()).getName());
			final File file = new File(paths.get(position));
			// Row 0 is the up entry only when a parent row was added.
			if (!atRoot && position == 0)
			{
				icon.setImageDrawable(getResources().getDrawable(
						DrawableIds.s0_up_dir));

				view.setLongClickable(false);

				expandIcon.setVisibility(View.GONE);
			}
			else
			{
				if (file.isDirectory())
				{
					view.setLongClickable(false);

					icon.setImageDrawable(getResources().getDrawable(
							DrawableIds.s0_shoot_icon_folder));

					expandIcon.setVisibility(View.VISIBLE);
				}
				else
				{
					// Only plain files are long-clickable; their icon follows the MIME type: APK
					// installer, then image, video or audio, else a generic file icon.
					view.setLongClickable(true);

					expandIcon.setVisibility(View.GONE);

					if (FileUtils.getMimeType(file).equals(
							"application/vnd.android.package-archive"))
					{
						icon.setImageDrawable(getResources().getDrawable(
								DrawableIds.s0_shoot_icon_installer));
					}
					else if (FileUtils.getMimeType(file).startsWith("image"))
					{
						icon.setImageDrawable(getResources().getDrawable(
								DrawableIds.s0_shoot_icon_photo));
					}

					else if (FileUtils.getMimeType(file).startsWith("video"))
					{
						icon.setImageDrawable(getResources().getDrawable(
								DrawableIds.s0_shoot_icon_movie));
					}
					else if (FileUtils.getMimeType(file).startsWith("audio"))
					{
						icon.setImageDrawable(getResources().getDrawable(
								DrawableIds.s0_shoot_icon_music));
					}
					else
					{
						icon.setImageDrawable(getResources().getDrawable(
								DrawableIds.s0_shoot_icon_file));
					}
				}
			}

			// A new listener on each bind captures this position and file, so a recycled view
			// always acts on the row it now shows.
			view.setOnClickListener(new FileItemClickListener(this, position, file));
			return view;
		}

		// Builds the parent directory from the path segments, falling back to "/"
		final File parentOf(final File file)
		{
			// Drops the leading slash and rejoins every segment but the last. Example:
			// /sdcard/QQdownload becomes sdcard/QQdownload, splits into [sdcard, QQdownload] and
			// gives /sdcard; /sdcard has no slash left and gives /, and so does / itself.
			final String path = file.getAbsolutePath().substring(1);
			final String delimiter = "/";
			File back;
			if (!path.contains(delimiter))
			{
				back = new File(delimiter);

			}
			else
			{
				String[] parts = path.split("/");

				if (parts.length > 1)
				{
					String realPath = "";
					for (int i = 0; i < parts.length - 1; ++i)
					{
						realPath += "/" + parts[i];
					}
					back = new File(realPath);
				}
				else
				{
					back = new File(delimiter);
				}
			}
			return back;
		}
	}

	/**
	 * Returns true only for a file that can be read, is not empty and is under 10 MiB (10 × 1024 ×
	 * 1024 = 10485760 bytes); otherwise it shows toasts for the failing checks and returns false.
	 * add2u gets 103 on every call and other codes on failures.
	 */
	public boolean isSendable(File file)
	{
		add2u((short) 103);
		// Opens the file and reads a byte, which can fail even when canRead reports true.
		final boolean isError = !isReadable(file);
		boolean isOk = false;

		final boolean isTooBig;
		final boolean isEmpty;
		final boolean canRead;
		try
		{
			isTooBig = (file.length() >= 10 * 1024 * 1024);
			isEmpty = (file.length() == 0);

			canRead = file.canRead();
		}
		catch (Exception e)
		{
			// Any exception from the size or permission checks makes the file not sendable.
			add2u((short) 104);
			return isOk;
		}

		if (canRead && !isTooBig && !isError && !isEmpty)
		{
			isOk = true;
		}
		else
		{
			// The empty-file toast is separate from the chain below, so an empty file that also
			// can't be read shows two toasts.
			if (isEmpty)
			{
				Toast.makeText(this, "文件为空文件,无法发送,请重新选择",
						Toast.LENGTH_SHORT).show();
			}

			// Size is checked before permission and the in-use read, so a 12 MB unreadable file
			// reports only the size limit.
			if (isTooBig)
			{
				Toast.makeText(this, "文件大小超出10M限制", Toast.LENGTH_SHORT)
						.show();
				add2u((short) 105);
			}

			else if (!file.canRead())
			{
				Toast.makeText(this, "此文件没有读取权限", Toast.LENGTH_SHORT)
						.show();
				add2u((short) 106);
			}

			else if (isError)
			{
				Toast.makeText(this, "此文件正在被使用,不能读取", Toast.LENGTH_SHORT)
						.show();
				add2u((short) 106);
			}

			else if (file == null)
			{
				Toast.makeText(this, "发送文件出错，请重试", Toast.LENGTH_SHORT)
						.show();
			}
		}
		return isOk;
	}

	/**
	 * Any IOException on opening or reading, such as a missing file, gives false. An empty file
	 * reads -1 and still counts as readable, so isSendable checks emptiness on its own. The close
	 * in finally covers the case where read throws.
	 */
	private boolean isReadable(File file)
	{
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(file);
			fis.read();
			fis.close();
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException iOException)
				{
				}
			}
		}
		return true;
	}

	protected void onImRefresh()
	{
	}

	/**
	 * Back goes up one folder while a parent row is shown and closes the screen once atRoot is
	 * true, and both cases consume the key; other keys go to the base class.
	 */
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		boolean back;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (!adapter.atRoot)
			{
				adapter.loadCurrentDir();
				adapter.notifyDataSetChanged();
			}
			else
			{
				finish();
			}
			back = true;
		}
		else
		{
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}
}
