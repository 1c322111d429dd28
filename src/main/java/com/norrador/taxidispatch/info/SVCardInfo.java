/*
 * Tracks one stored-value card payment through the SWIPED, APPROVED and SETTLED states, wrapping a
 * CreditCardInfo that holds the card number, the charge and the operator feedback. The constructor
 * picks the starting state by card type: CAB_CONNECT_SV cards start APPROVED with one passenger,
 * and all others start SWIPED. handleResponse parses a host reply string and updates the status,
 * balance, trips left and feedback. getNextStep and the isWaiting methods read that status and the
 * reply timestamps. updateCharge fills in the charge only while the card is APPROVED and its
 * charge is still zero.
 */
package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.Parser;

import java.util.Locale;

public final class SVCardInfo {
    public enum Status {SWIPED, APPROVED, SETTLED}
    public enum ResponseType {UNKNOWN, APPROVE, APPROVE_ERROR, SETTLE, SETTLE_ERROR}

    /**
     * Markers searched for in host replies, plus feedback formats; all formatting uses Locale.US,
     * so amounts always print with a period, e.g. 12.5 becomes "12.50".
     */
    private static final String FORMAT_TRIPS_LEFT = "Trips: %d", RESP_APPROVE = "973 AP",
        RESP_APPROVE_ER = "973 ER", RESP_SETTLE = "983 AP", RESP_SETTLE_ER = "983 ER",
        RESP_SETTLED = " SETTLED $", RESP_AMOUNT = " FOR $", RESP_TRIPS_LEFT = "TRIPS LEFT",
        FEEDBACK_APPROVED = "Approved, ", FEEDBACK_APPROVED_FOR = "Approved for $%.2f",
        FEEDBACK_SETTLED = "Settled, ", FEEDBACK_SETTLED_FOR = "Settled for $%.2f",
        FEEDBACK_BALANCE = "Balance: $%.2f";
    private CreditCardInfo _ccInfo;
    private ResponseType _lastResponse;
    private Status _status;
    /**
     * _available holds the balance read after the " FOR $" marker; _fare is the trip fare,
     * separate from the charge kept on the wrapped card.
     */
    private double _fare, _rate, _available;
    /**
     * _nbrPax stays -1 for non-Cab Connect cards until setNbrPassengers is called.
     */
    private int _nbrPax, _nbrPCAs, _nbrGuests, _tripNbr, _tripsLeft;
    /**
     * Millisecond timestamps set by setAuthorizingTime and setSettlingTime; each matching reply
     * resets one to 0, which ends the 45 second wait in isWaitingAuth or isWaitingSettle.
     */
    private long _authTime, _settleTime;
    /**
     * _bSwipeForSettle chooses between the swipe prompt and "Settle" in getNextStep.
     */
    private boolean _bReceivedResp, _bTripsLeftSet, _bSwipeForSettle;
    /**
     * Text from "TRIPS LEFT" onward in an approval reply, appended to the next step; cleared at
     * the start of every handleResponse.
     */
    private String _stepExtra;

    public SVCardInfo(CreditCardInfo ccInfo) {
        super();
        _ccInfo = ccInfo;

        if (ccInfo.getCardType() == CreditCardInfo.CardType.CAB_CONNECT_SV) {
            // Cab Connect cards start with a balance of 13 and skip the authorize step, because
            // they are already APPROVED.
            _available = 13d;
            _status = Status.APPROVED;
            _nbrPax = 1;
        }
        else {
            _status = Status.SWIPED;
            _nbrPax = -1;
        }

        _bSwipeForSettle = true;
        _bReceivedResp = false;
        _bTripsLeftSet = false;
        _lastResponse = ResponseType.UNKNOWN;
        _stepExtra = "";

        // Zeroes both fare and total on the wrapped card; updateCharge relies on a zero fare to
        // know the charge has not been set yet.
        setCharge(0d);
    }

    /**
     * Cards are equal when their card numbers match, whatever their status or amounts; hashCode
     * hashes the same number, so the two stay consistent.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;

        if (other instanceof SVCardInfo) {
            SVCardInfo card = (SVCardInfo)other;
            if (_ccInfo.getCardNbr().equals(card.getCardNbr())) return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return _ccInfo.getCardNbr().hashCode();
    }

    /**
     * The money value wins when both counts are positive because it is assigned last: 3 trips with
     * a 5.00 balance shows the formatted money. If both are zero, the result is an empty string.
     */
    public String getAvailableDisplay() {
        String avail = "";
        if (_tripsLeft > 0) {
            avail = String.format(Locale.US, FORMAT_TRIPS_LEFT, _tripsLeft);
        }

        if (_available > 0d) {
            avail = Common.formatMoney(_available);
        }

        return avail;
    }

    /**
     * For example, APPROVED with swipe-for-settle off and _stepExtra "TRIPS LEFT 4" gives "Settle
     * - TRIPS LEFT 4".
     */
    public String getNextStep() {
        String nextStep = "";

        switch (_status) {
            case APPROVED:
                if (_bSwipeForSettle) {
                    nextStep = "Swipe Card/Meter in Time Off";
                }
                else {
                    nextStep = "Settle";
                }

                if (_stepExtra.length() > 0) {
                    nextStep += " - " + _stepExtra;
                }
                break;
            case SETTLED:
                nextStep = "Complete";
                break;
            case SWIPED:
                nextStep = "Authorize";
                break;
        }

        return nextStep;
    }

    public CreditCardInfo getCCInfo() {
        return _ccInfo;
    }

    public Status getStatus() {
        return _status;
    }

    public int getNbrPassengers() {
        return _nbrPax;
    }

    public int getTripNbr() {
        return _tripNbr;
    }

    public int getTripsLeft() {
        return _tripsLeft;
    }

    public int getNbrPCAs() {
        return _nbrPCAs;
    }

    public int getNbrGuests() {
        return _nbrGuests;
    }

    public int getTotalPassengers() {
        return _nbrPCAs + _nbrGuests + 1;  // +1 for the passenger on the card
    }

    /**
     * Returns the wrapped card's fare, which setCharge and updateCharge set; this is not _fare.
     */
    public double getCharge() {
        return _ccInfo.getFare();
    }

    public double getFare() {
        return _fare;
    }

    public double getRate() {
        return _rate;
    }

    public double getAvailable() {
        return _available;
    }

    public ResponseType getLastResponseType() {
        return _lastResponse;
    }

    public String getCardNbr() {
        return _ccInfo.getCardNbr();
    }

    public String getExpirationDate() {
        return _ccInfo.getExpirationDate();
    }

    public String getTrack2() {
        return _ccInfo.getTrack2();
    }

    public String getFeedback() {
        return _ccInfo.getFeedback();
    }

    public boolean isResponseReceived() {
        return _bReceivedResp;
    }

    public boolean isTripsLeftSet() {
        return _bTripsLeftSet;
    }

    public boolean isSwipeForSettleSet() {
        return _bSwipeForSettle;
    }

    public long getAuthorizingTime() {
        return _authTime;
    }

    public long getSettlingTime() {
        return _settleTime;
    }

    public void setNbrPassengers(int nbrPax) {
        _nbrPax = nbrPax;
    }

    public void setTripNbr(int tripNbr) {
        _tripNbr = tripNbr;
    }

    public void setTripsLeft(int tripsLeft) {
        _tripsLeft = tripsLeft;
    }

    public void setNbrPCAs(int nbrPCAs) {
        _nbrPCAs = nbrPCAs;
    }

    public void setNbrGuests(int nbrGuests) {
        _nbrGuests = nbrGuests;
    }

    public void setFare(double fare) {
        _fare = fare;
    }

    /**
     * Sets fare and total together; a settle reply without trips left later overwrites only the
     * total, with the balance.
     */
    public void setCharge(double charge) {
        _ccInfo.setFare(charge);
        _ccInfo.setTotal(charge);
    }

    public void setAvailable(double available) {
        _available = available;
    }

    public void setReceivedResponse(boolean received) {
        _bReceivedResp = received;
    }

    public void setSwipeForSettle(boolean swipeForSettle) {
        _bSwipeForSettle = swipeForSettle;
    }

    public void setAuthorizingTime() {
        _authTime = System.currentTimeMillis();
    }

    public void setSettlingTime() {
        _settleTime = System.currentTimeMillis();
    }

    /**
     * Returns true only for an approval or settlement that carries an amount or trips left; error
     * replies, unmatched replies and exceptions return false. Markers are checked in order:
     * approve, settle, then the two errors. A reply matching none of them leaves _lastResponse
     * unchanged and _bReceivedResp false.
     */
    public boolean handleResponse(String resp) {
        boolean bReturn = false;

        try {
            int iAmount, iPrevPos, idx, iTripsLeft;

            _bReceivedResp = false;
            _stepExtra = "";

            // Cab Connect
            if (_ccInfo.getCardType() == CreditCardInfo.CardType.CAB_CONNECT_SV) {
                // The reply is handed to the wrapped card; a positive amount it returns replaces
                // the charge only when the card reports approval.
                double dTemp = _ccInfo.handleApproval(resp);
                _settleTime = 0L;
                _bReceivedResp = true;
                _lastResponse = ResponseType.SETTLE;
                bReturn = _ccInfo.isApproved();
                if (bReturn) {
                    _status = Status.SETTLED;
                    if (dTemp > 0d) setCharge(dTemp);
                }

                return bReturn;
            }

            // Other stored-value cards
            iAmount = resp.indexOf(RESP_AMOUNT);
            iTripsLeft = resp.indexOf(RESP_TRIPS_LEFT);

            idx = resp.indexOf(RESP_APPROVE);
            if (idx != -1) {
                _authTime = 0L;
                _bReceivedResp = true;
                _lastResponse = ResponseType.APPROVE;

                // Without an amount or trips left, the raw reply becomes the feedback and the
                // status stays as it was.
                if (iAmount > 0 || iTripsLeft > 0) {
                    bReturn = true;
                    _status = Status.APPROVED;

                    if (iTripsLeft > 0) {
                        _bTripsLeftSet = true;

                        if (iAmount > 0) {
                            // The parser is given the index just past the marker, so it starts at
                            // the number.
                            _available = Parser.getDouble(resp, iAmount + RESP_AMOUNT.length());
                        }

                        _tripsLeft = Parser.getInt(resp, iTripsLeft + RESP_TRIPS_LEFT.length());
                        // For a reply ending in "TRIPS LEFT 4", the feedback becomes "Approved,
                        // TRIPS LEFT 4".
                        _ccInfo.setFeedback(FEEDBACK_APPROVED + resp.substring(iTripsLeft));
                        _stepExtra = resp.substring(iTripsLeft);
                    }
                    else {
                        _available = Parser.getDouble(resp, iAmount + RESP_AMOUNT.length());
                        // A balance of 12.5 gives "Approved for $12.50".
                        _ccInfo.setFeedback(String.format(Locale.US, FEEDBACK_APPROVED_FOR, _available));
                    }
                }
                else {
                    _ccInfo.setFeedback(resp);
                }

                return bReturn;
            }

            idx = resp.indexOf(RESP_SETTLE);
            if (idx != -1) {
                _settleTime = 0L;
                _bReceivedResp = true;
                _lastResponse = ResponseType.SETTLE;

                // Mirrors the approval branch, but moves the card to SETTLED.
                if (iAmount > 0 || iTripsLeft > 0) {
                    bReturn = true;
                    _status = Status.SETTLED;

                    if (iTripsLeft > 0) {
                        _bTripsLeftSet = true;

                        if (iAmount > 0) {
                            _available = Parser.getDouble(resp, iAmount + RESP_AMOUNT.length());
                        }

                        _tripsLeft = Parser.getInt(resp, iTripsLeft + RESP_TRIPS_LEFT.length());

                        idx = resp.indexOf(RESP_SETTLED);
                        if (idx > 0) {
                            double dTemp = Parser.getDouble(resp, idx + RESP_SETTLED.length());
                            // A settled amount only lowers the charge, never raises it.
                            if (dTemp < _ccInfo.getFare()) setCharge(dTemp);
                        }

                        _ccInfo.setFeedback(FEEDBACK_SETTLED + resp.substring(iTripsLeft));
                    }
                    else {
                        _available = Parser.getDouble(resp, iAmount + RESP_AMOUNT.length());
                        // The total takes the balance, so after this the total and the fare can
                        // differ.
                        _ccInfo.setTotal(_available);

                        if (_ccInfo.getCardType() == CreditCardInfo.CardType.DIAL_A_RIDE) {
                            _ccInfo.setFeedback(String.format(Locale.US, FEEDBACK_BALANCE, _available));
                        }
                        else {
                            _ccInfo.setFeedback(String.format(Locale.US, FEEDBACK_SETTLED_FOR, _available));
                        }

                        // Approval code sits between the settle marker and the amount (up to 6 chars)
                        iPrevPos = idx + RESP_SETTLE.length() + 1;
                        idx = iAmount;
                        // idx still holds the settle marker's position here. For "983 AP ABC123
                        // FOR $10.00", iPrevPos is 0+6+1=7 and the amount marker is at 13, so the
                        // gap is 6 and the approval is "ABC123"; a shorter gap takes everything up
                        // to the amount marker.
                        if (idx > iPrevPos) {
                            if (idx - iPrevPos >= 6) {
                                _ccInfo.setApproval(resp.substring(iPrevPos, iPrevPos + 6));
                            }
                            else {
                                _ccInfo.setApproval(resp.substring(iPrevPos, idx));
                            }
                        }

                        idx = resp.indexOf(RESP_SETTLED);
                        if (idx > 0) {
                            double dTemp = Parser.getDouble(resp, idx + RESP_SETTLED.length());
                            if (dTemp < _ccInfo.getFare()) setCharge(dTemp);
                        }
                    }
                }
                else {
                    _ccInfo.setFeedback(resp);
                }

                return bReturn;
            }

            // Error replies leave the status unchanged; the trimmed text after the marker becomes
            // the feedback, and the method returns false.
            idx = resp.indexOf(RESP_APPROVE_ER);
            if (idx != -1) {
                _authTime = 0L;
                _bReceivedResp = true;
                _lastResponse = ResponseType.APPROVE_ERROR;

                idx += RESP_APPROVE_ER.length();
                _ccInfo.setFeedback(resp.substring(idx).trim());

                return bReturn;
            }

            idx = resp.indexOf(RESP_SETTLE_ER);
            if (idx != -1) {
                _settleTime = 0L;
                _bReceivedResp = true;
                _lastResponse = ResponseType.SETTLE_ERROR;

                idx += RESP_SETTLE_ER.length();
                _ccInfo.setFeedback(resp.substring(idx).trim());

                return bReturn;
            }
        }
        catch (Exception e) {
            Common.logError(e, "SVCardInfo.handleResponse");
        }

        return bReturn;
    }

    /**
     * True only while SWIPED and under 45 seconds past setAuthorizingTime; because a reply resets
     * _authTime to 0, the elapsed time becomes huge and this turns false.
     */
    public boolean isWaitingAuth() {
        boolean bWaiting = false;

        if (_status == Status.SWIPED) {
            if ((System.currentTimeMillis() - _authTime) < 45000L) bWaiting = true;
        }

        return bWaiting;
    }

    /**
     * Same rule as isWaitingAuth, applied to APPROVED cards and the settle timestamp.
     */
    public boolean isWaitingSettle() {
        boolean bWaiting = false;

        if (_status == Status.APPROVED) {
            if ((System.currentTimeMillis() - _settleTime) < 45000L) bWaiting = true;
        }

        return bWaiting;
    }

    public void setRate(double rate, boolean bNotUsingMeter) {
        _rate = rate;

        // For City Ride, or when the meter isn't used, the rate becomes the fare.
        if (rate > 0d && (_ccInfo.getCardType() == CreditCardInfo.CardType.CITY_RIDE || bNotUsingMeter)) {
            _fare = _rate;
        }
    }

    /**
     * Does nothing once a charge is set or when the card is not APPROVED, so the first nonzero
     * charge sticks; a zero result leaves the guard open for a later call.
     */
    public void updateCharge(double unpaidAmt) {
        try {
            double dAmt;

            if (_ccInfo.getFare() == 0d && _status == Status.APPROVED) {
                // Cab Connect
                if (_ccInfo.getCardType() == CreditCardInfo.CardType.CAB_CONNECT_SV) {
                    setCharge(unpaidAmt);
                }
                // City Ride
                else if (_ccInfo.getCardType() == CreditCardInfo.CardType.CITY_RIDE) {
                    // City Ride charges the smaller of the balance and the unpaid amount, e.g. a
                    // balance of 8 and 10 unpaid gives 8.
                    setCharge(Math.min(_available, unpaidAmt));
                }
                // Dial-A-Ride
                else if (_ccInfo.getCardType() == CreditCardInfo.CardType.DIAL_A_RIDE) {
                    if (_rate > 0d) {
                        // Charge the rate, capped by the balance (when no trips left) and the unpaid amount
                        dAmt = _rate;
                        // The balance only caps the charge when no trips are left. For example,
                        // rate 3, balance 2 and 10 unpaid gives 2 with 0 trips left but 3 with 1
                        // trip left; 1 unpaid caps either case at 1.
                        if (_available < dAmt && _tripsLeft == 0) dAmt = _available;
                        if (unpaidAmt < dAmt) dAmt = unpaidAmt;
                    }
                    else {
                        dAmt = unpaidAmt;
                        if (_available < dAmt && _tripsLeft == 0) dAmt = _available;
                    }

                    setCharge(dAmt);
                }
                else {
                    setCharge(unpaidAmt);
                }
            }
        }
        catch (Exception e) {
            Common.logError(e, "SVCardInfo.updateCharge");
        }
    }
}
