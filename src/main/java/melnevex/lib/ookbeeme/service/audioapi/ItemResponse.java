/*
 * A POST request type, built with no arguments, whose response type is ItemListResponse.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.PostRequest;

public class ItemResponse extends PostRequest<ItemListResponse> {

  public ItemResponse() { }
}
