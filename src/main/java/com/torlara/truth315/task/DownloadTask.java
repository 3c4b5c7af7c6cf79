/*
 * Asks the server whether a batch of cloud files may be downloaded, then records and starts the
 * files it accepts. doInBackground posts one request for the whole list and parses a per-file
 * result list. onPostExecute pairs each result with the requested file at the same index, builds a
 * local path in a category folder under external storage, stores the file through CloudFileDao and
 * hands all accepted files to TransferLauncher in one batch. resultCode and errorMsg are fields so
 * the background step can pass failure details to the UI step when no list comes back.
 */
package com.torlara.truth315.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.CloudFileDao;
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 开始下载，相当于一次批量运行，会批量下载参数中的文件
 */
public class DownloadTask extends AsyncTask<Void, Void, ArrayList> {
	
	private Context context;
	private MyApplication app;
	private CloudFileDao fileDao;
	private ArrayList files;
	
	/**
	 * Set in doInBackground and read by onPostExecute only when the returned list is null or
	 * empty.
	 */
	private int resultCode;
	private String errorMsg;
	
	public DownloadTask(Context context, ArrayList list) {
		this.context = context;
		files = list;
		fileDao = CloudFileDao.getInstance(context);
		app = (MyApplication) context.getApplicationContext();
	}
	
	/**
	 * 根据文件分类获得保存路径
	 * @param fileCategory 分类
	 * @return 保存路径
	 */
	private String getDownloadDir(String fileCategory) {
		// Codes 1001 to 1010 each map to one subfolder, e.g. "1003" gives
		// .../truth315/download/photo; any other code leaves the path ending at the download root
		// with its trailing slash.
		StringBuffer sb = new StringBuffer();
		sb.append(Environment.getExternalStorageDirectory() + "/truth315/download/");
		
		if (fileCategory.equals("1001")) {
			sb.append("tel");
		} else if (fileCategory.equals("1002")) {
			sb.append("record");
		} else if (fileCategory.equals("1003")) {
			sb.append("photo");
		} else if (fileCategory.equals("1004")) {
			sb.append("mobile_video");
		} else if (fileCategory.equals("1005")) {
			sb.append("screen");
		} else if (fileCategory.equals("1006")) {
			sb.append("pc_video");
		} else if (fileCategory.equals("1007")) {
			sb.append("file");
		} else if (fileCategory.equals("1008")) {
			sb.append("web");
		} else if (fileCategory.equals("1009")) {
			sb.append("sms");
		} else if (fileCategory.equals("1010")) {
			sb.append("email");
		}
		
		return sb.toString();
	}

	/**
	 * 判断目标文件是否位于指定目录之内
	 * @param dir 目录
	 * @param target 目标文件
	 * @return 位于目录内返回true
	 */
	private boolean isInsideDir(File dir, File target) {
		try {
			// The separator is appended so a sibling folder that shares a prefix fails: with dir
			// /d/tel, the target /d/telx/a does not start with "/d/tel/". Canonical paths resolve
			// ".." first, so a name like "../x" lands outside and gives false.
			String base = dir.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so the caller skips that file.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 后台发送文件下载请求
	 */
	@Override
	protected ArrayList doInBackground(Void... params) {
		HttpRequester httpRequester = HttpRequester.getInstance(context);
		byte[] body = httpRequester.downloadFile(files);
		HashMap<String, Object> resultMap = httpRequester.postRequest("http://uc.evidence-cloud.example:2013/Entrance.ashx", body, 10000);
		resultCode = (Integer) resultMap.get("code");
		// Stays null unless both the transport code and the parsed server code are 0; a null
		// return sends onPostExecute to the error switch.
		ArrayList resultList = null;
		
		if (resultCode == 0) {
			String jsonRequest = (String) resultMap.get("result");
			try {
				ResponseParser parser = new ResponseParser(context);
				parser.parseJson(jsonRequest);
				resultCode = parser.getResultCode();
				errorMsg = parser.getResultMessage();
				
				if (resultCode == 0) {
					resultList = parser.parseDownFileInfoList();
				}
			} catch (Exception e) {
				// 解析返回数据出错
				resultCode = 800;
				e.printStackTrace();
			}
		}
		
		return resultList;
	}

	/**
	 * 对服务器返回的下载文件结果列表进行逐一分析：
	 * resultCode为0表示服务器同意下载，此时将文件信息存入数据库，并批量开始下载。
	 */
	@Override
	protected void onPostExecute(ArrayList list) {
		super.onPostExecute(list);
		
		// A null or empty list falls through to the switch on resultCode.
		if (list != null && list.size() > 0) {
			ArrayList downloadingList = new ArrayList();
			
			for (int i = 0; i < list.size(); i ++) {
				// Results are matched to requested files by position, so the server list must keep
				// request order and be no longer than files.
				HashMap map = (HashMap) list.get(i);
				// 当前服务器返回码对应的是哪个文件
				CloudFile file = (CloudFile) files.get(i);
				
				int fileResultCode = (Integer) map.get("resultCode");
				// Overwritten for every entry, so when no file is accepted the final toast shows
				// the last entry's message.
				errorMsg = (String) map.get("errorMsg");
				
				// 服务器同意下载文件
				if (fileResultCode == 0) {
					// 文件保存目录
					File downloadDir = new File(getDownloadDir(file.getFileCategory()));
					if (!downloadDir.exists()) {
						downloadDir.mkdirs();
					}
					// A file with no name, or a name that resolves outside its category folder, is
					// skipped without being stored or reported.
					if (file.getFileName() == null
							|| !isInsideDir(downloadDir, new File(downloadDir, file.getFileName()))) {
						continue;
					}
					// 文件分块数
					int chunkCount = (int) Math.ceil((1.0 * file.getFileSize()) / 204800.0);
					
					file.setAccount(app.getAccount());
					file.setLocalPath(downloadDir.getAbsolutePath() + "/" + file.getFileName());
					// The server start time comes as a yyyyMMddHHmmss string; the key
					// "vertifyCode" on the next line has to match the reply exactly as spelled.
					file.setUploadStartTime(TimeUtil.parseTime((String) map.get("uploadStartTime"), "yyyyMMddHHmmss"));
					file.setVerifyCode((String) map.get("vertifyCode"));
					// Chunks are 204800 each, rounded up: a size of 500000 gives 2.44, so 3
					// chunks, and a size of 0 gives 0.
					file.setChunkCount(chunkCount);
					
					// The value -1 marks the first start time and the current chunk as not yet
					// set.
					file.setFirstStartTime(-1L);
					file.setCurrentChunk(-1);
					file.setCreateTime(System.currentTimeMillis());
					
					// 保存文件信息到数据库
					fileDao.insertFileInfo(file);
					// Only files that reached the database join the batch, so the stored rows and
					// the started downloads cover the same entries.
					downloadingList.add(file);
				}
			}
			
			if (downloadingList.size() > 0) {
				// The fixed start toast appears only when at least one file was accepted.
				ToastUtil.showToast(context, "\u6587\u4ef6\u5f00\u59cb\u4e0b\u8f7d");
				TransferLauncher.batchStartDownloads(context, downloadingList);
			} else {
				ToastUtil.showToast(context, errorMsg);
			}
		} else {
			// An empty list with code 0 lands in the default case and shows errorMsg.
			switch (resultCode) {
			case -1:
				ToastUtil.showLongToast(context, errorMsg);
				break;
			case 300:
				ToastUtil.showLongToast(context, R.string.miss_param);
				break;
			case 400:
				ToastUtil.showLongToast(context, R.string.no_result);
				break;
			case 500:
				ToastUtil.showLongToast(context, R.string.data_failure);
				break;
			case 600:
				ToastUtil.showLongToast(context, R.string.no_permission);
				break;
			case 700:
				ToastUtil.showLongToast(context, R.string.server_error);
				break;
			case 800:
				ToastUtil.showLongToast(context, R.string.mobile_data_error);
				break;
			default:
				ToastUtil.showLongToast(context, errorMsg);
			}
		}
	}
}
