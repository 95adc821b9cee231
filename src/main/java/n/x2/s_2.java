/*
 * Adapts Kotlin StringsKt calls into plain static methods; the marker argument of each masked
 * method is never read, and only mask decides which defaults apply.
 */
package n.x2;

import java.io.IOException;
import java.util.List;

import kotlin.Metadata;
import kotlin.SinceKotlin;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static facade over StringsKt. Each method forwards its arguments unchanged and returns the
 * callee's result, so behaviour on null, empty or out-of-range input is whatever the callee does.
 * The methods with trailing mask and marker parameters take the calling form of Kotlin default
 * arguments: each set mask bit leaves the parameter at that position (counted from the one after
 * the receiver) at its default.
 */
@Metadata(
        bv = {1, 0, 3},
        d1 = {"n/x2/t", "n/x2/u", "n/x2/v", "n/x2/w", "n/x2/x", "n/x2/y", "n/x2/z", "n/x2/a0", "n/x2/b0", "n/x2/c0", "n/x2/d0"},
        d2 = {}, k = 4, mv = {1, 4, 0})
public final class s_2 {
    private s_2() {
    }

    // Bit 4 forces ignoreCase to false; otherwise the flag is used as given, so replacement is
    // case-sensitive by default.
    public static String A1(String text, String secondText, String thirdText, boolean flag, int mask, Object marker) {
        return StringsKt.replace(text, secondText, thirdText, (mask & 4) == 0 && flag);
    }

    // Bit 2 resets the start index to 0 and bit 4 sets ignoreCase to false, so mask 6 searches
    // from the start and case-sensitively, whatever index and flag hold.
    public static int C2(CharSequence sequence, char c, int index, boolean flag, int mask, Object marker) {
        return StringsKt.indexOf(sequence, c, (mask & 2) != 0 ? 0 : index, (mask & 4) == 0 && flag);
    }

    public static int D2(CharSequence sequence, String text, int index, boolean flag, int mask, Object marker) {
        return StringsKt.indexOf(sequence, text, (mask & 2) != 0 ? 0 : index, (mask & 4) == 0 && flag);
    }

    // Bit 2 makes the input text itself the result when the delimiter is missing:
    // substringBefore("a.b", ".") gives "a", and with the delimiter absent the whole text comes
    // back.
    public static String I4(String text, String secondText, String thirdText, int mask, Object marker) {
        return StringsKt.substringBefore(text, secondText, (mask & 2) != 0 ? text : thirdText);
    }

    // Here bit 2 belongs to the flag, because startsWith has only one parameter before it.
    public static boolean K1(String text, String other, boolean flag, int mask, Object marker) {
        return StringsKt.startsWith(text, other, (mask & 2) == 0 && flag);
    }

    public static <T> void N(@NotNull Appendable appendable, T element,
            @Nullable Function1<? super T, ? extends CharSequence> function) throws IOException {
        StringsKt.appendElement(appendable, element, function);
    }

    // With bit 2 set, the search starts at the sequence's last index, which is its length minus
    // one, so for "abcabc" it starts at 5 and finds "abc" at 3.
    public static int R2(CharSequence sequence, String text, int index, boolean flag, int mask, Object marker) {
        return StringsKt.lastIndexOf(sequence, text, (mask & 2) != 0 ? StringsKt.getLastIndex(sequence) : index,
                (mask & 4) == 0 && flag);
    }

    // Bit 4 sets limit to 0, which StringsKt.split treats as no limit; the returned list is
    // raw-typed.
    public static List b4(CharSequence sequence, char[] chars, boolean flag, int count, int mask, Object marker) {
        return StringsKt.split(sequence, chars, (mask & 2) == 0 && flag, (mask & 4) != 0 ? 0 : count);
    }

    public static List c4(CharSequence sequence, String[] texts, boolean flag, int count, int mask, Object marker) {
        return StringsKt.split(sequence, texts, (mask & 2) == 0 && flag, (mask & 4) != 0 ? 0 : count);
    }

    public static boolean d1(String text, String other, boolean flag, int mask, Object marker) {
        return StringsKt.endsWith(text, other, (mask & 2) == 0 && flag);
    }

    // Unlike f1, this passes the flag straight through with no mask, so the caller always chooses
    // how case is handled.
    public static boolean e1(@Nullable String text, @Nullable String other, boolean flag) {
        return StringsKt.equals(text, other, flag);
    }

    public static boolean f1(String text, String other, boolean flag, int mask, Object marker) {
        return StringsKt.equals(text, other, (mask & 2) == 0 && flag);
    }

    @NotNull
    public static String f3(@NotNull String text, int count, char c) {
        return StringsKt.padStart(text, count, c);
    }

    // Bit 2 sets ignoreCase to false, the same layout that j2 and m2 use.
    public static boolean i2(CharSequence sequence, char c, boolean flag, int mask, Object marker) {
        return StringsKt.contains(sequence, c, (mask & 2) == 0 && flag);
    }

    public static boolean j2(CharSequence sequence, CharSequence other, boolean flag, int mask, Object marker) {
        return StringsKt.contains(sequence, other, (mask & 2) == 0 && flag);
    }

    public static boolean m1(@NotNull CharSequence sequence) {
        return StringsKt.isBlank(sequence);
    }

    public static boolean m2(CharSequence sequence, char c, boolean flag, int mask, Object marker) {
        return StringsKt.endsWith(sequence, c, (mask & 2) == 0 && flag);
    }

    // Returns null rather than throwing when the text is not a valid int, for example "12a" or a
    // number outside the Int range.
    @Nullable
    @SinceKotlin(version = "1.1")
    public static Integer t0(@NotNull String text) {
        return StringsKt.toIntOrNull(text);
    }

    @Nullable
    @SinceKotlin(version = "1.1")
    public static Long v0(@NotNull String text) {
        return StringsKt.toLongOrNull(text);
    }

    @NotNull
    public static String x4(@NotNull String text, char c, @NotNull String other) {
        return StringsKt.substringAfter(text, c, other);
    }

    // Replaces each occurrence of one char with another; bit 4 makes the match case-sensitive.
    public static String z1(String text, char c, char secondChar, boolean flag, int mask, Object marker) {
        return StringsKt.replace(text, c, secondChar, (mask & 4) == 0 && flag);
    }

}
