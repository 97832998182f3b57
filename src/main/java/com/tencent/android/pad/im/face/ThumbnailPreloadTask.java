/*
 * Collects the thumbnail paths of up to count faces from a start index and hands them as one array
 * to ThumbnailDownloader under the "thumbnails" key.
 */
package com.tencent.android.pad.im.face;

import java.util.List;

class ThumbnailPreloadTask implements Runnable {
	private final int startIndex;
	private final int count;
	private final List faces;

	ThumbnailPreloadTask(int startIndex, int count, List faces) {
		this.startIndex = startIndex;
		this.count = count;
		this.faces = faces;
	}

	@Override
	public void run() {
		int start = startIndex;
		// an out-of-range start falls back to the beginning of the list
		if (start < 0 || start >= faces.size()) {
			start = 0;
		}
		if (count > 0) {
			// Clamped to the end of the list: start 16 and count 8 on 20 faces give 4 paths.
			int realCount = Math.min(count, faces.size() - start);
			String[] preloadArray = new String[realCount];
			for (int i = start; i < start + realCount; i++) {
				Face f = (Face) faces.get(i);
				preloadArray[i - start] = f.thumbnailPath;

			}
			ThumbnailDownloader.download(preloadArray, "thumbnails");
		}
	}
}
