/*
 * Stand-in for the app's evidence server (stubs/server), not part of the app: its state on disk.
 *
 * Layout of the data folder:
 *   server.json                   counters (NextUser, NextProof) and the SMS codes sent (Codes)
 *   users/<UserId>.json           one account: names, salted password hash, phone, e-mail,
 *                                 session, balances, profile; users/<UserId>.head is the portrait
 *   files/<UserId>/<FileID>.json  one evidence file: category (FolderID), path, name, size,
 *                                 block count, times, whole-file code, labels, remarks, proof
 *                                 number, received-block map, complete flag
 *   files/<UserId>/<FileID>.data  its bytes, block n at n*204800; <FileID>.thumb its thumbnail
 *   outbox.txt                    every SMS and e-mail "sent": time TAB sms|email TAB receiver
 *                                 TAB what TAB code-or-password, one a line
 *   feedback.txt                  feedback: time TAB UserID TAB client version TAB message
 * Everything is read at start and written through on each change.
 */
package stubs.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
	static final Charset UTF8 = Charset.forName("UTF-8");

	final File dir;
	final Map<String, Object> state;
	final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
	/** owner UserId -> FileID -> file record */
	final Map<String, Map<String, Map<String, Object>>> files = new LinkedHashMap<String, Map<String, Map<String, Object>>>();

	Store(File dir) throws IOException {
		this.dir = dir;
		new File(dir, "users").mkdirs();
		new File(dir, "files").mkdirs();
		File sf = new File(dir, "server.json");
		state = sf.exists() ? read(sf) : Json.obj("NextUser", 1000001L, "NextProof", 1L, "Codes", new ArrayList<Object>());
		for (File f : list(new File(dir, "users"))) {
			if (f.getName().endsWith(".json")) {
				Map<String, Object> u = read(f);
				users.put(Json.str(u, "UserId"), u);
			}
		}
		for (File d : list(new File(dir, "files"))) {
			Map<String, Map<String, Object>> own = new LinkedHashMap<String, Map<String, Object>>();
			for (File f : list(d)) {
				if (f.getName().endsWith(".json")) {
					Map<String, Object> rec = read(f);
					own.put(Json.str(rec, "FileID"), rec);
				}
			}
			files.put(d.getName(), own);
		}
	}

	private static File[] list(File d) {
		File[] l = d.listFiles();
		return l == null ? new File[0] : l;
	}

	private static Map<String, Object> read(File f) throws IOException {
		return Json.parseObject(new String(Files.readAllBytes(f.toPath()), UTF8));
	}

	private static void write(File f, Map<String, Object> m) {
		try {
			File tmp = new File(f.getPath() + ".tmp");
			Files.write(tmp.toPath(), Json.write(m).getBytes(UTF8));
			Files.move(tmp.toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	void saveState() {
		write(new File(dir, "server.json"), state);
	}

	void saveUser(Map<String, Object> u) {
		write(new File(dir, "users/" + Json.str(u, "UserId") + ".json"), u);
	}

	File head(String userId) {
		return new File(dir, "users/" + userId + ".head");
	}

	Map<String, Map<String, Object>> filesOf(String userId) {
		Map<String, Map<String, Object>> own = files.get(userId);
		if (own == null) {
			own = new LinkedHashMap<String, Map<String, Object>>();
			files.put(userId, own);
		}
		return own;
	}

	File fileBase(String userId, String fileId) {
		File d = new File(dir, "files/" + userId);
		d.mkdirs();
		return new File(d, fileId);
	}

	void saveFile(String userId, Map<String, Object> rec) {
		filesOf(userId).put(Json.str(rec, "FileID"), rec);
		write(new File(fileBase(userId, Json.str(rec, "FileID")).getPath() + ".json"), rec);
	}

	void deleteFile(String userId, String fileId) {
		filesOf(userId).remove(fileId);
		String base = fileBase(userId, fileId).getPath();
		for (String ext : new String[] { ".json", ".data", ".thumb" }) new File(base + ext).delete();
	}

	long next(String counter) {
		long n = Json.num(state, counter, 1);
		state.put(counter, n + 1);
		saveState();
		return n;
	}

	@SuppressWarnings("unchecked")
	List<Object> codes() {
		return (List<Object>) state.get("Codes");
	}

	File outbox() {
		return new File(dir, "outbox.txt");
	}

	void append(String name, String... fields) {
		StringBuilder b = new StringBuilder(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		for (String f : fields) b.append('\t').append(f.replace('\t', ' ').replace('\r', ' ').replace('\n', ' '));
		b.append('\n');
		try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, name), true), UTF8)) {
			w.write(b.toString());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
