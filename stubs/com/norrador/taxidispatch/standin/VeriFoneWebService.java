/*
 * Stand-in for the VeriFone card web service (not served: https://www.taxitronic.org, its SOAP operation
 * Credit_Charge_XML): answers the approval request of the terminal's activity/VeriFone WebServiceTask, on 127.0.0.1.
 * Written from that caller's SOAP request and from what CreditCardInfo.handleXMLResponse reads, not from any server
 * source.
 */
package com.norrador.taxidispatch.standin;

import com.norrador.taxidispatch.activity.VeriFone;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain VeriFone web service on 127.0.0.1.
 * <pre>
 *   VeriFoneWebService ws = new VeriFoneWebService();
 *   ws.start();
 *   ws.apply(context);     // the app's VeriFone web service setting points here
 *   ws.getCharges();       // the card XML of each Credit_Charge_XML request (XMLDATE, unescaped), in order
 *   ws.stop();
 * </pre>
 * POST /VTS_SERVICE/Taxi_Service.asmx?op=Credit_Charge_XML with a SOAP body holding UserId, Password, Merchant and
 * XMLDATE (the card XML, entity-encoded): without all four it is a SOAP fault (500). The card XML's &lt;amount&gt; and
 * &lt;track2&gt; (two characters, the card number, 'D', the expiry) decide: a card number ending 0002 is declined
 * (action code 5, "DO NOT HONOR"), any other is approved for the amount (action code 0, a 6-digit approval code).
 * The result is entity-encoded XML in Credit_Charge_XMLResult.
 */
public class VeriFoneWebService extends HttpStandIn
{
	private final List<String> _charges = new CopyOnWriteArrayList<>();
	private int _nextApproval = 300001;

	/** On any free port; {@link #apply} points the app's VeriFone web service setting (in the sign-in preferences) here. */
	public VeriFoneWebService()
	{
		super(0, VeriFone.SETTING_WEB_SERVICE);
	}

	public List<String> getCharges()
	{
		return _charges;
	}

	@Override
	protected void handle(HttpExchange ex)
	{
		try {
			String soap = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			if (!ex.getRequestURI().getPath().equals("/VTS_SERVICE/Taxi_Service.asmx")
					|| !"op=Credit_Charge_XML".equals(ex.getRequestURI().getQuery())) {
				reply(ex, 404, "Not found");
				return;
			}
			String card = unescape(element(soap, "XMLDATE"));
			if (element(soap, "UserId").isEmpty() || element(soap, "Password").isEmpty()
					|| element(soap, "Merchant").isEmpty() || card.isEmpty()) {
				reply(ex, 500, envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Missing credentials"
						+ " or card data</faultstring></soap:Fault>"));
				return;
			}
			_charges.add(card);
			String track2 = element(card, "track2");
			int d = track2.indexOf('D');
			String cardNbr = d > 2 ? track2.substring(2, d) : "";
			String result;
			if (cardNbr.isEmpty() || cardNbr.endsWith(DispatchServerStandIn.DECLINED_SUFFIX))
				result = "<amount>" + element(card, "amount") + "</amount><approvalCode></approvalCode><actionCode>5</actionCode>"
						+ "<replyType>SALE</replyType><additionalResponseData>DO NOT HONOR</additionalResponseData>";
			else
				result = String.format(Locale.US, "<amount>%s</amount><approvalCode>%06d</approvalCode><actionCode>0</actionCode>"
						+ "<replyType>SALE</replyType>", element(card, "amount"), nextApproval());
			reply(ex, 200, envelope("<Credit_Charge_XMLResponse xmlns=\"https://www.taxitronic.org/VTS_SERVICE/\">"
					+ "<Credit_Charge_XMLResult>" + escape("<reply>" + result + "</reply>") + "</Credit_Charge_XMLResult>"
					+ "</Credit_Charge_XMLResponse>"));
		}
		catch (Exception e) {
			try {
				reply(ex, 500, envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + e
						+ "</faultstring></soap:Fault>"));
			}
			catch (Exception e2) {
				// the client has gone
			}
		}
	}

	private synchronized int nextApproval()
	{
		return _nextApproval++;
	}

	/** The text of the first element of that name ("" when missing). */
	private static String element(String xml, String name)
	{
		int i = xml.indexOf("<" + name + ">");
		int j = xml.indexOf("</" + name + ">");
		return (i == -1 || j < i) ? "" : xml.substring(i + name.length() + 2, j);
	}

	private static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String unescape(String s)
	{
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&amp;", "&");
	}

	private static String envelope(String body)
	{
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	/** SOAP: XML, the not-found reply included. */
	@Override
	protected String contentType(String body)
	{
		return "text/xml; charset=utf-8";
	}
}
