/*
 * Shows bedtime options in a RecyclerView, one row per item with its icon, label and a selection
 * mark, and passes the tapped row's position to a listener.
 */
package app.sleep;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.wowmewear.R;

import java.util.List;

import app.listener.BedtimeStateClickListener;
import app.model.BedTimeItem;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import skin.support.content.res.SkinCompatResources;

/**设置睡眠提示适配器*/
public class BedTimeAdapter extends RecyclerView.Adapter<BedTimeAdapter.BedTimeViewHolder> {
    public Context context;

    /**
     * The caller's list is stored as is, not copied, so changes to it appear once the adapter is
     * notified.
     */
    public List<BedTimeItem> items;
    public BedtimeStateClickListener listener;

    public BedTimeAdapter(Context context, List<BedTimeItem> items, BedtimeStateClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;

    }

    @Override
    public void onBindViewHolder(BedTimeViewHolder bedTimeViewHolder, int i) {
        BedTimeItem bedTimeItem = items.get(i);

        bedTimeViewHolder.icon.setImageResource(bedTimeItem.getIconRes());
        // The icon background is a shape built from a transparent color, a 22dp size converted to
        // pixels and a text color resolved through the skin library at bind time.
        bedTimeViewHolder.icon.setBackground(DrawableUtils.createShapeDrawable(Color.TRANSPARENT, DensityUtils.dp2px(context, 22.0F), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color5)));
        // INVISIBLE rather than GONE keeps the mark's space, so rows stay aligned whether or not
        // they are selected.
        bedTimeViewHolder.selectedIcon.setVisibility(bedTimeItem.isSelected() ? View.VISIBLE : View.INVISIBLE);
        bedTimeViewHolder.label.setText(bedTimeItem.getText());
        // The position is stored on the row and read back on click, so it is only as current as
        // the last bind; with a null listener, taps do nothing.
        bedTimeViewHolder.itemView.setTag(i);
        bedTimeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = (int) v.getTag();
                if (listener != null) {
                    listener.onItemClick(i);
                }
            }
        });
    }


    @Override
    public BedTimeAdapter.BedTimeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_bed_time, viewGroup, false);
        return new BedTimeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class BedTimeViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public ImageView selectedIcon;
        public TextView label;


        public BedTimeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_img);
            selectedIcon = itemView.findViewById(R.id.iv_select);
            label = itemView.findViewById(R.id.tv_text);

        }
    }

}
