package com.meldelio.exception;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.acra.ReportField;
import org.acra.data.CrashReportData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MeldelioReportSenderTest {

	@Test
	public void theSenderKeepsTheLastReportInItsFile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		CrashReportData first = new CrashReportData();
		first.put(ReportField.STACK_TRACE, "first");
		CrashReportData last = new CrashReportData();
		last.put(ReportField.STACK_TRACE, "java.lang.IllegalStateException: boom");

		MeldelioReportSenderFactory factory = new MeldelioReportSenderFactory();
		factory.create(context, null).send(context, first);
		factory.create(context, null).send(context, last);

		File file = context.getFileStreamPath("meldelio-crash");
		assertEquals("{\"STACK_TRACE\":\"java.lang.IllegalStateException: boom\"}", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}
}
