package melnevex.lib.ui.library.item;

/**
 * A magazine title (not one of its issues) in the shop lists.
 */
public interface MagazineItem {

    String getMagazineCode();

    String getTitle();
}
