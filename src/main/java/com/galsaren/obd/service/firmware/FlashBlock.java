/*
 * Represents one addressed data block and serializes it as two big-endian address bytes, the data
 * and a one-byte checksum, optionally XOR-encoding the whole frame with the same key Flash uses
 * for encoded files.
 */
package com.galsaren.obd.service.firmware;

import com.galsaren.obd.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;

public class FlashBlock {

    private final byte PATTERN = (byte)0xA9;
    public int address;
    public byte[] data;
    private int checksum;

    public FlashBlock(final int address, final byte[] data) {
        this.address = address;
        this.data = (data != null)? data : new byte[0];
        // The checksum is computed once here; later changes to the public address or data fields
        // do not update it.
        this.checksum = getChecksum();
    }

    /**
     * Adds the two address bytes and every data byte as signed values and keeps the low 8 bits;
     * address 0x0400 with one data byte 0x01 gives 0x04 + 0x00 + 0x01 = 0x05.
     */
    private byte getChecksum() {
        int checksum = 0;
        checksum += (byte)((this.address >> 8) & 0xFF);
        checksum += (byte)(this.address & 0xFF);
        for (int i = 0; i < data.length; i++)
            checksum += data[i];

        checksum &= 0xFF;

        return (byte)checksum;
    }

    public byte[] getBytes() {
        return this.getBytes(false);
    }

    public byte[] getBytes(boolean encrypt) {
        try {
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            final byte[] addrBytes = {(byte) ((this.address >> 8) & 0xFF), (byte) (this.address & 0xFF)};

            buffer.write(addrBytes);
            buffer.write(data);
            // write(int) emits only the low byte, so a 64-byte block frames to 67 bytes.
            buffer.write(this.checksum);

            byte[] bytes = buffer.toByteArray();

            if (encrypt) {
                for (int i = 0; i < bytes.length; i++)
                    bytes[i] = (byte)((bytes[i] ^ PATTERN) & 0xFF);
            }

            return bytes;
        }
        catch (IOException ex) {
            return null;
        }
    }

    /**
     * Sums the XOR-encoded data bytes as unsigned values without masking, so 64 bytes give at most
     * 64 × 255 = 16320.
     */
    public int getDataChecksum() {
        int checksum = 0;
        for (int i = 0; i < data.length; i++)
            checksum += (data[i] ^ PATTERN) & 0xFF;

        return checksum;
    }

    @Override
    public String toString() {
        final String newLine = System.getProperty("line.separator");
        final StringBuilder sb = new StringBuilder();

        sb.append(String.format(Locale.US, "%06x:"+"%s", address, Utils.toString(data)));
        sb.append(newLine);

        return sb.toString();
    }

}
