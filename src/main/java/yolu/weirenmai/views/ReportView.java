/*
 * Single callback that shows, as a boolean, whether the report succeeded.
 */
package yolu.weirenmai.views;

import yolu.weirenmai.core.WrmView;

/**
 * 举报界面
 */
public interface ReportView extends WrmView {
    public void showReportResult(boolean success);
}
