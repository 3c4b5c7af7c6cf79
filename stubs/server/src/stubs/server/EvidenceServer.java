/*
 * Stand-in for the app's evidence server (stubs/server), not part of the app. JDK only.
 *
 * HTTP on 127.0.0.1:2013: any host, any path, POST; the answer is always HTTP 200. The block
 * socket (default 2014) carries upload and download blocks; its address goes to the app in the
 * login reply (Settings.UploadIP/UplaodPort). Both take the app's envelope: a 64-byte RSA block
 * (512-bit key, PKCS#1 v1.5; the private half is stubs/server/rsa-private.pem) holding
 * "rc2key TAB 00000000 TAB account TAB session TAB checksum", then the body in RC2/ECB/PKCS5
 * under that key. The checksum of bytes is 0x21 + (sum of the unsigned bytes) mod 94. Replies are
 * RC2 under the same key: "ctx TAB 0 TAB TAB checksum" and the JSON or block text.
 * State lives in the data folder (see Store); the commands are in Commands.
 *
 * Start: javac -d target/server stubs/server/src/stubs/server/*.java &&
 *        java -cp target/server stubs.server.EvidenceServer <data folder> [httpPort [blockPort [uploadIp]]]
 * (run from the project folder, or give the key with -Devidence.key=<pem>).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class EvidenceServer {
	public static final int HTTP_PORT = 2013;
	public static final int BLOCK_PORT = 2014;

	private final Store store;
	private final Commands commands;
	private final PrivateKey rsaKey;
	private final AtomicLong context = new AtomicLong(System.currentTimeMillis() % 100000 * 1000);
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final ServerSocket blocks;
	private final Thread acceptor;

	private EvidenceServer(File dataDir, int httpPort, int blockPort, String uploadIp) throws IOException {
		dataDir.mkdirs();
		store = new Store(dataDir);
		rsaKey = loadKey(new File(System.getProperty("evidence.key", "stubs/server/rsa-private.pem")));
		InetAddress local = InetAddress.getByName("127.0.0.1");
		blocks = new ServerSocket();
		blocks.setReuseAddress(true);
		blocks.bind(new InetSocketAddress(local, blockPort));
		commands = new Commands(store, uploadIp, blocks.getLocalPort());
		try {
			http = HttpServer.create(new InetSocketAddress(local, httpPort), 50);
		} catch (IOException e) {
			blocks.close();
			throw e;
		}
		http.createContext("/", this::serveHttp);
		http.setExecutor(pool);
		http.start();
		acceptor = new Thread(this::acceptBlocks, "evidence-blocks");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Starts on 127.0.0.1:2013 (HTTP) and 127.0.0.1:2014 (blocks), keeping its state in dataDir. */
	public static EvidenceServer start(File dataDir) throws IOException {
		return start(dataDir, HTTP_PORT, BLOCK_PORT, "127.0.0.1");
	}

	/** blockPort 0 takes any free port; uploadIp is what the login reply tells the app to connect to. */
	public static EvidenceServer start(File dataDir, int httpPort, int blockPort, String uploadIp) throws IOException {
		return new EvidenceServer(dataDir, httpPort, blockPort, uploadIp);
	}

	/** Stops both listeners; the ports are free again when it returns. */
	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		try {
			blocks.close();
			acceptor.join(5000); // the listening socket is let go only once accept() has returned
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public int blockPort() {
		return blocks.getLocalPort();
	}

	public File dataDir() {
		return store.dir;
	}

	/** Where SMS codes and mailed passwords go: time TAB sms|email TAB receiver TAB what TAB code. */
	public File outbox() {
		return store.outbox();
	}

	/** The last code (or mailed password) sent to a phone number or e-mail address, or null. */
	public String lastCode(String receiver) throws IOException {
		String found = null;
		if (!outbox().exists()) return null;
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(outbox()), Store.UTF8))) {
			for (String line; (line = r.readLine()) != null;) {
				String[] f = line.split("\t");
				if (f.length >= 5 && f[2].equals(receiver)) found = f[4];
			}
		}
		return found;
	}

	/**
	 * Puts a complete file with its labels into an account's category (a user name or UserId), unless the
	 * category holds one of that name already: for the categories the app itself doesn't upload (1006, 1010).
	 */
	public String seedFile(String account, String folderId, String cloudPath, String name, String labels, byte[] data)
			throws IOException {
		return commands.seed(account, folderId, cloudPath, name, labels, data);
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: EvidenceServer <data folder> [httpPort [blockPort [uploadIp]]]");
			System.exit(2);
		}
		EvidenceServer s = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : HTTP_PORT,
				args.length > 2 ? Integer.parseInt(args[2]) : BLOCK_PORT, args.length > 3 ? args[3] : "127.0.0.1");
		System.out.println("evidence server: http 127.0.0.1:" + s.http.getAddress().getPort() + ", blocks 127.0.0.1:"
				+ s.blockPort() + ", data " + s.store.dir.getAbsolutePath());
	}

	// ---------------------------------------------------------------- envelope

	/** A request opened: the RC2 key and the header fields, the plain text, and whether its checksum holds. */
	private static final class Packet {
		byte[] key;
		String account, session, text;
		boolean checksumOk;
	}

	private Packet open(byte[] data) {
		try {
			if (data.length < 64 + 8) return null;
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, rsaKey);
			byte[] head = rsa.doFinal(data, 0, 64);
			String[] h = new String(head, Commands.GB).split("\t", -1);
			if (h.length < 5 || h[4].isEmpty()) return null;
			Packet p = new Packet();
			p.key = h[0].getBytes(Commands.GB);
			p.account = h[2];
			p.session = h[3];
			byte[] body = rc2(Cipher.DECRYPT_MODE, p.key, data, 64, data.length - 64);
			p.text = new String(body, Commands.GB);
			p.checksumOk = checksum(body) == (byte) h[4].charAt(0);
			return p;
		} catch (Exception e) {
			System.err.println("evidence server: request not readable: " + e);
			return null;
		}
	}

	static byte[] rc2(int mode, byte[] key, byte[] data, int off, int len) throws Exception {
		Cipher c = Cipher.getInstance("RC2/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "RC2"));
		return c.doFinal(data, off, len);
	}

	static byte checksum(byte[] b) {
		long sum = 0;
		for (byte x : b) sum += x & 0xff;
		return (byte) (0x21 + sum % 94);
	}

	/** Reply header and text, RC2 under the request's key. The header's context field is unique. */
	private byte[] seal(byte[] key, String text, String checked) throws Exception {
		String hdr = "R" + context.incrementAndGet() + "\t0\t\t" + (char) checksum(checked.getBytes(Commands.GB));
		byte[] plain = (hdr + text).getBytes(Commands.GB);
		return rc2(Cipher.ENCRYPT_MODE, key, plain, 0, plain.length);
	}

	private static PrivateKey loadKey(File pem) throws IOException {
		String b64 = new String(Files.readAllBytes(pem.toPath()), Store.UTF8).replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
		try {
			return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64)));
		} catch (Exception e) {
			throw new IOException("bad RSA key " + pem, e);
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void serveHttp(HttpExchange ex) throws IOException {
		try {
			byte[] in = readAll(ex.getRequestBody());
			if ("GET".equals(ex.getRequestMethod())) {
				// the update's package, as DownloadURL names it: data/<file name>
				String name = new File(ex.getRequestURI().getPath()).getName();
				File f = new File(store.dir, name);
				if (name.endsWith(".apk") && f.isFile()) {
					send(ex, Files.readAllBytes(f.toPath()));
				} else {
					ex.sendResponseHeaders(404, -1);
				}
				return;
			}
			byte[] out = new byte[0];
			Packet p = open(in);
			if (p != null) {
				String json = commands.http(p.text, p.checksumOk, p.account, p.session);
				out = seal(p.key, json, json);
			}
			send(ex, out);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, new byte[0]);
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, byte[] out) throws IOException {
		ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
		if (out.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[65536];
		for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
		return b.toByteArray();
	}

	// ---------------------------------------------------------------- blocks

	private void acceptBlocks() {
		while (!blocks.isClosed()) {
			try {
				final Socket s = blocks.accept();
				pool.execute(() -> serveBlocks(s));
			} catch (Exception e) {
				if (!blocks.isClosed()) e.printStackTrace();
			}
		}
	}

	/**
	 * One connection, one file: frames of 16 bytes (FF FF FF FF, body length little-endian, seven
	 * zeros, XOR of the length bytes) and the envelope, one reply frame for each, until the app
	 * closes it.
	 */
	private void serveBlocks(Socket s) {
		try (Socket sock = s) {
			sock.setSoTimeout(120000);
			DataInputStream in = new DataInputStream(sock.getInputStream());
			OutputStream out = sock.getOutputStream();
			while (true) {
				byte[] h = new byte[16];
				try {
					in.readFully(h);
				} catch (EOFException e) {
					return;
				}
				int n = (h[4] & 0xff) | (h[5] & 0xff) << 8 | (h[6] & 0xff) << 16 | (h[7] & 0xff) << 24;
				if ((h[0] & h[1] & h[2] & h[3]) != (byte) 0xff || n <= 0 || n > 8 << 20) return;
				byte[] packet = new byte[n];
				in.readFully(packet);
				Packet p = open(packet);
				if (p == null) return;
				String text = commands.block(p.text, p.checksumOk, p.account, p.session);
				// QSBLOCK: the app checks all but the last tab field; QDBLOCK: all of it
				String checked = text.startsWith("QS") ? text.substring(0, text.lastIndexOf('\t') + 1) : text;
				byte[] body = seal(p.key, text, checked);
				byte[] frame = new byte[16 + body.length];
				frame[0] = frame[1] = frame[2] = frame[3] = (byte) 0xff;
				for (int k = 0; k < 4; k++) frame[4 + k] = (byte) (body.length >> (8 * k));
				frame[15] = (byte) (frame[4] ^ frame[5] ^ frame[6] ^ frame[7]);
				System.arraycopy(body, 0, frame, 16, body.length);
				out.write(frame);
				out.flush();
			}
		} catch (Exception e) {
			if (!blocks.isClosed()) System.err.println("evidence server: block connection ended: " + e);
		}
	}
}
