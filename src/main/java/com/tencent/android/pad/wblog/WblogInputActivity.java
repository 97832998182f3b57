/*
 * Runs a compose screen only while logged in. onCreate wires the text watcher, Send, panel and
 * picture listeners, each given this activity, and updateCountAndButton keeps the counter, Send
 * button and picture switcher in step with the text and the upload state. A picture comes through
 * selectImageSource; onActivityResult then sets pendingImage, marks uploading and starts
 * DelayedMessageTask on its own thread, whose end returns through handler. getContentText is the
 * text that is measured, and findInsertPosition decides where a topic goes.
 */
package com.tencent.android.pad.wblog;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.utils.TextViewUtils;
import com.tencent.android.pad.paranoid.cache.FileCache;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.FrameActivity;
import com.tencent.android.pad.paranoid.utils.SysFaceSpan;
import com.tencent.qplus.data.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Writes a new message ("我的广播"): text with a 140-character count, faces from the emotion panel,
 * a topic template, and a picture taken from a folder or the camera. panelFlipper shows nothing
 * (child 0), the faces (1) or the picture sources (2).
 */
public class WblogInputActivity extends FrameActivity
{
    /**
     * Request codes that tell onActivityResult which picker answered.
     */
    private static final int REQUEST_FOLDER = 1;
    private static final int REQUEST_SHOT = 2;

    EditText contentEdit;
    UserInfo userInfo;
    /** The picture chosen for this message, shown in the preview until the message is sent. */
    Uri pendingImage;
    /** True from choosing a picture until its upload has finished; sending waits for it. */
    boolean uploading = false;
    /** Told by DelayedMessageTask that the upload has finished; UploadResultHandler handles it. */
    Handler handler;
    ViewFlipper panelFlipper;

    private TextView countText;
    private Button sendButton;
    private ViewSwitcher pictureSwitcher;
    private View previewLayout;
    private ImageView previewImage;
    /**
     * The file the camera writes to. It is set just before the capture request and read when the
     * result returns.
     */
    private File shotFile;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // As for reposts: without a login there is no user to send as.
        if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN)
        {
            finish();
            return;
        }
        userInfo = ImManager.getMyInfo();
        // The handler is created on the UI thread, so messages sent from the upload thread run
        // UploadResultHandler on that thread.
        handler = new Handler(new UploadResultHandler(this));

        setupFrame();

        setContentView(R.layout.wblog_mybroadcast);
        contentEdit = (EditText) findViewById(R.id.et_rebroadcast_content);
        countText = (TextView) findViewById(R.id.bt_numberchar);
        sendButton = (Button) findViewById(R.id.btn_send_layout);
        panelFlipper = (ViewFlipper) findViewById(R.id.wblog_input_frame_vf);
        pictureSwitcher = (ViewSwitcher) findViewById(R.id.pic_uploading_vs);
        previewLayout = findViewById(R.id.upload_photo_preview_ly);
        previewImage = (ImageView) findViewById(R.id.upload_image_preview);

        // Every listener is given this activity and calls back into its package-visible methods.
        contentEdit.addTextChangedListener(new InputTextWatcher(this));
        sendButton.setOnClickListener(new SendClickListener(this));
        findViewById(R.id.btn_other).setOnClickListener(new EmotionPanelClickListener(this));
        findViewById(R.id.wblog_input_topic).setOnClickListener(new TopicClickListener(this));
        // Child 0 of the picture switcher opens the source panel; updateCountAndButton swaps to
        // child 1 while an upload runs.
        pictureSwitcher.getChildAt(0).setOnClickListener(new SourcePanelClickListener(this));
        findViewById(R.id.wblog_input_folder).setOnClickListener(new FolderClickListener(this));
        findViewById(R.id.wblog_input_shot).setOnClickListener(new ShotClickListener(this));
        findViewById(R.id.wblog_input_hide_faces).setOnClickListener(new HidePanelClickListener(this));
        findViewById(R.id.wblog_input_hide_sources).setOnClickListener(new HidePanelClickListener(this));
        setupEmotionPanel((GridView) findViewById(R.id.wblog_input_faces));

        // Sets the counter and disables Send for the empty text before the user types.
        updateCountAndButton();
    }

    private void setupFrame()
    {
        getFrame().setRootBackground(getResources().getDrawable(R.drawable.s0_frame_activity));
        getFrame().setTitle(getString(R.string.str_mybroadcast));
        getFrame().setTitleGravity(Gravity.CENTER);
        getFrame().setCloseListener(new CloseClickListener(this));
        getFrame().setStatusBar(null);
        // Same size rule as the repost dialog: 80% of the shorter side by half of the longer one.
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        int pixW = Math.min(dm.widthPixels, dm.heightPixels);
        int pixH = Math.max(dm.widthPixels, dm.heightPixels);
        // For example, a 1280x800 display gives pixW 800 and pixH 1280, so the frame is 640 by
        // 640.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (pixW * 0.8f), (int) (pixH * 0.5f));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        getFrame().setLayoutParams(layoutParams);
    }

    /**
     * One cell per face code of WBlogFaceViewUtil, in face-index order, drawn as the face where its
     * picture is unpacked and as the code otherwise. A tap puts the code in place of the selection;
     * WblogMessage turns such codes back into faces.
     */
    private void setupEmotionPanel(GridView grid)
    {
        // The list is final so the click listener can index it in the same sorted order as the
        // cells.
        final List<Map.Entry<String, Integer>> faces = new ArrayList<Map.Entry<String, Integer>>(new WBlogFaceViewUtil().getwBlogFaceMap().entrySet());
        // Sorting by face index makes the grid position equal the position in this list.
        Collections.sort(faces, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b)
            {
                return a.getValue().compareTo(b.getValue());
            }
        });
        List<CharSequence> cells = new ArrayList<CharSequence>();
        for (Map.Entry<String, Integer> face : faces)
        {
            SpannableString cell = new SpannableString(face.getKey());
            SysFaceSpan span = TextViewUtils.createFaceDrawable(face.getValue(), null);
            if (span != null)
            {
                cell.setSpan(span, 0, cell.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            cells.add(cell);
        }
        grid.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, cells));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Selection ends are -1 when there is no cursor, hence the clamp to 0. A backward
                // selection is put in order by min and max, so selection ends of 7 and 3 replace
                // chars 3 to 7.
                int start = Math.max(contentEdit.getSelectionStart(), 0);
                int end = Math.max(contentEdit.getSelectionEnd(), 0);
                contentEdit.getText().replace(Math.min(start, end), Math.max(start, end), faces.get(position).getKey());
            }
        });
    }

    void showEmotionPanel()
    {
        panelFlipper.setDisplayedChild(1);
    }

    void showSourcePanel()
    {
        panelFlipper.setDisplayedChild(2);
    }

    /**
     * "folder" picks a stored picture, "shot" takes one with the camera into the cache.
     */
    void selectImageSource(String source)
    {
        // Both panels are hidden before leaving for the picker; any other source string does only
        // that.
        panelFlipper.setDisplayedChild(0);
        if ("folder".equals(source))
        {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_FOLDER);
        }
        else if ("shot".equals(source))
        {
            // A millisecond stamp in the name keeps each shot's file apart from earlier ones.
            shotFile = FileCache.getCacheFile("Wblog", "shot_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the picture to that file, and onActivityResult reads shotFile
            // rather than the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(shotFile));
            startActivityForResult(intent, REQUEST_SHOT);
        }
    }

    /**
     * A chosen picture is previewed and uploaded; DelayedMessageTask reports the end of the upload
     * through handler, and sending stays disabled until then.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves pendingImage and the upload state as they were.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        // A folder result needs a content Uri in the intent, while a shot needs only the file set
        // before the request. Anything else, such as an unknown request code, changes nothing.
        if (requestCode == REQUEST_FOLDER && data != null && data.getData() != null)
        {
            pendingImage = data.getData();
        }
        else if (requestCode == REQUEST_SHOT && shotFile != null)
        {
            pendingImage = Uri.fromFile(shotFile);
        }
        else
        {
            return;
        }
        previewImage.setImageURI(pendingImage);
        previewLayout.setVisibility(View.VISIBLE);
        // uploading is set before the recount, so Send is disabled and the progress child shows
        // before the thread starts.
        uploading = true;
        updateCountAndButton();
        // A plain thread does the work, and its result comes back to the UI thread through
        // handler.
        new Thread(new DelayedMessageTask(this)).start();
    }

    /**
     * The counter shows characters left out of 140, red and negative past the limit. Send needs
     * some text, at most 140 characters and no upload in progress; the picture switcher shows the
     * upload progress while one runs.
     */
    final void updateCountAndButton()
    {
        // The length is that of the text without the topic template and outer spaces, so 150
        // characters show -10 in red and disable Send.
        int count = getContentText().length();
        countText.setText(String.valueOf(140 - count));
        countText.setTextColor(count <= 140 ? Color.BLACK : Color.RED);
        sendButton.setEnabled(count > 0 && count <= 140 && !uploading);
        pictureSwitcher.setDisplayedChild(uploading ? 1 : 0);
        // The preview is hidden here only when no picture is chosen; onActivityResult is what
        // shows it.
        if (pendingImage == null)
        {
            previewLayout.setVisibility(View.GONE);
        }
    }

    void finishWithResult(boolean isOk)
    {
        setResult(isOk ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    /**
     * An untouched topic template does not count and is not sent.
     */
    String getContentText()
    {
        // replace drops every copy of the template before trimming, so the template followed by "
        // hi " counts as "hi".
        return String.valueOf(contentEdit.getText()).replace(getTopicTemplate(), "").trim();
    }

    String getTopicTemplate()
    {
        return getString(R.string.str_inputtopic);
    }

    /**
     * Where a topic goes for the cursor at position: there, unless that is inside a "#...#" topic,
     * in which case after it; a cursor outside the text puts it at the end.
     */
    int findInsertPosition(String text, int position)
    {
        // Out-of-range cursors, including -1 for no selection, put the topic at the end.
        if (position < 0 || position > text.length())
        {
            return text.length();
        }
        int open = -1;
        // Each '#' before the cursor toggles open between its index and -1, so open is set only
        // after an odd count. For "a #b" with the cursor at 4, open stays at 2.
        for (int i = 0; i < position; i++)
        {
            if (text.charAt(i) == '#')
            {
                open = open < 0 ? i : -1;
            }
        }
        if (open >= 0)
        {
            // Inside an open topic the insert moves past the closing '#', so "a #b# c" with the
            // cursor at 3 gives 5. With no closing '#', the cursor position stands.
            int close = text.indexOf('#', position);
            if (close >= 0)
            {
                return close + 1;
            }
        }
        return position;
    }
}
