/*
 * BitSet that adds only a presizing constructor; a negative nbits makes BitSet throw
 * NegativeArraySizeException.
 */
package kd.fi.v2.fah.models.common.impl;

import java.util.BitSet;

/**
 * 以int位置标记的位集合
 */
public class IntSizeBitSet extends BitSet {

    private static final long serialVersionUID = 1L;

    public IntSizeBitSet(int nbits) {
        super(nbits);
    }
}
