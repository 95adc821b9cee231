package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the first library sync: the items removed on this device.
 */
public class InitSycLibraryBody {

    @SerializedName("removedItems")
    private List<RemovedItemInfo> removedItems = new ArrayList<>();

    public List<RemovedItemInfo> getRemovedItems() {
        return removedItems;
    }

    public void setRemovedItems(List<RemovedItemInfo> removedItems) {
        this.removedItems = removedItems;
    }
}
