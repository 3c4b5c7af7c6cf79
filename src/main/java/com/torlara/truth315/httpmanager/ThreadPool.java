/*
 * Schedules download and upload Runnables on PoolWorker threads that all belong to this thread
 * group. Tasks move through three lists guarded by the pool's monitor. addPendingTask() parks a
 * task in pendingTasks, and enqueue() puts one in queuedTasks and wakes a worker. takeTask() moves
 * the head of queuedTasks into runningTasks, and the worker removes it when run() returns and
 * promotes the next pending task. setPoolSize() retires or adds workers, pausing retired workers'
 * tasks and storing status 3 through the DAOs, and the cancel and pause methods find tasks by id
 * through getTaskKey() or getTaskId(). After shutdown() those methods throw IllegalStateException,
 * and getInstance() builds a fresh pool.
 */
package com.torlara.truth315.httpmanager;

import android.content.Context;
import android.content.Intent;

import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.CloudFileDao;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.model.UploadFile;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 线程池
 *
 * 管理下载/上传任务的线程调度，支持：
 * - 最大并发数控制
 * - 任务队列管理（队列/运行中/等待）
 * - 动态调整池大小
 * - 暂停/取消正在运行的任务
 */
public class ThreadPool extends ThreadGroup {

    /**
     * The single shared pool. getInstance() creates it on first use and shutdown() clears it, so
     * the next call builds a new one.
     */
    private static ThreadPool instance;

    // 等待任务队列（超过最大并发数的任务在此等待）
    LinkedList pendingTasks;

    // 运行中的任务列表
    LinkedList runningTasks;

    // 待执行的任务队列
    LinkedList queuedTasks;

    // 线程池中的工作线程列表
    private LinkedList workers;

    // 池是否在运行
    private boolean running;

    // 当前池大小（最大并发数）
    private int poolSize;

    // 应用上下文
    Context context;

    // 线程编号计数器
    int threadNumber;

    /**
     * Starts poolSize workers at once. Each one blocks in takeTask() until work is queued, so a
     * size of at least 1 is needed for any task to run; getInstance() ensures that.
     */
    private ThreadPool(Context context, int poolSize) {
        super("线程池");
        this.context = context;
        this.poolSize = poolSize;
        // A daemon thread group is destroyed automatically once its last thread stops and its last
        // subgroup is destroyed.
        setDaemon(true);
        running = true;
        runningTasks = new LinkedList();
        pendingTasks = new LinkedList();
        queuedTasks = new LinkedList();
        workers = new LinkedList();

        for (int i = 0; i < poolSize; i++) {
            PoolWorker worker = new PoolWorker(this);
            worker.start();
            workers.add(worker);
        }
    }

    /**
     * 获取线程池实例（单例）
     */
    public static ThreadPool getInstance(Context context) {
        // The value from getServerPort() is used as the worker count, and zero or negative values
        // become 1. For example, 0 gives one worker and 4 gives four.
        if (instance == null) {
            int size = ((MyApplication) context.getApplicationContext())
                    .getServerPort();
            if (size <= 0) {
                size = 1;
            }
            instance = new ThreadPool(context, size);
        }
        return instance;
    }

    /**
     * 查找一个空闲的工作线程
     */
    private PoolWorker findIdleWorker() {
        // Returns the first worker, in list order, whose busy flag is false, or null when every
        // worker is busy.
        PoolWorker worker = null;
        for (Iterator it = workers.iterator(); it.hasNext();) {
            PoolWorker ww = (PoolWorker) it.next();
            if (!ww.isBusy()) {
                worker = ww;
                break;
            }
        }
        return worker;
    }

    /**
     * 广播传输数量变化通知
     */
    final void notifyCountChanged() {
        // Called both when takeTask() moves a task into runningTasks and when a worker removes a
        // finished one, so listeners hear about each change to the active count.
        Intent intent = new Intent();
        intent.setAction("trans_count_changed");
        intent.putExtra("isChanged", true);
        context.sendBroadcast(intent);
    }

    /**
     * 获取当前活跃（运行中）任务数
     */
    public synchronized int getActiveCount() {
        return runningTasks.size();
    }

    /**
     * 获取运行中与已入队尚未被取走的任务数
     */
    public synchronized int getStartedCount() {
        // A task counts here from enqueue() until its worker removes it after run(); pending tasks
        // are not counted. For example, two running and one queued give 3.
        return runningTasks.size() + queuedTasks.size();
    }

    /**
     * 调整池大小
     *
     * 减小：中断多余的空闲/繁忙线程，暂停对应任务
     * 增大：创建新线程，从等待队列取任务执行
     *
     * @param newSize 新的池大小
     */
    public synchronized void setPoolSize(int newSize) {
        if (!running) {
            throw new IllegalStateException();
        }
        MyApplication application = (MyApplication) context
                .getApplicationContext();
        String account = application.getAccount();
        // The account is read once and used for every status write made while shrinking.
        if (newSize < poolSize) {
            // 减小池大小：中断多余的工作线程
            int tmp = poolSize - newSize;
            // Retires poolSize - newSize workers, so going from 4 to 2 retires two. Idle workers
            // go first; only when none is idle is the first worker in the list taken, which pauses
            // its running transfer.
            for (int i = 0; i < tmp; i++) {
                PoolWorker pw = findIdleWorker();
                if (pw == null) {
                    pw = (PoolWorker) workers.removeFirst();
                } else {
                    workers.remove(pw);
                }

                // An idle worker blocked in wait() gets InterruptedException and leaves its loop.
                // A busy worker finishes its current run(), skips promoting pending work because
                // its interrupt flag is set, and then leaves its loop.
                pw.interrupt();

                // 暂停该工作线程正在执行的任务
                Runnable task = pw.getCurrentTask();
                if (task instanceof DownloadTask) {
                    DownloadTask dtask = (DownloadTask) task;
                    dtask.pause();
                    String id = dtask.getTaskKey();
                    CloudFileDao helper = CloudFileDao.getInstance(context);
                    helper.updateDownloadStatus(account, id, 3);
                } else if (task instanceof UploadRunnable) {
                    UploadRunnable utask = (UploadRunnable) task;
                    utask.pause();
                    String taskId = utask.getTaskId();
                    LocalFileDao dao = LocalFileDao
                            .getInstance(context);
                    dao.updateUploadStatus(account, taskId, 3);
                }
            }
        } else if (newSize > poolSize) {
            // 增大池大小：创建新线程并从等待队列取任务
            int tmp2 = newSize - poolSize;
            // Adds newSize - poolSize workers. For each one, the first non-null pending task, if
            // any, is moved to queuedTasks and announced, so growing from 2 to 4 with three
            // pending tasks starts two of them.
            for (int i = 0; i < tmp2; i++) {
                PoolWorker pw = new PoolWorker(this);
                workers.add(pw);
                if (pendingTasks.size() > 0) {
                    Runnable task = (Runnable) pendingTasks.removeFirst();
                    while (task == null && pendingTasks.size() > 0) {
                        task = (Runnable) pendingTasks.removeFirst();
                    }
                    if (task != null) {
                        queuedTasks.add(task);
                        if (task instanceof DownloadTask) {
                            DownloadTask dtask = (DownloadTask) task;
                            CloudFile tf = dtask.getTaskInfo();
                            Intent intent = new Intent();
                            intent.setAction("truth315.action.autoDownload");
                            intent.putExtra("file", tf);
                            context.sendBroadcast(intent);
                        } else if (task instanceof UploadRunnable) {
                            UploadRunnable utask = (UploadRunnable) task;
                            UploadFile uf = utask.getUploadFile();
                            Intent intent = new Intent();
                            intent.setAction("truth315.action.autoUpload");
                            intent.putExtra("file", uf);
                            context.sendBroadcast(intent);
                        }
                    }
                }
                // The worker is started after its task is queued. Its takeTask() must wait for
                // this pool's lock, which setPoolSize() still holds, and it then finds the queued
                // task without a notify().
                pw.start();
            }
        }
        // The new size is recorded even when it equals the old one.
        poolSize = newSize;
    }

    /**
     * 将一个任务添加到队列以供执行
     *
     * @param r 要执行的Runnable任务
     */
    public synchronized void enqueue(Runnable r) {
        if (!running) {
            throw new IllegalStateException();
        }
        // Null tasks are ignored. notify() wakes a single worker waiting in takeTask(), which is
        // enough because exactly one task was added.
        if (r != null) {
            queuedTasks.add(r);
            notify();
        }
    }

    /**
     * 停止正在运行的下载或上传任务
     *
     * @param id 任务ID
     */
    public synchronized void cancelActiveTask(String id) {
        if (!running) {
            throw new IllegalStateException();
        }
        // Pauses, through pause(), only the first running task whose id matches. A task that is
        // only pending or queued is left alone, and an id with no match does nothing.
        int size = runningTasks.size();
        for (int i = 0; i < size; i++) {
            Runnable task = (Runnable) runningTasks.get(i);
            if (task instanceof DownloadTask) {
                DownloadTask dtask = (DownloadTask) task;
                if (id.equals(dtask.getTaskKey())) {
                    dtask.pause();
                    return;
                }
            } else if (task instanceof UploadRunnable) {
                UploadRunnable utask = (UploadRunnable) task;
                if (id.equals(utask.getTaskId())) {
                    utask.pause();
                    return;
                }
            }
        }
    }

    /**
     * 将任务添加到待执行任务列表
     *
     * 超过最大并发数的任务在等待队列中等待，
     * 当有其他任务完成时，再从等待队列取任务执行
     *
     * @param r 要添加的Runnable任务
     */
    public synchronized void addPendingTask(Runnable r) {
        if (!running) {
            throw new IllegalStateException();
        }
        // Pending tasks are not started here. They move to queuedTasks only when a worker finishes
        // a task or the pool grows.
        if (r != null) {
            pendingTasks.add(r);
        }
    }

    /**
     * 从等待任务列表中移除任务
     *
     * @param id 下载或上传任务的ID
     */
    public synchronized void removePendingTask(String id) {
        if (!running) {
            throw new IllegalStateException();
        }
        // Returning right after remove(i) stops the loop from indexing the shortened list with the
        // old size.
        int size = pendingTasks.size();
        for (int i = 0; i < size; i++) {
            Runnable task = (Runnable) pendingTasks.get(i);
            if (task instanceof DownloadTask) {
                DownloadTask dtask = (DownloadTask) task;
                String taskKey = dtask.getTaskKey();
                if (id.equals(taskKey)) {
                    pendingTasks.remove(i);
                    return;
                }
            } else if (task instanceof UploadRunnable) {
                UploadRunnable utask = (UploadRunnable) task;
                String ut = utask.getTaskId();
                if (id.equals(ut)) {
                    pendingTasks.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * 取消所有下载和上传任务
     */
    public synchronized void cancelAll() {
        if (!running) {
            throw new IllegalStateException();
        }
        // Pending tasks are dropped without any broadcast, and queuedTasks is left as it is. Each
        // running download or upload is asked to pause(), and the workers empty runningTasks as
        // each run() returns.
        pendingTasks.clear();
        int size = runningTasks.size();
        for (int i = 0; i < size; i++) {
            Runnable task = (Runnable) runningTasks.get(i);
            if (task instanceof DownloadTask) {
                DownloadTask dtask = (DownloadTask) task;
                dtask.pause();
            } else if (task instanceof UploadRunnable) {
                UploadRunnable utask = (UploadRunnable) task;
                utask.pause();
            }
        }
    }

    /**
     * 停止正在运行的任务，或将其从等待队列中移除
     *
     * @param id 任务ID
     */
    public synchronized void pauseTask(String id) {
        if (!running) {
            throw new IllegalStateException();
        }
        // Unlike cancelActiveTask(), a running match gets cancel2() or cancel3() rather than
        // pause(). If nothing running matches, the first matching pending entry is removed
        // instead; queuedTasks is not searched.
        int size = runningTasks.size();
        for (int i = 0; i < size; i++) {
            Runnable task = (Runnable) runningTasks.get(i);
            if (task instanceof DownloadTask) {
                DownloadTask dtask = (DownloadTask) task;
                if (id.equals(dtask.getTaskKey())) {
                    dtask.cancel2();
                    return;
                }
            } else if (task instanceof UploadRunnable) {
                UploadRunnable utask = (UploadRunnable) task;
                if (id.equals(utask.getTaskId())) {
                    utask.cancel3();
                    return;
                }
            }
        }

        size = pendingTasks.size();
        for (int i = 0; i < size; i++) {
            Runnable task = (Runnable) pendingTasks.get(i);
            if (task instanceof DownloadTask) {
                DownloadTask dtask = (DownloadTask) task;
                if (id.equals(dtask.getTaskKey())) {
                    pendingTasks.remove(i);
                    return;
                }
            } else if (task instanceof UploadRunnable) {
                UploadRunnable utask = (UploadRunnable) task;
                if (id.equals(utask.getTaskId())) {
                    pendingTasks.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * 关闭线程池
     */
    public synchronized void shutdown() {
        if (running) {
            running = false;
        }
        // With running false and queuedTasks empty, a worker's next takeTask() returns null.
        // interrupt() on the group interrupts each worker thread, so workers blocked in wait() get
        // InterruptedException and leave their loops.
        runningTasks.clear();
        pendingTasks.clear();
        queuedTasks.clear();
        interrupt();
        // Later getInstance() calls build a new pool with fresh workers.
        instance = null;
    }

    /**
     * 获取下一个要执行的任务
     *
     * 等待队列为空时阻塞，获取到的任务放入运行列表并发送广播通知
     *
     * @return 要执行的Runnable任务，线程池关闭时返回null
     * @throws InterruptedException 等待时被中断
     */
    protected synchronized Runnable takeTask() throws InterruptedException {
        // Because of this cast, only PoolWorker threads may call this method.
        PoolWorker w = (PoolWorker) Thread.currentThread();
        // A while loop rather than an if, so the queue and the running flag are checked again
        // after every wakeup. wait() releases the pool lock while the worker is blocked.
        while (queuedTasks.size() == 0) {
            if (running) {
                w.setBusy(false);
                wait();
            } else {
                return null;
            }
        }
        Runnable r = (Runnable) queuedTasks.removeFirst();
        runningTasks.add(r);
        notifyCountChanged();
        // A worker is marked busy only once it holds a task, so findIdleWorker() treats waiting
        // workers as idle.
        w.setBusy(true);
        return r;
    }
}
