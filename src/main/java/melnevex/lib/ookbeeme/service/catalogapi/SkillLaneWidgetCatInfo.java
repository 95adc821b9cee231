package melnevex.lib.ookbeeme.service.catalogapi;

/**
 * A widget category in the "widgets" of a catalog (CatalogInfo); the app reads nothing from it.
 */
public class SkillLaneWidgetCatInfo {
}
