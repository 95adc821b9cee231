/*
 * A response envelope whose data is a StatusData.
 */
package melnevex.lib.d0.model;

public class StatusResponse extends BaseResponse<StatusData> {
}
