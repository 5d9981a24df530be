/*
 * Runs listener-defined connection work off the main thread and delivers the results back through
 * a Handler. connectInQueue runs tasks one at a time, in order, on a chain of LinkedTask
 * AsyncTasks that drain mTaskStack; connectInPool runs them concurrently on a cached pool;
 * connectInSche and connectAtRate run plain Runnables on one scheduler thread. For queued and
 * pooled tasks, onConnection runs in the background, and its outcome is wrapped in a TaskResult
 * and posted so that onProcessData or onException runs on the Handler's thread. disconnect stops
 * all three paths and turns off further pool work.
 */
package com.obdaza.ecantonfair.connection;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obdaza.ecantonfair.utils.StringHelper;
import com.obdaza.ecantonfair.utils.VLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BaseExecutor {
	private ExecutorService mTaskPool;
	private final int MESSAGE_POST_ERROR = 0;	//消息返回出错
	private final int MESSAGE_POST_RESULT = 1;	//消息返回数据

	private OnTaskHandlerListener mListener;
	private TaskHandler mHandler;				//结果消息处理类

	private ScheduledExecutorService mTaskSche;	//定时执行
	private LinkedBlockingDeque<BaseTask> mTaskStack;	//主线程添加、后台线程取出，须线程安全
	private LinkedTask mTaskQueue;
	
	/**
	 * Set while a LinkedTask is draining the queue; connectInQueue starts a new LinkedTask only
	 * when it is false, so queued tasks are normally drained by a single task in order.
	 */
	private boolean mIsSyncConnecting;			//是否同步执行状态,监控异步情况
	/**
	 * Cleared by disconnect and never set again, so after disconnect both connectInPool overloads
	 * do nothing.
	 */
	private boolean mEnableAsync;				//是否允许异步执行
	
	/**
	 * 构造函数
	 * @param listener
	 */
	public BaseExecutor(OnTaskHandlerListener listener) {
		mListener = listener;
		// A Handler made with no arguments binds to the Looper of the constructing thread, so
		// results are delivered on that thread, which must have a Looper.
		mHandler = new TaskHandler();
		mIsSyncConnecting = false;
		mEnableAsync = true;
	}

	/**
	 * 获取线程池，不存在时创建
	 * @return
	 */
	public ExecutorService getThreadPool() {
		if (mTaskPool == null) {
			mTaskPool = Executors.newCachedThreadPool();
		}
		return mTaskPool;
	}
	
	public void connectInQueue(BaseTask task) {
		if (task != null) {
			if (mTaskStack == null) {
				mTaskStack = new LinkedBlockingDeque<BaseTask>();
			}
			mTaskStack.add(task);
			// When a drain is already running, the added task is picked up by that running loop.
			if (!mIsSyncConnecting) {
				mTaskQueue = new LinkedTask();
				mIsSyncConnecting = true;
				mTaskQueue.execute();
			}
		}
	}
	
	public void connectInPool(BaseTask task) {
		if (task != null && mEnableAsync) {
			AsyncCallable call = new AsyncCallable(task);
			AsyncCallableFuture future = new AsyncCallableFuture(call);
			// Submitting the FutureTask wrapper rather than the Callable makes done() run when the
			// work ends, which is what posts the result.
			getThreadPool().submit(future);
		}
	}
	
	public void connectInPool(Runnable task) {
		if (task != null && mEnableAsync) {
			getThreadPool().submit(task);
		}
	}

	/**
	 * The single scheduler thread is shut down by disconnect(); delay is in milliseconds.
	 */
	public void connectInSche(Runnable command, long delay) {
		if (command != null) {
			if (mTaskSche == null) {
				mTaskSche = Executors.newScheduledThreadPool(1);
			}
			mTaskSche.schedule(command, delay, TimeUnit.MILLISECONDS);
		}
	}
	
	public void connectAtRate(Runnable command, long initialDelay, long rate) {
		if (command != null) {
			if (mTaskSche == null) {
				mTaskSche = Executors.newScheduledThreadPool(1);
			}
			// rate is the pause between the end of one run and the start of the next, not a fixed
			// period.
			mTaskSche.scheduleWithFixedDelay(command, initialDelay, rate, TimeUnit.MILLISECONDS);
		}
	}
	
	/**
	 * 关闭连接
	 */
	public void disconnect() {
		// Cleared first so pooled tasks that finish later skip both the listener call and the
		// result post.
		mEnableAsync = false;
		if (mTaskPool != null) {
			// shutdown lets running pool tasks finish; it does not interrupt them.
			mTaskPool.shutdown();
			mTaskPool = null;
		}
		
		if (mTaskSche != null) {
			mTaskSche.shutdown();
			mTaskSche = null;
		}

		// Clearing the flag also ends a running drain loop at its next check, in addition to the
		// cancel(true) interrupt below.
		mIsSyncConnecting = false;
		if (mTaskQueue != null) {
			mTaskQueue.cancel(true);
			mTaskStack = null;
			mTaskQueue = null;
		}
	}
	
	/**
	 * 返回数据
	 */
	private void sendResultMessage(TaskResult result) {
		if (StringHelper.notNull(mHandler) && StringHelper.notNull(result)) {
            // obtainMessage targets mHandler, so sendToTarget makes handleMessage run on the
            // Handler's thread.
            Message message = mHandler.obtainMessage();
            message.obj = result;
            // A result that carries an exception is sent as an error even if data was also set.
            if (StringHelper.isNull(result.exception)) {
            	message.what = MESSAGE_POST_RESULT;
			} else {
				message.what = MESSAGE_POST_ERROR;
			}
            
            message.sendToTarget();
		}
	}
	
	private class TaskHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			TaskResult result = (TaskResult) msg.obj;
			if (StringHelper.notNull(mListener) 
					&& StringHelper.notNull(result) 
					&& StringHelper.notNull(result.task)) {
				switch (msg.what) {
				case MESSAGE_POST_RESULT:
					try {
						// An exception thrown by onProcessData is passed to onException with the
						// same action and params.
						mListener.onProcessData(result.task.action, result.data, result.task.params);
					} catch (Exception e) {
						VLog.e(getClass().getName(), "POST_RESULT:" + e.getMessage());
						e.printStackTrace();
						mListener.onException(result.task.action, e, result.task.params);
					} 
					break;
				case MESSAGE_POST_ERROR:
					VLog.e(getClass().getName(), "POST_ERROR");
					if (StringHelper.notNull(result.exception)) {
						VLog.e(getClass().getName(), "POST_ERROR:" + result.exception.getMessage());
						mListener.onException(result.task.action, result.exception, result.task.params);
					}
					break;
				default:
					break;
				}
			}
		}
	}
	
	class LinkedTask extends AsyncTask<Object, TaskResult, BaseTask> {

		@Override
		protected BaseTask doInBackground(Object... params) {
			BaseTask task = null;
			if (isCancelled()) {
				task = null;
			} else {
				// Each result is published as soon as its task finishes, so onProcessData runs per
				// task instead of after the whole queue.
				while (!mTaskStack.isEmpty() && mIsSyncConnecting) {
					task = mTaskStack.removeFirst();
					if (mListener != null && task != null) {
						TaskResult result = new TaskResult();
						result.task = task;
						try {
							result.data = mListener.onConnection(task.action, task.params);
						} catch (Exception e) {
							result.exception = e;
						}
						publishProgress(result);
					}
				}
			}
			return task;
		}

		@Override
		protected void onProgressUpdate(TaskResult... values) {
			TaskResult result = values[0];
			sendResultMessage(result);
		}
		
		@Override
		protected void onPostExecute(BaseTask result) {
			super.onPostExecute(result);
			// Dropping the list makes the next connectInQueue build a new list and a new
			// LinkedTask. Tasks queued after the loop found the list empty, but before this
			// ran, get a new LinkedTask instead.
			mIsSyncConnecting = false;
			
			if (mTaskStack != null && !mTaskStack.isEmpty()) {
				mTaskQueue = new LinkedTask();
				mIsSyncConnecting = true;
				mTaskQueue.execute();
			} else if (mTaskStack != null) {
				mTaskStack.clear();
				mTaskStack = null;
			}
		}
	
	}
	
	private class AsyncCallable implements Callable<TaskResult> {
		private TaskResult mResult;

		public AsyncCallable(BaseTask task) {
			mResult = new TaskResult();
			mResult.task = task;
		}

		@Override
		public TaskResult call() throws Exception {
			// If disconnect has already run, the listener is not called and the empty result is
			// returned; done() then drops it.
			if (mListener != null && mEnableAsync) {
				try {
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					mResult.data = mListener.onConnection(mResult.task.action, mResult.task.params);
				} catch (Exception e) {
					mResult.exception = e;
					e.printStackTrace();
				}
			}
			return mResult;
		}
	}
	
	private class AsyncCallableFuture extends FutureTask<TaskResult> {

		public AsyncCallableFuture(AsyncCallable callable) {
			super(callable);
		}

		@Override
		protected void done() {
			if (mEnableAsync) {
				try {
					// call catches listener exceptions itself, so those arrive as
					// result.exception; get() fails here mainly when the future was cancelled.
					TaskResult result = get();
					sendResultMessage(result);
				} catch (Exception e) {
					// 任务已被撤销
				}
			}
		}
	}
	
	/**
	 * One task's outcome; a non-null exception marks it as failed regardless of data.
	 */
	private class TaskResult {
		BaseTask task;
		Object data;
		Exception exception;
	}

}
