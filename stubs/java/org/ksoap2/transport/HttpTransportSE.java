// Stand-in for ksoap2's HttpTransportSE (ksoap2 is not served): POSTs a SOAP 1.1 envelope to its URL with
// java.net.HttpURLConnection and hands the answer to the envelope.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {
	// Set by callers; this stand-in keeps no request or response dumps.
	public boolean debug;
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		StringWriter request = new StringWriter();
		XmlSerializer serializer = factory.newSerializer();
		serializer.setOutput(request);
		serializer.startDocument("utf-8", null);
		envelope.write(serializer);

		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		http.setRequestProperty("SOAPAction", soapAction);
		try (OutputStream out = http.getOutputStream()) {
			out.write(request.toString().getBytes("UTF-8"));
		}
		try (InputStream in = http.getInputStream()) {
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, null);
			parser.nextTag();
			envelope.parse(parser);
		}
	}
}
