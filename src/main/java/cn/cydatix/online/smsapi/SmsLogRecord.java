/*
 * One row of the message log as returned by SmsLogDatabase.query. It holds the status, arrival
 * time and read state, but not the read time.
 */
package cn.cydatix.online.smsapi;

/**
 * 短信日志的一行：状态(1 到达)、到达时间、已读状态(0 未读, 1 已读)。
 */
class SmsLogRecord {
    private int status;
    private long timestamp;
    private int readState;

    SmsLogRecord(int status, long timestamp, int readState) {
        this.status = status;
        this.timestamp = timestamp;
        this.readState = readState;
    }

    int getStatus() {
        return status;
    }

    long getTimestamp() {
        return timestamp;
    }

    int getReadState() {
        return readState;
    }
}
