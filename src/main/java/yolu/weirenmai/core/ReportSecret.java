/*
 * Builds the request that reports a secret post. The sid and report details are held from
 * construction, and getPostParamsMap turns them into form fields for the fixed path.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class ReportSecret extends WrmRequestInfo {

    private long secretId;
    private int reportType;
    private String reportContent;

    public ReportSecret(String sid, long secretId, int reportType, String reportContent) {
        super(1, sid);
        this.secretId = secretId;
        this.reportType = reportType;
        this.reportContent = reportContent;
    }

    @Override
    public String getPath() {
        return "/secret/report-secret-v121";
    }

    @Override
    public Map<String, Object> getPostParamsMap() {
        Map<String, Object> params = new HashMap<>();
        // Both numbers are sent as decimal text, for example report type 3 becoming "3"; the
        // free-text content is passed through untouched.
        params.put("secret_id", String.valueOf(secretId));
        params.put("report_type", String.valueOf(reportType));
        params.put("report_content", reportContent);
        return params;
    }
}
