/*
 * Shows a stranger's profile so the user can add them or go back. onCreate copies the
 * "strangerInfo" parcel from the launching intent into a StrangerInfoExt and fills the nickname,
 * number and avatar at once. The add button stays disabled until showDetails runs. showDetails
 * runs straight away when the info already carries an allow value; otherwise a BuddyDetailTask is
 * handed the activity after an update request. A signature is fetched in parallel through
 * SignatureFetcher. showDetails fills the remaining fields through the format helpers and picks
 * the button's listener from the "needback" extra.
 */
package com.tencent.android.pad.im.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.android.pad.ui.AvatarDrawable;
import com.tencent.android.pad.adapter.HeadImgProvider;
import com.tencent.android.pad.im.friend.FriendManager;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.imservice.BuddyAddFacade;
import com.tencent.android.pad.ResourceIds.LayoutIds;
import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.service.BaseInfoFacade;
import com.tencent.qplus.service.StrangerInfoExt;

import java.util.Calendar;
import java.util.Date;

public class BuddyAddDetailActivity extends AddFriendActivity {

    public static final String TAG = "BuddyAddDetailActivity";
    FriendManager imManager;
    ProgressDialog progressDialog;
    private TextView nickView;
    private TextView uinView;
    private ImageView avatarView;
    /**
     * The current user's own info, passed as the requester when the signature is fetched.
     */
    private UserInfo userInfo;

    // 1-12属相名称.
    public static String[] zodiacNames = { "-", "\u9f20", "\u725b", "\u864e", "\u5154", "\u9f99", "\u86c7", "\u9a6c", "\u7f8a",
            "\u7334", "\u9e21", "\u72d7", "\u732a" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Set before super.onCreate so the flag already holds while the superclass's onCreate
    	// runs.
    	allowOffline = true;
        super.onCreate(savedInstanceState);
        imManager = ImManager.getFriendsBo();
        userInfo = ImManager.getMyInfo();
        setContentView(LayoutIds.buddy_add_detail);
        nickView = (TextView) findViewById(ViewIds.buddy_add_detail_nick);
        uinView = (TextView) findViewById(ViewIds.buddy_add_detail_uin);
        avatarView = (ImageView) findViewById(ViewIds.buddy_add_detail_imageView);
        
        skinActive = false;
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("\u6b63\u5728\u67e5\u627e\u597d\u53cb...");
        
        Intent data = getIntent();
        Button addButton = (Button)findViewById(ViewIds.btn_buddy__detail_add);
        // Disabled here and enabled only in showDetails, so the user cannot act before the detail
        // fields are filled.
        addButton.setEnabled(false);
        StrangerInfoExt strangerInfo = new StrangerInfoExt();
        
        // The same StrangerInfoExt object is later passed both to the update request and to
        // showDetails.
        strangerInfo.update((StrangerInfo) data.getParcelableExtra("strangerInfo"));
        
        nickView.setText(strangerInfo.getNickname());
        uinView.setText(strangerInfo.getUin());
        AvatarDrawable drawable = HeadImgProvider.getInstance().getBuddyHead(strangerInfo.getUin());
        // Status and client type come from the parcel, so the avatar shows them before any detail
        // request returns.
        drawable.setOnlineStatus(strangerInfo.getOnlineState());
        drawable.setClientType(strangerInfo.getCl());
        avatarView.setImageDrawable(drawable);
        // A null allow value is treated as details not loaded yet: they are requested, and
        // BuddyDetailTask gets this activity and the same info object. Otherwise the details are
        // shown and the button enabled at once.
        if(strangerInfo.getAllow()==null){
            BuddyAddFacade.updateStrangerInfo(strangerInfo.getUin(), strangerInfo, new BuddyDetailTask(this, strangerInfo));
        }else{
            showDetails(strangerInfo);
        }
        TextView signature = (TextView) findViewById(ViewIds.textView_signature);
        // Runs regardless of the branch above, so the signature view is requested even when
        // details come straight from the parcel; the second argument is null and the own info goes
        // third.
        BaseInfoFacade.requestBuddyListAsync(strangerInfo.getUin(), null, userInfo, new SignatureFetcher(this, signature));
    }

    /**
     * 转换生日格式
     */
    public String formatBirthday(int[] birthday) {
        // Any year below 1900, including 0 for unset, is shown as "-". Otherwise year, month and
        // day are joined with a fixed suffix after each. Expects at least three elements.
        String birth = "";
        if (birthday[0] < 1900)
            birth = "-";
        else {
            StringBuilder sb = new StringBuilder();
            sb.append(birthday[0]).append("\u5e74").append(birthday[1]).append("\u6708").append(birthday[2]).append("\u65e5");
            birth = sb.toString();
        }
        return birth;
    }

    /**
     * 转换属相格式
     */
    public String getZodiacName(int value) {
        // Values outside 0..12 fall back to index 0, the "-" placeholder: 13 or -1 both show "-",
        // while 1 shows the first name in the table.
        if (value < 0 || value >= zodiacNames.length)
            value = 0;
        return zodiacNames[value];
    }

    public String formatAge(int[] birthday) {
        // A year of 0 means unknown and shows "-"; any other year is turned into a number by
        // computeAge.
        if (birthday[0] == 0) {
            return "-";
        } else {
            return String.valueOf(computeAge(birthday));
        }
    }

    /**
     * 根据生日计算年龄
     * 
     * @param birthday birthday[0] 年 birthday[1] 月 birthday[2] 日
     */
    public int computeAge(int[] birthday) {
        // Stays 0 whenever the branch below is skipped.
        int age = 0;
        // d starts as the current time; its fields are later overwritten with the birthday and fed
        // back into ca, so both dates are read through the same Calendar.
        Date d = new Date();
        Calendar ca = Calendar.getInstance();
        if (!ca.before(d)) {
            // Today's year, zero-based month and day, read before ca is moved to the birthday.
            int d_y = ca.get(Calendar.YEAR);
            int d_m = ca.get(Calendar.MONTH);
            int d_d = ca.get(Calendar.DATE);

            // Date.setYear takes the year minus 1900, so a birth year of 1990 is passed as 90.
            d.setYear(birthday[0] - 1900);
            // Date.setMonth is also zero-based; the birthday month is 1-based.
            d.setMonth(birthday[1] - 1);
            d.setDate(birthday[2]);
            ca.setTime(d);

            int b_y = ca.get(Calendar.YEAR);
            int b_m = ca.get(Calendar.MONTH);
            int b_d = ca.get(Calendar.DATE);
            // Start from the difference in years, then subtract one if this year's birthday is
            // still ahead. For example, today's month index 3 against birthday month index 5 turns
            // a 30-year difference into 29.
            age = d_y - b_y;
            // A later current month means the birthday has passed and the difference stands. In
            // the same month, only a current day before the birthday day subtracts one.
            if (d_m > b_m) {
            } else if (d_m == b_m) {
                if (d_d < b_d) {
                    age = age - 1;
                }
            } else {
                age = age - 1;
            }
        }
        return age;
    }

    final void showDetails(StrangerInfoExt strangerInfo) {
        // The button is looked up again rather than stored; enabling it here releases the disabled
        // state set in onCreate.
        Button addButton = (Button)findViewById(ViewIds.btn_buddy__detail_add);
        addButton.setEnabled(true);
        
        TextView textView = (TextView) findViewById(ViewIds.textView_gender);
        textView.setText(strangerInfo.getGenderAsString());

        textView = (TextView) findViewById(ViewIds.textView_shengxiao);
        textView.setText(getZodiacName(strangerInfo.getShengxiao()));

        textView = (TextView) findViewById(ViewIds.textView_birthday);
        textView.setText(formatBirthday(strangerInfo.getBirthday()));

        textView = (TextView) findViewById(ViewIds.textView_place);
        textView.setText(strangerInfo.getProvince());

        textView = (TextView) findViewById(ViewIds.textView_age);
        textView.setText(formatAge(strangerInfo.getBirthday()));

        textView = (TextView) findViewById(ViewIds.textView_mobile);
        textView.setText(String.valueOf(strangerInfo.getMobile()));

        textView = (TextView) findViewById(ViewIds.textView_phone);
        textView.setText(String.valueOf(strangerInfo.getPhone()));

        textView = (TextView) findViewById(ViewIds.textView_email);
        textView.setText(String.valueOf(strangerInfo.getEmail()));

        textView = (TextView) findViewById(ViewIds.textView_home_page);
        textView.setText(String.valueOf(strangerInfo.getHomepage()));

        textView = (TextView) findViewById(ViewIds.textView_personal_note);
        textView.setText(String.valueOf(strangerInfo.getPersonal()));

        //        从stranger中拿不到毕业学校
        textView = (TextView) findViewById(ViewIds.textView_graduate_school);
        textView.setText("");
        
        Intent data = getIntent();
        // needback defaults to false when absent. BuddyAddDialogHelper.openDetail sets it to true,
        // which gives the button a FinishClickListener. Otherwise it gets a
        // BuddyChatOrAddClickListener bound to this stranger.
        boolean needback = data.getBooleanExtra("needback", false);
        if (needback) {
            addButton.setOnClickListener(createBackClickListener());
        }else{
        	addButton.setOnClickListener(createAddClickListener(strangerInfo));
        }
    }
    
    private View.OnClickListener createBackClickListener(){
    	return new FinishClickListener(this); 
    }

    private View.OnClickListener createAddClickListener(final StrangerInfoExt strangerInfo){
    	return new BuddyChatOrAddClickListener(this, strangerInfo); 
    }
}
