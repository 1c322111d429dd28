/*
 * Describes one GraphQL mutation for the Apollo runtime: the operation text, its name and id, the
 * variables sent with it, and the typed result read back. A caller builds the mutation with an
 * optional UpdateDeviceIdToIMEIInput, either through Builder or through the constructor, and
 * Variables stores that input under the key "parameters" and writes it out through its marshaller.
 * On the response side, responseFieldMapper() supplies Data.Mapper, which reads the single
 * updateDeviceIdToIMEI object and hands it to UpdateDeviceIdToIMEI.Mapper. That mapper reads
 * eighteen fields in the order of its $responseFields table. Result objects are immutable, their
 * marshallers write the same fields back in that order, and toString and hashCode are cached after
 * first use.
 */
package com.amazonaws.amplify.generated.graphql;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseField.Condition;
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

import type.UpdateDeviceIdToIMEIInput;

/**
 * Data fills both result type slots because the raw and wrapped result are the same type, which is
 * why wrapData returns its argument unchanged.
 */
public final class UpdateDeviceIdToImeiMutation implements Mutation<UpdateDeviceIdToImeiMutation.Data, UpdateDeviceIdToImeiMutation.Data, UpdateDeviceIdToImeiMutation.Variables> {
  /**
   * This selection set must name the same fields as UpdateDeviceIdToIMEI.$responseFields, and the
   * variable $parameters must match the key that Variables puts into valueMap; renaming one side
   * without the other breaks reading or sending. __typename is the only selected field that the
   * result class treats as required.
   */
  public static final String OPERATION_DEFINITION = "mutation UpdateDeviceIdToImei($parameters: updateDeviceIdToIMEIInput) {\n  updateDeviceIdToIMEI(parameters: $parameters) {\n    __typename\n    deviceId\n    error\n    errorCode\n    vehicleId\n    log\n    loggingOnTimeStamp\n    btAddress\n    appVersion\n    reAuthSquare\n    useBluetooth\n    phoneNbr\n    paired\n    pimStartedTimeStamp\n    overheatedTimeStamp\n    adChanged\n    adRemoved\n    vehBtAddr\n  }\n}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * A single shared instance, since the name does not depend on any variables.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "UpdateDeviceIdToImei";
    }
  };

  /**
   * Fixed at construction, so the mutation does not change afterwards.
   */
  private final UpdateDeviceIdToImeiMutation.Variables variables;

  /**
   * A null input is accepted and ends up as a null "parameters" variable.
   */
  public UpdateDeviceIdToImeiMutation(@Nullable UpdateDeviceIdToIMEIInput parameters) {
    variables = new UpdateDeviceIdToImeiMutation.Variables(parameters);
  }

  @Override
  public String operationId() {
    // Returns a fixed string that does not depend on the variables, so every instance of this
    // mutation reports the same id.
    return "d89103237aa5eef20c8ca751284d678d33cf4b187dcd59fefd44216b051b9c3e";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public UpdateDeviceIdToImeiMutation.Data wrapData(UpdateDeviceIdToImeiMutation.Data data) {
    return data;
  }

  @Override
  public UpdateDeviceIdToImeiMutation.Variables variables() {
    // Returns the same Variables instance on every call.
    return variables;
  }

  @Override
  public ResponseFieldMapper<UpdateDeviceIdToImeiMutation.Data> responseFieldMapper() {
    // Returns a new mapper on each call; each Data.Mapper also creates its own child mapper.
    return new UpdateDeviceIdToImeiMutation.Data.Mapper();
  }

  /**
   * Builder's constructor is package-private, so code outside this package can only get a builder
   * through this method.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static final class Builder {
    @Nullable
    private UpdateDeviceIdToIMEIInput parameters;

    Builder() {
    }

    /**
     * Overwrites any earlier value; null is allowed and means the variable is sent as null.
     */
    public Builder parameters(@Nullable
        UpdateDeviceIdToIMEIInput parameters) {
      this.parameters = parameters;
      return this;
    }

    /**
     * Can be called repeatedly. Each call makes a new mutation from the parameters currently set,
     * so later builder changes do not affect mutations already built.
     */
    public UpdateDeviceIdToImeiMutation build() {
      return new UpdateDeviceIdToImeiMutation(parameters);
    }
  }

  /**
   * Root of the response, holding the one top-level field the mutation selects.
   */
  public static class Data implements Operation.Data {
    /**
     * The argument map marks the field's "parameters" argument as coming from the operation
     * variable named parameters rather than from a literal value. The false flag marks the object
     * as non-optional.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("updateDeviceIdToIMEI", "updateDeviceIdToIMEI", new UnmodifiableMapBuilder<String, Object>(1)
        .put("parameters", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "parameters")
        .build())
      .build(), false, Collections.<Condition>emptyList())
    };

    @Nonnull
    final UpdateDeviceIdToIMEI updateDeviceIdToIMEI;

    /**
     * Built on the first toString call; volatile so other threads see the finished string. The
     * cache stays valid because the only field is final.
     */
    private volatile String $toString;

    /**
     * Meaningful only once $hashCodeMemoized is true.
     */
    private volatile int $hashCode;

    /**
     * A separate flag is needed because a computed hash of 0 could not otherwise be told apart
     * from "not computed yet".
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nonnull UpdateDeviceIdToIMEI updateDeviceIdToIMEI) {
      // Rejects a null result with the message shown, so the rest of the class can dereference the
      // field without further checks.
      this.updateDeviceIdToIMEI = Utils.checkNotNull(updateDeviceIdToIMEI, "updateDeviceIdToIMEI == null");
    }

    @Nonnull
    public UpdateDeviceIdToIMEI updateDeviceIdToIMEI() {
      return this.updateDeviceIdToIMEI;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes the nested object under descriptor 0 and delegates its contents to the child's
          // own marshaller.
          writer.writeObject($responseFields[0], updateDeviceIdToIMEI.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      // Two threads may both see null and build the string; both produce the same text, so the
      // race only costs duplicate work.
      if ($toString == null) {
        $toString = "Data{"
          + "updateDeviceIdToIMEI=" + updateDeviceIdToIMEI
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
        // Equality depends only on the nested result, which in turn compares all eighteen of its
        // fields.
        return this.updateDeviceIdToIMEI.equals(that.updateDeviceIdToIMEI);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Uses the same multiply-then-XOR scheme as the nested class. With one field, h becomes 1
        // * 1000003 = 1000003, which is then XORed with the child's hash.
        int h = 1;
        h *= 1000003;
        h ^= updateDeviceIdToIMEI.hashCode();
        $hashCode = h;
        // The flag is set after $hashCode is written, so a thread that sees the volatile flag as
        // true also sees the stored hash.
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused for every map call.
       */
      final UpdateDeviceIdToIMEI.Mapper updateDeviceIdToIMEIFieldMapper = new UpdateDeviceIdToIMEI.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject passes a nested reader to the callback, which delegates the parsing of the
        // object's fields to the child mapper.
        final UpdateDeviceIdToIMEI updateDeviceIdToIMEI = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UpdateDeviceIdToIMEI>() {
          @Override
          public UpdateDeviceIdToIMEI read(ResponseReader reader) {
            return updateDeviceIdToIMEIFieldMapper.map(reader);
          }
        });
        // If the reader produced null here, the Data constructor rejects it.
        return new Data(updateDeviceIdToIMEI);
      }
    }
  }

  /**
   * A flat, immutable view of the mutation's result object, in which every field except __typename
   * may be null.
   */
  public static class UpdateDeviceIdToIMEI {
    /**
     * Index i in this table is the descriptor that marshaller writes at position i and that Mapper
     * reads into its i-th local. The fourth argument is the optional flag, which is false only for
     * __typename. Adding a field means updating the table, the field list, the constructor,
     * marshaller, Mapper, equals, hashCode and toString together.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
      ResponseField.forString("deviceId", "deviceId", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("error", "error", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("errorCode", "errorCode", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("vehicleId", "vehicleId", null, true, Collections.<Condition>emptyList()),
      ResponseField.forBoolean("log", "log", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("loggingOnTimeStamp", "loggingOnTimeStamp", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("btAddress", "btAddress", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("appVersion", "appVersion", null, true, Collections.<Condition>emptyList()),
      ResponseField.forBoolean("reAuthSquare", "reAuthSquare", null, true, Collections.<Condition>emptyList()),
      ResponseField.forBoolean("useBluetooth", "useBluetooth", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("phoneNbr", "phoneNbr", null, true, Collections.<Condition>emptyList()),
      ResponseField.forBoolean("paired", "paired", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("pimStartedTimeStamp", "pimStartedTimeStamp", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("overheatedTimeStamp", "overheatedTimeStamp", null, true, Collections.<Condition>emptyList()),
      ResponseField.forBoolean("adChanged", "adChanged", null, true, Collections.<Condition>emptyList()),
      ResponseField.forBoolean("adRemoved", "adRemoved", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("vehBtAddr", "vehBtAddr", null, true, Collections.<Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nullable
    final String deviceId;

    @Nullable
    final String error;

    @Nullable
    final String errorCode;

    @Nullable
    final String vehicleId;

    /**
     * Boolean fields are boxed so that an absent value stays null instead of defaulting to false.
     */
    @Nullable
    final Boolean log;

    @Nullable
    final String loggingOnTimeStamp;

    @Nullable
    final String btAddress;

    @Nullable
    final String appVersion;

    @Nullable
    final Boolean reAuthSquare;

    @Nullable
    final Boolean useBluetooth;

    @Nullable
    final String phoneNbr;

    @Nullable
    final Boolean paired;

    @Nullable
    final String pimStartedTimeStamp;

    @Nullable
    final String overheatedTimeStamp;

    @Nullable
    final Boolean adChanged;

    @Nullable
    final Boolean adRemoved;

    @Nullable
    final String vehBtAddr;

    /**
     * Uses the same caching scheme as Data; all eighteen fields are final, so the cached string
     * and hash never go stale.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public UpdateDeviceIdToIMEI(@Nonnull String __typename, @Nullable String deviceId,
        @Nullable String error, @Nullable String errorCode, @Nullable String vehicleId,
        @Nullable Boolean log, @Nullable String loggingOnTimeStamp, @Nullable String btAddress,
        @Nullable String appVersion, @Nullable Boolean reAuthSquare,
        @Nullable Boolean useBluetooth, @Nullable String phoneNbr, @Nullable Boolean paired,
        @Nullable String pimStartedTimeStamp, @Nullable String overheatedTimeStamp,
        @Nullable Boolean adChanged, @Nullable Boolean adRemoved, @Nullable String vehBtAddr) {
      // Only __typename is checked; every other argument is stored as given, null included.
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

    @Nonnull
    public String __typename() {
      return this.__typename;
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
    public String vehicleId() {
      return this.vehicleId;
    }

    @Nullable
    public Boolean log() {
      return this.log;
    }

    @Nullable
    public String loggingOnTimeStamp() {
      return this.loggingOnTimeStamp;
    }

    @Nullable
    public String btAddress() {
      return this.btAddress;
    }

    @Nullable
    public String appVersion() {
      return this.appVersion;
    }

    @Nullable
    public Boolean reAuthSquare() {
      return this.reAuthSquare;
    }

    @Nullable
    public Boolean useBluetooth() {
      return this.useBluetooth;
    }

    @Nullable
    public String phoneNbr() {
      return this.phoneNbr;
    }

    @Nullable
    public Boolean paired() {
      return this.paired;
    }

    @Nullable
    public String pimStartedTimeStamp() {
      return this.pimStartedTimeStamp;
    }

    @Nullable
    public String overheatedTimeStamp() {
      return this.overheatedTimeStamp;
    }

    @Nullable
    public Boolean adChanged() {
      return this.adChanged;
    }

    @Nullable
    public Boolean adRemoved() {
      return this.adRemoved;
    }

    @Nullable
    public String vehBtAddr() {
      return this.vehBtAddr;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each call pairs a value with the descriptor at the matching table index. Using a wrong
          // index would write the value under another field's name.
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], deviceId);
          writer.writeString($responseFields[2], error);
          writer.writeString($responseFields[3], errorCode);
          writer.writeString($responseFields[4], vehicleId);
          // Indices 5, 9, 10, 12, 15 and 16 hold the forBoolean descriptors, so those positions
          // use writeBoolean.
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
        // String concatenation turns null fields into the text null, so a missing deviceId shows
        // as "deviceId=null".
        $toString = "UpdateDeviceIdToIMEI{"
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
      if (o instanceof UpdateDeviceIdToIMEI) {
        UpdateDeviceIdToIMEI that = (UpdateDeviceIdToIMEI) o;
        // __typename is compared directly because the constructor guarantees it is non-null. Every
        // other field counts two nulls as equal and a null against a value as unequal.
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
        // Each step multiplies the running value by 1000003 and XORs in one field's hash, using 0
        // for null. Starting from h = 1, the first step gives 1000003 ^ __typename.hashCode(). Int
        // overflow wraps silently, and field order changes the result.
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

    public static final class Mapper implements ResponseFieldMapper<UpdateDeviceIdToIMEI> {
      @Override
      public UpdateDeviceIdToIMEI map(ResponseReader reader) {
        // Reads follow the table order used by marshaller, so each local receives its own field's
        // value.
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
        // A null __typename coming from the reader is rejected by the constructor; all other nulls
        // pass through.
        return new UpdateDeviceIdToIMEI(__typename, deviceId, error, errorCode, vehicleId, log, loggingOnTimeStamp, btAddress, appVersion, reAuthSquare, useBluetooth, phoneNbr, paired, pimStartedTimeStamp, overheatedTimeStamp, adChanged, adRemoved, vehBtAddr);
      }
    }
  }

  /**
   * Holds the one input the mutation sends, keeping it both in a field, for the typed getter and
   * marshaller, and in valueMap, for map-based access.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * transient leaves the map out of Java serialization of this object; LinkedHashMap keeps keys
     * in insertion order.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    @Nullable
    private final UpdateDeviceIdToIMEIInput parameters;

    Variables(@Nullable UpdateDeviceIdToIMEIInput parameters) {
      this.parameters = parameters;
      // The key is put even when parameters is null, so valueMap contains "parameters" in every
      // case, possibly mapped to null.
      this.valueMap.put("parameters", parameters);
    }

    @Nullable
    public UpdateDeviceIdToIMEIInput parameters() {
      return parameters;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view over the same backing map, so callers cannot add or remove
      // entries.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // A null input is passed to the writer as a null marshaller instead of being skipped.
          writer.writeObject("parameters", parameters != null ? parameters.marshaller() : null);
        }
      };
    }
  }
}
