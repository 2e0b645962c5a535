/*
 * Shows watch slot numbers as "No.N" labels, each a text view whose drawable background depends on
 * selection and screen shape. Row clicks go through the adapter itself. onCreateViewHolder
 * registers it as each row's listener, onBindViewHolder stores the row index in the tag, and
 * onClick forwards the view and index to the PositionClickListener when one is set.
 * setSelectedPosition only stores the index, so callers must notify the adapter before the
 * highlight is redrawn.
 */
package app.adapter2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.config2.ServerConfigManager;
import app.dial2.WatchFaceManager;
import app.util2.DrawableUtils;
import skin.support.content.res.SkinCompatResources;

public class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.PositionViewHolder> implements View.OnClickListener {

    public int selectedPosition = 0;
    /**
     * Zero-based slot numbers; the shown label adds 1 to each.
     */
    public List<Integer> positions;
    public PositionClickListener itemClickListener = null;

    public Context context;


    public PositionAdapter(Context context, List<Integer> positions) {
        this.context = context;
        selectedPosition = 0;
        this.positions = positions;
    }

    @Override
    public void onBindViewHolder(PositionViewHolder holder, int position) {
        holder.itemView.setTag(position);
        // A stored 0 shows as "No.1" and a stored 4 as "No.5".
        int positionName = positions.get(position) + 1;

        // apps 14 and 286 number their positions from 10
        if (ServerConfigManager.getInstance().getAppId() == 14 || ServerConfigManager.getInstance().getAppId() == 286) {
            // With this offset a stored 0 shows as "No.10" and a stored 4 as "No.14".
            positionName += 9;
        }
        holder.positionText.setText("No." + positionName);

        // The text color is reset to white on every bind; only the background marks the selected
        // row.
        holder.positionText.setTextColor(Color.WHITE);
        // A selected row uses theme_text_color4 and an unselected row theme_text_color5. Both use
        // 3dp and 10dp for the first two arguments, and the third argument is 1 only on round
        // screens, so the square and fallback branches draw the same background.
        if (position == selectedPosition) {
            if(WatchFaceManager.getInstance().isSquareScreen()){
                holder.positionText.setBackground(DrawableUtils.createDrawable(dpToPx(3), dpToPx(10), 0,
                        SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4), SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.color_black)));

            }else if(WatchFaceManager.getInstance().isRoundScreen()){
                holder.positionText.setBackground(DrawableUtils.createDrawable(dpToPx(3), dpToPx(10), 1,
                        SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4), SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.color_black)));

            }else {
                holder.positionText.setBackground(DrawableUtils.createDrawable(dpToPx(3), dpToPx(10), 0,
                        SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4), SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.color_black)));

            }


        } else {

            if (WatchFaceManager.getInstance().isRoundScreen()) {
                holder.positionText.setBackground(DrawableUtils.createDrawable(dpToPx(3), dpToPx(10), 1,
                        SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color5), SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.color_black)));

            } else {
                holder.positionText.setBackground(DrawableUtils.createDrawable(dpToPx(3), dpToPx(10), 0,
                        SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color5), SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.color_black)));
            }

        }
    }

    @Override
    public PositionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Picks the rectangle, square or round layout, and registers this adapter as the row's
        // click listener once, at creation, instead of on every bind.
        if(WatchFaceManager.getInstance().isRectScreen()){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mywatch_position, parent, false);
            PositionViewHolder vh = new PositionViewHolder(view);
            view.setOnClickListener(this);
            return vh;
        }else if(WatchFaceManager.getInstance().isSquareScreen()){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mywatch_position_square, parent, false);
            PositionViewHolder vh = new PositionViewHolder(view);
            view.setOnClickListener(this);
            return vh;

        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mywatch_position_round, parent, false);
            PositionViewHolder vh = new PositionViewHolder(view);
            view.setOnClickListener(this);
            return vh;

        }

    }

    /**
     * Converts dp to whole pixels with the system display density and rounds half up by truncating
     * after adding 0.5; for example, 3dp at density 2.75 gives 8.25 + 0.5 = 8.75, which becomes 8.
     */
    public static int dpToPx(float dp) {
        return (int)(dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored.
        if (itemClickListener != null) {
            //注意这里使用getTag方法获取数据
            itemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does not notify the adapter; call notifyDataSetChanged or a similar method afterwards to
     * redraw the highlight.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setItemClickListener(PositionClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;

    }

    public interface PositionClickListener {
        void onItemClick(View view, int position);//声明自定义的接口
    }

    @Override
    public int getItemCount() {
        return positions.size();
    }

    public static class PositionViewHolder extends RecyclerView.ViewHolder {
        public TextView positionText;

        public PositionViewHolder(View itemView) {
            super(itemView);
            positionText = itemView.findViewById(R.id.tv_dialPosition);

        }
    }
}
