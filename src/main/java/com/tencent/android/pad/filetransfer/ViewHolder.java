/*
 * Caches the child views of one file transfer row and is stored as the row's tag, so a recycled
 * row is refilled without searching its view tree again.
 */
package com.tencent.android.pad.filetransfer;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewHolder {
   public FrameLayout progressContainer;
   public ProgressBar progressBar;
   public ImageView sendStatusIcon;
   public TextView sendDescText;
   public TextView sendPercentText;
   public ImageView sendOperationIcon;
   /**
    * The offer area; getView hides it while a transfer is running or finished.
    */
   public LinearLayout recvView;
   public ImageView receiveIcon;
   public TextView recvMessage;
   public Button acceptButton;
   public Button rejectButton;
}
