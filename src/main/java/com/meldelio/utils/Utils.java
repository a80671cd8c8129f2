package com.meldelio.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import com.google.gson.Gson;
import com.meldelio.MeldelioLogger;

import java.net.URI;

public final class Utils {

	private static final Gson GSON = new Gson();

	private Utils() {
	}

	/**
	 * Parses JSON text into the given type; text that is not valid JSON for it gives null.
	 */
	public static <T> T convertStringToObject(String json, Class<T> type) {
		try {
			return GSON.fromJson(json, type);
		} catch (RuntimeException e) {
			MeldelioLogger.error(String.format("Unable to read %s from %s.", type.getSimpleName(), json), e);
			return null;
		}
	}

	/**
	 * Turns HTML text into styled text; null gives empty text.
	 */
	@SuppressWarnings("deprecation")
	public static Spanned fromHtml(String html) {
		String source = (html != null) ? html : "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// FROM_HTML_MODE_LEGACY matches what the single-argument call does on older versions.
			return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
		}
		return Html.fromHtml(source);
	}

	/**
	 * An http or https URL with a host.
	 */
	public static boolean isValidUrl(String url) {
		if (url == null) {
			return false;
		}
		try {
			URI uri = new URI(url);
			return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && uri.getHost() != null;
		} catch (Exception e) {
			// A malformed URI gives false rather than throwing.
			return false;
		}
	}
}
