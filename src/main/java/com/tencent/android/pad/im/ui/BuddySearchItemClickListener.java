/*
 * Handles a tap on one stranger in the search results, whose view tag must hold a StrangerInfoExt.
 * If that account is already in the buddy list, an exists dialog is shown and nothing else
 * happens. Otherwise the progress dialog opens and BuddyAddFacade looks the account up, and an
 * AllowStatusCallback of the activity takes the result.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.android.pad.imservice.BuddyAddFacade;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.service.StrangerInfoExt;

class BuddySearchItemClickListener
  implements View.OnClickListener
{
  final BuddySearchActivity activity;

  BuddySearchItemClickListener(BuddySearchActivity searchActivity)
  {
    this.activity = searchActivity;
  }

  public void onClick(View view)
  {
    activity.add2u((short) 113);
    StrangerInfoExt strangerInfo = (StrangerInfoExt)view.getTag();
    // The lookup is by account number only, so a stranger already added is caught before any
    // request is sent.
    BuddyInfo buddyInfo = activity.imManager.getBuddyList().findBuddyInfo(strangerInfo.getUin());
    if (buddyInfo != null)
    {
      BuddyAddDialogHelper.showBuddyExistsDialog(buddyInfo, activity);
      return;
    }
    activity.progressDialog.show();
    BuddyAddFacade.getBuddyInfoByUin(view.getContext(), strangerInfo.getUin(), activity.new AllowStatusCallback(strangerInfo, activity.progressDialog), strangerInfo);
  }
}
