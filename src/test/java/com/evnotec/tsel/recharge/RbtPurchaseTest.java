/*
 * Each test sends a purchase to /vas/rbt, sometimes followed by the dealer's answer on
 * /tmenu/ussd-reply, with ids from unique so that rows and log lines from other tests cannot
 * match. The purchase body reads "resp-rbt-mkios-prov|dealer|customer|code|text". The stored row
 * is read back by umb_trx_id to check valid_status, confirm_status, recharge_status and
 * current_status. Fixed dealers 081100000001, 081100000002 and 081100000005 are used, while
 * blacklist tests take fresh dealers or clear their own rows first.
 */
package com.evnotec.tsel.recharge;

import static com.evnotec.tsel.recharge.GatewayTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The purchase and the dealer's USSD reply, through the running program.
 */
class RbtPurchaseTest {

    private static final String DEALER = "081100000001";

    @BeforeAll
    static void startGateway() throws Exception {
        start();
    }

    @Test
    void purchasePushesTheConfirmationToTheDealer() throws Exception {
        String umbTrxId = unique("UMB");
        String customer = unique("0812");

        // A purchase is answered at once with 200|OK; the dealer's confirmation arrives afterwards
        // as a USSD push.
        assertEquals("resp-rbt-mkios-prov|" + DEALER + "|" + customer + "|200|OK",
                purchase(umbTrxId, DEALER, customer, "1001", PIN, ACCESS_KEY));

        // The push carries the umbTrxId as trxIdTmenu, which the dealer's reply sends back to find
        // the transaction.
        awaitLog("USSD push", "to " + DEALER, "First Song", "trxIdTmenu=" + umbTrxId);
        Map<String, Object> trx = trx(umbTrxId);
        // The pattern is "01", 17 digits, "001001", 2 digits; the message argument prints the
        // actual id if it does not match.
        assertTrue(((String) trx.get("trx_id")).matches("01\\d{17}001001\\d{2}"), (String) trx.get("trx_id"));
        assertEquals(1, trx.get("valid_status"));
        assertEquals(1, trx.get("confirm_status"));
        assertEquals("RBT1001", trx.get("rbt_code"));
    }

    @Test
    void blacklistedDealerIs485() throws Exception {
        String dealer = unique("0811");
        // A fresh dealer number keeps this blacklist row away from the fixed dealers of the other
        // tests.
        jdbc().update("insert into blacklist values (?, 'DEALER_NUMBER', now(), 1)", dealer);

        assertEquals("resp-rbt-mkios-prov|" + dealer + "|081234567890|485|Blacklist Dealer Number",
                purchase(unique("UMB"), dealer, "081234567890", "1001", PIN, ACCESS_KEY));
    }

    @Test
    void customerOutsideTheNdcListIs484AndTheDealerIsTold() throws Exception {
        // The three digits after the leading 0 here are 899, which the test expects to be outside
        // the allowed list.
        String customer = unique("0899");
        String umbTrxId = unique("UMB");

        assertTrue(purchase(umbTrxId, DEALER, customer, "1001", PIN, ACCESS_KEY).endsWith("|484|Customer number is not allowed"));

        awaitLog("SMS from FERGW to " + DEALER, customer + " is not a Telkomsel number");
        assertEquals("484", trx(umbTrxId).get("current_status"));
    }

    @Test
    void unknownContentFailsTheValidation() throws Exception {
        String umbTrxId = unique("UMB");

        // Content 4242 is not in the catalogue, so the purchase row is kept with valid_status 2
        // and the dealer gets an SMS.
        assertTrue(purchase(umbTrxId, DEALER, unique("0812"), "4242", PIN, ACCESS_KEY).endsWith("|400|Content validation failed"));

        Map<String, Object> trx = trx(umbTrxId);
        assertEquals(2, trx.get("valid_status"));
        assertEquals(1, trx.get("sms_notif_status"));
        awaitLog("SMS from FERGW to " + DEALER, trx.get("trx_id") + ": content 4242 is not available");
    }

    @Test
    void replyOneChargesTheDealerAndProvisions() throws Exception {
        Map<String, Object> trx = boughtAndCharged("081100000002");

        // The fragment matches the success line of MkiosStub.recharge, which names the EVC id,
        // amount, dealer and trx id.
        awaitLog("MKIOS", "took 5 from dealer 081100000002 for " + trx.get("trx_id"));
        assertEquals(2, trx.get("confirm_status"));
        assertEquals(1, trx.get("recharge_status"));
        assertEquals(1, trx.get("prov_status"));
        // MkiosStub numbers successful charges "EVC" plus a counter.
        assertTrue(((String) trx.get("mkios_trx_id")).startsWith("EVC"));
    }

    @Test
    void anyOtherReplyChargesNothing() throws Exception {
        String umbTrxId = unique("UMB");
        purchase(umbTrxId, DEALER, unique("0812"), "1002", PIN, ACCESS_KEY);

        // Only "1" confirms; "2" stands for any other answer.
        assertEquals("200 OK", reply(umbTrxId, "2"));

        Map<String, Object> trx = trx(umbTrxId);
        assertEquals(3, trx.get("confirm_status"));
        assertEquals(0, trx.get("recharge_status"));
        // Only MkiosStub's success line has "for " directly before the trx id, so false means
        // nothing was taken; reaching false takes the full five-second wait.
        assertFalse(logged("MKIOS", "for " + trx.get("trx_id")));
    }

    @Test
    void wrongPinFailsTheRechargeAndBlacklistsTheDealerAfterItsRetries() throws Exception {
        String dealer = "081100000005";
        // Clearing first keeps blacklist rows from earlier runs out of the count.
        jdbc().update("delete from blacklist where phone_number = ?", dealer);
        int blacklisted = 0;
        for (int attempt = 1; attempt <= 3; attempt++) {
            String umbTrxId = unique("UMB");
            // The wrong PIN is not noticed at purchase time; the purchase still answers 200|OK and
            // only the charge after "1" fails.
            assertTrue(purchase(umbTrxId, dealer, unique("0812"), "1001", "000000", ACCESS_KEY).endsWith("|200|OK"));
            reply(umbTrxId, "1");
            Map<String, Object> trx = trx(umbTrxId);
            assertEquals(2, trx.get("recharge_status"));
            // "3" is the result code MkiosStub gives for a PIN that does not match.
            assertEquals("3", trx.get("current_status"));
            awaitLog("SMS from FERGW to " + dealer, trx.get("trx_id") + ": payment for RBT First Song");
            blacklisted = jdbc().queryForObject("select count(*) from blacklist where phone_number = ? and status = 1",
                    Integer.class, dealer);
            // The dealer stays off the blacklist after the first two failures and is put on it by
            // the third.
            assertEquals(attempt == 3 ? 1 : 0, blacklisted, "attempt " + attempt);
        }
        // Even with the correct PIN, the blacklisted dealer is now refused with 485 before any
        // charge.
        assertTrue(purchase(unique("UMB"), dealer, unique("0812"), "1001", PIN, ACCESS_KEY).endsWith("|485|Blacklist Dealer Number"));
        jdbc().update("delete from blacklist where phone_number = ?", dealer);
    }
}
