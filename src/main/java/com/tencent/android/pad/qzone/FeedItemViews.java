/*
 * Fills one feed row from a FeedItem and a ready avatar drawable, reusing convertView when one is
 * given. The header is one spannable line: the nickname in blue, the action text in white, then a
 * space and a relative time in gray. The title and summary area depend on the category and, for
 * SHUOSHUO, on the content kind: plain text, linkified text or an image built from the summary.
 * SHUOSHUO rows are not clickable; other rows open the item through FeedItemClickListener.
 */
package com.tencent.android.pad.qzone;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.utils.TextViewUtils;
import com.tencent.android.pad.paranoid.ui.URLImageLimitView;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.paranoid.utils.TimeFormatUtils;

public class FeedItemViews
{

	public static View createView(View convertView, final ViewGroup parent, final FeedItem feedItem, final Drawable drawable)
	{
		final Context context = parent.getContext();
		// Inflates only when there is no recycled view; every part below is rewritten so a reused
		// row keeps nothing from its previous item.
		if (null == convertView)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.qzone_home_page_item, null);
		}

		final URLImageView feedItemAvataImageView = (URLImageView) convertView
				.findViewById(R.id.qzone_home_page_item_avata);
		final TextView nicknameTextView = (TextView) convertView.findViewById(R.id.qzone_home_page_item_nick);
		final TextView titleTextView = (TextView) convertView.findViewById(R.id.qzone_home_page_item_title);
		final LinearLayout summaryContaner = (LinearLayout) convertView
				.findViewById(R.id.qzone_home_page_item_summary);
		final View itemRoot = convertView.findViewById(R.id.qzone_home_page_item_main_ly);

		final SpannableStringBuilder nickChainAction = new SpannableStringBuilder("");
		final SpannableString nick = new SpannableString(feedItem.getNick());
		final ForegroundColorSpan color = new ForegroundColorSpan(context.getResources().getColor(R.color.textcolor_common_blue));
		// The exclusive span covers only the nickname, so text appended after it keeps its own
		// colour.
		nick.setSpan(color, 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		nickChainAction.insert(nickChainAction.length(), nick);

		feedItemAvataImageView.setImageDrawable(drawable);

		// Cleared first because summary views are added on each bind; without this a recycled row
		// would pile up old summaries.
		summaryContaner.removeAllViews();
		LinearLayout.LayoutParams summaryLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		summaryLayoutParams.gravity = Gravity.LEFT;

		if (feedItem.getCategory() == FeedItem.FeedItemType.SHUOSHUO)
		{
			itemRoot.setClickable(false);
		}
		else
		{
			itemRoot.setOnClickListener(new FeedItemClickListener(feedItem, context));
		}
		SpannableString action = null;

		if (feedItem.getCategory() == FeedItem.FeedItemType.SHUOSHUO)
		{
			// Plain text: the title is hidden, URLs are linkified and face tags are then parsed
			// from the resulting string.
			if(feedItem.getKind() == FeedItem.FeedContentType.TEXT) {
				titleTextView.setVisibility(View.GONE);
				TextView summaryView = new TextView(context);
				summaryView.setText(TextViewUtils.parseFaceTags(TextViewUtils.linkifyUrls(feedItem.getSummary(true))
						.toString()));
				summaryContaner.addView(summaryView, summaryLayoutParams);
			} else if(feedItem.getKind() == FeedItem.FeedContentType.URL) {
				// Visibility is set in each branch, so a reused row whose title was hidden shows
				// it again.
				titleTextView.setVisibility(View.VISIBLE);
				titleTextView.setText(feedItem.getTitle());
				TextView summaryView = new TextView(context);
				summaryView.setText(TextViewUtils.linkifyUrls(feedItem.getSummary(true)));
				summaryContaner.addView(summaryView,summaryLayoutParams);
				
			} else {
				// Any other kind hands getSummary(false) to ImageUtils.createIcon and shows the
				// result as an image.
				titleTextView.setVisibility(View.VISIBLE);
				titleTextView.setText(feedItem.getTitle());
				URLImageLimitView summaryView = new URLImageLimitView(context);
				summaryView.setImageDrawable(ImageUtils.createIcon(feedItem.getSummary(false)));
				summaryContaner.addView(summaryView,summaryLayoutParams);
			}
			action = new SpannableString(feedItem.getAction());
		}
		else if (feedItem.getCategory() == FeedItem.FeedItemType.BLOG)
		{
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(feedItem.getTitle());
			// The summary view is added only when the summary is not empty; blog summaries get
			// face tags parsed, while share summaries below are shown as they are.
			if (!"".equals(feedItem.getSummary(true)))
			{
				TextView summaryView = new TextView(context);
				summaryView.setText(TextViewUtils.parseFaceTags(feedItem.getSummary(true)));
				summaryContaner.addView(summaryView, summaryLayoutParams);
			}
			action = new SpannableString(feedItem.getAction());
		}
		else if (feedItem.getCategory() == FeedItem.FeedItemType.SHARE)
		{
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(feedItem.getTitle());
			if (!"".equals(feedItem.getSummary(true)))
			{
				TextView summaryView = new TextView(context);
				summaryView.setText(feedItem.getSummary(true));
				summaryContaner.addView(summaryView, summaryLayoutParams);
			}
			action = new SpannableString(feedItem.getAction());
		}
		else if (feedItem.getCategory() == FeedItem.FeedItemType.PHOTO)
		{
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(feedItem.getTitle());
			// Photo items always show the summary as an image, like SHUOSHUO items that are
			// neither text nor URL.
			URLImageLimitView summaryView = new URLImageLimitView(context);
			summaryView.setImageDrawable(ImageUtils.createIcon(feedItem.getSummary(false)));
			summaryContaner.addView(summaryView, summaryLayoutParams);
			action = new SpannableString(feedItem.getAction());
		}
		// The action text is coloured white over its whole length and appended straight after the
		// nickname.
		action.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textcolor_common_white)), 0,
				action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		nickChainAction.insert(nickChainAction.length(), action);

		// The leading space keeps the time apart from the action; formatTimeAgo gets the item's
		// date and the current time, both in milliseconds.
		SpannableString time = new SpannableString(" "
				+ TimeFormatUtils.formatTimeAgo(feedItem.getDate().getTime(), System.currentTimeMillis()));
		time.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textcolor_common_gray)), 0, time
				.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		nickChainAction.insert(nickChainAction.length(), time);

		nicknameTextView.setText(nickChainAction);

		return convertView;
	}
}
