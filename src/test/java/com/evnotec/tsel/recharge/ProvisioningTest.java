/*
 * Each test buys and charges a fresh transaction for one dealer with boughtAndCharged, then
 * settles provisioning from one side. That side is either the provisioning callback (a site key
 * plus a derived pass key), the periodic check after provision_sent_stamp is backdated, or an
 * operator endpoint under /vas/prov that takes trx ids joined by an encoded "|". Outcomes are read
 * from rbt_mkios_trans and from log lines. The tests expect prov_status 1 once charged, 2 once
 * provisioned and 3 once failed; they expect recharge_status 3 after a rollback and 4 after a
 * refused one.
 */
package com.evnotec.tsel.recharge;

import static com.evnotec.tsel.recharge.GatewayTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnotec.tsel.recharge.security.auth.rbt_prov.support.Encryption;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Provisioning results, the check, and the operators' force-complete, retry and rollback.
 */
class ProvisioningTest {

    private static final String DEALER = "081100000003";
    private static final String ELUON_SITE_KEY = "eluon-site-key-0123456789abcdefghijklmnopqrstuvwxyz";
    /**
     * Derived once with the program's own Encryption from the site key, an access key and the
     * request name; the "200|OK" asserts below rely on the gateway deriving the same key from the
     * same values.
     */
    private static final String PASS_KEY = new Encryption().generatePassKey(ELUON_SITE_KEY,
            "eluon-access-key-0123456789abcdefghijklmnopqrstuvwxyz", "UpdateRbtProvisionStatusRequest");

    @BeforeAll
    static void startGateway() throws Exception {
        start();
    }

    @Test
    void callbackWithStatusZeroCompletesTheProvisioning() throws Exception {
        Map<String, Object> trx = boughtAndCharged(DEALER);

        // The HTTP status is 200 even when the call is refused; the gateway's own code and text
        // follow in the body, split by "|".
        assertEquals("200 200|OK", callback(trx, 0, PASS_KEY));

        // Read right after the callback answered, with no wait, so the status must already be
        // stored by then.
        assertEquals(2, trxById((String) trx.get("trx_id")).get("prov_status"));
        awaitLog("SMS from FERGW to " + DEALER, trx.get("trx_id") + ": RBT First Song by Artist One is now active");
        awaitLog("SMS from FERGW to " + trx.get("cust_no"), trx.get("trx_id") + ": RBT First Song by Artist One is now active");
    }

    @Test
    void callbackWithAnotherStatusFailsAndRollsTheDeductBack() throws Exception {
        Map<String, Object> trx = boughtAndCharged(DEALER);

        // Any status other than 0 counts as a failure; 7 is just a non-zero value.
        assertEquals("200 200|OK", callback(trx, 7, PASS_KEY));

        Map<String, Object> failed = trxById((String) trx.get("trx_id"));
        assertEquals(3, failed.get("prov_status"));
        assertEquals("483", failed.get("current_status"));
        assertEquals(3, failed.get("recharge_status"));
        awaitLog("MKIOS rollback of " + trx.get("mkios_trx_id") + " gave 5 back to dealer " + DEALER);
        awaitLog("SMS from FERGW to " + trx.get("cust_no"), trx.get("trx_id") + ": RBT First Song could not be activated");
    }

    @Test
    void callbackWithAWrongPassKeyIs481() throws Exception {
        Map<String, Object> trx = boughtAndCharged(DEALER);

        // Changing every 'a' to 'b' gives a key unlike PASS_KEY, as long as PASS_KEY holds an 'a'.
        assertEquals("200 481|Authentication failed", callback(trx, 0, PASS_KEY.replace('a', 'b')));

        // The rejected callback leaves the row as the charge left it.
        assertEquals(1, trxById((String) trx.get("trx_id")).get("prov_status"));
    }

    @Test
    void timerSettlesAProvisioningSentNineHoursAgo() throws Exception {
        Map<String, Object> trx = boughtAndCharged(DEALER);
        // Backdating by ten hours puts the row past the nine-hour limit that RulesTest checks, so
        // the next periodic check picks it up.
        jdbc().update("update rbt_mkios_trans set provision_sent_stamp = now() - interval '10 hours' where trx_id = ?",
                trx.get("trx_id"));

        // The probe gives null rather than false until prov_status is 2, because await only stops
        // on a non-null value.
        await(() -> 2 == (Integer) trxById((String) trx.get("trx_id")).get("prov_status") ? true : null, "prov OK");
        // EluonServiceStub logs "provisioned" only for a transaction id it provisioned before,
        // here the one sent after the charge.
        awaitLog("Eluon check " + trx.get("trx_id") + ": provisioned");
    }

    @Test
    void forceCompleteMarksEachTransactionProvisioned() throws Exception {
        String first = (String) boughtAndCharged(DEALER).get("trx_id");
        String second = (String) boughtAndCharged(DEALER).get("trx_id");

        // %7C is the URL encoding of "|", so both ids go in one data value.
        assertEquals("200 OK", get("/vas/prov/force-complete?data=" + first + "%7C" + second));

        assertEquals(2, trxById(first).get("prov_status"));
        assertEquals(2, trxById(second).get("prov_status"));
    }

    @Test
    void manualRetrySendsTheProvisioningAgain() throws Exception {
        Map<String, Object> trx = boughtAndCharged(DEALER);
        // The pause makes the retry's stamp strictly later than the first send's, which the
        // assertTrue below compares.
        Thread.sleep(20);

        assertEquals("200 OK", get("/vas/prov/manual-retry?data=" + trx.get("trx_id")));

        Map<String, Object> retried = trxById((String) trx.get("trx_id"));
        assertEquals(1, retried.get("prov_status"));
        assertTrue(((Date) retried.get("provision_sent_stamp")).after((Date) trx.get("provision_sent_stamp")));
        // The first line comes from the send after the charge, the second from the retry; countLog
        // reads them without waiting.
        assertEquals(2, countLog("Eluon provision " + trx.get("trx_id") + ":"));
    }

    @Test
    void manualRollbackGivesTheStockBackOnceAndTellsTheDealerOnce() throws Exception {
        Map<String, Object> trx = boughtAndCharged(DEALER);
        String returned = trx.get("trx_id") + ": the stock for RBT First Song has been returned";

        assertEquals("200 OK", get("/vas/prov/manual-rollback?data=" + trx.get("trx_id")));

        assertEquals(3, trxById((String) trx.get("trx_id")).get("recharge_status"));
        awaitLog("MKIOS rollback of " + trx.get("mkios_trx_id") + " gave 5 back to dealer " + DEALER);
        awaitLog("SMS from FERGW to " + DEALER, returned);

        // The first rollback removed the charge from MkiosStub, so this second one gets result 20,
        // an unknown transaction.
        assertEquals("200 OK", get("/vas/prov/manual-rollback?data=" + trx.get("trx_id")));

        Map<String, Object> refused = trxById((String) trx.get("trx_id"));
        assertEquals(4, refused.get("recharge_status"));
        assertEquals("20", refused.get("current_status"));
        awaitLog("MKIOS rollback of " + trx.get("mkios_trx_id") + " refused: result 20");
        // Exactly one: the refused rollback must not send the dealer the returned-stock SMS a
        // second time.
        assertEquals(1, countLog("SMS from FERGW to " + DEALER, returned));
    }

    private static String callback(Map<String, Object> trx, int status, String passKey) throws Exception {
        // key carries the site key and val the pass key derived from it.
        return get("/eluon/prov-callback?transactionId=" + trx.get("trx_id") + "&status=" + status + "&key="
                + ELUON_SITE_KEY + "&val=" + passKey);
    }
}
