package loader

import com.torbedor.read.kt.opt.readtime.ReadTimeTask
import mg.BaseTask
import readpage.ReadTimeTaskController

/** The reader's loads: the chapters the user owns, and the reading-time task in turn. */
class ReadLoader : BaseTask() {

    private val readTimeTaskController = ReadTimeTaskController()

    suspend fun getUserAssetChapterIds(bookId: String) = storeApiService().getUserAssetChapterIds(bookId)

    /** The current reading-time task; null when there is none (or the last one had no successor). */
    suspend fun getReadTimeTask(): ReadTimeTask? = readTimeTaskController.loadCurrentTask()
}
