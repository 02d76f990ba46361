/*
 * Lists the Hollow's AI states and converts each to and from an integer id taken from its
 * declaration order.
 */
package com.taltezo.thehollow.entity;

/**
 * The Hollow's AI state machine. Encoded via {@link #ordinal()}.
 */
public enum HollowState {
    IDLE,
    SEARCHING,
    HUNTING,
    MINING,
    BUILDING,
    STALKING,
    STARING,
    FLEEING;

    /**
     * values() returns a new array on every call, so one copy is cached for lookups.
     */
    private static final HollowState[] VALUES = values();

    public int id() {
        return this.ordinal();
    }

    public static HollowState byId(int id) {
        // Out-of-range ids such as -1 or 8 decode to IDLE instead of throwing.
        if (id < 0 || id >= VALUES.length) {
            return IDLE;
        }
        return VALUES[id];
    }
}
