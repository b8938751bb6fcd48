/*
 * Callback that receives a clicked directory path and its level.
 */
package com.vellelor.iReader.listener;

public interface OnDirectoryItemClickListener {

	public void onClick(String path, int level);
}
