// Stand-in for ShareSDK's (cn.sharesdk.framework) platform, a social sharing service, written from the app's calls.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * A sharing target. share() keeps the params as the last share (lastShared, lastPlatform) and
 * reports onComplete to the listener, on the calling thread.
 */
public class Platform {

	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	public static volatile ShareParams lastShared;
	public static volatile Platform lastPlatform;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Only records the share and reports onComplete at once, on the calling thread. ShareSDK
	 * instead sends the share and reports later.
	 */
	public void share(ShareParams params) {
		lastShared = params;
		lastPlatform = this;
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/**
	 * What is shared: text, title, link, image (by url or as a bitmap) and the kind of share.
	 */
	public static class ShareParams {
		private String text;
		private String title;
		private String url;
		private String imageUrl;
		private Bitmap imageData;
		private int shareType;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public Bitmap getImageData() {
			return imageData;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public int getShareType() {
			return shareType;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
