/*
 * Stand-in for the app's evidence server (stubs/server), not part of the app: what each command
 * does. The 27 JSON commands arrive by HTTP (http), the upload and download blocks by the socket
 * (block). Requests and replies are as the app's RequestBuilder writes them and its
 * ResponseParser reads them (see both, in httpmanager). Every reply carries Results[{Code,Message}]:
 * 0 is success, -1 an error whose Message the app shows, -2 an unknown account at login; per-file
 * codes sit in the file entries. Text fields go as Base64 of GB2312 ("b64").
 */
package stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

final class Commands {
	static final Charset GB = Charset.forName("GB2312");
	static final int BLOCK = 204800;
	/** The block replies' version: the app keeps exactly 8 characters of it. */
	static final String VERSION = "1.00.000";
	static final long USER_SPACE_KB = 1024L * 1024; // 1 GB for each account
	static final long MAX_FILE_KB = 200L * 1024;
	static final long CODE_LIFE_MS = 10 * 60 * 1000L;
	static final String NO_TIME = "00000000000000";

	private final Store store;
	private final String uploadIp;
	private final int blockPort;
	private final SecureRandom random = new SecureRandom();

	Commands(Store store, String uploadIp, int blockPort) {
		this.store = store;
		this.uploadIp = uploadIp;
		this.blockPort = blockPort;
	}

	// ---------------------------------------------------------------- HTTP

	synchronized String http(String text, boolean checksumOk, String account, String session) {
		Map<String, Object> r;
		try {
			if (!checksumOk) return Json.write(fail(-1, "数据校验失败"));
			Map<String, Object> req = Json.parseObject(text);
			r = dispatch(Json.str(req, "cmdid"), req, user(account, session));
		} catch (RuntimeException e) {
			e.printStackTrace();
			r = fail(-1, "服务器处理请求出错");
		}
		return Json.write(r);
	}

	private Map<String, Object> dispatch(String cmd, Map<String, Object> req, Map<String, Object> u) {
		switch (cmd) {
		case "PLOGIN": return login(Json.first(req, "LogInfo"));
		case "PRegistrUser": return register(Json.first(req, "UserInfo"));
		case "PGVerifyCodeINFO": return sendCode(Json.first(req, "SMSInfo"));
		case "PCHKVerifyCode": return checkCode(Json.first(req, "SMSInfo"));
		case "PModifyUserPwdByPhone": return resetByPhone(Json.first(req, "NewPwdInfo"));
		case "PModifyUserPwdByEmail": return resetByEmail(Json.first(req, "EmailInfo"));
		case "PUPDATE": return update(Json.first(req, "ClientVersionInfo"));
		case "PFEEDBACK": return feedback(Json.first(req, "FeedbackInfo"), u);
		default:
		}
		if (u == null) return fail(-1, "登录已失效，请重新登录");
		switch (cmd) {
		case "PMODIFYPWD": return changePassword(u, Json.first(req, "PwdInfo"));
		case "PModifyPhone": return bindPhone(u, Json.first(req, "PhoneInfo"));
		case "PBINDEMAIL":
		case "PMODIFYEMAIL": return bindEmail(u, Json.first(req, "EmailInfo"));
		case "PGBINDEDNFO": return bindInfo(u, Json.first(req, "BindedInfo"));
		case "PGEXTRAUSERINFO": return profile(u);
		case "PMEXTRAUSERINFO": return setProfile(u, Json.first(req, "ExtraUserInfo"));
		case "PHEAD": return portrait(u);
		case "PUHEAD": return setPortrait(u, Json.first(req, "HeadInfo"));
		case "PGALLFTOTAL": return total(u, Json.obj("FolderID", "0"));
		case "PFSEARCH": return total(u, Json.first(req, "FileSearchCondition"));
		case "PGALLFINFO": return listing(u, Json.first(req, "ALLFInfoCondition"));
		case "PGFINFO":
		case "PFSGETFILE": return listing(u, Json.first(req, "FInfoCondition"));
		case "PMODIFYFILE": return modifyFile(u, Json.first(req, "FileModifyInfo"));
		case "PDELF": return delete(u, Json.list(req, "DeleteFile"), false);
		case "PDELTRF": return delete(u, Json.list(req, "DeleteFile"), true);
		case "PSFILE": return uploadStart(u, Json.list(req, "FileInfo"));
		case "PDLF": return downloadStart(u, Json.list(req, "DownFInfo"));
		default: return fail(-1, "不支持的命令：" + cmd);
		}
	}

	// ---------------------------------------------------------------- accounts

	private Map<String, Object> login(Map<String, Object> in) {
		Map<String, Object> u = find(Json.str(in, "UserName").trim());
		if (u == null) return fail(-2, "用户不存在");
		if (!passwordOk(u, Json.str(in, "UserPWD"))) return fail(-1, "密码错误，请重新输入");
		u.put("SessionID", hex(8));
		u.put("LastLogin", now());
		store.saveUser(u);
		Map<String, Object> r = ok("登录成功");
		r.put("UserState", one(userState(u)));
		r.put("Settings", one(Json.obj("MaxFileSize", MAX_FILE_KB, "CameraFreq", 5L, "MaxVideoLen", 600L,
				"UploadIP", uploadIp, "UplaodPort", (long) blockPort, "DiagnosisURL", "", "Timeout", 60L)));
		return r;
	}

	private Map<String, Object> register(Map<String, Object> in) {
		String name = Json.str(in, "UserAccount").trim();
		String pwd = Json.str(in, "UserPwd");
		String phone = Json.str(in, "MobilePhone").trim();
		if (name.isEmpty() || pwd.isEmpty()) return fail(-1, "用户名和密码不能为空");
		if (find(name) != null) return fail(-1, "用户名已存在");
		if (!phone.isEmpty()) {
			if (byField("Phone", phone) != null) return fail(-1, "该手机号已注册");
			if (!consumeCode(phone, "1")) return fail(-1, "请先验证手机号");
		}
		String id = "U" + store.next("NextUser");
		Map<String, Object> u = Json.obj("UserId", id, "UserName", name, "Phone", phone, "Email", "",
				"SessionID", "", "UserGrade", 1L, "BalanceMoney", 0L, "BalanceVoice", 0L, "UserSpace", USER_SPACE_KB,
				"Nickname", "", "Sex", -1L, "DateOfBirth", "", "Job", -1L, "Province", "", "City", "", "County", "",
				"PicExtend", "", "Created", now());
		setPassword(u, pwd);
		store.users.put(id, u);
		store.saveUser(u);
		return ok("注册成功");
	}

	private Map<String, Object> sendCode(Map<String, Object> in) {
		String phone = Json.str(in, "Receive").trim();
		String type = Json.str(in, "SMSType");
		if (!phone.matches("\\d{6,15}")) return fail(-1, "手机号码格式错误");
		Map<String, Object> owner = byField("Phone", phone);
		if ("1".equals(type) && owner != null) return fail(-1, "该手机号已注册");
		if ("2".equals(type) && "true".equals(Json.str(in, "ExitsMBPhone")) && owner != null) return fail(-1, "该手机号已被绑定");
		if ("3".equals(type) && owner == null) return fail(-1, "该手机号未注册");
		String code = String.format("%06d", random.nextInt(1000000));
		dropCodes(phone, type);
		store.codes().add(Json.obj("Receive", phone, "SMSType", type, "Code", code,
				"Expires", System.currentTimeMillis() + CODE_LIFE_MS, "Verified", Boolean.FALSE));
		store.saveState();
		store.append("outbox.txt", "sms", phone, "SMSType " + type, code);
		return ok("验证码已发送，请注意查收");
	}

	private Map<String, Object> checkCode(Map<String, Object> in) {
		Map<String, Object> c = code(Json.str(in, "Receive").trim(), Json.str(in, "SMSType"));
		if (c == null || !Json.str(c, "Code").equals(Json.str(in, "VerifyCode").trim())) return fail(-1, "验证码错误或已过期");
		c.put("Verified", Boolean.TRUE);
		store.saveState();
		return ok("验证成功");
	}

	private Map<String, Object> resetByPhone(Map<String, Object> in) {
		String phone = Json.str(in, "MobilePhone").trim();
		String pwd = Json.str(in, "UserNewPwd");
		Map<String, Object> u = byField("Phone", phone);
		if (u == null) return fail(-1, "该手机号未注册");
		if (pwd.isEmpty()) return fail(-1, "新密码不能为空");
		if (!consumeCode(phone, "3")) return fail(-1, "请先验证手机号");
		setPassword(u, pwd);
		u.put("SessionID", "");
		store.saveUser(u);
		return ok("密码修改成功");
	}

	private Map<String, Object> resetByEmail(Map<String, Object> in) {
		String email = Json.str(in, "Email").trim();
		Map<String, Object> u = email.isEmpty() ? null : byField("Email", email);
		if (u == null) return fail(-1, "该邮箱未绑定任何账号");
		StringBuilder pwd = new StringBuilder();
		for (int k = 0; k < 8; k++) pwd.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
		setPassword(u, pwd.toString());
		u.put("SessionID", "");
		store.saveUser(u);
		store.append("outbox.txt", "email", email, "password", pwd.toString());
		return ok("新密码已发送至您的邮箱");
	}

	private Map<String, Object> changePassword(Map<String, Object> u, Map<String, Object> in) {
		String pwd = Json.str(in, "UserNewPwd");
		if (!passwordOk(u, Json.str(in, "OldPwd"))) return fail(-1, "原密码错误");
		if (pwd.isEmpty()) return fail(-1, "新密码不能为空");
		setPassword(u, pwd);
		store.saveUser(u);
		return ok("密码修改成功");
	}

	private Map<String, Object> bindPhone(Map<String, Object> u, Map<String, Object> in) {
		String phone = Json.str(in, "MobilePhone").trim();
		Map<String, Object> other = byField("Phone", phone);
		if (other != null && other != u) return fail(-1, "该手机号已被绑定");
		if (!consumeCode(phone, "2")) return fail(-1, "请先验证手机号");
		u.put("Phone", phone);
		store.saveUser(u);
		return ok("手机绑定成功");
	}

	private Map<String, Object> bindEmail(Map<String, Object> u, Map<String, Object> in) {
		String email = Json.str(in, "Email").trim();
		String pwd = Json.str(in, "UserPwd");
		if (email.indexOf('@') <= 0) return fail(-1, "邮箱格式错误");
		if (!pwd.isEmpty() && !passwordOk(u, pwd)) return fail(-1, "密码错误");
		Map<String, Object> other = byField("Email", email);
		if (other != null && other != u) return fail(-1, "该邮箱已被绑定");
		u.put("Email", email);
		store.saveUser(u);
		return ok("邮箱绑定成功");
	}

	private Map<String, Object> bindInfo(Map<String, Object> u, Map<String, Object> in) {
		String type = Json.str(in, "BindedType");
		Map<String, Object> r = ok("查询成功");
		r.put("BindedInfo", one(Json.obj("BindedType", type, "BindContent", Json.str(u, "2".equals(type) ? "Email" : "Phone"))));
		return r;
	}

	private Map<String, Object> profile(Map<String, Object> u) {
		Map<String, Object> r = ok("查询成功");
		r.put("ExtraUserInfo", one(Json.obj("Nickname", gb64(Json.str(u, "Nickname")), "Sex", Json.num(u, "Sex", 0),
				"DateOfBirth", gb64(Json.str(u, "DateOfBirth")), "Job", Json.num(u, "Job", 0),
				"Province", gb64(Json.str(u, "Province")), "City", gb64(Json.str(u, "City")), "County", gb64(Json.str(u, "County")))));
		return r;
	}

	private Map<String, Object> setProfile(Map<String, Object> u, Map<String, Object> in) {
		for (String k : new String[] { "Nickname", "DateOfBirth", "Province", "City", "County" }) u.put(k, ungb64(Json.str(in, k)));
		u.put("Sex", Json.num(in, "Sex", 0));
		u.put("Job", Json.num(in, "Job", 0));
		store.saveUser(u);
		return ok("修改成功");
	}

	private Map<String, Object> portrait(Map<String, Object> u) {
		String id = Json.str(u, "UserId");
		byte[] pic = read(store.head(id));
		Map<String, Object> r = ok("查询成功");
		r.put("HeadInfo", one(Json.obj("PicExtend", Json.str(u, "PicExtend"), "PicContent",
				pic == null ? "" : Base64.getEncoder().encodeToString(pic), "UserID", id)));
		return r;
	}

	private Map<String, Object> setPortrait(Map<String, Object> u, Map<String, Object> in) {
		byte[] pic = unb64(Json.str(in, "PicContent"));
		if (pic.length == 0) return fail(-1, "头像内容为空");
		try {
			Files.write(store.head(Json.str(u, "UserId")).toPath(), pic);
		} catch (IOException e) {
			return fail(-1, "头像保存失败");
		}
		u.put("PicExtend", Json.str(in, "PicExtend"));
		store.saveUser(u);
		return ok("头像上传成功");
	}

	private Map<String, Object> feedback(Map<String, Object> in, Map<String, Object> u) {
		String msg = ungb64(Json.str(in, "Message")).trim();
		if (msg.isEmpty()) return fail(-1, "反馈内容不能为空");
		store.append("feedback.txt", u != null ? Json.str(u, "UserId") : Json.str(in, "UserID"), Json.str(in, "ClientVersion"), msg);
		return ok("感谢您的反馈");
	}

	/** The newest version is what data/update.properties says (Version, UpdateLevel, UpdateDescript, DownloadURL). */
	private Map<String, Object> update(Map<String, Object> in) {
		Properties p = new Properties();
		File f = new File(store.dir, "update.properties");
		if (f.exists()) {
			try (InputStream is = new FileInputStream(f)) {
				p.load(new java.io.InputStreamReader(is, Store.UTF8));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String latest = p.getProperty("Version", "");
		if (latest.isEmpty() || compareVersions(latest, Json.str(in, "Version")) <= 0) {
			Map<String, Object> r = ok("当前已是最新版本");
			r.put("UpdateInfo", one(Json.obj("HaveNewVersion", 0L)));
			return r;
		}
		Map<String, Object> r = ok("发现新版本" + latest);
		r.put("UpdateInfo", one(Json.obj("HaveNewVersion", 1L, "UpdateLevel", Long.parseLong(p.getProperty("UpdateLevel", "1").trim()),
				"UpdateDescript", gb64(p.getProperty("UpdateDescript", "")), "DownloadURL", gb64(p.getProperty("DownloadURL", "")))));
		return r;
	}

	static int compareVersions(String a, String b) {
		String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			long p = k < x.length ? digits(x[k]) : 0, q = k < y.length ? digits(y[k]) : 0;
			if (p != q) return p < q ? -1 : 1;
		}
		return 0;
	}

	private static long digits(String s) {
		String d = s.replaceAll("\\D", "");
		return d.isEmpty() ? 0 : Long.parseLong(d);
	}

	// ---------------------------------------------------------------- files

	private Map<String, Object> total(Map<String, Object> u, Map<String, Object> cond) {
		Map<String, Object> r = ok("查询成功");
		r.put("FTotalInfo", one(Json.obj("FolderID", folderOf(cond), "Total", (long) select(u, cond).size())));
		return r;
	}

	private Map<String, Object> listing(Map<String, Object> u, Map<String, Object> cond) {
		List<Map<String, Object>> all = select(u, cond);
		long per = Json.num(cond, "NumberofPage", 20), page = Math.max(1, Json.num(cond, "PageNumber", 1));
		if (per <= 0) per = 20;
		List<Object> out = new ArrayList<Object>();
		for (long k = (page - 1) * per; k < Math.min(all.size(), page * per); k++) out.add(entry(u, all.get((int) k)));
		Map<String, Object> r = ok("查询成功");
		r.put("FilesAtPath", out);
		return r;
	}

	private static String folderOf(Map<String, Object> cond) {
		String f = Json.str(cond, "FolderID").trim();
		return f.isEmpty() ? "0" : f;
	}

	/**
	 * The complete files matching a condition. FolderID "0" or "" is every category. Keyword
	 * (b64): OPType 2 searches names; any other OPType names, labels, remarks and the two times
	 * (a time is matched as a prefix, e.g. "20240131"). BeginTime/EndTime bound the file's own
	 * time (OETime) unless they are 00000000000000. SortType 2 sorts by name, 3 by size (largest
	 * first), anything else by save time, newest first.
	 */
	private List<Map<String, Object>> select(Map<String, Object> u, Map<String, Object> cond) {
		String folder = folderOf(cond);
		String kw = ungb64(Json.str(cond, "Keyword")).trim().toLowerCase();
		String op = Json.str(cond, "OPType");
		String begin = Json.str(cond, "BeginTime"), end = Json.str(cond, "EndTime");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : store.filesOf(Json.str(u, "UserId")).values()) {
			if (!Boolean.TRUE.equals(f.get("Complete"))) continue;
			if (!folder.equals("0") && !folder.equals(Json.str(f, "FolderID"))) continue;
			String t = Json.str(f, "OETime");
			if (!begin.isEmpty() && !begin.equals(NO_TIME) && t.compareTo(begin) < 0) continue;
			if (!end.isEmpty() && !end.equals(NO_TIME) && t.compareTo(end) > 0) continue;
			if (!kw.isEmpty()) {
				boolean hit = Json.str(f, "FileName").toLowerCase().contains(kw);
				if (!"2".equals(op)) {
					hit |= Json.str(f, "Labels").toLowerCase().contains(kw) || Json.str(f, "Remarks").toLowerCase().contains(kw)
							|| t.startsWith(kw) || Json.str(f, "Time").startsWith(kw);
				}
				if (!hit) continue;
			}
			out.add(f);
		}
		final long sort = Json.num(cond, "SortType", 0);
		Collections.sort(out, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				if (sort == 2) return Json.str(a, "FileName").compareTo(Json.str(b, "FileName"));
				if (sort == 3) return Long.compare(Json.num(b, "FileSize", 0), Json.num(a, "FileSize", 0));
				return Json.str(b, "Time").compareTo(Json.str(a, "Time"));
			}
		});
		return out;
	}

	private Map<String, Object> entry(Map<String, Object> u, Map<String, Object> f) {
		byte[] thumb = read(thumbFile(u, Json.str(f, "FileID")));
		return Json.obj("FileID", Json.str(f, "FileID"), "ParFolderID", Json.str(f, "FolderID"),
				"FilePath", gb64(Json.str(f, "FilePath")), "FileName", gb64(Json.str(f, "FileName")),
				"FileSize", Json.num(f, "FileSize", 0), "Time", Json.str(f, "Time"), "OETime", Json.str(f, "OETime"),
				"ProofNum", Json.str(f, "ProofNum"), "Labels", gb64(Json.str(f, "Labels")), "Remarks", gb64(Json.str(f, "Remarks")),
				"PicExtend", Json.str(f, "PicExtend"), "PicContent", thumb == null ? "" : Base64.getEncoder().encodeToString(thumb));
	}

	private Map<String, Object> modifyFile(Map<String, Object> u, Map<String, Object> in) {
		Map<String, Object> f = store.filesOf(Json.str(u, "UserId")).get(Json.str(in, "ID"));
		if (f == null) return fail(-1, "文件不存在");
		String name = ungb64(Json.str(in, "FileName")).trim();
		if (!name.isEmpty() && !name.equals(Json.str(f, "FileName"))) {
			if (nameTaken(u, Json.str(f, "FolderID"), name, Json.str(f, "FileID"))) return fail(-1, "文件名已存在");
			f.put("FileName", name);
		}
		String path = ungb64(Json.str(in, "FilePath")).trim();
		if (!path.isEmpty()) f.put("FilePath", path);
		f.put("Labels", ungb64(Json.str(in, "Labels")));
		f.put("Remarks", ungb64(Json.str(in, "Remarks")));
		store.saveFile(Json.str(u, "UserId"), f);
		return ok("修改成功");
	}

	private boolean nameTaken(Map<String, Object> u, String folder, String name, String exceptId) {
		for (Map<String, Object> o : store.filesOf(Json.str(u, "UserId")).values()) {
			if (!Json.str(o, "FileID").equals(exceptId) && Json.str(o, "FolderID").equals(folder) && Json.str(o, "FileName").equals(name)) return true;
		}
		return false;
	}

	/** PDELF deletes evidence files; PDELTRF drops only what an unfinished upload left on the server. */
	private Map<String, Object> delete(Map<String, Object> u, List<Map<String, Object>> items, boolean transferOnly) {
		String uid = Json.str(u, "UserId");
		List<Object> out = new ArrayList<Object>();
		int done = 0;
		for (Map<String, Object> in : items) {
			String id = Json.str(in, "FileID");
			Map<String, Object> f = store.filesOf(uid).get(id);
			long code = 0;
			String err = "";
			if (f == null) {
				if (!transferOnly) { code = 1; err = "文件不存在"; }
			} else if (!(transferOnly && Boolean.TRUE.equals(f.get("Complete")))) {
				store.deleteFile(uid, id);
			}
			if (code == 0) done++;
			out.add(Json.obj("Type", Json.num(in, "Type", 1), "ParFolderID", Json.str(in, "ParFolderID"), "FileID", id,
					"Path", Json.str(in, "Path"), "Name", Json.str(in, "Name"), "IsRecycle", Json.num(in, "IsRecycle", 0),
					"DeleteTime", now(), "ResultCode", code, "ErrorMsg", gb64(err)));
		}
		Map<String, Object> r = ok(done == items.size() ? "删除成功" : "部分文件删除失败");
		r.put("DeleteFile", out);
		r.put("UserState", one(userState(u)));
		return r;
	}

	/** PSFILE: 0 = send the blocks, 1 = already uploaded, -1 = the name is taken, 2 = refused (ErrorMsg). */
	private Map<String, Object> uploadStart(Map<String, Object> u, List<Map<String, Object>> items) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> in : items) {
			String id = Json.str(in, "ID"), folder = Json.str(in, "FolderID"), code = Json.str(in, "VertifyCode");
			String path = ungb64(Json.str(in, "FilePath")), name = ungb64(Json.str(in, "FileName")).trim();
			long size = Json.num(in, "FileSize", -1), blocks = Json.num(in, "BlockCount", -1);
			String time = Json.str(in, "Time").matches("\\d{14}") ? Json.str(in, "Time") : now();
			Map<String, Object> e = Json.obj("ID", id, "FolderID", folder, "FilePath", gb64(path), "FileName", gb64(name),
					"FileSize", size, "BlockCount", blocks, "Time", time, "VertifyCode", code, "ResultCode", 0L, "ErrorMsg", "",
					"Labels", gb64(Json.str(in, "Labels")), "Remarks", gb64(Json.str(in, "Remarks")),
					"PicExtend", Json.str(in, "PicExtend"), "PicContent", Json.str(in, "PicContent"));
			long rc = 0;
			String err = "";
			Map<String, Object> old = store.filesOf(Json.str(u, "UserId")).get(id);
			boolean same = old != null && code.equals(Json.str(old, "VertifyCode")) && size == Json.num(old, "FileSize", -2);
			if (!validId(id) || name.isEmpty() || folder.isEmpty() || code.isEmpty()) { rc = 2; err = "文件信息不完整"; }
			else if (size <= 0) { rc = 2; err = "不能上传空文件"; }
			else if (blocks != (size + BLOCK - 1) / BLOCK) { rc = 2; err = "文件块数错误"; }
			else if (same && Boolean.TRUE.equals(old.get("Complete"))) { rc = 1; err = "文件已经成功上传"; }
			else if (same) { rc = 0; } // an unfinished upload goes on where it stopped
			else if ((old != null && Boolean.TRUE.equals(old.get("Complete"))) || nameTaken(u, folder, name, id)) { rc = -1; err = "文件名已存在"; }
			else if ((size + 1023) / 1024 > MAX_FILE_KB) { rc = 2; err = "文件超过大小上限"; }
			else if ((size + 1023) / 1024 > balance(u) + (old == null ? 0 : (Json.num(old, "FileSize", 0) + 1023) / 1024)) { rc = 2; err = "存储空间不足"; }
			else {
				String uid = Json.str(u, "UserId");
				if (old != null) store.deleteFile(uid, id);
				char[] map = new char[(int) blocks];
				java.util.Arrays.fill(map, '0');
				Map<String, Object> f = Json.obj("FileID", id, "FolderID", folder, "FilePath", path, "FileName", name,
						"FileSize", size, "BlockCount", blocks, "OETime", time, "Time", "", "VertifyCode", code,
						"Labels", Json.str(in, "Labels"), "Remarks", Json.str(in, "Remarks"), "PicExtend", Json.str(in, "PicExtend"),
						"ProofNum", "", "Blocks", new String(map), "Complete", Boolean.FALSE);
				byte[] thumb = unb64(Json.str(in, "PicContent"));
				try {
					if (thumb.length > 0) Files.write(thumbFile(u, id).toPath(), thumb);
				} catch (IOException x) {
					x.printStackTrace();
				}
				store.saveFile(uid, f);
			}
			e.put("ResultCode", rc);
			e.put("ErrorMsg", gb64(err));
			out.add(e);
		}
		Map<String, Object> r = ok("上传请求已受理");
		r.put("FileInfo", out);
		return r;
	}

	/** PDLF: the whole-file code the app checks after the last block. */
	private Map<String, Object> downloadStart(Map<String, Object> u, List<Map<String, Object>> items) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> in : items) {
			Map<String, Object> f = store.filesOf(Json.str(u, "UserId")).get(Json.str(in, "ID"));
			boolean ok = f != null && Boolean.TRUE.equals(f.get("Complete"));
			out.add(Json.obj("ID", Json.str(in, "ID"), "Time", ok ? Json.str(f, "Time") : now(),
					"VertifyCode", ok ? Json.str(f, "VertifyCode") : "", "ResultCode", ok ? 0L : 1L, "ErrorMsg", gb64(ok ? "" : "文件不存在")));
		}
		// The single download goes on whatever its entry says, so a lone failure fails the command.
		Map<String, Object> r = !out.isEmpty() && allFailed(out) ? fail(-1, "文件不存在") : ok("开始下载");
		r.put("DownFInfoR", out);
		return r;
	}

	@SuppressWarnings("unchecked")
	private static boolean allFailed(List<Object> out) {
		for (Object o : out) if (Json.num((Map<String, Object>) o, "ResultCode", 1) == 0) return false;
		return true;
	}

	/**
	 * A complete evidence file put straight into an account (a user name or UserId), for the
	 * categories that reach the server other than through the app (1006 PC video, 1010 e-mail).
	 * Nothing is done when the category already holds a file of that name; its FileID is returned.
	 */
	synchronized String seed(String account, String folder, String path, String name, String labels, byte[] data) throws IOException {
		Map<String, Object> u = find(account);
		if (u == null) throw new IllegalArgumentException("no account " + account);
		String uid = Json.str(u, "UserId");
		for (Map<String, Object> o : store.filesOf(uid).values()) {
			if (Json.str(o, "FolderID").equals(folder) && Json.str(o, "FileName").equals(name)) return Json.str(o, "FileID");
		}
		String id = md5hex((folder + "\t" + name).getBytes(GB), uid.getBytes(GB));
		long blocks = (data.length + BLOCK - 1) / BLOCK;
		Files.write(new File(store.fileBase(uid, id).getPath() + ".data").toPath(), data);
		char[] map = new char[(int) blocks];
		java.util.Arrays.fill(map, '1');
		String now = now();
		store.saveFile(uid, Json.obj("FileID", id, "FolderID", folder, "FilePath", path, "FileName", name,
				"FileSize", (long) data.length, "BlockCount", blocks, "OETime", now, "Time", now,
				"VertifyCode", md5hex(data, uid.getBytes(GB)), "Labels", labels, "Remarks", "", "PicExtend", "",
				"ProofNum", "ZJ" + now.substring(0, 8) + String.format("%06d", store.next("NextProof")),
				"Blocks", new String(map), "Complete", Boolean.TRUE));
		return id;
	}

	// ---------------------------------------------------------------- blocks (socket)

	/** One block request (PSBLOCK or PDBLOCK text) to its reply text (QSBLOCK or QDBLOCK), without the header. */
	synchronized String block(String text, boolean checksumOk, String account, String session) {
		String[] sec = text.split("\r\n\r\n");
		String[] f = new String[0];
		if (sec.length > 1 && sec[1].indexOf("\r\n") >= 0) f = sec[1].substring(sec[1].indexOf("\r\n") + 2).split("\t", -1);
		Map<String, Object> u = user(account, session);
		if (!text.startsWith("PDBLOCK")) return uploadBlock(f, u, checksumOk);
		try {
			return downloadBlock(f, u, checksumOk);
		} catch (IOException e) {
			e.printStackTrace();
			return qdError(9, "服务器读取文件失败");
		}
	}

	private String uploadBlock(String[] f, Map<String, Object> u, boolean checksumOk) {
		String id = field(f, 0), key = field(f, 1), vc = field(f, 5);
		int count = toInt(field(f, 2)), index = toInt(field(f, 3)), len = toInt(field(f, 6));
		byte[] data = null;
		try {
			data = Base64.getDecoder().decode(field(f, 7));
		} catch (IllegalArgumentException e) {
			// counted as a bad block below
		}
		Map<String, Object> rec = u == null ? null : store.filesOf(Json.str(u, "UserId")).get(id);
		int code;
		if (!checksumOk) code = 1;
		else if (u == null) code = 2;
		else if (rec == null) code = 3;
		else if (Boolean.TRUE.equals(rec.get("Complete"))) code = 0;
		else if (count != Json.num(rec, "BlockCount", -1) || index < 0 || index >= count) code = 4;
		else if (data == null || data.length != len || len != blockLength(rec, index)) code = 5;
		else if (!md5hex(data, id.getBytes(GB)).equals(vc)) code = 6;
		else {
			try {
				code = storeBlock(u, rec, index, data);
			} catch (IOException e) {
				e.printStackTrace();
				code = 9;
			}
		}
		return "QSBLOCK\r\n\r\nResults\r\n" + code + "\r\n\r\nBlockInfo\r\n" + safe(id) + "\t" + safe(key) + "\t" + count + "\t" + index + "\t"
				+ index + "\t" + safe(vc) + "\t" + len + "\t\r\n\r\nVersionInfo\r\nVersion\t" + VERSION;
	}

	/** Writes a checked block; once all are in, checks the whole-file code and files the evidence. */
	private int storeBlock(Map<String, Object> u, Map<String, Object> rec, int index, byte[] data) throws IOException {
		String uid = Json.str(u, "UserId"), id = Json.str(rec, "FileID");
		File df = new File(store.fileBase(uid, id).getPath() + ".data");
		try (RandomAccessFile raf = new RandomAccessFile(df, "rw")) {
			raf.seek((long) index * BLOCK);
			raf.write(data);
		}
		char[] map = Json.str(rec, "Blocks").toCharArray();
		map[index] = '1';
		rec.put("Blocks", new String(map));
		int code = 0;
		if (new String(map).indexOf('0') < 0) {
			MessageDigest md = md5();
			try (InputStream in = new FileInputStream(df)) {
				byte[] buf = new byte[65536];
				for (int n; (n = in.read(buf)) > 0;) md.update(buf, 0, n);
			}
			md.update(uid.getBytes(GB));
			if (hex(md.digest()).equals(Json.str(rec, "VertifyCode")) && df.length() == Json.num(rec, "FileSize", -1)) {
				String now = now();
				rec.put("Complete", Boolean.TRUE);
				rec.put("Time", now);
				rec.put("ProofNum", "ZJ" + now.substring(0, 8) + String.format("%06d", store.next("NextProof")));
			} else {
				code = 7; // the blocks are right but the file is not the one announced
			}
		} else if (index == map.length - 1) {
			code = 8; // the last block came but earlier ones are missing
		}
		store.saveFile(uid, rec);
		return code;
	}

	private String downloadBlock(String[] f, Map<String, Object> u, boolean checksumOk) throws IOException {
		String id = field(f, 0);
		int index = toInt(field(f, 3));
		Map<String, Object> rec = u == null ? null : store.filesOf(Json.str(u, "UserId")).get(id);
		if (!checksumOk) return qdError(1, "数据校验失败");
		if (u == null) return qdError(2, "登录已失效");
		if (rec == null || !Boolean.TRUE.equals(rec.get("Complete"))) return qdError(3, "文件不存在");
		long count = Json.num(rec, "BlockCount", 0);
		if (index < 0 || index >= count) return qdError(4, "块序号错误");
		byte[] data = new byte[blockLength(rec, index)];
		try (RandomAccessFile raf = new RandomAccessFile(store.fileBase(Json.str(u, "UserId"), id).getPath() + ".data", "r")) {
			raf.seek((long) index * BLOCK);
			raf.readFully(data);
		}
		return "QDBLOCK\r\n\r\nResults\r\n0\r\n\r\nDownBInfoR\r\n" + id + "\t" + md5hex(data, id.getBytes(GB)) + "\t" + data.length + "\t"
				+ index + "\t" + count + "\t" + Base64.getEncoder().encodeToString(data) + "\r\n\r\nVersionInfo\r\nVersion\t" + VERSION;
	}

	private static String qdError(int code, String msg) {
		return "QDBLOCK\r\n\r\nResults\r\n" + code + "\t" + msg + "\r\n\r\nDownBInfoR\r\n\r\n\r\nVersionInfo\r\nVersion\t" + VERSION;
	}

	private static int blockLength(Map<String, Object> rec, int index) {
		return (int) Math.min(BLOCK, Json.num(rec, "FileSize", 0) - (long) index * BLOCK);
	}

	private static String field(String[] f, int k) {
		return k < f.length ? f[k] : "";
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Echoed text fields keep the reply's tab layout and its unique version trailer. */
	private static String safe(String s) {
		return s.replaceAll("[^A-Za-z0-9_-]", "");
	}

	private static boolean validId(String id) {
		return id.matches("[A-Za-z0-9_-]{1,64}");
	}

	// ---------------------------------------------------------------- helpers

	private Map<String, Object> user(String account, String session) {
		Map<String, Object> u = store.users.get(account);
		return u != null && !session.isEmpty() && session.equals(Json.str(u, "SessionID")) ? u : null;
	}

	/** An account by UserId, user name, bound phone or bound e-mail. */
	private Map<String, Object> find(String name) {
		if (name.isEmpty()) return null;
		if (store.users.containsKey(name)) return store.users.get(name);
		for (String k : new String[] { "UserName", "Phone", "Email" }) {
			Map<String, Object> u = byField(k, name);
			if (u != null) return u;
		}
		return null;
	}

	private Map<String, Object> byField(String key, String value) {
		if (value.isEmpty()) return null;
		for (Map<String, Object> u : store.users.values()) if (value.equalsIgnoreCase(Json.str(u, key))) return u;
		return null;
	}

	private Map<String, Object> userState(Map<String, Object> u) {
		return Json.obj("UserId", Json.str(u, "UserId"), "UserName", gb64(Json.str(u, "UserName")),
				"UserGrade", Json.num(u, "UserGrade", 1), "BalanceMoney", Json.num(u, "BalanceMoney", 0),
				"BalanceVoice", Json.num(u, "BalanceVoice", 0), "BalanceSpace", balance(u),
				"UserSpace", Json.num(u, "UserSpace", USER_SPACE_KB), "SessionID", Json.str(u, "SessionID"));
	}

	/** Free space in KB: the account's space less every file it holds or is uploading. */
	private long balance(Map<String, Object> u) {
		long used = 0;
		for (Map<String, Object> f : store.filesOf(Json.str(u, "UserId")).values()) used += (Json.num(f, "FileSize", 0) + 1023) / 1024;
		return Json.num(u, "UserSpace", USER_SPACE_KB) - used;
	}

	private void setPassword(Map<String, Object> u, String pwd) {
		String salt = hex(8);
		u.put("Salt", salt);
		u.put("PwdHash", sha256(salt + pwd));
	}

	private static boolean passwordOk(Map<String, Object> u, String pwd) {
		return sha256(Json.str(u, "Salt") + pwd).equals(Json.str(u, "PwdHash"));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> code(String phone, String type) {
		for (Object o : store.codes()) {
			Map<String, Object> c = (Map<String, Object>) o;
			if (phone.equals(Json.str(c, "Receive")) && type.equals(Json.str(c, "SMSType"))
					&& Json.num(c, "Expires", 0) > System.currentTimeMillis()) return c;
		}
		return null;
	}

	/** True when a checked code for this phone and purpose is at hand; it is used up. */
	private boolean consumeCode(String phone, String type) {
		Map<String, Object> c = code(phone, type);
		if (c == null || !Boolean.TRUE.equals(c.get("Verified"))) return false;
		dropCodes(phone, type);
		store.saveState();
		return true;
	}

	@SuppressWarnings("unchecked")
	private void dropCodes(String phone, String type) {
		for (Iterator<Object> it = store.codes().iterator(); it.hasNext();) {
			Map<String, Object> c = (Map<String, Object>) it.next();
			if ((phone.equals(Json.str(c, "Receive")) && type.equals(Json.str(c, "SMSType")))
					|| Json.num(c, "Expires", 0) <= System.currentTimeMillis()) it.remove();
		}
	}

	private File thumbFile(Map<String, Object> u, String id) {
		return new File(store.fileBase(Json.str(u, "UserId"), id).getPath() + ".thumb");
	}

	private static byte[] read(File f) {
		try {
			return f.exists() ? Files.readAllBytes(f.toPath()) : null;
		} catch (IOException e) {
			return null;
		}
	}

	static Map<String, Object> ok(String msg) {
		return fail(0, msg);
	}

	static Map<String, Object> fail(long code, String msg) {
		return Json.obj("Results", one(Json.obj("Code", code, "Message", gb64(msg))));
	}

	private static List<Object> one(Object o) {
		List<Object> l = new ArrayList<Object>();
		l.add(o);
		return l;
	}

	static String gb64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(GB));
	}

	/** Base64 as the app sends it (DEFAULT: lines of 76 and a final newline) or without wrapping. */
	static byte[] unb64(String s) {
		try {
			return Base64.getMimeDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}

	static String ungb64(String s) {
		return new String(unb64(s), GB);
	}

	static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return hex(b);
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x & 0xff));
		return s.toString();
	}

	static MessageDigest md5() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The block code: lowercase hex MD5 of the block bytes followed by the file id. */
	static String md5hex(byte[] data, byte[] suffix) {
		MessageDigest md = md5();
		md.update(data);
		md.update(suffix);
		return hex(md.digest());
	}

	private static String sha256(String s) {
		try {
			return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(Store.UTF8)));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
