/*
 * One labelled amount in a receipt's fare breakdown list.
 */
package com.norrador.taxidispatch.uber;

public class FareBreakdownObj {
    public double Amount;
    public String Label;
}
