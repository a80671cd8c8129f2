package com.meldelio.exception;

import android.content.Context;

import org.acra.sender.ReportSenderFactory;

import p.a.o.f_2;

/**
 * Always enabled and builds a fresh sender on every call.
 */
public final class MeldelioReportSenderFactory implements ReportSenderFactory {

	@Override
	public f_2 create(Context context, p.a.g.f_2 config) {
		return new MeldelioReportSender();
	}

	@Override
	public boolean enabled(p.a.g.f_2 config) {
		return true;
	}

}
