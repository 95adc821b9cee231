package melnevex.lib.api.model;

import melnevex.lib.api.client.ApiResult;
import melnevex.lib.api.client.EmptyData;

/**
 * ApiResult with an EmptyData payload that also holds a private value and label.
 */
public class LabeledValue extends ApiResult<EmptyData> {
    private String value;
    private String label;
}
