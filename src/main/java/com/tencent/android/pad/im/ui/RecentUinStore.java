/*
 * Keeps a comma-separated list of uins and a last-used uin as two string entries in the app's
 * private "default" SharedPreferences, which every method reads or writes directly, so the object
 * holds no state of its own. addUin appends a uin only if it is not already an entry, and
 * removeUin cuts one entry out and then deletes that uin's LoginSettings preferences.
 * removeUinAndResetLast wraps removeUin and moves the last-used uin when it named the removed
 * entry. getUinList and findAccounts return the entries in the order they were added.
 */
package com.tencent.android.pad.im.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.ui.LoginSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * RecentUinStore 最近的uin存储
 *
 */
public class RecentUinStore {

    private static final String USER_LIST_KEY = "uList";
    private static final String LAST_USE_UIN_KEY = "last_use_uin";

    public String[] getUinList() {
        SharedPreferences preferences = BaseDesktopApplication.instance
                .getSharedPreferences("default", Activity.MODE_PRIVATE);
        String de = preferences.getString(USER_LIST_KEY, "");
        // An empty or never-written list yields null, not an empty array, so callers must check
        // for null; findAccounts and removeUinAndResetLast both do.
        if (de.equals("")) {
            return null;
        }
        // For example, "111,222" splits into ["111", "222"].
        return de.split(",");
    }

    /**
     * The stored uins that start with prefix, in list order; all of them for "".
     */
    public List<String> findAccounts(String prefix) {
        List<String> found = new ArrayList<String>();
        String[] uins = getUinList();
        if (uins != null) {
            for (String uin : uins) {
                if (uin.startsWith(prefix)) {
                    found.add(uin);
                }
            }
        }
        return found;
    }

    public void addUin(String uin) {
        SharedPreferences preferences = BaseDesktopApplication.instance
                .getSharedPreferences("default", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();
        String uinlist = preferences.getString(USER_LIST_KEY, "");
        // The duplicate check matches whole entries only.
        if (!("," + uinlist + ",").contains("," + uin + ",")) {
            // The separator is added only between entries, so the stored string never starts with
            // a comma: "" plus "222" gives "222", and "111" plus "222" gives "111,222".
            uinlist = uinlist.length() > 0 ? uinlist + "," + uin : uin;
            editor.putString(USER_LIST_KEY, uinlist);
            editor.commit();
        }
    }

    public void removeUin(String uin) {
        SharedPreferences preferences = BaseDesktopApplication.instance
                .getSharedPreferences("default", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();
        String de = preferences.getString(USER_LIST_KEY, "");
        // This contains() check matches whole entries only.
        String padded = "," + de + ",";
        // The list is padded with commas at both ends so that the first and last entries can be
        // matched as ",uin," too.
        if (!padded.contains("," + uin + ",")) {
            // An absent uin changes nothing and returns early, so LoginSettings is not touched for
            // it.
            editor.commit();
            return;
        }

        // The sole entry leaves an empty list, which getUinList then reports as null.
        if (de.equals(uin)) {
            de = "";
            editor.putString(USER_LIST_KEY, de);
            editor.commit();
        } else if (!de.endsWith("," + uin)) {
            // A first or middle entry is cut from the padded copy, and the outer commas are then
            // stripped: ",111,222,333," less ",222," gives ",111,333," and then "111,333".
            String rest = padded.replace("," + uin + ",", ",");
            editor.putString(USER_LIST_KEY, rest.substring(1, rest.length() - 1));
            editor.commit();
        } else {
            // A last entry is cut together with its leading comma: "111,222" less "222" keeps 7 -
            // 3 - 1 = 3 characters, "111".
            editor.putString(USER_LIST_KEY, de.substring(0, de.length() - uin.length() - 1));
            editor.commit();
        }
        // This runs only after the uin was found and taken off the list.
        LoginSettings.deletePreferences(BaseDesktopApplication.instance, uin);
    }

    public void removeUinAndResetLast(String uin) {
        SharedPreferences preferences = BaseDesktopApplication.instance
                .getSharedPreferences("default", Activity.MODE_PRIVATE);
        // This editor only puts the last-used key, so committing it after removeUin's own commit
        // leaves the list that removeUin wrote intact.
        Editor editor = preferences.edit();
        // The last-used uin has to be read before removeUin runs, because it is compared with the
        // removed uin afterwards.
        String lasrUin = getLastUseUin();
        removeUin(uin);
        String[] uinList = getUinList();
        // Only when the uin removed is the auto-login one is the last-used uin reset. It falls
        // back to the final entry of the list left, or to "" when that uin was the only one.
        if (lasrUin.trim().equals(uin)) {// 此处去除的号码是自动登录的号码
            if (uinList != null) {
                // If "111,222,333" loses "333" and "333" was the last-used uin, the list becomes
                // "111,222" and the last-used uin becomes "222".
                editor.putString(LAST_USE_UIN_KEY, uinList[(uinList.length - 1)]);
            } else {
                editor.putString(LAST_USE_UIN_KEY, "");
            }
        }
        editor.commit();
    }

    public String getLastUseUin() {
        SharedPreferences preferences = BaseDesktopApplication.instance
                .getSharedPreferences("default", Activity.MODE_PRIVATE);

        // Returns "" when no last-used uin has been stored.
        return preferences.getString(LAST_USE_UIN_KEY, "");
    }

    public void setLastUseUin(String lastUseUin) {
        SharedPreferences preferences = BaseDesktopApplication.instance
                .getSharedPreferences("default", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(LAST_USE_UIN_KEY, lastUseUin);
        editor.commit();
    }

}
