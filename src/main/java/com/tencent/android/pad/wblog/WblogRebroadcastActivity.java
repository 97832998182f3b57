/*
 * Dialog-style activity for writing a rebroadcast of, or a reply to, a microblog message. onCreate
 * requires a logged-in state and reads the target message's details from the intent extras. It
 * then sizes the frame and attaches the text watcher, send listener and close listener, each of
 * which receives this activity. updateCountAndButton keeps the character counter and the send
 * button in step with getContentText, and finishWithResult closes the dialog with a result code.
 */
package com.tencent.android.pad.wblog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.FrameActivity;
import com.tencent.qplus.data.UserInfo;

public class WblogRebroadcastActivity extends FrameActivity
{
    EditText contentEdit;
    Button sendButton;
    private TextView countText;
    float widthRatio = 0.8f;
    float heightRatio = 0.4f;
    UserInfo userInfo;

    /**
     * Defaults that apply only until onCreate reads the extras. type 0 shows the reply title and
     * blocks empty sends; type 1 pre-fills the quoted text.
     */
    int type = -1;
    long parentId = -1;
    String content = "";
    int count = 0;
    String name = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Closes before any user lookup or view setup when not logged in, so none of the code
        // below runs.
        if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN)
        {
            finish();
            return;
        }
        userInfo = ImManager.getMyInfo();
        type = getIntent().getExtras().getInt("type");
        parentId = getIntent().getExtras().getLong("parentId");
        content = getIntent().getExtras().getString("content");
        count = getIntent().getExtras().getInt("count");
        name = getIntent().getExtras().getString("name");

        // Must come after the extras are read, because the frame title depends on type.
        setupFrame();

        setContentView(R.layout.wblog_rebroadcast);
        contentEdit = (EditText) findViewById(R.id.et_rebroadcast_content);
        countText = (TextView)findViewById(R.id.bt_numberchar);
        sendButton = (Button)findViewById(R.id.btn_send);
        contentEdit.addTextChangedListener(new RebroadcastTextWatcher(WblogRebroadcastActivity.this));
        if(type == 1)
        {
            if(count>0)
            {
                // Pre-fills the quote chain when count is positive. For example, name "x" and
                // content "hi" give " || @x:hi".
                contentEdit.setText(" || @" + name + ":" +content);

            }
            else
            {
                contentEdit.setText("");
            }
        }
        contentEdit.setSelected(true);
        if(contentEdit.getText().length()>0)
        {
            // Puts the cursor after the leading space of the pre-filled text, so typing goes in
            // front of the "||" quote.
            contentEdit.setSelection(1);	
        }
        sendButton.setOnClickListener(new RebroadcastSendClickListener(WblogRebroadcastActivity.this));
        updateCountAndButton();
    }

    void finishWithResult(boolean isOk)
    {
        if (isOk)
        {
            setResult(RESULT_OK);
        }
        else
        {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Counts against a 140-character limit on the trimmed text with the hint removed. At 150
     * characters the counter shows "-10" in red and sending is disabled; from 0 to 140 it shows
     * the remainder in black. For type 0, empty text also disables sending.
     */
    final void updateCountAndButton(){
        boolean enableButton = true;
        int count = getContentText().length();
        countText.setText(String.valueOf(140 - count));
        if(count <= 140){
            countText.setTextColor(Color.BLACK);
        }else{
            countText.setTextColor(Color.RED);
        }
        sendButton.setEnabled(count <= 140);

        if (type == 0 && count == 0)
        {
            sendButton.setEnabled(false);
        }
        else
        {
            // enableButton is true on every path, so this enables sending exactly when count is at
            // most 140.
            sendButton.setEnabled(count > 140 ? false : enableButton);
        }
    }

    private SpannableString getTopicHint()
    {
        SpannableString content =SpannableString.valueOf(getString(R.string.str_inputtopic));
        // Colours characters 1 to 5 of the hint string blue, so the string resource must be at
        // least 6 characters long or setSpan throws.
        content.setSpan(new ForegroundColorSpan(Color.BLUE), 1, 6, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE );
        return content;
    }

    String getContentText()
    {
        // The hint is removed by its plain text and the surrounding whitespace is trimmed, so
        // neither counts toward the limit.
        return String.valueOf(contentEdit.getText()).replace(getTopicHint(), "").trim();
    }

    private void setupFrame()
    {
        Drawable backgroundDrawable=getResources().getDrawable(R.drawable.s0_frame_activity);				
        getFrame().setRootBackground(backgroundDrawable);
        getFrame().setTitle(type==0 ? getString(R.string.str_response) : getString(R.string.str_rebroadcast));
        getFrame().setTitleGravity(Gravity.CENTER);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getFrame().getContentContainer().getLayoutParams();
        // Converts 15 dp to pixels with rounding; for example, density 1.5 gives 23.
        params.topMargin=(int) (15 * getResources().getDisplayMetrics().density + 0.5f);
        getFrame().getContentContainer().setLayoutParams(params);
        getFrame().setCloseListener(new RebroadcastCancelClickListener(WblogRebroadcastActivity.this));
        getFrame().setStatusBar(null);
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        // Width comes from the shorter screen side and height from the longer one, so the frame
        // keeps the same size in either orientation. On an 800 by 1280 pixel screen it is 640 by
        // 512.
        int pixW = Math.min(dm.widthPixels, dm.heightPixels);
        int pixH = Math.max(dm.widthPixels, dm.heightPixels);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(pixW*widthRatio), (int)(pixH*heightRatio));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        getFrame().setLayoutParams(layoutParams);
    }
}
