package com.tencent.IcuApp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Accept button for an incoming call request. It opens IcuPrepareActivity in accept mode and
 * accepts the session with the engine.
 */
class AcceptClickListener implements DialogInterface.OnClickListener
  {
    private final Context context;
    private final boolean isVoice;
    private final String peerUin;
    final VideoDialogActivity activity;

    AcceptClickListener(VideoDialogActivity activity,Context context, String peerUin, boolean isVoice)
    {

      this.activity=activity;
      this.context = context;
      this.peerUin = peerUin;
      this.isVoice = isVoice;
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {
     // The requesting flag is cleared before the activity starts.
     ICUDelegateImpl.getInstance().setVideoRequesting(false);
      Intent intent = new Intent(context, IcuPrepareActivity.class);
      intent.putExtra("fuin", peerUin);
      intent.putExtra("type", "send_video_accept");
      intent.putExtra("isVoice", isVoice);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      context.startActivity(intent);
      // The session is accepted after the activity is started. A non-numeric peerUin throws here,
      // after the start.
      ICUMgrImpl.AcceptSession(Long.parseLong(peerUin));
    }
  }
