/*
 * Binds a list of SyncRecord items to day cells in an AdapterView, showing each record's count as
 * the cell text, wiring taps and painting a gradient behind the chosen cell. getView builds a key
 * from each record's index, total and count and compares it with selectedDate. A tap on an
 * eligible cell stores its key, hands it to the OnDateSelectListener and calls
 * notifyDataSetChanged, so every visible cell is rebound against the new key. Callers replace data
 * with setDates and can preset the highlighted cell with setSelectedDate.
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
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import skin.support.content.res.SkinCompatResources;

public class CalendarDateAdapter extends BaseAdapter {
	public Context context;
	public List<SyncRecord> dates;
	public List<String> labels;
	public int selectedIndex = -1;
	public Typeface typeface;
	public CalendarDateAdapter(Context context, ArrayList<SyncRecord> dates, List<String> labels) {
		this.context = context;
		this.dates = dates;
		this.labels = labels;
		// The font is read from the app's assets once, here, and reused for every cell. A missing
		// asset makes the constructor throw. setTypeface can swap the font later.
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-SEMIBOLD.OTF");
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the AdapterView shows no cells instead of failing.
		if (this.dates == null) {
			return 0;
		}
		return this.dates.size();
	}

	@Override
	public Object getItem(int position) {
		// Null or empty data gives null. Any other position goes straight to List.get, which
		// throws when the position is out of range.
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
	 * Key of the highlighted cell in the form index-total-count. Every built key contains two
	 * hyphens, so the empty default matches no cell until a key is set or tapped.
	 */
	public String selectedDate = "";

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view carries its ViewHolder in its tag, so findViewById runs only when a row
		// is first inflated.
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
			holder = (ViewHolder) convertView.getTag();
		}
         
		SyncRecord record = this.dates.get(position);

		holder.dateText.setText(String.valueOf(record.getCount()));
		// The record rides on the clickable view's tag, so the one click handler reads the record
		// of the tapped cell rather than a captured position.
		holder.background.setTag(record);
		// Background, text colour and listener are reset on each bind because a recycled view may
		// still show another record's highlight or handler.
		holder.background.setBackgroundColor(0);

		int dateColor = SkinCompatResources.getColor(holder.background.getContext(), R.color.home_top_text_color2);
		holder.dateText.setTextColor(dateColor);
		// This is built the same way as the key in onClick, so a tapped cell matches itself when
		// it is redrawn.
		String nowSelectedDate = record.getIndex() + "-" + DateTimeUtils.padTwoDigitsLong(record.getTotal()) + "-"
				+ DateTimeUtils.padTwoDigitsLong(record.getCount());
		holder.dateText.setTypeface(typeface);

		// Only enabled records whose update time is not later than now can be tapped. Every other
		// cell has its listener cleared in the else branch.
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
					// The highlight is decided only inside getView, so rebinding all cells clears
					// the old highlight and paints the new one.
					notifyDataSetChanged();
				}
			});

			if (selectedDate.equals(nowSelectedDate)) {
				// 选中item
				int[] colors = new int[2];
				colors[0] = SkinCompatResources.getColor(context, R.color.home_week_calender_bg_start);
				colors[1] = SkinCompatResources.getColor(context, R.color.home_week_calender_bg_end);
				// The selected cell gets a TL_BR gradient between the two skin colours, built by
				// DrawableUtils with a 15dp value converted to pixels.
				Drawable bg = DrawableUtils.createGradientDrawable(0, DensityUtils.dpToPx(context, 15.0F),
						0, "", GradientDrawable.Orientation.TL_BR, colors);
				holder.background.setBackground(bg);
				holder.dateText.setTextColor(SkinCompatResources.getColor(context, R.color.home_week_calender_text_color));
			}
		} else {
			holder.dateText.setAlpha(1f);
			holder.dateText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color2));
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

	public void setTypeface(Typeface typeface) {
		// A null argument is ignored, so the font loaded in the constructor or set earlier stays
		// in use.
		if(typeface != null)  this.typeface = typeface;
	}
}
