/*
 * Reply screen for a mail already held in memory. onCreate reads the reply type and list position
 * from the intent, prefills To, Cc and subject, and wires the submit, close, focus and
 * text-watcher listeners, plus a suggestion popup anchored on the To field. Addresses are written
 * as "name"<address>; entries joined by semicolons, and checkEmailAddresses later reduces them to
 * bare addresses for validation. When the server asks for an image code, VerifyImageListener
 * resends through MailFacade.replyMail with the code and session values. SendMailCallback reports
 * the result and closes the screen on success.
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
import com.tencent.android.pad.appselector.QMailWidget;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.utils.VerifyDialogs;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.paranoid.CodedException;
import android.util.Patterns;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QQMailReplyActivity extends ImActivity {
    MailContent mail;
    int replyType;
    String mailId;
    ImageButton returnButton;
    TextView topicView;
    EditText receiverEdit;
    EditText copyReceiverEdit;
    EditText titleEdit;
    EditText contentEdit;
    UserInfo userInfo;
    PopupWindow popupWindow;
    /**
     * Created during field initialization with this activity as its context; onCreate later gives
     * it its anchor and popup.
     */
    AddressSuggestAdapter searchAdapter = new AddressSuggestAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userInfo = ImManager.getMyInfo();

        setContentView(R.layout.mail_create_mail);
        Button submitBtn = (Button) findViewById(R.id.mail_create_submit);
        topicView = (TextView) findViewById(R.id.mail_topic);
        receiverEdit = (EditText) findViewById(R.id.mail_reciever);
        copyReceiverEdit = (EditText) findViewById(R.id.mail_copy_reciever);
        titleEdit = (EditText) findViewById(R.id.mail_create_title);
        contentEdit = (EditText) findViewById(R.id.mail_create_content);
        returnButton = (ImageButton) findViewById(R.id.mail_return);

        // Recipients and subject are prefilled, so the cursor starts in the body.
        contentEdit.requestFocus();
        topicView.setText("回复邮件");

        // Assumes getExtras() is not null; both keys are set by the callers' startReplyActivity.
        replyType = getIntent().getExtras().getInt("replyType");

        mailId = getIntent().getExtras().getString("currentMailId");
        // The id is a list position, so a value that is not numeric throws NumberFormatException
        // here.
        mail = QMailWidget.AV.getMail(Integer.parseInt(mailId));
        StringBuilder to = new StringBuilder();
        StringBuilder cc = new StringBuilder();
        // The sender always comes first in To, as the bare display name followed by a semicolon.
        to.append(mail.getFromName()).append(";");

        // reply to all: add the other recipients, leaving out our own address
        if (replyType == 1) {
            // Each kept entry is appended as "name"<address>;, giving a To line such as
            // sender;"n"<a@x>;. The test against our own address is an exact, case-sensitive
            // equals.
            for (Pair<String, String> address : mail.getToList()) {
                if (!address.second
                        .equals(userInfo.getUin() + "@mail.example")) {
                    to.append("\"").append(address.first).append("\"<").append(address.second)
                            .append(">").append(";");
                }
            }

            // Cc starts empty, so for any replyType other than 1 the Cc field stays blank.
            for (Pair<String, String> address : mail.getCcList()) {
                if (!address.second
                        .equals(userInfo.getUin() + "@mail.example")) {
                    cc.append("\"").append(address.first).append("\"<").append(address.second)
                            .append(">").append(";");
                }
            }
        }

        receiverEdit.setText(to);
        copyReceiverEdit.setText(cc);
        // The reply prefix is added every time, so replying to a reply stacks prefixes.
        titleEdit.setText("回复：" + mail.getSubject());

        submitBtn.setOnClickListener(new ReplySendClickListener(this));
        returnButton.setOnClickListener(new ReplyCloseListener(this));

        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(R.layout.search_pop_win, null);

        popupWindow = new PopupWindow(root);

        // A PopupWindow closes on outside touches only when it has a background, so an empty
        // BitmapDrawable is set to make setOutsideTouchable take effect.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(0);
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is not focusable, so the EditText keeps focus and the keyboard while
        // suggestions are shown.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new ReplyPopupDismissListener(this));

        // Suggestions are anchored to the To field only; the Cc field shares the focus listener
        // but has its own text watcher.
        searchAdapter.setAnchor(receiverEdit);
        searchAdapter.setPopup(popupWindow);
        ListView searchListView = (ListView) root.findViewById(R.id.list_view_searchfriend);

        searchListView.setAdapter(searchAdapter);

        searchAdapter.getFilter();

        View.OnFocusChangeListener focusListener = new ReplyFocusListener(this);

        ReceiverWatcher receiverTw = new ReceiverWatcher(this);

        CopyReceiverWatcher copyReceiverTw = new CopyReceiverWatcher(this);

        receiverEdit.addTextChangedListener(receiverTw);
        receiverEdit.setOnFocusChangeListener(focusListener);
        copyReceiverEdit.addTextChangedListener(copyReceiverTw);
        copyReceiverEdit.setOnFocusChangeListener(focusListener);
    }

    final void showEmptyReceiverToast() {
        Toast.makeText(this, "请填写收件人后再发送", Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true for null or blank input, so an empty Cc passes; an empty To has to be caught
     * separately, and showEmptyReceiverToast reports that case.
     */
    final boolean checkEmailAddresses(String addresses) {
        boolean isValid = true;
        if (addresses == null || addresses.trim().length() == 0)
            return true;
        // reduce "name"<address> entries to the bare address
        Pattern pNamedPattern = Pattern.compile("\".*?\"[ ]*<([^<]+)>");
        Matcher mNamedMatcher = pNamedPattern.matcher(addresses);
        Logger.d("", mNamedMatcher.toString());
        // Lazily matches the quoted name, then keeps the address inside the angle brackets: "n"
        // <a@x>;bad becomes a@x;bad, which splits into a@x and bad.
        String namedEscaped = mNamedMatcher.replaceAll("$1");
        String inValidAddress = "";
        String[] addressStrs = namedEscaped.split(";");
        for (int i = 0; i < addressStrs.length; i++) {
            // Empty pieces, such as the one after a trailing semicolon, are skipped rather than
            // flagged.
            if (addressStrs[i] == null || addressStrs[i].trim().length() <= 0) {
                continue;
            }
            if (!Patterns.EMAIL_ADDRESS.matcher((addressStrs[i].trim()))
                    .matches()) {
                // The untrimmed piece is recorded. In the example, bad fails
                // Patterns.EMAIL_ADDRESS, the toast lists bad;, and the method returns false.
                inValidAddress += addressStrs[i];
                inValidAddress += ";";
                isValid = false;
            }
        }
        if (!isValid) {
            Toast.makeText(this, "以下邮件地址可能存在错误，请检查： " + inValidAddress,
                    Toast.LENGTH_SHORT).show();
        }
        return isValid;
    }

    /**
     * An inner non-static class, so it can show toasts on this activity and finish it.
     */
    class SendMailCallback extends TaskRunner.AsyncCallback<MailResponse, Void> {

        @Override
        public void onSuccess(AsyncResult<MailResponse> result) {
            Logger.d("QQMailCreateActivity", "doSendMail success");
            Toast.makeText(QQMailReplyActivity.this, "发送邮件成功！", Toast.LENGTH_SHORT).show();
            // The screen closes only on success, so the typed text stays available for another
            // attempt after a failure.
            finish();
        }

        @Override
        public void onFailure(AsyncResult<Throwable> result) {
            String errorMsg = "未知错误，请稍后再试或重新启动程序再试！";
            Throwable t = result.getValue();
            // Only CodedException carries a code. Any other throwable, and any code not listed,
            // shows the generic message; -103 sets that same text.
            if (t instanceof CodedException) {
                int errorCode = ((CodedException) t).getErrorCode();
                switch (errorCode) {
                    case -6:
                        errorMsg = "邮件被拦截，原因可能为反垃圾或是收件人主动拒收或是收件人未开通拒收。";
                        break;
                    case -5:
                        errorMsg = "skey失效，请重新登陆QQ！";
                        break;
                    case -4:
                        errorMsg = "用户没激活QQ邮箱，请激活邮箱再操作！";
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
                    case -101:
                        errorMsg = "收件人总数超过限制，请减少收件人！";
                        break;
                    case -102:
                        errorMsg = "邮件大小超过限制，请减少邮件大小！";
                        break;
                    case -103:
                        errorMsg = "未知错误，请稍后再试或重新启动程序再试！";
                        break;
                }
            }
            Toast.makeText(QQMailReplyActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the session given when the code image was shown; onCodeEntered sends it along with the
     * session value returned by the dialog.
     */
    private class VerifyImageListener implements VerifyDialogs.VerifyCodeCallback {
        private String verifySession;

        public VerifyImageListener(String verifySession) {
            this.verifySession = verifySession;
        }

        @Override
        public void onCancel() {
        }

        /**
         * Matches the key without regard to case and returns the first match, or null when the key
         * is absent.
         */
        @SuppressWarnings("unchecked")
        private String findPairValue(Pair<String, String>[] pairlist, String key) {
            for (Pair<String, String> p : pairlist) {
                if (key.equalsIgnoreCase(p.first)) {
                    return p.second;
                }
            }
            return null;
        }

        @Override
        public void onCodeEntered(String code, Pair<String, String>[] values) {
            // A null values array sends nothing, and onCancel also does nothing, so the reply is
            // not sent unless the user tries again.
            if (values != null) {
                String verifySession1 = findPairValue(values, "qm_verifyimagesession");
                String authImageId = findPairValue(values, "qm_authimgs_id");
                // A bare Object array, so only position ties each value to its meaning: reply
                // type, To, Cc, subject, body, mail, code, constructor session, image id, dialog
                // session. The field contents go in as Editable objects, not Strings.
                Object[] objs = new Object[]{replyType, receiverEdit.getText(),
                        copyReceiverEdit.getText(), titleEdit.getText(), contentEdit.getText(),
                        mail, code, verifySession, authImageId, verifySession1};
                MailFacade.replyMail(QQMailReplyActivity.this, userInfo,
                        new SendMailCallback(), objs);
            }
        }
    }

}
