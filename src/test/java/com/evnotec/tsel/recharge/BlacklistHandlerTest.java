/*
 * Drives the blacklist handler through the gateway's /blacklist-handler endpoint and checks the
 * shared caches and the blacklist table. One test ages a temporary entry so that
 * removeExpiredBlacklist drops it. Two insert database rows and reload them into the caches. The
 * last builds a handler on the test data source and counts active blacklist rows as temporary
 * entries are added.
 */
package com.evnotec.tsel.recharge;

import static com.evnotec.tsel.recharge.GatewayTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnotec.tsel.recharge.persistence.common.dao.impl.BlackListDaoImpl;
import com.evnotec.tsel.recharge.persistence.common.service.impl.BlacklistHandlerServiceImpl;
import com.evnotec.tsel.recharge.persistence.common.util.CachedErrorCodeConfig;
import com.evnotec.tsel.recharge.persistence.common.util.CachedTemporaryBlacklist;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The blacklist caches, through the running program.
 */
class BlacklistHandlerTest {

    @BeforeAll
    static void startGateway() throws Exception {
        start();
    }

    @Test
    void answersEachOperationAsTheProcessorSays() throws Exception {
        assertEquals("200 SUCCESS", get("/blacklist-handler?data=removeExpiredBlacklist"));
        assertEquals("200 SUCCESS", get("/blacklist-handler?data=refreshAllCachedBlacklist"));
        // An unknown operation still gets status 200, with the unregistered-operation text instead
        // of SUCCESS.
        assertEquals("200 Unregistered+Operation", get("/blacklist-handler?data=somethingElse"));
    }

    @Test
    void removeExpiredBlacklistDropsOnlyEntriesLastRetriedADayAgo() throws Exception {
        String recent = unique("0811");
        String old = unique("0811");
        // Both entries use code "3" and MKIOS; only the old one is backdated, by 25 hours, one
        // hour past a full day.
        CachedTemporaryBlacklist.addTemporaryBlacklisted(recent, "3", "MKIOS");
        CachedTemporaryBlacklist.addTemporaryBlacklisted(old, "3", "MKIOS");
        CachedTemporaryBlacklist.getTemporaryBlacklisted(old, "3", "MKIOS")
                .setLastRetryDate(new Date(System.currentTimeMillis() - 25L * 3600 * 1000));

        assertEquals("200 SUCCESS", get("/blacklist-handler?data=removeExpiredBlacklist"));

        assertNotNull(CachedTemporaryBlacklist.getTemporaryBlacklisted(recent, "3", "MKIOS"));
        assertNull(CachedTemporaryBlacklist.getTemporaryBlacklisted(old, "3", "MKIOS"));
    }

    @Test
    void refreshCachedErrorCodeReloadsTheCodesFromTheDatabase() throws Exception {
        String code = unique("E");
        // The code is new for this run; refreshCachedErrorCode must load it before
        // isBlacklistedErrorCode can report it as blacklisted.
        jdbc().update("insert into status_code_ref values (?, 'MKIOS', 'test code', '1', 1, 'D')", code);

        assertEquals("200 SUCCESS", get("/blacklist-handler?data=refreshCachedErrorCode"));

        assertTrue(CachedErrorCodeConfig.isBlacklistedErrorCode(code, "MKIOS"));
    }

    @Test
    void refreshCachedBlacklistMakesANewlyBlacklistedNumberBeFound() throws Exception {
        String customer = unique("0812");
        // Content 9999 fails validation. The second purchase gives the same answer even after the
        // blacklist insert, because the earlier lookup for this customer is still cached.
        assertTrue(purchase(unique("UMB"), "081100000001", customer, "9999", PIN, ACCESS_KEY).endsWith("|400|Content validation failed"));
        jdbc().update("insert into blacklist values (?, 'CUSTOMER_NUMBER', now(), 1)", customer);
        assertTrue(purchase(unique("UMB"), "081100000001", customer, "9999", PIN, ACCESS_KEY).endsWith("|400|Content validation failed"),
                "the first answer stays cached");

        // %7C is the URL-encoded "|", so the data reads refreshCachedBlacklist|customer and
        // reloads only that number, after which the purchase is refused with 485.
        assertEquals("200 SUCCESS", get("/blacklist-handler?data=refreshCachedBlacklist%7C" + customer));

        assertEquals("resp-rbt-mkios-prov|081100000001|" + customer + "|485|Blacklist Customer Number",
                purchase(unique("UMB"), "081100000001", customer, "9999", PIN, ACCESS_KEY));
    }

    @Test
    void temporaryBlacklistPutsTheNumberInTheBlacklistOnceItsRetriesAreUsed() throws Exception {
        String code = unique("T");
        String msisdn = unique("0811");
        jdbc().update("insert into status_code_ref values (?, 'MKIOS', 'test code', '1', 2, 'D')", code);
        // The handler reads the test data source directly; refreshCachedErrorConfig runs first so
        // that the code inserted above is known when entries are added.
        BlacklistHandlerServiceImpl handler = new BlacklistHandlerServiceImpl(new BlackListDaoImpl(jdbc().getDataSource()));
        handler.refreshCachedErrorConfig();

        // With this status_code_ref row, the first three additions leave the number out of the
        // blacklist table, and the fourth writes one active row.
        for (int attempt = 1; attempt <= 3; attempt++) {
            assertTrue(handler.addTemporaryBlacklist(msisdn, code, "MKIOS", "DEALER_NUMBER"));
            assertEquals(0, count(msisdn), "attempt " + attempt);
        }
        assertTrue(handler.addTemporaryBlacklist(msisdn, code, "MKIOS", "DEALER_NUMBER"));

        assertEquals(1, count(msisdn));
    }

    /**
     * Counts only active rows (status 1) for the number.
     */
    private static int count(String msisdn) {
        return jdbc().queryForObject("select count(*) from blacklist where phone_number = ? and status = 1",
                Integer.class, msisdn);
    }
}
