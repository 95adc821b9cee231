/*
 * Turns doubles into locale-independent text: scientific notation with two fraction digits, a
 * fixed count of fraction digits with halves rounded up, or up to a given count of fraction
 * digits. DecimalFormat instances are cached per thread where their setup can be reused, so no
 * format is shared between threads.
 */
package app.measure

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

private val exponentSymbols = DecimalFormatSymbols(Locale.ROOT).apply { exponentSeparator = "e" }
private val signedExponentSymbols = DecimalFormatSymbols(Locale.ROOT).apply { exponentSeparator = "e+" }

// Per-thread cached formats for 0 to 3 fraction digits; larger counts get a fresh format each time.
private val precisionFormats = Array(4) { ThreadLocal<DecimalFormat>() }

private fun createFormat(decimals: Int): DecimalFormat {
    val format = DecimalFormat("0", exponentSymbols)

    if (decimals > 0) {
        format.minimumFractionDigits = decimals
    }

    // Halves are rounded away from zero.
    format.roundingMode = RoundingMode.HALF_UP

    return format
}

internal fun formatScientific(value: Double): String {
    var format = scientificFormat.get()

    if (format == null) {
        format = DecimalFormat("0E0", exponentSymbols)
        format.minimumFractionDigits = 2

        scientificFormat.set(format)
    }

    // The cached format serves every value on this thread, so the symbols are reset on each call:
    // 12345.0 gives 1.23e+4, while 0.00123 gives 1.23e-3 with the plain separator.
    format.decimalFormatSymbols = if (value >= 1 || value <= -1) signedExponentSymbols else exponentSymbols

    return format.format(value)
}

private val scientificFormat = ThreadLocal<DecimalFormat>()

/**
 * Only an upper limit is set, so trailing zeros are dropped: 1.5 with 2 decimals gives 1.5, not
 * 1.50.
 */
internal fun formatWithDecimals(value: Double, decimals: Int): String =
    createFormat(0)
        .apply { maximumFractionDigits = decimals }
        .format(value)

internal fun formatWithPrecision(value: Double, decimals: Int): String {
    val format = if (decimals < precisionFormats.size) {
        val threadLocal = precisionFormats[decimals]

        threadLocal.get() ?: createFormat(decimals).also { threadLocal.set(it) }
    }
    else {
        createFormat(decimals)
    }

    return format.format(value)
}
