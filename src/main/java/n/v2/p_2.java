package n.v2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import n.r0;
import n.w1;

/**
 * Static facade: each method forwards unchanged to s_2, q_2 or u_2 and returns that result. The
 * private constructor prevents instances.
 */
@n.y(
        bv = {1, 0, 3},
        d1 = {"n/v2/q", "n/v2/r", "n/v2/s", "n/v2/t", "n/v2/u"},
        d2 = {}, k = 4, mv = {1, 4, 0})
public final class p_2 extends u_2 {
    private p_2() {
    }

    @t.g.a.d_2
    public static <T> m_2<T> i(@t.g.a.d_2 m_2<? extends T> source) {
        return s_2.i(source);
    }

    @t.g.a.d_2
    public static <T> m_2<T> j() {
        return s_2.j();
    }

    @t.g.a.d_2
    public static <T> m_2<T> p(@t.g.a.d_2 n.o2.s.a_2<? extends T> supplier, @t.g.a.d_2 n.o2.s.l_2<? super T, ? extends T> function) {
        return s_2.p(supplier, function);
    }

    // e and d take the same block type and differ only in return type, m_2 versus Iterator.
    @r0(version = "1.3")
    @t.g.a.d_2
    public static <T> m_2<T> e(@n.b_2 @t.g.a.d_2 n.o2.s.p_2<? super o_2<? super T>, ? super n.i2.c_2<? super w1>, ? extends Object> block) {
        return q_2.e(block);
    }

    @r0(version = "1.3")
    @t.g.a.d_2
    public static <T> Iterator<T> d(@n.b_2 @t.g.a.d_2 n.o2.s.p_2<? super o_2<? super T>, ? super n.i2.c_2<? super w1>, ? extends Object> block) {
        return q_2.d(block);
    }

    @t.g.a.d_2
    public static <T> HashSet<T> T1(@t.g.a.d_2 m_2<? extends T> source) {
        return u_2.T1(source);
    }

    @t.g.a.d_2
    public static <T> List<T> U1(@t.g.a.d_2 m_2<? extends T> source) {
        return u_2.U1(source);
    }

    @t.g.a.d_2
    public static <T, R> m_2<R> Q0(@t.g.a.d_2 m_2<? extends T> source, @t.g.a.d_2 n.o2.s.l_2<? super T, ? extends R> function) {
        return u_2.Q0(source, function);
    }

    // Raw m_2 and l_2 parameters: element and function types are not checked at compile time here.
    public static String K0(m_2 source, CharSequence firstText, CharSequence secondText, CharSequence thirdText, int count, CharSequence fourthText, n.o2.s.l_2 function, int mask, Object marker) {
        return u_2.K0(source, firstText, secondText, thirdText, count, fourthText, function, mask, marker);
    }

    @t.g.a.d_2
    public static <T> Iterable<T> B(@t.g.a.d_2 m_2<? extends T> source) {
        return u_2.B(source);
    }

}
