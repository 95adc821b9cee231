package melnevex.libv3.servicev4.shop.search.model;

import melnevex.lib.d0.model.BaseResponse;

/**
 * A page of a buffet course search: the courses found, under data.items.
 */
public class SearchBuffetSkillLaneResult extends BaseResponse<SearchBuffetResult.SearchBuffetListInfo> {
}
