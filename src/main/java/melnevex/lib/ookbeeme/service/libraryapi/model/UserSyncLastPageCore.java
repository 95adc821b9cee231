package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.JsonElement;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Reply of the last-read-page call; the app reads only its success and error, so the page stays
 * as JSON.
 */
public class UserSyncLastPageCore extends BaseResponse<JsonElement> {
}
