/*
 * Turns settings results from five GraphQL operation types (a get query, update, upload and
 * Bluetooth-update mutations, and an update subscription) into one mutable holder type, whichever
 * operation delivered the data. The private constructor means the static populateWithData
 * overloads are the only way to create an instance. Each overload builds a fresh object and copies
 * all 56 values straight across, keeping nulls as nulls. The five overloads differ only in
 * parameter type, and two fields take their value from differently named accessors. No state is
 * shared between instances or calls, and no call order is required.
 */
package com.norrador.taxidispatch.appsync;

import com.amazonaws.amplify.generated.graphql.GetSettingsQuery;
import com.amazonaws.amplify.generated.graphql.OnSettingsUpdateSubscription;
import com.amazonaws.amplify.generated.graphql.UpdateBluetoothMutation;
import com.amazonaws.amplify.generated.graphql.UpdateSettingsMutation;
import com.amazonaws.amplify.generated.graphql.UploadSettingsMutation;

import javax.annotation.Nullable;

/**
 * Plain data holder whose fields are all public and mutable, so any code holding an instance can
 * overwrite values after a factory fills them. Nothing in the class checks ranges or whether
 * fields agree with each other.
 */
public class SettingsTable {
    /**
     * Every field starts null, and a factory leaves it null whenever the source accessor returns
     * null. Callers must null-check before unboxing an Integer or Double, because unboxing null
     * throws NullPointerException. For example, if a result carries no airportControl value,
     * assigning settingsTable.airportControl to an int fails.
     */
    @Nullable
    public Integer airportControl = null;
    @Nullable
    public Integer autoPrint = null;
    @Nullable
    public Integer autoPrintPremium = null;
    @Nullable
    public Integer autoStart = null;
    @Nullable
    public Integer blockTyping = null;
    @Nullable
    public Integer bluetoothProx = null;
    @Nullable
    public Integer callEntryForm = null;
    @Nullable
    public Integer clarenPim = null;
    /**
     * deviceId and the other String fields are stored exactly as received, with no trimming,
     * parsing or empty-string check.
     */
    @Nullable
    public String deviceId = null;
    /**
     * error and errorCode are copied along with the settings in every overload, so a response that
     * carries an error still yields a populated instance. Checking them is left to the caller.
     */
    @Nullable
    public String error = null;
    @Nullable
    public String errorCode = null;
    @Nullable
    public String fleetGroup = null;
    @Nullable
    public Integer fleetNbr = null;
    @Nullable
    public Integer firmwareUpdates = null;
    @Nullable
    public Integer hideStartTrip = null;
    @Nullable
    public Integer lisnr = null;
    @Nullable
    public Integer locReport = null;
    @Nullable
    public Integer log = null;
    /**
     * maxToll and the other fractional values use Double, and a missing value stays null rather
     * than becoming 0.0. Null and zero therefore remain distinguishable.
     */
    @Nullable
    public Double maxToll = null;
    @Nullable
    public Integer meter = null;
    @Nullable
    public String meterBtAddr = null;
    @Nullable
    public String meterBtName = null;
    @Nullable
    public Integer meterLocked = null;
    @Nullable
    public Integer meterPing = null;
    @Nullable
    public Integer meterPrinter = null;
    @Nullable
    public Integer meterZap = null;
    @Nullable
    public Integer mustSignIn = null;
    @Nullable
    public Integer noAuthLimit = null;
    @Nullable
    public Integer ntsPim = null;
    /**
     * Filled from the source's useBluetoothPIM() accessor, not from one named after this field. A
     * rename on either side must be matched in all five factories.
     */
    @Nullable
    public Integer ntsPimBluetooth = null;
    @Nullable
    public Integer obd = null;
    @Nullable
    public String obdBtAddr = null;
    @Nullable
    public String obdBtName = null;
    @Nullable
    public Integer odometer = null;
    @Nullable
    public String protocol = null;
    @Nullable
    public Integer receiptNbr = null;
    /**
     * recvPort, and sendPort below, are held as Strings, so a caller that needs a numeric port
     * must parse them and handle a null or non-numeric value.
     */
    @Nullable
    public String recvPort = null;
    @Nullable
    public Integer resendWait = null;
    @Nullable
    public String rfid = null;
    /**
     * Filled from protocolHttpKey() on each source type; this field and ntsPimBluetooth are the
     * only two whose accessor name differs from the field name.
     */
    @Nullable
    public String httpKey = null;
    @Nullable
    public String sendPort = null;
    @Nullable
    public String serverIP = null;
    @Nullable
    public Double tollIncrement = null;
    @Nullable
    public Double upExtendedTripTimeInc = null;
    @Nullable
    public Integer uploadLogs = null;
    /**
     * vehicleId is a String and vehicleNbr below is an Integer; each is copied from its own
     * accessor with no check that the two agree.
     */
    @Nullable
    public String vehicleId = null;
    @Nullable
    public Integer vehicleNbr = null;
    @Nullable
    public Integer verifone = null;
    @Nullable
    public Integer verifoneBTConn = null;
    @Nullable
    public String vin = null;
    @Nullable
    public Integer virtualMeter = null;
    @Nullable
    public String webServerIP = null;
    /**
     * The four zap values are Doubles copied unrounded; no rounding or scaling happens here.
     */
    @Nullable
    public Double zapDistAcc = null;
    @Nullable
    public Double zapFareAcc = null;
    @Nullable
    public Double zapFarePerMile = null;
    @Nullable
    public Double zapFareStart = null;

    /**
     * Private, so instances come only from the populateWithData factories; code outside this class
     * cannot create an empty table and fill it piecemeal.
     */
    private SettingsTable() {
    }

    /**
     * Builds a table from a get-settings query result by copying each accessor value into the
     * matching field, one assignment per field and no transformation. The argument must be
     * non-null: the first accessor call on a null reference throws NullPointerException, so no
     * instance is returned.
     */
    public static SettingsTable populateWithData(GetSettingsQuery.GetSettings settings) {
        // A new instance on each call, starting with every field null, so tables from separate
        // calls never share state.
        SettingsTable settingsTable = new SettingsTable();

        // Each assignment is independent of the others, so their order does not matter. The block
        // must still list all 56 fields, because a field left out silently stays null.
        settingsTable.airportControl = settings.airportControl();
        settingsTable.autoPrint = settings.autoPrint();
        settingsTable.autoPrintPremium = settings.autoPrintPremium();
        settingsTable.autoStart = settings.autoStart();
        settingsTable.blockTyping = settings.blockTyping();
        settingsTable.bluetoothProx = settings.bluetoothProx();
        settingsTable.callEntryForm = settings.callEntryForm();
        settingsTable.clarenPim = settings.clarenPim();
        settingsTable.deviceId = settings.deviceId();
        settingsTable.error = settings.error();
        settingsTable.errorCode = settings.errorCode();
        settingsTable.fleetGroup = settings.fleetGroup();
        settingsTable.fleetNbr = settings.fleetNbr();
        settingsTable.firmwareUpdates = settings.firmwareUpdates();
        settingsTable.hideStartTrip = settings.hideStartTrip();
        settingsTable.lisnr = settings.lisnr();
        settingsTable.locReport = settings.locReport();
        settingsTable.log = settings.log();
        settingsTable.maxToll = settings.maxToll();
        settingsTable.meter = settings.meter();
        settingsTable.meterBtAddr = settings.meterBtAddr();
        settingsTable.meterBtName = settings.meterBtName();
        settingsTable.meterLocked = settings.meterLocked();
        settingsTable.meterPing = settings.meterPing();
        settingsTable.meterPrinter = settings.meterPrinter();
        settingsTable.meterZap = settings.meterZap();
        settingsTable.mustSignIn = settings.mustSignIn();
        settingsTable.noAuthLimit = settings.noAuthLimit();
        settingsTable.ntsPim = settings.ntsPim();
        // Renamed mapping, traced: if useBluetoothPIM() returns 1, ntsPimBluetooth becomes 1,
        // while ntsPim keeps whatever ntsPim() returned on the line above.
        settingsTable.ntsPimBluetooth = settings.useBluetoothPIM();
        settingsTable.obd = settings.obd();
        settingsTable.obdBtAddr = settings.obdBtAddr();
        settingsTable.obdBtName = settings.obdBtName();
        settingsTable.odometer = settings.odometer();
        settingsTable.protocol = settings.protocol();
        settingsTable.receiptNbr = settings.receiptNbr();
        settingsTable.recvPort = settings.recvPort();
        settingsTable.resendWait = settings.resendWait();
        settingsTable.rfid = settings.rfid();
        // Renamed mapping: httpKey takes protocolHttpKey(), so a search for an httpKey() accessor
        // on the source type finds nothing.
        settingsTable.httpKey = settings.protocolHttpKey();
        settingsTable.sendPort = settings.sendPort();
        settingsTable.serverIP = settings.serverIP();
        settingsTable.tollIncrement = settings.tollIncrement();
        settingsTable.upExtendedTripTimeInc = settings.upExtendedTripTimeInc();
        settingsTable.uploadLogs = settings.uploadLogs();
        settingsTable.vehicleId = settings.vehicleId();
        settingsTable.vehicleNbr = settings.vehicleNbr();
        settingsTable.verifone = settings.verifone();
        settingsTable.verifoneBTConn = settings.verifoneBTConn();
        settingsTable.vin = settings.vin();
        settingsTable.virtualMeter = settings.virtualMeter();
        settingsTable.webServerIP = settings.webServerIP();
        settingsTable.zapDistAcc = settings.zapDistAcc();
        settingsTable.zapFareAcc = settings.zapFareAcc();
        settingsTable.zapFarePerMile = settings.zapFarePerMile();
        settingsTable.zapFareStart = settings.zapFareStart();

        // The caller owns the returned instance; the factory keeps no reference to it.
        return settingsTable;
    }

    /**
     * Same field-for-field copy as the query overload, applied to an update-settings mutation
     * result. Java picks the overload from the argument's static type, so each source type needs
     * its own method. A null reference of this type throws NullPointerException at the first
     * accessor call.
     */
    public static SettingsTable populateWithData(UpdateSettingsMutation.UpdateSettings settings) {
        SettingsTable settingsTable = new SettingsTable();

        // Field list and mapping mirror the query overload exactly. When a setting is added or
        // removed, the field and all five copies must change together, or the new field stays null
        // for the operations that were missed.
        settingsTable.airportControl = settings.airportControl();
        settingsTable.autoPrint = settings.autoPrint();
        settingsTable.autoPrintPremium = settings.autoPrintPremium();
        settingsTable.autoStart = settings.autoStart();
        settingsTable.blockTyping = settings.blockTyping();
        settingsTable.bluetoothProx = settings.bluetoothProx();
        settingsTable.callEntryForm = settings.callEntryForm();
        settingsTable.clarenPim = settings.clarenPim();
        settingsTable.deviceId = settings.deviceId();
        settingsTable.error = settings.error();
        settingsTable.errorCode = settings.errorCode();
        settingsTable.fleetGroup = settings.fleetGroup();
        settingsTable.fleetNbr = settings.fleetNbr();
        settingsTable.firmwareUpdates = settings.firmwareUpdates();
        settingsTable.hideStartTrip = settings.hideStartTrip();
        settingsTable.lisnr = settings.lisnr();
        settingsTable.locReport = settings.locReport();
        settingsTable.log = settings.log();
        settingsTable.maxToll = settings.maxToll();
        settingsTable.meter = settings.meter();
        settingsTable.meterBtAddr = settings.meterBtAddr();
        settingsTable.meterBtName = settings.meterBtName();
        settingsTable.meterLocked = settings.meterLocked();
        settingsTable.meterPing = settings.meterPing();
        settingsTable.meterPrinter = settings.meterPrinter();
        settingsTable.meterZap = settings.meterZap();
        settingsTable.mustSignIn = settings.mustSignIn();
        settingsTable.noAuthLimit = settings.noAuthLimit();
        settingsTable.ntsPim = settings.ntsPim();
        // Again taken from useBluetoothPIM(), matching the other overloads.
        settingsTable.ntsPimBluetooth = settings.useBluetoothPIM();
        settingsTable.obd = settings.obd();
        settingsTable.obdBtAddr = settings.obdBtAddr();
        settingsTable.obdBtName = settings.obdBtName();
        settingsTable.odometer = settings.odometer();
        settingsTable.protocol = settings.protocol();
        settingsTable.receiptNbr = settings.receiptNbr();
        settingsTable.recvPort = settings.recvPort();
        settingsTable.resendWait = settings.resendWait();
        settingsTable.rfid = settings.rfid();
        // Again taken from protocolHttpKey().
        settingsTable.httpKey = settings.protocolHttpKey();
        settingsTable.sendPort = settings.sendPort();
        settingsTable.serverIP = settings.serverIP();
        settingsTable.tollIncrement = settings.tollIncrement();
        settingsTable.upExtendedTripTimeInc = settings.upExtendedTripTimeInc();
        settingsTable.uploadLogs = settings.uploadLogs();
        settingsTable.vehicleId = settings.vehicleId();
        settingsTable.vehicleNbr = settings.vehicleNbr();
        settingsTable.verifone = settings.verifone();
        settingsTable.verifoneBTConn = settings.verifoneBTConn();
        settingsTable.vin = settings.vin();
        settingsTable.virtualMeter = settings.virtualMeter();
        settingsTable.webServerIP = settings.webServerIP();
        settingsTable.zapDistAcc = settings.zapDistAcc();
        settingsTable.zapFareAcc = settings.zapFareAcc();
        settingsTable.zapFarePerMile = settings.zapFarePerMile();
        settingsTable.zapFareStart = settings.zapFareStart();

        // Each call returns an independent instance; nothing is cached between calls.
        return settingsTable;
    }

    /**
     * Copies an upload-settings mutation result in the same way. The resulting table cannot be
     * told apart from one built from a query result carrying the same values, because no field
     * records the source operation.
     */
    public static SettingsTable populateWithData(UploadSettingsMutation.UploadSettings settings) {
        SettingsTable settingsTable = new SettingsTable();

        // Same 56 assignments in the same order as the other overloads, so a side-by-side diff of
        // two overloads shows only the parameter type.
        settingsTable.airportControl = settings.airportControl();
        settingsTable.autoPrint = settings.autoPrint();
        settingsTable.autoPrintPremium = settings.autoPrintPremium();
        settingsTable.autoStart = settings.autoStart();
        settingsTable.blockTyping = settings.blockTyping();
        settingsTable.bluetoothProx = settings.bluetoothProx();
        settingsTable.callEntryForm = settings.callEntryForm();
        settingsTable.clarenPim = settings.clarenPim();
        settingsTable.deviceId = settings.deviceId();
        settingsTable.error = settings.error();
        settingsTable.errorCode = settings.errorCode();
        settingsTable.fleetGroup = settings.fleetGroup();
        settingsTable.fleetNbr = settings.fleetNbr();
        settingsTable.firmwareUpdates = settings.firmwareUpdates();
        settingsTable.hideStartTrip = settings.hideStartTrip();
        settingsTable.lisnr = settings.lisnr();
        settingsTable.locReport = settings.locReport();
        settingsTable.log = settings.log();
        settingsTable.maxToll = settings.maxToll();
        settingsTable.meter = settings.meter();
        settingsTable.meterBtAddr = settings.meterBtAddr();
        settingsTable.meterBtName = settings.meterBtName();
        settingsTable.meterLocked = settings.meterLocked();
        settingsTable.meterPing = settings.meterPing();
        settingsTable.meterPrinter = settings.meterPrinter();
        settingsTable.meterZap = settings.meterZap();
        settingsTable.mustSignIn = settings.mustSignIn();
        settingsTable.noAuthLimit = settings.noAuthLimit();
        settingsTable.ntsPim = settings.ntsPim();
        // useBluetoothPIM() feeds ntsPimBluetooth here too.
        settingsTable.ntsPimBluetooth = settings.useBluetoothPIM();
        settingsTable.obd = settings.obd();
        settingsTable.obdBtAddr = settings.obdBtAddr();
        settingsTable.obdBtName = settings.obdBtName();
        settingsTable.odometer = settings.odometer();
        settingsTable.protocol = settings.protocol();
        settingsTable.receiptNbr = settings.receiptNbr();
        settingsTable.recvPort = settings.recvPort();
        settingsTable.resendWait = settings.resendWait();
        settingsTable.rfid = settings.rfid();
        // protocolHttpKey() feeds httpKey here too.
        settingsTable.httpKey = settings.protocolHttpKey();
        settingsTable.sendPort = settings.sendPort();
        settingsTable.serverIP = settings.serverIP();
        settingsTable.tollIncrement = settings.tollIncrement();
        settingsTable.upExtendedTripTimeInc = settings.upExtendedTripTimeInc();
        settingsTable.uploadLogs = settings.uploadLogs();
        settingsTable.vehicleId = settings.vehicleId();
        settingsTable.vehicleNbr = settings.vehicleNbr();
        settingsTable.verifone = settings.verifone();
        settingsTable.verifoneBTConn = settings.verifoneBTConn();
        settingsTable.vin = settings.vin();
        settingsTable.virtualMeter = settings.virtualMeter();
        settingsTable.webServerIP = settings.webServerIP();
        settingsTable.zapDistAcc = settings.zapDistAcc();
        settingsTable.zapFareAcc = settings.zapFareAcc();
        settingsTable.zapFarePerMile = settings.zapFarePerMile();
        settingsTable.zapFareStart = settings.zapFareStart();

        return settingsTable;
    }

    /**
     * Copies a value delivered by the settings-update subscription. Each delivered update yields a
     * separate new table, so a caller holding an earlier table keeps the old values until it
     * replaces its reference.
     */
    public static SettingsTable populateWithData(OnSettingsUpdateSubscription.OnSettingsUpdate settings) {
        SettingsTable settingsTable = new SettingsTable();

        settingsTable.airportControl = settings.airportControl();
        settingsTable.autoPrint = settings.autoPrint();
        settingsTable.autoPrintPremium = settings.autoPrintPremium();
        settingsTable.autoStart = settings.autoStart();
        settingsTable.blockTyping = settings.blockTyping();
        settingsTable.bluetoothProx = settings.bluetoothProx();
        settingsTable.callEntryForm = settings.callEntryForm();
        settingsTable.clarenPim = settings.clarenPim();
        settingsTable.deviceId = settings.deviceId();
        settingsTable.error = settings.error();
        settingsTable.errorCode = settings.errorCode();
        settingsTable.fleetGroup = settings.fleetGroup();
        settingsTable.fleetNbr = settings.fleetNbr();
        settingsTable.firmwareUpdates = settings.firmwareUpdates();
        settingsTable.hideStartTrip = settings.hideStartTrip();
        settingsTable.lisnr = settings.lisnr();
        settingsTable.locReport = settings.locReport();
        settingsTable.log = settings.log();
        settingsTable.maxToll = settings.maxToll();
        settingsTable.meter = settings.meter();
        settingsTable.meterBtAddr = settings.meterBtAddr();
        settingsTable.meterBtName = settings.meterBtName();
        settingsTable.meterLocked = settings.meterLocked();
        settingsTable.meterPing = settings.meterPing();
        settingsTable.meterPrinter = settings.meterPrinter();
        settingsTable.meterZap = settings.meterZap();
        settingsTable.mustSignIn = settings.mustSignIn();
        settingsTable.noAuthLimit = settings.noAuthLimit();
        settingsTable.ntsPim = settings.ntsPim();
        // Same renamed mapping from useBluetoothPIM().
        settingsTable.ntsPimBluetooth = settings.useBluetoothPIM();
        settingsTable.obd = settings.obd();
        settingsTable.obdBtAddr = settings.obdBtAddr();
        settingsTable.obdBtName = settings.obdBtName();
        settingsTable.odometer = settings.odometer();
        settingsTable.protocol = settings.protocol();
        settingsTable.receiptNbr = settings.receiptNbr();
        settingsTable.recvPort = settings.recvPort();
        settingsTable.resendWait = settings.resendWait();
        settingsTable.rfid = settings.rfid();
        // Same renamed mapping from protocolHttpKey().
        settingsTable.httpKey = settings.protocolHttpKey();
        settingsTable.sendPort = settings.sendPort();
        settingsTable.serverIP = settings.serverIP();
        settingsTable.tollIncrement = settings.tollIncrement();
        settingsTable.upExtendedTripTimeInc = settings.upExtendedTripTimeInc();
        settingsTable.uploadLogs = settings.uploadLogs();
        settingsTable.vehicleId = settings.vehicleId();
        settingsTable.vehicleNbr = settings.vehicleNbr();
        settingsTable.verifone = settings.verifone();
        settingsTable.verifoneBTConn = settings.verifoneBTConn();
        settingsTable.vin = settings.vin();
        settingsTable.virtualMeter = settings.virtualMeter();
        settingsTable.webServerIP = settings.webServerIP();
        settingsTable.zapDistAcc = settings.zapDistAcc();
        settingsTable.zapFareAcc = settings.zapFareAcc();
        settingsTable.zapFarePerMile = settings.zapFarePerMile();
        settingsTable.zapFareStart = settings.zapFareStart();

        return settingsTable;
    }

    /**
     * Copies an UpdateBluetooth mutation result. All 56 fields are copied, not only the Bt address
     * and name fields, so the result is a full snapshot like the ones the other overloads produce.
     */
    public static SettingsTable populateWithData(UpdateBluetoothMutation.UpdateBluetooth settings) {
        SettingsTable settingsTable = new SettingsTable();

        settingsTable.airportControl = settings.airportControl();
        settingsTable.autoPrint = settings.autoPrint();
        settingsTable.autoPrintPremium = settings.autoPrintPremium();
        settingsTable.autoStart = settings.autoStart();
        settingsTable.blockTyping = settings.blockTyping();
        settingsTable.bluetoothProx = settings.bluetoothProx();
        settingsTable.callEntryForm = settings.callEntryForm();
        settingsTable.clarenPim = settings.clarenPim();
        settingsTable.deviceId = settings.deviceId();
        settingsTable.error = settings.error();
        settingsTable.errorCode = settings.errorCode();
        settingsTable.fleetGroup = settings.fleetGroup();
        settingsTable.fleetNbr = settings.fleetNbr();
        settingsTable.firmwareUpdates = settings.firmwareUpdates();
        settingsTable.hideStartTrip = settings.hideStartTrip();
        settingsTable.lisnr = settings.lisnr();
        settingsTable.locReport = settings.locReport();
        settingsTable.log = settings.log();
        settingsTable.maxToll = settings.maxToll();
        settingsTable.meter = settings.meter();
        settingsTable.meterBtAddr = settings.meterBtAddr();
        settingsTable.meterBtName = settings.meterBtName();
        settingsTable.meterLocked = settings.meterLocked();
        settingsTable.meterPing = settings.meterPing();
        settingsTable.meterPrinter = settings.meterPrinter();
        settingsTable.meterZap = settings.meterZap();
        settingsTable.mustSignIn = settings.mustSignIn();
        settingsTable.noAuthLimit = settings.noAuthLimit();
        settingsTable.ntsPim = settings.ntsPim();
        // Same renamed mapping from useBluetoothPIM().
        settingsTable.ntsPimBluetooth = settings.useBluetoothPIM();
        settingsTable.obd = settings.obd();
        settingsTable.obdBtAddr = settings.obdBtAddr();
        settingsTable.obdBtName = settings.obdBtName();
        settingsTable.odometer = settings.odometer();
        settingsTable.protocol = settings.protocol();
        settingsTable.receiptNbr = settings.receiptNbr();
        settingsTable.recvPort = settings.recvPort();
        settingsTable.resendWait = settings.resendWait();
        settingsTable.rfid = settings.rfid();
        // Same renamed mapping from protocolHttpKey().
        settingsTable.httpKey = settings.protocolHttpKey();
        settingsTable.sendPort = settings.sendPort();
        settingsTable.serverIP = settings.serverIP();
        settingsTable.tollIncrement = settings.tollIncrement();
        settingsTable.upExtendedTripTimeInc = settings.upExtendedTripTimeInc();
        settingsTable.uploadLogs = settings.uploadLogs();
        settingsTable.vehicleId = settings.vehicleId();
        settingsTable.vehicleNbr = settings.vehicleNbr();
        settingsTable.verifone = settings.verifone();
        settingsTable.verifoneBTConn = settings.verifoneBTConn();
        settingsTable.vin = settings.vin();
        settingsTable.virtualMeter = settings.virtualMeter();
        settingsTable.webServerIP = settings.webServerIP();
        settingsTable.zapDistAcc = settings.zapDistAcc();
        settingsTable.zapFareAcc = settings.zapFareAcc();
        settingsTable.zapFarePerMile = settings.zapFarePerMile();
        settingsTable.zapFareStart = settings.zapFareStart();

        // Like every overload, this one returns a new instance that is independent of its source
        // and of any earlier table.
        return settingsTable;
    }
}
