/*
 * Click handler for the search-by-account button. It hides the keyboard and checks the typed text.
 * If the text passes, it clears the avatar cache and keyword filter, shows the progress dialog and
 * asks BuddyAddFacade to find strangers; SearchResultCallback closes the dialog when the search
 * ends.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.widget.Toast;

import com.tencent.android.pad.imservice.BuddyAddFacade;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.log.Logger;

import java.util.regex.Pattern;

class SearchButtonClickListener
  implements View.OnClickListener
{
  final BuddySearchActivity activity;

  SearchButtonClickListener(BuddySearchActivity searchActivity)
  {
    activity = searchActivity;
  }

  public void onClick(View view)
  {
    activity.add2u((short) 109);
    Logger.d("BuddySearchActivity", "searchByUinBtn on Clicked");
    DialogUtils.hideSoftInput(activity, activity.searchUinEdit);
    String str = activity.searchUinEdit.getText().toString();
    // numeric accounts must have 5 to 10 digits, anything else must look like an e-mail
    if ((Pattern.matches("\\d+", str)) && ((str.length() > 10) || (str.length() < 5)))
    {
      // Example: "1234" and "12345678901" fail here, while "12345" passes.
      Toast.makeText(activity, "您输入的帐号有误", Toast.LENGTH_SHORT).show();
      return;
    }
    // Any text that is not all digits passes only if it contains "@", e.g. "abc" fails while "a@b"
    // passes.
    if ((!Pattern.matches("\\d+", str)) && (str.indexOf("@") == -1))
    {
      Toast.makeText(activity, "您输入的帐号有误", Toast.LENGTH_SHORT).show();
      return;
    }
    // The cache is emptied and the list refreshed before the search, which receives the same
    // cache.
    activity.avatarCache.clear();
    activity.friendManager.notifyDataSetChanged();
    activity.friendManager.setKeyword("");
    activity.progressDialog.show();
    BuddyAddFacade.findStrangersByUin(new SearchResultCallback(this), str, activity.avatarCache);
  }
}
