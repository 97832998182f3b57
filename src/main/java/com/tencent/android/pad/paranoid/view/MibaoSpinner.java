/*
 * Replaces the spinner's own popup with a single-choice AlertDialog that is built anew on every
 * click. performClick wraps the current adapter in DropDownAdapter, checks the row at the current
 * selection, stores the dialog in a field and shows it. onClick receives the dialog's row taps
 * because the spinner passes itself as the listener; it selects the tapped row and dismisses the
 * dialog. onDetachedFromWindow closes a dialog that is still showing, so the dialog field is the
 * one piece of state these three methods share.
 */
package com.tencent.android.pad.paranoid.view;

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

public class MibaoSpinner extends Spinner {
    public MibaoSpinner(Context context)
    {
        super(context);
    }

    public MibaoSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MibaoSpinner(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Adapts any SpinnerAdapter to the ListAdapter the dialog needs. A null wrapped adapter
     * behaves as an empty list, with item id -1 and null items and views.
     */
    private static class DropDownAdapter implements ListAdapter, SpinnerAdapter
    {
        private SpinnerAdapter spinnerAdapter;
        /**
         * Set only when the wrapped adapter is also a ListAdapter. Otherwise it stays null, and
         * the enabled checks below fall back to true.
         */
        private ListAdapter listAdapter;

        public DropDownAdapter(SpinnerAdapter spinnerAdapter)
        {
            this.spinnerAdapter = spinnerAdapter;
            if (spinnerAdapter instanceof ListAdapter)
            {
                this.listAdapter = (ListAdapter) spinnerAdapter;
            }
        }

        public int getCount()
        {
            return spinnerAdapter == null ? 0 : spinnerAdapter.getCount();
        }

        public Object getItem(int position)
        {
            return spinnerAdapter == null ? null : spinnerAdapter.getItem(position);
        }

        public long getItemId(int position)
        {
            return spinnerAdapter == null ? -1 : spinnerAdapter.getItemId(position);
        }

        /**
         * Dialog rows use the drop-down view rather than the closed-spinner view, so they look
         * like the spinner's usual popup rows.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            return getDropDownView(position, convertView, parent);
        }

        /**
         * Reports a single view type whatever the wrapped adapter uses, so the list may hand any
         * recycled row to getDropDownView.
         */
        public int getItemViewType(int position)
        {
            return 0;
        }

        public int getViewTypeCount()
        {
            return 1;
        }

        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            return spinnerAdapter == null ? null : spinnerAdapter.getDropDownView(position, convertView, parent);
        }

        public boolean hasStableIds()
        {
            return spinnerAdapter != null && spinnerAdapter.hasStableIds();
        }

        public void registerDataSetObserver(DataSetObserver observer)
        {
            if (spinnerAdapter != null)
            {
                spinnerAdapter.registerDataSetObserver(observer);
            }
        }

        public void unregisterDataSetObserver(DataSetObserver observer)
        {
            if (spinnerAdapter != null)
            {
                spinnerAdapter.unregisterDataSetObserver(observer);
            }
        }

        /**
         * If the wrapped SpinnerAdapter is also a ListAdapter, delegate this call.
         * Otherwise, return true.
         */
        public boolean areAllItemsEnabled()
        {
            ListAdapter adapter = listAdapter;
            if (adapter != null)
            {
                return adapter.areAllItemsEnabled();
            } else
            {
                return true;
            }
        }

        /**
         * If the wrapped SpinnerAdapter is also a ListAdapter, delegate this call.
         * Otherwise, return true.
         */
        public boolean isEnabled(int position)
        {
            ListAdapter adapter = listAdapter;
            if (adapter != null)
            {
                return adapter.isEnabled(position);
            } else
            {
                return true;
            }
        }

        public boolean isEmpty()
        {
            return getCount() == 0;
        }
    }

    private AlertDialog dialog;

    @Override
    public boolean performClick()
    {
        Context mContext = getContext();
        DropDownAdapter adapter = new DropDownAdapter(getAdapter());
        // The current selection becomes the checked row. Passing this as the click listener routes
        // row taps to onClick below.
        AlertDialog alert = new AlertDialog.Builder(mContext).setSingleChoiceItems(adapter, getSelectedItemPosition(), this).create();
        dialog = alert;

        Window window = alert.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window becomes a system alert window with its token cleared, so it is not tied to an
        // activity window's token. Android requires the SYSTEM_ALERT_WINDOW permission for this
        // window type.
        params.type=WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.token = null;
        window.setAttributes(params);
        params.softInputMode= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        dialog.show();
        return true;
    }

    /**
     * which is the index of the tapped row. The stored field, not the dialog parameter, is
     * dismissed and cleared, so a later detach finds nothing to close.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        setSelection(which);
        this.dialog.dismiss();
        this.dialog = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing here keeps the dialog from staying on screen after the spinner leaves its
        // window. The null check covers a detach when no dialog was ever opened or one was already
        // closed.
        if (dialog!=null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
