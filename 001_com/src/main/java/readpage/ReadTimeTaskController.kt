/*
 * Fetches the reader's next read-time task from the store API and shows a toast hint about it,
 * keeping the last fetched task in currentTask. loadCurrentTask starts from the current task's
 * nextTaskIndex, or 0 if no task is loaded, and asks getReadTask with the sign-in day code. On
 * success it shows the tip before it replaces currentTask, so the tip can compare the old task's
 * step with the new one.
 */
package readpage

import mg.BaseTask
import readtime.ReadTimeTaskRecorder
import com.torbedor.iReader.app.APP
import com.torbedor.read.R
import com.torbedor.read.kt.opt.readtime.ReadTimeTask
import java.util.concurrent.CancellationException

class ReadTimeTaskController : BaseTask() {

    var currentTask: ReadTimeTask? = null

    //加载当前的任务
    suspend fun loadCurrentTask(): ReadTimeTask? {
        try {
            // A finished current task whose nextTaskIndex is 0 ends here: the tip is shown for the
            // old task alone and null is returned without a request.
            if (null != currentTask) {
                if (currentTask!!.isFinished) {
                    if (currentTask!!.nextTaskIndex == 0) {
                        //如果当前已完成并且没有下一个任务
                        showTaskTip(null)
                        return null
                    }
                }
            }
            var from = 0
            if (null != currentTask) {
                from = currentTask!!.nextTaskIndex
            }
            val ret = storeApiService().getReadTask(ReadTimeTaskRecorder.INSTANCE.getSignInDayCode(),
                from.toString())
            if (ret.isOk()) {
                val task = ret.body
                // Must run before the assignment below, because showTaskTip reads the previous
                // task from currentTask.
                showTaskTip(task)
                currentTask = task
            } else {
                currentTask = null
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still stops; any other error is only
            // printed and currentTask keeps its old value.
            if (e is CancellationException) throw e
            e.printStackTrace()
        }

        return currentTask
    }

    //显示匹配的提示
    fun showTaskTip(newTask: ReadTimeTask?) {
        // Nothing is shown until a task is loaded; the second sentence is added only when newTask
        // has a different step.
        if (currentTask != null) {
            val tip = APP.getResources().getQuantityString(
                R.plurals.read_time_task_tip_from_sign, currentTask!!.readTimeConfig,
                currentTask!!.readTimeConfig, currentTask!!.amount)
            val builder = StringBuilder(tip)
            if (newTask != null && newTask.step != currentTask!!.step) {
                val tip2 = APP.getResources().getQuantityString(
                    R.plurals.read_time_task_tip_from_sign_2, newTask.readTimeConfig,
                    newTask.readTimeConfig, newTask.amount)
                builder.append(tip2)
            }
            APP.showToast(builder.toString())
        }
    }

}
