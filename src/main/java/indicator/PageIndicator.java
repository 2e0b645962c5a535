package indicator;

import options.ContactAdapter;

/**
 * A view that shows which page of a banner is current. The banner hands it its indicator
 * options, tells it when the page count changed and forwards its page-change callbacks.
 */
public interface PageIndicator {

    void setIndicatorOptions(ContactAdapter options);

    void notifyDataChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageScrollStateChanged(int state);

    void onPageSelected(int position);
}
