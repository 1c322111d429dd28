/*
 * Builds fixed-width receipt text for a small printer. Most lines are padded or cut to exactly
 * _charsPerLine characters and joined with no line separators, so line breaks depend on the width
 * alone. A width of 24 selects the 24-column labels and banners, and any other width gets the
 * 16-column ones. Each public build method first calls init to load the app model, the site and
 * that site's fleet receipt text, then assembles sections through concat and center, which do the
 * padding and truncation. Any exception is logged, and the text built so far is returned.
 */
package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;

import java.util.Calendar;
import java.util.Locale;

/*
 * This class builds the receipt string based on the local device printer settings
 * (chars per line).
 */
public final class ReceiptInfo
{
  /**
   * Labels passed to concat as the left-hand name; when the width is 24, each _24 variant replaces
   * its short form.
   */
  private static final String LBL_TRIP_NBR = "TRIP #";
  private static final String LBL_BALANCE = "BALANCE:";
  private static final String LBL_CHARGED = "CHARGED:";
  private static final String LBL_TRIPS_LEFT = "TRIPS LEFT";
  private static final String LBL_PAY_CASH = "PAY CASH";
  private static final String LBL_FEE = "FEE";
  private static final String LBL_FEE_24 = "BOOKING FEE";
  private static final String LBL_FARE = "FARE";
  private static final String LBL_TIP = "TIP";
  private static final String LBL_TOTAL = "TOTAL";
  private static final String LBL_DISCOUNT = "DISCOUNT";
  private static final String LBL_DISTANCE = "DIST";
  private static final String LBL_DISTANCE_24 = "DISTANCE";
  private static final String LBL_PAID_BY = "Paid By:";
  private static final String LBL_SIGNATURE = "Signature:";
  private static final String LBL_APPROVAL = "Appr:";
  private static final String LBL_APPROVAL_24 = "Approval:";
  private static final String LBL_CAB = "CAB";
  private static final String LBL_CAB_24 = "CAB-DR ID";
  /**
   * Banners are already exactly 16 or 24 characters, so each fills one line without going through
   * center.
   */
  private static final String TEAR_HERE_16 = "-- TEAR HERE ---";
  private static final String TEAR_HERE_24 = "  ---- TEAR HERE ----   ";
  private static final String MERCHANT_16 = " MERCHANT COPY  ";
  private static final String MERCHANT_24 = "     MERCHANT COPY      ";
  private static final String CUSTOMER_16 = " CUSTOMER COPY  ";
  private static final String CUSTOMER_24 = "     CUSTOMER COPY      ";
  /**
   * Every padding step takes a substring of these 24-character strings, so the width must not
   * exceed 24 or those substrings throw.
   */
  private static final String UNDERLINE = "________________________";
  private static final String BLANK_LINE = "                        ";
  /**
   * Money is always formatted with Locale.US, so the separator is a dot, e.g. 12.5 becomes
   * "$12.50".
   */
  private static final String FORMAT_MONEY = "$%.2f";

  /**
   * _receiptInfo, _model and _site are set by init on each public build call; the private section
   * builders read them and assume init has already run.
   */
  private FleetReceiptInfo _receiptInfo;
  private int _charsPerLine;
  private boolean _bBlockPrinter;
  /**
   * Only stored and returned through its getter and setter; no build method reads it.
   */
  private boolean _bUseSpecialLogoCmd;
  private AppModel _model;
  private AppModel.Sites _site;

  /*********************************************************************
   * Constructor - stores the printer settings
   ********************************************************************/
  public ReceiptInfo(int charsPerLine, boolean bBlockPrinter)
  {
    _charsPerLine = charsPerLine;
    _bBlockPrinter = bBlockPrinter;
    // The logo flag starts off until setUseSpecialLogoCmd changes it.
    _bUseSpecialLogoCmd = false;
  }
  
  /**
   * One copy whose amounts can be written in by hand: the basic receipt section, two blank lines,
   * the fleet footer and four blank lines, with a '~' first when the site is FREE.
   */
  public String buildBasicReceipt(CCPrintInfo printInfo)
  {
    StringBuilder sb = new StringBuilder(200);
    String temp;
    try
    {
      // Must run before the section builders, which dereference _model, _site and _receiptInfo.
      init();
      
      if (_site == AppModel.Sites.FREE)
        sb.append('~');
      sb.append(buildReceiptSection(printInfo, true));
      temp = getBlankLine();
      sb.append(temp);
      sb.append(temp);
      sb.append(buildFleetInfoSection());
      sb.append(temp);
      sb.append(temp);
      sb.append(temp);
      sb.append(temp);
    }
    catch (Exception e)
    {
      Common.logError(e, "ReceiptInfo.buildBasicReceipt");
    }
    return sb.toString(); 
  }

  /*********************************************************************
   * This function builds the receipt (including the credit card info) other receipt data should be built separately. 
   ********************************************************************/
  public String buildReceipt(CCPrintInfo printInfo)
  {
    StringBuilder sb = new StringBuilder(400);
    String temp;
    String receiptSection;
    
    try
    {
      init();
  
      // build the receipt section
      receiptSection = buildReceiptSection(printInfo, false);
      sb.append(receiptSection);
          
      // A blank receipt stops after twelve blank lines, with no approval, signature or customer
      // copy.
      if (printInfo.isBlankReceipt())
      {
        temp = getBlankLine();
        sb.append(temp);
        sb.append(temp);
        sb.append(temp);
        sb.append(temp);
        sb.append(temp);
        sb.append(temp);
        sb.append(temp);
        sb.append(temp);
        sb.append(temp);
        sb.append(temp);
        sb.append(temp);
        sb.append(temp);
        
        return sb.toString();
      }
      
      // credit card info
        String label = printInfo.getSaleText();
        String approval = printInfo.getApproval();
        // At 24 columns a sale text such as "SALE" gives "Approval SALE:", because the colon of
        // "Approval:" becomes a space; an empty sale text gives plain "Approval:". At other widths
        // the sale text just gets a colon, and an empty one falls back to "Appr:".
        if (_charsPerLine == 24)
        {
          if (label.length() == 0)
            label = LBL_APPROVAL_24;
          else
            label = LBL_APPROVAL_24.replace(':', ' ') + label + ":";
        }
        else
        {
          if (label.length() == 0)
            label = LBL_APPROVAL;
          else
            label += ":";
        }
        // The approval code is right-aligned after the label, and the label is cut if both do not
        // fit.
        sb.append(concat(label, approval));

      // signature line
      sb.append(LBL_SIGNATURE);
      // "Signature:" fills its own line; the three blank lines below leave room to sign above the
      // underline.
      sb.append(BLANK_LINE.substring(0, _charsPerLine - LBL_SIGNATURE.length()));
      temp = getBlankLine();
      sb.append(temp);
      sb.append(temp);
      sb.append(temp);
      sb.append(UNDERLINE.substring(0, _charsPerLine)); // this is the line where they will sign on
      sb.append(temp);

      // tear here and copy section
      if (_charsPerLine == 24)
      {
        sb.append(MERCHANT_24);
        sb.append(TEAR_HERE_24);
        sb.append(CUSTOMER_24);
      }
      else
      {
        sb.append(MERCHANT_16);
        sb.append(TEAR_HERE_16);
        sb.append(CUSTOMER_16);
      }

      // repeat the receipt section for the customer copy
      sb.append(getBlankLine());
      
      // Only the customer copy gets the '~' for the FREE site; the merchant copy at the top does
      // not.
      if (_site == AppModel.Sites.FREE)
        sb.append('~');
      sb.append(receiptSection);
      
      // add the fleet specific information at the end
      sb.append(buildFleetInfoSection());
      
      // trailing blank lines
      temp = getBlankLine();
      sb.append(temp);
      sb.append(temp);
      sb.append(temp);
      sb.append(temp);
    }
    catch (Exception e)
    {
      Common.logError(e, "ReceiptInfo.buildReceipt");
    }
    
    return sb.toString();
  }
  
  /*********************************************************************
   * This function builds the premium support receipt (without credit card info).
   ********************************************************************/
  public String buildPremiumReceipt(PremiumReceiptInfo rcptInfo)
  {
    StringBuilder sb = new StringBuilder(400);
    String temp;
    
    try
    {
      init();
      
      if (_site == AppModel.Sites.FREE)
        sb.append('~');
  
      // build the premium section
      sb.append(buildPremiumSection(rcptInfo));
  
      temp = getBlankLine();
      sb.append(temp);
      sb.append(temp);
      
      // add the fleet specific information at the end
      sb.append(buildFleetInfoSection());
      
      // trailing blank lines
      temp = getBlankLine();
      sb.append(temp);
      sb.append(temp);
      sb.append(temp);
      sb.append(temp);
    }
    catch (Exception e)
    {
      Common.logError(e, "ReceiptInfo.buildPremiumReceipt");
    }
    
    return sb.toString();
  }
  
  public int getCharsPerLine()
  {
    return _charsPerLine;
  }
  
  public boolean isBlockPrinter()
  {
    return _bBlockPrinter;
  }
  
  public boolean isUseSpecialLogoCmdSet()
  {
    return _bUseSpecialLogoCmd;
  }
  
  public void setUseSpecialLogoCmd(boolean b)
  {
    _bUseSpecialLogoCmd = b;
  }
  
  /*********************************************************************
   * Build only the premium section of the receipt string.
   ********************************************************************/
  private String buildPremiumSection(PremiumReceiptInfo premiumInfo)
  {
    StringBuilder sb = new StringBuilder(200);
    String money, info;
    
    try
    {
      // fleet name section
      if (_charsPerLine == 24)
        sb.append(center(_receiptInfo.FleetName_24));
      else
        sb.append(center(_receiptInfo.FleetName_16));
      
      // vehicle nbr and signed in driver id
        info = _model.getSettings().getVehicleNbr() + "-" + GlobalVariables.getSignedInStatus(_model.getAppContext()).DriverInfo.getDriverID();
      // The cab value is the vehicle number, a dash and the signed-in driver's ID; "CAB" with
      // "12-345" at 16 columns gets 7 spaces between.
      if (_charsPerLine == 24)
        sb.append(concat(LBL_CAB_24, info));
      else
        sb.append(concat(LBL_CAB, info));
      
      // Date/Time
      if (premiumInfo.getPickupDt() != null && premiumInfo.getDropDt() != null)
      {
        // Pickup and drop times print only when both are set; otherwise the current time prints
        // once.
        sb.append(concat("",Common.formatDateTime24(premiumInfo.getPickupDt())));
        sb.append(concat("",Common.formatDateTime24(premiumInfo.getDropDt())));
      }
      else
        sb.append(concat("",Common.formatDateTime24(Calendar.getInstance())));
      
      // Trip Nbr
      sb.append(concat(LBL_TRIP_NBR, premiumInfo.getTripNbr()));
      
      // Fare, tip or fee/discount and total
      sb.append(getBlankLine());
      // Fare always prints, even when zero.
      money = String.format(Locale.US, FORMAT_MONEY, premiumInfo.getFare());
      sb.append(concat(LBL_FARE, money));
      
      // Tip and fee lines need a positive amount, but the discount line prints for any nonzero
      // value, negative included.
      if (premiumInfo.getTip() > 0)
      {
        money = String.format(Locale.US, FORMAT_MONEY, premiumInfo.getTip());
        sb.append(concat(LBL_TIP, money));
      }
      
      if (premiumInfo.getFee() > 0)
      {
        money = String.format(Locale.US, FORMAT_MONEY, premiumInfo.getFee());
        if (_charsPerLine == 24)
          sb.append(concat(LBL_FEE_24, money));
        else
          sb.append(concat(LBL_FEE, money));
      }
      
      if (premiumInfo.getDiscount() != 0)
      {
        money = String.format(Locale.US, FORMAT_MONEY, premiumInfo.getDiscount());
        sb.append(concat(LBL_DISCOUNT, money));
      }
      
      money = String.format(Locale.US, FORMAT_MONEY, premiumInfo.getTotal());
      sb.append(concat(LBL_TOTAL, money));
      
      // Paid By
      sb.append(getBlankLine());
      sb.append(LBL_PAID_BY);
      // "Paid By:" takes a whole line; card type and number then share the next line through
      // concat.
      sb.append(BLANK_LINE.substring(0, _charsPerLine - LBL_PAID_BY.length()));
      sb.append(concat(premiumInfo.getCardType(), premiumInfo.getCardNbr()));
      
      // Approval
      if (_charsPerLine == 24)
        sb.append(concat(LBL_APPROVAL_24, premiumInfo.getTransId()));
      else
        sb.append(concat(LBL_APPROVAL, premiumInfo.getTransId()));
          
    }
    catch (Exception e)
    {
      Common.logError(e, "ReceiptInfo.buildPremiumSection");
    }
    
    return sb.toString();
  }
  
  /*********************************************************************
   * Build only the receipt section of the receipt string.
   * This is common for the basic and full receipts.
   ********************************************************************/
  private String buildReceiptSection(CCPrintInfo printInfo, boolean bBasicReceipt)
  {
    // bBasicReceipt selects the hand-filled layout: an account line, underlined tip and total, and
    // no paid-by block.
    StringBuilder sb = new StringBuilder(200);
    String temp, fare, tip, total;
    double value;
    boolean bBlankTipAndTotal = false;
    
    try
    {
      // fleet name section
      if (_charsPerLine == 24)
        sb.append(center(_receiptInfo.FleetName_24));
      else
        sb.append(center(_receiptInfo.FleetName_16));
      
      // vehicle nbr and signed in driver id
        temp = _model.getSettings().getVehicleNbr() + "-" + GlobalVariables.getSignedInStatus(_model.getAppContext()).DriverInfo.getDriverID();
      if (_charsPerLine == 24)
        sb.append(concat(LBL_CAB_24, temp));
      else
        sb.append(concat(LBL_CAB, temp));
      
      // Date/Time
      if (printInfo.getTripPickupDT() != null && printInfo.getTripDropDT() != null)
      {
        sb.append(concat("",Common.formatDateTime24(printInfo.getTripPickupDT())));
        // Coordinates follow each time only when the pickup latitude is nonzero and the receipt is
        // not blank. The drop line also tests the pickup latitude, so a zero pickup latitude hides
        // both. At widths other than 24, the longitude prints as its absolute value.
        if (printInfo.getTripPickupLat() != 0 && !printInfo.isBlankReceipt())
        {
          temp = Common.coordinateToString(printInfo.getTripPickupLat());
          temp += ",";
          // the 24 char width keeps the sign of the longitude
          if (_charsPerLine == 24)
            temp += Common.coordinateToString(printInfo.getTripPickupLon());
          else
          {
            // the 16 char width drops the sign of the longitude
            temp += Common.coordinateToString(Math.abs(printInfo.getTripPickupLon()));
          }
          sb.append(concat("", temp));
        }
        
        sb.append(concat("",Common.formatDateTime24(printInfo.getTripDropDT())));
        if (printInfo.getTripPickupLat() != 0 && !printInfo.isBlankReceipt())
        {
          temp = Common.coordinateToString(printInfo.getTripDropLat());
          temp += ",";
          // the 24 char width keeps the sign of the longitude
          if (_charsPerLine == 24)
            temp += Common.coordinateToString(printInfo.getTripDropLon());
          else
          {
            // the 16 char width drops the sign of the longitude
            temp += Common.coordinateToString(Math.abs(printInfo.getTripDropLon()));
          }
          sb.append(concat("", temp));
        }
      }
      else
        sb.append(concat("",Common.formatDateTime24(Calendar.getInstance())));
      
      // Trip Nbr
      if (printInfo.getCallNbr() > 0)
        sb.append(concat(LBL_TRIP_NBR, printInfo.getCallNbrText()));
      
      // Account (only for the basic receipt)
      if (bBasicReceipt)
      {
        // A nonempty account prints left-aligned on a full line, because concat pads the empty
        // value with spaces.
        temp = printInfo.getAccount();
        if (temp.length() > 0)
          sb.append(concat(temp, ""));
      }
      
      // Distance
      value = printInfo.getDistance();
      // Distance prints with two decimals and no unit, and only when above zero.
      if (value > 0)
      {
        temp = String.format(Locale.US, "%.2f", value);
        if (_charsPerLine == 24)
          sb.append(concat(LBL_DISTANCE_24, temp));
        else
          sb.append(concat(LBL_DISTANCE, temp));
      }
      
      if (bBasicReceipt)
      {
        // A positive fare prints as an amount; otherwise FARE is followed by an underline to the
        // end of the line, the same way tip and total always are here.
        if (printInfo.getFare() > 0)
        {
          sb.append(getBlankLine());
          temp = String.format(Locale.US, FORMAT_MONEY, printInfo.getFare());
          sb.append(concat(LBL_FARE, temp));
        }
        else
        {
          sb.append(getBlankLine());
          sb.append(LBL_FARE);
          sb.append(UNDERLINE.substring(0, _charsPerLine - LBL_FARE.length()));
        }
        
        sb.append(getBlankLine());
        sb.append(LBL_TIP);
        sb.append(UNDERLINE.substring(0, _charsPerLine - LBL_TIP.length()));
        
        sb.append(getBlankLine());
        sb.append(LBL_TOTAL);
        sb.append(UNDERLINE.substring(0, _charsPerLine - LBL_TOTAL.length()));
        // The basic receipt returns here, skipping the paid-by block and the trailing blank line.
        return sb.toString();
      }
      else
      {
        if (printInfo.isSVReceipt())
        {
          // fare and card account
          temp = String.format(Locale.US, FORMAT_MONEY, printInfo.getFareSV());
          sb.append(concat(LBL_FARE, temp));
          if (printInfo.getCardType() == CreditCardInfo.CardType.DIAL_A_RIDE ||
              printInfo.getCardType() == CreditCardInfo.CardType.CITY_RIDE) 
          {
            // For ride cards with a nonnegative balance, a fare above the charge splits into two
            // lines: fare $12.00 and charge $10.00 print CHARGED $10.00 and PAY CASH $2.00. A
            // negative balance skips both the charge lines and the balance line.
            if (printInfo.getBalance() >= 0)
            {
              if (printInfo.getFareSV() > printInfo.getCharge())
              {
                temp = String.format(Locale.US, FORMAT_MONEY, printInfo.getCharge());
                sb.append(concat(LBL_CHARGED, temp));
                temp = String.format(Locale.US, FORMAT_MONEY, printInfo.getFareSV() - printInfo.getCharge());

                sb.append(concat(LBL_PAY_CASH, temp));
              }
              else
              {
                temp = String.format(Locale.US, FORMAT_MONEY, printInfo.getCharge());
                sb.append(concat(LBL_CHARGED, temp));
              }
              
              // balance remaining on card
              sb.append(getBlankLine());
              temp = String.format(Locale.US, FORMAT_MONEY, printInfo.getBalance());
              sb.append(concat(LBL_BALANCE, temp));
            }
              
            // trips remaining
            if (printInfo.showTripsLeft())
              sb.append(concat(LBL_TRIPS_LEFT, String.valueOf(printInfo.getTripsLeft())));
          }
          else if (printInfo.getCardType() == CreditCardInfo.CardType.UCLA_ID_CARD ||
                   printInfo.getCardType() == CreditCardInfo.CardType.USC_ID_CARD ||
                   printInfo.getCardType() == CreditCardInfo.CardType.LMU_ID_CARD ||
                   printInfo.getCardType() == CreditCardInfo.CardType.TAXI_CARD)
          {
            // tip and total
            value = printInfo.getTotal() - printInfo.getFare();
            // Tip is total minus fare, clamped at zero, so a total below the fare prints TIP $0.00
            // rather than a negative amount.
            if (value < 0)
              value = 0;
            temp = String.format(Locale.US, FORMAT_MONEY, value);
            sb.append(concat(LBL_TIP, temp));
            
            temp = String.format(Locale.US, FORMAT_MONEY, printInfo.getTotal());
            sb.append(concat(LBL_TOTAL, temp));
          }
          else
          {
            // other cards - show remaining balance
            temp = String.format(Locale.US, FORMAT_MONEY, printInfo.getBalance());
            sb.append(concat(LBL_BALANCE, temp));
          }
        }
        else
        {
          // On a blank receipt, an extra blank line goes before the fare and before each
          // underlined tip or total.
          if (printInfo.isBlankReceipt())
            sb.append(getBlankLine());
          
          // fare, tip, and total
          fare =  String.format(Locale.US, FORMAT_MONEY, printInfo.getFare());
          sb.append(concat(LBL_FARE, fare));
          
          // Fare 10.00 and total 12.50 give TIP $2.50. A total at or below the fare gives zero
          // tip, and that or a default approval leaves TIP and TOTAL as underlines.
          value = printInfo.getTotal() - printInfo.getFare();
          if (value < 0)
            value = 0;
          // leave tip and total blank for a default approval or when there is no tip
          bBlankTipAndTotal =  printInfo.isDefaultApproval() || value == 0;
          if (bBlankTipAndTotal)
          {
            if (printInfo.isBlankReceipt())
              sb.append(getBlankLine());
            sb.append(LBL_TIP);
            sb.append(UNDERLINE.substring(0, _charsPerLine - LBL_TIP.length()));
          }
          else
          {
            tip = String.format(Locale.US, FORMAT_MONEY, value);
            sb.append(concat(LBL_TIP, tip));
          }
           
          if (bBlankTipAndTotal)
          {
            if (printInfo.isBlankReceipt())
              sb.append(getBlankLine());
            sb.append(LBL_TOTAL);
            sb.append(UNDERLINE.substring(0, _charsPerLine - LBL_TOTAL.length()));
          }
          else
          {
            total =  String.format(Locale.US, FORMAT_MONEY, printInfo.getTotal());
            sb.append(concat(LBL_TOTAL, total));
          }
        }
      }
      
      // Blank receipts end before the paid-by block.
      if (printInfo.isBlankReceipt())
        return sb.toString();
      
      // paid by section
      sb.append(getBlankLine());
      sb.append(LBL_PAID_BY);
      sb.append(BLANK_LINE.substring(0, _charsPerLine - LBL_PAID_BY.length()));
      // ride cards show the SVC card nbr and the account id, other cards show the card type and masked card nbr
      if (printInfo.getCardType() == CreditCardInfo.CardType.DIAL_A_RIDE ||
          printInfo.getCardType() == CreditCardInfo.CardType.CITY_RIDE)
      {
        // A ride card number longer than eight characters prints its first eight after SVC and the
        // rest as an integer ID, which drops leading zeros: "12345678000042" gives SVC 12345678
        // and ID 42. A rest that does not parse leaves the ID empty, and a number of eight
        // characters or fewer prints no card line.
        temp = printInfo.getCardNbr();
        if (temp.length() > 8)
        {
          sb.append(concat("SVC:", temp.substring(0, 8)));
          String s = "";
          try
          {
            s = String.valueOf(Integer.parseInt(temp.substring(8)));
          }
          catch (Exception e) {}
          sb.append(concat("ID:", s));
        }
      }
      else
      {
        // The card type text is padded to a full line. The masked number is padded only when it is
        // shorter than the line, and a longer one is appended whole.
        temp = printInfo.getCardTypeText();
        sb.append(temp);
        sb.append(BLANK_LINE.substring(0, _charsPerLine - temp.length()));
        temp = printInfo.getMaskedCardNbr();
        sb.append(temp);
        if (temp.length() < _charsPerLine)
          sb.append(BLANK_LINE.substring(0, _charsPerLine - temp.length()));
      }
      
      // trailing blank line
      sb.append(getBlankLine());
    }
    catch (Exception e)
    {
      Common.logError(e, "ReceiptInfo.buildReceiptSection");
    }
    
    return sb.toString();
  }
  
  /*********************************************************************
   * Build only the fleet info section of the receipt string.
   ********************************************************************/
  private String buildFleetInfoSection()
  {
    // Centers up to four fleet footer lines, skipping empty ones. There is no try block here, so a
    // failure reaches the caller's catch and the rest of that receipt is left out.
    StringBuilder sb = new StringBuilder();
    
    if (_charsPerLine == 24)
    {
      if (_receiptInfo.Line1_24.length() > 0)
        sb.append(center(_receiptInfo.Line1_24));
      if (_receiptInfo.Line2_24.length() > 0)
        sb.append(center(_receiptInfo.Line2_24));
      if (_receiptInfo.Line3_24.length() > 0)
        sb.append(center(_receiptInfo.Line3_24));
      if (_receiptInfo.Line4_24.length() > 0)
        sb.append(center(_receiptInfo.Line4_24));
    }
    else
    {
      if (_receiptInfo.Line1_16.length() > 0)
        sb.append(center(_receiptInfo.Line1_16));
      if (_receiptInfo.Line2_16.length() > 0)
        sb.append(center(_receiptInfo.Line2_16));
      if (_receiptInfo.Line3_16.length() > 0)
        sb.append(center(_receiptInfo.Line3_16));
      if (_receiptInfo.Line4_16.length() > 0)
        sb.append(center(_receiptInfo.Line4_16));
    }
    
    return sb.toString();
  }
  
  /*********************************************************************
   * Concat the name/value pair into one line, name left and value right.
   ********************************************************************/
  private String concat(String name, String value)
  {
    StringBuilder sb = new StringBuilder();
    
    try
    {
      int len1 = name.length();
      int len2 = value.length();
      // On overflow the value wins. At 16 columns, a 10-character name with an 8-character value
      // keeps the first 8 characters of the name plus the value. A value of 16 or more characters
      // prints alone, cut to 16.
      if (len1 + len2 > _charsPerLine)
      {
        if (len2 > _charsPerLine)
          // truncate the value to the max number of chars per line
          sb.append(value.substring(0, _charsPerLine));
        else if (len2 == _charsPerLine)
          // only show the value, not the name
          sb.append(value);
        else
        {
          // truncate the name to fill the remaining chars with the value
          sb.append(name.substring(0, _charsPerLine - len2));
          sb.append(value);
        }
      }
      else
      {
        // Otherwise the gap is filled with spaces, e.g. "FARE" and "$12.50" at 16 columns get six
        // spaces between them.
        sb.append(name);
        if (len1 + len2 != _charsPerLine)
          sb.append(BLANK_LINE.substring(0, _charsPerLine - len1 - len2));
        sb.append(value);
      }
    }
    catch (Exception e)
    {
      // On failure, such as a null argument, the partly built string is returned and can be
      // shorter than a line.
      Common.logError(e, "ReceiptInfo.concat");
    }
    
    return sb.toString();
  }
  
  /*********************************************************************
   * Center text within the receipt width.
   ********************************************************************/
  private String center(String value)
  {
    StringBuilder sb = new StringBuilder();
    
    try
    {
      int len = value.length();
      if (len < _charsPerLine)
      {
        // Any odd leftover space goes to the right: a 5-character value at 16 columns gets 5
        // spaces on the left and 6 on the right. Text longer than the line is cut, not wrapped.
        int sides = (_charsPerLine - len) / 2;
        if (sides > 0)
          sb.append(BLANK_LINE.substring(0, sides));
        sb.append(value);
        sb.append(BLANK_LINE.substring(0, _charsPerLine - len - sides));
      }
      else if (len == _charsPerLine)
        sb.append(value);
      else
        sb.append(value.substring(0, _charsPerLine));
    }
    catch (Exception e)
    {
      Common.logError(e, "ReceiptInfo.center");
    }
      
    return sb.toString();
  }
  
  private String getBlankLine()
  {
    // Any width other than 24 gets a 16-space line.
    if (_charsPerLine == 24)
      return BLANK_LINE;
    else
      return BLANK_LINE.substring(0, 16);
  }
  
  private void init()
  {
    // Read again on every build call, so the current site and fleet text are used for each
    // receipt.
    _model = AppModel.getInstance();
    _site = _model.getSettings().getSite();
    _receiptInfo = FleetReceiptInfo.getReceiptInfo((_site).getReceiptNbr(), _model.getAppContext());
  }
}
