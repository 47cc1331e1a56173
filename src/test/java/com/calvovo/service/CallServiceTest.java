/*
 * Runs a JDK HttpServer on a free loopback port; it answers each request with its method and URI,
 * its Content-Type and Authorization headers and its body, one per line. BaseService is pointed at
 * that server. call sets up a CommonService with an ICallService and a Listener, runs callService
 * on a worker thread, joins it, then idles the main looper. Each test checks the echoed request
 * and the threads on which the listener heard it.
 */
package com.calvovo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvovo.framework.CommonUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web calls of the service layer, against a server that echoes what it was sent. */
@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {

    HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for appHostName.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // getFirst returns null for a missing header, and concatenation turns that into the
            // text "null", as the expected echoes show.
            String echo = exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
                    + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + exchange.getRequestHeaders().getFirst("Authorization") + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = echo.getBytes(StandardCharsets.UTF_8);
            // The length is known beforehand, so the response is sent with a fixed length.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        BaseService.appHostName = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Hears a call and the threads that it is told on. */
    static class Listener implements IFinishCallService {
        String body;
        Thread parsedOn;
        Thread finishedOn;
        Thread errorOn;
        String error;

        @Override
        public void onParsingData(BaseService baseService) {
            // The body is read here, during parsing, because the listener receives only the
            // service and its content stream.
            body = CommonUtils.convertStreamToString(baseService.getContent());
            parsedOn = Thread.currentThread();
        }

        @Override
        public void onFinishCallService(BaseService baseService) {
            finishedOn = Thread.currentThread();
        }

        @Override
        public void onErrorConnecting(BaseService baseService, String message) {
            errorOn = Thread.currentThread();
            error = message;
        }
    }

    /** Calls the function with q and lang on a worker thread, as the pages do, then runs the main looper. */
    static Listener call(ICallService callService, String function, CommonService service) throws Exception {
        Listener listener = new Listener();
        service.setFunctionName(function);
        service.setFinishCallService(listener);
        service.setCallService(callService);
        service.addParams("q", "a b");
        service.addParams("lang", "en");
        // After the join, any finish or error report can only be waiting in the main looper's
        // queue.
        Thread worker = new Thread(service::callService);
        worker.start();
        worker.join();
        // Proves that finishing is posted to the main thread and not called on the worker.
        assertNull(listener.finishedOn);
        shadowOf(Looper.getMainLooper()).idle();
        return listener;
    }

    @Test
    public void eachCallSendsItsRequestAndHandsOnTheBody() throws Exception {
        CommonService get = new CommonService();
        // An array parameter is sent as ids[]=1&ids[]=2, after the plain parameters.
        get.arrParams.put("ids", new ArrayList<>(Arrays.asList("1", "2")));
        Listener listener = call(new GetCallService(), "search", get);
        // GET sends neither of the two headers nor a body; the space in q becomes "+".
        assertEquals("GET /search?q=a+b&lang=en&ids[]=1&ids[]=2\nnull\nnull\n", listener.body);
        assertNotEquals(Looper.getMainLooper().getThread(), listener.parsedOn);
        assertEquals(Looper.getMainLooper().getThread(), listener.finishedOn);
        assertEquals(200, get.responseCode);

        // text beyond Latin-1 is sent as UTF-8
        CommonService form = new CommonService();
        // Two characters beyond Latin-1; in the form body they become six percent-encoded UTF-8
        // bytes. name comes before q and lang because it was added first.
        form.addParams("name", "\u65e5\u672c");
        assertEquals("POST /form/\napplication/x-www-form-urlencoded; charset=UTF-8\nnull\nname=%E6%97%A5%E6%9C%AC&q=a+b&lang=en",
                call(new PostCallService(), "form", form).body);
        assertEquals("POST /json\napplication/json\nnull\n{\"a\":\"\u65e5\"}",
                call(new PostDataJsonCallService("{\"a\":\"\u65e5\"}"), "json", new CommonService()).body);
        // The header is Basic with the Base64 of "user:pass", made from the two credentials passed
        // in.
        assertEquals("POST /register/\napplication/json\nBasic dXNlcjpwYXNz\n{\"a\":\"\u65e5\"}",
                call(new PostSSLCallService("user", "pass", new JSONObject().put("a", "\u65e5")), "register", new CommonService()).body);
    }

    @Test
    public void failedConnectionSetsErrorCodeAndIsToldOnTheMainThread() throws Exception {
        // The socket closes when the try ends, so nothing listens on that port and the connection
        // is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            BaseService.appHostName = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        CommonService service = new CommonService();
        Listener listener = call(new GetCallService(), "news", service);
        assertEquals("001", service.errorCode);
        assertEquals(Looper.getMainLooper().getThread(), listener.errorOn);
        assertTrue(listener.error, listener.error.contains("Connect"));
        // The body stays null because no parsing took place.
        assertNull(listener.body);
    }
}
