/*
 * Authorized request for posting a user event log, answered with SuccessResponse. Besides the base
 * class arguments, it keeps the log path it is given.
 */
package melnevex.lib.data.model.event;

import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class EventLogRequest extends AuthorizedRequest<SuccessResponse> {
    private String userEventLogPath;

    public EventLogRequest(final String method, final AuthorInfo authorInfo, final String userEventLogPath) {
        super(SuccessResponse.class, method, authorInfo);
        this.userEventLogPath = userEventLogPath;
    }

}
