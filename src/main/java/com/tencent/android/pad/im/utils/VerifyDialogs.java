/*
 * Builds the login verification dialogs: a password prompt, a captcha prompt whose image
 * CaptchaLoader fetches, a security check offering SMS, card, mobile-token and token methods, and
 * the error dialog for a failed check. Each show method inflates a layout and wires button and
 * cancel listeners that report to a caller-supplied callback interface. It then shows the dialog
 * either normally or, when isSystemType is set, as a system alert window through
 * showAsSystemWindow. Method type codes (2, 3, 4, 6) and flipper page indices (0 to 3) are two
 * separate numbering schemes; getFlipperIndex and MibaoConfirmListener translate between them.
 */
package com.tencent.android.pad.im.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.utils.BitmapOptionsPool;
import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.conn.LoginUser;
import com.tencent.qplus.conn.PWSafeProtectInfo;
import com.tencent.qplus.http.HttpClient;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpException;

public class VerifyDialogs {

    /**
     * Checks only length after trimming, per flipper page. Page 0 needs 8 characters, page 1 needs
     * each of the three card fields to be exactly 2, and pages 2 and 3 need 6; any other index
     * passes. For example, " 123456 " on page 2 trims to 6 characters and is accepted.
     */
    static boolean checkMibaoInput(int selectedIndex, View view, PWSafeProtectInfo pwPsProtect){
        switch(selectedIndex)
        {
            case 0:
            {
                String str = ( (EditText)view.findViewById(ResourceIds.ViewIds.mibao_sms) ).getText().toString().trim();
                return ( str != null && str.length() == 8);
            }
            case 1:
            {
                String card1 = ( (EditText)view.findViewById(ResourceIds.ViewIds.mibao_card_1) ).getText().toString().trim();
                String card2 = ( (EditText)view.findViewById(ResourceIds.ViewIds.mibao_card_2) ).getText().toString().trim();
                String card3 = ( (EditText)view.findViewById(ResourceIds.ViewIds.mibao_card_3) ).getText().toString().trim();
                if(card1 == null || card1.length() !=2 ) return false;
                if(card2 == null || card2.length() !=2 ) return false;
                if(card3 == null || card3.length() !=2 ) return false;
                return true;
            }
            case 2:
            {
                String str = ( (EditText)view.findViewById(ResourceIds.ViewIds.mibao_mobile_token) ).getText().toString().trim();
                return ( str != null && str.length() == 6);
            }
            case 3:
            {
                String str = ( (EditText)view.findViewById(ResourceIds.ViewIds.mibao_token) ).getText().toString().trim();
                return ( str != null && str.length() == 6);
            }
            default:
                return true;
        }
    }

    /**
     * onPasswordEntered receives the trimmed, non-blank text from PasswordOkListener. The same
     * callback is also handed to the dismiss and cancel listeners.
     */
    public static interface PasswordCallback {
        void onPasswordEntered(String password);

        void onCancel();
    }

    /**
     * The account is shown in a label prefixed with "QQ号：". The returned dialog has already been
     * shown, and its key listener is attached only after showing.
     */
    public static AlertDialog showPasswordDialog(
            Context context,
            String account,
            PasswordCallback callback,
            boolean isSystemType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请输入密码");

        LayoutInflater inflater = LayoutInflater.from(context);
        View loginPasswordDialogView = inflater.inflate(ResourceIds.LayoutIds.verifypassword_dialog, null);
        builder.setView(loginPasswordDialogView);

        TextView accountField = (TextView)loginPasswordDialogView.findViewById(ResourceIds.ViewIds.t_account);
        accountField.setText("QQ号：" + account);

        EditText passwordField = (EditText)loginPasswordDialogView.findViewById(ResourceIds.ViewIds.e_vpassword);

        builder.setPositiveButton("确定", new PasswordOkListener(passwordField, context, callback));
        builder.setNegativeButton("取消", new ParanoidDismissClickListener(callback));
        builder.setOnCancelListener(new ParanoidCancelListener(callback));

        AlertDialog dialog = builder.create();

        // isSystemType routes through showAsSystemWindow, which rewrites the window type, token,
        // flags and soft-input mode before calling show.
        if (isSystemType) {
            showAsSystemWindow(dialog);

        } else {
            dialog.show();
        }

        dialog.setOnKeyListener(new ParanoidKeyListener());

        return dialog;
    }

    /**
     * onCodeEntered takes the typed code and a cookie array. In this file, the array shared with
     * the submit listener is the holder that CaptchaLoader fills.
     */
    public static interface VerifyCodeCallback {
        void onCodeEntered(String verifyCode, Pair<String, String>[] cookies);

        void onCancel();
    }

    /**
     * Downloads a captcha bitmap using the given cookies and shows it in imageView. It publishes
     * the HTTP client's resulting cookie set into resultHolder[0], so every listener sharing that
     * one-element array sees the latest cookies. On error the image falls back to a failure
     * drawable and resultHolder is left as it was.
     */
    static class CaptchaLoader extends BackgroundTask {
        private Object[] resultHolder;
        private ImageView imageView;
        private Pair<String, String>[] pairs;
        private String url;

        @SuppressWarnings("unchecked")
        @Override
        protected void onResult(Object t) {
            // downloadImage returns a Bitmap, and onResult casts its Object argument back to one.
            showImage((Bitmap) t);
        }

        @Override
        protected Object doInBackground() throws Exception {
            return downloadImage();
        }

        public CaptchaLoader(Context context, Object[] resultHolder, ImageView imageView,
                             Pair<String, String>[] pairs, String url) {
            super(context);

            this.resultHolder = resultHolder;
            this.imageView = imageView;
            this.pairs = pairs;
            this.url = url;
        }

        protected Bitmap downloadImage() throws Exception {
            // Each download uses a new client seeded with the given pairs; a null array adds none.
            HttpClient client = new HttpClient();

            if (pairs != null) {
                for (Pair<String, String> pair : pairs) {
                    client.addCookie(pair.first, pair.second);
                }
            }

            // A stream that does not decode yields a null bitmap, and that case is raised as an
            // HttpException instead of returning null.
            Bitmap bmp = BitmapFactory.decodeStream(client.getEntity(url).getContent(), null, BitmapOptionsPool.createDefaultOptions());
            if (bmp == null) {
                throw new HttpException("网络通信出错");
            }

            //Cookies
            pairs = client.getCookies2();

            // By this point the pairs field holds the client's cookies after the request. A
            // non-empty getqqsession cookie is appended as one extra pair, so two cookies become
            // an array of three with the session last.
            String session = client.getCookie("getqqsession");
            if (session != null && session.length() != 0) {
                Pair<String, String>[] newPairs = new Pair[pairs.length + 1];
                System.arraycopy(pairs, 0, newPairs, 0, pairs.length);
                newPairs[pairs.length] = new Pair<String, String>("getqqsession", session);

                pairs = newPairs;
            }

            return bmp;
        }

        /**
         * Sets the image and publishes the updated cookie array in the same step; within this
         * class, resultHolder[0] is written only here.
         */
        protected void showImage(Bitmap bmp) {
            imageView.setImageBitmap(bmp);
            resultHolder[0] = pairs;
        }

        @Override
        protected void onError(final Throwable e) {
            super.onError(e);
            imageView.setImageResource(ResourceIds.DrawableIds.url_image_failed);
        }
    }

    /**
     * The one-element resultHolder is shared by the submit listener, the reload listener and the
     * first CaptchaLoader, so it holds the latest cookie array written into slot 0.
     */
    public static AlertDialog showVerifyCodeDialog(
            Context context,
            String account,
            Pair<String, String>[] cookies,
            VerifyCodeCallback callback,
            boolean isSystemType) {
        Object[] resultHolder = new Object[1];

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请输入验证码");

        LayoutInflater inflater = LayoutInflater.from(context);
        View verifyCodeDialogView = inflater.inflate(ResourceIds.LayoutIds.verifycode_dialog, null);
        builder.setView(verifyCodeDialogView);

        EditText vcodeField = (EditText)verifyCodeDialogView.findViewById(ResourceIds.ViewIds.e_vcode);

        builder.setNegativeButton("确定", new VcodeSubmitClickListener(vcodeField, context, callback, resultHolder));

        AlertDialog dialog = builder.create();

        // The code field is cleared, and any pending IME composition is dropped, before the first
        // image loads.
        vcodeField.setText("");
        ImageView vcodeImageView = (ImageView)verifyCodeDialogView.findViewById(ResourceIds.ViewIds.img_vcode);
        vcodeField.setText("");
        vcodeField.clearComposingText();

        TextView regetImgButton = (TextView)verifyCodeDialogView.findViewById(ResourceIds.ViewIds.btn_vcode_reget);
        // Wraps the button's existing label in <u> tags so Html.fromHtml renders it underlined.
        regetImgButton.setText(Html.fromHtml("<u>" + regetImgButton.getText() + "</u>"));
        regetImgButton.setOnClickListener(new VcodeImageClickListener(context, resultHolder, vcodeImageView, cookies, account));

        dialog.setOnCancelListener(new VcodeCancelListener(callback));

        // The first captcha load is started before the dialog is shown, using the caller's
        // cookies.
        new CaptchaLoader(context, resultHolder, vcodeImageView, cookies, account).execute();

        if (isSystemType) {
            showAsSystemWindow(dialog);

        } else {
            dialog.show();
        }

        dialog.setOnKeyListener(new VcodeKeyListener());

        return dialog;
    }

    /**
     * Type codes are the method IDs found in PWSafeProtectInfo.IDs, not flipper indices; for
     * example, TYPE_CARD is 3 but its page is 1. Interface fields are implicitly final, which lets
     * the switches here use them as case labels.
     */
    public static interface MibaoCallback {
        public static int TYPE_NONE = -1;
        public static int TYPE_SMS = 2;
        public static int TYPE_CARD = 3;
        public static int TYPE_MOBILE_TOKEN = 4;
        public static int TYPE_TOKEN = 6;


        /**
         * Value is the trimmed input, or the three card coordinates joined together for TYPE_CARD.
         */
        public void onVerified(int validationType, String Value);

        public void onCancel();

        public void onPrepare();

        public void onResend();

        public void onTimeout(String tip);
    }

    /**
     * Builds the security-check dialog from user.pwInfo. A spinner lists the methods in IDs, the
     * flipper holds one fixed page per method, and MibaoConfirmListener validates whichever page
     * is visible. startTime is taken before any setup, so inflating and filling the views counts
     * against validTime.
     */
    public static AlertDialog showMibaoDialog(
            Context context,
            LoginUser user,
            int typeIndex,
            MibaoCallback callback,
            boolean isSystemType) {
        //开始计算密保认证的有效时间
        final Long startTime = System.currentTimeMillis();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("统一安全验证");

        View mibaoDialogView;
        // System windows use a separate layout whose selector is cast to MibaoSpinner; both
        // layouts must provide every view ID looked up below.
        if (isSystemType) {
            mibaoDialogView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.system_mibao_dialog, null);
        } else {
            mibaoDialogView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.mibao_dialog, null);
        }
        mibaoDialogView.setFocusable(true);
        mibaoDialogView.setFocusableInTouchMode(true);

        builder.setView(mibaoDialogView);

        View mibaoPanelView = mibaoDialogView.findViewById(ResourceIds.ViewIds.mibao_main);

        ViewFlipper pwFlipper = (ViewFlipper)mibaoPanelView.findViewById(ResourceIds.ViewIds.mibao_view_flipper);

        // user.pwInfo and its IDs array must be non-null; an empty IDs array gives an empty
        // spinner.
        PWSafeProtectInfo pwInfo = user.pwInfo;
        Logger.i("Test", "validTime = " + pwInfo.validTime);
        String[] pwTypes = new String[pwInfo.IDs.length];
        for (int i = 0; i < pwTypes.length; i++) {
            pwTypes[i] = MibaoSpinner.getTypeName(pwInfo.IDs[i], context);
        }

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, pwTypes);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner pwSelector;
        if (isSystemType) {
            pwSelector = (MibaoSpinner)mibaoPanelView.findViewById(ResourceIds.ViewIds.mibao_selector);
        } else {
            pwSelector = (Spinner)mibaoPanelView.findViewById(ResourceIds.ViewIds.mibao_selector);
        }

        pwSelector.setAdapter(typeAdapter);

        // Position of defID in IDs. If defID is absent, selection falls back to the first item.
        int selection = 0;
        // Counts the entries before the first match of defID. With IDs {3, 4, 6} and defID 4 the
        // count is 1; with defID 9 it reaches 3, equal to the length, and is reset to 0.
        for (byte id : pwInfo.IDs) {
            if (id != pwInfo.defID) {
                selection += 1;
            } else {
                break;
            }
        }
        if (selection >= pwInfo.IDs.length) {
            selection = 0;
        }
        pwSelector.setSelection(selection);


        // Each listed method fills its fixed page (0 SMS, 1 card, 2 mobile token, 3 token) and
        // requests focus for its input, in array order. IDs with any other value are skipped.
        for (byte id : pwInfo.IDs) {
            switch (id) {
                case MibaoCallback.TYPE_SMS: {
                    View smsView = pwFlipper.getChildAt(0);

                    TextView showTextView1 = (TextView)smsView.findViewById(ResourceIds.ViewIds.mibao_show_item_01);
                    TextView showTextView2 = (TextView)smsView.findViewById(ResourceIds.ViewIds.mibao_show_item_02);

                    // The SMS page shows the phone number and an instruction built from smsContent
                    // and recvNo between three resource strings.
                    showTextView1.setText(context.getResources().getString(ResourceIds.Strings.mibao_sms_no) + pwInfo.phoneNo);
                    showTextView2.setText(context.getResources().getString(ResourceIds.Strings.mibao_sms_tips1) + pwInfo.smsContent
                            + context.getResources().getString(ResourceIds.Strings.mibao_sms_tips2) + pwInfo.recvNo
                            + context.getResources().getString(ResourceIds.Strings.mibao_sms_tips3));


                    TextView smsInput = ((TextView)mibaoDialogView.findViewById(ResourceIds.ViewIds.mibao_sms));
                    smsInput.requestFocus();

                    break;
                }
                case MibaoCallback.TYPE_CARD: {
                    View cardView = pwFlipper.getChildAt(1);

                    TextView showTextView1 = (TextView)cardView.findViewById(ResourceIds.ViewIds.mibao_show_item_01);
                    TextView showTextView2 = (TextView)cardView.findViewById(ResourceIds.ViewIds.mibao_show_item_02);

                    showTextView1.setText(context.getResources().getString(ResourceIds.Strings.mibao_mbk_no) + pwInfo.cardNo);
                    if (pwInfo.usePic) {
                        // cardInfo is decoded as an image. The ImageSpan covers the last three
                        // characters, the "img" placeholder after two spaces, so the picture
                        // appears after the coordinate label.
                        ImageSpan span = new ImageSpan(BitmapFactory.decodeByteArray(pwInfo.cardInfo, 0, pwInfo.cardInfo.length));

                        SpannableStringBuilder builder1 = new SpannableStringBuilder(context.getResources().getString(ResourceIds.Strings.mibao_mbk_coor) + "  img");

                        builder1.setSpan(span, builder1.length() - 3, builder1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        showTextView2.setText(builder1);

                    } else {
                        // Otherwise the cardInfo bytes are shown as text decoded with the platform
                        // default charset.
                        showTextView2.setText(context.getResources().getString(ResourceIds.Strings.mibao_mbk_coor) + new String(pwInfo.cardInfo));
                    }


                    // With coorNum 4 the card-number line is hidden, its input row is shown, and
                    // focus goes to mibao_card_no. Any other count shows the number and focuses
                    // the first coordinate field.
                    if (pwInfo.coorNum == 4) {
                        showTextView1.setVisibility(View.GONE);
                        View inputLayout = cardView.findViewById(ResourceIds.ViewIds.mibao_card_no_input_layout);
                        inputLayout.setVisibility(View.VISIBLE);

                    } else {
                        showTextView1.setVisibility(View.VISIBLE);
                        View inputLayout = cardView.findViewById(ResourceIds.ViewIds.mibao_card_no_input_layout);
                        inputLayout.setVisibility(View.GONE);
                    }

                    TextView cardInput;

                    if (pwInfo.coorNum == 4) {
                        cardInput = ((TextView)mibaoDialogView.findViewById(ResourceIds.ViewIds.mibao_card_no));
                        cardInput.requestFocus();

                    } else {
                        cardInput = ((TextView)mibaoDialogView.findViewById(ResourceIds.ViewIds.mibao_card_1));
                        cardInput.requestFocus();
                    }

                    break;
                }
                case MibaoCallback.TYPE_MOBILE_TOKEN: {
                    View mobileTokenView = pwFlipper.getChildAt(2);

                    TextView showTextView1 = (TextView)mobileTokenView.findViewById(ResourceIds.ViewIds.mibao_show_item_01);
                    TextView showTextView2 = (TextView)mobileTokenView.findViewById(ResourceIds.ViewIds.mibao_show_item_02);

                    // tips fills the first line. The second line shows serverTime, which is in
                    // seconds; multiplying by the long 1000L gives the milliseconds Date expects
                    // without int overflow, so 100 becomes 100,000 ms.
                    showTextView1.setText(pwInfo.tips);
                    //将服务器时间转换格式显示

                    showTextView2.setText(context.getResources().getString(ResourceIds.Strings.mibao_svr_time)
                            + new SimpleDateFormat(context.getResources().getString(ResourceIds.Strings.mibao_svr_time_format)).format(
                            new Date(pwInfo.serverTime * 1000L)
                    ));

                    TextView mobileTokenInput = ((TextView)mibaoDialogView.findViewById(ResourceIds.ViewIds.mibao_mobile_token));
                    mobileTokenInput.requestFocus();

                    break;
                }
                case MibaoCallback.TYPE_TOKEN: {
                    View tokenView = pwFlipper.getChildAt(3);

                    TextView showTextView1 = (TextView)tokenView.findViewById(ResourceIds.ViewIds.mibao_show_item_01);
                    TextView showTextView2 = (TextView)tokenView.findViewById(ResourceIds.ViewIds.mibao_show_item_02);

                    // The token page fills only its first line, with tips.
                    showTextView1.setText(pwInfo.tips);

                    TextView tokenInput = ((TextView)mibaoDialogView.findViewById(ResourceIds.ViewIds.mibao_token));
                    tokenInput.requestFocus();

                    break;
                }
            }
        }


        // The back-key cancel and the cancel button use separate listeners built on the same
        // callback.
        builder.setOnCancelListener(new DismissCancelListener(callback));
        builder.setNegativeButton(ResourceIds.Strings.cancel, new MibaoCancelClickListener(callback));
        builder.setPositiveButton(ResourceIds.Strings.confirm,
                new MibaoConfirmListener(context, mibaoDialogView, pwFlipper, pwInfo, startTime, callback));

        // onPrepare runs before the dialog is created, even when the activity check below ends up
        // calling onCancel instead of showing it.
        callback.onPrepare();

        AlertDialog dialog = builder.create();

        //为一些文字框添加相应的动作
        DialogEnterListener enterListener = new DialogEnterListener(dialog);
        ((TextView)mibaoDialogView.findViewById(ResourceIds.ViewIds.mibao_sms)).setOnEditorActionListener(enterListener);
        ((TextView)mibaoDialogView.findViewById(ResourceIds.ViewIds.mibao_card_no)).setOnEditorActionListener(enterListener);
        ((TextView)mibaoDialogView.findViewById(ResourceIds.ViewIds.mibao_card_3)).setOnEditorActionListener(enterListener);
        ((TextView)mibaoDialogView.findViewById(ResourceIds.ViewIds.mibao_mobile_token)).setOnEditorActionListener(enterListener);
        ((TextView)mibaoDialogView.findViewById(ResourceIds.ViewIds.mibao_token)).setOnEditorActionListener(enterListener);

        CardChainFocusListener chainListener = new CardChainFocusListener(mibaoDialogView);    //相应于软键盘的换行
        ((TextView)mibaoDialogView.findViewById(ResourceIds.ViewIds.mibao_card_1)).setOnEditorActionListener(chainListener);
        ((TextView)mibaoDialogView.findViewById(ResourceIds.ViewIds.mibao_card_2)).setOnEditorActionListener(chainListener);

        ((TextView)mibaoDialogView.findViewById(ResourceIds.ViewIds.mibao_card_1)).addTextChangedListener(new Card1AutoAdvance(mibaoDialogView));
        ((TextView)mibaoDialogView.findViewById(ResourceIds.ViewIds.mibao_card_2)).addTextChangedListener(new Card2AutoAdvance(mibaoDialogView));

        // When context is a finishing Activity, the dialog is never shown and onCancel is reported
        // instead. The built dialog is still returned and still gets its selector listener.
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            callback.onCancel();

        } else if (isSystemType) {
            showAsSystemWindow(dialog);

        } else {
            dialog.show();
        }

        // The selector listener is attached only after the initial setSelection and after the show
        // step.
        pwSelector.setOnItemSelectedListener(new MibaoItemSelectedListener(pwFlipper, pwInfo, user,
                dialog, mibaoDialogView));

        return dialog;
    }

    /**
     * Maps a method type code to its flipper page; getFlipperIndex(6) returns 3. An unknown code
     * such as 5 falls to the default and returns 0, the SMS page.
     */
    static int getFlipperIndex(byte type) {
        int index = 0;
        switch (type) {
            case MibaoCallback.TYPE_SMS:
                index = 0;
                break;
            case MibaoCallback.TYPE_CARD:
                index = 1;
                break;
            case MibaoCallback.TYPE_MOBILE_TOKEN:
                index = 2;
                break;
            case MibaoCallback.TYPE_TOKEN:
                index = 3;
                break;
            default:
                break;
        }

        return index;
    }

    /**
     * Turns the dialog into a TYPE_SYSTEM_ALERT window, which on Android needs the
     * SYSTEM_ALERT_WINDOW permission. The token is cleared, and the flags field is overwritten
     * with a fixed value rather than combined with the existing flags. With SOFT_INPUT_ADJUST_PAN,
     * the soft keyboard pans the window instead of resizing it.
     */
    private static AlertDialog showAsSystemWindow(AlertDialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        lp.token = null;
        lp.flags = 33056;
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        window.setAttributes(lp);

        dialog.show();

        return dialog;
    }

    /**
     * typeIndex here is a type code (2, 3, 4 or 6), not a flipper index. Each code picks a heading
     * and a detail message; any other value hides the heading, and the detail keeps the layout's
     * text. Cancel and all three buttons go to listeners built on the same callback, and onPrepare
     * runs before the dialog is created.
     */
    public static AlertDialog showMibaoErrorDialog(Context context, LoginUser user,
                                                   MibaoCallback callback, int typeIndex, boolean isSystemType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("密保验证失败");

        LayoutInflater inflater = LayoutInflater.from(context);
        View mibaoErrorDialogView = inflater.inflate(ResourceIds.LayoutIds.mibao_error_dialog, null);
        builder.setView(mibaoErrorDialogView);

        TextView errTextView = (TextView)mibaoErrorDialogView.findViewById(ResourceIds.ViewIds.mibao_error_message);
        TextView errOther = (TextView)mibaoErrorDialogView.findViewById(ResourceIds.ViewIds.mibao_error_message_other);

        builder.setTitle("无法通过验证");

        switch (typeIndex) {
            case MibaoCallback.TYPE_SMS:
                errTextView.setText("无法通过密保手机验证");
                break;
            case MibaoCallback.TYPE_CARD:
                errTextView.setText("无法通过密保卡验证");
                break;
            case MibaoCallback.TYPE_MOBILE_TOKEN:
                errTextView.setText("无法通过验证");
                break;
            case MibaoCallback.TYPE_TOKEN:
                errTextView.setText("无法通过QQ令牌验证");
                break;
            default:
                errTextView.setVisibility(View.GONE);
                break;
        }

        switch (typeIndex) {
            case MibaoCallback.TYPE_SMS:
                errOther.setText("您输入的验证码有误,请返回重新输入。");
                break;
            case MibaoCallback.TYPE_CARD:
                errOther.setText("您输入的坐标数字有误,请返回重新输入。");
                break;
            case MibaoCallback.TYPE_MOBILE_TOKEN:
                errOther.setText("对不起,您输入的动态密码有误,请返回重新输入。\r\n\r\n提示：\r\n      1. 请您仔细检查填写的动态密码是否正确。\r\n"
                        + "      2. 请您确认手机上的令牌时间与服务器时间误差不超过2分钟。");
                break;
            case MibaoCallback.TYPE_TOKEN:
                errOther.setText("您输入的动态密码有误，请您检查后重新输入。如果发生多次错误，请您校准QQ令牌:\r\nhttp://security.example/token");
                break;
            default:
                errTextView.setVisibility(View.GONE);
                break;
        }

        builder.setOnCancelListener(new CallbackCancelListener(callback));
        builder.setPositiveButton("重新验证", new CallbackConfirmListener(callback));
        builder.setNegativeButton("取消", new CallbackNegativeListener(callback));


        callback.onPrepare();
        AlertDialog dialog = builder.create();


        if (isSystemType) {
            showAsSystemWindow(dialog);

        } else {
            dialog.show();
        }

        return dialog;
    }
}
