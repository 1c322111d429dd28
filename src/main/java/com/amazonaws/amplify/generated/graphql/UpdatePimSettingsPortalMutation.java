/*
 * Defines one GraphQL mutation for the Apollo client. It sends a single optional input object as
 * the variable "parameters" and reads back one nullable object made of string and boolean fields.
 * The client takes the query text and Variables from the outer class and serializes the variables
 * through Variables.marshaller. On a response it calls responseFieldMapper, whose Data.Mapper
 * hands the nested object to UpdatePIMSettingsPortal.Mapper, which reads each field by its index
 * in $responseFields. Both value classes cache toString and hashCode in volatile fields, so they
 * rely on their final fields never changing after construction.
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

import type.UpdatePIMSettingsPortalInput;

public final class UpdatePimSettingsPortalMutation implements Mutation<UpdatePimSettingsPortalMutation.Data, UpdatePimSettingsPortalMutation.Data, UpdatePimSettingsPortalMutation.Variables> {
  public static final String OPERATION_DEFINITION = "mutation UpdatePimSettingsPortal($parameters: updatePIMSettingsPortalInput) {\n"
      + "  updatePIMSettingsPortal(parameters: $parameters) {\n"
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
   * queryDocument returns this string as the operation text, so it is the same text as
   * OPERATION_DEFINITION.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * One shared instance is returned by name(); its string matches the operation name declared in
   * OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "UpdatePimSettingsPortal";
    }
  };

  private final UpdatePimSettingsPortalMutation.Variables variables;

  /**
   * The input is wrapped in Variables at once, so the variables are fixed for the life of this
   * operation; a null input is kept and later sent as null.
   */
  public UpdatePimSettingsPortalMutation(@Nullable UpdatePIMSettingsPortalInput parameters) {
    variables = new UpdatePimSettingsPortalMutation.Variables(parameters);
  }

  @Override
  public String operationId() {
    // A fixed literal, not computed from OPERATION_DEFINITION, so editing the operation text does
    // not change what this returns.
    return "6fba7b8adf9a12b7e9a22be771970026c97cb6213c077ddf2a9f4a1e9f38651e";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public UpdatePimSettingsPortalMutation.Data wrapData(UpdatePimSettingsPortalMutation.Data data) {
    return data;
  }

  @Override
  public UpdatePimSettingsPortalMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<UpdatePimSettingsPortalMutation.Data> responseFieldMapper() {
    // A fresh Data.Mapper is made on each call, and each one creates its own nested mapper, so no
    // mapper instance is shared between calls.
    return new UpdatePimSettingsPortalMutation.Data.Mapper();
  }

  /**
   * The Builder is an alternative to the constructor; if parameters is never set, the mutation is
   * built with a null input.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * The Builder is mutable and build can be called more than once; each call makes a new mutation
   * from whatever parameters holds at that moment.
   */
  public static final class Builder {
    private @Nullable UpdatePIMSettingsPortalInput parameters;

    Builder() {
    }

    public Builder parameters(@Nullable UpdatePIMSettingsPortalInput parameters) {
      this.parameters = parameters;
      return this;
    }

    public UpdatePimSettingsPortalMutation build() {
      return new UpdatePimSettingsPortalMutation(parameters);
    }
  }

  /**
   * Root of the response, holding the single object returned under the field
   * updatePIMSettingsPortal; that object may be null.
   */
  public static class Data implements Operation.Data {
    /**
     * The argument map binds the field's "parameters" argument to the operation variable named
     * "parameters" ("kind": "Variable") instead of to a literal value. The true flag marks the
     * field as nullable, and the empty condition list means no condition applies to reading it.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("updatePIMSettingsPortal", "updatePIMSettingsPortal", new UnmodifiableMapBuilder<String, Object>(1)
        .put("parameters", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "parameters")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nullable UpdatePimSettingsPortalMutation.UpdatePIMSettingsPortal updatePIMSettingsPortal;

    /**
     * Built on the first call and reused afterwards. Two threads racing here may both build the
     * string, but they produce equal results because the field it is built from is final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * A separate flag is needed because a computed hash of 0 is a legal value and could not by
     * itself mean "not yet computed".
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable UpdatePimSettingsPortalMutation.UpdatePIMSettingsPortal updatePIMSettingsPortal) {
      this.updatePIMSettingsPortal = updatePIMSettingsPortal;
    }

    public @Nullable UpdatePimSettingsPortalMutation.UpdatePIMSettingsPortal updatePIMSettingsPortal() {
      return this.updatePIMSettingsPortal;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null nested object is written as null; otherwise the nested marshaller writes all 18
          // of its fields under this root field.
          writer.writeObject($responseFields[0], updatePIMSettingsPortal != null ? updatePIMSettingsPortal.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "updatePIMSettingsPortal=" + updatePIMSettingsPortal
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UpdatePimSettingsPortalMutation.Data) {
        UpdatePimSettingsPortalMutation.Data that = (UpdatePimSettingsPortalMutation.Data) o;
        // Null-safe comparison: two nulls are equal, and a null against a non-null value is not.
        return ((this.updatePIMSettingsPortal == null) ? (that.updatePIMSettingsPortal == null) : this.updatePIMSettingsPortal.equals(that.updatePIMSettingsPortal));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // A single-field case of the scheme used in UpdatePIMSettingsPortal. With a null field, h
        // goes 1 → 1000003 → 1000003 ^ 0, giving 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (updatePIMSettingsPortal == null) ? 0 : updatePIMSettingsPortal.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused for every map call made through that mapper.
       */
      final UpdatePimSettingsPortalMutation.UpdatePIMSettingsPortal.Mapper updatePIMSettingsPortalFieldMapper = new UpdatePimSettingsPortalMutation.UpdatePIMSettingsPortal.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The anonymous ObjectReader adapts the nested Mapper to the callback that readObject
        // expects; the resulting value may be null because the root field is nullable.
        final UpdatePimSettingsPortalMutation.UpdatePIMSettingsPortal updatePIMSettingsPortal = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UpdatePimSettingsPortalMutation.UpdatePIMSettingsPortal>() {
          @Override
          public UpdatePimSettingsPortalMutation.UpdatePIMSettingsPortal read(ResponseReader reader) {
            return updatePIMSettingsPortalFieldMapper.map(reader);
          }
        });
        return new Data(updatePIMSettingsPortal);
      }
    }
  }

  /**
   * Flat, immutable value object for the returned record: __typename is required and the other 17
   * fields may be null.
   */
  public static class UpdatePIMSettingsPortal {
    /**
     * The index order here is the contract shared by the Mapper and the marshaller, which both
     * address fields by position. For example, index 5 is log, so it is read with readBoolean and
     * written with writeBoolean. Inserting a field shifts every later index. Only __typename is
     * marked non-nullable (false).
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
     * The constructor enforces that this is never null, so equals and hashCode call its methods
     * without a null check.
     */
    final @Nonnull String __typename;

    final @Nullable String deviceId;

    final @Nullable String error;

    final @Nullable String errorCode;

    final @Nullable String vehicleId;

    /**
     * Boxed Boolean, so a missing value (null) stays distinct from false; the same holds for every
     * Boolean field here.
     */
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

    public UpdatePIMSettingsPortal(@Nonnull String __typename, @Nullable String deviceId,
        @Nullable String error, @Nullable String errorCode, @Nullable String vehicleId,
        @Nullable Boolean log, @Nullable String loggingOnTimeStamp, @Nullable String btAddress,
        @Nullable String appVersion, @Nullable Boolean reAuthSquare,
        @Nullable Boolean useBluetooth, @Nullable String phoneNbr, @Nullable Boolean paired,
        @Nullable String pimStartedTimeStamp, @Nullable String overheatedTimeStamp,
        @Nullable Boolean adChanged, @Nullable Boolean adRemoved, @Nullable String vehBtAddr) {
      // Throws NullPointerException with the message "__typename == null" when it is missing. The
      // other fields are stored as given, including null.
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
     * Writes in the same index order as $responseFields. Each writer call must match how that
     * entry was declared: writeString for forString and writeBoolean for forBoolean.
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
      // Built once and reused; a null field prints as "null", for example "deviceId=null".
      if ($toString == null) {
        $toString = "UpdatePIMSettingsPortal{"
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
      if (o instanceof UpdatePimSettingsPortalMutation.UpdatePIMSettingsPortal) {
        UpdatePimSettingsPortalMutation.UpdatePIMSettingsPortal that = (UpdatePimSettingsPortalMutation.UpdatePIMSettingsPortal) o;
        // __typename is compared directly because the constructor guarantees it is non-null. Every
        // other field uses the null-safe form, so the result is true only when all 18 fields
        // match.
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
      if (!$hashCodeMemoized) {
        // For each of the 18 fields in declaration order, h is multiplied by 1000003 and then
        // XORed with that field's hash, with null counting as 0. Integer overflow simply wraps.
        // Fields that are equal under equals give equal hashes, which keeps the two methods
        // consistent.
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

    public static final class Mapper implements ResponseFieldMapper<UpdatePimSettingsPortalMutation.UpdatePIMSettingsPortal> {
      @Override
      public UpdatePimSettingsPortalMutation.UpdatePIMSettingsPortal map(ResponseReader reader) {
        // Reads happen in index order. If the response's __typename comes back null, the
        // constructor call below throws.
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
        return new UpdatePimSettingsPortalMutation.UpdatePIMSettingsPortal(__typename, deviceId, error, errorCode, vehicleId, log, loggingOnTimeStamp, btAddress, appVersion, reAuthSquare, useBluetooth, phoneNbr, paired, pimStartedTimeStamp, overheatedTimeStamp, adChanged, adRemoved, vehBtAddr);
      }
    }
  }

  /**
   * Carries the single operation variable, exposing it both as a name-to-value map and through an
   * input marshaller.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nullable UpdatePIMSettingsPortalInput parameters;

    /**
     * The key "parameters" must match the variable name $parameters in OPERATION_DEFINITION.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nullable UpdatePIMSettingsPortalInput parameters) {
      this.parameters = parameters;
      // The entry is stored even when the value is null, so valueMap always holds exactly one key.
      this.valueMap.put("parameters", parameters);
    }

    public @Nullable UpdatePIMSettingsPortalInput parameters() {
      return parameters;
    }

    @Override
    public Map<String, Object> valueMap() {
      // A read-only view: callers cannot change the map through it, but it reflects the internal
      // map.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the input through its own marshaller, or writes null when it is absent, so
          // "parameters" always appears among the serialized variables.
          writer.writeObject("parameters", parameters != null ? parameters.marshaller() : null);
        }
      };
    }
  }
}
