/*
 * Robolectric tests of UsageStorageManager: items saved in several formats are grouped into one
 * entry per code. Removing a format leaves the entry until no format is left. updateLastOpened
 * stamps the current time on the entry.
 */
package melnevex.lib.audio.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import melnevex.lib.account.AccountManager;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.format.ContentType2;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemTarget;

@RunWith(RobolectricTestRunner.class)
public class UsageStorageManagerTest {

    /**
     * A minimal UsageItemTarget with a code, a format and a pin key derived from the code.
     */
    private static UsageItemTarget item(final String code, final ContentType2 format) {
        return new UsageItemTarget() {
            @Override
            public String getCode() {
                return code;
            }

            @Override
            public ContentType2 getFormat() {
                return format;
            }

            @Override
            public String getPinKeyCode() {
                return "pin_" + code;
            }
        };
    }

    @Before
    public void setUp() {
        MelnevexConfig.getInstance().init(RuntimeEnvironment.getApplication());
        // Clearing the AccountManager singleton makes each test build a new manager after the
        // config is set up.
        ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
    }

    @Test
    public void removedLibraryItemsStayListedUntilEachFormatIsRemoved() {
        UsageStorageManager storage = UsageStorageManager.getInstance();
        storage.saveItems(Arrays.asList(item("ISSUE1", ContentType2.PDF), item("ISSUE1", ContentType2.Epub)), false);
        storage.saveItems(Collections.singletonList(item("AUDIO7", ContentType2.Audio)), false);

        List<UsageStorageManager.Entry> entries = storage.getItems();
        // ISSUE1 in PDF and Epub shares one entry and AUDIO7 has its own: 2 entries.
        assertEquals(2, entries.size());

        storage.removeItem(item("ISSUE1", ContentType2.PDF), false);
        // AUDIO7 loses its only format, so its entry goes; ISSUE1 keeps Epub.
        storage.removeItem(item("AUDIO7", ContentType2.Audio), false);

        entries = storage.getItems();
        assertEquals(1, entries.size());
        assertEquals("ISSUE1", entries.get(0).getCode());
        assertEquals(Collections.singletonList(ContentType2.Epub), entries.get(0).getFormats());
    }

    @Test
    public void openingAnItemRecordsWhen() {
        UsageStorageManager storage = UsageStorageManager.getInstance();
        storage.saveItems(Collections.singletonList(item("ISSUE2", ContentType2.PDF)), true);
        // Taken after saving and before the update, so the timestamp from updateLastOpened must be
        // at least this value.
        long before = System.currentTimeMillis();

        storage.updateLastOpened("ISSUE2");

        assertTrue(storage.getItems().get(0).getLastOpened() >= before);
    }
}
