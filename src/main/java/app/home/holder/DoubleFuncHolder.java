/*
 * Binds a home-screen card that shows up to two function tiles side by side, each with an icon, a
 * name and a formatted value. bind unpacks a map holding a "date" string and a MiddleConfig, and
 * HomeModuleHelper turns the config list into ThemeItems. bindItems then pairs the first two
 * ThemeItems with the first two config entries by index and hands each pair to bindLeft or
 * bindRight. Each side first applies theme defaults and then lets its FuncConfigEntity override
 * the background, border, font and icon. A tap on either tile sends that tile's stored priority to
 * the listener set through setCallback.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.font.FontUtils;
import app.home2.HomeIconHelper;
import app.layout.HomeModuleHelper;
import app.listener.CallbackListener;
import app.settings.ThemeItem;
import app.span.SmallTextSpan;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import com.bumptech.glide.Glide;
import com.facebook.R;
import com.dorlebex.hitfitpro.main.entity.ComponentDataType;
import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;

import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Its onClick is empty; taps are handled by the per-tile lambdas set in bindLeft and bindRight.
 */
public class DoubleFuncHolder extends BaseHolder implements View.OnClickListener {

    public ConstraintLayout leftLayout;
    public ImageView leftIcon;
    public TextView leftValueView, leftNameView;

    public ConstraintLayout rightLayout;
    public ImageView rightIcon;
    public TextView rightValueView, rightNameView;

    /**
     * Receives the tapped tile's priority; while null, taps are ignored.
     */
    public CallbackListener listener;
    public Context context22;


    public DoubleFuncHolder(View view, Context context) {
        super(view);
        this.context22 = context;
        // The left and right container ids resolve from the imported com.facebook.R, while the
        // child views use com.dorlebex.wowmewear.R. Changing that import changes which ids these
        // look up.
        this.leftLayout = view.findViewById(R.id.left);
        this.leftIcon = view.findViewById(com.dorlebex.wowmewear.R.id.left_iv_top_icon);
        this.leftNameView = view.findViewById(com.dorlebex.wowmewear.R.id.left_tv_name);
        this.leftValueView = view.findViewById(com.dorlebex.wowmewear.R.id.left_tv_value);

        this.rightLayout = view.findViewById(R.id.right);
        this.rightIcon = view.findViewById(com.dorlebex.wowmewear.R.id.right_iv_top_icon);
        this.rightNameView = view.findViewById(com.dorlebex.wowmewear.R.id.right_tv_name);
        this.rightValueView = view.findViewById(com.dorlebex.wowmewear.R.id.right_tv_value);
    }

    @Override
    public <T> void bind(T data) {
        super.bind(data);
        // The unchecked cast assumes a HashMap with a String under "date" and a MiddleConfig under
        // "data"; other types there throw ClassCastException, while a null map or a missing or
        // empty config leaves the views as they were.
        HashMap<String, Object> map = (HashMap<String, Object>) data;
        if (map != null) {
            String date = (String) map.get("date");
            MiddleConfig middleConfig = (MiddleConfig) map.get("data");
            if (middleConfig != null && middleConfig.getList() != null && middleConfig.getList().size() > 0) {
                // The resulting ThemeItem list must line up index by index with
                // middleConfig.getList(), since bindItems pairs the two lists by position.
                HomeModuleHelper homeModuleHelper = new HomeModuleHelper(date);
                List<ThemeItem> list = homeModuleHelper.buildHomeComponents(context22, middleConfig.getList());
                bindItems(list, middleConfig.getList(), middleConfig.getLocalPath());
                // The root view is tagged with the first entry's funcId, e.g. "func_3" for funcId
                // 3, which is the left tile's function.
                if (middleConfig.getList() != null && middleConfig.getList().size() > 0 && rootView != null)
                    rootView.setTag("func_" + middleConfig.getList().get(0).getFuncId());
            }
        }
    }

    /**
     * The position argument is the ThemeItem priority, compared against ComponentDataType values,
     * so sleep and heart rate get smaller unit letters and any other value is shown as is.
     */
    public void setValueText(String value, int position, TextView tv) {
        if (position == ComponentDataType.SLEEP.value()) {
            // A sleep value containing "-" means no data and shows "0h 0m", with the small span on
            // 'h' at index 1 and 'm' at index 4.
            if (value.contains("-")) {
                SpannableString spanString = new SpannableString("0h 0m");
                SmallTextSpan span = new SmallTextSpan(15);
                spanString.setSpan(span, 1, 2, 0);
                span = new SmallTextSpan(15);
                spanString.setSpan(span, 4, 5, 0);
                tv.setText(spanString);
            } else {
                // Otherwise the value must be "hours:minutes" with integer parts, or the split
                // index or parseInt throws; for "12:30" the hours "12" put the first span at index
                // 2 over 'h', and the second span always covers the trailing 'm'.
                String[] sleepTime = value.split(":");
                value = Integer.parseInt(sleepTime[0]) + "h" + " " + DateTimeUtils.formatTwoDigits(Integer.parseInt(sleepTime[1])) + "m";
                SpannableString spanString = new SpannableString(value);
                SmallTextSpan span = new SmallTextSpan(15);
                spanString.setSpan(span, String.valueOf(Integer.parseInt(sleepTime[0])).length(), (String.valueOf(Integer.parseInt(sleepTime[0])).length() + 1), 0);
                span = new SmallTextSpan(15);
                spanString.setSpan(span, value.length() - 1, value.length(), 0);
                tv.setText(spanString);
            }
        } else if (position == ComponentDataType.HEART_RATE.value()) {
            String unitStr = context22.getResources().getString(com.dorlebex.wowmewear.R.string.unit_bpm);
            // "--" is shown as 0, and the unit is appended after a space and shrunk; for "72" and
            // a unit string of length 3, str has length 6 and the span runs from index 3 to 6.
            value = value != null && value.equals("--") ? "0" : value;
            String str = value + " " + unitStr;
            SpannableString spanString = new SpannableString(str);
            SmallTextSpan span = new SmallTextSpan(15);
            spanString.setSpan(span, str.length() - unitStr.length(), str.length(), 0);
            tv.setText(spanString);
        } else
            tv.setText(value + "");
    }

    /**
     * Styles the left tile in two passes, theme defaults from the ThemeItem and then
     * FuncConfigEntity overrides, so an override wins over the default set a few lines earlier; a
     * null ThemeItem leaves the tile untouched.
     */
    public final void bindLeft(ThemeItem themeItem, FuncConfigEntity funcConfigEntity, String localPath) {
        if (themeItem != null) {
            // The default background has a 1dp black border and 20dp corners, and getPosition()
            // fills the slot that the config branch below fills with the parsed background color.
            leftLayout.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(context22, 1.0F), DensityUtils.dpToPx(context22, 20.0F), 0,
                    SkinCompatResources.getColor(context22, com.dorlebex.wowmewear.R.color.color_black), themeItem.getPosition()));
            // onLeftClick unboxes this tag, so it must stay an Integer.
            leftLayout.setTag(themeItem.getPriority());
            leftLayout.setOnClickListener(v -> onLeftClick(v));
            // A non-zero getMinVersion() is used as a skin drawable resource id; zero keeps the
            // current icon.
            if (themeItem.getMinVersion() != 0) {
                Drawable drawable = SkinCompatResources.getDrawable(context22, themeItem.getMinVersion());
                leftIcon.setImageDrawable(drawable);
            }
            leftNameView.setText(themeItem.getName());
            leftNameView.setTextColor(SkinCompatResources.getColor(context22, com.dorlebex.wowmewear.R.color.theme_text_color));
            setValueText(themeItem.getPath(), themeItem.getPriority(), leftValueView);
            if (funcConfigEntity!=null) {
                // The background is replaced only when the config gives a non-blank fill color;
                // the border then takes the first non-blank getColor() entry, else stays black,
                // and any color string that Color.parseColor cannot read throws
                // IllegalArgumentException.
                if (funcConfigEntity.getBackground()!=null && !FormatUtils.isBlank(funcConfigEntity.getBackground().getColor())){
                    int borderColor = SkinCompatResources.getColor(context22, com.dorlebex.wowmewear.R.color.color_black);
                    if (funcConfigEntity.getColor()!=null && funcConfigEntity.getColor().size()>0 && !FormatUtils.isBlank(funcConfigEntity.getColor().get(0)))
                        borderColor = Color.parseColor(funcConfigEntity.getColor().get(0));
                    leftLayout.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(context22, 1.0F), DensityUtils.dpToPx(context22, 20.0F),
                            0, borderColor, Color.parseColor(funcConfigEntity.getBackground().getColor())));
                }
                // Only the first FontConfig is used, and its color and typeface go to both the
                // name and the value.
                if (funcConfigEntity.getFont()!=null && funcConfigEntity.getFont().size()>0) {
                    FontConfig fontConfig=funcConfigEntity.getFont().get(0);
                    leftNameView.setTextColor(Color.parseColor(fontConfig.getColor()));
                    leftValueView.setTextColor(Color.parseColor(fontConfig.getColor()));
                    leftValueView.setTypeface(FontUtils.getTypeface(context22,fontConfig.getType()));
                    leftNameView.setTypeface(FontUtils.getTypeface(context22,fontConfig.getType()));
                }
                // Icon mode 1 with a non-blank image loads that image through Glide; any other
                // case falls to the tint branch.
                if (funcConfigEntity.getIcon() != null && funcConfigEntity.getIcon().size()>0 && funcConfigEntity.getIcon().get(0) != null && !FormatUtils.isBlank(funcConfigEntity.getIcon().get(0).getImage()) && funcConfigEntity.getIcon().get(0).getMode()==1) {
                    String imgUrl = funcConfigEntity.getIcon().get(0).getImage();
                    if (!FormatUtils.isBlank(imgUrl)) {
                        // An image string without "http" is taken as relative to localPath, e.g.
                        // "run.png" with localPath "/skins/a" becomes "/skins/a/run.png".
                        if (!imgUrl.contains("http")) {
                            imgUrl = localPath + "/" + imgUrl;
                        }
                        Glide.with(context22).load(imgUrl).into(leftIcon);
                    }
                }else if (funcConfigEntity.getIcon()!=null && funcConfigEntity.getIcon().size()>0 && funcConfigEntity.getIcon().get(0).getColor()!=null && !FormatUtils.isBlank(funcConfigEntity.getIcon().get(0).getColor().get(0))) {
                    HomeIconHelper iconHelper=new HomeIconHelper();
                    iconHelper.applyIconStyle(context22,leftIcon,iconHelper.getComponentIcon(funcConfigEntity.getFuncId()),
                            Color.parseColor(funcConfigEntity.getIcon().get(0).getColor().get(0)),"main_color");
                }
            }
        }
    }

    /**
     * Mirrors bindLeft for the right tile, but themeItem is not null-checked, so callers must pass
     * a non-null item as bindItems does, and rightNameView gets no theme text color; its color
     * changes only through the font config.
     */
    public final void bindRight(ThemeItem themeItem, FuncConfigEntity funcConfigEntity, String localPath) {
        rightLayout.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(context22, 1.0F), DensityUtils.dpToPx(context22, 20.0F), 0,
                SkinCompatResources.getColor(context22, com.dorlebex.wowmewear.R.color.color_black), themeItem.getPosition()));
        rightLayout.setTag(themeItem.getPriority());
        rightLayout.setOnClickListener(v -> onRightClick(v));
        if (themeItem.getMinVersion() != 0) {
            Drawable drawable = SkinCompatResources.getDrawable(context22, themeItem.getMinVersion());
            rightIcon.setImageDrawable(drawable);
        }
        rightNameView.setText(themeItem.getName());

        setValueText(themeItem.getPath(), themeItem.getPriority(), rightValueView);

        if (funcConfigEntity!=null) {
            if (funcConfigEntity.getBackground()!=null && !FormatUtils.isBlank(funcConfigEntity.getBackground().getColor())){
                int borderColor = SkinCompatResources.getColor(context22, com.dorlebex.wowmewear.R.color.color_black);
                if (funcConfigEntity.getColor()!=null && funcConfigEntity.getColor().size()>0 && !FormatUtils.isBlank(funcConfigEntity.getColor().get(0)))
                    borderColor = Color.parseColor(funcConfigEntity.getColor().get(0));
                rightLayout.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(context22, 1.0F), DensityUtils.dpToPx(context22, 20.0F),
                        0, borderColor, Color.parseColor(funcConfigEntity.getBackground().getColor())));
            }
            if (funcConfigEntity.getFont()!=null && funcConfigEntity.getFont().size()>0) {
                FontConfig fontConfig=funcConfigEntity.getFont().get(0);
                rightNameView.setTextColor(Color.parseColor(fontConfig.getColor()));
                rightValueView.setTextColor(Color.parseColor(fontConfig.getColor()));
                rightValueView.setTypeface(FontUtils.getTypeface(context22,fontConfig.getType()));
                rightNameView.setTypeface(FontUtils.getTypeface(context22,fontConfig.getType()));
            }

            if (funcConfigEntity.getIcon() != null && funcConfigEntity.getIcon().size()>0 && funcConfigEntity.getIcon().get(0) != null && !FormatUtils.isBlank(funcConfigEntity.getIcon().get(0).getImage()) && funcConfigEntity.getIcon().get(0).getMode()==1) {
                String imgUrl = funcConfigEntity.getIcon().get(0).getImage();
                if (!FormatUtils.isBlank(imgUrl)) {
                    if (!imgUrl.contains("http")) {
                        imgUrl = localPath + "/" + imgUrl;
                    }
                    Glide.with(context22).load(imgUrl).into(rightIcon);
                }
            }else if (funcConfigEntity.getIcon()!=null && funcConfigEntity.getIcon().size()>0 && funcConfigEntity.getIcon().get(0).getColor()!=null && !FormatUtils.isBlank(funcConfigEntity.getIcon().get(0).getColor().get(0))) {
                HomeIconHelper iconHelper=new HomeIconHelper();
                iconHelper.applyIconStyle(context22,rightIcon,iconHelper.getComponentIcon(funcConfigEntity.getFuncId()),
                        Color.parseColor(funcConfigEntity.getIcon().get(0).getColor().get(0)),"main_color");
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Two or more items show both tiles and ignore the rest; one item shows only the left tile and
     * makes the right INVISIBLE, which still reserves its space; none hides both. funcList is read
     * at the same indexes and must be at least as long as the number of tiles bound, or get
     * throws.
     */
    public final void bindItems(List<ThemeItem> childs, List<FuncConfigEntity> funcList, String localPath) {
        ThemeItem left = null, right = null;
        if (childs.size() > 1) {
            rightLayout.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
            left = childs.get(0);
            right = childs.get(1);
        } else if (childs.size() > 0) {
            rightLayout.setVisibility(View.INVISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
            left = childs.get(0);
        } else {
            leftLayout.setVisibility(View.INVISIBLE);
            rightLayout.setVisibility(View.INVISIBLE);
        }
        if (left != null)//左(0)
            bindLeft(left, funcList.get(0), localPath);
        if (right != null)//右(1)
            bindRight(right, funcList.get(1), localPath);
    }

    /**
     * Forwards the priority tag set in bindLeft; until setCallback runs, taps do nothing.
     */
    private void onLeftClick(View v) {
        if (listener != null)
            listener.onCallBack((int) v.getTag());
    }

    private void onRightClick(View v) {
        if (listener != null)
            listener.onCallBack((int) v.getTag());
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    /**
     * One listener serves both tiles, and the priority it receives tells them apart.
     */
    @Override
    public void setCallback(CallbackListener listener) {
        this.listener = listener;
    }
}
