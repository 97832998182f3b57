package com.tencent.android.pad.adapter;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.friend.ChatSessionListener;
import com.tencent.android.pad.im.ui.BuddyAddDialogHelper;
import com.tencent.android.pad.im.ui.MessageBoxImpl;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.ui.AvatarDrawable;
import com.tencent.qplus.data.BaseInfo;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.Message;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.MessageSession;
import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.qplus.data.SystemInfo;
import com.tencent.qplus.service.BuddyAddMessage;

import java.util.ArrayList;

public class MessageBoxAdapter extends BaseAdapter {
  public static final String LOGTAG = "MessageBoxAdapter";
  private ChatSessionListener sessionManager;
  private MessageBoxImpl.SessionClickListener itemClickListener;

  public MessageBoxAdapter(ChatSessionListener sessionManager,
      MessageBoxImpl.SessionClickListener itemClickListener) {
    super();
    this.sessionManager = sessionManager;
    this.itemClickListener = itemClickListener;
  }

  public int getCount() {
    return sessionManager.getSessions().size();
  }

  public Object getItem(int position) {
    return sessionManager.getSessions().get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    ArrayList<MessageSession> sessions = sessionManager.getSessions();
    MessageSession session = sessions.get(sessions.size() - 1 - position);
    return bindSessionView(convertView, session, itemClickListener);
  }

  private static void bindBuddyAddMessage(BuddyAddMessage msg, ViewHolder vh) {
    StrangerInfo fInfo = msg.getStranger();
    if (msg.getVerifyMsg() != null && "0".equalsIgnoreCase(msg.getRemarkName())) {

      vh.clickHandler = BuddyAddDialogHelper.launchListener(msg);

    } else {
      String action = msg.getSource();
      String title = fInfo.getNickname()+"(" +msg.getFromUin()+")";
      if ("verify_pass_add".equals(action)) {
        vh.clickHandler = BuddyAddDialogHelper.launchListener(msg);
        title += "接受了您的添加请求,并添加您为好友";

      } else if ("verify_pass".equals(action)) {
        vh.clickHandler = BuddyAddDialogHelper.launchListener(msg);
        title += "接受了您的添加请求";

      } else if ("verify_pass_quest".equals(action)) {
        title = "验证信息";
        vh.clickHandler = BuddyAddDialogHelper.openChatListener(msg);

      } else if ("verify_rejected".equals(action)) {
        title += "拒绝了您的添加请求";
        vh.clickHandler = BuddyAddDialogHelper.openChatListener(msg);
      } else if ("verify_required".equals(action)) {
        vh.clickHandler = BuddyAddDialogHelper.openDetailListener(msg);
        title += "请求添加您为好友";

      } else if ("added_buddy_sig".equals(action)) {
        title += "添加您为好友";

        vh.clickHandler = BuddyAddDialogHelper.launchListener(msg);
      }

      vh.titleView.setText(title);
    }
  }

  public static void appendContents(TextView tv, MessageContent[] mcs,
      boolean resizeWidth) {
    for (MessageContent mc : mcs) {
      if (mc.getType() == 0) {
        String t = ((MessageContent.MessageContentText) mc).getText().replace('\r', '\n');
        tv.append(t);
      } else if (mc.getType() == 1) {
        tv.append("[表情]");
      } else if (mc.getType() == 3
          || mc.getType() == 2
          || mc.getType() == 4
          || mc.getType() == 5) {

        tv.append("[图片]");
      } else if (mc.getType() == 6) {

        tv.append("[语音留言]");
      }
    }
  }

  public static View bindSessionView(View v, MessageSession session,
      MessageBoxImpl.SessionClickListener clickListener) {
    if (v == null) {
      v = LayoutInflater.from(BaseDesktopApplication.instance).inflate(
          R.layout.msgbox_list_item, null);
      ViewHolder vh = new ViewHolder();
      vh.avatarView = (URLImageView) v
          .findViewById(R.id.msgboxlist_item_ImageView01);
      vh.titleView = (TextView) v
          .findViewById(R.id.msgboxlistTextView01);
      vh.contentView = ((TextView) v
          .findViewById(R.id.msgboxlistTextView02));

      vh.unreadView = (TextView) v
          .findViewById(R.id.t_unread_msg_count);
      TextPaint textPaint = vh.titleView.getPaint();
      textPaint.setFlags(textPaint.getFlags() | Paint.ANTI_ALIAS_FLAG
          | Paint.FAKE_BOLD_TEXT_FLAG);
      v.setTag(vh);
      v.setOnClickListener(clickListener);
    }
    ViewHolder vh = (ViewHolder) v.getTag();
    BaseInfo info = session.getTarget();
    vh.target = info;
    if (info instanceof BuddyInfo
        && (session.getType() == 0)) {

      vh.contentView.setVisibility(View.VISIBLE);
      vh.unreadView.setVisibility(View.VISIBLE);

      BuddyInfo buddy = (BuddyInfo) info;
      AvatarDrawable d = HeadImgProvider.getInstance().getBuddyHead(
          buddy.getUin());
      d.setOnlineStatus(((BuddyInfo) info).getOnlineStatus());
      d.setClientType(((BuddyInfo) info).getClientType());
      if (d == null)
        vh.avatarView.setImageResource(R.drawable.dface);
      else
        vh.avatarView.setImageDrawable(d);

      vh.titleView.setText(buddy.getShowName());
      vh.unreadView.setText("("
          + String.valueOf(session.getUnReadCount()) + ")");
      Message lastMsg = session.getMessages().getLast();
      vh.contentView.setText("");
      appendContents(vh.contentView, lastMsg.getContent(), true);
    } else if (info instanceof GroupInfo
        && (session.getType() == 0)) {
      vh.contentView.setVisibility(View.VISIBLE);
      vh.unreadView.setVisibility(View.VISIBLE);
      GroupInfo group = (GroupInfo) info;

      Drawable groupFace = HeadImgProvider.getInstance().getGroupHead(
          group.getGroupCode());
      if (groupFace == null)
        vh.avatarView.setImageResource(R.drawable.dgface);
      else
        vh.avatarView.setImageDrawable(groupFace);
      vh.titleView.setText(group.getShowName());
      vh.unreadView.setText("("
          + String.valueOf(session.getUnReadCount()) + ")");
      Message lastMsg = session.getMessages().getLast();
      vh.contentView.setText("");
      appendContents(vh.contentView, lastMsg.getContent(), true);
    } else if (info instanceof StrangerInfo) {

      // type 1 marks a buddy-add request session
      if (1 == session.getType()) {
        vh.contentView.setVisibility(View.GONE);
        vh.unreadView.setVisibility(View.GONE);

        vh.avatarView.setImageResource(R.drawable.system_message_icon);
        bindBuddyAddMessage((BuddyAddMessage) session.getMessages()
            .getLast(), vh);
      } else {

        vh.contentView.setVisibility(View.VISIBLE);
        vh.unreadView.setVisibility(View.VISIBLE);

        StrangerInfo fInfo = (StrangerInfo) info;
        AvatarDrawable d = HeadImgProvider.getInstance().getBuddyHead(
            fInfo.getUin());
        d.setOnlineStatus(fInfo.getOnlineState());
        d.setClientType(fInfo.getCl());

        if (d == null)
          vh.avatarView.setImageResource(R.drawable.dface);
        else
          vh.avatarView.setImageDrawable(d);
        vh.titleView.setText(fInfo.getShowName());

        vh.unreadView.setText("("
            + String.valueOf(session.getUnReadCount()) + ")");
        Message lastMsg = session.getMessages().getLast();
        vh.contentView.setText("");
        vh.clickHandler = null;
        appendContents(vh.contentView, lastMsg.getContent(), true);
      }
    } else if (info instanceof DiscussInfo
        && (session.getType() == 0)) {
      vh.contentView.setVisibility(View.VISIBLE);
      vh.unreadView.setVisibility(View.VISIBLE);
      DiscussInfo discuss = (DiscussInfo) info;

      vh.avatarView.setImageResource(R.drawable.ddface);

      vh.titleView.setText(discuss.getShowName());
      vh.unreadView.setText("("
          + String.valueOf(session.getUnReadCount()) + ")");
      Message lastMsg = session.getMessages().getLast();
      vh.contentView.setText("");
      appendContents(vh.contentView, lastMsg.getContent(), true);

    } else if (info instanceof SystemInfo) {
      vh.contentView.setVisibility(View.VISIBLE);
      vh.unreadView.setVisibility(View.VISIBLE);
      vh.avatarView.setImageResource(R.drawable.system_message_icon);
      vh.clickHandler = null;
      vh.contentView.setText("");
      SystemInfo sInfo = (SystemInfo) info;

      vh.titleView.setText("系统消息");
      vh.contentView.setText(sInfo.getTitle());
      vh.unreadView.setText("("
          + String.valueOf(session.getUnReadCount()) + ")");

    }

    return v;
  }

  public static class ViewHolder {
    public URLImageView avatarView;
    public TextView titleView;
    public TextView contentView;
    public TextView unreadView;
    public BaseInfo target;
    public View.OnClickListener clickHandler;
  }
}
