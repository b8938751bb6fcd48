/*
 * Reads a chain of record lists from a random-access file into one ordered list of record entries,
 * and answers questions about compression and record counts. read follows each list's next-list
 * offset and appends its entries. It gives each entry a length equal to the gap to the next
 * entry's chunk offset, and the last entry runs to the end of the file. The compression checks and
 * getRecordsCount depend on mCompressType and mTextRecords, which read does not fill.
 */
package vellelor.book.pdb;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class RecordList {
	public static final int LENGTH = 8;

	public static final int NO_COMPRESS = 0; /*PDB*/
	public static final int NOT_COMPRESS = 1; /*TXT*/
	public static final int STD_COMPRESS = 2;	/*标准PDB*/
	public static final int ISILO_COMPRESS = 0x80;
	public static final int DICT_COMPRESS = 0x4448;	/*压缩后TXT*/

	ArrayList<RecordEntry>	mRecordEntryList = new ArrayList<RecordEntry>();
	
	long	mNextRecordListID;
	
	/* PalmDoc Header*/
	short	mCompressType;
	byte	mSpare;	/*未使用*/
	long	mTextLength;
	int		mRecordsNum;
	int		mRecordSize;
	int		mUnknow12;
	/* MobiHeader */
	int		mTextRecords; /*前n记录为文字，之后为图片*/
	
	public boolean read(RandomAccessFile in) throws IOException{
		byte[] buf = new byte[LENGTH];
		
		mRecordEntryList.clear();
		RecordEntry pre = null;
		Set<Long> visitedLists = new HashSet<Long>();
		
		do{
			// A list start offset seen before means the next-list offsets form a cycle, so reading
			// stops with false instead of looping forever.
			if(!visitedLists.add(in.getFilePointer()))
				return false;
			mNextRecordListID = in.readInt();
			// The count is read as a signed short, so a count above 32767 comes out negative and
			// the entry loop is skipped.
			mRecordsNum = in.readShort();
			if(mRecordsNum > 0){
				for(int i=0; i<mRecordsNum; i++){
					if(in.read(buf, 0, LENGTH) != LENGTH)
						return false;
					RecordEntry Entry = new RecordEntry();
					Entry.read(buf);
					if(pre!=null){
						// An entry's length is its distance to the next entry, so entries at 0x100
						// and 0x180 give the first a length of 0x80.
						pre.mLength = (int)(Entry.mChunkID - pre.mChunkID);
					}
					pre = Entry;
					
					mRecordEntryList.add(Entry);
				}
			}
			
			// The offset is read as a signed int, so zero or a negative value ends the chain.
			if(mNextRecordListID <= 0) break;
			in.seek(mNextRecordListID);
			
		}while(true);
		
		// The last entry has no successor, so it is measured up to the end of the file.
		if(pre!=null && pre.mLength==0)
			pre.mLength = (int)(in.length() - pre.mChunkID);
		return true;
	}
	
	public RecordEntry getRecordEntry(int n)
	{
		RecordEntry p = null;
		if(n<0 || n>=mRecordEntryList.size())
			return p;
		
		p = mRecordEntryList.get(n);
		return p;
	}
	
	public RecordEntry getLastRecordEntry()
	{
		if(mRecordEntryList.size()>0){
			return mRecordEntryList.get(mRecordEntryList.size() - 1);
		}
		else
			return null;
	}
	
	public boolean isCompress() {
		return (mCompressType > NOT_COMPRESS);
	}
	
	public boolean isStdCompress(){
		return (mCompressType == STD_COMPRESS);
	}
	
	public int getFirstEntryIndex() {
		// Type 0 starts at entry 0. Any other type skips entry 0.
		return (mCompressType == 0) ? 0 : 1;
	}
	
	public int getRecordsCount(){
		return (mCompressType==STD_COMPRESS) ? mTextRecords : mRecordsNum;
	}
}
