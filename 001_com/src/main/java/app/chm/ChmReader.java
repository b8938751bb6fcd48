/*
 * Opens a CHM archive, parses its directory into entry lists, and reads entry contents either
 * straight from the data area or by decoding fixed-size blocks through LzxDecompressor. init must
 * run first: it stores the path, creates the reusable readers and decompressor, and derives the
 * extraction root from the base directory plus an MD5 hex of the path. load then reads the
 * headers, walks the directory blocks and sorts entries into folderEntries (.hhc) and fileEntries.
 * It also reads the system title, reset table and control data. Every read, write and extract
 * method shares the one open file, blockBuffer, inAttribute and the decompressor's last decoded
 * block, with no locking.
 */
package app.chm;

import com.torbedor.iReader.JNI.parser.ChapterItem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import z6.ByteReader;
import z6.ErrorLogger;
import z6.LzxDecompressor;
import z6.LzxResetTable;
import z6.PmglHeader;

/**
 * ChmReader对象
 * 提供了解析相关的功能。
 */
public final class ChmReader
{
	/**
	 * Directory paths of the internal streams that load keeps aside instead of listing: compressed
	 * content, its reset table, control data and span info.
	 */
	public static final String SPAN_INFO_PATH = "::DataSpace/Storage/MSCompressed/SpanInfo";
	public static final String RESET_TABLE_PATH = "::DataSpace/Storage/MSCompressed/Transform/{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable";
	public static final String CONTENT_PATH = "::DataSpace/Storage/MSCompressed/Content";
	public static final String CONTROL_DATA_PATH = "::DataSpace/Storage/MSCompressed/ControlData";

	public ChmHeader				headerReader;				// header reader
	public ChmDirectoryHeader		directoryReader;			// directory header reader
	public ChmChunkIndex			chunkIndexReader;			// control data reader
	public LzxResetTable			sectionTableReader;			// reset table reader
	public LzxDecompressor			decompressor;				// content decompressor

	public ArrayList<ChmEntry>		folderEntries;				// folder entries
	public ArrayList<ChmEntry>		fileEntries;				// file entries

	public String					chmPath;					// chm file path
	/**
	 * Used as the extraction base directory; init makes it end with '/', and rootDir is built from
	 * it.
	 */
	public String					encoding;					// extract base dir
	public String					title;

	public RandomAccessFile			file;						// chm file
	public ChmEntry					contentEntry;				// content entry data
	public ChmEntry					indexEntry;					// index entry data
	public ChmEntry					resetTableEntry;			// reset table entry data
	public ChmEntry					controlDataEntry;			// control data entry data
	public ChmEntry					spanInfoEntry;				// span info entry data

	/**
	 * Base dir plus the MD5 hex of chmPath; every derived output path is resolved under it.
	 */
	public String					rootDir;					// extract root dir
	/**
	 * Compressed bytes of the block last read by loadBlock; reused between calls.
	 */
	public byte[]					blockBuffer;				// block buffer

	/**
	 * Set only when load finishes every step; close clears it, and isSamePath depends on it.
	 */
	public boolean					opened;

	/**
	 * Checked by load's block and entry loops and by listChildren and getChapters; init clears it.
	 */
	public boolean					cancelled;					// user stopped
	public boolean					inAttribute;				// toggled at each quote,
															// true outside quoted values

	/**
	 * 初始化ChmReader对象
	 * 
	 * @param chmPath
	 *            文件路径
	 * @param encoding
	 *            解压根目录
	 */
	public void init(String chmPath, String encoding)
	{
		// save path and base dir
		this.chmPath = chmPath;
		this.encoding = encoding;

		// Lists are cleared rather than replaced when init runs again.
		if (folderEntries == null)
		{
			folderEntries = new ArrayList<ChmEntry>();
		}
		else
		{
			folderEntries.clear();
		}

		if (fileEntries == null)
		{
			fileEntries = new ArrayList<ChmEntry>();
		}
		else
		{
			fileEntries.clear();
		}

		// Readers and the decompressor are created once per ChmReader and kept on later init
		// calls.
		if(headerReader==null)
		headerReader = new ChmHeader();
		if (directoryReader == null)
			directoryReader = new ChmDirectoryHeader();
		if (chunkIndexReader == null)
			chunkIndexReader = new ChmChunkIndex();
		if (sectionTableReader == null)
			sectionTableReader = new LzxResetTable();
		if (decompressor == null)
			decompressor = new LzxDecompressor();

		// Normalize the base dir to end with '/': "" becomes "/", "/data/cache" becomes
		// "/data/cache/".
		int len = this.encoding.length();
		if (len <= 0)
		{
			this.encoding = "/";
		}
		else
		{
			if (this.encoding.charAt(len - 1) != '/')
			{
				this.encoding = this.encoding + "/";
			}
		}

		indexEntry = null;

		// A hex name per archive path, so different archives extract to different subfolders.
		rootDir = this.encoding + computeMd5();
		cancelled = false;
		opened = false;
	}

	/**
	 * 装载并解析Chm文件
	 * 
	 * @param dumpInfo
	 *            是否为目录项创建解压目录
	 * @return 成功/失败
	 */
	public boolean load(boolean dumpInfo) throws IOException
	{
		int block, pos, len;
		PmglHeader hb = new PmglHeader();
		ChmEntry entry = null;
		byte[] guid = new byte[4];

		// Closes a file left open by an earlier load before opening a new one.
		close();

		// open the chm file
		file = new RandomAccessFile(chmPath, "r");

		// read file header
		if (headerReader.readHeader(file) == false)
		{
			return false;
		}

		// read directory header
		file.seek(headerReader.contentOffset);

		// The directory header is read at contentOffset, where the preceding seek left the file
		// pointer.
		if (directoryReader.readHeader(file) == false)
		{
			return false;
		}


		// 读取解析文件列表
		len = directoryReader.blockSize - 20;
		// One buffer of blockSize - 20 bytes is reused for the entry area of every block.
		byte[] buffer = new byte[len];
		for (block = 0; block < directoryReader.blockCount; block++)
		{
			if (cancelled)
			{
				break;
			}

			file.read(guid, 0, 4);

			// A block with a non-matching four-byte signature is skipped by jumping the remaining
			// blockSize - 4 bytes, so the pointer stays aligned to the next block.
			if (guid[0] != 0x50 || guid[1] != 0x4d
					|| guid[2] != 0x47 || guid[3] != 0x4c)
			{
				file.skipBytes(directoryReader.blockSize - 4);
				continue;
			}

			// read PMGL header section
			if (hb.read(file) == false)
			{
				return false;
			}

			file.read(buffer, 0, len);
			pos = 0;

			// Entries occupy the buffer up to blockSize - freeSpace - 20; readEntry returns the
			// next position. E.g. blockSize 4096 with freeSpace 96 parses until pos reaches 3980.
			while (!cancelled
					&& pos < (directoryReader.blockSize
							- hb.freeSpace - 20))
			{
				entry = new ChmEntry();

				pos = entry.readEntry(buffer, pos, headerReader.encoding);

				// The four internal streams are stored in fields and not listed; .hhc entries go
				// to folderEntries, all others to fileEntries.
				if (entry.path.equals(SPAN_INFO_PATH))
				{
					spanInfoEntry = entry;
				}
				else if (entry.path.equals(RESET_TABLE_PATH))
				{
					resetTableEntry = entry;
				}
				else if (entry.path.equals(CONTENT_PATH))
				{
					contentEntry = entry;
				}
				else if (entry.path.equals(CONTROL_DATA_PATH))
				{
					controlDataEntry = entry;
				}
				else if (entry.isHhc())
				{
					folderEntries.add(entry);
				}
				else
				{
					// Each match overwrites indexEntry, so it ends as the last .htm entry in
					// directory order.
					if (entry.isHtm())
					{
						indexEntry = entry;
					}

					fileEntries.add(entry);
				}

				// With dumpInfo, directory entries are created on disk, only when the resolved
				// path stays inside rootDir.
				if (dumpInfo && entry.isDirectory())
				{
					String path;
					File f;

					path = rootDir + entry.path;
					f = new File(path);
					if (isInsideRoot(path) && !f.exists())
					{
						f.mkdirs();
					}
				}
			}
		}

		// Must follow the listing, since readSystemTitle searches fileEntries for /#SYSTEM.
		String tmpTitle = readSystemTitle();
		
		title = tmpTitle != null ? tmpTitle.trim():tmpTitle;

		// Reset table and control data are read at dataOffset plus each entry's offset.
		file.seek(headerReader.dataOffset + resetTableEntry.offset);

		if (sectionTableReader.read(file, resetTableEntry.length) == false)
		{
			return false;
		}

		file.seek(headerReader.dataOffset + controlDataEntry.offset);

		if (chunkIndexReader.readControlData(file) == false)
		{
			return false;
		}

		// The window size is passed as its trailing zero count; for a power of two such as 32768
		// this is 15.
		decompressor.initWindow(Integer.numberOfTrailingZeros(chunkIndexReader.getWindowSize()));

		// Any earlier false return leaves opened false while the file stays open.
		opened = true;

		return true;
	}

	public String getTitle()
	{
		if (title != null)
			return title;
		// Without a system title, falls back to the first folder entry path that is neither blank
		// nor "/".
		for (int i = 0; i < folderEntries.size(); i++)
		{
			ChmEntry entry = folderEntries.get(i);
			String path = entry.path;
			if (path != null && path.length() > 0)
			{
				path = path.trim();
				if (path.length() > 0 && !path.equals("/"))
					return path;
			}
		}
		return null;
	}

	public final String readSystemTitle() throws IOException
	{
		int sysNum = fileEntries.size();
		int count = 0;
		int code;
		int len;
		while (count < sysNum)
		{
			ChmEntry entry = fileEntries.get(count);
			// The /#SYSTEM entry is read whole from the data area, without decompression.
			if (entry.path.equals("/#SYSTEM"))
			{
				int temp = 0;
				file.seek(headerReader.dataOffset + entry.offset);
				int readLen = entry.length;
				byte data[] = new byte[readLen];
				file.read(data);

				// Records are a code (uint16 LE), a length (uint16 LE), then that many bytes. E.g.
				// code 2 with length 10 at position 0 yields bytes 4..13; other records advance by
				// length + 4.
				while (readLen > 0)
				{
					code = ByteReader.readUInt16LE(data, temp);
					len = ByteReader.readUInt16LE(data, temp + 2);
					// Only a code 2 record of 1 to 1023 bytes is taken, decoded with the archive
					// encoding.
					if (code == 2 && len < 1024 && len > 0)
					{
						return new String(data, temp + 4, len, getEncoding()).trim();
					}
					readLen -= len + 4;
					temp += len + 4;
				}
			}
			count++;
		}
		return null;
	}

	/**
	 * 返回CHM文件的编码
	 * 
	 * @return 文件编码
	 */
	public String getEncoding()
	{
		return headerReader.encoding;
	}

	/**
	 * 返回解压时CHM文件的根目录
	 * 
	 * @return 路径
	 */
	public String getRootDir()
	{
		return rootDir;
	}

	public int getRootDirLength()
	{
		return rootDir.length();
	}

	/**
	 * 返回CHM文件的路径
	 * 
	 * @return 文件路径
	 */
	public String getPath()
	{
		return chmPath;
	}

	/**
	 * 返回CHM文件的Index索引文件的解压路径
	 * 
	 * @return Index索引文件路径
	 */
	public String getIndexPath()
	{
		// indexEntry must be set (see hasIndex) before calling, or this throws
		// NullPointerException.
		return rootDir + "/" + indexEntry.path;
	}

	/**
	 * Returns the entry as pieces: one array for a stored entry, one per block for a compressed
	 * entry, or null on a read or decode error.
	 */
	public byte[][] readEntryBytes(ChmEntry entry)
	{
		byte[][] datas = new byte[1][];
		int startBlock, endBlock, startBlockAddr, loopStart;
		int firstDataMove, lastDataLen, firstDataLen;

		// Section 0 entries are stored uncompressed at dataOffset + offset.
		if (entry.section == 0)
		{
			datas[0] = new byte[entry.length];
			try
			{
				file.seek(headerReader.dataOffset + entry.offset);
				file.read(datas[0], 0, entry.length);
			}
			catch (IOException e)
			{
				ErrorLogger.getInstance().log(1, "Chm", "getObject",
						e.getLocalizedMessage());
				return null;
			}

			return datas;
		}
		else
		{
			// Compressed entries span blocks of windowSize bytes. E.g. windowSize 32768, offset
			// 70000, length 1000: startBlock 2, endBlock 71000/32768 = 2, firstDataMove 4464,
			// lastDataLen 5464, giving one piece of 1000 bytes.
			startBlock = (int)(entry.offset / sectionTableReader.windowSize);

			// Decoding can only start at a reset point: with resetInterval 4, startBlock 6 gives
			// startBlockAddr 4.
			startBlockAddr = startBlock - (startBlock % chunkIndexReader.resetInterval);
			endBlock = (int)((entry.offset + entry.length)
					/ sectionTableReader.windowSize);

			firstDataMove = (int)(entry.offset % sectionTableReader.windowSize);
			lastDataLen = (int)((entry.offset + entry.length)
					% sectionTableReader.windowSize);

			// When offset + length is a multiple of windowSize, endBlock is the following block
			// and its piece is empty.
			datas = new byte[endBlock - startBlock + 1][];
			loopStart = startBlock;

			// If the decompressor still holds startBlock from an earlier call, its slice is copied
			// without decoding again and the loop starts at the next block.
			if (startBlock == decompressor.getChunkIndex())
			{
				firstDataLen = (startBlock == endBlock) ? (lastDataLen - firstDataMove)
						: (int)(sectionTableReader.windowSize - firstDataMove);

				datas[0] = new byte[firstDataLen];

				System.arraycopy(decompressor.outputBuffer, firstDataMove, datas[0], 0, firstDataLen);

				loopStart++;
			}
			else if (startBlock != decompressor.getChunkIndex() + 1)
			{
				// Unless startBlock directly follows the last decoded block, decoder state is
				// rebuilt by decoding from the reset point up to the block before startBlock,
				// discarding that output.
				decompressor.reset(startBlockAddr);

				for (; startBlockAddr < startBlock; startBlockAddr++)
				{
					byte[] chunk = this.decompressor.outputBuffer;
					loadBlock(startBlockAddr);
					if (decompressor.decompress(startBlockAddr, blockBuffer, (int)sectionTableReader.windowSize) == false)
					{
						return null;
					}
				}
			}

			for (int i = loopStart; i <= endBlock; i++)
			{
				// At each reset interval boundary the decoder is reset before the block is
				// decoded.
				if (i % chunkIndexReader.resetInterval == 0)
				{
					decompressor.reset(i);
				}

				byte[] chunk = this.decompressor.outputBuffer;
				loadBlock(i);
				if (decompressor.decompress(i, blockBuffer, (int)sectionTableReader.windowSize) == false)
				{
					return null;
				}

				// The first block yields its tail from firstDataMove, or only the entry's bytes if
				// it is also the last; the last block yields its first lastDataLen bytes.
				if (i == startBlock)
				{
					firstDataLen = (int)(startBlock != endBlock ? sectionTableReader.windowSize - firstDataMove : lastDataLen
							- firstDataMove);

					datas[i - startBlock] = new byte[firstDataLen];

					System.arraycopy(decompressor.outputBuffer, firstDataMove, datas[i - startBlock], 0, firstDataLen);
				}
				else if (i == endBlock)
				{
					datas[i - startBlock] = new byte[lastDataLen];

					System.arraycopy(decompressor.outputBuffer, 0, datas[i - startBlock], 0, lastDataLen);
				}
				else
				{
					// Cloned because the next decode overwrites the output buffer.
					datas[i - startBlock] = decompressor.outputBuffer.clone();
				}
			}
		}

		return datas;

	}

	/**
	 * 返回CHM文件的Index相关信息
	 * 
	 * @return ChmEntry对象
	 */
	public ChmEntry getIndexEntry()
	{
		return indexEntry;
	}

	public boolean hasIndex()
	{
		return indexEntry != null ? true : false;
	}

	public boolean isOpen()
	{
		return opened;
	}

	public boolean isSamePath(String path)
	{
		// True only after a completed load of the same path.
		return (opened && chmPath.equals(path));
	}

	// Cancel loading.
	public void cancel()
	{
		// Only sets the flag; load, listChildren and getChapters check it and stop early.
		cancelled = true;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	// Close the input stream.
	public void close() throws IOException
	{
		if (file != null)
		{
			file.close();
		}

		opened = false;
	}

	// Copy an entry to the stream.
	public boolean copyEntry(OutputStream os, ChmEntry entry)
			throws IOException
	{
		return copyEntryChunks(os, entry);
	}

	public byte[][] getEntryData(ChmEntry entry)
	{
		return readEntryBytes(entry);
	}

	// Find a file entry by name.
	public ChmEntry findEntry(String path)
	{
		int i;

		for (i = 0; i < fileEntries.size(); ++i)
		{
			ChmEntry entry = fileEntries.get(i);
			// The file list is searched before the folder list; the first entry that is a file and
			// matches the name wins.
			if (entry.isFile() && entry.matchesName(path))
			{
				return entry;
			}
		}

		for (i = 0; i < folderEntries.size(); ++i)
		{
			ChmEntry entry = folderEntries.get(i);
			if (entry.isFile() && entry.matchesName(path))
			{
				return entry;
			}
		}

		return null;
	}
	
	
	// Extract an entry from the archive to the stream.
	//
	// os   The output stream.
	// path The path to extract.
	public boolean writeFileByPath(OutputStream os, String path)
			throws IOException
	{
		int i;

		ChmEntry best = null;
		for (i = 0; i < fileEntries.size(); ++i)
		{
			ChmEntry entry = fileEntries.get(i);
			// Picks the file entry whose path occurs inside the requested path, preferring the
			// longest: for "/a/b.htm#x", "/a/b.htm" beats "/b.htm".
			if (entry.isFile() && (-1 != path.indexOf(entry.path))
					&& (best == null || entry.path.length() > best.path.length()))
			{
				best = entry;
			}
		}

		if (best != null)
		{
			return copyEntryChunks(os, best);
		}

		// Folder entries are tried only when no file entry matched; the first match wins, without
		// an isFile check.
		for (i = 0; i < folderEntries.size(); ++i)
		{
			ChmEntry entry = folderEntries.get(i);
			if (-1 != path.indexOf(entry.path))
			{
				return copyEntryChunks(os, entry);
			}
		}

		ErrorLogger.getInstance().log(1, "Chm",
				"getFile", "Not found file path:" + path);
		return false;
	}	

	public byte[][] getFileData(String path)
	{
		int i;

		for (i = 0; i < fileEntries.size(); ++i)
		{
			ChmEntry entry = fileEntries.get(i);
			// Exact path match, file list first.
			if (path.equals(entry.path) && entry.isFile())
			{
				return readEntryBytes(entry);
			}
		}

		for (i = 0; i < folderEntries.size(); ++i)
		{
			ChmEntry entry = folderEntries.get(i);
			if (path.equals(entry.path) && entry.isFile())
			{
				return readEntryBytes(entry);
			}
		}

		ErrorLogger.getInstance().log(1, "Chm",
				"getFile", "Not found file path:" + path);
		return null;
	}

	/**
	 * Same block walk as copyEntryChunks, but each slice goes through writeHtmlChunk to add line
	 * breaks after tags; stored entries are copied unchanged.
	 */
	public boolean writeEntry(OutputStream os, ChmEntry entry)
			throws IOException
	{
		int startBlock, startBlockAddr, endBlock, loopStart;
		int firstDataMove, firstDataLen, lastDataLen;
		// Carries whether the previous slice ended with '>', so a slice boundary right after a tag
		// still gets its line break.
		boolean bChmAll = false;

		// Quote state restarts for each entry, since writeHtmlChunk carries it across slices.
		inAttribute = true;

		// 非压缩文件
		if (entry.section == 0)
		{
			byte[] b = new byte[entry.length];
			file.seek(headerReader.dataOffset + entry.offset);
			file.read(b, 0, entry.length);
			os.write(b);
			os.flush();
			return true;
		}

		startBlock = (int)(entry.offset / sectionTableReader.windowSize);
		endBlock = (int)((entry.offset + entry.length) / sectionTableReader.windowSize);

		firstDataMove = (int)(entry.offset % sectionTableReader.windowSize);
		lastDataLen = (int)((entry.offset + entry.length) % sectionTableReader.windowSize);
		startBlockAddr = startBlock - (startBlock % chunkIndexReader.resetInterval);
		loopStart = startBlock;

		if (startBlock == decompressor.getChunkIndex())
		{ // 起始块已解压在缓冲区中
			firstDataLen = (startBlock == endBlock) ? (lastDataLen - firstDataMove)
					: (int)(sectionTableReader.windowSize - firstDataMove);

			bChmAll = writeHtmlChunk(os, decompressor.getOutput(), firstDataMove,
					firstDataLen, bChmAll);

			loopStart++;
		}
		else if (startBlock != decompressor.getChunkIndex() + 1)
		{
			decompressor.reset(startBlockAddr);

			for (; startBlockAddr < startBlock; startBlockAddr++)
			{
				loadBlock(startBlockAddr);

				if (decompressor.decompress(startBlockAddr, blockBuffer, (int)sectionTableReader.windowSize) == false)
				{
					return false;
				}
			}
		}

		for (int i = loopStart; i <= endBlock; i++)
		{
			if (i % chunkIndexReader.resetInterval == 0)
			{
				decompressor.reset(i);
			}

			loadBlock(i);

			if (decompressor.decompress(i, blockBuffer, (int)sectionTableReader.windowSize) == false)
			{
				return false;
			}

			if (i == startBlock)
			{
				firstDataLen = (i != endBlock) ? (int)sectionTableReader.windowSize - firstDataMove
						: lastDataLen - firstDataMove;

				bChmAll = writeHtmlChunk(os, decompressor.getOutput(),
						firstDataMove, firstDataLen, bChmAll);
			}
			else if (i == endBlock)
			{
				bChmAll = writeHtmlChunk(os, decompressor.getOutput(), 0,
						lastDataLen, bChmAll);
			}
			else
			{
				bChmAll = writeHtmlChunk(os, decompressor.getOutput(), 0,
						decompressor.getOutput().length, bChmAll);
			}
		}

		os.flush();
		return true;
	}

	// Extract the index entry to the given file (or its default path).
	public boolean extractIndex(String path) throws IOException
	{
		ChmEntry entry = indexEntry;
		if (entry == null)
		{
			return false;
		}

		// Only a derived path is checked against the root; a given path is used as is.
		if (path == null)
		{
			path = resolvePath(entry.path);
			if (!isInsideRoot(path))
			{
				return false;
			}
		}

		// An existing target counts as already extracted and is not rewritten.
		if (new File(path).exists())
		{
			return true;
		}

		File dir = new File(ByteReader.getParentPath(path));
		if (!dir.exists())
		{
			dir.mkdirs();
		}

		if (!dir.exists())
		{
			return false;
		}

		FileOutputStream fos = new FileOutputStream(path);
		boolean result;
		try
		{
			// writeEntry flushes the buffered stream on success, before fos is closed.
			result = writeEntry(new BufferedOutputStream(fos), indexEntry);
		}
		finally
		{
			fos.close();
		}
		return result;
	}

	// Extract the first folder-list entry under the given path.
	public boolean extractFolderEntry(String path, long existingSize, String destPath)
			throws IOException
	{
		boolean result = false;

		for (int i = 0; i < folderEntries.size(); i++)
		{
			ChmEntry entry = folderEntries.get(i);
			// Matches a path that starts with the given path or has it right after a leading '/':
			// "a.hhc" matches "/a.hhc" (pos 1) but not "/x/a.hhc".
			int pos = entry.path.indexOf(path);

			if (pos != 0 && (pos != 1 || entry.path.charAt(0) != '/'))
			{
				continue;
			}

			// same size as the entry: nothing to extract
			if (existingSize == entry.length)
			{
				return true;
			}

			if (destPath == null)
			{
				destPath = resolvePath(entry.path);
				// A derived path outside the root ends the search with false.
				if (!isInsideRoot(destPath))
				{
					break;
				}
			}

			File dir = new File(ByteReader.getParentPath(destPath));
			if (!dir.exists())
			{
				dir.mkdirs();
			}

			FileOutputStream fos = new FileOutputStream(destPath);
			try
			{
				result = copyEntryChunks(new BufferedOutputStream(fos), entry);
			}
			finally
			{
				fos.close();
			}
			// Only the first matching entry is handled.
			break;
		}

		return result;
	}

	// Extract the first file-list entry under the given path.
	public boolean extractFileEntry(String path, long existingSize, String destPath)
			throws IOException
	{
		boolean result = false;

		for (int i = 0; i < fileEntries.size(); i++)
		{
			ChmEntry entry = fileEntries.get(i);
			// Same matching and extraction as extractFolderEntry, over fileEntries.
			int pos = entry.path.indexOf(path);

			if (pos != 0 && (pos != 1 || entry.path.charAt(0) != '/'))
			{
				continue;
			}

			// same size as the entry: nothing to extract
			if (existingSize == entry.length)
			{
				return true;
			}

			if (destPath == null)
			{
				destPath = resolvePath(entry.path);
				if (!isInsideRoot(destPath))
				{
					break;
				}
			}

			File dir = new File(ByteReader.getParentPath(destPath));
			if (!dir.exists())
			{
				dir.mkdirs();
			}

			FileOutputStream fos = new FileOutputStream(destPath);
			try
			{
				result = copyEntryChunks(new BufferedOutputStream(fos), entry);
			}
			finally
			{
				fos.close();
			}
			break;
		}

		return result;
	}

	// List the objects in a particular directory.
	//
	// subDir The directory to search.
	public int listChildren(ArrayList<ChapterItem> items, String subDir)
	{
		ChmEntry entry;
		ChmChapterItem mti;
		String basename;
		CharSequence displayName;

		items.clear();

		if (subDir == null)
		{
			return 0;
		}

		// subDir is made to end with '/' and then start with '/': "html" becomes "/html/" with
		// subDirLen 6, and a parent entry goes first.
		int subDirLen = subDir.length();

		if (subDirLen > 0 && subDir.charAt(subDirLen - 1) != '/')
		{
			subDir += "/";
			subDirLen++;
		}

		if (!subDir.equals("/"))
		{
			items.add(ChmChapterItem.PARENT_ENTRY);
		}

		if (subDir.length() > 0 && subDir.charAt(0) != '/')
		{
			subDir = "/" + subDir;
			++subDirLen;
		}

		for (int i = 0; i < fileEntries.size() && !cancelled; ++i)
		{
			entry = fileEntries.get(i);

			if (entry == null || entry.path == null)
			{
				continue;
			}

			// A match at position 1 counts only if the entry path starts with '/'.
			int pos = entry.path.indexOf(subDir);

			if (pos < 0 || pos > 1
					|| (pos == 1 && entry.path.charAt(0) != '/'))
			{
				continue;
			}

			basename = entry.path.substring(pos + subDirLen);
			basename = basename.trim();

			// Skips an empty remainder (subDir itself) and special entries that are not
			// directories.
			if (basename.length() < 1 || (!entry.isDirectory() && entry.isSpecial()))
			{
				continue;
			}

			// More than one '/' means a deeper level. A single trailing slash marks a subfolder,
			// "img/" giving "img"; a single inner slash keeps the text from the slash on,
			// "img/a.png" giving "/a.png".
			int posSlash = basename.indexOf('/');
			int len = basename.lastIndexOf('/');
			if (posSlash != len)
			{
				// In a deeper level
				continue;
			}

			if (len != -1)
			{
				int size = basename.length();
				if (len < size - 1)
				{
					basename = basename.substring(len);
				}
				else
				{
					basename = basename.substring(0, len);
				}
			}

			displayName = basename;

			if (displayName.length() <= 0)
			{
				continue;
			}

			mti = new ChmChapterItem(displayName.toString(), entry.path, entry.isDirectory());

			items.add(mti);
		}

		for (int i = 0; i < folderEntries.size() && !cancelled; ++i)
		{
			entry = folderEntries.get(i);

			if (entry == null || entry.path == null)
			{
				continue;
			}

			int pos = entry.path.indexOf(subDir);

			if (pos < 0 || pos > 1
					|| (pos == 1 && entry.path.charAt(0) != '/'))
			{
				continue;
			}

			// From the folder list, only .hhc entries under subDir are added, as non-directory
			// items named by getName.
			if (entry.isHhc())
			{
				mti = new ChmChapterItem(entry.getName(), entry.path, false);
				items.add(mti);
			}
		}

		// The count includes the parent entry when it was added.
		return items.size();
	}

	public int getChapters(ArrayList<ChapterItem> items)
	{
		ChmEntry entry;
		ChmChapterItem mti;

		items.clear();

		// Each folder entry with a non-empty name becomes a chapter item.
		for (int i = 0; i < folderEntries.size() && !cancelled; ++i)
		{
			entry = folderEntries.get(i);
			if (entry == null || entry.path == null)
				continue;

			entry.path.lastIndexOf('/');
			String displayName = entry.getName();
			if (displayName == null || displayName.length() <= 0)
				continue;

			mti = new ChmChapterItem(displayName, entry.path, false);
			items.add(mti);
		}

		return items.size();
	}

	/**
	 * Same block walk as readEntryBytes, but each slice is written straight to os; returns false
	 * when a block fails to decode and flushes os on success.
	 */
	public boolean copyEntryChunks(OutputStream os, ChmEntry entry)
			throws IOException
	{
		int i;
		int startBlock, startBlockAddr, endBlock, loopStart;
		int firstDataMove, firstDataLen, lastDataLen;

		if (entry.section == 0)
		{
			byte[] b = new byte[entry.length];
			file.seek(headerReader.dataOffset + entry.offset);
			file.read(b, 0, entry.length);
			os.write(b);
			os.flush();
			return true;
		}

		startBlock = (int)(entry.offset / sectionTableReader.windowSize);
		endBlock = (int)((entry.offset + entry.length) / sectionTableReader.windowSize);

		firstDataMove = (int)(entry.offset % sectionTableReader.windowSize);
		lastDataLen = (int)((entry.offset + entry.length) % sectionTableReader.windowSize);
		startBlockAddr = startBlock - (startBlock % chunkIndexReader.resetInterval);
		loopStart = startBlock;

		if (startBlock == decompressor.getChunkIndex())
		{ // 起始块已解压在缓冲区中
			firstDataLen = (startBlock == endBlock) ? (lastDataLen - firstDataMove)
					: (int)(sectionTableReader.windowSize - firstDataMove);

			os.write(decompressor.getOutput(), firstDataMove, firstDataLen);
			loopStart++;
		}
		else if (startBlock != decompressor.getChunkIndex() + 1)
		{ // 不是紧接着上一块, 从重置点开始解压
			decompressor.reset(startBlockAddr);
			for (i = startBlockAddr; i < startBlock; i++)
			{
				loadBlock(i);
				if (decompressor.decompress(i, blockBuffer, (int)sectionTableReader.windowSize) == false)
				{
					return false;
				}
			}
		}

		for (i = loopStart; i <= endBlock; i++)
		{
			if (i % chunkIndexReader.resetInterval == 0)
			{
				decompressor.reset(i);
			}

			loadBlock(i);
			if (decompressor.decompress(i, blockBuffer, (int)sectionTableReader.windowSize) == false)
			{
				return false;
			}

			if (i == startBlock)
			{
				firstDataLen = (endBlock - startBlock != 0) ? (int)(sectionTableReader.windowSize - firstDataMove)
						: (lastDataLen - firstDataMove);
				os.write(decompressor.getOutput(), firstDataMove, firstDataLen);
			}
			else if (i == endBlock)
			{
				os.write(decompressor.getOutput(), 0, lastDataLen);
			}
			else
			{
				// Middle blocks are written whole, using the output buffer's full length.
				os.write(decompressor.getOutput(), 0, decompressor.getOutput().length);
			}
		}

		os.flush();
		return true;
	}

	/**
	 * A block's compressed size is the gap to the next reset table offset, and the last block runs
	 * to the end of the content stream: offsets {0, 5000, 9000} with content length 12000 give
	 * 4000 bytes for block 1 and 3000 for block 2.
	 */
	public void loadBlock(int block)
	{
		long bufferSize = 0;
		if (block < sectionTableReader.offsets.length - 1)
		{
			bufferSize = sectionTableReader.offsets[block + 1] - sectionTableReader.offsets[block];
		}
		else
		{
			bufferSize = contentEntry.length - sectionTableReader.offsets[block];
		}

		// The buffer only grows; a smaller block reuses a larger buffer.
		if (blockBuffer == null || blockBuffer.length < bufferSize)
		{
			blockBuffer = new byte[(int)bufferSize];
		}
		// IO errors are ignored, so the following decompress runs on the buffer as it stands.
		try
		{
			file.seek(headerReader.dataOffset + contentEntry.offset + sectionTableReader.offsets[block]);
			int len = -1;
			// Bytes past those read are zeroed, so leftovers of an earlier, larger block don't
			// reach the decompressor.
			if ((len = file.read(blockBuffer, 0, (int)bufferSize)) > 0
					&& len < blockBuffer.length)
			{
				Arrays.fill(blockBuffer, len, blockBuffer.length, (byte)0);
			}
		}
		catch (IOException e)
		{
		}
	}

	// Write a chunk of HTML, adding a line break after each tag end
	// outside quoted values. Returns whether the chunk ends with '>'.
	public boolean writeHtmlChunk(OutputStream os, byte[] buffer,
			int offset, int length, boolean bEndOfLastBlock)
			throws IOException
	{
		// len is the index of the slice's last byte; the loop stops before it because it looks one
		// byte ahead.
		int i, len = length + offset - 1;
		int lastFetch = offset;
		// If the previous slice ended with '>' outside quotes and this one doesn't start with CR
		// or LF, the break is written here.
		if (bEndOfLastBlock && inAttribute && buffer[offset] != '\r'
				&& buffer[offset] != '\n')
		{
			os.write('\n');
		}

		for (i = offset; i < len; i++)
		{
			if (buffer[i] == '\"')
			{
				inAttribute = !inAttribute;
			}
			else if (inAttribute && buffer[i] == '>'
					&& buffer[i + 1] != '\r' && buffer[i + 1] != '\n')
			{
				// A '>' outside quotes not followed by CR or LF flushes pending bytes through it
				// plus '\n'. E.g. "<a><b>" writes "<a>", '\n', then "<b>" after the loop, and
				// returns true.
				os.write(buffer, lastFetch, i - lastFetch + 1);
				os.write('\n');
				lastFetch = i + 1;
			}
		}

		if (lastFetch <= len)
		{
			os.write(buffer, lastFetch, len - lastFetch + 1);
		}

		// 最后一个字符
		if (buffer[len] == '\"')
		{
			// The loop skipped the last byte, so its quote is counted here.
			inAttribute = !inAttribute;
		}

		return (buffer[len] != '>') ? false : true;
	}

	// Extract all file entries of the folder list.
	public boolean extractAllFolders() throws IOException
	{
		for (int i = 0; i < this.folderEntries.size(); i++)
		{
			ChmEntry entry = folderEntries.get(i);
			if (entry.isFile())
			{
				// Entries resolving outside the root are skipped; parent dirs are not created, so
				// a missing one makes FileOutputStream throw.
				File f = new File(resolvePath(entry.path));
				if (!isInsideRoot(f.getPath()))
				{
					continue;
				}
				FileOutputStream fos = new FileOutputStream(f);
				try
				{
					copyEntryChunks(new BufferedOutputStream(fos), entry);
				}
				finally
				{
					fos.close();
				}
			}
		}

		// Returns true whatever each copy returned.
		return true;
	}

	public boolean extractAllFiles() throws IOException
	{
		for (int i = 0; i < this.fileEntries.size(); i++)
		{
			ChmEntry entry = fileEntries.get(i);
			if (entry.isFile())
			{
				// Same as extractAllFolders, over fileEntries.
				File f = new File(resolvePath(entry.path));
				if (!isInsideRoot(f.getPath()))
				{
					continue;
				}
				FileOutputStream fos = new FileOutputStream(f);
				try
				{
					copyEntryChunks(new BufferedOutputStream(fos), entry);
				}
				finally
				{
					fos.close();
				}
			}
		}

		return true;
	}

	/**
	 * Compares canonical paths, so ".." segments and symlinks are resolved first; the separator
	 * suffix stops a sibling like "/r/root2" from passing for root "/r/root".
	 */
	private boolean isInsideRoot(String path) throws IOException
	{
		String base = new File(rootDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.equals(base) || target.startsWith(base + File.separator);
	}

	public String resolvePath(String path)
	{
		String finalfile;

		// Relative paths get a '/' between root and path; paths with a leading '/' are appended
		// directly.
		if (path != null && path.length() > 0 && path.charAt(0) != '/')
		{
			finalfile = rootDir + '/' + path;
		}
		else
		{
			finalfile = rootDir + path;
		}

		return finalfile;
	}

	public String computeMd5()
	{
		String result = "";

		if (chmPath == null)
		{
			return result;
		}

		try
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Hashes the path in the platform default charset; "%x" does not pad, so each byte
			// below 16 gives one digit.
			md5.update(this.chmPath.getBytes());
			byte[] digest = md5.digest();
			StringBuilder buf = new StringBuilder(digest.length * 2);
			for (int i = 0; i < digest.length; i++)
			{
				buf.append(String.format("%x", digest[i]));
			}

			result = buf.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			// Without MD5 the name is empty, so rootDir is just the base dir.
			result = new String("");
		}

		return result;
	}
}
