package n.t2;

import kotlin.Metadata;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import org.jetbrains.annotations.NotNull;

/**
 * Static facade over RangesKt: each method passes its arguments unchanged to the matching RangesKt
 * function (step, downTo, until, coerceAtLeast, coerceAtMost, coerceIn) and returns the result.
 * The private constructor prevents instances.
 */
@Metadata(
        bv = {1, 0, 3},
        d1 = {"n/t2/p", "n/t2/q", "n/t2/r"},
        d2 = {}, k = 4, mv = {1, 4, 0})
public final class o_2 {
    private o_2() {
    }

    @NotNull
    public static IntProgression M0(@NotNull IntProgression source, int value) {
        return RangesKt.step(source, value);
    }

    @NotNull
    public static IntProgression W(int first, int second) {
        return RangesKt.downTo(first, second);
    }

    @NotNull
    public static IntRange h1(int first, int second) {
        return RangesKt.until(first, second);
    }

    public static int n(int first, int second) {
        return RangesKt.coerceAtLeast(first, second);
    }

    public static long o(long first, long second) {
        return RangesKt.coerceAtLeast(first, second);
    }

    public static int u(int first, int second) {
        return RangesKt.coerceAtMost(first, second);
    }

    public static long v(long first, long second) {
        return RangesKt.coerceAtMost(first, second);
    }

    public static int B(int first, int second, int third) {
        return RangesKt.coerceIn(first, second, third);
    }

}
