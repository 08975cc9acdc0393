/*
 * Stand-in for the merchant server daemon, not the real one. The real daemon relays to the
 * payment gateway, card companies, banks and carriers; this one answers each request from that
 * request's own fields and keeps, in memory, per mid+oid, the amount left and the state.
 *
 * Protocol, as APIBean writes and reads it: the request is a 4-digit ASCII length, then
 * "name|value" fields joined by CRLF; the reply is a 4-digit (8 with --long-header) length, then
 * the request's own fields, response_code ("0000" success), response_date and swmessage, written
 * in one write; then the bean sends one byte, 'A' or 'N', and the connection is closed.
 *
 * whatCard names the card by the card number's first digits: 4 VISA (VS), 51 to 55 MASTER (MC),
 * 34 and 37 AMEX (AX), 35 JCB (JC), anything else LOCAL (LC).
 *
 * Run: java stubs/mserver/MServerStub.java [port] [--long-header]   (port 20000 by default)
 */
package mserver;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MServerStub implements Runnable {

	private final ServerSocket server;
	private final boolean longHeader;
	private final Map<String, BigDecimal> amountLeft = new HashMap<>();	// mid|oid -> amount left
	private final Map<String, String> state = new HashMap<>();			// mid|oid -> trx_state
	private final Set<String> accounts = new HashSet<>();				// mid|oid that had a requestSA
	private long seq = 0;

	public MServerStub(int port, boolean longHeader) throws IOException {
		this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.longHeader = longHeader;
	}

	public int getPort() { return server.getLocalPort(); }

	public MServerStub start() {
		Thread t = new Thread(this, "mserver-stub");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void close() throws IOException { server.close(); }

	public static void main(String[] args) throws Exception {
		int port = 20000;
		boolean longHeader = false;
		for (String a : args) {
			if (a.equals("--long-header")) longHeader = true; else port = Integer.parseInt(a);
		}
		MServerStub stub = new MServerStub(port, longHeader);
		System.out.println("merchant server stand-in on 127.0.0.1:" + stub.getPort()
				+ (longHeader ? ", 8-digit replies" : ""));
		stub.run();
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				socket.setSoTimeout(30000);
				serve(socket);
			} catch (IOException e) {
				if (!server.isClosed()) System.err.println("stand-in: " + e);
			}
		}
	}

	private void serve(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] size = new byte[4];
		in.readFully(size);
		byte[] body = new byte[Integer.parseInt(new String(size, StandardCharsets.US_ASCII))];
		in.readFully(body);

		Map<String, String> req = new LinkedHashMap<>();
		for (String line : new String(body).split("\r\n")) {
			int deli = line.indexOf('|');
			if (deli >= 0) req.put(line.substring(0, deli), line.substring(deli + 1));
		}
		Map<String, String> reply = answer(req);

		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : reply.entrySet()) {
			if (sb.length() > 0) sb.append("\r\n");
			sb.append(e.getKey()).append('|').append(e.getValue());
		}
		byte[] out = sb.toString().getBytes();
		byte[] prefix = String.format(longHeader ? "%08d" : "%04d", out.length).getBytes(StandardCharsets.US_ASCII);
		byte[] msg = new byte[prefix.length + out.length];
		System.arraycopy(prefix, 0, msg, 0, prefix.length);
		System.arraycopy(out, 0, msg, prefix.length, out.length);
		OutputStream os = socket.getOutputStream();
		os.write(msg);
		os.flush();
		in.read();	// 'A' or 'N'
	}

	/** The request's own fields, then what the method did, then response_code, response_date and swmessage. */
	private Map<String, String> answer(Map<String, String> req) {
		Map<String, String> reply = new LinkedHashMap<>(req);
		String method = req.get("method");
		String key = req.get("mid") + "|" + req.get("oid");
		String code = "0000";
		String msg;
		try {
			switch (method == null ? "" : method) {
			case "authCard": case "issacAuthCard": case "authISP": case "authMCard": case "issacAuthMCard":
			case "approveCP": case "authWireless": case "approveWireless": case "auth": case "phoneauth":
				seq++;
				reply.put("transaction", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", seq));
				reply.put("auth_no", String.format("%08d", seq));
				amountLeft.put(key, new BigDecimal(req.getOrDefault("amount", "0")));
				state.put(key, "1000000");
				msg = method + " approved";
				break;
			case "cancelCard": case "cancelCP": case "cancelWireless": case "cancel": case "phonecancel":
				msg = known(key, "1100000", method + " canceled");
				break;
			case "captureCard":
				msg = known(key, "1010000", "capture requested");
				break;
			case "partialCancel":
				BigDecimal left = amountLeft.get(key);
				if (left == null) throw new Exception("unknown order " + key);
				BigDecimal cut = new BigDecimal(req.get("amount"));
				if (cut.compareTo(left) > 0) throw new Exception("partial cancel " + cut + " is past the amount left " + left);
				amountLeft.put(key, left.subtract(cut));
				msg = "partially canceled, left " + left.subtract(cut);
				break;
			case "searchTran":
				if (!state.containsKey(key)) throw new Exception("unknown order " + key);
				reply.put("trx_state", state.get(key));
				msg = "found";
				break;
			case "whatCard":
				String no = req.getOrDefault("card_no", "");
				String[] card = no.startsWith("4") ? new String[] {"VS", "VISA"}
						: no.matches("5[1-5].*") ? new String[] {"MC", "MASTER"}
						: no.matches("3[47].*") ? new String[] {"AX", "AMEX"}
						: no.startsWith("35") ? new String[] {"JC", "JCB"}
						: new String[] {"LC", "LOCAL"};
				reply.put("card_type", card[0]);
				reply.put("card_nm", card[1]);
				msg = "card kind found";
				break;
			case "requestSA":
				seq++;
				String bank = req.get("bank_code");
				reply.put("accountnumber", bank + String.format("%010d", seq));
				reply.put("bank_code", bank);
				reply.put("bank_nm", req.getOrDefault("bank_name", bank));
				reply.put("amount1", req.get("amount"));
				reply.put("name", req.get("realbuyer"));
				reply.put("personal_id", req.getOrDefault("realbuyer_ssn", ""));
				accounts.add(key);
				msg = "account issued";
				break;
			case "freeNotiCAS":
				if (!accounts.contains(key)) throw new Exception("no account was issued for " + key);
				msg = "deposit noted";
				break;
			case "batchAuth": case "batchCapture": case "batchCancel":
				String file = req.get("file_name");
				if (file == null || !Files.isReadable(Paths.get(file))) throw new Exception("can't read " + file);
				long lines;
				try (BufferedReader r = Files.newBufferedReader(Paths.get(file), StandardCharsets.ISO_8859_1)) {
					lines = r.lines().count();
				}
				msg = method + " " + lines + " lines";
				break;
			default:
				throw new Exception(method == null ? "no method" : "unknown method " + method);
			}
		} catch (Exception e) {
			code = "9999";
			msg = e.getMessage();
		}
		reply.put("response_code", code);
		reply.put("response_date", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		reply.put("swmessage", msg);
		return reply;
	}

	/** Sets the state of a known order; an unknown one fails. */
	private String known(String key, String newState, String msg) throws Exception {
		if (!state.containsKey(key)) throw new Exception("unknown order " + key);
		state.put(key, newState);
		return msg;
	}
}
