package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the library sync: the library changes made on this device.
 */
public class SyncLibraryRequestBody {

    @SerializedName("items")
    private List<SyncLibraryRequestIncludeAudioInfo> items = new ArrayList<>();

    public List<SyncLibraryRequestIncludeAudioInfo> getItems() {
        return items;
    }

    public void setItems(List<SyncLibraryRequestIncludeAudioInfo> items) {
        this.items = items;
    }
}
