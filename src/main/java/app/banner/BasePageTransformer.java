package app.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Page transformer whose subclasses place each page in onTransform. */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        onTransform(page, position);
    }

    public abstract void onTransform(View view, float position);
}
