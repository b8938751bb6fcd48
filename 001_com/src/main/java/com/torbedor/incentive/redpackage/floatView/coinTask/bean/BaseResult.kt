/*
 * Wraps a response body; success needs code "0", and an empty list counts as no data.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask.bean

data class BaseResult<T>(
    val body: T?,
    val msg: String?,
    val code: String?
){
    fun isSuccess() = (code.equals("0"))
    fun hasData() = (isSuccess() && body != null && !(body is List<*> && (body as List<*>).size == 0))
}
