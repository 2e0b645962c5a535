/*
 * Binds SyncRecord items to day cells from the date_list_item_calendar_two layout: it shows each
 * record's count, makes eligible cells tappable and marks the chosen one with a shape behind the
 * number plus a separate image view. getView derives an index-total-count key per record and
 * compares it with selectedDate. A tap stores that key, hands it to the OnDateSelectListener and
 * calls notifyDataSetChanged so all cells are rebound. Each bind first hides the image and clears
 * the text background, so only the matching cell shows them.
 */
package com.dorlebex.hitfitpro.main.view.dateselect;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import skin.support.content.res.SkinCompatResources;

public class CalendarTwoDateAdapter extends BaseAdapter {
	public Context context;
	public List<SyncRecord> dates;
	public List<String> labels;
	public int selectedIndex = -1;
	public Typeface typeface;
	public CalendarTwoDateAdapter(Context context, ArrayList<SyncRecord> dates, List<String> labels) {
		this.context = context;
		this.dates = dates;
		this.labels = labels;
		// The constructor loads this font from the assets, and a missing asset throws.
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NEUEMACHINA-ULTRABOLD.TTF");
	}
	
	public int getCount() {
		// A null list counts as empty, so the view shows no cells.
		if (this.dates == null) {
			return 0;
		}
		return this.dates.size();
	}
	
	public Object getItem(int position) {
		// Null or empty data gives null. Otherwise List.get throws on an out-of-range position.
		if (this.dates == null || this.dates.size() == 0) {
			return null;
		}
		return this.dates.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Key of the highlighted cell, index-total-count. Built keys always contain hyphens, so the
	 * empty default matches no cell.
	 */
	public String selectedDate = "";
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// inflate
			LayoutInflater inflate = LayoutInflater.from(context);
			convertView = inflate.inflate(R.layout.date_list_item_calendar_two, null);
			holder.background = convertView.findViewById(R.id.bgLayout);
			holder.dateText = (TextView) convertView.findViewById(R.id.dateTV);
			// The holder also keeps the image view that marks the selected cell, so it is looked
			// up once per inflated row.
			holder.selectView = (ImageView) convertView.findViewById(R.id.iv_select_view);//专门设置选中效果
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NEUEMACHINA-ULTRABOLD.TTF");
		holder.dateText.setTypeface(typeface);
		
		SyncRecord record = this.dates.get(position);

		holder.dateText.setText(String.valueOf(record.getCount()));
		holder.background.setTag(record);
		// This comes after the local typeface set above, so the field's font is the one the text
		// keeps.
		holder.dateText.setTypeface(this.typeface);
		holder.background.setBackgroundColor(0);

		// Hiding the marker and clearing the text background undo selection styling a recycled
		// view may still carry.
		holder.selectView.setVisibility(View.GONE);
		holder.dateText.setBackgroundColor(0);

		int dateColor = SkinCompatResources.getColor(holder.background.getContext(), R.color.home_top_text_color2);

		holder.dateText.setTextColor(dateColor);
		
		String nowSelectedDate = record.getIndex() + "-" + DateTimeUtils.padTwoDigitsLong(record.getTotal()) + "-"
				+ DateTimeUtils.padTwoDigitsLong(record.getCount());

		// A cell is tappable only if its record is enabled and its update time is not after now.
		// Otherwise the listener is cleared.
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
					// Rebinding every cell moves both the marker and the text background to the
					// newly selected cell.
					notifyDataSetChanged();
				}
			});
			
			if (selectedDate.equals(nowSelectedDate)) {
				// 选中item
				int selectBgStart = SkinCompatResources.getColor(context, R.color.home_week_view_bg);

				// The background behind the number is a shape filled with home_week_view_bg, built
				// by DrawableUtils with a 24dp value converted to pixels.
				Drawable d1 = DrawableUtils.createShapeDrawable(0, DensityUtils.dpToPx(context, 24.0F), 1,0, selectBgStart);
				holder.dateText.setBackground(d1);
				holder.selectView.setVisibility(View.VISIBLE);
				holder.selectView.setImageResource(R.drawable.date_select);
				holder.dateText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color2));
			}
		} else {
			holder.dateText.setAlpha(1f);
			holder.dateText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color2));
			// Clearing the listener stops a recycled view from firing for the record it showed
			// before.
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

}
