/*
 * Sends one GraphQL mutation that updates settings and turns the server's reply into immutable
 * Java objects, using the Apollo client API. A caller creates the operation through the
 * constructor or through Builder; either way the optional input is wrapped in Variables, which the
 * client serializes with Variables.marshaller next to queryDocument and operationId. When the
 * reply arrives, Data.Mapper reads the single top-level object and passes the nested reader to
 * UpdatePIMSettings.Mapper, which reads eighteen scalar fields in a fixed order. Both response
 * classes keep a static $responseFields table that their mapper and marshaller index by position,
 * so the query text, the table and those indexes must stay in the same order.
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

import type.UpdatePIMSettingsInput;

/**
 * Data serves as both the raw and the wrapped result type, so wrapData has nothing to convert and
 * returns its argument.
 */
public final class UpdatePimSettingsMutation implements Mutation<UpdatePimSettingsMutation.Data, UpdatePimSettingsMutation.Data, UpdatePimSettingsMutation.Variables> {
  /**
   * Asks for __typename and then seventeen more fields, in exactly the order of
   * UpdatePIMSettings.$responseFields, and passes the single variable $parameters to the field's
   * parameters argument. Adding a field here also needs a table entry, a constructor argument, a
   * mapper read and a marshaller write, all at the same index.
   */
  public static final String OPERATION_DEFINITION = "mutation UpdatePimSettings($parameters: updatePIMSettingsInput) {\n"
      + "  updatePIMSettings(parameters: $parameters) {\n"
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
   * The document is the operation text alone, with no fragments appended, and queryDocument
   * returns it unchanged.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * A single shared name object is returned by name() for every instance, and its value matches
   * the operation name written in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "UpdatePimSettings";
    }
  };

  /**
   * Set once in the constructor and never replaced, so an instance always sends the input it was
   * created with.
   */
  private final UpdatePimSettingsMutation.Variables variables;

  /**
   * A null input is accepted: Variables then stores null under "parameters" and its marshaller
   * writes null for that field.
   */
  public UpdatePimSettingsMutation(@Nullable UpdatePIMSettingsInput parameters) {
    variables = new UpdatePimSettingsMutation.Variables(parameters);
  }

  @Override
  public String operationId() {
    // A constant identifier for this operation, the same for every instance whatever the input; it
    // is returned as written and is not computed from the query text here.
    return "c5cd879236143bc0b41af0edaf2b9092472c7a2ff3a15284f443d7670be4046b";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public UpdatePimSettingsMutation.Data wrapData(UpdatePimSettingsMutation.Data data) {
    return data;
  }

  @Override
  public UpdatePimSettingsMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<UpdatePimSettingsMutation.Data> responseFieldMapper() {
    // A new mapper is made on each call; it keeps no state from a previous reply apart from the
    // reusable nested mapper it creates.
    return new UpdatePimSettingsMutation.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Holds only the optional input; calling build without setting parameters gives a mutation whose
   * input is null.
   */
  public static final class Builder {
    private @Nullable UpdatePIMSettingsInput parameters;

    /**
     * Package-private, so code outside this package gets a Builder through builder().
     */
    Builder() {
    }

    public Builder parameters(@Nullable UpdatePIMSettingsInput parameters) {
      this.parameters = parameters;
      return this;
    }

    /**
     * Each call creates a new mutation from the current value, so one builder can be set again and
     * reused.
     */
    public UpdatePimSettingsMutation build() {
      return new UpdatePimSettingsMutation(parameters);
    }
  }

  /**
   * Root of the reply: it wraps exactly one object, which must be present.
   */
  public static class Data implements Operation.Data {
    /**
     * A single entry that reads "updatePIMSettings" as an object. The argument map {parameters:
     * {kind: Variable, variableName: parameters}} ties the field's argument to the operation
     * variable, and false marks the field as non-nullable.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("updatePIMSettings", "updatePIMSettings", new UnmodifiableMapBuilder<String, Object>(1)
        .put("parameters", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "parameters")
        .build())
      .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Never null once construction succeeds, which is why equals and hashCode call it without
     * checks.
     */
    final @Nonnull UpdatePIMSettings updatePIMSettings;

    /**
     * Built on the first toString call and kept; volatile so other threads see the finished
     * string, and a race only builds equal strings twice.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Written after $hashCode. A thread that reads true here also sees the stored hash, because
     * both fields are volatile.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nonnull UpdatePIMSettings updatePIMSettings) {
      // Fails with the given message on null, so a reply without this object cannot produce a Data
      // instance.
      this.updatePIMSettings = Utils.checkNotNull(updatePIMSettings, "updatePIMSettings == null");
    }

    public @Nonnull UpdatePIMSettings updatePIMSettings() {
      return this.updatePIMSettings;
    }

    /**
     * Writes the nested object at table index 0 and delegates its contents to
     * UpdatePIMSettings.marshaller.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], updatePIMSettings.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      // The field is final and the nested object is immutable, so the cached string cannot go
      // stale.
      if ($toString == null) {
        $toString = "Data{"
          + "updatePIMSettings=" + updatePIMSettings
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Two Data objects are equal when their nested objects are equal; no other state takes part.
      if (o instanceof Data) {
        Data that = (Data) o;
        return this.updatePIMSettings.equals(that.updatePIMSettings);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computed once and cached. With a nested hash of 5, h = 1 * 1000003 = 1000003, then 1000003
      // ^ 5 = 1000006.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= updatePIMSettings.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once for each Data.Mapper and reused for every reply that mapper reads.
       */
      final UpdatePIMSettings.Mapper updatePIMSettingsFieldMapper = new UpdatePIMSettings.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject gives the callback a reader scoped to the nested object. If the field comes
        // back null, the Data constructor below rejects it.
        final UpdatePIMSettings updatePIMSettings = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UpdatePIMSettings>() {
          @Override
          public UpdatePIMSettings read(ResponseReader reader) {
            return updatePIMSettingsFieldMapper.map(reader);
          }
        });
        return new Data(updatePIMSettings);
      }
    }
  }

  /**
   * One settings record from the reply. Only __typename is required; every other field may be
   * null.
   */
  public static class UpdatePIMSettings {
    /**
     * Eighteen entries, indexes 0 to 17. The Boolean fields sit at 5, 9, 10, 12, 15 and 16, and
     * all others are strings. Only __typename is marked non-nullable (false), and no field has
     * arguments or conditions.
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

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public UpdatePIMSettings(@Nonnull String __typename, @Nullable String deviceId,
        @Nullable String error, @Nullable String errorCode, @Nullable String vehicleId,
        @Nullable Boolean log, @Nullable String loggingOnTimeStamp, @Nullable String btAddress,
        @Nullable String appVersion, @Nullable Boolean reAuthSquare, @Nullable Boolean useBluetooth,
        @Nullable String phoneNbr, @Nullable Boolean paired, @Nullable String pimStartedTimeStamp,
        @Nullable String overheatedTimeStamp, @Nullable Boolean adChanged,
        @Nullable Boolean adRemoved, @Nullable String vehBtAddr) {
      // __typename is the only checked value. The other seventeen are stored as given, null
      // included.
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
     * Writes every field in table order. Each entry uses writeString or writeBoolean to match the
     * type the table declares for that index.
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
      // Cached the same way as in Data; a null field appears as the text "null".
      if ($toString == null) {
        $toString = "UpdatePIMSettings{"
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
      if (o instanceof UpdatePIMSettings) {
        UpdatePIMSettings that = (UpdatePIMSettings) o;
        // __typename is compared directly because the constructor rules out null. Each other field
        // matches when both sides are null or when equals holds.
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
      // Starts at 1, then for each of the eighteen fields in table order multiplies by 1000003 and
      // XORs in the field's hash, counting null as 0. Integer overflow simply wraps. Objects that
      // are equal have the same fields, so they get the same hash.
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
        // The value is stored before the flag is set, so a reader never sees the flag without the
        // value.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<UpdatePIMSettings> {
      @Override
      public UpdatePIMSettings map(ResponseReader reader) {
        // Reads each field by its table index. A null __typename reaches the constructor, which
        // rejects it.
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
        // Arguments must follow the constructor's parameter order. Swapping two neighbours of the
        // same type, such as two Strings, would still compile but would mix up their values.
        return new UpdatePIMSettings(__typename, deviceId, error, errorCode, vehicleId, log, loggingOnTimeStamp, btAddress, appVersion, reAuthSquare, useBluetooth, phoneNbr, paired, pimStartedTimeStamp, overheatedTimeStamp, adChanged, adRemoved, vehBtAddr);
      }
    }
  }

  /**
   * Holds the single optional input, as a typed field and as the name-to-value map the client
   * reads.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nullable UpdatePIMSettingsInput parameters;

    /**
     * A LinkedHashMap keeps insertion order and holds only the one "parameters" key. Being
     * transient, it is left out of Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nullable UpdatePIMSettingsInput parameters) {
      this.parameters = parameters;
      // The entry is added even when the input is null, so the map always contains the
      // "parameters" key.
      this.valueMap.put("parameters", parameters);
    }

    public @Nullable UpdatePIMSettingsInput parameters() {
      return this.parameters;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view; it cannot be changed through the view but reflects the
      // backing map.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // A null input is written as a null object. Otherwise the input's own marshaller writes
          // its fields under "parameters".
          writer.writeObject("parameters", parameters != null ? parameters.marshaller() : null);
        }
      };
    }
  }
}
