package melnevex.lib.ookbeeme.service.catalogapi;

/**
 * The explore list of the online-course (SkillLane) catalog; the same "items" list as ListExplore.
 */
public class ListSkillLaneExplore extends ListExplore {
}
