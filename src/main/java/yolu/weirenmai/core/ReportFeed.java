/*
 * Builds the request that reports a feed item. The constructor stores the sid and report details,
 * getPath names the endpoint, and getPostParamsMap turns the stored values into form fields.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class ReportFeed extends WrmRequestInfo {

    private long feedId;
    private int reportType;
    private String reportContent;

    public ReportFeed(String sid, long feedId, int reportType, String reportContent) {
        super(1, sid);
        this.feedId = feedId;
        this.reportType = reportType;
        this.reportContent = reportContent;
    }

    @Override
    public String getPath() {
        return "/feed/report-feed-v121";
    }

    @Override
    public Map<String, Object> getPostParamsMap() {
        Map<String, Object> params = new HashMap<>();
        // Numbers go out as decimal text, such as feed 42 becoming "42", while report_content is
        // put as given, null included.
        params.put("feed_id", String.valueOf(feedId));
        params.put("report_type", String.valueOf(reportType));
        params.put("report_content", reportContent);
        return params;
    }
}
