/*
 * Constant groups of four click event id strings each, for banner, loan, credit card and news
 * items; each position in an array holds one id.
 */
package com.obvenix.credit.utils;

public final class ClickEventIds {
    public static final String[] bannerClickIds = {
            "click5.1",
            "click5.2",
            "click5.3",
            "click5.4"};
    public static final String[] loanClickIds = {
            "click26",
            "click27",
            "click28",
            "click29"};
    public static final String[] creditCardClickIds = {
            "click30",
            "click31",
            "click32",
            "click33"};
    public static final String[] newsClickIds = {
            "click34",
            "click35",
            "click36",
            "click37"};
}
