// Stand-in for the ad SDK's banner view (com.waps), which cannot be had here: it shows no ads.
package com.waps;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView {
	private final LinearLayout container;

	public AdView(Context context, LinearLayout container) {
		this.container = container;
	}

	/** The real SDK fills the container with a banner every so many seconds; this leaves it empty. */
	public void DisplayAd(int seconds) {
		container.removeAllViews();
	}
}
