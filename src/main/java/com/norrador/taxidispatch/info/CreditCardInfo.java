/*
 * Holds the data for one card payment: card number, expiration, raw track text, fare and total,
 * approval code and user-facing feedback. Card data comes in from a fixed-layout byte packet
 * (parseData), swipe or track strings (parseSwipe, parseTracks, setTrack2), an XML payload
 * (parseXML), or from payment results built by other payment paths. Most parsers that extract a
 * card number then call setType, which classifies the card by its length and first six digits.
 * getAuthMsgText and getSaleMsgText format the outgoing request text, and handleApproval or
 * handleXMLResponse record the reply in _approval, _bApproved and _feedBack. Every parser logs
 * exceptions through Common and swallows them, so on failure the fields keep whatever was set
 * before the error.
 */
package com.norrador.taxidispatch.info;

import android.text.Html;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.serial.ClarenPIMPacket;
import com.norrador.taxidispatch.serial.MarqueePacket;
import com.norrador.taxidispatch.square.ReaderSDKUtil;
import com.norrador.taxidispatch.util.Parser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class CreditCardInfo {
    /**
     * Card categories chosen by setType, plus ENCRYPTED_CC, which only setEncryptedCCType assigns.
     */
    public enum CardType {
        UNKNOWN, VISA, MASTER_CARD, AMERICAN_EXPRESS, DINERS_CLUB, DISCOVER,
        DIAL_A_RIDE, TAXI_CARD, CITY_RIDE, UNIVERSITY, USC_ID_CARD, LMU_ID_CARD, UCLA_ID_CARD, CAB_CONNECT, CAB_CONNECT_SV,
        ENCRYPTED_CC;

        /**
         * Turns the constant name into display text, e.g. MASTER_CARD becomes "MASTER CARD";
         * getCardTypeText falls back to this when no type text was supplied.
         */
        public String toString() {
            String s = name();
            s = s.replace('_', ' ');
            return s;
        }
    }

    /**
     * _expDate is kept as four characters MMYY, which getExpDateWithSlash relies on; a null
     * _cardTypeText means the display type comes from _type instead.
     */
    private String _cardNbr, _expDate, _track2, _track1, _xmlInfo, _cardTypeText;
    /**
     * Amounts are in dollars; the tip is never stored directly for swipes and is derived as _total
     * minus _fare.
     */
    private double _fare, _total, _PIMTip, _PIMSale;
    private long _odometer;
    private CardType _type;
    private String _approval, _saleText, _feedBack, _wsXMLRequest, _wsXMLResp;
    private boolean _bResponseReceived, _bApproved;

    /**
     * Field widths for the packet layout read by parseData; USC_CARD_NBR_LEN is the exact length
     * setType maps to USC_ID_CARD.
     */
    private static final int USC_CARD_NBR_LEN = 13, LEN_CARDNBR = 19, LEN_TRACK2 = 33;
    private static final int BIN_UCLA_ID_CARD = 639181, BIN_LMU_ID_CARD = 627972;
    private static final int BIN_TAXI_CARD = 395003, BIN_DIAL_A_RIDE = 395002, BIN_CITY_RIDE = 395004;
    private static final int BIN_NEW_MJM = 636814;
    private static final String BIN_NEW_MJM_DAR = "6368140022";
    private static final int BIN_CAB_CONNECT_MIN = 172230, BIN_CAB_CONNECT_MAX = 172240;
    private static final int BIN_CAB_CONNECT_SV_MIN = 192640, BIN_CAB_CONNECT_SV_MAX = 192650;
    private static final String BIN_CAB_CONNECT_SV_TXT = "19264";
    /**
     * CC_DECLINED is the approval value isDeclined tests for; CC_NO_RESP is the approval value
     * setNoRespAuth stores.
     */
    private static final String CC_DECLINED = "DECLINED", CC_NO_RESP = "999999";
    /**
     * Initial approval value; isDefaultApproval tests for it, and handleXMLResponse treats it as a
     * missing approval code.
     */
    private static final String DEFAULT_CC_APPROVAL = "NO AUTH";
    private static final String SWIPE_ERROR = "E";
    /**
     * handleApproval looks for this token and reads the six characters just before it as the
     * approval code.
     */
    private static final String TOKEN_APPROVAL = " FOR $";
    private static final String FEEDBACK_APPROVED = "Card Approved %s For $%.2f";
    private static final int LEN_AMOUNT = 8, LEN_ODOM = 10;

    /**
     * Strings start empty rather than null so the length and equals calls in the parsers and
     * getters work before any data arrives.
     */
    public CreditCardInfo() {
        _cardNbr = "";
        _expDate = "";
        _track2 = "";
        _track1 = "";
        _xmlInfo = "";
        _cardTypeText = null;
        _type = CardType.UNKNOWN;
        _approval = DEFAULT_CC_APPROVAL;
        _saleText = "";
        _feedBack = "";
        _wsXMLRequest = "";
        _wsXMLResp = "";
        _bResponseReceived = false;
        _bApproved = false;
    }

    /**
     * Builds an already-approved record from an SDK payment result. Only the last eight characters
     * of the client id are kept, so a 12-character id keeps characters 4 to 11. TotalAmount is in
     * cents, so 1250 becomes 12.50, while the fare is passed in separately so the sale text can
     * still derive a tip.
     */
    public CreditCardInfo(ReaderSDKUtil.PaymentResponse resp, double fare) {
        _cardNbr = resp.CardLast4;
        _expDate = "";
        _track1 = _track2 = _xmlInfo = "";
        _cardTypeText = resp.CardType;
        _type = CardType.UNKNOWN;
        _approval = resp.ClientId;
        if (_approval.length() > 8)
            _approval = _approval.substring(_approval.length() - 8);
        _saleText = "(SALE)";
        _feedBack = "";
        _wsXMLRequest = "";
        _wsXMLResp = "";
        _fare = fare;
        _total = (double) resp.TotalAmount / 100.0;
        _bResponseReceived = true;
        _bApproved = true;
    }

   /**
    * For a keyed card number with no expiration, the expiration is filled with the current month
    * and a year one later in MMyy form, and setType classifies the number.
    */
   public static CreditCardInfo fromCardNbr(String sCardNbr) {
       CreditCardInfo cardInfo = new CreditCardInfo();

       try {
           cardInfo._cardNbr = sCardNbr;

           // set the card expiration date to next year's current date/month
           DateFormat dateFormat = new SimpleDateFormat("MMyy", Locale.US);
           Calendar c = Calendar.getInstance();
           c.add(Calendar.YEAR, 1);
           cardInfo._expDate = dateFormat.format(c.getTime());

           cardInfo.setType();
       } catch (Exception ex) {
           Common.logError(ex, "CreditCardInfo.fromCardNbr");
       }

        return cardInfo;
    }

    public static String getCityRidePrefix() {
        return "3950040001";
    }

    public static String getMJMCardPrefix() {
        return "39500";
    }

    public static String getTorrancePrefix() {
        return BIN_CAB_CONNECT_SV_TXT;
    }

    public String getCardTypeText() {
        return _cardTypeText != null ? _cardTypeText : _type.toString();
    }

    /**
     * Reformats MMYY as MM/YY. An empty value yields an empty string; a 2- or 3-character value
     * throws after "MM/" has been appended, so that partial text is returned after logging.
     */
    public String getExpDateWithSlash() {
        StringBuilder s = new StringBuilder();

        try {
            s.append(_expDate.substring(0, 2));
            s.append('/');
            s.append(_expDate.substring(2, 4));
        } catch (Exception ex) {
            Common.logError(ex, "CreditCardInfo.getExpDateWithSlash");
        }

        return s.toString();
    }

    /**
     * Returns an asterisk plus the last four characters, e.g. "1234567890123456" gives "*3456";
     * numbers of four characters or fewer are appended whole.
     */
    public String getLast4DigitsOfCardNbr() {
        StringBuilder s = new StringBuilder();

        try {
            s.append('*');

            int len = _cardNbr.length();
            if (len > 4)
                s.append(_cardNbr.substring(len - 4, len));
            else
                s.append(_cardNbr);
        } catch (Exception ex) {
            Common.logError(ex, "CreditCardInfo.getLast4DigitsOfCardNbr");
        }

        return s.toString();
    }

    /**
     * Over eight characters, the first and last four stay and the middle is X-filled, so 16 digits
     * become 4 digits, 8 X's and 4 digits. With five to eight characters, only the last four stay;
     * four or fewer are returned unmasked.
     */
    public String getMaskedCardNbr() {
        StringBuilder s = new StringBuilder();

        try {
            int len = _cardNbr.length();
            if (len > 8) {
                s.append(_cardNbr.substring(0, 4));

                for (int i = 0; i < len - 8; i++)
                    s.append('X');

                s.append(_cardNbr.substring(len - 4, len));
            } else if (len > 4) {
                for (int i = 0; i < len - 4; i++)
                    s.append('X');

                s.append(_cardNbr.substring(len - 4, len));
            } else
                s.append(_cardNbr);
        } catch (Exception ex) {
            Common.logError(ex, "CreditCardInfo.getMaskedCardNbr");
        }

        return s.toString();
    }

    public String getAuthMsgText() {
        String message = "";

        try {
            // Space-separated fields with both tracks in double quotes; Locale.US keeps the
            // decimal point as '.' whatever the device locale.
            message = String.format(Locale.US, "%s %s %.2f \"%s\" \"%s\"", _cardNbr, getExpDateWithSlash(),
                    _total, _track2, _track1);
        } catch (Exception ex) {
            Common.logError(ex, "CreditCardInfo.getSaleMsgText");
        }

        return message;
    }

    public String getSaleMsgText() {
        String message = "";

        try {
            // The tip is total minus fare, clamped at zero; fare 10.00 and total 12.50 give "12.50
            // 2.50" in the message.
            double dTip = _total - _fare;
            if (dTip < 0.0)
                dTip = 0.0;

            message = String.format(Locale.US, "%s %s %.2f %.2f \"%s\" \"%s\"", _cardNbr, getExpDateWithSlash(),
                    _total, dTip, _track2, _track1);
        } catch (Exception ex) {
            Common.logError(ex, "CreditCardInfo.getSaleMsgText");
        }

        return message;
    }

    /**
     * Parses a text authorization reply and returns the approved amount, or 0.0 when declined.
     * Example: "...123456 FOR $12.50 SALE" gives approval "123456", amount 12.50, sale text
     * "(SALE)" and feedback "Card Approved 123456 For $12.50". Any reply marks the response
     * received before parsing.
     */
    public double handleApproval(String resp) {
        double dAmount = 0.0;

        try {
            _bResponseReceived = true;
            int nIdx = resp.indexOf(TOKEN_APPROVAL);
            // An index above 5 guarantees six characters exist before the token for the approval
            // code.
            if (nIdx > 5) {
                _approval = resp.substring(nIdx - 6, nIdx);
                _bApproved = true;
                nIdx += TOKEN_APPROVAL.length();
                dAmount = Parser.getDouble(resp, nIdx);
                // SALE is checked before AUTHONLY; if neither appears, _saleText keeps its
                // previous value.
                nIdx = resp.indexOf("SALE");
                if (nIdx != -1)
                    _saleText = "(SALE)";
                else {
                    nIdx = resp.indexOf("AUTHONLY");
                    if (nIdx != -1)
                        _saleText = "(AUTH)";
                }
                _feedBack = String.format(Locale.US, FEEDBACK_APPROVED, _approval, dAmount);
            } else {
                //  Card Declined
                _bApproved = false;
                // A decline with "**" keeps only the text after it as feedback and leaves
                // _approval unchanged; without it the whole reply becomes feedback and the
                // approval is set to DECLINED.
                nIdx = resp.indexOf("**");
                if (nIdx == -1) {
                    _feedBack = resp;
                    _approval = CC_DECLINED;
                } else
                    _feedBack = resp.substring(nIdx + 2);
            }
        } catch (Exception ex) {
            Common.logError(ex, "CreditCardInfo.handleApproval");
        }

        return dAmount;
    }

    /**
     * Parses a web-service reply. The payload between the result tags is entity-unescaped, then
     * amount, approvalCode, actionCode, replyType and additionalResponseData are pulled out in
     * that order. Each element found is appended whole to _wsXMLResp, so it holds just those
     * elements concatenated. The payment counts as approved only when an amount, an approval code
     * and action code 0 or 94 are all present.
     */
    public void handleXMLResponse(String wsResponse) {
        try {
            _bApproved = false;
            _wsXMLResp = "";

            //  Isolate the information we want from the Http response
            String sResult = "<Credit_Charge_XMLResult>";
            int i = wsResponse.indexOf(sResult);
            int j = wsResponse.indexOf("</Credit_Charge_XMLResult>");
            if (i == -1 || j == -1)
                _feedBack = "Communication Error: Empty response from VeriFone Server.";
            else {
                // The result body arrives entity-escaped, so Html.fromHtml turns it back into tags
                // that the indexOf searches below can find.
                String desc = Html.fromHtml(wsResponse.substring(i + sResult.length(), j)).toString();
                String replyAmount = "";

                String sAmount = "<amount>", eAmount = "</amount>";
                i = desc.indexOf(sAmount);
                j = desc.indexOf(eAmount);
                if (i != -1 && j != -1) {
                    replyAmount = desc.substring(i + sAmount.length(), j);
                    _wsXMLResp = desc.substring(i, j + eAmount.length());
                }

                String sApproval = "<approvalCode>", eApproval = "</approvalCode>";
                i = desc.indexOf(sApproval);
                j = desc.indexOf(eApproval);
                if (i != -1 && j != -1) {
                    _approval = desc.substring(i + sApproval.length(), j);
                    _wsXMLResp += desc.substring(i, j + eApproval.length());
                } else
                    _approval = DEFAULT_CC_APPROVAL;

                //  get the response action code
                String sActionCode = "<actionCode>", eActionCode = "</actionCode>";
                i = desc.indexOf(sActionCode);
                j = desc.indexOf(eActionCode);
                // Stays -1 when the tag is absent or its text is not an integer, which the final
                // check treats as a communication error.
                int nActionCode = -1;
                if (i != -1 && j != -1) {
                    _wsXMLResp += desc.substring(i, j + eActionCode.length());
                    try {
                        String actionCode = desc.substring(i + sActionCode.length(), j);
                        nActionCode = Integer.parseInt(actionCode);
                    } catch (Exception e) { }
                }

                //  pick up the reply type
                i = desc.indexOf("<replyType>");
                j = desc.indexOf("</replyType>");
                if ( i != -1 && j != -1 )
                    _wsXMLResp += desc.substring(i, j+12);

                //  Pick up the 'additional response data' if there is any
                String sReplyWarning = "<additionalResponseData>", eReplyWarning = "</additionalResponseData>";
                i = desc.indexOf(sReplyWarning);
                j = desc.indexOf(eReplyWarning);
                if (i != -1 && j != -1) {
                    _feedBack = desc.substring(i + sReplyWarning.length(), j);
                    _wsXMLResp += desc.substring(i, j + eReplyWarning.length());
                } else
                    _feedBack = "";

                // A missing amount, approval code or numeric action code overrides any additional
                // response text with a communication-error message.
                if (replyAmount.length() == 0 || _approval.equals(DEFAULT_CC_APPROVAL) || nActionCode == -1)
                    _feedBack = "Communication Error: Invalid response from VeriFone Server.";
                else
                    if ( nActionCode == 0 || nActionCode == 94 ) {
                        _bApproved = true;
                        _feedBack = "Card Approved";
                    } else
                        if ( _feedBack.length() == 0 )
                            _feedBack = "Card Declined";
            }
        } catch (Exception ex) {
            Common.logError(ex, "CreditCardInfo.handleXMLResponse");
        }
    }

    /**
     * Takes amounts in cents, so Total 1500 and Tip 200 give total 15.00, tip 2.00 and fare 13.00.
     * setType is not called, so _type stays as it was and the display type comes from the packet's
     * CardType text.
     */
    public void initWithClarenPIMInfo(ClarenPIMPacket.PIMPaymentInfo piProto) {
        //  no surcharge is given, so the fare is the total less the tip
        _total = piProto.Total / 100.0;
        _PIMTip = piProto.Tip / 100.0;
        _fare = _total - _PIMTip;
        _cardNbr = piProto.CardLast4;
        _cardTypeText = piProto.CardType;

        //  cash payments are flagged in the approval field
        _approval = piProto.ApprovalCode;
        // Cash payments are stored as approval "CASH"; a card payment with an empty approval code
        // uses the transaction id instead.
        if ( piProto.PayType.equals("cash") )
            _approval = "CASH";
        else
            if ( _approval.length() == 0)
                _approval = piProto.TransID;
    }

    public void initWithMarqueePacket(MarqueePacket mPkt) {
        try {
            // Amounts are copied as-is, in the same units as the packet fields; setType then
            // classifies the card number, leaving the type unchanged when the number is under six
            // characters.
            _total = mPkt.PM_Total;
            _fare = mPkt.PM_Surcharge;
            _PIMTip = mPkt.PM_Tip;
            _PIMSale = mPkt.PM_Sale;
            _cardNbr = mPkt.PM_CardNbr;
            _approval = mPkt.PM_Approval;

            //  Need to flag cash payments
            if ( mPkt.PM_PayType == MarqueePacket.PaymentType.CASH )
                _approval = "CASH";

            setType();
        } catch (Exception ex) {
            Common.logError(ex, "CreditCardInfo.initWithMarqueePacket");
        }
    }

    /**
     * The three card types that setType assigns from the fixed six-digit prefixes and BIN_NEW_MJM.
     */
    public boolean isMJMTypeCard() {
        return _type == CardType.DIAL_A_RIDE || _type == CardType.CITY_RIDE || _type == CardType.TAXI_CARD;
    }

    /**
     * CAB_CONNECT counts as standard, but CAB_CONNECT_SV does not.
     */
    public boolean isStandardCreditCard() {
        return _type == CardType.VISA || _type == CardType.MASTER_CARD || _type == CardType.AMERICAN_EXPRESS ||
                _type == CardType.DINERS_CLUB || _type == CardType.DISCOVER || _type == CardType.CAB_CONNECT;
    }

    //  public getters and setters
    public String getCardNbr() {
        return _cardNbr;
    }

    public String getExpirationDate() {
        return _expDate;
    }

    public String getTrack2() {
        return _track2;
    }

    public String getTrack1() {
        return _track1;
    }

    public String getXMLInfo() {
        return _xmlInfo;
    }

    public double getFare() {
        return _fare;
    }

    public double getTotal() {
        return _total;
    }

    public double getPIMSaleAmt() {
        return _PIMSale;
    }

    public double getPIMTipAmt() {
        return _PIMTip;
    }

    public long getOdometer() {
        return _odometer;
    }

    public CardType getCardType() {
        return _type;
    }

    public String getApproval() {
        return _approval;
    }

    public String getSaleText() {
        return _saleText;
    }

    public String getFeedback() {
        return _feedBack;
    }

    public String getWSRequest() {
        return _wsXMLRequest;
    }

    public String getWSResponse() {
        return _wsXMLResp;
    }

    /**
     * True while no approval has been recorded, or after handleXMLResponse found no approval code.
     */
    public boolean isDefaultApproval() {
        return _approval.equals(DEFAULT_CC_APPROVAL);
    }

    public boolean isDeclined() {
        return _approval.equals(CC_DECLINED);
    }

    public boolean isResponseReceived() {
        return _bResponseReceived;
    }

    public boolean isApproved() {
        return _bApproved;
    }

    /**
     * Setting the number reclassifies the card through setType.
     */
    public void setCardNbr(String value) {
        _cardNbr = value;
        setType();
    }

    public void setExpirationDate(String value) {
        _expDate = value;
    }

    public void setTrack1(String track1) {
        _track1 = track1;
    }

    public void setEncryptedCCType() {
        _type = CardType.ENCRYPTED_CC;
    }

    public void setFare(double value) {
        _fare = value;
    }

    public void setTip(double value) {
        // The total is rebuilt from the current fare, so setFare must run first; fare 10.00 with
        // tip 2.00 gives total 12.00.
        _total = _fare + value;
    }

    public void setTotal(double value) {
        _total = value;
    }

    public void setApproval(String value) {
        _approval = value;
    }

    public void setFeedback(String value) {
        _feedBack = value;
    }

    public void setWSRequest(String value) {
        _wsXMLRequest = value;
    }

    public void clearResponseReceived() {
        // Resets the flag that handleApproval and setNoRespAuth set, so isResponseReceived reports
        // only replies arriving after this call.
        _bResponseReceived = false;
    }

    /**
     * Reads a fixed layout: 19 bytes of card number, 33 bytes of track2, 8 ASCII digits of cents
     * and 10 ASCII digits of odometer, 70 bytes in all. NUL padding bytes are dropped. A short
     * packet stops at the first missing field and keeps the fields already read.
     */
    public void parseData(byte[] bytes) {
        try {
            int i;
            int nLen = bytes.length;
            StringBuilder s;

            //  card number is 19 bytes, null padded
            if (nLen < LEN_CARDNBR) {
                Common.logMessage("Packet missing card #...");
                return;
            }

            s = new StringBuilder(LEN_CARDNBR);
            // After this loop i is 19, the offset of the track2 field.
            for (i = 0; i < LEN_CARDNBR; i++) {
                if (bytes[i] != 0x00)
                    s.append((char) bytes[i]);
            }

            _cardNbr = s.toString();

            //  track2 is 33 bytes, null padded
            if (nLen < i + LEN_TRACK2) {
                Common.logMessage("Packet missing track2...");
                return;
            }

            s = new StringBuilder(LEN_TRACK2);
            int nIdx = i;
            for (; i < nIdx + LEN_TRACK2; i++) {
                if (bytes[i] != 0x00)
                    s.append((char) bytes[i]);
            }

            _track2 = s.toString();

            //  amount is 8 numbers of cents
            if (nLen < i + LEN_AMOUNT) {
                Common.logMessage("Packet missing fare...");
                return;
            }

            try {
                // "00001250" parses as 1250 cents, giving a fare of 12.50; non-digits leave _fare
                // unchanged, and the index still advances past the field.
                int cents = Integer.parseInt(new String(bytes, i, LEN_AMOUNT));
                _fare = (double) cents / 100.0;
            } catch (Exception ex) {
            }

            i += LEN_AMOUNT;

            //  odometer is 10 digits
            if (nLen < i + LEN_ODOM)
                Common.logMessage("Packet missing odometer...");
            else
                _odometer = Long.parseLong(new String(bytes, i, LEN_ODOM));

            //  parse the type of card
            if (_cardNbr.length() == 0) {
                int nStartIdx, nEndIdx;
                nStartIdx = _track2.indexOf(';');
                nEndIdx = _track2.indexOf('?');
                if (nStartIdx != -1 && nEndIdx != -1 && nEndIdx >= nStartIdx) {
                    Common.logMessage("Non-standard credit card, assuming University card...");
                    _type = CardType.UNIVERSITY;
                    _track2 = _track2.substring(nStartIdx + 1, nEndIdx);

                    nIdx = _track2.indexOf('=');
                    if (nIdx == -1)
                        _cardNbr = _track2;
                    else {
                        _cardNbr = _track2.substring(0, nIdx);
                        if (_track2.length() > nIdx + 4)
                            _expDate = _track2.substring(nIdx + 3, nIdx + 5) + _track2.substring(nIdx + 1, nIdx + 3);
                    }
                } else {
                    _type = CardType.UNKNOWN;
                    Common.logMessage("Track2 missing start/stop sentinels...");
                }
            } else {
                // With a card number present, the track2 field begins with the expiration as YYMM
                // and has no account number, so it is swapped to MMYY and track2 is rebuilt as
                // "number=rest".
                if (_track2.length() > 4)
                    _expDate = _track2.substring(2, 4) + _track2.substring(0, 2);

                setType();

                //  prefix track2 with the card number
                _track2 = _cardNbr + "=" + _track2;
            }
        } catch (Exception ex) {
            Common.logError(ex, "CreditCardInfo.parseData");
        }
    }

    /**
     * Splits one swipe string into track1 ('%' to '?') and track2 (';' to '?'), then takes the
     * card number and expiration from track2. A track equal to "E" is a read error for that track.
     * Returns true only when neither track is an error and track2 is non-empty. A track whose
     * sentinels are missing keeps its earlier value.
     */
    public boolean parseSwipe(String cmd) {
        boolean bValidTrack2, bTrack1Error, bTrack2Error;
        bValidTrack2 = bTrack1Error = bTrack2Error = false;

        try {
            int nIdx = cmd.indexOf('%');
            if (nIdx != -1) {
                int nEndIdx = cmd.indexOf('?', nIdx);
                // The '?' search starts at the start sentinel, so any match lies after it.
                if (nEndIdx > 0)
                    _track1 = cmd.substring(nIdx + 1, nEndIdx);
            }

            nIdx = cmd.indexOf(';');
            if (nIdx != -1) {
                int nEndIdx = cmd.indexOf('?', nIdx);
                if (nEndIdx > 0) {
                    _track2 = cmd.substring(nIdx + 1, nEndIdx);
                    nIdx = _track2.indexOf('=');
                    if (nIdx == -1)
                        _cardNbr = _track2;
                    else {
                        _cardNbr = _track2.substring(0, nIdx);
                        if (_track2.length() > nIdx + 4)
                            _expDate = _track2.substring(nIdx + 3, nIdx + 5) + _track2.substring(nIdx + 1, nIdx + 3);
                    }
                }
            }

            bTrack1Error = _track1.equals(SWIPE_ERROR);
            bTrack2Error = _track2.equals(SWIPE_ERROR);
            if (!bTrack1Error && !bTrack2Error && _track2.length() > 0) {
                bValidTrack2 = true;
                setType();
            }
        } catch (Exception ex) {
            Common.logError(ex, "CreditCardInfo.parseSwipe");
        }

        return bValidTrack2;
    }

    //  Parse separate track1/track2 strings, with or without start/end sentinels
    public boolean parseTracks(String track1, String track2) {
        boolean bValidTrack2 = false;

        try {
            if ( track1 != null && track1.length() > 0 ) {
                int nIdx = track1.indexOf('%');
                if ( nIdx != -1 ) {
                    int nEndIdx = track1.indexOf('?', nIdx);
                    if ( nEndIdx > 0 )
                        _track1 = track1.substring(nIdx+1, nEndIdx);
                }

                if ( _track1.length() == 0 )
                    _track1 = track1;
            }

            if ( track2 != null && track2.length() > 0 ) {
                int nIdx = track2.indexOf(';');
                if (nIdx != -1) {
                    int nEndIdx = track2.indexOf('?', nIdx);
                    if (nEndIdx > 0)
                        _track2 = track2.substring(nIdx + 1, nEndIdx);
                }

                if ( _track2.length() == 0 )
                    _track2 = track2;

                if (_track2.length() > 0) {
                    nIdx = _track2.indexOf('=');
                    if (nIdx == -1) {
                        _cardNbr = _track2;
                    } else {
                        _cardNbr = _track2.substring(0, nIdx);
                        if (_track2.length() > nIdx + 4)
                            _expDate = _track2.substring(nIdx + 3, nIdx + 5) + _track2.substring(nIdx + 1, nIdx + 3);
                    }

                    bValidTrack2 = true;
                    setType();
                }
            }
        } catch (Exception ex) {
            Common.logError(ex, "CreditCardInfo.parseTracks");
        }

        return bValidTrack2;
    }

    /**
     * Bytes outside printable ASCII are overwritten with '|' in the caller's array before
     * decoding. Entity-escaped text is unescaped only when it starts with "&lt;".
     */
    public void parseXML(byte[] bytes) {
        String sAmount, eAmount, s;
        int i, j;
        double dTip;

        try {
            dTip = 0.0;
            i = 0;
            j = bytes.length;

            while (i < j) {
                if (bytes[i] < 0x20 || bytes[i] > 0x7E)
                    bytes[i] = '|';

                i++;
            }

            _xmlInfo = new String(bytes);
            //  Decode HTML-escaped XML
            if (_xmlInfo.startsWith("&lt;"))
                _xmlInfo = Html.fromHtml(_xmlInfo).toString();

            sAmount = "<amount>";
            eAmount = "</amount>";
            // The amount sets both total and fare; a positive TIPS value found later lowers the
            // fare, so the amount must be parsed first.
            i = _xmlInfo.indexOf(sAmount);
            j = _xmlInfo.indexOf(eAmount);
            if (i != -1 && j != -1) {
                try {
                    _total = Double.parseDouble(_xmlInfo.substring(i + sAmount.length(), j));
                } catch (Exception ex) {
                }

                _fare = _total;
            }

            sAmount = "<track2>";
            eAmount = "</track2>";
            i = _xmlInfo.indexOf(sAmount);
            j = _xmlInfo.indexOf(eAmount);
            if (i != -1 && j != -1) {
                s = _xmlInfo.substring(i + sAmount.length(), j);
                // In this element 'D' separates the account number from the expiration; track2 is
                // rebuilt with '=' in its place, the form the other parsers produce.
                i = s.indexOf('D');
                if (i != -1) {
                    _cardNbr = s.substring(2, i);
                    if (s.length() > i + 4)
                        _expDate = s.substring(i + 3, i + 5) + s.substring(i + 1, i + 3);
                    setType();
                    _track2 = _cardNbr + "=" + s.substring(i + 1);
                } else
                    _track2 = s.substring(2);
            }

            sAmount = "<TIPS>";
            eAmount = "</TIPS>";
            i = _xmlInfo.indexOf(sAmount);
            j = _xmlInfo.indexOf(eAmount);
            if (i != -1 && j != -1) {
                try {
                    dTip = Double.parseDouble(_xmlInfo.substring(i + sAmount.length(), j));
                } catch (Exception ex) {
                }

                // Amount 15.00 with TIPS 2.00 gives fare 13.00; a zero or unparsable tip leaves
                // the fare equal to the total.
                if (dTip > 0.0)
                    _fare = _total - dTip;
            }
        } catch (Exception ex) {
            Common.logError(ex, "CreditCardInfo.parseXML");
        }
    }

    /**
     * Records that a reply came back without an authorization; _bApproved is left as it was.
     */
    public void setNoRespAuth() {
        _approval = CC_NO_RESP;
        _bResponseReceived = true;
        _feedBack = "";
    }

    /**
     * Expects track2 without sentinels as "number=YYMM...". The '=' must come after index 0, so a
     * value starting with '=' is taken whole as the card number.
     */
    public void setTrack2(String value) {
        try {
            _track2 = value;

            //  parse the track2 info
            int nIdx = value.indexOf('=');
            if (nIdx > 0) {
                _cardNbr = value.substring(0, nIdx);
                if (nIdx + 4 < value.length())
                    _expDate = value.substring(nIdx + 3, nIdx + 5) + value.substring(nIdx + 1, nIdx + 3);
            } else
                _cardNbr = value;

            setType();
        } catch (Exception ex) {
            Common.logError(ex, "CreditCardInfo.setTrack2");
        }
    }

    /**
     * Numbers shorter than six characters, or whose first six characters are not digits, leave the
     * type unchanged. A 13-character number is USC_ID_CARD whatever its prefix, and 6 to 12
     * characters give UNIVERSITY. Longer numbers are matched against the prefix ranges below in
     * order, first match wins, so "5412..." with 16 digits gives 541200, inside 510000–559999, and
     * becomes MASTER_CARD.
     */
    private void setType() {
        int nCardNbr;

        try {
            if (_cardNbr.length() < 6) {
                Common.logMessage("Card # less than 6 digits, ignoring...");
                return;
            }

            nCardNbr = Integer.parseInt(_cardNbr.substring(0, 6));

            //  card type is determined by the card number length and its first six digits
            if (_cardNbr.length()==USC_CARD_NBR_LEN)
                _type = CardType.USC_ID_CARD;
            else if (_cardNbr.length() < USC_CARD_NBR_LEN) {
                Common.logMessage("Card # length < 13, assuming University card...");
                _type = CardType.UNIVERSITY;
            } else {
                if (nCardNbr >= 400000 && nCardNbr < 500000)
                    _type = CardType.VISA;
                else if (nCardNbr >= 510000 && nCardNbr < 560000)
                    _type = CardType.MASTER_CARD;
                else if ((nCardNbr >= 340000 && nCardNbr < 350000) ||
                        (nCardNbr >= 370000 && nCardNbr < 380000))
                    _type = CardType.AMERICAN_EXPRESS;
                else if ((nCardNbr >= 300000 && nCardNbr < 306000) ||
                        (nCardNbr >= 360000 && nCardNbr < 370000))
                    _type = CardType.DINERS_CLUB;
                else if ((nCardNbr >= 601100 && nCardNbr < 601200) ||
                        (nCardNbr >= 622126 && nCardNbr <= 622925) ||
                        (nCardNbr >= 644000 && nCardNbr < 660000) ||
                        nCardNbr == BIN_TAXI_CARD)
                    _type = CardType.DISCOVER;
                else if (nCardNbr >= BIN_CAB_CONNECT_MIN && nCardNbr < BIN_CAB_CONNECT_MAX)
                    _type = CardType.CAB_CONNECT;
                else if (nCardNbr >= BIN_CAB_CONNECT_SV_MIN && nCardNbr < BIN_CAB_CONNECT_SV_MAX)
                    _type = CardType.CAB_CONNECT_SV;
                else if (nCardNbr == BIN_DIAL_A_RIDE)
                    _type = CardType.DIAL_A_RIDE;
                else if (nCardNbr == BIN_CITY_RIDE)
                    _type = CardType.CITY_RIDE;
                else if (nCardNbr == BIN_NEW_MJM)
                    _type = _cardNbr.startsWith(BIN_NEW_MJM_DAR) ? CardType.DIAL_A_RIDE : CardType.CITY_RIDE;
                else if (nCardNbr == BIN_LMU_ID_CARD)
                    _type = CardType.LMU_ID_CARD;
                else if (nCardNbr == BIN_UCLA_ID_CARD)
                    _type = CardType.UCLA_ID_CARD;
                else
                    _type = CardType.CITY_RIDE;
            }
        } catch (Exception ex) {
            Common.logError(ex, "CreditCardInfo.setType");
        }
    }
}
