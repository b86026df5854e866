package com.evnotec.tsel.recharge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnotec.tsel.recharge.persistence.common.service.StatusCodeService;
import com.evnotec.tsel.recharge.persistence.common.service.hashmap.BlacklistServiceMapImpl;
import com.evnotec.tsel.recharge.rbt.mkios.domain.StatusCodeRef;
import com.evnotec.tsel.recharge.util.sequence.impl.SequenceGeneratorImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Rules that the jobs rest on, outside the running program.
 */
class RulesTest {

    @Test
    void sequenceWrapsFromItsUpperLimitBackToItsLowerLimit() {
        SequenceGeneratorImpl generator = new SequenceGeneratorImpl();
        generator.createSequence("s", 0, 3);
        generator.createSequence("s", 10, 20);

        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            values.add(generator.nextVal("s"));
        }

        assertEquals(List.of(1, 2, 3, 0, 1), values);
        assertEquals(1, generator.currVal("s"));
        assertEquals(0, generator.currVal("never-created"));
    }

    @Test
    void retryCounterIsTrueOnTheCallAfterTheRetryAttemptsUntilReset() {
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
        assertFalse(service.blacklistRetryCounter("3", "0811"));
        assertFalse(service.blacklistRetryCounter("3", "0812"), "each number counts apart");

        service.resetCounter("3", "0811");
        assertFalse(service.blacklistRetryCounterDeduct("3", "0811"));
        assertTrue(service.blacklistRetryCounterDeduct("3", "0811"), "the deduct limit is its own");
    }
}
