/*
 * Drives the add-friend dialogs for a stranger. AllowStatusCallback reads the stranger's allow
 * value, and handleAllowResult picks a path from it: add at once, send a verification message,
 * show a refusal, or answer a question. Each network callback class turns the JSON reply into a
 * value in parseString and keeps it through deliver. Its onSuccess or onFailure then edits the
 * dialog that is already open. The cancelled flag is shared state: the Back key sets it, opening
 * the verify or answer dialog clears it, and two onSuccess handlers skip their dialog updates
 * while it is set.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.ui.AvatarDrawable;
import com.tencent.android.pad.adapter.HeadImgProvider;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.imservice.BuddyAddFacade;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.ImException;
import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.qplus.http.StringResponseHandler;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 添加好友的基类
 */
public abstract class AddFriendActivity extends ImActivity {

    public static final String TAG = "AddFriendActivity";
    /**
     * One instance is attached to every dialog this class shows, so Back behaves the same in each
     * step of the flow.
     */
    protected BackKeyListener keyListener = new BackKeyListener();
    protected com.tencent.android.pad.adapter.StrangerSearchAdapter friendManager ;
    protected com.tencent.android.pad.ui.AvatarCache avatarCache;
    /**
     * True after Back in any of these dialogs, reset to false each time the verify or answer
     * dialog opens. SendRequestTask and VerifyAnswerCheckTask check it before touching a dialog
     * the user has left.
     */
    protected boolean cancelled;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.skinActive = false;
        // Both helpers are created here, so they are null until onCreate has run.
        friendManager = new com.tencent.android.pad.adapter.StrangerSearchAdapter(this);
        avatarCache = new com.tencent.android.pad.ui.AvatarCache();

    }


    /**
     * Reuses the open dialog rather than opening a new one: the layout_1 section is hidden,
     * layout_2 is shown, and the positive button becomes a close button.
     */
    protected void showCloseDialog(AlertDialog alertDialog, View view) {
        view.findViewById(com.tencent.android.pad.ResourceIds.ViewIds.layout_1).setVisibility(View.GONE);
        view.findViewById(com.tencent.android.pad.ResourceIds.ViewIds.layout_2).setVisibility(View.VISIBLE);
        // setText changes the button already on screen; setButton only swaps the label and
        // listener the dialog keeps, so both calls are needed.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("关闭");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "关闭", new AddFriendDialogListener(this));
        // Sections changed visibility, so the decor view is redrawn and laid out again to resize
        // the dialog.
        alertDialog.getWindow().getDecorView().invalidate();
        alertDialog.getWindow().getDecorView().requestLayout();
    }

    /**
     * Marks the friend as added first (toast and friend list), then turns the answer dialog into a
     * success dialog. For nickname "Tom" and uin "12345" the text reads "您成功添加Tom(12345)为好友".
     */
    protected void showAddSuccess(StrangerInfo strangerInfo, AlertDialog alertDialog, View view) {
        onFriendAdded(strangerInfo);
        view.findViewById(com.tencent.android.pad.ResourceIds.ViewIds.layout_3).setVisibility(View.GONE);
        view.findViewById(com.tencent.android.pad.ResourceIds.ViewIds.layout_4).setVisibility(View.VISIBLE);

        TextView textView = (TextView) view.findViewById(com.tencent.android.pad.ResourceIds.ViewIds.textView3);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("您成功添加").append(strangerInfo.getNickname()).append("(").append(strangerInfo.getUin()).append(")为好友");
        textView.setText(stringBuffer.toString());
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText("完成");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "完成", new AddFriendDialogListener(this));
        // The negative button showAnswerDialog hid is reused here for starting a chat;
        // rebuildDialogButtons(true) below makes it visible again.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "发起会话", new DialogOpenChatListener(this, strangerInfo));
        rebuildDialogButtons(alertDialog, true);
        alertDialog.getWindow().getDecorView().invalidate();
        alertDialog.getWindow().getDecorView().requestLayout();
    }

    /**
     * 重建对话框的按钮.
     *
     * @param alertDialog
     * @param visible     negative button的可见性
     */
    private void rebuildDialogButtons(AlertDialog alertDialog, boolean visible) {
        try {
            // The dialog's spacer view ids are looked up by reflection on the platform's internal
            // R class. If any step throws, the exception is logged and the buttons stay as they
            // are.
            Class c = Class.forName("com.android.internal.R");
            Class[] aClass = c.getDeclaredClasses();
            Field left = null;
            Field right = null;
            int id_left = 0;
            int id_right = 0;
            // Searches the nested classes for the one named "id". If none matches, left stays null
            // and the get below throws NullPointerException, which the catch handles.
            for (Class aClass1 : aClass) {
                if ("id".equals(aClass1.getSimpleName())) {
                    left = aClass1.getDeclaredField("leftSpacer");
                    right = aClass1.getDeclaredField("rightSpacer");
                }
            }
            // The fields are static ints, so they are read with a null target and unboxed into
            // view ids.
            id_left = (Integer) left.get(null);
            id_right = (Integer) right.get(null);
            Window window = alertDialog.getWindow();
            View left_view = window.findViewById(id_left);
            View right_view = window.findViewById(id_right);
            // With two buttons, the positive button takes the negative button's layout params so
            // both get the same size, and the spacers are hidden.
            if (visible) {
                Button neutralButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                neutralButton.setVisibility(View.VISIBLE);
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setLayoutParams(neutralButton.getLayoutParams());
                left_view.setVisibility(View.GONE);
                right_view.setVisibility(View.GONE);
            } else {
                // With one button, the negative is hidden and the positive is centered at weight
                // 0.5. The visible spacers then fill the rest of the row.
                Button okBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) okBtn.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                layoutParams.weight = 0.5f;
                okBtn.setLayoutParams(layoutParams);
                left_view.setVisibility(View.VISIBLE);
                right_view.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            com.tencent.qplus.log.Logger.e("reBuildDialog", "reBuildDialog", e);
        }
    }


    /**
     * Shown after an add that needed no verification. It records the friend, then opens a new
     * dialog whose text has spaces around the uin, e.g. "您成功添加Tom (12345) 为好友".
     */
    protected void showNoVerifyDialog(StrangerInfo strangerInfo) {
        onFriendAdded(strangerInfo);
        //允许加好友
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(com.tencent.android.pad.ResourceIds.LayoutIds.buddy_add_noverify_dialog, null);
        builder.setView(view);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("您成功添加").append(strangerInfo.getNickname()).append(" (").append(strangerInfo.getUin()).append(") 为好友");
        TextView tv = (TextView) view.findViewById(com.tencent.android.pad.ResourceIds.ViewIds.text_nickname);
        tv.setText(stringBuffer.toString());
        tv.requestLayout();
        builder.setTitle("添加好友");
        builder.setPositiveButton("完成", new AddFriendCancelListener(this));
        builder.setNegativeButton("发起会话", new OpenChatListener(this, strangerInfo));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The key listener is attached after show(), on the dialog that was actually created.
        alertDialog.setOnKeyListener(keyListener);
    }


    /**
     * Shows the stranger's nickname, uin and avatar, the avatar marked with online state and
     * client type. The verification text box and this view go to SendFriendRequestListener.
     */
    protected void showNeedVerifyDialog(StrangerInfo strangerInfo) {
        //需要验证,发送验证问题答案
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(com.tencent.android.pad.ResourceIds.LayoutIds.buddy_add_needverify_dialog, null);
        builder.setView(view);
        ((TextView) view.findViewById(ResourceIds.ViewIds.text_nickname)).setText(strangerInfo.getNickname());
        ((TextView) view.findViewById(ResourceIds.ViewIds.text_uin)).setText(strangerInfo.getUin());
        AvatarDrawable ad = HeadImgProvider.getInstance().getBuddyHead(strangerInfo.getUin());
        ad.setOnlineStatus(strangerInfo.getOnlineState());
        ad.setClientType(strangerInfo.getCl());
        ((ImageView) view.findViewById(ResourceIds.ViewIds.image_portait)).setImageDrawable(ad);

        EditText editText = (EditText) view.findViewById(ResourceIds.ViewIds.editText_verify);
        builder.setTitle("添加好友");
        builder.setPositiveButton("发送请求", new SendFriendRequestListener(this, editText, strangerInfo, view));

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setOnKeyListener(keyListener);
        // Clears any earlier Back press so the replies for this new request are not ignored.
        setCancelled(false);

    }

    /**
     * Shows the stranger's details with only a close button, since this stranger accepts no
     * requests.
     */
    protected void showRefuseDialog(StrangerInfo strangerInfo) {
        //拒绝加好友dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(com.tencent.android.pad.ResourceIds.LayoutIds.buddy_add_refuse_dialog, null);
        builder.setView(view);
        ((TextView) view.findViewById(ResourceIds.ViewIds.text_nickname)).setText(strangerInfo.getNickname());
        ((TextView) view.findViewById(ResourceIds.ViewIds.text_uin)).setText(strangerInfo.getUin());
        AvatarDrawable ad = HeadImgProvider.getInstance().getBuddyHead(strangerInfo.getUin());
        ad.setOnlineStatus(strangerInfo.getOnlineState());
        ad.setClientType(strangerInfo.getCl());
        ((ImageView) view.findViewById(ResourceIds.ViewIds.image_portait)).setImageDrawable(ad);
        builder.setTitle("添加好友");
        builder.setPositiveButton("关闭", new AddFriendDismissListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setOnKeyListener(keyListener);

    }

    /**
     * Opens the question dialog with a placeholder question and a disabled send button. It then
     * fetches the real question, and QuestionFetchTask fills it in and enables the button.
     */
    protected void showAnswerDialog(StrangerInfo strangerInfo) {
        //发起问题回答dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(com.tencent.android.pad.ResourceIds.LayoutIds.buddy_answer_and_add_dialog, null);
        builder.setView(view);
        ProgressBar progressBar = (ProgressBar) view.findViewById(ResourceIds.ViewIds.progressBar);
        //avatar
        AvatarDrawable ad = HeadImgProvider.getInstance().getBuddyHead(strangerInfo.getUin());
        ad.setOnlineStatus(strangerInfo.getOnlineState());
        ad.setClientType(strangerInfo.getCl());
        ((ImageView) view.findViewById(ResourceIds.ViewIds.buddy_icon)).setImageDrawable(ad);
        //nickname
        ((TextView) view.findViewById(ResourceIds.ViewIds.buddy_name)).setText(strangerInfo.getNickname());
        // uin
        ((TextView) view.findViewById(ResourceIds.ViewIds.tips)).setText(strangerInfo.getUin());
        //question
        TextView textView = (TextView) view.findViewById(ResourceIds.ViewIds.text_question);
        //获取问题
        textView.setText("正在获取验证问题");
        //answer
        EditText editText = (EditText) view.findViewById(ResourceIds.ViewIds.editText_answer);

        TextView resultView = (TextView) view.findViewById(ResourceIds.ViewIds.text_question_rs);

        // The touch listener also receives resultView, the line where wrong-answer and network
        // error messages appear.
        editText.setOnTouchListener(new SelectAllTouchListener(this,editText,resultView));

        builder.setTitle("添加好友");
        builder.setPositiveButton("发送请求", new SendRequestAndDismissListener(this, editText, strangerInfo, view));
        builder.setNegativeButton("发起会话", new StartChatNoOpListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // getButton is called after show(), because the dialog creates its buttons when it is
        // shown.
        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Sending stays off until QuestionFetchTask gets a question with result code 0.
        button.setEnabled(false);
        // Hides the "发起会话" negative button and centers the send button. showAddSuccess shows it
        // again later.
        rebuildDialogButtons(alertDialog, false);

        alertDialog.getWindow().getDecorView().requestLayout();
        alertDialog.setOnKeyListener(keyListener);
        setCancelled(false);

        // The same task object is passed twice: it is both the AsyncCallback and the
        // StringResponseHandler.
        QuestionFetchTask fetchTask = new QuestionFetchTask(textView, button, progressBar);
        BuddyAddFacade.getVerifyQuestion(fetchTask, strangerInfo, fetchTask);

    }

    /**
     * 最后添加成功
     *
     * @param strangerInfo
     */
    protected void onFriendAdded(StrangerInfo strangerInfo) {
        // The toast appears even when the friend list is missing or adding to it fails. An
        // ImException is swallowed so the dialog flow goes on.
        Toast.makeText(this, "加好友成功", Toast.LENGTH_LONG).show();
        try {
            if (ImManager.getFriendsBo() != null) ImManager.getFriendsBo().addFriend(strangerInfo);
        } catch (ImException e) {
            //no op
        }
    }

    /**
     * Maps the stranger's allow value to a path: 0 adds at once, 1 and 4 ask for a verification
     * message, 2 shows the refusal, and 3 asks a question. For example, allow 3 dismisses the
     * progress dialog and opens the answer dialog. Any other value does nothing, and the progress
     * dialog stays as it was.
     */
    protected void handleAllowResult(int allow, StrangerInfo info, ProgressDialog progressDialog) {
        switch (allow) {
            case 0:
                //允许任何人
                progressDialog.show();
                BuddyAddFacade.addWithoutVerify(info, new AddFriendTask(info, progressDialog));
                break;
            case 1:
                //需要验证
                progressDialog.dismiss();
                showNeedVerifyDialog(info);
                break;
            case 2:
                //拒绝任何人
                progressDialog.dismiss();
                showRefuseDialog(info);
                break;
            case 3:
                //要回答验证问题
                progressDialog.dismiss();
                showAnswerDialog(info);
                break;
            case 4:
                //需要回答或者验证
                progressDialog.dismiss();
                showNeedVerifyDialog(info);
                break;
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }


    /**
     * Checks a verification answer. parseAnswer produces the server's result code, which deliver
     * stores. 0 means success, 1 means wrong answer, and any other value leaves the dialog
     * unchanged.
     */
    class VerifyAnswerCheckTask extends AsyncCallback<Integer, Void>
            implements StringResponseHandler {
        private StrangerInfo info;
        private AlertDialog dialog;
        private View view;
        /**
         * Starts at 1, so a success callback that arrives before deliver runs is treated as a
         * wrong answer.
         */
        private int resultCode = 1;

        public VerifyAnswerCheckTask(StrangerInfo info, AlertDialog dialog, View view) {
            this.info = info;
            this.dialog = dialog;
            this.view = view;
        }

        @Override
        public void onSuccess(AsyncResult<Integer> res) {
            // Skips the update when the user pressed Back, so a late reply does not change the
            // dialog.
            if (!AddFriendActivity.this.isCancelled()) {
                if (resultCode == 0) {
                    //成功
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    showAddSuccess(info, dialog, view);

                } else if (resultCode == 1) {
                    //回答错误
                    TextView resultView = (TextView) view.findViewById(ResourceIds.ViewIds.text_question_rs);
                    resultView.setText("答案错误");
                    resultView.setVisibility(View.VISIBLE);
                    Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setText("发送请求");
                    button.setEnabled(true);
                }
            }

        }

        @Override
        public void onFailure(AsyncResult<Throwable> ex) {
            // Does not check cancelled. It shows the error in the result line and enables the send
            // button again so the user can retry.
            Toast.makeText(view.getContext(), "服务器忙,请稍后再试。", Toast.LENGTH_SHORT).show();
            TextView resultView = (TextView) view.findViewById(ResourceIds.ViewIds.text_question_rs);
            resultView.setText("网络通信出错,请重试");
            resultView.setVisibility(View.VISIBLE);
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setText("发送请求");
            button.setEnabled(true);
        }

        @Override
        public void deliver(Object data, String ... params) {
            setResultCode((Integer) data, params);
        }

        public void setResultCode(Integer resultCode, String ... params) {
            this.resultCode = resultCode;
        }

        @Override
        public Object parseString(String response, String ... params) throws Exception {
            return parseAnswer(response, params);
        }

        public Integer parseAnswer(String response, String ... params) throws Exception {
            // Returns the inner result code only when retcode is 0. For example,
            // {"retcode":0,"result":{"result":1}} gives 1, and a nonzero retcode throws.
            JSONObject jsonObject = new JSONObject(response);
            int retCode = jsonObject.getInt("retcode");
            if (retCode == 0) {
                JSONObject result = jsonObject.getJSONObject("result");
                return result.getInt("result");
            } else throw new Exception();
        }
    }

    protected class SendRequestTask extends AsyncCallback<Void, Void> implements StringResponseHandler {
        private StrangerInfo info;
        private AlertDialog dialog;
        private View view;

        public SendRequestTask(StrangerInfo info, AlertDialog dialog, View view) {
            this.info = info;
            this.dialog = dialog;
            this.view = view;
        }

        @Override
        public void onSuccess(AsyncResult<Void> res) {
            // On success the dialog switches to its closing layout unless the user already pressed
            // Back.
            if (!AddFriendActivity.this.isCancelled()) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                showCloseDialog(dialog, view);
            }
        }

        @Override
        public void onFailure(AsyncResult<Throwable> ex) {
            // Enables the send button again with its original label so the request can be resent.
            Toast.makeText(view.getContext(), "服务器忙,请稍后再试。", Toast.LENGTH_LONG).show();
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setEnabled(true);
            button.setText("发送请求");
        }

        @Override
        public void deliver(Object data, String ... params) {
            // The reply carries no value, so there is nothing to store.
            setResult((Void) data, params);
        }

        public void setResult(Void data, String ... params) {
        }

        @Override
        public Object parseString(String response, String ... params) throws Exception {
            return parseAddResult(response, params);
        }

        public Void parseAddResult(String response, String ... params) throws Exception {
            // Succeeds only when both retcode and result.result are 0. For example,
            // {"retcode":0,"result":{"result":2}} still throws.
            JSONObject jsonObject = new JSONObject(response);
            int retCode = jsonObject.getInt("retcode");
            if (retCode == 0) {
                JSONObject result = jsonObject.getJSONObject("result");
                int ansResult = result.getInt("result");
                if (ansResult == 0) {
                    return null;
                }
            }
            throw new Exception();
        }


    }

    protected class AddFriendTask extends AsyncCallback<Void, Void> implements StringResponseHandler {
        private StrangerInfo info;
        private ProgressDialog progressDialog;
        private int resultCode = -1;

        public AddFriendTask(StrangerInfo info, ProgressDialog progressDialog) {
            this.info = info;
            this.progressDialog = progressDialog;
        }

        @Override
        public void onSuccess(AsyncResult<Void> res) {
            // The progress dialog shown in handleAllowResult is closed before the success dialog
            // opens. showNoVerifyDialog also records the new friend.
            progressDialog.dismiss();
            showNoVerifyDialog(info);

        }

        @Override
        public void onFailure(AsyncResult<Throwable> ex) {
            // Only a toast is shown; no dialog stays open, so the user starts over.
            Toast.makeText(progressDialog.getContext(), "服务器忙,请稍后再试。", Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
        }

        @Override
        public void deliver(Object data, String ... params) {
            setResult((Void) data, params);
        }

        public void setResult(Void data, String ... params) {
        }

        @Override
        public Object parseString(String response, String ... params) throws Exception {
            return parseAddResult(response, params);
        }

        public Void parseAddResult(String response, String ... params) throws Exception {
            // Only retcode is checked here. Any other content of the reply is ignored.
            JSONObject jsonObject = new JSONObject(response);
            int retCode = jsonObject.getInt("retcode");
            if (retCode == 0) return null;
            else {
                throw new Exception();
            }
        }
    }

    protected class AllowStatusCallback extends AsyncCallback<BaseQQInfo, Void> {
        private StrangerInfo info;
        private ProgressDialog progressDialog;

        public AllowStatusCallback(StrangerInfo info, ProgressDialog progressDialog) {
            this.info = info;
            this.progressDialog = progressDialog;
        }

        @Override
        public void onSuccess(AsyncResult<BaseQQInfo> res) {
            // Reads allow from the StrangerInfo given to the constructor, not from res. If it is
            // null, nothing happens and the progress dialog stays up.
            Integer allow = info.getAllow();
            if (allow != null) {
                handleAllowResult(allow, info, progressDialog);
            }
        }

        @Override
        public void onFailure(AsyncResult<Throwable> ex) {
            // On failure the progress dialog closes with no message.
            progressDialog.dismiss();
        }


    }

    protected class QuestionFetchTask extends AsyncCallback<Pair<Integer, String>, Void> implements StringResponseHandler {
        private Pair<Integer, String> question;
        private TextView questionView;
        private Button confirmButton;
        private ProgressBar progressBar;

        public QuestionFetchTask(TextView questionView, Button confirmButton, ProgressBar progressBar) {
            this.questionView = questionView;
            this.confirmButton = confirmButton;
            this.progressBar = progressBar;
        }

        @Override
        public void onSuccess(AsyncResult<Pair<Integer, String>> res) {
            // The spinner is hidden on both outcomes.
            progressBar.setVisibility(View.GONE);
            // question is set through deliver before onSuccess runs; if it is still null, this
            // throws NullPointerException.
            if (question.first != 0) {
                questionView.setText("对方未设置验证问题。");
            } else {
                questionView.setText(question.second);
                confirmButton.setEnabled(true);
            }
        }

        @Override
        public void onFailure(AsyncResult<Throwable> ex) {
            progressBar.setVisibility(View.GONE);
            // The send button stays disabled, so no answer can be sent without a question.
            questionView.setText("获取验证问题失败。");
        }

        @Override
        public void deliver(Object data, String ... params) {
            setQuestion((Pair) data, params);
        }

        @Override
        public Object parseString(String response, String ... params) throws Exception {
            return parseQuestion(response, params);
        }

        public Pair<Integer, String> parseQuestion(String response, String ... params) throws Exception {

            // For {"retcode":0,"result":{"result":0,"question":"Q"}} this returns the pair (0,
            // "Q"). A nonzero retcode throws.
            JSONObject jsonObject = new JSONObject(response);
            int retCode = jsonObject.getInt("retcode");
            if (retCode == 0) {
                JSONObject result = jsonObject.getJSONObject("result");
                int x = result.getInt("result");
                String q = result.getString("question");
                return new Pair<Integer, String>(x, q);
            }
            throw new Exception();
        }

        public void setQuestion(Pair<Integer, String> integerStringPair, String ... params) {
            this.question = integerStringPair;
        }
    }

    protected class BackKeyListener implements DialogInterface.OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back is consumed by returning true and marks the flow as cancelled. Every other key
            // returns false so the dialog handles it as usual.
            boolean result = false;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                DialogUtils.setDialogShowing(dialog, true);
                setCancelled(true);
                result = true;
            }
            return result;
        }
    }


}
