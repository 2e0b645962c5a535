/*
 * Base for the app's skinnable text views. It picks a typeface from a font asset path or the
 * global font configuration and, for some font types, draws the text a few sp smaller. The two
 * constructors used for layout inflation call the setupFont hook, which subclasses override to
 * choose their font. Those overrides either set an asset typeface directly or go through loadFont,
 * which matches the pixel text size to 15, 16 or 17 sp and calls applyFont. The adjusted size is
 * stored in textSizeSp, and onDraw applies it before each draw.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.wowmewear.R;

import app.font.FontUtils;

import skin.support.widget.SkinCompatTextView;

public class BaseTextView extends SkinCompatTextView {

    /**
     * A value of 0 means no adjusted size, and onDraw then keeps the size from the layout.
     */
    public int textSizeSp = 0;

    public BaseTextView(Context context) {
        super(context);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Java dispatches this call to a subclass override, so the subclass's font logic runs
        // before that subclass's own constructor body.
        setupFont(context);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupFont(context);
    }

    /**
     * Empty here, so a plain BaseTextView keeps the typeface given by its layout.
     */
    public void setupFont(Context context) {

    }

    public void applyFont(Context context, int textSizeSp, String defaultFontPath, boolean needConfig) {
        int defaultFontType = FontUtils.getFontType(defaultFontPath);
        int type = defaultFontType;
        Typeface typeface;
        // Only in this branch can the global configuration replace the type taken from
        // defaultFontPath, and only with a non-zero type.
        if (needConfig) {
            FontConfig fontConfig = FontUtils.getInstance().getFontConfig();
            if (fontConfig != null) {
                if (fontConfig.getType() != 0) {
                    type = fontConfig.getType();
                }
            }
            typeface = FontUtils.getTypeface(context, type);
        } else {
            typeface = FontUtils.getTypeface(context, defaultFontType);
        }
        //部分字体类型需要稍小一点显示
        int defaultSizeSp = 0;
        // Example: a 17 sp view whose chosen type is 4 is stored as 13 sp, and one with type 2 or
        // 5 is stored as 15 sp.
        switch (type) {
            case 2:
                defaultSizeSp = textSizeSp - 2;
                break;
            case 4:
                defaultSizeSp = textSizeSp - 4;
                break;
            case 5:
                defaultSizeSp = textSizeSp - 2;
                break;
            default:
                defaultSizeSp = textSizeSp;
        }
        this.textSizeSp = defaultSizeSp;
        setTypeface(typeface);
    }

    public void loadFont(Context context, String defaultFontPath, boolean needConfig) {
        float defaultSize = context.getResources().getDimension(R.dimen.text_size_15);
        float defaultSize2 = context.getResources().getDimension(R.dimen.text_size_16);
        float defaultSize3 = context.getResources().getDimension(R.dimen.text_size_17);
        // The resource dimensions and getTextSize are both in pixels. Since the checks run in
        // order, a later matching size replaces an earlier one.
        if (Math.abs(getTextSize() - defaultSize) < 1) {
            this.textSizeSp = 15;
        }
        if (Math.abs(getTextSize() - defaultSize2) < 1) {
            this.textSizeSp = 16;
        }
        if (Math.abs(getTextSize() - defaultSize3) < 1) {
            this.textSizeSp = 17;
        }
        // With no match the typeface comes straight from the asset, and textSizeSp keeps its
        // value, which is 0 for a new view.
        if (this.textSizeSp != 0) {
            applyFont(context, this.textSizeSp, defaultFontPath, needConfig);
        } else {
            setTypeface(Typeface.createFromAsset(context.getAssets(), defaultFontPath));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Applied in sp on each draw, so the reduced size from applyFont is what appears on
        // screen.
        if (textSizeSp != 0) {
            //按 sp 设置字体大小
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }
        super.onDraw(canvas);
    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }


    /**
     * Always reports focus, so any framework check that depends on focus, such as marquee
     * scrolling, treats this view as focused.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
