package com.vellelor.iReader.data;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class DecryptPID {
	static final int MAX_PIDS 		= 50;
	public static final byte MOBI_PID_TYPE 		= 0;
	public static final byte EREADER_PID_TYPE	= 1;
	public static final String PID_FILE = "decryptpid.dat";
	public ArrayList<String> mMobiPIDs;
	public ArrayList<String> mEReaderPIDs;
	
	DecryptPID() {
		mMobiPIDs = new ArrayList<String>();
		mEReaderPIDs = new ArrayList<String>();
	}
	
	public void loadPIDs()
	{
		mMobiPIDs.clear();
		mEReaderPIDs.clear();
		byte[] buf = new byte[64];
		
		try {
			RandomAccessFile in = new RandomAccessFile(UserData.gDataDir + "/" + PID_FILE, "r");
			
			while (true) {
				// Each record is a type byte, a length byte, and then that many bytes of PID text.
				int type = in.readByte();
				int len = in.readByte();
				// A bad length, a short read or an unknown type ends the load, and so does end of
				// file through the caught exception.
				if (len > 0 && len <= buf.length && len == in.read(buf, 0, len)) {
					String pid = new String(buf, 0, len);
					if (type == MOBI_PID_TYPE) {
						mMobiPIDs.add(pid);
						continue;
					} else if (type == EREADER_PID_TYPE) {
						mEReaderPIDs.add(pid);
						continue;
					}
				}
				break;
			}
			in.close();
		} catch (IOException e) {
		}
	}
	
	public void savePIDs()
	{
		try {
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(UserData.gDataDir + "/" + PID_FILE));
			
			// At most MAX_PIDS of each type are written; longer PIDs would not read back since the
			// length is a single byte read signed and capped at 64.
			for (int i = 0; i < MAX_PIDS && i < mMobiPIDs.size(); i++) {
				byte[] buf = mMobiPIDs.get(i).getBytes();
				
				out.write(MOBI_PID_TYPE);
				out.write(buf.length);
				out.write(buf);
			}
			
			for (int i = 0; i < MAX_PIDS && i < mEReaderPIDs.size(); i++) {
				byte[] buf = mEReaderPIDs.get(i).getBytes();
				
				out.write(EREADER_PID_TYPE);
				out.write(buf.length);
				out.write(buf);
			}
			
			out.close();
		} catch (IOException e) {
		}
	}


	public boolean isMobiPIDExists(String pid) {
		for (int i = 0; i < mMobiPIDs.size(); i++) {
			if (pid.equalsIgnoreCase(mMobiPIDs.get(i))) {
				return true;
			}
		}
		return false;
	}

	public boolean isEReaderPIDExists(String user, String card) {
		// eReader PIDs are stored as user and card joined by a NUL character and compared
		// case-sensitively here.
		String nuc_pid = user + '\0' + card;
		for (int i = 0; i < mEReaderPIDs.size(); i++) {
			if (nuc_pid.equals(mEReaderPIDs.get(i))) {
				return true;
			}
		}
		return false;
	}

	public void addMobiPid(String pid) {
		for (int i = 0; i < mMobiPIDs.size(); i++) {
			if (pid.equalsIgnoreCase(mMobiPIDs.get(i))) {
				return;
			}
		}
		
		// When full, the newest PID replaces the last entry, so the list never grows past
		// MAX_PIDS.
		if (mMobiPIDs.size() >= MAX_PIDS) {
			mMobiPIDs.set(MAX_PIDS - 1, pid);
		} else {
			mMobiPIDs.add(pid);
		}
		// Each addition rewrites the whole file.
		savePIDs();
	}

	final public void addEReaderPid(String user, String card) {
		String pid = user + '\0' + card;
		addEReaderPid(pid);
	}
	
	public void addEReaderPid(String pid) {
		for (int i = 0; i < mEReaderPIDs.size(); i++) {
			// Duplicates are checked without regard to case, unlike isEReaderPIDExists.
			if (pid.equalsIgnoreCase(mEReaderPIDs.get(i))) {
				return;
			}
		}
		
		if (mEReaderPIDs.size() >= MAX_PIDS) {
			mEReaderPIDs.set(MAX_PIDS - 1, pid);
		} else {
			mEReaderPIDs.add(pid);
		}
		savePIDs();
	}
}
