// Stand-in for the ad SDK's connection (com.waps), which cannot be had here: it connects nowhere.
package com.waps;

import android.content.Context;

public class AppConnect {
	private static AppConnect instance;

	private AppConnect() {
	}

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	/** The app calls this on exit to release the SDK's connection; there is none here. */
	@Override
	public void finalize() {
		instance = null;
	}
}
