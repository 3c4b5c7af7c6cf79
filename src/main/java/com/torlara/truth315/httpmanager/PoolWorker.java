/*
 * Runs as one thread of ThreadPool. It repeatedly takes a task through takeTask() and runs it.
 * Then, under the pool's lock, it removes the task from runningTasks and moves the first non-null
 * pendingTasks entry into queuedTasks, sending an autoDownload or autoUpload broadcast. The busy
 * flag is written by takeTask() and read by the pool when it picks a worker to retire, and
 * interrupting the thread is how the pool retires it. The loop ends when takeTask() returns null
 * or throws, or after a finished task once the interrupt flag is set.
 */
package com.torlara.truth315.httpmanager;

import android.content.Intent;

import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.model.UploadFile;

/**
 * 线程池中的工作线程
 */
class PoolWorker extends Thread {

    // 工作线程是否繁忙（正在执行任务）
    private boolean busy;

    // 池实例的引用
    final ThreadPool pool;

    // 当前正在执行的任务
    private Runnable currentTask;

    /**
     * 构造线程池中的工作线程
     *
     * @param pool 线程池实例
     */
    public PoolWorker(ThreadPool pool) {
        // The pool's counter is read and incremented inside the super call, so the first worker's
        // name ends in 0, the next in 1, and so on. Workers are created only in the pool's
        // constructor or in its synchronized setPoolSize().
        super(pool, "池中线程（ID号）-" + (pool.threadNumber++));
        this.pool = pool;
    }

    /**
     * Read by setPoolSize() to pause the task of a worker it retires. It is null while the worker
     * is waiting between tasks, because it is cleared after each run and on an interrupted take.
     */
    public Runnable getCurrentTask() {
        return currentTask;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isBusy() {
        return busy;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            // 如果不是中断的，拿第一个Runnable
            try {
                // takeTask() returns null once the pool has stopped running. If it is interrupted,
                // currentTask is cleared, so the loop ends.
                currentTask = pool.takeTask();
            } catch (InterruptedException e1) {
                // takeTask时线程被中断
                e1.printStackTrace();
                currentTask = null;
            }

            // 没有取到任务（线程池已关闭），终止线程
            if (null == currentTask) {
                break;
            }

            // A Throwable from the task or from the promotion step goes to
            // ThreadGroup.uncaughtException and the loop goes on, so one failing task does not end
            // the worker.
            try {
                // 执行
                currentTask.run();
                // Under the pool's lock, so a task added to the waiting list meanwhile is either
                // seen here or sees this task gone from runningTasks.
                synchronized (pool) {
                    pool.runningTasks.remove(currentTask);
                    currentTask = null;
                    pool.notifyCountChanged();
                    // 如果不是中断的，则从待执行任务队列中添加到队列中
                    if (!isInterrupted()) {
                        if (pool.pendingTasks.size() > 0) {
                            // Null entries are skipped until a real task or the end of the list is
                            // found. For example, [null, null, A] yields A, while [null] leaves
                            // nothing to promote.
                            Runnable r = (Runnable) pool.pendingTasks.removeFirst();
                            while (r == null && pool.pendingTasks.size() > 0) {
                                r = (Runnable) pool.pendingTasks.removeFirst();
                            }
                            if (null != r) {
                                // No notify() is needed here: this same worker calls takeTask()
                                // next and finds the task already queued.
                                pool.queuedTasks.add(r);
                                if (r instanceof DownloadTask) {
                                    DownloadTask dtask = (DownloadTask) r;
                                    CloudFile tf = dtask.getTaskInfo();
                                    Intent intent = new Intent();
                                    intent.setAction("truth315.action.autoDownload");
                                    intent.putExtra("file", tf);
                                    pool.context.sendBroadcast(intent);
                                } else if (r instanceof UploadRunnable) {
                                    UploadRunnable utask = (UploadRunnable) r;
                                    UploadFile uf = utask.getUploadFile();
                                    Intent intent = new Intent();
                                    intent.setAction("truth315.action.autoUpload");
                                    intent.putExtra("file", uf);
                                    pool.context.sendBroadcast(intent);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable ex) {
                // 交由线程组处理异常
                pool.uncaughtException(this, ex);
            }
        }
    }

}
