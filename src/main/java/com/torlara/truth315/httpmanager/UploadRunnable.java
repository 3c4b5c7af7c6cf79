/*
 * Uploads one local file in 204800-byte blocks over a single socket, resuming after the last block
 * recorded in the UploadFile. Each pass reads the next block and builds a verification code with
 * Crypt2. It wraps the block through HttpRequester.sendRaw() and a header from RequestBuilder,
 * sends it, and parses the reply with ResponseParser. Progress goes to LocalFileDao and a
 * broadcast, and success or failure goes to the Handler as message 10 or 5. pause() and cancel3(),
 * called through ThreadPool, clear the volatile running flag so the loop stops after its current
 * pass. Their paused and cancelled flags suppress all later status writes and messages.
 */
package com.torlara.truth315.httpmanager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.NotificationUtil;

import java.io.ByteArrayOutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;

public class UploadRunnable implements Runnable {

    private Context context;
    private Handler handler; // 显示进度的界面
    private UploadFile uploadFile;

    private Crypt2 crypt;
    private HttpRequester requestCodec;
    private ResponseParser responseParser;
    private LocalFileDao uploadDatabase;
    private MyApplication application;

    /**
     * running drives the upload loop. paused and cancelled record why it stopped, and each outcome
     * branch checks them before writing anything.
     */
    private volatile boolean running = true;
    private volatile boolean paused = false;
    private volatile boolean cancelled = false;

    public UploadRunnable(Context context, Handler handler,
                          UploadFile uploadFile) {
        this.context = context;
        this.handler = handler;
        this.uploadFile = uploadFile;

        uploadDatabase = LocalFileDao.getInstance(context);
        crypt = new Crypt2();

        requestCodec = HttpRequester.getInstance(context);

        responseParser = new ResponseParser(context);

        application = (MyApplication) context.getApplicationContext();

    }

    /*
         * 如果调用到本方法，则表示暂停
         * 状态由正在上传变为暂停
         */
    public void pause() {
        // Status 3 is set on the shared UploadFile directly; ThreadPool.setPoolSize() writes the
        // same value to the database when it retires this task's worker.
        this.uploadFile.setStatus(3);
        this.running = false;
        this.paused = true;
    }

    /*
     * 若调用到本方法，则表示取消任务
     */
    public void cancel3() {
        // Unlike pause(), this leaves the UploadFile's status unchanged.
        this.running = false;
        this.cancelled = true;
    }

    @Override
    public void run() {
        Socket socket = null;
        RandomAccessFile accessFile = null;
        ByteArrayOutputStream baos = null;

        try {
            // Socket(String, int) takes a host and a port, here the values of getSessionId() and
            // getRetryCount(). It connects in the constructor, so an unreachable server lands in
            // the catch below.
            socket = new Socket(application.getSessionId(),
                    application.getRetryCount());
            // 设置上传文件20秒超时
            socket.setSoTimeout(20000);

            // Mode "r" needs only read access. If the file cannot be opened that way, the catch
            // below marks the upload failed with status 5.
            accessFile = new RandomAccessFile(uploadFile.getFilePath(), "r");

            // One block is 204800 bytes, and blocks are numbered from 0, so the read offset is
            // 204800 × block.
            byte[] buffer = new byte[204800];
            baos = new ByteArrayOutputStream();

            // Resumes after the last acknowledged block: uploadedBlock 2 gives block 3, read from
            // offset 614400.
            int block = uploadFile.getUploadedBlock() + 1; // 上传的位置
            int index = uploadFile.getUploadedBlock() + 1; // 上传到服务器的索引

            // Counts non-zero reply codes over the whole upload. It is never reset, so the fifth
            // failed reply in total ends the upload even if successes came in between.
            int count = 0;

            while (running) {
                byte[] datagrams = null;
                // Seeking again on every pass lets a rejected block be re-read and resent, because
                // block advances only on a code-0 reply.
                accessFile.seek((long) buffer.length * block);
                int length = accessFile.read(buffer);// 从本地文件中读取的长度
                // At end of file nothing is sent and datagrams stays null, so the outcome is left
                // to parseBlockInfo().
                if (length > 0) {
                    baos.write(buffer, 0, length);
                    baos.flush();
                    String uid = uploadFile.getFileId();
                    // The info string is the file id followed by one NUL character, passed as
                    // bytes into the verification code.
                    String info = uid + "\0";
                    byte[] vertifyCode = crypt.getFileBlockVertifyCode(
                            baos.toByteArray(), length, info.getBytes());
                    byte[] body = requestCodec.sendRaw(uploadFile.getFileId(),
                            uploadFile.getFileKey(), uploadFile.getBlockCount(),
                            block, block, vertifyCode, length,
                            baos.toByteArray(), CommonUtils.getVersionName(context));
                    // 拼接请求数据包
                    byte[] header = RequestBuilder
                            .buildHeaderBytes(body.length);
                    // The header, sized from the body length, is copied in front of the body into
                    // one array. For example, a 10-byte header and a 500-byte body give a 510-byte
                    // datagram.
                    byte[] datagram = new byte[header.length + body.length];
                    System.arraycopy(header, 0, datagram, 0, header.length);
                    System.arraycopy(body, 0, datagram, header.length,
                            body.length);
                    // 开始发送数据包
                    datagrams = requestCodec.sendOverSocket(socket, datagram, 0);
                }

                // Cleared on each pass so the next block is not appended to the previous one.
                baos.reset();
                int[] data = responseParser.parseBlockInfo(datagrams);
                // data[0] is the reply code and data[1] the block index the server reports. A null
                // or empty result is treated as failure and stops the upload.
                if (data != null && data.length > 0) {
                    int code = data[0];
                    int value = data[1];
                    if (code == 0) {
                        // The upload is complete when the reported index is the last one, for
                        // example blockCount 10 and value 9.
                        if (value == (uploadFile.getBlockCount() - 1)) {
                            running = false;
                            if (paused || cancelled) {

                            } else {
                                // 在数据库中更新成功记录
                                uploadFile.setUploadedSize(uploadFile.getFileSize());
                                uploadFile.setUploadedBlock(value);
                                uploadFile.setStatus(4);
                                uploadFile.setFinishTime(System
                                        .currentTimeMillis());
                                uploadDatabase.updateUploadProgress(application.getAccount(), uploadFile.getFileId(), uploadFile);
                                uploadDatabase.updateUploadStatus(application.getAccount(), uploadFile.getFileId(), 4);
                                // 发送成功消息
                                Message message = new Message();
                                message.what = 10;
                                message.obj = uploadFile;
                                handler.sendMessage(message);
                                // 取消消息栏中的提示
                                NotificationManager nm = (NotificationManager) context
                                        .getSystemService(Context.NOTIFICATION_SERVICE);
                                nm.cancel(2);
                                NotificationUtil
                                        .showTransmissionNotification(
                                                context,
                                                "上传成功："
                                                        + uploadFile
                                                        .getFileName(),
                                                "上传记录",
                                                uploadFile
                                                        .getFileName()
                                                        + "上传成功",
                                                1);

                            }

                        } else {
                            // Advances the local counter by one; the stored progress uses the
                            // server's reported index instead.
                            block++;

                            if (paused || cancelled) {

                            } else {
                                // 在数据库中更新记录
                                uploadFile.setUploadedSize((long) buffer.length * (value + 1));
                                uploadFile.setUploadedBlock(value);
                                uploadDatabase.updateUploadProgress(application.getAccount(), uploadFile.getFileId(), uploadFile);
                                // 发送进度条更新的广播
                                broadcastUploadUpdate(uploadFile);
                            }

                        }
                    } else {
                        count++;
                        // Only the fifth failure stops the loop; before that, the same block is
                        // resent on the next pass.
                        if (count == 5) {
                            running = false;
                            if (paused || cancelled) {

                            } else {
                                // 在数据库中更新失败状态记录
                                uploadDatabase.updateUploadStatus(application.getAccount(), uploadFile.getFileId(), 5);
                                // 发送失败消息
                                Message message = new Message();
                                message.what = 5;
                                message.obj = uploadFile;
                                handler.sendMessage(message);
                            }

                        }
                    }
                } else {
                    // Reached when parseBlockInfo() yields null or an empty array.
                    running = false;
                    if (paused || cancelled) {

                    } else {
                        // 在数据库中更新失败状态记录
                        uploadDatabase.updateUploadStatus(application.getAccount(), uploadFile.getFileId(), 5);
                        // 发送失败消息
                        Message message = new Message();
                        message.what = 5;
                        message.obj = uploadFile;
                        handler.sendMessage(message);
                    }

                }

            }
            // These are closed here only when the loop ends normally; after an exception, the
            // catch closes whichever of the three were opened.
            accessFile.close();
            baos.close();
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
            running = false;
            // If a pause or cancel was requested, the failure is neither stored nor sent to the
            // Handler.
            if (paused || cancelled) {

            } else {
                // 在数据库中更新失败状态记录
                uploadDatabase.updateUploadStatus(application.getAccount(), uploadFile.getFileId(), 5);
                // 发送失败消息
                Message message = new Message();
                message.what = 5;
                message.obj = uploadFile;
                handler.sendMessage(message);
            }

            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }

    }

    /**
     * The task id is the UploadFile's file id. ThreadPool compares it with the ids passed to its
     * cancel, pause and remove methods.
     */
    public String getTaskId() {
        return uploadFile.getFileId();
    }

    public UploadFile getUploadFile() {
        return uploadFile;
    }

    /**
     * 发送广播
     *
     * @param uf
     */
    private void broadcastUploadUpdate(UploadFile uf) {
        // Progress listeners get the UploadFile under "file" after each acknowledged block except
        // the last, unless the task was paused or cancelled.
        Intent intent = new Intent();
        intent.setAction("truth315.action.updateUploadFile");
        Bundle bundle = new Bundle();
        bundle.putSerializable("file", uf);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }
}
