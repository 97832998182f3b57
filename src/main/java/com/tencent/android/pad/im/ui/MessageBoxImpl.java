/*
 * Floating message notice kept as a system-alert window added straight to the WindowManager. A
 * collapsed strip shows the newest session's sender, text and unread count, and tapping the strip
 * expands a list of all sessions. The constructor registers the object with ImManagerImpExt and
 * DesktopManager; onDimensionChanged then attaches a MessageBoxAdapter over the session listener
 * and observes both the adapter data and session changes. Session changes refresh the adapter and
 * try show, while adapter changes rewrite the strip and counter. The flags showing,
 * autoShowPending, suppressed and landscape are shared by every path and gate when the view may be
 * added or updated.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.adapter.MessageBoxAdapter;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.friend.ChatSessionListener;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.DesktopManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.paranoid.utils.StatReporter;
import com.tencent.qplus.data.BaseInfo;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.Message;
import com.tencent.android.pad.im.MessageSession;
import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.qplus.data.SystemInfo;
import com.tencent.qplus.im.DimensionListener;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;

public class MessageBoxImpl extends DataSetObserver implements  
View.OnClickListener, View.OnKeyListener, ViewTreeObserver.OnGlobalLayoutListener
, ChatSessionListener.SessionListener, DesktopManager.DesktopListener
, DimensionListener
{
	protected static final String TAG = "MessageBoxImpl";
	
	private Context mContext;
	

	private FrameLayout rootView;
	private View contentView;
	private View newMessageView;
	private TextView newMessageContent;
	private ImageView newMessageIcon;
	private ListView listView;
	private TextView counterView;
	private View messageBoxView;
	private TextView clearButton;
	
	private ChatSessionListener sessionManager;
	
	/**
	 * True only between the addView in show and the removeView in hide; it stops the view being
	 * added or removed twice and gates window updates.
	 */
	private boolean showing = false;
	
	/**
	 * Orientation the window params were last computed for; onGlobalLayout compares against it to
	 * detect rotation.
	 */
	private boolean landscape;
	
	/**
	 * Starts true, so nothing shows until onMessageSessionsChanged finds a non-empty adapter and
	 * clears it; the clear button sets it again.
	 */
	private boolean autoShowPending = true;
	
	/**
	 * Set only through setSuppressed; while it is true, show returns at once.
	 */
	private boolean suppressed = false;
	
	/**
	 * init runs before the two registrations, so the views and params already exist when either
	 * source can first call back.
	 */
	public MessageBoxImpl(Context context){
		this.mContext = context;
		init();
		
		ImManagerImpExt.getInstance().addStatusListener(this);
	
		DesktopManager.getInstance().addDesktopListener(this);
	}
	
	private void init(){
		// Inflated with no parent, so the root takes the WindowManager params set below instead of
		// params from a container.
		rootView = (FrameLayout)LayoutInflater.from(mContext).inflate(ResourceIds.LayoutIds.message_box, null);
		
		contentView = rootView.findViewById(ResourceIds.ViewIds.message_box_content);
		newMessageView = rootView.findViewById(ResourceIds.ViewIds.t_newmessage);
		newMessageIcon = (ImageView) rootView.findViewById(ResourceIds.ViewIds.t_newmessage_icon);
		newMessageContent = (TextView) rootView.findViewById(ResourceIds.ViewIds.t_newmessage_content);
		
		listView = (ListView)rootView.findViewById(ResourceIds.ViewIds.msg_box_list);
		counterView = (TextView) rootView.findViewById(ResourceIds.ViewIds.msgbox_counter);
		clearButton = (TextView) rootView.findViewById(ResourceIds.ViewIds.clear_msg_box);
		messageBoxView = rootView.findViewById(ResourceIds.ViewIds.message_box);
		
		clearButton.setOnClickListener(this);
		newMessageView.setOnClickListener(this);
		rootView.setOnClickListener(this);
		rootView.setOnKeyListener(this);
		
        
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.format = PixelFormat.TRANSPARENT;
        // A system-alert window floats above other apps' windows, which on Android needs the
        // system alert window permission.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        if (BaseDesktopApplication.useOverlayFlag) {
            // This flag is added only when useOverlayFlag is set; updateLayoutParams applies the
            // same rule again because it reassigns all flags.
            params.flags |= 0x1000000;
        }
        rootView.setLayoutParams(params);

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        
        ViewGroup.LayoutParams cParams = contentView.getLayoutParams();
        cParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(cParams);
        
        ViewGroup.LayoutParams mParams = messageBoxView.getLayoutParams();
        mParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        messageBoxView.setLayoutParams(mParams);
        
        ViewGroup.LayoutParams vParams = newMessageView.getLayoutParams();
        // The strip is 60% of the shorter screen side wide and 30dp high; 800x1280 px at density
        // 1.5 gives 480 by 45 px.
        vParams.width = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.6);
        vParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, dm);
        newMessageView.setLayoutParams(vParams);
        
        // Records the starting orientation and computes the first params before the view is ever
        // added.
        if(DialogUtils.isLandscape(mContext)){
        	landscape = true;
        }else{
        	landscape = false;
        }
        updateLayoutParams(landscape);
	}
	
	/**
	 * Each guard returns silently: already showing, no sessions, auto-show not yet armed,
	 * suppressed, or desktop inactive. The view is added only when all of them pass.
	 */
	public void show(){
		if(showing){
			return;
		}
		
		if(sessionManager == null || sessionManager.getSessions().size() <= 0){
			return;
		}
		
		if(autoShowPending){
			return;
		}
		
		if (suppressed) {
	            return;
	     }
		
		if(!DesktopManager.getInstance().isDesktopActive()){
			return;
		}
		
		// Orientation is read again here because it may have changed while the view was detached
		// and onGlobalLayout was not listening.
		boolean _landscape = DialogUtils.isLandscape(mContext);
		Logger.verbose("MessageBox", "currentLandSpace = "+_landscape);
        
		updateLayoutParams(_landscape);
		landscape = _landscape;
		
		WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        manager.addView(rootView, rootView.getLayoutParams());
        
        // The layout listener is registered only while the view is attached; hide removes it in
        // the same step.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        showing = true;
	}
	
	/**
	 * Does nothing when the view is not showing, so callers may call it in any state.
	 */
	public void hide(){
		if(showing){
			WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			manager.removeView(rootView);
			rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			showing = false;
		}
	}
	
	/**
	 * Lifting the suppression calls show, which still applies all of its other guards.
	 */
	public void setSuppressed(boolean sup) {
        suppressed = sup;
        if (suppressed)
            hide();
        else
            show();
    }
	
	@Override
	public void onDimensionChanged(int dimension, int status) {
		// Status 30 or more on dimension 0 wires the adapter to the current session listener;
		// status 0 unwires it and hides; any other pair is ignored.
		if(status >= 30 && dimension == 0){
			sessionManager = ImManager.getSessionListener();
			if(sessionManager != null){
				MessageBoxAdapter adapter = new MessageBoxAdapter(sessionManager, new SessionClickListener());
				sessionManager.addSessionListener(this);
				listView.setAdapter(adapter);
				// Once this object is registered as an observer, each adapter notifyDataSetChanged
				// runs onChanged below.
				adapter.registerDataSetObserver(this);
			}
			
		}else if(status == 0){
			listView.setAdapter(null);
			sessionManager = null;
			hide();
		}
		
	}

    @Override
    public void onChanged() {
    	// The counter counts sessions that have unread messages, not the messages themselves:
    	// sessions with 5, 0 and 2 unread give "(2)".
    	if(sessionManager != null){
    		ArrayList<MessageSession> list = sessionManager.getSessions();
    		int unreadCount = 0;
    		for(MessageSession ms: list){
    			if(ms != null && ms.getUnReadCount() > 0){
    				unreadCount ++;
    			}
    		}
    		
    		int modelStart = list.size();
			if (modelStart > 0) {
				// The strip describes the last session in the list, using that session's last
				// message.
				MessageSession ms = list.get(modelStart-1);
				final BaseInfo target = ms.getTarget();
				Message last = ms.getMessages().getLast();
				if(target instanceof BuddyInfo){
					newMessageIcon.setImageResource(ResourceIds.DrawableIds.s0_message_tips_friend);
					String showName = ((BuddyInfo)target).getShowName();
					String text = showName + ": ";
					// If the view's text is editable, it is cleared and rebuilt in place;
					// otherwise the prefix is set as new text.
					if(newMessageContent.getEditableText() == null){
						newMessageContent.setText(text);
					}else{
						newMessageContent.getEditableText().clear();
						newMessageContent.getEditableText().append(text);
					}
					MessageBoxAdapter.appendContents(newMessageContent, last.getContent(), false);
				}else if(target instanceof GroupInfo){
					newMessageIcon.setImageResource(ResourceIds.DrawableIds.s0_message_tips_group);
					String showName = ((GroupInfo)target).getShowName();
					String text = showName + ": ";
					if(newMessageContent.getEditableText() == null){
						newMessageContent.setText(text);
					}else{
						newMessageContent.getEditableText().clear();
						newMessageContent.getEditableText().append(text);
					}
					MessageBoxAdapter.appendContents(newMessageContent, last.getContent(), false);
					
				}else if (target instanceof DiscussInfo){
					newMessageIcon.setImageResource(ResourceIds.DrawableIds.s0_message_tips_group);
					String showName = ((DiscussInfo)target).getShowName();
					String text = showName + ": ";
					if(newMessageContent.getEditableText() == null){
						newMessageContent.setText(text);
					}else{
						newMessageContent.getEditableText().clear();
						newMessageContent.getEditableText().append(text);
					}
					MessageBoxAdapter.appendContents(newMessageContent, last.getContent(), false);
				}else if(target instanceof StrangerInfo){
					// A stranger session of type 1 shows the system icon and a fixed label instead
					// of a name and a message.
					if (ms.getType() == 1) {
						newMessageIcon.setImageResource(ResourceIds.DrawableIds.s0_message_tips_system);
						if(newMessageContent.getEditableText() == null){
							newMessageContent.setText("验证消息");
						}else{
							newMessageContent.getEditableText().clear();
							newMessageContent.getEditableText().append("验证消息");
						}
					} else {
						newMessageIcon.setImageResource(ResourceIds.DrawableIds.s0_message_tips_friend);
						String showName = ((StrangerInfo)target).getShowName();
						String text = showName + ": ";
						if(newMessageContent.getEditableText() == null){
							newMessageContent.setText(text);
						}else{
							newMessageContent.getEditableText().clear();
							newMessageContent.getEditableText().append(text);
						}
						MessageBoxAdapter.appendContents(newMessageContent, last.getContent(), false);
					}
					
				}else if (target instanceof SystemInfo && ms.getType() == 2){
					// Only a SystemInfo session of type 2 reaches here. A target that matches no
					// branch keeps the icon and text from the previous update.
					newMessageIcon.setImageResource(ResourceIds.DrawableIds.s0_message_tips_system);
					if(newMessageContent.getEditableText() == null){
						newMessageContent.setText("系统消息");
					}else{
						newMessageContent.getEditableText().clear();
						newMessageContent.getEditableText().append("系统消息");
					}
				}
				// The suffix goes after whatever the branch wrote, for example "name: hello (3)".
				newMessageContent.append(" ("+ms.getUnReadCount()+")");
			} 
    		
    		counterView.setText("("+unreadCount+")");
    	}else{
    		// With no session listener, as after a status 0 teardown, the window is hidden.
    		hide();
    	}
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
    }
    
    /**
     * The passed list is not read. Refreshing the adapter triggers onChanged, and a non-empty
     * adapter arms auto-show and then tries show.
     */
    @Override
    public void onMessageSessionsChanged(ArrayList<MessageSession> messageStats) {
    		BaseAdapter baseAdapter = (BaseAdapter) listView.getAdapter();
    		if(baseAdapter != null){
    			baseAdapter.notifyDataSetChanged();
    			if(baseAdapter.getCount() > 0){
    				autoShowPending = false;
    				show();
    			}
    		}
    }
    

	/**
	 * Acts only while the root view is attached to a window; either direction recomputes the
	 * params and pushes them to the WindowManager.
	 */
	public void setMessageListVisible(boolean visible){
		WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		if(rootView.getParent() != null){
			if(visible){
				messageBoxView.setVisibility(View.VISIBLE);
				updateLayoutParams(landscape);
				manager.updateViewLayout(rootView, rootView.getLayoutParams());
            }else{
            	messageBoxView.setVisibility(View.GONE);
            	updateLayoutParams(landscape);
    			manager.updateViewLayout(rootView, rootView.getLayoutParams());
            }
		}
	}
	

	/**
	 * Reapplies the params with the stored orientation, so the bottom margin follows the current
	 * activity.
	 */
	@Override
	public void onLayoutChanged() {
		if(showing){
			WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			updateLayoutParams(landscape);
			manager.updateViewLayout(rootView, rootView.getLayoutParams());
		}
	}
	
	/**
	 * Edits the existing params objects in place; an attached window picks them up only after
	 * updateViewLayout, which the callers do.
	 */
	private void updateLayoutParams(boolean _landscape){
		
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
		
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

		WindowManager.LayoutParams wLP = (WindowManager.LayoutParams) rootView.getLayoutParams();
		
		// Expanded, the window fills the screen and the content box is 70% of the shorter side by
		// 40% of the longer, lifted by the margin; 800x1280 gives 560 by 512 px. Taps outside the
		// box land on rootView and collapse the list.
		if(messageBoxView.getVisibility() == View.VISIBLE){
			lp.bottomMargin = computeBottomMargin(_landscape);
			int width = (int)(0.7 * Math.min(dm.widthPixels, dm.heightPixels));
			int height = (int)(0.4 * Math.max(dm.widthPixels, dm.heightPixels));
			lp.width = width;
			lp.height = height;
			
			wLP.width = WindowManager.LayoutParams.MATCH_PARENT;
			wLP.height = WindowManager.LayoutParams.MATCH_PARENT;
			wLP.y = 0;
		}else{
			// Collapsed, the window and the content wrap the strip, and the margin becomes the
			// window's y offset from its bottom gravity.
			int width = ViewGroup.LayoutParams.WRAP_CONTENT;
			int height = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.bottomMargin = 0;
			lp.height = height;
			lp.width = width;
			wLP.width = width;
			wLP.height = height;
			wLP.y = computeBottomMargin(_landscape);
		}
		
		// Flags are reassigned, not added to, so the flag set in init survives only through the
		// check below. Not focusable and not touch modal let touches outside the window reach what
		// lies behind it.
		wLP.flags = WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES | 
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | 
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | 
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		
		if (BaseDesktopApplication.useOverlayFlag) {
	            wLP.flags |= 0x1000000;
	    } else {
	             wLP.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
	     }
	}
	
	private int computeBottomMargin(boolean _landscape) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		boolean flag = false;
        // In portrait, a current activity whose class name starts with DesktopActivity's name adds
        // 42dp to the base 10dp; at density 2.0 that is 104 px rather than 20 px.
        if(!_landscape && BaseDesktopApplication.currentActivityClassName != null
                && BaseDesktopApplication.currentActivityClassName.startsWith(DesktopActivity.class.getName())) {
            flag = true;
        }

        int r = (flag ? 42 : 0) + 10;

        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, r, dm);
    }


	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean flag = false;
		
		// Only the release of the back key collapses the list and is consumed; the press and all
		// other keys pass on.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			setMessageListVisible(false);
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		// rootView receives taps outside the content box, and these collapse the list; taps on the
		// strip toggle it.
		if(v == rootView){
			setMessageListVisible(false);
		}else if(v == newMessageView){
			StatReporter.getInstance().recordUse((short) 47);
			if(messageBoxView.getVisibility() == View.VISIBLE){
				setMessageListVisible(false);
			}else{
				setMessageListVisible(true);
			}
		}else if(v == clearButton){
			// Clearing empties both the recent and the stranger sessions, collapses the list and
			// re-arms autoShowPending before hiding. The next show therefore starts collapsed and
			// waits for new sessions.
			sessionManager.getRecentSessions().clear();
			sessionManager.getStrangerSessions().clear();
			StatReporter.getInstance().recordUse((short) 49);
			
			messageBoxView.setVisibility(View.GONE);
			updateLayoutParams(landscape);
			
			autoShowPending = true;
			hide();
			
		}
	}

	@Override
	public void onGlobalLayout() {
		// Recomputes and pushes the params only when the orientation actually changed while shown,
		// then stores the new value.
		if(showing){
			boolean _landscape = DialogUtils.isLandscape(mContext);
			if(_landscape != landscape){
				
				updateLayoutParams(_landscape);
				
				WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				manager.updateViewLayout(rootView, rootView.getLayoutParams());
				
				landscape = _landscape;
				
			}
		}
	}

	/**
	 * Returns true only when it collapsed an expanded list while the view was shown, telling the
	 * caller the dismissal was handled.
	 */
	@Override
	public boolean dismissIfExpanded() {
		if(showing){
			if(messageBoxView.getVisibility() == View.VISIBLE){
				setMessageListVisible(false);
				return true;
			}
		}
		return false;
	}

	/**
	 * Handles taps on list rows: the row's ViewHolder tag gives the target, the list collapses
	 * first, and the target's type chooses the screen and the intent extra.
	 */
	public class SessionClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View view) {
			StatReporter.getInstance().recordUse((short) 48);
			
			MessageBoxAdapter.ViewHolder vh = (MessageBoxAdapter.ViewHolder) view.getTag();
			if(vh.target != null){
				
				setMessageListVisible(false);
				
				if (vh.target instanceof BuddyInfo) {
					// Because each screen is started from the application instance rather than an
					// activity, every intent carries FLAG_ACTIVITY_NEW_TASK.
					BaseDesktopApplication context = BaseDesktopApplication.instance;
					Intent intent = new Intent(context, ChatFrameActivity.class);
					intent.putExtra("fuin", vh.target.getUin());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					DialogUtils.startActivityNewTask(context, intent);
				}else if(vh.target instanceof GroupInfo){
					BaseDesktopApplication context = BaseDesktopApplication.instance;
					Intent intent = new Intent(context, ChatFrameActivity.class);
					intent.putExtra("guin", vh.target.getUin());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					DialogUtils.startActivityNewTask(context, intent);
				}else if(vh.target instanceof DiscussInfo){
					BaseDesktopApplication context = BaseDesktopApplication.instance;
					Intent intent = new Intent(context, ChatFrameActivity.class);
					intent.putExtra("duin", vh.target.getUin());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					DialogUtils.startActivityNewTask(context, intent);
				}else if(vh.target instanceof StrangerInfo){
					// A stranger row with its own click handler uses that handler; otherwise a
					// chat opens with msg_type 4.
					if(vh.clickHandler != null){
						vh.clickHandler.onClick(view);
					}else{
						BaseDesktopApplication context = BaseDesktopApplication.instance;
						Intent intent = new Intent(context, ChatFrameActivity.class);
						intent.putExtra("fuin", vh.target.getUin());
						intent.putExtra("msg_type", 4);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						DialogUtils.startActivityNewTask(context, intent);
					}
				}else if(vh.target instanceof SystemInfo){
					BaseDesktopApplication context = BaseDesktopApplication.instance;
					Intent intent = new Intent(context, SystemMessageDialog.class);
					intent.putExtra("systeminfo", vh.target);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					DialogUtils.startActivityNewTask(context, intent);
				}					
			}
		}
	}

	@Override
	public void onFocusChanged(boolean focused) {
		// Losing focus hides the window; gaining focus does not show it again.
		if(!focused){
			hide();
		}
	}
	
}
