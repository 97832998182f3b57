/*
 * Drives the mail list widget. It loads pages of mail through MailFacade, opens the compose, reply
 * and view activities, controls the refresh button, and loads contacts for recipient filtering.
 * Every intent and view lookup goes through the QMailWidget given to setMailWidget, so that call
 * must come first. The page index is kept in the static count: refresh resets it to zero and
 * loadNextPage advances it, so all instances share one paging position. setRefreshEnabled keeps
 * refreshEnabled and the refresh button's state in step.
 */
package com.tencent.android.pad.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.DesktopApplication;
import com.tencent.android.pad.R;
import com.tencent.android.pad.appselector.QMailWidget;
import com.tencent.android.pad.paranoid.Constants;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.UserInfo;

public class MailListController {

    /**
     * Static, so every controller shares the current page number; it is the index passed to
     * loadMails.
     */
    public static int count = 0;
    MailContent mail;
    QMailWidget mailWidget;
    int replyType = 0;
    ListView listView;

    ProgressBar progressBar;
    Button loadMoreButton;
    TextView moreTextView;
    boolean friendsLoading;

    public static final String MAIL_URL = "http://ads.example/adcgi/mail?ver=" + Constants.VERSION;

    /**
     * 刷新按钮是否可点击
     */
    boolean refreshEnabled = true;

    /**
     * Changes the flag even when the widget has no R.id.mail_refresh view; in that case only the
     * flag changes.
     */
    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        View chkb = mailWidget.findViewById(R.id.mail_refresh);
        if (chkb != null) {
            chkb.setClickable(enabled);
            chkb.setEnabled(enabled);
            chkb.setFocusable(enabled);
        }
    }

    /**
     * 标识是否有邮件正在刷新
     */
    public static boolean refreshing = false;

    /**
     * 获取MAIL控件实例
     */
    public QMailWidget getMailWidget() {
        return mailWidget;
    }

    /**
     * 传入MAIL控件
     */
    public void setMailWidget(QMailWidget widget) {
        this.mailWidget = widget;
    }

    /**
     * 加载邮件
     *
     * @param refresh 是否刷新
     * @param index   加载某页
     * @param adapter 适配器
     */
    public void loadMails(boolean refresh, int index, MailListAdapter adapter) {
        UserInfo userInfo = ImManager.getMyInfo();
        // The refresh flag is not part of the request; it travels in MailLoadCallback together
        // with the adapter that receives the result.
        MailFacade.loadMailList(userInfo, index, adapter, QMailWidget.AV, new MailLoadCallback(this, adapter, refresh));
    }

    /**
     * 创建邮件
     */
    public void startCreateMail() {
        // mailWidget is the Context for the intent, so setMailWidget must already have run.
        Intent createIntent = new Intent(mailWidget, QQMailCreateActivity.class);
        DialogUtils.startActivityNewTask(mailWidget, createIntent);
    }

    /**
     * 回复邮件
     *
     * @param replyType 回复类型
     * @param mailId    回复邮件id
     */
    public void startReplyActivity(int replyType, String mailId) {
        Bundle extras = new Bundle();
        // QQMailReplyActivity reads these two keys in onCreate, and currentMailId must parse as an
        // int there.
        extras.putInt("replyType", replyType);
        extras.putString("currentMailId", mailId);
        Intent createIntent = new Intent(mailWidget, QQMailReplyActivity.class);
        createIntent.putExtras(extras);
        DialogUtils.startActivityNewTask(mailWidget, createIntent);
    }

    /**
     * 进度翻条隐藏，显示加载更多按钮
     */
    public void showLoadMoreView() {
        // The three views must have been assigned before this runs, otherwise it throws
        // NullPointerException.
        loadMoreButton.setVisibility(View.VISIBLE);
        moreTextView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void loadNextPage() {
        // count is incremented before the request, so the first call after a refresh asks for page
        // 1.
        count++;
        Logger.d("QQMail", "getMore " + count);
        loadMails(false, count, QMailWidget.AU);
        listView = (ListView) getMailWidget()
                .findViewById(R.id.mail_widget_maillist_list);
        // Scrolls to the first row of the new page at 25 rows per page: after the second call
        // count is 2, so row 50 is selected.
        listView.setSelection(count * 25);
    }

    /**
     * 刷新邮件
     */
    public void refresh() {
        Logger.d("can i refresh now?", String.valueOf(refreshEnabled));
        // Calls made while disabled do nothing, so repeated taps cannot start a second load; the
        // button stays off until setRefreshEnabled(true) is called.
        if (refreshEnabled) {
            // Going back to page 0 means the next loadNextPage requests page 1.
            count = 0;
            setRefreshEnabled(false);
            loadMails(false, count, QMailWidget.AU);

            Toast.makeText(mailWidget, "刷新邮件...", Toast.LENGTH_SHORT).show();
            Logger.d("QQMail", "refresh " + count);

        }
    }

    /**
     * 打开邮件
     *
     * @param mail    所打开的邮件
     * @param mailPos 所打开的邮件位置
     */
    public void openMailContent(MailContent mail, int mailPos) {
        Bundle extras = new Bundle();
        // The list position is sent as currentMailId; the opened activity parses it back to an int
        // and looks the mail up by that index, so the mail argument itself is not sent.
        extras.putString("currentMailId", "" + mailPos);
        Intent createIntent = new Intent(mailWidget, QQMailViewContentActivity.class);
        createIntent.putExtras(extras);
        DialogUtils.startActivityNewTask(mailWidget, createIntent);
    }

    /**
     * 过滤邮件联系人
     *
     * @param mAnchor 输入收件人
     * @param f       过滤
     */
    public void filterFriends(TextView mAnchor, Filter f) {
        // Contacts are requested only while AW is empty, and friendsLoading stops repeated calls
        // from starting more loads; the first filtering is left to AddressFilterCallback.
        if (QMailWidget.AW.size() == 0) {
            if (!friendsLoading) {
                friendsLoading = true;
                QMailWidget.AW.loadContacts(ImManager.getMyInfo().getUin(), new AddressFilterCallback(this, f, mAnchor));
            }
        } else {
            // Once contacts are present, filtering runs on the anchor field's current text.
            String s = mAnchor.getText().toString();
            f.filter(s);
        }
    }

    /**
     * 加载邮件联系人并过滤
     *
     * @param mAnchor 输入收件人
     * @param f       过滤
     */
    final void loadFriendsAndFilter(TextView mAnchor, Filter f) {
        // Unlike filterFriends, this always fetches the contact list, and FilterCallback receives
        // the result.
        MailFacade.getContactList(ImManager.getMyInfo(),
                new FilterCallback(this, f, mAnchor),
                QMailWidget.AW);
    }

    public static String getMailUrl() {
        String url = MAIL_URL;
        // Any device type other than PHONE gets "&deviceType=pad" appended; a phone gets MAIL_URL
        // unchanged.
        if (BaseDesktopApplication.deviceType != BaseDesktopApplication.ScreenSize.PHONE) {
            url += "&deviceType=pad";
        }
        return url;
    }
}
