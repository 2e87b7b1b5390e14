/*
 * Tests HttpClientHelper's GET, POST, download and upload methods against a com.sun.net.httpserver
 * listener that is started before each test. The single handler sends back what the request
 * carried, so every assertion shows exactly what the helper put on the wire. The status code tells
 * the helper whether the server failed, and failures are checked through the toasts the helper
 * raises.
 */
package com.quavavel.yuxintong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.quavavel.yuxintong.net.HttpClientHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/** HttpClientHelper against a local listener: /fail answers 500, /lines two lines, others echo the request. */
public class HttpClientHelperTest extends FleetTestCase {
	private HttpServer echo;
	private String url;
	private HttpClientHelper helper;

	@Before
	public void startEcho() throws Exception {
		// Port 0 picks a free port, and url is built from the bound address once the listener has
		// started.
		echo = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		echo.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			byte[] body = exchange.getRequestBody().readAllBytes();
			String path = exchange.getRequestURI().getPath();
			// /lines always wins, then a non-empty body, then the raw query. A missing query
			// becomes an empty answer, which is why a GET without parameters returns "".
			byte[] answer = path.equals("/lines") ? "1\n2".getBytes(StandardCharsets.UTF_8)
					: body.length > 0 ? body : (query == null ? "" : query).getBytes(StandardCharsets.UTF_8);
			// sendResponseHeaders needs the exact length up front. /fail still sends the echoed
			// answer, only with status 500.
			exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		echo.start();
		url = "http://localhost:" + echo.getAddress().getPort();
		// Creates a fresh helper for this test's application after FleetTestCase has cleared the
		// cached one.
		HttpClientHelper.initHelper(app);
		helper = HttpClientHelper.getInstance();
	}

	@After
	public void stopEcho() {
		echo.stop(0);
	}

	@Test
	public void getReturnsTheBodyAndNon200ShowsTheServerNotice() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tick", "7");
		assertEquals("tick=7", helper.doGet(url + "/ok", params, "UTF-8"));
		assertEquals("", helper.doGet(url + "/ok", new HashMap<String, String>(), "UTF-8"));
		params.put("tick", "浙 1");
		// Parameters are form-encoded: the space becomes + and 浙 becomes its three UTF-8 bytes,
		// percent-escaped.
		assertEquals("tick=%E6%B5%99+1", helper.doGet(url + "/ok", params, "UTF-8"));
		// On a 500, doGet still returns the echoed body "x=1". The failure notice appears as a
		// toast posted to the main looper, hence the wait.
		assertEquals("x=1", helper.doGet(url + "/fail?x=1", "UTF-8"));
		waitFor(() -> "服务器连接失败".equals(lastToast()));
	}

	@Test
	public void postFailureReturnsNullWithTheRequestNotice() {
		Map<String, String> params = Map.of("msg", "你好");
		assertEquals("msg=%E4%BD%A0%E5%A5%BD", helper.doPost(url + "/ok", params, "UTF-8"));
		// Nothing is expected to listen on port 1 of localhost, so this takes the
		// connection-failure path rather than the server-error one.
		assertNull(helper.doPost("http://localhost:1/", params, "UTF-8"));
		waitFor(() -> "请求网络数据失败，请检查网络设置".equals(lastToast()));
		assertNull(helper.doPost(url + "/fail", params, "UTF-8"));
		waitFor(() -> "服务器连接失败".equals(lastToast()));
	}

	@Test
	public void downloadOfAnErrorPageSavesNoFile() throws Exception {
		Path file = Files.createTempDirectory("download").resolve("a.apk");
		// An error status must leave no file behind. The same path then receives the echoed query
		// once the status is 200.
		HttpClientHelper.downloadFile(url + "/fail?x=1", file.toString());
		assertFalse(Files.exists(file));
		HttpClientHelper.downloadFile(url + "/ok?x=1", file.toString());
		assertEquals("x=1", Files.readString(file));
	}

	@Test
	public void postInputStreamJoinsTheLines() {
		// The two lines "1" and "2" come back joined with no separator.
		assertEquals("12", helper.doPostInputStream(url + "/lines", Map.of("a", "b"), "UTF-8"));
	}

	@Test
	public void uploadPadsTheHeaderThenSendsTheFile() throws Exception {
		Path file = Files.createTempFile("upload", ".txt");
		Files.writeString(file, "DATA");
		// With a header length of 10, the four-character "head" gets six dashes before the file
		// bytes. An empty header adds nothing at all, not ten dashes.
		assertEquals("head------DATA", helper.uploadFile(url + "/ok", 10, "head", file.toString()));
		assertEquals("DATA", helper.uploadFile(url + "/ok", 10, "", file.toString()));
	}
}
