/*
 * Serializable holder for a list of FileItem objects that reads and writes just that list through
 * object streams the caller supplies; readBooks leaves books unchanged when the stream's next
 * object is not an ArrayList.
 */
package app.filebrowser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public final class BookList implements Serializable {
	public static final long serialVersionUID = 844173511713438131L;
	public ArrayList<FileItem> books;

	public void readBooks(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		Object value = ois.readObject();
		if (value instanceof ArrayList) {
			books = (ArrayList<FileItem>) value;
		}

	}

	public void writeBooks(ObjectOutputStream oos) throws IOException {
		oos.writeObject(books);
	}
}
