// Stand-in for com.autonavi.cvc.lib.tts.TTS of the AMap navigation SDK's speech engine (native,
// device-only). The JVM has no voice: once started, a text to play is written to the log instead of
// being spoken.
package com.autonavi.cvc.lib.tts;

import android.content.Context;
import android.util.Log;

public class TTS {

	private static final String TAG = TTS.class.getSimpleName();

	private static volatile boolean started = false;

	public static void initIsResV4(Context context, String resInName, String resOutName) {
	}

	public static void init() {
	}

	public static void start() {
		started = true;
	}

	public static void play(String text, int param) {
		if (started) {
			Log.i(TAG, text);
		}
	}

	/** Stops the text being spoken; the log has nothing to stop. */
	public static void stop() {
	}
}
