package melnevex.lib.ookbeeme.service.catalogapi;

/**
 * A Disney book as the catalog rows show it: a catalog item (MagazineInfo) made from a Disney
 * book search entry.
 */
public class DisneyBooksInfo extends MagazineInfo {

    private static final long serialVersionUID = 1L;
}
