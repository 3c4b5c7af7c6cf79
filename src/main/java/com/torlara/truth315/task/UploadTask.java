/*
 * Registers a batch of local files for upload with the server and starts the accepted ones.
 * doInBackground first fills each UploadFile with a Crypt2 verify code, a chunk count and reset
 * progress fields, then posts the whole list in one request and parses a per-file result list.
 * onPostExecute matches results to files by position, stores accepted files through LocalFileDao
 * and launches them as one batch. Files answered with -1 go to renameAndRetry, which renames them
 * on disk, derives a new file ID and runs a fresh UploadTask for them.
 */
package com.torlara.truth315.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.httpmanager.Crypt2;
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 开始上传，相当于一次批量运行，会批量上传参数中的文件
 */
public class UploadTask extends AsyncTask<Void, Void, ArrayList> {
	
	private Context context;
	private LocalFileDao fileDao;
	private MyApplication app;
	private int resultCode;
	private String errorMsg;
	private ArrayList files;
	
	public UploadTask(Context context, ArrayList list) {
		this.context = context;
		files = list;
		fileDao = LocalFileDao.getInstance(context);
		app = (MyApplication) context.getApplicationContext();
	}

	/**
	 * 文件IO操作，将本地文件重命名
	 * @param list 文件列表
	 */
	private void renameAndRetry(ArrayList list) {
		// A "(1)" goes before the last dot: a.mp4 becomes a(1).mp4, x.tar.gz becomes x.tar(1).gz,
		// and a name with no dot, such as notes, becomes notes(1).
		ArrayList retryList = new ArrayList();
		
		for (int i = 0; i < list.size(); i ++) {
			UploadFile file = (UploadFile) list.get(i);
			
			String oldFileName = file.getFileName();
			int index = oldFileName.lastIndexOf(".");
			String name = index < 0 ? oldFileName : oldFileName.substring(0, index);
			String extension = index < 0 ? "" : oldFileName.substring(index);
			String newFileName = name + "(1)" + extension;
			
			String oldFileLocalPath = file.getLocalPath();
			// The new path comes from text replacement of the old name inside the old path.
			String newFileLocalPath = oldFileLocalPath.replace(oldFileName, newFileName);
			File oldFile = new File(oldFileLocalPath);
			
			// Files whose rename fails are left out of the retry, and their objects and rows stay
			// unchanged.
			if (oldFile.renameTo(new File(newFileLocalPath))) {
				file.setLocalPath(newFileLocalPath);
				file.setFileName(newFileName);
				
				Crypt2 crypt2 = new Crypt2();
				// The directory part keeps its trailing slash, and each argument gets a "\0"
				// terminator before being turned into bytes.
				String dirPath = newFileLocalPath.substring(0, newFileLocalPath.lastIndexOf("/") + 1);
				byte[] fileIdBuf = crypt2.GenerateFileID(
						(dirPath + "\0").getBytes(), 
						(newFileName + "\0").getBytes(), 
						(app.getAccount() + "\0").getBytes());
				String newFileId = new String(fileIdBuf);
				
				// The row is found by account and local ID and gets the new name, path and ID
				// together.
				fileDao.updateFileNameLocalPathAndId(app.getAccount(), file.getLocalId() ,
						newFileName, newFileLocalPath, newFileId);
				
				file.setFileId(newFileId);
				retryList.add(file);
			}
		}
		
		// The retry holds only renamed files; a second -1 renames again, so a(1).mp4 becomes
		// a(1)(1).mp4.
		if (retryList.size() > 0) {
			UploadTask uploadTask = new UploadTask(context, retryList);
			uploadTask.execute();
		} else {
			// Shown when no file could be renamed.
			ToastUtil.showToast(context, "\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
		}
	}
	
	/**
	 * 后台发送文件上传请求
	 */
	@Override
	protected ArrayList doInBackground(Void... params) {
		// The caller's UploadFile objects are changed in place, so uploadFile(files) sends these
		// values and onPostExecute stores them.
		for (int i = 0; i < files.size(); i ++) {
			UploadFile file = (UploadFile) this.files.get(i);
			
			long currentTime = System.currentTimeMillis();
			// One millisecond value feeds both the formatted time in the verify code and the
			// update time, so both describe the same moment.
			String currentTimeStr = TimeUtil.formatTime(currentTime, "yyyyMMddHHmmss");
			int index = file.getLocalPath().lastIndexOf("/");
			// dirPath keeps the trailing slash; a path with no "/" gives index -1 and an empty
			// dirPath.
			String dirPath = file.getLocalPath().substring(0, index + 1);
			
			Crypt2 crypt2 = new Crypt2();
			byte[] verify = crypt2.getFileVertifyCode((dirPath + "\0").getBytes(), (file.getFileName() + "\0").getBytes(), 
					(currentTimeStr + "\0").getBytes(), (app.getAccount() + "\0").getBytes());
			String verifyCode = new String(verify);
			// 文件分块数
			int chunkCount = (int) Math.ceil((1.0 * file.getFileSize()) / 204800.0);
			
			// Chunk count rounds up by 204800: a size of 204800 gives 1, and 204801 gives 2.
			file.setVerifyCode(verifyCode);
			file.setChunkCount(chunkCount);
			// The value -1 marks the first start time and the current chunk as not yet set.
			file.setFirstStartTime(-1L);
			file.setCurrentChunk(-1);
			file.setUpdateTime(currentTime);
		}
		
		HttpRequester httpRequester = HttpRequester.getInstance(context);
		byte[] body = httpRequester.uploadFile(files);
		HashMap<String, Object> resultMap = httpRequester.postRequest("http://uc.evidence-cloud.example:2013/Entrance.ashx", body, 10000);
		resultCode = (Integer) resultMap.get("code");
		// Stays null unless the transport code and the parsed server code are both 0.
		ArrayList resultList = null;
		
		if (resultCode == 0) {
			String jsonRequest = (String) resultMap.get("result");
			try {
				ResponseParser parser = new ResponseParser(context);
				parser.parseJson(jsonRequest);
				resultCode = parser.getResultCode();
				errorMsg = parser.getResultMessage();
				
				if (resultCode == 0) {
					resultList = parser.parseFileInfoList();
				}
			} catch (Exception e) {
				// 解析返回数据出错
				resultCode = 800;
				e.printStackTrace();
			}
		}
		
		return resultList;
	}

	@Override
	protected void onPostExecute(ArrayList list) {
		super.onPostExecute(list);
		
		if (list != null && list.size() > 0) {
			ArrayList retryList = new ArrayList();
			ArrayList successList = new ArrayList();
			ArrayList sameList = new ArrayList();
			
			for (int i = 0; i < list.size(); i ++) {
				// Pairing is by position, so the server list must keep request order and be no
				// longer than files.
				UploadFile file = (UploadFile) this.files.get(i);
				int fileResultCode = (Integer) ((HashMap) list.get(i)).get("resultCode");
				errorMsg = (String) ((HashMap) list.get(i)).get("errorMsg");
				
				if (fileResultCode == 0) {
					// Any accepted file turns auto login on for the application.
					app.setAutoLogin(true);
					
					// Stores the verify code, chunk count and times that doInBackground set on
					// this object.
					fileDao.updateUploadInfo(app.getAccount(), file.getLocalId(), file);
					successList.add(file);
				} else if (fileResultCode == -1) {
					// 需要重命名后重新上传
					retryList.add(file);
				} else if (fileResultCode == 1) {
					// 文件已经上传过
					sameList.add(file);
				}
			}
			
			// This is the only path that renames files when some were accepted, because the chain
			// below stops at the success branch.
			if (successList.size() > 0 && retryList.size() > 0) {
				renameAndRetry(retryList);
			}
			// Priority: accepted files first, then renames, then files already uploaded (code 1),
			// and otherwise the last entry's errorMsg.
			if (successList.size() > 0) {
				ToastUtil.showToast(context, "\u6587\u4ef6\u5f00\u59cb\u4e0a\u4f20");
				TransferLauncher.batchStartUploads(context, successList);
			} else if (retryList.size() > 0) {
				renameAndRetry(retryList);
			} else if (sameList.size() > 0) {
				ToastUtil.showToast(context, "\u6587\u4ef6\u5df2\u7ecf\u6210\u529f\u4e0a\u4f20");
			} else {
				ToastUtil.showToast(context, errorMsg);
			}
		} else {
			// A null or empty list lands here; an empty list with code 0 reaches the default case.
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
