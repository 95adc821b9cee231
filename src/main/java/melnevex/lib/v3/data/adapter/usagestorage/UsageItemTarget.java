package melnevex.lib.v3.data.adapter.usagestorage;

import melnevex.lib.format.ContentType2;

/**
 * An entry of the storage-usage list: downloaded content of one item in one format, which the
 * user can clear. getCode is the item's issue code; getPinKeyCode the per-user preference key
 * under which the item's saved reading position is kept.
 */
public interface UsageItemTarget {

    String getCode();

    ContentType2 getFormat();

    String getPinKeyCode();
}
