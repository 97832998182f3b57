/*
 * List adapter for the stock-management screen. setItemGroups flattens grouped StockItems into one
 * list in group order, and each row shows the item's name plus a delete button. Row positions
 * double as item ids.
 */
package com.tencent.android.pad.stock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;

public class StockListAdapter extends BaseAdapter {
    private static final String TAG = "StockAdapter";
    private ArrayList<StockItem> items = new ArrayList<StockItem>();
    private OnClickListener deleteClickListener;
    
    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.stock_manage_item, null);
        ((TextView)view.findViewById(R.id.stock_name)).setText(items.get(position).getName());
        ImageButton deleteButton = (ImageButton)view.findViewById(R.id.stock_delete_btn);
        // Tagging the button with the stock code lets the single shared delete listener tell which
        // row's stock was pressed.
        deleteButton.setTag(items.get(position).getCode());
        deleteButton.setOnClickListener(deleteClickListener);

        return view;
    }

    /**
     * Does not notify the list itself, so callers must follow it with notifyDataSetChanged; clear,
     * by contrast, notifies on its own.
     */
    public void setItemGroups(ArrayList<ArrayList<StockItem>> itemGroups) {
        items.clear();
        for (ArrayList<StockItem> g : itemGroups) {
            items.addAll(g);
        }
        Logger.d(TAG, "list" + items.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setDeleteClickListener(OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }
 
}
