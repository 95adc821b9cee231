/*
 * List request whose results are typed as LocationInfoList; it adds no members.
 */
package melnevex.lib.data.model.location.list;

import melnevex.lib.data.model.BaseListRequest;
import melnevex.lib.data.model.location.info.LocationInfoList;

public class LocationInfoRequest extends BaseListRequest<LocationInfoList> {
}
