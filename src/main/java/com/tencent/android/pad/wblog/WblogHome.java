/*
 * Drives the weibo home screen inside a widget frame. setFrame stores the widget and frame and
 * looks up the floating buttons. initContent then builds a list with top and bottom paging buttons
 * inside a ViewFlipper. The load methods ask wblogDataFacade for 20 messages, and their callbacks
 * build the views if needed, bind the home or public adapter, and return to the list page. goBack
 * and singleMessagePage switch the flipper between the list (child 0) and a single message (child
 * 1), while updateButton picks the floating buttons from the view state. setFrame must run first,
 * and notifyContentCleared drops the views so that the next successful load rebuilds them.
 */
package com.tencent.android.pad.wblog;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.a.a.aP;
import com.a.a.g;
import com.tencent.android.pad.R;
import com.tencent.android.pad.account.UserInfo;
import com.tencent.android.pad.account.UserStatus;
import com.tencent.android.pad.appselector.WblogWidget;
import com.tencent.android.pad.paranoid.IParanoidCallBack;
import com.tencent.android.pad.paranoid.utils.BroadcastFacade;
import com.tencent.qplus.log.Logger;
import com.tencent.android.pad.paranoid.view.Frame;

/**
 * 微博首页：列表加载与浮动按钮切换
 *
 */
@aP
public class WblogHome {
    
    /**
     * Widget that supplies the floating buttons and toasts, and shows the login prompt, empty hint
     * and load error from callbacks; it is set in setFrame.
     */
    WblogWidget context;
    
    /**
     * 微博首页拉取一次数据量
     */
    private static final int WBLOG_MAX_ITMES = 20;
    
    /**
     * Created once in setFrame and reused on every top-button click; cancel before show dismisses
     * a toast still on screen from an earlier click instead of stacking a new one.
     */
    Toast toast1;
    
    Toast toast2;
    
    /**
     * list, vf, listTop and listBottom are built by initContent and nulled by
     * notifyContentCleared; load callbacks treat a null vf as the sign to rebuild them.
     */
    ListView list;
    
    ViewFlipper vf;
    
    View listTop;
    
    View listBottom;
    
    /**
     * Floating buttons looked up in setFrame; only updateButton changes their visibility.
     */
    private View goBack;
    
    private View goRebroadcast;
    
    private View goResponse;
    
    private View goMore;
    
    private View goInput;
    
    /**
     * Message last opened through singleMessagePage.
     */
    public WblogMessage wblogMessage;
    
    @g
    WblogDataFacade wblogDataFacade;
    
    @g
    WblogMessageHomeList wblogMessageHomeList;
    
    @g
    WblogMessageHomeAdapter wblogMessageHomeAdapter;
    
    @g
    WblogMessagePublicAdapter wblogMessagePublicAdapter;
    
    @g
    private WblogViewFactory viewFactory;
    
    @g
    BroadcastFacade broadcastFacade;
    
    @g
    UserInfo userinfo;
    
    private Frame frame;
    
    /**
     * Must run before initContent, goBack, singleMessagePage or any load, since those read the
     * context, frame and floating buttons assigned here.
     */
    public void setFrame(WblogWidget context, Frame frame) {
        this.context = context;
        this.frame = frame;
        toast1 = Toast.makeText(context, "刷新微博列表...", Toast.LENGTH_SHORT);
        toast2 = Toast.makeText(context, "获取更多微博...", Toast.LENGTH_SHORT);
        goBack = context.findViewById(R.id.button_back);
        goMore = context.findViewById(R.id.button_more);
        goInput = context.findViewById(R.id.button_input);
        goResponse = context.findViewById(R.id.wblog_response);
        goRebroadcast = context.findViewById(R.id.wblog_rebroadcast);
    }
    
    /**
     * Each call sets the frame content again and inflates and adds new header and footer views.
     * For that reason the callbacks call it only when vf is null, which happens on first use or
     * after notifyContentCleared.
     */
    public void initContent() {
        frame.setContentView(R.layout.wblog_content);
        list = (ListView) frame.findViewById(R.id.wblog_home_page_listview);
        vf = (ViewFlipper) frame.findViewById(R.id.wblog_widget_vf);
        
        // 置顶Button
        listTop = LayoutInflater.from(context).inflate(R.layout.wblog_top_button, null);
        // 置底Button
        listBottom = LayoutInflater.from(context).inflate(R.layout.wblog_buttom_button, null);
        // Shared by both paging buttons. A click disables its own button, and either outcome
        // re-enables both so another page can be requested. On success both adapters are refreshed
        // because the top button may load either home or public data.
        final IParanoidCallBack callback = new IParanoidCallBack() {
            
            @Override
            public void callOnEnd(Object... params) {
                try {
                    listTop.setClickable(true);
                    listBottom.setClickable(true);
                    listTop.setEnabled(true);
                    listBottom.setEnabled(true);
                    listBottom.setFocusable(true);
                    listTop.setFocusable(true);
                    wblogMessageHomeAdapter.notifyDataSetChanged();
                    wblogMessagePublicAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    
                }
            }
            
            @Override
            public void callOnError(Object... params) {
                try {
                    Toast.makeText(context, "获取微博数据失败", Toast.LENGTH_SHORT).show();
                    listBottom.setClickable(true);
                    listTop.setClickable(true);
                    listTop.setEnabled(true);
                    listBottom.setEnabled(true);
                    listBottom.setFocusable(true);
                    listTop.setFocusable(true);
                } catch (Exception e) {
                    
                }
            }
        };
        // Top button pulls newer items. When logged in it loads the home timeline with the UP
        // flag, and otherwise it loads the first 20 public messages from offset 0.
        listTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.add2u((short) 50);
                Logger.v("listTop", "onClick");
                toast1.cancel();
                toast1.show();
                // Stays disabled until the shared callback fires, so repeated clicks cannot start
                // overlapping requests.
                listTop.setClickable(false);
                listTop.setEnabled(false);
                listTop.setFocusable(false);
                // 下面需要检查用户登录状态
                if (UserStatus.LoginState.LOGIN.equals(userinfo.getLoginState())) {
                    // 上翻
                    wblogDataFacade.getHomeMsg(WBLOG_MAX_ITMES, WblogDataFacade.PageFlag.UP, callback);
                } else {
                    wblogDataFacade.getPublicMsg(0, WBLOG_MAX_ITMES, callback);
                }
            }
        });
        
        // Bottom button always pages the home timeline with the DOWN flag; updateButton removes it
        // (GONE) in the public state.
        listBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast2.cancel();
                toast2.show();
                listBottom.setClickable(false);
                listBottom.setEnabled(false);
                listBottom.setFocusable(false);
                wblogDataFacade.getHomeMsg(WBLOG_MAX_ITMES, WblogDataFacade.PageFlag.DOWN, callback);
            }
        });
        
        list.addHeaderView(listTop);
        list.addFooterView(listBottom);
        // Header and footer are kept in the list's tag as a two-element array, top first.
        list.setTag(new View[] {
                listTop, listBottom
        });
    }
    
    /**
     * Only drops the references; the next successful load finds vf null and calls initContent
     * again.
     */
    public void notifyContentCleared() {
        vf = null;
        list = null;
        listTop = null;
        listBottom = null;
    }
    
    /**
     * Refreshes the home timeline with the UP flag. Unlike getHomeMsg, it binds the adapter only
     * when the views are rebuilt, always notifies it, never shows the empty hint, and does nothing
     * on error.
     */
    public void updateNewMsg() {
        IParanoidCallBack callback = new IParanoidCallBack() {
            
            @Override
            public void callOnError(Object... params) {}
            
            @Override
            public void callOnEnd(Object... params) {
                // Read after the reply is merged, since the registration flag comes from that
                // reply.
                if (!wblogMessageHomeList.isRegistered()) {
                    context.showLoginPrompt();
                } else {
                    if (null == vf) {
                        initContent();
                        list.setAdapter(wblogMessageHomeAdapter);
                    }
                    wblogMessageHomeAdapter.notifyDataSetChanged();
                    goBack();
                }
            }
            
        };
        
        this.wblogDataFacade.getHomeMsg(WBLOG_MAX_ITMES, WblogDataFacade.PageFlag.UP, callback);
    }
    
    /**
     * Loads 20 public messages from offset 0, then binds the public adapter and returns to the
     * list page; on failure the widget shows its load error.
     */
    public void getPublicMsg() {
        IParanoidCallBack callback = new IParanoidCallBack() {
            @Override
            public void callOnEnd(Object... args) {
                if (null == vf) initContent();
                list.setAdapter(wblogMessagePublicAdapter);
                goBack();
            }
            
            @Override
            public void callOnError(Object... params) {
                context.showLoadError();
            }
        };
        
        wblogDataFacade.getPublicMsg(0, WBLOG_MAX_ITMES, callback);
    }
    
    /**
     * Loads the first home page. The callback has exactly one outcome: the login prompt when not
     * registered, the empty hint when no messages are held, or otherwise the list bound to the
     * home adapter.
     */
    public void getHomeMsg() {
        IParanoidCallBack callback = new IParanoidCallBack() {
            
            @Override
            public void callOnEnd(Object... args) {
                if (!wblogMessageHomeList.isRegistered()) {
                    context.showLoginPrompt();
                } else if (wblogMessageHomeList.isEmpty()) {
                    context.showEmptyHint();
                } else {
                    if (null == vf) initContent();
                    list.setAdapter(wblogMessageHomeAdapter);
                    goBack();
                }
            }
            
            @Override
            public void callOnError(Object... params) {
                context.showLoadError();
            }
        };
        
        wblogDataFacade.getHomeMsg(WBLOG_MAX_ITMES, WblogDataFacade.PageFlag.FRISTPAGE, callback);
    }
    
    /**
     * Shows the list page and picks the home or public button set from the login state. It reads
     * vf and listBottom, so initContent must have run before.
     */
    public void goBack() {
        vf.setDisplayedChild(0);
        if (UserStatus.LoginState.LOGIN.equals(userinfo.getLoginState())) {
            updateButton(WBlogStatus.MY_HOME);
        } else {
            updateButton(WBlogStatus.PUBLIC_MESSAGE);
        }
    }
    
    /**
     * The two list states also show or remove the bottom paging button, and the detail states
     * leave it unchanged. Response and rebroadcast appear only in the logged-in detail state, and
     * back appears only in detail states.
     */
    private void updateButton(WBlogStatus wblogStatus) {
        switch (wblogStatus) {
            case PUBLIC_MESSAGE:
                listBottom.setVisibility(View.GONE);
                goBack.setVisibility(View.INVISIBLE);
                goResponse.setVisibility(View.INVISIBLE);
                goRebroadcast.setVisibility(View.INVISIBLE);
                goMore.setVisibility(View.VISIBLE);
                goInput.setVisibility(View.INVISIBLE);
                break;
            case MY_HOME:
                listBottom.setVisibility(View.VISIBLE);
                goBack.setVisibility(View.INVISIBLE);
                goResponse.setVisibility(View.INVISIBLE);
                goRebroadcast.setVisibility(View.INVISIBLE);
                goMore.setVisibility(View.VISIBLE);
                goInput.setVisibility(View.VISIBLE);
                break;
            case PUBLIC_MESSAGE_DETAIL:
                goBack.setVisibility(View.VISIBLE);
                goResponse.setVisibility(View.INVISIBLE);
                goRebroadcast.setVisibility(View.INVISIBLE);
                goMore.setVisibility(View.INVISIBLE);
                goInput.setVisibility(View.INVISIBLE);
                break;
            case MESSAGE_DETAIL:
                goBack.setVisibility(View.VISIBLE);
                goResponse.setVisibility(View.VISIBLE);
                goRebroadcast.setVisibility(View.VISIBLE);
                goMore.setVisibility(View.INVISIBLE);
                goInput.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
    
    /**
     * View states that updateButton maps to sets of visible floating buttons.
     */
    private enum WBlogStatus {
        /**
         * 查看公共微博
         */
        PUBLIC_MESSAGE,
        
        /**
         * 查看自己订制的微博
         */
        MY_HOME,
        
        /**
         * 查看公共微博详情
         */
        PUBLIC_MESSAGE_DETAIL,
        
        /**
         * 查看微博详情
         */
        MESSAGE_DETAIL
    }
    
    /**
     * Records the message and sets the detail buttons from the login state. It then flips to child
     * 1 and has the view factory fill that child. vf must be non-null, so a list load must have
     * built the content first.
     */
    public void singleMessagePage(WblogMessage wblogMessage, Drawable userImageDrawable,
            boolean isThread) {
        context.add2u((short) 51);
        this.wblogMessage = wblogMessage;
        
        // 更新浮动的按键 区分登陆和未登录的两个按键
        if (UserStatus.LoginState.LOGIN.equals(userinfo.getLoginState())) {
            updateButton(WBlogStatus.MESSAGE_DETAIL);
        } else {
            updateButton(WBlogStatus.PUBLIC_MESSAGE_DETAIL);
        }
        
        // 切换视图
        vf.setDisplayedChild(1);
        
        // 生成对应的微博布局视图
        viewFactory.createSingleMessagePage(context, vf.getCurrentView(), wblogMessage,
                userImageDrawable, broadcastFacade, isThread);
    }
    
}
