/*
 * Stand-in for the ESB audit client: instead of sending each entry to the ESB audit store, it
 * writes it to the log, one line per entry.
 */
package id.co.evnotec.tsel.esb.common.audit.client;

import id.co.evnotec.tsel.esb.common.audit.model.AuditHeader;
import id.co.evnotec.tsel.esb.common.audit.model.AuditLevel;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuditProcessor {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuditProcessor.class);

    public AuditHeader createAuditHeader(String systemId, String majorTrxId, String appId) {
        return new AuditHeader(systemId, majorTrxId, appId);
    }

    public void logMessage(AuditHeader header, AuditLevel level, String message, Calendar timestamp,
            Object object, Exception exception) {
        LOGGER.info("{} {} {} {} {}: {} {}", String.format("%tFT%<tT.%<tL", timestamp), level,
                header.getAppId(), header.getSystemId(), header.getMajorTrxId(), message, object, exception);
    }
}
