/*
 * Defines one GraphQL mutation for the Apollo client: the request text, one nullable
 * `setEncryptDataInput` variable, and immutable typed classes for the reply. A caller builds the
 * operation through the constructor or `Builder`; `Variables` holds the input and writes it under
 * the key "parameters" through its marshaller. When a reply arrives, `responseFieldMapper` hands
 * back `Data.Mapper`, which reads the single non-null object field and delegates to
 * `SetMeterRateEncryptData.Mapper` for its sixteen fields. Each class's `$responseFields` array
 * fixes the field order shared by its mapper and its marshaller. `toString` and `hashCode` results
 * are computed on first use and then cached.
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

import type.SetEncryptDataInput;

public final class SetMeterRateEncryptDataMutation implements Mutation<SetMeterRateEncryptDataMutation.Data, SetMeterRateEncryptDataMutation.Data, SetMeterRateEncryptDataMutation.Variables> {
  /**
   * Request text with one top-level field and sixteen selected subfields; their order matches
   * `SetMeterRateEncryptData.$responseFields`, so adding or removing a selection means changing
   * that array, the constructor, the mapper and the marshaller together.
   */
  public static final String OPERATION_DEFINITION = "mutation SetMeterRateEncryptData($parameters: setEncryptDataInput) {\n"
      + "  setMeterRateEncryptData(parameters: $parameters) {\n"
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
   * Holds the same text as `OPERATION_DEFINITION`; this constant is the one `queryDocument()`
   * actually returns.
   */
  public static final String QUERY_DOCUMENT = "mutation SetMeterRateEncryptData($parameters: setEncryptDataInput) {\n"
      + "  setMeterRateEncryptData(parameters: $parameters) {\n"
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
   * A single shared anonymous instance, so every operation object of this class reports the same
   * name without allocating a new one.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "SetMeterRateEncryptData";
    }
  };

  /**
   * Fixed at construction and never reassigned, so one operation object always sends the same
   * input.
   */
  private final SetMeterRateEncryptDataMutation.Variables variables;

  /**
   * Passing null is allowed; the variable is then still present, with a null value, both in
   * `valueMap()` and in the marshaller output.
   */
  public SetMeterRateEncryptDataMutation(@Nullable SetEncryptDataInput parameters) {
    variables = new SetMeterRateEncryptDataMutation.Variables(parameters);
  }

  @Override
  public String operationId() {
    // Returns a fixed identifier that is the same for every instance and does not depend on the
    // variables.
    return "f9b0ed09e5973ea57a024fed17186dd6abd7f7751ca97035a85a90b204f94951";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public SetMeterRateEncryptDataMutation.Data wrapData(SetMeterRateEncryptDataMutation.Data data) {
    // Data is used both as the raw reply type and as the wrapped type, so no conversion is needed
    // and the same object is returned.
    return data;
  }

  @Override
  public SetMeterRateEncryptDataMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<SetMeterRateEncryptDataMutation.Data> responseFieldMapper() {
    // A new mapper is created on each call; it keeps no state between replies apart from its
    // nested field mapper.
    return new SetMeterRateEncryptDataMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * The only route to a `Builder` from outside the package, because the builder's constructor is
   * package-private.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private @Nullable SetEncryptDataInput parameters;

    /**
     * Package-private so that callers go through `SetMeterRateEncryptDataMutation.builder()`.
     */
    Builder() {
    }

    /**
     * Returns this same builder so calls can be chained; a later call replaces any earlier value.
     */
    public Builder parameters(@Nullable SetEncryptDataInput parameters) {
      this.parameters = parameters;
      return this;
    }

    /**
     * If `parameters` was never set, the operation is built with a null input.
     */
    public SetMeterRateEncryptDataMutation build() {
      return new SetMeterRateEncryptDataMutation(parameters);
    }
  }

  /**
   * Holds the operation's input in two forms: as a map for `valueMap()` and as a marshaller that
   * writes the input for the request.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nullable SetEncryptDataInput parameters;

    /**
     * A `LinkedHashMap` keeps insertion order and accepts null values, so the single entry is kept
     * even when the input is null; `transient` leaves it out of Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nullable SetEncryptDataInput parameters) {
      this.parameters = parameters;
      // Put here, in the constructor, so the map is complete before any caller can read it.
      this.valueMap.put("parameters", parameters);
    }

    public @Nullable SetEncryptDataInput parameters() {
      return parameters;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view over the internal map rather than a copy, so callers cannot add
      // or remove variables.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The null check keeps the code from calling `marshaller()` on a missing input; null is
          // then passed to the writer as the field's value.
          writer.writeObject("parameters", parameters != null ? parameters.marshaller() : null);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * One non-null object field whose argument map binds the field argument "parameters" to the
     * operation variable of the same name, so the server substitutes `$parameters` there. Index 0
     * is used by both the mapper and the marshaller.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("setMeterRateEncryptData", "setMeterRateEncryptData", new UnmodifiableMapBuilder<String, Object>(1)
        .put("parameters", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "parameters")
        .build())
      .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Never null: the constructor rejects null, so `equals`, `hashCode` and `toString` dereference
     * it without checks.
     */
    final @Nonnull SetMeterRateEncryptDataMutation.SetMeterRateEncryptData setMeterRateEncryptData;

    /**
     * Lazily built string cache; a null value means it has not been built yet.
     */
    private volatile String $toString;

    /**
     * Cached hash, meaningful only once `$hashCodeMemoized` is true.
     */
    private volatile int $hashCode;

    /**
     * A separate flag lets a computed hash of 0 be cached too, which a zero check on `$hashCode`
     * could not do.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nonnull SetMeterRateEncryptDataMutation.SetMeterRateEncryptData setMeterRateEncryptData) {
      // Fails here on a null object rather than later, keeping the field's non-null rule.
      this.setMeterRateEncryptData = Utils.checkNotNull(setMeterRateEncryptData, "setMeterRateEncryptData == null");
    }

    public @Nonnull SetMeterRateEncryptDataMutation.SetMeterRateEncryptData setMeterRateEncryptData() {
      return this.setMeterRateEncryptData;
    }

    /**
     * Writes the nested object under field 0 through that object's own marshaller, giving the same
     * shape the mapper reads.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], setMeterRateEncryptData.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      // Two threads may both build the string at once; both produce the same text, so whichever
      // write lands last does no harm.
      if ($toString == null) {
        $toString = "Data{"
          + "setMeterRateEncryptData=" + setMeterRateEncryptData
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      // Identity check first, so comparing an object with itself skips the field comparison.
      if (o == this) {
        return true;
      }
      if (o instanceof SetMeterRateEncryptDataMutation.Data) {
        SetMeterRateEncryptDataMutation.Data that = (SetMeterRateEncryptDataMutation.Data) o;
        // Equality depends only on the nested object, so two Data instances with equal nested
        // fields are equal.
        return this.setMeterRateEncryptData.equals(that.setMeterRateEncryptData);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // `$hashCode` is written before the volatile flag is set, so a thread that sees the flag as
      // true also sees the finished hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // With h starting at 1, the result is 1000003 XOR the nested hash; a nested hash of 0
        // gives 1000003.
        h ^= setMeterRateEncryptData.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<SetMeterRateEncryptDataMutation.Data> {
      /**
       * Created once per Data mapper and reused for the nested object on each `map` call.
       */
      final SetMeterRateEncryptDataMutation.SetMeterRateEncryptData.Mapper setMeterRateEncryptDataFieldMapper = new SetMeterRateEncryptDataMutation.SetMeterRateEncryptData.Mapper();

      @Override
      public SetMeterRateEncryptDataMutation.Data map(ResponseReader reader) {
        // The reader calls the anonymous `ObjectReader` to decode the nested object, which
        // delegates to the reused field mapper.
        final SetMeterRateEncryptDataMutation.SetMeterRateEncryptData setMeterRateEncryptData = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<SetMeterRateEncryptDataMutation.SetMeterRateEncryptData>() {
          @Override
          public SetMeterRateEncryptDataMutation.SetMeterRateEncryptData read(ResponseReader reader) {
            return setMeterRateEncryptDataFieldMapper.map(reader);
          }
        });
        // If the reader returns null for the object, the Data constructor rejects it.
        return new SetMeterRateEncryptDataMutation.Data(setMeterRateEncryptData);
      }
    }
  }

  public static class SetMeterRateEncryptData {
    /**
     * Field order fixes the indices used by the marshaller and the mapper. Only `__typename`, at
     * index 0, is marked non-optional; the other fifteen may be absent or null.
     */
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
     * Never null, checked in the constructor; it is the only field that `equals` and `hashCode`
     * use without a null guard.
     */
    final @Nonnull String __typename;

    /**
     * The nullable numeric fields use boxed types so a missing value stays null instead of turning
     * into 0.
     */
    final @Nullable Double distDropFare;

    final @Nullable Double distRate;

    final @Nullable Double dropDist;

    final @Nullable Integer dropTime;

    final @Nullable String encryptRateData;

    final @Nullable String encryptRateTimeStamp;

    final @Nullable String error;

    final @Nullable String errorCode;

    final @Nullable Double increment;

    final @Nullable Double maxFare;

    final @Nullable Double minFare;

    final @Nullable String rateId;

    final @Nullable String rateNbr;

    final @Nullable Double timeDropFare;

    final @Nullable Double timeRate;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public SetMeterRateEncryptData(@Nonnull String __typename, @Nullable Double distDropFare,
        @Nullable Double distRate, @Nullable Double dropDist, @Nullable Integer dropTime,
        @Nullable String encryptRateData, @Nullable String encryptRateTimeStamp,
        @Nullable String error, @Nullable String errorCode, @Nullable Double increment,
        @Nullable Double maxFare, @Nullable Double minFare, @Nullable String rateId,
        @Nullable String rateNbr, @Nullable Double timeDropFare, @Nullable Double timeRate) {
      // Only `__typename` is checked; the other fifteen arguments are stored as given, null
      // included.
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

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable Double distDropFare() {
      return this.distDropFare;
    }

    public @Nullable Double distRate() {
      return this.distRate;
    }

    public @Nullable Double dropDist() {
      return this.dropDist;
    }

    public @Nullable Integer dropTime() {
      return this.dropTime;
    }

    public @Nullable String encryptRateData() {
      return this.encryptRateData;
    }

    public @Nullable String encryptRateTimeStamp() {
      return this.encryptRateTimeStamp;
    }

    public @Nullable String error() {
      return this.error;
    }

    public @Nullable String errorCode() {
      return this.errorCode;
    }

    public @Nullable Double increment() {
      return this.increment;
    }

    public @Nullable Double maxFare() {
      return this.maxFare;
    }

    public @Nullable Double minFare() {
      return this.minFare;
    }

    public @Nullable String rateId() {
      return this.rateId;
    }

    public @Nullable String rateNbr() {
      return this.rateNbr;
    }

    public @Nullable Double timeDropFare() {
      return this.timeDropFare;
    }

    public @Nullable Double timeRate() {
      return this.timeRate;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each write uses the `$responseFields` entry at the same index the mapper reads from,
          // so the marshalled output round-trips through `Mapper.map`.
          writer.writeString($responseFields[0], __typename);
          writer.writeDouble($responseFields[1], distDropFare);
          writer.writeDouble($responseFields[2], distRate);
          writer.writeDouble($responseFields[3], dropDist);
          writer.writeInt($responseFields[4], dropTime);
          writer.writeString($responseFields[5], encryptRateData);
          writer.writeString($responseFields[6], encryptRateTimeStamp);
          writer.writeString($responseFields[7], error);
          writer.writeString($responseFields[8], errorCode);
          writer.writeDouble($responseFields[9], increment);
          writer.writeDouble($responseFields[10], maxFare);
          writer.writeDouble($responseFields[11], minFare);
          writer.writeString($responseFields[12], rateId);
          writer.writeString($responseFields[13], rateNbr);
          writer.writeDouble($responseFields[14], timeDropFare);
          writer.writeDouble($responseFields[15], timeRate);
        }
      };
    }

    @Override
    public String toString() {
      // Nullable fields appear as the text "null", because Java string concatenation prints null
      // references that way.
      if ($toString == null) {
        $toString = "SetMeterRateEncryptData{"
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
      if (o instanceof SetMeterRateEncryptDataMutation.SetMeterRateEncryptData) {
        SetMeterRateEncryptDataMutation.SetMeterRateEncryptData that = (SetMeterRateEncryptDataMutation.SetMeterRateEncryptData) o;
        // Each nullable field counts as equal when both sides are null or when `equals` holds.
        // `Double.equals` compares bit patterns, so NaN equals NaN, while 0.0 and -0.0 count as
        // different.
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
      // Uses the same caching pattern as `Data.hashCode`: compute once, store the hash, then set
      // the volatile flag.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        // A null field adds 0 but the multiply before it still runs, so position matters; the int
        // products overflow and wrap silently, which is harmless for hashing.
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
        // The result mixes all sixteen fields, in the same order as `equals` compares them, so
        // equal objects always get equal hashes.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<SetMeterRateEncryptDataMutation.SetMeterRateEncryptData> {
      @Override
      public SetMeterRateEncryptDataMutation.SetMeterRateEncryptData map(ResponseReader reader) {
        // A missing `__typename` comes back null and is then rejected by the constructor, so no
        // object is built from such a reply.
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
        // Argument order must match the constructor's parameter list; because several neighbouring
        // parameters share a type, such as Double or String, swapping two of them would still
        // compile.
        return new SetMeterRateEncryptDataMutation.SetMeterRateEncryptData(__typename, distDropFare, distRate, dropDist, dropTime, encryptRateData, encryptRateTimeStamp, error, errorCode, increment, maxFare, minFare, rateId, rateNbr, timeDropFare, timeRate);
      }
    }
  }
}
