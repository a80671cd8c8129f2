/*
 * Checks that JavascriptCall hands its callback null for a JavaScript null, a missing result,
 * undefined, a value of the wrong type, and any value when the result type is Void.
 */
package com.meldelio;

import static org.junit.Assert.assertNull;

import android.webkit.ValueCallback;

import com.meldelio.privacy.model.PrivacyTranslation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JavascriptCallTest {

	private static <T> T result(Class<T> type, String json) {
		// If the callback never runs, this marker stays. type.cast then fails for non-String types
		// and assertNull fails for String, so each check also proves the callback ran.
		final Object[] received = {"not called"};
		new JavascriptCall<T>("script", type, new ValueCallback<T>() {
			@Override
			public void onReceiveValue(T value) {
				received[0] = value;
			}
		}).onReceiveValue(json);
		return type.cast(received[0]);
	}

	@Test
	public void nullUndefinedErrorsAndVoidGiveNull() {
		assertNull(result(String.class, "null"));
		assertNull(result(Boolean.class, null));
		assertNull(result(PrivacyTranslation.class, "undefined"));
		assertNull(result(PrivacyTranslation.class, "\"not an object\""));
		assertNull(result(Void.class, "1"));
		new JavascriptCall<>("script", Void.class, null, false).onReceiveValue("1");
	}
}
