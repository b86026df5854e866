/*
 * Stand-in for the ESB audit client's level (the real client is not available here).
 */
package id.co.evnotec.tsel.esb.common.audit.model;

public enum AuditLevel {
    DEBUG, INFO, WARN, ERROR, AUDIT
}
