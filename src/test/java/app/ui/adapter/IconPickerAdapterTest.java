/*
 * Binds two icon entries, one marked as selected, through IconPickerAdapter and checks the item
 * views and the click callback. Both holders come from the adapter's own inflation into a
 * RecyclerView parent; position 0 is bound to the plain entry and position 1 to the selected one.
 * The test then reads the icon and select-mark views and clicks the second item.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.model.Status;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IconPickerAdapterTest {

    @Test
    public void inflatesItemLayoutAndMarksOnlyTheSelectedIcon() {
        Context context = RuntimeEnvironment.getApplication();
        Status plain = new Status();
        // The level field holds a drawable resource id, and binding should show that drawable in
        // the icon view.
        plain.level = android.R.drawable.ic_menu_camera;
        Status selected = new Status();
        selected.level = android.R.drawable.ic_menu_call;
        // Only this entry is enabled, so it alone should show the select mark.
        selected.setEnabled(true);
        List<Integer> clicked = new ArrayList<>();
        IconPickerAdapter adapter = new IconPickerAdapter(context, Arrays.asList(plain, selected), clicked::add);

        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        IconPickerAdapter.IconViewHolder first = adapter.onCreateViewHolder(parent, 0);
        IconPickerAdapter.IconViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        adapter.onBindViewHolder(second, 1);

        assertNotNull(first.icon.getDrawable());
        // The unselected mark is expected INVISIBLE, not GONE, so it still takes up space in the
        // row.
        assertEquals(View.INVISIBLE, first.selectIcon.getVisibility());
        assertEquals(View.VISIBLE, second.selectIcon.getVisibility());
        second.itemView.performClick();
        // The click passes the adapter position to the callback, 1 for the second item.
        assertEquals(Arrays.asList(1), clicked);
    }
}
