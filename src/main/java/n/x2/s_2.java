package n.x2;

import java.io.IOException;
import java.util.List;

import n.r0;

/**
 * Static facade over a0, b0, x_2 and z. Each method forwards its arguments unchanged and returns
 * the callee's result, so behaviour on null, empty or out-of-range input is whatever the callee
 * does.
 */
@n.y(
        bv = {1, 0, 3},
        d1 = {"n/x2/t", "n/x2/u", "n/x2/v", "n/x2/w", "n/x2/x", "n/x2/y", "n/x2/z", "n/x2/a0", "n/x2/b0", "n/x2/c0", "n/x2/d0"},
        d2 = {}, k = 4, mv = {1, 4, 0})
public final class s_2 extends d0 {
    private s_2() {
    }

    public static String A1(String text, String secondText, String thirdText, boolean flag, int mask, Object marker) {
        return a0.A1(text, secondText, thirdText, flag, mask, marker);
    }

    public static int C2(CharSequence sequence, char c, int index, boolean flag, int mask, Object marker) {
        return b0.C2(sequence, c, index, flag, mask, marker);
    }

    public static int D2(CharSequence sequence, String text, int index, boolean flag, int mask, Object marker) {
        return b0.D2(sequence, text, index, flag, mask, marker);
    }

    public static String I4(String text, String secondText, String thirdText, int mask, Object marker) {
        return b0.I4(text, secondText, thirdText, mask, marker);
    }

    public static boolean K1(String text, String other, boolean flag, int mask, Object marker) {
        return a0.K1(text, other, flag, mask, marker);
    }

    // IOException from the Appendable is declared and passes straight through to the caller.
    public static <T> void N(@t.g.a.d_2 Appendable appendable, T element,
            @t.g.a.e_2 n.o2.s.l_2<? super T, ? extends CharSequence> function) throws IOException {
        x_2.N(appendable, element, function);
    }

    public static int R2(CharSequence sequence, String text, int index, boolean flag, int mask, Object marker) {
        return b0.R2(sequence, text, index, flag, mask, marker);
    }

    // Raw List return, so callers get no element type and must cast each element.
    public static List b4(CharSequence sequence, char[] chars, boolean flag, int count, int mask, Object marker) {
        return b0.b4(sequence, chars, flag, count, mask, marker);
    }

    public static List c4(CharSequence sequence, String[] texts, boolean flag, int count, int mask, Object marker) {
        return b0.c4(sequence, texts, flag, count, mask, marker);
    }

    public static boolean d1(String text, String other, boolean flag, int mask, Object marker) {
        return a0.d1(text, other, flag, mask, marker);
    }

    // The only comparison here without the trailing int and Object parameters.
    public static boolean e1(@t.g.a.e_2 String text, @t.g.a.e_2 String other, boolean flag) {
        return a0.e1(text, other, flag);
    }

    public static boolean f1(String text, String other, boolean flag, int mask, Object marker) {
        return a0.f1(text, other, flag, mask, marker);
    }

    @t.g.a.d_2
    public static String f3(@t.g.a.d_2 String text, int count, char c) {
        return b0.f3(text, count, c);
    }

    public static boolean i2(CharSequence sequence, char c, boolean flag, int mask, Object marker) {
        return b0.i2(sequence, c, flag, mask, marker);
    }

    public static boolean j2(CharSequence sequence, CharSequence other, boolean flag, int mask, Object marker) {
        return b0.j2(sequence, other, flag, mask, marker);
    }

    public static boolean m1(@t.g.a.d_2 CharSequence sequence) {
        return a0.m1(sequence);
    }

    public static boolean m2(CharSequence sequence, char c, boolean flag, int mask, Object marker) {
        return b0.m2(sequence, c, flag, mask, marker);
    }

    // Boxed Integer return: unboxing a null result into an int throws NullPointerException.
    @t.g.a.e_2
    @r0(version = "1.1")
    public static Integer t0(@t.g.a.d_2 String text) {
        return z.t0(text);
    }

    // Boxed Long return: unboxing a null result into a long throws NullPointerException.
    @t.g.a.e_2
    @r0(version = "1.1")
    public static Long v0(@t.g.a.d_2 String text) {
        return z.v0(text);
    }

    @t.g.a.d_2
    public static String x4(@t.g.a.d_2 String text, char c, @t.g.a.d_2 String other) {
        return b0.x4(text, c, other);
    }

    public static String z1(String text, char c, char secondChar, boolean flag, int mask, Object marker) {
        return a0.z1(text, c, secondChar, flag, mask, marker);
    }

}
