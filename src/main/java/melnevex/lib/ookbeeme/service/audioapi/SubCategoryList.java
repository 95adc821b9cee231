/*
 * Wraps the JSON array under the key "subCate" as a list of WidgetItem for ListWrapper; the list
 * starts empty until JSON or setList fills it, and setList replaces it, null included.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class SubCategoryList implements ListWrapper<WidgetItem> {

    @JsonProperty("subCate")
    private List<WidgetItem> subCategories = new ArrayList<>();

    @Override
    public List<WidgetItem> getList() {
        return subCategories;
    }

    @Override
    public void setList(List<WidgetItem> subCategories) {
        this.subCategories = subCategories;
    }

}
