/*
 * Home-list row with up to two side-by-side function cards. bind reads "date" and "data" from the
 * row map and has HomeModuleHelper turn the config's function list into ThemeItems. bindCards then
 * pairs ThemeItem i with function entry i, showing one card or both. Each card takes its
 * background, text colour, typeface and icon from its function entry, falls back to fixed values,
 * and stores the function id as its view tag. onClick passes that id to the CallbackListener given
 * through setCallback; with no listener, clicks do nothing.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.layout.HomeModuleHelper;

import com.bumptech.glide.Glide;
import com.facebook.R;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;

import app.listener.CallbackListener;

import java.util.HashMap;
import java.util.List;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import app.font.FontUtils;

import app.settings.ThemeItem;

import skin.support.content.res.SkinCompatResources;

public class DoubleCardViewHolder extends BaseHolder implements View.OnClickListener {
    public ConstraintLayout leftCard;
    public ImageView leftIcon;
    public TextView leftName;
    public ConstraintLayout rightCard;
    public ImageView rightIcon;
    public TextView rightName;
    public Context context;
    public CallbackListener listener;
    /**
     * The card containers and the name and icon views are looked up from two different resource
     * classes.
     */
    public DoubleCardViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        leftCard = itemView.findViewById(R.id.left);
        leftIcon = itemView.findViewById(com.dorlebex.wowmewear.R.id.left_iv_top_icon);
        leftName = itemView.findViewById(com.dorlebex.wowmewear.R.id.left_tv_name);
        rightCard = itemView.findViewById(R.id.right);
        rightIcon = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_iv_top_icon);
        rightName = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_tv_name);
    }

    @Override
    public <T> void bind(T data) {
        super.bind(data);
        HashMap dataMap = (HashMap) data;
        if (dataMap != null) {
            String date = (String) dataMap.get("date");
            MiddleConfig middleConfig = (MiddleConfig) dataMap.get("data");
            if (middleConfig != null && middleConfig.getList() != null && middleConfig.getList().size() > 0) {
                HomeModuleHelper helper = new HomeModuleHelper(date);
                // The ThemeItem list is assumed to line up index by index with the function list,
                // because bindCards reads funcList.get(i) for item i.
                List<ThemeItem> list = helper.buildHomeComponents(context, middleConfig.getList());
                bindCards(list, middleConfig.getList(), middleConfig.getLocalPath());
                if (middleConfig.getList() != null && middleConfig.getList().size() > 0) {
                    if(rootView != null) {
                        rootView.setTag("func_" + middleConfig.getList().get(0).getFuncId());
                    }
                }
            }
        }
    }

    /**
     * Does nothing when item is null; funcItem is only read once item is non-null.
     */
    public final void bindLeftCard(ThemeItem item, FuncConfigEntity funcItem, String localPath) {
        if (item != null) {
            // Fallback background used when the entry has no background or only a blank colour.
            int leftBgColor = Color.parseColor("#C7E1FF");
            if (funcItem.getBackground() != null) {
                if (!FormatUtils.isBlank(funcItem.getBackground().getColor())) {
                    leftBgColor = Color.parseColor(funcItem.getBackground().getColor());
                }
            }
            // The drawable is rebuilt on each bind, so a recycled holder picks up the new colour.
            leftCard.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dp2px(context, 15.0f), 0, 0, leftBgColor));
            leftCard.setOnClickListener(this);
            // onClick casts this tag back to Integer, so the function id must box to an Integer.
            leftCard.setTag(funcItem.getFuncId());
            // A non-blank path is shown in preference to the name.
            if (FormatUtils.isBlank(item.getPath())) {
                leftName.setText(item.getName());
            } else {
                leftName.setText(item.getPath());
            }
            int leftTextColor = Color.parseColor("#1A1913");
            if (null != funcItem.getFont() && funcItem.getFont().size() > 0) {
                if (!FormatUtils.isBlank(funcItem.getFont().get(0).getColor())) {
                    leftTextColor = Color.parseColor(funcItem.getFont().get(0).getColor());
                }
            }
            // fontType starts at 2 and is only replaced by a non-zero type, so the typeface is
            // applied on every call.
            int fontType = 2;
            if (null != funcItem.getFont() && funcItem.getFont().size() > 0) {
                if (funcItem.getFont().get(0).getType() != 0) {
                    fontType = funcItem.getFont().get(0).getType();
                }
            }
            if (fontType != 0) {
                leftName.setTypeface(FontUtils.getTypeface(context, fontType));
            }
            leftName.setTextColor(leftTextColor);
            // A non-blank first icon image is loaded from localPath + "/" + image; for example,
            // "/skins/a" and "run.png" give "/skins/a/run.png". Otherwise a non-zero getMaxVersion
            // value is used as a drawable resource id, and with neither the previous icon stays.
            if (null != funcItem.getIcon() && funcItem.getIcon().size() > 0
                    && !FormatUtils.isBlank(funcItem.getIcon().get(0).getImage())) {
                Glide.with(context)
                        .load(localPath + "/" + funcItem.getIcon().get(0).getImage())
                        .into(leftIcon);
            } else if (item.getMaxVersion() != 0) {
                leftIcon.setImageDrawable(SkinCompatResources.getDrawable(context, item.getMaxVersion()));
            }
        }
    }

    /**
     * Follows the same rules as bindLeftCard but has no null check on item, so callers must pass a
     * non-null item.
     */
    public final void bindRightCard(ThemeItem item, FuncConfigEntity funcItem, String localPath) {
        int rightBgColor = Color.parseColor("#C7E1FF");
        if (funcItem.getBackground() != null) {
            if (!FormatUtils.isBlank(funcItem.getBackground().getColor())) {
                rightBgColor = Color.parseColor(funcItem.getBackground().getColor());
            }
        }
        rightCard.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dp2px(context, 15.0f), 0, 0, rightBgColor));
        rightCard.setOnClickListener(this);
        rightCard.setTag(funcItem.getFuncId());
        if (FormatUtils.isBlank(item.getPath())) {
            rightName.setText(item.getName());
        } else {
            rightName.setText(item.getPath());
        }

        int rightTextColor = Color.parseColor("#1A1913");
        if (null != funcItem.getFont() && funcItem.getFont().size() > 0) {
            if (!FormatUtils.isBlank(funcItem.getFont().get(0).getColor())) {
                rightTextColor = Color.parseColor(funcItem.getFont().get(0).getColor());
            }
        }
        rightName.setTextColor(rightTextColor);
        int fontType = 2;
        if (null != funcItem.getFont() && funcItem.getFont().size() > 0) {
            if (funcItem.getFont().get(0).getType() != 0) {
                fontType = funcItem.getFont().get(0).getType();
            }
        }
        if(fontType != 0){
            rightName.setTypeface(FontUtils.getTypeface(context, fontType));
        }
        if (null != funcItem.getIcon() && funcItem.getIcon().size() > 0
                && !FormatUtils.isBlank(funcItem.getIcon().get(0).getImage())) {
            Glide.with(context)
                    .load(localPath + "/" + funcItem.getIcon().get(0).getImage())
                    .into(rightIcon);
        } else if (item.getMaxVersion() != 0) {
            rightIcon.setImageDrawable(SkinCompatResources.getDrawable(context, item.getMaxVersion()));
        }
    }

    /**
     * Two or more items show both cards and ignore any extra items. One item shows only the left
     * card, and zero items hide both. INVISIBLE keeps each hidden card's space in the layout.
     */
    public final void bindCards(List<ThemeItem> list, List<FuncConfigEntity> funcList, String localPath) {
        ThemeItem rItem = null;
        ThemeItem lItem = null;
        if (list.size() > 1) {
            rightCard.setVisibility(View.VISIBLE);
            leftCard.setVisibility(View.VISIBLE);
            lItem = list.get(0);
            rItem = list.get(1);
        } else if (list.size() > 0) {
            rightCard.setVisibility(View.INVISIBLE);
            leftCard.setVisibility(View.VISIBLE);
            lItem = list.get(0);
        } else {
            leftCard.setVisibility(View.INVISIBLE);
            rightCard.setVisibility(View.INVISIBLE);
        }
        // bind only reaches this point with a non-empty function list, so get(0) exists; a null
        // lItem makes bindLeftCard return without changes.
        bindLeftCard(lItem, funcList.get(0), localPath);
        // the right card is hidden when there is no second item
        if (rItem != null) {
            // When two ThemeItems come back, the function list must also hold at least two
            // entries.
            bindRightCard(rItem, funcList.get(1), localPath);
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onCallBack((Integer) view.getTag());
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void setCallback(CallbackListener callback) {
        this.listener = callback;
    }
}
