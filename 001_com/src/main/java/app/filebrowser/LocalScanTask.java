/*
 * Scans the given directories with the native ScanTool, passing the CPU core count and a depth
 * limit of 3. After the scan it sorts and groups the found items by the saved sort setting and
 * flags files already in the book table, then passes the list to the static listener. The static
 * scanning flag is raised when the native scan starts and cleared after the listener returns. run
 * exits at once while the flag is set.
 */
package app.filebrowser;

import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.util.JNIScanDirCallback;
import com.torbedor.iReader.JNI.util.ScanTool;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.Util;

import app.book.model.BookFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 图书扫描： <br/>
 * 每扫描到一个支持的格式文件，生成该文件的基本属性，并添加到列表中；<br/>
 * 扫描结束之后，获取书架上的图书信息，判断是否已添加及是否为批量，更新状态信息；<br/>
 * 扫描结束后，返回图书列表；
 */
public class LocalScanTask implements Runnable {
	
	public static boolean scanning;
	public String[] scanDirs;
	public String[] suffixes;
	public final static long MIN_FILE_SIZE = 10 * 1024;		// 最小10K
	public final static int MAX_DEPTH 	= 3;					// 最大遍历深度
	/**
	 * Static, so one receiver serves every scan; it is read when the scan ends, not when it
	 * starts.
	 */
	public static ScanResultReceiver scanListener;
	
	public interface ScanResultReceiver {
		public void onResult(ArrayList<FileItem> items);
	}
	
	public LocalScanTask(String[] scanDirs, String[] suffixes) {
		this.scanDirs = scanDirs;
		this.suffixes = suffixes;
	}

	private synchronized void scanFiles() {
		ScanTool scanTool = new ScanTool(new JNIScanDirCallback() {
			FileItem mNode;
			ArrayList<FileItem> items = new ArrayList<FileItem>();
			
			@Override
			public void onScanStart() {
				scanning = true;
			}

			@Override
			public void onFind(String path, String name, String pinyin, int fileType, long lastModifiedSecond, long fileSize) {
				// Files of type 4 are kept only from MIN_FILE_SIZE (10 × 1024 = 10240 bytes) up;
				// every other type is kept at any size.
				if(fileType != 4 || fileSize >= MIN_FILE_SIZE){
					mNode = new FileItem();
					mNode.path = path;	
					mNode.name = name;
					mNode.pinyin = pinyin;
					mNode.fileType = fileType;
					mNode.fileSize = fileSize;
					mNode.folder = false;
					mNode.viewType = 0;
					mNode.lastModified = lastModifiedSecond * 1000;	// 转换成毫秒数
					items.add(mNode);
				}
			}

			@Override
			public void onScanEnd() {
				// Sorting, grouping and shelf marking finish before the listener sees the list,
				// and scanning stays true until the listener returns.
				processScanned(items);
				if(getScanListener() != null){
					getScanListener().onResult(items);					
				}
				scanning = false;
			}
			
		}, Util.getCpuCoreNum(), MAX_DEPTH);
		
		// 设定搜索的格式
		int validLen = suffixes.length;
		// fileTypes runs parallel to suffixes: entry i holds the book type of suffix i.
		int[] fileTypes = new int[validLen];
		for (int i = 0; i < validLen; i++) {
			fileTypes[i] = BookFile.getTypeFromExtension(suffixes[i]);
		}
		
		scanTool.scanPath(scanDirs, suffixes, fileTypes, 0);
	}

	@Override
	public void run() {
		if(scanning)
			return;
		
		// With nothing to scan, the listener still gets a call, with null instead of a list.
		if(scanDirs == null || scanDirs.length == 0){
			if(scanListener != null){
				scanListener.onResult(null);
			}
			return;
		}
		// Removes one trailing slash per path, so "/sdcard/" is passed as "/sdcard"; "/" is kept.
		for(int i = 0; i < scanDirs.length; i++){
			if(scanDirs[i].endsWith("/") && scanDirs[i].length() > 1){
				scanDirs[i] = scanDirs[i].substring(0, scanDirs[i].length() - 1);  //去掉结尾的斜杠
			}
		}
		scanFiles();
	}

	public static ScanResultReceiver getScanListener() {
		return scanListener;
	}

	public static void setScanListener(ScanResultReceiver scanListener) {
		LocalScanTask.scanListener = scanListener;
	}
	
	private void processScanned(final ArrayList<FileItem> items){
		if(items == null || items.size() == 0){
			return;
		}
		// 按设定的排序方式倒序排列
		boolean reverse = true;
		// The sort type comes from the saved setting, default 2. Because reverse is true, type 1
		// ends ascending by pinyin with null pinyins last, type 2 newest first, and type 3 largest
		// first. Only types 1 and 2 get header rows. Any other type yields no comparator, and the
		// method returns before shelf marking.
		int type = SPHelper.getInstance().getInt("fileSortTypeIndex", 2);
		Comparator<FileItem> comparator = FileSorter.comparatorFor(type, reverse);
		if (items != null && !items.isEmpty() && comparator != null) {
			Collections.sort(items, comparator);
			if (type == 1) {
				// 按文件名排序，添加字母分隔
				LocalFileManager.getInstance().insertLetterGroups(items);
			}else if(type == 2){
				LocalFileManager.getInstance().insertPinyinGroups(items);				
			}
		} else {
			return;
		}
		
		// 查询图书表
		ArrayList<BookItem> books = DBAdapter.queryALLBook();
		if(books == null || books.size() == 0){
			return;
		}

        for(BookItem b : books){
			if(TextUtils.isEmpty(b.mFile))
				continue;
			// Records with mAddToShelf equal to 1 are skipped, so they never flag scanned files.
			if(b.mAddToShelf==1){
				continue;
			}
			File file = new File(b.mFile);
			String bookParent = file.getParent();	
			String bookName = file.getName();
			String[] bookNameGroup = null;
			boolean isBatch = false;
			// A name with exactly one underscore counts as batch, e.g. "Story_01.txt" splits into
			// ["Story", "01.txt"]. "a_b_c" gives three parts and "abc_" gives one, because split
			// drops trailing empty strings, so neither counts.
			if(!TextUtils.isEmpty(bookName) && bookName.contains("_")){
				bookNameGroup = bookName.split("_");
				if(bookNameGroup.length == 2){
					isBatch = true;
				}				
			}			
			for (FileItem n : items) {
				if(TextUtils.isEmpty(n.path)){
					continue;
				}
				if (n.path.equals(b.mFile)) {
					n.folder = true;
					if (!isBatch) {
						//如果不是批量导入方式导入的文件，比较的文件是同一个文件，不用比较上层目录了
						break;
					} 
				}else{
					File nFile = new File(n.path);
					String nParent = nFile.getParent();
					// A different file in the same folder is flagged when both names split into
					// two parts with equal first parts, so "Story_02.txt" is flagged beside a
					// stored "Story_01.txt".
					if(nParent.equals(bookParent)){
						String nName = nFile.getName();		
						String[] nNameGroup = null;
						if(TextUtils.isEmpty(nName) || TextUtils.isEmpty(bookName)){
							nNameGroup = null;
						}else{	
							nNameGroup = nName.split("_");
						}
						// 如果有合集类图书则需要比较文件名分组的第一个字的内容
						if (bookNameGroup != null && nNameGroup != null && nNameGroup.length == 2 && bookNameGroup.length == 2 && nNameGroup[0].equals(bookNameGroup[0])) {
							n.folder = true;
						}
					}
				}
			}
		}
	}
}
