/*
 * Defines the GraphQL subscription "OnPimUnpair" for the Apollo client, with one optional
 * vehicleId argument and an 18-field object payload. A caller builds it with the constructor or
 * Builder, and the chosen vehicleId is stored in Variables, which exposes it as a map and writes
 * it through an InputFieldMarshaller. Incoming responses run through Data.Mapper, which reads the
 * single root object and hands its nested reader to OnPIMUnpair.Mapper. That mapper reads each
 * field by position in OnPIMUnpair.$responseFields, and the marshallers write values back in the
 * same positions. The query text, the field tables, the mappers and the marshallers must therefore
 * list fields in one shared order.
 */
package com.amazonaws.amplify.generated.graphql;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.Subscription;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Uses Data as both the raw and the wrapped result type, so no conversion happens between what the
 * mapper builds and what callers receive.
 */
public final class OnPimUnpairSubscription implements Subscription<OnPimUnpairSubscription.Data, OnPimUnpairSubscription.Data, OnPimUnpairSubscription.Variables> {
  /**
   * The selection set lists the payload fields in the same order as OnPIMUnpair.$responseFields,
   * and $vehicleId is declared as a nullable String, so the subscription may be sent with no
   * vehicle id.
   */
  public static final String OPERATION_DEFINITION = "subscription OnPimUnpair($vehicleId: String) {\n"
      + "  onPIMUnpair(vehicleId: $vehicleId) {\n"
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
   * The query document is the operation definition alone, because no fragments are appended to it.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * One shared anonymous instance is created per class and returned by every call to name().
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "OnPimUnpair";
    }
  };

  /**
   * Set once in the constructor and never replaced, so each subscription object carries exactly
   * one vehicleId for its whole life.
   */
  private final OnPimUnpairSubscription.Variables variables;

  /**
   * A null vehicleId is accepted and passed on unchanged to Variables.
   */
  public OnPimUnpairSubscription(@Nullable String vehicleId) {
    variables = new OnPimUnpairSubscription.Variables(vehicleId);
  }

  @Override
  public String operationId() {
    // Returns a constant identifier string that is not computed from QUERY_DOCUMENT here, so
    // editing the query text leaves this value unchanged.
    return "b46b089aef92fe9feccf03a99cff2df9bf317c04b11c2f2d734dd7272f37f901";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public OnPimUnpairSubscription.Data wrapData(OnPimUnpairSubscription.Data data) {
    return data;
  }

  @Override
  public OnPimUnpairSubscription.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<OnPimUnpairSubscription.Data> responseFieldMapper() {
    // Returns a fresh mapper on each call, and that mapper holds its own nested
    // OnPIMUnpair.Mapper.
    return new OnPimUnpairSubscription.Data.Mapper();
  }

  /**
   * Gives the fluent way to create the subscription, since the Builder constructor is
   * package-private.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Immutable value holding one event payload, built only from the constructor arguments or from
   * Mapper.map reading a response.
   */
  public static class OnPIMUnpair {
    /**
     * Position table for the payload. Index i here is the index used for the same field in
     * marshaller() and in Mapper.map, so reordering, inserting or removing an entry without
     * changing both places misreads or miswrites fields. The fourth argument marks a field as
     * optional; only __typename has false. The fields log, reAuthSquare, useBluetooth, paired,
     * adChanged and adRemoved use forBoolean, and the rest use forString.
     */
    static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("deviceId", "deviceId", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("error", "error", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("errorCode", "errorCode", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("vehicleId", "vehicleId", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forBoolean("log", "log", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("loggingOnTimeStamp", "loggingOnTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("btAddress", "btAddress", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("appVersion", "appVersion", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forBoolean("reAuthSquare", "reAuthSquare", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forBoolean("useBluetooth", "useBluetooth", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("phoneNbr", "phoneNbr", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forBoolean("paired", "paired", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("pimStartedTimeStamp", "pimStartedTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("overheatedTimeStamp", "overheatedTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forBoolean("adChanged", "adChanged", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forBoolean("adRemoved", "adRemoved", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("vehBtAddr", "vehBtAddr", null, true, Collections.<ResponseField.Condition>emptyList())};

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

    public OnPIMUnpair(@Nonnull String __typename, @Nullable String deviceId, @Nullable String error,
        @Nullable String errorCode, @Nullable String vehicleId, @Nullable Boolean log,
        @Nullable String loggingOnTimeStamp, @Nullable String btAddress,
        @Nullable String appVersion, @Nullable Boolean reAuthSquare,
        @Nullable Boolean useBluetooth, @Nullable String phoneNbr, @Nullable Boolean paired,
        @Nullable String pimStartedTimeStamp, @Nullable String overheatedTimeStamp,
        @Nullable Boolean adChanged, @Nullable Boolean adRemoved, @Nullable String vehBtAddr) {
      // __typename is the only field that is enforced. A null value makes checkNotNull throw with
      // the message "__typename == null", while every other argument may be null.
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

    /**
     * Writes each field under its ResponseField entry in index order 0 to 17, mirroring
     * Mapper.map. Each call returns a new anonymous marshaller that reads this object's final
     * fields.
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

    /**
     * Caches the text built by toString. It is volatile so that other threads see the finished
     * string; two threads may both build it, but the result is identical because every field is
     * final.
     */
    private volatile String $toString;

    @Override
    public String toString() {
      // Built lazily on the first call, then returned from the cache.
      if ($toString == null) {
        $toString = "OnPIMUnpair{"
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

    /**
     * Compares field by field. __typename is compared directly because the constructor guarantees
     * it is non-null. Every other field counts as equal when both sides are null or when equals
     * holds, so two payloads that differ only in one nullable Boolean are unequal.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof OnPIMUnpair) {
        OnPIMUnpair that = (OnPIMUnpair) o;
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

    /**
     * Cached hash value, which is valid only once $hashCodeMemoized is true.
     */
    private volatile int $hashCode;

    /**
     * A separate flag is kept because a computed hash of 0 would otherwise look like "not yet
     * computed" and be recomputed on every call.
     */
    private volatile boolean $hashCodeMemoized;

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // For each field in declaration order, the hash is multiplied by 1000003 and then XORed
        // with that field's hash, using 0 for null, with int overflow wrapping. For example, with
        // __typename "A" (hash 65), the first step gives 1 * 1000003 = 1000003, then 1000003 ^ 65
        // = 999938.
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
        // The value is stored before the flag is set. Both are volatile, so a thread that sees the
        // flag as true also sees the finished hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Builds an OnPIMUnpair by reading every field through the position table. If the reader
     * yields null for __typename, the constructor's null check throws.
     */
    public static final class Mapper implements ResponseFieldMapper<OnPIMUnpair> {
      @Override
      public OnPIMUnpair map(ResponseReader reader) {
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
        // The arguments are positional, and many of them share the type String or Boolean.
        // Swapping two of them still compiles but silently puts values into the wrong fields, so
        // the order must follow the constructor's parameter list.
        return new OnPIMUnpair(__typename, deviceId, error, errorCode, vehicleId, log, loggingOnTimeStamp, btAddress, appVersion, reAuthSquare, useBluetooth, phoneNbr, paired, pimStartedTimeStamp, overheatedTimeStamp, adChanged, adRemoved, vehBtAddr);
      }
    }
  }

  /**
   * Root of the subscription response, holding only the possibly null onPIMUnpair object.
   */
  public static class Data implements Operation.Data {
    /**
     * The single root field is an object whose vehicleId argument is a map with kind "Variable"
     * and variableName "vehicleId". The argument therefore refers to the operation variable of
     * that name rather than to a literal value. The fourth argument, true, marks the field as
     * optional.
     */
    static final ResponseField[] $responseFields = {ResponseField.forObject("onPIMUnpair", "onPIMUnpair", new UnmodifiableMapBuilder<String, Object>(1).put("vehicleId", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "vehicleId").build()).build(), true, Collections.<ResponseField.Condition>emptyList())};

    @Nullable
    final OnPIMUnpair onPIMUnpair;

    public Data(@Nullable OnPIMUnpair onPIMUnpair) {
      this.onPIMUnpair = onPIMUnpair;
    }

    @Nullable
    public OnPIMUnpair onPIMUnpair() {
      return this.onPIMUnpair;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A missing payload is passed to writeObject as a null marshaller, so the field is still
          // written, with no object content.
          writer.writeObject($responseFields[0], onPIMUnpair != null ? onPIMUnpair.marshaller() : null);
        }
      };
    }

    private volatile String $toString;

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "onPIMUnpair=" + onPIMUnpair
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof OnPimUnpairSubscription.Data) {
        OnPimUnpairSubscription.Data that = (OnPimUnpairSubscription.Data) o;
        // Equality depends only on the payload and delegates to OnPIMUnpair.equals, with two null
        // payloads counting as equal.
        return ((this.onPIMUnpair == null) ? (that.onPIMUnpair == null) : this.onPIMUnpair.equals(that.onPIMUnpair));
      }
      return false;
    }

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // The same multiply-then-XOR scheme as in OnPIMUnpair, applied to one field. With a null
        // payload the result is 1 * 1000003 ^ 0 = 1000003.
        h ^= (onPIMUnpair == null) ? 0 : onPIMUnpair.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Maps the root response. The nested mapper is created once per Data.Mapper and reused on
     * every map call.
     */
    public static final class Mapper implements ResponseFieldMapper<OnPimUnpairSubscription.Data> {
      final OnPIMUnpair.Mapper onPIMUnpairFieldMapper = new OnPIMUnpair.Mapper();

      @Override
      public OnPimUnpairSubscription.Data map(ResponseReader reader) {
        // The anonymous ObjectReader receives the nested reader for the onPIMUnpair object and
        // passes it to onPIMUnpairFieldMapper, so the nested fields are read through
        // OnPIMUnpair.$responseFields.
        final OnPIMUnpair onPIMUnpair = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnPIMUnpair>() {
          @Override
          public OnPIMUnpair read(ResponseReader reader) {
            return onPIMUnpairFieldMapper.map(reader);
          }
        });
        // The Data constructor accepts a null payload, so a response without the object still
        // produces a Data instance.
        return new OnPimUnpairSubscription.Data(onPIMUnpair);
      }
    }
  }

  /**
   * Holds the operation's only argument in two forms: the vehicleId field, which the marshaller
   * uses, and valueMap, which valueMap() exposes.
   */
  public static final class Variables extends Operation.Variables {
    @Nullable
    private final String vehicleId;

    /**
     * LinkedHashMap keeps insertion order for any caller that iterates the map. The field is
     * transient, so Java serialization leaves it out.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nullable String vehicleId) {
      this.vehicleId = vehicleId;
      // The key is stored even when vehicleId is null, so valueMap always has exactly one entry,
      // "vehicleId".
      this.valueMap.put("vehicleId", vehicleId);
    }

    @Nullable
    public String vehicleId() {
      return vehicleId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view over the backing map, so callers cannot add or change variables
      // through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the one variable under the name that the query declares as $vehicleId; a
          // mismatched name here would not bind to the argument in the query.
          writer.writeString("vehicleId", vehicleId);
        }
      };
    }
  }

  /**
   * Mutable helper that collects vehicleId before building. If the setter is never called, build()
   * passes null, which is a permitted value.
   */
  public static final class Builder {
    @Nullable
    private String vehicleId;

    Builder() {
    }

    /**
     * Returns this so that calls can be chained, and a later call overwrites an earlier value.
     */
    public Builder vehicleId(@Nullable String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    /**
     * Each call creates a new subscription from the current vehicleId, so one builder can produce
     * several subscriptions, and later setter calls do not affect ones already built.
     */
    public OnPimUnpairSubscription build() {
      return new OnPimUnpairSubscription(vehicleId);
    }
  }
}
