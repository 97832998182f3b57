#!/bin/sh
# Makes the placeholder art of the buttons that have no text of their own: each image is one solid
# shape in one colour with the short word of the button's action on it (the other placeholders in
# src/main/res/drawable are plain one-colour shapes). Nothing is drawn by hand or fetched.
#
# Needs ImageMagick's convert (Debian package imagemagick) and the font WenQuanYi Micro Hei
# (Debian package fonts-wqy-microhei). Run it from the project's root:
#
#     sh tools/placeholders.sh
#
# It rewrites every file of the list below. Columns: file, size (width x height, in pixels),
# colour of the shape, shape (rect, circle, or roundN: a rectangle with corners of radius N), word
# ("\n" breaks it into lines). The sizes and colours are those the placeholders already had; the
# word is black or white, whichever stands out more from the colour, and as big as the shape holds.
set -e
FONT=/usr/share/fonts/truetype/wqy/wqy-microhei.ttc
DIR=src/main/res/drawable

draw() { # file size colour shape word
	w=${2%x*} h=${2#*x}
	case $4 in
	rect) shape="rectangle 0,0 $((w - 1)),$((h - 1))" ;;
	circle) shape="ellipse $((w / 2)),$((h / 2)) $((w / 2)),$((h / 2)) 0,360" ;;
	round*) r=${4#round}; shape="roundrectangle 0,0 $((w - 1)),$((h - 1)) $r,$r" ;;
	esac
	lines=$(printf '%s\n' "$5" | sed 's/\\n/\n/g')
	# width of the longest line, in characters (a Chinese one is 3 bytes of UTF-8, a Latin one half as wide)
	n=$(printf '%s\n' "$lines" | while IFS= read -r l; do
		c=$(printf '%s' "$l" | LC_ALL=C.UTF-8 wc -m) b=$(printf '%s' "$l" | LC_ALL=C wc -c)
		echo "$(((b - c) / 2 * 10 + (c - (b - c) / 2) * 6))"
	done | sort -n | tail -1)
	k=$(printf '%s\n' "$lines" | wc -l)
	# font size: the biggest at which the lines fit in the shape (in a circle: within its chord)
	set -- "$1" "$2" "$3" "$4" "$5" "$(echo "$3 $4 $w $h $n $k" | awk '{
		for (size = $4; size > 6; size--) {
			high = $6 * size * 1.15
			wide = $3 * 0.86
			if ($2 == "circle") { r = $3 / 2; wide = (high < 2 * r) ? 1.9 * sqrt(r * r - high * high / 4) : 0 }
			if ($5 / 10 * size <= wide && high <= $4 * 0.86) break
		}
		# WCAG relative luminance of the colour, to choose black or white words
		L = 0
		for (i = 0; i < 3; i++) {
			hex = "0123456789ABCDEF"
			c = (index(hex, toupper(substr($1, 2 + 2 * i, 1))) - 1) * 16 + index(hex, toupper(substr($1, 3 + 2 * i, 1))) - 1
			c /= 255; c = (c <= 0.03928) ? c / 12.92 : ((c + 0.055) / 1.055) ^ 2.4
			L += (i == 0 ? 0.2126 : i == 1 ? 0.7152 : 0.0722) * c
		}
		printf "%d %s", size, ((L + 0.05) / 0.05 > 1.05 / (L + 0.05)) ? "black" : "white"
	}')"
	convert -size "$2" xc:none +antialias -fill "$3" -draw "$shape" -antialias \
		-font "$FONT" -pointsize "${6% *}" -fill "${6#* }" -gravity center -annotate +0+0 "$5" \
		-strip -define png:exclude-chunks=date,time "PNG32:$DIR/$1"
	printf "%s %s %s %s %s\n" "$1" "$2" "$3" "$4" "$5"
}

while read -r file size colour shape word; do
	case $file in '' | '#'*) continue ;; esac
	draw "$file" "$size" "$colour" "$shape" "$word"
done <<'EOF'
# call screen (ICUActivity, ICUActivityPortrail)
s0_icu_chat_hangup.png                  64x64 #E53935 circle   挂断
s0_icu_chat_more.png                    64x64 #546E7A round12  更多
s0_icu_chat_open_audio.png              64x64 #C62828 round12  静音
s0_icu_chat_close_audio.png             64x64 #2E7D32 round12  取消\n静音
s0_icu_chat_close_video_p.png           64x64 #1565C0 round12  关闭\n画面
s0_icu_chat_open_video_p.png            64x64 #9E9E9E round12  打开\n画面
# chat screen: input bar, title bar, contact header, contact info, face panel
s0_chatwin_face.png                     40x40 #FFCC00 circle   表情
s0_chatwin_more.png                     40x40 #8C8C8C round8   更多
s0_chatwin_keyboard.png                 40x40 #555555 rect     打字
s0_chatwin_discuss_into_img_unpress.png 40x40 #6FA8DC round8   加人
s0_chatwin_discuss_into_img_press.png   40x40 #3D85C6 round8   加人
s0_chatwin_pageswitcher_left_unpress.png 40x40 #E0E0E0 round8  返回
s0_chatwin_pageswitcher_left_press.png  40x40 #A0A0A0 round8   返回
s0_chatwin_file.png                     48x48 #F0AD4E round10  文件
file_transfer_upload_icon.png           24x24 #1E88E5 round6   传输
s0_close_tab.png                        24x24 #D9534F circle   关
s0_chatwin_finfo_into_btn_unpress.png   40x40 #93C47D round8   资料
s0_chatwin_finfo_into_btn_press.png     40x40 #6AA84F round8   资料
s0_chatwin_history_into_img_unpress.png 40x40 #F6B26B round8   记录
s0_chatwin_history_into_img_press.png   40x40 #E69138 round8   记录
s0_chatwin_history_into_img_dis.png     40x40 #CCCCCC round8   记录
s0_chatwin_finfo_qzone_entrance.png     40x40 #FFD966 circle   空间
s0_chatwin_video.png                    48x48 #337AB7 rect     视频
s0_face_tab_recent.png                  32x32 #7986CB round7   最近
s0_face_tab_default.png                 32x32 #7986CB round7   默认
s0_face_tab_fav.png                     32x32 #7986CB round7   收藏
s0_face_tab_emoticons.png               32x32 #7986CB round7   字符
s0_face_tab_dadatu.png                  32x32 #7986CB round7   大大\n兔
s0_face_tab_lengtu.png                  32x32 #7986CB round7   冷兔
s0_face_tab_xiaoji.png                  32x32 #7986CB round7   小鸡
del_face.png                            32x32 #EF5350 round7   删除
# desktop: the app box's buttons (appbox/AppButtonCreater), the widgets' buttons, the page arrows
s0_bar_news_nor.png                     40x40 #43A047 round8   新闻
s0_bar_news_over.png                    40x40 #76C27A round8   新闻
s0_bar_mail_nor.png                     40x40 #3C8DE8 round8   邮箱
s0_bar_mail_over.png                    40x40 #6FA9EE round8   邮箱
s0_bar_qzone_nor.png                    40x40 #F2B632 round8   空间
s0_bar_qzone_over.png                   40x40 #F7CD6E round8   空间
s0_bar_wblog_nor.png                    40x40 #E8603C round8   微博
s0_bar_wblog_over.png                   40x40 #F08A6C round8   微博
s0_bar_set_nor.png                      40x40 #5C6BC0 round8   菜单
s0_bar_set_over.png                     40x40 #8E99D6 round8   菜单
s0_bar_more_nor.png                     40x40 #8E8E8E circle   更多
s0_bar_more_over.png                    40x40 #B5B5B5 circle   更多
widget_icon_user.png                    72x72 #1E88E5 round15  我的
widget_icon_qq.png                      72x72 #1E88E5 round15  好友
widget_icon_search.png                  72x72 #1E88E5 round15  搜索
widget_icon_news.png                    72x72 #1E88E5 round15  新闻
widget_icon_music.png                   72x72 #1E88E5 round15  音乐
widget_icon_stock.png                   72x72 #1E88E5 round15  股票
widget_icon_mail.png                    72x72 #1E88E5 round15  邮箱
widget_icon_apps.png                    72x72 #1E88E5 round15  应用
widget_icon_wblog.png                   72x72 #1E88E5 round15  微博
widget_icon_qzone.png                   72x72 #1E88E5 round15  空间
s0_prev_nor.png                         32x64 #90CAF9 round7   上\n页
s0_prev_disable.png                     32x64 #546E7A round7   上\n页
s0_next_nor.png                         32x64 #90CAF9 round7   下\n页
s0_next_disable.png                     32x64 #546E7A round7   下\n页
s0_button_fullscreen_to_larger.png      32x32 #43A047 round7   全屏
s0_button_fullscreen_to_smaller.png     32x32 #FB8C00 round7   还原
s0_friend_list_nor.png                  40x40 #8C8C8C round8   好友
s0_friend_list_over.png                 40x40 #2B7ED1 round8   好友
s0_group_nor.png                        40x40 #8C8C8C circle   群
s0_group_over.png                       40x40 #2B7ED1 circle   群
s0_discuss_nor.png                      40x40 #8C8C8C rect     讨论
s0_discuss_over.png                     40x40 #2B7ED1 rect     讨论
s0_msg_box_nor.png                      40x28 #8C8C8C rect     最近
s0_msg_box_nor_hasmsg.png               40x28 #F08C00 rect     最近
s0_msg_box_over.png                     40x28 #2B7ED1 rect     最近
s0_add_friend_button_qqwideget.png      36x36 #5CB8FF circle   +好友
s0_add_friend_button_qqwideget_touch.png 36x36 #174F8A circle  +好友
s0_add_discuss_button_qqwideget.png     36x36 #5CB8FF rect     +讨论
s0_add_discuss_button_qqwideget_touch.png 36x36 #174F8A rect   +讨论
s0_music_previous_button.png            40x40 #3A6FA8 circle   上一首
s0_music_next_button.png                40x40 #5CB8FF circle   下一首
s0_music_play_button.png                48x48 #2E9E4F circle   播放
s0_music_play_button_check.png          48x48 #1F6E36 circle   播放
s0_music_pause.png                      48x48 #E8892B round10  暂停
s0_close_button_nor.png                 32x32 #A0A8B0 circle   关闭
s0_close_button_over.png                32x32 #E05050 circle   关闭
# browser, mail, stocks, buddy search, pictures, camera, login, text on pictures
s0_back.png                             32x32 #8C8C8C round7   返回
s0_favorites.png                        32x32 #FBC02D round7   收藏
s0_cross.png                            32x32 #E53935 circle   停止
s0_refresh.png                          32x32 #43A047 circle   刷新
s0_go.png                               32x32 #1E88E5 circle   前往
mail_content_reply_btn.png              32x32 #3B8BD9 round7   回复
mail_content_delete_btn.png             32x32 #D9534F round7   删除
stock_delete.png                        32x32 #D9534F circle   删除
s0_friend_search_btn.png                32x32 #2B7ED1 circle   查找
s0_search_icon_01.png                   28x28 #2B7ED1 circle   搜索
friendsearch_clear_btn.png              20x20 #9E9E9E circle   清
s0_image_share.png                      40x40 #1E88E5 round8   分享
s0_image_save.png                       40x40 #43A047 round8   保存
s0_image_edit.png                       40x40 #FB8C00 round8   编辑
s0_image_crop.png                       40x40 #8E24AA round8   裁剪
s0_cam_rotate_left.png                  40x40 #F0F0F0 circle   左转
s0_cam_rotate_right.png                 40x40 #D0D0D0 circle   右转
s0_photo_uploading.png                  64x64 #3CB371 round12  发送
s0_login_show_list_unpress.png          24x24 #8C8C8C rect     展开
s0_login_show_list_press.png            24x24 #2B7ED1 rect     展开
s0_login_close_list_btn.png             24x24 #8C8C8C circle   收起
s0_login_close_list_btn2.png            24x24 #2B7ED1 circle   收起
s0_account_list_item_close.png          24x24 #B0B0B0 circle   删
s0_account_list_item_close_press.png    24x24 #E05050 circle   删
comfirm_icon.png                        32x32 #43A047 circle   确定
cancel_icon.png                         32x32 #E53935 circle   取消
EOF
