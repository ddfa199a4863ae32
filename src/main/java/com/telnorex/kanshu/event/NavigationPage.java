/*
 * Pages a SwitchPageEvent can name; SHEQU is the only one.
 */
package com.telnorex.kanshu.event;

public enum NavigationPage {
    SHEQU
}
