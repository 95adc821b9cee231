package app.measure

/**
 * Executes the given [block] and returns [Double] as the representation of how much time it took to run.
 */
@SinceKotlin("1.3")
@ExperimentalTimeApi
inline fun measureTime(block: () -> Unit): Double {
    // The mark is taken just before the block so the result covers only the block. If the block
    // throws, no duration is returned.
    val start = MonotonicTimeSource.markNow()
    block()
    return start.elapsedNow()
}

/**
 * Executes the given [block] and returns [Double] as the representation of its duration.
 */
@SinceKotlin("1.3")
@ExperimentalTimeApi
inline fun TimeSource.measureTimeIn(block: () -> Unit): Double {
    // Times against the receiver's clock, not the monotonic source.
    val start = markNow()
    block()
    return start.elapsedNow()
}

/**
 * Executes the given [block] and returns [TimedValue] with its results and [Double] how much time it took to run given [block].
 */
@SinceKotlin("1.3")
@ExperimentalTimeApi
inline fun <T> measureTimedValue(block: () -> T): TimedValue<T> {
    val start = MonotonicTimeSource.markNow()
    // The result is kept before elapsed time is read.
    val result = block()
    return TimedValue(result, start.elapsedNow())
}

/**
 * Executes the given [block] and returns [TimedValue] with the result of its [block]
 * and [Double] as the representation of its duration.
 */
@SinceKotlin("1.3")
@ExperimentalTimeApi
inline fun <T> TimeSource.measureTimedValueIn(block: () -> T): TimedValue<T> {
    val start = markNow()
    val result = block()
    return TimedValue(result, start.elapsedNow())
}
