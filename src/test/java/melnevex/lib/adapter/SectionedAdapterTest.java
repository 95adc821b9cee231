/*
 * A Robolectric test of SectionedAdapter's position arithmetic: each section adds one header row
 * plus its adapter's rows. getItem at a header position returns the section title, and headers are
 * not enabled.
 */
package melnevex.lib.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The drawer's sections: a header row, then the section's rows; headers can't be tapped. */
@RunWith(RobolectricTestRunner.class)
public class SectionedAdapterTest {

    @Test
    public void rowsFollowTheirSectionHeader() {
        Context context = RuntimeEnvironment.getApplication();
        SectionedAdapter adapter = new SectionedAdapter(context,
                new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1));
        adapter.addSection("Shop", new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Arrays.asList("Books", "Audio")));
        adapter.addSection("Help", new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Arrays.asList("FAQ")));

        // Two headers plus 2 + 1 rows gives 5 positions: 0 Shop, 1 Books, 2 Audio, 3 Help, 4 FAQ.
        assertEquals(5, adapter.getCount());
        assertEquals("Shop", adapter.getItem(0));
        assertEquals("Audio", adapter.getItem(2));
        assertEquals("Help", adapter.getItem(3));
        assertEquals("FAQ", adapter.getItem(4));
        // Position 3 is the Help header and position 4 is its FAQ row.
        assertFalse(adapter.isEnabled(3));
        assertTrue(adapter.isEnabled(4));
    }
}
