package melnevex.lib.data.model.location.info;

import melnevex.lib.service.response.BaseListResponse;

/**
 * List response whose item type is LocationInfo.
 */
public class LocationInfoList extends BaseListResponse<LocationInfo> {
}
