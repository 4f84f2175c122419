/*
 * Holds one report entry as five strings: id, type, reason, content and time. None of them is
 * validated, and each starts null until its setter runs.
 */
package com.melrolix.gxmobile.entity;

public class ReportInfo {
    private String reportId;
    private String reportType;
    private String reportReason;
    private String reportContent;
    /**
     * Time is kept as a string; no format is parsed or checked here, so ordering by it compares
     * text.
     */
    private String reportTime;

    public void setReportTime(String v) { this.reportTime = v; }
    public String getReportTime() { return reportTime; }
    public void setReportReason(String v) { this.reportReason = v; }
    public void setReportContent(String v) { this.reportContent = v; }
    public String getReportReason() { return reportReason; }
    public String getReportContent() { return reportContent; }
    public String getReportId() { return reportId; }
    public void setReportId(String v) { this.reportId = v; }
    public String getReportType() { return reportType; }
    public void setReportType(String v) { this.reportType = v; }
}
