/*
 * Holds one typed book listing: a title, an integer book type and a body that splits items into
 * female, secret and male lists. Each item class carries the same five fields: a download URL, a
 * file name, a string id, a name and an integer type. These are exposed both as public fields and
 * through getters and setters. Nothing here validates or copies data, and every reference field
 * stays null and every int zero until set.
 */
package app.store;

import java.util.List;

/**
 * All three fields are public, so the getters and setters are only one of two ways to reach the
 * same state.
 */
public class BookTypeBean {

    public String title;
    public int bookType;
    public BodyBean body;

    /**
     * Returns the stored body itself, or null when none has been set.
     */
    public BodyBean getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Groups the three item lists; any of them may be null, and a null list and an empty one stay
     * distinct.
     */
    public static class BodyBean {
        public List<FemaleItemBean> femaleItems;
        public List<SecretItemBean> secretItems;
        public List<MaleItemBean> maleItems;

        /**
         * Each list getter hands back the stored list reference, so changes made through it show
         * up in this body.
         */
        public List<FemaleItemBean> getFemaleItems() {
            return femaleItems;
        }

        public List<SecretItemBean> getSecretItems() {
            return secretItems;
        }

        public List<MaleItemBean> getMaleItems() {
            return maleItems;
        }

        /**
         * Prints the lists in the order female, male, secret rather than field order, and a null
         * list prints as null. Only FemaleItemBean overrides toString, so secret and male items
         * print as class name and hash code.
         */
        @Override
        public String toString() {
            return "BodyBean{" +
                    "female=" + femaleItems +
                    ", male=" + maleItems +
                    ", secret=" + secretItems +
                    '}';
        }

        /**
         * Setters store the given list as is, without copying, so later edits by the caller also
         * change this body.
         */
        public void setFemaleItems(List<FemaleItemBean> femaleItems) {
            this.femaleItems = femaleItems;
        }

        public void setSecretItems(List<SecretItemBean> secretItems) {
            this.secretItems = secretItems;
        }

        public void setMaleItems(List<MaleItemBean> maleItems) {
            this.maleItems = maleItems;
        }

        /**
         * Has the same shape as the male and female item classes but is a separate type, so items
         * cannot move between lists without conversion.
         */
        public static class SecretItemBean {

            public String downloadUrl;
            public String fileName;
            /**
             * Unlike the int bookId in ClassifyBookBean, the id here is a string.
             */
            public String id;
            public String name;
            public int type;

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public int getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getId() {
                return id;
            }

            public String getFileName() {
                return fileName;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

        /**
         * Male list entry; it has no toString override, so it logs as the default object text.
         */
        public static class MaleItemBean {

            public String downloadUrl;
            public String fileName;
            public String id;
            public String name;
            public int type;

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public int getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getId() {
                return id;
            }

            public String getFileName() {
                return fileName;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

        /**
         * Female list entry, and the only item class that prints its field values.
         */
        public static class FemaleItemBean {

            public String downloadUrl;
            public String fileName;
            public String id;
            public String name;
            public int type;

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public int getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getId() {
                return id;
            }

            public String getFileName() {
                return fileName;
            }

            /**
             * Labels the fields in snake_case, such as download_url and file_name, while the Java
             * fields are camelCase; string values are quoted and type is not.
             */
            @Override
            public String toString() {
                return "FemaleBean{" +
                        "download_url='" + downloadUrl + '\'' +
                        ", file_name='" + fileName + '\'' +
                        ", id='" + id + '\'' +
                        ", name='" + name + '\'' +
                        ", type=" + type +
                        '}';
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
