/*
 * Fills a grid of previously used watch-face styles, reusing cell views through a holder stored in
 * each view's tag. Each cell's layout follows the screen shape. Its images, delete badge and DIY
 * label depend on whether the item is AI, DIY or a plain server style, and on the edit-mode flag.
 * Taps report the cell index and the current edit mode through GridCallback; the owner swaps data
 * with setItems and turns editing on or off with setEditMode.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItem;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.dial2.WatchFaceManager;
import app.prefs.DisplayUtil;
import app.watchface.GridCallback;

public class HistoryAdapter extends BaseAdapter {

    /**
     * Must be non-null whenever the grid asks for counts or views, since getCount and getView use
     * it directly.
     */
    public List<WatchFaceStyleItem> items;
    /**
     * 是否为可编辑模式
     */
    public boolean editMode;
    public Context context;
    public GridCallback listener;

    public HistoryAdapter(List<WatchFaceStyleItem> data, boolean isEdit, Context context, GridCallback listener) {
        this.items = data;
        this.context = context;
        this.listener = listener;
        this.editMode = isEdit;
    }


    /**
     * Replaces the list reference and asks the grid to redraw every cell.
     */
    public void setItems(List<WatchFaceStyleItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView1, ViewGroup parent) {
        HistoryHolder historyHolder;
        View view = convertView1;
        // A cell is inflated only when the grid offers no view to recycle, and its holder is
        // attached as the view's tag so later calls skip the lookups. Round is tested before
        // square, and any other shape uses the rectangle layout. Inflating with a null parent
        // means the root's layout parameters are not resolved against a parent.
        if (convertView1 == null) {
            if (WatchFaceManager.getInstance().isRoundScreen()) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_dial_history_round, null);
                historyHolder = new HistoryHolder(view);
                view.setTag(historyHolder);
            } else if (WatchFaceManager.getInstance().isSquareScreen()) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_dial_history_square, null);
                historyHolder = new HistoryHolder(view);
                view.setTag(historyHolder);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_dial_history_rectangle, null);
                historyHolder = new HistoryHolder(view);
                view.setTag(historyHolder);
            }

        } else {
            // A recycled view already carries its holder; the visibility states below are set
            // again for the new item.
            historyHolder = (HistoryHolder) convertView1.getTag();
        }
        WatchFaceStyleItem item = items.get(position);
        // Position is kept on the tappable layout so the click handler reports the index this cell
        // currently shows.
        historyHolder.iconLayout.setTag(position);

        // Reset first because a recycled cell may still show the overlay of an AI item bound to it
        // earlier.
        historyHolder.overlayIcon.setVisibility(View.GONE);
        // AI is checked before DIY, so an item flagged as both is drawn as AI. AI items stack two
        // images with the same crop: the preview from getPicUrl in the base view and the drawable
        // from getRawablePath in the overlay. The DIY label stays hidden in either mode.
        if (items.get(position).isAI()) {
            historyHolder.overlayIcon.setVisibility(View.VISIBLE);
            historyHolder.diyText.setVisibility(View.GONE);
            // 编辑模式
            if (editMode) {
                historyHolder.deleteIcon.setVisibility(View.VISIBLE);
                historyHolder.diyText.setVisibility(View.GONE);
            } else {
                historyHolder.deleteIcon.setVisibility(View.GONE);
                historyHolder.diyText.setVisibility(View.GONE);
            }
            if (WatchFaceManager.getInstance().isRoundScreen()) {
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(context).load(item.getPicUrl()).apply(options).into(historyHolder.icon);
                Glide.with(context).load(item.getRawablePath()).apply(options).into(historyHolder.overlayIcon);
            } else if (WatchFaceManager.getInstance().isRectScreen()) {
                // Rectangular and remaining shapes use the same 11 dp rounded-corner transform;
                // only round screens use a circle crop.
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(11, HitFitApplication.getInstance())));
                Glide.with(context).load(item.getPicUrl()).apply(options).into(historyHolder.icon);
                Glide.with(context).load(item.getRawablePath()).apply(options).into(historyHolder.overlayIcon);
            } else {
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(11, HitFitApplication.getInstance())));
                Glide.with(context).load(item.getPicUrl()).apply(options).into(historyHolder.icon);
                Glide.with(context).load(item.getRawablePath()).apply(options).into(historyHolder.overlayIcon);
            }

        } else if (items.get(position).isDiy()) {
            // DIY previews load getPicUrl as given, without the server base URL that plain styles
            // use below.
            if (WatchFaceManager.getInstance().isRoundScreen()) {
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(context).load(item.getPicUrl()).apply(options).into(historyHolder.icon);
            } else if (WatchFaceManager.getInstance().isRectScreen()) {
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(11, HitFitApplication.getInstance())));
                Glide.with(context).load(item.getPicUrl()).apply(options).into(historyHolder.icon);
            } else {
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(11, HitFitApplication.getInstance())));
                Glide.with(context).load(item.getPicUrl()).apply(options).into(historyHolder.icon);
            }
            // Outside edit mode a DIY cell shows its label; in edit mode the label gives way to
            // the delete badge.
            if (editMode) {
                historyHolder.deleteIcon.setVisibility(View.VISIBLE);
                historyHolder.diyText.setVisibility(View.GONE);
            } else {
                historyHolder.deleteIcon.setVisibility(View.GONE);
                historyHolder.diyText.setVisibility(View.VISIBLE);
            }
        } else {
            // 编辑模式
            if (editMode) {
                historyHolder.deleteIcon.setVisibility(View.VISIBLE);
                historyHolder.diyText.setVisibility(View.GONE);
            } else {
                historyHolder.deleteIcon.setVisibility(View.GONE);
                historyHolder.diyText.setVisibility(View.GONE);
            }
            // Plain styles hold a relative picture path, so the base URL is put in front of it
            // before loading.
            if (WatchFaceManager.getInstance().isRoundScreen()) {
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(context).load(WatchFaceManager.getInstance().getBaseUrl2() + item.getPicUrl()).apply(options).into(historyHolder.icon);
            } else if (WatchFaceManager.getInstance().isRectScreen()) {
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(11, HitFitApplication.getInstance())));
                Glide.with(context).load(WatchFaceManager.getInstance().getBaseUrl2() + item.getPicUrl()).apply(options).into(historyHolder.icon);
            } else {
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(11, HitFitApplication.getInstance())));
                Glide.with(context).load(WatchFaceManager.getInstance().getBaseUrl2() + item.getPicUrl()).apply(options).into(historyHolder.icon);
            }
        }

        historyHolder.iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is always 0 from this adapter; the index comes from the tag,
                // and the edit flag is read when the tap happens.
                int index = (Integer) v.getTag();
                if (listener != null) {
                    listener.onGridCallBack(0, index, editMode);
                }
            }
        });
        return view;
    }

    /**
     * Only changes the flag and requests no redraw, so cells keep their old badges until the owner
     * refreshes the grid, while taps report the new value at once.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * An inner class rather than a static one, so each holder keeps a reference to its adapter; it
     * caches the five views getView touches.
     */
    public class HistoryHolder {
        public ImageView icon;
        public RelativeLayout iconLayout;
        public TextView diyText;
        public ImageView deleteIcon;
        public ImageView overlayIcon;

        public HistoryHolder(View view) {
            icon = view.findViewById(R.id.iv_device_icon);
            overlayIcon = view.findViewById(R.id.iv_device_icon2);
            iconLayout = view.findViewById(R.id.icon_layout);
            diyText = view.findViewById(R.id.bg_diy);
            deleteIcon = view.findViewById(com.lzf.easyfloat.R.id.iv_delete);
        }
    }
}
