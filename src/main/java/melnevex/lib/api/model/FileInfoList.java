/*
 * Jackson-mapped wrapper for the "items" array of FileInfo entries, read and replaced through
 * ListWrapper. The list starts empty, so an absent key yields an empty list rather than null.
 */
package melnevex.lib.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;
import melnevex.lib.data.newmodel.FileInfo;

public class FileInfoList implements ListWrapper<FileInfo> {

    @JsonProperty("items")
    private List<FileInfo> items = new ArrayList<>();

    @Override
    public List<FileInfo> getList() {
        return items;
    }

    @Override
    public void setList(List<FileInfo> list) {
        this.items = list;
    }
}
