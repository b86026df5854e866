/*
 * Writes audit log entries through an AuditProcessor without making the caller wait for the write.
 * Each overload builds the AuditHeader and takes the timestamp on the calling thread, then submits
 * the logMessage call to the shared executor. The first two overloads always tag entries with the
 * fixed system id and "FER". The other three take the system id and app id from the caller. Level
 * strings are mapped to AuditLevel by stringToAuditLevel.
 */
package com.evnotec.tsel.recharge.audit.impl;

import com.evnotec.tsel.recharge.audit.MessagesService;

import id.co.evnotec.tsel.esb.common.audit.client.AuditProcessor;
import id.co.evnotec.tsel.esb.common.audit.model.AuditHeader;
import id.co.evnotec.tsel.esb.common.audit.model.AuditLevel;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;

public class MessagesServiceImpl implements MessagesService {
	/**
	 * Used as the header's system id only by the first two overloads.
	 */
	private static final String SYSTEM_ID = "FERGW";

	private final AuditProcessor auditProcessor;
	/**
	 * Every logMessage call runs as a task on this executor, so write order and concurrency follow
	 * its policy.
	 */
	private final ExecutorService executorService;

	public MessagesServiceImpl(final AuditProcessor auditProcessor, ExecutorService executorService) {
		this.auditProcessor = auditProcessor;
		this.executorService = executorService;
	}

	@Override
	public void insertLogMessage(final String message, final Object object, final Exception exception, final String majorTrxId) {
		// The header is built before submission, so only the finished header and the captured
		// arguments cross into the task.
		final AuditHeader auditHeader = auditProcessor.createAuditHeader(SYSTEM_ID, majorTrxId, "FER");
		// Captured here rather than inside the task, so the entry records the call time even if
		// the task waits in the executor's queue.
		final Calendar timestamp = Calendar.getInstance();

		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// This overload always logs at AUDIT level, whatever the message.
				auditProcessor.logMessage(
						auditHeader,
						AuditLevel.AUDIT,
						message,
						timestamp,
						object,
						exception
				);
			}
		});
	}

	@Override
	public void insertLogMessage(final String majorTrxId, final String appId, final String systemId, final String level, final String message) {
		// The appId and systemId parameters are not used here; the header always gets SYSTEM_ID
		// and "FER", as in the first overload.
		final AuditHeader auditHeader = auditProcessor.createAuditHeader(SYSTEM_ID, majorTrxId, "FER");
		final Calendar timestamp = Calendar.getInstance();

		executorService.execute(new Runnable() {
			@Override
			public void run() {
				auditProcessor.logMessage(
						auditHeader,
						stringToAuditLevel(level),
						message,
						timestamp,
						null,
						null
				);
			}
		});
	}

	@Override
	public void insertLogMessage(final String majorTrxId, final String appId, final String systemId, final String level, final String message, final Object object) {
		// From this overload on, the caller's systemId and appId go into the header instead of the
		// fixed values.
		final AuditHeader auditHeader = auditProcessor.createAuditHeader(systemId, majorTrxId, appId);
		final Calendar timestamp = Calendar.getInstance();

		executorService.execute(new Runnable() {
			@Override
			public void run() {
				auditProcessor.logMessage(
						auditHeader,
						stringToAuditLevel(level),
						message,
						timestamp,
						object,
						null
				);
			}
		});
	}

	@Override
	public void insertLogMessage(final String majorTrxId, final String appId, final String systemId, final String level, final String message, final Exception exception) {
		final AuditHeader auditHeader = auditProcessor.createAuditHeader(systemId, majorTrxId, appId);
		final Calendar timestamp = Calendar.getInstance();

		executorService.execute(new Runnable() {
			@Override
			public void run() {
				auditProcessor.logMessage(
						auditHeader,
						stringToAuditLevel(level),
						message,
						timestamp,
						null,
						exception
				);
			}
		});
	}

	@Override
	public void insertLogMessage(final String majorTrxId, final String appId, final String systemId, final String level, final String message, final Object object, final Exception ex) {
		final AuditHeader auditHeader = auditProcessor.createAuditHeader(systemId, majorTrxId, appId);
		final Calendar timestamp = Calendar.getInstance();

		executorService.execute(new Runnable() {
			@Override
			public void run() {
				auditProcessor.logMessage(
						auditHeader,
						stringToAuditLevel(level),
						message,
						timestamp,
						object,
						ex
				);
			}
		});
	}

	/**
	 * Matches case-insensitively, so "warn" gives WARN. Any unmatched string, such as "TRACE",
	 * falls back to AUDIT rather than failing.
	 */
	private AuditLevel stringToAuditLevel(String level) {
		if(level.equalsIgnoreCase("DEBUG")){
			return AuditLevel.DEBUG;
		}else if(level.equalsIgnoreCase("ERROR")){
			return AuditLevel.ERROR;
		}else if(level.equalsIgnoreCase("INFO")){
			return AuditLevel.INFO;
		}else if(level.equalsIgnoreCase("WARN")){
			return AuditLevel.WARN;
		}else{
			return AuditLevel.AUDIT;
		}
	}
}
