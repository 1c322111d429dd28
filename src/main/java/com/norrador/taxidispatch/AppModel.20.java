package com.norrador.taxidispatch;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.GeoLocation;
import com.norrador.taxidispatch.util.LocListener;
import java.util.TreeMap;

public final class AppModel implements LocListener, OnDialogActionListener
{
	public static enum Sites
	{
		;

		private static TreeMap<Integer, Sites> _map = new TreeMap<Integer, Sites>();

		private final int _receiptNbr;
		private final String _name;
		private final String _name24;
		private final String _dispName;
		private final String _receipt1;
		private final String _receipt2;
		private final String _receipt3;
		private final String _receipt4;
		private final String _receipt1_24;
		private final String _receipt2_24;
		private final String _receipt3_24;
		private final String _receipt4_24;
		private final String _vfUserID;
		private final String _vfPasswrod;
		private final String _vfMerchant;

		/**
		 * Each call builds a new GeoLocation, so callers may change it freely. Some sites share a
		 * point: BNL_M uses BNL_A's, BNL_T uses BNL_J's, and MEMPH_YC and MEMPH_CC share one.
		 */
		public GeoLocation getCenterPoint()
		{
			GeoLocation geo = new GeoLocation();

			if (this == ASC_E || this == ASC_L || this == ASC_S || this == ASC_S2 || this == ASC_800)
			{
				geo.Latitude = 33.88991;
				geo.Longitude = -118.090335;
			}
			else if (this == ASC_Y)
			{
				geo.Latitude = 34.0231;
				geo.Longitude = -118.3751;
			}
			else if (this == SUN)
			{
				geo.Latitude = 39.14105;
				geo.Longitude = -77.2439;
			}
			else if (this == CYC)
			{
				geo.Latitude = 33.7355;
				geo.Longitude = -117.760325;
			}
			else if (this == ACE)
			{
				geo.Latitude = 41.4011;
				geo.Longitude = -81.68325;
			}
			else if (this == SAN_G)
			{
				geo.Latitude = 32.817243;
				geo.Longitude = -117.129535;
			}
			else if (this == SAN_O)
			{
				geo.Latitude = 33.094199;
				geo.Longitude = -117.216463;
			}
			else if (this == MEMPH_YC || this == MEMPH_CC)
			{
				geo.Latitude = 26.544925;
				geo.Longitude = -81.8852;
			}
			else if (this == TGI_RDU)
			{
				geo.Latitude = 35.82875;
				geo.Longitude = -78.73395;
			}
			else if (this == BNL_A)
			{
				geo.Latitude = 26.149126;
				geo.Longitude = -80.271606;
			}
			else if (this == BNL_J)
			{
				geo.Latitude = 27.940974;
				geo.Longitude = -82.455482;
			}
			else if (this == BNL_L)
			{
				geo.Latitude = 30.454831;
				geo.Longitude = -84.282646;
			}
			else if (this == BNL_M)
			{
				geo.Latitude = 26.149126;
				geo.Longitude = -80.271606;
			}
			else if (this == BNL_R)
			{
				geo.Latitude = 26.048633;
				geo.Longitude = -80.459279;
			}
			else if (this == BNL_T)
			{
				geo.Latitude = 27.940974;
				geo.Longitude = -82.455482;
			}
			else
			{
				//center of 48 states
				geo.Latitude = 39.833333;
				geo.Longitude = -98.583333;
			}

			return geo;
		}

		/**
		 * Matches exact, case-sensitive one-letter codes only; a null fleet throws
		 * NullPointerException.
		 */
		public static boolean isAscFleet(String fleet)
		{
			return fleet.equals("E") || fleet.equals("L") || fleet.equals("S") || fleet.equals("U") || fleet.equals("Y");
		}

		public boolean isASCSite()
		{
			return this == ASC_E || this == ASC_L || this == ASC_S || this == ASC_S2 || this == ASC_800 || this == ASC_Y;
		}

		public boolean isBNLSite()
		{
			return this == BNL_A || this == BNL_J || this == BNL_L || this == BNL_M || this == BNL_R || this == BNL_T;
		}

		/**
		 * Built from the ASC and SAN groups plus CYC, so adding a site to either group also makes
		 * it count here.
		 */
		public boolean isCaliforniaSite()
		{
			return isASCSite() || isSANSite() || this == CYC;
		}

		/**
		 * True for every ASC or BNL site.
		 */
		public boolean isRideYellow()
		{
			return isASCSite() || isBNLSite();
		}

		public boolean isSANSite()
		{
			return this == SAN_G || this == SAN_O;
		}

		public boolean isTGISite()
		{
			return this == TGI_ART || this == TGI_AY || this == TGI_FRT || this == TGI_FY || this == TGI_LY || this == TGI_RDU;
		}

		/**
		 * Returns null when no site is stored under nbr.
		 */
		public static Sites lookUp(final int nbr)
		{
			return _map.get(nbr);
		}

		public int getReceiptNbr()
		{
			return _receiptNbr;
		}

		public String getName()
		{
			return _name;
		}

		public String getName24()
		{
			return _name24;
		}

		public String getDisplayName()
		{
			return _dispName;
		}

		public String getReceipt1()
		{
			return _receipt1;
		}

		public String getReceipt2()
		{
			return _receipt2;
		}

		public String getReceipt3()
		{
			return _receipt3;
		}

		public String getReceipt4()
		{
			return _receipt4;
		}

		public String getReceipt1_24()
		{
			return _receipt1_24;
		}

		public String getReceipt2_24()
		{
			return _receipt2_24;
		}

		public String getReceipt3_24()
		{
			return _receipt3_24;
		}

		public String getReceipt4_24()
		{
			return _receipt4_24;
		}

		public String getVeriFoneUserID()
		{
			return _vfUserID;
		}

		public String getVeriFonePassword()
		{
			return _vfPasswrod;
		}

		public String getVeriFoneMerchant()
		{
			return _vfMerchant;
		}
	}

	public enum PayType
	{
		CASH(0),
		CREDIT_CARD(1);

		private static TreeMap<Integer, PayType> _map=	new TreeMap<Integer, PayType>();
		/**
		 * Runs after both constants exist, filling the map from each _value so lookUp(1) yields
		 * CREDIT_CARD.
		 */
		static 
		{
			PayType[] payt = PayType.values();
			for (PayType p : payt)
				_map.put(p._value, p);
		}
		private final int _value;
		PayType(int value) {_value = value;}
		/**
		 * Returns null for any value without a constant, such as 2 or -1.
		 */
		public static PayType lookUp(int value)
		{
			return _map.get(value);
		}
		public int getValue() { return _value;}
		/**
		 * Only the display text changes: CREDIT_CARD prints as "CREDIT CARD", while name() keeps
		 * the underscore, so valueOf cannot parse toString() output.
		 */
		public String toString()
		{
			return name().replace('_', ' ');
		}
	}


	public enum AuthOrigin
	{
		NOT_SET,
		CREDIT_CARD,
		UNIV_CARD,
		SV_CARD_AUTH,
		SV_CARD_SETTLE,
		ViVOtech_CC,
		ViVOtech_UNIV,
		BACK_SEAT_PIM
	}

}
