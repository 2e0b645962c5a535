package listener;

/** Told when a workout of the list is opened or deleted. */
public interface OnSportItemListener {

    void onClickItem(long id, int sportType);

    void delete(long id);
}
