/*
 * A single face entry whose type code, one of the TYPE_ constants, decides how the grid renders
 * it; two faces are equal exactly when their ids match.
 */
package com.tencent.android.pad.im.face;

public class Face {
	public int id;
	public String path;
	public String name;
	public String thumbnailPath;
	public String description;

	public long timestamp;
	public boolean isCollected;
	public int type;

	static final public int TYPE_IMAGE = 0;
	static final public int TYPE_THUMBNAIL = 1;
	static final public int TYPE_TEXT = 2;
	static final public int TYPE_ICON = 3;

	public Face(int faceId, String facePath, String thumbPath, int faceType) {
		this.id = faceId;
		this.path = facePath;
		this.thumbnailPath = thumbPath;
		this.type = faceType;
	}
	public Face() {
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		final Face f = (Face) o;
		return id == f.id;
	}

	/**
	 * Adds this face to the manager's recent-faces collection and sets the manager's
	 * favoritesChanged flag.
	 */
	public void addToFavorites() {
		FaceManager.getInstance().addFace(this);
	}
}
