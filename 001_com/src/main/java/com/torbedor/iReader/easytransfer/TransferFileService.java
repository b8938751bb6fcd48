/*
 * Registers the library's EasyTransferService under this class name, with nothing added.
 */
package com.torbedor.iReader.easytransfer;

import com.vivo.easytransfer.service.EasyTransferService;

public class TransferFileService extends EasyTransferService {
}
