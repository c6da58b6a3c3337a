/*
 * Checks that ApiClient.getOkHttpClient sends each request to the local server named by the
 * daegubus.api.baseUrl system property, keeping the original path, query, method, headers and
 * body. setUp binds an HttpServer to a free port whose handler writes one line describing each
 * request into the shared field seen and replies with a fixed UTF-8 body. Each test then compares
 * seen and the returned body with what it expects. tearDown clears the property and stops the
 * server, so no other test class is pointed at a closed port.
 */
package com.bravitra.agplove53.y2014.daegubus.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The base-URL setting sends every request to a local server, keeping path and query.
 */
public class ApiClientTest {

    private HttpServer server;
    /**
     * Written by the handler thread and read by the test after the call returns: the request
     * method, path, query, X-Requested-With header and body, joined by spaces.
     */
    private String seen;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A missing query or header is concatenated as the text null, which the assertions
            // rely on; getQuery gives the decoded form, so the Korean stop name is compared as
            // written.
            seen = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery()
                    + " " + exchange.getRequestHeaders().getFirst("X-Requested-With") + " " + body;
            byte[] out = "응답".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            // The length is the byte count of the UTF-8 text, not its character count; only paths
            // starting with /fail get a 500.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/fail") ? 500 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Must be set before ApiClient is called, since only the property moves requests off the
        // real hosts in the test URLs.
        System.setProperty("daegubus.api.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("daegubus.api.baseUrl");
        server.stop(0);
    }

    @Test
    public void getKeepsPathAndRawQuery() throws Exception {
        String body = ApiClient.getOkHttpClient(2, 5,
                "https://businfo.daegu.go.kr:8095/bp/m/realTime.do?act=arrInfoRouteList&bsId=7001001600&bsNm=대구역&_123", null, null, null, null);
        assertEquals("응답", body);
        // The trailing space comes from the empty GET body, and null from the absent header.
        assertEquals("GET /bp/m/realTime.do?act=arrInfoRouteList&bsId=7001001600&bsNm=대구역&_123 null ", seen);
    }

    @Test
    public void postSendsFormBodyAndHeaders() throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Requested-With", "XMLHttpRequest");
        // Passing a body makes the request a POST, which the expected text confirms.
        ApiClient.getOkHttpClient(5, 5, "http://station.kric.go.kr/v2/altmInfoSys/getRunTimeInfo.json", "infoDv=stin&lnCd=1", null, headers, null);
        // The URL has no query, so the path is followed by ?null.
        assertEquals("POST /v2/altmInfoSys/getRunTimeInfo.json?null XMLHttpRequest infoDv=stin&lnCd=1", seen);
    }

    @Test
    public void non2xxThrows() throws Exception {
        try {
            // The /fail path gets a 500 from the handler; the call must throw IOException, and
            // fail() catches the case where it returns normally.
            ApiClient.getOkHttpClient(2, 5, "http://openapi.tago.go.kr/fail/x", null, null, null, null);
            fail();
        } catch (IOException expected) {
        }
    }
}
