/*
 * Int bit-flag helpers. intersects and applyMask work on plain values, while hasBits and setBits
 * read and change the value inside a mutable BitHolder that callers can share. A null holder reads
 * as no bits set, and setBits then does nothing. A mask may cover several bits; any overlap counts
 * as a match.
 */
package com.netease.util.config;

/**
 * 通用的位操作类
 * <pre>
 * 例如:
 * value = 0x0003
 * bitId = 0x0001
 *
 * 那么intersects(value, bitId)的返回值就是true.
 * </pre>
 */
public class BitUtils {

    /** 基于Int类型,32位 */
    public static class BitHolder {

        /** 默认的为0 */
        private int value = 0;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

    }

    /**
     * 判断是否包含了mask的位,例如value=5,mask=2,返回的是false. <br>
     * 因为value是0101b,mask是0010b, 5&2==0;<br>
     */
    public static boolean intersects(int value, int mask) {
        return ((value & mask) != 0);
    }

    /** 判断holder是否已经标记了bitId对应的位 **/
    public static boolean hasBits(BitHolder holder, int bitId) {
        if (holder == null) {
            return false;
        }
        return (holder.value & bitId) != 0;
    }

    /** 设置holder,标记或清除bitId对应的位 **/
    public static void setBits(BitHolder holder, int bitId, boolean flag) {
        if (holder == null) {
            return;
        }
        if (flag) {
            holder.value = holder.value | bitId;
        } else {
            // Clearing ANDs with the complement: value 0111b with bitId 0010b gives 0101b, and the
            // other bits stay as they were.
            holder.value = holder.value & (~bitId);
        }
    }

    /**
     * 控制掩码,isOpen为true则开启掩码,否则关闭掩码.
     * 例如:mask = 0001b, isOpen为true时
     * 那么,value=1001b,改成value=1001b
     * value=1110b,会改成value=1111b
     * */
    public static int applyMask(int value, int mask, boolean isOpen) {
        return isOpen ? (value | mask) : (value & ~mask);
    }
}
