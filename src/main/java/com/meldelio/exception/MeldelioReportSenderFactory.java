/*
 * ACRA factory that is enabled for any configuration and returns a new MeldelioReportSender on
 * each create call, which writes the crash report to a private file.
 */
package com.meldelio.exception;

import android.content.Context;

import org.acra.sender.ReportSenderFactory;

import org.acra.config.CoreConfiguration;
import org.acra.sender.ReportSender;

public final class MeldelioReportSenderFactory implements ReportSenderFactory {

	@Override
	public ReportSender create(Context context, CoreConfiguration config) {
		return new MeldelioReportSender();
	}

	@Override
	public boolean enabled(CoreConfiguration config) {
		return true;
	}

}
