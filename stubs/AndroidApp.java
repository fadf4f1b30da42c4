// Stand-in for the AndroidApp.asmx SOAP web service that MapTool asks for stores (the real server can't be had).
// Run: java stubs/AndroidApp.java PORT DATAFILE. On 127.0.0.1:PORT it answers SOAP 1.1 ResponseData(x, y) with
// a NewDataSet of the stores in DATAFILE (one a line, tab-separated biznum, cname, geox, geoy, addr, phone, c3)
// within 0.01 degree of longitude x and latitude y.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class AndroidApp {
	static final String NS = "http://api.example/";
	static final String[] FIELDS = {"biznum", "cname", "geox", "geoy", "addr", "phone", "c3"};

	public static void main(String[] args) throws Exception {
		List<String> stores = Files.readAllLines(Path.of(args[1]));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/AndroidApp.asmx", exchange -> {
			int status = 200;
			String body;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				Element request = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
						.getElementsByTagNameNS(NS, "ResponseData").item(0);
				double x = Double.parseDouble(request.getElementsByTagNameNS(NS, "x").item(0).getTextContent());
				double y = Double.parseDouble(request.getElementsByTagNameNS(NS, "y").item(0).getTextContent());
				StringBuilder data = new StringBuilder("<NewDataSet>");
				for (String line : stores) {
					String[] store = line.split("\t");
					if (store.length == FIELDS.length && Math.abs(Double.parseDouble(store[2]) - x) <= 0.01
							&& Math.abs(Double.parseDouble(store[3]) - y) <= 0.01) {
						data.append("<list>");
						for (int i = 0; i < FIELDS.length; i++) {
							data.append('<').append(FIELDS[i]).append('>').append(escape(store[i]))
									.append("</").append(FIELDS[i]).append('>');
						}
						data.append("</list>");
					}
				}
				body = "<ResponseDataResponse xmlns=\"" + NS + "\"><ResponseDataResult>"
						+ escape(data.append("</NewDataSet>").toString()) + "</ResponseDataResult></ResponseDataResponse>";
			} catch (Exception e) {
				status = 500;
				body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(e.toString())
						+ "</faultstring></soap:Fault>";
			}
			byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
					+ "http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body + "</soap:Body></soap:Envelope>")
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
