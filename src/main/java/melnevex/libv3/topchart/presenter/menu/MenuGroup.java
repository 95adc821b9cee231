/*
 * A menu node titled "Back" that holds a list of nodes reachable only through getItems; as a node
 * it has no link, no widgets and no children.
 */
package melnevex.libv3.topchart.presenter.menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuGroup implements MenuNode {
    private List<MenuNode> items = new ArrayList<>();

    public MenuGroup(List<? extends MenuNode> items) {
        this.items.clear();
        // Copies the caller's nodes, so later changes to that list are not seen here.
        this.items.addAll(items);
    }

    @Override
    public String getLinkUrl() {
        return "";
    }

    @Override
    public boolean isWidgetsIncluded() {
        return false;
    }

    @Override
    public String getTitle() {
        return "Back";
    }

    @Override
    public List<? extends MenuNode> getChildren() {
        return Collections.emptyList();
    }

    public List<MenuNode> getItems() {
        return items;
    }
}
