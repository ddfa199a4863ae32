/*
 * Immutable event pairing a NavigationPage with an int index, both fixed at construction.
 */
package com.telnorex.kanshu.event;

public class SwitchPageEvent {
    public final NavigationPage page;
    public final int index;

    public SwitchPageEvent(NavigationPage page, int index) {
        this.page = page;
        this.index = index;
    }
}
