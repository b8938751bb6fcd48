/*
 * Plain mutable container that groups a Names record, a Publisher record and an int count,
 * reachable through public fields or matching getters and setters. Nothing is copied, checked or
 * defaulted, so both references start null and count starts at 0.
 */
package app.book.model;

public class BookInfo {

    public Names nameInfo;
    public Publisher publisher;
    public int count;

    public BookInfo() {
    }

    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    public int getCount() {
        return this.count;
    }

    public Publisher getPublisher() {
        return this.publisher;
    }

    public Names getNameInfo() {
        return this.nameInfo;
    }

    public void setNameInfo(Names nameInfo) {
        this.nameInfo = nameInfo;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Seven independent string fields with pass-through accessors; all start null.
     */
    public static class Publisher {
        public String name, website, code, email, country, address, phone;

        public String getName() {
            return this.name;
        }

        public String getWebsite() {
            return this.website;
        }

        public String getCode() {
            return this.code;
        }

        public String getEmail() {
            return this.email;
        }

        public String getCountry() {
            return this.country;
        }

        public String getAddress() {
            return this.address;
        }

        public String getPhone() {
            return this.phone;
        }

        public void setName(final String value) {
            this.name = value;
        }

        public void setWebsite(final String value) {
            this.website = value;
        }

        public void setCode(final String value) {
            this.code = value;
        }

        public void setEmail(final String email) {
            this.email = email;
        }

        public void setCountry(final String country) {
            this.country = country;
        }

        public void setAddress(final String address) {
            this.address = address;
        }

        public void setPhone(final String phone) {
            this.phone = phone;
        }

        public Publisher() {
        }
    }

    /**
     * getAlias and setAlias read and write the field last, while getLast and setLast read and
     * write the field alias. Each getter returns what its same-named setter stored, but code that
     * touches the public fields directly must follow this pairing.
     */
    public static class Names {
        public String first, middle, last, alias;

        public String getMiddle() {
            return this.middle;
        }

        public String getFirst() {
            return this.first;
        }

        public String getAlias() {
            return this.last;
        }

        public String getLast() {
            return this.alias;
        }

        public void setMiddle(final String middle) {
            this.middle = middle;
        }

        public void setFirst(final String first) {
            this.first = first;
        }

        public void setAlias(final String last) {
            this.last = last;
        }

        public void setLast(final String alias) {
            this.alias = alias;
        }
    }
}
