package com.dorlebex.hitfitpro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;

import com.dorlebex.hitfitpro.dialog.view.NumberPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel of a date picker: a list of (value, text) pairs shown as a wheel. A settled scroll,
 * and every refresh(), report the selected pair's value and text to the scroll listener; the init
 * listener runs once, when the wheel is first laid out with its list.
 */
public class TextScrollView extends NumberPickerView {

    public interface OnScrollListener {
        void onScroll(int value, String text);
    }

    public interface OnInitListener {
        void onInit();
    }

    public List<Pair<Integer, String>> list = new ArrayList<>();
    public OnScrollListener scrollListener;
    public OnInitListener initListener;
    public boolean initDone;

    public TextScrollView(Context context) {
        this(context, null);
    }

    public TextScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnValueChangedListener((picker, oldVal, newVal) -> notifyScroll());
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setOnInitListener(OnInitListener initListener) {
        this.initListener = initListener;
        initDone = false;
        if (getWidth() > 0 && !list.isEmpty()) {
            post(this::runInit);
        }
    }

    /**
     * Replaces the pairs; the selected position is kept (call resetIndex if it no longer fits).
     */
    public void setList(List<Pair<Integer, String>> newList) {
        list = new ArrayList<>(newList);
        String[] texts = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            texts[i] = list.get(i).second;
        }
        int index = value;
        minValue = 0;
        maxValue = Math.max(0, list.size() - 1);
        setDisplayedValues(texts);
        setValue(Math.min(index, maxValue));
    }

    public int getCurIndex() {
        return getValue();
    }

    public void resetIndex() {
        setValue(0);
    }

    /**
     * Selects the pair holding the value, if any.
     */
    public void selectValue(int v) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).first == v) {
                setValue(i);
                return;
            }
        }
    }

    public void refresh() {
        invalidate();
        notifyScroll();
    }

    public final void notifyScroll() {
        int index = getValue();
        if (scrollListener != null && index >= 0 && index < list.size()) {
            Pair<Integer, String> pair = list.get(index);
            scrollListener.onScroll(pair.first, pair.second);
        }
    }

    public final void runInit() {
        if (!initDone && initListener != null && !list.isEmpty()) {
            initDone = true;
            initListener.onInit();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!initDone && initListener != null) {
            post(this::runInit);
        }
    }
}
