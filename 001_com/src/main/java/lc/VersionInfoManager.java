/*
 * Reads a cached XML version file for one id, at the path PATH.getVersionPath gives, into an
 * UpdateResponseParser holding the result code, a version string, a numeric vs value, one newest
 * entry and a list of BookInfo2 entries. fetch does this synchronously on the calling thread.
 * startFetch runs it on a single background thread that keeps re-reading until the requested id
 * stops changing, then reports through listener. writeResult writes a merged result back in the
 * same element layout the parser reads, going through tempPath and a rename onto targetPath. Once
 * cancel sets cancelled, parsing, writing and all notifications stop.
 */
package lc;

import android.util.Xml;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import net.UrlRewritingHttpClient;

import app.util2.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;
import org.xmlpull.v1.XmlSerializer;

public class VersionInfoManager {

	/**
	 * SAX handler that tracks nesting in the bit mask parseState: startElement ORs in a tag's flag
	 * and endElement clears it. Text is assigned only when the mask equals one of the STATE_
	 * values exactly. Elements named by TAG_RESULT and TAG_BODY have no flag and leave the mask
	 * unchanged.
	 */
	public class UpdateResponseParser extends DefaultHandler2 {

		public static final String TAG_BK = "bk";
		public static final String TAG_BID = "bid";
		public static final String TAG_VS = "vs";
		public static final String TAG_DT = "dt";
		public static final String TAG_PIC = "pic";
		public static final String TAG_CODE = "code";
		public static final String TAG_MSG = "msg";
		public static final String TAG_VER = "ver";
		public static final String TAG_NAME = "name";
		public static final String TAG_VID = "vid";
		public static final String TAG_NEWEST = "newest";
		public static final String TAG_DATA = "data";
		public static final String TAG_DISPLAY_NAME = "displayName";

		public static final String TAG_RESULT = "result";
		public static final String TAG_BODY = "body";

		/**
		 * Several flags share bits: FLAG_VS is FLAG_CODE|FLAG_VER, FLAG_NEWEST is
		 * FLAG_CODE|FLAG_DATA, FLAG_NAME is FLAG_BID|FLAG_VID, FLAG_PIC is FLAG_BID|FLAG_DT and
		 * FLAG_DISPLAY_NAME is FLAG_VID|FLAG_DT. Clearing one of them on an end tag also clears
		 * the bits it shares.
		 */
		public static final int FLAG_BK = 0x10;
		public static final int FLAG_PIC = 0x500;
		public static final int FLAG_BID = 0x100;
		public static final int FLAG_DT = 0x400;
		public static final int FLAG_VS = 0x5;
		public static final int FLAG_DATA = 0x2;
		public static final int FLAG_CODE = 0x1;
		public static final int FLAG_VER = 4;
		public static final int FLAG_VID = 0x200;
		public static final int FLAG_NAME = 0x300;
		public static final int FLAG_NEWEST = 0x3;
		public static final int FLAG_DISPLAY_NAME = 0x600;

		/**
		 * Each state is the OR of the flags on the path to a text element. For example,
		 * data/bk/bid gives 0x2|0x10|0x100 = 0x112, and newest/vid gives 0x3|0x200 = 0x203.
		 */
		public static final int STATE_BID_TEXT = 0x112;
		public static final int STATE_VID_TEXT = 0x212;
		public static final int STATE_NAME_TEXT = 0x312;
		public static final int STATE_DT_TEXT = 0x412;
		public static final int STATE_PIC_TEXT = 0x512;
		public static final int STATE_LATEST_VID = 0x203;
		public static final int STATE_LATEST_DT = 0x403;
		public static final int STATE_DISPLAY_NAME_TEXT = 0x612;

		/**
		 * Mask of the currently open flagged elements; starts at 0.
		 */
		public int parseState;
		public BookInfo2 currentItem;
		public BookInfo2 latestItem;
		/**
		 * Collects character data for the element being read; it is cleared at every start tag and
		 * after each end tag that consumed text.
		 */
		public StringBuilder textBuffer;
		
		public String version = "";
		public ArrayList<BookInfo2> items = new ArrayList<BookInfo2>();
		/**
		 * Set from a code element only when the mask is exactly FLAG_CODE; stays "" if there is
		 * none.
		 */
		public String resultCode = "";
		public int versionCode = 0;
		public UpdateResponseParser() {
			super();
			textBuffer = new StringBuilder();
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// SAX may deliver one text node in several chunks, so chunks are appended rather than
			// assigned.
			textBuffer.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// Text is assigned before the element's flag is cleared below, so the mask still
			// contains this element's own flag.
			if (textBuffer.length() > 0) {
				String text = textBuffer.toString();
				if (parseState == FLAG_CODE) {
					this.resultCode = text;
				} else if (localName.compareTo(TAG_VS) == 0) {
					try {
						this.versionCode = Integer.parseInt(text);
					} catch (Exception e) {
						this.versionCode = 0;
					}
				} else if (parseState == STATE_LATEST_DT) {
					this.latestItem.author = text;
				} else if (parseState == STATE_LATEST_VID) {
					this.latestItem.versionId = text;
				} else if (parseState == STATE_BID_TEXT) {
					this.currentItem.path = text;
				} else if (parseState == STATE_DT_TEXT) {
					this.currentItem.author = text;
				} else if (parseState == STATE_NAME_TEXT) {
					this.currentItem.bookId = text;
				} else if (parseState == STATE_VID_TEXT) {
					this.currentItem.versionId = text;
				} else if (parseState == STATE_PIC_TEXT) {
					this.currentItem.language = text;
				} else if (parseState == FLAG_VER) {
					this.version = text;
				} else if (parseState == STATE_DISPLAY_NAME_TEXT) {
					this.currentItem.displayName = text;
				}
				textBuffer.setLength(0);
			}
			if (localName.compareTo(TAG_VER) == 0) {
				parseState &= (~FLAG_VER);
			} else if (localName.compareTo(TAG_CODE) == 0) {
				parseState &= (~FLAG_CODE);
			} else if (localName.compareTo(TAG_VS) == 0) {
				parseState &= (~FLAG_VS);
			} else if (localName.compareTo(TAG_NEWEST) == 0) {
				parseState &= (~FLAG_NEWEST);
			} else if (localName.compareTo(TAG_BK) == 0) {
				// Closing bk appends currentItem, so each bk element yields one list entry even
				// when its children were empty.
				parseState &= (~FLAG_BK);
				this.items.add(this.currentItem);
			} else if (localName.compareTo(TAG_BID) == 0) {
				parseState &= (~FLAG_BID);
			} else if (localName.compareTo(TAG_NAME) == 0) {
				parseState &= (~FLAG_NAME);
			} else if (localName.compareTo(TAG_VID) == 0) {
				parseState &= (~FLAG_VID);
			} else if (localName.compareTo(TAG_DT) == 0) {
				parseState &= (~FLAG_DT);
			} else if (localName.compareTo(TAG_PIC) == 0) {
				parseState &= (~FLAG_PIC);
			} else if (localName.compareTo(TAG_DATA) == 0) {
				parseState &= (~FLAG_DATA);
			} else if (localName.compareTo(TAG_DISPLAY_NAME) == 0) {
				parseState &= (~FLAG_DISPLAY_NAME);
			}
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Discards whitespace or text seen before this start tag, so a container's text never
			// mixes with a child's.
			this.textBuffer.setLength(0);
			if (localName.compareTo(TAG_VER) == 0) {
				parseState |= FLAG_VER;
			} else if (localName.compareTo(TAG_CODE) == 0) {
				parseState |= FLAG_CODE;
			} else if (localName.compareTo(TAG_VS) == 0) {
				parseState |= FLAG_VS;
			} else if (localName.compareTo(TAG_NEWEST) == 0) {
				// A new object is made for each newest or bk element; latestItem stays null when
				// the file has no newest element.
				this.latestItem = new BookInfo2();
				parseState |= FLAG_NEWEST;
			} else if (localName.compareTo(TAG_BK) == 0) {
				this.currentItem = new BookInfo2();
				parseState |= FLAG_BK;
			} else if (localName.compareTo(TAG_BID) == 0) {
				parseState |= FLAG_BID;
			} else if (localName.compareTo(TAG_NAME) == 0) {
				parseState |= FLAG_NAME;
			} else if (localName.compareTo(TAG_VID) == 0) {
				parseState |= FLAG_VID;
			} else if (localName.compareTo(TAG_DT) == 0) {
				parseState |= FLAG_DT;
			} else if (localName.compareTo(TAG_PIC) == 0) {
				parseState |= FLAG_PIC;
			} else if (localName.compareTo(TAG_DATA) == 0) {
				parseState |= FLAG_DATA;
			} else if (localName.compareTo(TAG_DISPLAY_NAME) == 0) {
				parseState |= FLAG_DISPLAY_NAME;
			}
		}

	}

	public static final String FILE_SUFFIX = ".ifix";
	/**
	 * Scratch file used by writeResult before the rename; parseFile deletes it when the file is
	 * missing or parsing fails.
	 */
	public String tempPath;
	public UrlRewritingHttpClient client;
	public UpdateResultListener listener;
	/**
	 * Never reset once true. After that, parseFile returns null and the notify methods return
	 * without calling anyone.
	 */
	public boolean cancelled;
	/**
	 * Id reported to listeners; fetch and startFetch both overwrite it together with targetPath.
	 */
	public int sourceId;
	public String targetPath;
	public UpdateResultListener versionListener;

	/**
	 * True while the background thread of startFetch runs. It is written only inside synchronized
	 * code and is volatile for reads elsewhere.
	 */
	public volatile boolean running = false;
	/**
	 * Latest id passed to startFetch, read by the background thread under this object's lock.
	 */
	private int requestedId;

	private String resolvePath(int id) {
		return PATH.getVersionPath(id);
	}

	/**
	 * Runs on the caller's thread and returns null when cancelled, when the file is missing or
	 * when parsing fails.
	 */
	public UpdateResponseParser fetch(int bookId) {
		this.sourceId = bookId;
		this.targetPath = resolvePath(sourceId);
		return parseFile(targetPath);
	}

	/**
	 * The id and target path are updated even while a fetch is running. The running thread fetches
	 * again when a later id arrives, so a later id replaces the earlier one.
	 */
	public synchronized void startFetch(int bookId) {
		this.requestedId = bookId;
		this.sourceId = bookId;
		this.targetPath = resolvePath(sourceId);
		if (running) {
			return;
		}
		running = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Example: startFetch(1) starts the thread, and a startFetch(2) during the read of
				// 1 only sets requestedId. The check below then sees 1 != 2, reads again for 2,
				// and only 2 is reported.
				while (true) {
					int id;
					synchronized (VersionInfoManager.this) {
						id = requestedId;
					}
					// Read outside the lock so startFetch can record a newer id meanwhile.
					UpdateResponseParser info = fetch(id);
					synchronized (VersionInfoManager.this) {
						if (id != requestedId) {
							continue;
						}
						// running is cleared under the same lock startFetch checks, so a new
						// request is either seen by the check above or starts a new thread.
						// notifyLatest runs on this thread while holding the lock.
						sourceId = id;
						notifyLatest(info);
						running = false;
						return;
					}
				}
			}
		}).start();
	}

	public synchronized void setListener(UpdateResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Stops the HTTP client if one is set; cancelled stays true for the life of this object.
	 */
	public synchronized void cancel() {
		cancelled = true;
		if (client != null) {
			client.cancel();
		}
		client = null;
	}

	public synchronized void setVersionListener(UpdateResultListener listener) {
		this.versionListener = listener;
	}

	/**
	 * Namespace-aware parsing makes SAX fill localName, which the handler compares with the tag
	 * names. On an I/O, configuration or SAX error the listener gets an error callback and null is
	 * returned. The stream is closed through FILE.close in the finally block.
	 */
	private UpdateResponseParser parseFile(String path) {
		if (cancelled) {
			return null;
		}

		// A missing file is not reported as an error; only the scratch file is removed.
		if (!FILE.isExist(path)) {
			FILE.delete(tempPath);
			return null;
		}

		UpdateResponseParser parser = null;

		FileInputStream inputStream = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();

			parser = new UpdateResponseParser();
			inputStream = new FileInputStream(path);
			reader.setContentHandler(parser);
			reader.parse(new InputSource(inputStream));
			return parser;
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
			notifyError("--ParserConfigurationException--");
		} catch (ParserConfigurationException parserConfigurationException) {
			parserConfigurationException.printStackTrace();
			notifyError("--ParserConfigurationException--");
		} catch (SAXException saxException) {
			saxException.printStackTrace();
			notifyError("--SAXException--");
		} finally {
			FILE.close(inputStream);
		}

		FILE.delete(tempPath);

		return null;
	}

	/**
	 * Writes result to tempPath and then renames it onto targetPath, so targetPath changes only
	 * after a complete write. Nothing is written when result is null, cancelled is set, or result
	 * has an empty item list. Items of former come first, and only when both version strings are
	 * equal. For example, former version "3" with two bk entries plus result version "3" with one
	 * entry writes three bk elements; a different version writes one.
	 */
	private void writeResult(UpdateResponseParser result,
			UpdateResponseParser former) {
		if (result == null) {
			return;
		}

		if (cancelled) {
			return;
		}

		if (result.items != null && result.items.size() == 0) {
			return;
		}

		BookInfo2 versionItem = result.latestItem;
		ArrayList<BookInfo2> items = new ArrayList<BookInfo2>();
		if (former != null
				&& former.items != null
				&& !former.items.isEmpty()
				&& result.version.equals(former.version)) {
			items.addAll(former.items);
		}
		if (result.items != null && !result.items.isEmpty()) {
			items.addAll(result.items);
		}

		// When result has no newest entry, the one from former is used.
		if ((versionItem == null) && (former != null)) {
			versionItem = former.latestItem;
		}

		final int count = items.size();
		if (count == 0) {
			return;
		}

		FileOutputStream outputStream = null;
		try {
			File file = new File(tempPath);
			file.createNewFile();
			outputStream = new FileOutputStream(file);

			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(outputStream, "UTF-8");

			serializer.startDocument("UTF-8", false);
			// Element names and order match what UpdateResponseParser reads back; msg is always
			// written empty.
			serializer.startTag(null, UpdateResponseParser.TAG_RESULT); // elem,
																		// --
																		// result

			serializer.startTag(null, UpdateResponseParser.TAG_CODE); // elem,
																		// --
																		// code
			serializer.text(result.resultCode);
			serializer.endTag(null, UpdateResponseParser.TAG_CODE); // elem,
																	// --/
																	// code

			serializer.startTag(null, UpdateResponseParser.TAG_MSG); // elem,
																		// --
																		// msg
			serializer.text("");
			serializer.endTag(null, UpdateResponseParser.TAG_MSG); // elem, --/
																	// msg

			// 'vs' value
			serializer.startTag(null, UpdateResponseParser.TAG_VS);
			serializer.text(String.valueOf(result.versionCode));
			serializer.endTag(null, UpdateResponseParser.TAG_VS);

			serializer.startTag(null, UpdateResponseParser.TAG_NEWEST); // elem,
																		// --
																		// newest
			if (versionItem != null) {
				serializer.startTag(null, UpdateResponseParser.TAG_VID);
				serializer.text(result.latestItem.versionId);
				serializer.endTag(null, UpdateResponseParser.TAG_VID);

				serializer.startTag(null, UpdateResponseParser.TAG_DT);
				serializer.text(result.latestItem.author);
				serializer.endTag(null, UpdateResponseParser.TAG_DT);
			}
			serializer.endTag(null, UpdateResponseParser.TAG_NEWEST); // elem,
																		// --/
																		// newest

			serializer.startTag(null, UpdateResponseParser.TAG_DATA); // elem,
																		// --
																		// data
			for (int i = 0; i < count; ++i) {
				// Null or empty fields are written as empty text, so each bk element always has
				// all six children.
				BookInfo2 item = items.get(i);
				serializer.startTag(null, UpdateResponseParser.TAG_BK); // elem,
																		// --
																		// bk
				{
					serializer.startTag(null, UpdateResponseParser.TAG_BID); // elem,
																				// --
																				// bid
					serializer.text(StringUtil.isEmpty(item.path) ? ""
							: item.path);
					serializer.endTag(null, UpdateResponseParser.TAG_BID); // elem,
																			// --/
																			// bid

					// 'name' value
					serializer.startTag(null, UpdateResponseParser.TAG_NAME);
					serializer.text(StringUtil.isEmpty(item.bookId) ? ""
							: item.bookId);
					serializer.endTag(null, UpdateResponseParser.TAG_NAME);
					
					// 'displayName' value
					serializer.startTag(null, UpdateResponseParser.TAG_DISPLAY_NAME);
					serializer.text(StringUtil.isEmpty(item.displayName) ? ""
							: item.displayName);
					serializer.endTag(null, UpdateResponseParser.TAG_DISPLAY_NAME);

					// 'vid' value
					serializer.startTag(null, UpdateResponseParser.TAG_VID);
					serializer.text(StringUtil.isEmpty(item.versionId) ? ""
							: item.versionId);
					serializer.endTag(null, UpdateResponseParser.TAG_VID);

					// 'dt' value
					serializer.startTag(null, UpdateResponseParser.TAG_DT);
					serializer.text(StringUtil.isEmpty(item.author) ? ""
							: item.author);
					serializer.endTag(null, UpdateResponseParser.TAG_DT);

					// 'pic' value
					serializer.startTag(null, UpdateResponseParser.TAG_PIC);
					serializer.text(StringUtil.isEmpty(item.language) ? ""
							: item.language);
					serializer.endTag(null, UpdateResponseParser.TAG_PIC);

				}
				serializer.endTag(null, UpdateResponseParser.TAG_BK); // elem,
																		// --/
																		// bk
			}
			serializer.endTag(null, UpdateResponseParser.TAG_DATA); // elem,
																	// --/ data

			serializer.endTag(null, UpdateResponseParser.TAG_RESULT); // elem,
																		// --/
																		// result
			serializer.endDocument();
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
		} finally {
			FILE.close(outputStream);
		}

		// A cancel during the write leaves targetPath untouched.
		if (cancelled) {
			return;
		}

		FILE.rename(tempPath, targetPath);
		FILE.delete(tempPath);
	}

	/**
	 * Reports through versionListener. The last argument is true when there is no earlier result
	 * or the new vs value is larger, e.g. vs 5 against a former 4. A null info is reported as an
	 * error to listener instead.
	 */
	private void notifyVersion(UpdateResponseParser info, UpdateResponseParser former) {
		if (info == null) {
			notifyError("");
			return;
		}
		if (versionListener != null) {
			if (cancelled) {
				return;
			}

			versionListener.onResult(info.resultCode, sourceId,
					info.latestItem, info.items, false, "", (former == null || info.versionCode > former.versionCode));
		}
	}

	/**
	 * Reports a parsed result to listener with the last flag always false; a null info becomes an
	 * error callback with an empty message.
	 */
	private void notifyLatest(UpdateResponseParser info) {
		if (info == null) {
			notifyError("");
			return;
		}
		if (listener != null) {
			if (cancelled) {
				return;
			}
			listener.onResult(info.resultCode, sourceId,
					info.latestItem, info.items, false, "", false);
		}
	}
	
	/**
	 * Error callbacks carry an empty result code and null entries, with sourceId naming the id
	 * that failed.
	 */
	private void notifyError(String message) {
		if(cancelled) {
			return ;
		}
		if(listener != null) {
			listener.onResult("", sourceId, null, null, false, message, false);
		}
	}

}
