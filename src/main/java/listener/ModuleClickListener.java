package listener;

/**
 * Callbacks of the device and module lists: a row was tapped, or its switch was turned. Both
 * pass the module id kept in the row's tag.
 */
public interface ModuleClickListener {

    void onItemClick(int id);

    void onItemSwitch(int id, boolean isOn);
}
