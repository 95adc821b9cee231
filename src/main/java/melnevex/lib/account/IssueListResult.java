package melnevex.lib.account;

import java.util.List;

/**
 * The issue codes a library query found, as a response.
 */
public class IssueListResult {

    private final ApiResponse<List<String>> response;

    public IssueListResult(ApiResponse<List<String>> response) {
        this.response = response;
    }

    public ApiResponse<List<String>> getResponse() {
        return response;
    }
}
