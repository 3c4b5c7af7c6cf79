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
		int active;
		boolean full;
		synchronized (pool) {
			active = pool.getActiveCount();
			full = active >= maxCount;
			// 先写库再交给线程池：任务可能随即结束，写入4或5
			status.set(full ? 1 : 2);
			if (full) {
				pool.addPendingTask(task);
			} else {
				pool.enqueue(task);
			}
		}
		// 等工作线程取走任务：之后的任务（批量开始）才算得上它，任务数不超过设置
		for (int i = 0; i < 100 && !full && pool.getActiveCount() == active; i++) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				break;
			}
		}
	}
}
