/*
 * Fills a four-cell icon grid from a list of NamedItem, giving each cell a generated background
 * and an image loaded with Glide. Taps are reported through OnItemClickListener with the item's
 * count value.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.settings.NamedItem;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

public class IconGridAdapter extends BaseAdapter {

    public Context context;
    public List<NamedItem> items;
    public OnItemClickListener listener;

    public IconGridAdapter(Context context, List<NamedItem> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The grid always reports four cells, so getView and getItem read positions 0 to 3 and the
        // list must hold at least four items.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<NamedItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public ImageView icon;
        public View content;

        public ViewHolder(View view) {
            icon = view.findViewById(R.id.iv_icon);
            content = view.findViewById(R.id.layout_content);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_view_11_adapter, parent, false);
            holder = new ViewHolder(view);
            // The holder is kept in the view's tag so a recycled convertView can reuse its child
            // lookups without calling findViewById again.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        NamedItem item = items.get(position);

        // The background is rebuilt on every getView from the item's index and a 30dp value
        // converted to pixels for the current screen density.
        holder.icon.setBackground(
                DrawableUtils.createDrawable(
                        0,
                        DensityUtils.dpToPx(context, 30.0F),
                        0, 0,
                        item.getIndex()
                )
        );
        Glide.with(context).load(item.getLabel()).into(holder.icon);
        // A click reports this tag value, which is the item's getCount and not the adapter
        // position. The listener is set again on every call, so a recycled view reports its new
        // item.
        holder.content.setTag(item.getCount());
        holder.content.setOnClickListener(view1 -> {
            if (null != listener) {
                listener.onItemClick((Integer) view1.getTag());
            }
        });

        return view;
    }


    public interface OnItemClickListener {

        void onItemClick(int index);
    }
}
