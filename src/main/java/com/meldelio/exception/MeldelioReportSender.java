package com.meldelio.exception;

import android.content.Context;

import com.meldelio.MeldelioLogger;

import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import p.a.h.a;
import p.a.o.f_2;
import p.a.o.g_2;

public class MeldelioReportSender implements f_2 {

	/**
	 * Returns null when the report text is not valid JSON.
	 */
	private JSONObject buildBody(a report){
		JSONObject body = null;
		try {
			body = new JSONObject(report.i());
		} catch (JSONException e) {}
		return body;
	}
	
	@Override
	public void send(Context context, a report) throws g_2 {
		try {
			// MODE_PRIVATE overwrites the file, so only the latest crash report is kept.
			FileOutputStream out = context.openFileOutput("meldelio-crash", Context.MODE_PRIVATE);
			// getBytes uses the platform default charset.
			out.write(report.i().getBytes());
			// Close is skipped if write throws.
			out.close();
		} catch (JSONException e) {
			MeldelioLogger.error("Error getting data from crash.", e);
		} catch (Exception e) {
			MeldelioLogger.error("Error saving crash file to storage.", e);
		}
	}

}
