package com.meldelio.exception;

import android.content.Context;

import com.meldelio.MeldelioLogger;

import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import org.acra.data.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class MeldelioReportSender implements ReportSender {

	/**
	 * Returns null when the report text is not valid JSON.
	 */
	private JSONObject buildBody(CrashReportData report){
		JSONObject body = null;
		try {
			body = new JSONObject(report.toJSON());
		} catch (JSONException e) {}
		return body;
	}
	
	@Override
	public void send(Context context, CrashReportData report) throws ReportSenderException {
		// MODE_PRIVATE overwrites the file, so only the latest crash report is kept. The file is
		// closed whether or not the write throws.
		try (FileOutputStream out = context.openFileOutput("meldelio-crash", Context.MODE_PRIVATE)) {
			// getBytes uses the platform default charset.
			out.write(report.toJSON().getBytes());
		} catch (JSONException e) {
			MeldelioLogger.error("Error getting data from crash.", e);
		} catch (Exception e) {
			MeldelioLogger.error("Error saving crash file to storage.", e);
		}
	}

}
