/*
 * Shows pages of stranger search results held in an AvatarCache and loads the next page as the
 * user scrolls. onScroll records whether the list is at the top, whether its last row is visible,
 * and the visible row count modulo 24. On the next scroll-state change, if no load is running,
 * onScrollStateChanged sets loading and calls BuddyAddFacade.searchStrangers with a
 * NextPageCallback. That callback moves the selection and clears loading. While the cache reports
 * more results, the last row holds one shared footer view with a progress bar and a "more users"
 * label. setStrangerList must be called before the list asks for its count.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.imservice.BuddyAddFacade;
import android.widget.LinearLayout;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.ui.AvatarCache;
import com.tencent.android.pad.ui.AvatarDrawable;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.service.StrangerInfoExt;
import com.tencent.qplus.log.Logger;

public class StrangerSearchAdapter extends BaseAdapter
  implements AbsListView.OnScrollListener
{
  public static final String TAG = "StrangerSearchListAdapter";
  private AvatarCache strangerList;
  private boolean loadingPrevious = false;
  private boolean loadingNext = false;
  private boolean atTop = false;
  private String keyword = "";
  /**
   * True from the moment a page request is sent until its callback clears it. While it is set,
   * onScroll leaves its flags unchanged and no new request starts.
   */
  boolean loading = false;
  private View.OnClickListener clickListener;
  /**
   * Read by NextPageCallback to choose the row to select after a page loads.
   */
  int scrollOffset = 0;
  /**
   * One footer view shared by all rows; it is moved into whichever row is last.
   */
  private View footerView;

  public StrangerSearchAdapter(Context paramContext)
  {
    this.footerView = createFooterView(paramContext);
  }

  public void setOnButtonClickListener(View.OnClickListener paramOnClickListener)
  {
    this.clickListener = paramOnClickListener;
  }

  public void setKeyword(String paramString)
  {
    this.keyword = paramString;
  }

  public int getCount()
  {
    return this.strangerList.size();
  }

  /**
   * Returns the boxed position, not the stranger shown at that position.
   */
  public Object getItem(int paramInt)
  {
    return Integer.valueOf(paramInt);
  }

  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView;
    StrangerInfoExt localStrangerInfoExt;
	ViewHolder localObject;
	if (paramView != null)
	{
	    ViewHolder localViewHolder1 = (ViewHolder)paramView.getTag();
	    String str = localViewHolder1.tag;
	    // a recycled row that carried the footer loses it again
	    if ((str != null) && ("endpoint".equals(str)))
	    {
		    // The top layout is emptied along with the bottom layout that held the footer.
		    localViewHolder1.bottomLayout.removeAllViews();
		    localViewHolder1.topLayout.removeAllViews();
	    }
    }
    if (paramView == null){
    	localView = LayoutInflater.from(paramViewGroup.getContext()).inflate(ResourceIds.LayoutIds.buddy_search_list_item, null);
    	localObject = new ViewHolder();
    	localObject.nickView = (TextView)localView.findViewById(ResourceIds.ViewIds.buddySearchListTextView01);
		localObject.uinView = (TextView)localView.findViewById(ResourceIds.ViewIds.buddySearchListTextView02);
		localObject.avatarView = (URLImageView)localView.findViewById(ResourceIds.ViewIds.buddySearch_list_item_ImageView01);
		localObject.topLayout = (LinearLayout)localView.findViewById(ResourceIds.ViewIds.buddy_search_top);
		localObject.bottomLayout = (LinearLayout)localView.findViewById(ResourceIds.ViewIds.buddy_search_bottom);
		localObject.addButton = (ImageButton)localView.findViewById(ResourceIds.ViewIds.buddy_add_btn);
		localView.setTag(localObject);
    }else{
    		localObject = (ViewHolder)paramView.getTag();
    		localView = paramView;
    	}

	localStrangerInfoExt = (StrangerInfoExt)this.strangerList.getStrangerAt(paramInt);

    String nickname = localStrangerInfoExt.getNickname();
    TextView nTextview = localObject.nickView;
    nTextview.setText(nickname);

    String uin = localStrangerInfoExt.getUin();
    TextView uTextView = localObject.uinView;
    uTextView.setText(uin);

    HeadImgProvider headImgProvider = HeadImgProvider.getInstance();
    AvatarDrawable avatarDrawable = headImgProvider.getBuddyHead(uin);
    URLImageView avaUrlImageView = localObject.avatarView;
    avaUrlImageView.setImageDrawable(avatarDrawable);
    int onlineStatus = localStrangerInfoExt.getOnlineState();
    avatarDrawable.setOnlineStatus(onlineStatus);
    BuddyInfo.ClientType clientType = localStrangerInfoExt.getCl();
    avatarDrawable.setClientType(clientType);

    // the last row shows the "more users" footer while more results can be loaded
    if ((paramInt == this.strangerList.size() - 1) && (!"".equals(this.keyword)) && (this.strangerList.isHasMore()))
    {
    	LinearLayout bottomTmpLayout = localObject.bottomLayout;
    	LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT);
		// A view can have only one parent, so the footer is detached from the row that last held
		// it before it is added here. removeAllViews empties that row's whole layout.
		if (this.footerView.getParent() != null){
			 LinearLayout  tmpParentLayout = (LinearLayout)this.footerView.getParent();
			 tmpParentLayout.removeAllViews();
		}
        bottomTmpLayout.addView(this.footerView, localLayoutParams1);
		((ViewHolder)localView.getTag()).tag = "endpoint";
      }
      ImageButton iButton = localObject.addButton;
      // One listener serves every row's add button, so each button carries its stranger as its
      // tag.
      iButton.setTag(localStrangerInfoExt);
      iButton.setOnClickListener(this.clickListener);
      return localView;
  }

  public void setStrangerList(AvatarCache paramAvatarCache)
  {
    this.strangerList = paramAvatarCache;
  }

  /**
   * Runs on every scroll-state change and acts on the flags that the last onScroll call left
   * behind.
   */
  public void onScrollStateChanged(AbsListView view, int scrollState) {
	  Logger.d("StrangerSearchListAdapter", Integer.toString(scrollState));

    if (this.atTop){
		this.loadingPrevious=false;
 		this.loadingNext=false;
    }else if ((!this.loading) && ((this.loadingNext) || (this.loadingPrevious))){
    	String searchkw = this.keyword;
		if (this.loadingPrevious){
			this.loading = true;
			PreviousPageCallback pageCallback = new PreviousPageCallback(this, view);
			BuddyAddFacade.searchStrangers(pageCallback, searchkw, this.strangerList, this.strangerList.previousPage(), "previous");
		}else if(this.loadingNext){
			this.loading = true;
			NextPageCallback nextPageCallback = new NextPageCallback(this, view);
			BuddyAddFacade.searchStrangers(nextPageCallback, searchkw, this.strangerList, this.strangerList.nextPage(), "next");
		}
    }
  }

  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	  if (!this.loading){
		    // For example, 10 visible rows give an offset of 10, and 30 visible rows give 6.
		    this.scrollOffset = (visibleItemCount % 24);
		    // True when the list is empty or when every item fits on screen from row 0, as with 5
		    // items all visible; onScrollStateChanged then starts no load.
		    this.atTop = (totalItemCount == 0) || ((firstVisibleItem == 0) && (visibleItemCount == totalItemCount));
		    this.loadingPrevious = false;
		    // True once the last visible row is the last item, for example first row 14 with 10
		    // visible out of 24 in total.
		    this.loadingNext = (totalItemCount != 0) && (firstVisibleItem + visibleItemCount == totalItemCount);
	  }
  }

 private View createFooterView(Context context) {
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);

    LinearLayout innerLayout = new LinearLayout(context);
    innerLayout.setOrientation(LinearLayout.HORIZONTAL);
    ProgressBar localProgressBar = new ProgressBar(context);
    innerLayout.addView(localProgressBar);
    TextView textView = new TextView(context);
    textView.setText("更多用户");
    textView.setTextSize(16.0F);
    textView.setGravity(Gravity.CENTER_VERTICAL);
    innerLayout.addView(textView, layoutParams);
    innerLayout.setGravity(Gravity.CENTER);
    return innerLayout;
  }

  /**
   * A tag of "endpoint" marks a row whose bottom layout currently holds the shared footer.
   */
  static  class ViewHolder
  {
    TextView nickView;
    TextView uinView;
    URLImageView avatarView;
    ImageButton addButton;
    LinearLayout topLayout;
    LinearLayout bottomLayout;
    String tag;
  }

}
