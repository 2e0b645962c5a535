package app.listener;

/** A row of a selectable list (bedtime states, theme styles) was tapped; gives its position. */
public interface BedtimeStateClickListener {

    void onItemClick(int position);
}
