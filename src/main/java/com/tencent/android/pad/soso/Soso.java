/*
 * Desktop widget activity with a search box. Pressing the keyboard's search action, or calling
 * search directly, URL-encodes the typed text onto a base URL read from resources and opens the
 * result in the in-app browser. Focus goes to the input through a posted SearchFocusTask, unless
 * auto-focus is switched off app-wide.
 */
package com.tencent.android.pad.soso;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopWidgetActivity;
import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.qplus.task.TaskRunner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Soso extends DesktopWidgetActivity implements OnEditorActionListener {

    private String searchUrl;

    EditText searchInput;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchUrl = getResources().getString(R.string.soso_url);
        setContentView(R.layout.soso);

        searchInput = (EditText) findViewById(R.id.SearchValue);
        searchInput.setOnEditorActionListener(this);
        
        BaseDesktopApplication application = (BaseDesktopApplication) getApplication();
        if (!BaseDesktopApplication.skipAutoFocus) {
            TaskRunner.post(new SearchFocusTask(this));
        }
    }

    /**
     * v is never read, so onEditorAction can pass null.
     */
    public void search(View v) {
        add2u((short) 60);
        Editable content = searchInput.getText();

        if (content.length() > 0) {
            try {
                // URLEncoder encodes the text as GB2312, so "a b" becomes "a+b". If the encoding
                // exception is thrown, the text is left in place and no page opens, because clear
                // and launch come after the encode.
                String uriPath = searchUrl + URLEncoder.encode(content.toString(), "GB2312");
                content.clear();
                TTBrowserActivity.launchUrl(this, uriPath);
            } catch (UnsupportedEncodingException e) {

            }
        } else {
            // An empty box opens a fixed home page instead of a search.
            content.clear();
            TTBrowserActivity.launchUrl(this, "http://www.soso.com");
        }
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            this.search(null);
        }
        // Returning false leaves the event unconsumed, so the default editor-action handling still
        // runs.
        return false;
    }
}
