/*
 * Renders one home function tile from a map holding a date and a MiddleConfig. bind takes only the
 * first FuncConfigEntity of the config and turns it into a ThemeItem through HomeModuleHelper. It
 * passes both to bindItem, which colours the card, icon, button and title from the entity, falling
 * back to skin resources or fixed colours. A tap on the card sends the ThemeItem priority, kept as
 * the layout tag, to the listener given through setCallback.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.layout.HomeModuleHelper;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.ShowType;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;

import app.listener.CallbackListener;

import java.util.HashMap;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import app.settings.ThemeItem;

import app.font.FontUtils;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class FuncItemHolder extends BaseHolder implements SkinCompatSupportable, View.OnClickListener {

    /**
     * Context of the row view, used for Glide loads and skin resource lookups.
     */
    public Context context6;

    public ConstraintLayout layout;

    public TextView nameText, valueText, nameTopText, nameBottomValueText;
    public RelativeLayout buttonLayout;
    public ImageView buttonIcon, icon;
    /**
     * Receives card taps; setCallback fills this field rather than the inherited callback.
     */
    public CallbackListener clickListener;

    public FuncItemHolder(View itemView) {
        super(itemView);
        context6 = itemView.getContext();
        layout = itemView.findViewById(R.id.layout);
        nameText = itemView.findViewById(R.id.tv_name);
        valueText = itemView.findViewById(R.id.tv_value);
        buttonLayout = itemView.findViewById(R.id.layout_btn);
        buttonIcon = itemView.findViewById(R.id.iv_layout_btn_icon);
        nameTopText = itemView.findViewById(R.id.tv_name_top);
        nameBottomValueText = itemView.findViewById(R.id.tv_name_bottom_value);
        icon = itemView.findViewById(R.id.iv_icon);

    }

    @Override
    public <T> void bind(T datal) {
        super.bind(datal);
        HashMap<String, Object> map = (HashMap<String, Object>) datal;
        if (map != null) {
            String date = (String) map.get("date");
            MiddleConfig data = (MiddleConfig) map.get("data");


            // A missing or empty list returns early and leaves the views as an earlier binding set
            // them, which matters because RecyclerView reuses holders.
            if (data == null || data.getList() == null || data.getList().size() <= 0) {
                return;
            }

            HomeModuleHelper helper = new HomeModuleHelper(date);
            ThemeItem t_me = helper.buildHomeComponent(context6, data.getList().get(0));
            FuncConfigEntity funcItem = data.getList().get(0);
            // Copies the config's local path onto the entity object itself so bindItem can build
            // icon file paths; the entity is changed in place.
            funcItem.setLocalPath(data.getLocalPath());
            bindItem(t_me, funcItem);

            if (rootView != null) {
                // Tags the row as func_ plus the function id, e.g. id 5 gives func_5, separate
                // from the Integer tag on the inner layout.
                rootView.setTag("func_" + funcItem.getFuncId());
            }
        }
    }

    public final void applyButtonColor(RelativeLayout v, ThemeItem item) {
        if (item != null) {
            // The button's background must be a GradientDrawable; a null background skips the
            // tint.
            GradientDrawable gradientDrawable = (GradientDrawable) v.getBackground();
            if (gradientDrawable != null) {
                // getSize is used here as a colour resource id; 0 means none, so the existing
                // colour stays.
                if (item.getSize() != 0) {
                    gradientDrawable.setColor(SkinCompatResources.getColor(context6, item.getSize()));
                    v.setBackground(gradientDrawable);
                }
            }
        }
    }

    public final void bindItem(ThemeItem item, FuncConfigEntity funcItem) {

        // The priority becomes the Integer that onClick passes to the listener.
        layout.setTag(item.getPriority());
        layout.setOnClickListener(this);
        // Card fill defaults to #60B9D9 unless the entity's background gives a colour;
        // Color.parseColor throws IllegalArgumentException for an unparsable string, and nothing
        // here catches it.
        int color333 = Color.parseColor("#60B9D9");
        if (funcItem != null && funcItem.getBackground() != null && !FormatUtils.isBlank(funcItem.getBackground().getColor())) {
            color333 = Color.parseColor(funcItem.getBackground().getColor());
        }
        layout.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dp2px(context6, 15), 0, 0, color333));

        int color888 = Color.parseColor("#FC4659");

        // A non-blank first icon image is loaded from the local path plus a slash plus the image
        // name. In every other case, including a missing or empty icon list, the skin drawable
        // whose id getMaxVersion returns is used, and an id of 0 leaves the old image.
        if (funcItem != null && funcItem.getIcon() != null && funcItem.getIcon().size() > 0) {
            if (FormatUtils.isBlank(funcItem.getIcon().get(0).getImage())) {
                if (item.getMaxVersion() != 0) {
                    icon.setImageDrawable(SkinCompatResources.getDrawable(context6, item.getMaxVersion()));
                }
            } else {
                Glide.with(context6).load(funcItem.getLocalPath() + "/" + funcItem.getIcon().get(0).getImage()).into(icon);
            }
        } else {
            if (item.getMaxVersion() != 0) {
                icon.setImageDrawable(SkinCompatResources.getDrawable(context6, item.getMaxVersion()));
            }
        }
        // The button fill defaults to #FC4659 and takes the first icon's background colour when
        // one is set.
        if (funcItem != null && funcItem.getIcon() != null && funcItem.getIcon().size() > 0 && funcItem.getIcon().get(0).getBackgroundColor() != null && !FormatUtils.isBlank(funcItem.getIcon().get(0).getBackgroundColor())) {
            color888 = Color.parseColor(funcItem.getIcon().get(0).getBackgroundColor());
        }
        buttonLayout.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dp2px(context6, 32), 0, 0, color888));


        // Title text defaults to white and typeface type 1; the first font entry overrides the
        // colour only when it is non-blank and the type only when it is non-zero.
        int color999 = Color.parseColor("#FFFFFF");
        int tyc = 1;
        if (funcItem != null && funcItem.getFont() != null && funcItem.getFont().size() > 0) {
            if (!FormatUtils.isBlank(funcItem.getFont().get(0).getColor())) {
                color999 = Color.parseColor(funcItem.getFont().get(0).getColor());
            }
            if (funcItem.getFont().get(0).getType() != 0) {
                tyc = funcItem.getFont().get(0).getType();

            }
        }
        if (tyc != 0) {
            nameText.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), tyc));
        }
        nameText.setTextColor(color999);

        // The display type is fixed to value 3
        ShowType showType = ShowType.valueOf(3);
        // Branches set visibility for the views each mode shows or hides, since a reused holder
        // may still carry another mode's settings; buttonIcon is touched only by the DATA_BUTTON
        // and ICON_DATA branches.
        switch (showType) {
            case TITLE_DATA:
                nameText.setText(item.getName());
                String content = item.getPath();
                valueText.setText(content);

                nameText.setVisibility(View.VISIBLE);
                valueText.setVisibility(View.VISIBLE);

                buttonLayout.setVisibility(View.GONE);
                nameTopText.setVisibility(View.GONE);
                nameBottomValueText.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);

                break;
            case DATA_BUTTON:
                nameText.setVisibility(View.GONE);
                valueText.setVisibility(View.VISIBLE);

                nameBottomValueText.setVisibility(View.GONE);
                nameTopText.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
                buttonIcon.setVisibility(View.VISIBLE);
                // Button icon and tint change only for non-zero resource ids, otherwise the
                // previous ones stay.
                if (item.getMaxVersion() != 0) {
                    Drawable drawable = SkinCompatResources.getDrawable(context6, item.getMaxVersion());
                    buttonIcon.setImageDrawable(drawable);
                }
                applyButtonColor(buttonLayout, item);
                icon.setVisibility(View.GONE);

                break;
            case TITLE_BUTTON:
                nameText.setText(item.getName());
                nameText.setVisibility(View.VISIBLE);

                valueText.setVisibility(View.GONE);
                // 不隐藏功能布局
                buttonLayout.setVisibility(View.VISIBLE);
                nameTopText.setVisibility(View.GONE);
                nameBottomValueText.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);

                if (item.getMaxVersion() != 0) {
                    Drawable drawable = SkinCompatResources.getDrawable(context6, item.getMaxVersion());
                    buttonIcon.setImageDrawable(drawable);
                }

                break;
            case ICON_DATA:
                nameText.setVisibility(View.GONE);

                valueText.setVisibility(View.VISIBLE);
                nameBottomValueText.setVisibility(View.GONE);
                nameTopText.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                buttonIcon.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);
                // This mode takes its image from getMinVersion, replacing the icon set earlier
                // from getMaxVersion or the local file.
                if (item.getMinVersion() != 0) {
                    Drawable drawable = SkinCompatResources.getDrawable(context6, item.getMinVersion());
                    icon.setImageDrawable(drawable);
                }

                break;
            case TITLE_ICON_DATA:
                nameText.setVisibility(View.GONE);
                valueText.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);

                nameTopText.setText(item.getName());
                nameBottomValueText.setText(item.getPath());

                nameTopText.setVisibility(View.VISIBLE);
                nameBottomValueText.setVisibility(View.VISIBLE);

                // No image is set here, so the icon keeps what bindItem loaded above.
                icon.setVisibility(View.VISIBLE);

                break;
        }
    }

    @Override
    public void applySkin() {

    }

    @Override
    public void onClick(View v) {
        // Taps before setCallback are ignored; the tag is unboxed as an Integer, so it relies on
        // bindItem having stored the priority.
        if (clickListener != null) {
            clickListener.onCallBack((Integer) v.getTag());
        }
    }

    @Override
    public void setCallback(CallbackListener callbackListener) {
        this.clickListener = callbackListener;
    }

    @Override
    public View getItemView() {
        return itemView;
    }
}
