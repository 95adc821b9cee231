package app.measure

/** Marks the time-measuring API of this package as experimental; users opt in by annotating. */
@RequiresOptIn
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class ExperimentalTimeApi

/** A clock that marks points in time; durations are Doubles in nanoseconds. */
@ExperimentalTimeApi
interface TimeSource {
    fun markNow(): TimeMark
}

/** A point in time taken from a [TimeSource]. */
@ExperimentalTimeApi
interface TimeMark {
    /** Nanoseconds since this mark was taken. */
    fun elapsedNow(): Double
}

/** The monotonic clock of the JVM ([System.nanoTime]). */
@ExperimentalTimeApi
object MonotonicTimeSource : TimeSource {
    override fun markNow(): TimeMark {
        val start = System.nanoTime()
        return object : TimeMark {
            override fun elapsedNow(): Double = (System.nanoTime() - start).toDouble()
        }
    }
}

/** The result of a block together with how long it took, in nanoseconds. */
data class TimedValue<T>(val value: T, val duration: Double)
