/*
 * Describes one GraphQL query that fetches advertisement data for a single vehicle id, built on
 * the Apollo runtime interfaces. The query object holds a Variables instance, whose marshaller
 * sends vehicleId as a string input. The client parses the reply through Data.Mapper, which hands
 * the nested object to GetPIMAdvertisement.Mapper. Each marshaller writes a parsed value back out
 * in the same field order. Data and GetPIMAdvertisement are immutable value objects that build
 * their toString and hashCode results lazily and then cache them.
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

public final class GetPimAdvertisementQuery implements
        Query<GetPimAdvertisementQuery.Data, GetPimAdvertisementQuery.Data, GetPimAdvertisementQuery.Variables> {
  /**
   * The $vehicleId variable is declared String!, so the server requires a non-null value; the
   * constructor and Builder enforce the same rule on the client side.
   */
  public static final String OPERATION_DEFINITION = "query GetPimAdvertisement($vehicleId: String!) {\n"
            + "  getPIMAdvertisement(vehicleId: $vehicleId) {\n"
            + "    __typename\n"
            + "    error\n"
            + "    errorCode\n"
            + "    advertisement\n"
            + "    adContentType\n"
            + "    adDuration\n"
            + "  }\n"
            + "}";

  /**
   * queryDocument() sends this exact text. Any field added to or removed from the selection must
   * also change GetPIMAdvertisement.$responseFields, its Mapper and its marshaller, because those
   * read and write fields by response name and array index.
   */
  public static final String QUERY_DOCUMENT = "query GetPimAdvertisement($vehicleId: String!) {\n"
            + "  getPIMAdvertisement(vehicleId: $vehicleId) {\n"
            + "    __typename\n"
            + "    error\n"
            + "    errorCode\n"
            + "    advertisement\n"
            + "    adContentType\n"
            + "    adDuration\n"
            + "  }\n"
            + "}";

  /**
   * A single shared instance serves every query object, since the name does not depend on
   * variables.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetPimAdvertisement";
    }
  };

  private final GetPimAdvertisementQuery.Variables variables;

  /**
   * Fails fast on a null id, so a query object always carries a usable vehicleId.
   */
  public GetPimAdvertisementQuery(@Nonnull String vehicleId) {
    Utils.checkNotNull(vehicleId, "vehicleId == null");
    variables = new GetPimAdvertisementQuery.Variables(vehicleId);
  }

  @Override
  public String operationId() {
    // Returns a fixed identifier string that is the same for every instance, whatever vehicleId
    // holds.
    return "f8554c095e555d5de33b6d030bba70d77d6b661e512d5293a5af31ab1452059d";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public GetPimAdvertisementQuery.Data wrapData(GetPimAdvertisementQuery.Data data) {
    // Data is used both as the raw and the wrapped result type, so no conversion is needed.
    return data;
  }

  @Override
  public GetPimAdvertisementQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetPimAdvertisementQuery.Data> responseFieldMapper() {
    // A new mapper is built on each call, so mappers are never shared between parses.
    return new GetPimAdvertisementQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * vehicleId may stay null while the builder is being filled in; only build() rejects a missing
   * value.
   */
  public static final class Builder {
    private @Nonnull String vehicleId;

    Builder() {
    }

    public Builder vehicleId(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    /**
     * The check here reports a missing setter call before construction; the constructor then
     * repeats the same check.
     */
    public GetPimAdvertisementQuery build() {
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      return new GetPimAdvertisementQuery(vehicleId);
    }
  }

  public static final class Variables extends Operation.Variables {
    /**
     * Holds exactly one entry, "vehicleId". It is excluded from Java serialization, and valueMap()
     * returns only a read-only view, so callers cannot change the variables after construction.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final @Nonnull String vehicleId;

    Variables(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      this.valueMap.put("vehicleId", vehicleId);
    }

    public @Nonnull String vehicleId() {
      return vehicleId;
    }

    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the same key and value that valueMap holds, so the two views of the variables
          // stay in agreement.
          writer.writeString("vehicleId", vehicleId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Declares one nullable object field (the true flag) whose vehicleId argument is a Variable
     * reference to $vehicleId, not a literal, so the value is taken from Variables for each
     * request.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("getPIMAdvertisement", "getPIMAdvertisement", new UnmodifiableMapBuilder<String, Object>(1)
        .put("vehicleId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "vehicleId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the server returns null for getPIMAdvertisement, which the nullable field
     * definition permits.
     */
    final @Nullable GetPIMAdvertisement getPIMAdvertisement;

    public Data(@Nullable GetPIMAdvertisement getPIMAdvertisement) {
      this.getPIMAdvertisement = getPIMAdvertisement;
    }

    public @Nullable GetPIMAdvertisement getPIMAdvertisement() {
      return this.getPIMAdvertisement;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null child is written as a null object instead of calling marshaller() on it.
          writer.writeObject($responseFields[0], getPIMAdvertisement != null ? getPIMAdvertisement.marshaller() : null);
        }
      };
    }

    /**
     * Cached description; volatile makes a computed string visible to other threads, and a race
     * only builds the same string twice.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    @Override
    public String toString() {
      // Built on first use only; this is valid because every field is final.
      if ($toString == null) {
        $toString = "Data{"
          + "getPIMAdvertisement=" + getPIMAdvertisement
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
        // Two Data objects are equal when both children are null or the children are equal.
        return ((this.getPIMAdvertisement == null) ? (that.getPIMAdvertisement == null)
        : this.getPIMAdvertisement.equals(that.getPIMAdvertisement));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // A separate flag is needed because 0 is a valid hash. $hashCode is written before the flag,
      // so a thread that sees the flag set also sees the stored hash.
      if (!$hashCodeMemoized) {
        // Example: with a null child, h = 1 * 1000003 = 1000003, then 1000003 ^ 0 leaves 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (getPIMAdvertisement == null) ? 0 : getPIMAdvertisement.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * One nested mapper is created per Data.Mapper and reused on every map call.
       */
      final GetPIMAdvertisement.Mapper getPIMAdvertisementFieldMapper = new GetPIMAdvertisement.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The callback passes the nested object's reader on to the field mapper, which turns that
        // sub-object into a GetPIMAdvertisement.
        final GetPIMAdvertisement getPIMAdvertisement = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<GetPIMAdvertisement>() {
          @Override
          public GetPIMAdvertisement read(ResponseReader reader) {
            return getPIMAdvertisementFieldMapper.map(reader);
          }
        });
        return new Data(getPIMAdvertisement);
      }
    }
  }

  public static class GetPIMAdvertisement {
    /**
     * Positions matter: the marshaller and Mapper address fields by index 0 to 5 in this order.
     * Only __typename is non-nullable (false); adDuration is the single integer field.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("error", "error", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("errorCode", "errorCode", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("advertisement", "advertisement", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("adContentType", "adContentType", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("adDuration", "adDuration", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nullable String error;

    final @Nullable String errorCode;

    final @Nullable String advertisement;

    final @Nullable String adContentType;

    final @Nullable Integer adDuration;

    public GetPIMAdvertisement(@Nonnull String __typename, @Nullable String error,
        @Nullable String errorCode, @Nullable String advertisement, @Nullable String adContentType,
        @Nullable Integer adDuration) {
      // A null __typename is rejected here, so a reply that lacks it fails while mapping, not
      // later.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.error = error;
      this.errorCode = errorCode;
      this.advertisement = advertisement;
      this.adContentType = adContentType;
      this.adDuration = adDuration;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable String error() {
      return this.error;
    }

    public @Nullable String errorCode() {
      return this.errorCode;
    }

    public @Nullable String advertisement() {
      return this.advertisement;
    }

    public @Nullable String adContentType() {
      return this.adContentType;
    }

    public @Nullable Integer adDuration() {
      return this.adDuration;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], error);
          writer.writeString($responseFields[2], errorCode);
          writer.writeString($responseFields[3], advertisement);
          writer.writeString($responseFields[4], adContentType);
          // adDuration is an Integer and may be null; writeInt receives it unchanged.
          writer.writeInt($responseFields[5], adDuration);
        }
      };
    }

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    @Override
    public String toString() {
      if ($toString == null) {
        // Lists every field in declaration order, nulls printed as "null"; like Data, the result
        // is cached after the first call.
        $toString = "GetPIMAdvertisement{"
          + "__typename=" + __typename + ", "
          + "error=" + error + ", "
          + "errorCode=" + errorCode + ", "
          + "advertisement=" + advertisement + ", "
          + "adContentType=" + adContentType + ", "
          + "adDuration=" + adDuration
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetPIMAdvertisement) {
        GetPIMAdvertisement that = (GetPIMAdvertisement) o;
        // __typename is compared directly because the constructor guarantees it is non-null; every
        // other field uses a null-safe comparison.
        return this.__typename.equals(that.__typename)
         && ((this.error == null) ? (that.error == null) : this.error.equals(that.error))
         && ((this.errorCode == null) ? (that.errorCode == null) : this.errorCode.equals(that.errorCode))
         && ((this.advertisement == null) ? (that.advertisement == null) : this.advertisement.equals(that.advertisement))
         && ((this.adContentType == null) ? (that.adContentType == null) : this.adContentType.equals(that.adContentType))
         && ((this.adDuration == null) ? (that.adDuration == null) : this.adDuration.equals(that.adDuration));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Each field multiplies the running hash by 1000003 and then XORs in its own hash, with
        // null counting as 0, so reordering fields changes the result.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (error == null) ? 0 : error.hashCode();
        h *= 1000003;
        h ^= (errorCode == null) ? 0 : errorCode.hashCode();
        h *= 1000003;
        h ^= (advertisement == null) ? 0 : advertisement.hashCode();
        h *= 1000003;
        h ^= (adContentType == null) ? 0 : adContentType.hashCode();
        h *= 1000003;
        h ^= (adDuration == null) ? 0 : adDuration.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetPIMAdvertisement> {
      @Override
      public GetPIMAdvertisement map(ResponseReader reader) {
        // Reads fields by their index in $responseFields, which must line up with the
        // constructor's argument order.
        final String __typename = reader.readString($responseFields[0]);
        final String error = reader.readString($responseFields[1]);
        final String errorCode = reader.readString($responseFields[2]);
        final String advertisement = reader.readString($responseFields[3]);
        final String adContentType = reader.readString($responseFields[4]);
        final Integer adDuration = reader.readInt($responseFields[5]);
        return new GetPIMAdvertisement(__typename, error, errorCode, advertisement, adContentType, adDuration);
      }
    }
  }
}
