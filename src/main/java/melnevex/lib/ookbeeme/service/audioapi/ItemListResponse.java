/*
 * Response envelope from BaseResponse whose payload type is ItemList.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.d0.model.BaseResponse;

public class ItemListResponse extends BaseResponse<ItemList> { }
