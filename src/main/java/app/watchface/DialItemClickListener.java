package app.watchface;

/** Told which dial of a dial list was tapped (its position). */
public interface DialItemClickListener {
    void onItemClick(int index);
}
