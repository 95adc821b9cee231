package melnevex.libv3.listeners.widget.item;

/**
 * The actions a list item view offers; the list hands them to its item view holders.
 */
public interface ItemActions {
}
