/*
 * Checks the rules the gateway's jobs rest on by building the program's classes directly, with
 * null or lambda collaborators and no running gateway. Covered are sequence wrapping and first use
 * under contention, whitelist cache keys, blacklist retry counters, the customer NDC filter,
 * removal of the MSISDN prefix, and the nine-hour provisioning timeout. The tests also cover how
 * rollback answers and provisioning callbacks are turned into statuses. The helpers at the end
 * build the smallest transaction or RouteUtil each check needs; routeUtil passes null for every
 * collaborator except the SMS config lookup and a SequenceGeneratorImpl.
 */
package com.evnotec.tsel.recharge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnotec.tsel.recharge.persistence.common.service.StatusCodeService;
import com.evnotec.tsel.recharge.persistence.common.service.hashmap.BlacklistServiceMapImpl;
import com.evnotec.tsel.recharge.persistence.common.service.hashmap.WhitelistServiceMapImpl;
import com.evnotec.tsel.recharge.rbt.mkios.domain.StatusCodeRef;
import com.evnotec.tsel.recharge.util.sequence.impl.SequenceGeneratorImpl;

import com.evnotec.tsel.recharge.adapter.mkios.recharge.model.MkiosRechargeResponse;
import com.evnotec.tsel.recharge.persistence.rbt_mkios.dao.RbtMkiosTrxDao;
import com.evnotec.tsel.recharge.persistence.rbt_mkios.service.impl.RbtMkiosPersistenceServiceImpl;
import com.evnotec.tsel.recharge.rbt.mkios.domain.ProvStatusEnum;
import com.evnotec.tsel.recharge.rbt.mkios.domain.RbtMkiosTrx;
import com.evnotec.tsel.recharge.rbt.mkios.domain.RechargeStatusEnum;
import com.evnotec.tsel.recharge.rbt.mkios.domain.SmsConfig;
import com.evnotec.tsel.recharge.rbt.mkios.route.model.RbtMkiosProvisionCallbackRequest;
import com.evnotec.tsel.recharge.rbt.mkios.route.util.RouteUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;

import org.apache.camel.Exchange;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.support.DefaultExchange;
import org.junit.jupiter.api.Test;

/**
 * Rules that the jobs rest on, outside the running program.
 */
class RulesTest {

    @Test
    void sequenceWrapsFromItsUpperLimitBackToItsLowerLimit() {
        SequenceGeneratorImpl generator = new SequenceGeneratorImpl();
        generator.createSequence("s", 0, 3);
        // The second createSequence for "s" is expected not to replace the first, since the values
        // below follow the 0 to 3 range.
        generator.createSequence("s", 10, 20);

        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            values.add(generator.nextVal("s"));
        }

        // From 0 the values climb 1, 2, 3; past the upper limit 3 they wrap to the lower limit 0,
        // then go on with 1.
        assertEquals(List.of(1, 2, 3, 0, 1), values);
        assertEquals(1, generator.currVal("s"));
        // A sequence that was never created reads as 0 instead of throwing.
        assertEquals(0, generator.currVal("never-created"));
    }

    @Test
    void threadsStartingANewSequenceTogetherGetDistinctValues() throws Exception {
        SequenceGeneratorImpl generator = new SequenceGeneratorImpl();
        // The barrier releases all eight threads at once for each new name, so all of them hit the
        // first use of the same sequence together, 2000 times over.
        CyclicBarrier barrier = new CyclicBarrier(8);
        Set<String> values = ConcurrentHashMap.newKeySet();
        List<Thread> threads = new ArrayList<>();
        for (int t = 0; t < 8; t++) {
            threads.add(new Thread(() -> {
                try {
                    for (int name = 0; name < 2000; name++) {
                        barrier.await();
                        // Each entry pairs the name with the value, so equal values under
                        // different names stay distinct.
                        values.add(name + ":" + generator.nextVal("s" + name));
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }));
        }
        threads.forEach(Thread::start);
        for (Thread thread : threads) {
            thread.join();
        }

        // 16000 entries means no two threads got the same value from any one sequence.
        assertEquals(8 * 2000, values.size());
    }

    @Test
    void whitelistCacheKeepsCallersApartWhoseJoinedIdsAreEqual() {
        // The lambda is the lookup behind the cache and allows only partner "vas1".
        WhitelistServiceMapImpl whitelist = new WhitelistServiceMapImpl((partnerId, apiId, ip) -> partnerId.equals("vas1"));

        assertTrue(whitelist.checkWhitelist("vas1", "rbt-prov", "10.0.0.1"));
        // "vas1" + "rbt-prov" and "vas1rbt" + "-prov" join to the same string; this caller must
        // not get the cached true of the first.
        assertFalse(whitelist.checkWhitelist("vas1rbt", "-prov", "10.0.0.1"));
    }

    @Test
    void retryCounterIsTrueOnTheCallAfterTheRetryAttemptsUntilReset() {
        // The two references differ only in the fifth argument, 2 for mkios-status and 1 for
        // mkios-deduct-status, and the asserts show that many false calls before the first true
        // one.
        BlacklistServiceMapImpl service = new BlacklistServiceMapImpl(null, new StatusCodeService() {
            @Override
            public StatusCodeRef getStatusCodeRef(String code) {
                return new StatusCodeRef(code, "mkios-status", "", "1", 2, "D");
            }

            @Override
            public StatusCodeRef getStatusCodeRefDeduct(String code) {
                return new StatusCodeRef(code, "mkios-deduct-status", "", "1", 1, "D");
            }
        });

        assertFalse(service.blacklistRetryCounter("3", "0811"));
        assertFalse(service.blacklistRetryCounter("3", "0811"));
        assertTrue(service.blacklistRetryCounter("3", "0811"));
        // After the true answer the count starts again, so the next call is false.
        assertFalse(service.blacklistRetryCounter("3", "0811"));
        assertFalse(service.blacklistRetryCounter("3", "0812"), "each number counts apart");

        // Reset clears the count for this code and number, so the deduct count below starts from
        // nothing.
        service.resetCounter("3", "0811");
        assertFalse(service.blacklistRetryCounterDeduct("3", "0811"));
        assertTrue(service.blacklistRetryCounterDeduct("3", "0811"), "the deduct limit is its own");
    }

    @Test
    void customerNumberNdcIsTheThreeDigitsAfterThePrefix() {
        RouteUtil routeUtil = routeUtil();
        // The three digits after the leading 0 of "08121234567" are 812, which is in the list
        // "811,812,813".
        assertEquals(true, ndcFilter(routeUtil, "08121234567"));
        assertEquals(false, ndcFilter(routeUtil, "08991234567"));
        // "081" has no three digits after its prefix, and the filter answers false instead of
        // failing.
        assertEquals(false, ndcFilter(routeUtil, "081"), "too short to hold an NDC");
    }

    @Test
    void mkiosEndpointIsLookedUpWithoutOneLeadingPrefix() {
        // The identity lambda passed as the third argument hands back its input, so each result
        // shows the number after prefix removal.
        RbtMkiosPersistenceServiceImpl service = new RbtMkiosPersistenceServiceImpl(null, null, msisdn -> msisdn);

        assertEquals("81100000001", service.retrieveMkiosEndpointByMsisdn("6281100000001"));
        assertEquals("81100000001", service.retrieveMkiosEndpointByMsisdn("081100000001"));
        assertEquals("81100000001", service.retrieveMkiosEndpointByMsisdn("81100000001"));
        // Only one leading "0" is removed, so "0062811" keeps its second 0 and gives "062811".
        assertEquals("062811", service.retrieveMkiosEndpointByMsisdn("0062811"));
    }

    @Test
    void provisioningCountsAsTimedOutFromNineHoursAfterItWasSent() {
        long now = System.currentTimeMillis();
        // "late" was sent nine hours and one second ago, "early" nine hours less one minute ago,
        // and "unsent" has no stamp at all.
        List<RbtMkiosTrx> inProgress = List.of(sent("late", new Date(now - 9 * 3600_000L - 1000)),
                sent("early", new Date(now - 9 * 3600_000L + 60_000)), sent("unsent", null));
        RbtMkiosTrxDao dao = new RbtMkiosTrxDao() {
            @Override
            public void persist(RbtMkiosTrx rbtMkiosTrx) {
            }

            @Override
            public RbtMkiosTrx retrieveByTrxId(String trxId) {
                return null;
            }

            @Override
            public RbtMkiosTrx retrieveByUmbTrxId(String umbTrxId) {
                return null;
            }

            @Override
            public List<RbtMkiosTrx> getRbtMkiosTrxList(ProvStatusEnum status) {
                // Only IN_PROGRESS has rows, so a status mix-up in the service would find nothing.
                return status == ProvStatusEnum.IN_PROGRESS ? inProgress : List.of();
            }
        };

        List<RbtMkiosTrx> late = new RbtMkiosPersistenceServiceImpl(dao, null, null).getDeltaStamp(ProvStatusEnum.IN_PROGRESS);

        // Only the row past nine hours is returned; a null stamp is left out without an exception.
        assertEquals(List.of(sent("late", null)), late);
    }

    @Test
    void rollbackResponseSetsRollbackOrRollbackFailed() {
        RouteUtil routeUtil = routeUtil();
        // "0" is a successful rollback; "20" is the unknown-transaction code MkiosStub gives for a
        // rollback it cannot match.
        for (String resultCode : new String[] {"0", "20"}) {
            Exchange exchange = new DefaultExchange(new DefaultCamelContext());
            exchange.getIn().setHeader("rbt_mkios_trx", sent("T1", new Date()));
            exchange.getIn().setBody(new MkiosRechargeResponse(resultCode, null));

            // The method changes the trx held in the rbt_mkios_trx header, which is read back
            // below.
            routeUtil.extractRollbackDeductStockResponse(exchange);

            RbtMkiosTrx result = exchange.getIn().getHeader("rbt_mkios_trx", RbtMkiosTrx.class);
            assertEquals("0".equals(resultCode) ? RechargeStatusEnum.ROLLBACK : RechargeStatusEnum.ROLLBACK_FAILED,
                    result.getRechargeStatus());
            assertEquals(resultCode, result.getCurrentStatus());
            assertEquals("mkios-deduct-status", result.getStatusOwner());
        }
    }

    @Test
    void provisionCallbackStatusZeroIsOkAndAnyOtherFailed() {
        RouteUtil routeUtil = routeUtil();
        for (int status : new int[] {0, 5}) {
            Map<String, Object> headers = new HashMap<>();

            String trxId = routeUtil.decomposeRbtMkiosProvisionCallbackRequest(
                    new RbtMkiosProvisionCallbackRequest("T1", status, "k", "v", "127.0.0.1"), headers);

            assertEquals("T1", trxId);
            assertEquals(status == 0 ? ProvStatusEnum.OK : ProvStatusEnum.FAILED, headers.get("eluon_provision_status"));
            // The raw status is kept as text beside the OK or FAILED verdict.
            assertEquals(Integer.toString(status), headers.get("eluon_original_status"));
        }
    }

    /**
     * Only trx id and provision stamp are set, enough for the delta and rollback checks.
     */
    private static RbtMkiosTrx sent(String trxId, Date provisionSentStamp) {
        RbtMkiosTrx trx = new RbtMkiosTrx();
        trx.setTrxId(trxId);
        trx.setProvisionSentStamp(provisionSentStamp);
        return trx;
    }

    private static Object ndcFilter(RouteUtil routeUtil, String custNumber) {
        RbtMkiosTrx trx = new RbtMkiosTrx();
        trx.setCustNumber(custNumber);
        Exchange exchange = new DefaultExchange(new DefaultCamelContext());
        exchange.getIn().setBody(trx);
        routeUtil.filterCustNumberNdc(exchange);
        // filterCustNumberNdc replaces the body with its Boolean verdict, which is why the result
        // is compared with true or false.
        return exchange.getIn().getBody();
    }

    private static RouteUtil routeUtil() {
        // Every SMS config code gets the same list, so the NDC test does not depend on which code
        // RouteUtil asks for.
        return new RouteUtil(null, null, code -> {
            SmsConfig config = new SmsConfig();
            config.setValue("811,812,813");
            return config;
        }, null, new SequenceGeneratorImpl());
    }
}
