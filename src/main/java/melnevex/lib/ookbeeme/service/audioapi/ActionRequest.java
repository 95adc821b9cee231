/*
 * Declares a POST request type whose response type is SuccessResponse, built from audio, time,
 * model and user arguments.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.PostRequest;
import melnevex.lib.d0.model.SuccessResponse;

public class ActionRequest extends PostRequest<SuccessResponse> {
    public ActionRequest(String audioId,String datetime, String model, int userId){
    }

}
