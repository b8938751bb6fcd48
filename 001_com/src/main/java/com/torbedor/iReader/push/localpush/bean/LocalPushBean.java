package com.torbedor.iReader.push.localpush.bean;

import java.util.List;

/**
 * Local push messages handed out by the server (the answer's "data" list); LocalPushManager keeps
 * them in LocalPushDAO and shows them in its alarm runs.
 */
public class LocalPushBean {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public static class DataDTO {
        private String id;
        private String title;
        private String content;
        private String type;
        private String url;
        private String icon;
        private String endTime;
        private String moduleType;
        private String groupType;
        /** 1 a CPS push, 2 an unread-count push. */
        private int localType;
        private String startTime;
        private String bookId;
        private String jumpType;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getIcon() { return icon; }
        public void setIcon(String icon) { this.icon = icon; }
        public String getEndTime() { return endTime; }
        public void setEndTime(String endTime) { this.endTime = endTime; }
        public String getModuleType() { return moduleType; }
        public void setModuleType(String moduleType) { this.moduleType = moduleType; }
        public String getGroupType() { return groupType; }
        public void setGroupType(String groupType) { this.groupType = groupType; }
        public int getLocalType() { return localType; }
        public void setLocalType(int localType) { this.localType = localType; }
        public String getStartTime() { return startTime; }
        public void setStartTime(String startTime) { this.startTime = startTime; }
        public String getBookId() { return bookId; }
        public void setBookId(String bookId) { this.bookId = bookId; }
        public String getJumpType() { return jumpType; }
        public void setJumpType(String jumpType) { this.jumpType = jumpType; }
    }
}
