package melnevex.lib.ookbeeme.service.catalogapi;

/**
 * The payload of SkillLaneCorpExploreCore; the app reads nothing from it.
 */
public class SkillLaneCorpExploreItem {
}
