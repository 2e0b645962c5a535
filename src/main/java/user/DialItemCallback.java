/*
 * Receives the index and id of a dial item that was chosen or removed.
 */
package user;

public interface DialItemCallback {

    public void onItemSelected(int index, String id);
    public void onItemRemoved(int index, String id);
}
