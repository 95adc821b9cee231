package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.JsonElement;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Reply of the bookmark read call; the app reads only its success and error, so the bookmarks
 * stay as JSON.
 */
public class UserSyncBookMarkCore extends BaseResponse<JsonElement> {
}
