/*
 * Keeps named integer counters that cycle within a lower and upper limit, stored in a concurrent
 * map keyed by name so threads can share them. nextVal and currVal find a counter through
 * getSequenceMetadata, which creates one with limits 0 and 1000 for an unknown name.
 */
package com.evnotec.tsel.recharge.util.sequence.impl;

import com.evnotec.tsel.recharge.util.sequence.SequenceGenerator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SequenceGeneratorImpl implements SequenceGenerator {


    /**
     * The value starts at lowerLimit, so the first nextVal returns lowerLimit + 1.
     */
    private final class SequenceMetadata {

        private static final int DEFAULT_LOWER_LIMIT = 0;
        private static final int DEFAULT_UPPER_LIMIT = 1000;

        private final String sequenceName;
        private final int lowerLimit;
        private final int upperLimit;
        private final AtomicInteger value;

        private SequenceMetadata(String sequenceName) {
            this(sequenceName, DEFAULT_LOWER_LIMIT, DEFAULT_UPPER_LIMIT);
        }

        private SequenceMetadata(String sequenceName, int lowerLimit, int upperLimit) {
            this.sequenceName = sequenceName;
            this.lowerLimit = lowerLimit;
            this.upperLimit = upperLimit;
            this.value = new AtomicInteger(lowerLimit);
        }

        /**
         * Past upperLimit the value wraps to lowerLimit: with limits 0 and 2, calls return 1, 2,
         * 0, 1. A failed compareAndSet means another thread moved the value, so the loop rereads
         * and retries.
         */
        public int nextVal() {
            while (true) {
                int currVal = this.value.get();
                int retValue = currVal < this.upperLimit
                        ? currVal + 1
                        : this.lowerLimit;
                if (this.value.compareAndSet(currVal, retValue))
                    return retValue;
            }
        }
    }


    private final Map<String, SequenceMetadata> mapHolder;

    /**
     * Constructor to handle init
     */
    public SequenceGeneratorImpl() {
        this.mapHolder = new ConcurrentHashMap<>();
    }

    @Override
    public void createSequence(String sequenceName, int lowerLimit, int upperLimit) {
        // An existing name keeps its limits, and putIfAbsent keeps the first entry if two threads
        // create the same name together.
        if (!this.mapHolder.containsKey(sequenceName)) {
            final SequenceMetadata sequenceMetadata = new SequenceMetadata(sequenceName, lowerLimit, upperLimit);
            this.mapHolder.putIfAbsent(sequenceName, sequenceMetadata);
        }
    }

    @Override
    public int nextVal(String sequenceName) {
        final SequenceMetadata sequenceMetadata = this.getSequenceMetadata(sequenceName);
        return sequenceMetadata.nextVal();
    }

    @Override
    public int currVal(String seqName) {
        final SequenceMetadata sequenceMetadata = this.getSequenceMetadata(seqName);
        // Reads without advancing, so an unknown name yields 0 from its new default sequence.
        return sequenceMetadata.value.get();
    }

    private SequenceMetadata getSequenceMetadata(String sequenceName) {
        final SequenceMetadata sequenceMetadata;
        if (this.mapHolder.containsKey(sequenceName)) {
            sequenceMetadata = this.mapHolder.get(sequenceName);
        } else {
            // computeIfAbsent is atomic on ConcurrentHashMap, so concurrent first use of a name
            // builds one shared default sequence.
            sequenceMetadata = this.mapHolder.computeIfAbsent(sequenceName, SequenceMetadata::new);
        }
        return sequenceMetadata;
    }
}
