/*
 * Builds the item views of the device strip, one per DeviceStatusModel, in code instead of from a
 * layout file, with a ViewHolder in the view's tag so that a reused view is only restyled. The
 * selection is a position held here; getView compares each position with it to pick the marker and
 * the text style. Nothing redraws until the caller notifies a data change. Marker images come from
 * CaseData by position.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.WheelView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceStatusModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.CaseData;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.ArrayList;

/**
 * The devices of the horizontal list: each item is the device's numbered marker over its name.
 * The selected device gets the blue marker and a bold blue name, the others the red marker.
 */
public class MyHorizontalListViewAdapter extends BaseAdapter {

	private static final int ITEM_PADDING_DP = 6;
	private static final int ITEM_WIDTH_DP = 72;
	private static final int TEXT_SIZE_SP = 12;

	private final Context context;
	private final Resources res;
	/**
	 * May be null, which getCount reports as no items.
	 */
	private final ArrayList<DeviceStatusModel> deviceList;
	private final CaseData caseData = new CaseData();
	//选中的设备，-1为没有选中
	private int selectIndex = -1;

	public MyHorizontalListViewAdapter(Context context, Resources res,
			ArrayList<DeviceStatusModel> deviceList) {
		this.context = context;
		this.res = res;
		this.deviceList = deviceList;
	}

	/** Marks the device at this position as selected; call notifyDataSetChanged to redraw. */
	public void setSelectIndex(int index) {
		selectIndex = index;
	}

	@Override
	public int getCount() {
		return deviceList == null ? 0 : deviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, which HorizontalListView passes on to its click listener.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A convert view without a ViewHolder in its tag is not reused, since the code below needs
		// its icon and name views.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			holder = new ViewHolder();
			convertView = buildItemView(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DeviceStatusModel device = deviceList.get(position);
		boolean selected = position == selectIndex;
		// The marker is chosen by position, so it follows the item's place in the list, not the
		// device.
		holder.icon.setImageResource(selected ? caseData.returnPositionImageIdBlue(position)
				: caseData.returnPositionImageIdRed(position));
		// A null name shows as empty text, so a reused item never keeps the previous device's
		// name.
		holder.name.setText(device.name == null ? "" : device.name);
		// The bold and the normal style are both set explicitly, because a reused view may still
		// carry the other one.
		holder.name.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
		holder.name.setTextColor(res.getColor(selected ? R.color.staticcolor : R.color.black));
		return convertView;
	}

	/** A vertical item: the marker image above a one-line name. */
	private View buildItemView(ViewHolder holder) {
		float density = res.getDisplayMetrics().density;
		// dp to px, rounded to nearest: 6 dp at density 1.75 is 10.5 px, which becomes 11.
		int padding = (int) (ITEM_PADDING_DP * density + 0.5f);
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		item.setPadding(padding, padding, padding, padding);
		// A fixed width gives every item the same room; HorizontalListView measures a non-negative
		// width exactly.
		item.setLayoutParams(new ViewGroup.LayoutParams((int) (ITEM_WIDTH_DP * density + 0.5f),
				ViewGroup.LayoutParams.WRAP_CONTENT));

		holder.icon = new ImageView(context);
		item.addView(holder.icon, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		holder.name = new TextView(context);
		holder.name.setTextSize(TEXT_SIZE_SP);
		holder.name.setGravity(Gravity.CENTER);
		// One line that ends in an ellipsis keeps long names inside the fixed width.
		holder.name.setSingleLine(true);
		holder.name.setEllipsize(TextUtils.TruncateAt.END);
		item.addView(holder.name, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return item;
	}

	/**
	 * Kept in the item's tag so getView can restyle a reused item without searching its children.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
