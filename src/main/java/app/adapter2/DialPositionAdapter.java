/*
 * Lists NamedCount items as rows, labelling each row with a localized position name chosen from
 * its count. A theme-colored check icon is shown only on the row at selectedPosition. A row click
 * records that position and passes the view and position to the listener set by setListener. The
 * selection highlight is not redrawn automatically, so the caller must refresh the adapter after a
 * click.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.wowmewear.R;

import app.model2.NamedCount;

import java.util.List;

import app.util2.DensityUtils;
import app.util2.DrawableFactory;

import skin.support.content.res.SkinCompatResources;

public class DialPositionAdapter extends RecyclerView.Adapter<DialPositionAdapter.PositionViewHolder> implements
        View.OnClickListener {
    public List<NamedCount> items;
    public Context mContext;
    public int selectedPosition;

    public DialPositionAdapter(List<NamedCount> items, Context context) {
        this.items = items;
        this.mContext = context;
        this.selectedPosition = 0;
    }

    /**
     * Reads the row position back from the tag set in onBindViewHolder. The selection is updated
     * even when no listener is set.
     */
    private void handleClick(View v) {
        selectedPosition = (int) v.getTag();
        if (mListener != null) {
            // tag用来存储位置
            mListener.onItemClick(v, (int) v.getTag());
        }
    }

    public interface PositionItemClickListener {
        void onItemClick(View v, int pos);
    }

    /**
     * Maps counts 1 to 5 to top, middle, bottom, left and right. Any other value, including 0 or a
     * negative count, falls back to the top label. For example, count 4 gives dial_set_left.
     */
    public final String getPositionLabel(int count) {
        switch (count) {
            case 1:
                return mContext.getString(R.string.dial_set_top);
            case 2:
                return mContext.getString(R.string.dial_set_middle);
            case 3:
                return mContext.getString(R.string.dial_set_bottom);
            case 4:
                return mContext.getString(R.string.dial_set_left);
            case 5:
                return mContext.getString(R.string.dial_set_right);
        }
        return mContext.getString(R.string.dial_set_top);
    }

    @Override
    public void onBindViewHolder(PositionViewHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.label.setText(getPositionLabel(items.get(position).getCount()));
        // The icon's background is rebuilt on every bind, even for rows where the icon is then
        // hidden.
        holder.choiceIcon.setBackground(DrawableFactory.createShape(0, DensityUtils.dp2px(mContext, 12), 0, 0, SkinCompatResources.getColor(mContext,R.color.theme_color)));
        // Visibility is set in both branches because a recycled holder may still show the icon
        // from the row it was last bound to.
        if (selectedPosition == position) {
            holder.choiceIcon.setVisibility(View.VISIBLE);
        } else {
            holder.choiceIcon.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> handleClick(v));
    }

    @Override
    public PositionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diy_position2, parent, false);

        PositionViewHolder vh = new PositionViewHolder(v);
        return vh;
    }

    /**
     * Forwards the tagged position to the listener like handleClick does, but leaves
     * selectedPosition unchanged.
     */
    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // tag用来存储位置
            mListener.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     * Null until setListener is called; until then, clicks only change the stored selection.
     */
    public PositionItemClickListener mListener = null;

    public void setListener(PositionItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class PositionViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ImageView choiceIcon;

        public PositionViewHolder(View v) {
            super(v);
            label = v.findViewById(R.id.tv_positionName);
            choiceIcon = v.findViewById(R.id.iv_choice);
        }
    }
}
