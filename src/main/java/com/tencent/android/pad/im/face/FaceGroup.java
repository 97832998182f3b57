/*
 * A named, typed group of faces that supports lookup and removal by face id. The GROUP_TYPE_
 * values 0 to 3 match the Face TYPE_ codes, and FacesPagerAdapter looks up the three GROUP_KEY_
 * names as the names of its extra tabs.
 */
package com.tencent.android.pad.im.face;

import java.util.List;

public class FaceGroup {
	public static final int GROUP_TYPE_IMAGE = 0;
	public static final int GROUP_TYPE_THUMBNAIL = 1;
	public static final int GROUP_TYPE_TEXT = 2;
	public static final int GROUP_TYPE_ICON = 3;
	public static final int GROUP_TYPE_EMOTICON = 4;

	public static final int ORDER_ASC = 0;
	public static final int ORDER_DESC = 1;

	public static final int DEFAULT_PAGE_SIZE = 8;
	/**
	 * Cap that FaceManager.addCustomFace checks against the first TEXT-type group.
	 */
	public static final int MAX_THUMBAILS_PER_GROUP = 31;
	public static final String GROUP_KEY_1 = "dadatu";
	public static final String GROUP_KEY_2 = "lengtu";
	public static final String GROUP_KEY_3 = "xiaoji";

	public int id;
	public String name;
	public int type;
	public List<Face> faces;

	public FaceGroup(int id, String name, int type, List<Face> faces) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.faces = faces;
	}

	public FaceGroup() {
	}

	/**
	 * A null list gives null; an index outside a non-null list makes List.get throw.
	 */
	public Face getFace(int index) {
		return faces == null ? null : faces.get(index);
	}

	/**
	 * Returns a view backed by faces that runs from startIndex up to, but not including,
	 * startIndex+size, so changes to either list show in the other.
	 */
	public List<Face> subFaces(int startIndex, int size) {
		return faces.subList(startIndex, startIndex + size);
	}

	/**
	 * Linear scan that returns the first face with this id, or null.
	 */
	public Face findFace(int faceId) {
		if (faces != null) {
			for (Face face : faces) {
				if (face.id == faceId) {
					return face;
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("id=").append(this.id).append(",name=").append(this.name)
				.append(",type=").append(this.type).append("\n")
				.append("fases:\n");

		if (faces != null && faces.size() > 0) {
			for (Face f : faces) {
				sb.append(f.id).append("..");
			}
		} else {
			sb.append("empty");
		}
		return sb.toString();
	}

	/**
	 * Returns the index of the first face in faceList with this id, or -1 when there is none or
	 * the list is null.
	 */
	protected int indexOfFace(int faceId, List<Face> faceList) {
		if (faceList != null) {
			for (int index = 0; index < faceList.size(); index++) {
				if (faceList.get(index).id == faceId) {
					return index;
				}
			}
		}
		return -1;
	}

	/**
	 * Removes and returns the first face with this id, or returns null when none matches.
	 */
	public Face removeFace(int faceId) {
		if (faces != null) {
			int index = indexOfFace(faceId, faces);
			if (index != -1) {
				return faces.remove(index);
			}
		}
		return null;
	}
}
