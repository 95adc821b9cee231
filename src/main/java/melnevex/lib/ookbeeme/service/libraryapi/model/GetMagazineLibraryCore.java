package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Reply of the magazine library call: the magazine items and the last sync time.
 */
public class GetMagazineLibraryCore extends BaseResponse<ListGetMagazineLibrary> {
}
