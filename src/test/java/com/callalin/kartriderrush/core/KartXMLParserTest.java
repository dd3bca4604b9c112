/*
 * Checks KartXMLParser.GetParserText, which fetches an XML document by URL and returns the text of
 * the named tag.
 */
package com.callalin.kartriderrush.core;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KartXMLParserTest {

	@Test
	public void lastTextOfTheTagOrParsingError() throws Exception {
		// Two version tags sit in one document; the expected 1.3 shows that the last one wins.
		final byte[] xml = "<a><version>1.2</version><version>1.3</version></a>".getBytes("UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version.xml", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				ex.sendResponseHeaders(200, xml.length);
				ex.getResponseBody().write(xml);
				ex.close();
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			KartXMLParser parser = new KartXMLParser();
			assertEquals("1.3", parser.GetParserText(base + "/version.xml", "version"));
			// An absent tag, and a URL with no handler that the server answers with 404, both give
			// the same "Parsing Error" string rather than an exception.
			assertEquals("Parsing Error", parser.GetParserText(base + "/version.xml", "build"));
			assertEquals("Parsing Error", parser.GetParserText(base + "/missing.xml", "version"));
		} finally {
			server.stop(0);
		}
	}
}
