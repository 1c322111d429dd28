/*
 * Defines a typed Apollo GraphQL query that fetches one settings record for a device and turns the
 * reply into immutable Java objects. A caller creates the query through the constructor or the
 * Builder, which pack the five arguments into Variables; the client sends QUERY_DOCUMENT and
 * serializes the arguments through Variables.marshaller. On reply, responseFieldMapper returns
 * Data.Mapper, which reads the single getPIMSettings object and passes its eighteen scalar fields
 * to GetPIMSettings.Mapper. The static $responseFields arrays are shared by the readers and
 * marshallers, so their index order ties the mappers, the marshallers and the selection set
 * together. Response objects cache their toString text and hashCode after first use.
 */
package com.amazonaws.amplify.generated.graphql;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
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

public final class GetPimSettingsQuery implements Query<GetPimSettingsQuery.Data, GetPimSettingsQuery.Data, GetPimSettingsQuery.Variables> {
  /**
   * The variable declarations make deviceId the only required argument, which is why both the
   * constructor and Builder.build reject a null deviceId. Each name in the selection set below has
   * a matching entry in GetPIMSettings.$responseFields, and the mapper reads only the fields
   * listed there, so the two lists must change together.
   */
  public static final String OPERATION_DEFINITION = "query GetPimSettings($deviceId: String!, $pin: String, $btAddress: String, $appVersion: String, $phoneNbr: String) {\n"
      + "  getPIMSettings(deviceId: $deviceId, pin: $pin, btAddress: $btAddress, appVersion: $appVersion, phoneNbr: $phoneNbr) {\n"
      + "    __typename\n"
      + "    deviceId\n"
      + "    error\n"
      + "    errorCode\n"
      + "    vehicleId\n"
      + "    log\n"
      + "    loggingOnTimeStamp\n"
      + "    btAddress\n"
      + "    appVersion\n"
      + "    reAuthSquare\n"
      + "    useBluetooth\n"
      + "    phoneNbr\n"
      + "    paired\n"
      + "    pimStartedTimeStamp\n"
      + "    overheatedTimeStamp\n"
      + "    adChanged\n"
      + "    adRemoved\n"
      + "    vehBtAddr\n"
      + "  }\n"
      + "}";

  /**
   * Identical to the operation text because the document defines no fragments to append;
   * queryDocument returns this value.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * Shared by all instances since the name is fixed; name() returns this same object.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetPimSettings";
    }
  };

  /**
   * Built once in the constructor and final, so every call to variables() returns the same object.
   */
  private final GetPimSettingsQuery.Variables variables;

  /**
   * A null deviceId fails the check before Variables is built; the four other arguments may be
   * null and are stored as null.
   */
  public GetPimSettingsQuery(@Nonnull String deviceId, @Nullable String pin,
      @Nullable String btAddress, @Nullable String appVersion, @Nullable String phoneNbr) {
    Utils.checkNotNull(deviceId, "deviceId == null");
    variables = new GetPimSettingsQuery.Variables(deviceId, pin, btAddress, appVersion, phoneNbr);
  }

  @Override
  public String operationId() {
    // A fixed identifier string that does not depend on the variables, so two instances with
    // different arguments report the same id.
    return "1e6e71ed0de5908ab88d3bf1e88d3ffedd6a7727e0ceecad431fb2e8e3512224";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public GetPimSettingsQuery.Data wrapData(GetPimSettingsQuery.Data data) {
    // Data is both the raw and the wrapped result type of this Query, so no conversion is needed
    // and the argument is returned unchanged.
    return data;
  }

  @Override
  public GetPimSettingsQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetPimSettingsQuery.Data> responseFieldMapper() {
    // Returns a fresh mapper on each call; it keeps no state between responses, only a nested
    // GetPIMSettings.Mapper, so creating a new one gives the same result as reusing one.
    return new GetPimSettingsQuery.Data.Mapper();
  }

  /**
   * Returns an empty Builder; deviceId must be set before build() is called.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Collects arguments through chained setters; each setter overwrites any earlier value, so the
   * last call wins, and build() can be called more than once on the same Builder.
   */
  public static final class Builder {
    /**
     * Starts as null despite the annotation; build() refuses to go on until a value has been set.
     */
    private @Nonnull String deviceId;

    private @Nullable String pin;

    private @Nullable String btAddress;

    private @Nullable String appVersion;

    private @Nullable String phoneNbr;

    /**
     * Package-private, so code outside this package gets a Builder through
     * GetPimSettingsQuery.builder().
     */
    Builder() {
    }

    public Builder deviceId(@Nonnull String deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    public Builder pin(@Nullable String pin) {
      this.pin = pin;
      return this;
    }

    public Builder btAddress(@Nullable String btAddress) {
      this.btAddress = btAddress;
      return this;
    }

    public Builder appVersion(@Nullable String appVersion) {
      this.appVersion = appVersion;
      return this;
    }

    public Builder phoneNbr(@Nullable String phoneNbr) {
      this.phoneNbr = phoneNbr;
      return this;
    }

    /**
     * Checks deviceId before calling the constructor, which repeats the same check, so a missing
     * value fails with the same message either way. Unset optional fields pass through as null:
     * builder().deviceId("d1").build() yields variables with pin, btAddress, appVersion and
     * phoneNbr all null.
     */
    public GetPimSettingsQuery build() {
      Utils.checkNotNull(deviceId, "deviceId == null");
      return new GetPimSettingsQuery(deviceId, pin, btAddress, appVersion, phoneNbr);
    }
  }

  /**
   * Immutable holder of the five arguments, exposing them as typed getters, as a name-to-value
   * map, and as a marshaller the client uses to send them.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * A LinkedHashMap keeps insertion order, so the map lists the variables in the order the query
     * declares them; it is transient, so Java serialization skips it. It is filled only in the
     * constructor.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final @Nonnull String deviceId;

    private final @Nullable String pin;

    private final @Nullable String btAddress;

    private final @Nullable String appVersion;

    private final @Nullable String phoneNbr;

    /**
     * Package-private, so code outside this package cannot create instances; the enclosing query's
     * constructor does so after its deviceId check.
     */
    Variables(@Nonnull String deviceId, @Nullable String pin, @Nullable String btAddress,
        @Nullable String appVersion, @Nullable String phoneNbr) {
      this.deviceId = deviceId;
      this.pin = pin;
      this.btAddress = btAddress;
      this.appVersion = appVersion;
      this.phoneNbr = phoneNbr;
      // Null optional arguments are still put into the map, so it holds all five keys, with null
      // values for those not given; for example, an unset pin gives the entry pin -> null.
      this.valueMap.put("deviceId", deviceId);
      this.valueMap.put("pin", pin);
      this.valueMap.put("btAddress", btAddress);
      this.valueMap.put("appVersion", appVersion);
      this.valueMap.put("phoneNbr", phoneNbr);
    }

    public @Nonnull String deviceId() {
      return deviceId;
    }

    public @Nullable String pin() {
      return pin;
    }

    public @Nullable String btAddress() {
      return btAddress;
    }

    public @Nullable String appVersion() {
      return appVersion;
    }

    public @Nullable String phoneNbr() {
      return phoneNbr;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Wraps the internal map in a read-only view so callers cannot add or change variables; the
      // view shows the entries set in the constructor.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Writes the five arguments by name in declaration order, the null ones included, and leaves
      // it to the writer to decide how null is encoded. The names must match the $-variables in
      // OPERATION_DEFINITION.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("deviceId", deviceId);
          writer.writeString("pin", pin);
          writer.writeString("btAddress", btAddress);
          writer.writeString("appVersion", appVersion);
          writer.writeString("phoneNbr", phoneNbr);
        }
      };
    }
  }

  /**
   * Root of the response: holds exactly one non-null getPIMSettings object, and takes its
   * equality, hash and text from that object alone.
   */
  public static class Data implements Operation.Data {
    /**
     * One entry describing the root field. Each argument is described as a reference to the query
     * variable of the same name rather than as a literal value. The false marks the field as
     * non-optional, and the empty list means no conditions apply. The capacities 5 and 2 match the
     * number of entries put into each map.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("getPIMSettings", "getPIMSettings", new UnmodifiableMapBuilder<String, Object>(5)
        .put("appVersion", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "appVersion")
        .build())
        .put("phoneNbr", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "phoneNbr")
        .build())
        .put("pin", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "pin")
        .build())
        .put("btAddress", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "btAddress")
        .build())
        .put("deviceId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "deviceId")
        .build())
      .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull final GetPIMSettings getPIMSettings;

    /**
     * Cached result of toString; the field it shows is final, so the text built the first time
     * stays valid.
     */
    private volatile String $toString;

    /**
     * Cached hash; read only once $hashCodeMemoized is true.
     */
    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nonnull GetPIMSettings getPIMSettings) {
      // Rejects null so that equals, hashCode and marshaller can dereference the field without a
      // null check.
      this.getPIMSettings = Utils.checkNotNull(getPIMSettings, "getPIMSettings == null");
    }

    public @Nonnull GetPIMSettings getPIMSettings() {
      return this.getPIMSettings;
    }

    /**
     * Writes the root field; the nested object supplies its own marshaller for its fields.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Index 0 is the only entry in $responseFields.
          writer.writeObject($responseFields[0], getPIMSettings.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      // Two threads may both see null and each build the string; both results are equal, so the
      // race only costs extra work.
      if ($toString == null) {
        $toString = "Data{"
          + "getPIMSettings=" + getPIMSettings
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Uses instanceof, so a subclass of Data holding an equal nested object also compares equal.
      if (o instanceof Data) {
        Data that = (Data) o;
        return this.getPIMSettings.equals(that.getPIMSettings);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The hash is stored before the flag is set; both are volatile, so a thread that reads the
      // flag as true also sees the stored hash. Example: a nested hash of 0 gives (1 * 1000003) ^
      // 0 = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= getPIMSettings.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads the root object and wraps it; the nested mapper is created once per Mapper and reused
     * on each map call.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      final GetPIMSettings.Mapper getPIMSettingsFieldMapper = new GetPIMSettings.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject calls the inner reader for the getPIMSettings object; the result goes to the
        // Data constructor, whose null check fails if the reader returns null.
        final GetPIMSettings getPIMSettings = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<GetPIMSettings>() {
          @Override
          public GetPIMSettings read(ResponseReader reader) {
            return getPIMSettingsFieldMapper.map(reader);
          }
        });
        return new Data(getPIMSettings);
      }
    }
  }

  /**
   * Immutable result object for the getPIMSettings selection: eighteen fields, of which only
   * __typename is required, plus a marshaller, a Mapper, and cached toString and hashCode values.
   */
  public static class GetPIMSettings {
    /**
     * The marshaller and the Mapper address fields by position in this array: index 5 is log, 9 is
     * reAuthSquare and 17 is vehBtAddr. Inserting or moving an entry means shifting every index in
     * both places. Only __typename is marked non-optional (false); all others accept null.
     * Choosing forString or forBoolean decides whether the Mapper calls readString or readBoolean.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("deviceId", "deviceId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("error", "error", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("errorCode", "errorCode", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("vehicleId", "vehicleId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("log", "log", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("loggingOnTimeStamp", "loggingOnTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("btAddress", "btAddress", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("appVersion", "appVersion", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("reAuthSquare", "reAuthSquare", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("useBluetooth", "useBluetooth", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("phoneNbr", "phoneNbr", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("paired", "paired", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("pimStartedTimeStamp", "pimStartedTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("overheatedTimeStamp", "overheatedTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("adChanged", "adChanged", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("adRemoved", "adRemoved", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("vehBtAddr", "vehBtAddr", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * The only field checked for null in the constructor; the rest are stored as given.
     */
    @Nonnull final String __typename;

    @Nullable final String deviceId;

    @Nullable final String error;

    @Nullable final String errorCode;

    @Nullable final String vehicleId;

    /**
     * Boolean fields use the wrapper type, so a missing or null value stays null instead of
     * becoming false.
     */
    @Nullable final Boolean log;

    @Nullable final String loggingOnTimeStamp;

    @Nullable final String btAddress;

    @Nullable final String appVersion;

    @Nullable final Boolean reAuthSquare;

    @Nullable final Boolean useBluetooth;

    @Nullable final String phoneNbr;

    @Nullable final Boolean paired;

    @Nullable final String pimStartedTimeStamp;

    @Nullable final String overheatedTimeStamp;

    @Nullable final Boolean adChanged;

    @Nullable final Boolean adRemoved;

    @Nullable final String vehBtAddr;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public GetPIMSettings(@Nonnull String __typename, @Nullable String deviceId,
        @Nullable String error, @Nullable String errorCode, @Nullable String vehicleId,
        @Nullable Boolean log, @Nullable String loggingOnTimeStamp, @Nullable String btAddress,
        @Nullable String appVersion, @Nullable Boolean reAuthSquare, @Nullable Boolean useBluetooth,
        @Nullable String phoneNbr, @Nullable Boolean paired, @Nullable String pimStartedTimeStamp,
        @Nullable String overheatedTimeStamp, @Nullable Boolean adChanged,
        @Nullable Boolean adRemoved, @Nullable String vehBtAddr) {
      // Throws if __typename is null, so a response without it fails during mapping instead of
      // producing an object with a null required field.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.deviceId = deviceId;
      this.error = error;
      this.errorCode = errorCode;
      this.vehicleId = vehicleId;
      this.log = log;
      this.loggingOnTimeStamp = loggingOnTimeStamp;
      this.btAddress = btAddress;
      this.appVersion = appVersion;
      this.reAuthSquare = reAuthSquare;
      this.useBluetooth = useBluetooth;
      this.phoneNbr = phoneNbr;
      this.paired = paired;
      this.pimStartedTimeStamp = pimStartedTimeStamp;
      this.overheatedTimeStamp = overheatedTimeStamp;
      this.adChanged = adChanged;
      this.adRemoved = adRemoved;
      this.vehBtAddr = vehBtAddr;
    }

    public @Nonnull String __typename() {
      return this.__typename;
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

    public @Nullable String vehicleId() {
      return this.vehicleId;
    }

    public @Nullable Boolean log() {
      return this.log;
    }

    public @Nullable String loggingOnTimeStamp() {
      return this.loggingOnTimeStamp;
    }

    public @Nullable String btAddress() {
      return this.btAddress;
    }

    public @Nullable String appVersion() {
      return this.appVersion;
    }

    public @Nullable Boolean reAuthSquare() {
      return this.reAuthSquare;
    }

    public @Nullable Boolean useBluetooth() {
      return this.useBluetooth;
    }

    public @Nullable String phoneNbr() {
      return this.phoneNbr;
    }

    public @Nullable Boolean paired() {
      return this.paired;
    }

    public @Nullable String pimStartedTimeStamp() {
      return this.pimStartedTimeStamp;
    }

    public @Nullable String overheatedTimeStamp() {
      return this.overheatedTimeStamp;
    }

    public @Nullable Boolean adChanged() {
      return this.adChanged;
    }

    public @Nullable Boolean adRemoved() {
      return this.adRemoved;
    }

    public @Nullable String vehBtAddr() {
      return this.vehBtAddr;
    }

    /**
     * Writes the fields in $responseFields index order, using writeBoolean for the six Boolean
     * fields and writeString for the rest; each index must match the field passed with it.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], deviceId);
          writer.writeString($responseFields[2], error);
          writer.writeString($responseFields[3], errorCode);
          writer.writeString($responseFields[4], vehicleId);
          writer.writeBoolean($responseFields[5], log);
          writer.writeString($responseFields[6], loggingOnTimeStamp);
          writer.writeString($responseFields[7], btAddress);
          writer.writeString($responseFields[8], appVersion);
          writer.writeBoolean($responseFields[9], reAuthSquare);
          writer.writeBoolean($responseFields[10], useBluetooth);
          writer.writeString($responseFields[11], phoneNbr);
          writer.writeBoolean($responseFields[12], paired);
          writer.writeString($responseFields[13], pimStartedTimeStamp);
          writer.writeString($responseFields[14], overheatedTimeStamp);
          writer.writeBoolean($responseFields[15], adChanged);
          writer.writeBoolean($responseFields[16], adRemoved);
          writer.writeString($responseFields[17], vehBtAddr);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Lists every field, nulls included, which show as the text null; the string is built once
        // and cached as in Data.toString.
        $toString = "GetPIMSettings{"
          + "__typename=" + __typename + ", "
          + "deviceId=" + deviceId + ", "
          + "error=" + error + ", "
          + "errorCode=" + errorCode + ", "
          + "vehicleId=" + vehicleId + ", "
          + "log=" + log + ", "
          + "loggingOnTimeStamp=" + loggingOnTimeStamp + ", "
          + "btAddress=" + btAddress + ", "
          + "appVersion=" + appVersion + ", "
          + "reAuthSquare=" + reAuthSquare + ", "
          + "useBluetooth=" + useBluetooth + ", "
          + "phoneNbr=" + phoneNbr + ", "
          + "paired=" + paired + ", "
          + "pimStartedTimeStamp=" + pimStartedTimeStamp + ", "
          + "overheatedTimeStamp=" + overheatedTimeStamp + ", "
          + "adChanged=" + adChanged + ", "
          + "adRemoved=" + adRemoved + ", "
          + "vehBtAddr=" + vehBtAddr
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetPIMSettings) {
        GetPIMSettings that = (GetPIMSettings) o;
        // __typename is compared directly because the constructor ensures it is non-null. Every
        // other field is compared null-safely, so two nulls count as equal and a null never equals
        // a value.
        return this.__typename.equals(that.__typename)
         && ((this.deviceId == null) ? (that.deviceId == null) : this.deviceId.equals(that.deviceId))
         && ((this.error == null) ? (that.error == null) : this.error.equals(that.error))
         && ((this.errorCode == null) ? (that.errorCode == null) : this.errorCode.equals(that.errorCode))
         && ((this.vehicleId == null) ? (that.vehicleId == null) : this.vehicleId.equals(that.vehicleId))
         && ((this.log == null) ? (that.log == null) : this.log.equals(that.log))
         && ((this.loggingOnTimeStamp == null) ? (that.loggingOnTimeStamp == null) : this.loggingOnTimeStamp.equals(that.loggingOnTimeStamp))
         && ((this.btAddress == null) ? (that.btAddress == null) : this.btAddress.equals(that.btAddress))
         && ((this.appVersion == null) ? (that.appVersion == null) : this.appVersion.equals(that.appVersion))
         && ((this.reAuthSquare == null) ? (that.reAuthSquare == null) : this.reAuthSquare.equals(that.reAuthSquare))
         && ((this.useBluetooth == null) ? (that.useBluetooth == null) : this.useBluetooth.equals(that.useBluetooth))
         && ((this.phoneNbr == null) ? (that.phoneNbr == null) : this.phoneNbr.equals(that.phoneNbr))
         && ((this.paired == null) ? (that.paired == null) : this.paired.equals(that.paired))
         && ((this.pimStartedTimeStamp == null) ? (that.pimStartedTimeStamp == null) : this.pimStartedTimeStamp.equals(that.pimStartedTimeStamp))
         && ((this.overheatedTimeStamp == null) ? (that.overheatedTimeStamp == null) : this.overheatedTimeStamp.equals(that.overheatedTimeStamp))
         && ((this.adChanged == null) ? (that.adChanged == null) : this.adChanged.equals(that.adChanged))
         && ((this.adRemoved == null) ? (that.adRemoved == null) : this.adRemoved.equals(that.adRemoved))
         && ((this.vehBtAddr == null) ? (that.vehBtAddr == null) : this.vehBtAddr.equals(that.vehBtAddr));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Folds each field in turn as h = (h * 1000003) ^ fieldHash, using 0 for a null field, in
      // the same order that equals compares them. Example of the first two steps, with __typename
      // hash t and deviceId null: h = 1000003 ^ t, then (h * 1000003) ^ 0. Int overflow wraps
      // silently, which only mixes the bits further. The flag is set after $hashCode for the same
      // visibility reason as in Data.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (deviceId == null) ? 0 : deviceId.hashCode();
        h *= 1000003;
        h ^= (error == null) ? 0 : error.hashCode();
        h *= 1000003;
        h ^= (errorCode == null) ? 0 : errorCode.hashCode();
        h *= 1000003;
        h ^= (vehicleId == null) ? 0 : vehicleId.hashCode();
        h *= 1000003;
        h ^= (log == null) ? 0 : log.hashCode();
        h *= 1000003;
        h ^= (loggingOnTimeStamp == null) ? 0 : loggingOnTimeStamp.hashCode();
        h *= 1000003;
        h ^= (btAddress == null) ? 0 : btAddress.hashCode();
        h *= 1000003;
        h ^= (appVersion == null) ? 0 : appVersion.hashCode();
        h *= 1000003;
        h ^= (reAuthSquare == null) ? 0 : reAuthSquare.hashCode();
        h *= 1000003;
        h ^= (useBluetooth == null) ? 0 : useBluetooth.hashCode();
        h *= 1000003;
        h ^= (phoneNbr == null) ? 0 : phoneNbr.hashCode();
        h *= 1000003;
        h ^= (paired == null) ? 0 : paired.hashCode();
        h *= 1000003;
        h ^= (pimStartedTimeStamp == null) ? 0 : pimStartedTimeStamp.hashCode();
        h *= 1000003;
        h ^= (overheatedTimeStamp == null) ? 0 : overheatedTimeStamp.hashCode();
        h *= 1000003;
        h ^= (adChanged == null) ? 0 : adChanged.hashCode();
        h *= 1000003;
        h ^= (adRemoved == null) ? 0 : adRemoved.hashCode();
        h *= 1000003;
        h ^= (vehBtAddr == null) ? 0 : vehBtAddr.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads the eighteen fields by index, in the same order the marshaller writes them, then
     * passes them to the constructor; a null __typename from the reader makes the constructor
     * throw.
     */
    public static final class Mapper implements ResponseFieldMapper<GetPIMSettings> {
      @Override
      public GetPIMSettings map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String deviceId = reader.readString($responseFields[1]);
        final String error = reader.readString($responseFields[2]);
        final String errorCode = reader.readString($responseFields[3]);
        final String vehicleId = reader.readString($responseFields[4]);
        final Boolean log = reader.readBoolean($responseFields[5]);
        final String loggingOnTimeStamp = reader.readString($responseFields[6]);
        final String btAddress = reader.readString($responseFields[7]);
        final String appVersion = reader.readString($responseFields[8]);
        final Boolean reAuthSquare = reader.readBoolean($responseFields[9]);
        final Boolean useBluetooth = reader.readBoolean($responseFields[10]);
        final String phoneNbr = reader.readString($responseFields[11]);
        final Boolean paired = reader.readBoolean($responseFields[12]);
        final String pimStartedTimeStamp = reader.readString($responseFields[13]);
        final String overheatedTimeStamp = reader.readString($responseFields[14]);
        final Boolean adChanged = reader.readBoolean($responseFields[15]);
        final Boolean adRemoved = reader.readBoolean($responseFields[16]);
        final String vehBtAddr = reader.readString($responseFields[17]);
        return new GetPIMSettings(__typename, deviceId, error, errorCode, vehicleId, log, loggingOnTimeStamp, btAddress, appVersion, reAuthSquare, useBluetooth, phoneNbr, paired, pimStartedTimeStamp, overheatedTimeStamp, adChanged, adRemoved, vehBtAddr);
      }
    }
  }
}
