package com.tencent.android.pad.wblog;

import android.view.View;

import com.tencent.android.pad.paranoid.utils.DialogUtils;

/**
 * The keyboard is hidden before sending.
 */
class RebroadcastSendClickListener implements View.OnClickListener {

  final WblogRebroadcastActivity activity;

  RebroadcastSendClickListener(final WblogRebroadcastActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    DialogUtils.hideSoftInput(activity, activity.contentEdit);
    String content = activity.getContentText();
    // At most one leading space is removed.
    if (content.startsWith(" ")) {
      content = content.substring(1);
    }
    // Type 0 comments (the reply endpoint) and 1 rebroadcasts (re_add), as the screen titles say;
    // any other type sends nothing but still refreshes the button.
    if (activity.type == 0) {
      WblogDataFacade.reply(activity, activity.userInfo, content, activity.parentId);
    } else if (activity.type == 1) {
      WblogDataFacade.reAdd(activity, activity.userInfo, content, activity.parentId);
    }
    activity.updateCountAndButton();
  }
}
