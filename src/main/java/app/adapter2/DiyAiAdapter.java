/*
 * Lists composed watch-face images, each built from a stack of color layers, with the last layer's
 * image file shown as a thumbnail. The screen shape reported by WatchFaceManager picks the item
 * layout in onCreateViewHolder and the corner radius and highlight drawable in onBindViewHolder.
 * Round and rectangular screens compose the bitmap on every bind. Other shapes compose once and
 * keep the bitmap and thumbnail on the ImageHolder. A tap goes to the PairCallback with code 2 and
 * the position, then every row is rebound so the highlight follows selectedPosition.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.dial2.WatchFaceManager;
import app.prefs.DisplayUtil;
import app.model2.ImageHolder;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.watchface.PairCallback;
import galvovia.ColorLayer;
import galvovia.GalvoVia;
import skin.support.content.res.SkinCompatResources;

public class DiyAiAdapter extends RecyclerView.Adapter<DiyAiAdapter.DiyAiViewHolder> {


    /**
     * Index of the highlighted item, 0 at start; read during bind and changed through
     * setSelectedPosition.
     */
    public int selectedPosition;
    public List<ImageHolder> items;

    public PairCallback callback;


    public Context context;

    public DiyAiAdapter(Context context, List<ImageHolder> items, PairCallback callback) {
        this.context = context;
        this.callback = callback;
        selectedPosition = 0;
        this.items = items;

    }

    @Override
    public void onBindViewHolder(DiyAiViewHolder holder, int position) {
        // The tag is set, but the click handler below uses the captured position instead of
        // reading it.
        holder.itemView.setTag(position);
        // Round screens round the composed image with a 75dp corner radius.
        if (WatchFaceManager.getInstance().isRoundScreen()) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(75, HitFitApplication.getInstance())));
            GalvoVia galvoVia = new GalvoVia();
            // Composes all layers into one bitmap, then decodes the last layer's file path as the
            // thumbnail. An empty layer list makes items.size() - 1 equal -1, and get throws.
            Bitmap bitmap = galvoVia.composeBitmap(items.get(position).getItems(), true);
            List<ColorLayer> items = this.items.get(position).getItems();
            ColorLayer item = items.get(items.size() - 1);
            String path = item.getPath();
            Bitmap thumbnail = BitmapFactory.decodeFile(path);
            // Both views are set only when the composed bitmap and the decoded thumbnail are
            // non-null and have a positive width; otherwise neither image is updated in this bind.
            if (bitmap != null && bitmap.getWidth() > 0) {
                if (thumbnail != null && thumbnail.getWidth() > 0) {
                    Glide.with(context).load(bitmap).apply(options).into(holder.icon);
                    holder.deviceIcon.setImageBitmap(thumbnail);
                }
            }
            holder.deviceIcon.setVisibility(View.VISIBLE);
            if (selectedPosition == position) {
                // The selected round item gets a 75dp drawable with third argument 1 in
                // theme_text_color4; every other item gets the translate color as its background.
                holder.icon.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dp2px(context, 75), 1, 0, SkinCompatResources.getColor(context, R.color.theme_text_color4)));

            } else {
                holder.icon.setBackgroundColor(SkinCompatResources.getColor(context, R.color.translate));
            }

        } else {
            if (WatchFaceManager.getInstance().isRectScreen()) {
                // Rectangular screens use an 18.5dp corner radius and a 20dp highlight drawable;
                // composing and loading work as in the round case.
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(18.5f, HitFitApplication.getInstance())));
                ImageHolder imageHolder = items.get(position);
                GalvoVia galvoVia = new GalvoVia();
                Bitmap bitmap = galvoVia.composeBitmap(imageHolder.getItems(), true);
                List<ColorLayer> items = imageHolder.getItems();
                ColorLayer item = items.get(items.size() - 1);
                String path = item.getPath();
                Bitmap thumbnail = BitmapFactory.decodeFile(path);

                if (bitmap != null && bitmap.getWidth() > 0) {
                    if (thumbnail != null && thumbnail.getWidth() > 0) {
                        Glide.with(context).load(bitmap).apply(options).into(holder.icon);
                        holder.deviceIcon.setImageBitmap(thumbnail);
                    }
                }
                holder.deviceIcon.setVisibility(View.VISIBLE);
                if (selectedPosition == position) {
                    holder.icon.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dp2px(context, 20), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color4)));

                } else {
                    holder.icon.setBackgroundColor(SkinCompatResources.getColor(context, R.color.translate));
                }

            } else {
                ImageHolder imageHolder = items.get(position);
                Bitmap bitmap = null;
                Bitmap thumbnail = null;
                // compose once and cache the bitmaps on the item
                if (imageHolder.getBitmap() == null) {
                    GalvoVia galvoVia = new GalvoVia();
                    bitmap = galvoVia.composeBitmap(imageHolder.getItems(), true);
                    List<ColorLayer> items = this.items.get(position).getItems();
                    ColorLayer item = items.get(items.size() - 1);
                    String path = item.getPath();
                    thumbnail = BitmapFactory.decodeFile(path);
                    imageHolder.setBitmap(bitmap);
                    imageHolder.setThumbnail(thumbnail);
                    // Puts the same holder back at the same index, leaving the list size and order
                    // unchanged.
                    this.items.remove(position);
                    this.items.add(position, imageHolder);

                } else {
                    bitmap = imageHolder.getBitmap();
                    thumbnail = imageHolder.getThumbnail();
                }
                if (bitmap != null && bitmap.getWidth() > 0) {
                    int width = bitmap.getWidth();
                    // Integer division scales the corner radius with the bitmap width. A width of
                    // 480 gives 2 and an 18dp radius, widths from 240 to 479 give 1 and 9dp, and
                    // anything narrower than 240 gives 0 and no rounding.
                    int widthScale = width / 240;
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(9f * widthScale, HitFitApplication.getInstance())));
                    options.skipMemoryCache(false);

                    Glide.with(context).load(bitmap).apply(options).into(holder.icon);
                }
                // The thumbnail is checked on its own, so it can show even when the composed
                // bitmap is missing.
                if (thumbnail != null && thumbnail.getWidth() > 0) {
                    holder.deviceIcon.setImageBitmap(thumbnail);
                }
                holder.deviceIcon.setVisibility(View.VISIBLE);

                if (selectedPosition == position) {
                    holder.icon.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dp2px(context, 22), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color4)));

                } else {
                    holder.icon.setBackgroundColor(SkinCompatResources.getColor(context, R.color.translate));
                }
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes code 2 and the bound position; this handler does not change
                // selectedPosition itself.
                callback.onCallBacK(2, position);

                // Rebinds all rows after the callback returns, so the highlight matches whatever
                // selectedPosition holds by then.
                DiyAiAdapter.this.notifyDataSetChanged();
            }
        });

    }

    @Override
    public DiyAiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rectangular screens are tested first, then round screens; any other shape gets the
        // square layout.
        if (WatchFaceManager.getInstance().isRectScreen()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_diy_ai_rectangle, parent, false);

            DiyAiViewHolder viewHolder = new DiyAiViewHolder(view);
            return viewHolder;

        } else if (WatchFaceManager.getInstance().isRoundScreen()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_diy_ai_round, parent, false);

            DiyAiViewHolder viewHolder = new DiyAiViewHolder(view);
            return viewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_diy_ai_square, parent, false);

            DiyAiViewHolder viewHolder = new DiyAiViewHolder(view);
            return viewHolder;
        }


    }

    /**
     * Stores the index and rebinds every row so the highlight drawable moves.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * icon shows the composed image from iv_device_icon, and deviceIcon shows the thumbnail from
     * iv_icon.
     */
    public static class DiyAiViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ImageView deviceIcon;

        public DiyAiViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_device_icon);
            deviceIcon = itemView.findViewById(R.id.iv_icon);


        }
    }


}
