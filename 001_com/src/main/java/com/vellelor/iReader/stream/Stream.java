/*
 * Abstract base for a book source. Subclasses read a file on a worker thread: run delegates to
 * myRun, and they report progress to a UI Handler through sendMessage, which also records the
 * latest code in mOpenState. Subclasses also implement chapter navigation, bookmarks and caching.
 * The shared state is the BookItem built from the file path, which is stored through UserData's DB
 * adapter. The static helpers draw a generated cover, scale an existing image into a cover and
 * write a smaller thumbnail; each file they write starts with the "iReader_Cover" marker followed
 * by PNG data. setBookName ties these together: a rename regenerates the cover and thumbnail and
 * can notify the UI with code 7.
 */
package com.vellelor.iReader.stream;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;

import vellelor.book.chapter.AbsChapter;
import vellelor.book.chapter.Chapters;
import vellelor.book.chapter.OnParseChapterListener;
import vellelor.drawable.CoverDrawable;

import com.vellelor.iReader.data.BookmarkItem;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.listener.OnChapterClickListener;
import com.vellelor.iReader.utility.Utility;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.logging.Level;

public abstract class Stream implements Runnable, OnParseChapterListener{
	// 停止标志
	public boolean mStop = false;
	/**
	 * Last code passed to either sendMessage overload; starts at 0.
	 */
	int mOpenState;
	public BookCache mBookCache;
	public Chapters mChapters;
	public Context mContext;
	UserData mData;
	/**
	 * When null, sendMessage still updates mOpenState but the message itself is dropped.
	 */
	Handler mHandler;
	public boolean mNeedReload;
	public BookItem mBookItem;
	/**
	 * isRuning reports false while this is null.
	 */
	Thread mThread;
	public Stream(String file, Context context){
		mContext=context;
		mNeedReload=false;
		mData=UserData.getInstance();
		// The cache is given this stream so it can call back into it.
		mBookCache=new BookCache(this);
		
		mOpenState=0;
		mBookItem=new BookItem(file);
	}
	public void run(){
		myRun();
	}
	public abstract int myRun();
	/**
	 * Inserts only when mID is -1, meaning not yet stored; an existing record is never updated
	 * here. Unlike saveToDB it neither opens nor closes the adapter, so the caller must have it
	 * open.
	 */
	protected final void trySaveToDB() {
		if(-1L==mBookItem.mID){
			mBookItem.mID=mData.mDBAdapter.insert(mBookItem);
			if(-1L==mBookItem.mID){
				mData.log(Level.WARNING, "Insert book to db failed:"+mBookItem.mFile+" Err:"+mBookItem.mID);
			}
		}
	}
	/**
	 * Opens the adapter, inserts a new record or updates the existing one, then closes it; a
	 * failed insert or update is only logged.
	 */
	public void saveToDB(){
		mData.mDBAdapter.open();
		if(-1L==mBookItem.mID){
			// insert returns the new row id, or -1 again on failure, which leaves the item still
			// unsaved for a later retry.
			mBookItem.mID=mData.mDBAdapter.insert(mBookItem);
			if(-1L==mBookItem.mID){
				mData.log(Level.WARNING, "Insert book to db failed:"+mBookItem.mFile+" Err:"+mBookItem.mID);
			}
		}else{
			if(!mData.mDBAdapter.update(mBookItem)){
				mData.log(Level.WARNING, "Update book failed:"+mBookItem.mFile);
			}
		}
		mData.mDBAdapter.close();
	}
	/** 图书是否已打开 */
	public abstract boolean isOpen(); 
	public abstract boolean isOpen(String file);
	public synchronized void setHandler(Handler handler) {
		this.mHandler = handler;
	}
	/** 向UI发消息 */
	public final void sendMessage(int info) {
		// The state is stored before the null check, so it is recorded even when no handler is
		// attached.
		mOpenState=info;
		if (mHandler != null) {
			mHandler.sendEmptyMessage(info);
		}
	}
	public final void sendMessage(int what,int info1, int info2) {
		mOpenState=what;
		if (mHandler != null) {
			 // arg1 and arg2 carry the two extra values to the UI; what carries the state code,
			 // which is also stored in mOpenState.
			 Message msg =new Message();
			 msg.arg1=info1;
			 msg.arg2=info2;
			 msg.what=what;
			 mHandler.sendMessage(msg);
		}
	}
	/** 读取文件线程是否活着 */
	public final boolean isRuning() {
		return mThread != null && mThread.isAlive();
	}
	/** 获取stream的类型 */
	public abstract  int getType(); 
	/** 初始化读取文件 */
	public abstract void open(Handler handler);
	
	/** 返回打开进度 */
	public abstract int getOpenProgress();
	/** 关闭读取文件线程 */
	public abstract void close();
	/** 获取路径 */
	public abstract String getPath(String path);
	/** 获取内容 */
	public abstract String getStream(String path)throws UnsupportedEncodingException; 
	/** 获取图书数据 */
	public abstract Object getData(); 
	
	/** 写入流 */
	public abstract boolean writeStream(OutputStream  end, String str)
			throws IOException;
	public abstract void save(Object obj,float width,float height); 
	/** 保存缓存 */
	public abstract boolean saveCache(DataOutput  out); 
	/** 读取缓存 */
	public abstract boolean loadCache(DataInput  in); 
	public abstract String getCharset(); 
	/** 设置文件编码格式 */
	public abstract String setCharset(Handler handler, String charset);
	/** 获得seek最大值 */
	public abstract int getSeekMax();
	/** 返回当前seek值 */
	public abstract int getCurrentSeek(int seek);
	/** 定位章节 */
	public abstract int locateChapter(View location);
	/** 打开章节 */
	public abstract boolean openChapter(AbsChapter chapter,View location);
	/** 读取下一章 */
	public abstract int openNextChapter(View location);
	/**读取上一章*/
	public abstract int openPreChapter(View location);
	/**获得章节数*/
	public abstract int getChapterCount();
	/**
	 * Default ignores the list and returns 0; streams that parse chapters override it.
	 */
	public int onParseChapter(ArrayList<AbsChapter> list,Handler handler,String key,int start,int bufferLength) {
		return 0;};
	/**章节导航*/
	public abstract int getChapterNavigation(View location);	
	/**是否支持书签*/
	public abstract  boolean canBookmark();
	/**添加书签*/
	public abstract  boolean addBookmark(String bookmarkname,float width,float height);
	/**获得书签*/
	public abstract  BookmarkItem getBookmark(int index);
	/**获得书签列表*/
	public abstract ArrayList<BookmarkItem> getBookmarkList();
	/**获得书签名称*/
	public abstract  String getBookmarkName(String bookmarkName,float width);
	/**移除单个书签*/				
	public abstract  void removeBookmark(long id);
	/**移除所有书签*/
	public abstract  void removeAllBookmarks();
	/**清空书签列表*/
	public abstract  void clearBookmarkList();
	/**书签跳转*/
	public abstract  Intent openBookmark(Context context,BookmarkItem bookmarkItem); 
	/**删除书签*/
	public abstract  BookmarkItem deleteBookmark(int id);
	/**显示章节对话框*/
	public abstract  void showChapterDialog(Context context,View location,OnChapterClickListener chapterOnClickListener);
	/**关闭章节dialog*/
	public abstract void closeChapterDialog();
	/**是否支持后退*/
	public abstract   boolean canBack();
	/**是否支持前进*/
	public abstract   boolean canForward();
	/**是否支持以文本查看*/
	public abstract boolean canViewAsText();
	public abstract  boolean canViewAsHtml();
	/**获得页面信息*/
	public abstract String getPageHintInfo(Context context,int chapterWidth);
	/**章节列表*/
	public abstract  ArrayList<AbsChapter> getChapterList();
	/**是否支持提取章节*/
	public abstract boolean canExtractChapter();
	
	/**
	 * Builds a thumbnail from an image file. If decoding or CoverDrawable fails, the item is left
	 * untouched. On success it sets mCoverBitmap and mCover before writing, so they stay set even
	 * when the write to coverFile+"_s" fails and is only logged.
	 */
	protected void createThumnail(String coverFile){
		//生成小图标文件
		Bitmap bitmap=Utility.decodeImage(coverFile);
		int coverWidth = 104;
		int coverHeight = 118;
		int pixel = 2;
		int angle = 5;
		// High-DPI screens get a larger thumbnail and a larger CoverDrawable pixel and angle
		// argument.
		if(UserData.getInstance().isHighDPI()){
			coverWidth = 152;
			coverHeight = 172;
			pixel = 4;
			angle = 8;
		}
		if(bitmap!=null){
			bitmap=CoverDrawable.createBookCover(bitmap,coverWidth,coverHeight,0,pixel,0,angle);
			if(bitmap!=null){
				mBookItem.mCoverBitmap=bitmap;				
				mBookItem.mCover=coverFile;			
				try {
					FileOutputStream  out=new FileOutputStream(mBookItem.mCover+"_s");
					try {
						// The marker bytes go before the PNG data, so a reader of this file must
						// skip them before decoding.
						out.write("iReader_Cover".getBytes("ISO-8859-1"));
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					} finally {
						out.close();
					}
				} catch (IOException e) {
					UserData.getLogger().log(Level.WARNING, "Write cover error. exception:"+e);
				}
			}
		}
	}
	/**
	 * 生成封面图
	 * 
	 * @param item
	 */
	public static Bitmap createCover(BookItem item) {
		// Draws a placeholder cover: a coloured strip on the left, a brown background, a corner
		// mark in the strip colour, the wrapped book name and a type label. The layout constants
		// below are for a 180x240 cover and are swapped for a 300x400 set on high-DPI screens.
		Bitmap bitmap = null;
		UserData mData = UserData.getInstance();
		int coverWidth = 180;// 封面宽度
		int coverHeight = 240;// 封面高度
		int stripWidth = 28; // 封面左侧色条宽度
		int topSign = 174; // 封面右下标识起始Y坐标
		int leftSign = 106;// 封面右下标识起始X坐标
		int rightSign = 166;// 封面右下标识终点X坐标
		int bottomSign = 218;// 封面右下标识终点Y坐标
		int nameSize = 16;// 书名大小
		int nameX = 104;	// 支持封面书名显示的的起始X坐标
		int nameY = 50;		// 支持封面书名显示的的起始Y坐标
		int nameWidth = 120;// 支持封面书名显示的的文字宽度
		int tagsize = 14;   // 标签类型大小
		int x = 138;		// 标签类型起始X坐标
		int yTop = 240;		// 标签类型起始Y坐标
		int yBottom = 208;	//标签类型结束Y坐标
		int xRight = 180;	// 标签类型结束X坐标
		if (mData.isHighDPI()) {
			coverWidth = 300;
			coverHeight = 400;
			stripWidth = 40;
			nameSize = 22;
			leftSign = 188;
			topSign = 328;
			rightSign = 268;
			bottomSign = 382;
			nameX = 172;
			nameY = 80;
			nameWidth = 200;
			tagsize = 16;
			x = 244;
			yTop = 400;
			yBottom = 360;
			xRight = 300;
		}
		Canvas canvas = new Canvas();		
		bitmap = Bitmap.createBitmap( coverWidth, coverHeight,Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bitmap);
		//封面色条及标识颜色
		int bgColor=0xffd4873c;
		//封面标签类型
		String text="OTHER";
		// Type mapping: 1 CHM, 2 TXT (keeps the default colour), 3 HTML, 4 UMD, 5 to 9 PDB, 10
		// EPUB; any other type keeps the "OTHER" label and the default colour.
		if(item.mType==1){
			bgColor=0xffde1e23;
			text="CHM";	
		}
		else if(item.mType==4){
			bgColor=0xff778899;
			text="UMD";	
		}		
		else if(item.mType>=5&&item
				.mType<=9) {
			bgColor=0xff903428;
			text="PDB";	
		}
		else if(item.mType==2){
			text="TXT";	
		}
		else if(item.mType==3){
			bgColor=0xffde1e23;
			text="HTML";
		}
		else if(item.mType==10){
			bgColor=0xff1b4700;
			text="EPUB";	
		}
		// 生成色条
		ShapeDrawable drawable = new ShapeDrawable();
		drawable.setBounds(0, 0, stripWidth, coverHeight);
		drawable.getPaint().setColor(bgColor);
		drawable.draw(canvas);
		// 生成背景
		drawable.setBounds(stripWidth, 0,  coverWidth, coverHeight);
		drawable.getPaint().setColor(0xff8c5520);
		drawable.draw(canvas);
		// 生成标识
		Path path1 = new Path();
		// The corner mark is the closed polygon (0,60),(30,60),(60,30),(60,0). PathShape treats it
		// as lying in a 40x40 space and stretches that space to the bounds, which are 60x44 on a
		// normal cover (106..166, 174..218).
		float[] x2=new float[]{0,30,60,60};
		float[] y2=new float[]{60,60,30,0};
		int j=0;
		for(;j<x2.length;++j){
			if(j==0) {
				path1.moveTo(x2[j], y2[j]);
			}
			else {
				path1.lineTo(x2[j], y2[j]);
			}
		}
		path1.close();
		PathShape opath = new PathShape(path1, 40, 40);
		drawable.setShape(opath);
		drawable.setBounds(leftSign, topSign, rightSign, bottomSign);
		drawable.getPaint().setColor(bgColor);
		drawable.draw(canvas);
		
		//生成书名
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		if (item.mName != null) {
			paint.setColor(0xffffffff);//纯白字体
			paint.setTextSize(nameSize);
			paint.setTextAlign(Paint.Align.CENTER);
			// Each character's width is measured once up front so the loop below can wrap without
			// measuring again.
			float[] measuredWidths=new float[item.mName.length()];
			paint.getTextWidths(item.mName, measuredWidths);
			
			float width=0.0f;
			int end=0;
			char c=0;
			
			int start=0;
			
			int txtY=nameY;
			int position=-1;
			// Greedy wrap. Widths add up until they pass nameWidth; then the text from start up to
			// end (exclusive) is drawn and the next line moves nameSize pixels lower. position
			// holds the index just after the latest space, so Latin text breaks at a word
			// boundary. A character above 0xff clears position, so text in such characters breaks
			// at the point of overflow.
			for(;end<measuredWidths.length;++end){
				c = item.mName.charAt(end);
				width+=measuredWidths[end];
				if(width>nameWidth){
					if(c!=' '&&position>=0){
						if(position<=start){
							end=start;
							c = item.mName.charAt(end);
						}else{
							end=position;							
						}
					}
					// With CENTER alignment, nameX is the horizontal centre of each line, e.g. 104
					// on a normal cover.
					canvas.drawText(item.mName, start, end, nameX,txtY, paint);
					txtY+=nameSize;
					start=end;
					position=-1;
					width=0.0f;
				}
				if(c==' '){
					position=end+1;
				}else if(c>0xff){
					position=-1;
				}				
			}			
			// Draws whatever is left after the last wrap; it is skipped when the name ended
			// exactly at a wrap.
			if(start<end)
			canvas.drawText(item.mName, start, end, nameX, txtY, paint);

		}
		//标签类型			
		paint.setTextSize(tagsize);
		paint.setFakeBoldText(true);
		// The label follows a rising diagonal, e.g. from (138,240) to (180,208) on a normal cover.
		Path path = new Path();
		path.moveTo(x, yTop);
		path.lineTo(xRight, yBottom);
		canvas.drawTextOnPath(text, path, 0, 0, paint);
		// The cover is saved only when the MD5 is known, as mCoverDir + "." + md5 + ".cover".
		// mCover is set only after a successful write, but the bitmap is returned either way.
		if (item.mMD5 != null) {
			try {
				String filePath=mData.mCoverDir+ "." + item.mMD5+ ".cover";
				FileOutputStream out = new FileOutputStream(filePath);
				try {
					out.write("iReader_Cover".getBytes("ISO-8859-1"));
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
				item.mCover = filePath;
			} catch (IOException e) {
				UserData.getLogger().log(Level.WARNING,
						"Write cover error. exception:" + e);
			}
		}
		return bitmap;
	}
	/**
	 * Same sizes as the instance version, but it takes a ready bitmap. The file name comes from
	 * item.mCover+"_s", so item.mCover should already be set, as createCover does when the MD5 is
	 * known.
	 */
	public static void createThumnail(Bitmap bitmap,BookItem item) {
		//生成小图标
		int coverWidth = 104;
		int coverHeight = 118;
		int pixel = 2;
		int angle = 5;
		if(UserData.getInstance().isHighDPI()){
			coverWidth = 152;
			coverHeight = 172;
			pixel = 4;
			angle = 8;
		}
		Bitmap thumnailBitmap=CoverDrawable.createBookCover(bitmap,coverWidth,coverHeight,0,pixel,0,angle);
		if(thumnailBitmap!=null){
			item.mCoverBitmap=thumnailBitmap;
			try {
				FileOutputStream out = new FileOutputStream(item.mCover+"_s");
				try {
					out.write("iReader_Cover".getBytes("ISO-8859-1"));
					thumnailBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
			} catch (IOException e) {			
				UserData.getLogger().log(Level.WARNING,"Write cover error. exception:" + e);
			}
		}		
	}
	/**
	 * 读取并生成封面
	 * @param name
	 * @param item
	 */
	public static Bitmap createBookCover(String name, BookItem item) {
		// Returns null if decoding fails. Any image wider or taller than the cover is scaled on
		// each axis separately, so the aspect ratio is not kept: a 360x360 image becomes 180x240
		// with factors 0.5 and 0.667. Smaller images are kept at their own size.
		Bitmap bitmap = Utility.decodeImage(name);
		if (bitmap == null)
			return null;
		int coverWidth = 180;
		int coverHeight = 240;
		if (UserData.getInstance().isHighDPI()) {
			coverWidth = 300;
			coverHeight = 400;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if ((w > coverWidth || h > coverHeight)) {
			Matrix m = new Matrix();
			m.reset();
			m.postScale((float) coverWidth / w, (float) coverHeight / h);
			bitmap = Bitmap.createBitmap( bitmap,0, 0, w,h, m, true);
		}
		try {
			FileOutputStream out = new FileOutputStream(item.mCover);
			try {
				out.write("iReader_Cover".getBytes("ISO-8859-1"));
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			UserData.getLogger().log(Level.WARNING,"Write cover error. exception:" + e);
			bitmap = null;
		}
		return bitmap;
	}
	/**
	 * Acts only when the name is non-null, the user has not edited the metadata and the name has
	 * changed. Only a book without a real cover gets a regenerated cover. Message 7 reaches the UI
	 * before the thumbnail is rewritten.
	 */
	public void setBookName(String name,boolean reloadCover) {
		if (name != null&&!mBookItem.mEnableSetting.isMetaDataEdited()
				&& !mBookItem.mName.equals(name)) {
			mBookItem.mName = name;
			if (!mBookItem.hasBookCover()) {
				Bitmap bitmap = createCover(mBookItem);
				if (bitmap != null) {
					if (reloadCover) {
						sendMessage(7);
					}
					createThumnail(bitmap, mBookItem);
				}
			}
		}

	}
	public interface OnSearchListener{
		public void onSearch(int startPos);
	}

	/**
	 * Chapter states read as: 0 has a next chapter only, 1 has both, 2 has a previous chapter
	 * only, and negative values have neither.
	 */
	public static final boolean hasPreChapter(int state){
		return state>0;
	}
	public static final boolean hasNextChapter(int state){
		return state<2&&state>-1;
	}

}
