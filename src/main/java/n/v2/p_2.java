package n.v2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.BuilderInference;
import kotlin.Metadata;
import kotlin.SinceKotlin;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequenceScope;
import kotlin.sequences.SequencesKt;
import org.jetbrains.annotations.NotNull;

/**
 * Static facade over SequencesKt: each method forwards unchanged to the matching SequencesKt
 * function and returns that result. The private constructor prevents instances.
 */
@Metadata(
        bv = {1, 0, 3},
        d1 = {"n/v2/q", "n/v2/r", "n/v2/s", "n/v2/t", "n/v2/u"},
        d2 = {}, k = 4, mv = {1, 4, 0})
public final class p_2 {
    private p_2() {
    }

    @NotNull
    public static <T> Sequence<T> i(@NotNull Sequence<? extends T> source) {
        return SequencesKt.constrainOnce(source);
    }

    @NotNull
    public static <T> Sequence<T> j() {
        return SequencesKt.emptySequence();
    }

    @NotNull
    public static <T> Sequence<T> p(@NotNull Function0<? extends T> supplier, @NotNull Function1<? super T, ? extends T> function) {
        return SequencesKt.generateSequence(supplier, function);
    }

    // e and d take the same block type and differ only in return type, Sequence versus Iterator.
    @SinceKotlin(version = "1.3")
    @NotNull
    public static <T> Sequence<T> e(@BuilderInference @NotNull Function2<? super SequenceScope<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return SequencesKt.sequence(block);
    }

    @SinceKotlin(version = "1.3")
    @NotNull
    public static <T> Iterator<T> d(@BuilderInference @NotNull Function2<? super SequenceScope<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return SequencesKt.iterator(block);
    }

    @NotNull
    public static <T> HashSet<T> T1(@NotNull Sequence<? extends T> source) {
        return SequencesKt.toHashSet(source);
    }

    @NotNull
    public static <T> List<T> U1(@NotNull Sequence<? extends T> source) {
        return SequencesKt.toList(source);
    }

    @NotNull
    public static <T, R> Sequence<R> Q0(@NotNull Sequence<? extends T> source, @NotNull Function1<? super T, ? extends R> function) {
        return SequencesKt.map(source, function);
    }

    // Raw Sequence and Function1 parameters: element and function types are not checked at compile
    // time here. Each set mask bit stands for a parameter left at its default: separator ", ",
    // prefix and postfix "", limit -1, truncated "..." and no transform.
    public static String K0(Sequence source, CharSequence firstText, CharSequence secondText, CharSequence thirdText, int count, CharSequence fourthText, Function1 function, int mask, Object marker) {
        return SequencesKt.joinToString(source,
                (mask & 1) != 0 ? ", " : firstText,
                (mask & 2) != 0 ? "" : secondText,
                (mask & 4) != 0 ? "" : thirdText,
                (mask & 8) != 0 ? -1 : count,
                (mask & 16) != 0 ? "..." : fourthText,
                (mask & 32) != 0 ? null : function);
    }

    @NotNull
    public static <T> Iterable<T> B(@NotNull Sequence<? extends T> source) {
        return SequencesKt.asIterable(source);
    }

}
