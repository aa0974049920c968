/* Stand-in for AndEngine's Debug (the engine is served by no registry): logging under the tag AndEngine. */
package org.anddev.andengine.util;

import android.util.Log;

public class Debug {
	private static final String TAG = "AndEngine";

	public static void d(final String pMessage) {
		Log.d(TAG, pMessage);
	}

	public static void w(final String pMessage) {
		Log.w(TAG, pMessage);
	}

	public static void e(final Throwable pThrowable) {
		Log.e(TAG, TAG, pThrowable);
	}

	public static void e(final String pMessage, final Throwable pThrowable) {
		Log.e(TAG, pMessage, pThrowable);
	}
}
