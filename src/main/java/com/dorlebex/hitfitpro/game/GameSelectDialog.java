/*
 * A dialog that lets the user pick one game from a four-column GameGridAdapter grid. It acts as
 * the grid's click listener. Each click stores the game's flag and index, moves the adapter's
 * selectedPosition and redraws the grid. The confirm button dismisses the dialog and then passes
 * the stored flag and index to GameSelectConfirmListener; the cancel button or a touch outside
 * only dismisses it. Every time onCreate runs, the selection resets to the first game.
 */
package com.dorlebex.hitfitpro.game;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.game.entity.GameEntity;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.prefs.DisplayUtil;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import skin.support.content.res.SkinCompatResources;

public class GameSelectDialog extends Dialog implements View.OnClickListener, GameGridAdapter.GameGridItemClickListener {

    public Context context;
    public List<GameEntity> games;
    /**
     * Stays 0 if the game list is empty and nothing has been clicked.
     */
    public int selectedFlag;
    public int selectedIndex=0;
    public GameSelectConfirmListener listener;
    public GameGridAdapter adapter;


    public GameSelectDialog(Context context, List<GameEntity> games, GameSelectConfirmListener listener) {
        super(context, R.style.Dialog);
        this.context = context;
        this.games = games;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            this.dismiss();
        } else if (view.getId() == R.id.layout_btn) {
            // The dialog is dismissed before the callback, so the listener runs after the dialog
            // has started closing.
            this.dismiss();
            if (listener != null) {
                listener.onConfirm(selectedFlag,selectedIndex);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(context, R.layout.dialog_select_flag, null);
        setContentView(view);
        view.setBackground(DrawableUtils.createShape(0,
                DensityUtils.dip2px(context, 10f), 0,
                0, SkinCompatResources.getColor(context, R.color.dialog_bg)));

        // The window attributes object is changed in place: wrap-content height, a width of 308dp
        // converted by DPI, and centered.
        WindowManager.LayoutParams dialogParams = getWindow().getAttributes();
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogParams.width = DisplayUtil.getInstance().dp2pxByDpi(308f, context);
        dialogParams.gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        RecyclerView flagList = view.findViewById(R.id.view_select);
        // Category 3 is only echoed back through onItemClick, and this class ignores it.
        adapter = new GameGridAdapter(games, context, 3,this);

        flagList.setLayoutManager(new GridLayoutManager(context, 4));
        flagList.setAdapter(adapter);
        ConstraintLayout btnLayout = view.findViewById(R.id.layout_btn);
        TextView cancelView = view.findViewById(R.id.tv_cancel);
        btnLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // Resets the adapter mark and the stored index together, so the highlighted item and the
        // values sent on confirm agree before any click.
        adapter.selectedPosition=0;
        selectedIndex=0;
        // Guards against an empty list. With no games, selectedFlag keeps its previous value.
        if(games.size()!=0 && games.size()>selectedIndex){
            selectedFlag = games.get(selectedIndex).getFlag();
        }

    }

    @Override
    public void onItemClick(int category, int pos) {
        // An out-of-range position changes nothing, but the grid is still redrawn.
        if(pos<games.size()) {
            selectedFlag = games.get(pos).getFlag();
            selectedIndex = pos;
            adapter.selectedPosition = pos;
        }
        if(adapter!=null){
            // Needed because GameGridAdapter does not redraw on click; without it the old select
            // mark would stay visible.
            adapter.notifyDataSetChanged();
        }
    }

    public interface GameSelectConfirmListener {
        void onConfirm(int flag,int pos);
    }
}
