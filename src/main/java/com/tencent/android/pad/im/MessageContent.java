/*
 * Defines the content kinds a chat message can carry as Parcelable value classes, each returning
 * one of the integer type codes from getType so a caller can branch on the code and then cast to
 * the matching class. Text and system-face contents hold a single value. The image kinds share
 * MessageContentImage for width and height, and each keeps a weak reference to a decoded Drawable
 * that is never written to a parcel. The voice kind carries a duration and a file name plus a
 * local state. In every class writeToParcel writes its fields in a fixed order and the Parcel
 * constructor reads them back in that same order, so the two must always be changed together.
 */
package com.tencent.android.pad.im;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;

/**
 * 标记接口, 表示一个消息的内容
 */
public interface MessageContent extends Parcelable {
    /**
     * Each concrete class below returns exactly one of these codes, and the seven values 0 to 6
     * are distinct. A switch on getType therefore identifies the class to cast to: 0 text, 1
     * system face, 2 CFace, 3 offline image, 4 group CFace, 5 online image, 6 voice.
     */
    int MSG_CONTENT_TYPE_TEXT       = 0;
    int MSG_CONTENT_TYPE_SYSFACE    = 1;

    int MSG_CONTENT_TYPE_CFACE      = 2; // 自定义表情(好友自定义表情)
    int MSG_CONTENT_TYPE_OFFLINEIMG = 3; // 离线图片(好友离线表情)
    int MSG_CONTENT_TYPE_GROUPCFACE = 4; // 群自定义表情
    int MSG_CONTENT_TYPE_ONLINEIMG  = 5; // 好友实时图片
    int MSG_CONTENT_TYPE_VOICE = 6;
    
    /**
     * 通过该方法判断消息内容的类型
     */
    int getType();
    
    /**
     * 文本消息
     */
    class MessageContentText implements MessageContent {

        /**
         * Both constructors overwrite this initializer, so a null passed to the public constructor
         * leaves text null until the object goes through a parcel.
         */
        private String text = "";

        public MessageContentText(final String text) {
            this.text = text;
        }

        /**
         * See {@link MessageContent#getType()}.
         */
        @Override
        public int getType() {
            // Returning a constant per class is what lets callers identify the concrete type
            // without instanceof.
            return MSG_CONTENT_TYPE_TEXT;
        }

        public String getText() {
            return text;
        }

        @Override
        public int describeContents() {
            return 0;
        }
        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            // checkString turns a null text into "", so an instance built with null comes back
            // from a parcel round trip with "" rather than null.
            out.writeString(
                checkString(text)
            );
        }
        /**
         * Returns "" for null and returns any other string unchanged; writeToParcel is its only
         * caller here.
         */
        protected String checkString(final String text) {
            return (text == null ? "" : text);
        }
        /**
         * Android finds this static CREATOR field by name when it rebuilds the object.
         * createFromParcel delegates to the private Parcel constructor, and newArray only
         * allocates an array filled with nulls.
         */
        public static final Parcelable.Creator<MessageContentText> CREATOR =
            new Parcelable.Creator<MessageContentText>() {
                public MessageContentText createFromParcel(final Parcel source) {
                    return new MessageContentText(source);
                }
            
                public MessageContentText[] newArray(final int size) {
                    return new MessageContentText[size];
                }
            };
        private MessageContentText(final Parcel source) {
        	// Reads the single string that writeToParcel wrote; any field added to one side must
        	// be added to the other in the same position.
        	this.text = source.readString();
        }
    }

    /**
     * 系统表情消息
     */
    class MessageContentSysFace implements MessageContent {

        /**
         * The face id is written as the parcel's only int, so any int survives a round trip
         * unchanged.
         */
        private int systemFaceId;

        public MessageContentSysFace(final int systemFaceId) {
            this.systemFaceId = systemFaceId;
        }

        /**
         * See {@link MessageContent#getType()}.
         */
        @Override
        public int getType() {
            return MSG_CONTENT_TYPE_SYSFACE;
        }

        public int getSystemFaceId() {
            return systemFaceId;
        }

        @Override
        public int describeContents() {
            return 0;
        }
        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            out.writeInt(systemFaceId);
        }
        public static final Parcelable.Creator<MessageContentSysFace> CREATOR =
            new Parcelable.Creator<MessageContentSysFace>() {
                public MessageContentSysFace createFromParcel(final Parcel source) {
                    return new MessageContentSysFace(source);
                }
                
                public MessageContentSysFace[] newArray(final int size) {
                    return new MessageContentSysFace[size];
                }
            };
        private MessageContentSysFace(final Parcel source) {
        	this.systemFaceId = source.readInt();
        }
    }

    /**
     * 图片消息的标志接口
     */
    interface MessageContentImage extends MessageContent {
        /**
         * Width and height are plain ints that every implementer keeps at 0 until a constructor,
         * setSize or the Parcel constructor assigns them.
         */
        int getWidth();
        int getHeight();
        void setSize(int w, int h);
    }

    /**
     * 在线图片
     */
    class MessageContentOnlineImg implements MessageContentImage {

        private String imgName = "";
        /**
         * Public and "" by default. The public constructor does not set it, so it stays "" unless
         * assigned directly or read from a parcel.
         */
        public String path = "";

        public MessageContentOnlineImg(final String imgName) {
            this.imgName = imgName;
        }

        public String getImgName() {
            return imgName;
        }

        /**
         * Within this class imgSize is assigned only by the Parcel constructor, so an instance
         * built with the public constructor reports 0 here.
         */
        public int getImgSize() {
            return imgSize;
        }

        /**
         * See {@link MessageContent#getType()}.
         */
        @Override
        public int getType() {
            return MSG_CONTENT_TYPE_ONLINEIMG;
        }

        @Override
        public int describeContents() {
            return 0;
        }
        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            // The order is name, size, height, width, path, with height written before width. For
            // an image with width 120 and height 80, the ints go out as 80 then 120 and the
            // constructor reads them into height then width, so the dimensions are swapped if only
            // one side changes.
            out.writeString(imgName);
            out.writeInt(imgSize);
            out.writeInt(height);
            out.writeInt(width);
            out.writeString(path);
        }
        /**
         * Private, reached only through CREATOR; it mirrors writeToParcel field for field.
         */
        private MessageContentOnlineImg(Parcel source) {
            imgName = source.readString();
            imgSize = source.readInt();
            height = source.readInt();
            width = source.readInt();
            path = source.readString();
        }
        public static final Parcelable.Creator<MessageContentOnlineImg> CREATOR =
                new Parcelable.Creator<MessageContentOnlineImg>() {
                    public MessageContentOnlineImg createFromParcel(final Parcel source) {
                        return new MessageContentOnlineImg(
                                source);
                    }
                
                    public MessageContentOnlineImg[] newArray(final int size) {
                        return new MessageContentOnlineImg[size];
                    }
                };

        private int imgSize;
        private int width;
        private int height;
        /**
         * A weak reference lets the garbage collector free the Drawable once nothing else holds
         * it. The image is not parceled, so a copy rebuilt from a parcel starts with no image.
         */
        public WeakReference<Drawable> image;

        public Drawable getImage() {
            // Returns null in two cases: setImage was never called, or the Drawable has since been
            // collected. Callers must handle both and reload the image.
            return image == null ? null : image.get();
        }

        public void setImage(Drawable image) {
            // A null argument is still wrapped, so after setImage(null) getImage returns null.
            this.image = new WeakReference<Drawable>(image);
        }

        /**
         * See {
         * {@link MessageContentImage#setSize(int, int)}.
         */
        @Override
        public void setSize(int w, int h) {
            width = w;
            height = h;
        }

        /**
         * See {@link MessageContentImage#getWidth()}.
         */
        @Override
        public int getWidth() {
            return width;
        }

        /**
         * See {
         * {@link MessageContentImage#getHeight()}.
         */
        @Override
        public int getHeight() {
            return height;
        }
    }

    /**
     * 离线图片
     */
    class MessageContentOfflineImg implements MessageContentImage {

        private String imgName = "";
        public String path = "";
        public String imgMd5 = "";

        /**
         * This constructor leaves imgSize, width and height at 0 and imgMd5 at "".
         */
        public MessageContentOfflineImg(final String imgName, final String path) {
            this.imgName = imgName;
            this.path = path;
        }
        public MessageContentOfflineImg(final String imgName,
                                        final String path, int size,
                                        int w, int h, String imgMd5) {
            this.imgName = imgName;
            this.path = path;
            imgSize = size;
            width = w;
            height = h;
            this.imgMd5 = imgMd5;
        }

        public String getImgName() {
            return imgName;
        }

        public int getImgSize() {
            return imgSize;
        }

        /**
         * See {@link MessageContent#getType()}.
         */
        @Override
        public int getType() {
            return MSG_CONTENT_TYPE_OFFLINEIMG;
        }

        @Override
        public int describeContents() {
            return 0;
        }
        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            // Uses the same layout as the online image, with imgMd5 appended as the last string.
            // The image reference is not written.
            out.writeString(imgName);
            out.writeInt(imgSize);
            out.writeInt(height);
            out.writeInt(width);
            out.writeString(path);
            out.writeString(imgMd5);
        }
        /**
         * Package-private rather than private, so code in this package can also rebuild an
         * instance straight from a Parcel.
         */
        MessageContentOfflineImg(Parcel source) {
            imgName = source.readString();
            imgSize = source.readInt();
            height = source.readInt();
            width = source.readInt();
            path = source.readString();
            imgMd5 = source.readString();
        }
        public static final Parcelable.Creator<MessageContentOfflineImg> CREATOR =
            new Parcelable.Creator<MessageContentOfflineImg>() {
                public MessageContentOfflineImg createFromParcel(
                        final Parcel source) {
                    return new MessageContentOfflineImg(source);
                }
            
                public MessageContentOfflineImg[] newArray(final int size) {
                    return new MessageContentOfflineImg[size];
                }
            };

        private int imgSize;
        private int width;
        private int height;
        public WeakReference<Drawable> image;

        public Drawable getImage() {
            return image == null ? null : image.get();
        }

        public void setImage(Drawable image) {
            this.image = new WeakReference<Drawable>(image);
        }

        /**
         * See {
         * {@link MessageContentImage#setSize(int, int)}.
         */
        @Override
        public void setSize(int w, int h) {
            width = w;
            height = h;
        }

        /**
         * See {@link MessageContentImage#getWidth()}.
         */
        @Override
        public int getWidth() {
            return width;
        }

        /**
         * See {
         * {@link MessageContentImage#getHeight()}.
         */
        @Override
        public int getHeight() {
            return height;
        }
    }

    /**
     * 自定义表情
     */
    class MessageContentCFace implements MessageContentImage {
    
		/**
		 * getImgMd5 and setImgMd5 expose imgMd5, the only mutable string here; imgName can be set
		 * only by a constructor or a parcel.
		 */
		private String imgName = "";
		private String imgMd5 = "";

		public String getImgMd5() {
			return imgMd5;
		}

		public void setImgMd5(String imgMd5) {
			this.imgMd5 = imgMd5;
		}

		/**
		 * Leaves imgSize, width and height at 0 and imgMd5 at "".
		 */
		public MessageContentCFace(final String imgName) {
			this.imgName = imgName;
		}
		/**
		 * The four-argument form keeps imgMd5 at "". The five-argument form below also sets it.
		 */
		public MessageContentCFace(final String imgName, int size, int w, int h) {
            this.imgName = imgName;
            imgSize = size;
            width = w;
            height = h;
        }
        public MessageContentCFace(final String imgName, int size, int w, int h, String md5) {
            this.imgName = imgName;
            imgSize = size;
            width = w;
            height = h;
            imgMd5 = md5;
        }

		/**
		 * See {@link MessageContent#getType()}.
		 */
		@Override
		public int getType() {
			return MSG_CONTENT_TYPE_CFACE;
		}

		public String getImgName() {
			return imgName;
		}

		public int getImgSize() {
			return imgSize;
		}

		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			// Unlike the image classes above, no path is written here. The layout is name, size,
			// height, width, md5, and the Parcel constructor reads it in that same order.
			out.writeString(imgName);
			out.writeInt(imgSize);
			out.writeInt(height);
			out.writeInt(width);
            out.writeString(imgMd5);
		}
		private MessageContentCFace(Parcel source) {
			imgName = source.readString();
			imgSize = source.readInt();
			height = source.readInt();
			width = source.readInt();
			imgMd5 = source.readString();
		}
		public static final Parcelable.Creator<MessageContentCFace> CREATOR =
			new Parcelable.Creator<MessageContentCFace>() {
				public MessageContentCFace createFromParcel(
						final Parcel source) {
					return new MessageContentCFace(source);
				}
			
				public MessageContentCFace[] newArray(final int size) {
					return new MessageContentCFace[size];
				}
			};

		private int imgSize;
		private int width;
		private int height;
		public WeakReference<Drawable> image;

		public Drawable getImage() {
			return image == null ? null : image.get();
		}

		public void setImage(Drawable image) {
			this.image = new WeakReference<Drawable>(image);
		}

		/**
		 * See {
		 * {@link MessageContentImage#setSize(int, int)}.
		 */
		@Override
		public void setSize(int w, int h) {
			width = w;
			height = h;
		}

		/**
		 * See {@link MessageContentImage#getWidth()}.
		 */
		@Override
		public int getWidth() {
			return width;
		}

		/**
		 * See {
		 * {@link MessageContentImage#getHeight()}.
		 */
		@Override
		public int getHeight() {
			return height;
		}
    }

    /**
     * 群自定义表情
     */
    class MessageContentGroupCFace implements MessageContentImage {
        
        /**
         * The defaults apply only when the three-argument constructor is used, because the
         * six-argument constructor overwrites every one of these strings, including with null.
         */
        private String imgName = "";
        private String file_id = "0";
        private String key = "0000000000000000";
        private String server = "0.0.0.0"; // 群表情服务器地址
        private String port = "0";

        // the second argument is not stored
        public MessageContentGroupCFace(String imgName, String unused, String file_id,
                String key, String server, String port) {
            this.imgName = imgName;
            this.file_id = file_id;
            this.key = key;
            this.server = server;
            this.port = port;
        }

        /**
         * size was not handled.
         * @param imgName
         * @param w
         * @param h
         */
        public MessageContentGroupCFace(String imgName, int w, int h) {
            // file_id, key, server and port keep their field defaults. The setters below can fill
            // them in afterwards.
            this.imgName = imgName;
            width = w;
            height = h;
        }
        
        public int getSize() {
            return size;
        }

        /**
         * This one-argument setSize sets the byte size only. The two-argument override at the end
         * of the class sets width and height instead, so the number of arguments decides which
         * field changes.
         */
        public void setSize(int size) {
            this.size = size;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setFile_id(String file_id) {
            this.file_id = file_id;
        }

        public void setServer(String server) {
            this.server = server;
        }

        public void setPort(String port) {
            this.port = port;
        }

        /**
         * See {@link MessageContentImage#getWidth()}.
         */
        @Override
        public int getWidth() {
            return width;
        }

        /**
         * See {@link MessageContentImage#getHeight()}.
         */
        @Override
        public int getHeight() {
            return height;
        }
        
        public String getImgName() {
            return imgName;
        }

        public void setImgName(String imgName) {
            this.imgName = imgName;
        }

        public String getFile_id() {
            return file_id;
        }

        public String getKey() {
            return key;
        }

        public String getServer() {
            return server;
        }

        public String getPort() {
            return port;
        }

        private int size;
        private int width;
        private int height;

        /**
         * See {@link MessageContent#getType()}.
         */
        @Override
        public int getType() {
            return MSG_CONTENT_TYPE_GROUPCFACE;
        }

        @Override
        public int describeContents() {
            return 0;
        }
        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            // Writes the five strings first and the two ints after them, height before width. The
            // Parcel constructor reads them back in exactly this order.
            out.writeString(imgName);
            out.writeString(file_id);
            out.writeString(key);
            out.writeString(server);
            out.writeString(port);

            out.writeInt(height);
            out.writeInt(width);
        }
        /**
         * Package-private, so code in this package can rebuild an instance from a Parcel without
         * going through CREATOR.
         */
        MessageContentGroupCFace(Parcel source) {
            this.imgName = source.readString();
            this.file_id = source.readString();
            this.key = source.readString();
            this.server = source.readString();
            this.port = source.readString();

            height = source.readInt();
            width = source.readInt();
        }
        public static final Parcelable.Creator<MessageContentGroupCFace> CREATOR =
            new Parcelable.Creator<MessageContentGroupCFace>() {
                public MessageContentGroupCFace createFromParcel(
                        final Parcel source) {
                    return new MessageContentGroupCFace(
                        source);
                }
            
                public MessageContentGroupCFace[] newArray(final int size) {
                    return new MessageContentGroupCFace[size];
                }
        };

        /**
         * Weak for the same reason as in the other image kinds. getImage returns null once the
         * Drawable has been collected or if none was set.
         */
        public WeakReference<Drawable> image;

        public Drawable getImage() {
            return image == null ? null : image.get();
        }

        public void setImage(Drawable image) {
            this.image = new WeakReference<Drawable>(image);
        }

        /**
         * See {
         * {@link MessageContentImage#setSize(int, int)}.
         */
        @Override
        public void setSize(int w, int h) {
            width = w;
            height = h;
        }
    }

    /**
     * 语音聊天
     */
    class MessageVoiceChat implements MessageContent {

        /**
         * Both fields are final and set only by the two constructors, so voice content cannot be
         * changed after creation apart from its state.
         */
        private final int time;
        private final String fileName;

        public MessageVoiceChat(final int time, final String fileName) {
            this.time = time;
            this.fileName = fileName;
        }

        /**
         * See {@link MessageContent#getType()}.
         */
        @Override
        public int getType() {
            return MSG_CONTENT_TYPE_VOICE;
        }

        @Override
        public int describeContents() {
            return 0;
        }
        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            // The time is written before the file name, and the Parcel constructor reads them in
            // that order.
            out.writeInt(time);
            out.writeString(fileName);
        }
        MessageVoiceChat(final Parcel source) {
            time = source.readInt();
            fileName = source.readString();
        }
        public static final Parcelable.Creator<MessageVoiceChat> CREATOR =
                                                                         new Parcelable.Creator<MessageVoiceChat>() {
                                                                             public MessageVoiceChat createFromParcel(final Parcel source) {
                                                                                 return new MessageVoiceChat(source);
                                                                             }

                                                                             public MessageVoiceChat[] newArray(final int size) {
                                                                                 return new MessageVoiceChat[size];
                                                                             }
                                                                         };

        public int getTime() {
            return time;
        }
        public String getFileName() {
            return fileName;
        }

        /**
         * The state of a voice message on this side: -1 while a sent one is uploading, 1 when its
         * upload failed, 0 otherwise. It is not written to the parcel.
         */
        private int state;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
