/*
 * Holds a 64 KB firmware image in memory, fills it from a hex text file that may be XOR-encoded,
 * and cuts it into 64-byte blocks for sending. load has to run before getBlocks gives useful
 * output: it resets the image to 0xFF, parses records through Parser into a FlashDataListener,
 * copies each record whose first address passes isAddressValid, widens endAddress and sums a
 * checksum. getBlocks then walks from startAddress to endAddress in 64-byte steps and keeps the
 * blocks that hold any byte other than 0xFF. resumeIndex and totalChecksum are only stored for
 * callers, and load resets resumeIndex to 0.
 */
package com.galsaren.obd.service.firmware;

import android.content.Context;

import com.galsaren.obd.util.Utils;
import com.galsaren.obd.util.XorInputStream;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Flash {
    private static final int CHIP32K = 1024 * 32;
    private static final int CHIP64K = 1024 * 64;

    /**
     * XOR key: a file whose first byte XORs with it to the record-start character ':' is treated
     * as encoded.
     */
    private static final byte PATTERN = (byte)0xA9;
    private static final String TAG = Flash.class
            .getName();

    /**
     * Image buffer, CHIP64K bytes, indexed directly by target address, where 0xFF marks an
     * unwritten byte.
     */
    private byte[] data;
    private int version;
    private int checksum;
    /**
     * startAddress stays at 1024, so lower addresses are never loaded or returned as blocks;
     * endAddress starts at CHIP32K and is only ever raised, in load.
     */
    private int startAddress;
    private int endAddress;
    private int resumeIndex;
    private int totalChecksum;

    private WeakReference<Context> context;

    public Flash(Context ctx) {
        this.data = null;
        this.version = 1;
        this.checksum = 0;
        this.startAddress = 1024;
        this.endAddress = CHIP32K;

        this.resumeIndex = 0;
        this.totalChecksum = 0;

        this.context = new WeakReference<>(ctx);

        // The new buffer is all zeros; load calls initMemory to set it to 0xFF before copying
        // records in.
        this.data = new byte[CHIP64K];
    }

    public int getChecksum() {
        return checksum;
    }

    public int getSize() {
        // With the 65536-byte buffer, (65536 + 1) / 1024 gives 64, so the size comes out in
        // kilobytes.
        return (this.data.length + 1) / 1024;
    }


    public int getVersion() {
        return version;
    }

    public int getStartAddress() {
        return this.startAddress;
    }

    public int getEndAddress() {
        return this.endAddress;
    }

    public int getResumeIndex() {
        return resumeIndex;
    }

    public void setResumeIndex(int resumeIndex) {
        this.resumeIndex = resumeIndex;
    }

    public int getTotalChecksum() {
        return totalChecksum;
    }

    public void setTotalChecksum(int totalChecksum) {
        this.totalChecksum = totalChecksum;
    }


    /**
     * Marks the block programmable only when address is a multiple of 64 and at least one of its
     * 64 bytes differs from 0xFF; only then are data and startAddress filled in.
     */
    private WordBlockType getWordBlock(int address) {
        WordBlockType block = new WordBlockType();
        byte[] wordBlock = new byte[64];
        int n;

        block.programmable = false;

        if ((address % 64) == 0) {
            for (n = 0; n <= 63; n++) {
                if (data[address + n] != (byte)0xFF) {
                    block.programmable = true;
                    break;
                }
            }

            if (block.programmable) {
                for (n = 0; n <= 63; n++) {
                    wordBlock[n] = data[address + n];
                }
                block.startAddress = address;
                block.data = wordBlock;
            }
        }

        return block;
    }

    private void initMemory() {
        initMemory(0);
    }

    /**
     * Writes 0xFF from offset to the end, the erased value that getWordBlock treats as empty.
     */
    private void initMemory(int offset) {
        if (data != null)
            for (int i = offset; i < data.length; i++)
                data[i] = (byte)0xFF;
    }

    public List<FlashBlock> getBlocks() {
        List<FlashBlock> list = new ArrayList<>();
        // 1024 is 16 × 64, so every address visited is 64-aligned and getWordBlock never rejects
        // one for alignment.
        int addr = this.startAddress;

        do {
            WordBlockType tmp = this.getWordBlock(addr);

            if (tmp.programmable) {
                byte[] wordBlock = new byte[tmp.data.length];
                System.arraycopy(tmp.data, 0, wordBlock, 0, wordBlock.length);

                list.add(new FlashBlock(tmp.startAddress, wordBlock));
            }

            // The bound is inclusive: with endAddress 32768 the last block checked starts at 32768
            // and covers bytes 32768 to 32831.
            addr += 64;
        } while (addr <= this.getEndAddress());

        return list;
    }

    public boolean isAddressValid(int address) {
        // Accepts addresses from startAddress (1024) up to the last buffer index, 65535.
        return (address >= this.getStartAddress() && address <= (this.data.length - 1));
    }

    /**
     * Loads a hex file and saves it to the appropriate places in memory.
     *
     * @param file File to load
     * @throws Exception
     */
    public void load(String file) throws Exception {
        if (!Utils.fileExists(file))
            throw new FileNotFoundException("Could not find file: " + file);

        this.initMemory();
        this.resumeIndex = 0;

        File f = new File(file);
        FileInputStream fileReader = null;

        try {
            fileReader = new FileInputStream(f);
            // Peeks at the first byte, then rewinds the channel so the chosen stream reads the
            // file again from its start.
            int firstByte = fileReader.read();
            fileReader.getChannel().position(0);
            InputStream inputStream = fileReader;

            if (((byte) firstByte ^ PATTERN) == ':') {
                // Need to decrypt the file
                byte[] data = new byte[(int) f.length()];
                // Decoded bytes are held in a ByteArrayInputStream, so the XOR stream can be
                // closed before parsing starts.
                XorInputStream xorReader = new XorInputStream(fileReader, PATTERN);

                xorReader.read(data);
                inputStream = new ByteArrayInputStream(data);
                xorReader.close();
            }

            final Parser parser = new Parser(new BufferedReader(new InputStreamReader(inputStream)));
            FlashDataListener dataListener = new FlashDataListener();
            parser.SetDataListener(dataListener);
            parser.parse();

            this.checksum = 0;

            // Records come in the listener's insertion order; where records overlap, the later
            // write wins.
            for (Map.Entry entry : dataListener.getBlocks().entrySet()) {
                int address = (int) entry.getKey();
                if (isAddressValid(address)) {
                    byte[] data = (byte[]) entry.getValue();
                    if (data != null) {
                        for (int j = 0; j < data.length; j++) {
                            // endAddress ends as the highest byte address written by any valid record.
                            this.endAddress = Math.max(this.endAddress, address + j);
                            this.data[address + j] = data[j];
                        } // for
                    } // if
                } // if
            }

            // Sums bytes from 0x800 to the end as signed values, so 0xFF counts as -1; an image
            // with nothing above 0x800 gives 63488 × -1 = -63488.
            for (int i = 0x800; i < this.data.length; i++)
                checksum += this.data[i];
        }
        catch (Exception e) {
            // Rethrows unchanged, and the finally block still closes the file stream.
            throw e;
        }
        finally {
            if (fileReader != null)
                try {
                    fileReader.close();
                }
                catch (IOException ex) {
                }
        } // finally
    }

    /**
     * Result holder for getWordBlock; data is a 64-byte copy only when programmable is true.
     */
    public class WordBlockType {
        public boolean programmable;
        public byte[] data;
        public int startAddress;
    }

}
