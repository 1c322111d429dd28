/*
 * Defines the UpdateSettings GraphQL mutation for the Apollo Android client: it sends one optional
 * input object as the $parameters variable and turns the returned updateSettings object into
 * immutable Java values. A caller creates the operation with builder() or the constructor. Apollo
 * then sends queryDocument() along with the map and marshaller that Variables provides, and parses
 * the reply with responseFieldMapper(). Data.Mapper reads the single top-level object and hands
 * the nested object to UpdateSettings.Mapper. Each result class keeps a static $responseFields
 * array, and its marshaller and mapper address fields by index into that array, so the array order
 * and those index lists must stay in step.
 */
package com.amazonaws.amplify.generated.graphql;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import type.UpdateSettingsInput;

/**
 * Serves as one Apollo operation object: the document text, its name and id, the bound variables,
 * and the mapper that builds Data from a response. Data is both the raw and the wrapped result
 * type, which is why wrapData can hand its argument straight back. An instance holds only the
 * final Variables, so it cannot change once built.
 */
public final class UpdateSettingsMutation implements Mutation<UpdateSettingsMutation.Data, UpdateSettingsMutation.Data, UpdateSettingsMutation.Variables> {
  /**
   * Holds the GraphQL text sent for this operation; it declares $parameters of type
   * updateSettingsInput with no trailing "!", so the variable may be null. The selection set lists
   * 67 fields, __typename included, in the same order as UpdateSettings.$responseFields. Adding,
   * removing or reordering a field here requires the same change in that array, the constructor,
   * the marshaller, the mapper, equals, hashCode and toString, or values will be read into the
   * wrong slots.
   */
  public static final String OPERATION_DEFINITION = "mutation UpdateSettings($parameters: updateSettingsInput) {\n"
      + "  updateSettings(parameters: $parameters) {\n"
      + "    __typename\n"
      + "    airportControl\n"
      + "    appVersion\n"
      + "    autoPrint\n"
      + "    autoPrintPremium\n"
      + "    autoStart\n"
      + "    blockTyping\n"
      + "    bluetoothProx\n"
      + "    callEntryForm\n"
      + "    clarenPim\n"
      + "    deviceId\n"
      + "    error\n"
      + "    errorCode\n"
      + "    firmwareVersion\n"
      + "    firmwareUpdates\n"
      + "    fleetGroup\n"
      + "    fleetNbr\n"
      + "    hideStartTrip\n"
      + "    hideVehicle\n"
      + "    lastObdBtAddr\n"
      + "    lastObdBtName\n"
      + "    lisnr\n"
      + "    locReport\n"
      + "    log\n"
      + "    loggingOnTimeStamp\n"
      + "    maxToll\n"
      + "    meter\n"
      + "    meterBtAddr\n"
      + "    meterBtName\n"
      + "    meterLocked\n"
      + "    meterPing\n"
      + "    meterPrinter\n"
      + "    meterZap\n"
      + "    flaggedVehicle\n"
      + "    mustSignIn\n"
      + "    noAuthLimit\n"
      + "    ntsPim\n"
      + "    obd\n"
      + "    obdBtAddr\n"
      + "    obdBtName\n"
      + "    odometer\n"
      + "    phoneNbr\n"
      + "    protocol\n"
      + "    protocolHttpKey\n"
      + "    receiptNbr\n"
      + "    recvPort\n"
      + "    resendWait\n"
      + "    rfid\n"
      + "    sendPort\n"
      + "    serverIP\n"
      + "    surrenderedVehicle\n"
      + "    tollIncrement\n"
      + "    upExtendedTripTimeInc\n"
      + "    uploadLogs\n"
      + "    useBluetoothPIM\n"
      + "    vehBtAddr\n"
      + "    vehicleId\n"
      + "    vehicleNbr\n"
      + "    verifone\n"
      + "    verifoneBTConn\n"
      + "    vin\n"
      + "    virtualMeter\n"
      + "    webServerIP\n"
      + "    zapDistAcc\n"
      + "    zapFareAcc\n"
      + "    zapFarePerMile\n"
      + "    zapFareStart\n"
      + "  }\n"
      + "}";

  /**
   * Equals the operation definition with nothing appended, because the document uses no fragments;
   * queryDocument() returns this constant.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * Built once and shared by every instance, since the name depends only on the operation and not
   * on its variables.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      // Must match the identifier after the "mutation" keyword in OPERATION_DEFINITION, so that
      // the name Apollo reports agrees with the document it sends.
      return "UpdateSettings";
    }
  };

  /**
   * Created in the constructor and never replaced, so variables() returns the same object on every
   * call for the life of this mutation.
   */
  private final UpdateSettingsMutation.Variables variables;

  /**
   * Accepts null and stores it without validation; Variables keeps the null and sends it as the
   * "parameters" entry, so a null input reaches the request as an explicit null rather than being
   * left out.
   */
  public UpdateSettingsMutation(@Nullable UpdateSettingsInput parameters) {
    variables = new UpdateSettingsMutation.Variables(parameters);
  }

  /**
   * Returns a fixed 64-character string that is not derived from OPERATION_DEFINITION at runtime,
   * so editing the document text leaves this value unchanged.
   */
  @Override
  public String operationId() {
    return "ef71104cdd33441919d554206d4fc62886004b50bd9f0187c330d31ec04ce3e0";
  }

  /**
   * Apollo sends this string as the request's query text; it is the shared constant, so no string
   * is built per call.
   */
  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Passes the parsed result through unchanged, because the first and second type parameters of
   * Mutation are both Data and no conversion is needed.
   */
  @Override
  public UpdateSettingsMutation.Data wrapData(UpdateSettingsMutation.Data data) {
    return data;
  }

  /**
   * Returns the one Variables instance fixed at construction; its valueMap() view and marshaller()
   * both read the same stored input.
   */
  @Override
  public UpdateSettingsMutation.Variables variables() {
    return variables;
  }

  /**
   * Builds a new Data.Mapper on each call, and each of those allocates its own
   * UpdateSettings.Mapper; neither mapper keeps state between map() calls, so a fresh instance per
   * parse changes only allocation.
   */
  @Override
  public ResponseFieldMapper<UpdateSettingsMutation.Data> responseFieldMapper() {
    return new UpdateSettingsMutation.Data.Mapper();
  }

  /**
   * Gives a mutable Builder whose input starts as null, so build() with no setter calls yields a
   * mutation whose parameters variable is null.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Returns the shared constant, so every instance of this mutation reports the same name object.
   */
  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Collects the single optional input before the immutable mutation is created; setters return
   * the builder itself so calls can be chained.
   */
  public static final class Builder {
    /**
     * Starts as null and stays null unless parameters(...) is called; a null here is passed on
     * unchanged by build().
     */
    private @Nullable UpdateSettingsInput parameters;

    /**
     * Package-private, so callers outside this package reach the builder only through
     * UpdateSettingsMutation.builder().
     */
    Builder() {
    }

    /**
     * Overwrites any earlier value, so only the last call before build() counts; passing null
     * clears a value set before.
     */
    public Builder parameters(@Nullable UpdateSettingsInput parameters) {
      this.parameters = parameters;
      return this;
    }

    /**
     * Each call creates a new mutation holding the current input reference, so repeated builds
     * from one builder share the same UpdateSettingsInput object rather than copies of it.
     */
    public UpdateSettingsMutation build() {
      return new UpdateSettingsMutation(parameters);
    }
  }

  /**
   * Carries the one operation variable in two forms: a name-to-value map and an input marshaller
   * that writes the same value. Both read the field assigned in the constructor, so they cannot
   * disagree.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * Insertion-ordered and transient, so it is left out of Java serialization; it is filled only
     * in the constructor and afterwards exposed only through a read-only view.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * The value that both valueMap() and marshaller() report; because it is final and set once,
     * the two views stay consistent.
     */
    private final @Nullable UpdateSettingsInput parameters;

    /**
     * Package-private, so Variables is created through the mutation's constructor, which keeps its
     * single variable tied to the operation that owns it.
     */
    Variables(@Nullable UpdateSettingsInput parameters) {
      this.parameters = parameters;
      // Puts the key even when the input is null, since LinkedHashMap accepts null values; the map
      // therefore always has exactly one entry, "parameters", whatever the caller passed.
      this.valueMap.put("parameters", parameters);
    }

    public @Nullable UpdateSettingsInput parameters() {
      return parameters;
    }

    /**
     * Wraps the backing map in an unmodifiable view on each call, so callers cannot add, remove or
     * replace entries; any attempt throws UnsupportedOperationException.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * Returns a new anonymous marshaller that writes the input under the name "parameters", the
     * same name the document declares as $parameters.
     */
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Checks for null first so that marshaller() is never called on a missing input; a null
          // input is handed to writeObject as a null marshaller instead.
          writer.writeObject("parameters", parameters != null ? parameters.marshaller() : null);
        }
      };
    }
  }

  /**
   * Holds the top-level response for the mutation: one non-null updateSettings object. Its
   * marshaller writes that object back out, and its Mapper reads it from a response.
   */
  public static class Data implements Operation.Data {
    /**
     * Describes the one top-level field: optional is false, so the response must contain it. Its
     * argument map binds the parameters argument to the variable named "parameters" (kind
     * "Variable") rather than to a literal, matching updateSettings(parameters: $parameters) in
     * the document.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("updateSettings", "updateSettings", new UnmodifiableMapBuilder<String, Object>(1)
        .put("parameters", new UnmodifiableMapBuilder<>(2)
          .put("kind", "Variable")
          .put("variableName", "parameters")
        .build())
      .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Never null once constructed, because the constructor rejects null; equals and hashCode call
     * its methods without null checks for this reason.
     */
    final @Nonnull UpdateSettings updateSettings;

    /**
     * Caches the text built by the first toString() call; safe to reuse because updateSettings is
     * final, so the text cannot go stale.
     */
    private volatile String $toString;

    /**
     * Stores the hash after its first computation; it is read only after $hashCodeMemoized has
     * been seen as true.
     */
    private volatile int $hashCode;

    /**
     * Written after $hashCode, and both are volatile, so a thread that reads true here also sees
     * the finished hash value and not the default 0.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * Rejects a null argument through Utils.checkNotNull with the message "updateSettings ==
     * null", so a response whose updateSettings is absent fails at this point instead of yielding
     * a Data with a missing body.
     */
    public Data(@Nonnull UpdateSettings updateSettings) {
      this.updateSettings = Utils.checkNotNull(updateSettings, "updateSettings == null");
    }

    public @Nonnull UpdateSettings updateSettings() {
      return this.updateSettings;
    }

    /**
     * Each call returns a new marshaller that writes the nested object through its own marshaller,
     * under the field description at index 0 of this class's array.
     */
    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Index 0 is the only entry in Data.$responseFields; the nested object then writes all
          // 67 of its fields through UpdateSettings.marshaller().
          writer.writeObject($responseFields[0], updateSettings.marshaller());
        }
      };
    }

    /**
     * Builds the text lazily, so the nested object's long toString() runs only on the first call;
     * two threads racing here may each build the string, but both build the same text.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "updateSettings=" + updateSettings
          + "}";
      }
      return $toString;
    }

    /**
     * Two Data values are equal when their nested objects are equal, so equality comes down to
     * UpdateSettings.equals, which compares all 67 fields.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Needs no null check, since the constructor guarantees that both this and that hold a
        // non-null updateSettings.
        return this.updateSettings.equals(that.updateSettings);
      }
      return false;
    }

    /**
     * Uses the same multiply-then-XOR scheme as UpdateSettings.hashCode, with a single term.
     * Example: if updateSettings.hashCode() were 7, h goes 1, then 1000003, then 1000003 ^ 7 =
     * 1000004.
     */
    @Override
    public int hashCode() {
      // Concurrent first calls may each compute the hash, but the result depends only on final
      // fields, so all threads store the same number.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= updateSettings.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Turns the top-level reader into Data by reading the one object field and delegating the
     * nested fields to UpdateSettings.Mapper.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * One nested mapper is created per Data.Mapper and reused for every map() call; it keeps no
       * state, so sharing it across calls leaves results unchanged.
       */
      final UpdateSettings.Mapper updateSettingsFieldMapper = new UpdateSettings.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Reads the field described at index 0 and passes a sub-reader for the nested object to
        // the anonymous ObjectReader, which hands it to the shared nested mapper.
        final UpdateSettings updateSettings = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UpdateSettings>() {
          @Override
          public UpdateSettings read(ResponseReader reader) {
            return updateSettingsFieldMapper.map(reader);
          }
        });
        // If the reader produced null for the object, this constructor throws, so a Data returned
        // by map() always carries a nested object.
        return new Data(updateSettings);
      }
    }
  }

  /**
   * Holds the settings object returned by the mutation: __typename is required, and the other 66
   * fields may each be null. Instances are immutable; toString and hashCode results are computed
   * once and cached. Reading, writing, equality, hashing and printing each cover every field in
   * one fixed order.
   */
  public static class UpdateSettings {
    /**
     * Gives each selected field's name, response key, type and optionality; only __typename is
     * marked non-optional (false), and every other entry is optional (true). None takes arguments
     * or conditions. The marshaller and the mapper both index into this array by position, so its
     * order must match theirs exactly.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("airportControl", "airportControl", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("appVersion", "appVersion", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("autoPrint", "autoPrint", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("autoPrintPremium", "autoPrintPremium", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("autoStart", "autoStart", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("blockTyping", "blockTyping", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("bluetoothProx", "bluetoothProx", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("callEntryForm", "callEntryForm", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("clarenPim", "clarenPim", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("deviceId", "deviceId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("error", "error", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("errorCode", "errorCode", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("firmwareVersion", "firmwareVersion", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("firmwareUpdates", "firmwareUpdates", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("fleetGroup", "fleetGroup", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("fleetNbr", "fleetNbr", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("hideStartTrip", "hideStartTrip", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("hideVehicle", "hideVehicle", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("lastObdBtAddr", "lastObdBtAddr", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("lastObdBtName", "lastObdBtName", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("lisnr", "lisnr", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("locReport", "locReport", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("log", "log", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("loggingOnTimeStamp", "loggingOnTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("maxToll", "maxToll", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("meter", "meter", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("meterBtAddr", "meterBtAddr", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("meterBtName", "meterBtName", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("meterLocked", "meterLocked", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("meterPing", "meterPing", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("meterPrinter", "meterPrinter", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("meterZap", "meterZap", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("flaggedVehicle", "flaggedVehicle", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("mustSignIn", "mustSignIn", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("noAuthLimit", "noAuthLimit", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("ntsPim", "ntsPim", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("obd", "obd", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("obdBtAddr", "obdBtAddr", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("obdBtName", "obdBtName", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("odometer", "odometer", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("phoneNbr", "phoneNbr", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("protocol", "protocol", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("protocolHttpKey", "protocolHttpKey", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("receiptNbr", "receiptNbr", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("recvPort", "recvPort", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("resendWait", "resendWait", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("rfid", "rfid", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("sendPort", "sendPort", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("serverIP", "serverIP", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("surrenderedVehicle", "surrenderedVehicle", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("tollIncrement", "tollIncrement", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("upExtendedTripTimeInc", "upExtendedTripTimeInc", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("uploadLogs", "uploadLogs", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("useBluetoothPIM", "useBluetoothPIM", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("vehBtAddr", "vehBtAddr", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("vehicleId", "vehicleId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("vehicleNbr", "vehicleNbr", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("verifone", "verifone", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("verifoneBTConn", "verifoneBTConn", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("vin", "vin", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("virtualMeter", "virtualMeter", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("webServerIP", "webServerIP", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("zapDistAcc", "zapDistAcc", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("zapFareAcc", "zapFareAcc", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("zapFarePerMile", "zapFarePerMile", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("zapFareStart", "zapFareStart", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * The only field the constructor null-checks, so equals and hashCode use it directly, while
     * every other field is compared and hashed through a null branch.
     */
    final @Nonnull String __typename;

    /**
     * This and the fields below are boxed types, so null can stand for a value the response left
     * out or set to null, which a primitive int, boolean or double could not express.
     */
    final @Nullable Integer airportControl;

    final @Nullable String appVersion;

    final @Nullable Integer autoPrint;

    final @Nullable Integer autoPrintPremium;

    final @Nullable Integer autoStart;

    final @Nullable Integer blockTyping;

    final @Nullable Integer bluetoothProx;

    final @Nullable Integer callEntryForm;

    final @Nullable Integer clarenPim;

    final @Nullable String deviceId;

    final @Nullable String error;

    final @Nullable String errorCode;

    final @Nullable String firmwareVersion;

    final @Nullable Integer firmwareUpdates;

    final @Nullable String fleetGroup;

    final @Nullable Integer fleetNbr;

    final @Nullable Integer hideStartTrip;

    /**
     * Boolean fields take part in equality through Boolean.equals, and in hashing through
     * Boolean.hashCode, which gives 1231 for true and 1237 for false.
     */
    final @Nullable Boolean hideVehicle;

    final @Nullable String lastObdBtAddr;

    final @Nullable String lastObdBtName;

    final @Nullable Integer lisnr;

    final @Nullable Integer locReport;

    final @Nullable Integer log;

    final @Nullable String loggingOnTimeStamp;

    /**
     * Double fields compare through Double.equals, which works on the bit pattern: two NaN values
     * count as equal, while 0.0 and -0.0 count as different.
     */
    final @Nullable Double maxToll;

    final @Nullable Integer meter;

    final @Nullable String meterBtAddr;

    final @Nullable String meterBtName;

    final @Nullable Integer meterLocked;

    final @Nullable Integer meterPing;

    final @Nullable Integer meterPrinter;

    final @Nullable Integer meterZap;

    final @Nullable Boolean flaggedVehicle;

    final @Nullable Integer mustSignIn;

    final @Nullable Integer noAuthLimit;

    final @Nullable Integer ntsPim;

    final @Nullable Integer obd;

    final @Nullable String obdBtAddr;

    final @Nullable String obdBtName;

    final @Nullable Integer odometer;

    final @Nullable String phoneNbr;

    final @Nullable String protocol;

    final @Nullable String protocolHttpKey;

    final @Nullable Integer receiptNbr;

    final @Nullable String recvPort;

    final @Nullable Integer resendWait;

    final @Nullable String rfid;

    final @Nullable String sendPort;

    final @Nullable String serverIP;

    final @Nullable Boolean surrenderedVehicle;

    final @Nullable Double tollIncrement;

    final @Nullable Double upExtendedTripTimeInc;

    final @Nullable Integer uploadLogs;

    final @Nullable Integer useBluetoothPIM;

    final @Nullable String vehBtAddr;

    final @Nullable String vehicleId;

    final @Nullable Integer vehicleNbr;

    final @Nullable Integer verifone;

    final @Nullable Integer verifoneBTConn;

    final @Nullable String vin;

    final @Nullable Integer virtualMeter;

    final @Nullable String webServerIP;

    final @Nullable Double zapDistAcc;

    final @Nullable Double zapFareAcc;

    final @Nullable Double zapFarePerMile;

    final @Nullable Double zapFareStart;

    /**
     * Set by the first toString() call and reused afterwards, since every field it prints is
     * final.
     */
    private volatile String $toString;

    /**
     * Holds the combined hash of all 67 fields once it has been computed; it stays at 0 until
     * then.
     */
    private volatile int $hashCode;

    /**
     * Set to true only after $hashCode has been written, so readers that see true get the computed
     * value; volatile gives that ordering across threads.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * Takes the 67 values positionally in the same order as $responseFields; since many
     * neighbouring parameters share a type, swapping two arguments of the same type compiles
     * without error but stores values under the wrong names.
     */
    public UpdateSettings(@Nonnull String __typename, @Nullable Integer airportControl, @Nullable String appVersion,
        @Nullable Integer autoPrint, @Nullable Integer autoPrintPremium, @Nullable Integer autoStart,
        @Nullable Integer blockTyping, @Nullable Integer bluetoothProx, @Nullable Integer callEntryForm,
        @Nullable Integer clarenPim, @Nullable String deviceId, @Nullable String error, @Nullable String errorCode,
        @Nullable String firmwareVersion, @Nullable Integer firmwareUpdates, @Nullable String fleetGroup,
        @Nullable Integer fleetNbr, @Nullable Integer hideStartTrip, @Nullable Boolean hideVehicle,
        @Nullable String lastObdBtAddr, @Nullable String lastObdBtName, @Nullable Integer lisnr,
        @Nullable Integer locReport, @Nullable Integer log, @Nullable String loggingOnTimeStamp,
        @Nullable Double maxToll, @Nullable Integer meter, @Nullable String meterBtAddr,
        @Nullable String meterBtName, @Nullable Integer meterLocked, @Nullable Integer meterPing,
        @Nullable Integer meterPrinter, @Nullable Integer meterZap, @Nullable Boolean flaggedVehicle,
        @Nullable Integer mustSignIn, @Nullable Integer noAuthLimit, @Nullable Integer ntsPim,
        @Nullable Integer obd, @Nullable String obdBtAddr, @Nullable String obdBtName,
        @Nullable Integer odometer, @Nullable String phoneNbr, @Nullable String protocol,
        @Nullable String protocolHttpKey, @Nullable Integer receiptNbr, @Nullable String recvPort,
        @Nullable Integer resendWait, @Nullable String rfid, @Nullable String sendPort,
        @Nullable String serverIP, @Nullable Boolean surrenderedVehicle, @Nullable Double tollIncrement,
        @Nullable Double upExtendedTripTimeInc, @Nullable Integer uploadLogs, @Nullable Integer useBluetoothPIM,
        @Nullable String vehBtAddr, @Nullable String vehicleId, @Nullable Integer vehicleNbr,
        @Nullable Integer verifone, @Nullable Integer verifoneBTConn, @Nullable String vin,
        @Nullable Integer virtualMeter, @Nullable String webServerIP, @Nullable Double zapDistAcc,
        @Nullable Double zapFareAcc, @Nullable Double zapFarePerMile, @Nullable Double zapFareStart) {
      // Rejects a null __typename with the message "__typename == null", matching the non-optional
      // flag at index 0 of $responseFields.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // The remaining fields are stored as given without checks, so a null argument becomes a null
      // field and is later written, compared and printed as null.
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
      this.error = error;
      this.errorCode = errorCode;
      this.firmwareVersion = firmwareVersion;
      this.firmwareUpdates = firmwareUpdates;
      this.fleetGroup = fleetGroup;
      this.fleetNbr = fleetNbr;
      this.hideStartTrip = hideStartTrip;
      this.hideVehicle = hideVehicle;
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
      this.protocolHttpKey = protocolHttpKey;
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
      this.useBluetoothPIM = useBluetoothPIM;
      this.vehBtAddr = vehBtAddr;
      this.vehicleId = vehicleId;
      this.vehicleNbr = vehicleNbr;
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
     * Accessors return the stored references directly; the values are immutable boxed types or
     * strings, so callers cannot change this object's state through them.
     */
    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable Integer airportControl() {
      return this.airportControl;
    }

    public @Nullable String appVersion() {
      return this.appVersion;
    }

    public @Nullable Integer autoPrint() {
      return this.autoPrint;
    }

    public @Nullable Integer autoPrintPremium() {
      return this.autoPrintPremium;
    }

    public @Nullable Integer autoStart() {
      return this.autoStart;
    }

    public @Nullable Integer blockTyping() {
      return this.blockTyping;
    }

    public @Nullable Integer bluetoothProx() {
      return this.bluetoothProx;
    }

    public @Nullable Integer callEntryForm() {
      return this.callEntryForm;
    }

    public @Nullable Integer clarenPim() {
      return this.clarenPim;
    }

    public @Nullable String deviceId() {
      return this.deviceId;
    }

    public @Nullable String error() {
      return this.error;
    }

    public @Nullable String errorCode() {
      return this.errorCode;
    }

    public @Nullable String firmwareVersion() {
      return this.firmwareVersion;
    }

    public @Nullable Integer firmwareUpdates() {
      return this.firmwareUpdates;
    }

    public @Nullable String fleetGroup() {
      return this.fleetGroup;
    }

    public @Nullable Integer fleetNbr() {
      return this.fleetNbr;
    }

    public @Nullable Integer hideStartTrip() {
      return this.hideStartTrip;
    }

    public @Nullable Boolean hideVehicle() {
      return this.hideVehicle;
    }

    public @Nullable String lastObdBtAddr() {
      return this.lastObdBtAddr;
    }

    public @Nullable String lastObdBtName() {
      return this.lastObdBtName;
    }

    public @Nullable Integer lisnr() {
      return this.lisnr;
    }

    public @Nullable Integer locReport() {
      return this.locReport;
    }

    public @Nullable Integer log() {
      return this.log;
    }

    public @Nullable String loggingOnTimeStamp() {
      return this.loggingOnTimeStamp;
    }

    public @Nullable Double maxToll() {
      return this.maxToll;
    }

    public @Nullable Integer meter() {
      return this.meter;
    }

    public @Nullable String meterBtAddr() {
      return this.meterBtAddr;
    }

    public @Nullable String meterBtName() {
      return this.meterBtName;
    }

    public @Nullable Integer meterLocked() {
      return this.meterLocked;
    }

    public @Nullable Integer meterPing() {
      return this.meterPing;
    }

    public @Nullable Integer meterPrinter() {
      return this.meterPrinter;
    }

    public @Nullable Integer meterZap() {
      return this.meterZap;
    }

    public @Nullable Boolean flaggedVehicle() {
      return this.flaggedVehicle;
    }

    public @Nullable Integer mustSignIn() {
      return this.mustSignIn;
    }

    public @Nullable Integer noAuthLimit() {
      return this.noAuthLimit;
    }

    public @Nullable Integer ntsPim() {
      return this.ntsPim;
    }

    public @Nullable Integer obd() {
      return this.obd;
    }

    public @Nullable String obdBtAddr() {
      return this.obdBtAddr;
    }

    public @Nullable String obdBtName() {
      return this.obdBtName;
    }

    public @Nullable Integer odometer() {
      return this.odometer;
    }

    public @Nullable String phoneNbr() {
      return this.phoneNbr;
    }

    public @Nullable String protocol() {
      return this.protocol;
    }

    public @Nullable String protocolHttpKey() {
      return this.protocolHttpKey;
    }

    public @Nullable Integer receiptNbr() {
      return this.receiptNbr;
    }

    public @Nullable String recvPort() {
      return this.recvPort;
    }

    public @Nullable Integer resendWait() {
      return this.resendWait;
    }

    public @Nullable String rfid() {
      return this.rfid;
    }

    public @Nullable String sendPort() {
      return this.sendPort;
    }

    public @Nullable String serverIP() {
      return this.serverIP;
    }

    public @Nullable Boolean surrenderedVehicle() {
      return this.surrenderedVehicle;
    }

    public @Nullable Double tollIncrement() {
      return this.tollIncrement;
    }

    public @Nullable Double upExtendedTripTimeInc() {
      return this.upExtendedTripTimeInc;
    }

    public @Nullable Integer uploadLogs() {
      return this.uploadLogs;
    }

    public @Nullable Integer useBluetoothPIM() {
      return this.useBluetoothPIM;
    }

    public @Nullable String vehBtAddr() {
      return this.vehBtAddr;
    }

    public @Nullable String vehicleId() {
      return this.vehicleId;
    }

    public @Nullable Integer vehicleNbr() {
      return this.vehicleNbr;
    }

    public @Nullable Integer verifone() {
      return this.verifone;
    }

    public @Nullable Integer verifoneBTConn() {
      return this.verifoneBTConn;
    }

    public @Nullable String vin() {
      return this.vin;
    }

    public @Nullable Integer virtualMeter() {
      return this.virtualMeter;
    }

    public @Nullable String webServerIP() {
      return this.webServerIP;
    }

    public @Nullable Double zapDistAcc() {
      return this.zapDistAcc;
    }

    public @Nullable Double zapFareAcc() {
      return this.zapFareAcc;
    }

    public @Nullable Double zapFarePerMile() {
      return this.zapFarePerMile;
    }

    public @Nullable Double zapFareStart() {
      return this.zapFareStart;
    }

    /**
     * Returns a new marshaller that writes each field under the matching $responseFields entry,
     * using the write method for that entry's type: writeString, writeInt, writeBoolean or
     * writeDouble.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes start at index 0 and run in array order; each index must name the entry whose
          // type matches the value passed, or the value would be written under another field's
          // name.
          writer.writeString($responseFields[0], __typename);
          writer.writeInt($responseFields[1], airportControl);
          writer.writeString($responseFields[2], appVersion);
          writer.writeInt($responseFields[3], autoPrint);
          writer.writeInt($responseFields[4], autoPrintPremium);
          writer.writeInt($responseFields[5], autoStart);
          writer.writeInt($responseFields[6], blockTyping);
          writer.writeInt($responseFields[7], bluetoothProx);
          writer.writeInt($responseFields[8], callEntryForm);
          writer.writeInt($responseFields[9], clarenPim);
          writer.writeString($responseFields[10], deviceId);
          writer.writeString($responseFields[11], error);
          writer.writeString($responseFields[12], errorCode);
          writer.writeString($responseFields[13], firmwareVersion);
          writer.writeInt($responseFields[14], firmwareUpdates);
          writer.writeString($responseFields[15], fleetGroup);
          writer.writeInt($responseFields[16], fleetNbr);
          writer.writeInt($responseFields[17], hideStartTrip);
          // Index 18 is one of the three Boolean entries; the other two are at 33 and 50.
          writer.writeBoolean($responseFields[18], hideVehicle);
          writer.writeString($responseFields[19], lastObdBtAddr);
          writer.writeString($responseFields[20], lastObdBtName);
          writer.writeInt($responseFields[21], lisnr);
          writer.writeInt($responseFields[22], locReport);
          writer.writeInt($responseFields[23], log);
          writer.writeString($responseFields[24], loggingOnTimeStamp);
          // Index 25 is the first Double entry; the others are at 51, 52 and 63 to 66.
          writer.writeDouble($responseFields[25], maxToll);
          writer.writeInt($responseFields[26], meter);
          writer.writeString($responseFields[27], meterBtAddr);
          writer.writeString($responseFields[28], meterBtName);
          writer.writeInt($responseFields[29], meterLocked);
          writer.writeInt($responseFields[30], meterPing);
          writer.writeInt($responseFields[31], meterPrinter);
          writer.writeInt($responseFields[32], meterZap);
          writer.writeBoolean($responseFields[33], flaggedVehicle);
          writer.writeInt($responseFields[34], mustSignIn);
          writer.writeInt($responseFields[35], noAuthLimit);
          writer.writeInt($responseFields[36], ntsPim);
          writer.writeInt($responseFields[37], obd);
          writer.writeString($responseFields[38], obdBtAddr);
          writer.writeString($responseFields[39], obdBtName);
          writer.writeInt($responseFields[40], odometer);
          writer.writeString($responseFields[41], phoneNbr);
          writer.writeString($responseFields[42], protocol);
          writer.writeString($responseFields[43], protocolHttpKey);
          writer.writeInt($responseFields[44], receiptNbr);
          writer.writeString($responseFields[45], recvPort);
          writer.writeInt($responseFields[46], resendWait);
          writer.writeString($responseFields[47], rfid);
          writer.writeString($responseFields[48], sendPort);
          writer.writeString($responseFields[49], serverIP);
          writer.writeBoolean($responseFields[50], surrenderedVehicle);
          writer.writeDouble($responseFields[51], tollIncrement);
          writer.writeDouble($responseFields[52], upExtendedTripTimeInc);
          writer.writeInt($responseFields[53], uploadLogs);
          writer.writeInt($responseFields[54], useBluetoothPIM);
          writer.writeString($responseFields[55], vehBtAddr);
          writer.writeString($responseFields[56], vehicleId);
          writer.writeInt($responseFields[57], vehicleNbr);
          writer.writeInt($responseFields[58], verifone);
          writer.writeInt($responseFields[59], verifoneBTConn);
          writer.writeString($responseFields[60], vin);
          writer.writeInt($responseFields[61], virtualMeter);
          writer.writeString($responseFields[62], webServerIP);
          writer.writeDouble($responseFields[63], zapDistAcc);
          writer.writeDouble($responseFields[64], zapFareAcc);
          writer.writeDouble($responseFields[65], zapFarePerMile);
          // Index 66 is the last entry, so every field of the array is written exactly once.
          writer.writeDouble($responseFields[66], zapFareStart);
        }
      };
    }

    /**
     * Builds one long "Name{field=value, ...}" string on the first call; null fields print as
     * "null" through string concatenation, and string values print without quotes.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "UpdateSettings{"
          + "__typename=" + __typename + ", "
          + "airportControl=" + airportControl + ", "
          + "appVersion=" + appVersion + ", "
          + "autoPrint=" + autoPrint + ", "
          + "autoPrintPremium=" + autoPrintPremium + ", "
          + "autoStart=" + autoStart + ", "
          + "blockTyping=" + blockTyping + ", "
          + "bluetoothProx=" + bluetoothProx + ", "
          + "callEntryForm=" + callEntryForm + ", "
          + "clarenPim=" + clarenPim + ", "
          + "deviceId=" + deviceId + ", "
          + "error=" + error + ", "
          + "errorCode=" + errorCode + ", "
          + "firmwareVersion=" + firmwareVersion + ", "
          + "firmwareUpdates=" + firmwareUpdates + ", "
          + "fleetGroup=" + fleetGroup + ", "
          + "fleetNbr=" + fleetNbr + ", "
          + "hideStartTrip=" + hideStartTrip + ", "
          + "hideVehicle=" + hideVehicle + ", "
          + "lastObdBtAddr=" + lastObdBtAddr + ", "
          + "lastObdBtName=" + lastObdBtName + ", "
          + "lisnr=" + lisnr + ", "
          + "locReport=" + locReport + ", "
          + "log=" + log + ", "
          + "loggingOnTimeStamp=" + loggingOnTimeStamp + ", "
          + "maxToll=" + maxToll + ", "
          + "meter=" + meter + ", "
          + "meterBtAddr=" + meterBtAddr + ", "
          + "meterBtName=" + meterBtName + ", "
          + "meterLocked=" + meterLocked + ", "
          + "meterPing=" + meterPing + ", "
          + "meterPrinter=" + meterPrinter + ", "
          + "meterZap=" + meterZap + ", "
          + "flaggedVehicle=" + flaggedVehicle + ", "
          + "mustSignIn=" + mustSignIn + ", "
          + "noAuthLimit=" + noAuthLimit + ", "
          + "ntsPim=" + ntsPim + ", "
          + "obd=" + obd + ", "
          + "obdBtAddr=" + obdBtAddr + ", "
          + "obdBtName=" + obdBtName + ", "
          + "odometer=" + odometer + ", "
          + "phoneNbr=" + phoneNbr + ", "
          + "protocol=" + protocol + ", "
          + "protocolHttpKey=" + protocolHttpKey + ", "
          + "receiptNbr=" + receiptNbr + ", "
          + "recvPort=" + recvPort + ", "
          + "resendWait=" + resendWait + ", "
          + "rfid=" + rfid + ", "
          + "sendPort=" + sendPort + ", "
          + "serverIP=" + serverIP + ", "
          + "surrenderedVehicle=" + surrenderedVehicle + ", "
          + "tollIncrement=" + tollIncrement + ", "
          + "upExtendedTripTimeInc=" + upExtendedTripTimeInc + ", "
          + "uploadLogs=" + uploadLogs + ", "
          + "useBluetoothPIM=" + useBluetoothPIM + ", "
          + "vehBtAddr=" + vehBtAddr + ", "
          + "vehicleId=" + vehicleId + ", "
          + "vehicleNbr=" + vehicleNbr + ", "
          + "verifone=" + verifone + ", "
          + "verifoneBTConn=" + verifoneBTConn + ", "
          + "vin=" + vin + ", "
          + "virtualMeter=" + virtualMeter + ", "
          + "webServerIP=" + webServerIP + ", "
          + "zapDistAcc=" + zapDistAcc + ", "
          + "zapFareAcc=" + zapFareAcc + ", "
          + "zapFarePerMile=" + zapFarePerMile + ", "
          + "zapFareStart=" + zapFareStart
          + "}";
      }
      return $toString;
    }

    /**
     * Returns true only when the other object is an UpdateSettings and all 67 fields match, with
     * two nulls counting as a match; the && chain stops at the first field that differs.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UpdateSettings) {
        UpdateSettings that = (UpdateSettings) o;
        // __typename is compared directly because both instances have it non-null; each later line
        // treats null as equal only to null, and otherwise uses the field's equals.
        return this.__typename.equals(that.__typename)
         && ((this.airportControl == null) ? (that.airportControl == null) : this.airportControl.equals(that.airportControl))
         && ((this.appVersion == null) ? (that.appVersion == null) : this.appVersion.equals(that.appVersion))
         && ((this.autoPrint == null) ? (that.autoPrint == null) : this.autoPrint.equals(that.autoPrint))
         && ((this.autoPrintPremium == null) ? (that.autoPrintPremium == null) : this.autoPrintPremium.equals(that.autoPrintPremium))
         && ((this.autoStart == null) ? (that.autoStart == null) : this.autoStart.equals(that.autoStart))
         && ((this.blockTyping == null) ? (that.blockTyping == null) : this.blockTyping.equals(that.blockTyping))
         && ((this.bluetoothProx == null) ? (that.bluetoothProx == null) : this.bluetoothProx.equals(that.bluetoothProx))
         && ((this.callEntryForm == null) ? (that.callEntryForm == null) : this.callEntryForm.equals(that.callEntryForm))
         && ((this.clarenPim == null) ? (that.clarenPim == null) : this.clarenPim.equals(that.clarenPim))
         && ((this.deviceId == null) ? (that.deviceId == null) : this.deviceId.equals(that.deviceId))
         && ((this.error == null) ? (that.error == null) : this.error.equals(that.error))
         && ((this.errorCode == null) ? (that.errorCode == null) : this.errorCode.equals(that.errorCode))
         && ((this.firmwareVersion == null) ? (that.firmwareVersion == null) : this.firmwareVersion.equals(that.firmwareVersion))
         && ((this.firmwareUpdates == null) ? (that.firmwareUpdates == null) : this.firmwareUpdates.equals(that.firmwareUpdates))
         && ((this.fleetGroup == null) ? (that.fleetGroup == null) : this.fleetGroup.equals(that.fleetGroup))
         && ((this.fleetNbr == null) ? (that.fleetNbr == null) : this.fleetNbr.equals(that.fleetNbr))
         && ((this.hideStartTrip == null) ? (that.hideStartTrip == null) : this.hideStartTrip.equals(that.hideStartTrip))
         && ((this.hideVehicle == null) ? (that.hideVehicle == null) : this.hideVehicle.equals(that.hideVehicle))
         && ((this.lastObdBtAddr == null) ? (that.lastObdBtAddr == null) : this.lastObdBtAddr.equals(that.lastObdBtAddr))
         && ((this.lastObdBtName == null) ? (that.lastObdBtName == null) : this.lastObdBtName.equals(that.lastObdBtName))
         && ((this.lisnr == null) ? (that.lisnr == null) : this.lisnr.equals(that.lisnr))
         && ((this.locReport == null) ? (that.locReport == null) : this.locReport.equals(that.locReport))
         && ((this.log == null) ? (that.log == null) : this.log.equals(that.log))
         && ((this.loggingOnTimeStamp == null) ? (that.loggingOnTimeStamp == null) : this.loggingOnTimeStamp.equals(that.loggingOnTimeStamp))
         && ((this.maxToll == null) ? (that.maxToll == null) : this.maxToll.equals(that.maxToll))
         && ((this.meter == null) ? (that.meter == null) : this.meter.equals(that.meter))
         && ((this.meterBtAddr == null) ? (that.meterBtAddr == null) : this.meterBtAddr.equals(that.meterBtAddr))
         && ((this.meterBtName == null) ? (that.meterBtName == null) : this.meterBtName.equals(that.meterBtName))
         && ((this.meterLocked == null) ? (that.meterLocked == null) : this.meterLocked.equals(that.meterLocked))
         && ((this.meterPing == null) ? (that.meterPing == null) : this.meterPing.equals(that.meterPing))
         && ((this.meterPrinter == null) ? (that.meterPrinter == null) : this.meterPrinter.equals(that.meterPrinter))
         && ((this.meterZap == null) ? (that.meterZap == null) : this.meterZap.equals(that.meterZap))
         && ((this.flaggedVehicle == null) ? (that.flaggedVehicle == null) : this.flaggedVehicle.equals(that.flaggedVehicle))
         && ((this.mustSignIn == null) ? (that.mustSignIn == null) : this.mustSignIn.equals(that.mustSignIn))
         && ((this.noAuthLimit == null) ? (that.noAuthLimit == null) : this.noAuthLimit.equals(that.noAuthLimit))
         && ((this.ntsPim == null) ? (that.ntsPim == null) : this.ntsPim.equals(that.ntsPim))
         && ((this.obd == null) ? (that.obd == null) : this.obd.equals(that.obd))
         && ((this.obdBtAddr == null) ? (that.obdBtAddr == null) : this.obdBtAddr.equals(that.obdBtAddr))
         && ((this.obdBtName == null) ? (that.obdBtName == null) : this.obdBtName.equals(that.obdBtName))
         && ((this.odometer == null) ? (that.odometer == null) : this.odometer.equals(that.odometer))
         && ((this.phoneNbr == null) ? (that.phoneNbr == null) : this.phoneNbr.equals(that.phoneNbr))
         && ((this.protocol == null) ? (that.protocol == null) : this.protocol.equals(that.protocol))
         && ((this.protocolHttpKey == null) ? (that.protocolHttpKey == null) : this.protocolHttpKey.equals(that.protocolHttpKey))
         && ((this.receiptNbr == null) ? (that.receiptNbr == null) : this.receiptNbr.equals(that.receiptNbr))
         && ((this.recvPort == null) ? (that.recvPort == null) : this.recvPort.equals(that.recvPort))
         && ((this.resendWait == null) ? (that.resendWait == null) : this.resendWait.equals(that.resendWait))
         && ((this.rfid == null) ? (that.rfid == null) : this.rfid.equals(that.rfid))
         && ((this.sendPort == null) ? (that.sendPort == null) : this.sendPort.equals(that.sendPort))
         && ((this.serverIP == null) ? (that.serverIP == null) : this.serverIP.equals(that.serverIP))
         && ((this.surrenderedVehicle == null) ? (that.surrenderedVehicle == null) : this.surrenderedVehicle.equals(that.surrenderedVehicle))
         && ((this.tollIncrement == null) ? (that.tollIncrement == null) : this.tollIncrement.equals(that.tollIncrement))
         && ((this.upExtendedTripTimeInc == null) ? (that.upExtendedTripTimeInc == null) : this.upExtendedTripTimeInc.equals(that.upExtendedTripTimeInc))
         && ((this.uploadLogs == null) ? (that.uploadLogs == null) : this.uploadLogs.equals(that.uploadLogs))
         && ((this.useBluetoothPIM == null) ? (that.useBluetoothPIM == null) : this.useBluetoothPIM.equals(that.useBluetoothPIM))
         && ((this.vehBtAddr == null) ? (that.vehBtAddr == null) : this.vehBtAddr.equals(that.vehBtAddr))
         && ((this.vehicleId == null) ? (that.vehicleId == null) : this.vehicleId.equals(that.vehicleId))
         && ((this.vehicleNbr == null) ? (that.vehicleNbr == null) : this.vehicleNbr.equals(that.vehicleNbr))
         && ((this.verifone == null) ? (that.verifone == null) : this.verifone.equals(that.verifone))
         && ((this.verifoneBTConn == null) ? (that.verifoneBTConn == null) : this.verifoneBTConn.equals(that.verifoneBTConn))
         && ((this.vin == null) ? (that.vin == null) : this.vin.equals(that.vin))
         && ((this.virtualMeter == null) ? (that.virtualMeter == null) : this.virtualMeter.equals(that.virtualMeter))
         && ((this.webServerIP == null) ? (that.webServerIP == null) : this.webServerIP.equals(that.webServerIP))
         && ((this.zapDistAcc == null) ? (that.zapDistAcc == null) : this.zapDistAcc.equals(that.zapDistAcc))
         && ((this.zapFareAcc == null) ? (that.zapFareAcc == null) : this.zapFareAcc.equals(that.zapFareAcc))
         && ((this.zapFarePerMile == null) ? (that.zapFarePerMile == null) : this.zapFarePerMile.equals(that.zapFarePerMile))
         && ((this.zapFareStart == null) ? (that.zapFareStart == null) : this.zapFareStart.equals(that.zapFareStart));
      }
      // Anything that is not an UpdateSettings, null included, ends up here, since instanceof is
      // false for null.
      return false;
    }

    /**
     * Folds every field into one int in declaration order, multiplying by 1000003 before each XOR,
     * so the same values in a different order give a different hash.
     */
    @Override
    public int hashCode() {
      // Skips the whole computation once the flag is set; since all fields are final, a cached
      // value never needs to be rebuilt.
      if (!$hashCodeMemoized) {
        int h = 1;
        // After these two steps h is 1000003 ^ __typename.hashCode(); each later multiplication
        // may overflow, which Java int arithmetic wraps silently.
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        // A null field contributes 0, so that step reduces to h * 1000003; for example,
        // airportControl = 5 XORs 5 into the product, because Integer.hashCode returns the value
        // itself.
        h ^= (airportControl == null) ? 0 : airportControl.hashCode();
        h *= 1000003;
        h ^= (appVersion == null) ? 0 : appVersion.hashCode();
        h *= 1000003;
        h ^= (autoPrint == null) ? 0 : autoPrint.hashCode();
        h *= 1000003;
        h ^= (autoPrintPremium == null) ? 0 : autoPrintPremium.hashCode();
        h *= 1000003;
        h ^= (autoStart == null) ? 0 : autoStart.hashCode();
        h *= 1000003;
        h ^= (blockTyping == null) ? 0 : blockTyping.hashCode();
        h *= 1000003;
        h ^= (bluetoothProx == null) ? 0 : bluetoothProx.hashCode();
        h *= 1000003;
        h ^= (callEntryForm == null) ? 0 : callEntryForm.hashCode();
        h *= 1000003;
        h ^= (clarenPim == null) ? 0 : clarenPim.hashCode();
        h *= 1000003;
        h ^= (deviceId == null) ? 0 : deviceId.hashCode();
        h *= 1000003;
        h ^= (error == null) ? 0 : error.hashCode();
        h *= 1000003;
        h ^= (errorCode == null) ? 0 : errorCode.hashCode();
        h *= 1000003;
        h ^= (firmwareVersion == null) ? 0 : firmwareVersion.hashCode();
        h *= 1000003;
        h ^= (firmwareUpdates == null) ? 0 : firmwareUpdates.hashCode();
        h *= 1000003;
        h ^= (fleetGroup == null) ? 0 : fleetGroup.hashCode();
        h *= 1000003;
        h ^= (fleetNbr == null) ? 0 : fleetNbr.hashCode();
        h *= 1000003;
        h ^= (hideStartTrip == null) ? 0 : hideStartTrip.hashCode();
        h *= 1000003;
        // A Boolean contributes 1231 for true or 1237 for false, so a null, a true and a false
        // here all yield distinct steps.
        h ^= (hideVehicle == null) ? 0 : hideVehicle.hashCode();
        h *= 1000003;
        h ^= (lastObdBtAddr == null) ? 0 : lastObdBtAddr.hashCode();
        h *= 1000003;
        h ^= (lastObdBtName == null) ? 0 : lastObdBtName.hashCode();
        h *= 1000003;
        h ^= (lisnr == null) ? 0 : lisnr.hashCode();
        h *= 1000003;
        h ^= (locReport == null) ? 0 : locReport.hashCode();
        h *= 1000003;
        h ^= (log == null) ? 0 : log.hashCode();
        h *= 1000003;
        h ^= (loggingOnTimeStamp == null) ? 0 : loggingOnTimeStamp.hashCode();
        h *= 1000003;
        // Double.hashCode folds the 64-bit pattern into 32 bits, which is consistent with
        // Double.equals comparing bit patterns.
        h ^= (maxToll == null) ? 0 : maxToll.hashCode();
        h *= 1000003;
        h ^= (meter == null) ? 0 : meter.hashCode();
        h *= 1000003;
        h ^= (meterBtAddr == null) ? 0 : meterBtAddr.hashCode();
        h *= 1000003;
        h ^= (meterBtName == null) ? 0 : meterBtName.hashCode();
        h *= 1000003;
        h ^= (meterLocked == null) ? 0 : meterLocked.hashCode();
        h *= 1000003;
        h ^= (meterPing == null) ? 0 : meterPing.hashCode();
        h *= 1000003;
        h ^= (meterPrinter == null) ? 0 : meterPrinter.hashCode();
        h *= 1000003;
        h ^= (meterZap == null) ? 0 : meterZap.hashCode();
        h *= 1000003;
        h ^= (flaggedVehicle == null) ? 0 : flaggedVehicle.hashCode();
        h *= 1000003;
        h ^= (mustSignIn == null) ? 0 : mustSignIn.hashCode();
        h *= 1000003;
        h ^= (noAuthLimit == null) ? 0 : noAuthLimit.hashCode();
        h *= 1000003;
        h ^= (ntsPim == null) ? 0 : ntsPim.hashCode();
        h *= 1000003;
        h ^= (obd == null) ? 0 : obd.hashCode();
        h *= 1000003;
        h ^= (obdBtAddr == null) ? 0 : obdBtAddr.hashCode();
        h *= 1000003;
        h ^= (obdBtName == null) ? 0 : obdBtName.hashCode();
        h *= 1000003;
        h ^= (odometer == null) ? 0 : odometer.hashCode();
        h *= 1000003;
        h ^= (phoneNbr == null) ? 0 : phoneNbr.hashCode();
        h *= 1000003;
        h ^= (protocol == null) ? 0 : protocol.hashCode();
        h *= 1000003;
        h ^= (protocolHttpKey == null) ? 0 : protocolHttpKey.hashCode();
        h *= 1000003;
        h ^= (receiptNbr == null) ? 0 : receiptNbr.hashCode();
        h *= 1000003;
        h ^= (recvPort == null) ? 0 : recvPort.hashCode();
        h *= 1000003;
        h ^= (resendWait == null) ? 0 : resendWait.hashCode();
        h *= 1000003;
        h ^= (rfid == null) ? 0 : rfid.hashCode();
        h *= 1000003;
        h ^= (sendPort == null) ? 0 : sendPort.hashCode();
        h *= 1000003;
        h ^= (serverIP == null) ? 0 : serverIP.hashCode();
        h *= 1000003;
        h ^= (surrenderedVehicle == null) ? 0 : surrenderedVehicle.hashCode();
        h *= 1000003;
        h ^= (tollIncrement == null) ? 0 : tollIncrement.hashCode();
        h *= 1000003;
        h ^= (upExtendedTripTimeInc == null) ? 0 : upExtendedTripTimeInc.hashCode();
        h *= 1000003;
        h ^= (uploadLogs == null) ? 0 : uploadLogs.hashCode();
        h *= 1000003;
        h ^= (useBluetoothPIM == null) ? 0 : useBluetoothPIM.hashCode();
        h *= 1000003;
        h ^= (vehBtAddr == null) ? 0 : vehBtAddr.hashCode();
        h *= 1000003;
        h ^= (vehicleId == null) ? 0 : vehicleId.hashCode();
        h *= 1000003;
        h ^= (vehicleNbr == null) ? 0 : vehicleNbr.hashCode();
        h *= 1000003;
        h ^= (verifone == null) ? 0 : verifone.hashCode();
        h *= 1000003;
        h ^= (verifoneBTConn == null) ? 0 : verifoneBTConn.hashCode();
        h *= 1000003;
        h ^= (vin == null) ? 0 : vin.hashCode();
        h *= 1000003;
        h ^= (virtualMeter == null) ? 0 : virtualMeter.hashCode();
        h *= 1000003;
        h ^= (webServerIP == null) ? 0 : webServerIP.hashCode();
        h *= 1000003;
        h ^= (zapDistAcc == null) ? 0 : zapDistAcc.hashCode();
        h *= 1000003;
        h ^= (zapFareAcc == null) ? 0 : zapFareAcc.hashCode();
        h *= 1000003;
        h ^= (zapFarePerMile == null) ? 0 : zapFarePerMile.hashCode();
        h *= 1000003;
        h ^= (zapFareStart == null) ? 0 : zapFareStart.hashCode();
        // The hash is stored before the flag is set; both fields are volatile, so that order is
        // what lets other threads trust the cached value once they see the flag.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads each field from the response by its $responseFields entry, then passes all 67 values
     * to the constructor in one call.
     */
    public static final class Mapper implements ResponseFieldMapper<UpdateSettings> {
      @Override
      public UpdateSettings map(ResponseReader reader) {
        // Reads proceed in array order, from index 0 to 66, and each read method must match its
        // entry's declared type, just as the marshaller's writes do.
        final String __typename = reader.readString($responseFields[0]);
        final Integer airportControl = reader.readInt($responseFields[1]);
        final String appVersion = reader.readString($responseFields[2]);
        final Integer autoPrint = reader.readInt($responseFields[3]);
        final Integer autoPrintPremium = reader.readInt($responseFields[4]);
        final Integer autoStart = reader.readInt($responseFields[5]);
        final Integer blockTyping = reader.readInt($responseFields[6]);
        final Integer bluetoothProx = reader.readInt($responseFields[7]);
        final Integer callEntryForm = reader.readInt($responseFields[8]);
        final Integer clarenPim = reader.readInt($responseFields[9]);
        final String deviceId = reader.readString($responseFields[10]);
        final String error = reader.readString($responseFields[11]);
        final String errorCode = reader.readString($responseFields[12]);
        final String firmwareVersion = reader.readString($responseFields[13]);
        final Integer firmwareUpdates = reader.readInt($responseFields[14]);
        final String fleetGroup = reader.readString($responseFields[15]);
        final Integer fleetNbr = reader.readInt($responseFields[16]);
        final Integer hideStartTrip = reader.readInt($responseFields[17]);
        // Boolean reads sit at the same indexes (18, 33, 50) as the marshaller's writeBoolean
        // calls, so a write and a later read cover the same fields.
        final Boolean hideVehicle = reader.readBoolean($responseFields[18]);
        final String lastObdBtAddr = reader.readString($responseFields[19]);
        final String lastObdBtName = reader.readString($responseFields[20]);
        final Integer lisnr = reader.readInt($responseFields[21]);
        final Integer locReport = reader.readInt($responseFields[22]);
        final Integer log = reader.readInt($responseFields[23]);
        final String loggingOnTimeStamp = reader.readString($responseFields[24]);
        // Double reads sit at indexes 25, 51, 52 and 63 to 66, matching the marshaller's
        // writeDouble calls one for one.
        final Double maxToll = reader.readDouble($responseFields[25]);
        final Integer meter = reader.readInt($responseFields[26]);
        final String meterBtAddr = reader.readString($responseFields[27]);
        final String meterBtName = reader.readString($responseFields[28]);
        final Integer meterLocked = reader.readInt($responseFields[29]);
        final Integer meterPing = reader.readInt($responseFields[30]);
        final Integer meterPrinter = reader.readInt($responseFields[31]);
        final Integer meterZap = reader.readInt($responseFields[32]);
        final Boolean flaggedVehicle = reader.readBoolean($responseFields[33]);
        final Integer mustSignIn = reader.readInt($responseFields[34]);
        final Integer noAuthLimit = reader.readInt($responseFields[35]);
        final Integer ntsPim = reader.readInt($responseFields[36]);
        final Integer obd = reader.readInt($responseFields[37]);
        final String obdBtAddr = reader.readString($responseFields[38]);
        final String obdBtName = reader.readString($responseFields[39]);
        final Integer odometer = reader.readInt($responseFields[40]);
        final String phoneNbr = reader.readString($responseFields[41]);
        final String protocol = reader.readString($responseFields[42]);
        final String protocolHttpKey = reader.readString($responseFields[43]);
        final Integer receiptNbr = reader.readInt($responseFields[44]);
        final String recvPort = reader.readString($responseFields[45]);
        final Integer resendWait = reader.readInt($responseFields[46]);
        final String rfid = reader.readString($responseFields[47]);
        final String sendPort = reader.readString($responseFields[48]);
        final String serverIP = reader.readString($responseFields[49]);
        final Boolean surrenderedVehicle = reader.readBoolean($responseFields[50]);
        final Double tollIncrement = reader.readDouble($responseFields[51]);
        final Double upExtendedTripTimeInc = reader.readDouble($responseFields[52]);
        final Integer uploadLogs = reader.readInt($responseFields[53]);
        final Integer useBluetoothPIM = reader.readInt($responseFields[54]);
        final String vehBtAddr = reader.readString($responseFields[55]);
        final String vehicleId = reader.readString($responseFields[56]);
        final Integer vehicleNbr = reader.readInt($responseFields[57]);
        final Integer verifone = reader.readInt($responseFields[58]);
        final Integer verifoneBTConn = reader.readInt($responseFields[59]);
        final String vin = reader.readString($responseFields[60]);
        final Integer virtualMeter = reader.readInt($responseFields[61]);
        final String webServerIP = reader.readString($responseFields[62]);
        final Double zapDistAcc = reader.readDouble($responseFields[63]);
        final Double zapFareAcc = reader.readDouble($responseFields[64]);
        final Double zapFarePerMile = reader.readDouble($responseFields[65]);
        // Index 66 is the final read, so all entries of $responseFields have been consumed before
        // the object is built.
        final Double zapFareStart = reader.readDouble($responseFields[66]);
        // The argument order here must match the constructor's parameter order exactly; a null
        // __typename from the reader makes the constructor throw, and every other null is stored
        // as a null field.
        return new UpdateSettings(__typename, airportControl, appVersion, autoPrint, autoPrintPremium, autoStart,
            blockTyping, bluetoothProx, callEntryForm, clarenPim, deviceId, error, errorCode, firmwareVersion,
            firmwareUpdates, fleetGroup, fleetNbr, hideStartTrip, hideVehicle, lastObdBtAddr, lastObdBtName, lisnr,
            locReport, log, loggingOnTimeStamp, maxToll, meter, meterBtAddr, meterBtName, meterLocked, meterPing,
            meterPrinter, meterZap, flaggedVehicle, mustSignIn, noAuthLimit, ntsPim, obd, obdBtAddr, obdBtName,
            odometer, phoneNbr, protocol, protocolHttpKey, receiptNbr, recvPort, resendWait, rfid, sendPort, serverIP,
            surrenderedVehicle, tollIncrement, upExtendedTripTimeInc, uploadLogs, useBluetoothPIM, vehBtAddr,
            vehicleId, vehicleNbr, verifone, verifoneBTConn, vin, virtualMeter, webServerIP, zapDistAcc, zapFareAcc,
            zapFarePerMile, zapFareStart);
      }
    }
  }
}
