/*
 * Feeds a list view with the sessions in a FileTransferQueue and turns taps on each row into
 * transfer actions. getView picks one of three row layouts from the session's progress. A negative
 * value shows an incoming offer with accept and reject buttons, 0 to 99 shows a progress bar with
 * a cancel icon, and a finished session shows a success row that opens the file. The inner
 * listeners change the queue and the session, call ImManagerImpExt to tell the server, and call
 * notifyDataSetChanged so the list redraws from the queue.
 */
package com.tencent.android.pad.filetransfer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.utils.MessageSender;
import com.tencent.android.pad.paranoid.utils.FileUtils;
import com.tencent.android.pad.paranoid.utils.StatReporter;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public class FileTransferAdapter extends BaseAdapter {
   private Context context;
   private LayoutInflater inflater;
   private FileTransferQueue transferQueue;
   private StatReporter statTracker = StatReporter.getInstance();


   public FileTransferAdapter(Context context, FileTransferQueue transferQueue) {
      this.context = context;
      this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
      this.transferQueue = transferQueue;
   }

   /**
    * Pending sessions are cancelled before the queue is emptied, because the reset finds its
    * sessions by reading the queue.
    */
   public void clear() {
      this.resetPendingTransfers();
      this.transferQueue.clear();
      this.notifyDataSetChanged();
   }

   /**
    * Only sessions at 0 to 99 are touched, so unanswered offers and finished sessions are dropped
    * by clear without any server call. Uploads are marked cancelled and reported through
    * commitFileTransferResult. Downloads are also removed from the queue, then marked cancelled
    * and refused. The loop walks a copy from getTransfers, so removing from the queue inside it
    * does not disturb the iteration.
    */
   private void resetPendingTransfers() {
      Iterator iterator = this.transferQueue.getTransfers().iterator();

      while(iterator.hasNext()) {
         FileTransferSession transfer = (FileTransferSession)iterator.next();
         if(transfer.getProgress() >= 0 && transfer.getProgress() < 100) {
            if(transfer.isUpload()) {
               transfer.setCancelled(true);
               ImManagerImpExt.getInstance().commitFileTransferResult(transfer.getOwnerUin(), 1, transfer.sessionId, 1);
            } else if(transfer != null) {
               this.transferQueue.removeTransfer(transfer);
               transfer.setCancelled(true);
               ImManagerImpExt.getInstance().refuseRecvFile(transfer.getOwnerUin(), transfer.sessionId);
            }
         }
      }

   }

   public Context getContext() {
      return this.context;
   }

   public void setContext(Context context) {
      this.context = context;
   }

   public FileTransferQueue getTransferQueue() {
      return this.transferQueue;
   }

   public void setTransferQueue(FileTransferQueue transferQueue) {
      this.transferQueue = transferQueue;
   }

   /**
    * Rows map one to one onto queue positions, newest first, and getItemId is simply the position.
    */
   public int getCount() {
      return this.transferQueue.getCount();
   }

   public Object getItem(int position) {
      return this.transferQueue.getTransfer(position);
   }

   public long getItemId(int position) {
      return (long)position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      FileTransferSession transfer = this.transferQueue.getTransfer(position);
      // A progress of -2 is lowered to -1 the first time the row is drawn; both are negative and
      // get the offer layout below.
      if(transfer.getProgress() == -2) {
         transfer.setProgress(-1);
      }

      // only a freshly inflated progress bar supplies its original background
      Drawable background = null;
      // A row is inflated only when there is no view to recycle. The holder caches its child views
      // on the row's tag, so later calls skip findViewById.
      if(convertView == null) {
         view = this.inflater.inflate(ResourceIds.LayoutIds.file_transfer_item, (ViewGroup)null);
         ViewHolder holder = new ViewHolder();
         holder.recvView = (LinearLayout)view.findViewById(ResourceIds.ViewIds.recv_view);
         holder.receiveIcon = (ImageView)view.findViewById(ResourceIds.ViewIds.receive_icon);
         holder.recvMessage = (TextView)view.findViewById(ResourceIds.ViewIds.file_recv_msg);
         holder.acceptButton = (Button)view.findViewById(ResourceIds.ViewIds.accept_btn);
         holder.rejectButton = (Button)view.findViewById(ResourceIds.ViewIds.reject_btn);
         holder.progressContainer = (FrameLayout)view.findViewById(ResourceIds.ViewIds.defProgressbar);
         holder.progressBar = (ProgressBar)view.findViewById(ResourceIds.ViewIds.rectangleProgressBar);
         background = holder.progressBar.getBackground();
         holder.sendStatusIcon = (ImageView)view.findViewById(ResourceIds.ViewIds.sendStatuFlag);
         holder.sendDescText = (TextView)view.findViewById(ResourceIds.ViewIds.sendDesc);
         holder.sendPercentText = (TextView)view.findViewById(ResourceIds.ViewIds.sendPercent);
         holder.sendOperationIcon = (ImageView)view.findViewById(ResourceIds.ViewIds.sendOperation);
         view.setTag(holder);
      }

      ViewHolder holder = (ViewHolder)view.getTag();
      // Listeners are created on every call and bound to this row's session, since a recycled view
      // may still carry another session's listeners.
      if(transfer.getProgress() < 0) {
         holder.progressContainer.setVisibility(View.GONE);
         holder.recvView.setVisibility(View.VISIBLE);
         holder.acceptButton.setEnabled(true);
         holder.rejectButton.setEnabled(true);
         holder.sendOperationIcon.setEnabled(false);
         holder.receiveIcon.setImageDrawable(transfer.getContact());
         holder.recvMessage.setText(transfer.getPeerLabel());
         holder.acceptButton.setOnClickListener(new AcceptClickListener(transfer));
         holder.rejectButton.setOnClickListener(new RejectClickListener(transfer));
      } else if(transfer.getProgress() >= 0 && transfer.getProgress() < 100) {
         holder.acceptButton.setEnabled(false);
         holder.rejectButton.setEnabled(false);
         holder.sendOperationIcon.setEnabled(true);
         holder.recvView.setVisibility(View.GONE);
         holder.recvView.setFocusable(false);
         holder.progressContainer.setVisibility(View.VISIBLE);
         holder.progressBar.setBackgroundDrawable(background);
         holder.progressBar.setProgress(transfer.getProgress());
         holder.sendPercentText.setText(transfer.getStatusText());
         holder.sendDescText.setText(transfer.getTransferLabel());
         if(transfer.isUpload()) {
            holder.sendStatusIcon.setImageResource(ResourceIds.DrawableIds.file_transfer_upload_icon);
         } else {
            holder.sendStatusIcon.setImageResource(ResourceIds.DrawableIds.file_transfer_sending_icon);
         }

         holder.sendOperationIcon.setEnabled(true);
         holder.sendOperationIcon.setClickable(true);
         holder.sendOperationIcon.setFocusable(true);
         holder.sendOperationIcon.setImageResource(ResourceIds.DrawableIds.file_transfer_sending_cancle_icon);
         // The cancel icon reacts to touch rather than to click; CancelTouchListener acts on
         // touch-down.
         holder.sendOperationIcon.setOnTouchListener(new CancelTouchListener(transfer));
      } else if(transfer.isFinished()) {
         holder.acceptButton.setEnabled(false);
         holder.rejectButton.setEnabled(false);
         holder.sendOperationIcon.setEnabled(true);
         holder.recvView.setVisibility(View.GONE);
         holder.progressContainer.setVisibility(View.VISIBLE);
         holder.sendDescText.setText(transfer.getTransferLabel());
         holder.sendPercentText.setText(transfer.getStatusText());
         holder.progressBar.setProgress(0);
         holder.progressBar.setBackgroundDrawable(this.context.getResources().getDrawable(ResourceIds.DrawableIds.file_transfer_item_sended_shape));
         holder.sendStatusIcon.setImageResource(ResourceIds.DrawableIds.file_transfer_item_success_icon);
         holder.sendOperationIcon.setImageResource(ResourceIds.DrawableIds.file_transfer_item_success_folder_icon);
         holder.sendOperationIcon.setOnTouchListener(new OpenFileTouchListener(transfer));
      }

      return view;
   }

   /**
    * Progress is set to 0 before the redraw, so the row switches to the progress layout while the
    * download runs. The started task is kept on the session.
    */
   class AcceptClickListener implements View.OnClickListener {
      private FileTransferSession transfer;


      public AcceptClickListener(FileTransferSession transfer) {
         this.transfer = transfer;
      }

      public void onClick(View v) {
         FileTransferAdapter.this.statTracker.recordUse((short)133);
         this.transfer.setProgress(0);
         FileDownloadTask downloadTask = new FileDownloadTask(FileTransferAdapter.this.context, FileTransferAdapter.this, this.transfer, ImManager.getMyInfo().getPsessionid(), null);
         downloadTask.execute();
         this.transfer.setDownloadTask(downloadTask);
         FileTransferAdapter.this.notifyDataSetChanged();
      }
   }

   /**
    * Acts on touch-down only, and consumes the touch when a session is bound. The session leaves
    * the queue and the list redraws before the server is told. An upload is marked cancelled and
    * reported as a transfer result; a download is marked cancelled and refused. When built with
    * the no-argument constructor there is no session, so nothing is removed and the touch is not
    * consumed.
    */
   class CancelTouchListener implements View.OnTouchListener {
      private FileTransferSession transfer;


      public CancelTouchListener() {}

      public CancelTouchListener(FileTransferSession v) {
         this.transfer = v;
      }

      public boolean onTouch(View v, MotionEvent event) {
         // Action 0 is MotionEvent.ACTION_DOWN.
         if(event.getAction() == 0) {
            FileTransferAdapter.this.transferQueue.removeTransfer(this.transfer);
            FileTransferAdapter.this.notifyDataSetChanged();
            if(this.transfer != null) {
               if(this.transfer.isUpload()) {
                  FileTransferAdapter.this.statTracker.recordUse((short)132);
                  // FileSendTask checks isCancelled before each piece, so an upload running on
                  // this session stops there.
                  this.transfer.setCancelled(true);
                  ImManagerImpExt.getInstance().commitFileTransferResult(this.transfer.getOwnerUin(), 1, this.transfer.sessionId, 1);
               } else {
                  this.transfer.setCancelled(true);
                  ImManagerImpExt.getInstance().refuseRecvFile(this.transfer.getOwnerUin(), this.transfer.sessionId);
               }

               return true;
            }
         }

         return false;
      }
   }

   /**
    * Opens a finished file on touch-down without consuming the touch, since every path returns
    * false.
    */
   class OpenFileTouchListener implements View.OnTouchListener {
      private FileTransferSession transfer;


      public OpenFileTouchListener() {}

      public OpenFileTouchListener(FileTransferSession transfer) {
         this.transfer = transfer;
      }

      public boolean onTouch(View v, MotionEvent event) {
         if(event.getAction() == 0) {
            File f = null;
            // Uploads open the local path they were sent from; downloads are looked up by file
            // name in the download folder on external storage.
            if(this.transfer.isUpload()) {
               f = new File(this.transfer.getLocalPath());
            } else {
               File downloadDir = new File(Environment.getExternalStorageDirectory() + "/QQdownload/");
               f = new File(Environment.getExternalStorageDirectory() + "/QQdownload/" + this.transfer.getFileName());
               // A file name such as ../other.txt resolves outside the download folder, so nothing
               // is opened.
               if(!isInsideFolder(downloadDir, f)) {
                  return false;
               }
            }

            FileUtils.openFile(FileTransferAdapter.this.context, f);
         }

         return false;
      }

      /**
       * Compares canonical paths, so .. segments are resolved first. The trailing separator keeps
       * a sibling folder whose name merely starts with the same text from passing the prefix test.
       * A path that cannot be resolved counts as outside.
       */
      private boolean isInsideFolder(File folder, File f) {
         try {
            String base = folder.getCanonicalPath() + File.separator;
            return f.getCanonicalPath().startsWith(base);
         } catch (IOException e) {
            return false;
         }
      }
   }

   /**
    * Declining an offer drops the row at once, sends the peer a text message naming the file, and
    * then refuses the file with the server; unlike cancelling, it does not mark the session
    * cancelled.
    */
   class RejectClickListener implements View.OnClickListener {
      private FileTransferSession transfer;

      public RejectClickListener(FileTransferSession transfer) {
         this.transfer = transfer;
      }

      public void onClick(View v) {
         FileTransferAdapter.this.statTracker.recordUse((short)135);
         FileTransferAdapter.this.transferQueue.removeTransfer(this.transfer);
         FileTransferAdapter.this.notifyDataSetChanged();
         MessageSender.sendTextMessage("您拒绝了文件接收\"" + this.transfer.getShowName() + "\"", 6, this.transfer.getPeerUin());
         ImManagerImpExt.getInstance().refuseRecvFile(this.transfer.getOwnerUin(), this.transfer.sessionId);
      }
   }
}
