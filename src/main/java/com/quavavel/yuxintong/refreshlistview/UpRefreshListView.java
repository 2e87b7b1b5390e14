/*
 * Adds a hidden header to a ListView and drives it from raw touch events. A downward drag while
 * the first item is visible stretches the header, and the release decides between refresh,
 * load-more or collapse. Heights are finger travel divided by OFFSET_RADIO, compared against a
 * 60dp threshold; mDownY holds the gesture start, with -1 meaning none recorded.
 */
package com.quavavel.yuxintong.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavel.yxt.R;

/**
 * 列表在顶部时下拉，松开后刷新（onRefresh）；在底部时上拉，松开后加载更多（onLoadMore）。
 * 刷新头显示一会儿后自己收起。
 */
public class UpRefreshListView extends ListView {
	/** 刷新头收起前停留的毫秒数 */
	private static final int REFRESH_SHOWN_MS = 1000;
	/** 拉动距离与手指移动距离之比 */
	private static final float OFFSET_RADIO = 1.8f;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private final View mHeaderView;
	private final TextView mHintTextView;
	private final View mProgressBar;
	/** 拉过这个高度才刷新或加载 */
	private final int mTriggerHeight;
	private float mDownY = -1;
	private boolean mLoadingMore = false;

	public UpRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout header = new LinearLayout(context);
		// Wrapping the header in a LinearLayout gives it LinearLayout.LayoutParams, which
		// setHeaderHeight casts to. Inflating with that parent but without attaching keeps those
		// params.
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.refresh_xlistview_header, header, false);
		header.addView(mHeaderView);
		mHintTextView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mProgressBar = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// 60dp in pixels, for example 120 at density 2.0.
		mTriggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		setHeaderHeight(0);
		addHeaderView(header);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** 结束加载更多 */
	public void stopLoadMore() {
		mLoadingMore = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward drag with the top item visible resizes the header; an upward drag
			// leaves it as it is.
			if (mDownY >= 0 && getFirstVisiblePosition() == 0 && ev.getRawY() > mDownY) {
				// Example: 270px of finger travel gives 270 / 1.8 = 150, which is above a 120px
				// trigger, so the hint reads ready.
				int height = (int) ((ev.getRawY() - mDownY) / OFFSET_RADIO);
				setHeaderHeight(height);
				mHintTextView.setText(height > mTriggerHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			}
			break;
		// Covers up, cancel and every action other than down and move. The start is cleared, so
		// the next gesture needs a fresh down.
		default:
			float pulled = mDownY < 0 ? 0 : (ev.getRawY() - mDownY) / OFFSET_RADIO;
			mDownY = -1;
			if (getFirstVisiblePosition() == 0 && pulled > mTriggerHeight) {
				mHintTextView.setText(R.string.xlistview_header_hint_loading);
				mProgressBar.setVisibility(View.VISIBLE);
				setHeaderHeight(mTriggerHeight);
				if (mListener != null) {
					mListener.onRefresh();
				}
				// The header stays at trigger height for REFRESH_SHOWN_MS whether or not the
				// refresh has finished.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						resetHeader();
					}
				}, REFRESH_SHOWN_MS);
			} else {
				resetHeader();
				// Upward travel makes pulled negative: 270px up gives -150. getCount includes the
				// header, so the last position is the last data row. mLoadingMore blocks repeats
				// until stopLoadMore is called.
				if (getLastVisiblePosition() == getCount() - 1 && -pulled > mTriggerHeight
						&& !mLoadingMore && mListener != null) {
					mLoadingMore = true;
					mListener.onLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void resetHeader() {
		mProgressBar.setVisibility(View.GONE);
		mHintTextView.setText(R.string.xlistview_header_hint_normal);
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}
}
