/*
 * Holds one optional input object for a GraphQL operation sent through the Apollo client, where
 * every setting may be sent, sent as null, or left out entirely. A caller gets a Builder from
 * builder(), calls setters only for the settings to change, and then build() passes every held
 * Input wrapper to the package-private constructor in one fixed positional order. The built object
 * can be read in two ways: its getters unwrap the stored value, and marshaller() writes a key only
 * for wrappers marked defined. Builder wrappers start absent, so a setting never touched is left
 * out of the output, while a setting set to null is still marked defined and its null is passed on
 * to the writer.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;

import java.io.IOException;

import javax.annotation.Nullable;

/**
 * Every field is final and is only read after construction, so a built instance always marshals
 * the same keys. Each field holds an Input wrapper rather than a raw value, which lets the class
 * tell "not set" apart from "set to null". An absent wrapper is skipped by the marshaller, while a
 * defined wrapper is written even when its value is null. A plain nullable field would merge those
 * two cases.
 */
public final class UpdateSettingsInput implements InputType {
  /**
   * This field and every other wrapper field must be a non-null Input. Getters read .value and the
   * marshaller reads .defined with no null check, so a null wrapper passed to the constructor
   * throws NullPointerException on first access. Builder rules this out by starting each of its
   * wrappers as Input.absent() and by having every setter assign a new wrapper.
   */
  private final Input<Integer> airportControl;

  /**
   * String settings, like this one, go through writeString unchanged: no trimming, no format check
   * and no length limit. An empty string is a defined, non-null value and is sent as such, unlike
   * a null.
   */
  private final Input<String> appVersion;

  private final Input<Integer> autoPrint;

  private final Input<Integer> autoPrintPremium;

  private final Input<Integer> autoStart;

  private final Input<Integer> blockTyping;

  private final Input<Integer> bluetoothProx;

  private final Input<Integer> callEntryForm;

  private final Input<Integer> clarenPim;

  private final Input<String> deviceId;

  private final Input<String> firmwareVersion;

  private final Input<Integer> firmwareUpdates;

  private final Input<String> fleetGroup;

  private final Input<Integer> fleetNbr;

  private final Input<Integer> hideStartTrip;

  /**
   * Boolean-typed settings are written with writeBoolean. The Java type here, the getter's return
   * type, the setter's parameter and the writer call must all change together if the type changes.
   */
  private final Input<Boolean> hideVehicle;

  /**
   * This field sits between hideVehicle and lastObdBtAddr, so the declaration order is not
   * alphabetical. The marshaller writes keys in this same order, so the position only affects key
   * order in the output, not which keys are sent.
   */
  private final Input<String> protocolHttpKey;

  private final Input<String> lastObdBtAddr;

  private final Input<String> lastObdBtName;

  private final Input<Integer> lisnr;

  private final Input<Integer> locReport;

  private final Input<Integer> log;

  private final Input<String> loggingOnTimeStamp;

  /**
   * Double-typed settings are written with writeDouble. No rounding or scaling is applied anywhere
   * in this class, so the value the caller passes is exactly the value handed to the writer.
   */
  private final Input<Double> maxToll;

  private final Input<Integer> meter;

  private final Input<String> meterBtAddr;

  private final Input<String> meterBtName;

  private final Input<Integer> meterLocked;

  private final Input<Integer> meterPing;

  private final Input<Integer> meterPrinter;

  private final Input<Integer> meterZap;

  private final Input<Boolean> flaggedVehicle;

  private final Input<Integer> mustSignIn;

  private final Input<Integer> noAuthLimit;

  private final Input<Integer> ntsPim;

  private final Input<Integer> obd;

  private final Input<String> obdBtAddr;

  private final Input<String> obdBtName;

  private final Input<Integer> odometer;

  private final Input<String> phoneNbr;

  private final Input<String> protocol;

  private final Input<Integer> receiptNbr;

  private final Input<String> recvPort;

  private final Input<Integer> resendWait;

  private final Input<String> rfid;

  private final Input<String> sendPort;

  private final Input<String> serverIP;

  private final Input<Boolean> surrenderedVehicle;

  private final Input<Double> tollIncrement;

  private final Input<Double> upExtendedTripTimeInc;

  private final Input<Integer> uploadLogs;

  private final Input<String> vehBtAddr;

  private final Input<Integer> useBluetoothPIM;

  private final Input<String> vehicleId;

  private final Input<Integer> vehicleNbr;

  private final Input<String> vehicleType;

  private final Input<Integer> verifone;

  private final Input<Integer> verifoneBTConn;

  private final Input<String> vin;

  private final Input<Integer> virtualMeter;

  private final Input<String> webServerIP;

  private final Input<Double> zapDistAcc;

  private final Input<Double> zapFareAcc;

  private final Input<Double> zapFarePerMile;

  private final Input<Double> zapFareStart;

  /**
   * The constructor is package-private, so code outside the type package can only create instances
   * through Builder.build(). The parameters are positional and many share a type. Swapping two
   * Input<Integer> or two Input<String> arguments still compiles, but it silently sends one
   * setting's value under another setting's key. The argument list in build() must therefore match
   * this order exactly.
   */
  UpdateSettingsInput(Input<Integer> airportControl, Input<String> appVersion,
      Input<Integer> autoPrint, Input<Integer> autoPrintPremium, Input<Integer> autoStart,
      Input<Integer> blockTyping, Input<Integer> bluetoothProx, Input<Integer> callEntryForm,
      Input<Integer> clarenPim, Input<String> deviceId, Input<String> firmwareVersion,
      Input<Integer> firmwareUpdates, Input<String> fleetGroup, Input<Integer> fleetNbr,
      Input<Integer> hideStartTrip, Input<Boolean> hideVehicle, Input<String> protocolHttpKey,
      Input<String> lastObdBtAddr, Input<String> lastObdBtName, Input<Integer> lisnr,
      Input<Integer> locReport, Input<Integer> log, Input<String> loggingOnTimeStamp,
      Input<Double> maxToll, Input<Integer> meter, Input<String> meterBtAddr,
      Input<String> meterBtName, Input<Integer> meterLocked, Input<Integer> meterPing,
      Input<Integer> meterPrinter, Input<Integer> meterZap, Input<Boolean> flaggedVehicle,
      Input<Integer> mustSignIn, Input<Integer> noAuthLimit, Input<Integer> ntsPim,
      Input<Integer> obd, Input<String> obdBtAddr, Input<String> obdBtName,
      Input<Integer> odometer, Input<String> phoneNbr, Input<String> protocol,
      Input<Integer> receiptNbr, Input<String> recvPort, Input<Integer> resendWait,
      Input<String> rfid, Input<String> sendPort, Input<String> serverIP,
      Input<Boolean> surrenderedVehicle, Input<Double> tollIncrement,
      Input<Double> upExtendedTripTimeInc, Input<Integer> uploadLogs, Input<String> vehBtAddr,
      Input<Integer> useBluetoothPIM, Input<String> vehicleId, Input<Integer> vehicleNbr,
      Input<String> vehicleType, Input<Integer> verifone, Input<Integer> verifoneBTConn,
      Input<String> vin, Input<Integer> virtualMeter, Input<String> webServerIP,
      Input<Double> zapDistAcc, Input<Double> zapFareAcc, Input<Double> zapFarePerMile,
      Input<Double> zapFareStart) {
    // The wrappers are stored exactly as given, with no copying and no validation. A bad value is
    // therefore not rejected at construction; it only shows up when a getter or the marshaller
    // reads the wrapper.
    this.airportControl = airportControl;
    this.appVersion = appVersion;
    this.autoPrint = autoPrint;
    this.autoPrintPremium = autoPrintPremium;
    this.autoStart = autoStart;
    this.blockTyping = blockTyping;
    this.bluetoothProx = bluetoothProx;
    this.callEntryForm = callEntryForm;
    this.clarenPim = clarenPim;
    this.deviceId = deviceId;
    this.firmwareVersion = firmwareVersion;
    this.firmwareUpdates = firmwareUpdates;
    this.fleetGroup = fleetGroup;
    this.fleetNbr = fleetNbr;
    this.hideStartTrip = hideStartTrip;
    this.hideVehicle = hideVehicle;
    this.protocolHttpKey = protocolHttpKey;
    this.lastObdBtAddr = lastObdBtAddr;
    this.lastObdBtName = lastObdBtName;
    this.lisnr = lisnr;
    this.locReport = locReport;
    this.log = log;
    this.loggingOnTimeStamp = loggingOnTimeStamp;
    this.maxToll = maxToll;
    this.meter = meter;
    this.meterBtAddr = meterBtAddr;
    this.meterBtName = meterBtName;
    this.meterLocked = meterLocked;
    this.meterPing = meterPing;
    this.meterPrinter = meterPrinter;
    this.meterZap = meterZap;
    this.flaggedVehicle = flaggedVehicle;
    this.mustSignIn = mustSignIn;
    this.noAuthLimit = noAuthLimit;
    this.ntsPim = ntsPim;
    this.obd = obd;
    this.obdBtAddr = obdBtAddr;
    this.obdBtName = obdBtName;
    this.odometer = odometer;
    this.phoneNbr = phoneNbr;
    this.protocol = protocol;
    this.receiptNbr = receiptNbr;
    this.recvPort = recvPort;
    this.resendWait = resendWait;
    this.rfid = rfid;
    this.sendPort = sendPort;
    this.serverIP = serverIP;
    this.surrenderedVehicle = surrenderedVehicle;
    this.tollIncrement = tollIncrement;
    this.upExtendedTripTimeInc = upExtendedTripTimeInc;
    this.uploadLogs = uploadLogs;
    this.vehBtAddr = vehBtAddr;
    this.useBluetoothPIM = useBluetoothPIM;
    this.vehicleId = vehicleId;
    this.vehicleNbr = vehicleNbr;
    this.vehicleType = vehicleType;
    this.verifone = verifone;
    this.verifoneBTConn = verifoneBTConn;
    this.vin = vin;
    this.virtualMeter = virtualMeter;
    this.webServerIP = webServerIP;
    this.zapDistAcc = zapDistAcc;
    this.zapFareAcc = zapFareAcc;
    this.zapFarePerMile = zapFarePerMile;
    this.zapFareStart = zapFareStart;
  }

  /**
   * Returns null in two cases: when the setting was never set, because an absent Input also
   * carries a null value, and when it was set to null. This getter cannot tell those cases apart;
   * only the defined check inside the marshaller does. The same holds for every getter in this
   * class.
   */
  @Nullable
  public Integer airportControl() {
    return this.airportControl.value;
  }

  @Nullable
  public String appVersion() {
    return this.appVersion.value;
  }

  @Nullable
  public Integer autoPrint() {
    return this.autoPrint.value;
  }

  @Nullable
  public Integer autoPrintPremium() {
    return this.autoPrintPremium.value;
  }

  @Nullable
  public Integer autoStart() {
    return this.autoStart.value;
  }

  @Nullable
  public Integer blockTyping() {
    return this.blockTyping.value;
  }

  @Nullable
  public Integer bluetoothProx() {
    return this.bluetoothProx.value;
  }

  @Nullable
  public Integer callEntryForm() {
    return this.callEntryForm.value;
  }

  @Nullable
  public Integer clarenPim() {
    return this.clarenPim.value;
  }

  @Nullable
  public String deviceId() {
    return this.deviceId.value;
  }

  @Nullable
  public String firmwareVersion() {
    return this.firmwareVersion.value;
  }

  @Nullable
  public Integer firmwareUpdates() {
    return this.firmwareUpdates.value;
  }

  @Nullable
  public String fleetGroup() {
    return this.fleetGroup.value;
  }

  @Nullable
  public Integer fleetNbr() {
    return this.fleetNbr.value;
  }

  @Nullable
  public Integer hideStartTrip() {
    return this.hideStartTrip.value;
  }

  /**
   * Returns a boxed Boolean. Auto-unboxing the result into a primitive boolean throws
   * NullPointerException whenever the setting is absent or was set to null.
   */
  @Nullable
  public Boolean hideVehicle() {
    return this.hideVehicle.value;
  }

  @Nullable
  public String protocolHttpKey() {
    return this.protocolHttpKey.value;
  }

  @Nullable
  public String lastObdBtAddr() {
    return this.lastObdBtAddr.value;
  }

  @Nullable
  public String lastObdBtName() {
    return this.lastObdBtName.value;
  }

  @Nullable
  public Integer lisnr() {
    return this.lisnr.value;
  }

  @Nullable
  public Integer locReport() {
    return this.locReport.value;
  }

  @Nullable
  public Integer log() {
    return this.log.value;
  }

  @Nullable
  public String loggingOnTimeStamp() {
    return this.loggingOnTimeStamp.value;
  }

  /**
   * Returns a boxed Double, so the same unboxing rule applies. For example, assigning maxToll() to
   * a double on an instance built with no maxToll call throws NullPointerException, because the
   * absent wrapper's value is null.
   */
  @Nullable
  public Double maxToll() {
    return this.maxToll.value;
  }

  @Nullable
  public Integer meter() {
    return this.meter.value;
  }

  @Nullable
  public String meterBtAddr() {
    return this.meterBtAddr.value;
  }

  @Nullable
  public String meterBtName() {
    return this.meterBtName.value;
  }

  @Nullable
  public Integer meterLocked() {
    return this.meterLocked.value;
  }

  @Nullable
  public Integer meterPing() {
    return this.meterPing.value;
  }

  @Nullable
  public Integer meterPrinter() {
    return this.meterPrinter.value;
  }

  @Nullable
  public Integer meterZap() {
    return this.meterZap.value;
  }

  @Nullable
  public Boolean flaggedVehicle() {
    return this.flaggedVehicle.value;
  }

  @Nullable
  public Integer mustSignIn() {
    return this.mustSignIn.value;
  }

  @Nullable
  public Integer noAuthLimit() {
    return this.noAuthLimit.value;
  }

  @Nullable
  public Integer ntsPim() {
    return this.ntsPim.value;
  }

  @Nullable
  public Integer obd() {
    return this.obd.value;
  }

  @Nullable
  public String obdBtAddr() {
    return this.obdBtAddr.value;
  }

  @Nullable
  public String obdBtName() {
    return this.obdBtName.value;
  }

  /**
   * Returns the Integer exactly as the builder received it. Nothing clamps or checks its sign or
   * range, so a negative value round-trips unchanged through both this getter and the marshaller.
   */
  @Nullable
  public Integer odometer() {
    return this.odometer.value;
  }

  @Nullable
  public String phoneNbr() {
    return this.phoneNbr.value;
  }

  @Nullable
  public String protocol() {
    return this.protocol.value;
  }

  @Nullable
  public Integer receiptNbr() {
    return this.receiptNbr.value;
  }

  @Nullable
  public String recvPort() {
    return this.recvPort.value;
  }

  @Nullable
  public Integer resendWait() {
    return this.resendWait.value;
  }

  @Nullable
  public String rfid() {
    return this.rfid.value;
  }

  @Nullable
  public String sendPort() {
    return this.sendPort.value;
  }

  @Nullable
  public String serverIP() {
    return this.serverIP.value;
  }

  @Nullable
  public Boolean surrenderedVehicle() {
    return this.surrenderedVehicle.value;
  }

  @Nullable
  public Double tollIncrement() {
    return this.tollIncrement.value;
  }

  @Nullable
  public Double upExtendedTripTimeInc() {
    return this.upExtendedTripTimeInc.value;
  }

  @Nullable
  public Integer uploadLogs() {
    return this.uploadLogs.value;
  }

  @Nullable
  public String vehBtAddr() {
    return this.vehBtAddr.value;
  }

  @Nullable
  public Integer useBluetoothPIM() {
    return this.useBluetoothPIM.value;
  }

  @Nullable
  public String vehicleId() {
    return this.vehicleId.value;
  }

  @Nullable
  public Integer vehicleNbr() {
    return this.vehicleNbr.value;
  }

  @Nullable
  public String vehicleType() {
    return this.vehicleType.value;
  }

  @Nullable
  public Integer verifone() {
    return this.verifone.value;
  }

  @Nullable
  public Integer verifoneBTConn() {
    return this.verifoneBTConn.value;
  }

  @Nullable
  public String vin() {
    return this.vin.value;
  }

  @Nullable
  public Integer virtualMeter() {
    return this.virtualMeter.value;
  }

  @Nullable
  public String webServerIP() {
    return this.webServerIP.value;
  }

  @Nullable
  public Double zapDistAcc() {
    return this.zapDistAcc.value;
  }

  @Nullable
  public Double zapFareAcc() {
    return this.zapFareAcc.value;
  }

  @Nullable
  public Double zapFarePerMile() {
    return this.zapFarePerMile.value;
  }

  @Nullable
  public Double zapFareStart() {
    return this.zapFareStart.value;
  }

  /**
   * This is the public entry point for building an instance. Each call returns a fresh Builder
   * with every setting absent, so separate builders never share wrappers, and a new builder
   * marshals to no keys at all until a setter is called.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each call returns a new marshaller object. It reads this instance's fields when marshal runs,
   * not when marshaller() is called, but because the fields are final the output is the same
   * either way, and the same instance can be marshalled repeatedly.
   */
  @Override
  public InputFieldMarshaller marshaller() {
    // The anonymous class reads the enclosing instance's fields directly. That is why the
    // unqualified names below resolve to the final Input fields, not to the getters.
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // The quoted key is the field name in the written input object and is separate from the
        // Java field name. Renaming this field or its getter does not change the key, and editing
        // the literal changes which key the value is sent under.
        if (airportControl.defined) {
          // writeInt receives the boxed Integer, so a setting that is defined but null is handed
          // to the writer as null instead of being unboxed here.
          writer.writeInt("airportControl", airportControl.value);
        }
        if (appVersion.defined) {
          writer.writeString("appVersion", appVersion.value);
        }
        if (autoPrint.defined) {
          writer.writeInt("autoPrint", autoPrint.value);
        }
        if (autoPrintPremium.defined) {
          writer.writeInt("autoPrintPremium", autoPrintPremium.value);
        }
        if (autoStart.defined) {
          writer.writeInt("autoStart", autoStart.value);
        }
        if (blockTyping.defined) {
          writer.writeInt("blockTyping", blockTyping.value);
        }
        if (bluetoothProx.defined) {
          writer.writeInt("bluetoothProx", bluetoothProx.value);
        }
        if (callEntryForm.defined) {
          writer.writeInt("callEntryForm", callEntryForm.value);
        }
        if (clarenPim.defined) {
          writer.writeInt("clarenPim", clarenPim.value);
        }
        if (deviceId.defined) {
          writer.writeString("deviceId", deviceId.value);
        }
        if (firmwareVersion.defined) {
          writer.writeString("firmwareVersion", firmwareVersion.value);
        }
        if (firmwareUpdates.defined) {
          writer.writeInt("firmwareUpdates", firmwareUpdates.value);
        }
        if (fleetGroup.defined) {
          writer.writeString("fleetGroup", fleetGroup.value);
        }
        if (fleetNbr.defined) {
          writer.writeInt("fleetNbr", fleetNbr.value);
        }
        if (hideStartTrip.defined) {
          writer.writeInt("hideStartTrip", hideStartTrip.value);
        }
        if (hideVehicle.defined) {
          // The writer method must match the field's declared type. writeBoolean takes a Boolean,
          // so if hideVehicle changes type this call no longer compiles until it is switched to
          // the matching write method.
          writer.writeBoolean("hideVehicle", hideVehicle.value);
        }
        // Written here, not alphabetically, because the writes follow the field declaration order.
        // Reordering these blocks changes only the order of keys in the output.
        if (protocolHttpKey.defined) {
          writer.writeString("protocolHttpKey", protocolHttpKey.value);
        }
        if (lastObdBtAddr.defined) {
          writer.writeString("lastObdBtAddr", lastObdBtAddr.value);
        }
        if (lastObdBtName.defined) {
          writer.writeString("lastObdBtName", lastObdBtName.value);
        }
        if (lisnr.defined) {
          writer.writeInt("lisnr", lisnr.value);
        }
        if (locReport.defined) {
          writer.writeInt("locReport", locReport.value);
        }
        if (log.defined) {
          writer.writeInt("log", log.value);
        }
        if (loggingOnTimeStamp.defined) {
          writer.writeString("loggingOnTimeStamp", loggingOnTimeStamp.value);
        }
        if (maxToll.defined) {
          // The Double value is passed to writeDouble as is, so a NaN or negative value set
          // through the builder reaches the writer without any check.
          writer.writeDouble("maxToll", maxToll.value);
        }
        if (meter.defined) {
          writer.writeInt("meter", meter.value);
        }
        if (meterBtAddr.defined) {
          writer.writeString("meterBtAddr", meterBtAddr.value);
        }
        if (meterBtName.defined) {
          writer.writeString("meterBtName", meterBtName.value);
        }
        if (meterLocked.defined) {
          writer.writeInt("meterLocked", meterLocked.value);
        }
        if (meterPing.defined) {
          writer.writeInt("meterPing", meterPing.value);
        }
        if (meterPrinter.defined) {
          writer.writeInt("meterPrinter", meterPrinter.value);
        }
        if (meterZap.defined) {
          writer.writeInt("meterZap", meterZap.value);
        }
        if (flaggedVehicle.defined) {
          // flaggedVehicle and surrenderedVehicle are spread through the sequence rather than
          // grouped with hideVehicle, because each block's position follows its field's
          // declaration order, not its type.
          writer.writeBoolean("flaggedVehicle", flaggedVehicle.value);
        }
        if (mustSignIn.defined) {
          writer.writeInt("mustSignIn", mustSignIn.value);
        }
        if (noAuthLimit.defined) {
          writer.writeInt("noAuthLimit", noAuthLimit.value);
        }
        if (ntsPim.defined) {
          writer.writeInt("ntsPim", ntsPim.value);
        }
        if (obd.defined) {
          writer.writeInt("obd", obd.value);
        }
        if (obdBtAddr.defined) {
          writer.writeString("obdBtAddr", obdBtAddr.value);
        }
        if (obdBtName.defined) {
          writer.writeString("obdBtName", obdBtName.value);
        }
        if (odometer.defined) {
          writer.writeInt("odometer", odometer.value);
        }
        if (phoneNbr.defined) {
          writer.writeString("phoneNbr", phoneNbr.value);
        }
        if (protocol.defined) {
          writer.writeString("protocol", protocol.value);
        }
        if (receiptNbr.defined) {
          writer.writeInt("receiptNbr", receiptNbr.value);
        }
        if (recvPort.defined) {
          writer.writeString("recvPort", recvPort.value);
        }
        if (resendWait.defined) {
          writer.writeInt("resendWait", resendWait.value);
        }
        if (rfid.defined) {
          writer.writeString("rfid", rfid.value);
        }
        if (sendPort.defined) {
          writer.writeString("sendPort", sendPort.value);
        }
        if (serverIP.defined) {
          writer.writeString("serverIP", serverIP.value);
        }
        if (surrenderedVehicle.defined) {
          writer.writeBoolean("surrenderedVehicle", surrenderedVehicle.value);
        }
        if (tollIncrement.defined) {
          writer.writeDouble("tollIncrement", tollIncrement.value);
        }
        if (upExtendedTripTimeInc.defined) {
          writer.writeDouble("upExtendedTripTimeInc", upExtendedTripTimeInc.value);
        }
        if (uploadLogs.defined) {
          writer.writeInt("uploadLogs", uploadLogs.value);
        }
        if (vehBtAddr.defined) {
          writer.writeString("vehBtAddr", vehBtAddr.value);
        }
        if (useBluetoothPIM.defined) {
          writer.writeInt("useBluetoothPIM", useBluetoothPIM.value);
        }
        if (vehicleId.defined) {
          writer.writeString("vehicleId", vehicleId.value);
        }
        if (vehicleNbr.defined) {
          // When vehicleNbr was never set, this block is skipped and no vehicleNbr key is written
          // at all, rather than a zero or a null.
          writer.writeInt("vehicleNbr", vehicleNbr.value);
        }
        if (vehicleType.defined) {
          writer.writeString("vehicleType", vehicleType.value);
        }
        if (verifone.defined) {
          writer.writeInt("verifone", verifone.value);
        }
        if (verifoneBTConn.defined) {
          writer.writeInt("verifoneBTConn", verifoneBTConn.value);
        }
        if (vin.defined) {
          writer.writeString("vin", vin.value);
        }
        if (virtualMeter.defined) {
          writer.writeInt("virtualMeter", virtualMeter.value);
        }
        if (webServerIP.defined) {
          writer.writeString("webServerIP", webServerIP.value);
        }
        if (zapDistAcc.defined) {
          writer.writeDouble("zapDistAcc", zapDistAcc.value);
        }
        if (zapFareAcc.defined) {
          writer.writeDouble("zapFareAcc", zapFareAcc.value);
        }
        if (zapFarePerMile.defined) {
          writer.writeDouble("zapFarePerMile", zapFarePerMile.value);
        }
        // This is the last setting written. Adding a new setting takes a field, a getter, a
        // constructor parameter and assignment, a Builder field and setter, an argument in
        // build(), and a block here. Without the block, the value can be set and read through the
        // getter but is never written.
        if (zapFareStart.defined) {
          writer.writeDouble("zapFareStart", zapFareStart.value);
        }
      }
    };
  }

  /**
   * A mutable builder whose setters can be chained. Each setter replaces the stored wrapper, so
   * repeated calls for the same setting keep only the last one: autoPrint(1).autoPrint(0) marshals
   * autoPrint as 0. There is no synchronization, so each builder should be filled by one thread at
   * a time.
   */
  public static final class Builder {
    /**
     * Every Builder wrapper starts as Input.absent(), with defined false and a null value. This
     * default is what leaves untouched settings out of the marshalled output.
     */
    private Input<Integer> airportControl = Input.absent();

    private Input<String> appVersion = Input.absent();

    private Input<Integer> autoPrint = Input.absent();

    private Input<Integer> autoPrintPremium = Input.absent();

    private Input<Integer> autoStart = Input.absent();

    private Input<Integer> blockTyping = Input.absent();

    private Input<Integer> bluetoothProx = Input.absent();

    private Input<Integer> callEntryForm = Input.absent();

    private Input<Integer> clarenPim = Input.absent();

    private Input<String> deviceId = Input.absent();

    private Input<String> firmwareVersion = Input.absent();

    private Input<Integer> firmwareUpdates = Input.absent();

    private Input<String> fleetGroup = Input.absent();

    private Input<Integer> fleetNbr = Input.absent();

    private Input<Integer> hideStartTrip = Input.absent();

    private Input<Boolean> hideVehicle = Input.absent();

    private Input<String> protocolHttpKey = Input.absent();

    private Input<String> lastObdBtAddr = Input.absent();

    private Input<String> lastObdBtName = Input.absent();

    private Input<Integer> lisnr = Input.absent();

    private Input<Integer> locReport = Input.absent();

    private Input<Integer> log = Input.absent();

    private Input<String> loggingOnTimeStamp = Input.absent();

    private Input<Double> maxToll = Input.absent();

    private Input<Integer> meter = Input.absent();

    private Input<String> meterBtAddr = Input.absent();

    private Input<String> meterBtName = Input.absent();

    private Input<Integer> meterLocked = Input.absent();

    private Input<Integer> meterPing = Input.absent();

    private Input<Integer> meterPrinter = Input.absent();

    private Input<Integer> meterZap = Input.absent();

    private Input<Boolean> flaggedVehicle = Input.absent();

    private Input<Integer> mustSignIn = Input.absent();

    private Input<Integer> noAuthLimit = Input.absent();

    private Input<Integer> ntsPim = Input.absent();

    private Input<Integer> obd = Input.absent();

    private Input<String> obdBtAddr = Input.absent();

    private Input<String> obdBtName = Input.absent();

    private Input<Integer> odometer = Input.absent();

    private Input<String> phoneNbr = Input.absent();

    private Input<String> protocol = Input.absent();

    private Input<Integer> receiptNbr = Input.absent();

    private Input<String> recvPort = Input.absent();

    private Input<Integer> resendWait = Input.absent();

    private Input<String> rfid = Input.absent();

    private Input<String> sendPort = Input.absent();

    private Input<String> serverIP = Input.absent();

    private Input<Boolean> surrenderedVehicle = Input.absent();

    private Input<Double> tollIncrement = Input.absent();

    private Input<Double> upExtendedTripTimeInc = Input.absent();

    private Input<Integer> uploadLogs = Input.absent();

    private Input<String> vehBtAddr = Input.absent();

    private Input<Integer> useBluetoothPIM = Input.absent();

    private Input<String> vehicleId = Input.absent();

    private Input<Integer> vehicleNbr = Input.absent();

    private Input<String> vehicleType = Input.absent();

    private Input<Integer> verifone = Input.absent();

    private Input<Integer> verifoneBTConn = Input.absent();

    private Input<String> vin = Input.absent();

    private Input<Integer> virtualMeter = Input.absent();

    private Input<String> webServerIP = Input.absent();

    private Input<Double> zapDistAcc = Input.absent();

    private Input<Double> zapFareAcc = Input.absent();

    private Input<Double> zapFarePerMile = Input.absent();

    private Input<Double> zapFareStart = Input.absent();

    /**
     * The constructor is package-private, so code outside the type package starts from
     * UpdateSettingsInput.builder() instead.
     */
    Builder() {
    }

    /**
     * Input.fromNullable marks the wrapper defined whatever the argument is. Passing null
     * therefore does not return the setting to absent: airportControl(null) makes the marshaller
     * write airportControl with a null value. No setter restores absence; to leave a setting out
     * again, start a new builder.
     */
    public Builder airportControl(@Nullable Integer airportControl) {
      // This assigns a new wrapper instead of changing the old one. An instance already built from
      // this builder keeps the previous wrapper and its value.
      this.airportControl = Input.fromNullable(airportControl);
      return this;
    }

    public Builder appVersion(@Nullable String appVersion) {
      this.appVersion = Input.fromNullable(appVersion);
      return this;
    }

    public Builder autoPrint(@Nullable Integer autoPrint) {
      this.autoPrint = Input.fromNullable(autoPrint);
      return this;
    }

    public Builder autoPrintPremium(@Nullable Integer autoPrintPremium) {
      this.autoPrintPremium = Input.fromNullable(autoPrintPremium);
      return this;
    }

    public Builder autoStart(@Nullable Integer autoStart) {
      this.autoStart = Input.fromNullable(autoStart);
      return this;
    }

    public Builder blockTyping(@Nullable Integer blockTyping) {
      this.blockTyping = Input.fromNullable(blockTyping);
      return this;
    }

    public Builder bluetoothProx(@Nullable Integer bluetoothProx) {
      this.bluetoothProx = Input.fromNullable(bluetoothProx);
      return this;
    }

    public Builder callEntryForm(@Nullable Integer callEntryForm) {
      this.callEntryForm = Input.fromNullable(callEntryForm);
      return this;
    }

    public Builder clarenPim(@Nullable Integer clarenPim) {
      this.clarenPim = Input.fromNullable(clarenPim);
      return this;
    }

    public Builder deviceId(@Nullable String deviceId) {
      this.deviceId = Input.fromNullable(deviceId);
      return this;
    }

    public Builder firmwareVersion(@Nullable String firmwareVersion) {
      this.firmwareVersion = Input.fromNullable(firmwareVersion);
      return this;
    }

    public Builder firmwareUpdates(@Nullable Integer firmwareUpdates) {
      this.firmwareUpdates = Input.fromNullable(firmwareUpdates);
      return this;
    }

    public Builder fleetGroup(@Nullable String fleetGroup) {
      this.fleetGroup = Input.fromNullable(fleetGroup);
      return this;
    }

    public Builder fleetNbr(@Nullable Integer fleetNbr) {
      this.fleetNbr = Input.fromNullable(fleetNbr);
      return this;
    }

    public Builder hideStartTrip(@Nullable Integer hideStartTrip) {
      this.hideStartTrip = Input.fromNullable(hideStartTrip);
      return this;
    }

    /**
     * Accepts a boxed Boolean, so a caller can choose between true, false and an explicit null;
     * all three mark the setting defined.
     */
    public Builder hideVehicle(@Nullable Boolean hideVehicle) {
      this.hideVehicle = Input.fromNullable(hideVehicle);
      return this;
    }

    public Builder protocolHttpKey(@Nullable String protocolHttpKey) {
      this.protocolHttpKey = Input.fromNullable(protocolHttpKey);
      return this;
    }

    public Builder lastObdBtAddr(@Nullable String lastObdBtAddr) {
      this.lastObdBtAddr = Input.fromNullable(lastObdBtAddr);
      return this;
    }

    public Builder lastObdBtName(@Nullable String lastObdBtName) {
      this.lastObdBtName = Input.fromNullable(lastObdBtName);
      return this;
    }

    public Builder lisnr(@Nullable Integer lisnr) {
      this.lisnr = Input.fromNullable(lisnr);
      return this;
    }

    public Builder locReport(@Nullable Integer locReport) {
      this.locReport = Input.fromNullable(locReport);
      return this;
    }

    public Builder log(@Nullable Integer log) {
      this.log = Input.fromNullable(log);
      return this;
    }

    public Builder loggingOnTimeStamp(@Nullable String loggingOnTimeStamp) {
      this.loggingOnTimeStamp = Input.fromNullable(loggingOnTimeStamp);
      return this;
    }

    /**
     * Stores the Double without any range check. Limits on the value, if the receiver has any, are
     * not enforced in this class.
     */
    public Builder maxToll(@Nullable Double maxToll) {
      this.maxToll = Input.fromNullable(maxToll);
      return this;
    }

    public Builder meter(@Nullable Integer meter) {
      this.meter = Input.fromNullable(meter);
      return this;
    }

    public Builder meterBtAddr(@Nullable String meterBtAddr) {
      this.meterBtAddr = Input.fromNullable(meterBtAddr);
      return this;
    }

    public Builder meterBtName(@Nullable String meterBtName) {
      this.meterBtName = Input.fromNullable(meterBtName);
      return this;
    }

    public Builder meterLocked(@Nullable Integer meterLocked) {
      this.meterLocked = Input.fromNullable(meterLocked);
      return this;
    }

    public Builder meterPing(@Nullable Integer meterPing) {
      this.meterPing = Input.fromNullable(meterPing);
      return this;
    }

    public Builder meterPrinter(@Nullable Integer meterPrinter) {
      this.meterPrinter = Input.fromNullable(meterPrinter);
      return this;
    }

    public Builder meterZap(@Nullable Integer meterZap) {
      this.meterZap = Input.fromNullable(meterZap);
      return this;
    }

    public Builder flaggedVehicle(@Nullable Boolean flaggedVehicle) {
      this.flaggedVehicle = Input.fromNullable(flaggedVehicle);
      return this;
    }

    public Builder mustSignIn(@Nullable Integer mustSignIn) {
      this.mustSignIn = Input.fromNullable(mustSignIn);
      return this;
    }

    public Builder noAuthLimit(@Nullable Integer noAuthLimit) {
      this.noAuthLimit = Input.fromNullable(noAuthLimit);
      return this;
    }

    public Builder ntsPim(@Nullable Integer ntsPim) {
      this.ntsPim = Input.fromNullable(ntsPim);
      return this;
    }

    public Builder obd(@Nullable Integer obd) {
      this.obd = Input.fromNullable(obd);
      return this;
    }

    public Builder obdBtAddr(@Nullable String obdBtAddr) {
      this.obdBtAddr = Input.fromNullable(obdBtAddr);
      return this;
    }

    public Builder obdBtName(@Nullable String obdBtName) {
      this.obdBtName = Input.fromNullable(obdBtName);
      return this;
    }

    /**
     * Like every Integer setter, this takes a boxed value. Passing a primitive int autoboxes it,
     * and the value is always treated as defined.
     */
    public Builder odometer(@Nullable Integer odometer) {
      this.odometer = Input.fromNullable(odometer);
      return this;
    }

    public Builder phoneNbr(@Nullable String phoneNbr) {
      this.phoneNbr = Input.fromNullable(phoneNbr);
      return this;
    }

    public Builder protocol(@Nullable String protocol) {
      this.protocol = Input.fromNullable(protocol);
      return this;
    }

    public Builder receiptNbr(@Nullable Integer receiptNbr) {
      this.receiptNbr = Input.fromNullable(receiptNbr);
      return this;
    }

    public Builder recvPort(@Nullable String recvPort) {
      this.recvPort = Input.fromNullable(recvPort);
      return this;
    }

    public Builder resendWait(@Nullable Integer resendWait) {
      this.resendWait = Input.fromNullable(resendWait);
      return this;
    }

    public Builder rfid(@Nullable String rfid) {
      this.rfid = Input.fromNullable(rfid);
      return this;
    }

    public Builder sendPort(@Nullable String sendPort) {
      this.sendPort = Input.fromNullable(sendPort);
      return this;
    }

    /**
     * String setters accept any text, including an empty string, and keep it unchanged. Nothing
     * here parses or checks the format of the value before it reaches writeString.
     */
    public Builder serverIP(@Nullable String serverIP) {
      this.serverIP = Input.fromNullable(serverIP);
      return this;
    }

    public Builder surrenderedVehicle(@Nullable Boolean surrenderedVehicle) {
      this.surrenderedVehicle = Input.fromNullable(surrenderedVehicle);
      return this;
    }

    public Builder tollIncrement(@Nullable Double tollIncrement) {
      this.tollIncrement = Input.fromNullable(tollIncrement);
      return this;
    }

    public Builder upExtendedTripTimeInc(@Nullable Double upExtendedTripTimeInc) {
      this.upExtendedTripTimeInc = Input.fromNullable(upExtendedTripTimeInc);
      return this;
    }

    public Builder uploadLogs(@Nullable Integer uploadLogs) {
      this.uploadLogs = Input.fromNullable(uploadLogs);
      return this;
    }

    public Builder vehBtAddr(@Nullable String vehBtAddr) {
      this.vehBtAddr = Input.fromNullable(vehBtAddr);
      return this;
    }

    public Builder useBluetoothPIM(@Nullable Integer useBluetoothPIM) {
      this.useBluetoothPIM = Input.fromNullable(useBluetoothPIM);
      return this;
    }

    public Builder vehicleId(@Nullable String vehicleId) {
      this.vehicleId = Input.fromNullable(vehicleId);
      return this;
    }

    public Builder vehicleNbr(@Nullable Integer vehicleNbr) {
      this.vehicleNbr = Input.fromNullable(vehicleNbr);
      return this;
    }

    public Builder vehicleType(@Nullable String vehicleType) {
      this.vehicleType = Input.fromNullable(vehicleType);
      return this;
    }

    public Builder verifone(@Nullable Integer verifone) {
      this.verifone = Input.fromNullable(verifone);
      return this;
    }

    public Builder verifoneBTConn(@Nullable Integer verifoneBTConn) {
      this.verifoneBTConn = Input.fromNullable(verifoneBTConn);
      return this;
    }

    public Builder vin(@Nullable String vin) {
      this.vin = Input.fromNullable(vin);
      return this;
    }

    public Builder virtualMeter(@Nullable Integer virtualMeter) {
      this.virtualMeter = Input.fromNullable(virtualMeter);
      return this;
    }

    public Builder webServerIP(@Nullable String webServerIP) {
      this.webServerIP = Input.fromNullable(webServerIP);
      return this;
    }

    public Builder zapDistAcc(@Nullable Double zapDistAcc) {
      this.zapDistAcc = Input.fromNullable(zapDistAcc);
      return this;
    }

    public Builder zapFareAcc(@Nullable Double zapFareAcc) {
      this.zapFareAcc = Input.fromNullable(zapFareAcc);
      return this;
    }

    public Builder zapFarePerMile(@Nullable Double zapFarePerMile) {
      this.zapFarePerMile = Input.fromNullable(zapFarePerMile);
      return this;
    }

    public Builder zapFareStart(@Nullable Double zapFareStart) {
      this.zapFareStart = Input.fromNullable(zapFareStart);
      return this;
    }

    /**
     * build() can be called more than once. Each call returns a new instance holding the builder's
     * current wrappers. Later setter calls assign new wrappers inside the builder, so instances
     * built earlier keep the values they were built with.
     */
    public UpdateSettingsInput build() {
      // The arguments must follow the constructor's parameter order one for one. The compiler only
      // checks the wrapper types, so swapping two arguments of the same type would compile and
      // send values under the wrong keys.
      return new UpdateSettingsInput(airportControl, appVersion, autoPrint, autoPrintPremium,
          autoStart, blockTyping, bluetoothProx, callEntryForm, clarenPim, deviceId, firmwareVersion,
          firmwareUpdates, fleetGroup, fleetNbr, hideStartTrip, hideVehicle, protocolHttpKey, lastObdBtAddr, lastObdBtName, lisnr,
          locReport, log, loggingOnTimeStamp, maxToll, meter, meterBtAddr, meterBtName,
          meterLocked, meterPing, meterPrinter, meterZap, flaggedVehicle, mustSignIn, noAuthLimit, ntsPim, obd,
          obdBtAddr, obdBtName, odometer, phoneNbr, protocol, receiptNbr, recvPort, resendWait,
          rfid, sendPort, serverIP, surrenderedVehicle, tollIncrement, upExtendedTripTimeInc, uploadLogs, vehBtAddr,
          useBluetoothPIM, vehicleId, vehicleNbr, vehicleType, verifone, verifoneBTConn, vin,
          virtualMeter, webServerIP, zapDistAcc, zapFareAcc, zapFarePerMile, zapFareStart);
    }
  }
}
