/*
 * Binds SyncRecord items to day cells from the date_list_item_calendar_xmas layout with
 * Xmas-specific colours: it shows each record's count, makes eligible cells tappable and marks the
 * chosen cell only with an image view. getView compares an index-total-count key per record with
 * selectedDate. A tap stores the key, calls the OnDateSelectListener and triggers
 * notifyDataSetChanged so all cells are rebound. getDates returns the list object the adapter
 * currently binds.
 */
package com.dorlebex.hitfitpro.main.view.dateselect;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.model4.SyncRecord;
import app.util2.DateTimeUtils;

import skin.support.content.res.SkinCompatResources;

public class CalendarXmasDateAdapter extends BaseAdapter {
	public Context context;
	public List<SyncRecord> dates;
	public List<String> labels;
	public int selectedIndex = -1;
	public Typeface typeface;
	public CalendarXmasDateAdapter(Context context, ArrayList<SyncRecord> dates, List<String> labels) {
		this.context = context;
		this.dates = dates;
		this.labels = labels;
		// The constructor loads the heavy font from the assets, and a missing asset throws.
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-HEAVY.OTF");
	}
	
	public int getCount() {
		// A null list counts as empty, so no cells appear.
		if (this.dates == null) {
			return 0;
		}
		return this.dates.size();
	}
	
	public Object getItem(int position) {
		// Null or empty data gives null. Any other position is passed to List.get, which throws
		// when it is out of range.
		if (this.dates == null || this.dates.size() == 0) {
			return null;
		}
		return this.dates.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Key of the highlighted cell, index-total-count. The empty default matches no built key, so
	 * nothing is highlighted at first.
	 */
	public String selectedDate = "";
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// inflate
			LayoutInflater inflate = LayoutInflater.from(context);
			convertView = inflate.inflate(R.layout.date_list_item_calendar_xmas, null);
			holder.background = convertView.findViewById(R.id.bgLayout);
			holder.dateText = (TextView) convertView.findViewById(R.id.dateTV);
			holder.selectView = (ImageView) convertView.findViewById(R.id.iv_select_view);//专门设置选中效果
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-HEAVY.OTF");
		holder.dateText.setTypeface(typeface);
		
		SyncRecord record = this.dates.get(position);

		holder.dateText.setText(String.valueOf(record.getCount()));
		holder.background.setTag(record);
		// This runs after the local typeface above, so the field's font is the one left on the
		// text.
		holder.dateText.setTypeface(this.typeface);
		holder.background.setBackgroundColor(0);

		// The marker is hidden and the text background cleared on each bind, so a recycled view
		// drops any earlier selection.
		holder.selectView.setVisibility(View.GONE);
		holder.dateText.setBackgroundColor(0);

		int dateColor = SkinCompatResources.getColor(holder.background.getContext(), R.color.home_top_text_color2_xmas);

		holder.dateText.setTextColor(dateColor);
		
		String nowSelectedDate = record.getIndex() + "-" + DateTimeUtils.padTwoDigitsLong(record.getTotal()) + "-"
				+ DateTimeUtils.padTwoDigitsLong(record.getCount());

		// Only enabled records with an update time at or before now can be tapped.
		if(record.isEnabled()&& record.getUpdateTime().getTime() <= System.currentTimeMillis()){
			// 可选时，监听
			holder.dateText.setAlpha(1.0f);
			holder.background.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SyncRecord sportRecord = (SyncRecord) v.getTag();
					String nowItem = sportRecord.getIndex() + "-" + DateTimeUtils.padTwoDigitsLong(sportRecord.getTotal())
							+ "-" + DateTimeUtils.padTwoDigitsLong(sportRecord.getCount());
					setSelectedDate(nowItem);
					if (listener != null) {
						listener.onDateSelected(nowItem);

					}
					// Rebinding all cells moves the marker, since it is shown only inside getView.
					notifyDataSetChanged();
				}
			});
			
			if (selectedDate.equals(nowSelectedDate)) {

				// Selection shows the date_select_xmas image and a different text colour. No
				// background drawable is used here.
				holder.selectView.setVisibility(View.VISIBLE);
				holder.selectView.setImageResource(R.drawable.date_select_xmas);
				holder.dateText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color_xmas));
			}
		} else {
			holder.dateText.setAlpha(1f);
			// Non-tappable cells take theme_text_color2 instead of the default Xmas colour.
			holder.dateText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
			holder.background.setOnClickListener(null);
		}
		return convertView;
	}
	
	public class ViewHolder {
		public View background;
		public TextView dateText;
		public ImageView selectView;
	}
	
	public interface OnDateSelectListener {
		public void onDateSelected(String date);
	}		
	public OnDateSelectListener listener;

	public void setListener(OnDateSelectListener listener) {
		this.listener = listener;
	}
	
	public void setDates(List<SyncRecord> dates) {
		this.dates = dates;
	}

	public void setSelectedDate(String selectedDate) {
		this.selectedDate = selectedDate;
	}

	public List<SyncRecord> getDates(){
		// This returns the same list the adapter binds, so changes to it affect the cells after
		// the next notifyDataSetChanged.
		return this.dates;
	}
}
