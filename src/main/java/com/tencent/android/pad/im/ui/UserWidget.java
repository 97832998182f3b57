/*
 * Desktop widget showing the signed-in user's nickname, signature and avatar, next to a weather
 * section. onCreate wraps the inflated layout in a padded frame, binds the views, shows the user
 * info and attaches the tap listeners. It then starts a weather request, registers a status
 * listener that onDestroy removes and offers a shortcut once per app version. Tapping the avatar
 * while logged in builds a popup whose ViewFlipper holds status and profile pages. Status codes
 * 100, 101 and 102 drive both the status text and the check marks, and any other code is shown as
 * offline. exitApp ends the whole process unless the app config reports it is busy.
 */
package com.tencent.android.pad.im.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Process;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.tencent.android.pad.R;
import com.tencent.android.pad.ui.AvatarDrawable;
import com.tencent.android.pad.adapter.HeadImgProvider;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.utils.ConnRequestFactory;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopWidgetActivity;
import com.tencent.android.pad.paranoid.skin.LinearLayout;
import com.tencent.android.pad.paranoid.skin.QQEditText;
import com.tencent.android.pad.paranoid.skin.TextView;
import com.tencent.android.pad.paranoid.ui.FlipperNotificator;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.log.Logger;

import java.io.IOException;
import java.util.List;

public class UserWidget extends DesktopWidgetActivity
{
    /**
     * Created in onCreate before loadWeather, which reads the current city from it.
     * showWeatherPopup gets its popup from it, and applyConfiguration dismisses it.
     */
    WidgetPanel widgetPanel;
    private PopupWindow weatherPopupWindow;
    private ImageView onlineCheck;
    private ImageView awayCheck;
    private ImageView hiddenCheck;
    private ImageView offlineCheck;
    /**
     * onDestroy removes the listener through this same reference, so it must keep the instance
     * that was registered in onCreate.
     */
    private WeatherUpdateListener statusListener;

    String cityName;

    private LinearLayout nickLayout;
    private TextView nickNameText;
    private TextView personalSignatureText;
    URLImageView faceImageView;

    private LinearLayout weatherLayout;
    ImageView weatherImage;
    Drawable cloudDrawable;
    float[] pictureCornerRadii = new float[]
    { 3, 3, 3, 3, 3, 3, 3, 3, };
    TextView cityText;
    TextView tempText;

    private FlipperNotificator scroller;

    private static final String TAG = "UserWidget";

    /**
     * onActivityResult only acts on a result whose request code equals this value.
     */
    private int requestCode = 1;

    /**
     * The URL ends with a t parameter, so loadWeather appends the current time in milliseconds
     * and, when a city is known, an extra city parameter.
     */
    public static final String WEATHER_URL = "http://cgi.weather.example/cgi/web/weather/wth/weather.do?retype=1&t=";

    /**
     * Fills the popup's status page with the nickname, uin and signature from
     * ImManager.getMyQQInfo, then sets the status text from statusId.
     */
    final void fillStatusView(View view, int statusId)
    {

        TextView txtNick = (TextView) view.findViewById(R.id.user_widget_pop_nick);
        TextView txtUin = (TextView) view.findViewById(R.id.user_widget_pop_uin);
        QQEditText qqEditText = (QQEditText) view.findViewById(R.id.user_widget_pop_sig);
        TextView txtOnline = (TextView) view.findViewById(R.id.user_widget_pop_online);

        txtNick.setText(ImManager.getMyQQInfo().getShowName());
        txtUin.setText(ImManager.getMyQQInfo().getUin());
        qqEditText.setText(ImManager.getMyQQInfo().getSignature());

        // 100, 101 and 102 each get their own label. Any other value, including the 30 used as the
        // offline layout's tag, falls to the offline label.
        switch (statusId)
        {
            // 在线
            case 100:
                txtOnline.setText("在线");
                break;

            // 离开
            case 101:
                txtOnline.setText("离开");
                break;

            // 隐身
            case 102:
                txtOnline.setText("隐身");
                break;

            // 离线
            default:
                txtOnline.setText("离线");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        LayoutInflater infalter = LayoutInflater.from(this);

        final LinearLayout contentView = (LinearLayout) infalter
                .inflate(R.layout.user_widget, null);

        // The inflated layout sits inside a FrameLayout with 5 px padding on every side, which
        // gives the widget a margin inside its slot.
        FrameLayout layout = new FrameLayout(this);

        // A freshly made view has no layout params, so the first branch is the one normally taken.
        // The else branch would overwrite existing params to fill the parent.
        LayoutParams params = layout.getLayoutParams();
        if (null == params) params = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        else
        {
            params.width = LayoutParams.FILL_PARENT;
            params.height = LayoutParams.FILL_PARENT;
        }

        layout.setLayoutParams(params);
        layout.setPadding(5, 5, 5, 5);

        layout.addView(contentView, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

        setContentView(layout);
        // Must come after setContentView and before refreshUserInfo, the click listeners and
        // loadWeather, since all of them use the fields this binds.
        initViews();

        // Created before loadWeather because that call takes its city from the panel.
        widgetPanel = new WidgetPanel();

        refreshUserInfo();

        nickLayout.setOnClickListener(new UserWidgetTapListener(this));
        weatherLayout.setOnClickListener(new UserWidgetSecondaryClickListener(this));

        loadWeather(widgetPanel.getCurrentCity());

        // The scroller is registered as a page indicator only when a desktop activity is present.
        if (desktopActivity != null) desktopActivity.registerPageIndicator(scroller);

        // Registered after the views are ready. onDestroy removes it.
        statusListener = new WeatherUpdateListener(this);
        ImManagerImpExt.getInstance().addStatusListener(statusListener);

        // 创建快捷方式
        createShortcutIfNeeded();

    }

    /**
     * 创建快速启动栏
     */
    private void createShortcutIfNeeded()
    {

        // The stored flag holds the version code that last prompted. The default of -1 means a
        // first run always prompts, and an upgrade changes the code and prompts again.
        try
        {

            // 检查应用的版本号
            int versionCode = getPackageManager().getPackageInfo(
                    "com.tencent.android.pad", 0).versionCode;

            getPackageName();

            // 检查是否第一次使用，或者应用升级
            SharedPreferences pref = getSharedPreferences(
                    "default", MODE_PRIVATE);
            if (pref.getInt("SHORTCUT_CREATE_FLAG", -1) != versionCode)
            {
                new AlertDialog.Builder(UserWidget.this).setMessage("是否要在桌面创建快捷方式").setTitle("提示")
                        .setPositiveButton("确定", new ShortcutPositiveListener(this))
                        .setNegativeButton("取消", new ShortcutNegativeListener(this)).show();
                // show() does not wait for an answer, so the flag is written straight away
                // whichever button is chosen. The dialog therefore appears once per version. If
                // the package lookup throws NameNotFoundException, the error is only logged and
                // nothing is stored.
                pref.edit().putInt("SHORTCUT_CREATE_FLAG", versionCode).commit();
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Logger.logException("UserWidget", e);
        }
    }

    /**
     * Kept in a field so the same listener object is handed to requestLocationUpdates.
     */
    private final LocationListener locationListener = new UserWidgetLocationListener(this);

    /**
     * Shows the last known network location at once, then asks for updates at least 2000 ms and 10
     * m apart, delivered to locationListener.
     */
    private void requestLocation()
    {

        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        showLocation(location);

        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, locationListener);

    }

    /**
     * Builds a toast message from a location. A non-null location starts with its latitude and
     * longitude, followed by country and locality for each address found. At most one address is
     * requested.
     */
    void showLocation(Location location)
    {
        String provinceName;

        if (location != null)
        {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            provinceName = "纬度:" + latitude + ";经度:" + longitude + ":";
            Geocoder geocoder = new Geocoder(this);
            List<Address> listAddresses = null;
            try
            {
                listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
            }
            catch (IOException e)
            {
                // A geocoder IOException replaces the coordinate text with a failure message.
                // listAddresses stays null, so nothing is appended.
                provinceName = "无法获取地理信息0";
            }

            if (null != listAddresses && listAddresses.size() > 0)
                for (int i = 0; i < listAddresses.size(); i++)
                {
                    Address address = listAddresses.get(i);
                    provinceName += address.getCountryName() + ";" + address.getLocality();
                }
        }
        else
        {
            provinceName = "无法获取地理信息1";
        }

        Toast.makeText(this, provinceName, Toast.LENGTH_SHORT).show();
    }

    /**
     * Wires up a freshly inflated avatar popup: it fills the status page, binds the logout and
     * back buttons and the flipper key handling, and fills the profile page from getMyQQInfo.
     * Finally it gives the status and profile rows listeners that receive the flipper and the back
     * button.
     */
    private void setupPopup(View windowContentView)
    {
        // The status page shows the code ImManagerImpExt reports right now, not a cached one.
        fillStatusView(windowContentView, ImManagerImpExt.getInstance().getImStatus());

        final ViewFlipper flipper = (ViewFlipper) windowContentView
                .findViewById(R.id.user_widget_pop_flipper);

        final Button btnBack = (Button) windowContentView
                .findViewById(R.id.user_widget_pop_back);

        final TableRow tableRowSig = (TableRow) windowContentView
                .findViewById(R.id.user_widget_pop_sigrow);

        TableRow tableRowOnline = (TableRow) windowContentView
                .findViewById(R.id.user_widget_pop_onlinerow);
        TableRow tableRowProfile = (TableRow) windowContentView
                .findViewById(R.id.user_widget_pop_profilerow);

        Button btnLogout = (Button) windowContentView
                .findViewById(R.id.user_widget_pop_logoutbutton);
        Button btnLogoutOut = (Button) windowContentView
                .findViewById(R.id.user_widget_pop_logoutbutton_out);

        btnLogout.setOnClickListener(new LogoutClickListener(this));
        btnLogoutOut.setOnClickListener(new LogoutOutClickListener(this));

        btnBack.setOnClickListener(new PopupBackClickListener(this, btnBack, flipper));
        flipper.setOnKeyListener(new UserWidgetFlipperKeyListener(this, flipper));

        // These four fields are only assigned here, and updateStatusChecks dereferences them. They
        // are null until setupPopup has run once.
        onlineCheck = (ImageView) windowContentView
                .findViewById(R.id.user_widget_pop_online_gou);
        awayCheck = (ImageView) windowContentView
                .findViewById(R.id.user_widget_pop_away_gou);
        hiddenCheck = (ImageView) windowContentView
                .findViewById(R.id.user_widget_pop_hidden_gou);
        offlineCheck = (ImageView) windowContentView
                .findViewById(R.id.user_widget_pop_offline_gou);

        LinearLayout onlineLayout = (LinearLayout) windowContentView
                .findViewById(R.id.user_widget_pop_online_online_layout);
        LinearLayout awayLayout = (LinearLayout) windowContentView
                .findViewById(R.id.user_widget_pop_online_away_layout);
        LinearLayout hiddenLayout = (LinearLayout) windowContentView
                .findViewById(R.id.user_widget_pop_online_hidden_layout);
        LinearLayout offlineLayout = (LinearLayout) windowContentView
                .findViewById(R.id.user_widget_pop_online_offline_layout);

        // All four layouts share one listener, so the tag is what distinguishes the clicked row.
        // The value 30 is none of 100 to 102, so fillStatusView and updateStatusChecks treat it as
        // offline.
        onlineLayout.setTag(100);
        awayLayout.setTag(101);
        hiddenLayout.setTag(102);
        offlineLayout.setTag(30);

        UserWidgetStatusClickListener listener = new UserWidgetStatusClickListener(this, windowContentView, btnBack, flipper);

        onlineLayout.setOnClickListener(listener);
        awayLayout.setOnClickListener(listener);
        hiddenLayout.setOnClickListener(listener);
        offlineLayout.setOnClickListener(listener);

        TextView txtNick = (TextView) windowContentView
                .findViewById(R.id.user_widget_pop_profile_nick);
        TextView txtSex = (TextView) windowContentView
                .findViewById(R.id.user_widget_pop_profile_sex);
        TextView txtBirthday = (TextView) windowContentView
                .findViewById(R.id.user_widget_pop_profile_birthday);
        TextView txtCountry = (TextView) windowContentView
                .findViewById(R.id.user_widget_pop_profile_country);
        TextView txtProvince = (TextView) windowContentView
                .findViewById(R.id.user_widget_pop_profile_province);
        TextView txtCity = (TextView) windowContentView
                .findViewById(R.id.user_widget_pop_profile_city);
        TextView txtCellPhone = (TextView) windowContentView
                .findViewById(R.id.user_widget_pop_profile_cellphone);
        TextView txtPhone = (TextView) windowContentView
                .findViewById(R.id.user_widget_pop_profile_phone);
        TextView txtEmail = (TextView) windowContentView
                .findViewById(R.id.user_widget_pop_profile_email);
        TextView txtHomePage = (TextView) windowContentView
                .findViewById(R.id.user_widget_pop_profile_homepage);
        TextView txtPersonalStatement = (TextView) windowContentView
                .findViewById(R.id.user_widget_pop_profile_personal_statement);

        txtNick.setText(ImManager.getMyQQInfo().getShowName());
        txtSex.setText(ImManager.getMyQQInfo().getGenderAsString());
        txtBirthday.setText(ImManager.getMyQQInfo().getBirthdayAsString());
        txtCountry.setText(ImManager.getMyQQInfo().getCountry());
        txtProvince.setText(ImManager.getMyQQInfo().getProvince());
        txtCity.setText(ImManager.getMyQQInfo().getCity());
        txtCellPhone.setText(ImManager.getMyQQInfo().getMobile());
        txtEmail.setText(ImManager.getMyQQInfo().getEmail());
        txtPhone.setText(ImManager.getMyQQInfo().getPhone());
        txtHomePage.setText(ImManager.getMyQQInfo().getHomepage());
        txtPersonalStatement.setText(ImManager.getMyQQInfo().getPersonal());

        tableRowOnline.setOnClickListener(new UserWidgetShowStatusListener(this, flipper, btnBack));

        tableRowProfile.setOnClickListener(new UserWidgetShowEditListener(this, btnBack, flipper));

    }

    /**
     * 更新状态选择"√状态"标识
     * 
     * @param status
     *            状态
     */
    final void updateStatusChecks(int status)
    {
        // Exactly one check mark is visible afterwards. For example, 101 shows only the away mark,
        // and 30 shows only the offline one. INVISIBLE rather than GONE keeps each mark's space,
        // so the rows do not shift.
        if (100 == status)
        {
            // 在线
            onlineCheck.setVisibility(View.VISIBLE);
            awayCheck.setVisibility(View.INVISIBLE);
            hiddenCheck.setVisibility(View.INVISIBLE);
            offlineCheck.setVisibility(View.INVISIBLE);
        }
        else if (101 == status)
        {
            // 离开
            onlineCheck.setVisibility(View.INVISIBLE);
            awayCheck.setVisibility(View.VISIBLE);
            hiddenCheck.setVisibility(View.INVISIBLE);
            offlineCheck.setVisibility(View.INVISIBLE);
        }
        else if (102 == status)
        {
            // 隐身
            onlineCheck.setVisibility(View.INVISIBLE);
            awayCheck.setVisibility(View.INVISIBLE);
            hiddenCheck.setVisibility(View.VISIBLE);
            offlineCheck.setVisibility(View.INVISIBLE);
        }
        else
        {
            // 离线
            onlineCheck.setVisibility(View.INVISIBLE);
            awayCheck.setVisibility(View.INVISIBLE);
            hiddenCheck.setVisibility(View.INVISIBLE);
            offlineCheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks the views up through the activity, which searches the whole content tree, so the
     * inflated layout is found inside the FrameLayout wrapper.
     */
    private void initViews()
    {
        nickLayout = (LinearLayout) findViewById(R.id.user_widget_nick_layout);

        nickNameText = (TextView) findViewById(R.id.user_widget_TextView01);
        personalSignatureText = (TextView) findViewById(R.id.user_widget_TextView02);
        faceImageView = (URLImageView) findViewById(R.id.user_widget_ImageView01);

        weatherLayout = (LinearLayout) findViewById(R.id.weatherLayout);
        weatherImage = (ImageView) findViewById(R.id.weatherImg);
        cloudDrawable = getResources().getDrawable(R.drawable.wether_cloud);
        cityText = (TextView) findViewById(R.id.cityTxt);
        tempText = (TextView) findViewById(R.id.tempTxt);

        scroller = (FlipperNotificator) findViewById(R.id.ScrollerNotificator);
    }

    /**
     * 负责显示天气详细信息
     */
    final void showWeatherPopup()
    {
        // Gets a new popup from widgetPanel on every call and anchors it to weatherLayout.
        weatherPopupWindow = widgetPanel.createPopupWindow(this);

        boolean isTablet = BaseDesktopApplication.deviceType != BaseDesktopApplication.ScreenSize.PHONE;

        if (!weatherPopupWindow.isShowing())
            if (isTablet)
            {
                int[] location = new int[2];
                weatherLayout.findViewById(R.id.weatherImg).getLocationInWindow(location);

                // On tablets the popup is pushed left of the anchor by 210 dp less 5 px. At
                // density 1.5 that is 315 px, giving an x offset of -310. Phones use a plain
                // offset of 5, 5.
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources()
                        .getDisplayMetrics());
                int height = weatherLayout.getHeight();

                weatherPopupWindow.showAsDropDown(weatherLayout, 5 - width, 5);
            }
            else weatherPopupWindow.showAsDropDown(weatherLayout, 5, 5);
    }

    /**
     * 控制城市名称显示，并且向服务器请求天气信息
     * 
     * @param city
     *            城市名称
     */
    public void loadWeather(String city)
    {
        // With no city, the request has no city parameter and uses the fallback task and
        // UserWidgetWeatherLoader. With a city, the city text is set first and the request carries
        // the city, with UserWidgetWeatherIconLoader and an empty string array. The millisecond
        // timestamp makes every request URL different.
        if (null == city || "".equals(city))
        {
            ConnRequestFactory.createSignedRequest(
                    new UserWidgetWeatherFallbackTask(this), WEATHER_URL + System.currentTimeMillis(),
                    ImManager.getMyInfo(), new UserWidgetWeatherLoader(this)).execute();
        }
        else
        {
            cityText.setText(city);
            ConnRequestFactory.createSignedRequest(
                    null, WEATHER_URL + System.currentTimeMillis() + "&city=" + city,
                    ImManager.getMyInfo(), new UserWidgetWeatherIconLoader(this),
                    new String[]
                    {}).execute();
        }

    }

    /**
     * 详细信息
     */
    PopupWindow m_loginPopUpwindow;

    /**
     * 负责显示头像的详细信息
     */
    @SuppressWarnings("deprecation")
    final void onFaceClicked()
    {
        //已经登录
        if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN)
        {
            // Only the LOGIN state builds the popup. UNLOGIN instead calls add2u with 1 and then
            // isLoggedIn, logging any ImException. Any other state does nothing.
            LayoutInflater inflater = LayoutInflater.from(this);

            LinearLayout windowContentView = (LinearLayout) inflater.inflate(R.layout.user_widget_popup, null);

            setupPopup(windowContentView);

            final QQEditText qqEditText = (QQEditText) windowContentView
                    .findViewById(R.id.user_widget_pop_sig);

            // The signature editor gets its focus, editor-action and touch listeners here, after
            // setupPopup has set its text.
            qqEditText.setOnFocusChangeListener(new UserWidgetSignatureFocusListener(this, qqEditText));

            qqEditText.setOnEditorActionListener(new UserWidgetEditorActionListener(this, qqEditText));

            qqEditText.setOnTouchListener(new UserWidgetOfflineTouchListener(this));

            windowContentView.setOnTouchListener(new UserWidgetTouchOutsideListener(this, qqEditText));

            m_loginPopUpwindow = new PopupWindow(windowContentView);
            // A background drawable, here fully transparent, is what lets a PopupWindow close on
            // outside touches. Focusable lets the signature editor receive keyboard input.
            m_loginPopUpwindow.setBackgroundDrawable(new ColorDrawable(0));
            m_loginPopUpwindow.setAnimationStyle(0);
            m_loginPopUpwindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            m_loginPopUpwindow.setFocusable(true);
            m_loginPopUpwindow.setOutsideTouchable(true);

            m_loginPopUpwindow.showAsDropDown(faceImageView, 5, 5);
        }
        //当前没有登录
        else if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.UNLOGIN)
        {
            add2u((short) 1);

            try
            {
                ImManagerImpExt.getInstance().isLoggedIn();
            }
            catch (ImException e)
            {
                Logger.logException(TAG, e);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // The listener is removed before the base class tears the activity down.
        ImManagerImpExt.getInstance().removeStatusListener(statusListener);
        super.onDestroy();
    }

    /**
     * 退出
     */
    public void exitApp()
    {

        // finish runs first, so the widget closes even when the busy check returns early.
        finish();

        // When the app config exists and reports busy, the process is left running.
        if ((null != BaseDesktopApplication.appConfig) && BaseDesktopApplication.appConfig.isBusy()) return;

        try
        {
            // 终止本应用的后台进程
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Kills the package's background processes and then this process. System.exit in the
            // finally block runs if killProcess returns or anything in the try block throws.
            activityManager.killBackgroundProcesses(getPackageName());

            // 杀死当前进程
            int currentProcessId = Process.myPid();
            Process.killProcess(currentProcessId);
        }
        catch (Throwable e)
        {
            Logger.e("DeviceAdapter", "exit error", e);
        }
        finally
        {
            System.exit(9);
        }
    }

    /**
     * Shows the user's details only for LOGIN and clears them only for UNLOGIN. Any other login
     * state leaves the views as they are.
     */
    public void refreshUserInfo()
    {
        //在登录状态下，显示登录信息
        if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN)
        {
            nickNameText.setVisibility(View.VISIBLE);
            personalSignatureText.setVisibility(View.VISIBLE);

            nickNameText.setText(ImManager.getMyQQInfo().getShowName());
            personalSignatureText.setText(ImManager.getMyQQInfo().getSignature());

            AvatarDrawable myHead = HeadImgProvider.getInstance().getMyHead();
            // The avatar drawable carries the current status code from ImManagerImpExt.
            myHead.setOnlineStatus(ImManagerImpExt.getInstance().getImStatus());

            // The logged-in avatar is fixed at 40x40 px, while the logged-out image uses
            // WRAP_CONTENT. Both get the same 10 px side and 4 px top and bottom margins.
            android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(40, 40);
            param.leftMargin = 10;
            param.bottomMargin = 4;
            param.topMargin = 4;
            param.rightMargin = 10;

            faceImageView.setLayoutParams(param);
            faceImageView.setImageDrawable(myHead);
            faceImageView.invalidate();

        }
        //注销状态
        else if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.UNLOGIN)
        {
            // An open avatar popup is closed on logout.
            if (m_loginPopUpwindow != null && m_loginPopUpwindow.isShowing()) m_loginPopUpwindow.dismiss();

            personalSignatureText.setText("");
            nickNameText.setText("");

            // GONE, unlike INVISIBLE, frees the space the texts took.
            nickNameText.setVisibility(View.GONE);
            personalSignatureText.setVisibility(View.GONE);

            android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            param.leftMargin = 10;
            param.bottomMargin = 4;
            param.topMargin = 4;
            param.rightMargin = 10;

            faceImageView.setLayoutParams(param);

            faceImageView.setImageResource(R.drawable.unloginface);
            faceImageView.invalidate();
        }
    }

    @Override
    public void applyConfiguration(Configuration newConfig)
    {
        // Open popups are dismissed rather than repositioned when the configuration changes.
        if (widgetPanel.isShowing()) widgetPanel.dismiss();
        if (m_loginPopUpwindow != null && m_loginPopUpwindow.isShowing()) m_loginPopUpwindow.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.v("result code ", requestCode + ";" + resultCode + ";" + data);

        // The app exits only when the request code matches, the result is RESULT_OK and the
        // quitApp extra is true. A missing extra reads as false.
        if (this.requestCode == requestCode
                && resultCode == Activity.RESULT_OK
                && data.getBooleanExtra("quitApp", false))
        {
            this.exitApp();
        }

    }
}
