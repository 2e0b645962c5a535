/*
 * Overlays configured images on top of items inside a RecyclerView. Each image is sized and placed
 * relative to a target view, found either by a resource id name or by a tag. setRecyclerView must
 * supply the list before any config that names an id or tag is processed. setList then stores the
 * configs and calls refreshPositions, which gets or inflates a cached view for each config, sizes
 * it with computeSize and moves it with computePosition. Touches are not consumed, so input falls
 * through to the views underneath.
 */
package com.dorlebex.hitfitpro.main.skin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.skin.Config.MainMaskerConfig;
import com.dorlebex.wowmewear.R;

import java.util.HashMap;
import java.util.List;

import app.util2.DensityUtils;

public class MainMaskerView extends ConstraintLayout {

    public Context context;

    /**
     * Holds the created overlay views, keyed by config cfgId. getOrCreateView fills an entry once
     * per id and later calls reuse it, so a config whose look changes under the same cfgId keeps
     * its first inflated view.
     */
    public HashMap<Integer, View> viewCache = new HashMap<>();

    //宽
    public int measuredWidth;

    //高
    public int measuredHeight;

    /**
     * Source of target views for findTargetView; set through setRecyclerView.
     */
    public RecyclerView recyclerView;


    public MainMaskerView(Context context) {
        super(context);
        setContext(context);
    }

    public MainMaskerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);

    }

    public MainMaskerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void setContext(Context context) {
        this.context = context;
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Captured after each measure pass.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }


    /**
     * Inflates item_icon_masker_img and loads the image at picPath into iv_icon with FIT_XY. It
     * applies the config's size and padding to the image, rotates the inflated root, and adds that
     * root to this layout. It returns null without inflating when computeSize yields -2 for both
     * sides.
     */
    public final View createItemView(MainMaskerConfig config) throws Exception {

        int[] size = computeSize(config);

        // -2 equals LayoutParams.WRAP_CONTENT: neither a fixed size, a target fraction nor a ratio
        // produced a size.
        if (size[0] == -2 && size[1] == -2) {
            return null;
        }

        View binding = LayoutInflater.from(context).inflate(R.layout.item_icon_masker_img, null, false);
        ImageView iv_icon = binding.findViewById(R.id.iv_icon);
        iv_icon.setTag(config.getCfgId());

        Bitmap icon = BitmapFactory.decodeFile(config.getPicPath());
        iv_icon.setImageBitmap(icon);

        // The size goes on the inner ImageView, while the inflated root is the view that is
        // cached, rotated and positioned later.
        LayoutParams layoutParams = new LayoutParams(size[0], size[1]);

        int master_pad_start = DensityUtils.toPixels(context, config.getPaddingStart());
        int master_pad_top = DensityUtils.toPixels(context, config.getPaddingTop());
        int master_pad_end = DensityUtils.toPixels(context, config.getPaddingEnd());
        int master_pad_bottom = DensityUtils.toPixels(context, config.getPaddingBottom());
        iv_icon.setPadding(master_pad_start, master_pad_top, master_pad_end, master_pad_bottom);

        iv_icon.setScaleType(ImageView.ScaleType.FIT_XY);

        iv_icon.setLayoutParams(layoutParams);

        binding.setRotation(config.getRotation());

        addView(binding);

        return binding;
    }


    /**
     * Returns the cached view for cfgId, otherwise creates and caches one. Null comes back when
     * creation yields no view or throws, for example on a ratio with a non-numeric part. Nothing
     * is cached in that case, so the next refresh tries again.
     */
    public final View getOrCreateView(MainMaskerConfig config) {
        View view = viewCache.get(config.getCfgId());
        if (view != null) {
            return view;
        }
        try {
            View view1 = createItemView(config);
            if (view1 != null) {
                viewCache.put(config.getCfgId(), view1);
                return view1;
            }
        } catch (Exception e) {
        }

        return null;
    }


    /**
     * 查找目标View
     */
    public final View findTargetView(MainMaskerConfig config) {
        View targetView = null;
        // A resolvable id name wins: its lookup result is returned even if null, and the tag
        // search is skipped.
        if (config.getId() != null) {
            int rid = getResources().getIdentifier(config.getId(), "id", context.getPackageName());
            if (rid != 0) {
                return recyclerView.findViewById(rid);
            }
        }

        // Only direct children of the RecyclerView are checked, and the first whose tag string
        // matches is used; items not currently attached cannot be found.
        if (config.getTag() != null) {
            if (recyclerView.getChildCount() > 0) {
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View itemView = recyclerView.getChildAt(i);
                    if (itemView.getTag() != null && itemView.getTag().toString().equals(config.getTag())) {
                        targetView = itemView;

                        break;
                    }
                }
            }
        }

        return targetView;
    }


    /**
     * 计算Item宽高
     */
    public final int[] computeSize(MainMaskerConfig config) {
        // Both sides start at WRAP_CONTENT (-2), and each rule below may replace one of them.
        int width = -2;
        int height = -2;

        if (config.getWidth() > 0) {
            width = DensityUtils.toPixels(context, config.getWidth());
        }

        if (config.getHeight() > 0) {
            height = DensityUtils.toPixels(context, config.getHeight());
        }

        // Fractions of the target view override fixed sizes, but only when the target is found.
        // For example, targetWidthPre 0.5 on a 300px-wide target gives a width of 150.
        if (config.getTargetHeightPre() > 0 || config.getTargetWidthPre() > 0) {
            View targetView = findTargetView(config);
            if (targetView != null) {
                if (config.getTargetWidthPre() > 0) {
                    width = (int) (targetView.getWidth() * config.getTargetWidthPre());
                }

                if (config.getTargetHeightPre() > 0) {
                    height = (int) (targetView.getHeight() * config.getTargetHeightPre());
                }
            }
        }


        // The ratio format is a prefix, a comma, then "a:b". With a prefix starting with "w",
        // height becomes width*a/b: "w,3:4" with width 200 gives 150. Any other prefix sets width
        // to height*a/b: "h,16:9" with height 90 gives 160. Malformed splits leave the sizes
        // unchanged, but a non-integer part throws NumberFormatException.
        if (config.getRatio() != null) {
            if (config.getRatio().startsWith("w")) {//以宽得比例为重
                String[] split = config.getRatio().split(",");
                if (split.length == 2) {
                    String[] hwStr = split[1].split(":");
                    if (hwStr.length == 2) {
                        height = (int) (width * (Integer.parseInt(hwStr[0]) * 1.0f / Integer.parseInt(hwStr[1])));
                    }
                }
            } else {//否则以高为重
                String[] split = config.getRatio().split(",");
                if (split.length == 2) {
                    String[] hwStr = split[1].split(":");
                    if (hwStr.length == 2) {
                        width = (int) (height * (Integer.parseInt(hwStr[0]) * 1.0f / Integer.parseInt(hwStr[1])));
                    }
                }
            }
        }

        return new int[]{width, height};
    }


    /**
     * 计算item位置
     */
    public final int[] computePosition(View view, MainMaskerConfig config) {
        int[] position = new int[2];

        int[] location = new int[2];
        // Starts from the target's on-screen top-left corner, which is then used directly as this
        // child's X and Y.
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];


        // Anchor rules run when cstType is above 1 or either fraction offset is set; type 1 or
        // below keeps the top-left anchor.
        if (config.getCstType() > 1 || config.getCstWPre() != 0 || config.getCstHPre() != 0) {
            int[] size = computeSize(config);
            // Example for type 4: a target at x 100 with width 300 and an item width of 60 gives x
            // = 100 + 300 - 60 = 340. Types outside 2-5 leave x and y as they are.
            switch (config.getCstType()) {
                case 2://右上
                    x = x + view.getWidth() - size[0];
                    break;
                case 3://左下
                    y = y + view.getHeight() - size[1];
                    break;
                case 4://右下
                    x = x + view.getWidth() - size[0];
                    y = y + view.getHeight() - size[1];
                    break;
                case 5://居中
                    x = x + view.getWidth() / 2 - size[0] / 2;
                    y = y + view.getHeight() / 2 - size[1] / 2;
                    break;
            }
            // Fractional offsets scale with the target size; cstWPre 0.1 on a 300px target shifts
            // x by 30.
            if (config.getCstWPre() != 0) {
                x += (int) (view.getWidth() * config.getCstWPre());
            }
            if (config.getCstHPre() != 0) {
                y += (int) (view.getHeight() * config.getCstHPre());
            }
        }

        // Margins are added in every case, after any anchor adjustment, converted through
        // DensityUtils.toPixels.
        x += DensityUtils.toPixels(context, config.getMarginX());
        y += DensityUtils.toPixels(context, config.getMarginY());

        position[0] = x;
        position[1] = y;

        return position;
    }



    /**
     * Current overlay configs; setList replaces them only when their JSON form differs.
     */
    public List<MainMaskerConfig> configs;

    /**
     * Lays out every config in three steps. It ensures a view exists, gives the view a size if it
     * has not been measured yet, then places it on its target or parks it off-screen.
     */
    public void refreshPositions() {
        if (configs != null) {
            for (MainMaskerConfig config : configs) {
                View child = getOrCreateView(config);
                if (child != null) {
                    // A zero width or height means the child has not been laid out yet.
                    // Recomputing the size here can pick up a target that now has dimensions.
                    if (child.getWidth() == 0 || child.getHeight() == 0) {
                        int[] computeSize = computeSize(config);
                        LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                        layoutParams.width = computeSize[0];
                        layoutParams.height = computeSize[1];
                        child.setLayoutParams(layoutParams);
                    }
                }


                View view = findTargetView(config);
                if (child != null && view != null) {
                    int[] position = computePosition(view, config);
                    child.setX(position[0]);
                    child.setY(position[1]);
                } else if (child != null && view == null) {
                    // With no target found, the overlay is moved to -500,-500 rather than removed,
                    // so its cached view is reused on the next refresh.
                    child.setX(-500);
                    child.setY(-500);
                }

            }
        }
    }


    public void setList(List<MainMaskerConfig> list) {
        boolean sameCfgs = false;
        if (list != null) {
            // Configs are compared by their Gson JSON, so a list with equal content skips the
            // refresh. A null list is stored as is, which leaves refreshPositions with nothing to
            // do.
            String c = new Gson().toJson(configs);
            String l = new Gson().toJson(list);
            if (c.equals(l)) {
                sameCfgs = true;
            }
        }
        if (!sameCfgs) {
            configs = list;
            refreshPositions();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false and letting the parent intercept lets touches on the overlay reach the
        // views beneath.
        getParent().requestDisallowInterceptTouchEvent(false);
        return false;
    }


    public void setRecyclerView(RecyclerView view) {
        this.recyclerView = view;
    }

}
