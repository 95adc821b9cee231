package melnevex.lib.ookbeeme.service.catalogapi;

import g.l.c.z.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Same list shape as the ListWrapper classes but does not implement ListWrapper.
 */
public class ListDynamicStoreInfo {
    @c_2("items")
    private List<DynamicStoreInfo> list = new ArrayList<>();

    public List<DynamicStoreInfo> getList() {
        return list;
    }

    public void setList(List<DynamicStoreInfo> list) {
        this.list = list;
    }
}
