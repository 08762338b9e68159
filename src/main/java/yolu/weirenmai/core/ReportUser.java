/*
 * Builds the request that reports a user. The constructor stores the sid, target uid and report
 * details, and getPostParamsMap turns them into form fields for the fixed path.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class ReportUser extends WrmRequestInfo {

    private long uid;
    private int reportType;
    private String reportContent;

    public ReportUser(String sid, long uid, int reportType, String reportContent) {
        super(1, sid);
        this.uid = uid;
        this.reportType = reportType;
        this.reportContent = reportContent;
    }

    @Override
    public String getPath() {
        return "/connection/report-user-v121";
    }

    @Override
    public Map<String, Object> getPostParamsMap() {
        Map<String, Object> params = new HashMap<>();
        // The uid and type are sent as decimal text, while the content string is put unchanged, so
        // a null content stays null.
        params.put("uid", String.valueOf(uid));
        params.put("report_type", String.valueOf(reportType));
        params.put("report_content", reportContent);
        return params;
    }
}
