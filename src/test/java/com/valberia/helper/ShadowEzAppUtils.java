package com.valberia.helper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test shadow of the native game: records each call into EzAppUtils' native methods as
 * "name arg1 arg2" together with the thread it arrived on.
 */
@Implements(className = "com.valberia.helper.EzAppUtils")
public class ShadowEzAppUtils {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	public static final List<String> threads = Collections.synchronizedList(new ArrayList<String>());

	private static void record(Object... parts) {
		StringBuilder call = new StringBuilder();
		for (Object part : parts) {
			call.append(call.length() == 0 ? "" : " ").append(part);
		}
		threads.add(Thread.currentThread().getName());
		calls.add(call.toString());
	}

	/** Waits up to two seconds for the call to arrive (render-thread calls come asynchronously). */
	public static boolean await(String call) throws InterruptedException {
		for (int i = 0; i < 200 && !calls.contains(call); i++) {
			Thread.sleep(10);
		}
		return calls.contains(call);
	}

	@Implementation
	protected static void onIAPPaied(String json, String signature) {
		record("onIAPPaied", json, signature);
	}

	@Implementation
	protected static void onIAPShipped(String json, String signature) {
		record("onIAPShipped", json, signature);
	}

	@Implementation
	protected static void onRewardVideoDone(String placement) {
		record("onRewardVideoDone", placement);
	}

	@Implementation
	protected static void onRewardVideoClosed(String placement) {
		record("onRewardVideoClosed", placement);
	}

	@Implementation
	protected static void onGiftCardKey(String codes) {
		record("onGiftCardKey", codes);
	}

	@Implementation
	protected static void onConversionSuccess(String code) {
		record("onConversionSuccess", code);
	}

	@Implementation
	protected static void onConversionStart(String code) {
		record("onConversionStart", code);
	}
}
