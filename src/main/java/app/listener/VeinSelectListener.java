package app.listener;

import listener.ItemActionListener;

/** Listener of the DIY style screen for its style and vein lists. */
public interface VeinSelectListener extends ItemActionListener {
}
