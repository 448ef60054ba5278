package com.netease.util.data;

/**
 * <pre>通用的键值对
 * </pre>
 */

public class Pair2<F, S> {

    public final F first;


    public final S second;

    /**
     * 键值构造
     * @param first
     *        键
     * @param second
     *        值
     */
    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }

    /**
     * 功能描述 : 获得pair2实例
     */
    public static <A, B> Pair2<A, B> of(A a, B b) {
        return new Pair2<A, B>(a, b);
    }

    /**
     * 判断相等
     * @param o
     *        other object
     * @return 同一性
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Pair2)) {
            return false;
        }
        final Pair2<?, ?> other;
        try {
            other = (Pair2<?, ?>) o;
        } catch (ClassCastException e) {
            return false;
        }
        // Null first or second equals only a null counterpart here and hashes to 0 in hashCode.
        return (first == null ? other.first == null : first.equals(other.first))
                && (second == null ? other.second == null : second.equals(other.second));
    }

    /**
     * hash 值
     */
    @Override
    public int hashCode() {
        // Combines with 31 as multiplier, so Pair2.of("a", "b") and Pair2.of("b", "a") hash
        // differently.
        int result = 17;
        result = 31 * result + (first == null ? 0 : first.hashCode());
        result = 31 * result + (second == null ? 0 : second.hashCode());
        return result;
    }
}
