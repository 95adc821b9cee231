/*
 * Declares a request type tied to ValueBooleanCore. It holds a list of UserMatchingLibraryInfo
 * entries and declares no constructor of its own.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import java.util.List;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;

public class CollectionLibraryRenameRequest extends BaseRequest<ValueBooleanCore> {
    private List<UserMatchingLibraryInfo> listInfo;
}
