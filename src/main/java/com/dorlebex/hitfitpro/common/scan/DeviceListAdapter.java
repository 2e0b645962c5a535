/*
 * Binds a list of scanned devices to list rows that show each device's name and MAC, and passes a
 * tapped row's device to an OnDeviceClickListener. getView reuses recycled rows through a
 * ViewHolder stored in the row's tag. On each bind it rebuilds the card background from skin
 * colours, stores the row position in the card's tag, and shows a trailing spacer only under the
 * last row. The click handler reads that tag back and looks the device up in the same list that
 * getCount and getView read.
 */
package com.dorlebex.hitfitpro.common.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.wowmewear.R;

import java.util.List;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import skin.support.content.res.SkinCompatResources;

import device.AuthCallback;

/**
 * 搜索设备列表适配器
 */
public class DeviceListAdapter extends BaseAdapter {

    /**
     * Kept by reference, so changes the caller makes to this list are what the adapter shows on
     * its next refresh.
     */
    public List<AuthCallback> devices;
    public Context context;
    public OnDeviceClickListener listener;


    public DeviceListAdapter(List<AuthCallback> devices, Context context, OnDeviceClickListener l) {
        super();
        this.devices = devices;
        this.context = context;
        this.listener = l;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever devices are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int p, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_scan, null);
            holder = new ViewHolder();
            holder.deviceNameView = convertView.findViewById(R.id.tv_device_name);
            holder.macView = convertView.findViewById(R.id.tv_device_mac);
            holder.deviceLayout = convertView.findViewById(R.id.first_device_layout);
            holder.lastItemView = convertView.findViewById(R.id.null_view);
            // Keeping the holder in the tag lets recycled rows skip the four findViewById lookups
            // on later binds.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AuthCallback deviceModel = devices.get(p);
        holder.deviceNameView.setText(deviceModel.getName());
        holder.macView.setText(deviceModel.getMac());

        //设置item的布局 背景颜色
        int strokeWidth1 = DensityUtils.dp2px(context, 1.0F);
        int strokeRadius1 = DensityUtils.dp2px(context, 10.0F);
        int strokeColor1 = 0;
        int solidColor1= SkinCompatResources.getColor(context, R.color.theme_text_color5);
        int solidColor2 = SkinCompatResources.getColor(context, R.color.dialog_bg);
        // The drawable is rebuilt on every bind, so a skin change reaches rows as they are
        // rebound. It uses a 1 dp stroke with stroke colour 0, a 10 dp corner radius converted to
        // pixels for the screen density, and the two skin colours.
        holder.deviceLayout.setBackground(DrawableUtils.createShapeDrawable(strokeWidth1, strokeRadius1, strokeColor1, solidColor1, solidColor2));



        // The position at bind time is stored on the card so the click handler can find which
        // device was tapped.
        holder.deviceLayout.setTag(p);
        // Recycled rows must be reset each time. With three devices only p = 2 shows the spacer,
        // and rows 0 and 1 set it back to GONE.
        if(p == devices.size() - 1) {
            holder.lastItemView.setVisibility(View.VISIBLE);
        } else {
            holder.lastItemView.setVisibility(View.GONE);
        }
        holder.deviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list may have shrunk since this row was bound, so the stored position is
                // checked against the current size before it is used as an index.
                if (listener != null && devices.size() > (Integer) v.getTag()) {
                    // 通过 tag 中的位置取出设备并回调
                    listener.callBack(devices.get((Integer) v.getTag()));
                }
            }
        });
        return convertView;
    }


    /**
     * Called with the device whose card was tapped.
     */
    public interface OnDeviceClickListener {
        void callBack(AuthCallback device);
    }


    public class ViewHolder {
        public TextView deviceNameView;
        public TextView macView;
        public androidx.constraintlayout.widget.ConstraintLayout deviceLayout;
        public View lastItemView;
    }

}
