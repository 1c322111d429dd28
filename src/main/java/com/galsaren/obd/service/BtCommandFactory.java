/*
 * Builds the byte commands sent to the meter over Bluetooth. Each public static method puts
 * together a payload and hands it, with a command code, to Utils.buildCommand, which returns the
 * finished command. The payload is usually a sub-command byte followed by its arguments, joined
 * with Utils.combine or written into a ByteArrayOutputStream. Rate programming goes through a
 * private helper that lays out the Rate fields at fixed widths. The class also holds one static
 * Aes256 instance, which it only hands out through getAes.
 */
package com.galsaren.obd.service;

import com.galsaren.obd.entity.Rate;
import com.galsaren.obd.service.firmware.FlashBlock;
import com.galsaren.obd.util.Aes256;
import com.galsaren.obd.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * BtCommandFactory builds the byte commands sent to the meter over Bluetooth,
 * keeping the message formatting in one place.
 */
class BtCommandFactory {

    // Private support method for constructing the message body for programming a Rate
    private static byte[] getBytes(Rate rate) {
        // The payload always starts with sub-command 2. With a non-null rate, the number takes 1
        // byte, the two drop fares 4 bytes each, and the five 16-bit fields 2 bytes each, for 20
        // bytes. A null rate yields just [2].
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.write(2);
        if (rate != null) {
            try {
                output.write(rate.getNumber());

                byte[] b = Utils.toByteArray(rate.getDistanceDropFare(), 4);
                output.write(b);
                b = Utils.toByteArray(rate.getTimeDropFare(), 4);
                output.write(b);
                b = Utils.toByteArray(rate.getDropDistance(), 2);
                output.write(b);
                b = Utils.toByteArray(rate.getDropTime(), 2);
                output.write(b);
                b = Utils.toByteArray(rate.getDistanceRate(), 2);
                output.write(b);
                b = Utils.toByteArray(rate.getTimeRate(), 2);
                output.write(b);
                b = Utils.toByteArray(rate.getIncrement(), 2);
                output.write(b);

                // Only rates numbered above zero get the extended block: max extras, tax, min and
                // max fare, surcharge, time option and id. That adds 17 bytes, for 37 in all. Rate
                // 0 and negative numbers stop after the increment.
                if (rate.getNumber() > 0) {
                    b = Utils.toByteArray(rate.getMaxExtras(), 2);
                    output.write(b);

                    // The high bit of the tax rate flags the tax method
                    int val = rate.getTaxRate() & 0x07FFF;
                    // The mask keeps the tax rate to 15 bits so the flag bit cannot collide with
                    // it. For example, tax rate 0x1234 with a positive tax method becomes 0x9234.
                    // A rate of 0x9234 passed in with method 0 is sent as 0x1234.
                    if (rate.getTaxMethod() > 0)
                        val |= 0x08000;
                    b = Utils.toByteArray(val, 2);
                    output.write(b);

                    // min and max fares
                    b = Utils.toByteArray(rate.getMinFare(), 4);
                    output.write(b);
                    b = Utils.toByteArray(rate.getMaxFare(), 4);
                    output.write(b);

                    // The high bit of the surcharge flags the surcharge method
                    val = rate.getSurcharge() & 0x07FFF;
                    // Same 15-bit packing as the tax field: the surcharge value is masked and the
                    // method sets bit 15.
                    if (rate.getSurchargeMethod() > 0)
                        val |= 0x08000;
                    b = Utils.toByteArray(val, 2);
                    output.write(b);

                    // Only the lowest bit of the time option survives the shift and mask. Option 1
                    // gives 0x80, while option 2 gives (0x100 & 0x80) = 0x00.
                    output.write((byte) ((rate.getRateTimeOption() << 7) & 0x080));

                    byte[] b1 = Utils.toByteArray(rate.getId(), 2);
                    output.write(b1);
                }
            } catch (IOException e) {
            }
        }

        byte[] result = output.toByteArray();
        return result;
    }

    /**
     * One Aes256 instance is created when the class loads and is shared by every caller of getAes.
     */
    private static Aes256 aes = new Aes256();

    public static Aes256 getAes() {
        return aes;
    }

    /**
     * The casts keep only the low byte of each argument, so 256 would be sent as 0.
     */
    public static byte[] changeMeterState(int where, int state) {
        return Utils.buildCommand(CMD.METER_STATE, new byte[]{(byte) where, (byte) state});
    }

    public static byte[] copyObdVinToStoredVin() {
        return Utils.buildCommand(CMD.HOUSEKEEPING, new byte[]{47});
    }

    public static byte[] forceBroadcast() {
        return Utils.buildCommand(CMD.HOUSEKEEPING, new byte[]{1});
    }

    public static byte[] getAuditTrails(Calendar oldestTime) {
        // The oldest time is converted to UTC and turned into a date array without seconds, which
        // follows sub-command 6. The log and calibration variants use the same layout with
        // sub-commands 28 and 8.
        return Utils.buildCommand(CMD.HOUSEKEEPING, Utils.combine(new byte[]{6}, Utils.getDateArrayWithoutSecond(Utils.toUtc(oldestTime))));
    }

    public static byte[] getCalibrationAuditTrails(Calendar oldestTime) {
        return Utils.buildCommand(CMD.HOUSEKEEPING, Utils.combine(new byte[]{8}, Utils.getDateArrayWithoutSecond(Utils.toUtc(oldestTime))));
    }

    public static byte[] getCalibrationDistance() {
        return Utils.buildCommand(CMD.CALIBRATION, new byte[]{3});
    }

    public static byte[] getCalibrationFactor() {
        return Utils.buildCommand(CMD.CALIBRATION, new byte[]{4});
    }

    public static byte[] getCheckMarriageState() {
        return Utils.buildCommand(CMD.HOUSEKEEPING, new byte[]{});
    }

    public static byte[] getDiscountState() {
        return Utils.buildCommand(CMD.HOUSEKEEPING, new byte[]{});
    }

    public static byte[] getFlyRateState() {
        return Utils.buildCommand(CMD.HOUSEKEEPING, new byte[]{});
    }

    public static byte[] getKmDistanceState() {
        return Utils.buildCommand(CMD.HOUSEKEEPING, new byte[]{});
    }

    public static byte[] getLogEntries(Calendar oldestTime) {
        return Utils.buildCommand(CMD.HOUSEKEEPING, Utils.combine(new byte[]{28}, Utils.getDateArrayWithoutSecond(Utils.toUtc(oldestTime))));
    }

    public static byte[] getNegotiatedFareState() {
        return Utils.buildCommand(CMD.HOUSEKEEPING, new byte[]{});
    }

    public static byte[] getMeterInfo() {
        return Utils.buildCommand(CMD.HOUSEKEEPING, new byte[]{16});
    }

    public static byte[] getPowerLogs(int tripCount) {
        // The mask keeps the low 8 bits of the count, so 300 is sent as 44.
        return Utils.buildCommand(CMD.HOUSEKEEPING, new byte[]{44, (byte) (tripCount & 0x0FF)});
    }

    public static byte[] getRate(int rateNum) {
        // Sub-command 6 reads rate rateNum, while setRate uses sub-command 1 with the same
        // one-byte rate number.
        return Utils.buildCommand(CMD.RATE, new byte[]{6, (byte) rateNum});
    }

    public static byte[] getRateIDs() {
        return Utils.buildCommand(CMD.RATE, new byte[]{7});
    }

    public static byte[] getRelayState() {
        return Utils.buildCommand(CMD.MISCELLANEOUS, new byte[]{3});
    }

    public static byte[] getSetupOptions() {
        return Utils.buildCommand(CMD.HOUSEKEEPING, new byte[]{35});
    }

    public static byte[] getStatistics() {
        return Utils.buildCommand(CMD.HOUSEKEEPING, new byte[]{18});
    }

    public static byte[] getVinFromObd() {
        return Utils.buildCommand(CMD.HOUSEKEEPING, new byte[]{39});
    }

    public static byte[] lockMeter(byte[] id) {
        // ByteArrayOutputStream writes into memory, so the catch is only there because
        // write(byte[]) declares IOException. A null id throws NullPointerException instead, which
        // is not caught.
        ByteArrayOutputStream msgout = new ByteArrayOutputStream();
        try {
            msgout.write(244);
            msgout.write(id);
        } catch (IOException ex) {
        }

        // Command 37 carries the lock, identity, key, option, parameter, setup-option, seal and
        // tag payloads. They are told apart by their first byte: 244, 37, 247, 4, 41, 34, 241 and
        // 246. write(int) stores only the low 8 bits, so 244 goes out as 0xF4.
        return Utils.buildCommand((byte) 37, msgout.toByteArray());
    }

    public static byte[] marryTablet(byte[] systemId) {
        // The system id bytes are appended unchanged after sub-command 20; no length check is made
        // here.
        return Utils.buildCommand(CMD.HOUSEKEEPING, Utils.combine(new byte[]{20}, systemId));
    }

    public static byte[] programIdentity(byte[] id) {
        ByteArrayOutputStream msgout = new ByteArrayOutputStream();
        try {
            msgout.write(37);
            msgout.write(id);
        } catch (IOException ex) {
        }

        return Utils.buildCommand((byte) 37, msgout.toByteArray());
    }

    public static byte[] programKey(byte[] newKey) {
        ByteArrayOutputStream msgout = new ByteArrayOutputStream();
        try {
            msgout.write(247);
            msgout.write(newKey);
        } catch (IOException ex) {
        }

        return Utils.buildCommand((byte) 37, msgout.toByteArray());
    }

    public static byte[] programOdometer(int distance) {
        // The distance is sent as a 4-byte value after sub-command 21.
        return Utils.buildCommand(CMD.HOUSEKEEPING, Utils.combine(new byte[]{21}, Utils.toByteArray(distance, 4)));
    }

    public static byte[] programOption(byte[] optionBytes) {
        ByteArrayOutputStream msgout = new ByteArrayOutputStream();
        try {
            msgout.write(4);
            msgout.write(optionBytes);
        } catch (IOException ex) {
        }

        return Utils.buildCommand((byte) 37, msgout.toByteArray());
    }

    public static byte[] programParameter(byte[] optionBytes) {
        ByteArrayOutputStream msgout = new ByteArrayOutputStream();
        try {
            msgout.write(41);
            msgout.write(optionBytes);
        } catch (IOException ex) {
        }

        return Utils.buildCommand((byte) 37, msgout.toByteArray());
    }

    public static byte[] programRate(byte[] optionBytes) {
        // Takes already-encoded rate bytes and sends them under command 36 with the same leading
        // sub-command 2 that getBytes writes.
        ByteArrayOutputStream msgout = new ByteArrayOutputStream();
        try {
            msgout.write(2);
            msgout.write(optionBytes);
        } catch (IOException ex) {
        }

        return Utils.buildCommand((byte) 36, msgout.toByteArray());
    }

    public static byte[] programRate(Rate rate) {
        // A null rate still produces a command, carrying only the sub-command byte 2.
        return Utils.buildCommand(CMD.RATE, getBytes(rate));
    }

    public static byte[] programSetupOptions(byte[] newOptions) {
        ByteArrayOutputStream msgout = new ByteArrayOutputStream();
        try {
            msgout.write(34);
            msgout.write(newOptions);
        } catch (IOException ex) {
        }

        return Utils.buildCommand((byte) 37, msgout.toByteArray());
    }

    public static byte[] relayOff() {
        return Utils.buildCommand(CMD.MISCELLANEOUS, new byte[]{1, 0});
    }

    public static byte[] relayOn() {
        return Utils.buildCommand(CMD.MISCELLANEOUS, new byte[]{1, 1});
    }

    public static byte[] reportUuid(byte[] uuid) {
        return Utils.buildCommand(CMD.HOUSEKEEPING, Utils.combine(new byte[]{22}, uuid));
    }

    public static byte[] resetMeter() {
        // -1 in a byte literal is 0xFF on the wire.
        return Utils.buildCommand(CMD.HOUSEKEEPING, new byte[]{-1});
    }

    public static byte[] resetStatistics() {
        return Utils.buildCommand(CMD.HOUSEKEEPING, new byte[]{3});
    }

    public static byte[] sealMeter(byte[] id) {
        ByteArrayOutputStream msgout = new ByteArrayOutputStream();
        try {
            msgout.write(241);
            msgout.write(id);
        } catch (IOException ex) {
        }

        return Utils.buildCommand((byte) 37, msgout.toByteArray());
    }

    public static byte[] sendLastMessage() {
        return Utils.buildCommand(CMD.HOUSEKEEPING, new byte[]{2});
    }

    public static byte[] setExtras(int extras) {
        // Sends the extras as a bare 4-byte value with no sub-command byte. The two-argument form
        // prefixes a one-byte waypoint.
        return Utils.buildCommand(CMD.UPDATE_EXTRAS, Utils.toByteArray(extras, 4));
    }

    public static byte[] setExtras(int waypoint, int extras) {
        return Utils.buildCommand(CMD.UPDATE_EXTRAS, Utils.combine(new byte[]{(byte) waypoint}, Utils.toByteArray(extras, 4)));
    }

    public static byte[] setNegotiatedFare(int fare) {
        // Sub-command 10 under the rate command, followed by the fare as 4 bytes.
        return Utils.buildCommand(CMD.RATE, Utils.combine(new byte[]{10}, Utils.toByteArray(fare, 4)));
    }

    public static byte[] setRate(int rateNum) {
        return Utils.buildCommand(CMD.RATE, new byte[]{1, (byte) rateNum});
    }

    public static byte[] startCalibrationTest() {
        return Utils.buildCommand(CMD.CALIBRATION, new byte[]{1});
    }

    public static byte[] stopCalibrationTest(int calibrationDistance) {
        // The calibration distance is sent in 2 bytes, so only its low 16 bits are kept.
        return Utils.buildCommand(CMD.CALIBRATION, Utils.combine(new byte[]{2}, Utils.toByteArray(calibrationDistance, 2)));
    }

    public static byte[] stopCalibrationTest(int calibrationDistance, boolean saveResult) {
        ByteArrayOutputStream msgout = new ByteArrayOutputStream();
        try {
            msgout.write(2);
            msgout.write(Utils.toByteArray(calibrationDistance, 2));
            // This overload differs from the two-byte-distance one only by this trailing flag: 1
            // to save the result, 0 not to.
            msgout.write(saveResult ? 1 : 0);
        } catch (IOException ex) {
        }

        return Utils.buildCommand(CMD.CALIBRATION, msgout.toByteArray());
    }

    public static byte[] startUploadFirmware() {
        // The firmware upload steps share sub-command -5 (0xFB), followed by a step byte: 1 start,
        // 2 stop, 3 resume and 4 done.
        return Utils.buildCommand(CMD.HOUSEKEEPING, new byte[]{-5, 1});
    }

    public static byte[] stopUploadFirmware() {
        return Utils.buildCommand(CMD.HOUSEKEEPING, new byte[]{-5, 2});
    }

    public static byte[] resumeUploadFirmware() {
        return Utils.buildCommand(CMD.HOUSEKEEPING, new byte[]{-5, 3});
    }

    public static byte[] doneUploadFirmware(int fullCrc) {
        // The done step appends the CRC of the full image as 4 bytes after the step byte.
        return Utils.buildCommand(CMD.HOUSEKEEPING, Utils.combine(new byte[]{-5, 4}, Utils.toByteArray(fullCrc, 4)));
    }

    public static byte[] programFirmwareBlock(FlashBlock block) {
        // Each block goes out under sub-command -3 (0xFD), followed by the block's own encoding
        // from getBytes(true).
        return Utils.buildCommand(CMD.HOUSEKEEPING, Utils.combine(new byte[]{-3}, block.getBytes(true)));
    }

    public static byte[] tagMeter(byte[] id) {
        // Builds the tag payload the same way as the other command-37 builders, with leading byte
        // 246.
        ByteArrayOutputStream msgout = new ByteArrayOutputStream();
        try {
            msgout.write(246);
            msgout.write(id);
        } catch (IOException ex) {
        }

        return Utils.buildCommand((byte) 37, msgout.toByteArray());
    }

}
