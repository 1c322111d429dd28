/*
 * Holds a money value as a whole number of cents in an int, so sums and comparisons are exact
 * integer operations. Doubles and strings are turned into cents once, by rounding the amount times
 * 100. Every arithmetic method returns a new instance and leaves this one alone; copy is the only
 * method that overwrites an existing value.
 */
package com.norrador.taxidispatch.util;

import java.util.Locale;

import javax.annotation.Nonnull;

public final class MoneyAmt {
    /**
     * Amount in cents; 12.34 dollars is held as 1234.
     */
    private int                         _amt;

    private MoneyAmt(int amt) {
        _amt = amt;
    }

    /**
     * Takes dollars and rounds to the nearest cent, so 2.5 becomes 250.
     */
    private MoneyAmt(double amt) {
        _amt = (int)Math.round(amt * 100);
    }

    public static MoneyAmt from(double amt) {
        return new MoneyAmt(amt);
    }

    public static MoneyAmt from(int cents) {
        return new MoneyAmt(cents);
    }

    /**
     * Null, empty or unparsable text (any exception from parseDouble) gives zero rather than
     * failing; "12.5" gives 1250 cents.
     */
    public static MoneyAmt from(String amt) {
        MoneyAmt        m = null;

        if (amt != null && amt.length() > 0) {
            try {
                double     d = Double.parseDouble(amt);
                m = new MoneyAmt(d);
            } catch (Exception e) {
            }
        }

        if (m == null)
            m = new MoneyAmt(0);

        return m;
    }

    public static MoneyAmt ZERO() {
        return new MoneyAmt(0);
    }

    public void copy(MoneyAmt money) {
        _amt = money._amt;
    }

    public int getCents() {
        return _amt;
    }

    public MoneyAmt add(double amt) {
        return add(new MoneyAmt(amt));
    }

    public MoneyAmt add(@Nonnull MoneyAmt amt) {
        return new MoneyAmt(_amt + amt._amt);
    }

    public MoneyAmt changeSign() {
        return new MoneyAmt(_amt * -1);
    }

    public MoneyAmt divide(double amt) {
        return divide(new MoneyAmt(amt));
    }

    /**
     * Divides as dollars and returns the quotient as a dollar amount, so 10.00 / 4.00 gives 2.5,
     * which is 250 cents; a zero on either side returns zero without dividing.
     */
    public MoneyAmt divide(@Nonnull MoneyAmt amt) {
        if (_amt == 0 || amt._amt == 0)
            return new MoneyAmt(0);

        double d = toDouble() / amt.toDouble();
        return new MoneyAmt(d);
    }

    public MoneyAmt minus(double amt) {
        return minus(new MoneyAmt(amt));
    }

    public MoneyAmt minus(@Nonnull MoneyAmt amt) {
        return new MoneyAmt(_amt - amt._amt);
    }

    public MoneyAmt multiply(double amt) {
        double d = toDouble() * amt;
        return new MoneyAmt(d);
    }

    public MoneyAmt multiply(@Nonnull MoneyAmt amt) {
        // Cents times cents carries an extra factor of 100, so the product is divided by 100: 250
        // * 300 / 100 = 750, that is 2.50 * 3.00 = 7.50.
        int n = (int)Math.round((double)_amt * amt._amt / 100.0);
        return new MoneyAmt(n);
    }

    /**
     * percent is a fraction: 0.1 on 20.00 gives 20.00 - 2.00 = 18.00.
     */
    public MoneyAmt percentOff(double percent) {
        double amt = toDouble();
        double d = amt - (amt * percent);
        return new MoneyAmt(d);
    }

    /**
     * The double is rounded to cents before comparing, so 1.004 matches 1.00.
     */
    public boolean isEqual(double amt) {
        return isEqual(new MoneyAmt(amt));
    }

    public boolean isEqual(Double amt) {
        if (amt == null)
            return false;
        return isEqual(new MoneyAmt(amt.doubleValue()));
    }

    public boolean isEqual(@Nonnull MoneyAmt amt) {
        return (_amt == amt._amt);
    }

    public boolean isZero() {
        return (_amt == 0);
    }

    public boolean isGreaterThan(double amt) {
        return isGreaterThan(new MoneyAmt(amt));
    }

    public boolean isGreaterThan(@Nonnull MoneyAmt amt) {
        return (_amt > amt._amt);
    }

    public boolean isGreaterThanEqual(@Nonnull MoneyAmt amt) {
        return (_amt >= amt._amt);
    }

    public boolean isGreaterThanZero() {
        return (_amt > 0);
    }

    public boolean isLesserThan(double amt) {
        return isLesserThan(new MoneyAmt(amt));
    }

    public boolean isLesserThan(@Nonnull MoneyAmt amt) {
        return (_amt < amt._amt);
    }

    public boolean isLesserThanEqual(@Nonnull MoneyAmt amt) {
        return (_amt <= amt._amt);
    }

    public boolean isLesserThanZero() {
        return (_amt < 0);
    }

    public String toDollar() {
        double d = _amt / 100.0;
        return String.format(Locale.US,"%.2f", d);
    }

    /**
     * A negative amount puts the minus before the dollar sign: -1234 cents prints as -$12.34.
     */
    public String toDollarWithSign() {
        double d = _amt / 100.0;

        if (d < 0)
            return String.format(Locale.US,"-$%.2f", -1 * d);
        else
            return String.format(Locale.US,"$%.2f", d);
    }

    public double toDouble() {
        return (_amt / 100.0);
    }

    @Override
    public String toString() {
        // Prints cents, not dollars: 1234 cents gives "1234".
        return "" + _amt;
    }
}
