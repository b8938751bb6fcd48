package com.torbedor.iReader.chaprec;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The server's book recommendations for a local book (fastjson bean): every chapterInterval
 * chapters the reader shows one of the books in the chapter footer.
 */
public class ChapterRec {
    private LocalBookRecommendBean localBookRecommend;

    public LocalBookRecommendBean getLocalBookRecommend() {
        return localBookRecommend;
    }

    public void setLocalBookRecommend(LocalBookRecommendBean localBookRecommend) {
        this.localBookRecommend = localBookRecommend;
    }

    public static class LocalBookRecommendBean {
        private int bookId;
        private int chapterInterval;
        private List<BooksBean> books;

        public int getBookId() { return bookId; }
        public void setBookId(int bookId) { this.bookId = bookId; }
        public int getChapterInterval() { return chapterInterval; }
        public void setChapterInterval(int chapterInterval) { this.chapterInterval = chapterInterval; }
        public List<BooksBean> getBooks() { return books; }
        public void setBooks(List<BooksBean> books) { this.books = books; }

        public static class BooksBean {
            private int id;
            private int relationBookId;
            private int parentBookId;
            private String title;
            private String author;
            private String desc;
            private String status;
            @JSONField(name = "class")
            private String classX;
            private String recReason;
            private String urlCover;
            private String urlMore;
            private String urlDetail;
            private boolean addShelf;
            private List<TagsBean> tags;

            public int getId() { return id; }
            public void setId(int id) { this.id = id; }
            public int getRelationBookId() { return relationBookId; }
            public void setRelationBookId(int relationBookId) { this.relationBookId = relationBookId; }
            public int getParentBookId() { return parentBookId; }
            public void setParentBookId(int parentBookId) { this.parentBookId = parentBookId; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getAuthor() { return author; }
            public void setAuthor(String author) { this.author = author; }
            public String getDesc() { return desc; }
            public void setDesc(String desc) { this.desc = desc; }
            public String getStatus() { return status; }
            public void setStatus(String status) { this.status = status; }
            public String getClassX() { return classX; }
            public void setClassX(String classX) { this.classX = classX; }
            public String getRecReason() { return recReason; }
            public void setRecReason(String recReason) { this.recReason = recReason; }
            public String getUrlCover() { return urlCover; }
            public void setUrlCover(String urlCover) { this.urlCover = urlCover; }
            public String getUrlMore() { return urlMore; }
            public void setUrlMore(String urlMore) { this.urlMore = urlMore; }
            public String getUrlDetail() { return urlDetail; }
            public void setUrlDetail(String urlDetail) { this.urlDetail = urlDetail; }
            public boolean isAddShelf() { return addShelf; }
            public void setAddShelf(boolean addShelf) { this.addShelf = addShelf; }
            public List<TagsBean> getTags() { return tags; }
            public void setTags(List<TagsBean> tags) { this.tags = tags; }

            public static class TagsBean {
                private int id;
                private String title;
                private String url;

                public int getId() { return id; }
                public void setId(int id) { this.id = id; }
                public String getTitle() { return title; }
                public void setTitle(String title) { this.title = title; }
                public String getUrl() { return url; }
                public void setUrl(String url) { this.url = url; }
            }
        }
    }
}
