/*
 * Shows one mail from the in-memory list, found by the list position passed as currentMailId. If
 * the body is already loaded it is rendered at once. Otherwise a placeholder page is shown while
 * MailFacade.getMailContent fetches it, and LoadContentCallback then redraws the body and
 * recipient lines from the same mail object. The delete and reply buttons open dialogs;
 * DeleteMailCallback removes the mail from the widget's data and closes the screen, and
 * startReplyActivity opens QQMailReplyActivity with the same position.
 */
package com.tencent.android.pad.mail;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.R;
import com.tencent.android.pad.appselector.QMailWidget;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.paranoid.CodedException;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

public class QQMailViewContentActivity extends ImActivity {
    MailContent mail;
    int replyType = 0;
    String mailId;
    UserInfo userInfo;
    private TextView toView;
    private TextView ccView;
    private LinearLayout ccLayout;
    private WebView webView;
    private BaseQQInfo selfInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already true while the base class's onCreate runs.
        allowOffline = true;
        super.onCreate(savedInstanceState);

        userInfo = ImManager.getMyInfo();
        selfInfo = ImManager.getMyQQInfo();

        setContentView(R.layout.mail_content);
        TextView topicView = (TextView) findViewById(R.id.mail_content_topic);
        TextView fromView = (TextView) findViewById(R.id.mail_content_from);
        TextView timeView = (TextView) findViewById(R.id.mail_content_time);
        toView = (TextView) findViewById(R.id.mail_content_to);
        ccView = (TextView) findViewById(R.id.mail_content_cc);
        ccLayout = (LinearLayout) findViewById(R.id.mail_content_cc_layout);
        ImageButton returnBtn = (ImageButton) findViewById(R.id.mail_return);
        webView = (WebView) findViewById(R.id.mail_content_content);
        webView.setHorizontalScrollbarOverlay(true);
        webView.setVerticalScrollbarOverlay(true);
        ImageButton deleteBtn = (ImageButton) findViewById(R.id.mail_content_delete);
        ImageButton forwardBtn = (ImageButton) findViewById(R.id.mail_content_reply);
        // Transparent, so the layout background shows behind the mail body.
        webView.setBackgroundColor(Color.TRANSPARENT);

        mailId = this.getIntent().getExtras().getString("currentMailId");
        // Same lookup as the reply screen; an id that is not numeric throws NumberFormatException.
        mail = QMailWidget.AV.getMail(Integer.parseInt(mailId));

        // The subject is parsed as HTML, so entities appear as characters and tags are removed;
        // the sender name is shown as it is.
        topicView.setText(Html.fromHtml(mail.getSubject()));
        fromView.setText(mail.getFromName());
        timeView.setText(mail.getFullTime());
        webView.clearView();
        if (mail.isLoaded()) {
            // Recipients are joined as "name"<address>; with the names left raw here, whereas
            // LoadContentCallback decodes HTML entities in them.
            StringBuilder toIds = new StringBuilder();
            StringBuilder ccIds = new StringBuilder();
            for (Pair<String, String> address : mail.getToList()) {
                toIds.append("\"").append(address.first).append("\"<").append(address.second)
                        .append(">").append(";");
            }
            for (Pair<String, String> address : mail.getCcList()) {
                ccIds.append("\"").append(address.first).append("\"<").append(address.second)
                        .append(">").append(";");
            }
            toView.setText(toIds);
            ccView.setText(ccIds);
            // An empty Cc line hides the whole Cc row.
            if (null == ccIds || "".equals(ccIds.toString())) {
                ccLayout.setVisibility(View.GONE);
            }
            // The base URL is empty and the body is treated as UTF-8 HTML.
            webView.loadDataWithBaseURL("", mail.getContent(), "text/html", "utf-8", null);
        } else {
            webView.loadDataWithBaseURL("", "<html><body>" + "<font color=black>正在获取邮件...</font>"
                    + "</body></html>", "text/html", "utf-8", null);

            // Until the content arrives, the To line shows only the user, built from the show name
            // and the uin at a fixed domain.
            toView.setText("\"" + selfInfo.getShowName() + "\"<"
                    + userInfo.getUin() + "@mail.example" + ">");

            MailFacade.getMailContent(userInfo, new LoadContentCallback(), mail);
        }
        deleteBtn.setOnClickListener(new ReplyClickListener(this));
        forwardBtn.setOnClickListener(new ForwardClickListener(this));
        returnBtn.setOnClickListener(new CloseClickListener(this));
    }

    public void showDeleteDialog() {
        // Re-reads the mail by position so the dialog acts on whatever is at that index now; the
        // confirm button's work is left to ResendClickListener.
        mail = QMailWidget.AV.getMail(Integer.parseInt(mailId));
        new AlertDialog.Builder(this).setTitle("删除邮件，你确定要删除这封邮件？")
                .setPositiveButton("确定", new ResendClickListener(this))

                .setNegativeButton("取消", new NoOpDialogListener(this))
                .create().show();
    }

    public void showReplyTypeDialog() {
        // The confirm button reads reply to sender and the cancel button reply to all;
        // QQMailReplyActivity treats replyType 1 as reply to all and any other value as a plain
        // reply.
        new AlertDialog.Builder(this).setTitle("请选择回复的类型")
                .setPositiveButton("回复个人", new SetFlagZeroDialogListener(this))

                .setNegativeButton("回复全部", new SetFlagOneDialogListener(this))
                .create().show();
    }

    public void startReplyActivity(int replyType, String mailId) {
        Bundle extras = new Bundle();
        // QQMailReplyActivity reads these same keys; mailId is still the list position from the
        // incoming intent.
        extras.putInt("replyType", replyType);
        extras.putString("currentMailId", mailId);
        Intent createIntent = new Intent(QQMailViewContentActivity.this,
                QQMailReplyActivity.class);
        createIntent.putExtras(extras);
        DialogUtils.startActivityNewTask(this, createIntent);
    }

    class DeleteMailCallback extends TaskRunner.AsyncCallback<MailResult, Void> {

        @Override
        public void onSuccess(AsyncResult<MailResult> result) {
            Logger.d("QQMailViewContentActivity", "doDeleteMail success");
            Toast.makeText(QQMailViewContentActivity.this, "删除邮件成功！",
                    Toast.LENGTH_SHORT).show();
            // The mail is removed by object, then QMailWidget.AU is notified so the widget's list
            // drops the row before this screen finishes.
            QMailWidget.AV.removeMail(mail);
            QMailWidget.AU.notifyDataSetChanged();
            finish();
        }

        @Override
        public void onFailure(AsyncResult<Throwable> result) {
            String errorMsg = "未知错误，请稍后再试或重新启动程序再试！";
            Throwable t = result.getValue();
            // Codes outside -1 to -5, and any failure without a code, keep the generic text.
            if (t instanceof CodedException) {
                int errorCode = ((CodedException) t).getErrorCode();
                switch (errorCode) {
                    case -5:
                        errorMsg = "skey失效，请重新登陆QQ！";
                        break;
                    case -4:
                        errorMsg = "用没激活QQ邮箱，请激活邮箱再操作！";
                        break;
                    case -3:
                        errorMsg = "收件人非法，请输入正确的收件人！";
                        break;
                    case -2:
                        errorMsg = "输入参数错误，请调整收件人主题等字段！";
                        break;
                    case -1:
                        errorMsg = "服务器存在错误或应用存在错误，请稍后再试或重新启动程序再试！";
                        break;
                }
            }
            Toast.makeText(QQMailViewContentActivity.this, errorMsg,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取邮件内容回调类
     */
    private class LoadContentCallback extends TaskRunner.AsyncCallback<MailContent, Void> {

        @Override
        public void onSuccess(AsyncResult<MailContent> result) {
            Logger.d("QQMailFacade", "doGetMailContent end");

            // Cookies are enabled and the cookie store synced before the body is loaded, so the
            // WebView sees current cookies.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            CookieSyncManager.createInstance(QQMailViewContentActivity.this).sync();

            webView.clearView();
            // Reads the activity's mail field, which is the object passed to getMailContent,
            // rather than the result value.
            webView.loadDataWithBaseURL("", mail.getContent(), "text/html", "utf-8", null);

            StringBuilder toIds = new StringBuilder();
            StringBuilder ccIds = new StringBuilder();
            for (Pair<String, String> address : mail.getToList()) {
                // Html.fromHtml turns entities in display names into text, so &amp; becomes &.
                toIds.append("\"").append(Html.fromHtml(address.first).toString()).append("\"<").append(address.second)
                        .append(">").append(";");
            }
            for (Pair<String, String> address : mail.getCcList()) {
                ccIds.append("\"").append(Html.fromHtml(address.first).toString()).append("\"<").append(address.second)
                        .append(">").append(";");
            }
            toView.setText(toIds);
            ccView.setText(ccIds);
            // As in onCreate, an empty Cc line hides the Cc row.
            if (null == ccIds || "".equals(ccIds.toString())) {
                ccLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(AsyncResult<Throwable> result) {
            // On failure the placeholder page and the To line showing only the user stay on
            // screen.
            Toast.makeText(QQMailViewContentActivity.this, "读取邮件失败！", Toast.LENGTH_SHORT).show();
        }
    }
}
