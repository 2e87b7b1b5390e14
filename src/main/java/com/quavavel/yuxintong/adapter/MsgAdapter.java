/*
 * Binds a list of message entities to chat-style rows, where each row holds two panes, one per
 * side of a conversation, and only one is shown. getView reuses recycled rows through a ViewHolder
 * kept in the view's tag. It picks the pane from the entity's type and shows the text and the
 * formatted time there. The time comes from parsing the UTC field as a long and passing it to
 * U.UTCTimeToString.
 */
package com.quavavel.yuxintong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavel.yuxintong.entity.MsgEntity;
import com.quavavel.yuxintong.utils.U;
import com.quavavel.yxt.R;

import java.util.List;

public class MsgAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied, so later changes the caller makes to this list are what
	 * getCount and getView read.
	 */
	private List<MsgEntity> mMsgEntities;

	public MsgAdapter(Context context, List<MsgEntity> list) {
		this.mContext = context;
		this.mMsgEntities = list;
	}

	@Override
	public int getCount() {
		return mMsgEntities.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Inflating and finding the six views happens once per row view; later binds of a recycled
		// row read them back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_msg, null);
			viewHolder.tv_your_status = (TextView) convertView
					.findViewById(R.id.textView_your_status_list_item_msg);
			viewHolder.tv_your_time = (TextView) convertView
					.findViewById(R.id.textView_your_status_list_item_time);
			viewHolder.ll_your = (LinearLayout) convertView
					.findViewById(R.id.linearLayout_your_list_item_msg);
			viewHolder.tv_my_status = (TextView) convertView
					.findViewById(R.id.textView_my_status_list_item_msg);
			viewHolder.tv_my_time = (TextView) convertView
					.findViewById(R.id.textView_my_status_list_item_time);
			viewHolder.ll_my = (LinearLayout) convertView
					.findViewById(R.id.linearLayout_my_list_item_msg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// getType must be non-null and getUtc must parse as a long, or this bind throws
		// (NumberFormatException for a non-numeric UTC string).
		MsgEntity msEntity = mMsgEntities.get(position);

		// Type "2" is shown on the "your" side, anything else on the "my" side
		if (msEntity.getType().equals("2")) {
			// Both panes get their visibility set on every bind because a recycled row may still
			// show the other side from its previous message.
			viewHolder.ll_your.setVisibility(View.VISIBLE);
			viewHolder.ll_my.setVisibility(View.GONE);
			viewHolder.tv_your_status.setText(msEntity.getMsg());
			viewHolder.tv_your_time.setText(U.UTCTimeToString(Long
					.parseLong(msEntity.getUtc())));
		} else {
			viewHolder.ll_your.setVisibility(View.GONE);
			viewHolder.ll_my.setVisibility(View.VISIBLE);
			viewHolder.tv_my_status.setText(msEntity.getMsg());
			viewHolder.tv_my_time.setText(U.UTCTimeToString(Long
					.parseLong(msEntity.getUtc())));
		}

		return convertView;
	}

	static class ViewHolder {
		LinearLayout ll_your;
		LinearLayout ll_my;
		TextView tv_your_status;
		TextView tv_my_status;
		TextView tv_your_time;
		TextView tv_my_time;
	}

}
