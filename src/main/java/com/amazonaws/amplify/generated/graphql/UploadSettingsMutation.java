/*
 * Wraps the uploadSettings GraphQL mutation for the Apollo runtime: a caller supplies an
 * UpdateSettingsInput, the runtime sends the query text with the variables, and the JSON reply is
 * read back into immutable objects. Variables holds the single "parameters" input both as a map
 * and as an input marshaller; Data holds the one required uploadSettings object; UploadSettings
 * holds its scalar settings. The query text, each $responseFields array, the UploadSettings
 * constructor, its marshaller and its mapper all list the fields in one shared order and are
 * linked by array index. A field change therefore has to be made in all of them at once.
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
 * Binds the three Mutation type parameters so that Data is both the raw and the wrapped result
 * type and Variables is the input type. An instance never changes after construction; its only
 * state is the Variables object built from the constructor argument.
 */
public final class UploadSettingsMutation implements Mutation<UploadSettingsMutation.Data, UploadSettingsMutation.Data, UploadSettingsMutation.Variables> {
  /**
   * The selection asks for uploadSettings with the $parameters variable of type
   * updateSettingsInput and lists the returned fields in the same order as
   * UploadSettings.$responseFields. Adding, removing or moving a name here also needs the same
   * change in that array, the constructor, the marshaller, toString, equals, hashCode and the
   * mapper. The variable name has to match the "parameters" key written by Variables and the
   * variableName in Data.$responseFields, or the argument will not resolve.
   */
  public static final String OPERATION_DEFINITION = "mutation UploadSettings($parameters: updateSettingsInput) {\n"
      + "  uploadSettings(parameters: $parameters) {\n"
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
   * Same reference as OPERATION_DEFINITION, so the query text exists once and queryDocument()
   * hands back that one string.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * One shared instance, since the name does not depend on the variables; name() returns this
   * object on every call instead of building a new one.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      // Must equal the operation name written in the query text after the word mutation, so the
      // two stay in step when either is renamed.
      return "UploadSettings";
    }
  };

  /**
   * Built once in the constructor and never replaced, so every call to variables() returns the
   * same object and the same value map.
   */
  private final UploadSettingsMutation.Variables variables;

  /**
   * Null is accepted; the variable is then still present in the value map, mapped to null, rather
   * than left out.
   */
  public UploadSettingsMutation(@Nullable UpdateSettingsInput parameters) {
    variables = new UploadSettingsMutation.Variables(parameters);
  }

  /**
   * Returns the same fixed string for every instance, independent of the variables; nothing in
   * this class computes or checks it at run time, it is passed through as is.
   */
  @Override
  public String operationId() {
    return "653c77e4786ab36249031d6397c3aceddb32be71971e88b74e59633494610388";
  }

  /**
   * Every instance returns the same text; only the variables differ between two mutations of this
   * type.
   */
  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * No conversion is needed because the raw and wrapped type parameters are both Data, so the
   * runtime receives back exactly the object it passed in.
   */
  @Override
  public UploadSettingsMutation.Data wrapData(UploadSettingsMutation.Data data) {
    return data;
  }

  /**
   * The runtime takes both the value map and the input marshaller from this object when it builds
   * a request.
   */
  @Override
  public UploadSettingsMutation.Variables variables() {
    return variables;
  }

  /**
   * Creates a new Data.Mapper per call; that mapper keeps no per-reply state beyond its reusable
   * nested mapper, so the only cost of a fresh one is the allocation.
   */
  @Override
  public ResponseFieldMapper<UploadSettingsMutation.Data> responseFieldMapper() {
    return new UploadSettingsMutation.Data.Mapper();
  }

  /**
   * The Builder constructor is package-private, so outside this package this method and the public
   * constructor are the two ways to get an instance.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Mutable collector for the input before build(); it has no synchronization, so one builder is
   * meant to be filled and built from a single thread.
   */
  public static final class Builder {
    /**
     * Stays null until parameters(...) is called, so build() on a fresh builder yields a mutation
     * whose only variable is null.
     */
    private @Nullable UpdateSettingsInput parameters;

    Builder() {
    }

    /**
     * Returns this so calls can be chained; a second call replaces the earlier value, and passing
     * null clears it again.
     */
    public Builder parameters(@Nullable UpdateSettingsInput parameters) {
      this.parameters = parameters;
      return this;
    }

    /**
     * Can be called more than once; each call makes a separate mutation, and all of them refer to
     * the same input object the builder currently holds.
     */
    public UploadSettingsMutation build() {
      return new UploadSettingsMutation(parameters);
    }
  }

  /**
   * Carries the mutation's one variable in two forms, the typed field for callers and valueMap for
   * the runtime. Both are set in the constructor and neither changes afterwards, so they always
   * agree.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * LinkedHashMap keeps insertion order and accepts a null value, which matters because
     * parameters may be null. The transient modifier leaves the map out of Java serialization of a
     * Variables object.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final @Nullable UpdateSettingsInput parameters;

    /**
     * Package-private, so only the enclosing mutation creates Variables. The key "parameters"
     * matches the $parameters variable in the query and the variableName in Data.$responseFields;
     * with null input the key is still added, mapped to null.
     */
    Variables(@Nullable UpdateSettingsInput parameters) {
      this.parameters = parameters;
      this.valueMap.put("parameters", parameters);
    }

    public @Nullable UpdateSettingsInput parameters() {
      return parameters;
    }

    /**
     * Returns an unmodifiable view, not a copy: callers cannot add or remove entries, and each
     * call wraps the same backing map holding the one entry put there at construction.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * Builds a new marshaller on each call; it reads the final parameters field, so every
     * marshaller from one Variables writes the same value.
     */
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // With input present, its own marshaller writes the nested fields under "parameters";
          // with null input, null is handed to the writer in place of a marshaller, so no nested
          // fields are written for that key.
          writer.writeObject("parameters", parameters != null ? parameters.marshaller() : null);
        }
      };
    }
  }

  /**
   * Root of the reply: the mutation returns a single field, uploadSettings, marked as required, so
   * every Data holds a non-null UploadSettings. The object is immutable once built, and toString
   * and hashCode are each computed once and then cached.
   */
  public static class Data implements Operation.Data {
    /**
     * One descriptor for the root field: response name and field name are both "uploadSettings",
     * optional is false, and no conditions apply. Its argument map records that the parameters
     * argument takes its value from the variable named "parameters". The builder sizes 1 and 2
     * match the one outer and two inner entries.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("uploadSettings", "uploadSettings", new UnmodifiableMapBuilder<String, Object>(1)
        .put("parameters", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "parameters")
        .build())
      .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final UploadSettings uploadSettings;

    /**
     * Cached toString result, null until the first call; volatile so that a string built on one
     * thread is seen complete by others.
     */
    private volatile String $toString;

    /**
     * Cached hash, meaningful only once $hashCodeMemoized is true; 0 is a legal hash, which is why
     * a separate flag is used instead of testing this field for 0.
     */
    private volatile int $hashCode;

    /**
     * Raised only after $hashCode is stored; both are volatile, so a thread that reads true here
     * also sees the stored hash.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * Rejects null with the message "uploadSettings == null", so a reply lacking the object fails
     * at construction rather than at some later access.
     */
    public Data(@Nonnull UploadSettings uploadSettings) {
      this.uploadSettings = Utils.checkNotNull(uploadSettings, "uploadSettings == null");
    }

    @Nonnull
    public UploadSettings uploadSettings() {
      return this.uploadSettings;
    }

    /**
     * Writes the root field through the same $responseFields entry the mapper reads, and leaves
     * the nested fields to UploadSettings' own marshaller.
     */
    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], uploadSettings.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      // Two threads calling at once may each build the text, but the field is final, so both build
      // identical strings and either may end up cached.
      if ($toString == null) {
        $toString = "Data{"
          + "uploadSettings=" + uploadSettings
          + "}";
      }
      return $toString;
    }

    /**
     * Equality rests only on uploadSettings; the cached $ fields are left out because they derive
     * from it.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // instanceof rejects null and unrelated types; Data is not final, so an instance of a
      // subclass also passes this test.
      if (o instanceof Data) {
        Data that = (Data) o;
        // Delegates to UploadSettings.equals, which compares all 67 of its fields.
        return this.uploadSettings.equals(that.uploadSettings);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Worked example: h starts at 1 and becomes 1000003 after the multiply; if uploadSettings
      // hashed to 5, the XOR gives 1000003 ^ 5 = 1000006, which is then cached.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= uploadSettings.hashCode();
        // The hash is stored before the flag is raised; with these two writes the other way round,
        // another thread could see the flag set while $hashCode still held 0.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Turns the root of the reply into a Data. It keeps one UploadSettings.Mapper for its whole
     * lifetime and reuses it on every map call, which works because that mapper has no fields.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      final UploadSettings.Mapper uploadSettingsFieldMapper = new UploadSettings.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Reads the field described by $responseFields[0], so the response key and its argument
        // metadata come from that one entry; the reader positioned on the nested object is handed
        // to the UploadSettings mapper.
        final UploadSettings uploadSettings = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UploadSettings>() {
          @Override
          public UploadSettings read(ResponseReader reader) {
            return uploadSettingsFieldMapper.map(reader);
          }
        });
        // If the reader yielded null for the object, the Data constructor's null check throws
        // here, so a reply with a null uploadSettings never becomes a Data.
        return new Data(uploadSettings);
      }
    }
  }

  /**
   * Immutable snapshot of the settings object returned by the mutation. Only __typename is
   * required; each of the other 66 fields may be null, and the accessors hand back the stored
   * boxed values as they are. toString and hashCode are cached on first use, in the same way as in
   * Data.
   */
  public static class UploadSettings {
    /**
     * One descriptor per selected field, indexed 0 to 66 in the order of the query text; the
     * marshaller and the mapper address fields only through these indices, so inserting an entry
     * shifts every later index and both must be renumbered together. __typename is the only entry
     * with optional set to false, and every field name equals its response name since no aliases
     * are used. The entries split into 25 strings, 32 ints, 7 doubles and 3 booleans, and each
     * read and write call must use the matching type.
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
     * The one required field; the constructor rejects null here, so equals and hashCode can call
     * its methods without a null test.
     */
    @Nonnull
    final String __typename;

    @Nullable
    final Integer airportControl;

    @Nullable
    final String appVersion;

    @Nullable
    final Integer autoPrint;

    @Nullable
    final Integer autoPrintPremium;

    @Nullable
    final Integer autoStart;

    @Nullable
    final Integer blockTyping;

    @Nullable
    final Integer bluetoothProx;

    @Nullable
    final Integer callEntryForm;

    @Nullable
    final Integer clarenPim;

    @Nullable
    final String deviceId;

    @Nullable
    final String error;

    @Nullable
    final String errorCode;

    @Nullable
    final String firmwareVersion;

    @Nullable
    final Integer firmwareUpdates;

    @Nullable
    final String fleetGroup;

    @Nullable
    final Integer fleetNbr;

    @Nullable
    final Integer hideStartTrip;

    /**
     * One of the three Boolean fields; Boolean.hashCode gives 1231 for true and 1237 for false,
     * and that value feeds hashCode.
     */
    @Nullable
    final Boolean hideVehicle;

    @Nullable
    final String lastObdBtAddr;

    @Nullable
    final String lastObdBtName;

    @Nullable
    final Integer lisnr;

    @Nullable
    final Integer locReport;

    @Nullable
    final Integer log;

    @Nullable
    final String loggingOnTimeStamp;

    /**
     * First of the seven Double fields; equality on it follows Double.equals, which compares bit
     * patterns rather than using ==.
     */
    @Nullable
    final Double maxToll;

    @Nullable
    final Integer meter;

    @Nullable
    final String meterBtAddr;

    @Nullable
    final String meterBtName;

    @Nullable
    final Integer meterLocked;

    @Nullable
    final Integer meterPing;

    @Nullable
    final Integer meterPrinter;

    @Nullable
    final Integer meterZap;

    /**
     * Placed after meterZap rather than in alphabetical order, and index 33 in every list follows
     * the same placement, so keep it here when editing.
     */
    @Nullable
    final Boolean flaggedVehicle;

    @Nullable
    final Integer mustSignIn;

    @Nullable
    final Integer noAuthLimit;

    @Nullable
    final Integer ntsPim;

    @Nullable
    final Integer obd;

    @Nullable
    final String obdBtAddr;

    @Nullable
    final String obdBtName;

    @Nullable
    final Integer odometer;

    @Nullable
    final String phoneNbr;

    @Nullable
    final String protocol;

    @Nullable
    final String protocolHttpKey;

    @Nullable
    final Integer receiptNbr;

    /**
     * Declared and read as a String, as is sendPort, so a numeric port arrives here as text.
     */
    @Nullable
    final String recvPort;

    @Nullable
    final Integer resendWait;

    @Nullable
    final String rfid;

    @Nullable
    final String sendPort;

    @Nullable
    final String serverIP;

    @Nullable
    final Boolean surrenderedVehicle;

    @Nullable
    final Double tollIncrement;

    @Nullable
    final Double upExtendedTripTimeInc;

    @Nullable
    final Integer uploadLogs;

    @Nullable
    final Integer useBluetoothPIM;

    @Nullable
    final String vehBtAddr;

    @Nullable
    final String vehicleId;

    @Nullable
    final Integer vehicleNbr;

    @Nullable
    final Integer verifone;

    @Nullable
    final Integer verifoneBTConn;

    @Nullable
    final String vin;

    @Nullable
    final Integer virtualMeter;

    @Nullable
    final String webServerIP;

    @Nullable
    final Double zapDistAcc;

    @Nullable
    final Double zapFareAcc;

    @Nullable
    final Double zapFarePerMile;

    @Nullable
    final Double zapFareStart;

    /**
     * Same lazy caches as in Data, under the same rule: $hashCode is written before
     * $hashCodeMemoized is set to true.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Takes all 67 values positionally, in the order of $responseFields. Many neighbouring
     * parameters share a type, so two swapped arguments still compile and only show up as values
     * stored under the wrong field; the mapper calls this constructor in that order.
     */
    public UploadSettings(@Nonnull String __typename, @Nullable Integer airportControl, @Nullable String appVersion,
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
        @Nullable Double upExtendedTripTimeInc, @Nullable Integer uploadLogs,
        @Nullable Integer useBluetoothPIM, @Nullable String vehBtAddr, @Nullable String vehicleId,
        @Nullable Integer vehicleNbr, @Nullable Integer verifone, @Nullable Integer verifoneBTConn,
        @Nullable String vin, @Nullable Integer virtualMeter, @Nullable String webServerIP,
        @Nullable Double zapDistAcc, @Nullable Double zapFareAcc, @Nullable Double zapFarePerMile,
        @Nullable Double zapFareStart) {
      // Only __typename is checked; a null here throws with the message "__typename == null",
      // while every other argument is stored as given, null included.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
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
     * The accessors return the stored objects without copying; String and the boxed number and
     * Boolean types are immutable, so callers cannot change the snapshot through them.
     */
    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    /**
     * Returns a boxed Integer that may be null, so unboxing the result straight into an int throws
     * NullPointerException when the field was absent.
     */
    @Nullable
    public Integer airportControl() {
      return this.airportControl;
    }

    @Nullable
    public String appVersion() {
      return this.appVersion;
    }

    @Nullable
    public Integer autoPrint() {
      return this.autoPrint;
    }

    @Nullable
    public Integer autoPrintPremium() {
      return this.autoPrintPremium;
    }

    @Nullable
    public Integer autoStart() {
      return this.autoStart;
    }

    @Nullable
    public Integer blockTyping() {
      return this.blockTyping;
    }

    @Nullable
    public Integer bluetoothProx() {
      return this.bluetoothProx;
    }

    @Nullable
    public Integer callEntryForm() {
      return this.callEntryForm;
    }

    @Nullable
    public Integer clarenPim() {
      return this.clarenPim;
    }

    @Nullable
    public String deviceId() {
      return this.deviceId;
    }

    @Nullable
    public String error() {
      return this.error;
    }

    @Nullable
    public String errorCode() {
      return this.errorCode;
    }

    @Nullable
    public String firmwareVersion() {
      return this.firmwareVersion;
    }

    @Nullable
    public Integer firmwareUpdates() {
      return this.firmwareUpdates;
    }

    @Nullable
    public String fleetGroup() {
      return this.fleetGroup;
    }

    @Nullable
    public Integer fleetNbr() {
      return this.fleetNbr;
    }

    @Nullable
    public Integer hideStartTrip() {
      return this.hideStartTrip;
    }

    /**
     * May be null; using the result directly in a condition unboxes it and throws
     * NullPointerException on null.
     */
    @Nullable
    public Boolean hideVehicle() {
      return this.hideVehicle;
    }

    @Nullable
    public String lastObdBtAddr() {
      return this.lastObdBtAddr;
    }

    @Nullable
    public String lastObdBtName() {
      return this.lastObdBtName;
    }

    @Nullable
    public Integer lisnr() {
      return this.lisnr;
    }

    @Nullable
    public Integer locReport() {
      return this.locReport;
    }

    @Nullable
    public Integer log() {
      return this.log;
    }

    @Nullable
    public String loggingOnTimeStamp() {
      return this.loggingOnTimeStamp;
    }

    /**
     * May be null; when two snapshots are compared, Double.equals treats NaN as equal to NaN and
     * 0.0 as different from -0.0.
     */
    @Nullable
    public Double maxToll() {
      return this.maxToll;
    }

    @Nullable
    public Integer meter() {
      return this.meter;
    }

    @Nullable
    public String meterBtAddr() {
      return this.meterBtAddr;
    }

    @Nullable
    public String meterBtName() {
      return this.meterBtName;
    }

    @Nullable
    public Integer meterLocked() {
      return this.meterLocked;
    }

    @Nullable
    public Integer meterPing() {
      return this.meterPing;
    }

    @Nullable
    public Integer meterPrinter() {
      return this.meterPrinter;
    }

    @Nullable
    public Integer meterZap() {
      return this.meterZap;
    }

    /**
     * Boolean that may be null, with the same unboxing caveat as hideVehicle and
     * surrenderedVehicle.
     */
    @Nullable
    public Boolean flaggedVehicle() {
      return this.flaggedVehicle;
    }

    @Nullable
    public Integer mustSignIn() {
      return this.mustSignIn;
    }

    @Nullable
    public Integer noAuthLimit() {
      return this.noAuthLimit;
    }

    @Nullable
    public Integer ntsPim() {
      return this.ntsPim;
    }

    @Nullable
    public Integer obd() {
      return this.obd;
    }

    @Nullable
    public String obdBtAddr() {
      return this.obdBtAddr;
    }

    @Nullable
    public String obdBtName() {
      return this.obdBtName;
    }

    @Nullable
    public Integer odometer() {
      return this.odometer;
    }

    @Nullable
    public String phoneNbr() {
      return this.phoneNbr;
    }

    @Nullable
    public String protocol() {
      return this.protocol;
    }

    @Nullable
    public String protocolHttpKey() {
      return this.protocolHttpKey;
    }

    @Nullable
    public Integer receiptNbr() {
      return this.receiptNbr;
    }

    @Nullable
    public String recvPort() {
      return this.recvPort;
    }

    @Nullable
    public Integer resendWait() {
      return this.resendWait;
    }

    @Nullable
    public String rfid() {
      return this.rfid;
    }

    @Nullable
    public String sendPort() {
      return this.sendPort;
    }

    @Nullable
    public String serverIP() {
      return this.serverIP;
    }

    @Nullable
    public Boolean surrenderedVehicle() {
      return this.surrenderedVehicle;
    }

    /**
     * One of the Double accessors, alongside maxToll, upExtendedTripTimeInc and the four zap
     * values; each may return null.
     */
    @Nullable
    public Double tollIncrement() {
      return this.tollIncrement;
    }

    @Nullable
    public Double upExtendedTripTimeInc() {
      return this.upExtendedTripTimeInc;
    }

    @Nullable
    public Integer uploadLogs() {
      return this.uploadLogs;
    }

    @Nullable
    public Integer useBluetoothPIM() {
      return this.useBluetoothPIM;
    }

    @Nullable
    public String vehBtAddr() {
      return this.vehBtAddr;
    }

    @Nullable
    public String vehicleId() {
      return this.vehicleId;
    }

    @Nullable
    public Integer vehicleNbr() {
      return this.vehicleNbr;
    }

    @Nullable
    public Integer verifone() {
      return this.verifone;
    }

    @Nullable
    public Integer verifoneBTConn() {
      return this.verifoneBTConn;
    }

    @Nullable
    public String vin() {
      return this.vin;
    }

    @Nullable
    public Integer virtualMeter() {
      return this.virtualMeter;
    }

    @Nullable
    public String webServerIP() {
      return this.webServerIP;
    }

    @Nullable
    public Double zapDistAcc() {
      return this.zapDistAcc;
    }

    @Nullable
    public Double zapFareAcc() {
      return this.zapFareAcc;
    }

    @Nullable
    public Double zapFarePerMile() {
      return this.zapFarePerMile;
    }

    @Nullable
    public Double zapFareStart() {
      return this.zapFareStart;
    }

    /**
     * Builds a new marshaller per call that writes every field in index order, pairing each value
     * with its descriptor and a writer method of the matching type. Null values are passed to the
     * writer as they are, so optional fields that are null still go through it.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Index 0 is __typename, the only value written here that the constructor guarantees
          // non-null.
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
          writer.writeBoolean($responseFields[18], hideVehicle);
          writer.writeString($responseFields[19], lastObdBtAddr);
          writer.writeString($responseFields[20], lastObdBtName);
          writer.writeInt($responseFields[21], lisnr);
          writer.writeInt($responseFields[22], locReport);
          writer.writeInt($responseFields[23], log);
          writer.writeString($responseFields[24], loggingOnTimeStamp);
          // Double fields at indices 25, 51, 52 and 63 to 66 go through writeDouble; passing one
          // of them to writeInt would not compile, because writeInt takes an Integer.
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
          // Index 66 is the last entry of $responseFields; a field appended to that array needs a
          // matching write after this one.
          writer.writeDouble($responseFields[66], zapFareStart);
        }
      };
    }

    /**
     * Builds the full text once and caches it; the object never changes, so the cached text stays
     * accurate for its lifetime.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        // String concatenation prints each null field as "null", so absent values are visible in
        // the output rather than skipped.
        $toString = "UploadSettings{"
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
     * Compares __typename directly, since it is never null, then each nullable field with a
     * null-aware test in which two nulls match and a null never matches a value. The && chain
     * stops at the first difference, in field order. Integer, String and Boolean compare by value,
     * while Double.equals compares bit patterns, which keeps equals consistent with hashCode for
     * the Double fields.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // instanceof rejects null and other types; UploadSettings is not final, so a subclass
      // instance can also pass.
      if (o instanceof UploadSettings) {
        UploadSettings that = (UploadSettings) o;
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
      // Reached for null or for any object that is not an UploadSettings.
      return false;
    }

    @Override
    public int hashCode() {
      // Computed once over all 67 fields in declaration order and then cached; the order matters,
      // because swapping two fields' steps changes the result.
      if (!$hashCodeMemoized) {
        // First step worked through: h = 1, then 1 * 1000003 = 1000003, then XOR with the type
        // name's hash.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        // From here on the multiplies overflow int and wrap modulo 2 to the 32. For instance, were
        // h still 1000003 at this point, 1000003 * 1000003 = 1000006000009 reduces to 3573587337,
        // which as a signed int is -721379959; Java defines this wrap, so no exception is thrown.
        h *= 1000003;
        // A null field contributes 0, so the XOR leaves h unchanged and only the multiply marks
        // the field's position; Integer.hashCode is the value itself, so airportControl = 5 XORs
        // in 5.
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
        // Boolean hashes are 1231 for true and 1237 for false, so a true and a false hideVehicle
        // give different results at this step.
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
        // Double.hashCode folds the 64 bits of the value into 32 by XORing the high and low
        // halves, so it agrees with Double.equals, which compares those same bits.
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
        // String.hashCode depends on every character, so two serverIP values that differ in any
        // character usually change h here.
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
        // Stored before the flag is raised, as in Data, so a thread that sees $hashCodeMemoized
        // true reads the finished hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads one settings object from the reply. It has no fields, so a single instance can be
     * reused for any number of map calls, as Data.Mapper does.
     */
    public static final class Mapper implements ResponseFieldMapper<UploadSettings> {
      @Override
      public UploadSettings map(ResponseReader reader) {
        // __typename is read as a plain String; if the reader yields null, the constructor's check
        // throws and no snapshot is built.
        final String __typename = reader.readString($responseFields[0]);
        // Each read below uses the descriptor at the same index as the matching write in the
        // marshaller, and its result goes to the same position in the constructor call.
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
        final Boolean hideVehicle = reader.readBoolean($responseFields[18]);
        final String lastObdBtAddr = reader.readString($responseFields[19]);
        final String lastObdBtName = reader.readString($responseFields[20]);
        final Integer lisnr = reader.readInt($responseFields[21]);
        final Integer locReport = reader.readInt($responseFields[22]);
        final Integer log = reader.readInt($responseFields[23]);
        final String loggingOnTimeStamp = reader.readString($responseFields[24]);
        // readDouble returns a Double, so a whole number such as 3 in the reply is stored as 3.0.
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
        // Read with readString to match its forString descriptor at index 45; sendPort at index 48
        // is handled the same way.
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
        final Double zapFareStart = reader.readDouble($responseFields[66]);
        // Arguments follow the constructor's positional order, which is also the index order of
        // the reads above; because neighbours often share a type, a misordered argument compiles
        // and stores a value under the wrong field.
        return new UploadSettings(__typename, airportControl, appVersion, autoPrint, autoPrintPremium, autoStart, blockTyping, bluetoothProx, callEntryForm, clarenPim, deviceId, error, errorCode, firmwareVersion, firmwareUpdates, fleetGroup, fleetNbr, hideStartTrip, hideVehicle, lastObdBtAddr, lastObdBtName, lisnr, locReport, log, loggingOnTimeStamp, maxToll, meter, meterBtAddr, meterBtName, meterLocked, meterPing, meterPrinter, meterZap, flaggedVehicle, mustSignIn, noAuthLimit, ntsPim, obd, obdBtAddr, obdBtName, odometer, phoneNbr, protocol, protocolHttpKey, receiptNbr, recvPort, resendWait, rfid, sendPort, serverIP, surrenderedVehicle, tollIncrement, upExtendedTripTimeInc, uploadLogs, useBluetoothPIM, vehBtAddr, vehicleId, vehicleNbr, verifone, verifoneBTConn, vin, virtualMeter, webServerIP, zapDistAcc, zapFareAcc, zapFarePerMile, zapFareStart);
      }
    }
  }
}
