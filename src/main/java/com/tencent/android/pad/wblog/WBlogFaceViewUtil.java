/*
 * Builds one lookup from slash-prefixed face tokens to integer face ids. Each constructor call
 * fills the static map from the static table, and the getter hands that map out, so all instances
 * share one map that stays empty until the first instance is built.
 */
package com.tencent.android.pad.wblog;

import java.util.HashMap;
import java.util.Map;

class WBlogFaceViewUtil {
	/**
	 * Repeated construction re-puts the same keys with the same values, so the size stays at the
	 * table's row count.
	 */
	private static Map<String, Integer> wBlogFaceMap = new HashMap<String, Integer>();

	/**
	 * Each row holds a token and its id as decimal text; the ids are not contiguous, for example
	 * "/冷汗" gives 96.
	 */
	private static String[][] chineseWord = {{"/惊讶","0"},{"/撇嘴","1"},{"/色","2"},{"/发呆","3"},{"/得意","4"},{"/流泪","5"},{"/害羞","6"},{"/闭嘴","7"},{"/睡","8"},{"/大哭","9"},{"/尴尬","10"},{"/发怒","11"},{"/调皮","12"},{"/呲牙","13"},{"/微笑","14"},{"/难过","15"},{"/酷","16"},{"/冷汗","96"},{"/抓狂","18"},{"/吐","19"},{"/偷笑","20"},{"/可爱","21"},{"/白眼","22"},{"/傲慢","23"},{"/饥饿","24"},{"/困","25"},{"/惊恐","26"},{"/流汗","27"},{"/憨笑","28"},{"/大兵","29"},{"/奋斗","30"},{"/咒骂","31"},{"/疑问","32"},{"/嘘","33"},{"/晕","34"},{"/折磨","35"},{"/衰","36"},{"/骷髅","37"},{"/敲打","38"},{"/再见","39"},{"/擦汗","97"},{"/抠鼻","98"},{"/鼓掌","99"},{"/糗大了","100"},{"/坏笑","101"},{"/左哼哼","102"},{"/右哼哼","103"},{"/哈欠","104"},{"/鄙视","105"},{"/委屈","106"},{"/快哭了","107"},{"/阴险","108"},{"/亲亲","109"},{"/吓","110"},{"/可怜","111"},{"/菜刀","112"},{"/西瓜","89"},{"/啤酒","113"},{"/篮球","114"},{"/乒乓","115"},{"/咖啡","60"},{"/饭","61"},{"/猪头","46"},{"/玫瑰","63"},{"/凋谢","64"},{"/示爱","116"},{"/爱心","66"},{"/心碎","67"},{"/蛋糕","53"},{"/闪电","54"},{"/炸弹","55"},{"/刀","56"},{"/足球","57"},{"/瓢虫","117"},{"/便便","59"},{"/月亮","75"},{"/太阳","74"},{"/礼物","69"},{"/拥抱","49"},{"/强","76"},{"/弱","77"},{"/握手","78"},{"/胜利","79"},{"/抱拳","118"},{"/勾引","119"},{"/拳头","120"},{"/差劲","121"},{"/爱你","122"},{"/NO","123"},{"/OK","124"},{"/爱情","42"},{"/飞吻","85"},{"/跳跳","84"},{"/发抖","41"},{"/怄火","86"},{"/转圈","125"},{"/磕头","126"},{"/回头","127"},{"/跳绳","128"},{"/挥手","129"},{"/激动","130"},{"/街舞","131"},{"/献吻","132"},{"/左太极","133"},{"/右太极","134"}};

	public WBlogFaceViewUtil() {
		super();
		setUpMap();
	}
	
	public void setUpMap(){
		for(int i=0 ; i< chineseWord.length ; i++){
			// Integer.parseInt throws NumberFormatException if an id cell is not a decimal
			// integer.
			wBlogFaceMap.put(chineseWord[i][0], Integer.parseInt(chineseWord[i][1]));
		}
	}
	
	public Map<String,Integer> getwBlogFaceMap(){
		// Callers get the shared map itself, so a change made through it is seen by every
		// instance.
		return wBlogFaceMap;
	}

}
