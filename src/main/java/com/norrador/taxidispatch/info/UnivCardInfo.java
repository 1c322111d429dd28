package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.Common;

/**
 * Wraps a CreditCardInfo. On that object, fare holds the current charge and total holds charge
 * plus tip.
 */
public final class UnivCardInfo {

	public enum Status {

		Swiped,							// Card was swiped and we have track specific information
		Approved,						// Initial charge was approved
		Complete;						// Tip has been approved as well

		/**
		 * Returns this Status in string form
		 */
		@Override
		public String toString() {
			return this.name().replace('_', ' ');
		}
	}

	public enum University {

		Vanderbilt ("Nfld.", "Northfield Institute");

		private final String _name;
		private final String _abbrv;

		/**
		 * The abbreviation comes first and the full name second.
		 */
		University(String abbrv, String name) {
			_abbrv = abbrv;
			_name = name;
		}

		public String getAbbreviation() {
			return _abbrv;
		}

		public String getName() {
			return _name;
		}
	}

	/**
	 * This is the type of response received from the controller
	 */

	public enum ResponseType {
		UNKNOWN,
		APPROVE,
		APPROVE_ERROR,
		TIP,
		TIP_ERROR
	};

	/**
	 * Each code is found anywhere in the response, not only at the start.
	 */
	private static final String RESP_APPROVE = "895 AP";			// Approval response from the controller, with the approval code before RESP_TOKEN
	private static final String RESP_APPROVE_ER = "895 ER";
	private static final String RESP_TIP = "894 AP";
	private static final String RESP_TIP_ER = "894 ER";
	private static final String RESP_TOKEN = " FOR $";				// " FOR $123.45"

	private static final String FEEDBACK_APPROVED = "Card Approved: ";
	private static final String FEEDBACK_TIP_APPROVED = "Tip Approved";

	// The university to use for this transaction
	private University _univ = University.Vanderbilt;	// This is the default value

	// Status of this object
	private Status _status = Status.Swiped;

	// This is our client's form of the credit card information
	private CreditCardInfo _ccInfo;

	// Some values we may need to access here for display to the user in a dialog
	private double _fare;

	// In addition to other user interface requirements, we may need to show a dialog on-screen asking if a split fare should be taken
	private boolean _bShowSplitFare;

	// This flag says a response has been received from the controller
	private boolean _bReceivedResp;

	// Last response type received from the controller
	private ResponseType _lastResponse;

	// Split fare amount
	private double _splitAmount;

	public UnivCardInfo(CreditCardInfo cci) {
		_ccInfo = cci;
		// The original fare moves here and the card's fare and total are zeroed until setCharge.
		// cci must not be null.
		double d = _ccInfo.getFare();

		// Keep the fare here and clear the charge and total on the card until they are set
		_fare = d;
		_ccInfo.setFare(0.0);
		_ccInfo.setTotal(0.0);

		_bShowSplitFare = false;

		_bReceivedResp = false;

		_lastResponse = ResponseType.UNKNOWN;
	}

	/**
	 * Is the current charge the full fare or only part of it?
	 * @return "F" for full fare, "P" for partial
	 */
	public String getFullOrPartial() {
		// If our current charge is the same as our original fare, then this must be a full fare
		String partial = "P";
		// Exact double comparison: fare 25.00 with charge 25.00 gives "F", and charge 12.50 gives
		// "P". Before setCharge the charge is 0, so the result is "P" unless the fare is 0.
		if(_fare == _ccInfo.getFare()) {
			partial = "F";
		}
		return partial;
	}

	/**
	 * @return the abbreviation for the current university
	 */
	public String getUnivAbbrv() {
		return _univ.getAbbreviation();
	}

	/**
	 * @return The name of the current university
	 */
	public String getUnivName() {
		return _univ.getName();
	}

	public int getUnivNbr()
	{
		// Depends on declaration order. Inserting or reordering constants changes the number.
		return _univ.ordinal();
	}

	public Status getStatus() { return _status; }

	public double getFare() { return _fare; }
	public double getSplitAmount() {return _splitAmount;}
	public double getCharge() { return _ccInfo.getFare(); }
	/**
	 * Derived value: total 30.00 and charge 25.00 give a tip of 5.00.
	 */
	public double getTip() { return _ccInfo.getTotal() - _ccInfo.getFare(); }
	public double getTotal() { return _ccInfo.getTotal(); }

	public String getCardNbr() { return _ccInfo.getCardNbr(); }
	public String getAuthCode() { return _ccInfo.getApproval(); }

	public String getTrack1() { return _ccInfo.getTrack1(); }
	public String getTrack2() { return _ccInfo.getTrack2(); }

	public String getFeedback() { return _ccInfo.getFeedback(); }

	/**
	 * Return the actual credit card object we're working with
	 * @return Credit card object
	 */
	public CreditCardInfo getCCInfo() { return _ccInfo; }

	public boolean getShowSplitFareDlg() { return _bShowSplitFare; }

	/**
	 * Get the last response type received
	 * @return Last response type received from controller
	 */
	public ResponseType getLastResponseType() {
		return _lastResponse;
	}

	/**
	 * Is this transaction approved?
	 *
	 * @return true = approved, false = not yet approved
	 */
	public boolean isApproved() { return (_status == Status.Approved || _status == Status.Complete); }

	public boolean isResponseReceived() { return _bReceivedResp; }

	public void setStatus(Status status) { _status = status; }
	public void setFare(double fare) { _fare = fare; }
	public void setSplitAmount(double splitAmount){_splitAmount = splitAmount;}
	/**
	 * Also sets the total equal to the charge, so getTip returns 0 until the total changes.
	 */
	public void setCharge(double charge) {
		_ccInfo.setFare(charge);
		_ccInfo.setTotal(charge);
	}
	public void setTip(double tip) { _ccInfo.setTip(tip); }

	public void setTrack2(String track2) { _ccInfo.setTrack2(track2); }

	public void setShowSplitFareDlg(boolean bSplitFare) { _bShowSplitFare = bSplitFare; }

	public void setReceivedResponse(boolean bReceived) { _bReceivedResp = bReceived; }

	/**
	 * This method checks to see if the passed-in response means approval. If so, the feedback message is updated accordingly,
	 * and the authorization code is saved.
	 *
	 * @param resp The response string received from the controller
	 * @return true = means this receipt is approved
	 */
	public boolean handleResponse(String resp) {
		boolean bReturn = false;

		try {
			// Cleared first, so a response matching no code leaves it false.
			_bReceivedResp = false;

			int i;

			// Check for 895 AP
			if (resp.indexOf(RESP_APPROVE) != -1) {
				_bReceivedResp = true;
				_lastResponse = ResponseType.APPROVE;

				i = resp.indexOf(RESP_TOKEN);

				// Get the approval code and information from this response
				if (i > 7) {
					_status = Status.Approved;

					String temp = resp.substring(i-8, i);

					_ccInfo.setApproval(temp);
					_ccInfo.setFeedback(FEEDBACK_APPROVED + temp);

					bReturn = true;
				}
				else {
					_ccInfo.setFeedback("Approval code not found in response: " + resp);
				}
			}
			// Check for 894 AP
			else if ((i = resp.indexOf(RESP_TIP)) != -1) {
				_bReceivedResp = true;
				_lastResponse = ResponseType.TIP;

				// A tip approval completes the transaction without reading any amount or code from
				// the response.
				_status = Status.Complete;

				_ccInfo.setFeedback(FEEDBACK_TIP_APPROVED);

			}
			// Check for 895 ER
			else if ((i = resp.indexOf(RESP_APPROVE_ER)) != -1) {
				_bReceivedResp = true;
				_lastResponse = ResponseType.APPROVE_ERROR;

				// Return error
				_ccInfo.setFeedback(resp.substring(i+RESP_APPROVE_ER.length()).trim());
			}
			// Check for 894 ER
			else if ((i = resp.indexOf(RESP_TIP_ER)) != -1) {
				_bReceivedResp = true;
				_lastResponse = ResponseType.TIP_ERROR;

				// Return just error message
				_ccInfo.setFeedback(resp.substring(i+RESP_TIP_ER.length()).trim());
			}
		}
		catch (Exception e) {
			Common.logError(e, "UnivCardInfo.handleResponse");
		}
		// true only for an approval whose code was found; tips and errors return false.
		return bReturn;
	}
}
