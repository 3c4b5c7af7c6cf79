package com.torlara.truth315.service;

import com.torlara.truth315.httpmanager.ThreadPool;

/**
 * 上传、下载共用的开始：任务数未满时交给线程池，已满时进入等待队列
 */
final class TransferStart {

	/** 写入任务的状态：2传输中，1等待 */
	interface Status {
		void set(int status);
	}

	private TransferStart() {
	}

	static void start(ThreadPool pool, int maxCount, Runnable task, Status status) {
		// 线程池至少有一个线程，任务数同样至少为1
		if (maxCount <= 0) {
			maxCount = 1;
		}
		boolean full;
		synchronized (pool) {
			// 运行中的与已交给线程池、尚未被工作线程取走的任务都算在内
			full = pool.getStartedCount() >= maxCount;
			// 先写库再交给线程池：任务可能随即结束，写入4或5
			status.set(full ? 1 : 2);
			if (full) {
				pool.addPendingTask(task);
			} else {
				pool.enqueue(task);
			}
		}
	}
}
