/*
 * Shows tag names as a row of sort tabs, coloring and underlining the selected one. A tap reports
 * the position to the PairCallback with code 5 for tags whose library id is 5 and code 3 for all
 * others, then records it as selected. setSelected is the call that also redraws the rows.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.http.utils.ble.entity.WatchTagMessage;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.watchface.PairCallback;

import skin.support.content.res.SkinCompatResources;

public class TagSortAdapter extends RecyclerView.Adapter<TagSortAdapter.TagSortViewHolder>{

    public List<WatchTagMessage> tags;
    public Context context;
    public int selectedIndex = 0;
    public PairCallback listener;

    public TagSortAdapter(List<WatchTagMessage> mList, Context context,PairCallback listener) {
        this.tags = mList;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TagSortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_sorttype, parent, false);
        return new TagSortViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull TagSortViewHolder holder, int position) {
        holder.itemView.setTag(position);
        if(selectedIndex==position){
            holder.sortNameView.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color4));
            // setFlags replaces all paint flags, so anti-aliasing is switched back on right after.
            holder.sortNameView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.sortNameView.getPaint().setAntiAlias(true);
        }else{
            holder.sortNameView.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            // Clearing the flags with 0 removes any underline that a recycled view carries over
            // from a selected row.
            holder.sortNameView.getPaint().setFlags(0);
            holder.sortNameView.getPaint().setAntiAlias(true);
            holder.sortNameView.invalidate();
        }
        holder.sortNameView.setText(tags.get(position).getTagName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index =(int)v.getTag();
                int callbackIndex;
                // For example, a tag with library id 5 reports (5, index), while one with id 2
                // reports (3, index).
                if(tags.get(index).getTagLibId()!=5){
                    callbackIndex = 3;
                }else{
                    callbackIndex = 5;
                }
                // The listener is called without a null check, so the adapter must be built with a
                // non-null callback. selectedIndex changes after the call, but nothing is redrawn
                // here.
                listener.onCallBacK(callbackIndex,index);
                selectedIndex =index;
            }
        });
    }


    public static class TagSortViewHolder extends RecyclerView.ViewHolder {
        public TextView sortNameView;

        public TagSortViewHolder(@NonNull View itemView) {
            super(itemView);
            sortNameView = itemView.findViewById(R.id.tv_sortName);
        }
    }

    @Override
    public int getItemCount() {
        return tags== null ? 0 : tags.size();
    }
    public void setSelected(int index){
        this.selectedIndex = index;
        notifyDataSetChanged();
    }
    /**
     * Null or empty lists are ignored and the old tags are kept. No notify is issued, so the
     * caller must refresh the view.
     */
    public void setTags(List<WatchTagMessage> mList){
        if(mList!=null&&mList.size()>0){
            this.tags =mList;
        }
    }
}
