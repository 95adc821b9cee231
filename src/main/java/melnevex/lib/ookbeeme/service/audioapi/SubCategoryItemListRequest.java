/*
 * An ApiRequest typed by SubCategoryItemResponse, created from a single url string.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.ApiRequest;

public class SubCategoryItemListRequest extends ApiRequest<SubCategoryItemResponse> {
  public SubCategoryItemListRequest(String url) {
  }
}
