package melnevex.lib.ookbeeme.service.catalogapi;

/**
 * The "magazines" sub-catalog of a country catalog; it has the shape of a catalog itself (repository and
 * banner URLs, item groups), so the catalog screens show it as one.
 */
public class CatalogMagazineInfo extends CatalogInfo {
}
