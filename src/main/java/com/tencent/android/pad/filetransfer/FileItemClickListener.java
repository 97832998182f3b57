/*
 * Handles a tap on one file-browser row by changing the adapter's shared state. The parent row
 * calls loadCurrentDir to go up. A tapped directory is entered: atRoot is cleared before populate
 * so the parent row is added, and the directory's parent is stored in currentDir for the next back
 * step. A tapped file is opened at once in download mode; otherwise, once isSendable passes, its
 * path goes back to the caller under FILEPATH with RESULT_OK and the screen closes.
 */
package com.tencent.android.pad.filetransfer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tencent.android.pad.paranoid.utils.FileUtils;

import java.io.File;

class FileItemClickListener implements View.OnClickListener
{
	final FileBrowserActivity.FileListAdapter adapter;

	private final int position;

	private final File file;

	FileItemClickListener(FileBrowserActivity.FileListAdapter adapter, int position, File file)
	{
		this.adapter = adapter;
		this.position = position;
		this.file = file;
	}

	public void onClick(final View v)
	{
		if (adapter.activity.isDownload == true)
		{
			if (position == 0 && !adapter.atRoot)
			{
				adapter.loadCurrentDir();
			}
			else
			{
				if (file.isDirectory())
				{
					adapter.atRoot = false;
					// Example: tapping /sdcard/a stores /sdcard, so going back from /sdcard/a
					// shows /sdcard.
					adapter.currentDir = adapter.parentOf(file);
					adapter.activity.currentDirView.setText(file
							.getAbsolutePath());
					adapter.populate(file.listFiles());
				}
				else
				{
					FileUtils.openFile(adapter.activity, file);
				}
			}
		}
		else
		{
			if (position == 0 && !adapter.atRoot)
			{
				adapter.loadCurrentDir();
			}
			else
			{
				if (file.isDirectory())
				{
					adapter.atRoot = false;
					adapter.currentDir = adapter.parentOf(file);
					adapter.activity.currentDirView.setText(file
							.getAbsolutePath());
					adapter.populate(file.listFiles());
				}
				else
				{
					if (adapter.activity.isSendable(file) == true)
					{
						Intent intent = new Intent();
						intent.putExtra("FILEPATH", file.getAbsolutePath());
						adapter.activity.setResult(Activity.RESULT_OK, intent);
						adapter.activity.finish();
					}

				}

			}

		}
	}

}
