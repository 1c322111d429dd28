/*
 * Six relational operators for dx code generation; each constant returns the dx conditional-branch
 * Rop for its test by passing the operand type list straight to the matching Rops factory.
 */
package com.norrador.taxidispatch.dexmaker;

import com.android.dx.rop.code.Rop;
import com.android.dx.rop.code.Rops;
import com.android.dx.rop.type.TypeList;

/**
 * Relational operators.
 */
public enum Comparison {
    LT {
        @Override Rop rop(TypeList types) {
            return Rops.opIfLt(types);
        }
    },

    LE {
        @Override Rop rop(TypeList types) {
            return Rops.opIfLe(types);
        }
    },

    EQ {
        @Override Rop rop(TypeList types) {
            return Rops.opIfEq(types);
        }
    },

    GE {
        @Override Rop rop(TypeList types) {
            return Rops.opIfGe(types);
        }
    },

    GT {
        @Override Rop rop(TypeList types) {
            return Rops.opIfGt(types);
        }
    },

    NE {
        @Override Rop rop(TypeList types) {
            return Rops.opIfNe(types);
        }
    };

    /**
     * Package-private, so only code in this package can turn a constant into a branch operation;
     * the TypeList carries the operand types that Rops uses to choose the operation.
     */
    abstract Rop rop(TypeList types);
}
