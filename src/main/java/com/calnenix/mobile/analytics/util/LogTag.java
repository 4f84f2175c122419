/*
 * Holds the tag string used for logcat output, which is "metricsdk" unless one is passed in, and
 * compares by that string.
 */
package com.calnenix.mobile.analytics.util;

public class LogTag {
    private String tag = "metricsdk";

    public LogTag() {

    }

    public LogTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        LogTag other = (LogTag) obj;
        // A null tag equals only another null tag.
        if (tag == null) {
            if (other.tag != null) {
                return false;
            }
        } else if (!tag.equals(other.tag)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Agrees with equals: the result is 31 plus the tag's hash, or 31 when the tag is null.
        result = prime * result + ((tag == null) ? 0 : tag.hashCode());
        return result;
    }
}
