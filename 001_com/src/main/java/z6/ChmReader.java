/*
 * Reads a CHM archive and serves its entries as bytes, streams or extracted files. open() parses
 * the header and directory listing into file and directory lists, sets aside the internal entries
 * that describe the compressed section, and loads its reset table and LZX control data. The read,
 * write and extract methods copy section-0 entries straight from the file and otherwise decompress
 * whole blocks through the shared LzxDecoder, cutting the entry's byte range out of the first and
 * last block. Call initialize before open and open before any read; listChapters and listChildren
 * turn the lists into ChapterItem lists.
 */
package z6;

import com.torbedor.iReader.JNI.parser.ChapterItem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

public final class ChmReader {

	/**
	 * Internal storage names that open() matches exactly and keeps out of the file and directory
	 * lists; their entries locate the compressed data, the block offset table and the LZX
	 * parameters.
	 */
	public static final String contentPath = "::DataSpace/Storage/MSCompressed/Content";
	public static final String controlDataPath = "::DataSpace/Storage/MSCompressed/ControlData";
	public static final String resetTablePath = "::DataSpace/Storage/MSCompressed/Transform/{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable";
	public static final String spanInfoPath = "::DataSpace/Storage/MSCompressed/SpanInfo";

	public String chmPath;// the chm file path
	public String basePath;// the path that entry files located
	public String outputDir;
	public String title;
	public ArrayList<ChmEntry> files;
	public ArrayList<ChmEntry> directories;

	public boolean opened;

	public ChmHeaderInfo helper;
	public ChmDirectoryHeader header;
	public LzxcControl controlData;
	public ResetTable resetTable;

	public ChmEntry contentEntry;
	public ChmEntry controlDataEntry;
	public ChmEntry resetTableEntry;
	public ChmEntry spanInfoEntry;
	public ChmEntry hhcEntry;// the table of contents(hhc 文件)

	public RandomAccessFile chmFile;
	/**
	 * Shared across all reads; it keeps the index and output of the last decoded chunk, which the
	 * block methods reuse when entries are read in archive order.
	 */
	public LzxDecoder decoder;
	/**
	 * Set to true at the start of each filtered write and toggled by writeHtmlSegment on every
	 * double quote, so its value carries across block boundaries.
	 */
	public boolean inQuote;// whether the html writer is inside a double-quoted string
	public boolean cancelled;
	/**
	 * Compressed input for loadBlock; it only ever grows and is reused for every block.
	 */
	public byte[] buffer;

	public void cancel() {
		this.cancelled = true;
	}

	/**
	 * Must run before open(): it creates or clears the lists and helpers, and the lists are only
	 * cleared here, so a second open() without it appends duplicate entries.
	 */
	public void initialize(String chmPath, String outputDir) {
		this.chmPath = chmPath;
		this.outputDir = outputDir;
		if (this.directories == null) {
			this.directories = new ArrayList<ChmEntry>();
		} else {
			directories.clear();
		}
		if (this.files == null) {
			this.files = new ArrayList<ChmEntry>();
		} else {
			files.clear();
		}
		if (this.helper == null) {
			this.helper = new ChmHeaderInfo();
		}
		if (this.header == null) {
			this.header = new ChmDirectoryHeader();
		}
		if (this.controlData == null) {
			this.controlData = new LzxcControl();
		}
		if (this.resetTable == null) {
			this.resetTable = new ResetTable();
		}
		if (this.decoder == null) {
			this.decoder = new LzxDecoder();
		}
		// Normalises the output directory to end with '/', with an empty string becoming "/", so
		// basePath is always the directory plus the hash.
		int hashIndex = this.outputDir.length();
		if (hashIndex <= 0) {
			this.outputDir = "/";
		} else if (this.outputDir.charAt(hashIndex - 1) != '/') {
			this.outputDir += "/";
		}
		this.hhcEntry = null;
		// Each CHM path gets its own folder under outputDir, named by the hex digest of the path.
		this.basePath = this.outputDir + computeHash();
		cancelled = false;
		opened = false;
	}

	public ChmEntry getHhcEntry() {
		return hhcEntry;
	}

	public boolean hasDefaultEntry() {
		return (hhcEntry != null);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public int getBasePathLength() {
		return basePath.length();
	}

	public boolean isOpened() {
		return opened;
	}

	/**
	 * Prefers the title read from #SYSTEM by open(); otherwise falls back to the first directory
	 * entry whose trimmed name is neither empty nor "/".
	 */
	public String getTitle() {
		if (title != null) {
			return title;
		}
		String name;
		ChmEntry mEntry;
		for (int i = 0; i < directories.size(); ++i) {
			mEntry = directories.get(i);
			name = mEntry.name;
			if (name != null && name.length() > 0) {
				name = name.trim();
				if (name.length() > 0 && !name.equals("/")) {
					return name;
				}
			}
		}
		return null;
	}

	public String getDefaultPath() {
		return basePath + "/" + hhcEntry.name;
	}

	public boolean isOpenedFile(String file) {
		return opened && chmPath.equals(file);
	}

	public String getChmPath() {
		return chmPath;
	}

	/**
	 * A relative path gets a '/' inserted after basePath, while a path starting with '/' is
	 * appended as is; an empty path yields basePath itself.
	 */
	public String resolvePath(String filePath) {
		if (filePath != null && filePath.length() > 0 && filePath.charAt(0) != '/') {
			return basePath + "/" + filePath;
		}
		return basePath + filePath;
	}

	/**
	 * Matches names exactly, unlike findEntry which uses matches(); files are searched before
	 * directories, so a file wins when both lists hold the same name.
	 */
	public byte[][] readFile(String entryPath) {
		ChmEntry mEntry;
		for (int i = 0; i < files.size(); ++i) {
			mEntry = files.get(i);
			if (entryPath.equals(mEntry.name) && mEntry.isAbsoluteFile()) {
				return readBlocks(mEntry);
			}
		}
		for (int i = 0; i < directories.size(); ++i) {
			mEntry = directories.get(i);
			if (entryPath.equals(mEntry.name) && mEntry.isAbsoluteFile()) {
				return readBlocks(mEntry);
			}
		}
		ChmLog.getInstance().log(1, "Chm", "getFile", "Not found file path:" + entryPath);
		return null;
	}

	public ChmEntry findEntry(String path) {
		ChmEntry mEntry;
		for (int i = 0; i < files.size(); ++i) {
			mEntry = files.get(i);
			if (mEntry.isAbsoluteFile() && mEntry.matches(path)) {
				return mEntry;
			}
		}
		for (int i = 0; i < directories.size(); ++i) {
			mEntry = directories.get(i);
			if (mEntry.isAbsoluteFile() && mEntry.matches(path)) {
				return mEntry;
			}
		}
		return null;
	}

	public String getBasePath() {
		return basePath;
	}

	/**
	 * Each digest byte is formatted with "%x" separately, so a byte below 0x10 yields one digit,
	 * e.g. 0x0a gives "a" rather than "0a"; without MD5 or a path the result is empty and basePath
	 * is just outputDir.
	 */
	public String computeHash() {
		String ss = "";
		if (chmPath != null) {
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				digest.update(chmPath.getBytes());
				byte[] hex = digest.digest();
				StringBuilder sb = new StringBuilder(hex.length * 2);
				for (int i = 0; i < hex.length; i++) {
					sb.append(String.format("%x", hex[i]));
				}
				return sb.toString();
			} catch (NoSuchAlgorithmException e) {
				ss = "";
			}
		}
		return ss;
	}

	/**
	 * Returns the charset read from the CHM header, which readTitle passes to the String
	 * constructor.
	 */
	public String getOutputDir() {
		return helper.charset;
	}

	/**
	 * Handles only the first file whose name starts with dirPath, directly or after a leading '/';
	 * when the given length equals that entry's size it returns true without writing, otherwise it
	 * writes to filePath or to the entry's resolved path under basePath.
	 */
	public boolean extractFile(String dirPath, long length, String filePath) throws IOException {
		boolean rt = false;
		ChmEntry entry;
		for (int index = 0; index < files.size(); ++index) {
			entry = files.get(index);
			int temp = entry.name.indexOf(dirPath);
			if (temp == 0 || (temp == 1 && entry.name.charAt(0) == '/')) {
				if (length == entry.offset) {
					rt = true;
					break;
				}
				if (filePath == null) {
					filePath = resolvePath(entry.name);
					// A resolved path that canonicalises outside basePath aborts the extraction
					// and the method returns false.
					if (!isInsideBase(filePath)) {
						break;
					}
				}
				File dirs = new File(ByteReader.parentOf(filePath));
				if (!dirs.exists()) {
					dirs.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(filePath);
				BufferedOutputStream out = new BufferedOutputStream(fos);

				try {
					rt = writeEntryData(out, entry);
				} finally {
					// Only the underlying stream is closed here; the buffered bytes reach it
					// through the flush at the end of writeEntryData.
					fos.close();
				}
				break;
			}
		}
		return rt;
	}

	/**
	 * Writes every file entry to its resolved path, skipping any path outside basePath; parent
	 * directories are not created here.
	 */
	public boolean extractFiles() throws IOException {
		for (int i = 0; i < files.size(); ++i) {
			ChmEntry entry = files.get(i);
			if (entry.isAbsoluteFile()) {
				String target = resolvePath(entry.name);
				if (!isInsideBase(target)) {
					continue;
				}
				FileOutputStream fos = new FileOutputStream(target);
				BufferedOutputStream out = new BufferedOutputStream(fos);

				try {
					writeEntryData(out, entry);
				} finally {
					fos.close();
				}
			}
		}
		return true;
	}

	/**
	 * In this code an entry's length field is its start position inside its section and its offset
	 * field is its byte count; section 0 is stored uncompressed at helper.sectionBase.
	 */
	public boolean writeEntryData(OutputStream out, ChmEntry entry) throws IOException {
		// write uncompressed data
		if (entry.section == 0) {
			byte[] data = new byte[entry.offset];
			// 读取非压缩数据
			chmFile.seek(helper.sectionBase + entry.length);
			chmFile.read(data, 0, entry.offset);
			out.write(data);
			out.flush();
			return true;
		}

		// Example with blockSize 32768, start 40000 and size 30000: startBlock 1, endBlock
		// 70000/32768 = 2, startOffset 7232, endOffset 4464; with resetFrames 2 the reset point is
		// block 0.
		int startBlock = (int) (entry.length / resetTable.blockSize);
		int endBlock = (int) ((entry.length + entry.offset) / resetTable.blockSize);
		int startOffset = (int) (entry.length % resetTable.blockSize);
		int endOffset = (int) ((entry.length + entry.offset) % resetTable.blockSize);
		int resetOffset = startBlock - startBlock % controlData.resetFrames;
		int blockIndex = startBlock;

		// Write first block of file
		if (startBlock == decoder.getChunkIndex()) {
			// we already have the first chunk in cache from the previous file
			int endIndex = (startBlock == endBlock) ? endOffset - startOffset : (int) (resetTable.blockSize - startOffset);
			// Write to output buffer.
			out.write(decoder.getOutput(), startOffset, endIndex);
			++blockIndex;
		} else if (startBlock != decoder.getChunkIndex() + 1) {
			// we don't have the this blocks previous neighbor,
			// so decompress up to this block from latest reset point
			decoder.reset(resetOffset);
			for (int i = resetOffset; i < startBlock; ++i) {
				// unavoidable blocks are cached and used for future decompressions
				loadBlock(i);
				if (!decoder.decodeChunk(i, buffer, (int) resetTable.blockSize)) {
					// Decompression error - probably corrupted CHM
					return false;
				}
			}
		}

		// A block index that is a multiple of resetFrames is an LZX reset point, so the decoder
		// must be reset before decoding it.
		for (int i = blockIndex; i <= endBlock; ++i) {
			if ((i % controlData.resetFrames) == 0) {
				decoder.reset(i);
			}

			// Load block compressed data.
			loadBlock(i);

			boolean result = decoder.decodeChunk(i, buffer, (int) resetTable.blockSize);
			if (!result) {
				// Decompression error - probably corrupted CHM
				return false;
			}

			// Copy uncompressed data to output buffer.
			if (i == startBlock) {
				// Start block, check if finish block is the same
				// and copy with start and end offsets.
				int len = endOffset - startOffset;
				if (startBlock != endBlock) {
					len = (int) (resetTable.blockSize - startOffset);
				}
				// append to output buffer.
				out.write(decoder.getOutput(), startOffset, len);
			} else if (i == endBlock) {
				// End block, copy from beginning to end offsets.
				// append to output buffer.
				out.write(decoder.getOutput(), 0, endOffset);
			} else {
				// append to output buffer.
				out.write(decoder.getOutput(), 0, decoder.getOutput().length);
			}
		}

		out.flush();
		return true;
	}

	public boolean extractDirectories() throws IOException {

		for (int i = 0; i < directories.size(); ++i) {
			ChmEntry entry = directories.get(i);
			if (entry.isAbsoluteFile()) {
				String target = resolvePath(entry.name);
				if (!isInsideBase(target)) {
					continue;
				}
				FileOutputStream fos = new FileOutputStream(target);
				BufferedOutputStream out = new BufferedOutputStream(fos);

				try {
					writeEntryData(out, entry);
				} finally {
					fos.close();
				}
			}
		}
		return true;
	}

	/**
	 * Closes any previous handle first, then reads the header, seeks to the directory and scans
	 * every listing chunk; cancel() stops the scan early but the method still goes on to read the
	 * reset table and control data.
	 */
	public boolean open(boolean createDirs) throws FileNotFoundException, IOException, UnsupportedEncodingException {
		close();
		RandomAccessFile file = chmFile = new RandomAccessFile(chmPath, "r");
		if (!helper.read(file)) {
			return false;
		}
		chmFile.seek(helper.directoryOffset);
		if (!header.read(chmFile)) {
			return false;
		}
		ListingChunkHeader chunkHeader = new ListingChunkHeader();
		byte[] signature = new byte[4];
		// The length arithmetic treats the first 20 bytes of each chunk as the signature plus the
		// listing header that chunkHeader.read consumes.
		int chunkDataLength = header.chunkSize - 20;
		byte[] chunkData = new byte[chunkDataLength];
		for (int chunk = 0; chunk < header.chunkCount && !cancelled; ++chunk) {
			chmFile.read(signature, 0, 4);
			// "PMGL" listing chunk
			if (signature[0] == 'P' && signature[1] == 'M' && signature[2] == 'G' && signature[3] == 'L') {
				if (!chunkHeader.read(chmFile)) {
					return false;
				}
				chmFile.read(chunkData, 0, chunkDataLength);
				int pos = 0;
				// Entries fill the chunk up to its trailing free space, so parsing stops at
				// chunkSize minus freeSpace minus the 20 header bytes.
				while (!cancelled && pos < header.chunkSize - chunkHeader.freeSpace - 20) {
					ChmEntry entry = new ChmEntry();
					pos = entry.parse(chunkData, pos, helper.charset);
					if (entry.name.equals(spanInfoPath)) {
						spanInfoEntry = entry;
					} else if (entry.name.equals(resetTablePath)) {
						resetTableEntry = entry;
					} else if (entry.name.equals(contentPath)) {
						contentEntry = entry;
					} else if (entry.name.equals(controlDataPath)) {
						controlDataEntry = entry;
					} else if (entry.isDirectory()) {
						directories.add(entry);
					} else {
						if (entry.isHhcFile()) {
							hhcEntry = entry;
						}
						files.add(entry);
					}
					// With createDirs, folders are made under basePath only for entries that
					// isRootDirectory() accepts and only when they stay inside basePath.
					if (createDirs && entry.isRootDirectory()) {
						File dir = new File(basePath + entry.name);
						if (isInsideBase(dir.getPath()) && !dir.exists()) {
							dir.mkdirs();
						}
					}
				}
			} else {
				// Chunks without the listing signature are skipped whole; the 4 signature bytes
				// were already read.
				chmFile.skipBytes(header.chunkSize - 4);
			}
		}
		String systemTitle = readTitle();
		title = systemTitle != null ? systemTitle.trim() : systemTitle;
		// Relies on the listing having contained both the reset table and control data entries;
		// both are read uncompressed from section 0.
		chmFile.seek(helper.sectionBase + resetTableEntry.length);
		if (!resetTable.read(chmFile, resetTableEntry.offset)) {
			return false;
		}
		chmFile.seek(helper.sectionBase + controlDataEntry.length);
		if (!controlData.read(chmFile)) {
			return false;
		}
		// The decoder's window size comes from the control data, so it must be set before any
		// compressed block is decoded.
		decoder.setWindowSize(controlData.getWindowSize());
		opened = true;
		return true;
	}

	/**
	 * Same block walk as writeEntryData, but every slice goes through writeHtmlSegment and the
	 * returned flag, true when the previous slice ended with '>', is passed into the next call.
	 */
	public boolean writeEntryFiltered(OutputStream out, ChmEntry entry) throws IOException {
		// Every file starts as if inside a quote.
		inQuote = true;

		// write uncompressed data
		if (entry.section == 0) {
			byte[] data = new byte[entry.offset];

			// 读取非压缩数据
			chmFile.seek(helper.sectionBase + entry.length);
			chmFile.read(data, 0, entry.offset);

			out.write(data);
			out.flush();
			return true;
		}
		boolean isFirstSection = false;
		int startBlock = (int) (entry.length / resetTable.blockSize);
		int endBlock = (int) ((entry.length + entry.offset) / resetTable.blockSize);
		int startOffset = (int) (entry.length % resetTable.blockSize);
		int endOffset = (int) ((entry.length + entry.offset) % resetTable.blockSize);
		int resetOffset = startBlock - (startBlock % controlData.resetFrames);
		int blockIndex = startBlock;

		// Write first block of file
		if (startBlock == decoder.getChunkIndex()) {
			// we already have the first chunk in cache from the previous file
			int endIndex = (startBlock == endBlock) ? endOffset - startOffset : (int) (resetTable.blockSize - startOffset);
			// Write to output buffer.
			isFirstSection = writeHtmlSegment(out, decoder.getOutput(), startOffset, endIndex, false);

			++blockIndex;
		} else if (startBlock != decoder.getChunkIndex() + 1) {
			// we don't have the this blocks previous neighbor,
			// so decompress up to this block from latest reset point
			decoder.reset(resetOffset);
			for (int i = resetOffset; i < startBlock; ++i) {
				// unavoidable blocks are cached and used for future decompressions
				loadBlock(i);

				boolean result = decoder.decodeChunk(i, buffer, (int) resetTable.blockSize);
				if (!result) {
					// Decompression error - probably corrupted CHM
					return false;
				}
			}
		}

		for (int i = blockIndex; i <= endBlock; ++i) {
			if ((i % controlData.resetFrames) == 0) {
				decoder.reset(i);
			}

			// Load block compressed data.
			loadBlock(i);

			boolean result = decoder.decodeChunk(i, buffer, (int) resetTable.blockSize);
			if (!result) {
				// Decompression error - probably corrupted CHM
				return false;
			}

			// Write uncompressed html.
			if (i == startBlock) {
				// Start block, check if finish block is the same
				// and copy with start and end offsets.
				int endIndex = (startBlock == endBlock) ? endOffset - startOffset : (int) (resetTable.blockSize - startOffset);
				// append to output buffer.
				isFirstSection = writeHtmlSegment(out, decoder.getOutput(), startOffset, endIndex, isFirstSection);
			} else if (i == endBlock) {
				// End block, copy from beginning to end offsets append to
				// output buffer.
				isFirstSection = writeHtmlSegment(out, decoder.getOutput(), 0, endOffset, isFirstSection);
			} else {
				// append to output buffer.
				isFirstSection = writeHtmlSegment(out, decoder.getOutput(), 0, decoder.getOutput().length, isFirstSection);
			}
		}

		out.flush();
		return true;
	}

	public byte[][] readEntry(ChmEntry entry) {
		return readBlocks(entry);
	}

	/**
	 * Returns one array per covered block, or a single array for section 0; the rows joined in
	 * order give the entry's bytes, and null means a read or decode error.
	 */
	public byte[][] readBlocks(ChmEntry entry) {
		byte[][] rtObject;
		if (entry.section == 0) {
			rtObject = new byte[1][];
			rtObject[0] = new byte[entry.offset];
			try {
				chmFile.seek(helper.sectionBase + entry.length);
				chmFile.read(rtObject[0], 0, entry.offset);
				System.out.println(rtObject.toString());
			} catch (IOException ioe) {
				ChmLog.getInstance().log(1, "Chm", "getObject", ioe.getLocalizedMessage());
				return null;
			}
			return rtObject;
		}

		int startBlock = (int) (entry.length / resetTable.blockSize);
		int endBlock = (int) ((entry.length + entry.offset) / resetTable.blockSize);
		int startOffset = (int) (entry.length % resetTable.blockSize);
		int endOffset = (int) ((entry.length + entry.offset) % resetTable.blockSize);
		int resetOffset = startBlock - (startBlock % controlData.resetFrames);

		// Example: blocks 1 to 2 give two rows; when block 1 is already decoded, row 0 is copied
		// from the cached output and the loop fills from row 1.
		rtObject = new byte[(endBlock - startBlock) + 1][];
		int blockIndex = startBlock;
		int oppositeIndex = 0;

		if (startBlock == decoder.getChunkIndex()) {
			int endIndex = (startBlock == endBlock) ? endOffset - startOffset : (int) (resetTable.blockSize - startOffset);
			rtObject[0] = new byte[endIndex];
			System.arraycopy(decoder.output, startOffset, rtObject[0], 0, endIndex);
			++blockIndex;
			++oppositeIndex;
		} else if (startBlock != decoder.getChunkIndex() + 1) {
			decoder.reset(resetOffset);
			for (int i = resetOffset; i < startBlock; ++i) {
				byte[] blockOutput = decoder.output;
				// load block compressed data
				loadBlock(i);
				boolean result = decoder.decodeChunk(i, buffer, (int) resetTable.blockSize);
				if (!result) {
					// decompression error - probably corrupted CHM
					return null;
				}
			}
		}

		for (int i = blockIndex, j = oppositeIndex; i <= endBlock; ++i, ++j) {
			if ((i % controlData.resetFrames) == 0) {
				decoder.reset(i);
			}

			byte[] blockOutput = decoder.output;

			// load block compressed data
			loadBlock(i);
			boolean result = decoder.decodeChunk(i, buffer, (int) resetTable.blockSize);
			if (!result) {
				// decompression error - probably corrupted CHM
				return null;
			}

			// Copy uncompressed data to output buffer.
			if (i == startBlock) {
				int endIndex = (startBlock == endBlock) ? endOffset - startOffset : (int) (resetTable.blockSize - startOffset);
				rtObject[j] = new byte[endIndex];
				System.arraycopy(decoder.output, startOffset, rtObject[j], 0, endIndex);
			} else if (i == endBlock) {
				rtObject[j] = new byte[endOffset];
				System.arraycopy(decoder.output, 0, rtObject[j], 0, endOffset);
			} else {
				// Middle rows hold the decoder's output array reference itself; no copy is made
				// here.
				rtObject[j] = decoder.output;
			}
		}
		return rtObject;
	}

	/**
	 * Looks for /#SYSTEM and reads it as uncompressed data at sectionBase plus its start position,
	 * then walks its records for code 2.
	 */
	private String readTitle() throws IOException {
		ChmEntry mEntry;
		int size = files.size();
		for (int entryIndex = 0; entryIndex < size; ++entryIndex) {
			mEntry = files.get(entryIndex);
			if (mEntry.name.equals("/#SYSTEM")) {
				chmFile.seek(helper.sectionBase + mEntry.length);
				int size2 = mEntry.offset;
				byte[] uncompressedData = new byte[size2];
				chmFile.read(uncompressedData);

				// records: 2-byte code, 2-byte length, then the data
				int len;
				int index = 0;
				int temp;
				// Each record is a 16-bit little-endian code and length followed by that many
				// bytes; e.g. 02 00 05 00 followed by "Hello" returns "Hello", while code-2
				// records of length 0 or 1024 and over are skipped.
				while (size2 > 0) {
					temp = ByteReader.readUInt16LE(uncompressedData, index);
					index += 2;
					len = ByteReader.readUInt16LE(uncompressedData, index);
					index += 2;
					if (temp == 2) {
						if (len < 1024 && len > 0) {
							return new String(uncompressedData, index, len, getOutputDir()).trim();
						}
					}
					size2 -= (len + 4);
					index += len;
				}
			}
		}
		return null;
	}

	public void close() throws IOException {
		if (chmFile != null) {
			chmFile.close();
		}
		// Always marks the reader closed, even if no file was opened.
		opened = false;
	}

	public boolean writeEntry(OutputStream out, ChmEntry entry) throws IOException {
		return writeEntryData(out, entry);
	}

	/**
	 * Looks up by matches() in files, then directories, and streams the first hit unfiltered; a
	 * miss is logged and returns false.
	 */
	public boolean writeFile(OutputStream out, String path) throws IOException {
		ChmEntry mEntry;
		for (int index = 0; index < files.size(); ++index) {
			mEntry = files.get(index);
			if (mEntry.isAbsoluteFile() && mEntry.matches(path)) {
				return writeEntryData(out, mEntry);
			}
		}
		for (int index = 0; index < directories.size(); ++index) {
			mEntry = directories.get(index);
			if (mEntry.isAbsoluteFile() && mEntry.matches(path)) {
				return writeEntryData(out, mEntry);
			}
		}
		ChmLog.getInstance().log(1, "Chm", "getFile", "Not found file path:" + path);
		return false;
	}

	/**
	 * Same as extractFile but searches the directory list: the first match by prefix is written,
	 * or skipped with true when its size equals the given length.
	 */
	public boolean extractDirectoryFile(String dirPath, long length, String filePath) throws IOException {
		boolean rt = false;
		ChmEntry entry;
		for (int index = 0; index < directories.size(); ++index) {
			entry = directories.get(index);
			int temp = entry.name.indexOf(dirPath);
			if (temp == 0 || (temp == 1 && entry.name.charAt(0) == '/')) {
				if (length == entry.offset) {
					rt = true;
					break;
				}
				if (filePath == null) {
					filePath = resolvePath(entry.name);
					if (!isInsideBase(filePath)) {
						break;
					}
				}
				File dirs = new File(ByteReader.parentOf(filePath));
				if (!dirs.exists()) {
					dirs.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(filePath);
				BufferedOutputStream out = new BufferedOutputStream(fos);

				try {
					rt = writeEntryData(out, entry);
				} finally {
					fos.close();
				}
				break;
			}
		}
		return rt;
	}

	/**
	 * Returns true without writing when the target file already exists; otherwise writes the table
	 * of contents through the quote-aware filter.
	 */
	public boolean extractHhc(String filePath) throws IOException {
		if (hhcEntry == null) {
			return false;
		}
		if (filePath == null) {
			filePath = resolvePath(hhcEntry.name);
			if (!isInsideBase(filePath)) {
				return false;
			}
		}
		File file = new File(filePath);
		if (file.exists()) {
			return true;
		}
		File dirs = new File(ByteReader.parentOf(filePath));
		if (!dirs.exists()) {
			dirs.mkdirs();
		}
		if (dirs.exists()) {
			FileOutputStream fos = new FileOutputStream(filePath);
			BufferedOutputStream out = new BufferedOutputStream(fos);
			try {
				return writeEntryFiltered(out, hhcEntry);
			} finally {
				fos.close();
			}
		}
		return false;
	}

	/**
	 * Both paths are canonicalised, so ".." segments and links are resolved before comparing; the
	 * separator check keeps a sibling such as "/out/abc2" from counting as inside "/out/abc".
	 */
	private boolean isInsideBase(String path) throws IOException {
		String base = new File(basePath).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * Copies the slice while tracking double quotes; inside a quote, each '>' not followed by CR
	 * or LF gets a newline written after it, e.g. with inQuote true "<p>x" becomes "<p>", newline,
	 * "x".
	 */
	public boolean writeHtmlSegment(OutputStream out, byte[] buffer, int offset, int len, boolean addFirstChar) throws IOException {
		if (len <= 0) {
			return addFirstChar;
		}
		// Properly handle end of last file section ending inside a quote.
		if (addFirstChar && inQuote && buffer[offset + 1] != '\r' && buffer[offset + 1] != '\n') {
			out.write('\n');
		}

		// The loop stops before the last byte because it looks one byte ahead; the last byte is
		// written by the tail write and its quote is toggled after it.
		int end = offset + len - 1;
		int start = offset;
		for (int i = offset; i < end; i++) {
			if (buffer[i] == '"') {
				inQuote = !inQuote;
			} else if (inQuote && buffer[i] == '>' && buffer[i + 1] != '\r' && buffer[i + 1] != '\n') {
				// Split tag at end of line if it occurs inside a quote.
				out.write(buffer, start, (i - start) + 1);
				out.write('\n');
				start = i + 1;
			}
		}
		if (start <= end) {
			out.write(buffer, start, (end - start) + 1);
		}
		if (buffer[end] == '"') {
			inQuote = !inQuote;
		}
		// The return value tells the next call whether this slice ended on '>'.
		boolean endQuote = (buffer[end] == '>');

		return endQuote;
	}

	/**
	 * The compressed size of a block is the gap to the next block offset; the last block runs to
	 * the content size, e.g. offsets 0, 12000, 25000 with content size 30000 give block 1 13000
	 * bytes and block 2 5000 bytes.
	 */
	public void loadBlock(int index) {
		long length;
		if (index < (resetTable.blockOffsets.length - 1)) {
			length = resetTable.blockOffsets[index + 1] - resetTable.blockOffsets[index];
		} else {
			length = contentEntry.offset - resetTable.blockOffsets[index];
		}
		// load compressed src into memory, grow input buffer if necessary
		if (buffer == null || buffer.length < length) {
			buffer = new byte[(int) length];
		}

		try {
			chmFile.seek(helper.sectionBase + contentEntry.length + resetTable.blockOffsets[index]);
			int bytesRead = chmFile.read(buffer, 0, (int) length);
			// The buffer may be longer than this block, so the tail after a short read is zeroed
			// to keep bytes from an earlier block out of the decoder input.
			if (bytesRead > 0 && bytesRead < buffer.length) {
				// zero the rest of the buffer left over from a larger block
				Arrays.fill(buffer, bytesRead, buffer.length, (byte) 0);
			}
		} catch (IOException ex) {
			// Read failures are rethrown unchecked, so callers of the block methods see them as
			// IllegalStateException.
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Lists all directory entries as chapters.
	 * 
	 * @param mLIst the list to fill
	 * @return the number of chapters
	 */
	public int listChapters(ArrayList<ChapterItem> mLIst) {
		// Every directory entry with a non-empty getName() becomes a non-root chapter, with its
		// full entry name kept as the path.
		ChmEntry mEntry = null;
		mLIst.clear();
		String mdir = null;
		for (int mIndex = 0; mIndex < directories.size() && !cancelled; ++mIndex) {
			mEntry = directories.get(mIndex);
			if (mEntry == null || mEntry.name == null) {
				continue;
			}
			int temp = mEntry.name.lastIndexOf('/');
			mdir = mEntry.getName();
			if (mdir != null && mdir.length() > 0) {
				mLIst.add(new ChapterNode(mdir, mEntry.name, false));
			}
		}
		return mLIst.size();
	}

	/**
	 * Lists the entries directly under the given path.
	 * 
	 * @param chapters the list to fill
	 * @param path the parent path
	 * @return the number of items
	 */
	public int listChildren(ArrayList<ChapterItem> chapters, String path) {
		chapters.clear();
		if (path == null) {
			return chapters.size();
		}
		ChmEntry mEntry = null;
		int mTemp = 0;
		int layerLength = path.length();
		// Normalises the path to end with '/'; the parent item is added before a leading '/' is
		// prepended, so only an exact "/" gets no parent item.
		if (layerLength > 0 && path.charAt(layerLength - 1) != '/') {
			path += "/";
			++layerLength;
		}
		if (!path.equals("/")) {
			chapters.add(ChapterNode.PARENT);
		}
		if (path.length() > 0 && path.charAt(0) != '/') {
			path = "/" + path;
			++layerLength;
		}
		for (int i = 0; i < files.size() && !cancelled; ++i) {
			mEntry = files.get(i);
			if (mEntry == null || mEntry.name == null) {
				continue;
			}
			mTemp = mEntry.name.indexOf(path);
			// An entry matches when the path occurs at its start, or at index 1 when its name
			// begins with '/'; the text after the path becomes the title.
			if (mTemp >= 0 && mTemp <= 1 && !(mTemp == 1 && mEntry.name.charAt(0) != '/')) {
				String title = mEntry.name.substring(mTemp + layerLength);
				title = title.trim();
				if (title.length() < 1) {
					continue;
				}
				if (!mEntry.isRootDirectory() && mEntry.isHidden()) {
					continue;
				}
				int mOffset1 = title.indexOf('/');
				int mOffset = title.lastIndexOf('/');
				// More than one '/' in the remainder means a deeper entry, which is skipped; e.g.
				// path "/docs/" and name "/docs/img/" leave "img/", whose trailing slash is cut to
				// give "img".
				if (mOffset1 != mOffset) {
					continue;
				}
				if (-1 != mOffset) {
					// When the single slash is not last, the title keeps the text from that slash
					// onward.
					if (mOffset < title.length() - 1) {
						title = title.substring(mOffset);
					} else {
						title = title.substring(0, mOffset);
					}
				}
				if (title.length() > 0) {
					chapters.add(new ChapterNode(title, mEntry.name, mEntry.isRootDirectory()));
				}
			}
		}
		// Directory entries are added whenever their name matches the path prefix, with no depth
		// check, and always as non-root items.
		for (int i = 0; i < directories.size() && !cancelled; ++i) {
			mEntry = directories.get(i);
			if (mEntry == null || mEntry.name == null) {
				continue;
			}
			mTemp = mEntry.name.indexOf(path);
			if (mTemp >= 0 && mTemp <= 1 && !(mTemp == 1 && mEntry.name.charAt(0) != '/')) {
				if (mEntry.isDirectory()) {
					chapters.add(new ChapterNode(mEntry.getName(), mEntry.name, false));
				}
			}
		}
		return chapters.size();
	}
}
