package listener;

/** Told when an item of a DIY style list is tapped or its delete button is pressed. */
public interface ItemActionListener {

    void onVeinSelected(int position);

    void delete(int position);
}
