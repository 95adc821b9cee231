package melnevex.lib.ookbeeme.service.catalogapi;

/**
 * The "disneyBooks" sub-catalog of a country catalog (also the payload of CatalogDisneyCore); it has the shape of a catalog itself (repository and
 * banner URLs, item groups), so the catalog screens show it as one.
 */
public class CatalogDisneyInfo extends CatalogInfo {
}
