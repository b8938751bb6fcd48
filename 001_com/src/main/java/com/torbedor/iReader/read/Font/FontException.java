/*
 * Checked exception that carries an optional message or cause plus two ints, an error code and a
 * value, read back through getErrCode and getValue. The static short constants give the codes from
 * -1 to -5.
 */
package com.torbedor.iReader.read.Font;

public class FontException extends Exception {

	public static final long serialVersionUID = 7097616663304872640L;
	public static short ERR_VERSION_NOT_SUPPORT = -1;/* 文件错误 */
	public static short ERR_FORMAT_EXCEPTION = -2;/* 格式异常*/
	public static short ERR_IO_EXCEPTION = -3;/*IO异常*/
	public static short ERR_CHECKSUM_EXCEPTION = -4;/*校验和不通过*/
	public static short ERR_TTC_TAG_EXCEPTION = -5;/* TTC TAG 不支持*/
	
	public int mErrCode;
	public int mValue;
	
	public FontException() {
	}
	
	public FontException(String msg){
		super(msg);
	}
	
	public FontException(Throwable t){
		super(t);
	}
	
	public FontException(String msg,Throwable t){
		super(msg,t);
	}
	
	/**
	 * With an Exception argument Java picks this overload over the Throwable one, so only the
	 * exception's toString text is kept as the message and no cause is set.
	 */
	public FontException(Exception e){
		this(e.toString());
	}
	
	public FontException(int errCode,int value){
		this.mErrCode = errCode;
		this.mValue = value;
	}

	public FontException(String msg,int errCode,int value){
		super(msg);
		this.mErrCode = errCode;
		this.mValue = value;
	}

	public final int getErrCode() {
		return mErrCode;
	}

	public final int getValue() {
		return mValue;
	}

}
