/*
 * Shows a fixed menu of rows, each with a text and an icon, taken from two parallel arrays.
 * mString gives the labels and the row count, and mArrayId gives the drawable resource at the same
 * index. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.quavavel.yuxintong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.yxt.R;

public class SystemAdapter extends BaseAdapter{
	
	private Context mcontext;
	private String []mString;
	/**
	 * Must be at least as long as mString, since getView indexes it with every position getCount
	 * allows.
	 */
	private int []mArrayId;
	private ViewHolder mvh;
	public SystemAdapter(Context context,String []str,int id[]) {
		this.mcontext=context;
		this.mString=str;
		this.mArrayId=id;
	}

	@Override
	public int getCount() {
		return mString.length;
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
		// Views are found once per inflated row and read back from the tag when recycled.
		if(convertView==null){
			mvh=new ViewHolder();
			convertView=LayoutInflater.from(mcontext).inflate(R.layout.list_item_system, null);
			mvh.mtv=(TextView) convertView.findViewById(R.id.textView_list_item_system);
			mvh.miv=(ImageView) convertView.findViewById(R.id.imageView_list_item_system);
			convertView.setTag(mvh);
		}else {
			mvh=(ViewHolder) convertView.getTag();
		}
		mvh.mtv.setText(mString[position]);
		mvh.miv.setImageResource(mArrayId[position]);
		return convertView;
	}
	
	static class ViewHolder{
		TextView mtv;
		ImageView miv;

	}
}
