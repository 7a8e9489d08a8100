/*
 * Stand-in for the app's server at registry.example, which can't be had here. It serves the
 * registration URL on this machine: it reads the posted form, keeps it for the tests, and answers
 * error_data when a field the app always sends is missing or empty, done otherwise. It serves the
 * upload URL too: it stores the posted report file, decrypts it with the app's key and answers
 * done when that gives the report's JSON, error_data otherwise.
 * The tests start it on 127.0.0.1:80; src/test/hosts points registry.example there.
 */
package registry;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RegistryServer {

	/** The server's copy of the key the app encrypts its reports with. */
	public static final String KEY = "<ENCRYPTION_KEY>";

	private static final String[] REQUIRED = {"desg", "st_code", "dt_code", "hl_code", "user_nm", "ph_no", "imei", "pwd"};

	/** Every registration form that arrived, in order. */
	public final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();

	/** Where each uploaded report file was stored, in order. */
	public final List<Path> uploads = new CopyOnWriteArrayList<>();

	private final Path store = Files.createTempDirectory("uploads");
	private final HttpServer server;

	public RegistryServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/vbdhp/mobile/mobile.RegLabourRoomDenominator", this::register);
		server.createContext("/vbdhp/mobile/mobile.UploadLabourRoomDenominator", this::upload);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void register(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		registrations.add(form);
		String answer = "done";
		for (String field : REQUIRED) {
			if (form.get(field) == null || form.get(field).isEmpty()) {
				answer = "error_data";
			}
		}
		answer(exchange, answer);
	}

	private void upload(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] file = filePart(exchange.getRequestBody().readAllBytes(), type.substring(type.indexOf("boundary=") + 9));
		String answer = "error_data";
		if (file != null) {
			Path stored = Files.write(store.resolve("report" + uploads.size() + ".abc"), file);
			uploads.add(stored);
			try {
				String json = decrypt(file);
				if (json.startsWith("{") && json.contains("\"obj_imei\"")) {
					answer = "done";
				}
			} catch (GeneralSecurityException e) {
				// not encrypted under the app's key
			}
		}
		answer(exchange, answer);
	}

	/** The bytes of the multipart/form-data part that carries a file, or null if none does. */
	private static byte[] filePart(byte[] body, String boundary) {
		// ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the body.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote("--" + boundary))) {
			int headersEnd = part.indexOf("\r\n\r\n");
			if (headersEnd > 0 && part.substring(0, headersEnd).contains("filename=")) {
				return part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		return null;
	}

	/** Decrypts a report as the app's Encrypter wrote it: AES/ECB/PKCS5Padding under KEY's bytes. */
	public static String decrypt(byte[] report) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
		return new String(cipher.doFinal(report), StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
