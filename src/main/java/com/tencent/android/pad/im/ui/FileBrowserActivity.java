/*
 * Lets the user browse device directories and pick a file to send to the friend whose UIN arrives
 * in the intent. FileListAdapter holds one directory's listing as absolute paths, folders first,
 * with a parent entry whenever atRoot is false. It keeps currentDir one level above the listed
 * directory, so the back key lists the parent. confirmUpload rejects oversize, unreadable or
 * unopenable files before showing a confirmation dialog. uploadFile hands the file to chatFacade,
 * returns its path as the activity result and closes, with deviceAdapter report codes marking the
 * outcomes.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.content.Intent;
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

import com.a.a.g;
import com.tencent.android.pad.R;
import com.tencent.android.pad.transfer.FileSession;
import com.tencent.android.pad.transfer.adapter.FileSessionAdapter;
import com.tencent.android.pad.im.service.ChatService;
import com.tencent.android.pad.im.utils.ImUtils;
import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.android.pad.paranoid.utils.FileUtils;
import com.tencent.android.pad.paranoid.utils.MimeTypes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserActivity extends SkinActivity {

    private int size = 0;
    FileSession fileSession;
    String frienduin;
    @g
    FileSessionAdapter fileSessionAdapter;
    @g
    ChatService chatFacade;
    @g
    private ImUtils imUtils;
    TextView currDirView;
    ImageView closeButton;
    ListView listView;
    @g
    DeviceAdapter deviceAdapter;
    boolean isDownload;
    FileListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directory_browser);
        needNavButton = false;
        listView = (ListView) findViewById(R.id.file_browser_listview);
        currDirView = (TextView) findViewById(R.id.file_browser_currdir);
        closeButton = (ImageView) findViewById(R.id.file_browser_close);

        Bundle b = getIntent().getExtras();
        frienduin = b.getString("UIN");
        isDownload = b.getBoolean("isDownload");

        // The adapter is built only after isDownload is read and currDirView is found, because its
        // constructor uses both.
        adapter = new FileListAdapter();
        listView.setAdapter(adapter);
        closeButton.setOnClickListener(new FileBrowserCloseListener(this));
    }

    public void uploadFile(File f) {
        // Code 103 is reported before the attempt, and 104 only if sendFile throws.
        deviceAdapter.report((short) 103);
        try {
            chatFacade.sendFile(frienduin, f, new FileSendCallback(this), fileSession, fileSessionAdapter);
        } catch (IOException e) {
            Toast.makeText(this, "发送文件出错", Toast.LENGTH_LONG).show();
            deviceAdapter.report((short) 104);
        }

        // The result is RESULT_OK with the path under FILEPATH whether or not sendFile threw, and
        // the activity finishes either way.
        Intent i = new Intent();
        i.putExtra("FILEPATH", f.getAbsolutePath());
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Returns true only when the file opens and one read call completes without an IOException. An
     * empty file still counts because read returns -1 instead of throwing, while a missing file
     * throws FileNotFoundException, an IOException, and gives false.
     */
    private boolean canOpenFile(File file) {
        FileInputStream fis = null;
        boolean opened = false;
        try {
            fis = new FileInputStream(file);
            fis.read();
            fis.close();
            opened = true;
        } catch (IOException e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e1) {
                }
            }
        }

        return opened;
    }

    /**
     * Reads the whole file into a buffer sized from file.length() cast to int. If the file cannot
     * be opened, the buffer is never allocated and null is returned.
     */
    public byte[] readFile(File file) {
        byte[] buf = null;
        try {
            FileInputStream in = new FileInputStream(file);
            buf = new byte[(int) file.length()];
            int offset;
            // read may return fewer bytes than asked for, so the loop advances offset until the
            // buffer is full or read returns -1.
            for (offset = 0; offset < buf.length;) {
                int bytesRead = in.read(buf, offset, buf.length - offset);
                if (bytesRead < 0) break;
                offset += bytesRead;
            }
            // the file ended before its reported length
            if (offset < buf.length) return null;
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buf;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result;
        // Back is always consumed. Below the root it lists currentDir, which listCurrentDir
        // already moved to the parent of the shown directory; at the root it closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (!adapter.atRoot) {
                adapter.listCurrentDir();
                adapter.notifyDataSetChanged();
            } else {
                finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    class FileListAdapter extends BaseAdapter {

        /**
         * Holds the absolute paths of the shown entries, except that index 0 holds the to-parent
         * label whenever atRoot is false.
         */
        List<String> items;
        /**
         * listRoot and listCurrentDir at "/" set this to true.
         */
        boolean atRoot = true;
        /**
         * After listCurrentDir, this points one level above the directory on screen.
         */
        File currentDir;

        public FileListAdapter() {
            // Download mode starts in QQdownload under external storage; otherwise the listing
            // starts at "/".
            if (isDownload) {
                String dir =
                        Environment.getExternalStorageDirectory().getAbsolutePath() + "/QQdownload";
                currentDir = new File(dir);
                listCurrentDir();
            } else
                listRoot();

        }

        final void setFiles(File[] files) {
            items = new ArrayList<String>();
            // listFiles returns null for a directory that cannot be read, which leaves the list
            // empty apart from any parent entry.
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        // Each directory is inserted at index 0, so folders come before files but
                        // in reverse of listFiles order, while files keep their order at the end.
                        // For example, [a/, f1, b/] becomes [b, a, f1].
                        items.add(0, file.getAbsolutePath());
                    } else {
                        items.add(items.size(), file.getAbsolutePath());
                    }
                }
            }

            if (!atRoot) {
                // Added last so it sits at index 0 ahead of the folders; getView treats that
                // position as the parent entry.
                items.add(0, getString(R.string.to_parent));
            }

            notifyDataSetChanged();
        }

        final void listCurrentDir() {
            // Only the exact path "/" marks the root.
            if ("/".equals(currentDir.getPath())) {
                atRoot = true;
            }

            currDirView.setText(currentDir.getAbsolutePath());
            // After the listing, currentDir steps to its parent. For example, listing
            // /mnt/sdcard/QQdownload leaves currentDir at /mnt/sdcard, so the next back press
            // lists /mnt/sdcard.
            setFiles(currentDir.listFiles());

            // step up so the next back press lists the parent directory
            currentDir = parentDir(currentDir);
        }

        private void listRoot() {
            atRoot = true;
            currDirView.setText("/");
            setFiles(new File("/").listFiles());
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // convertView is reused when given, so background, icon, long-click and expand-icon
            // visibility are set again on every call.
            if (view == null) {
                view =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.file_list_item,
                                null);
            }

            // Even rows get the w selector and odd rows the g selector, which alternates the
            // backgrounds.
            if (position % 2 == 0) {
                view.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.s0_file_item_selector_w));
            } else {
                view.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.s0_file_item_selector_g));
            }

            ImageView itemIcon = (ImageView) view.findViewById(R.id.file_browser_itemicon);
            ImageView expandIcon = (ImageView) view.findViewById(R.id.file_browser_expandicon);
            TextView itemName = (TextView) view.findViewById(R.id.file_browser_itemname);
            // For the to-parent label, getName returns the label text itself as long as it holds
            // no slash.
            itemName.setText(new File(getItem(position).toString()).getName());

            File file = new File(items.get(position));

            // Below the root, row 0 is the parent entry, so it gets the up icon whatever File its
            // label maps to.
            if (!atRoot && position == 0) {
                itemIcon.setImageDrawable(getResources().getDrawable(R.drawable.s0_up_dir));
                view.setLongClickable(false);
                expandIcon.setVisibility(View.GONE);
            } else if (file.isDirectory()) {
                view.setLongClickable(false);
                itemIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.s0_shoot_icon_folder));
                expandIcon.setVisibility(View.VISIBLE);
            } else {
                // Only plain files are long-clickable. Their icon comes from the MIME type,
                // checked in order: APK, image, video, audio, then generic.
                view.setLongClickable(true);
                expandIcon.setVisibility(View.GONE);
                if (MimeTypes.getMimeType(file).equals("application/vnd.android.package-archive")) {
                    itemIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.s0_shoot_icon_installer));
                } else if (MimeTypes.getMimeType(file).startsWith("image")) {
                    itemIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.s0_shoot_icon_photo));
                } else if (MimeTypes.getMimeType(file).startsWith("video")) {
                    itemIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.s0_shoot_icon_movie));
                } else if (MimeTypes.getMimeType(file).startsWith("audio")) {
                    itemIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.s0_shoot_icon_music));
                } else {
                    itemIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.s0_shoot_icon_file));
                }
            }

            // A new listener is bound on every call, so a recycled row carries its current
            // position and file.
            view.setOnClickListener(new FileItemClickListener(this, position, file));

            return view;
        }

        public void confirmUpload(final File file) {
            // A null file gets its own retry message. Otherwise the checks run in a fixed order
            // where the first failure wins: size, read permission, then whether the file opens.
            if (file == null)
                Toast.makeText(FileBrowserActivity.this, "发送文件出错，请重试", Toast.LENGTH_LONG).show();
            else {
                AlertDialog.Builder sureUpdate;
                // canOpenFile runs before any check, so even an oversize file is opened once.
                boolean fileIsUsing = !canOpenFile(file);
                // 10 * 1024 * 1024 = 10485760 bytes; a file of exactly that size is already
                // rejected, and one byte less passes this check.
                boolean fileIsOver = file.length() >= 10 * 1024 * 1024;
                if (fileIsOver) {
                    Toast.makeText(FileBrowserActivity.this, "文件大小超出10M限制", Toast.LENGTH_LONG)
                            .show();
                    deviceAdapter.report((short) 105);
                } else if (!file.canRead()) {
                    Toast.makeText(FileBrowserActivity.this, "此文件没有读取权限", Toast.LENGTH_LONG).show();
                    // Code 106 is reported both for unreadable files and for files that fail to
                    // open.
                    deviceAdapter.report((short) 106);
                } else if (fileIsUsing) {
                    Toast.makeText(FileBrowserActivity.this, "此文件正在被使用,不能读取", Toast.LENGTH_LONG)
                            .show();
                    deviceAdapter.report((short) 106);
                } else {
                    sureUpdate = new AlertDialog.Builder(FileBrowserActivity.this);
                    // The message puts the file name and size on separate lines, and the positive
                    // button gets an UploadConfirmListener for this file.
                    sureUpdate.setMessage(getString(R.string.uploadfile_request2) +
                            '\n' + getString(R.string.uploadfile_name) +
                            file.getName() + '\n' +
                            getString(R.string.uploadfile_size) +
                            FileUtils.getFileSize(file));
                    sureUpdate.setIcon(R.drawable.icon)
                            .setTitle(getString(R.string.uploadfile_dialog))
                            .setPositiveButton(getString(R.string.dialog_ok),
                                    new UploadConfirmListener(this, file)).setNegativeButton(
                                    getString(R.string.cancel), new UploadCancelListener(this)).show();
                }
            }
        }

        /**
         * Builds the parent path by dropping the leading character, splitting on "/" and rejoining
         * all but the last part. For example, /mnt/sdcard/QQdownload gives [mnt, sdcard,
         * QQdownload] and returns /mnt/sdcard, /mnt has no further slash and returns /, and /
         * leaves an empty remainder and returns /.
         */
        final File parentDir(File currentDir) {

            String dir = currentDir.getAbsolutePath();
            String c = dir.substring(1);
            if (!c.contains("/")) {
                return new File("/");
            } else {

                String[] parts = c.split("/");
                // split drops trailing empty strings, so a remainder such as "mnt/" yields one
                // part and falls back to "/".
                if (parts.length > 1) {
                    String result = "";
                    for (int i = 0; i < parts.length - 1; i++) {
                        result += "/" + parts[i];
                    }

                    return new File(result);
                } else {
                    return new File("/");
                }
            }
        }

    }

}
