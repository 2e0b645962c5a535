/*
 * Binds SyncRecord items to day cells built from the date_list_item_calendar_one layout: it shows
 * each record's count, makes eligible cells tappable and highlights the chosen one. In getView
 * each record's index, total and count form a key that is checked against selectedDate. A tap
 * stores the tapped key, passes it to the OnDateSelectListener and calls notifyDataSetChanged to
 * rebind all cells. The default text colour is home_top_text_color, and the selected cell switches
 * to home_top_text_color2.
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

public class CalendarOneDateAdapter extends BaseAdapter {
	public Context context;
	public List<SyncRecord> dates;
	public List<String> labels;
	public int selectedIndex = -1;
	public Typeface typeface;
	public CalendarOneDateAdapter(Context context, ArrayList<SyncRecord> dates, List<String> labels) {
		this.context = context;
		this.dates = dates;
		this.labels = labels;
		// The font is loaded once per adapter from the assets and applied on every bind. A missing
		// asset throws here.
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-SEMIBOLD.OTF");
	}
	
	public int getCount() {
		// A null list counts as empty, so no cells are shown.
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
	 * Key of the highlighted cell, index-total-count. Keys always contain hyphens, so the empty
	 * default highlights nothing.
	 */
	public String selectedDate = "";
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// inflate
			LayoutInflater inflate = LayoutInflater.from(context);
			convertView = inflate.inflate(R.layout.date_list_item_calendar_one, null);
			holder.background = convertView.findViewById(R.id.bgLayout);
			holder.dateText = (TextView) convertView.findViewById(R.id.dateTV);
			convertView.setTag(holder);
		} else {
			// A recycled view carries its ViewHolder from the tag set at inflation.
			holder = (ViewHolder) convertView.getTag();
		}
		
		SyncRecord record = this.dates.get(position);

		holder.dateText.setText(String.valueOf(record.getCount()));
		// The tag lets the single click handler read the record of the view that was tapped.
		holder.background.setTag(record);
		holder.dateText.setTypeface(typeface);
		// Resetting to a transparent background clears any highlight left on a recycled view.
		holder.background.setBackgroundColor(0);

		int dateColor = SkinCompatResources.getColor(holder.background.getContext(), R.color.home_top_text_color);

		holder.dateText.setTextColor(dateColor);
		
		String nowSelectedDate = record.getIndex() + "-" + DateTimeUtils.padTwoDigitsLong(record.getTotal()) + "-"
				+ DateTimeUtils.padTwoDigitsLong(record.getCount());

		// Only enabled records dated no later than now get a click listener. Other cells have
		// theirs removed.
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
					// The highlight is set only in getView, so rebinding all cells clears the
					// previous one.
					notifyDataSetChanged();
				}
			});
			
			if (selectedDate.equals(nowSelectedDate)) {
				// 选中item
				Drawable bg = SkinCompatResources.getDrawable(holder.background.getContext(), R.drawable.bg_item_selected_one);
				holder.background.setBackground(bg);
				// ！！！获取到背景后，再获取到GradientDrawable

				GradientDrawable myGrad = (GradientDrawable) holder.background.getBackground();
				int nowItemColor=  SkinCompatResources.getColor(holder.background.getContext(), R.color.home_week_calender_bg_color);
				// The fill is replaced by the skin colour while the resource supplies the shape.
				myGrad.setColor(nowItemColor);
				holder.background.setBackground(myGrad);

				// A selected cell uses home_top_text_color2, the reverse of the default colour set
				// above.
				holder.dateText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color2));
			}
		} else {
			holder.dateText.setAlpha(1f);
			holder.dateText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color));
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
