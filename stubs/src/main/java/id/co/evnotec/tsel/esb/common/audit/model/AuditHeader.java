/*
 * Stand-in for the ESB audit client's entry header (the real client is not available here).
 */
package id.co.evnotec.tsel.esb.common.audit.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@AllArgsConstructor
public class AuditHeader {

    private final String systemId;
    private final String majorTrxId;
    private final String appId;
}
