/*
 * Draws one chip per weekday from a list of "1"/"0" strings, labelled with short weekday names
 * from FormatUtils by position. Selected days use the skin's button text color and theme color;
 * other days use the theme text color with a different background. Each bind rebuilds the
 * drawable, so skin colors are read fresh. Taps send the position to RepeatClickListener, which
 * changes the list and notifies.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.wowmewear.R;

import java.util.List;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatResources;

public class RepeatDayAdapter extends RecyclerView.Adapter<RepeatDayAdapter.RepeatViewHolder> {

    public List<String> selectedDays;
    public RepeatClickListener listener;
    public Context context;
    /**
     * Seven names are fixed at construction for indexes 0–6, so selectedDays must have no more
     * than seven entries, or onBindViewHolder indexes past this array.
     */
    public String[] dayNames = {FormatUtils.getShortWeekday(0), FormatUtils.getShortWeekday(1), FormatUtils.getShortWeekday(2), FormatUtils.getShortWeekday(3),
            FormatUtils.getShortWeekday(4), FormatUtils.getShortWeekday(5), FormatUtils.getShortWeekday(6)};

    public RepeatDayAdapter(Context context,List<String> selectedDays, RepeatClickListener listener) {
        this.selectedDays = selectedDays;
        this.listener=listener;
        this.context=context;
    }

    @Override
    public RepeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_week_repeat_item, parent, false);
        return new RepeatViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RepeatViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.dayText.setText(dayNames[position]);

        // Only the exact string "1" counts as selected; any other value, including "0", draws the
        // unselected style. The unselected background passes a 1 dp first argument and the
        // theme_text_color5 and translate_color colors, where the selected one passes 0 and
        // theme_color.
        if (selectedDays.get(position).equals("1")) {
            holder.dayText.setTextColor(SkinCompatResources.getColor(context,R.color.btn_text_color));
            holder.dayText.setBackground(DrawableUtils.createBackground(0,DensityUtils.dpToPx(context,19.0F),
                    1,0,SkinCompatResources.getColor(context,R.color.theme_color)));
        } else {
            holder.dayText.setTextColor(SkinCompatResources.getColor(context,R.color.theme_text_color));
            holder.dayText.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(context,1.0F),DensityUtils.dpToPx(context,19.0F),
                    1,SkinCompatResources.getColor(context,R.color.theme_text_color5),
                    SkinCompatResources.getColor(context,R.color.translate_color)));
        }

        // The position is kept in the tag and read back as Integer on click.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.itemClick((Integer)view.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return selectedDays == null ? 0 : selectedDays.size();
    }

    public class RepeatViewHolder extends RecyclerView.ViewHolder {
        public TextView dayText;

        public RepeatViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.tv_week);
        }
    }

    public interface RepeatClickListener{
        void itemClick(int position);
    }
}
