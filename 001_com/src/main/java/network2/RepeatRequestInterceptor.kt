/*
 * Makes GET and form requests that have the same URL, form fields and method run one at a time.
 * The first request registers a lock for its key. Later ones queue a condition on that lock and
 * wait up to 10 seconds. When a request finishes, it signals the oldest waiter, or removes the
 * lock if nobody is waiting. The maps live in the companion object, so every instance shares them.
 */
package network2

import com.torbedor.iReader.tools.LOG
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.JvmStatic

/**
 *- 过滤接口：GET请求和表单(FormBody)请求按 url、请求参数和 method 生成key，
 *  相同key的请求串行执行，后到的请求等待前一个相同请求完成（最多等待10秒）后再继续请求
 */
class RepeatRequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        //判断是否需要过滤
        if (!shouldFilter(request)) {
            // Other requests pass through without locking.
            return chain.proceed(request)
        }

        val key = requestKey(request)
        //获取请求锁
        val newLock = ReentrantLock(true /*fairness lock*/)
        val waiting = lockOrAddCondition(key, newLock)
        val lock = waiting?.first ?: newLock
        // Non-null means a request with the same key is running. This thread already holds the
        // lock, and its condition is queued.
        if (waiting != null) {
            //之前有相同的请求，等待它相同的请求完成
            val condition = waiting.second
            runCatching {
                LOG.I("ZYFilterRepeatRequestInterceptor", "thread:${Thread.currentThread().id}, condition: $condition is waiting")
                // await releases the lock while waiting and takes it back when signalled or when
                // the time runs out. After 10 seconds the request goes ahead anyway, and
                // runCatching absorbs an interruption.
                condition.await(10L, TimeUnit.SECONDS)
            }
            // Releases the lock so the next finishing request can take it to signal.
            lock.unlock()
            LOG.I("ZYFilterRepeatRequestInterceptor", "thread:${Thread.currentThread().id}, condition: $condition is running")
        }

        // finally passes control on even when proceed throws.
        try {
            return chain.proceed(request)
        } finally {
            //请求结束后，唤醒一个等待中的相同请求，没有等待的请求时移除锁
            removeLockOrGetCondition(key)?.let { condition ->
                lock.lock()
                runCatching {
                    condition.signal()
                    LOG.I("ZYFilterRepeatRequestInterceptor", "thread:${Thread.currentThread().id}, condition: $condition is signaled")
                }
                lock.unlock()
            }
        }
    }

    private fun shouldFilter(request: Request): Boolean {
        //GET请求或表单请求需要过滤
        return "GET".equals(request.method(), true) || request.body() is FormBody
    }

    /**
     * request to key, key will use to save lock and condition map
     */
    private fun requestKey(request: Request): String {
        // For example, URL …/list with form field page=1 under POST gives the key
        // "…/list&page=1_POST".
        var key = request.url().toString()
        val body = request.body()
        if (body is FormBody) {
            body.run {
                for (i in 0.until(size())) {
                    key += "&${name(i)}=${value(i)}"
                }
            }
        }
        // method区分GET 与 POST
        return key + "_" + request.method()
    }

    companion object {
        /**
         * Both maps are guarded by synchronized on the companion object.
         */
        val lockMap = hashMapOf<String/*request key*/, ReentrantLock>()
        val conditionMap = hashMapOf<String/*request key*/, MutableList<Condition>>()

        /**
         * With no queued condition, the lock is removed, so the next request for the key starts a
         * new chain.
         */
        private fun removeLockOrGetCondition(key: String): Condition? {
            synchronized(this) {
                val condition = getCondition(key)
                if (condition == null) lockMap.remove(key)
                return condition
            }
        }

        /**
         * Locking before returning means no signaller can lock and signal until the caller's await
         * releases the lock, so a signal can't arrive before the caller is waiting.
         */
        private fun lockOrAddCondition(key: String, newLock: ReentrantLock): Pair<ReentrantLock, Condition>? {
            synchronized(this) {
                val lock = lockMap[key]
                if (lock == null) {
                    lockMap[key] = newLock
                    return null
                }
                val condition = lock.newCondition()
                lock.lock()
                addCondition(key, condition)
                return lock to condition
            }
        }

        private fun getCondition(key: String): Condition? {
            synchronized(this) {
                val list = conditionMap[key]
                // Takes the oldest condition first. An emptied list stays in the map.
                return if (list.isNullOrEmpty()) null else list.removeAt(0)
            }
        }

        private fun addCondition(key: String, condition: Condition) {
            synchronized(this) {
                var list = conditionMap[key]
                if (list == null) {
                    list = arrayListOf()
                    conditionMap[key] = list
                }
                list.add(condition)
            }
        }

        /**
         * Each call returns a new instance, but the state is shared through the companion object.
         */
        @JvmStatic
        fun getInstance(): Interceptor = RepeatRequestInterceptor()
    }
}
