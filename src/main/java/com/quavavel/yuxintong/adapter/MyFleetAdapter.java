/*
 * Feeds an expandable list of ship groups: group i is named by mGroupList entry i, and its
 * children are the ships in mChildList entry i. Group rows show an arrow that follows the expanded
 * state. Child rows show a ship label that falls back from ShipName to LocalName to ShipId, plus a
 * new-message marker driven by isNewMsg. Tapping a child's icon opens MsgActivity with the ship's
 * name and id and removes that id from the shared U.list_new_msg_ids. Tapping the label sets
 * U.MANY_SHIP_HEADER_CHANGE and opens ManyShipActivity. The two lists must stay index-aligned for
 * every lookup to hit the right ship.
 */
package com.quavavel.yuxintong.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.yuxintong.activity.ManyShipActivity;
import com.quavavel.yuxintong.activity.MsgActivity;
import com.quavavel.yuxintong.entity.MyFleetShipData;
import com.quavavel.yuxintong.utils.U;
import com.quavavel.yxt.R;

import java.util.ArrayList;

public class MyFleetAdapter extends BaseExpandableListAdapter {

	/**
	 * Outer index is the group position, inner index the child position; the outer size should
	 * match mGroupList.
	 */
	private ArrayList<ArrayList<MyFleetShipData>> mChildList;
	private ArrayList<String> mGroupList;
	private Context mcontext;
	/**
	 * Holder fields are overwritten on each bind, so they only point at the most recently bound
	 * row; callbacks must not rely on them.
	 */
	private ViewHolderParent viewHolderParent;
	private ViewHolderChild viewHolderChild;
	/**
	 * Click handlers copy their row's captured positions here before reading mChildList.
	 */
	private int child_position;
	private int parent_position;

	public MyFleetAdapter(Context context, ArrayList<String> listGROUP, ArrayList<ArrayList<MyFleetShipData>> listCHILD) {
		this.mcontext = context;
		this.mGroupList = listGROUP;
		this.mChildList = listCHILD;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (mChildList != null && mChildList.size() > 0) {
			return mChildList.get(groupPosition).get(childPosition);
		} else {
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// A null or empty child list reports zero children for every group instead of indexing
		// into it.
		if (mChildList != null && mChildList.size() > 0) {
			return mChildList.get(groupPosition).size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (mGroupList != null && mGroupList.size() > 0) {
			return mGroupList.get(groupPosition);
		} else {
			return null;
		}
	}

	@Override
	public int getGroupCount() {
		if (mGroupList != null && mGroupList.size() > 0) {
			return mGroupList.size();
		} else {
			return 0;
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolderParent = new ViewHolderParent();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.list_item_my_fleet_parent, null);
			viewHolderParent.iv_arrow = (ImageView) convertView
					.findViewById(R.id.imageView_list_item_my_fleet_parent);
			viewHolderParent.tv_group = (TextView) convertView
					.findViewById(R.id.textView_list_item_my_fleet_parent);
			convertView.setTag(viewHolderParent);
		} else {
			viewHolderParent = (ViewHolderParent) convertView.getTag();
		}
		// Down arrow when expanded, side arrow when collapsed; set both ways since group views are
		// recycled.
		if (isExpanded) {
			viewHolderParent.iv_arrow
					.setImageResource(R.drawable.my_fleet_arrow_down);
		} else {
			viewHolderParent.iv_arrow
					.setImageResource(R.drawable.my_fleet_arrow);
		}
		viewHolderParent.tv_group.setText(mGroupList
				.get(groupPosition));

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition,final  int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewHolderChild = new ViewHolderChild();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.list_item_my_fleet_child, null);
			viewHolderChild.tv_child = (TextView) convertView
					.findViewById(R.id.textView_list_item_my_fleet_child);
			viewHolderChild.iv_child = (ImageView) convertView
					.findViewById(R.id.imageView_list_item_my_fleet_child);
			viewHolderChild.iv_message_child = (ImageView) convertView
					.findViewById(R.id.imageView_message_list_item_my_fleet_child);
			convertView.setTag(viewHolderChild);
		} else {
			viewHolderChild = (ViewHolderChild) convertView.getTag();
		}
		// the holder of this row, as the field is reassigned for every row
		final ViewHolderChild rowHolder = viewHolderChild;
		// Listeners are reattached on every bind, replacing the ones from the view's previous row,
		// so each captures the current group and child positions.
		viewHolderChild.iv_child.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				child_position = childPosition;
				parent_position = groupPosition;

				Intent intent = new Intent(mcontext, MsgActivity.class);
				
				MyFleetShipData shipData=mChildList.get(parent_position).get(child_position);
				
				// Label fallback, e.g. ShipName "" and LocalName "Alpha" gives "Alpha"; both empty
				// gives ShipId converted to text.
				if (shipData.ShipName.equals("")) {
					if (shipData.LocalName.equals("")) {						
						intent.putExtra("shipName",""+shipData.ShipId);
					} else {					
						intent.putExtra("shipName", ""+shipData.LocalName);
					}
				}else{				
					intent.putExtra("shipName", ""+shipData.ShipName);
				}			
				
				// The id is turned into a String so it can be compared with equals against the
				// entries of U.list_new_msg_ids; only the first match is removed.
				String shipId = ""+ mChildList.get(parent_position).get(child_position).ShipId;
				intent.putExtra("shipId",shipId );
								
				if(U.list_new_msg_ids!=null&&U.list_new_msg_ids.size()>0){
					for(int i=0;i<U.list_new_msg_ids.size();i++){
						if(U.list_new_msg_ids.get(i).equals(shipId)){
							U.list_new_msg_ids.remove(i);
							break;
						}
					}
				}
				
				// Only the row view's marker is hidden here; the entity's isNewMsg flag is left as
				// is.
				rowHolder.iv_message_child.setVisibility(View.GONE);
				
				mcontext.startActivity(intent);				
			}
		});
		
		
		viewHolderChild.tv_child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				child_position = childPosition;
				parent_position = groupPosition;						
				
				// Set before starting ManyShipActivity so that screen can read the flag from the
				// shared field.
				U.MANY_SHIP_HEADER_CHANGE = "change";
				Intent intent = new Intent(mcontext, ManyShipActivity.class);			
				intent.putExtra("shipId", mChildList.get(parent_position).get(child_position).ShipId);
				mcontext.startActivity(intent);
			}
		});
		

		// Stores the row view under a resource-id key, separate from the holder kept in the plain
		// tag.
		convertView.setTag(R.id.textView_list_item_my_fleet_child, convertView);

		MyFleetShipData shipData=mChildList.get(groupPosition).get(childPosition);
		
		if (shipData.ShipName.equals("")) {
			if (shipData.LocalName.equals("")) {
				
				viewHolderChild.tv_child.setText(shipData.ShipId);
			} else {
				
				viewHolderChild.tv_child.setText(shipData.LocalName);
			}
		}else{
			
			viewHolderChild.tv_child.setText(shipData.ShipName);
		}
		
		// Set in both directions because a recycled row may carry the marker state of another
		// ship.
		if(mChildList.get(groupPosition).get(childPosition).isNewMsg==true){
			viewHolderChild.iv_message_child.setVisibility(View.VISIBLE);
		}else{
			viewHolderChild.iv_message_child.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false keeps child rows from acting as selectable items, so taps are handled by
		// the icon and label listeners.
		return false;
	}

	static class ViewHolderParent {
		TextView tv_group;
		ImageView iv_arrow;
	}

	static class ViewHolderChild {
		TextView tv_child;
		ImageView iv_child;
		ImageView iv_message_child;
	}

}
