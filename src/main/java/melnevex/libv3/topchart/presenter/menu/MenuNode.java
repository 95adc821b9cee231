/*
 * Common shape of top-chart menu entries, nestable through getChildren.
 */
package melnevex.libv3.topchart.presenter.menu;

import java.util.List;

public interface MenuNode {
    String getLinkUrl();

    boolean isWidgetsIncluded();

    List<? extends MenuNode> getChildren();

    String getTitle();
}
