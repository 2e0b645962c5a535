/*
 * Binds SyncRecord items to day cells in an AdapterView: it shows each record's count, makes
 * eligible cells tappable and highlights the chosen cell with a skin drawable recoloured at bind
 * time. getView compares an index-total-count key for each record with selectedDate. A tap stores
 * that key, reports it to the OnDateSelectListener and calls notifyDataSetChanged, so all cells
 * are rebound against it. Cells that cannot be tapped use a different text colour from the default
 * applied at the start of each bind.
 */
package com.dorlebex.hitfitpro.main.view.dateselect;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.model4.SyncRecord;
import app.util2.DateTimeUtils;

import skin.support.content.res.SkinCompatResources;

public class CalendarManDateAdapter extends BaseAdapter {
	public Context context;
	public List<SyncRecord> dates;
	public List<String> labels;
	public int selectedIndex = -1;
	public Typeface typeface;
	public Typeface fontTypeface;
	public CalendarManDateAdapter(Context context, ArrayList<SyncRecord> dates, List<String> labels) {
		this.context = context;
		this.dates = dates;
		this.labels = labels;
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-SEMIBOLD.OTF");
		// Both fonts come from the same asset file, and a missing asset makes the constructor
		// throw.
		fontTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-SEMIBOLD.OTF");
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no cells are shown.
		if (this.dates == null) {
			return 0;
		}
		return this.dates.size();
	}

	@Override
	public Object getItem(int position) {
		// Null or empty data gives null. Other positions go directly to List.get, so an
		// out-of-range index throws.
		if (this.dates == null || this.dates.size() == 0) {
			return null;
		}
		return this.dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Key of the highlighted cell, index-total-count. Built keys always hold two hyphens, so the
	 * empty default matches no cell.
	 */
	public String selectedDate = "";

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// inflate
			LayoutInflater inflate = LayoutInflater.from(context);
			convertView = inflate.inflate(R.layout.date_list_item_calendar, null);
			holder.background = convertView.findViewById(R.id.bgLayout);
			holder.dateText = (TextView) convertView.findViewById(R.id.dateTV);
			convertView.setTag(holder);
		} else {
			// Recycled views bring their ViewHolder back through the tag set when they were
			// inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		SyncRecord record = this.dates.get(position);

		holder.dateText.setText(String.valueOf(record.getCount()));
		// Storing the record on the clickable view lets onClick recover the tapped record from the
		// view it receives.
		holder.background.setTag(record);
		// Background and text colour are reset here because a recycled view may still hold another
		// cell's selection styling.
		holder.background.setBackgroundColor(0);
		int dateColor = SkinCompatResources.getColor(holder.background.getContext(), R.color.home_top_text_color2);
		holder.dateText.setTextColor(dateColor);
		String nowSelectedDate = record.getIndex() + "-" + DateTimeUtils.padTwoDigitsLong(record.getTotal()) + "-"
				+ DateTimeUtils.padTwoDigitsLong(record.getCount());
		holder.dateText.setTypeface(typeface);
		// A cell is tappable only when its record is enabled and its update time is at or before
		// the current time.
		if(record.isEnabled() && record.getUpdateTime().getTime() <= System.currentTimeMillis()){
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
					// Rebinding every cell moves the highlight, because the highlight is applied
					// only during getView.
					notifyDataSetChanged();
				}
			});

			if (selectedDate.equals(nowSelectedDate)) {
				// 选中item
				Drawable bg = SkinCompatResources.getDrawable(holder.background.getContext(), R.drawable.bg_item_selected_man);
				// The drawable is set first and then read back. The cast below therefore requires
				// bg_item_selected_man to resolve to a GradientDrawable, or it throws
				// ClassCastException.
				holder.background.setBackground(bg);
				// ！！！获取到背景后，再获取到GradientDrawable

				GradientDrawable myGrad = (GradientDrawable) holder.background.getBackground();

				int nowItemColor=  SkinCompatResources.getColor(holder.background.getContext(), R.color.home_week_calender_bg_color);

				// setColor replaces the drawable's fill with the skin's selected colour and keeps
				// its shape from the resource.
				myGrad.setColor(nowItemColor);

				holder.background.setBackground(myGrad);

				holder.dateText.setTextColor(SkinCompatResources.getColor(context, R.color.home_week_calender_text_color));
			}
		} else {
			holder.dateText.setAlpha(1f);
			// Non-tappable cells switch to home_top_text_color, replacing the home_top_text_color2
			// applied to every cell earlier in the bind.
			holder.dateText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color));
			// Clearing the listener keeps a recycled view from reacting to taps on behalf of the
			// record it showed before.
			holder.background.setOnClickListener(null);
		}
		return convertView;
	}

	public class ViewHolder {
		public View background;
		public TextView dateText;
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

}
