/*
 * Declares a request type tied to ValueBooleanCore. It holds a list of RemovedItemInfo entries and
 * declares no constructor of its own.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import java.util.List;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.RemovedItemInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;

public class InitSyncLibraryRequest extends BaseRequest<ValueBooleanCore> {
    private List<RemovedItemInfo> listRemoved;
}
