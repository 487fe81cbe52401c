// Stands for the Facebook SDK's ShareLinkContent: a link to share, with title, description and image.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
	private final Uri contentUrl;
	private final String contentTitle;
	private final String contentDescription;
	private final Uri imageUrl;

	private ShareLinkContent(Builder builder) {
		contentUrl = builder.contentUrl;
		contentTitle = builder.contentTitle;
		contentDescription = builder.contentDescription;
		imageUrl = builder.imageUrl;
	}

	public Uri getContentUrl() {
		return contentUrl;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public String getContentDescription() {
		return contentDescription;
	}

	public Uri getImageUrl() {
		return imageUrl;
	}

	@Override
	public String toString() {
		return "ShareLinkContent{url=" + contentUrl + ", title=" + contentTitle + ", description="
				+ contentDescription + ", image=" + imageUrl + "}";
	}

	public static final class Builder {
		private Uri contentUrl;
		private String contentTitle;
		private String contentDescription;
		private Uri imageUrl;

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public Builder setContentTitle(String contentTitle) {
			this.contentTitle = contentTitle;
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			this.contentDescription = contentDescription;
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
