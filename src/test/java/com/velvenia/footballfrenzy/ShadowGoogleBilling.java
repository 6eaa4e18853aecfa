/*
 * Under Robolectric, GoogleBilling's native callback runs this method, which lets the tests read
 * back the codes and the calling thread.
 */
package com.velvenia.footballfrenzy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test helper: records the result codes that GoogleBilling hands to the native game. */
@Implements(GoogleBilling.class)
public class ShadowGoogleBilling {
	/**
	 * The list is synchronized and the thread name volatile because codes can arrive from the GL
	 * render thread while the test thread polls them.
	 */
	static final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
	static volatile String lastThread;

	@Implementation
	protected static void nativeactionFinished(long callbackAddress, int resultCode) {
		lastThread = Thread.currentThread().getName();
		codes.add(resultCode);
	}
}
