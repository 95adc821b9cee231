package melnevex.lib.ui.list;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** A tab gives the list its order and its members; a tab without items keeps the list. */
public class ItemFilterTest {

    @Test
    public void theTabsItemsThatAreInTheListComeInTheTabsOrder() {
        TabItem<String> byTitle = new TabItem<>("Title", "Title", 2);
        byTitle.setItems(Arrays.asList("c", "x", "a"));
        List<String> result = ItemFilter.apply(Arrays.asList("a", "b", "c"), byTitle);
        assertEquals(Arrays.asList("c", "a"), result);
    }

    @Test
    public void aTabWithoutItemsKeepsTheList() {
        TabItem<String> all = new TabItem<>("Date", "Date", 0);
        assertEquals(Arrays.asList("b", "a"), ItemFilter.apply(Arrays.asList("b", "a"), all));
    }
}
