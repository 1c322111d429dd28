/*
 * Collects parsed records by start address, in arrival order, for Flash.load.
 */
package com.galsaren.obd.service.firmware;

import java.util.LinkedHashMap;
import java.util.Map;

class FlashDataListener implements IDataListener
{
    private Map<Integer, byte[]> blocks;

    public FlashDataListener() {
        this.blocks = new LinkedHashMap<>();
    }

    public void Data(int address, byte[] d) {
        // Addresses beyond 16 bits are dropped; a repeated address replaces the bytes but keeps
        // its first position.
        if (address > 0xFFFF)
            return;

        blocks.put(address, d);
    }

    public void Eof() {
    }

    public Map<Integer, byte[]> getBlocks() {
        return this.blocks;
    }
}
