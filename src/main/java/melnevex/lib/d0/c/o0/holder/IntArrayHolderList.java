/*
 * Binds BaseResponse to IntArrayHolder as its payload type, adding nothing.
 */
package melnevex.lib.d0.c.o0.holder;

import melnevex.lib.d0.model.BaseResponse;

public class IntArrayHolderList extends BaseResponse<IntArrayHolder> {
}
