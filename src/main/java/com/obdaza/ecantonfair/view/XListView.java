/*
 * Adds pull-to-refresh and load-more to a ListView by driving a header and a footer from its own
 * touch handling. onTouchEvent grows the header while the finger pulls down at the top and counts
 * upward travel at the end of the list. On release it starts a refresh or a load-more through
 * IXListViewListener. mPullRefreshing and mPullLoading stay true until the caller calls
 * stopRefresh or stopLoadMore, and until then no new request of that kind starts. The list is its
 * own scroll listener, forwarding to the one set from outside, and it watches the adapter so the
 * footer follows the item count.
 */
package com.obdaza.ecantonfair.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdaza.ecantonfair.R;

/**
 * ListView with pull-to-refresh at the top and load-more at the bottom.
 * <p>
 * The refresh header (xlistview_header) is added at construction, so it is always position 0,
 * even with refresh disabled; its height is 0 until it is pulled down. The load-more footer
 * (xlistview_footer) is added with the adapter or the first setPullLoadEnable(true), and shows
 * only while load-more is enabled. Load-more starts on a click on the footer or on a pull up at
 * the end of the list.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** setType value: the footer shows only while the adapter has items. */
	private static final int TYPE_FOOTER_WITH_DATA = 1;

	/**
	 * Shared by header and footer: normal shows the pull hint, ready means releasing now starts
	 * the request, and loading shows the progress bar.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/** The header follows the finger at this fraction of its travel. */
	private static final float OFFSET_RATIO = 1.8f;
	/** Upward pull at the end of the list, in px, that arms load-more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;
	private ListAdapter mAdapter;
	/**
	 * Registered on the current adapter so the footer appears or hides as items come and go, which
	 * matters when setType(1) ties it to the item count.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateFooter();
		}

		@Override
		public void onInvalidated() {
			updateFooter();
		}
	};

	private View mHeaderContent;
	private TextView mHeaderHint;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private View mHeaderLine;
	/** Full height of the header content; pulling past it arms the refresh. */
	private int mHeaderContentHeight;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mFooterAdded;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private int mType;
	private boolean mTouchIntercept = true;

	/**
	 * -1 means no baseline y is known; onTouchEvent takes one from the first event it sees, since
	 * a gesture the list takes over from a row can arrive as a move without its ACTION_DOWN.
	 */
	private float mLastY = -1;
	/** Upward travel of the current pull at the end of the list. */
	private float mPullUp;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// super is used because the override of setOnScrollListener below only stores the outside
		// listener for forwarding.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderLine = header.findViewById(R.id.header_line);
		// A fixed height from the layout is used as is; wrap_content and match_parent are negative
		// values, so the content is measured instead.
		mHeaderContentHeight = mHeaderContent.getLayoutParams().height;
		if (mHeaderContentHeight <= 0) {
			mHeaderContent.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			mHeaderContentHeight = mHeaderContent.getMeasuredHeight();
		}
		// Height 0 hides the header until it is pulled, while it stays in the list as position 0.
		setHeaderHeight(0);
		setHeaderState(STATE_NORMAL);
		// null data and false make the header unselectable, so a tap on it gives no item click.
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canLoadMore()) {
					startLoadMore();
				}
			}
		});
		setFooterState(STATE_NORMAL);
		updateFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in before super.setAdapter, since ListView on older platform versions
		// accepts footers only before an adapter is set.
		addFooter();
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataObserver);
		}
		super.setAdapter(adapter);
		updateFooter();
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Disabling cancels a running refresh on screen only; the listener is not told.
		if (!enable) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			addFooter();
		} else {
			// Disabling likewise drops a running load-more state without notifying the listener.
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
		updateFooter();
	}

	/** Shows or hides the 1px line at the bottom of the header. */
	public void showHeaderBottomLine(boolean show) {
		mHeaderLine.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 1: the load-more footer shows only while the adapter has items (a list below a banner header). */
	public void setType(int type) {
		mType = type;
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/** False: the list no longer intercepts touches that its rows receive. */
	public void setTouchIntercept(boolean touchIntercept) {
		mTouchIntercept = touchIntercept;
	}

	/** Ends a refresh: the header closes. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			setHeaderHeight(0);
		}
	}

	/** Ends a load-more: the footer shows its normal hint again. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mTouchIntercept && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header grows only when pulling down at the top or while it is already open, so
			// pulling back up shrinks it again. deltaY is divided by OFFSET_RATIO: a 90 px finger
			// move adds 50 px. Passing mHeaderContentHeight arms the refresh, and during a refresh
			// the hint is left alone.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RATIO));
				if (!mPullRefreshing) {
					setHeaderState(getHeaderHeight() > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
				}
				// Keeps the list pinned to its first row while the header changes height.
				setSelection(0);
			} else if (canLoadMore() && getLastVisiblePosition() == getCount() - 1 && (mPullUp > 0 || deltaY < 0)) {
				// getCount includes header and footer, so this runs only once the footer is the
				// last visible position. mPullUp grows with upward moves and never drops below 0:
				// two moves of 30 px up give 60, past PULL_LOAD_MORE_DELTA, so the footer shows
				// ready.
				mPullUp = Math.max(0, mPullUp - deltaY);
				setFooterState(mPullUp > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
			}
			break;
		default: // up, cancel
			mLastY = -1;
			// A header opened past its content height starts the refresh and settles at that
			// height, while one pulled less closes to 0. If a refresh is already running, the
			// header returns to its content height instead of closing.
			if (getHeaderHeight() > 0) {
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderContentHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				setHeaderHeight(mPullRefreshing ? mHeaderContentHeight : 0);
			}
			// An upward pull beyond 50 px at release starts load-more, unless one is already
			// running or the footer is hidden.
			if (mPullUp > PULL_LOAD_MORE_DELTA && canLoadMore()) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		// Every event still goes to ListView, so normal scrolling and item clicks continue
		// alongside the pulls.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private void addFooter() {
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
	}

	private boolean isFooterShown() {
		// With type 1 the footer also needs a non-empty adapter; any other type shows it whenever
		// load-more is enabled.
		return mEnablePullLoad && (mType != TYPE_FOOTER_WITH_DATA || (mAdapter != null && mAdapter.getCount() > 0));
	}

	private boolean canLoadMore() {
		return isFooterShown() && !mPullLoading;
	}

	private void updateFooter() {
		// Only the content is hidden; the footer view stays in the list and is still counted by
		// getCount.
		mFooterContent.setVisibility(isFooterShown() ? View.VISIBLE : View.GONE);
	}

	private void startLoadMore() {
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		// The header content's layout height is the only record of how far the header is open.
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights are clamped to 0, so a pull upward past closed leaves the header shut.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
				: state == STATE_LOADING ? R.string.xlistview_header_hint_loading : R.string.xlistview_header_hint_normal);
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		// The hint is INVISIBLE rather than GONE while loading, so the footer keeps its size when
		// the progress bar appears; ready and normal differ only in text.
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	/** Receives the pull-to-refresh and load-more requests. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
