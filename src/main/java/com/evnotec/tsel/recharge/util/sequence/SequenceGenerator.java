/*
 * Contract for named integer sequences: create one with limits, advance it, or read its current
 * value.
 */
package com.evnotec.tsel.recharge.util.sequence;

public interface SequenceGenerator {

    public void createSequence(String seqName, int lowerLimit, int upperLimit);
    public int nextVal(String seqName);
    public int currVal(String seqName);

}
