/*
 * Draws a blurred, tinted copy of another view. The constructor creates RenderScript and the blur
 * intrinsic before reading the radius, downsample factor and overlay color, because setBlurRadius
 * needs blurScript to exist. On each draw, updateBitmaps prepares the downscaled bitmaps, canvas
 * and allocations, and the target view is painted into the small bitmap. blur then runs the
 * intrinsic, and the result is scaled back up under the overlay color. Without a view set through
 * setBlurredView, nothing is drawn.
 */
package com.dorlebex.hitfitpro.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.wowmewear.R;

public class BlurringView3 extends View {

    public int downsampleFactor; // default 10
    public int overlayColor; // default #AAFFFFFF

    public View blurredView;
    public Bitmap inputBitmap;
    public Bitmap outputBitmap;

    public RenderScript renderScript;
    public ScriptIntrinsicBlur blurScript;
    public Allocation inputAllocation;
    public Allocation outputAllocation;

    public Canvas blurCanvas;

    public int cachedWidth;
    public int cachedHeight;

    /**
     * Set when the downsample factor changes, forcing updateBitmaps to rebuild on the next draw.
     */
    public boolean dirty;

    public BlurringView3(Context context) {
        this(context, null);
    }

    /**
     * Must run after updateBitmaps has created the allocations. It copies inputBitmap in, blurs
     * into outputAllocation and copies the result back to outputBitmap.
     */
    public void blur() {
        inputAllocation.copyFrom(inputBitmap);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        outputAllocation.copyTo(outputBitmap);
    }

    public BlurringView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        getResources();

        int defaultOverlay = Color.parseColor("#AAFFFFFF");

        initRenderScript(context);

        // Indexes 0, 1 and 2 are read by position: blur radius (default 15), downsample factor
        // (default 10) and overlay color.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PxBlurringView);

        setBlurRadius(a.getInt(0, 15));
        setDownsampleFactor(a.getInt(1, 10));
        setOverlayColor(a.getColor(2, defaultOverlay));

        a.recycle();
    }

    /**
     * Set the BlurringView's radius of blur.
     *
     * @param radius blur radius.
     */
    public void setBlurRadius(int radius) {
        // The blur intrinsic accepts radii above 0 and up to 25.
        blurScript.setRadius(radius);
    }

    /**
     * Sets the BlurringView's downscaling factor. A higher value can improve performance, but
     * will create a more pixelated blur.
     *
     * @param factor int > 0.
     */
    public void setDownsampleFactor(int factor) {
        if (factor <= 0) {
            throw new IllegalArgumentException("Downsample factor must be greater"
                    + " than 0.");
        }

        // Only a real change marks the buffers dirty, so repeated calls with the same factor cause
        // no reallocation.
        if (downsampleFactor != factor) {
            downsampleFactor = factor;
            dirty = true;
        }
    }

    /**
     * Set the view to blur.
     *
     * @param view view to draw and blur.
     */
    public void setBlurredView(View view) {
        blurredView = view;
    }

    /**
     * Set the color to be drawn on top of the blurred image as an overlay.
     *
     * @param color int color includes alpha.
     */
    public void setOverlayColor(int color) {
        overlayColor = color;
    }

    /**
     * initialize the renderScript.
     *
     * @param context Context.
     */
    public final void initRenderScript(final Context context) {
        renderScript = RenderScript.create(context);
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    }

    /**
     * Draws a blurred version of the {@code blurredView} (provided using {@code
     * #setBlurredView(android.view.View)}) into this BlurringView, followed by the overlay with
     * color of {@code #setOverlayColor(int color)}.
     *
     * @param canvas Canvas to render into.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredView == null) {
            return;
        }

        // When updateBitmaps returns false, the blur is skipped but the overlay color is still
        // drawn.
        if (updateBitmaps()) {
            // Clearing the input first removes the previous frame. A ColorDrawable background
            // supplies the fill color; anything else starts from transparent.
            if (blurredView.getBackground() != null && blurredView.getBackground() instanceof ColorDrawable) {
                inputBitmap.eraseColor(((ColorDrawable) blurredView.getBackground()).getColor());
            } else {
                inputBitmap.eraseColor(android.graphics.Color.TRANSPARENT);
            }

            blurredView.draw(blurCanvas);
            blur();

            canvas.save();
            // Shifts by the offset between the blurred view's position and this view's position,
            // then scales by downsampleFactor so the small bitmap covers the original size.
            canvas.translate((float) -getX() + (float) blurredView.getX(), (float) -getY() + (float) blurredView.getY());
            canvas.scale(downsampleFactor, downsampleFactor);
            canvas.drawBitmap(outputBitmap, 0f, 0f, null);
            canvas.restore();
        }

        canvas.drawColor(overlayColor);

    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the RenderScript context when the view leaves the window.
        if (renderScript != null) {
            renderScript.destroy();
        }
    }

    /**
     * Returns true when the buffers are ready. They are rebuilt on the first call, after a
     * downsample change, or when the blurred view's size differs from the cached one. The bitmaps
     * are replaced only when the scaled size changes, while the canvas and allocations are
     * recreated on every rebuild.
     */
    public boolean updateBitmaps() {
        int width = blurredView.getWidth();
        int height = blurredView.getHeight();
        if (blurCanvas == null || dirty || cachedWidth != width || cachedHeight
                != height) {
            dirty = false;
            cachedWidth = width;
            cachedHeight = height;

            // Example: width 1080 with factor 10 gives 108, which becomes 112 after the rounding
            // below; 107 becomes 108.
            int scaledWidth = width / downsampleFactor;
            int scaledHeight = height / downsampleFactor;

            // round the scaled size up to a multiple of 4
            scaledWidth = scaledWidth - scaledWidth % 4 + 4;
            scaledHeight = scaledHeight - scaledHeight % 4 + 4;

            if (outputBitmap == null
                    || outputBitmap.getWidth() != scaledWidth
                    || outputBitmap.getHeight() != scaledHeight) {
                inputBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight,
                        Bitmap.Config.ARGB_8888);
                if (inputBitmap == null) {
                    return false;
                }
                outputBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight,
                        Bitmap.Config.ARGB_8888);
                if (outputBitmap == null) {
                    return false;
                }
            }
            blurCanvas = new Canvas(inputBitmap);
            // Scaling by 1/factor lets blurredView.draw render in its full-size coordinates into
            // the reduced bitmap.
            blurCanvas.scale(1f / downsampleFactor, 1f / downsampleFactor);
            inputAllocation = Allocation.createFromBitmap(renderScript, inputBitmap,
                    Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            // The output allocation shares the input's type, so it matches the bitmaps in size and
            // format.
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
        }
        return true;
    }


}
