/*
 * Declares a request type tied to ValueBooleanCore that carries a list of
 * SyncLibraryRequestIncludeAudioInfo entries alongside an app key and a book code.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import java.util.List;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.SyncLibraryRequestIncludeAudioInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;

public class SyncLibraryRequest extends BaseRequest<ValueBooleanCore> {

    private List<SyncLibraryRequestIncludeAudioInfo> listSyncLibrary;

    public SyncLibraryRequest(String appKey, String bookCode, List<SyncLibraryRequestIncludeAudioInfo> listSyncLibrary) {
        // The third argument is an explicit null, so the three-argument BaseRequest constructor is
        // called with no link code.
        super(appKey, bookCode, null);
        this.listSyncLibrary = listSyncLibrary;
    }
}
