/*
 * Renders chat messages as list rows. getView takes the item and resolves its sender with
 * resolveSenderInfo. The sender comes from selfInfo, from the target supplied by a subclass
 * through getTarget, or from a member lookup in a group or discussion. bindItemView then inflates
 * or recycles a row with a ViewHolder and sets the avatar and title according to message class and
 * showType. bindContent fills either a voice bubble or the rich text body built by
 * appendMessageContent. Voice playback state (playing, playingFileName, voiceAnimation) is shared
 * across rows, updated by onStateChanged and reset by stopVoiceAnimation or stopPlaying.
 */
package com.tencent.android.pad.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds.Color;
import com.tencent.android.pad.ResourceIds.DrawableIds;
import com.tencent.android.pad.ResourceIds.LayoutIds;
import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.ui.AvatarDrawable;
import com.tencent.android.pad.ui.LoginSettings;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.utils.TextViewUtils;
import com.tencent.android.pad.imservice.VoiceRecorder;
import com.tencent.android.pad.imservice.VoiceRecorder.RecorderState;
import com.tencent.android.pad.imservice.VoiceRecorder.RecorderStateListener;
import com.tencent.android.pad.paranoid.cache.FileCache;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.ImageLoadCallback;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;
import com.tencent.android.pad.paranoid.ui.QQMsgTextView;
import com.tencent.android.pad.paranoid.ui.SafeLinkMovementMethod;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.data.BaseInfo;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.BuddyInfo.ClientType;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.MessageContent.MessageContentCFace;
import com.tencent.android.pad.im.MessageContent.MessageContentGroupCFace;
import com.tencent.android.pad.im.MessageContent.MessageContentOfflineImg;
import com.tencent.android.pad.im.MessageContent.MessageContentSysFace;
import com.tencent.android.pad.im.MessageContent.MessageContentText;
import com.tencent.android.pad.im.MessageContent.MessageVoiceChat;
import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.android.pad.im.StrangerMessage;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.TaskRunner;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

/**
 * getCount, getItem and getItemId from BaseAdapter stay abstract here, so subclasses supply the
 * data along with getTarget. getView casts each item to ChatMessage and its parent to ListView, so
 * both must hold.
 */
public abstract class AbstractMessageAdapter extends BaseAdapter implements RecorderStateListener {

    /**
     * Cache subdirectory passed to FileCache.getCacheFile when checking whether a custom face or
     * offline image file is already stored locally.
     */
    private static final String imageDirName = "image";

    /**
     * Installed on the content view of each newly inflated row when shouldScrollOnImageLoad
     * returns true. When an inline image finishes loading and is taller than the space it was
     * drawn in, the list is scrolled by the difference.
     */
    class ScrollOnLoadCallback implements ImageLoadCallback {

        ListView listView;

        View itemView;

        public ScrollOnLoadCallback(ListView listView, View itemView) {
            this.listView = listView;
            this.itemView = itemView;
        }

        /**
         * Gives the enclosing adapter to code that only holds this callback, such as the
         * RectScrollRunnable posted by onLoaded.
         */
        AbstractMessageAdapter getAdapter() {
            return AbstractMessageAdapter.this;
        }

        @Override
        public void onLoadingStarted(View view, PreviewDrawable drawable) {
        }

        @Override
        public void onLoadCancelled(View view, PreviewDrawable drawable, InterruptedException e) {
        }

        @Override
        public void onLoadFailed(View view, PreviewDrawable drawable, Throwable throwable) {
        }

        @Override
        @SuppressLint("NewApi")
        public void onLoaded(View view, PreviewDrawable drawable) {
            // Only a row that is currently shown triggers a scroll.
            if (!view.isShown()) {
                return;
            }
            // delta is the loaded image's intrinsic height minus the height it currently occupies.
            // For example, an intrinsic height of 240 drawn in bounds of 40 gives 200, so the list
            // scrolls 200 pixels over 500 ms; zero or negative deltas do nothing.
            final int realHeight = drawable.getCurrent().getBounds().height();
            final int delta = drawable.getIntrinsicHeight() - realHeight;
            if (delta > 0) {
                // smoothScrollBy needs API level 8, which is why NewApi is suppressed; older
                // systems post a RectScrollRunnable with this callback and the view instead.
                if (Build.VERSION.SDK_INT >= 8) {
                    listView.smoothScrollBy(delta, 500);
                } else {
                    TaskRunner.post(new RectScrollRunnable(this, view));
                }
            }

        }

    }

    /**
     * Child views of one row, cached as the row's tag so recycled rows skip findViewById. uin
     * holds the bound message sender's uin, or an empty string when none is known.
     */
    public static class ViewHolder {

        URLImageView imageView;

        TextView titleView;

        QQMsgTextView contentView;

        FrameLayout dateLayout;

        TextView dateText;

        public String uin;

        LinearLayout voiceLayout;

        ImageView voiceImage;

        TextView voiceTimeText;

        /**
         * Blink task reused by this row's voice bubble; keeping it here lets a rebind retarget it
         * or remove it from the view's queue.
         */
        VoicePlayTask voiceTask;
    }

    /**
     * Blinks a voice bubble while its message state is -1, re-posting itself every 500 ms. Any
     * other state restores the normal background and ends the loop.
     */
    private class VoicePlayTask implements Runnable {

        MessageVoiceChat voiceChat;

        View view;

        private int time;

        public VoicePlayTask(View view, MessageVoiceChat voiceMsg) {
            this.voiceChat = voiceMsg;
            this.view = view;
        }

        /**
         * Each run while the state is -1 raises time: odd counts show the light background and
         * even counts the normal one, so runs alternate light, normal, light.
         */
        public void run() {
            int state = voiceChat.getState();
            Logger.d(TAG, "voiceMsg.getState=" + state);
            if (state != -1) {
                view.setBackgroundResource(DrawableIds.chat_voice_msg_bg);
                // Resetting time makes a later blink cycle start again on the light frame.
                time = 0;
            } else {
                time++;
                if (time % 2 == 0) {
                    view.setBackgroundResource(DrawableIds.chat_voice_msg_bg);
                } else {
                    view.setBackgroundResource(DrawableIds.chat_voice_msg_bg_light);
                }
                // 继续重复启动一次任务
                view.postDelayed(this, 500);
            }
        }
    }

    /**
     * Called by bindContent when one of the user's own voice messages with state -1 is bound.
     */
    public static interface VoiceListener {

        void onVoiceMessage(MessageVoiceChat message);
    }

    private final String TAG = "Pandroid.AbstractMessageAdapter";

    /**
     * The leading space separates the time from a sender name when both are concatenated into the
     * title; kk gives a 24-hour hour field.
     */
    private static final String timeFormat = " kk:mm:ss";

    /**
     * Used as the sender of every message whose isSender flag is set.
     */
    private BaseQQInfo selfInfo;

    /**
     * Passed to every TextViewUtils span factory that builds image spans.
     */
    private UserInfo userInfo;

    /**
     * Optional; bindContent checks it for null before calling it.
     */
    private VoiceListener voiceListener;

    /**
     * Shared recorder instance; stopPlaying calls stopPlayback on it.
     */
    VoiceRecorder voicePlayer = VoiceRecorder.getInstance();

    /**
     * Frame animation of the voice icon currently playing; onStateChanged starts it and
     * stopVoiceAnimation resets it to its first frame when it is non-null.
     */
    AnimationDrawable voiceAnimation;

    /**
     * True from OK_STARTED until any later recorder state or stopPlaying; bindContent reads it to
     * decide whether a recycled row's icon should animate.
     */
    boolean playing = false;

    Rect tempRect = new Rect();

    /**
     * Login settings whose isLoadImageEnabled decides, in appendMessageContent, between building
     * image spans and placeholders.
     */
    private LoginSettings imageSettings;
    
    /**
     * Compared case-insensitively with each bound voice message's file name; stopVoiceAnimation
     * sets it back to null.
     */
    String playingFileName;

    /**
     * The settings object is fetched once here and reused for every later bind.
     */
    public AbstractMessageAdapter(BaseQQInfo selfInfo, UserInfo userInfo) {
        this.selfInfo = selfInfo;
        this.userInfo = userInfo;
        imageSettings = ImManager.getSessionListener().getLoginSettings();
    }

    public void setVoiceListener(VoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    /**
     * The sender is resolved before binding so the avatar and name can be chosen.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage info = (ChatMessage) this.getItem(position);
        Context ctx = parent.getContext();
        BaseInfo senderInfo = resolveSenderInfo(info);
        return bindItemView(info, convertView, (ListView) parent, ctx, senderInfo);
    }

    /**
     * Own messages map to selfInfo. Group and discussion messages look the sender up among the
     * target's members by sender uin. Any other message uses the target itself. A null discussion
     * target yields null, and bindItemView handles a null sender in the group and discussion
     * branches by falling back to the raw uin.
     */
    private BaseInfo resolveSenderInfo(ChatMessage info) {
        BaseInfo senderInfo;
        if (info.isSender) {
            senderInfo = selfInfo;
        }
        else if (info instanceof GroupMessage) {
            GroupInfo groupInfo = (GroupInfo) getTarget();
            senderInfo = groupInfo.getGroupBuddy(((GroupMessage) info).getSenderUin());
        }
        else if (info instanceof DiscussMessage) {
            DiscussInfo discussInfo = (DiscussInfo) getTarget();
            senderInfo = (discussInfo == null ? null : discussInfo.getDiscussBuddy(((DiscussMessage) info).getSenderUin()));
        }
        else {
            senderInfo = getTarget();
        }
        return senderInfo;
    }

    /**
     * Reuses the given row when there is one, otherwise inflates the layout chosen by
     * BaseDesktopApplication.isHoneycomb and builds its holder. It then branches on the message
     * class and showType to set avatar, title and content, and returns the row.
     */
    private View bindItemView(ChatMessage info, View item, ListView parent, Context ctx, BaseInfo senderInfo) {
        // XXX: pc头像
        boolean showPcClient = !(this instanceof MessageListAdapter);
        final ViewHolder holder;
        View view = item;
        if (view == null) {
            if (BaseDesktopApplication.isHoneycomb) {
                view = LayoutInflater.from(ctx).inflate(LayoutIds.chatlog_item_honeycomb, null);
            }
            else {
                view = LayoutInflater.from(ctx).inflate(LayoutIds.chatlog_item, null);
            }
            holder = new ViewHolder();
            holder.imageView = (URLImageView) view.findViewById(ViewIds.chatmsg_item_ImageView01);
            holder.titleView = (TextView) view.findViewById(ViewIds.chatmsgTitle);
            holder.dateLayout = (FrameLayout) view.findViewById(ViewIds.chatlog_item_date);
            holder.dateText = (TextView) view.findViewById(ViewIds.chat_log_date_text);
            holder.contentView = (QQMsgTextView) view.findViewById(ViewIds.chatmsgContent);
            // The content holds clickable link and resend spans, so it needs a movement method.
            // Focus is turned off so the text view does not take focus from the list row.
            holder.contentView.setMovementMethod(SafeLinkMovementMethod.getInstance());
            holder.contentView.setFocusable(false);
            holder.contentView.setFocusableInTouchMode(false);
            // The callback is created only at inflation and bound to this row view, so a recycled
            // row keeps its original callback.
            if (shouldScrollOnImageLoad()) {
                holder.contentView.setImageSpanListener(new ScrollOnLoadCallback(parent, view));
            }

            holder.voiceLayout = (LinearLayout) view.findViewById(ViewIds.voicechatmsgContent);
            holder.voiceImage = (ImageView) view.findViewById(ViewIds.voice_msg_image);
            holder.voiceTimeText = (TextView) view.findViewById(ViewIds.voice_msg_text_time);
            view.setTag(holder);

        }
        else {
            // A recycled row may have shown a voice message, so the text view is restored and the
            // voice bubble hidden and stripped of its background. The icon animation is reset to
            // frame 0 before rebinding, which assumes the icon drawable is an AnimationDrawable.
            holder = (ViewHolder) view.getTag();
            holder.contentView.setVisibility(View.VISIBLE);
            holder.voiceLayout.setVisibility(View.GONE);
            holder.voiceLayout.setBackgroundDrawable(null);//清除背景
            AnimationDrawable voiceImage = (AnimationDrawable) holder.voiceImage.getDrawable();
            //清除动画
            voiceImage.stop();
            voiceImage.selectDrawable(0);
            

        }
        // Prefer the resolved sender's uin. When no sender info was found, use the sender uin
        // carried by group or discussion messages, and otherwise an empty string.
        if (senderInfo != null) {
            holder.uin = senderInfo.getUin();
        }
        else if (info instanceof GroupMessage) {
            holder.uin = ((GroupMessage) info).getSenderUin();
        }
        else if (info instanceof DiscussMessage) {
            holder.uin = ((DiscussMessage) info).getSenderUin();
        }
        else {
            holder.uin = "";
        }

        // showType drives the row: 2 uses a camera icon, 3 in a group uses a fixed icon, 4 to 6
        // use file icons, 7 is a voice message and 8 a failed send. Only 0 and 7 put the sender
        // name in front of the time.
        int showType = info.getShowType();
        CharSequence timeDisplay = android.text.format.DateFormat.format(timeFormat,
                info.getMessageTimeMillseconds());

        if (info instanceof GroupMessage) {// 是群消息
            // showType 3 in a group replaces the avatar with a fixed icon. Otherwise the member's
            // avatar is shown with online status 100, or the default face when the member or the
            // avatar is unknown.
            if (showType == 3) {
                holder.imageView.setImageResource(DrawableIds.s0_icon_ok);
            }
            else {
                if (senderInfo == null) {
                    holder.imageView.setImageResource(DrawableIds.dface);
                }
                else {
                    AvatarDrawable buddyHead = HeadImgProvider.getInstance().getBuddyHead(
                            senderInfo.getUin());
                    if (buddyHead == null) {
                        holder.imageView.setImageResource(DrawableIds.dface);
                    }
                    else {
                        buddyHead.setOnlineStatus(100);
                        holder.imageView.setImageDrawable(buddyHead);
                    }
                }
            }

            // Any type other than 0 or 7 shows only the time; for example, a type 3 message shows
            // just the formatted time.
            if ((showType != 0)
                    && (showType != 7)) {
                holder.titleView.setText(timeDisplay);
            }
            else {
                String senderName;
                if (senderInfo == null) {
                    // Without member info, the raw sender uin stands in for the name.
                    senderName = ((GroupMessage) info).getSenderUin();
                }
                else {
                    senderName = senderInfo.getShowName();
                }

                // Own messages get the blue title color and everyone else the gray one.
                if (info.isSender) {
                    holder.titleView.setTextColor(ctx.getResources().getColor(
                            Color.textcolor_message_blue));
                }
                else {
                    holder.titleView.setTextColor(ctx.getResources().getColor(
                            Color.textcolor_common_gray));
                }
                holder.titleView.setText(senderName + timeDisplay);
            }
            // 设置消息内容
            bindContent(holder, info, ctx, showPcClient, showType);
        }
        else if (info instanceof StrangerMessage) {// 是陌生人发来的消息
            // 设置头像

            AvatarDrawable buddyHead = HeadImgProvider.getInstance().getBuddyHead(senderInfo.getUin());
            // Stranger messages always show name and time whatever their showType. Avatar status
            // and client type come from the sender's info, and the default face is used when no
            // avatar is found.
            if (buddyHead == null) {
                holder.imageView.setImageResource(DrawableIds.dface);
            }
            else {
                // The user's own avatar always gets status 100. For the peer, status comes from
                // BuddyInfo.getOnlineStatus or StrangerInfo.getOnlineState, then showPcClient
                // overrides it with the PC client type and status 100; without it, the client type
                // comes from getClientType or getCl.
                if (info.isSender) {
                    buddyHead.setOnlineStatus(100);
                }
                else {
                    if (senderInfo instanceof BuddyInfo) {
                        buddyHead.setOnlineStatus(((BuddyInfo) senderInfo).getOnlineStatus());
                    }
                    else if (senderInfo instanceof StrangerInfo) {
                        buddyHead.setOnlineStatus(((StrangerInfo) senderInfo).getOnlineState());
                    }
                    if (showPcClient) {
                        buddyHead.setClientType(ClientType.PCQQ);
                        buddyHead.setOnlineStatus(100);
                    }
                    else if (senderInfo instanceof BuddyInfo) {
                        buddyHead.setClientType(((BuddyInfo) senderInfo).getClientType());
                    }
                    else if (senderInfo instanceof StrangerInfo) {
                        buddyHead.setClientType(((StrangerInfo) senderInfo).getCl());
                    }
                }
                holder.imageView.setImageDrawable(buddyHead);
            }
            // 设置用户名
            String senderName = senderInfo.getShowName();
            if (info.isSender) {
                holder.titleView.setTextColor(ctx.getResources().getColor(
                        Color.textcolor_message_blue));
            }
            else {
                holder.titleView.setTextColor(ctx.getResources().getColor(
                        Color.textcolor_common_gray));
            }
            holder.titleView.setText(senderName + timeDisplay);

            bindContent(holder, info, ctx, showPcClient, showType);
        }
        else if (info instanceof DiscussMessage) {// 是讨论组消息
            // Discussion rows follow the group rules except that no showType replaces the avatar
            // with a fixed icon.
            if (senderInfo == null) {
                holder.imageView.setImageResource(DrawableIds.dface);
            }
            else {
                AvatarDrawable buddyHead = HeadImgProvider.getInstance().getBuddyHead(
                        senderInfo.getUin());
                if (buddyHead == null) {
                    holder.imageView.setImageResource(DrawableIds.dface);
                }
                else {
                    buddyHead.setOnlineStatus(100);
                    holder.imageView.setImageDrawable(buddyHead);
                }
            }

            if ((showType != 0)
                    && (showType != 7)) {
                holder.titleView.setText(timeDisplay);
            }
            else {
                String senderName;
                if (senderInfo == null) {
                    senderName = ((DiscussMessage) info).getSenderUin();
                }
                else {
                    senderName = senderInfo.getShowName();
                }

                if (info.isSender) {
                    holder.titleView.setTextColor(ctx.getResources().getColor(
                            Color.textcolor_message_blue));
                }
                else {
                    holder.titleView.setTextColor(ctx.getResources().getColor(
                            Color.textcolor_common_gray));
                }
                holder.titleView.setText(senderName + timeDisplay);
            }
            // 设置消息内容
            bindContent(holder, info, ctx, showPcClient, showType);
        }
        else if (info instanceof ChatMessage) {
            // Plain chat: showType 2 swaps the avatar for a camera icon. Otherwise the peer or
            // self avatar gets the same status and client-type rules as stranger messages.
            if (showType == 2) {
                holder.imageView.setImageResource(DrawableIds.s0_chatwin_camera_big);
            }
            else {
                // 设置头像
                AvatarDrawable buddyHead = HeadImgProvider.getInstance().getBuddyHead(
                        senderInfo.getUin());
                if (buddyHead == null) {
                    holder.imageView.setImageResource(DrawableIds.dface);
                }
                else {
                    if (info.isSender) {
                        buddyHead.setOnlineStatus(100);
                    }
                    else {
                        if (senderInfo instanceof BuddyInfo) {
                            buddyHead.setOnlineStatus(((BuddyInfo) senderInfo).getOnlineStatus());
                        }
                        else if (senderInfo instanceof StrangerInfo) {
                            buddyHead.setOnlineStatus(((StrangerInfo) senderInfo).getOnlineState());
                        }
                        if (showPcClient) {
                            buddyHead.setClientType(ClientType.PCQQ);
                            buddyHead.setOnlineStatus(100);
                        }
                        else if (senderInfo instanceof BuddyInfo) {
                            buddyHead.setClientType(((BuddyInfo) senderInfo).getClientType());
                        }
                        else if (senderInfo instanceof StrangerInfo) {
                            buddyHead.setClientType(((StrangerInfo) senderInfo).getCl());
                        }
                    }
                    holder.imageView.setImageDrawable(buddyHead);
                }
            }

            if ((showType != 0)
                    && (showType != 7)) {
                holder.titleView.setText(timeDisplay);
            }
            else {
                // 设置用户名
                String senderName = senderInfo.getShowName();
                if (info.isSender) {
                    holder.titleView.setTextColor(ctx.getResources().getColor(
                            Color.textcolor_message_blue));
                }
                else {
                    holder.titleView.setTextColor(ctx.getResources().getColor(
                            Color.textcolor_common_gray));
                }
                holder.titleView.setText(senderName + timeDisplay);
            }

            // File transfer types 4, 5 and 6 overwrite whatever avatar was set above with a sent,
            // received or rejected file icon.
            if (showType == 4) {
                holder.imageView.setImageResource(DrawableIds.file_msg_send_icon);
            }
            else if (showType == 5) {
                holder.imageView.setImageResource(DrawableIds.file_msg_receive_icon);
            }
            else if (showType == 6) {
                holder.imageView.setImageResource(DrawableIds.file_msg_reject_icon);
            }

            bindContent(holder, info, ctx, showPcClient, showType);
        }

        // showType 8 overrides any avatar with the failure icon; appendMessageContent also wraps
        // the text in the failure notice and resend link.
        if (showType == 8) {
            holder.imageView.setImageResource(DrawableIds.msg_fail);
        }

        return view;
    }

    private void bindContent(ViewHolder holder, ChatMessage info, Context ctx, boolean showPcClient,
            int showType) {
        // showType 7 shows the voice bubble instead of the text view; every other type goes
        // through appendMessageContent.
        if (showType == 7) {
            //判断是否是语音消息
            Logger.d(TAG, "voice message get.");
            int len = info.contents.length;
            LinearLayout voiceLayout = holder.voiceLayout;
            ImageView voiceImage = holder.voiceImage;
            TextView voiceTimeText = holder.voiceTimeText;

            voiceLayout.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);

            Logger.d(TAG, "voice message get.................................." + info.contents[0]);
            // Only the first content element is read, and it must be a MessageVoiceChat.
            final MessageVoiceChat voiceMsg = (MessageVoiceChat) info.contents[0];

            Logger.d(TAG, "state=" + voiceMsg.getState());
            //播放小图标动画
            if (info.isSender) {
                // For own messages in state -1, the listener is notified and the row's blink task
                // is created or retargeted to this message and bubble, then posted after 500 ms.
                // VoicePlayTask keeps re-posting until the state leaves -1, and a different state
                // removes the pending task.
                if (voiceListener != null && voiceMsg.getState() == -1) {
                    voiceListener.onVoiceMessage(voiceMsg);
                    if (holder.voiceTask == null) {
                        holder.voiceTask = new VoicePlayTask(voiceLayout, voiceMsg);
                    }
                    else {
                        holder.voiceTask.voiceChat = voiceMsg;
                        holder.voiceTask.view = voiceLayout;
                    }
                    //开启新任务
                    voiceLayout.postDelayed(holder.voiceTask, 500);
                }
                else if (voiceMsg.getState() != -1) {
                    //停止原任务
                    holder.voiceLayout.removeCallbacks(holder.voiceTask);
                }
            }
            else {
                // Incoming voice messages never blink, so any task left from an earlier bind of
                // this recycled row is removed.
                holder.voiceLayout.removeCallbacks(holder.voiceTask);
            }

            String playingFile = voiceMsg.getFileName();
            // While a clip plays, the row whose file name matches playingFileName (ignoring case)
            // runs its icon animation. Every other row is stopped on frame 0, so the animation
            // follows the playing clip as rows are recycled.
            if (playing) {
                AnimationDrawable voiceAnimation = (AnimationDrawable) voiceImage.getDrawable();
                if (playingFile.equalsIgnoreCase(playingFileName)) {
                    voiceAnimation.start();
                }
                else {
                    voiceAnimation.stop();
                    voiceAnimation.selectDrawable(0);
                }
            }

            Logger.d(TAG, "voice message get.................................." + playingFile);

            // A new listener is set on each bind, carrying this adapter, the icon and the file
            // name of the message now shown.
            voiceLayout.setOnClickListener(new AudioClickListener(this, voiceImage, playingFile, ctx));

            int timeSec = voiceMsg.getTime();
            Logger.d(TAG, "voice message time.................................." + timeSec);
            StringBuilder builder = new StringBuilder();

            // The duration text is padded with one leading space per second after the first,
            // capped at 45, so the bubble widens with length. A 5-second clip gets 4 spaces then
            // 5'', anything of 46 seconds or more gets 45, and 0 or less gets none.
            int s = timeSec - 1;
            if (s > 45) {
                s = 45;
            }

            for (int i = 0; i < s; i++) {
                builder.append(" ");
            }

            builder.append(timeSec);
            builder.append("''");
            voiceTimeText.setText(builder.toString());

            // State 1 appends a red exclamation mark after the duration.
            if (voiceMsg.getState() == 1) {
                voiceTimeText.append("  ");
                voiceTimeText.append(Html.fromHtml("<font color=\"red\" size=\"15\">" + "!" + "</font>"));
            }

            // The background depends only on direction; a running blink task switches it again on
            // its next run.
            if (info.isSender) {
                voiceLayout.setBackgroundResource(DrawableIds.chat_voice_msg_bg);
            }
            else {
                voiceLayout.setBackgroundResource(DrawableIds.chat_voice_msg_buddy_bg);
            }

            holder.voiceLayout = voiceLayout;
            Logger.d(TAG, "state=" + voiceMsg.getState());
        }
        else {
            // 将消息内容显示出来
            appendMessageContent(holder.contentView, info, ctx, showPcClient);
        }

    }

    /**
     * Clears the text view, then appends one span per content element in order. Type 0 is text, 1
     * a system face, 2 a custom face, 4 a group custom face, 3 an offline image and 5 a
     * placeholder; any other type adds nothing.
     */
    private void appendMessageContent(QQMsgTextView textView, ChatMessage message, Context ctx,
            boolean showPcClient) {

        textView.setLinkTextColor(ctx.getResources().getColor(Color.link_blue));
        textView.setText("");
        // Failed sends (showType 8) open with a notice prefix here and close with a suffix and
        // resend link after the loop.
        if (message.showType == 8) {
            textView.append("可能由于网络原因,\"");
        }
        for (MessageContent content : message.getContent()) {
            if (content.getType() == 0) {
                // Carriage returns are turned into newlines before URLs are linkified, so they
                // display as line breaks.
                String text = ((MessageContentText) content).getText().replace('\r', '\n');
                CharSequence text2 = TextViewUtils.linkifyUrls(text);
                textView.append(text2);
            }
            else if (content.getType() == 1) {
                MessageContentSysFace sysFace = (MessageContentSysFace) content;
                CharSequence spanned = TextViewUtils.createFaceSpan("[表情]", sysFace.getSystemFaceId(),
                        textView);
                textView.append(spanned);
            }
            else if (content.getType() == 2) {
                MessageContentCFace cgface = (MessageContentCFace) content;
                // With showPcClient, the image name is URL-encoded as UTF-8 and hashed with
                // crc64Hex into a cache file name under imageDirName. The real span is built if
                // that file exists or image loading is enabled; otherwise a failed-image span is
                // shown.
                if (showPcClient) {
                    String imgName = cgface.getImgName();
                    String encodeImgName = null;
                    try {
                        encodeImgName = URLEncoder.encode(imgName, "utf-8");
                    }
                    catch (UnsupportedEncodingException e) {
                        Logger.d("ChatImgProvider", "", e);
                    }

                    String cUrl = DialogUtils.crc64Hex(encodeImgName);
                    if (FileCache.getCacheFile(imageDirName, cUrl).exists()
                            || imageSettings.isLoadImageEnabled()) {
                        textView.append(TextViewUtils.createCFaceSpan(cgface.getImgName(), message, cgface, ctx,
                                userInfo));
                    }
                    else {
                        textView.append(TextViewUtils.createFailedImageSpan("[图片]", ctx));
                    }
                }
                else {
                    // Without showPcClient, a custom face that already holds an image reference is
                    // always shown. Otherwise only a disabled loading setting gives a placeholder,
                    // whoever sent the message.
                    WeakReference<Drawable> image = cgface.image;
                    Logger.i("Picture","name:" + cgface.getImgName());
                    
                    Logger.i("isSender","boolean:" + message.isSender());
                    if (image != null ) {
                        Logger.i("Tip","cgface.image no null");                       
                    	textView.append(TextViewUtils.createCFaceSpan(cgface.getImgName(), message, cgface, ctx, userInfo));
                    } 
                    else{
                    	if(!imageSettings.isLoadImageEnabled())
                    	textView.append(TextViewUtils.createCFacePlaceholderSpan("[图片]", message, cgface, ctx, userInfo));
                    	else textView.append(TextViewUtils.createCFaceSpan(cgface.getImgName(), message, cgface, ctx, userInfo));
                    }
                }
            }
            else if (content.getType() == 4) {
                MessageContentGroupCFace cgface = (MessageContentGroupCFace) content;
                if (showPcClient) {
                    String imgName = cgface.getImgName();
                    String encodeImgName = null;
                    try {
                        encodeImgName = URLEncoder.encode(imgName, "utf-8");
                    }
                    catch (UnsupportedEncodingException e) {
                        Logger.d("ChatImgProvider", "", e);
                    }

                    String cUrl = DialogUtils.crc64Hex(encodeImgName);
                    if (FileCache.getCacheFile(imageDirName, cUrl).exists()
                            || imageSettings.isLoadImageEnabled()) {
                        textView.append(TextViewUtils.createGroupCFaceSpan(
                                cgface.getImgName(),
                                message,
                                cgface,
                                ctx, userInfo));
                    }
                    else {
                        textView.append(TextViewUtils.createFailedImageSpan("[图片]", ctx));
                    }
                }
                else {
                    WeakReference<Drawable> image = cgface.image;
                    Logger.i("Picture","name:" + cgface.getImgName());
                    if (image != null) {                       
                        
                        textView.append(TextViewUtils.createGroupCFaceSpan(
                                cgface.getImgName(),
                                message,
                                cgface,
                                ctx, userInfo));
                    }
                    else {
                        // The condition reads as: build the real image unless loading is disabled
                        // and the message came from someone else, so the user's own group images
                        // always load.
                        if(!(!imageSettings.isLoadImageEnabled()&&!message.isSender))
                        textView.append(TextViewUtils.createGroupCFaceSpan(cgface.getImgName(), message,
                                (MessageContentGroupCFace) content, ctx, userInfo));
                        else
                         textView.append(TextViewUtils.createGroupCFacePlaceholderSpan("[图片]", message,
                                (MessageContentGroupCFace) content, ctx, userInfo));
                        
                    }
                }
            }
            else if (content.getType() == 3) {
                MessageContentOfflineImg imgFace = (MessageContentOfflineImg) content;
                // An offline image with a null or empty name gets a default image span and no
                // cache lookup.
                if (imgFace.getImgName() == null || "".equals(imgFace.getImgName())) {
                    textView.append(TextViewUtils.createDefaultImageSpan("[图片]", ctx));
                    
                }
                else {
                    // In PC mode, a cached file or an own message shows the image by name.
                    // Otherwise an enabled loading setting gives a loaded span with an empty name,
                    // and a disabled one gives an offline placeholder. Any exception is logged and
                    // this element adds nothing.
                    if (showPcClient) {
                        try {
                            String encodeImgName = URLEncoder.encode(imgFace.getImgName(), "utf-8");
                            String cUrl = DialogUtils.crc64Hex(encodeImgName);

                            if (FileCache.getCacheFile(imageDirName, cUrl).exists()
                                    || message.isSender) {
                                textView.append(TextViewUtils.createLoadedOfflineImgSpan(
                                        imgFace.getImgName(), message, imgFace,
                                        ctx, userInfo));
                            }
                            else {
                            	if(imageSettings.isLoadImageEnabled())textView.append(TextViewUtils.createLoadedOfflineImgSpan(
                                        "", message,
                                        imgFace, ctx,
                                        userInfo));
                            	else
                                   textView.append(TextViewUtils.createOfflineImgSpan("", message, imgFace, ctx, userInfo));
                            }
                        }
                        catch (Exception e) {
                            Logger.d("ChatImgProvider", "", e);
                        }
                    }
                    else {
                        // Outside PC mode, an existing image reference is shown directly.
                        // Otherwise the placeholder is used only when loading is disabled and the
                        // message is from someone else.
                        if (imgFace.image != null) {                          
                            textView.append(TextViewUtils.createLoadedOfflineImgSpan(imgFace.getImgName(),
                                    message, imgFace, ctx, userInfo));
                        }
                        else {
                        	if(!imageSettings.isLoadImageEnabled()&&!message.isSender)
                        		textView.append(TextViewUtils.createOfflineImgSpan("[图片]", message, imgFace, ctx, userInfo));
                        	else
                            textView.append(
                                    TextViewUtils.createLoadedOfflineImgSpan(imgFace.getImgName(), message, imgFace, ctx,
                                    		userInfo));
                        }
                    }
                }
            }
            else if (content.getType() == 5) {
                // The default placeholder text is replaced by a longer notice when image loading
                // is enabled.
                String text = "[图片]";
                
                if(imageSettings.isLoadImageEnabled()){
                	text = "[对方QQ版本过低,无法显示图片]";
                }

                textView.append(TextViewUtils.createContentPlaceholderSpan(text, message, content, ctx,
                        userInfo));
            }
        }

        // Failed messages end with the closing notice and a tappable resend span that carries this
        // adapter and the message. LinkMovementMethod is installed only when no movement method
        // exists, so the one set at inflation is kept.
        if (message.showType == 8) {
            textView.append("\"的消息发送失败。 ");
            Spannable resendBuilder = Spannable.Factory.getInstance()
                    .newSpannable("重新发送");
            resendBuilder.setSpan(new MessageClickSpan(this, message), 0, resendBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (textView.getMovementMethod() == null) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            textView.append(resendBuilder);
        }
        // The appended spans change the text's size, so a new layout pass is requested.
        textView.requestLayout();
    }

    /**
     * Subclasses return false to stop new rows from getting a ScrollOnLoadCallback.
     */
    protected boolean shouldScrollOnImageLoad() {
        return true;
    }

    /**
     * The conversation's peer. resolveSenderInfo casts it to GroupInfo for group messages and to
     * DiscussInfo, which may be null, for discussion messages.
     */
    protected abstract BaseInfo getTarget();

    /* 录音播放监听器 */
    @Override
    public void onStateChanged(VoiceRecorder recorder, RecorderState state) {
        // OK_STARTED starts the shared icon animation, which must already be set, and marks
        // playback. Every other state, including unlisted ones, goes through stopVoiceAnimation.
        switch (state) {
        case OK_STARTED:
            voiceAnimation.start();
            playing = true;
            break;
        case OK_STOPED:
            Logger.d(TAG, "stop play.");
            stopVoiceAnimation();
            break;
        case ERR_MEDIA_ERROR:
            Logger.d(TAG, "media error ocur.");
            stopVoiceAnimation();
            break;
        default:
            Logger.d(TAG, "unknown error.");
            stopVoiceAnimation();
            break;
        }
    }
    
    /**
     * Clears the playing flag and file name so no row matches on its next bind, and resets the
     * animation to frame 0 if one is set. It may run repeatedly, as it only clears fields and
     * resets the frame.
     */
    final void stopVoiceAnimation() {
        playing = false;
        playingFileName = null;
        if (voiceAnimation != null) {
            voiceAnimation.stop();
            voiceAnimation.selectDrawable(0);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Stops the recorder's playback when there is a recorder, then resets the animation directly
     * instead of waiting for a later state callback.
     */
    public void stopPlaying() {
        Logger.d(TAG, "post sto play: " + voicePlayer);
        if (voicePlayer != null) {
            voicePlayer.stopPlayback();
        }
        stopVoiceAnimation();
    }
}
