/*
 * Starts, stops or switches voice-clip playback when a clip's icon is tapped, using state kept on
 * the adapter: playingFileName, playing, voiceAnimation and voicePlayer. A tap on the clip that is
 * already playing, or on the icon whose animation is running, stops playback. Any other tap makes
 * this clip's drawable and id the adapter's current ones, then calls voicePlayer.play with the
 * adapter passed in as well.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.tencent.qplus.log.Logger;

class AudioClickListener
  implements View.OnClickListener
{
  final AbstractMessageAdapter adapter;
  private final ImageView imageView;
  private final String messageId;
  private final Context context;

  AudioClickListener(AbstractMessageAdapter paramAbstractMessageAdapter, ImageView paramImageView, String paramString, Context paramContext)
  {
    this.adapter = paramAbstractMessageAdapter;
    this.imageView = paramImageView;
    this.messageId = paramString;
    this.context = paramContext;
  }

  public void onClick(View paramView)
  {
    // The cast needs the image view to hold an AnimationDrawable; any other drawable throws
    // ClassCastException here.
    AnimationDrawable localAnimationDrawable = (AnimationDrawable)this.imageView.getDrawable();
    String str1 = this.messageId;
    String str2 = this.adapter.playingFileName;
    // The id comparison ignores case, so ids that differ only in letter case count as the same
    // clip.
    if (str1.equalsIgnoreCase(str2))
    {
      this.adapter.voicePlayer.stop();
      this.adapter.stopVoiceAnimation();
      return;
    }
    // This match is by the drawable object itself, so it stops playback even when the stored id
    // differs from this row's id.
    if ((this.adapter.playing) && (localAnimationDrawable.equals(this.adapter.voiceAnimation)))
    {
      this.adapter.voicePlayer.stop();
      this.adapter.stopVoiceAnimation();
      return;
    }
    // No clip is playing, so there is no old animation to reset before switching.
    if (!this.adapter.playing)
    {
      Logger.d("Pandroid.AbstractMessageAdapter", "playing msg : " + this.messageId);
      this.adapter.voiceAnimation = localAnimationDrawable;
      this.adapter.playingFileName = this.messageId;
      this.adapter.voicePlayer.play(this.messageId, this.adapter, this.context);
      return;
    }
    // another clip is playing: reset its animation before switching
    this.adapter.voiceAnimation.stop();
    this.adapter.voiceAnimation.selectDrawable(0);
    this.adapter.voiceAnimation = localAnimationDrawable;
    this.adapter.playingFileName = this.messageId;
    this.adapter.voicePlayer.play(this.messageId, this.adapter, this.context);
  }
}
