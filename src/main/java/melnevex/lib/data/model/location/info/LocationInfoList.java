/*
 * Response wrapper whose payload is a list of LocationInfo entries.
 */
package melnevex.lib.data.model.location.info;

import java.util.List;

import melnevex.lib.d0.model.BaseResponse;

public class LocationInfoList extends BaseResponse<List<LocationInfo>> {
}
