/*
 * Downloads one cloud file block by block over a single socket, starting after the last block
 * already saved. Each block is written at its own offset in a .temp file, which is renamed at the
 * end and checked against a native verification code. After each block the task saves progress
 * through the DAO and sends a broadcast, and it reports completion or failure to the Handler as
 * message 10 or 5. pause and cancel2 can be called from other threads: they clear the volatile
 * running flag, so the loop ends after the current request.
 */
package com.torlara.truth315.httpmanager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.CloudFileDao;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.model.DownBlockInfo;
import com.torlara.truth315.model.DownloadBlock;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.NotificationUtil;
import com.torlara.truth315.util.TimeUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.Socket;

public class DownloadTask implements Runnable {
	private Context context;
	private Handler handler;
	// 当前下载任务
	private CloudFile info;

	private CloudFileDao dao;
	private Crypt2 crypt;
	private HttpRequester requestSender;
	private ResponseParser responseParser;
	
	/**
	 * paused and cancelled stay set after the loop ends, and they gate every later DAO status
	 * write and handler message, so a stopped task reports nothing.
	 */
	private volatile boolean running = true;
	private volatile boolean paused = false;
	private volatile boolean cancelled = false;
	private MyApplication app;

	public DownloadTask(Context context, Handler handler, 
			CloudFile fileInfo) {
		this.context = context;
		this.handler = handler;
		this.info = fileInfo;
		dao = CloudFileDao.getInstance(context);
		crypt = new Crypt2();
		requestSender = HttpRequester.getInstance(context);
		responseParser = new ResponseParser(context);
		app = ((MyApplication) context.getApplicationContext());
	}

	// 发送更新进度broadcast
	private void sendUpdateBroadcast(CloudFile info) {
		Intent intent = new Intent();
		intent.setAction("truth315.action.updateDownloadFile");
		Bundle bundle = new Bundle();
		bundle.putSerializable("file", info);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	/**
	 * Sets status 3 on the shared info and stops the loop; the block still in flight is neither
	 * written nor counted.
	 */
	public void pause() {
		info.setStatus(3);
		running = false;
		paused = true;
	}

	public void cancel2() {
		running = false;
		cancelled = true;
	}

	public String getTaskKey() {
		return info.getFileId();
	}

	public CloudFile getTaskInfo() {
		return info;
	}

	@Override
	public void run() {
		Socket socket = null;

		RandomAccessFile raf = null;
		try {
			socket = new Socket(app.getSessionId(), app
					.getRetryCount());
			// Reads on this socket block for at most 20 seconds.
			socket.setSoTimeout(20 * 1000);
			// 块索引，从info.getLastBlockIndex() + 1开始，即实际上是续点下载的内容之后开始下载
			int startBlockIndex = info.getLastBlockIndex() + 1;
			// 下一个需要写入文件的块索引
			int nextWriteBlockIndex = info.getLastBlockIndex() + 1;
			// 临时文件
			File file = new File(info.getFilePath() + ".temp");
			// rwd mode writes each block's content to storage before progress is saved. The
			// download resumes at lastBlockIndex + 1, so a record reset to -1 restarts from block
			// 0.
			raf = new RandomAccessFile(file, "rwd");
			// Counts bad replies over the whole task and is never reset, so the fifth one ends the
			// download even if good blocks arrive in between.
			int errorTimes = 0;
			while (running) {
				DownBlockInfo downBlockInfo = new DownBlockInfo();
				downBlockInfo.setFileId(info.getFileId());
				downBlockInfo.setFileKey(info.getFileKey());
				downBlockInfo.setFileToken(info.getFileToken());
				downBlockInfo.setFileName(info.getFileName());
				downBlockInfo.setBlockIndex(startBlockIndex);
				// The same 200 KiB size fixes each block's file offset, so block 3 starts at 3 *
				// 204800 = 614400 bytes; the long multiplier keeps large offsets from overflowing
				// int.
				downBlockInfo.setBlockSize(200 * 1024);
				//获取请求体的字节数组
				byte[] bytes = requestSender.buildPacket(downBlockInfo,
						CommonUtils.getVersionName(context));
				//获取请求头的字节数组
				byte[] headerBytes = RequestBuilder
						.buildHeaderBytes(bytes.length);
				//请求数组，用来发送给服务器的字节数组
				byte[] request = new byte[headerBytes.length + bytes.length];
				System.arraycopy(headerBytes, 0, request, 0, headerBytes.length);
				System.arraycopy(bytes, 0, request, headerBytes.length,
						bytes.length);

				//发送请求，返回读取到的服务器返回的字节数组
				byte[] response = requestSender.sendOverSocket(socket, request, 1);
				// A null reply ends the task at once, without the five-try allowance that bad
				// replies get.
				if (response != null) {
					//通过应答字节数组来解析出当前的DownloadBlock对象
					DownloadBlock newDownloadBlock = responseParser.parseDownloadInfo(response);
					// A reply that cannot be parsed counts as an error, the same as a non-zero
					// result, and the same block is requested again.
					if (newDownloadBlock != null) {
						//获取块索引
						int blockIndex = newDownloadBlock.getBlockIndex();
						//结果为0表示下载正常
						if (newDownloadBlock.getResult() == 0) {
							//当前索引为最后一块
							if (blockIndex == info.getBlockCount() - 1) {
								// Completion depends on the index the server reports, while the
								// write offset uses startBlockIndex.
								running = false;
								//定位到该块在文件中的位置并写入
								raf.seek(startBlockIndex * 200L * 1024);
								raf.write(newDownloadBlock.getData());
								raf.close();

								File targetFile = new File(info.getFilePath());
								// Stays empty if the rename fails, so only a renamed file gets a
								// computed code to compare.
								String md5HexStr = "";
								//文件重命名成功
								if (file.renameTo(targetFile)) {
									//获取最后一个"/"的位置
									int lastIndexOfSlash = info.getFilePath().lastIndexOf("/");
									//获取文件所在目录（不包含文件名称）
									String path = info.getFilePath().substring(0, lastIndexOfSlash + 1);
									//格式化时间
									String createTime =  TimeUtil.
											  formatTime(info.getCreateTime(), "yyyyMMddHHmmss");
									//获取文件验证码
									byte[] bytes2 = crypt.getFileVertifyCode((path + "\0").getBytes(), (info.getFileName() + "\0").getBytes(), 
													(createTime + "\0").getBytes(),(app.getAccount() + "\0").getBytes());
									
									// The arguments are NUL-terminated for the native routine, and
									// the returned bytes are decoded with the platform's default
									// charset.
									md5HexStr = new String(bytes2);
								}	
								//若验证码一致（验证通过）
								if (md5HexStr.equals(info.getVerifyCode())) {
									// The last block is already written and renamed; this check
									// only stops a paused or cancelled task from recording
									// success.
									if (!paused && !cancelled) {
										info.setDownloadedSize(info.getFileSize());
										info.setLastBlockIndex(blockIndex);
										info.setStatus(4);
										//更新下载完成时间
										info.setFinishTime(System.currentTimeMillis());
										//更新下载进度
										dao.updateDownloadProgress(app.getAccount(), info.getFileId(), info);
										//更新下载状态
										dao.updateDownloadStatus(app.getAccount(), info.getFileId(),
												4);
										Message message = new Message();
										message.what = 10;
										message.obj = info;
										// 通知主线程／UI线程更新界面
										handler.sendMessage(message);
										//取消进度通知
										NotificationManager notificationManager = (NotificationManager) context
												.getSystemService(Context.NOTIFICATION_SERVICE);
										notificationManager.cancel(2);
										NotificationUtil
												.showTransmissionNotification(
														context,
														"下载成功："
																+ info.getFileName(),
														"下载记录",
														info.getFileName()
																+ "下载成功",
														0);
									}
								} else {
									if (!paused && !cancelled) {
										// On a mismatch, the renamed file is deleted and progress
										// is reset to -1, so the next run starts again from block
										// 0.
										targetFile.delete();
										info.setDownloadedSize(-1L);
										info.setLastBlockIndex(-1);
										info.setStatus(5);
										dao.updateDownloadProgress(
												app.getAccount(), info.getFileId(), info);
										dao.updateDownloadStatus(
												app.getAccount(),
												info.getFileId(),
												5);
										Message message = new Message();
										message.what = 5;
										message.obj = info;
										handler.sendMessage(message);
									}
								}
							} else {
								// If the task is paused here, the received block is dropped and
								// lastBlockIndex does not change, so a resumed run asks for it
								// again.
								if (!paused && !cancelled) {
									raf.seek(startBlockIndex * 200L * 1024);
									raf.write(newDownloadBlock.getData());
									// The downloaded size comes from the server's reply, not from
									// adding up the bytes written.
									info.setDownloadedSize(newDownloadBlock.getDownloadedSize());
									info.setLastBlockIndex(blockIndex);
									dao.updateDownloadProgress(app.getAccount(), info.getFileId(), info);
									sendUpdateBroadcast(info);
									// The index moves on only after a write, so a failed block is
									// retried at the same index.
									startBlockIndex++;
								}
							}
						} else {
							errorTimes++;
							// Testing == 5 is enough because running is cleared here, so the loop
							// never continues past five errors.
							if (errorTimes == 5) {
								running = false;
								if (!paused && !cancelled) {
									dao.updateDownloadStatus(
											app.getAccount(), info.getFileId(),
											5);
									Message message = new Message();
									message.what = 5;
									message.obj = info;
									handler.sendMessage(message);
								}
							}
						}
					} else {
						errorTimes++;
						if (errorTimes == 5) {
							running = false;
							if (!paused && !cancelled) {
								dao.updateDownloadStatus(
										app.getAccount(), info.getFileId(),
										5);
								Message message = new Message();
								message.what = 5;
								message.obj = info;
								handler.sendMessage(message);
							}
						}
					}
				} else {
					running = false;
					if (!paused && !cancelled) {
						dao.updateDownloadStatus(app.getAccount(),
								info.getFileId(),
								5);
						Message message = new Message();
						message.what = 5;
						message.obj = info;
						handler.sendMessage(message);
					}
				}
			}
			// For the last block, raf was already closed, and closing it again has no effect.
			raf.close();
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including write or rename I/O errors, marks the task failed unless it
			// was paused or cancelled.
			running = false;
			if (!paused && !cancelled) {
				dao.updateDownloadStatus(app.getAccount(),
						info.getFileId(),
						5);
				Message message = new Message();
				message.what = 5;
				message.obj = info;
				handler.sendMessage(message);
			}
			// The socket and the file are closed in separate try blocks, so a failure closing one
			// still closes the other.
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				if (raf != null) {
					raf.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
}
