package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Response with an EmptyModel payload that also holds a private value and label.
 */
public class LabeledValue extends BaseResponse<EmptyModel> {
    private String value;
    private String label;
}
