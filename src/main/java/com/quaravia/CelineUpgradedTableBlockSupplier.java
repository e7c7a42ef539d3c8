/*
 * Creates a new upgraded alteration table block each time registration asks for one.
 */
package com.quaravia;

import java.util.function.Supplier;

public class CelineUpgradedTableBlockSupplier implements Supplier {
    @Override
    public Object get() {
        return new CelineUpgradedAlterationTableBlock();
    }
}
