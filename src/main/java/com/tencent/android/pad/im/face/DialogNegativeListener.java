/*
 * Runs FavFaceAdapter.deleteChecked when the dialog's delete button is tapped. Its nested Callback
 * is how the adapter reports the number of checked faces.
 */
package com.tencent.android.pad.im.face;

import android.content.DialogInterface;

/**
 * The delete button of the dialog that FavFaceAdapter.save asks before the checked favourite faces
 * are removed.
 */
public class DialogNegativeListener implements DialogInterface.OnClickListener {

	/**
	 * Told the number of faces left checked, after each tap on a face and after a delete.
	 */
	public interface Callback {
		void onResult(int which);
	}

	private final FavFaceAdapter adapter;

	DialogNegativeListener(FavFaceAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the button that carries this listener deletes; the cancel button has no listener
		// and just closes the dialog.
		adapter.deleteChecked();
	}
}
