/*
 * Builds the GraphQL query that fetches one device's logging settings by device id, and turns the
 * JSON response into immutable value objects for the Apollo client. The query object holds its
 * Variables, which expose the single deviceId argument both as a map and through an input
 * marshaller. The client sends QUERY_DOCUMENT with those variables, then uses
 * responseFieldMapper() to get a Data.Mapper. That mapper reads the one nullable
 * getLoggingSettings object and passes the nested reader to GetLoggingSettings.Mapper, which reads
 * eighteen scalar fields by position. Both result types can write themselves back out through
 * marshaller(), and both cache their toString and hashCode on first use.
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

/**
 * Data is used as both the raw and the wrapped result type, which is why wrapData can return its
 * argument as is.
 */
public final class GetLoggingSettingsQuery implements Query<GetLoggingSettingsQuery.Data, GetLoggingSettingsQuery.Data, GetLoggingSettingsQuery.Variables> {
  /**
   * The selection set here must list the same fields, in the same order, as
   * GetLoggingSettings.$responseFields; the mapper reads by array index, so adding a field means
   * changing this text, the array, the constructor, marshaller, equals, hashCode and Mapper
   * together.
   */
  public static final String OPERATION_DEFINITION = "query GetLoggingSettings($deviceId: String!) {\n"
      + "  getLoggingSettings(deviceId: $deviceId) {\n"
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
   * The document sent to the server is the operation definition alone, because the query uses no
   * fragments that would need to be appended.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * A single shared instance is enough because the name is constant; name() returns it for every
   * query object.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetLoggingSettings";
    }
  };

  /**
   * Set once in the constructor and never replaced, so every call to variables() returns the same
   * object.
   */
  private final GetLoggingSettingsQuery.Variables variables;

  /**
   * deviceId is the only argument, and the query declares it String!, so a null value is rejected
   * here rather than being sent to the server.
   */
  public GetLoggingSettingsQuery(@Nonnull String deviceId) {
    Utils.checkNotNull(deviceId, "deviceId == null");
    variables = new GetLoggingSettingsQuery.Variables(deviceId);
  }

  @Override
  public String operationId() {
    // A fixed identifier string for this operation. It is not computed from OPERATION_DEFINITION
    // here, so editing the query text leaves this value unchanged.
    return "e13746d902f133f20e08b7184eae08b582f82cedbdd1df83f67a909c4a912b98";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Returns the parsed Data unchanged, since the query's result type and its data type are the
   * same class.
   */
  @Override
  public GetLoggingSettingsQuery.Data wrapData(GetLoggingSettingsQuery.Data data) {
    return data;
  }

  @Override
  public GetLoggingSettingsQuery.Variables variables() {
    return variables;
  }

  /**
   * A new mapper is made on each call; it holds no per-response state beyond its nested field
   * mapper.
   */
  @Override
  public ResponseFieldMapper<GetLoggingSettingsQuery.Data> responseFieldMapper() {
    return new GetLoggingSettingsQuery.Data.Mapper();
  }

  /**
   * The Builder route fails in build() if deviceId() was never called, because the field then
   * stays null and does not pass the null check.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static final class Builder {
    /**
     * Starts as null; nothing is checked when the setter runs, only when build() runs.
     */
    private @Nonnull String deviceId;

    Builder() {
    }

    public GetLoggingSettingsQuery.Builder deviceId(@Nonnull String deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    public GetLoggingSettingsQuery build() {
      // This check fails before the constructor repeats the same check, so a missing deviceId is
      // caught in either order.
      Utils.checkNotNull(deviceId, "deviceId == null");
      return new GetLoggingSettingsQuery(deviceId);
    }
  }

  /**
   * Keeps the argument in two forms: the field used by marshaller(), and valueMap used by
   * valueMap(). Both are set from the same constructor argument, so they cannot disagree.
   */
  public static final class Variables extends com.apollographql.apollo.api.Operation.Variables {
    private final @Nonnull String deviceId;

    /**
     * LinkedHashMap keeps keys in insertion order; transient keeps the map out of Java
     * serialization, since the value is also held in the deviceId field.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<String, Object>();

    Variables(@Nonnull String deviceId) {
      this.deviceId = deviceId;
      // The key must match the variable name $deviceId in OPERATION_DEFINITION and the
      // variableName in Data.$responseFields, or the argument will not bind.
      this.valueMap.put("deviceId", deviceId);
    }

    public @Nonnull String deviceId() {
      return deviceId;
    }

    /**
     * Callers get a read-only view, so they cannot add or remove variables after construction.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * Writes the same single deviceId entry that valueMap holds, so both paths send identical
     * input.
     */
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("deviceId", deviceId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * One entry describing the top-level field: its argument map binds deviceId to the query
     * variable of the same name (kind Variable), and the true flag marks the field as optional,
     * matching the nullable getLoggingSettings field.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("getLoggingSettings", "getLoggingSettings", new UnmodifiableMapBuilder<String, Object>(1)
          .put("deviceId", new UnmodifiableMapBuilder<String, Object>(2)
              .put("kind", "Variable")
              .put("variableName", "deviceId")
            .build())
          .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the server returns no settings object for the device.
     */
    final @Nullable GetLoggingSettings getLoggingSettings;

    /**
     * Built lazily by toString() and then reused; the fields it reads are final, so the cached
     * text never goes stale.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Tells a computed hash of 0 apart from a hash not yet computed, so hashCode() does not
     * recompute it on each call.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable GetLoggingSettings getLoggingSettings) {
      this.getLoggingSettings = getLoggingSettings;
    }

    public @Nullable GetLoggingSettings getLoggingSettings() {
      return this.getLoggingSettings;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null nested object is written as a null value rather than skipped, so the field key
          // is still present in the output.
          writer.writeObject($responseFields[0], getLoggingSettings != null ? getLoggingSettings.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Two threads may both see null and build the string; both produce the same text, so either
      // write can win.
      if ($toString == null) {
        $toString = "Data{"
          + "getLoggingSettings=" + getLoggingSettings
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Two Data objects are equal when both nested values are null or the nested objects are
        // equal field by field.
        return ((this.getLoggingSettings == null) ? (that.getLoggingSettings == null) : this.getLoggingSettings.equals(that.getLoggingSettings));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same folding as GetLoggingSettings.hashCode with one field: for a null getLoggingSettings,
      // h is 1, then 1 × 1000003 = 1000003, then XOR 0 leaves 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (getLoggingSettings == null) ? 0 : getLoggingSettings.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused for each nested read through the anonymous
       * ObjectReader below.
       */
      final GetLoggingSettings.Mapper getLoggingSettingsFieldMapper = new GetLoggingSettings.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject takes the field description and a callback; the callback receives a reader
        // positioned on the nested object and delegates to the shared field mapper.
        final GetLoggingSettings getLoggingSettings = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<GetLoggingSettings>() {
          @Override
          public GetLoggingSettings read(ResponseReader reader) {
            return getLoggingSettingsFieldMapper.map(reader);
          }
        });
        // The nested value goes into Data as read, null included, with no further checks.
        return new Data(getLoggingSettings);
      }
    }
  }

  /**
   * Holds one settings record from the response: a required __typename and seventeen nullable
   * fields, kept as boxed Boolean or String so that a missing value stays null instead of
   * defaulting to false or empty.
   */
  public static class GetLoggingSettings {
    /**
     * Index order is the contract shared by marshaller() and Mapper.map(): entry 5 is log, 9
     * reAuthSquare, 10 useBluetooth, 12 paired, 15 adChanged and 16 adRemoved, read as booleans;
     * all others are strings. Only __typename is marked non-optional.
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
     * The one field that may not be null; the constructor enforces this, so equals and hashCode
     * call it without a null check.
     */
    final @Nonnull String __typename;

    final @Nullable String deviceId;

    final @Nullable String error;

    final @Nullable String errorCode;

    final @Nullable String vehicleId;

    final @Nullable Boolean log;

    final @Nullable String loggingOnTimeStamp;

    final @Nullable String btAddress;

    final @Nullable String appVersion;

    final @Nullable Boolean reAuthSquare;

    final @Nullable Boolean useBluetooth;

    final @Nullable String phoneNbr;

    final @Nullable Boolean paired;

    final @Nullable String pimStartedTimeStamp;

    final @Nullable String overheatedTimeStamp;

    final @Nullable Boolean adChanged;

    final @Nullable Boolean adRemoved;

    final @Nullable String vehBtAddr;

    /**
     * Same lazy caching as in Data: computed on first call and kept, which is valid because every
     * field is final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Arguments come positionally in $responseFields order; Mapper.map() depends on this exact
     * order, and several adjacent parameters share a type, so a swap would still compile.
     */
    public GetLoggingSettings(@Nonnull String __typename, @Nullable String deviceId,
        @Nullable String error, @Nullable String errorCode, @Nullable String vehicleId,
        @Nullable Boolean log, @Nullable String loggingOnTimeStamp, @Nullable String btAddress,
        @Nullable String appVersion, @Nullable Boolean reAuthSquare,
        @Nullable Boolean useBluetooth, @Nullable String phoneNbr, @Nullable Boolean paired,
        @Nullable String pimStartedTimeStamp, @Nullable String overheatedTimeStamp,
        @Nullable Boolean adChanged, @Nullable Boolean adRemoved, @Nullable String vehBtAddr) {
      // Only __typename is checked; a response lacking it makes Mapper.map() fail here instead of
      // returning a partial object.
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
     * Writes each field with the writer method matching its declared type, using the same index as
     * Mapper.map() reads, so marshalling then mapping rebuilds an equal object.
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
      // Null fields print as the word null through string concatenation, so a missing field and
      // the string "null" look alike in the output.
      if ($toString == null) {
        $toString = "GetLoggingSettings{"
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
      if (o instanceof GetLoggingSettings) {
        GetLoggingSettings that = (GetLoggingSettings) o;
        // __typename is compared with a plain equals because the constructor guarantees it is
        // non-null; every other field treats two nulls as equal and null against a value as
        // unequal.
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
      // The hash is computed once and then cached; as with toString, a race only repeats the same
      // deterministic work.
      if (!$hashCodeMemoized) {
        int h = 1;
        // Each step multiplies the running value by 1000003 and XORs in the next field's hash,
        // with 0 for a null field; the int arithmetic may overflow and wrap, which is fine for a
        // hash. The field order here matches equals.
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
     * Has no state, so one instance can map any number of objects; Data.Mapper keeps one per
     * mapper.
     */
    public static final class Mapper implements ResponseFieldMapper<GetLoggingSettings> {
      @Override
      public GetLoggingSettings map(ResponseReader reader) {
        // Each read uses the ResponseField at the index the marshaller writes, so a reordered
        // array silently assigns values to the wrong fields.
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
        // Argument order must match the constructor's parameter list; the constructor then rejects
        // a null __typename.
        return new GetLoggingSettings(__typename, deviceId, error, errorCode, vehicleId, log, loggingOnTimeStamp, btAddress, appVersion, reAuthSquare, useBluetooth, phoneNbr, paired, pimStartedTimeStamp, overheatedTimeStamp, adChanged, adRemoved, vehBtAddr);
      }
    }
  }
}
