/*
 * An IOException carrying a GifErrorReason, whose description becomes the exception message.
 */
package com.torbedor.gif;

import java.io.IOException;

import n5.GifErrorReason;

public class GifIOException extends IOException {

	public final GifErrorReason reason;
	
	public GifIOException(GifErrorReason reason) {
		super(reason.getDescription());
		this.reason = reason;
	}
	
	public GifIOException(int reasonCode) {
		// Maps a numeric reason code to its GifErrorReason through fromCode.
		this(GifErrorReason.fromCode(reasonCode));
	}
	
	public static final long serialVersionUID = 13038402904505L;

}
