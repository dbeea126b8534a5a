/*
 * A ListView with a pull-down refresh header and a load-more footer, each run by a small state
 * machine. Touch moves push the header through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and
 * REFRESHING by changing its top padding. REFRESHING calls OnRefreshListener and holds until
 * onRefreshComplete. The footer follows mIsLoading and mNoMore: a click on it, or an idle scroll
 * ending at the last row when auto-load is on, calls loadMore, and the caller ends that with
 * onLoadMoreComplete or noMaorMessage. The list is its own scroll listener and passes each event
 * on to the caller's.
 */
package com.example.zaowushaonian_android.listpull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.zaowushaonian_android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的 ListView：头部布局 pull_to_refresh_head，底部布局 pull_to_refresh_load_more。
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新的监听 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多的监听 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	// 头部的状态
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与头部露出高度之比
	private static final int RATIO = 2;

	private LinearLayout mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mHeadProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	/**
	 * Measured once in the constructor; a padding of minus this height hides the header
	 * completely.
	 */
	private int mHeadHeight;
	private int mHeadState = DONE;
	/**
	 * True while a drag is being tracked that began, or arrived, with row 0 at the top; mStartY is
	 * the finger Y that the pull distance is measured from.
	 */
	private boolean mIsRecord;
	private float mStartY;

	private ProgressBar mEndProgressBar;
	private TextView mEndLoadTipsTextView;
	private boolean mIsLoading;
	private boolean mNoMore;
	private boolean mIsAutoLoadMore;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	private OnScrollListener mScrollListener;

	public SingleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeadView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_head, this, false);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured before any layout with unspecified specs, so the header's natural height is
		// known for the negative padding that hides it.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		// Added as not selectable, so the header takes no selection or item clicks.
		addHeaderView(mHeadView, null, false);
		// Starts hidden, with padding -mHeadHeight.
		setHeadState(DONE);

		View endView = inflater.inflate(R.layout.pull_to_refresh_load_more, this, false);
		mEndProgressBar = (ProgressBar) endView.findViewById(R.id.pull_to_refresh_progress);
		mEndLoadTipsTextView = (TextView) endView.findViewById(R.id.load_more);
		mEndLoadTipsTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// The footer is not selectable either; only its text view reacts to clicks.
		addFooterView(endView, null, false);
		// Both flags start false, so the footer starts with its progress bar gone and the
		// load-more text.
		updateEndView();

		// super is called because this class's own override only stores the caller's listener;
		// calling it here would register nothing with ListView.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	/** 为 true 时滚动停在列表底部即自动加载更多 */
	public void setAutoLoadMore(boolean isAutoLoadMore) {
		mIsAutoLoadMore = isAutoLoadMore;
	}

	/**
	 * The list keeps its own scroll listener for loading more; the caller's listener is called
	 * from it.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mScrollListener = listener;
	}

	/** 刷新完成：收起头部，底部恢复为可加载更多 */
	public void onRefreshComplete() {
		setHeadState(DONE);
		mLastUpdatedTextView.setText("最近更新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		mIsLoading = false;
		mNoMore = false;
		updateEndView();
	}

	/** 加载更多完成 */
	public void onLoadMoreComplete() {
		mIsLoading = false;
		updateEndView();
	}

	/** 没有更多数据：底部显示“没有更多了”，不再加载更多，直到下次刷新完成 */
	public void noMaorMessage() {
		mIsLoading = false;
		mNoMore = true;
		updateEndView();
	}

	/**
	 * Pulling down while the first row is at the top shows the header; letting go once it is fully
	 * shown refreshes.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Pulls are tracked only when a refresh listener is set and no refresh is running;
		// otherwise every event goes straight to ListView.
		if (mRefreshListener != null && mHeadState != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull counts only if the touch begins with the first row, the header, in view.
				mIsRecord = getFirstVisiblePosition() == 0;
				mStartY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that began lower down starts counting once scrolling brings row 0 into
				// view, measured from the finger Y at that moment.
				if (!mIsRecord && getFirstVisiblePosition() == 0) {
					mIsRecord = true;
					mStartY = ev.getY();
				}
				if (mIsRecord) {
					// Half the finger distance is used. For example, with a 120 px header a 300 px
					// drag gives offset 150, top padding 30, and RELEASE_TO_REFRESH. A 200 px drag
					// gives offset 100, padding -20, and PULL_TO_REFRESH.
					int offset = (int) (ev.getY() - mStartY) / RATIO;
					if (offset > 0) {
						mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
						setHeadState(offset >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					} else if (mHeadState != DONE) {
						setHeadState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Letting go with the header fully shown starts the refresh, and the header stays
				// fully shown until onRefreshComplete. Letting go earlier collapses it.
				if (mHeadState == RELEASE_TO_REFRESH) {
					setHeadState(REFRESHING);
					mRefreshListener.onRefresh();
				} else if (mHeadState == PULL_TO_REFRESH) {
					setHeadState(DONE);
				}
				mIsRecord = false;
				break;
			}
		}
		// Every event still reaches ListView, so the list keeps scrolling normally around a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		// 停止滚动时底部可见则自动加载更多
		if (mIsAutoLoadMore && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer, so the last visible position equal to
			// getCount() - 1 means the footer is on screen when scrolling stops.
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private void loadMore() {
		// Loading is refused with no listener, while a load is running, after noMaorMessage, or
		// during a refresh, so onLoadMore never overlaps itself or a refresh.
		if (mLoadMoreListener == null || mIsLoading || mNoMore || mHeadState == REFRESHING) {
			return;
		}
		// The flag and the footer are set before the listener is called, so a listener that calls
		// onLoadMoreComplete synchronously ends in the right state.
		mIsLoading = true;
		updateEndView();
		mLoadMoreListener.onLoadMore();
	}

	/**
	 * Only DONE and REFRESHING set the header padding; the two pulling states leave it to
	 * onTouchEvent, which sets it on every move.
	 */
	private void setHeadState(int state) {
		mHeadState = state;
		switch (state) {
		case DONE:
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(0);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText("下拉刷新");
			break;
		case PULL_TO_REFRESH:
			mArrowImageView.setRotation(0);
			mTipsTextView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			// The arrow is turned upside down once releasing would refresh.
			mArrowImageView.setRotation(180);
			mTipsTextView.setText("松开刷新");
			break;
		case REFRESHING:
			mHeadView.setPadding(0, 0, 0, 0);
			mArrowImageView.setVisibility(View.GONE);
			mHeadProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText("正在刷新...");
			break;
		}
	}

	/**
	 * The footer text follows a fixed priority: loading first, then no more, then the default
	 * prompt.
	 */
	private void updateEndView() {
		mEndProgressBar.setVisibility(mIsLoading ? View.VISIBLE : View.GONE);
		if (mIsLoading) {
			mEndLoadTipsTextView.setText("正在加载...");
		} else if (mNoMore) {
			mEndLoadTipsTextView.setText("没有更多了");
		} else {
			mEndLoadTipsTextView.setText("加载更多");
		}
	}
}
