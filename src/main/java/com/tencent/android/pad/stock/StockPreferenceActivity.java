/*
 * Stock settings screen built from a preference XML and shown inside the shared titled frame.
 * Changing the refresh preference reports one of several keys chosen by its value. Clicking the
 * manage preference opens StockManageActivity, and that preference is enabled only when the user
 * is logged in. loadFromSource stays true until the first onPause, so the first manage launch
 * passes true and later launches pass false. Going through finish always returns -1, which is
 * RESULT_OK.
 */
package com.tencent.android.pad.stock;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.skin.SkinPreferenceActivity;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.log.Logger;

public class StockPreferenceActivity extends SkinPreferenceActivity implements
        OnPreferenceChangeListener {

    public static final String PREF_STOCK_REFRESH = "stock_refresh";
    public static final String PREF_STOCK_MANAGE = "stock_manage";
    
    private static final String LOAD_SOURCE_KEY = "loadSource";
    
    private String TAG = "StockPreferenceActivity";
    
    private boolean loadFromSource = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFromSource = true;
        addPreferencesFromResource(R.xml.stock_setting);

        ListView listView = getListView();
        // A transparent background and cache color hint let the frame's background show through
        // the list, including while scrolling.
        listView.setBackgroundColor(0);
        listView.setCacheColorHint(0);
        ((ViewGroup) listView.getParent()).removeView(listView);

        ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(
                R.layout.news_frame, null);

        ((TextView) layout.findViewById(R.id.title_text)).setText("股票设置");
        ((ViewGroup) layout.findViewById(R.id.content)).addView(listView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(layout);

        Preference stockRefresh = this.findPreference(PREF_STOCK_REFRESH);
        Preference stockManage = this.findPreference(PREF_STOCK_MANAGE);
        // Managing stocks needs a login; any other state disables the entry.
        if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN) {
            stockManage.setEnabled(false);
        } else {
            stockManage.setEnabled(true);
        }

        stockRefresh.setOnPreferenceChangeListener(this);
    }

    public void back(View v) {
        this.finish();
    }

    @Override
    public void finish() {
        // Setting the result here covers back() and any other path that goes through finish().
        this.setResult(-1);
        super.finish();
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean isPreferenceChanged = false;
        Logger.d(TAG, "preference name : " + preference.getPreferenceManager().getSharedPreferencesName());
        Logger.d(TAG, "preference mode : " + preference.getPreferenceManager().getSharedPreferencesMode());
        // Only the refresh preference is handled and accepted; returning false for any other key
        // rejects its change.
        if (PREF_STOCK_REFRESH.equals(preference.getKey())) {
            isPreferenceChanged = true;
            Logger.d(TAG, "new value : " + newValue);
            // newValue must be a numeric string, or parseInt throws NumberFormatException. Values
            // outside the listed cases report the same key as -1.
            switch (Integer.parseInt(newValue.toString())) {
                case -1:
                    reportKey((short) 83);
                    break;
                case 5000:
                    reportKey((short) 84);
                    break;
                case 10000:
                    reportKey((short) 85);
                    break;
                case 30000:
                    reportKey((short) 86);
                    break;
                case 60000:
                    reportKey((short) 87);
                    break;
                case 300000:
                    reportKey((short) 88);
                    break;
                default:
                    reportKey((short) 83);
            }
        } 

        Logger.d(TAG, "finish onPreferenceChange");
        return isPreferenceChanged;
    }

    public boolean onPreferenceTreeClick(PreferenceScreen prefSet,
            Preference preference) {
        if (PREF_STOCK_MANAGE.equals(preference.getKey())) {
            
            reportKey((short) 89);
            
            Logger.d(TAG, "start manage stock");
            
            Intent intent = new Intent(this, StockManageActivity.class);
            intent.putExtra(LOAD_SOURCE_KEY, loadFromSource);
            DialogUtils.startActivityNewTask(this, intent);
        }
        // Returning true for every preference marks all clicks as handled, and the base class's
        // click handling is not called.
        return true;
    }
    
    @Override
    protected void onPause() {
        // From here on, manage launches pass false.
        loadFromSource = false;
        super.onPause();
    }
}
