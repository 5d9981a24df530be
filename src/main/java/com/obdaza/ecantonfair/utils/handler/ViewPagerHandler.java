/*
 * Advances a ViewPager on a timer using delayed messages to itself. Each MSG_UPDATE_IMAGE moves
 * currentItem one page forward and queues the next update MSG_DELAY (3000 ms) later.
 * MSG_KEEP_SILENT pauses the cycle, because it clears pending updates and queues none.
 * MSG_BREAK_SILENT restarts the cycle. MSG_PAGE_CHANGED copies arg1 into currentItem and passes it
 * to the callback. Every message is ignored once the weakly held object has been collected.
 */
package com.obdaza.ecantonfair.utils.handler;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import java.lang.ref.WeakReference;

/**
 * viewPager 自动轮播的handler
 */
public class ViewPagerHandler<T> extends Handler {
	private boolean isFirst;// 是否是第一次进入
	private ViewPager viewPager;
	private MyFunction function;
	public WeakReference<T> weakReference;
	public int currentItem = 0;
	public static final int MSG_UPDATE_IMAGE = 1;// 循环播放
	public static final long MSG_DELAY = 3000;// 循环播放的时间
	public static final int MSG_KEEP_SILENT = 2;// 保持不变
	public static final int MSG_BREAK_SILENT = 3;
	public static final int MSG_PAGE_CHANGED = 4;

	/**
	 * 
	 * 构造函数
	 * 
	 * @param wk
	 * 
	 * @param viewPager
	 * 
	 */
	protected ViewPagerHandler(WeakReference<T> wk, ViewPager viewPager,
			boolean isFirst, int currentItem, MyFunction function) {
		this.viewPager = viewPager;
		this.weakReference = wk;
		this.currentItem = currentItem;
		this.isFirst = isFirst;
		this.function = function;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		T activity = weakReference.get();
		if (activity == null) {
			return;
		}
		// Any message clears the pending updates unless isFirst is set. This keeps at most one
		// advance queued, and it is how MSG_KEEP_SILENT stops the cycle. The first update sets
		// isFirst to false, so from then on the clearing applies.
		if (hasMessages(MSG_UPDATE_IMAGE)) {
			if (!isFirst) {
				removeMessages(MSG_UPDATE_IMAGE);
			}
		}
		switch (msg.what) {
		case MSG_UPDATE_IMAGE:
			isFirst = false;
			currentItem++;
			viewPager.setCurrentItem(currentItem);
			// 准备下次播放
			sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
			break;
		case MSG_KEEP_SILENT:
			// 只要不发送消息就暂停了
			break;
		case MSG_BREAK_SILENT:
			sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
			break;
		case MSG_PAGE_CHANGED:
			// 记录当前的页号，避免播放的时候页面显示不正确。
			currentItem = msg.arg1;
			function.function(currentItem);
			break;
		default:
			break;
		}
	}

	public interface MyFunction {
		void function(int position);
	}
}
