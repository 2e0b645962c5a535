/*
 * Renders a home-screen card with two function tiles side by side, built from a map that holds a
 * MiddleConfig. bind builds ThemeItem values from the config's entry list through
 * HomeModuleHelper. updateColumns then sets which columns are visible and passes item 0 with entry
 * 0 to fillLeft and item 1 with entry 1 to fillRight. Both fill methods style their tile the same
 * way: background color, an icon from the theme folder or a skin drawable, font, text color, and a
 * value string whose unit characters get a HalfAscentTextSpan according to the item's data type.
 * Tapping a tile forwards its function id, stored as the view tag, to the registered
 * CallbackListener.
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

import app.layout.HomeModuleHelper;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.main.entity.ComponentDataType;
import com.dorlebex.hitfitpro.main.skin.view.BlendModeView;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;

import app.listener.CallbackListener;

import app.settings.ThemeItem;
import app.span.HalfAscentTextSpan;
import app.font.FontUtils;
import app.util2.DateTimeUtils;
import app.util2.FormatUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 通用的两列功能卡片
 */
public class DualFuncViewHolder extends BaseHolder implements View.OnClickListener {

    public Context mContext;
    public ConstraintLayout left, right;
    public ImageView left_iv_top_icon, right_iv_top_icon;
    public TextView left_value, right_value;
    public TextView left_name, right_name;
    /**
     * Tinted tile backgrounds; the left one is found by R.id.view_bg and the right one by
     * R.id.view_bg2.
     */
    public BlendModeView left_bg, right_bg;
    /**
     * Receives tile clicks; it stays null until setCallback is called, and until then clicks are
     * ignored.
     */
    public CallbackListener listener;


    public DualFuncViewHolder(View view) {
        super(view);

        mContext = view.getContext();
        left = view.findViewById(R.id.left);
        left_iv_top_icon = view.findViewById(R.id.left_iv_top_icon);
        left_name = view.findViewById(R.id.left_tv_name);
        left_value = view.findViewById(R.id.left_tv_value);
        left_bg = view.findViewById(R.id.view_bg);

        right = view.findViewById(R.id.right);
        right_iv_top_icon = view.findViewById(R.id.right_iv_top_icon);
        right_name = view.findViewById(R.id.right_tv_name);
        right_value = view.findViewById(R.id.right_tv_value);
        right_bg = view.findViewById(R.id.view_bg2);
    }

    @Override
    public <T> void bind(T data) {
        super.bind(data);
        HashMap<String, Object> map = (HashMap<String, Object>) data;
        if (map != null) {
            String path = (String) map.get("date");
            MiddleConfig functionConfig = (MiddleConfig) map.get("data");

            // Only 1 turns on upper-casing; any other value, including the 0 used when the config
            // is missing, keeps the original case.
            final int upper_case = functionConfig != null ? functionConfig.getUpperCase() : 0;   //是否大写  0否 1是
            if (functionConfig != null && functionConfig.getList() != null && functionConfig.getList().size() > 0) {
                // Reached only after the non-empty check, which also meets updateColumns's need
                // for at least one config entry.
                List<ThemeItem> themeItems = new HomeModuleHelper(path).buildHomeComponents(mContext, functionConfig.getList());

                List<FuncConfigEntity> config = functionConfig.getList();
                updateColumns(themeItems, config, functionConfig.getLocalPath(), upper_case);

                if (config != null && config.size() > 0) {
                    // The root view is tagged with the first entry's function id, so funcId 5
                    // gives the tag "func_5".
                    if (rootView != null) {
                        // set tag
                        rootView.setTag("func_" + config.get(0).getFuncId());
                    }
                }
            }
        }
    }

    /**
     * Fills the left tile, and a null item leaves it untouched. When upper_case is 1 the item's
     * name and path are upper-cased in place, so the caller's ThemeItem changes too.
     */
    public final void fillLeft(ThemeItem data, FuncConfigEntity config, String localPath, int upper_case) {
        if (data != null) {
            if (upper_case == 1) {
                //大写
                data.setName(data.getName().toUpperCase());
                data.setPath((data.getPath().toUpperCase()));
            }

            if (config != null) {
                // Fallback background color, used when the entry has no background or its color
                // string is blank.
                String color = "#AA3EFF";
                if (config.getBackground() != null && !FormatUtils.isBlank(config.getBackground().getColor())) {
                    color = config.getBackground().getColor();
                }

                left_bg.setColor(Color.parseColor(color));
            }

            if (config != null) {
                // This tag is what onClick reads back and casts to Integer.
                left.setTag(config.getFuncId());
                left.setOnClickListener(this);
            }

            boolean flag = false;
            // The icon comes from the first icon entry as a file under localPath, joined with "/".
            // Glide loads it only if that file exists, and flag records that it was loaded.
            if (config != null && config.getIcon() != null && config.getIcon().size() > 0) {
                String img = localPath + "/" + config.getIcon().get(0).getImage();
                File imgFile = new File(img);
                if (imgFile.exists()) {
                    Glide.with(mContext).load(img).into(left_iv_top_icon);
                    flag = true;
                }
            }

            // Without a loaded file, the value from getMinVersion is used as a skin drawable
            // resource id; 0 means none, so the previous image stays.
            if (!flag && data.getMinVersion() != 0) {
                Drawable drawable = SkinCompatResources.getDrawable(mContext, data.getMinVersion());
                left_iv_top_icon.setImageDrawable(drawable);
            }

            // Type 3 is used unless the first font entry gives a nonzero type.
            int fontType = 3;
            if (config != null && config.getFont() != null && config.getFont().size() > 0 && config.getFont().get(0).getType() != 0) {
                fontType = config.getFont().get(0).getType();
            }

            if (fontType != 0) {
                left_name.setTypeface(FontUtils.getTypeface(mContext, fontType));
                left_value.setTypeface(FontUtils.getTypeface(mContext, fontType));
            }

            // Name and value share the first font entry's color and default to white when there is
            // none.
            if (config != null && config.getFont() != null && config.getFont().size() > 0 && !FormatUtils.isBlank(config.getFont().get(0).getColor())) {
                left_name.setTextColor(Color.parseColor(config.getFont().get(0).getColor()));
                left_value.setTextColor(Color.parseColor(config.getFont().get(0).getColor()));
            } else {
                left_name.setTextColor(Color.parseColor("#FFFFFF"));
                left_value.setTextColor(Color.parseColor("#FFFFFF"));
            }

            String name = upper_case == 1 ? data.getName().toUpperCase() : data.getName();
            left_name.setText(name);

            // A blank path clears the value text before any type-specific formatting, so the
            // branches below can assume a non-blank path.
            if(FormatUtils.isBlank(data.getPath())){
                left_value.setText("");
            }else if (data.getPriority() == ComponentDataType.SAO2.value()) {
                //传入的是血氧
                String spo2 = data.getPath();
                if (upper_case == 1) {
                    spo2 = spo2.toUpperCase();
                }
                SpannableString spannableString = new SpannableString(spo2);
                // Only the last character of the blood-oxygen value gets the span.
                spannableString.setSpan(new HalfAscentTextSpan(22), spo2.length() - 1, spo2.length(), 0);
                left_value.setText(spannableString);

            } else if (data.getPriority() == ComponentDataType.SLEEP.value()) {
                //传入的是睡眠
                String stringBuilder;
                String sleep = data.getPath();
                // A path containing "-" is shown as "0h0m", with spans on index 1 (the "h") and on
                // the final "m".
                if(sleep.contains("-")){
                    stringBuilder = "0h0m";
                    if (upper_case == 1) {
                        stringBuilder = stringBuilder.toUpperCase();
                    }
                    SpannableString spannableString = new SpannableString(stringBuilder);
                    spannableString.setSpan(new HalfAscentTextSpan(22), 1, 2, 0);
                    spannableString.setSpan(new HalfAscentTextSpan(22), stringBuilder.length() - 1, stringBuilder.length(), 0);
                    left_value.setText(spannableString);
                }else {
                    // Otherwise the path is split on ":" into hours and minutes, and both parts
                    // must parse as integers or parseInt throws.
                    String[] sleeps = sleep.split(":");
                    int h = Integer.parseInt(sleeps[0]);

                    stringBuilder = h + "h" + DateTimeUtils.formatTwoDigits(Integer.parseInt(sleeps[1])) + "m";
                    if (upper_case == 1) {
                        stringBuilder = stringBuilder.toUpperCase();
                    }
                    SpannableString spannableString = new SpannableString(stringBuilder);
                    // The first span sits right after the hour digits: for h = 7 the "h" is at
                    // index 1, and for h = 12 it is at index 2. The second span covers the
                    // trailing "m".
                    spannableString.setSpan(new HalfAscentTextSpan(22), String.valueOf(h).length(), String.valueOf(h).length() + 1, 0);
                    spannableString.setSpan(new HalfAscentTextSpan(22), stringBuilder.length() - 1, stringBuilder.length(), 0);
                    left_value.setText(spannableString);
                }

            } else if (data.getPriority() == ComponentDataType.HEART_RATE.value()) {
                //传入的是心率
                String bpm = mContext.getResources().getString(R.string.unit_bpm);
                if (data.getPath() != null) {
                    // "--" is replaced by "0" on the item itself before the unit is appended.
                    if (data.getPath().equals("--")){
                        data.setPath("0");
                    }
                }
                String bpmString = data.getPath() + bpm;
                if (upper_case == 1) {
                    bpmString = bpmString.toUpperCase();
                }
                SpannableString spannableString = new SpannableString(bpmString);
                // The span covers exactly the unit suffix: with path "72" and a unit of length n,
                // it runs from index 2 to 2 + n.
                spannableString.setSpan(new HalfAscentTextSpan(22), bpmString.length() - bpm.length(), bpmString.length(), 0);
                left_value.setText(spannableString);

            } else {
                // Any other data type shows the path unchanged.
                left_value.setText(data.getPath());
            }
        }
    }

    /**
     * Applies fillLeft's rules to the right tile. The name is set without a second upper-casing
     * because the in-place step above has already done it.
     */
    public final void fillRight(ThemeItem data, FuncConfigEntity config, String localPath, int upper_case) {
        if (data == null) {
            return;
        }

        if (upper_case == 1) {
            //大写
            data.setName(data.getName().toUpperCase());
            data.setPath(data.getPath().toUpperCase());
        }

        if (config != null) {
            String color = "#AA3EFF";
            if (config.getBackground() != null && !FormatUtils.isBlank(config.getBackground().getColor())) {
                color = config.getBackground().getColor();
            }

            right_bg.setColor(Color.parseColor(color));
        }

        if (config != null) {
            // The function id tag is read back by onClick.
            right.setTag(config.getFuncId());
            right.setOnClickListener(this);
        }

        boolean flag = false;
        if (config != null && config.getIcon() != null && config.getIcon().size() > 0) {
            String img = localPath + "/" + config.getIcon().get(0).getImage();
            File imgFile = new File(img);
            if (imgFile.exists()) {
                Glide.with(mContext).load(img).into(right_iv_top_icon);
                flag = true;
            }
        }

        if (!flag && data.getMinVersion() != 0) {
            Drawable drawable = SkinCompatResources.getDrawable(mContext, data.getMinVersion());
            right_iv_top_icon.setImageDrawable(drawable);
        }

        if (config != null && config.getFont() != null && config.getFont().size() > 0 && !FormatUtils.isBlank(config.getFont().get(0).getColor())) {
            right_name.setTextColor(Color.parseColor(config.getFont().get(0).getColor()));
            right_value.setTextColor(Color.parseColor(config.getFont().get(0).getColor()));
        } else {
            right_name.setTextColor(Color.parseColor("#FFFFFF"));
            right_value.setTextColor(Color.parseColor("#FFFFFF"));
        }

        int fontType = 3;
        if (config != null && config.getFont() != null && config.getFont().size() > 0 && config.getFont().get(0).getType() != 0) {
            fontType = config.getFont().get(0).getType();
        }

        if (fontType != 0) {
            right_name.setTypeface(FontUtils.getTypeface(mContext, fontType));
            right_value.setTypeface(FontUtils.getTypeface(mContext, fontType));
        }

        right_name.setText(data.getName());

        // A blank path clears the value; the chain below repeats fillLeft's blood-oxygen, sleep
        // and heart-rate formatting.
        if(FormatUtils.isBlank(data.getPath())){
            right_value.setText("");
        }else

        if (data.getPriority() == ComponentDataType.SAO2.value()) {
            //传入的是血氧
            String spo2 = data.getPath();
            if (upper_case == 1) {
                spo2 = spo2.toUpperCase();
            }
            SpannableString spannableString = new SpannableString(spo2);
            spannableString.setSpan(new HalfAscentTextSpan(22), spo2.length() - 1, spo2.length(), 0);
            right_value.setText(spannableString);

        } else if (data.getPriority() == ComponentDataType.SLEEP.value()) {
            //传入的是睡眠
            String stringBuilder;
            String sleep = data.getPath();
            if(sleep.contains("-")){
                stringBuilder = "0h0m";
                if (upper_case == 1) {
                    stringBuilder = stringBuilder.toUpperCase();
                }
                SpannableString spannableString = new SpannableString(stringBuilder);
                spannableString.setSpan(new HalfAscentTextSpan(22), 1, 2, 0);
                spannableString.setSpan(new HalfAscentTextSpan(22), stringBuilder.length() - 1, stringBuilder.length(), 0);
                right_value.setText(spannableString);
            }else {
                String[] sleeps = sleep.split(":");
                int h = Integer.parseInt(sleeps[0]);

                stringBuilder = h + "h" + DateTimeUtils.formatTwoDigits(Integer.parseInt(sleeps[1])) + "m";
                if (upper_case == 1) {
                    stringBuilder = stringBuilder.toUpperCase();
                }
                SpannableString spannableString = new SpannableString(stringBuilder);
                // Same span positions as in fillLeft: just after the hour digits and on the
                // trailing "m".
                spannableString.setSpan(new HalfAscentTextSpan(22), String.valueOf(h).length(), String.valueOf(h).length() + 1, 0);
                spannableString.setSpan(new HalfAscentTextSpan(22), stringBuilder.length() - 1, stringBuilder.length(), 0);
                right_value.setText(spannableString);
            }
        } else if (data.getPriority() == ComponentDataType.HEART_RATE.value()) {
            //传入的是心率
            String bpm = mContext.getResources().getString(R.string.unit_bpm);
            if (data.getPath() != null) {
                // As in fillLeft, "--" is rewritten to "0" on the item itself.
                if (data.getPath().equals("--")){
                    data.setPath("0");
                }
            }
            String bpmString = data.getPath() + bpm;
            if (upper_case == 1) {
                bpmString = bpmString.toUpperCase();
            }
            SpannableString spannableString = new SpannableString(bpmString);
            spannableString.setSpan(new HalfAscentTextSpan(22), bpmString.length() - bpm.length(), bpmString.length(), 0);
            right_value.setText(spannableString);

        } else {
            right_value.setText(data.getPath());
        }

    }

    /**
     * Two or more items show both columns, and any items beyond the second are ignored. One item
     * shows only the left column and makes the right INVISIBLE, so it keeps its space. No items
     * hide both.
     */
    public final void updateColumns(List<ThemeItem> themeItems, List<FuncConfigEntity> functionConfig, String localPath, int upper_case) {
        ThemeItem left_data = null, right_data = null;
        if (themeItems.size() > 1) {
            right.setVisibility(View.VISIBLE);
            left.setVisibility(View.VISIBLE);
            left_data = themeItems.get(0);
            right_data = themeItems.get(1);
        } else if (themeItems.size() > 0) {
            right.setVisibility(View.INVISIBLE);
            left.setVisibility(View.VISIBLE);
            left_data = themeItems.get(0);
        } else {
            left.setVisibility(View.INVISIBLE);
            right.setVisibility(View.INVISIBLE);
        }

        // functionConfig must hold at least one entry, or get(0) throws. fillLeft returns at once
        // for a null item, so with no items only visibility changes. The right tile is filled only
        // when a second config entry exists.
        fillLeft(left_data, functionConfig.get(0), localPath, upper_case);
        if (functionConfig.size() > 1) {
            fillRight(right_data, functionConfig.get(1), localPath, upper_case);
        }
    }

    @Override
    public void onClick(View v) {
        // Both tiles carry the Integer function id set as their tag by fillLeft or fillRight;
        // views with any other id are ignored.
        if (v.getId() == R.id.left) {
            if (listener != null) {
                listener.onCallBack((Integer) v.getTag());
            }
        } else if (v.getId() == R.id.right) {
            if (listener != null) {
                listener.onCallBack((Integer) v.getTag());
            }
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void setCallback(CallbackListener listener) {
        this.listener = listener;
    }
}
