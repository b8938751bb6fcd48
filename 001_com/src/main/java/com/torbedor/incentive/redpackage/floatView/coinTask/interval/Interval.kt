package com.torbedor.incentive.redpackage.floatView.coinTask.interval

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.TimeUnit

/**
 * A counter on the main thread: every [period] it steps the count from [start] toward [end]
 * (down when end is below start, up otherwise; end -1 counts up without end) and gives it to the
 * subscriber; reaching end calls the finish block.
 */
class Interval(private val end: Long, period: Long, unit: TimeUnit, private var start: Long) {

    private val periodMillis = unit.toMillis(period)
    private val handler = Handler(Looper.getMainLooper())
    private var count = start
    private var running = false
    private var onTick: ((Long) -> Unit)? = null
    private var onFinish: (() -> Unit)? = null

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            count += if (end != -1L && end < start) -1 else 1
            onTick?.invoke(count)
            if (end != -1L && count == end) {
                running = false
                onFinish?.invoke()
            } else if (running) {
                handler.postDelayed(this, periodMillis)
            }
        }
    }

    fun subscribe(block: (Long) -> Unit): Interval {
        onTick = block
        return this
    }

    fun finish(block: () -> Unit): Interval {
        onFinish = block
        return this
    }

    fun setStart(start: Long) {
        this.start = start
    }

    /** Counts again from start. */
    fun start() {
        handler.removeCallbacks(tick)
        count = start
        running = true
        handler.postDelayed(tick, periodMillis)
    }

    fun pause() {
        running = false
        handler.removeCallbacks(tick)
    }

    /** Goes on from the count where it paused. */
    fun resume() {
        if (running) return
        running = true
        handler.postDelayed(tick, periodMillis)
    }

    fun cancel() {
        running = false
        handler.removeCallbacks(tick)
    }

    /** Ticks only while [owner] is resumed; it ends with the owner. */
    fun onlyResumed(owner: LifecycleOwner): Interval {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> if (running) { pause(); pausedByOwner = true }
                Lifecycle.Event.ON_RESUME -> if (pausedByOwner) { pausedByOwner = false; resume() }
                Lifecycle.Event.ON_DESTROY -> cancel()
                else -> {}
            }
        })
        return this
    }

    private var pausedByOwner = false
}
