/*
 * Defines the GetMeterRates GraphQL query for the Apollo runtime: the query text, its two
 * variables, and the types that turn a response into Java objects and back. Callers create an
 * instance through the constructor or the Builder, and both require a non-null rateId. The runtime
 * sends queryDocument() with the Variables, then parses the reply through responseFieldMapper().
 * Data.Mapper reads the getMeterRates list and passes each element to GetMeterRate.Mapper, which
 * reads sixteen fields by index from GetMeterRate.$responseFields. The same field arrays drive
 * both reading and marshalling, so the array order, the reads and the writes must stay aligned.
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
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class GetMeterRatesQuery implements Query<GetMeterRatesQuery.Data, GetMeterRatesQuery.Data, GetMeterRatesQuery.Variables> {
  /**
   * The selection set must list the same fields, in the same order, as
   * GetMeterRate.$responseFields, because the mapper reads by those entries and the server returns
   * only what this text selects. $rateId is declared non-null (String!) and $rateNbr is optional.
   */
  public static final String OPERATION_DEFINITION = "query GetMeterRates($rateId: String!, $rateNbr: Int) {\n"
      + "  getMeterRates(rateId: $rateId, rateNbr: $rateNbr) {\n"
      + "    __typename\n"
      + "    distDropFare\n"
      + "    distRate\n"
      + "    dropDist\n"
      + "    dropTime\n"
      + "    encryptRateData\n"
      + "    encryptRateTimeStamp\n"
      + "    error\n"
      + "    errorCode\n"
      + "    increment\n"
      + "    maxFare\n"
      + "    minFare\n"
      + "    rateId\n"
      + "    rateNbr\n"
      + "    timeDropFare\n"
      + "    timeRate\n"
      + "  }\n"
      + "}";

  /**
   * queryDocument() returns this string, so it is exactly the text sent for the operation.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * A single shared instance that name() returns for every query object.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetMeterRates";
    }
  };

  private final GetMeterRatesQuery.Variables variables;

  /**
   * Null rateId fails here with the message "rateId == null"; rateNbr may be null and is kept as
   * null in Variables.
   */
  public GetMeterRatesQuery(@Nonnull String rateId, @Nullable Integer rateNbr) {
    Utils.checkNotNull(rateId, "rateId == null");
    variables = new GetMeterRatesQuery.Variables(rateId, rateNbr);
  }

  @Override
  public String operationId() {
    // Returns a fixed identifier for this operation that does not depend on the variables.
    return "b86ce63896dd8b218e89994d739cfe476deb1d1bd239680f7f72161a288bdffd";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public GetMeterRatesQuery.Data wrapData(GetMeterRatesQuery.Data data) {
    return data;
  }

  @Override
  public GetMeterRatesQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetMeterRatesQuery.Data> responseFieldMapper() {
    // Returns a new root mapper on each call; that mapper creates its own element mapper.
    return new GetMeterRatesQuery.Data.Mapper();
  }

  /**
   * Alternative to the constructor that lets the variables be set one at a time before build()
   * validates them.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * One element of the getMeterRates list. It is immutable after construction, and __typename is
   * the only field that must be non-null.
   */
  public static class GetMeterRate {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("distDropFare", "distDropFare", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("distRate", "distRate", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("dropDist", "dropDist", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("dropTime", "dropTime", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("encryptRateData", "encryptRateData", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("encryptRateTimeStamp", "encryptRateTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("error", "error", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("errorCode", "errorCode", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("increment", "increment", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("maxFare", "maxFare", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("minFare", "minFare", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("rateId", "rateId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("rateNbr", "rateNbr", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("timeDropFare", "timeDropFare", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("timeRate", "timeRate", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Cached hash, valid only once $hashCodeMemoized is true. The fields it covers are final, so
     * two threads racing to compute it store the same value.
     */
    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Cached toString() text, built lazily on the first call. The fields are final, so the text
     * never goes stale.
     */
    private volatile String $toString;

    /**
     * The only required field: the constructor rejects null here, so equals() and hashCode() can
     * call its methods without a null check.
     */
    @Nonnull
    final String __typename;

    @Nullable
    final Double distDropFare;

    @Nullable
    final Double distRate;

    @Nullable
    final Double dropDist;

    @Nullable
    final Integer dropTime;

    @Nullable
    final String encryptRateData;

    @Nullable
    final String encryptRateTimeStamp;

    @Nullable
    final String error;

    @Nullable
    final String errorCode;

    @Nullable
    final Double increment;

    @Nullable
    final Double maxFare;

    @Nullable
    final Double minFare;

    @Nullable
    final String rateId;

    @Nullable
    final String rateNbr;

    @Nullable
    final Double timeDropFare;

    @Nullable
    final Double timeRate;

    public GetMeterRate(@Nonnull String __typename, @Nullable Double distDropFare,
        @Nullable Double distRate, @Nullable Double dropDist, @Nullable Integer dropTime,
        @Nullable String encryptRateData, @Nullable String encryptRateTimeStamp,
        @Nullable String error, @Nullable String errorCode, @Nullable Double increment,
        @Nullable Double maxFare, @Nullable Double minFare, @Nullable String rateId,
        @Nullable String rateNbr, @Nullable Double timeDropFare, @Nullable Double timeRate) {
      // Only __typename is checked; every other argument is stored as given, null included.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.distDropFare = distDropFare;
      this.distRate = distRate;
      this.dropDist = dropDist;
      this.dropTime = dropTime;
      this.encryptRateData = encryptRateData;
      this.encryptRateTimeStamp = encryptRateTimeStamp;
      this.error = error;
      this.errorCode = errorCode;
      this.increment = increment;
      this.maxFare = maxFare;
      this.minFare = minFare;
      this.rateId = rateId;
      this.rateNbr = rateNbr;
      this.timeDropFare = timeDropFare;
      this.timeRate = timeRate;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public Double distDropFare() {
      return this.distDropFare;
    }

    @Nullable
    public Double distRate() {
      return this.distRate;
    }

    @Nullable
    public Double dropDist() {
      return this.dropDist;
    }

    @Nullable
    public Integer dropTime() {
      return this.dropTime;
    }

    @Nullable
    public String encryptRateData() {
      return this.encryptRateData;
    }

    @Nullable
    public String encryptRateTimeStamp() {
      return this.encryptRateTimeStamp;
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
    public Double increment() {
      return this.increment;
    }

    @Nullable
    public Double maxFare() {
      return this.maxFare;
    }

    @Nullable
    public Double minFare() {
      return this.minFare;
    }

    @Nullable
    public String rateId() {
      return this.rateId;
    }

    @Nullable
    public String rateNbr() {
      return this.rateNbr;
    }

    @Nullable
    public Double timeDropFare() {
      return this.timeDropFare;
    }

    @Nullable
    public Double timeRate() {
      return this.timeRate;
    }

    /**
     * Each call returns a new marshaller that reads this object's fields at write time. Null
     * values are passed straight to the writer.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes follow the same index order as the field array and the Mapper reads, so
          // reordering one without the others would pair values with the wrong fields.
          writer.writeString($responseFields[0], GetMeterRate.this.__typename);
          writer.writeDouble($responseFields[1], GetMeterRate.this.distDropFare);
          writer.writeDouble($responseFields[2], GetMeterRate.this.distRate);
          writer.writeDouble($responseFields[3], GetMeterRate.this.dropDist);
          writer.writeInt($responseFields[4], GetMeterRate.this.dropTime);
          writer.writeString($responseFields[5], GetMeterRate.this.encryptRateData);
          writer.writeString($responseFields[6], GetMeterRate.this.encryptRateTimeStamp);
          writer.writeString($responseFields[7], GetMeterRate.this.error);
          writer.writeString($responseFields[8], GetMeterRate.this.errorCode);
          writer.writeDouble($responseFields[9], GetMeterRate.this.increment);
          writer.writeDouble($responseFields[10], GetMeterRate.this.maxFare);
          writer.writeDouble($responseFields[11], GetMeterRate.this.minFare);
          writer.writeString($responseFields[12], GetMeterRate.this.rateId);
          writer.writeString($responseFields[13], GetMeterRate.this.rateNbr);
          writer.writeDouble($responseFields[14], GetMeterRate.this.timeDropFare);
          writer.writeDouble($responseFields[15], GetMeterRate.this.timeRate);
        }
      };
    }

    @Override
    public String toString() {
      // Built on first use. A null field prints as "null" through string concatenation; for
      // example, a missing dropTime gives "dropTime=null".
      if ($toString == null) {
        $toString = "GetMeterRate{"
          + "__typename=" + __typename + ", "
          + "distDropFare=" + distDropFare + ", "
          + "distRate=" + distRate + ", "
          + "dropDist=" + dropDist + ", "
          + "dropTime=" + dropTime + ", "
          + "encryptRateData=" + encryptRateData + ", "
          + "encryptRateTimeStamp=" + encryptRateTimeStamp + ", "
          + "error=" + error + ", "
          + "errorCode=" + errorCode + ", "
          + "increment=" + increment + ", "
          + "maxFare=" + maxFare + ", "
          + "minFare=" + minFare + ", "
          + "rateId=" + rateId + ", "
          + "rateNbr=" + rateNbr + ", "
          + "timeDropFare=" + timeDropFare + ", "
          + "timeRate=" + timeRate
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Matches only GetMeterRate instances; any other type, or null, falls through to false.
      if (o instanceof GetMeterRate) {
        GetMeterRate that = (GetMeterRate) o;
        // Compares fields one by one; null equals only null. Doubles use Double.equals, so NaN
        // equals NaN while 0.0 and -0.0 differ.
        return this.__typename.equals(that.__typename)
         && ((this.distDropFare == null) ? (that.distDropFare == null) : this.distDropFare.equals(that.distDropFare))
         && ((this.distRate == null) ? (that.distRate == null) : this.distRate.equals(that.distRate))
         && ((this.dropDist == null) ? (that.dropDist == null) : this.dropDist.equals(that.dropDist))
         && ((this.dropTime == null) ? (that.dropTime == null) : this.dropTime.equals(that.dropTime))
         && ((this.encryptRateData == null) ? (that.encryptRateData == null) : this.encryptRateData.equals(that.encryptRateData))
         && ((this.encryptRateTimeStamp == null) ? (that.encryptRateTimeStamp == null) : this.encryptRateTimeStamp.equals(that.encryptRateTimeStamp))
         && ((this.error == null) ? (that.error == null) : this.error.equals(that.error))
         && ((this.errorCode == null) ? (that.errorCode == null) : this.errorCode.equals(that.errorCode))
         && ((this.increment == null) ? (that.increment == null) : this.increment.equals(that.increment))
         && ((this.maxFare == null) ? (that.maxFare == null) : this.maxFare.equals(that.maxFare))
         && ((this.minFare == null) ? (that.minFare == null) : this.minFare.equals(that.minFare))
         && ((this.rateId == null) ? (that.rateId == null) : this.rateId.equals(that.rateId))
         && ((this.rateNbr == null) ? (that.rateNbr == null) : this.rateNbr.equals(that.rateNbr))
         && ((this.timeDropFare == null) ? (that.timeDropFare == null) : this.timeDropFare.equals(that.timeDropFare))
         && ((this.timeRate == null) ? (that.timeRate == null) : this.timeRate.equals(that.timeRate));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Starting from 1, each field multiplies the running value by 1000003 and XORs in that
      // field's hash, with null counting as 0. Int overflow simply wraps, and field order affects
      // the result.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (distDropFare == null) ? 0 : distDropFare.hashCode();
        h *= 1000003;
        h ^= (distRate == null) ? 0 : distRate.hashCode();
        h *= 1000003;
        h ^= (dropDist == null) ? 0 : dropDist.hashCode();
        h *= 1000003;
        h ^= (dropTime == null) ? 0 : dropTime.hashCode();
        h *= 1000003;
        h ^= (encryptRateData == null) ? 0 : encryptRateData.hashCode();
        h *= 1000003;
        h ^= (encryptRateTimeStamp == null) ? 0 : encryptRateTimeStamp.hashCode();
        h *= 1000003;
        h ^= (error == null) ? 0 : error.hashCode();
        h *= 1000003;
        h ^= (errorCode == null) ? 0 : errorCode.hashCode();
        h *= 1000003;
        h ^= (increment == null) ? 0 : increment.hashCode();
        h *= 1000003;
        h ^= (maxFare == null) ? 0 : maxFare.hashCode();
        h *= 1000003;
        h ^= (minFare == null) ? 0 : minFare.hashCode();
        h *= 1000003;
        h ^= (rateId == null) ? 0 : rateId.hashCode();
        h *= 1000003;
        h ^= (rateNbr == null) ? 0 : rateNbr.hashCode();
        h *= 1000003;
        h ^= (timeDropFare == null) ? 0 : timeDropFare.hashCode();
        h *= 1000003;
        h ^= (timeRate == null) ? 0 : timeRate.hashCode();
        // The hash is stored before the flag. Both are volatile, so a thread that sees the flag as
        // true also sees the finished hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Stateless reader that builds one GetMeterRate per call, so a single instance can be reused
     * across list elements.
     */
    public static final class Mapper implements ResponseFieldMapper<GetMeterRate> {
      @Override
      public GetMeterRate map(ResponseReader reader) {
        // Reads must follow the $responseFields indices. A null __typename from the reader makes
        // the constructor fail.
        final String __typename = reader.readString($responseFields[0]);
        final Double distDropFare = reader.readDouble($responseFields[1]);
        final Double distRate = reader.readDouble($responseFields[2]);
        final Double dropDist = reader.readDouble($responseFields[3]);
        final Integer dropTime = reader.readInt($responseFields[4]);
        final String encryptRateData = reader.readString($responseFields[5]);
        final String encryptRateTimeStamp = reader.readString($responseFields[6]);
        final String error = reader.readString($responseFields[7]);
        final String errorCode = reader.readString($responseFields[8]);
        final Double increment = reader.readDouble($responseFields[9]);
        final Double maxFare = reader.readDouble($responseFields[10]);
        final Double minFare = reader.readDouble($responseFields[11]);
        final String rateId = reader.readString($responseFields[12]);
        final String rateNbr = reader.readString($responseFields[13]);
        final Double timeDropFare = reader.readDouble($responseFields[14]);
        final Double timeRate = reader.readDouble($responseFields[15]);
        // The argument order must match the constructor signature exactly, because several
        // neighbouring parameters share a type and a swap would still compile.
        return new GetMeterRate(__typename, distDropFare, distRate, dropDist, dropTime, encryptRateData, encryptRateTimeStamp, error, errorCode, increment, maxFare, minFare, rateId, rateNbr, timeDropFare, timeRate);
      }
    }
  }

  /**
   * Root of the result, holding the optional list returned under the getMeterRates key.
   */
  public static class Data implements Operation.Data {
    /**
     * The single root field is a nullable list. Its argument map binds the query arguments rateNbr
     * and rateId to the operation variables of the same names, so the runtime fills them from
     * Variables.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("getMeterRates", "getMeterRates", new UnmodifiableMapBuilder<String, Object>(2)
        .put("rateNbr", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "rateNbr")
        .build()
        )
        .put("rateId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "rateId")
        .build()
        )
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    private volatile String $toString;

    /**
     * Null when the response carries no list; otherwise each element was built by
     * GetMeterRate.Mapper.
     */
    @Nullable
    final List<GetMeterRate> getMeterRates;

    public Data(@Nullable List<GetMeterRate> getMeterRates) {
      this.getMeterRates = getMeterRates;
    }

    @Nullable
    public List<GetMeterRate> getMeterRates() {
      return this.getMeterRates;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each list element is cast to GetMeterRate and written through its own marshaller, so
          // the list must hold only GetMeterRate objects.
          writer.writeList($responseFields[0], getMeterRates, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((GetMeterRate) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Lazily built once; the list's toString() includes each element's cached GetMeterRate
        // text.
        $toString = "Data{"
          + "getMeterRates=" + getMeterRates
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
        // List.equals compares elements in order with GetMeterRate.equals; a null list equals only
        // another null list.
        return (this.getMeterRates == null) ? (that.getMeterRates == null) : this.getMeterRates.equals(that.getMeterRates);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // With a null list, h becomes 1 × 1000003 = 1000003, then XOR 0 leaves 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (getMeterRates == null) ? 0 : getMeterRates.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and shared by every list element; it holds no state.
       */
      final GetMeterRate.Mapper getMeterRateFieldMapper = new GetMeterRate.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // For each list item, the reader opens a nested object reader and delegates to the element
        // mapper, so the elements keep their response order.
        final List<GetMeterRate> getMeterRates = reader.readList($responseFields[0], new ResponseReader.ListReader<GetMeterRate>() {
          @Override
          public GetMeterRate read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<GetMeterRate>() {
              @Override
              public GetMeterRate read(ResponseReader reader) {
                return getMeterRateFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(getMeterRates);
      }
    }
  }

  /**
   * Holds the two operation variables, exposed both as a name-to-value map and through an input
   * marshaller.
   */
  public static final class Variables extends Operation.Variables {
    @Nonnull
    private final String rateId;

    @Nullable
    private final Integer rateNbr;

    /**
     * LinkedHashMap keeps insertion order, rateId then rateNbr. It is transient, so Java
     * serialization skips it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * Package-private: it is reached only through the query constructor, which has already
     * rejected a null rateId.
     */
    Variables(@Nonnull String rateId, @Nullable Integer rateNbr) {
      this.rateId = rateId;
      this.rateNbr = rateNbr;
      this.valueMap.put("rateId", rateId);
      // The rateNbr key is always present, with a null value when no rate number was given.
      this.valueMap.put("rateNbr", rateNbr);
    }

    @Nonnull
    public String rateId() {
      return rateId;
    }

    @Nullable
    public Integer rateNbr() {
      return rateNbr;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view over the internal map. The map is filled once in the constructor
      // and never changed.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Both variables are always written, including a null rateNbr. The names must match the
          // $rateId and $rateNbr declarations in OPERATION_DEFINITION.
          writer.writeString("rateId", rateId);
          writer.writeInt("rateNbr", rateNbr);
        }
      };
    }
  }

  /**
   * Both fields start as null. rateId must be set before build(), while rateNbr may stay unset.
   */
  public static final class Builder {
    @Nonnull
    private String rateId;

    @Nullable
    private Integer rateNbr;

    Builder() {
    }

    /**
     * The value is not checked here; null is caught only when build() runs.
     */
    public Builder rateId(@Nonnull String rateId) {
      this.rateId = rateId;
      return this;
    }

    public Builder rateNbr(@Nullable Integer rateNbr) {
      this.rateNbr = rateNbr;
      return this;
    }

    public GetMeterRatesQuery build() {
      // Fails before the query is constructed, with the same message the constructor would give.
      Utils.checkNotNull(rateId, "rateId == null");
      return new GetMeterRatesQuery(rateId, rateNbr);
    }
  }
}
