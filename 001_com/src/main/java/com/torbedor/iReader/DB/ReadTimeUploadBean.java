package com.torbedor.iReader.DB;

import java.util.ArrayList;
import java.util.List;

/**
 * Reading time sent to the server: today's books and the earlier days not sent yet.
 */
public class ReadTimeUploadBean {
    private ReportBean today;
    private List<ReportBean> history = new ArrayList<>();

    public void setToday(ReportBean today) {
        this.today = today;
    }

    public void addHistory(ReportBean day) {
        history.add(day);
    }

    /**
     * One day and the reading time of each book on it.
     */
    public static class ReportBean {
        private String day;
        private List<BookBean> book = new ArrayList<>();

        public void setDay(String day) {
            this.day = day;
        }

        public List<BookBean> getBook() {
            return book;
        }

        public void addBook(BookBean item) {
            book.add(item);
        }
    }

    public static class BookBean {
        private int bookID;
        private String bookname;
        private int time;

        public void setBookID(int bookID) {
            this.bookID = bookID;
        }

        public void setBookname(String bookname) {
            this.bookname = bookname;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }
}
