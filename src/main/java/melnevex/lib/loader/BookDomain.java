package melnevex.lib.loader;

import melnevex.lib.data.PListInfo;
import melnevex.lib.ui.viewer.model.ViewerItem;

/**
 * The page list (plist) store of one issue: the issue it belongs to, the plist in use, and how a
 * plist is parsed, stored and taken into use.
 */
public abstract class BookDomain {

    /** Makes the domain ready (reads the stored plist when none is in use yet). */
    public abstract void init();

    /** The issue whose plist this is. */
    public abstract ViewerItem getCurrentIssue();

    /** The plist in use, or null. */
    public abstract PListInfo getCurrentPList();

    /** Stores the raw plist bytes. */
    public abstract void save(byte[] data);

    /** Reads a plist from its JSON, or null when it cannot be read. */
    public abstract PListInfo parse(String json);

    /** Takes the plist into use. */
    public abstract void apply(PListInfo pList);
}
