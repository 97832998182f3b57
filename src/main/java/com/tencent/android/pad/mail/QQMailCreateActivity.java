/*
 * Screen for writing and sending a new mail, usable only while logged in. onCreate binds the
 * address, title and content fields and attaches send and close handlers. It also builds a
 * non-focusable popup that shows address suggestions from searchAdapter. One text watcher and one
 * focus listener are shared by the recipient and copy fields. checkAddresses validates
 * semicolon-separated address lists and toasts the bad entries. Sending goes through
 * MailFacade.sendMail with a SendMailCallback that toasts the outcome, while CaptchaCallback
 * resends the same fields together with the captcha values.
 */
package com.tencent.android.pad.mail;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.utils.VerifyDialogs;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.paranoid.CodedException;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication.LoginState;
import android.util.Patterns;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QQMailCreateActivity extends ImActivity {
    EditText recipientEdit;
    EditText copyRecipientEdit;
    EditText titleEdit;
    EditText contentEdit;
    EditText extraEdit;

    ImageButton returnButton;
    TextView topicView;
    UserInfo userInfo;
    PopupWindow popupWindow;
    AddressSuggestAdapter searchAdapter = new AddressSuggestAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place while the base class's
        // onCreate runs.
        this.allowOffline = true;
        super.onCreate(savedInstanceState);

        // Without a login the activity finishes and returns before setContentView, so none of the
        // view fields are bound.
        if (BaseDesktopApplication.loginState == LoginState.LOGIN) {
            this.userInfo = ImManager.getMyInfo();
        } else {
            finish();
            return;
        }
        setContentView(R.layout.mail_create_mail);
        Button sendButton = (Button)findViewById(R.id.mail_create_submit);
        topicView = (TextView)findViewById(R.id.mail_topic);
        recipientEdit = (EditText)findViewById(R.id.mail_reciever);
        copyRecipientEdit = (EditText)findViewById(R.id.mail_copy_reciever);
        titleEdit = (EditText)findViewById(R.id.mail_create_title);
        contentEdit = (EditText)findViewById(R.id.mail_create_content);
        returnButton = (ImageButton)findViewById(R.id.mail_return);
        topicView.setText("写邮件");

        sendButton.setOnClickListener(new SendClickListener(this));
        returnButton.setOnClickListener(new ComposeCloseClickListener(this));

        LayoutInflater from = LayoutInflater.from(this);
        View layoutView = from.inflate(R.layout.search_pop_win, null);
        this.popupWindow = new PopupWindow(layoutView);

        // A background drawable lets the popup react to outside touches, and setFocusable(false)
        // keeps keyboard focus in the field being typed in.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setAnimationStyle(0);
        this.popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setFocusable(false);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setOnDismissListener(new PopupDismissListener(this));

        // Suggestions start anchored under the recipient field; the shared focus listener is given
        // the chance to move the anchor.
        this.searchAdapter.setAnchor(this.recipientEdit);
        this.searchAdapter.setPopup(this.popupWindow);
        ListView sggListView = (ListView)layoutView.findViewById(R.id.list_view_searchfriend);
        sggListView.setAdapter(this.searchAdapter);
        this.searchAdapter.getFilter();

        RecipientFocusListener rfListener = new RecipientFocusListener(this);
        RecipientTextWatcher rtWatcher = new RecipientTextWatcher(this);
        this.recipientEdit.addTextChangedListener(rtWatcher);
        this.recipientEdit.setOnFocusChangeListener(rfListener);
        this.copyRecipientEdit.addTextChangedListener(rtWatcher);
        this.copyRecipientEdit.setOnFocusChangeListener(rfListener);
    }

    final void showRecipientRequired()
    {
        Toast.makeText(this, "请填写收件人后再发送", Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true for null or blank input. Otherwise it reduces each "name" <addr> entry to addr,
     * splits on ';' and checks each non-blank trimmed entry against Patterns.EMAIL_ADDRESS. For
     * "x;;y", the empty entry is skipped; if x and y both fail, the toast lists "x;y;" and false
     * is returned.
     */
    final boolean checkAddresses(String addresses)
    {
        boolean valid = true;
        if (addresses == null) return valid;
        if (addresses.trim().length() == 0) return valid;
        // reduce "name" <address> entries to the bare address
        Matcher matcher = Pattern.compile("\".*?\"[ ]*<([^<]+)>").matcher(addresses);
        Logger.d("", matcher.toString());
        String replacedsstring = matcher.replaceAll("$1");
        String addrs[] = replacedsstring.split(";");
        String errorAddr = "";
        for (int i = 0; i < addrs.length; i++)
        {
            if (addrs[i] == null) continue; if (addrs[i].trim().length() <= 0)
                continue;
            if (Patterns.EMAIL_ADDRESS.matcher(addrs[i].trim()).matches()) continue;
            // The entry is listed untrimmed, followed by ';'.
            errorAddr = errorAddr + addrs[i];
            errorAddr = errorAddr + ";";
            valid = false;
        }
        if (!valid)
            Toast.makeText(this, "以下邮件地址可能存在错误，请检查： " + errorAddr, Toast.LENGTH_SHORT).show();
        return valid;
    }

    class SendMailCallback extends TaskRunner.AsyncCallback<MailResponse, Void>
    {
        public SendMailCallback()
        {
        }

        /**
         * A successful send toasts the success and closes the compose screen.
         */
        @Override
        public void onSuccess(AsyncResult<MailResponse> asyncResult) {
            Logger.d("QQMailCreateActivity", "doSendMail success");
            Toast.makeText(QQMailCreateActivity.this, "发送邮件成功！", Toast.LENGTH_SHORT).show();
            QQMailCreateActivity.this.finish();
        }

        @Override
        public void onFailure(AsyncResult<Throwable> asyncResult) {
            String msg = "未知错误，请稍后再试或重新启动程序再试！";
            // Only a CodedException maps to a specific message. Other throwables, and codes not
            // listed here, keep the generic message. Code -1 is also what MailResponse reports
            // when the reply had no code element.
            if ((asyncResult.getValue() instanceof CodedException)) {
                switch (((CodedException)asyncResult.getValue()).getErrorCode()) {
                    case -2:
                        msg = "输入参数错误，请调整收件人主题等字段！";
                        break;
                    // -103 shows the same text as the default.
                    case -103:
                        msg = "未知错误，请稍后再试或重新启动程序再试！";
                        break;
                    case -102:
                        msg = "邮件大小超过限制，请减少邮件大小！";
                        break;
                    case -101:
                        msg = "收件人总数超过限制，请减少收件人！";
                        break;
                    case -6:
                        msg = "邮件被拦截，原因可能为反垃圾或是收件人主动拒收，或是收件人未开通拒收。请根据情况处理！";
                        break;
                    case -5:
                        msg = "skey失效，请重新登陆QQ！";
                        break;
                    case -4:
                        msg = "用户没激活QQ邮箱，请激活邮箱再操作！";
                        break;
                    case -3:
                        msg = "收件人非法，请输入正确的收件人！";
                        break;
                    case -1:
                        msg = "服务器存在错误或应用存在错误，请稍后再试或重新启动程序再试！";
                        break;
                }
            }

            Toast.makeText(QQMailCreateActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private class CaptchaCallback
            implements VerifyDialogs.VerifyCodeCallback
    {
        /**
         * The session passed in at construction, forwarded unchanged with the resend.
         */
        private String captchaSession;

        public CaptchaCallback(String session)
        {
            this.captchaSession = session;
        }

        public void onCancel()
        {
        }

        @Override
        public void onCodeEntered(String code, Pair<String, String>[] pairs)
        {
            // With null pairs nothing is sent; onCancel likewise does nothing.
            if (pairs != null) {
                String captchaId = findPairValue(pairs, "qm_verifyimagesession");
                String imageSession = findPairValue(pairs, "qm_authimgs_id");
                  // MailFacade receives the values in this order: recipients, copy recipients,
                  // title, content, user, entered code, stored session, then the two values looked
                  // up from pairs.
                  Object params[] = {
                 QQMailCreateActivity.this.recipientEdit.getText(),
                 QQMailCreateActivity.this.copyRecipientEdit.getText(),
                 QQMailCreateActivity.this.titleEdit.getText(),
                 QQMailCreateActivity.this.contentEdit.getText(),
                 QQMailCreateActivity.this.userInfo,
                 code,
                 this.captchaSession,
                 imageSession,
                captchaId
                };
                MailFacade.sendMail(QQMailCreateActivity.this, QQMailCreateActivity.this.userInfo, QQMailCreateActivity.this.new SendMailCallback(), params);
            }
        }

        /**
         * Matches names case-insensitively and returns the first match, or null if no pair has
         * that name.
         */
        private String findPairValue(Pair<String, String>[] pairs, String name)
        {  for (Pair pair : pairs)
            if (name.equalsIgnoreCase((String)pair.first))
                return (String)pair.second;
            return null;
        }
    }
}
