/*
 * Backs a ListView that pages through the stored chat log with one target, keeping a sliding
 * window of up to PAGE_SIZE * 2 + 1 messages. Pull-to-load header and footer views sit around the
 * rows. Scroll callbacks post tasks that arm an end when it is dragged into view
 * (showReleaseHint). When the finger lifts, onDragRelease either starts a page load or scrolls a
 * half-shown end away. Page loads read the log count and a slice, then shift the window, adjust
 * currentIndex and reposition the list so the rows on screen stay put. Nothing loads until
 * setTarget is called, and results for an earlier target are dropped.
 */
package com.tencent.android.pad.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds.DrawableIds;
import com.tencent.android.pad.ResourceIds.LayoutIds;
import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.paranoid.ui.DragForMoreContainer;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.data.BaseInfo;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.task.BackgroundTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MessageLogAdapter extends AbstractMessageAdapter implements
    AbsListView.OnScrollListener {
  ListView listView;
  private final String TAG = "MessageLogAdapter";

  /**
   * States of the header and footer: DRAG_FOR_UPDATE shows the arrow, RELEASE_FOR_MORE means a
   * release will load, LOADING means a fetch is running, and NONE means nothing more lies in that
   * direction.
   */
  public static enum DragState {
    DRAG_FOR_UPDATE, RELEASE_FOR_MORE, LOADING, NONE
  }

  /**
   * Total number of messages in the target's log, as read by the last load.
   */
  private int totalCount = 0;
  // Holds at most PAGE_SIZE * 2 + 1 messages of the log at a time
  private LinkedList<Message> messages = new LinkedList<Message>();
  private BaseInfo target;
  /**
   * 86,400,000 ms; getView divides timestamps by it to get whole days since the epoch.
   */
  private long DAY_MILLIS = 1000 * 60 * 60 * 24;

  public static final int PAGE_SIZE = 25;
  /**
   * Log index of messages.getFirst(); for example, 49 with 51 messages loaded means the window
   * covers entries 49 to 99.
   */
  private int currentIndex;

  DragForMoreContainer headerView;
  private ImageView headerIcon;
  private ProgressBar headerProgress;
  private TextView headerText;
  DragState headerState = DragState.DRAG_FOR_UPDATE;

  DragForMoreContainer footerView;
  private ImageView footerIcon;
  private ProgressBar footerProgress;
  private TextView footerText;
  DragState footerState = DragState.DRAG_FOR_UPDATE;
  /**
   * Last platform scroll state; onScroll checks for the release hint only while the finger is
   * dragging.
   */
  private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

  public MessageLogAdapter(ListView listView, BaseQQInfo mainUser,
      UserInfo initialTarget) {
    super(mainUser, initialTarget);
    this.listView = listView;

    LayoutInflater inflater = LayoutInflater.from(listView.getContext());
    headerView = (DragForMoreContainer) inflater.inflate(
        LayoutIds.drag_for_more, null);
    headerProgress = (ProgressBar) headerView.findViewById(ViewIds.icon_loading);
    headerIcon = (ImageView) headerView.findViewById(ViewIds.drag_icon);
    headerIcon.setImageResource(DrawableIds.arrow);
    headerText = (TextView) headerView.findViewById(ViewIds.text);
    headerText.setTextColor(Color.BLACK);

    footerView = (DragForMoreContainer) inflater.inflate(LayoutIds.drag_for_more, null);
    footerProgress = (ProgressBar) footerView.findViewById(ViewIds.icon_loading);
    footerIcon = (ImageView) footerView.findViewById(ViewIds.drag_icon);

    footerIcon.setImageLevel(10000);
    footerIcon.setImageResource(DrawableIds.arrow);
    footerText = (TextView) footerView.findViewById(ViewIds.text);
    footerText.setTextColor(Color.BLACK);

    // All indicators stay hidden until a load finishes and updateFooterVisibility decides which
    // ends have more messages.
    headerProgress.setVisibility(View.GONE);
    headerIcon.setVisibility(View.GONE);
    headerText.setVisibility(View.GONE);

    footerProgress.setVisibility(View.GONE);
    footerIcon.setVisibility(View.GONE);
    footerText.setVisibility(View.GONE);

    // Header and footer shift list positions by one: list position p shows adapter position p - 1,
    // and the footer sits at getCount() + 1.
    listView.addHeaderView(headerView, null, false);
    listView.addFooterView(footerView, null, false);
    listView.setOnScrollListener(this);
  }

  /**
   * Scratch rectangle that onDragRelease fills first for the header, then for the footer.
   */
  Rect hitRect = new Rect();

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    Logger.d(TAG, "onScroll");
    // Only a finger drag can arm an end; flings and idle scrolls are ignored here.
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
      TaskRunner.post(new ReleaseCheckTask(this));
    }
  }

  /**
   * Arms an end when it has a parent, is not NONE and is inside its parent. The RELEASE_FOR_MORE
   * check keeps repeated scroll callbacks from restarting the flip. The arrow turns 180 degrees
   * about its centre over 250 ms, and setFillAfter keeps it turned until cleared.
   */
  final void showReleaseHint() {
    if (headerView.getParent() != null) {
      if (headerState != DragState.NONE && headerView.isInsideParent() && headerState != DragState.RELEASE_FOR_MORE) {
        headerText.setText("\u677e\u5f00\u83b7\u53d6\u66f4\u591a...");
        headerState = DragState.RELEASE_FOR_MORE;
        Animation anim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(true);
        anim.setDuration(250);
        headerIcon.startAnimation(anim);
      }
    }
    if (footerView.getParent() != null) {
      if (footerState != DragState.NONE && footerView.isInsideParent() && footerState != DragState.RELEASE_FOR_MORE) {
        footerText.setText("\u677e\u5f00\u83b7\u53d6\u66f4\u591a...");
        footerState = DragState.RELEASE_FOR_MORE;
        Animation anim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(true);
        anim.setDuration(250);
        footerIcon.startAnimation(anim);
      }
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    Logger.d(TAG, "onScrollStateChanged:" + scrollState);
    // 100 is not a platform scroll state; it only triggers the release handling
    if (scrollState != 100) {
      this.scrollState = scrollState;
    }
    // Release handling runs on idle or fling, once the finger has lifted, and on the injected 100.
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ||
        scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING ||
        scrollState == 100) {
      TaskRunner.post(new ScrollStateTask(this, scrollState));
    }
  }

  @SuppressLint({ "NewApi", "NewApi" })
  final void onDragRelease(int scrollState) {
    if (headerState == DragState.RELEASE_FOR_MORE) {
      headerState = DragState.LOADING;
      headerText.setText("\u8f7d\u5165\u4e2d...");
      headerView.clearAnimation();
      headerIcon.setVisibility(View.GONE);
      headerProgress.setVisibility(View.VISIBLE);
      loadOlderMessages();
    } else if (headerView.getParent() != null) {
      if (headerState != DragState.NONE) {
        headerView.getHitRect(hitRect);
        if (hitRect.height() > 0) {
          if (Build.VERSION.SDK_INT >= 8) {
            // Scrolling down by the header's bottom edge moves it just above the top of the list.
            int dis = hitRect.bottom;
            listView.smoothScrollBy(dis, 500);
          } else {
            // Without smoothScrollBy, jump so the first message row is at the top.
            listView.setSelection(1);
          }
        }
      }
    }
    if (footerState == DragState.RELEASE_FOR_MORE) {
      footerState = DragState.LOADING;
      footerText.setText("\u8f7d\u5165\u4e2d...");
      footerIcon.clearAnimation();
      footerIcon.setVisibility(View.GONE);
      footerProgress.setVisibility(View.VISIBLE);
      loadNewerMessages();
    } else if (footerView.getParent() != null) {
      if (footerState != DragState.NONE) {
        footerView.getHitRect(hitRect);
        if (hitRect.height() > 0) {
          if (Build.VERSION.SDK_INT >= 8) {
            // This is negative when the footer's top is above the list's bottom, so the list
            // scrolls back and pushes the footer out below.
            int dis = hitRect.top - listView.getBottom();
            listView.smoothScrollBy(dis, 500);
          } else {
            // The footer is at list position getCount() + 1; a top offset equal to the list height
            // places it just below the visible area.
            listView.setSelectionFromTop(getCount() + 1, listView.getHeight());
          }
        }
      }
    }
  }

  /**
   * Defers ScrollToTopTask through TaskRunner to move whichever end has a parent out of view.
   */
  public void scheduleScrollAdjust() {
    TaskRunner.post(new ScrollToTopTask(this));
  }

  /**
   * Switching target drops the window and hides all indicators before the initial load starts.
   * notifyDataSetChanged empties the list at once, and tasks started for the previous target
   * ignore their results through the identity check.
   */
  public void setTarget(BaseInfo target) {
    this.target = target;
    totalCount = 0;
    messages.clear();
    currentIndex = 0;
    headerProgress.setVisibility(View.GONE);
    headerIcon.setVisibility(View.GONE);
    headerText.setVisibility(View.GONE);
    footerProgress.setVisibility(View.GONE);
    footerIcon.setVisibility(View.GONE);
    footerText.setVisibility(View.GONE);
    new InitialLoadTask(target).execute();
    notifyDataSetChanged();
  }

  private void loadOlderMessages() {
    new PageLoadTask(target, false, currentIndex, messages.size()).execute();
  }

  /**
   * Newer messages are fetched from currentIndex + messages.size(), just past the window.
   */
  private void loadNewerMessages() {
    new PageLoadTask(target, true, currentIndex, messages.size()).execute();
  }

  private void refreshAfterLoad() {
    notifyDataSetChanged();
    // notifyDataSetChanged must come first so the list count includes the new rows. With header
    // and footer in place, listView.getCount() - 2 is the list position of the newest message.
    listView.setSelection(listView.getCount() - 2);
    updateFooterVisibility();
  }

  /**
   * Sets both ends: the header is offered while entries exist before currentIndex, the footer
   * while currentIndex + messages.size() < totalCount. Example: currentIndex 49, 51 messages and
   * totalCount 100 show the header and set the footer to NONE.
   */
  private void updateFooterVisibility() {
    if (currentIndex > 0) {
      headerText.setVisibility(View.VISIBLE);
      headerIcon.setVisibility(View.VISIBLE);
      listView.setHeaderDividersEnabled(true);
      headerState = DragState.DRAG_FOR_UPDATE;
    } else {
      headerText.setVisibility(View.GONE);
      headerIcon.setVisibility(View.GONE);
      headerProgress.setVisibility(View.GONE);
      headerState = DragState.NONE;
      listView.setHeaderDividersEnabled(false);
    }

    if (currentIndex + messages.size() < totalCount) {
      footerText.setVisibility(View.VISIBLE);
      footerIcon.setVisibility(View.VISIBLE);
      listView.setFooterDividersEnabled(true);
      footerState = DragState.DRAG_FOR_UPDATE;
    } else {
      footerText.setVisibility(View.GONE);
      footerIcon.setVisibility(View.GONE);
      footerProgress.setVisibility(View.GONE);
      footerState = DragState.NONE;
      listView.setFooterDividersEnabled(false);
    }
  }

  @Override
  public int getCount() {
    if (messages == null) {
      return 0;
    }
    int count = messages.size();
    if (count >= PAGE_SIZE * 2 + 1) {
      count -= 1;
    }
    return count;
  }

  @Override
  public Object getItem(int position) {
    if (messages.size() < PAGE_SIZE * 2 + 1) {
      return messages.get(position);
    }
    return messages.get(position + 1);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    View v = super.getView(position, convertView, parent);
    ViewHolder holder = (ViewHolder) v.getTag();
    ChatMessage chatMessage = (ChatMessage) getItem(position);
    // Without a hidden predecessor, the first row always shows its date; otherwise position 0
    // compares with getItem(-1), which is the hidden messages.get(0).
    if (position == 0 && messages.size() < PAGE_SIZE * 2 + 1) {
      CharSequence time = DateFormat.format("\u65e5\u671f: yyyy/MM/dd", chatMessage.getMessageTimeMillseconds());
      holder.dateText.setText(time);
      holder.dateLayout.setVisibility(View.VISIBLE);
    } else {
      ChatMessage pre = (ChatMessage) getItem(position - 1);
      // These are whole days since the epoch; for example, 90,000,000 ms is day 1 and 86,399,999
      // ms is day 0.
      long preDays = pre.getMessageTimeMillseconds() / DAY_MILLIS;
      long curDays = chatMessage.getMessageTimeMillseconds() / DAY_MILLIS;

      if (curDays > preDays) {
        CharSequence time = DateFormat.format("\u65e5\u671f: yyyy/MM/dd", chatMessage.getMessageTimeMillseconds());
        holder.dateText.setText(time);
        holder.dateLayout.setVisibility(View.VISIBLE);
      } else {
        // Recycled row views may carry a visible separator, so it is hidden explicitly.
        holder.dateLayout.setVisibility(View.GONE);
      }
    }

    return v;
  }

  /**
   * Deletes the stored log for the target, then resets the window. Both states become NONE, so no
   * drag hint can arm until a new load.
   */
  public void clearLog() {
    if (target != null) {
      try {
        ImManagerImpExt.getInstance().clearChatMessageLog(target.getUin());
      } catch (ImException e) {

      }
    }
    totalCount = 0;
    messages.clear();
    currentIndex = 0;
    headerProgress.setVisibility(View.GONE);
    headerIcon.setVisibility(View.GONE);
    headerText.setVisibility(View.GONE);
    footerProgress.setVisibility(View.GONE);
    footerIcon.setVisibility(View.GONE);
    footerText.setVisibility(View.GONE);
    footerState = DragState.NONE;
    headerState = DragState.NONE;
    notifyDataSetChanged();
  }

  @Override
  protected BaseInfo getTarget() {
    return target;
  }

  @Override
  protected boolean shouldScrollOnImageLoad() {
    return false;
  }

  /**
   * Loads one page beside the window: append fetches newer entries after it, otherwise older
   * entries before currentIndex. count and the page are read in doInBackground, and handleResult
   * then updates the shared window.
   */
  private class PageLoadTask extends BackgroundTask {
    private boolean append;
    private int startIndex;
    private BaseInfo target;
    private int pageSize;
    private int count;

    @Override
    protected Object doInBackground() throws Exception {

      return fetchMessages();
    }

    @Override
    protected void onResult(Object result) {

      handleResult((List<Message>) result);
    }

    public PageLoadTask(BaseInfo target, boolean append, int startIndex, int pageSize) {
      super(null);
      this.append = append;
      this.startIndex = startIndex;
      this.target = target;
      this.pageSize = pageSize;
    }

    protected List<Message> fetchMessages()
        throws Exception {
      count = ImManagerImpExt.getInstance()
          .getChatMessageCount(this.target.getUin());
      // Newer: PAGE_SIZE entries from startIndex + pageSize. Older: none at index 0, the first
      // currentIndex entries when fewer than PAGE_SIZE remain, else PAGE_SIZE entries ending
      // before currentIndex. Example: currentIndex 10 fetches entries 0 to 9; currentIndex 49
      // fetches 24 to 48.
      List msgs = append ? ImManagerImpExt.getInstance().getChatMessage(this.target.getUin(),
          startIndex + pageSize, PAGE_SIZE)
          : (currentIndex == 0) ? new ArrayList<Message>(0)
              : (currentIndex < PAGE_SIZE) ? ImManagerImpExt.getInstance().getChatMessage(
                  this.target.getUin(), 0, currentIndex) : ImManagerImpExt.getInstance()
                  .getChatMessage(this.target.getUin(), currentIndex - PAGE_SIZE,
                      PAGE_SIZE);

      return msgs;
    }

    @Override
    protected void onFinish() {
      footerProgress.setVisibility(View.GONE);
      headerProgress.setVisibility(View.GONE);
      headerIcon.setVisibility(View.VISIBLE);
      footerIcon.setVisibility(View.VISIBLE);
      headerState = DragState.DRAG_FOR_UPDATE;
      footerState = DragState.DRAG_FOR_UPDATE;
      updateFooterVisibility();
    }

    protected void handleResult(List<Message> result) {
      // Drops the result if setTarget switched targets while loading.
      if (this.target != MessageLogAdapter.this.target) {
        return;
      }

      totalCount = count;
      if (append) {
        // before is the size after appending, so trimming the excess from the front moves
        // currentIndex forward. Example: 51 + 25 gives 76, 25 are removed, and currentIndex grows
        // by 25.
        messages.addAll(result);
        int before = messages.size();
        while (messages.size() > PAGE_SIZE * 2 + 1) {
          messages.removeFirst();
        }
        int shiftSize = before - (PAGE_SIZE * 2 + 1);
        if (shiftSize > 0) {
          currentIndex += shiftSize;
        }
        notifyDataSetChanged();
        // getCount() - result.size() + 1 is the list position of the first appended row; placing
        // its top at the list height keeps the previously shown rows in place.
        listView.setSelectionFromTop(getCount() - result.size() + 1, listView.getHeight());
      } else if (result.size() <= 0 || result.size() < PAGE_SIZE) {
        for (int i = result.size() - 1; i >= 0; i--) {
          messages.addFirst(result.get(i));
        }
        // Trimming to 50 rather than 51 leaves no hidden first message, so getView shows the date
        // on row 0.
        while (messages.size() > PAGE_SIZE * 2) {
          messages.removeLast();
        }
        currentIndex = 0;
        notifyDataSetChanged();
        // The row that was first visible is now messages index result.size() + 1, list position
        // result.size() + 2, so the view does not jump; for example, 10 prepended rows select
        // position 12.
        listView.setSelection(1 + result.size() + 1);
      } else {
        for (int i = result.size() - 1; i >= 0; i--) {
          messages.addFirst(result.get(i));
        }
        // Trimming the end back to 51 keeps one hidden leading message.
        while (messages.size() > PAGE_SIZE * 2 + 1) {
          messages.removeLast();
        }
        currentIndex -= result.size();

        notifyDataSetChanged();
        // Adapter position result.size() is messages index result.size() + 1, the row that was
        // first visible before; for example, 25 prepended rows select list position 26.
        listView.setSelection(1 + result.size());
      }
    }
  }

  /**
   * First load after setTarget fetches the last PAGE_SIZE * 2 + 1 entries of the log. For example,
   * 100 entries give firstIndex 49 and read 49 to 99, while fewer than 51 entries start at 0.
   */
  private class InitialLoadTask extends BackgroundTask {
    private BaseInfo target;
    private int count;
    private int firstIndex;

    @Override
    protected Object doInBackground() throws Exception {

      return fetchMessages();
    }

    @Override
    protected void onResult(Object result) {

      handleResult((List<Message>) result);
    }

    public InitialLoadTask(BaseInfo target) {
      super(null);
      this.target = target;
    }

    protected List<Message> fetchMessages() throws Exception {
      count = ImManagerImpExt.getInstance()
          .getChatMessageCount(this.target.getUin());
      firstIndex = count - (PAGE_SIZE * 2 + 1);

      firstIndex = firstIndex < 0 ? 0 : firstIndex;

      List<Message> result = ImManagerImpExt.getInstance()
          .getChatMessage(this.target.getUin(), firstIndex, PAGE_SIZE * 2 + 1);

      return result;
    }

    protected void handleResult(List<Message> result) {
      if (this.target != MessageLogAdapter.this.target) {
        return;
      }

      // refreshAfterLoad then scrolls to the newest message and sets the end indicators.
      totalCount = count;
      messages.addAll(result);
      currentIndex = firstIndex;
      refreshAfterLoad();
    }
  }
}
