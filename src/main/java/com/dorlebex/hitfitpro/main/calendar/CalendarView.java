/*
 * Draws one month as a seven-column grid, with the month label above the first day, a filled
 * circle on the selected day, a small dot under marked days and a dimmer color for future days.
 * onMeasure sets the height from the number of rows and spreads the spare width into gaps between
 * columns. onDraw and onTouchEvent compute cell positions with the same formula, so a tap maps
 * onto the cell that was drawn. On release, a press that moved no more than 50 px selects the cell
 * under the press point, unless that day is still ahead of the current time, and reports it
 * through OnDateSelectListener.
 */
package com.dorlebex.hitfitpro.main.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorlebex.wowmewear.R;

import app.log.LogHelper;
import app.util.TimeUtils;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class CalendarView extends View {
    public int year;
    public int month;
    /**
     * Read from Calendar.DAY_OF_WEEK for day 1 of the month by getRow.
     */
    public int firstWeekday; // 1=Sunday ... 7=Saturday
    public Paint paint;
    public Context context;
    public int dayCount = -1;
    public int rowCount = 0;
    /**
     * Both values are in dp and are converted to px each time they are used.
     */
    public int cellSize = 30;
    public int rowSpacing = 16;
    public float paddingLeft, paddingRight, paddingTop, paddingBottom;
    public float viewWidth, viewHeight;
    public float contentWidth;
    public float columnGap;
    public String monthText = "";
    public List<String> markedDates = new ArrayList<>();
    public String selectedDate;
    public float downX, downY;  // 按下点坐标
    public float upX, upY;      // 松开点坐标
    public int position = 0;
    public OnDateSelectListener listener;

    /**
     * Also sets dayCount and firstWeekday, which onDraw and onTouchEvent depend on. Example: 31
     * days starting on Tuesday (3) gives 31 + 2 = 33 and 33 % 7 = 5, so 33 / 7 + 1 = 5 rows. A
     * 28-day month starting on Sunday gives 28 % 7 == 0, so 4 rows.
     */
    private int getRow() {

        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, year);

        calendar.set(Calendar.MONTH, month - 1);

        calendar.set(Calendar.DAY_OF_MONTH, 1);

        dayCount = DateTimeUtils.daysInMonth(year, month);
        firstWeekday = calendar.get(Calendar.DAY_OF_WEEK);
        if ((dayCount + firstWeekday - 1) % 7 == 0) {
            rowCount = (dayCount + firstWeekday - 1) / 7;
        } else {
            rowCount = (dayCount + firstWeekday - 1) / 7 + 1;
        }

        return rowCount;

    }

    /**
     * Compares against the device's current date; any earlier year falls through to false.
     */
    public final boolean isFutureDate(int day) {
        Calendar calendar = Calendar.getInstance();
        int year1 = calendar.get(Calendar.YEAR);
        if (this.year > year1) return true;
        if (this.year == year1) {
            if (this.month > calendar.get(Calendar.MONTH) + 1) return true;
        }
        if (this.year == year1) {
            if (this.month == calendar.get(Calendar.MONTH) + 1) {
                if (day > calendar.get(Calendar.DAY_OF_MONTH)) return true;
            }
        }
        return false;
    }

    /**
     * selectedDate must be set before drawing, since equals is called on it.
     */
    public final boolean isSelectedDay(int day) {
        String date = this.year + "-" + TimeUtils.padTwoDigits(month) + "-" + TimeUtils.padTwoDigits(day);
        return selectedDate.equals(date);
    }

    public final boolean isMarked(int day) {
        String date = this.year + "-" + TimeUtils.padTwoDigits(month) + "-" + TimeUtils.padTwoDigits(day);
        // A null list is treated as having no marked days.
        if (markedDates != null && markedDates.contains(date)) {
            return true;
        }
        return false;
    }

    public CalendarView(Context context) {
        super(context);
        init(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        // Paddings are stored in px.
        paddingLeft = DensityUtils.dpToPx(context, 15);
        paddingRight = DensityUtils.dpToPx(context, 15);
        paddingTop = DensityUtils.dpToPx(context, 25);
        paddingBottom = DensityUtils.dpToPx(context, 25);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(DensityUtils.dpToPx(context, 15));
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-LIGHT.OTF");
        paint.setTypeface(typeface);
    }

    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both fields default to 0, so nothing is drawn until setYearMonth has supplied a month.
        if (year == 0 && month == 0) {
            return;
        }

        getRow();
        LogHelper.logDebug("CalendarView", "onDraw: " + year + " " + month + " " + dayCount + " " + firstWeekday + " " + rowCount);
        for (int i = 0; i < dayCount; i++) {
            // Shifts day i by firstWeekday - 1 blank cells; with firstWeekday 3, i = 0 lands at
            // col 2, row 0, and i = 5 gives 7, so col 0, row 1.
            int col = (firstWeekday + i - 1) % 7;

            int rowPos = (firstWeekday + i - 1) / 7;

            float x = paddingLeft + col * DensityUtils.dpToPx(context, cellSize) + col * columnGap;
            float y = paddingTop + rowPos * DensityUtils.dpToPx(context, cellSize) + rowPos * DensityUtils.dpToPx(context, rowSpacing);
            // The label is drawn once, centered on the first day's cell and 5 dp above its top,
            // and kept at least 5 px inside either edge. The text size is then reset to the 15 dp
            // size used for day numbers.
            if (i == 0) {
                paint.setTextSize(DensityUtils.dpToPx(context, 17));
                paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                String monthText = this.monthText;
                Rect bounds = new Rect();
                paint.getTextBounds(monthText, 0, monthText.length(), bounds);
                float textX = DensityUtils.dpToPx(context, cellSize / 2f) + x - (bounds.width() / 2);
                if (textX < 5) {
                    textX = 5;
                }
                if ((textX + bounds.width()) >= viewWidth) {
                    textX = viewWidth - bounds.width() - 5;
                }
                canvas.drawText(monthText, textX, y - DensityUtils.dpToPx(context, 5), paint);

                paint.setTextSize(DensityUtils.dpToPx(context, 15));
            }
            String text = String.valueOf(i + 1);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Centers the number in its cell, shifted 1 dp to the left; textY sets the baseline so
            // the glyph's bounds sit vertically centered.
            float textX = DensityUtils.dpToPx(context, cellSize / 2f) + x - (bounds.width() / 2f) - DensityUtils.dpToPx(context, 1);
            float textY = (DensityUtils.dpToPx(context, cellSize) - bounds.height()) / 2 + y + bounds.height();
            // The selection circle is shown only on a non-future day. A marked day gets a 3 dp dot
            // 8 dp below its baseline, and the marked check is skipped for the selected day.
            if (this.isSelectedDay(i + 1) && !this.isFutureDate(i + 1)) {
                paint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
                canvas.drawCircle(x + DensityUtils.dpToPx(context, cellSize / 2f), y + DensityUtils.dpToPx(context, cellSize / 2f), DensityUtils.dpToPx(context, cellSize / 2), paint);
                paint.setColor(SkinCompatResources.getColor(context, R.color.color_white));
            } else if (this.isMarked(i + 1)) {
                paint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
                canvas.drawCircle(textX + bounds.width() / 2f + DensityUtils.dpToPx(context, 1), textY + DensityUtils.dpToPx(context, 8), DensityUtils.dpToPx(context, 3), paint);
            } else if (this.isFutureDate(i + 1)) {
                paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color3));
            } else {
                paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            }
            canvas.drawText(text, textX, textY, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        int row = getRow();
        // Example with 5 rows: 5 cells of 30 dp, 4 spacings of 16 dp and 25 + 25 dp of padding,
        // each converted to px separately.
        viewHeight = row * DensityUtils.dpToPx(context, cellSize) + (row - 1) * DensityUtils.dpToPx(context, rowSpacing) + paddingTop + paddingBottom;
        contentWidth = viewWidth - paddingLeft - paddingRight;
        // Spreads the width left after seven cells over the six gaps between columns; it goes
        // negative when the view is narrower than seven cells plus padding.
        columnGap = (contentWidth - DensityUtils.dpToPx(context, cellSize) * 7) / 6;
        setMeasuredDimension((int) viewWidth, (int) (viewHeight));
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogHelper.logDebug("jdoe", "onTouchEvent: " + event.getAction());
        // Returning true on press makes the view receive the following release or cancel.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            upX = event.getX();
            upY = event.getY();
            // A move of more than 50 px on either axis counts as a scroll and selects nothing.
            if (Math.abs(downX - upX) > 50 || Math.abs(downY - upY) > 50) {

                LogHelper.logDebug("jdoe", "onTouchEvent: " + "* ");
                return super.onTouchEvent(event);
            }
            for (int i = 0; i < dayCount; i++) {
                int col = (firstWeekday + i - 1) % 7;
                int rowPos = (firstWeekday + i - 1) / 7;
                float x = paddingLeft + col * DensityUtils.dpToPx(context, cellSize) + col * columnGap;
                float y = paddingTop + rowPos * DensityUtils.dpToPx(context, cellSize) + rowPos * DensityUtils.dpToPx(context, rowSpacing);
                // The hit test uses the press point and a literal 30 dp cell, which matches
                // cellSize only while cellSize stays 30.
                if (downY >= y && downY < y + DensityUtils.dpToPx(context, 30)) {
                    if (downX >= x && downX < x + DensityUtils.dpToPx(context, 30)) {
                        String selectedDay = this.year + "-" + DateTimeUtils.padTwoDigitsLong(month) + "-" + DateTimeUtils.padTwoDigitsLong(i + 1);
                        // A day whose parsed time is still ahead of now is ignored.
                        if (System.currentTimeMillis() >= DateTimeUtils.parseIsoDateMillis(selectedDay)) {
                            selectedDate = selectedDay;
                            if (listener != null) {
                                listener.onDateSelected(year, month, i + 1, position);
                            }
                        }
                    }
                }
            }
            // Redraws after every short tap, even when no cell was hit.
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    public void setOnCallBack(OnDateSelectListener listener) {
        this.listener = listener;
    }

    public interface OnDateSelectListener {
        void onDateSelected(int year, int month, int day, int position);
    }

    /**
     * Stores the list reference, which every month row shares.
     */
    public void setListDate(List<String> markedDates) {
        this.markedDates = markedDates;
    }

    public void setMonthText(String label) {
        this.monthText = label;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Does not invalidate; the adapter relies on the setYearMonth call that follows it to trigger
     * the redraw.
     */
    public void setSelectDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }
}
