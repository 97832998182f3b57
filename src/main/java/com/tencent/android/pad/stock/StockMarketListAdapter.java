/*
 * Feeds an expandable list with the user's stocks grouped by market. notifyDataSetChanged rebuilds
 * groupNames and stockGroups from StockSelection in the same order, so group index i names and
 * holds the same market in both. getGroupView draws each header from the StockItem at the same
 * index of selection.getDisplayStocks(), or shows only a date when there is none. Child rows show
 * one stock each, colour the change by its sign and get a click listener that holds this adapter.
 * Until the first notifyDataSetChanged, stockGroups is empty, so every group shows no rows.
 */
package com.tencent.android.pad.stock;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.qplus.log.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 股票列表的适配器，将股票信息按市场分组显示
 */
public class StockMarketListAdapter extends BaseExpandableListAdapter
{
	private static final String TAG = "StockListAdapter";

	/**
	 * Source of both the grouped stocks and the per-group header quotes; notifyDataSetChanged also
	 * commits it.
	 */
	private StockSelection selection;


	/**
	 * 	 父布局，就是股票分类的名字所在的那一行
	 */
	private View groupView;
	/**
	 * 子布局，就是相关的股票基本信息所在的那一行
	 */
	private View childView;
	// 市场名称（沪深，港股，美股，基金）
	public ArrayList<String> groupNames = StockConstants.marketLabels;
	public final String[] shAShareUrls = { "http://stock-pages.example/sstock/ggcx/", ".shtml" };
	public final String[] szAShareUrls = { "http://stock-pages.example/sstock/ggcx/", ".shtml" };
	public final String[] hkUrls = { "http://stock-pages.example/hk/ggcx/", ".htm" };
	public final String[] fundUrls = { "http://stock-pages.example/fund/djj_jjcx/", ".htm" };
	public final String[] aStockUrls = { "http://stock-pages.example/astock/ggcx/", ".htm" };
	public final String[] indexUrls = { "http://stock-pages.example/hqing/zhishu/", ".htm" };
	/**
	 * Holds one list per entry of groupNames, in the same order. When no stocks are saved it is
	 * empty while groupNames keeps three labels.
	 */
	private ArrayList<ArrayList<StockItem>> stockGroups = new ArrayList<ArrayList<StockItem>>();


	public StockMarketListAdapter( StockSelection selection )
	{
		this.selection = selection;
	}

	/**
	 * 	返回按市场分组的股票数据
	 */
	public ArrayList<ArrayList<StockItem>> getStockGroups()
	{
		return stockGroups;
	}
	public Object getChild( int groupPosition, int childPosition )
	{
		// Throws IndexOutOfBoundsException for positions outside stockGroups; the list only asks
		// within getChildrenCount.
		return stockGroups.get(groupPosition).get(childPosition);
	}

	public long getChildId( int groupPosition, int childPosition )
	{
		// Child ids are the positions inside the group, so the same id appears in every group.
		return childPosition;
	}

	/**
	 * With no saved stocks, every group reports zero children, so getChild is never reached for
	 * it.
	 */
	public int getChildrenCount( int groupPosition )
	{
		// 当前组具体行数
		return stockGroups.size() == 0 ? 0 : stockGroups.get(groupPosition).size();
	}


	/**
	 * 创建子项（单只股票）的视图
	 *
	 * @param parent
	 *            视图所依附的视图组
	 * @return 新建的视图
	 */
	public View createChildView( ViewGroup parent )
	{
		// With a null root, the row's own root layout attributes are not applied by the parent.
		return LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_list_children, null);
	}

	public View createGroupView( ViewGroup parent )
	{
		return LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_list_parent, null);
	}

	@Override
	public View getChildView( int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent )
	{
		if (convertView != null)
		{
			// Views are reused. childView only keeps the last view returned.
			childView = convertView;
		} else
		{
			childView = createChildView(parent);
		}
		// The four fields are looked up on every bind because the tag holds the StockItem, not a
		// view holder.
		TextView name = (TextView) childView.findViewById(R.id.stock_name);
		TextView price = (TextView) childView.findViewById(R.id.stock_price);
		TextView amount = (TextView) childView.findViewById(R.id.stock_amount);
		TextView range = (TextView) childView.findViewById(R.id.stock_range);
		StockItem stock = (StockItem) getChild(groupPosition, childPosition);
		name.setText(stock.getName());
		price.setText(stock.getPrice());
		amount.setText(stock.getAmount());
		range.setText(stock.getRange());
		// A range starting with "-" is a fall and is shown green; every other value, "0.00"
		// included, is shown red. A null range throws here.
		if (stock.getRange().startsWith("-"))
		{
			range.setTextColor(Color.GREEN);
		} else
		{
			range.setTextColor(Color.RED);
		}
		// The row's tag is the StockItem it shows, and a new listener is attached on every bind.
		childView.setTag(stock);
		childView.setOnClickListener(new StockListClickListener(this));
		return childView;
	}

	public Object getGroup( int groupPosition )
	{
		return groupNames.get(groupPosition);
	}

	public int getGroupCount()
	{
		// The count follows groupNames. notifyDataSetChanged keeps it the same length as
		// stockGroups, except in the no-stocks case, where stockGroups is empty.
		return groupNames.size();
	}

	public long getGroupId( int groupPosition )
	{
		return groupPosition;
	}

	/**
	 * 	显示市场分组行
	 */
	@Override
	public View getGroupView( int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent )
	{
		if (convertView != null)
		{
			groupView = convertView;
		} else
		{
			groupView = createGroupView(parent);
		}
		TextView name = (TextView) groupView.findViewById(R.id.stock_name);
		TextView price = (TextView) groupView.findViewById(R.id.stock_price);
		TextView amount = (TextView) groupView.findViewById(R.id.stock_amount);
		TextView range = (TextView) groupView.findViewById(R.id.stock_range);
		TextView market = (TextView) groupView.findViewById(R.id.market_name);
		TextView time = (TextView) groupView.findViewById(R.id.current_time);
		StockItem stock = null;

		// groupPosition index out of range
		if( groupPosition >= selection.getDisplayStocks().size()){
			// A blank item of type "0" sends the header to the date branch below, with the quote
			// fields empty.
			stock = new StockItem();
			stock.setType("0");
		}else{
			// Display stocks are matched to groups only by index, so their order must follow the
			// groupNames order built in notifyDataSetChanged.
			stock = (StockItem) selection.getDisplayStocks().get(groupPosition);
		}

		if (stock != null)
		{
			// Type "0" means there is no quote: only the market name and a date are shown.
			if (!"0".equals(stock.getType()))
			{
				// 当前时间显示
				String timeStr = stock.getTime();
				// For type "1", and for type "51" when it has 14 or more chars, chars 8 to 11
				// become HH:mm, so "yyyyMMddHHmmss" gives "HHmm" as "HH:mm". Type "1" times need
				// at least 12 chars.
				if ("1".equals(stock.getType())
						|| ("51".equals(stock.getType()) && timeStr.length() >= 14))
				{
					timeStr = timeStr.substring(8, 10) + ":" + timeStr.substring(10, 12);
				} else
				{
					Logger.debug(TAG, "current time is " + timeStr);
					if (timeStr.contains(" "))
					{
						// Otherwise the first five chars after the first space are used: "d
						// 09:35:00" gives "09:35".
						timeStr = timeStr.split(" ")[1].substring(0, 5);
					} else
					{
						// A time in neither form is shown as empty.
						timeStr = "";
					}
				}
				name.setText(stock.getName());
				price.setText(stock.getPrice());
				amount.setText(stock.getAmount());
				range.setText(stock.getRange());
				market.setText(getGroup(groupPosition).toString());
				time.setText(timeStr);
			} else
			{
				Date now = new Date();
				Locale locale = Locale.CHINA;
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", locale);
				DateFormat formatter2 = new SimpleDateFormat("HH", locale);
				// For example, at 17:05 the hour is 17 and today's date is shown; at 09:00 the
				// hour is 9 and yesterday's date is shown.
				int hour = Integer.parseInt(formatter2.format(now));
				String dateStr = null;
				// After 16:59 today's date is shown, otherwise yesterday's. Hour 16 itself counts
				// as earlier. The hour uses the default time zone.
				if (hour > 16)
				{
					dateStr = formatter.format(now);
				} else
				{
					Calendar cal = Calendar.getInstance();
					cal.setTime(now);
					// Calendar.add rolls the month and year, so on the 1st the last day of the
					// previous month is shown.
					cal.add(Calendar.DATE, -1);
					dateStr = formatter.format(cal.getTime());
				}
				name.setText("");
				price.setText("");
				range.setText("");
				amount.setText("");
				market.setText(getGroup(groupPosition).toString());
				time.setText(dateStr);
			}
		}
		return groupView;
	}

	public boolean isChildSelectable( int groupPosition, int childPosition )
	{
		return true;
	}

	// 各项的 ID 稳定
	public boolean hasStableIds()
	{
		return true;
	}
	@Override
	public void notifyDataSetChanged()
	{
		// With no saved stocks, the three default market labels are shown with no children.
		if (selection.snapshot.size() == 0)
		{
			// 用户未定制任何股票
			selection.commitAndClear();
			// groupNames is the same list object as StockConstants.marketLabels, so clearing and
			// refilling it here changes that list too.
			groupNames.clear();
			// stockGroups is emptied rather than given three lists, and getChildrenCount then
			// reports zero rows for every group.
			stockGroups.clear();
			groupNames.add("沪深");
			groupNames.add("港股");
			groupNames.add("美股");
			super.notifyDataSetChanged();
		} else if (selection.size() <= selection.snapshot.size())
		{
			// This branch runs only when the selection holds no more than its snapshot. Otherwise
			// nothing is rebuilt or notified, and the list keeps its old groups. The selection is
			// committed before its market lists are read.
			selection.commit();
			groupNames.clear();
			ArrayList<ArrayList<StockItem>> displayGroups = new ArrayList<ArrayList<StockItem>>();
			// Market order is fixed as A shares, HK, US, then fund. Empty markets are left out of
			// both lists, so their positions stay aligned.
			if (selection.getAStocks().size() > 0)
			{
				groupNames.add("沪深");
				displayGroups.add(selection.getAStocks());
			}
			if (selection.getHkStocks().size() > 0)
			{
				groupNames.add("港股");
				displayGroups.add(selection.getHkStocks());
			}
			if (selection.getUsStocks().size() > 0)
			{
				groupNames.add("美股");
				displayGroups.add(selection.getUsStocks());
			}
			if (selection.getFundStocks().size() > 0)
			{
				groupNames.add("基金");
				displayGroups.add(selection.getFundStocks());
			}
			// groupNames was refilled in the same pass, so both lists hold the same markets in the
			// same order when the view is told to redraw.
			stockGroups = displayGroups;
			super.notifyDataSetChanged();
		}
		Logger.debug(TAG, "notifyDataSetChanged");
	}
}
