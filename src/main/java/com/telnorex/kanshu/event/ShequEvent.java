/*
 * Immutable event carrying one int code, received through EventBus by ShequPostFragment.
 */
package com.telnorex.kanshu.event;

/**
 * Code 11: a post was published, the board lists reload.
 */
public class ShequEvent {
    public final int code;

    public ShequEvent(int code) {
        this.code = code;
    }
}
