/*
 * Renders one ship's details from a mixed list. String or Integer entries become a text row whose
 * label is the mList_name entry at the same position. An OneShipDetailsButton entry becomes a row
 * of three buttons instead. The buttons do no work themselves. Each sends a broadcast with action
 * "com.quavavel.yuxintong.oneshipdetails" and a "share" extra of "share", "track" or "position"
 * for whatever receiver listens for that action. Rows are recycled through a ViewHolder kept in
 * the view's tag.
 */
package com.quavavel.yuxintong.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavel.yuxintong.entity.OneShipDetailsButton;
import com.quavavel.yxt.R;

import java.util.ArrayList;
import java.util.List;

public class OneShipDetailAdapter extends BaseAdapter {

	private Context mcontext;
	/**
	 * Entry types decide the row layout: String, Integer or OneShipDetailsButton.
	 */
	private List<Object> mlist_target;
	/**
	 * Read at the same position as mlist_target for text rows, so it needs an entry for each such
	 * position.
	 */
	private ArrayList<String> mList_name;
	private ViewHolder viewHolder;

	public OneShipDetailAdapter(Context context, List<Object> list_target,ArrayList<String> list_name) {
		
		this.mcontext=context;
		this.mlist_target=list_target;
		this.mList_name=list_name;
	}

	@Override
	public int getCount() {
		return mlist_target.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// A single layout holds both the text section and the button section, so any recycled row
		// can serve either kind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.list_item_one_ship_details, null);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.textView_name_list_item_one_ship_detail);
			viewHolder.tv_status = (TextView) convertView
					.findViewById(R.id.textView_status_list_item_one_ship_detail);
			viewHolder.btn_share = (Button) convertView
					.findViewById(R.id.button_share_list_item_one_ship_detail);
			viewHolder.btn_position = (Button) convertView
					.findViewById(R.id.button_position_list_item_one_ship_detail);
			viewHolder.btn_track = (Button) convertView
					.findViewById(R.id.button_track_list_item_one_ship_detail);
			viewHolder.ll_text = (LinearLayout) convertView
					.findViewById(R.id.linearLayout_textView_list_item_one_ship_detail);
			viewHolder.ll_btn = (LinearLayout) convertView
					.findViewById(R.id.linearLayout_button_list_item_one_ship_detail);
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Text rows show the text section and hide the buttons; entries of any other type match no
		// branch and leave the row as last bound.
		if (mlist_target.get(position) instanceof String) {
			
			viewHolder.ll_text.setVisibility(View.VISIBLE);
			viewHolder.ll_btn.setVisibility(View.GONE);		
			viewHolder.tv_status.setText((String) mlist_target.get(position));
			viewHolder.tv_name.setText(mList_name.get(position));
		} else if(mlist_target.get(position) instanceof Integer){   
			
			viewHolder.ll_text.setVisibility(View.VISIBLE);
			viewHolder.ll_btn.setVisibility(View.GONE);		
			// Integers are shown through string concatenation, e.g. 12 becomes "12".
			viewHolder.tv_status.setText(""+mlist_target.get(position));
			viewHolder.tv_name.setText(mList_name.get(position));
		}else if(mlist_target.get(position) instanceof OneShipDetailsButton){
			
			viewHolder.ll_text.setVisibility(View.GONE);
			viewHolder.ll_btn.setVisibility(View.VISIBLE);		
			// All three buttons send the same action and differ only in the "share" extra, so one
			// receiver can tell them apart.
			viewHolder.btn_share.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					
					Intent intent_cast = new Intent();
					intent_cast.setAction("com.quavavel.yuxintong.oneshipdetails");
					intent_cast.putExtra("share", "share");
					mcontext.sendBroadcast(intent_cast);
				}
			});
			
			viewHolder.btn_track.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					Intent intent_cast = new Intent();
					intent_cast.setAction("com.quavavel.yuxintong.oneshipdetails");
					intent_cast.putExtra("share", "track");
					mcontext.sendBroadcast(intent_cast);
				}
			});
			
			viewHolder.btn_position.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					Intent intent_cast = new Intent();
					intent_cast.setAction("com.quavavel.yuxintong.oneshipdetails");
					intent_cast.putExtra("share", "position");
					mcontext.sendBroadcast(intent_cast);
				}
			});
		}

		return convertView;
	}

	static class ViewHolder {

		TextView tv_name;
		TextView tv_status;
		Button btn_share;
		Button btn_position;
		Button btn_track;
		LinearLayout ll_text;
		LinearLayout ll_btn;

	}

	static class ViewHolderFoot {
	
		Button btn_share;
		Button btn_position;
		Button btn_track;	

	}
}
