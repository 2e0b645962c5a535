/*
 * Binds a list of DialItem entries into RecyclerView cells whose layout and preview shape follow
 * the screen shape reported by WatchFaceManager. Round screens get circle-cropped previews, and
 * rectangular and all other screens get 10dp rounded corners, loaded through Glide from each
 * item's image URL. Each bind shows the item's download count, shows a themed overlay when the
 * item itself reports selected, and draws a border whose color depends on whether the row is the
 * adapter's selectedPosition. A click reports the row position to the PairCallback with code 2 and
 * redraws every row; setSelectedPosition moves the border highlight and also redraws every row.
 */
package dial;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.dial2.WatchFaceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.util2.DrawableUtils;

import skin.support.content.res.SkinCompatResources;

import app.prefs.DisplayUtil;

import app.watchface.PairCallback;

import model.DialItem;

public class DialAdapter extends RecyclerView.Adapter<DialAdapter.DialViewHolder> {

    /**
     * Held by reference as passed in, and read on every bind and by getItemCount, so changes to
     * the caller's list appear only after one of the notify calls.
     */
    public List<DialItem> items;
    /**
     * Row drawn with the theme_text_color4 border instead of theme_text_color6; it starts at 0, so
     * the first row is highlighted before any setSelectedPosition call. It is separate from
     * DialItem.isSelected, which drives the overlay instead.
     */
    public int selectedPosition;
    public Context context;
    /**
     * Called from every row click; the adapter does not change selectedPosition itself, so the
     * receiver decides what the click means.
     */
    public PairCallback listener;

    public DialAdapter(Context context, List<DialItem> items, PairCallback listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        selectedPosition = 0;
    }

    @Override
    public DialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The shape is read each time a holder is created, so rectangle is tested first, then
        // round, and any other shape falls through to the square layout; holders that already
        // exist keep the layout they were inflated with.
        if(WatchFaceManager.getInstance().isRectScreen()){
            View view= LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_dial_rectangle_small, parent, false);// 显示图片的视图
            return new DialViewHolder(view);
        }else if(WatchFaceManager.getInstance().isRoundScreen()){
            View view= LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_dial_round_small, parent, false);// 显示图片的视图
            return new DialViewHolder(view);
        }else{
            View view= LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_dial_square_small, parent, false);// 显示图片的视图
            return new DialViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final DialViewHolder holder, int position) {

        // The position is stored in the tag and read back at click time instead of being captured,
        // because a recycled view is rebound with a new position and the tag is rewritten on each
        // bind.
        holder.itemView.setTag(position);

        if(WatchFaceManager.getInstance().isRoundScreen()){
            RequestOptions options = RequestOptions
                .circleCropTransform();
            Glide.with(context).load(items.get(position).getImageUrl())
                .apply(options)
                .into(holder.icon);
        }else if(WatchFaceManager.getInstance().isRectScreen()){
            // Rectangle and fallback shapes share the same 10dp corner radius, converted with
            // DisplayUtil.dp2px against the application context.
            RequestOptions options = RequestOptions
                .bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(10.0F, HitFitApplication.getInstance())));
            Glide.with(context).load(items.get(position).getImageUrl())
                .apply(options)
                .into(holder.icon);
        }else{
            RequestOptions options = RequestOptions
                .bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(10.0F, HitFitApplication.getInstance())));
            Glide.with(context).load(items.get(position).getImageUrl())
                .apply(options)
                .into(holder.icon);
        }

        // Set on every bind so a recycled holder never keeps another state for this layout.
        holder.downloadCountLayout.setVisibility(View.VISIBLE);
        holder
            .updateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_text_color));
        holder.updateNum.setText(String.valueOf(items.get(position).getDownloadCount()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the callback runs, notifyDataSetChanged rebinds all rows so that any
                // selection flags or selectedPosition changed by the receiver become visible.
                listener.onCallBacK(2, (Integer) v.getTag());
                notifyDataSetChanged();
            }
        });

        // The else branch is needed because a recycled holder may still have the overlay VISIBLE
        // from the item it showed before.
        if(items.get(position).isSelected()){

            holder.selectLayout.setVisibility(View.VISIBLE);
            holder.selectLayout.setBackground(DrawableUtils.createBackground(0,0,1,0,SkinCompatResources.getColor(
                HitFitApplication.getInstance(),
                R.color.theme_color)));

        }else{
            holder.selectLayout.setVisibility(View.GONE);
        }

        // Round screens pass the arguments 0,0,1,0 to createBackground, while the other two shapes
        // pass dpToPx(10) as the second argument, the same 10dp figure used for their image
        // corners.
        if(selectedPosition==position){
            if(WatchFaceManager.getInstance().isRoundScreen()){
                holder.icon.setBackground(DrawableUtils.createBackground(0,0,1,0,SkinCompatResources.getColor(
                    HitFitApplication.getInstance(),
                    R.color.theme_text_color4)));
            }else if(WatchFaceManager.getInstance().isRectScreen()){
                holder.icon.setBackground(DrawableUtils.createBackground(0,dpToPx(10),0,0,SkinCompatResources.getColor(
                    HitFitApplication.getInstance(),
                    R.color.theme_text_color4)));
            }else{
                holder.icon.setBackground(DrawableUtils.createBackground(0,dpToPx(10),0,0,SkinCompatResources.getColor(
                    HitFitApplication.getInstance(),
                    R.color.theme_text_color4)));
            }
        }else {
            if(WatchFaceManager.getInstance().isRoundScreen()){
                holder.icon.setBackground(DrawableUtils.createBackground(0,0,1,0,SkinCompatResources.getColor(
                    HitFitApplication.getInstance(),
                    R.color.theme_text_color6)));
            }else if(WatchFaceManager.getInstance().isRectScreen()){
                holder.icon.setBackground(DrawableUtils.createBackground(0,dpToPx(10),0,0,SkinCompatResources.getColor(
                    HitFitApplication.getInstance(),
                    R.color.theme_text_color6)));
            }else{
                holder.icon.setBackground(DrawableUtils.createBackground(0,dpToPx(10),0,0,SkinCompatResources.getColor(
                    HitFitApplication.getInstance(),
                    R.color.theme_text_color6)));
            }
        }

    }


    /**
     * No bounds check is done; a position outside 0 to getItemCount()-1 leaves no row with the
     * highlight color.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Uses the system display metrics rather than a context, and adds 0.5 before truncating, which
     * rounds positive values to the nearest pixel: 10dp at density 2.75 gives 27.5+0.5=28.0, so
     * 28; at density 3 it gives 30.5, so 30.
     */
    public static int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the views by id once per inflation so binds do not repeat findViewById; each of the
     * three layouts needs all five ids, since a missing one yields null and the bind would then
     * fail with a NullPointerException.
     */
    public static class DialViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ConstraintLayout selectLayout;
        public View downloadCountLayout;
        public TextView updateNum;
        public ImageView updateIcon;

        public DialViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_device_icon);

            selectLayout=itemView.findViewById(R.id.layout_select);
            downloadCountLayout=itemView.findViewById(R.id.layout_download_count);
            updateNum=itemView.findViewById(R.id.tv_update_num);
            updateIcon=itemView.findViewById(R.id.iv_update);
        }
    }
}
