/*
 * success builds a response locally, holding a StatusInfo with success set and no message.
 * isSuccess holds because no error is attached.
 */
package melnevex.lib.d0.model;

public class SuccessResponse extends BaseResponse<StatusInfo> {

  public static SuccessResponse success() {
    final StatusInfo info = new StatusInfo();
    info.setSuccess(true);
    final SuccessResponse response = new SuccessResponse();
    response.setData(info);
    return response;
  }
}
