// Stand-in for the dhaval2404 ImagePicker library (not served): with(activity)...start() asks the
// system for a picture (ACTION_GET_CONTENT, image/*) with startActivityForResult under
// REQUEST_CODE, so the activity's onActivityResult gets the chosen picture's Uri in
// data.getData(). The picture comes back as chosen: compress and maxResultSize are accepted but
// the stand-in neither compresses nor resizes it, and it only ever offers the gallery.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

	public static final int REQUEST_CODE = 2404;

	public static Builder with(Activity activity) {
		return new Builder(activity);
	}

	public static class Builder {
		private final Activity activity;

		Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder compress(int maxSizeKb) {
			return this;
		}

		public Builder maxResultSize(int width, int height) {
			return this;
		}

		public Builder galleryOnly() {
			return this;
		}

		public void start() {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			activity.startActivityForResult(intent, REQUEST_CODE);
		}
	}
}
