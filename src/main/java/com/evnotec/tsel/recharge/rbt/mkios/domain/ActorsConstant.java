/*
 * Declares one string constant, FERGW, so callers share a single actor identifier instead of
 * repeating the literal.
 */
package com.evnotec.tsel.recharge.rbt.mkios.domain;

public final class ActorsConstant {

    public static final String FERGW = "fergw";
}
