/*
 * Builds, encrypts, sends and decodes messages for a remote file service. Each request helper has
 * RequestBuilder produce a text message and passes it to sendEncrypted. sendEncrypted produces a
 * 64-byte RSA-encrypted header holding the RC2 key string, account, password and a checksum of the
 * GB2312 message bytes, then appends the RC2-encrypted body. Replies come back either through
 * postRequest over HTTP, which decrypts the whole body and uses extractJson to split off a
 * checksum header, or through sendOverSocket, which reads a 16-byte-framed reply and hands it to
 * decodeQsResponse or decodeQdResponse. Each decoder keeps the returned text only if its checksum
 * matches the checksum character in its header. The RC2 key and the credentials are read from the
 * MyApplication object on each call, so they must be set there before any request is sent.
 */
package com.torlara.truth315.httpmanager;

import android.content.Context;

import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.debug.DebugLog;
import com.torlara.truth315.model.DownBlockInfo;
import com.torlara.truth315.model.ExtraUserInfo;
import com.torlara.truth315.model.HeadInfo;
import com.torlara.truth315.model.ListRequest;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.util.CommonUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide singleton: every caller shares one Crypt2 instance and the application object
 * captured on first construction.
 */
public class HttpRequester {
	private Context context;
	private Crypt2 crypt;
	/**
	 * Created by the first getInstance call and reused afterwards; the Context passed to later
	 * calls is ignored.
	 */
	private static HttpRequester instance;
	private MyApplication application;

	private HttpRequester(Context context) {
		this.context = context;
		crypt = new Crypt2();
		// The application context must be a MyApplication, or this cast throws ClassCastException
		// during construction.
		application = (MyApplication) context.getApplicationContext();
	}

	public static HttpRequester getInstance(Context context) {
		if (instance == null) {
			instance = new HttpRequester(context);
		}

		return instance;
	}

	/**
	 * Encodes the text as gb2312, runs Crypt2's checksum over those bytes and compares the result
	 * with the expected byte; an unsupported encoding counts as a mismatch.
	 */
	private boolean checkChecksum(byte checksum, String data) {
		try {
			byte[] dataByte = data.getBytes("gb2312");
			byte cs = crypt.getChecksum(dataByte, dataByte.length);
			if (checksum == cs) {
				return true;
			} else {
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A header with no tab is a single field whose first character is the checksum; otherwise
	 * fields 0 to 3 are context, error code, Base64 GB2312 error text and checksum. For example,
	 * header "A" yields 65. An empty header, or one with two or three fields, throws inside the
	 * try and yields -1.
	 */
	private byte parseChecksum(String headerStr) {
		byte chucksum = -1;
		try {
			String[] headStrs = headerStr.split("\t");
			if (headStrs.length <= 1) {
				char sl = headStrs[0].charAt(0);
				// Casting the char to byte keeps only its low 8 bits, matching the one-byte value
				// Crypt2 returns.
				chucksum = (byte) sl;
			} else {
				char s = headStrs[3].charAt(0);
				System.out.println("上下文：" + headStrs[0]);
				System.out.println("错误码：" + headStrs[1]);
				System.out.println("错误描述："
						+ RequestBuilder.decodeGb2312Base64(headStrs[2]));
				System.out.println("文件校验和：" + s);
				chucksum = (byte) s;
			}
		} catch (Exception e) {
			e.printStackTrace();
			chucksum = -1;
		}

		return chucksum;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HashMap postRequest(String uri, byte[] bytes, int time) {
		HashMap map = new HashMap();
		String result;
		if (bytes == null) {
			map.put("code", 700);
			return null;
		}
		InputStream ins = null;
		ByteArrayOutputStream bos = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(uri);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// The same value in milliseconds bounds both connecting and each read.
			conn.setConnectTimeout(time);
			conn.setReadTimeout(time);
			conn.setRequestMethod("POST");
			conn.connect();
			OutputStream os = conn.getOutputStream();
			BufferedOutputStream reqstrem = new BufferedOutputStream(os);
			reqstrem.write(bytes);
			reqstrem.flush();
			reqstrem.close();
			int rescode = conn.getResponseCode();
			if (rescode == 200) {
				// Buffers the whole response in memory, 1024 bytes at a time, until read reports
				// end of stream.
				ins = conn.getInputStream();
				bos = new ByteArrayOutputStream();
				int n;
				byte[] b = new byte[1024];
				while ((n = ins.read(b)) > 0) {
					bos.write(b, 0, n);
				}
				bos.flush();
				byte[] resData = bos.toByteArray();
				// The entire HTTP response body is RC2 ciphertext under the application's current
				// key; it is decrypted and then decoded as GB2312 text.
				byte[] dres = decrypt(resData);
				result = new String(dres, "GB2312");
				DebugLog log = new DebugLog();
				log.print("", "response: " + result);
				// extractJson returns "" on a checksum mismatch, so code 0 can arrive with an
				// empty result. It throws StringIndexOutOfBoundsException when no JSON object is
				// present, which becomes code 800.
				result = extractJson(result);
				map.put("code", 0);
				map.put("result", result);
			} else {
				// Nulling these locals makes the finally block skip closing them; only the
				// connection is disconnected.
				System.out.println("远程服务器连接失败,错误代码:" + rescode);
				result = null;
				bos = null;
				ins = null;
			}
		} catch (MalformedURLException e) {
			map.put("code", 300);
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			map.put("code", 400);
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			map.put("code", 500);
			e.printStackTrace();
		} catch (IOException e) {
			map.put("code", 600);
			e.printStackTrace();
		} catch (StringIndexOutOfBoundsException e) {
			map.put("code", 800);
			e.printStackTrace();
		} catch (Exception e) {
			map.put("code", 700);
			e.printStackTrace();
		} finally {
			// Each resource opened on the success path is closed here whether or not parsing
			// failed; exceptions during cleanup are only printed.
			try {
				if (ins != null) {
					ins.close();
				}
				if (bos != null) {
					bos.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	public byte[] getFileTotal() {
		String st = RequestBuilder.buildBaseRequestString(context, "PGALLFTOTAL");
		return sendEncrypted(st, application.getAccount(),
				application.getPassword());
	}

	public byte[] getBindInfo(int flag) {
		return sendEncrypted(RequestBuilder.buildBindRequest(context, "PGBINDEDNFO", flag),
				application.getAccount(), application.getPassword());
	}

	public byte[] getAllFileInfo(int ordertype, int categorytype,
			int startIndex, int totalNum) {
		return sendEncrypted(RequestBuilder.buildAllFileInfoCondition(context,
				"PGALLFINFO", ordertype, categorytype, startIndex, totalNum),
				application.getAccount(), application.getPassword());
	}

	public byte[] getFileInfo(String rootpath, int ordertype, int categorytype,
			int startIndex, int totalNum) {
		return sendEncrypted(RequestBuilder.buildFolderInfoConditionRequest(
				context, "PGFINFO", rootpath, ordertype, categorytype,
				startIndex, totalNum), application.getAccount(),
				application.getPassword());
	}

	/**
	 * Sends empty strings for the header's account and password fields; the supplied credentials
	 * are passed to the message builder instead.
	 */
	public byte[] login(String accountid, String password) {
		byte[] result = sendEncrypted(RequestBuilder.buildLogInfoRequest(context, "PLOGIN",
				accountid, password), "", "");
		return result;
	}

	/**
	 * Unlike most helpers, the message is built without the Context or a command name; the caller
	 * supplies every field.
	 */
	public byte[] sendRaw(String accountid, String password, int code,
			int respcode, int desc, byte[] msg, int checksum, byte[] imei,
			String clientmsg) {
		return sendEncrypted(RequestBuilder.buildBlockInfoText(accountid, password,
				code, respcode, desc, msg, checksum, imei, clientmsg),
				application.getAccount(), application.getPassword());
	}

	public byte[] register(String user, String pwd, String email) {
		return sendEncrypted(RequestBuilder.buildRegisterRequest(context, "PRegistrUser",
				user, pwd, email), application.getAccount(),
				application.getPassword());
	}

	public byte[] modifyFile(String filename, String type, String filepath,
			String newfilename, String filesize, String lastwritetime,
			String confirmmodify) {
		return sendEncrypted(RequestBuilder.buildFileModifyRequest(context,
				"PMODIFYFILE", filename, type, filepath, newfilename, filesize,
				lastwritetime, confirmmodify), application.getAccount(),
				application.getPassword());
	}

	public byte[] downloadFile(String filename, String filepath,
			String filesize, String startblock) {
		return sendEncrypted(RequestBuilder.buildDownloadFileRequest(context, "PDLF",
				filename, filepath, filesize, startblock),
				application.getAccount(), application.getPassword());
	}

	/**
	 * Writes the packet, then reads the reply into a growing buffer in 200 KB chunks. Once at
	 * least 16 bytes have arrived, it derives the expected total as 16 plus the length decoded
	 * from the header. id 0 decodes with decodeQsResponse and id 1 with decodeQdResponse; any
	 * other id, or any exception, returns null.
	 */
	public byte[] sendOverSocket(Socket socket, byte[] bytes, int id) {
		byte[] rs = null;
		try {
			OutputStream os = socket.getOutputStream();
			InputStream is = socket.getInputStream();
			os.write(bytes);
			os.flush();

			ByteArrayOutputStream bs1 = new ByteArrayOutputStream();
			byte[] temp1 = new byte[204800];
			int lenss = 0;
			boolean ff = false;
			int rn = 0;
			while (true) {
				lenss = is.read(temp1);
				bs1.write(temp1, 0, lenss);
				if (!ff && bs1.size() >= 16) {
					ff = true;
					byte[] b1 = bs1.toByteArray();
					byte[] b2 = new byte[16];
					for (int g = 0; g < b2.length; ++g) {
						b2[g] = b1[g];
					}
					// bytes 4 to 7 of the 16-byte header carry the body length, in reverse order
					byte[] b3 = new byte[4];
					b3[0] = b2[4 + 3];
					b3[1] = b2[4 + 2];
					b3[2] = b2[4 + 1];
					b3[3] = b2[4 + 0];
					int bbb = CommonUtils.bytesToInt(b3);
					// For example, a decoded length of 300 makes the loop stop once exactly 316
					// bytes have been accumulated.
					rn = 16 + bbb;
				}
				// The loop ends only when the byte count equals the header-derived total.
				if (bs1.size() == rn) {
					break;
				}
			}
			bs1.flush();
			bs1.close();
			byte[] res = bs1.toByteArray();
			if (id == 0) {
				rs = decodeQsResponse(res);
			} else if (id == 1) {
				rs = decodeQdResponse(res);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * Sends the file-info list built from the raw list under the PSFILE command; the single-file
	 * overload below uses the same command.
	 */
	public byte[] uploadFile(ArrayList arrayList) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildFileInfoListRequest(
				context, "PSFILE", arrayList), application.getAccount(),
				application.getPassword());
		return bytes;
	}

	public byte[] uploadFile(UploadFile params) {
		byte[] res = sendEncrypted(RequestBuilder.buildFileInfoRequest(context, "PSFILE",
				params), application.getAccount(), application.getPassword());
		return res;
	}

	/**
	 * List form of the PDLF download request; the four-string overload above sends one file with a
	 * start block.
	 */
	public byte[] downloadFile(ArrayList arrayList) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildDownFileInfoListRequest(
				context, "PDLF", arrayList), application.getAccount(),
				application.getPassword());
		return bytes;
	}

	/**
	 * Sends a block descriptor built from DownBlockInfo and the path, with no Context or command
	 * name.
	 */
	public byte[] buildPacket(DownBlockInfo downBlockInfo, String filePath) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildDownBlockInfoText(
				downBlockInfo, filePath), application.getAccount(),
				application.getPassword());
		return bytes;
	}

	public byte[] getUserHead(HeadInfo headinfo) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildHeadInfoRequest(context, "PUHEAD",
				headinfo), application.getAccount(), application.getPassword());
		return bytes;
	}

	public byte[] checkUpdate(String phonetype) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildClientVersionRequest(context,
				"PUPDATE", phonetype), application.getAccount(),
				application.getPassword());
		return bytes;
	}

	public byte[] sendFeedback(String feeds, String phone) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildFeedbackRequest(context,
				"PFEEDBACK", feeds, phone), application.getAccount(),
				application.getPassword());
		return bytes;
	}

	public byte[] bindEmail(String email, String type, String accountid) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildEmailInfoRequestAlt(context,
				"PBINDEMAIL", email, type, accountid), application.getAccount(),
				application.getPassword());
		return bytes;
	}

	public byte[] modifyPhone(String phone, String type) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildPhoneInfoRequest(context,
				"PModifyPhone", phone, type), application.getAccount(),
				application.getPassword());
		return bytes;
	}

	/**
	 * Single-item PDELF request; the (size, List) overload below batches several items under the
	 * same command.
	 */
	public byte[] deleteFile(int type, String filename, String filepath,
			String newfilename, String filesize, int confirm) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildDeleteSingleFileRequest(context,
				"PDELF", type, filename, filepath, newfilename, filesize,
				confirm), application.getAccount(),
				application.getPassword());
		return bytes;
	}

	/**
	 * PDELTRF uses the same argument layout as PDELF; the next overload batches items under
	 * PDELTRF.
	 */
	public byte[] deleteTransfer(int type, String filename, String filepath,
			String newfilename, String filesize, int confirm) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildDeleteSingleItemRequest(context,
				"PDELTRF", type, filename, filepath, newfilename, filesize,
				confirm), application.getAccount(),
				application.getPassword());
		return bytes;
	}

	public byte[] deleteTransfer(int size, List params) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildDeleteFileRequest(context,
				"PDELTRF", size, params), application.getAccount(),
				application.getPassword());
		return bytes;
	}

	public byte[] deleteFile(int size, List params) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildDeleteItemsRequest(context,
				"PDELF", size, params), application.getAccount(),
				application.getPassword());
		return bytes;
	}

	/**
	 * RC2-encrypts the whole array with the key currently held by the application; decrypt must
	 * use that same key.
	 */
	public byte[] encrypt(byte[] bytes) {
		int len = bytes.length;
		byte[] eres = crypt.rc2Encrypt(application.getRc2Key(), bytes, len);
		return eres;
	}

	public byte[] decrypt(byte[] bytes) {
		int len = bytes.length;
		byte[] eres = crypt.rc2Dencrypt(bytes, len, application.getRc2Key());
		return eres;
	}

	/**
	 * Output is always a fresh 64-byte array, filled by Crypt2 from the input, so the header block
	 * sent on the wire is 64 bytes.
	 */
	public byte[] rsaEncrypt(byte[] ents) {
		int len = ents.length;
		byte[] bs = new byte[64];
		crypt.rsaEncrypt(len, ents, bs);
		return bs;
	}

	public byte[] getHead() {
		byte[] data = null;
		data = sendEncrypted(RequestBuilder.buildCommandRequestString(context, "PHEAD"),
				application.getAccount(), application.getPassword());
		return data;
	}

	// Packet layout: RSA-encrypted header followed by the RC2-encrypted body
	public byte[] sendEncrypted(String requestMsg, String accountid,
			String password) {
		// Returns null when requestMsg is null or when any step of building the packet throws.
		byte[] head = null;
		if (requestMsg != null) {
			try {
				byte[] msgBytes = requestMsg.getBytes("GB2312");
				// The checksum covers the plain GB2312 message bytes before encryption; the
				// server's reply header carries a checksum in the same single-character form, read
				// back by parseChecksum.
				byte crc = crypt.getChecksum(msgBytes, msgBytes.length);
				StringBuffer sb = new StringBuffer();
				// Header fields are tab-separated: RC2 key string, eight zeros, account, password,
				// then the checksum as one character. For login this becomes the key string, the
				// zeros, two empty fields and the checksum.
				sb.append(application.getRc2KeyString() + "\t");
				sb.append("00000000\t");
				sb.append(accountid + "\t");
				sb.append(password + "\t");
				sb.append((char) crc);
				byte[] headerBytes = sb.toString().getBytes("GB2312");
				byte[] bodyBytes = encrypt(msgBytes);
				byte[] headBytes = rsaEncrypt(headerBytes);
				// Total length is 64 header bytes plus the RC2 ciphertext length.
				byte[] buffer = new byte[headBytes.length + bodyBytes.length];
				System.arraycopy(headBytes, 0, buffer, 0, headBytes.length);
				System.arraycopy(bodyBytes, 0, buffer, headBytes.length,
						bodyBytes.length);
				head = buffer;
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				System.out.println("加密后的数据包：" + new String(head, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return head;
	}

	/**
	 * The JSON starts at the first {" and ends at the last }, and everything before it is the
	 * checksum header. For example, A{"x":1} gives header "A" and body {"x":1}, and the body is
	 * kept only if its checksum equals 65. Text after the last } is dropped.
	 */
	public String extractJson(String params) {
		String ret;
		int start = params.indexOf("{\"");
		int end = params.lastIndexOf("}") + 1;
		String head = params.substring(0, start);
		params = params.substring(start, end);
		byte jsumf = parseChecksum(head);
		if (checkChecksum(jsumf, params)) {
			ret = params;
		} else {
			ret = "";
		}
		return ret;
	}

	/**
	 * Drops the 16-byte frame header, RC2-decrypts the rest and splits the text at the first
	 * QSBLOCK marker: the part before it is the checksum header. Returns the checked body as
	 * GB2312 bytes, or null on a mismatch or any exception.
	 */
	public byte[] decodeQsResponse(byte[] sourceParams) {
		try {
			int headLen = 16;
			byte[] bodyBytes = new byte[sourceParams.length - headLen];
			for (int i = 0; i < bodyBytes.length; ++i) {
				bodyBytes[i] = sourceParams[i + 16];
			}
			byte[] dbs = decrypt(bodyBytes);
			String resMsg = new String(dbs, "GB2312");
			String[] split = resMsg.split("QSBLOCK");
			String hstr = split[0];
			DebugLog log = new DebugLog();
			log.print("", "response: " + resMsg);
			// The body starts at the marker itself, so QSBLOCK is included in the checksummed
			// text.
			String dres = resMsg.substring(split[0].length());
			split = dres.split("\t");
			// Removes the last tab-separated field. For example, QSBLOCK\ta\tb\tX becomes
			// QSBLOCK\ta\tb\t before the checksum is compared.
			String bstr = dres.substring(0,
					dres.lastIndexOf(split[split.length - 1]));
			byte chksum = parseChecksum(hstr);
			if (checkChecksum(chksum, bstr)) {
				byte[] bstrbt = bstr.getBytes("GB2312");
				return bstrbt;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same framing and decryption as decodeQsResponse, but the header ends at QDBLOCK and the body
	 * is cut relative to the version keyword instead of the last field.
	 */
	public byte[] decodeQdResponse(byte[] sourceParams) {
		try {
			int headLen = 16;
			byte[] bodyBytes = new byte[sourceParams.length - headLen];
			for (int i = 0; i < bodyBytes.length; ++i) {
				bodyBytes[i] = sourceParams[i + 16];
			}
			byte[] dbs = decrypt(bodyBytes);
			String resMsg = new String(dbs, "GB2312");
			String[] split = resMsg.split("QDBLOCK");
			String hstr = split[0];
			String dres = resMsg.substring(hstr.length());
			// keep everything up to 8 characters past the version key
			String keyword = "\r\n\r\nVersionInfo\r\nVersion\t";
			int ksid = dres.lastIndexOf(keyword);
			// The keyword is 25 characters long, so a keyword found at index 100 keeps the first
			// 133 characters. If the keyword is absent, the cut falls at 32.
			ksid += keyword.length() + 8;
			dres = dres.substring(0, ksid);
			byte chksum = parseChecksum(hstr);
			if (checkChecksum(chksum, dres)) {
				byte[] dresb = dres.getBytes("GB2312");
				return dresb;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public byte[] modifyPassword(String oldpass, String newpass) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildChangePwdRequest(context,
				"PMODIFYPWD", oldpass, newpass), application.getAccount(),
				application.getPassword());
		return bytes;
	}

	/**
	 * This no-argument form sends an empty PGEXTRAUSERINFO request; the overload below sends
	 * PMEXTRAUSERINFO carrying the given ExtraUserInfo.
	 */
	public byte[] getExtraUserInfo() {
		byte[] bytes = sendEncrypted(RequestBuilder.buildEmptyRequestString(context,
				"PGEXTRAUSERINFO"), application.getAccount(),
				application.getPassword());
		return bytes;
	}

	public byte[] getExtraUserInfo(ExtraUserInfo info) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildExtraUserInfoRequest(context,
				"PMEXTRAUSERINFO", info), application.getAccount(),
				application.getPassword());
		return bytes;
	}

	public byte[] checkVerifyCode(ListRequest json) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildSmsRequest(context, "PCHKVerifyCode",
				json), application.getAccount(), application.getPassword());
		return bytes;
	}

	/**
	 * The json argument is passed unchanged to the message builder, as in modifyEmail below.
	 */
	public byte[] modifyPasswordByEmail(String emailAddress, String newPwd,
			String json) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildEmailInfoRequest(context,
				"PModifyUserPwdByEmail", emailAddress, newPwd, json),
				application.getAccount(), application.getPassword());
		return bytes;
	}

	public byte[] modifyEmail(String emailAddress, String newPwd, String json) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildEmailBindRequest(context,
				"PMODIFYEMAIL", emailAddress, newPwd, json),
				application.getAccount(), application.getPassword());
		return bytes;
	}

	public byte[] modifyPasswordByPhone(String phone, String newPwd) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildNewPasswordRequest(context,
				"PModifyUserPwdByPhone", phone, newPwd), application.getAccount(),
				application.getPassword());
		return bytes;
	}

	public byte[] getVerifyCodeInfo(ListRequest json) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildSmsInfoRequest(context,
				"PGVerifyCodeINFO", json), application.getAccount(),
				application.getPassword());
		return bytes;
	}

	/**
	 * Forwards all paging, range, filter and sort arguments to the PFSGETFILE condition builder
	 * unchanged.
	 */
	public byte[] getFile(int ordertype, String startchar, String endchar,
			String filetype, int startIndex, int totalNum, String key,
			int ascSeq, int fileid) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildFInfoConditionRequest(context,
				"PFSGETFILE", ordertype, startchar, endchar, filetype,
				startIndex, totalNum, key, ascSeq, fileid), application.getAccount(),
				application.getPassword());
		return bytes;
	}

	/**
	 * Both searchFile overloads use the PFSEARCH command; this one sends range and keyword fields,
	 * the next a single keyword for a folder search.
	 */
	public byte[] searchFile(int startchar, String endchar, String keyword,
			String keyword1, String keyword0) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildFileSearchRequest(context, "PFSEARCH",
				startchar, endchar, keyword, keyword1, keyword0),
				application.getAccount(), application.getPassword());
		return bytes;
	}

	public byte[] searchFile(String keyword) {
		byte[] bytes = sendEncrypted(RequestBuilder.buildFileSearchByFolderRequest(
				context, "PFSEARCH", keyword), application.getAccount(),
				application.getPassword());
		return bytes;
	}
}
