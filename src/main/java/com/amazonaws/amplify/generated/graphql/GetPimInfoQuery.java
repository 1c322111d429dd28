/*
 * Builds a GraphQL query that asks for getPIMInfo of one vehicleId, and converts the response into
 * immutable Java objects through the Apollo API. A caller creates the query with the constructor
 * or with Builder, which checks that vehicleId is not null. Variables holds that vehicleId and
 * writes it out alongside the query text. For the response, responseFieldMapper() returns
 * Data.Mapper, which reads the getPIMInfo object and passes it to GetPIMInfo.Mapper.
 * GetPIMInfo.Mapper reads eighteen fields by their index in $responseFields, and the marshallers
 * write them back in the same index order.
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

public final class GetPimInfoQuery implements Query<GetPimInfoQuery.Data, GetPimInfoQuery.Data, GetPimInfoQuery.Variables> {
  /**
   * Query text returned by queryDocument(). Its selection order matches
   * GetPIMInfo.$responseFields, and $vehicleId is declared String!, matching the constructor's
   * null check. A new field here also needs a ResponseField, a constructor parameter, a getter,
   * and a marshaller and mapper line at the same index.
   */
  public static final String OPERATION_DEFINITION = "query GetPimInfo($vehicleId: String!) {\n"
      + "  getPIMInfo(vehicleId: $vehicleId) {\n"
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
   * Holds the same string as OPERATION_DEFINITION, and queryDocument() returns this constant.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * One shared instance returned by name(), and its value matches the operation name written in
   * the query text.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetPimInfo";
    }
  };

  /**
   * Set once in the constructor and never replaced, so an instance always sends the same
   * vehicleId.
   */
  private final GetPimInfoQuery.Variables variables;

  public GetPimInfoQuery(@Nonnull String vehicleId) {
    // Rejects a null id with the message "vehicleId == null" before any Variables object exists,
    // so a missing required variable fails at construction.
    Utils.checkNotNull(vehicleId, "vehicleId == null");
    variables = new GetPimInfoQuery.Variables(vehicleId);
  }

  @Override
  public String operationId() {
    // Fixed identifier returned unchanged for every instance, whatever vehicleId was given.
    return "196e82be2cd5d8c89d31e228fcdf1a3ce710445a0b5d0e047bda300d661556ac";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public GetPimInfoQuery.Data wrapData(GetPimInfoQuery.Data data) {
    return data;
  }

  @Override
  public GetPimInfoQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetPimInfoQuery.Data> responseFieldMapper() {
    return new GetPimInfoQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * vehicleId starts as null, and build() checks it, so calling build() without first calling
   * vehicleId(...) throws instead of producing a query.
   */
  public static final class Builder {
    private @Nonnull String vehicleId;

    Builder() {
    }

    /**
     * Returns this so calls can be chained. A null is accepted here and is only rejected when
     * build() runs.
     */
    public Builder vehicleId(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    public GetPimInfoQuery build() {
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      return new GetPimInfoQuery(vehicleId);
    }
  }

  /**
   * Keeps the single query variable in two forms: as a typed field for vehicleId(), and as a
   * name-to-value map for valueMap().
   */
  public static final class Variables extends Operation.Variables {
    /**
     * transient leaves the map out of Java serialization, and LinkedHashMap keeps insertion order.
     * The constructor fills it with exactly one entry, keyed "vehicleId".
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final @Nonnull String vehicleId;

    Variables(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      this.valueMap.put("vehicleId", vehicleId);
    }

    @Nonnull
    public String vehicleId() {
      return vehicleId;
    }

    /**
     * Returns a read-only view, so callers cannot add or remove variables. It still reflects the
     * backing map.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Writes the variable under the name "vehicleId", which must match $vehicleId in the query
      // text or the server will not bind it.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("vehicleId", vehicleId);
        }
      };
    }
  }

  /**
   * Immutable value for the getPIMInfo result. Only __typename must be present; every other field
   * may be null when the response omits it or sends null.
   */
  public static class GetPIMInfo {
    /**
     * The index of each entry is shared by Mapper.map and marshaller(). For example, index 5 is
     * "log", read with readBoolean and written with writeBoolean. Only __typename passes false as
     * the optional flag; the other seventeen pass true.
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

    /**
     * Lazily computed caches. The fields are final, so two threads that compute these at the same
     * time store identical values.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * A separate flag is needed because 0 is a valid hash. Without it, a hash that happens to be 0
     * would be recomputed on every call.
     */
    private volatile boolean $hashCodeMemoized;

    public GetPIMInfo(@Nonnull String __typename, @Nullable String deviceId, @Nullable String error,
        @Nullable String errorCode, @Nullable String vehicleId, @Nullable Boolean log,
        @Nullable String loggingOnTimeStamp, @Nullable String btAddress, @Nullable String appVersion,
        @Nullable Boolean reAuthSquare, @Nullable Boolean useBluetooth, @Nullable String phoneNbr,
        @Nullable Boolean paired, @Nullable String pimStartedTimeStamp,
        @Nullable String overheatedTimeStamp, @Nullable Boolean adChanged,
        @Nullable Boolean adRemoved, @Nullable String vehBtAddr) {
      // Only __typename is checked, so a response without it fails here. All other arguments are
      // stored as given, nulls included.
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
     * Writes the fields in the same index order that Mapper.map reads them, so a mapped object can
     * be written back into the same response shape.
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
      // Built on the first call and reused afterwards. Null fields appear as the text "null".
      if ($toString == null) {
        $toString = "GetPIMInfo{"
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
      if (o instanceof GetPIMInfo) {
        GetPIMInfo that = (GetPIMInfo) o;
        // Compares fields null-safely: two nulls count as equal, and a null against a value counts
        // as different. __typename is compared directly because the constructor guarantees it is
        // never null.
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
      // Computed on the first call only. Later calls return the stored $hashCode.
      if (!$hashCodeMemoized) {
        // Worked start: h = 1, multiplied by 1000003 gives 1000003, which is then XORed with the
        // __typename hash. Each later field multiplies again and XORs its hash, with null counting
        // as 0. int overflow wraps, and field order changes the result.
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
        // $hashCode is stored before the volatile flag is set, so any thread that sees the flag as
        // true also sees the computed value.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetPIMInfo> {
      @Override
      public GetPIMInfo map(ResponseReader reader) {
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
        // Arguments must follow the constructor's parameter order. Swapping two values of the same
        // type, such as deviceId and error, would still compile but store them in the wrong
        // fields.
        return new GetPIMInfo(__typename, deviceId, error, errorCode, vehicleId, log, loggingOnTimeStamp, btAddress, appVersion, reAuthSquare, useBluetooth, phoneNbr, paired, pimStartedTimeStamp, overheatedTimeStamp, adChanged, adRemoved, vehBtAddr);
      }
    }
  }

  /**
   * Root of the response, holding the single required getPIMInfo object.
   */
  public static class Data implements Operation.Data {
    /**
     * A single required object field. Its argument map marks the vehicleId argument as bound to
     * the query variable vehicleId ("kind" = "Variable") rather than to a literal value.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("getPIMInfo", "getPIMInfo", new UnmodifiableMapBuilder<String, Object>(1)
        .put("vehicleId", new UnmodifiableMapBuilder<String, Object>(2)
        .put("kind", "Variable")
        .put("variableName", "vehicleId")
        .build())
      .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull GetPIMInfo getPIMInfo;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nonnull GetPIMInfo getPIMInfo) {
      // A response without getPIMInfo fails here, so Data never holds null.
      this.getPIMInfo = Utils.checkNotNull(getPIMInfo, "getPIMInfo == null");
    }

    public @Nonnull GetPIMInfo getPIMInfo() {
      return this.getPIMInfo;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Nests the object by passing GetPIMInfo's own marshaller, which writes the eighteen
          // inner fields.
          writer.writeObject($responseFields[0], getPIMInfo.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "getPIMInfo=" + getPIMInfo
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
        // getPIMInfo is never null, so equality comes down to GetPIMInfo.equals.
        return this.getPIMInfo.equals(that.getPIMInfo);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Same scheme as GetPIMInfo.hashCode: 1 times 1000003, then XORed with the nested object's
        // hash.
        int h = 1;
        h *= 1000003;
        h ^= getPIMInfo.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused for every map call. It keeps no state between
       * calls.
       */
      final GetPIMInfo.Mapper getPIMInfoFieldMapper = new GetPIMInfo.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject hands the callback a reader for the nested getPIMInfo object. The callback
        // delegates to GetPIMInfo.Mapper.
        final GetPIMInfo getPIMInfo = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<GetPIMInfo>() {
          @Override
          public GetPIMInfo read(ResponseReader reader) {
            return getPIMInfoFieldMapper.map(reader);
          }
        });
        // If readObject yields null, the constructor's check throws "getPIMInfo == null".
        return new Data(getPIMInfo);
      }
    }
  }
}
