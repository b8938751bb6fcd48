package com.torbedor.iReader.push.localpush.bean;

import java.util.List;

/**
 * Which kinds of local push may be shown, in order of priority (lowest number first), and where
 * a recommended book's push leads.
 */
public class LocalPushStrategyBean {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public static class DataDTO implements Comparable<DataDTO> {
        private String type;
        private String jumpType;
        private int priority;

        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getJumpType() { return jumpType; }
        public void setJumpType(String jumpType) { this.jumpType = jumpType; }
        public int getPriority() { return priority; }
        public void setPriority(int priority) { this.priority = priority; }

        @Override
        public int compareTo(DataDTO o) {
            return Integer.compare(priority, o.priority);
        }
    }
}
