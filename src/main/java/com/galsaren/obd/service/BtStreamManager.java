/*
 * Runs a framed byte protocol with a meter device over a pair of streams; the rest of the app sees
 * it only through local Intents. run() reads the input one byte at a time and collects bytes until
 * an ETX completes a frame. It then splits each frame into command, action and payload and
 * dispatches it to a handler that decodes the payload into entity objects and broadcasts them.
 * Outgoing frames pass through write() into a queue, drained by one sender thread that waits on
 * the shared "ACK_LOCK" monitor after each request until the reader handles the next frame.
 * Firmware load and upload run as AsyncTasks whose steps reset mRxAction and mRxResult, queue a
 * command and wait for the reply to set them.
 */
package com.galsaren.obd.service;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galsaren.obd.entity.AuditTrail;
import com.galsaren.obd.entity.Discount;
import com.galsaren.obd.entity.LogEntry;
import com.galsaren.obd.entity.MeterBroadcast;
import com.galsaren.obd.entity.MeterInfo;
import com.galsaren.obd.entity.Option;
import com.galsaren.obd.entity.PowerLog;
import com.galsaren.obd.entity.Rate;
import com.galsaren.obd.entity.SetupOptions;
import com.galsaren.obd.entity.Statistics;
import com.galsaren.obd.entity.Trip;
import com.galsaren.obd.service.firmware.Flash;
import com.galsaren.obd.service.firmware.FlashBlock;
import com.galsaren.obd.util.ArrayHelper;
import com.galsaren.obd.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Writes to, and reads from the BT stream.
 */
public class BtStreamManager implements Runnable {
  private static final String TAG = BtStreamManager.class.getName();

  /**
   * Milliseconds the sender thread waits after each non-broadcast frame before it sends the next
   * queued frame.
   */
  private static final int TIMEOUT = 6000;

  private InputStream mInputStream;
  private OutputStream mOutputStream;
  /**
   * Holds the frame being assembled on the reader thread; it is cleared after each complete frame
   * is handled.
   */
  private LinkedList<Byte> mReceiveBuffer;
  private WeakReference<Context> mContextWeakReference;
  /**
   * Unbounded, so write() never blocks; frames leave in the order they were added.
   */
  private LinkedBlockingQueue<byte[]> mSendQueue;
  /**
   * Replaced by startSending and shut down when the read loop ends.
   */
  private ExecutorService mSendExecutor;

  /**
   * Command and action bytes of the last non-broadcast frame written, kept so getErrorSubId can
   * tag a later error report.
   */
  private byte mCmdId = 0;
  private byte mActionId = 0;
  /**
   * Action of the last received non-broadcast frame, and first payload byte of the last
   * firmware-status reply; the firmware steps zero both before each command and poll them in
   * waitForReply.
   */
  private byte mRxAction = 0;
  private byte mRxResult = 0;

  /**
   * Used to apply tax to the trips of each meter broadcast; it starts as a Rate with id 1 until a
   * rate report replaces it.
   */
  private Rate mRate = new Rate(1);
  /**
   * Reused across option and relay reports, so flags set by earlier reports stay in place; each
   * broadcast sends a clone of it.
   */
  private Option mOption = new Option();
  /**
   * Updated in place by meter broadcasts, tablet broadcast replies and extras updates, and encoded
   * back to the meter by sendBroadcast().
   */
  private MeterBroadcast mMeterBroadcast = new MeterBroadcast();
  /**
   * Set true when run() starts and false when the read loop stops; it ends the sender loop and
   * cancels a running firmware upload.
   */
  private boolean mAlive;
  /**
   * Set once the tablet UUID has been written; after that, meter broadcasts received while the
   * connection state is 1 emit MarriageDone.
   */
  private boolean mMarriageDone;

  /**
   * Firmware image that LoadFirmwareTask fills; UploadFirmwareTask uses its blocks, resume index
   * and running checksum.
   */
  private Flash mFlash;

  /**
   * Takes streams that are already open; nothing is read or sent until run() is called. The
   * context is held weakly, so this object does not keep it alive.
   */
  public BtStreamManager(Context c, InputStream in, OutputStream out) {
    mInputStream = in;
    mOutputStream = out;
    mReceiveBuffer = new LinkedList<>();
    mContextWeakReference = new WeakReference<>(c);
    mSendQueue = new LinkedBlockingQueue<>();
    mSendExecutor = Executors.newSingleThreadExecutor();
  }

  /**
   * Synchronized because both the sender thread and the reader thread (tablet broadcasts, UUID
   * reply) write here, and two frames must not interleave. For a frame of at least 4 bytes that is
   * not a tablet broadcast, byte 1 is kept as the command and byte 3 as the action. For example, a
   * RATE frame with action 1 makes a later error carry sub id 4.
   */
  private synchronized void doWrite(byte[] message) throws IOException {
    Log.d(TAG, "TX:" + Utils.toString(message));
    if (message.length >= 4 && message[1] != CMD.TABLET_BROADCAST) {
      mCmdId = message[1];
      mActionId = message[3];
    }
    mOutputStream.write(message);
    mOutputStream.flush();
  }


  /**
   * Deal with the command we received from the Bluetooth connection.
   *
   * @param payload The command byte array.
   */
  public void processCommand(byte[] payload) {
    // The first two bytes form the command, and only UPDATE_EXTRAS is handled: the bytes after it
    // go to onUpdateExtras. Payloads of one byte or fewer are ignored.
    if (payload.length > 1) {
      int command = Utils.toInt(payload, 0, 2);
      if (command == CMD.UPDATE_EXTRAS) {
        onUpdateExtras(Utils.copyRange(payload, 2, payload.length - 2));
      }
    }
  }

  /**
   * Get the Bytes of the object Trip.
   *
   * @param trip The Trip object.
   * @return The Trip bytes.
   */
  private byte[] getBytes(Trip trip) {

    // Encodes one trip as a 1-byte trip number (OutputStream.write(int) keeps the low 8 bits), 2
    // bytes of tax, 2 of extras and 2 of surcharge.
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    byte[] b;
    int bb;

    // Writes to a ByteArrayOutputStream go to memory; the catch is there only because the write
    // method declares IOException.
    try {
      os.write(trip.getNumber());

      b = Utils.toByteArray(trip.getTax(), 2);
      os.write(b);

      b = Utils.toByteArray(trip.getExtras(), 2);
      os.write(b);

      bb = trip.getSurcharge();
      // The surcharge keeps 15 bits so that bit 15 can hold the method flag. For example,
      // surcharge 300 (0x012C) with method 1 becomes 0x812C, the same packing onReportRate reads
      // back.
      bb &= 0x7FFF;
      if (trip.getSurchargeMethod() == 1) {
        bb |= 0x8000;
      }
      b = Utils.toByteArray(bb, 2);
      os.write(b);

    } catch (IOException ex) {
    }

    return os.toByteArray();
  }

  /**
   * Get the Bytes of the object MeterBroadcast.
   *
   * @param msg The MeterBroadcast object.
   * @return The MeterBroadcast bytes.
   */
  private byte[] getBytes(MeterBroadcast msg) {
    // Encodes the current time as five packed bytes, then the passenger count and one trip record
    // per passenger. When Utils.currentTime() returns null, nothing is written and the result is
    // empty.
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    int bb;
    int numberOfPassengers;

    try {
      Calendar cal = Calendar.getInstance();
      Date date = Utils.currentTime();

      if (date != null) {

        cal.setTime(date);

        // Packed date and time, followed by the trips
        bb = Utils.getSmallYear(cal.get(Calendar.YEAR)) & 0x7F;
        // The year byte keeps 7 bits of the short year.
        os.write(bb);

        int dd = cal.get(Calendar.DATE);
        int mm = cal.get(Calendar.MONTH) + 1;
        int hh = cal.get(Calendar.HOUR_OF_DAY);
        int nn = cal.get(Calendar.MINUTE);
        int ss = cal.get(Calendar.SECOND);
        // Bits 2–3 of the month go into bits 6–7 and the minute fills the low 6 bits. For month 11
        // (0b1011) and minute 45: 0x80 | 0x2D = 0xAD.
        bb = (mm & 0x0C) << 4;
        bb |= (nn & 0x3F);
        os.write(bb);

        // The low two bits of the month go into bits 6–7, with the second below them. Month 11 and
        // second 30 give 0xC0 | 0x1E = 0xDE.
        bb = (mm & 3) << 6;
        bb |= (ss & 0x3F);
        os.write(bb);

        // Bits 2–4 of the hour go into bits 5–7 and the day of the month into the low 5 bits. Hour
        // 22 (0b10110) and day 17 give 0xA0 | 0x11 = 0xB1.
        bb = (hh & 0x1C) << 3;
        bb |= (dd & 0x1F);
        os.write(bb);

        // The last two bits of the hour sit in bits 4–5 of the fifth byte. Hour 22 gives (352 &
        // 0x30) = 0x20, so the month and the hour are each split across two bytes.
        bb = (hh << 4) & 0x30;
        os.write(bb);

        // The count byte is written as is, but only indexes that exist in the trips array produce
        // a 7-byte record.
        numberOfPassengers = msg.getNumberOfPassengers();
        os.write(numberOfPassengers);

        for (int i = 0; i < numberOfPassengers; i++) {
          if (i < msg.getTrips().length) {
            Trip trip = msg.getTrips()[i];
            os.write(getBytes(trip));
          }
        }
      }
    } catch (IOException ex) {
    }

    return os.toByteArray();
  }

  /**
   * Process the meter broadcast byte array.
   *
   * @param payload The broadcast payload.
   */
  private void onReportBroadcast(byte[] payload) {
    // Layout: super state, rate id, a 2-byte error, a 2-byte status and the passenger count (7
    // bytes in all), then 10 bytes per trip, then optionally six 4-byte statistics.
    if (payload == null || payload.length < 7) {
      return;
    }
    mMeterBroadcast.setSuperState(payload[0]);
    mMeterBroadcast.setRate(payload[1] & 0xFF);

    // Error
    int i = 2;
    int error = Utils.toInt(payload, i, 2);
    mMeterBroadcast.setError(error);

    // Status
    i = 4;
    int status = Utils.toInt(payload, i, 2);
    mMeterBroadcast.setStatus(status);

    // Passenger state
    i = 6;
    mMeterBroadcast.setNumberOfPassengers(payload[i] & 0xFF);

    // Trip state
    mMeterBroadcast.resetAllTrips();

    // Process N x 10 bytes of trips
    i = 7;
    int numberOfPassengers = mMeterBroadcast.getNumberOfPassengers();
    // For example, 2 passengers in a 51-byte payload give size min(27, 51) = 27, with trip records
    // at 7 and 17 and statistics from 27 to 50.
    int size = Math.min(i + numberOfPassengers * 10, payload.length);
    if (numberOfPassengers > 0) {
      int j = 0;
      while (i < size) {
        // The high nibble is the trip number and picks slot pn - 1, so records may come in any
        // order. A number outside 1–6 skips the record, but its 10 bytes are still consumed.
        int pn = (payload[i] >> 4) & 0x0F;
        if (pn >= 1 && pn <= 6) {
          Trip trip = mMeterBroadcast.getTrips()[pn - 1];

          // Trip number
          trip.setNumber(pn);

          // Passenger state
          trip.setState(payload[i] & 0x0F);

          // Fare
          int fare = Utils.toInt(payload, i + 1, 3);
          // The fare is the top 20 of the 24 bits read at i+1, and the distance below is the low
          // 20 of the 24 bits read at i+3, so both fields draw on byte i+3. Waiting time (i+6) and
          // discount (i+8) complete the 10 bytes.
          int fare1 = (fare >> 4) & 0x000FFFFF;
          trip.setFare(fare1);

          // Distance
          int distance = Utils.toInt(payload, i + 3, 3) & 0x000FFFFF;
          trip.setDistance(distance);

          // Waiting time
          int timeWaiting = Utils.toInt(payload, i + 6, 2);
          trip.setWaitingTime(timeWaiting);

          // Discount
          int discount = Utils.toInt(payload, i + 8, 2);
          trip.setDiscount(discount);
        }
        i += 10;
        j++;
      }
    }

    // Add Tax
    if (mRate != null) {
      // Trips with a nonzero state get tax from the last reported rate; idle trips have their
      // flags reset instead.
      for (Trip trip : mMeterBroadcast.getTrips()) {
        if (trip.getState() != 0) {
          trip.applyTax(mRate);
        } else {
          trip.resetFlags();
        }
      }
    }

    // Remove extras if the passenger state is zero
    for (Trip trip : mMeterBroadcast.getTrips()) {
      // Clearing extras on idle trips keeps old extras out of the tablet broadcast that is echoed
      // back below.
      if (trip.getState() == 0) {
        trip.setExtras(0);
      }
    }

    // Process 6 statistics
    i = numberOfPassengers * 10 + 7;
    if (i + 24 <= payload.length) {
      // Total trip fare
      long totalFare = Utils.toLong(payload, i, 4);
      mMeterBroadcast.getStatistics().setTotalFare(totalFare);

      // Total Extras
      long totalExtras = Utils.toLong(payload, i + 4, 4);
      mMeterBroadcast.getStatistics().setTotalExtras(totalExtras);

      // Total Tax
      long totalTax = Utils.toLong(payload, i + 8, 4);
      mMeterBroadcast.getStatistics().setTotalTax(totalTax);

      // Total distance
      long totalDistance = Utils.toLong(payload, i + 12, 4);
      mMeterBroadcast.getStatistics().setTotalDistance(totalDistance);

      // Total paid distance
      long totalPaidDistance = Utils.toLong(payload, i + 16, 4);
      mMeterBroadcast.getStatistics().setTotalPaidDistance(totalPaidDistance);

      // Total Trips
      long totalTrips = Utils.toLong(payload, i + 20, 4);
      mMeterBroadcast.getStatistics().setTotalTrips(totalTrips);
    }

    // Bit 0x10 of the error word being clear is taken as married; the flag is stored in
    // ApiService.
    ApiService.setMarryFlag((mMeterBroadcast.getError() & 0x10) == 0);
    Log.i(TAG, "Marriage: " + ApiService.isMarried());
    // Writes the tablet broadcast back to the meter, with the current time and trips, each time a
    // meter broadcast arrives.
    sendBroadcast();

    // In connection state 1, only MarriageDone can be emitted, and only after the UUID reply;
    // otherwise the live mMeterBroadcast object is attached to the MeterBroadcast Intent.
    if (ApiService.getConnectionState() == 1) {
      if (mMarriageDone) {
        // Done Marriage
        Intent broadcast = new Intent("galsaren.MarriageDone");
        sendLocalBroadcast(broadcast);
      }
    } else {
      Intent broadcast = new Intent("galsaren.MeterBroadcast");
      broadcast.putExtra("DATA", mMeterBroadcast);
      sendBroadcast(broadcast);
    }
  }

  /**
   * Payload of the tablet broadcast reply: from byte 27 on, 5 bytes per trip
   * holding the extras and the tax of the trip.
   */
  private void onReportTabletBroadcast(byte[] payload) {
    if (payload == null) {
      return;
    }

    // Trips are filled by slot order, not by trip number, until either the slots or the complete
    // groups run out. With a 37-byte payload, groups start at 27 and 32 and stop there because 37
    // + 4 > 37. The fifth byte of each group is not read.
    Trip[] trips = mMeterBroadcast.getTrips();
    int i = 27;
    int j = 0;
    while (i + 4 <= payload.length && j < trips.length) {
      Trip trip = trips[j];
      trip.setExtras(Utils.toInt(payload, i, 2));
      trip.setTax(Utils.toInt(payload, i + 2, 2));
      i += 5;
      j++;
    }
  }

  /**
   * Publishes the first two payload bytes as an int under ReportCalibrationDistance; shorter
   * payloads are dropped.
   */
  private void onReportCalibrationDistance(byte[] payload) {
    if (payload == null || payload.length < 2) {
      return;
    }

    Intent intent = new Intent("galsaren.ReportCalibrationDistance");
    int distance = Utils.toInt(payload, 0, 2);
    intent.putExtra("DATA", distance);
    sendBroadcast(intent);
  }

  /**
   * Same shape as the distance report, but published under ReportCalibrationFactor.
   */
  private void onReportCalibrationFactor(byte[] payload) {
    if (payload == null || payload.length < 2) {
      return;
    }

    Intent intent = new Intent("galsaren.ReportCalibrationFactor");
    int factor = Utils.toInt(payload, 0, 2);
    intent.putExtra("DATA", factor);
    sendBroadcast(intent);
  }

  /**
   * Process the payload for the rate information.
   *
   * @param payload The rate payload.
   */
  private void onReportRate(byte[] payload) {
    // After the rate id, the payload holds two 4-byte values, seven 2-byte values, two 4-byte
    // values and one 2-byte value, ending at byte 32. Byte 33 carries a flag, hence the 34-byte
    // minimum.
    if (payload == null || payload.length < 34) {
      return;
    }

    // Create a new rate object
    Rate rate;

    int rateId = (int) payload[0];
    rate = new Rate(rateId);
    int i, j;

    // The twelve slots are filled in wire order: indexes 0–1 from 4-byte reads, 2–8 from 2-byte
    // reads, 9–10 from 4-byte reads and 11 from the final 2-byte read.
    int[] value = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    i = 1;
    j = 0;

    // 2 x int
    for (int k = 0; k < 2; k++) {
      value[j] = Utils.toInt(payload, i, 4);
      i += 4;
      j++;
    }

    // 7 x short
    for (int k = 0; k < 7; k++) {
      value[j] = Utils.toInt(payload, i, 2);
      i += 2;
      j++;
    }

    // 2 x int
    for (int k = 0; k < 2; k++) {
      value[j] = Utils.toInt(payload, i, 4);
      i += 4;
      j++;
    }

    value[j] = Utils.toInt(payload, i, 2);

    rate.setDistanceDropFare(value[0]);
    rate.setTimeDropFare(value[1]);
    rate.setDropDistance(value[2]);
    rate.setDropTime(value[3]);
    rate.setDistanceRate(value[4]);
    rate.setTimeRate(value[5] & 0xFFFF);
    rate.setIncrement(value[6]);
    rate.setMaxExtras(value[7]);
    // Tax and surcharge each pack a 15-bit amount with a method bit in bit 15. For example, 0x8064
    // gives rate 100 and method 1.
    rate.setTaxRate(value[8] & 0x7FFF);
    rate.setTaxMethod((value[8] >> 15) & 1);
    rate.setMinFare(value[9]);
    rate.setMaxFare(value[10]);
    rate.setSurcharge(value[11] & 0x7FFF);
    rate.setSurchargeMethod((value[11] >> 15) & 1);

    // After the loops i is 31, so this reads bit 7 of byte 33.
    int rateTimeOption = 1 & (payload[i + 2] >> 7);
    rate.setRateTimeOption(rateTimeOption);

    // Later meter broadcasts apply tax with this rate.
    mRate = rate;

    Intent intent = new Intent("galsaren.ReportRate");
    intent.putExtra("DATA", rate);
    sendBroadcast(intent);
  }

  private void onReportRateIds(byte[] payload) {
    if (payload == null || payload.length < 16) {
      return;
    }

    BigInteger bigInt;
    int[] state = new int[]{0, 0, 0, 0, 0, 0, 0, 0};

    // Reads eight 2-byte ids from the first 16 bytes and ignores any more. BigInteger reads the
    // bytes as big-endian two's complement, so 0xFF 0xFE gives -2, not 65534.
    for (int i = 0, j = 0; i < payload.length && j < state.length; i += 2, j++) {
      bigInt = new BigInteger(new byte[]{
          payload[i],
          payload[i + 1],
      });
      state[j] = bigInt.intValue();
    }

    Intent intent = new Intent("galsaren.ReportRateIDs");
    intent.putExtra("DATA", state);
    sendBroadcast(intent);
  }

  private void onReportDiscount(byte[] payload) {
    if (payload == null || payload.length < 10) {
      return;
    }

    // Five consecutive 2-byte signed big-endian values give the two- to six-fare discounts in
    // order; for example, 0x01 0xF4 is 500.
    Discount discount = new Discount();
    BigInteger bigInt;

    bigInt = new BigInteger(new byte[]{
        payload[0],
        payload[1],
    });
    discount.setTwoFares(bigInt.intValue());

    bigInt = new BigInteger(new byte[]{
        payload[2],
        payload[3],
    });
    discount.setThreeFares(bigInt.intValue());

    bigInt = new BigInteger(new byte[]{
        payload[4],
        payload[5],
    });
    discount.setFourFares(bigInt.intValue());

    bigInt = new BigInteger(new byte[]{
        payload[6],
        payload[7],
    });
    discount.setFiveFares(bigInt.intValue());

    bigInt = new BigInteger(new byte[]{
        payload[8],
        payload[9],
    });
    discount.setSixFares(bigInt.intValue());

    Intent intent = new Intent("galsaren.ReportDiscount");
    intent.putExtra("DATA", discount);
    sendBroadcast(intent);
  }

  /**
   * Process the payload for the meter information.
   *
   * @param payload The meter payload.
   */
  private void onReportMeterInfo(byte[] payload) {
    // The fixed fields fill bytes 0–50, and from byte 51 the rest of the payload is read as 6-byte
    // dates.
    if (payload == null || payload.length < 108) {
      return;
    }
    MeterInfo meterInfo = new MeterInfo();

    byte[] range;

    int i = 0;
    int bb = Utils.toInt(payload, i, 3);
    // The disconnected time is the top 20 bits read at 0 and the connected time the low 20 bits
    // read at 2, so both use byte 2, as fare and distance do in a meter broadcast.
    int disconnectedTime = (bb >> 4) & 0x000FFFFF;
    meterInfo.setDisconnectedTime(disconnectedTime);

    i = 2;
    bb = Utils.toInt(payload, i, 3);
    int connectedTime = bb & 0x000FFFFF;
    meterInfo.setConnectedTime(connectedTime);

    i = 5;
    range = Utils.copyRange(payload, i, 6);
    int serialNumber = Utils.toInt(range);
    meterInfo.setSerialNumber(serialNumber);

    i = 11;
    range = Utils.copyRange(payload, i, 8);
    i += 8;
    // Group id and vehicle number are fixed-width fields cut to the length ArrayHelper finds and
    // decoded with the platform default charset. A zero length leaves an empty string.
    int stringLength = ArrayHelper.getStringLength(range);
    String groupId = "";
    if (stringLength != 0) {
      groupId = new String(range, 0, stringLength);
    }
    meterInfo.setGroupId(groupId);

    range = Utils.copyRange(payload, i, 20);
    i += 20;
    stringLength = ArrayHelper.getStringLength(range);
    String vehicleNumber = "";
    if (stringLength != 0) {
      vehicleNumber = new String(range, 0, stringLength);
    }
    meterInfo.setVehicleNumber(vehicleNumber);

    range = Utils.copyRange(payload, i, 10);
    i += 10;
    // All 10 firmware-version bytes are kept untrimmed.
    meterInfo.setFirmwareVersion(new String(range));

    meterInfo.setHardwareVersion(payload[i]);
    i++;

    meterInfo.setSealState(payload[i]);
    i++;

    ArrayList<Calendar> calendars = new ArrayList<>(15);

    while (i < payload.length) {
      // Each field is a signed byte. The month is sent 1-based and shifted to the zero-based month
      // GregorianCalendar expects, and the date is then passed through Utils.toLocalTime.
      Calendar calendar = new GregorianCalendar(
          Utils.getFullYear(payload[i + 0]), // year
          payload[i + 1] - 1, // month (zero-based)
          payload[i + 2], // date
          payload[i + 3], // hour
          payload[i + 4], // minute
          payload[i + 5] // second
      );
      calendar = Utils.toLocalTime(calendar);
      calendars.add(calendar);
      i += 6;
    }

    // Dates are assigned by position: 0–9 are fixed. The key date takes index 10 only when 15 or
    // more dates exist, which moves the next four up by one. With 15 dates the lock date is 14;
    // with 14 it is 13, and a 16th becomes the power-log date.
    meterInfo.setAuditTrailLastEntry(calendars.get(0));
    meterInfo.setDebugTableLastEntry(calendars.get(1));
    meterInfo.setRedTagDateUpdate(calendars.get(2));
    meterInfo.setLockDateUpdate(calendars.get(3));
    meterInfo.setIdentityDateUpdate(calendars.get(4));
    meterInfo.setRateDateUpdate(calendars.get(5));
    meterInfo.setOptionDateUpdate(calendars.get(6));
    meterInfo.setSealDateUpdate(calendars.get(7));
    meterInfo.setMarriageDateUpdate(calendars.get(8));
    meterInfo.setCalibrationTestDateUpdate(calendars.get(9));
    int j = 10;
    // The key date is only present in payloads with at least 15 dates
    if (calendars.size() >= 15) {
      meterInfo.setKeyDateUpdate(calendars.get(j++));
    }
    meterInfo.setMarriageLastPerformed(calendars.get(j++));
    meterInfo.setCalibrationTestLastPerformed(calendars.get(j++));
    meterInfo.setRedTagDate(calendars.get(j++));
    meterInfo.setLockDate(calendars.get(j++));
    if (calendars.size() >= 16) {
      meterInfo.setPowerLogLastEntry(calendars.get(j++));
    }

    Intent intent = new Intent("galsaren.ReportMeterInfo");
    intent.putExtra("DATA", meterInfo);
    sendBroadcast(intent);
  }

  /**
   * Process the payload for statistics.
   *
   * @param payload The statistics payload.
   */
  private void onReportStatistics(byte[] payload) {
    // Six 4-byte counters in the same order as the statistics block of a meter broadcast,
    // published as a new Statistics object separate from the one in mMeterBroadcast.
    if (payload == null || payload.length < 24) {
      return;
    }

    Statistics statistics = new Statistics();

    statistics.setTotalFare(Utils.toLong(payload, 0, 4));
    statistics.setTotalExtras(Utils.toLong(payload, 4, 4));
    statistics.setTotalTax(Utils.toLong(payload, 8, 4));
    statistics.setTotalDistance(Utils.toLong(payload, 12, 4));
    statistics.setTotalPaidDistance(Utils.toLong(payload, 16, 4));
    statistics.setTotalTrips(Utils.toLong(payload, 20, 4));

    Intent intent = new Intent("galsaren.ReportStatistics");
    intent.putExtra("DATA", statistics);
    sendBroadcast(intent);
  }

  /**
   * Process the payload for audit trails.
   *
   * @param payload The audit trails payload.
   */
  private void onReportAuditTrails(byte[] payload) {
    // The first two bytes give the entry count, then 10-byte records follow: year, month, day,
    // hour, minute, an event id and 4 data bytes. The count must be positive for any record to be
    // read; records are then read up to the end of the payload.
    if (payload == null || payload.length < 2) {
      return;
    }

    int i;

    // Create an array of audit trail entries
    ArrayList<AuditTrail> auditTrails = new ArrayList<>();

    // Get the number of audit trail entries
    int numEntries = Utils.toInt(payload, 0, 2);

    // Check to make sure we have audit trail entries
    if (numEntries > 0) {
      Calendar date;
      int eventId;
      String eventString;

      // Process each of the entries and add them to the array of audit trails
      for (i = 2; i < payload.length; i += 10) {
        // A record whose date bytes add up to zero is skipped as empty, yet numEntries still
        // drops, so later records keep their numbers.
        if (payload[i] + payload[i + 1] + payload[i + 2] + payload[i + 3] + payload[i + 4] +
            payload[i + 4] != 0) {

          try {
            // The date is formatted to text and parsed back without seconds; a parse failure drops
            // only that record.
            eventString = String.format(
                Locale.US,
                "%04d-%02d-%02d %02d:%02d",
                Utils.getFullYear(payload[i]),
                payload[i + 1],
                payload[i + 2],
                payload[i + 3],
                payload[i + 4]
            );
            date = Utils.stringToCalendarWithoutSeconds(eventString);

            // Get the event id
            eventId = payload[i + 5] & 0x00ff;

            // Get the event value;
            byte[] data = Utils.copyRange(payload, i + 6, 4);

            // Add the event to the list
            AuditTrail auditTrail = new AuditTrail(numEntries, date, eventId, data);
            // Each entry takes the current countdown value, so with a count of 3 the records are
            // numbered 3, 2, 1.
            auditTrails.add(auditTrail);
          } catch (ParseException e) {
          }
        }

        // Decrement the number of entries;
        numEntries -= 1;
      }
    }

    Intent intent = new Intent("galsaren.ReportAuditTrails");
    intent.putParcelableArrayListExtra("DATA", auditTrails);
    sendBroadcast(intent);
  }

  private void onReportCalibrationAuditTrails(byte[] payload) {
    // Same record layout, emptiness check and countdown numbering as onReportAuditTrails,
    // published under ReportCalibrationAuditTrails.
    if (payload == null || payload.length < 2) {
      return;
    }

    int i;

    // Create an array of audit trail entries
    ArrayList<AuditTrail> auditTrails = new ArrayList<>();

    // Get the number of audit trail entries
    int numEntries = Utils.toInt(payload, 0, 2);

    // Check to make sure we have audit trail entries
    if (numEntries > 0) {
      Calendar date;
      int eventId;
      String eventString;

      // Process each of the entries and add them to the array of audit trails
      for (i = 2; i < payload.length; i += 10) {
        if (payload[i] + payload[i + 1] + payload[i + 2] + payload[i + 3] + payload[i + 4] +
            payload[i + 4] != 0) {

          try {
            eventString = String.format(
                Locale.US,
                "%04d-%02d-%02d %02d:%02d",
                Utils.getFullYear(payload[i]),
                payload[i + 1],
                payload[i + 2],
                payload[i + 3],
                payload[i + 4]
            );
            date = Utils.stringToCalendarWithoutSeconds(eventString);

            // Get the event id
            eventId = payload[i + 5] & 0x00ff;

            // Get the event value;
            byte[] data = Utils.copyRange(payload, i + 6, 4);

            // Add the event to the list
            AuditTrail auditTrail = new AuditTrail(numEntries, date, eventId, data);
            auditTrails.add(auditTrail);
          } catch (ParseException e) {
          }
        }

        // Decrement the number of entries;
        numEntries -= 1;
      }
    }

    Intent intent = new Intent("galsaren.ReportCalibrationAuditTrails");
    intent.putParcelableArrayListExtra("DATA", auditTrails);
    sendBroadcast(intent);
  }

  /**
   * Process the payload for options.
   *
   * @param payload The option payload.
   */
  private void onReportOption(byte[] payload) {
    if (payload == null || payload.length < 2) {
      return;
    }

    // Byte 0 is the option id and byte 1 its value, where 1 means on. Ids 1, 2, 3, 4 and 7 set a
    // flag; any other id only updates the stored id before the broadcast.
    mOption.setId(payload[0]);

    switch (payload[0]) {
      case 1:
        mOption.setFlyRateState(payload[1] == 1);
        break;
      case 2:
        mOption.setDiscountState(payload[1] == 1);
        break;
      case 3:
        // Option 3 sets the US and km distance states to the same value.
        mOption.setUsDistanceState(payload[1] == 1);
        mOption.setKmDistanceState(payload[1] == 1);
        break;
      case 4:
        mOption.setNegotiatedFare(payload[1] == 1);
        break;
      case 7:
        mOption.setCheckMarriageState(payload[1] == 1);
        break;
    }

    try {
      Intent intent = new Intent("galsaren.ReportOption");
      // A clone is sent so receivers get a snapshot, not the object later reports keep changing;
      // if cloning fails, nothing is broadcast.
      intent.putExtra("DATA", mOption.clone());
      sendBroadcast(intent);
    } catch (CloneNotSupportedException e) {
    }
  }

  private void onReportBootloaderMode() {
    // Carries no payload; doResetMeter detects this report through mRxAction instead.
    Intent intent = new Intent("galsaren.ReportBootloaderMode");
    sendBroadcast(intent);
  }

  private void onReportRelay(byte[] payload) {
    if (payload == null || payload.length == 0) {
      return;
    }

    // The relay flag is kept in mOption and published under the ReportOption action, together with
    // all the other option flags.
    mOption.setRelayState(payload[0] == 1);

    try {
      Intent intent = new Intent("galsaren.ReportOption");
      intent.putExtra("DATA", mOption.clone());
      sendBroadcast(intent);
    } catch (CloneNotSupportedException e) {
    }

  }

  /**
   * Process the payload for log entries.
   *
   * @param payload The log entries payload.
   */
  private void onReportLogEntries(byte[] payload) {
    // Records are 7 bytes: six date bytes including seconds, then a signed event id. The count
    // only gates reading; unlike audit trails, it does not number the entries.
    if (payload == null || payload.length < 2) {
      return;
    }

    int i;

    // Create an array of log entries entries
    ArrayList<LogEntry> logEntries = new ArrayList<>();

    // Get the number of verification log entries
    int numEntries = Utils.toInt(payload, 0, 2);

    // Check to make sure we have verification log entries
    if (numEntries > 0) {
      Calendar date;
      byte eventId;
      String eventString;

      // Process each of the entries and add them to the array of verification log entries
      for (i = 2; i < payload.length; i += 7) {
        if (payload[i] + payload[i + 1] + payload[i + 2] + payload[i + 3] + payload[i + 4] +
            payload[i + 5] != 0) {

          try {
            eventString = String.format(
                Locale.US,
                "%04d-%02d-%02d %02d:%02d:%02d",
                Utils.getFullYear(payload[i]),
                payload[i + 1],
                payload[i + 2],
                payload[i + 3],
                payload[i + 4],
                payload[i + 5]
            );
            date = Utils.stringToCalendar(eventString);

            // Get the event id
            eventId = payload[i + 6];

            // Add the event to the list
            LogEntry event = new LogEntry(date, eventId);
            logEntries.add(event);
          } catch (ParseException e) {
          }
        }
      }
    }

    Intent intent = new Intent("galsaren.ReportLogEntries");
    intent.putParcelableArrayListExtra("DATA", logEntries);
    sendBroadcast(intent);
  }

  /**
   * Process the payload for the parameter information.
   *
   * @param payload The parameter payload.
   */
  private void onReportParameter(byte[] payload) {
    if (payload == null || payload.length < 2) {
      return;
    }

    // Only parameter id 0x01 in byte 1 is handled: byte 2, read unsigned, is published as the OBD
    // sensitivity. A payload of exactly 2 bytes publishes nothing, and byte 0 is not read.
    if (payload.length > 2) {
      if (payload[1] == 0x01) {
        Intent intent = new Intent("galsaren.ReportObdSensitivity");
        intent.putExtra("DATA", payload[2] & 0xFF);
        sendBroadcast(intent);
      }
    }
  }

  /**
   * Process the payload for power logs.
   *
   * @param payload The power logs payload.
   */
  private void onReportPowerLogs(byte[] payload) {
    // Byte 0 is the count, and 19-byte records follow from byte 1: three 6-byte dates (disconnect,
    // connect, off) and one status byte.
    if (payload == null || payload.length < 1) {
      return;
    }

    int i;

    // Get the number of power logs
    int numEntries = payload[0] & 0xff;

    // Create an array of power logs entries
    ArrayList<PowerLog> powerLogs = new ArrayList<>();

    Calendar disconnect = Calendar.getInstance();
    Calendar connect = Calendar.getInstance();
    Calendar offTime = Calendar.getInstance();

    if (numEntries > 0) {

      String eventString;

      // Process each of the 19 byte entries and add them to the array of log entries
      for (i = 1; i < payload.length; i += 19) {
        // A payload of 19 bytes or fewer yields an empty list.
        if (payload.length <= 19) {
          break;
        }

        int err = 0;

        try {
          eventString = String.format(
              Locale.US,
              "%04d-%02d-%02d %02d:%02d:%02d",
              Utils.getFullYear(payload[i + 0]),
              payload[i + 1],
              payload[i + 2],
              payload[i + 3],
              payload[i + 4],
              payload[i + 5]
          );
          disconnect = Utils.stringToCalendar(eventString);
        } catch (ParseException e) {
          err++;
        }

        try {
          eventString = String.format(
              Locale.US,
              "%04d-%02d-%02d %02d:%02d:%02d",
              Utils.getFullYear(payload[i + 6]),
              payload[i + 7],
              payload[i + 8],
              payload[i + 9],
              payload[i + 10],
              payload[i + 11]
          );
          connect = Utils.stringToCalendar(eventString);
        } catch (ParseException e) {
          err++;
        }

        try {
          eventString = String.format(
              Locale.US,
              "%04d-%02d-%02d %02d:%02d:%02d",
              Utils.getFullYear(payload[i + 12]),
              payload[i + 13],
              payload[i + 14],
              payload[i + 15],
              payload[i + 16],
              payload[i + 17]
          );
          offTime = Utils.stringToCalendar(eventString);
        } catch (ParseException e) {
          err++;
        }

        // A record is dropped only when all three dates fail to parse. A single failed date keeps
        // the value from the previous record, or the time the method started for the first record.
        if (err > 2) {
          continue;
        }

        // Add the event to the list
        PowerLog powerLog = new PowerLog(disconnect, connect, offTime, payload[i + 18]);
        powerLogs.add(powerLog);
      }
    }

    Intent intent = new Intent("galsaren.ReportPowerLogs");
    intent.putParcelableArrayListExtra("DATA", powerLogs);
    sendBroadcast(intent);
  }

  /**
   * Process the payload for setup options.
   *
   * @param payload The setup options payload.
   */
  private void onReportSetupOptions(byte[] payload) {
    if (payload == null || payload.length < 2) {
      return;
    }

    SetupOptions setupOptions = new SetupOptions();

    // Byte 0 is the marriage state and byte 1 the calibration test state, each on only when equal
    // to 1.
    setupOptions.setMarriageState(payload[0] == 1);
    setupOptions.setCalibrationTestState(payload[1] == 1);

    Intent intent = new Intent("galsaren.ReportSetupOptions");
    intent.putExtra("DATA", setupOptions);
    sendBroadcast(intent);
  }

  /**
   * Process the payload for stored vin.
   *
   * @param payload The stored vin payload.
   */
  private void onReportStoredVin(byte[] payload) {
    if (payload == null || payload.length < 20) {
      return;
    }

    // The whole payload is decoded, not just the first 20 bytes. StandardCharsets needs API level
    // 19; older releases look the charset up by name, which declares a checked exception.
    String vin = "00000000000000000000";
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      vin = new String(payload, StandardCharsets.US_ASCII);
    } else {
      try {
        vin = new String(payload, "US-ASCII");
      } catch (UnsupportedEncodingException ex) {
        // This should never happen.
      }
    }

    Intent intent = new Intent("galsaren.ReportStoredVin");
    intent.putExtra("DATA", vin);
    sendBroadcast(intent);
  }

  /**
   * Process the payload for vin from obd.
   *
   * @param payload The vin from obd payload.
   */
  private void onReportVinFromObd(byte[] payload) {
    if (payload == null || payload.length < 20) {
      return;
    }

    // Decoded the same way as the stored VIN, but published under ReportVinFromObd.
    String vin = "00000000000000000000";
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      vin = new String(payload, StandardCharsets.US_ASCII);
    } else {
      try {
        vin = new String(payload, "US-ASCII");
      } catch (UnsupportedEncodingException ex) {
        // This should never happen.
      }
    }

    Intent intent = new Intent("galsaren.ReportVinFromObd");
    intent.putExtra("DATA", vin);
    sendBroadcast(intent);
  }

  /**
   * Maps the last sent command and action to the sub id appended to an error report.
   */
  private byte getErrorSubId() {
    // Gives 0 when either recorded byte is 0 or the pair is not listed; for example, command RATE
    // with action 2 gives 5.
    if (mCmdId == 0 || mActionId == 0) {
      return 0;
    }
    switch (mCmdId) {
      case CMD.HOUSEKEEPING:
      case 37:
        switch (mActionId) {
          case -12:
          case 37:
            return 1;
          case 4:
          case -10:
            return 2;
          case 34:
            return 3;
          case 41:
            return 7;
          case -9:
            return 6;
        }
        break;
      case CMD.RATE:
      case 36:
        switch (mActionId) {
          case 1:
            return 4;
          case 2:
            return 5;
        }
        break;
    }
    return 0;
  }

  /**
   * Process the payload for error.
   *
   * @param payload The error payload.
   */
  private void onReportError(byte[] payload) {
    // Appends the sub id for the last sent request, so payload {0x05} after a RATE frame with
    // action 1 becomes {0x05, 0x04}. The same array is stored in ApiService and broadcast.
    byte subError = getErrorSubId();
    byte[] error = Utils.combine(payload, new byte[]{subError});
    ApiService.setError(error);
    Intent intent = new Intent("galsaren.ReportError");
    intent.putExtra("DATA", error);
    sendBroadcast(intent);
  }

  /**
   * Process the payload for meter sealed.
   *
   * @param payload The meter sealed payload.
   */
  private void onReportMeterSealed(byte[] payload) {
    if (payload == null || payload.length < 6) {
      return;
    }

    // This date is not passed through Utils.toLocalTime; GregorianCalendar reads the fields in the
    // default time zone, and the broadcast carries epoch milliseconds.
    Calendar calendar = new GregorianCalendar(
        Utils.getFullYear(payload[0]), // year
        payload[1] - 1, // month (zero-based)
        payload[2], // date
        payload[3], // hour
        payload[4], // minute
        payload[5] // second
    );

    Intent intent = new Intent("galsaren.ReportMeterSealed");
    intent.putExtra("DATA", calendar.getTime().getTime());
    sendBroadcast(intent);
  }

  /**
   * Process the payload for tablet uuid
   */
  private void onReportTabletUuid() {
    try {
      // Runs on the reader thread and writes directly, so the reply skips the queue and its wait;
      // mMarriageDone is set only if the write succeeds.
      doWrite(BtCommandFactory.reportUuid(Utils.getString(ApiService.getUUID(), 36)));
      mMarriageDone = true;
    } catch (IOException ex) {
    }
  }

  /**
   * When the user updates the extras.
   *
   * @param payload The passenger and extras info array.
   */
  public void onUpdateExtras(byte[] payload) {
    // With more than 4 bytes, byte 0 names the passenger and bytes 1–4 the extras. With exactly 4
    // bytes the value is read but not stored, and only the two broadcasts below go out.
    if (payload == null || payload.length < 4 || mMeterBroadcast == null) {
      return;
    }
    int i = payload.length > 4 ? 1 : 0;
    int extras = Utils.toInt(payload, i, 4);
    if (payload.length > 4) {
      int passenger = payload[0] & 0xFF;
      mMeterBroadcast.setExtras(passenger, extras);
    }
    // Echoes the updated trips to the meter, then publishes the live broadcast object to the app;
    // this can run on the caller's thread, which doWrite's lock allows.
    sendBroadcast();
    Intent broadcast = new Intent("galsaren.MeterBroadcast");
    broadcast.putExtra("DATA", mMeterBroadcast);
    sendBroadcast(broadcast);
  }

  /**
   * A frame is handled only when the byte just received is ETX and Utils.getEndOfPayload reports
   * an end inside the buffer. An ETX with no end found (-1), or before that end, leaves the buffer
   * growing. run() passes one byte per call.
   */
  private void processBytes(byte[] buffer, int bytesRead) throws InterruptedException {
    for (int idx = 0; idx < bytesRead; ++idx) {
      byte rxByte = buffer[idx];

      // Add the byte to the receive buffer
      mReceiveBuffer.add(rxByte);

      // Get the index of the last byte
      int end = Utils.getEndOfPayload(mReceiveBuffer);

      // Process the receive buffer once the end byte has arrived
      if (rxByte == CMD.ETX) {
        if (end != -1 && mReceiveBuffer.size() > end) {
          processMessageBuffer(mReceiveBuffer);
          mReceiveBuffer.clear();
        }
      }
    }
  }

  private void processMessageBuffer(LinkedList<Byte> messageBuffer) throws InterruptedException {
    // Bytes before the first STX are dropped from the frame.
    int startIndex = messageBuffer.indexOf(CMD.STX);
    byte[] message = Utils.toByteArray(messageBuffer, startIndex);
    Log.d(TAG, "RX:" + Utils.toString(message));
    byte cmd = Utils.getCmd(message);
    // Broadcast messages carry no action id
    byte action = 0;
    // Broadcast frames carry no action byte, so their payload starts one byte earlier than for
    // other commands.
    if (cmd != CMD.OBD_BROADCAST && cmd != CMD.TABLET_BROADCAST) {
      action = Utils.getAction(message);
    }
    byte[] payload;
    if (cmd == CMD.OBD_BROADCAST || cmd == CMD.TABLET_BROADCAST) {
      payload = Utils.getData(message);
    } else {
      payload = Utils.getDataWithoutAction(message);
    }

    // Only non-broadcast frames update mRxAction, so a meter broadcast during a firmware step is
    // not taken as that step's reply.
    if (cmd != CMD.OBD_BROADCAST && cmd != CMD.TABLET_BROADCAST) {
      mRxAction = action;
    }
    // For a firmware status report, the first payload byte is the result the upload steps compare
    // with SUCCEEDED.
    if (action == CMD.REPORT_FIRMWARE_STATUS) {
      if (payload.length > 0) {
        mRxResult = payload[0];
      }
    }

    // Process the command type
    switch (cmd) {
      case CMD.OBD_BROADCAST:
        onReportBroadcast(payload);
        break;
      case CMD.TABLET_BROADCAST:
        onReportTabletBroadcast(payload);
        break;
      case CMD.CALIBRATION:
        switch (action) {
          case CMD.REPORT_CALIBRATION_DISTANCE:
            onReportCalibrationDistance(payload);
            break;
          case CMD.REPORT_CALIBRATION_FACTOR:
            onReportCalibrationFactor(payload);
            break;
        }
        break;
      case CMD.RATE:
        switch (action) {
          case CMD.REPORT_METER_RATE:
            onReportRate(payload);
            break;
          case CMD.REPORT_SHARED_RIDE_DISCOUNT:
            onReportDiscount(payload);
            break;
          case CMD.REPORT_RATE_IDS:
            onReportRateIds(payload);
            break;
        }
        break;
      case CMD.HOUSEKEEPING:
        switch (action) {
          case CMD.REPORT_ERROR:
            onReportError(payload);
            break;
          case CMD.REPORT_METER_SEALED:
            onReportMeterSealed(payload);
            break;
          case CMD.REPORT_BOOTLOADER_MODE:
            onReportBootloaderMode();
            break;
          case CMD.REPORT_OPTION_SETTING:
            onReportOption(payload);
            break;
          case CMD.REPORT_AUDIT_TRAILS:
            onReportAuditTrails(payload);
            break;
          case CMD.REPORT_CALIBRATION_AUDIT_TRAILS:
            onReportCalibrationAuditTrails(payload);
            break;
          case CMD.REPORT_METER_INFO:
            onReportMeterInfo(payload);
            break;
          case CMD.REPORT_STATISTICS:
            onReportStatistics(payload);
            break;
          case CMD.REPORT_LOG_ENTRIES:
            onReportLogEntries(payload);
            break;
          case CMD.REPORT_SETUP_OPTIONS:
            onReportSetupOptions(payload);
            break;
          case CMD.REQUEST_TABLET_UUID:
            onReportTabletUuid();
            break;
          case CMD.REPORT_VIN_FROM_OBD:
            onReportVinFromObd(payload);
            break;
          case CMD.REPORT_PARAMETER:
            onReportParameter(payload);
            break;
          case CMD.REPORT_POWER_LOG_ENTRIES:
            onReportPowerLogs(payload);
            break;
          case CMD.REPORT_STORED_VIN:
            onReportStoredVin(payload);
            break;
        }
        break;
      case CMD.MISCELLANEOUS:
        switch (action) {
          case CMD.REPORT_RELAY_SETTING:
            onReportRelay(payload);
            break;
        }
        break;
    }
    Log.d(TAG, "Notifying ACK_LOCK");
    // After every frame, including broadcasts and unhandled commands, all waiters are woken: the
    // sender moves on, and waitForReply rechecks mRxAction. String literals are interned, so each
    // "ACK_LOCK" literal here is one shared monitor.
    synchronized ("ACK_LOCK") {
      "ACK_LOCK".notifyAll();
    }
  }

  @Override
  public void run() {
    Log.i(TAG, "Start run");
    // One byte per read, so each byte reaches processBytes as soon as it arrives.
    byte[] buffer = new byte[1];
    int bytesRead;
    mAlive = true;
    // The sender starts only now, so frames queued by write() before this point wait in the queue.
    startSending();
    // Keep listening to the InputStream while connected
    while (mAlive) {
      try {
        // Read from the InputStream
        bytesRead = mInputStream.read(buffer);
        // End of stream is handled like a read error.
        if (bytesRead == -1) {
          throw new IOException();
        }
        processBytes(buffer, bytesRead);
      } catch (IOException e) {
        Log.e(TAG, "disconnected", e);
        mSendExecutor.shutdownNow();
        // On an I/O failure, disconnected goes out only while the adapter is still on; on an
        // interrupt, only when it is not. Both paths stop the sender and end the loop.
        if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON) {
          Intent intent = new Intent("galsaren.disconnected");
          sendLocalBroadcast(intent);
        }
        mAlive = false;
      } catch (InterruptedException e) {
        Log.e(TAG, "disconnected", e);
        mSendExecutor.shutdownNow();
        if (BluetoothAdapter.getDefaultAdapter().getState() != BluetoothAdapter.STATE_ON) {
          Intent intent = new Intent("galsaren.disconnected");
          sendLocalBroadcast(intent);
        }
        mAlive = false;
      }
    }
  }

  /**
   * Send the meter broadcast to the dongle.
   */
  private void sendBroadcast() {
    // Writes directly rather than through the queue, so the frame neither waits for a reply nor
    // changes the command recorded for error sub ids. Write failures are ignored.
    try {
      byte[] bytes = Utils.buildCommand(CMD.TABLET_BROADCAST, getBytes(mMeterBroadcast));
      doWrite(bytes);
    } catch (IOException ex) {
    }
  }

  /**
   * Send a broadcast.
   */
  private void sendBroadcast(Intent broadcast) {
    LocalBroadcastManager.getInstance(mContextWeakReference.get()).sendBroadcast(broadcast);
  }

  /**
   * Send a local broadcast.
   */
  private void sendLocalBroadcast(Intent broadcast) {
    // Unlike sendBroadcast(Intent), this skips the send when the context has already been
    // collected; both stay inside the app through LocalBroadcastManager.
    Context c = mContextWeakReference.get();

    if (c != null) {
      LocalBroadcastManager.getInstance(c).sendBroadcast(broadcast);
    }
  }

  private void startSending() {
    // Any earlier sender is interrupted first, so only one thread ever drains the queue.
    mSendExecutor.shutdownNow();
    mSendExecutor = Executors.newSingleThreadExecutor();
    Runnable r = new Runnable() {
      byte[] bytes;

      @Override
      public void run() {
        while (mAlive) {
          try {
            bytes = mSendQueue.take();
            if (bytes != null) {
              try {
                doWrite(bytes);
                // Wait for the reply, except for broadcast replies
                if (bytes[1] != CMD.TABLET_BROADCAST) {
                  // After a non-broadcast frame, the sender pauses up to TIMEOUT ms, so at most
                  // one request is in flight. Any handled frame ends the pause, including a meter
                  // broadcast, and a timeout looks the same as a reply.
                  Log.d(TAG, "Waiting on ACK_LOCK");
                  synchronized ("ACK_LOCK") {
                    "ACK_LOCK".wait(TIMEOUT);
                  }
                  Log.d(TAG, "ACK_LOCK removed");
                }
              } catch (IOException ex) {
                Log.d(TAG, "I/O Exception");
              }
            }
          } catch (InterruptedException e) {
            // shutdownNow interrupts take() or wait(), which ends this thread.
            Log.d(TAG, "InterruptedException");
            return;
          }
        }
      }
    };
    mSendExecutor.execute(r);
  }

  /**
   * Returns at once; the frame is sent later on the sender thread, and null buffers are ignored.
   */
  public void write(byte[] buffer) {
    if (mSendQueue != null) {
      if (buffer != null) {
        mSendQueue.add(buffer);
      }
    }
  }

  /**
   * Parses the image off the main thread and reports only through ReportError: 0xF0 0x00 when
   * blocks were loaded, 0x01 when the file is missing, 0x02 for any other failure. An image with
   * no blocks broadcasts nothing.
   */
  public void loadFirmware(String path) {
    LoadFirmwareTask task = new LoadFirmwareTask(this);
    task.execute(path);
  }

  private static class LoadFirmwareTask extends AsyncTask<String, Void, Integer> {

    private final WeakReference<BtStreamManager> mStreamManagerRef;

    public LoadFirmwareTask(BtStreamManager streamManager) {
      mStreamManagerRef = new WeakReference<>(streamManager);
    }

    @Override
    protected Integer doInBackground(String... strings) {
      try {
        // A new Flash replaces the old one before loading, so a failed load still leaves this new
        // instance in mFlash.
        mStreamManagerRef.get().mFlash = new Flash(ApiService.getContext());
        mStreamManagerRef.get().mFlash.load(strings[0]);
      } catch (FileNotFoundException e) {
        byte[] error = new byte[]{(byte) 0xF0, 0x01};
        ApiService.setError(error);
        Intent intent = new Intent("galsaren.ReportError");
        intent.putExtra("DATA", error);
        mStreamManagerRef.get().sendBroadcast(intent);
        return 0;
      } catch (Exception ex) {
        byte[] error = new byte[]{(byte) 0xF0, 0x02};
        ApiService.setError(error);
        Intent intent = new Intent("galsaren.ReportError");
        intent.putExtra("DATA", error);
        mStreamManagerRef.get().sendBroadcast(intent);
        return 0;
      }
      List<FlashBlock> blocks = mStreamManagerRef.get().mFlash.getBlocks();
      return blocks.size();
    }

    @Override
    protected void onPostExecute(Integer numberOfBlocks) {
      // Runs on the main thread after doInBackground returns the block count.
      if (numberOfBlocks > 0) {
        byte[] error = new byte[]{(byte) 0xF0, 0x00};
        ApiService.setError(error);
        Intent intent = new Intent("galsaren.ReportError");
        intent.putExtra("DATA", error);
        mStreamManagerRef.get().sendBroadcast(intent);
      }
    }
  }

  /**
   * Only the latest upload is kept; cancel(false) does not interrupt, and the upload stops at its
   * next per-block check.
   */
  private AsyncTask mUploadFirmwareTask;

  public void startUpdateFirmware(String path) {
    // Like loadFirmware, this uses AsyncTask.execute, so the upload queues behind a load started
    // earlier on AsyncTask's default serial executor.
    mUploadFirmwareTask = new UploadFirmwareTask(this).execute(path);
  }

  public void stopUploadFirmware() {
    if (mUploadFirmwareTask != null) {
      mUploadFirmwareTask.cancel(false);
    }
  }

  /**
   * Waits for the reply to a firmware step: a broadcast wakes the waiter but is not the reply.
   */
  private void waitForReply(long timeout) {
    // Loops until mRxAction is nonzero or the deadline passes, recomputing the time left after
    // each wake-up. With 6000 ms, a broadcast at 2000 ms wakes it and it then waits about 4000 ms
    // more. An interrupt ends the wait quietly.
    long end = System.currentTimeMillis() + timeout;
    synchronized ("ACK_LOCK") {
      try {
        long left;
        while (mRxAction == 0 && (left = end - System.currentTimeMillis()) > 0) {
          "ACK_LOCK".wait(left);
        }
      } catch (InterruptedException e) {
      }
    }
  }

  private boolean doStartUploadFirmware() {
    // Every step zeroes the reply state before queuing its command, so an older reply cannot pass
    // for this one. It succeeds only on a firmware status whose result is SUCCEEDED; starting
    // allows 60 s.
    mRxAction = 0;
    mRxResult = 0;
    write(BtCommandFactory.startUploadFirmware());
    waitForReply(60000);
    return mRxAction == CMD.REPORT_FIRMWARE_STATUS && mRxResult == CMD.SUCCEEDED;
  }

  private boolean doStopUploadFirmware() {
    // Sent after a failed block or a cancel; the upload task ignores its result.
    mRxAction = 0;
    mRxResult = 0;
    write(BtCommandFactory.stopUploadFirmware());
    waitForReply(6000);
    return mRxAction == CMD.REPORT_FIRMWARE_STATUS && mRxResult == CMD.SUCCEEDED;
  }

  private boolean doResumeUploadFirmware() {
    mRxAction = 0;
    mRxResult = 0;
    write(BtCommandFactory.resumeUploadFirmware());
    waitForReply(6000);
    return mRxAction == CMD.REPORT_FIRMWARE_STATUS && mRxResult == CMD.SUCCEEDED;
  }

  private boolean doDoneUploadFirmware(int totalChecksum) {
    // Carries the sum of the checksums of all programmed blocks.
    mRxAction = 0;
    mRxResult = 0;
    write(BtCommandFactory.doneUploadFirmware(totalChecksum));
    waitForReply(7000);
    return mRxAction == CMD.REPORT_FIRMWARE_STATUS && mRxResult == CMD.SUCCEEDED;
  }

  private boolean doProgramFirmwareBlock(FlashBlock block) {
    mRxAction = 0;
    mRxResult = 0;
    write(BtCommandFactory.programFirmwareBlock(block));
    waitForReply(6000);
    return mRxAction == CMD.REPORT_FIRMWARE_STATUS && mRxResult == CMD.SUCCEEDED;
  }

  private boolean doResetMeter() {
    // Success here is the bootloader-mode report, not a firmware status.
    mRxAction = 0;
    mRxResult = 0;
    write(BtCommandFactory.resetMeter());
    waitForReply(7000);
    return mRxAction == CMD.REPORT_BOOTLOADER_MODE;
  }

  private static class UploadFirmwareTask extends AsyncTask<String, Integer, Integer> {

    private final WeakReference<BtStreamManager> mStreamManagerRef;

    public UploadFirmwareTask(BtStreamManager streamManager) {
      mStreamManagerRef = new WeakReference<>(streamManager);
    }

    @Override
    protected Integer doInBackground(String... strings) {
      try {
        Flash flash = mStreamManagerRef.get().mFlash;
        List<FlashBlock> blocks = null;
        if (flash != null) {
          blocks = flash.getBlocks();
        }
        if (blocks == null) {
          byte[] error = new byte[]{(byte) 0xF1, 0x01};
          ApiService.setError(error);
          Intent intent = new Intent("galsaren.ReportError");
          intent.putExtra("DATA", error);
          mStreamManagerRef.get().sendBroadcast(intent);
          return 0;
        }
        int numberOfBlocks = blocks.size();

        boolean done;
        // A resume index of 0 means a fresh upload; otherwise the meter is told to resume and the
        // checksum carries on from the earlier run.
        if (flash.getResumeIndex() == 0) {
          done = mStreamManagerRef.get().doStartUploadFirmware();
        } else {
          done = mStreamManagerRef.get().doResumeUploadFirmware();
        }
        if (!done) {
          byte[] error = new byte[]{(byte) 0xF1, 0x02};
          ApiService.setError(error);
          Intent intent = new Intent("galsaren.ReportError");
          intent.putExtra("DATA", error);
          mStreamManagerRef.get().sendBroadcast(intent);
          return 0;
        }

        if (flash.getResumeIndex() == 0) {
          flash.setTotalChecksum(0);
        }

        publishProgress(0);

        // Starts at the resume index, which is 0 for a fresh upload.
        for (int i = flash.getResumeIndex() == 0 ? 0 : flash.getResumeIndex(); i < numberOfBlocks;
             i++) {
          FlashBlock block = blocks.get(i);
          Log.d(TAG, block.toString());
          // Each block is tried twice. After a second failure the resume index points at this
          // block, whose checksum was not yet added, so a resume sends it again.
          if (!mStreamManagerRef.get().doProgramFirmwareBlock(block)) {
            if (!mStreamManagerRef.get().doProgramFirmwareBlock(block)) {
              flash.setResumeIndex(i); // Resume at this index
              mStreamManagerRef.get().doStopUploadFirmware();
              byte[] error = new byte[]{(byte) 0xF1, 0x03};
              ApiService.setError(error);
              Intent intent = new Intent("galsaren.ReportError");
              intent.putExtra("DATA", error);
              mStreamManagerRef.get().sendBroadcast(intent);
              return 0;
            }
          }
          // Percent of blocks done; index 4 of 10 gives (5 / 10) * 100 = 50.
          publishProgress((int) ((i + 1) / (float) numberOfBlocks * 100));
          flash.setTotalChecksum(flash.getTotalChecksum() + block.getDataChecksum());
          Log.i(TAG, String.format("Checksum:%08X", flash.getTotalChecksum()));
          // Checked after each block: a cancel or a dropped link saves i + 1, because block i was
          // sent and counted.
          if (this.isCancelled() || !mStreamManagerRef.get().mAlive) {
            flash.setResumeIndex(i + 1);
            mStreamManagerRef.get().doStopUploadFirmware();
            byte[] error = new byte[]{(byte) 0xF1, 0x04};
            ApiService.setError(error);
            Intent intent = new Intent("galsaren.ReportError");
            intent.putExtra("DATA", error);
            mStreamManagerRef.get().sendBroadcast(intent);
            return 0;
          }
          Thread.sleep(50);
        }
        // Cleared before the done step, so a later failure in done or reset makes the next upload
        // start fresh.
        flash.setResumeIndex(0);
        if (!mStreamManagerRef.get().doDoneUploadFirmware(flash.getTotalChecksum())) {
          byte[] error = new byte[]{(byte) 0xF1, 0x05};
          ApiService.setError(error);
          Intent intent = new Intent("galsaren.ReportError");
          intent.putExtra("DATA", error);
          mStreamManagerRef.get().sendBroadcast(intent);
          return 0;
        }
        if (!mStreamManagerRef.get().doResetMeter()) {
          byte[] error = new byte[]{(byte) 0xF1, 0x07};
          ApiService.setError(error);
          Intent intent = new Intent("galsaren.ReportError");
          intent.putExtra("DATA", error);
          mStreamManagerRef.get().sendBroadcast(intent);
          return 0;
        }
        return numberOfBlocks;
      } catch (Exception e) {
        byte[] error = new byte[]{(byte) 0xF1, 0x06};
        ApiService.setError(error);
        Intent intent = new Intent("galsaren.ReportError");
        intent.putExtra("DATA", error);
        mStreamManagerRef.get().sendBroadcast(intent);
        return 0;
      }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
      // Runs on the main thread with a percentage from 0 to 100.
      Intent intent = new Intent("galsaren.UploadFirmwareProgress");
      intent.putExtra("DATA", values[0].intValue());
      mStreamManagerRef.get().sendBroadcast(intent);
    }

    @Override
    protected void onPostExecute(Integer numberOfBlocks) {
      if (numberOfBlocks > 0) {
        byte[] error = new byte[]{(byte) 0xF1, 0x00};
        ApiService.setError(error);
        Intent intent = new Intent("galsaren.ReportError");
        intent.putExtra("DATA", error);
        mStreamManagerRef.get().sendBroadcast(intent);
      }
    }
  }
}
