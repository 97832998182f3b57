/*
 * A Spinner whose pop-up choice list is its own AlertDialog shown as a system alert window, plus
 * static lookups that turn a protection type byte into a list index or a display name.
 * performClick wraps the adapter, builds and shows the dialog, and keeps it in a field. The dialog
 * reports clicks to this spinner, whose onClick applies the choice and drops the dialog. Detaching
 * from the window dismisses any dialog still showing.
 */
package com.tencent.android.pad.im.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

public class MibaoSpinner extends Spinner {

    /**
     * Protection type codes; getTypeIndex and getTypeName map them to indexes 0 to 3.
     */
    public static final byte TYPE_TWO = 2;
    public static final byte TYPE_THREE = 3;
    public static final byte TYPE_FOUR = 4;
    public static final byte TYPE_SIX = 6;

    /**
     * The dialog opened by performClick; it is null once a choice is made or after the view is
     * detached while it showed.
     */
    private AlertDialog dialog;

    public MibaoSpinner(Context context) {
        super(context);
    }

    public MibaoSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MibaoSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        final Context context = getContext();
        // The wrapper lets the spinner's SpinnerAdapter feed the dialog, which takes a
        // ListAdapter.
        final SpinnerAdapterWrapper list =
                new SpinnerAdapterWrapper(getAdapter());
        // The current selection is pre-checked, and passing this routes the chosen index to
        // onClick below.
        dialog = new AlertDialog.Builder(context)
                    .setSingleChoiceItems(list, getSelectedItemPosition(), this).create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // System alert type with no token, as in DialogUiHelper.showAdjustedDialog, so the list
        // can show without an activity window.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.token = null;
        window.setAttributes(params);
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        // Adds one more window flag bit only when BaseDesktopApplication.hardwareAccelerated is
        // set.
        if (BaseDesktopApplication.hardwareAccelerated) {
            params.flags |= 0x1000000;
        }
        dialog.show();
       // Returns true to report the click as handled; Spinner's own performClick is never called,
       // so its built-in pop-up does not open.
       return true;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        // setSelection moves the spinner to the chosen row, and on a change its item-selected
        // listener is notified.
        setSelection(i);
        dialog.dismiss();
        // Cleared so onDetachedFromWindow does not try to dismiss a dialog that is already gone.
        dialog = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A dialog still open when the spinner leaves the window is dismissed here so it does not
        // outlive the view.
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

    }

    /**
     * TYPE_TWO and any unknown byte both give 0; e.g. TYPE_FOUR gives 2 and TYPE_SIX gives 3.
     */
    public static int getTypeIndex(byte type) {
        int index = 0;
        switch (type) {
            case TYPE_TWO:
                break;
            case TYPE_THREE:
                index = 1;
                break;
            case TYPE_FOUR:
                index = 2;
                break;
            case TYPE_SIX:
                index = 3;
                break;
            default:
                break;
        }
        return index;
    }

    /**
     * Repeats getTypeIndex's mapping to index the mibao_type string array, which therefore needs
     * at least four entries; an unknown type returns the first name.
     */
    public static String getTypeName(byte type, Context context) {
        final String[] mibaoStrings = context.getResources().getStringArray(ResourceIds.StringRes.mibao_type);
        int index = 0;
        switch (type) {
            case TYPE_TWO:
                break;
            case TYPE_THREE:
                index = 1;
                break;
            case TYPE_FOUR:
                index = 2;
                break;
            case TYPE_SIX:
                index = 3;
                break;
            default:
                break;
        }
        return mibaoStrings[index];
    }

    /**
     * Adapts a SpinnerAdapter to ListAdapter. Every call tolerates a null adapter, and the
     * list-only queries report all rows enabled when the wrapped adapter is not a ListAdapter.
     */
    private static class SpinnerAdapterWrapper implements ListAdapter,
            SpinnerAdapter {

        private SpinnerAdapter adapter;
        private ListAdapter listAdapter;

        public SpinnerAdapterWrapper(SpinnerAdapter adapter) {
            this.adapter = adapter;
            if (adapter instanceof ListAdapter) {
                this.listAdapter = (ListAdapter) adapter;
            }
        }

        @Override
        public int getCount() {
            return adapter == null ? 0 : adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter == null ? null : adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Gives -1 as the id when no adapter is wrapped.
            return adapter == null ? -1L : adapter.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            // A single view type is enough because every row comes from getDropDownView.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Dialog rows use the drop-down views, not the spinner's closed-state view.
            return getDropDownView(position, convertView, parent);
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return (adapter != null) && adapter.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                ViewGroup parent) {
            return adapter == null ?
                    null : adapter.getDropDownView(position, convertView, parent);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            if (adapter != null) {
                adapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (adapter != null) {
                adapter.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public boolean areAllItemsEnabled() {
            ListAdapter adapter = listAdapter;
            return adapter != null ? adapter.areAllItemsEnabled() : true;
        }

        @Override
        public boolean isEnabled(int position) {
            ListAdapter adapter = listAdapter;
            return adapter != null ? adapter.isEnabled(position) : true;
        }
    }
}
