package melnevex.libv3.screen.playlist.item.selection;

/**
 * Told which item of a list is selected now.
 */
public interface SelectionListener {

    void onSelectionChanged(int index);
}
