/*
 * Handles taps on the news list: calls add2u with 55 on the News activity, then opens the article
 * at the tapped position.
 */
package com.tencent.android.pad.news;

import android.view.View;
import android.widget.AdapterView;

class NewsItemClickListener implements AdapterView.OnItemClickListener {
    final News news;

    NewsItemClickListener(News news) {
        this.news = news;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        news.add2u((short) 55);

        news.openArticle(position);
    }
}
