package com.torbedor.iReader.eva.web

/**
 * Hook of the eva network layer: its log lines go to the host log.
 */
object NetworkLogger : (Int, String, String, Throwable?) -> Unit {
    override fun invoke(priority: Int, tag: String, message: String, throwable: Throwable?) {
        EvaInitializer.log(priority, tag, message, throwable)
    }
}
