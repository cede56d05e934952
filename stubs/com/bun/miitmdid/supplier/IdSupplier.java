// Stand-in for the MSA OAID SDK (not served): the device ids it found.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    void shutDown();
}
