/*
 * Serializable response body that sorts book categories into three lists. Each Category pairs a
 * category name with its books. All fields are public and carry no logic.
 */
package com.torbedor.iReader.nativeBookStore.model;

import com.torbedor.read.kt.model.Book;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * DES：新增书城根据性别获取每个分类类型下的书籍返回
 */
public class InitialBooksBody implements Serializable {

    public static final long serialVersionUID = 1210978883727922705L;

    public ArrayList<Category> male;

    public ArrayList<Category> female;

    public ArrayList<Category> secret;

    public static class Category implements Serializable {

        public static final long serialVersionUID = -1295948735262965890L;

        /**
         * category : 少儿
         * books : []
         */
        // 分类名称
        public String category;

        public ArrayList<Book> books;

    }
}
