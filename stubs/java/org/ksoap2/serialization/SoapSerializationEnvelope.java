// Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not served): writes the request into a SOAP 1.1
// envelope and reads the first value of the response element from the answer.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
	// ASP.NET services read the values in the request element's namespace; otherwise they go unqualified.
	public boolean dotNet;
	private SoapObject bodyOut;
	private Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	public Object getResponse() {
		return bodyIn;
	}

	public void write(XmlSerializer xml) throws IOException {
		xml.setPrefix("soap", ENV);
		xml.startTag(ENV, "Envelope").startTag(ENV, "Body");
		if (dotNet) {
			xml.setPrefix("", bodyOut.namespace);
		}
		xml.startTag(bodyOut.namespace, bodyOut.name);
		String valueNamespace = dotNet ? bodyOut.namespace : "";
		for (int i = 0; i < bodyOut.names.size(); i++) {
			xml.startTag(valueNamespace, bodyOut.names.get(i)).text(String.valueOf(bodyOut.values.get(i)));
			xml.endTag(valueNamespace, bodyOut.names.get(i));
		}
		xml.endTag(bodyOut.namespace, bodyOut.name).endTag(ENV, "Body").endTag(ENV, "Envelope").endDocument();
	}

	// Envelope, Body, the response element, then its first value.
	public void parse(XmlPullParser xml) throws IOException, XmlPullParserException {
		xml.require(XmlPullParser.START_TAG, ENV, "Envelope");
		xml.nextTag();
		xml.require(XmlPullParser.START_TAG, ENV, "Body");
		xml.nextTag();
		xml.nextTag();
		bodyIn = new SoapPrimitive(xml.nextText());
	}
}
