/*
 * Supplies image rows for DialInfoBean items to a BaseAdapter-backed list. Each row inflates
 * adapter_dial_item once and keeps its views in a DialViewHolder stored as the row's tag. On every
 * bind it loads the item's image URL through Glide with rounded corners. Taps on a row's icon area
 * go to the DialItemClickListener as the row position. The caller owns the items list, and the
 * count follows its size at the time of each call.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.http.utils.dial.entity.DialInfoBean;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.watchface.DialItemClickListener;
import app.util2.DensityUtils;

public class DialIconAdapter extends BaseAdapter  {

    public List<DialInfoBean.DataItem> items;
    public Context context;
    public DialItemClickListener listener;

    public DialIconAdapter(List<DialInfoBean.DataItem> items, Context context, DialItemClickListener listener) {
        this.items = items;
        this.context=context;
        this.listener=listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycles the convertView: a fresh view gets a new holder saved in its tag, and a reused
        // one reads the holder back, so findViewById runs only once per inflated row.
        DialViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_dial_item, viewGroup, false);
            holder = new DialViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (DialViewHolder) view.getTag();
        }

        // The position is stored in the tag and read back in the click handler, so a recycled row
        // reports the position it is bound to now.
        holder.iconLayout.setTag(i);
        holder.iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick((Integer) view.getTag());
            }
        });

        // The corner radius is 10 dp converted to pixels for the current density. Glide loads into
        // the holder's ImageView, which replaces any image left from the row's earlier use.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(context, 10.0F)));
        Glide.with(context)
                .load(items.get(i).getImgUrl())
                .apply(requestOptions)
                .into(holder.icon);

        return view;
    }

    /**
     * Used here by a BaseAdapter only as a view cache, so only its itemView and the two looked-up
     * views matter.
     */
    public static class DialViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public View iconLayout;

        public DialViewHolder(View itemView) {
            super(itemView);
            icon=itemView.findViewById(R.id.iv_device_icon);
            iconLayout=itemView.findViewById(R.id.icon_layout);
        }
    }
}
