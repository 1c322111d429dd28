package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.util.MoneyAmt;

/**
 * This class holds payment information for a trip.
 */
public class PaymentInfo
{
    public boolean     HasDiscount;
    public MoneyAmt    Discount;           //Total discount amount applied
    public double      PromoPercent;

    //The values to know what to charge
    public MoneyAmt ActualFare;
    public MoneyAmt ActualToll;
    public MoneyAmt ActualFee;
    public MoneyAmt ActualTotal;  //Total of actual amounts, not discounted
    public MoneyAmt ActualTip;
    public MoneyAmt ActualExtendedTimeFee;

    //Discounted amounts, which may be less than the actual amounts
    public MoneyAmt DiscountedFare;
    public MoneyAmt DiscountedToll;
    public MoneyAmt DiscountedFee;
    public MoneyAmt DiscountedTotal;  //Total of discounted amounts
    public MoneyAmt DiscountedExtendedTimeFee;

    //Paid amounts, discounted if there is a discount

    //These are the amounts that were actually paid, useful for when the passenger
    //does not pay "in full", but some amount less that the actual fare.
    public MoneyAmt PaidFare;
    public MoneyAmt PaidToll;
    public MoneyAmt PaidFee;
    public MoneyAmt PaidTip;
    public MoneyAmt PaidTotal;
    public MoneyAmt PromoAmt;

    /**
     * All amounts start at zero. The discounted and paid amounts start as references to the same
     * MoneyAmt objects as the actual ones.
     */
    public PaymentInfo() {
        ActualFare  = MoneyAmt.ZERO();
        ActualToll  = MoneyAmt.ZERO();
        ActualFee   = MoneyAmt.ZERO();
        ActualTotal = MoneyAmt.ZERO();
        ActualTip   = MoneyAmt.ZERO();
        ActualExtendedTimeFee = MoneyAmt.ZERO();

        Discount = MoneyAmt.ZERO();

        DiscountedFare  = ActualFare;
        DiscountedToll  = ActualToll;
        DiscountedFee   = ActualFee;
        DiscountedTotal = ActualTotal;
        DiscountedExtendedTimeFee = ActualExtendedTimeFee;

        PaidFare  = DiscountedFare;
        PaidToll  = DiscountedToll;
        PaidFee   = DiscountedFee;
        PaidTip   = ActualTip;
        PaidTotal = DiscountedTotal;

        PromoAmt = MoneyAmt.ZERO();
        PromoPercent = 0;

        HasDiscount = false;
    }

    /**
     * The total is taken as given, not summed from the parts. The tip starts at zero.
     */
    public PaymentInfo(MoneyAmt actualFare, MoneyAmt actualToll, MoneyAmt actualFee, MoneyAmt actualExtendedTimeFee, MoneyAmt actualTotal) {
        ActualFare = actualFare;
        ActualToll = actualToll;
        ActualFee  = actualFee;
        ActualExtendedTimeFee = actualExtendedTimeFee;
        ActualTotal = actualTotal;
        ActualTip = MoneyAmt.ZERO();

        Discount = MoneyAmt.ZERO();

        DiscountedFare = ActualFare;
        DiscountedToll = ActualToll;
        DiscountedFee = ActualFee;
        DiscountedExtendedTimeFee = ActualExtendedTimeFee;
        DiscountedTotal = ActualTotal;

        PaidFare = DiscountedFare;
        PaidToll = DiscountedToll;
        PaidFee  = DiscountedFee;
        PaidTip  = ActualTip;
        PaidTotal = DiscountedTotal;

        PromoAmt = MoneyAmt.ZERO();
        PromoPercent = 0;

        HasDiscount = false;
    }

    /** Gets the amount owed by the passenger, based on the discounted total. */
    public MoneyAmt getOwedAmt()
    {
        // The result is never negative, so overpayment reports zero owed. For example, a
        // discounted total of 20.00 with 25.00 paid gives 0.
        MoneyAmt dOwed = DiscountedTotal.minus(PaidTotal);
        if(dOwed.isLesserThanZero())
            dOwed = MoneyAmt.ZERO();

        return dOwed;
    }
    
    /** Sets the promo code for this trip, calculating the discount. */
    public void setPromoCode(PromoCodeInfo promoCode)
    {
        if(promoCode == null)
            return;
        
        // Applies only when ActualTotal is strictly greater than MinAmount. A positive fixed
        // Amount takes precedence over Percent. A percent is kept in PromoPercent so setDiscount
        // splits it per item.
        if(ActualTotal.isGreaterThan(promoCode.MinAmount)) {
            MoneyAmt discountAmt;
            if(promoCode.Amount > 0) {
                discountAmt = MoneyAmt.from(promoCode.Amount);
                PromoAmt = discountAmt;
            }
            else {
                PromoPercent = promoCode.Percent;
                discountAmt = ActualTotal.multiply(promoCode.Percent);
            }

            setDiscount(discountAmt);
        }
    }

    /**
    * Method for setting the discount to apply for the payment, ex) Via a promo code.
    * The discount given should not be negative.
    * Whatever the discount is, it will be applied for the correct total, fare, toll, and fare.
    */
    public void setDiscount(MoneyAmt discount)
    {
        // With a zero or negative total, the discount is ignored, but the paid amounts below are
        // still reset to the discounted ones.
        if(ActualTotal.isGreaterThanZero())
        {
            HasDiscount = discount.isGreaterThanZero();

            //No negative amount, equals 100% discount at the most
            if(discount.isGreaterThan(ActualTotal))
                discount = ActualTotal;

            Discount = discount;

            DiscountedTotal = ActualTotal.minus(Discount);

            if(PromoPercent > 0) {
                //Apply the percentage to each amount
                DiscountedFare = ActualFare.percentOff(PromoPercent);
                DiscountedToll = ActualToll.percentOff(PromoPercent);
                DiscountedFee = ActualFee.percentOff(PromoPercent);
                DiscountedExtendedTimeFee = ActualExtendedTimeFee.percentOff(PromoPercent);
            }
            else {
                //If the discount is greater than Fare, apply the rest to extended time fee, then Toll, then Fee
                if(discount.isGreaterThan(ActualFare))  {
                    // The discount is spent on fare, then extended time fee, then toll, then fee.
                    // Items it does not reach keep their current discounted values. Example: fare
                    // 10, extended 2, toll 3, fee 1 with discount 13 gives fare 0, extended 0,
                    // toll 2, and fee unchanged.
                    DiscountedFare = MoneyAmt.ZERO();
                    discount = discount.minus(ActualFare);

                    if(discount.isGreaterThan(ActualExtendedTimeFee)) {
                        DiscountedExtendedTimeFee = MoneyAmt.ZERO();
                        discount = discount.minus(ActualExtendedTimeFee);

                        if(discount.isGreaterThan(ActualToll)) {
                            DiscountedToll = MoneyAmt.ZERO();
                            discount = discount.minus(ActualToll);

                            if(discount.isGreaterThan(ActualFee))
                                DiscountedFee = MoneyAmt.ZERO();
                            else
                                DiscountedFee = ActualFee.minus(discount);
                        }
                        else {
                            DiscountedToll = ActualToll.minus(discount);
                        }
                    }
                    else {
                        DiscountedExtendedTimeFee = ActualExtendedTimeFee.minus(discount);
                    }
                }
                else //Fare
                {
                    DiscountedFare = ActualFare.minus(discount);
                }
            }
        }

        // This overwrites any split from setPaidAmt, so setPaidAmt must be called after
        // setDiscount. The extended time fee has no paid counterpart.
        PaidFare = DiscountedFare;
        PaidToll = DiscountedToll;
        PaidFee = DiscountedFee;
        PaidTotal = DiscountedTotal;
    }

    /**
     * Spreads the paid amount over fare, toll and fee in that order, and the rest becomes the tip.
     * Example: fare 10, toll 3, fee 1 with 16 paid gives tip 2. With 12 paid it gives toll 2, fee
     * 0 and tip 0. A zero or negative amount keeps the split and adds the tip to PaidTotal.
     */
    void setPaidAmt(double tip, double paidAmount)
    {
        ActualTip = MoneyAmt.from(tip);
        PaidTip = ActualTip;

        MoneyAmt pAmt = MoneyAmt.from(paidAmount);/*may or may not include tip */
        if(pAmt.isGreaterThanZero()) {
            //calculate how much paid for fare, toll, etc.
            PaidTotal = pAmt;

            //Figure out the amounts that were actually paid
            MoneyAmt actualAmt = pAmt;
            if(actualAmt.isGreaterThan(PaidFare)) {
                actualAmt = actualAmt.minus(PaidFare);

                if(actualAmt.isGreaterThan(PaidToll)) {
                    actualAmt = actualAmt.minus(PaidToll);

                    if(actualAmt.isGreaterThan(PaidFee)) {
                        actualAmt = actualAmt.minus(PaidFee);
                        PaidTip   = actualAmt;
                    } else {
                        PaidFee = actualAmt;
                        PaidTip = MoneyAmt.ZERO();
                    }
                } else {
                    PaidToll = actualAmt;
                    PaidFee = MoneyAmt.ZERO();
                    PaidTip = MoneyAmt.ZERO();
                }
            } else {
                PaidFare = actualAmt;
                PaidToll = MoneyAmt.ZERO();
                PaidFee = MoneyAmt.ZERO();
                PaidTip = MoneyAmt.ZERO();
            }
        } else
            PaidTotal = PaidTotal.add(ActualTip);
    }
}
