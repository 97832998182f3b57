/*
 * Holds news grouped by section, each article being a map from string keys to values; NewsKeys
 * names the keys that the adapter and the article pager read.
 */
package com.tencent.android.pad.news;

import java.util.List;
import java.util.Map;

public class NewsData {

    public Map<String, Object> topArticle;
    public List<Map<String, Object>> headlines;
    public List<Map<String, Object>> recommended;
    public List<Map<String, Object>> hotNews;

    public List<Map<String, Object>> sports;
    public List<Map<String, Object>> entertainment;
    public List<Map<String, Object>> finance;
    public List<Map<String, Object>> technology;
    public List<Map<String, Object>> society;
    public List<Map<String, Object>> world;
    public List<Map<String, Object>> local;

    public class NewsKeys {

        /**
         * 新闻标题
         */
        public static final String TITLE = "title";

        /**
         * 新闻内容
         */
        public static final String CONTENT = "content";

        /**
         * 新闻摘要图片地址
         */
        public static final String PIC_URL = "picUrl";

        /**
         * 新闻摘要，简介
         */
        public static final String INTRO = "intro";

        /**
         * 新闻图片地址
         */
        public static final String IMAGE_URL = "imageURL";

        /**
         * 新闻图片说明
         */
        public static final String IMAGE_EXP = "imageExp";

        /**
         * 文章ID
         */
        public static final String ARTICLE_ID = "articleId";

        /**
         * 频道
         */
        public static final String CHANNEL = "channel";

        /**
         * bindArticle joins TIME and SOURCE into a single line around the source label.
         */
        public static final String TIME = "time";
        public static final String SOURCE = "source";

        /**
         * Maps to a list of image maps, each keyed by IMAGE_URL and IMAGE_EXP; bindArticle shows
         * only the first.
         */
        public static final String PIC_LIST = "picList";
    }
}
