/*
 * Fills Android views for microblog messages: list rows for two feeds, a detail page for one
 * message, and a replacement view for a list. The two row builders reuse a recycled row or inflate
 * a new one, fill it, and route a tap on the row's main layout to the injected wblogHome.
 * createSingleMessagePage fills an already inflated detail view, uses the injected image provider
 * for pictures and hands link taps to the inner onLinkClick class. As a singleton, both injected
 * fields are shared by every caller.
 */
package com.tencent.android.pad.wblog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.injector.annotation.Inject;
import com.injector.annotation.Singleton;
import com.tencent.android.pad.R;
import com.tencent.android.pad.appselector.WblogWidget;
import com.tencent.android.pad.im.ui.HeadImageProvider;
import com.tencent.android.pad.paranoid.ImagePreviewActivity;
import com.tencent.android.pad.paranoid.utils.BroadcastFacade;
import com.tencent.qplus.log.Logger;
import com.tencent.android.pad.paranoid.utils.TimeFormatter;
import com.tencent.android.pad.paranoid.view.LinkEnableTextView;
import com.tencent.android.pad.paranoid.view.OnTextLinkClickListener;
import com.tencent.android.pad.paranoid.view.URLImageView;
import com.tencent.android.pad.tt.TTBrowserActivity;

import java.io.File;

@Singleton
public class WblogViewFactory {

    /**
     * Used here only for message and quoted-message images, with drawables asked for at "160" and
     * files at "460"; avatars arrive ready-made as the headDrawable argument instead.
     */
    @Inject
    HeadImageProvider wblogHeadImgProvider;

    // 微博首页中的View
    public View createWblogHomePageItemView(View view,
            ViewGroup viewGroup,
            WblogMessage message,
            Drawable headDrawable) {

        // A recycled row is reused as it is, and only when the list supplies none is a new row
        // inflated without a parent, so every field below must be set on each call to clear what
        // an earlier message left behind.
        View listItemView = view;
        if (listItemView == null) {
            listItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wblog_home_page_item, null);
        }

        View picView = listItemView.findViewById(R.id.wblog_home_page_item_pic);
        URLImageView headView = (URLImageView) listItemView.findViewById(R.id.wblog_home_page_item_avata);
        TextView nickView = (TextView) listItemView.findViewById(R.id.wblog_home_page_item_nick);
        TextView timeView = (TextView) listItemView.findViewById(R.id.wblog_home_page_item_time);
        TextView contentView = (TextView) listItemView.findViewById(R.id.wblog_home_page_item_content);
        ImageView authImageView = (ImageView) listItemView.findViewById(R.id.wblog_home_page_item_auth_img);

        nickView.setText(message.getNick());
        // Send time is formatted against the current clock, so the same message shows a different
        // text as time passes.
        timeView.setText(TimeFormatter.format(message.getSendTimestamp().getTime(), System.currentTimeMillis()));
        contentView.setText(message.getContentAsString(40, viewGroup.getContext()));
        // The picture marker shows if the message or the message it quotes has an image, and is
        // hidden otherwise, which matters for recycled rows.
        if (message.getImage() != null) {
            picView.setVisibility(View.VISIBLE);
        } else if (message.getSource() != null && message.getSource().getImage() != null) {
            picView.setVisibility(View.VISIBLE);
        } else {
            picView.setVisibility(View.GONE);
        }
        // The VIP badge is also set both ways for the same reuse reason.
        if (message.isVip()) {
            authImageView.setVisibility(View.VISIBLE);
        } else {
            authImageView.setVisibility(View.GONE);
        }
        headView.setImageDrawable(headDrawable);

        // A new listener replaces the one from the row's earlier use; it captures this message and
        // drawable, and passes false as the flag.
        listItemView.findViewById(R.id.wblog_home_page_item_main_ly).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wblogHome.singleMessagePage(message, headDrawable, false);
            }
        });

        return listItemView;
    }

    // 公共页列表中的View
    public View createWblogPublicPageItemView(View view,
            ViewGroup viewGroup,
            WblogMessage message,
            Drawable headDrawable) {

        // Same layout and same reuse rule as the home-page row; the two builders differ only in
        // the picture rule and the flag passed on click.
        View listItemView = view;
        if (listItemView == null) {
            listItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wblog_home_page_item, null);
        }

        View picView = listItemView.findViewById(R.id.wblog_home_page_item_pic);
        URLImageView headView = (URLImageView) listItemView.findViewById(R.id.wblog_home_page_item_avata);
        TextView nickView = (TextView) listItemView.findViewById(R.id.wblog_home_page_item_nick);
        TextView timeView = (TextView) listItemView.findViewById(R.id.wblog_home_page_item_time);
        TextView contentView = (TextView) listItemView.findViewById(R.id.wblog_home_page_item_content);
        ImageView authImageView = (ImageView) listItemView.findViewById(R.id.wblog_home_page_item_auth_img);

        nickView.setText(message.getNick());
        timeView.setText(TimeFormatter.format(message.getSendTimestamp().getTime(), System.currentTimeMillis()));
        contentView.setText(message.getContentAsString(40, viewGroup.getContext()));
        // Only the message's own image counts here, so a quoted message's image does not show the
        // marker.
        if (message.getImage() != null) {
            picView.setVisibility(View.VISIBLE);
        } else {
            picView.setVisibility(View.GONE);
        }
        if (message.isVip()) {
            authImageView.setVisibility(View.VISIBLE);
        } else {
            authImageView.setVisibility(View.GONE);
        }
        headView.setImageDrawable(headDrawable);

        listItemView.findViewById(R.id.wblog_home_page_item_main_ly).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes true where the home-page row passes false.
                wblogHome.singleMessagePage(message, headDrawable, true);
            }
        });

        return listItemView;
    }

    /**
     * Target of every row click, through singleMessagePage.
     */
    @Inject
    WblogHome wblogHome;

    /**
     * Every optional part is shown or hidden on each call, so the same view can be refilled for
     * another message; widget serves both as the Context for links and as the source of the link
     * color.
     */
    public void createSingleMessagePage(WblogWidget widget, View singleMsgview, WblogMessage message,
                                        Drawable headDrawable, BroadcastFacade broadcastFacade, final boolean isHomePage) {

        final URLImageView subImageView = (URLImageView) singleMsgview.findViewById(R.id.wblog_itemmore_sub_image);
        final URLImageView ctImageView = (URLImageView) singleMsgview.findViewById(R.id.wblog_itemmore_ct_image);
        URLImageView heitadView = (URLImageView) singleMsgview.findViewById(R.id.wblog_itemmore_avata);
        TextView nickView = (TextView) singleMsgview.findViewById(R.id.wblog_itemmore_nick);
        TextView timeView = (TextView) singleMsgview.findViewById(R.id.wblog_itemmore_time);
        LinkEnableTextView linkableTextView = (LinkEnableTextView) singleMsgview.findViewById(R.id.wblog_itemmore_content);
        ImageView authImageView = (ImageView) singleMsgview.findViewById(R.id.wblog_itemmore_auth_img);
        TextView typeView = (TextView) singleMsgview.findViewById(R.id.wblog_itemmore_type);

        nickView.setText(message.getNick());
        timeView.setText(TimeFormatter.format(message.getSendTimestamp().getTime(), System.currentTimeMillis()));

        SpannableStringBuilder SpannableCtnt = message.getContentAsStringWithoutSource(widget);

        // Shows the content only when it has a non-blank character; for example "  " trims to
        // length 0 and the text view is hidden.
        if (!"".equals(SpannableCtnt.toString()) && SpannableCtnt.toString().trim().length() > 0) {

            linkableTextView.setVisibility(View.VISIBLE);

            // The link listener first restores the full spannable, then opens the clicked text in
            // TTBrowserActivity.
            linkableTextView.setOnTextLinkClickListener(new onLinkClick(widget, broadcastFacade, SpannableCtnt));

            final SpannableStringBuilder realContent = SpannableCtnt;
            OnTextLinkClickListener textLinkClickedListener = new OnTextLinkClickListener() {

                @Override
                public void onTextLinkClick(View textView, String clickedString, String url) {
                    ((LinkEnableTextView) textView).setText(realContent);
                }
            };

            // The reset listener only puts realContent back as the text, without opening anything.
            linkableTextView.setOnTextResetListener(textLinkClickedListener);
            linkableTextView.setLinkedText(SpannableCtnt);
            linkableTextView.setLinkTextColor(widget.getResources().getColor(R.color.link_blue));
            // Links need LinkMovementMethod to receive touches; it is installed only when no such
            // method is present and the view allows clickable links, so an existing
            // LinkMovementMethod is kept.
            MovementMethod m = linkableTextView.getMovementMethod();
            if ((m == null) || !(m instanceof LinkMovementMethod)) {
                if (linkableTextView.getLinksClickable()) {
                    linkableTextView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        } else {
            linkableTextView.setVisibility(View.GONE);
        }

        // The quoted message's image goes to subImageView as a "160" drawable; tapping it previews
        // the file fetched with "460", keyed by path plus "/460", so a path p gives p/460.
        if (message.getSource() != null && message.getSource().getImage() != null) {

            subImageView.setVisibility(View.VISIBLE);
            subImageView.setImageDrawable(wblogHeadImgProvider.getImageDrawable(message.getSource().getImage(), "160"));

            subImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The path is read again from message at click time rather than kept from when
                    // the drawable was set.
                    String imagePath = message.getSource().getImage();
                    File bgFile = wblogHeadImgProvider.getImageFile(imagePath, "460");
                    ImagePreviewActivity.previewImage(subImageView.getContext(), imagePath + "/" + "460", bgFile);
                }
            });
        } else {
            subImageView.setVisibility(View.GONE);
        }

        // The message's own image shows only when it quotes nothing; with a quoted message only
        // the quoted image can appear, even if the message has its own.
        if (message.getImage() != null && message.getSource() == null) {

            ctImageView.setVisibility(View.VISIBLE);
            ctImageView.setImageDrawable(wblogHeadImgProvider.getImageDrawable(message.getImage(), "160"));

            ctImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String imagePath = message.getImage();
                    File bgFile = wblogHeadImgProvider.getImageFile(imagePath, "460");
                    ImagePreviewActivity.previewImage(ctImageView.getContext(), imagePath + "/" + "460", bgFile);
                }
            });
        } else {
            ctImageView.setVisibility(View.GONE);
        }

        if (message.isVip()) {
            authImageView.setVisibility(View.VISIBLE);
        } else {
            authImageView.setVisibility(View.GONE);
        }

        // Type 1 hides the label, 2 and 4 show fixed Chinese labels, and any other type leaves the
        // label's visibility and text as an earlier fill set them.
        switch (message.getType()) {
            case 1:
                typeView.setVisibility(View.GONE);
                break;
            case 2:
                typeView.setVisibility(View.VISIBLE);
                typeView.setText("转播");
                break;
            case 4:
                typeView.setVisibility(View.VISIBLE);
                typeView.setText("对话");
                break;
        }

        // The avatar comes from the caller; the image provider is not asked for it.
        heitadView.setImageDrawable(headDrawable);

        // With a quoted message the divider and quoted block are shown, and its content, built by
        // the quoted message's getContentAsString, gets the same link, reset and movement setup as
        // the main content; otherwise both are hidden.
        if (message.getSource() != null) {
            singleMsgview.findViewById(R.id.line_01).setVisibility(View.VISIBLE);
            singleMsgview.findViewById(R.id.wblog_itemmore_ly10).setVisibility(View.VISIBLE);
            TextView orgNickView = (TextView) singleMsgview.findViewById(R.id.wblog_itemmore_org_nick);
            orgNickView.setText(message.getSource().getNick());

            LinkEnableTextView orgContentView = (LinkEnableTextView) singleMsgview.findViewById(R.id.wblog_itemmore_org_content);

            final SpannableStringBuilder realContent = message.getSource().getContentAsString(widget);

            orgContentView.setOnTextLinkClickListener(new onLinkClick(widget, broadcastFacade, realContent));

            OnTextLinkClickListener textLinkClickedListener = new OnTextLinkClickListener() {

                @Override
                public void onTextLinkClick(View textView, String clickedString, String url) {
                    ((LinkEnableTextView) textView).setText(realContent);
                }
            };

            orgContentView.setOnTextResetListener(textLinkClickedListener);
            orgContentView.setLinkedText(realContent);
            orgContentView.setLinkTextColor(widget.getResources().getColor(R.color.link_blue));
            MovementMethod m = orgContentView.getMovementMethod();
            if ((m == null) || !(m instanceof LinkMovementMethod)) {
                if (orgContentView.getLinksClickable()) {
                    orgContentView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        } else {
            singleMsgview.findViewById(R.id.line_01).setVisibility(View.GONE);
            singleMsgview.findViewById(R.id.wblog_itemmore_ly10).setVisibility(View.GONE);
        }
    }

    /**
     * Holds the context used to launch the browser and the spannable that is put back before
     * launching.
     */
    class onLinkClick implements OnTextLinkClickListener {

        Context context;
        BroadcastFacade broadcastFacade;
        SpannableStringBuilder spanBuilder;

        public onLinkClick(Context widget, BroadcastFacade broadcastFacade, SpannableStringBuilder realContent) {
            this.context = widget;
            this.broadcastFacade = broadcastFacade;
            this.spanBuilder = realContent;
        }

        @Override
        public void onTextLinkClick(View textView, String clickedString, String url) {
            ((LinkEnableTextView) textView).setText(spanBuilder);
            Logger.v("onTextLinkClick", "onTextLinkClick");
            // The clicked string is what TTBrowserActivity is asked to open.
            TTBrowserActivity.launchUrl(context, clickedString);
        }
    }

    /**
     * Requires the list's tag to be a View array holding the header at index 0 and the footer at
     * index 1; a null tag, another type or a shorter array throws.
     */
    public View createUnregistedView(ListView wblogList) {
        View view[] = (View[]) wblogList.getTag();

        View headView = view[0];
        View footerView = view[1];

        // The tag itself is left unchanged, so the removed header and footer can still be found
        // there.
        wblogList.removeHeaderView(headView);
        wblogList.removeFooterView(footerView);

        // The flipper is inflated without a parent and returned unattached, showing child index 2
        // of the wblog_unregist layout; the caller must place it.
        ViewFlipper viewFlipper = (ViewFlipper) LayoutInflater.from(wblogList.getContext()).inflate(R.layout.wblog_unregist, null);
        viewFlipper.setDisplayedChild(2);

        return viewFlipper;
    }
}
