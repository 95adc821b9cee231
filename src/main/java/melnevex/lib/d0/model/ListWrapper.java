/*
 * Lets a type expose and replace its item list through one generic getter and setter pair.
 */
package melnevex.lib.d0.model;

import java.util.List;

public interface ListWrapper<T> {
    List<T> getList();
    void setList(List<T> catalogs);
}
