/*
 * Defines one GraphQL query for the Apollo Android runtime that asks for the meter events of a
 * single trip, identified by a `tripId` string. The caller builds the query through the
 * constructor or `Builder`; both require a non-null `tripId`, which is stored in `Variables`. The
 * client serializes the variables through their marshaller and sends `queryDocument()`. It then
 * parses the reply with `Data.Mapper`, which reads the `getMeterEventsForTrip` list and hands each
 * element to `GetMeterEventsForTrip.Mapper`. Readers and marshallers address the fields by index
 * into the shared `$responseFields` arrays, so the order of those arrays, the selection set and
 * the read/write calls must stay aligned.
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

public final class GetMeterEventsForTripQuery implements Query<GetMeterEventsForTripQuery.Data, GetMeterEventsForTripQuery.Data, GetMeterEventsForTripQuery.Variables> {
  /**
   * Selection text sent to the server. Its 19 fields under `__typename` appear in the same order
   * as `GetMeterEventsForTrip.$responseFields`. Adding or reordering a field here means changing
   * that array, the mapper and the marshaller together.
   */
  public static final String OPERATION_DEFINITION = "query GetMeterEventsForTrip($tripId: String!) {\n"
      + "  getMeterEventsForTrip(tripId: $tripId) {\n"
      + "    __typename\n"
      + "    distance\n"
      + "    distanceFare\n"
      + "    error\n"
      + "    errorCode\n"
      + "    errorMsg\n"
      + "    eventId\n"
      + "    eventTimeStamp\n"
      + "    fare\n"
      + "    meterState\n"
      + "    meterStatus\n"
      + "    timeFare\n"
      + "    totalDist\n"
      + "    totalFare\n"
      + "    totalPaidDist\n"
      + "    totalTrips\n"
      + "    tripId\n"
      + "    vehicleId\n"
      + "    waitTime\n"
      + "  }\n"
      + "}";

  /**
   * The query pulls in no fragments, so the full document sent to the server is just the operation
   * definition.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * A single shared instance is enough because the name is constant. It matches the operation name
   * written in `OPERATION_DEFINITION`.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetMeterEventsForTrip";
    }
  };

  /**
   * Built once in the constructor and never replaced, so every call to `variables()` returns the
   * same object.
   */
  private final GetMeterEventsForTripQuery.Variables variables;

  /**
   * Rejects a null `tripId` before any `Variables` object exists, so a query instance never
   * carries a missing trip id.
   */
  public GetMeterEventsForTripQuery(@Nonnull String tripId) {
    Utils.checkNotNull(tripId, "tripId == null");
    variables = new GetMeterEventsForTripQuery.Variables(tripId);
  }

  @Override
  public String operationId() {
    // A fixed identifier string returned unchanged, whatever the variables hold.
    return "4933c33839cd8abaef329707d0a5ca08d1de3ebf79641d43ee8f6169c64cecc5";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public GetMeterEventsForTripQuery.Data wrapData(GetMeterEventsForTripQuery.Data data) {
    return data;
  }

  @Override
  public GetMeterEventsForTripQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetMeterEventsForTripQuery.Data> responseFieldMapper() {
    // Returns a fresh mapper on each call. Each mapper holds its own element mapper for the list
    // items.
    return new Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Mutable helper for callers who set the trip id before building. It may be left unset until
   * `build()`.
   */
  public static final class Builder {
    private @Nonnull String tripId;

    Builder() {
    }

    /**
     * Accepts any value, including null, without checking. Validation happens only in `build()`,
     * and the same builder is returned so calls can be chained.
     */
    public Builder tripId(@Nonnull String tripId) {
      this.tripId = tripId;
      return this;
    }

    public GetMeterEventsForTripQuery build() {
      // A builder whose `tripId` was never set, or was set to null, fails here with the message
      // "tripId == null" and no query is created.
      Utils.checkNotNull(tripId, "tripId == null");
      return new GetMeterEventsForTripQuery(tripId);
    }
  }

  /**
   * Holds the single `tripId` argument in two forms. One is a typed field for the marshaller; the
   * other is a name-to-value map for code that inspects the variables generically.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * Insertion-ordered map filled only in the constructor. It is marked transient, so default
     * Java serialization skips it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final @Nonnull String tripId;

    Variables(@Nonnull String tripId) {
      this.tripId = tripId;
      // The key must match `$tripId` in the operation definition. The map is the only place
      // linking the Java value to that GraphQL variable name.
      this.valueMap.put("tripId", tripId);
    }

    public @Nonnull String tripId() {
      return tripId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Hands out a read-only view, so callers cannot add, remove or replace entries in the
      // backing map.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the variable under the same name used in the query text, as a GraphQL String
          // value.
          writer.writeString("tripId", Variables.this.tripId);
        }
      };
    }
  }

  /**
   * Root of the parsed response. It has one field: the possibly null list of meter events returned
   * for the requested trip.
   */
  public static class Data implements Operation.Data {
    /**
     * Describes the single root field as a nullable list. Its `tripId` argument is recorded as a
     * reference to the `tripId` variable rather than a literal, so the value comes from
     * `Variables` at request time.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("getMeterEventsForTrip", "getMeterEventsForTrip", new UnmodifiableMapBuilder<String, Object>(1)
        .put("tripId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "tripId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Cached hash value. It is valid only after `$hashCodeMemoized` becomes true.
     */
    private volatile int $hashCode;

    /**
     * Set only after `$hashCode` is written. Two threads may both compute the hash before seeing
     * the flag, but the list field is final, so both store the same number.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * Lazily built description string. A null value means it has not been built yet.
     */
    private volatile String $toString;

    final @Nullable List<GetMeterEventsForTrip> getMeterEventsForTrip;

    public Data(@Nullable List<GetMeterEventsForTrip> getMeterEventsForTrip) {
      this.getMeterEventsForTrip = getMeterEventsForTrip;
    }

    public @Nullable List<GetMeterEventsForTrip> getMeterEventsForTrip() {
      return this.getMeterEventsForTrip;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes the list under its response field. Each element is cast back to
          // `GetMeterEventsForTrip` and written through that element's own marshaller, so the
          // nested field order is defined in one place.
          writer.writeList($responseFields[0], getMeterEventsForTrip, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((GetMeterEventsForTrip) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      // Built on first use and reused afterwards. This is valid because the list reference is
      // final, though later changes to the list's contents would not show in the cached text.
      if ($toString == null) {
        $toString = "Data{"
          + "getMeterEventsForTrip=" + getMeterEventsForTrip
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
        // Two `Data` objects are equal when both lists are null or the lists are equal element by
        // element, which relies on `GetMeterEventsForTrip.equals`.
        return ((this.getMeterEventsForTrip == null) ? (that.getMeterEventsForTrip == null) : this.getMeterEventsForTrip.equals(that.getMeterEventsForTrip));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Starts from 1 and folds the single field in with the same multiply-then-XOR step used by
        // the element class. With a null list, h = 1 × 1000003 ^ 0 = 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (getMeterEventsForTrip == null) ? 0 : getMeterEventsForTrip.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Turns the root of a response into `Data` by reading one list field and delegating each
     * element to the nested mapper.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per `Data.Mapper` and reused for every element of the list, since the element
       * mapper keeps no state between calls.
       */
      final GetMeterEventsForTrip.Mapper getMeterEventsForTripFieldMapper = new GetMeterEventsForTrip.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Reads the list named by `$responseFields[0]`. Each item is read as an object and passed
        // to `getMeterEventsForTripFieldMapper`, producing one `GetMeterEventsForTrip` per element
        // in response order.
        final List<GetMeterEventsForTrip> getMeterEventsForTrip = reader.readList($responseFields[0], new ResponseReader.ListReader<GetMeterEventsForTrip>() {
          @Override
          public GetMeterEventsForTrip read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<GetMeterEventsForTrip>() {
              @Override
              public GetMeterEventsForTrip read(ResponseReader reader) {
                return getMeterEventsForTripFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(getMeterEventsForTrip);
      }
    }
  }

  /**
   * Immutable value for one meter event as returned by the server. Its 19 fields mirror the
   * selection set; `__typename` and `eventId` are required and every other field may be null.
   */
  public static class GetMeterEventsForTrip {
    /**
     * Field descriptors indexed 0 to 18 in selection-set order. The mapper and the marshaller both
     * use these indices, so `$responseFields[6]` must stay `eventId` for both to agree. Only
     * `__typename` and `eventId` are marked non-optional (false).
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("distance", "distance", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("distanceFare", "distanceFare", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("error", "error", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("errorCode", "errorCode", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("errorMsg", "errorMsg", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("eventId", "eventId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("eventTimeStamp", "eventTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("fare", "fare", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("meterState", "meterState", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("meterStatus", "meterStatus", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("timeFare", "timeFare", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("totalDist", "totalDist", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("totalFare", "totalFare", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("totalPaidDist", "totalPaidDist", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("totalTrips", "totalTrips", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("tripId", "tripId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("vehicleId", "vehicleId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("waitTime", "waitTime", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Cached hash value, read only once `$hashCodeMemoized` is true.
     */
    private volatile int $hashCode;

    /**
     * Set after `$hashCode` is stored. A race can recompute the hash, but every field is final, so
     * the result is identical.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * Lazily built text form. A null value means it has not been computed yet.
     */
    private volatile String $toString;

    final @Nonnull String __typename;

    final @Nullable Double distance;

    final @Nullable Double distanceFare;

    final @Nullable String error;

    final @Nullable String errorCode;

    final @Nullable String errorMsg;

    final @Nonnull String eventId;

    final @Nullable String eventTimeStamp;

    final @Nullable Double fare;

    final @Nullable String meterState;

    final @Nullable String meterStatus;

    final @Nullable Double timeFare;

    final @Nullable Double totalDist;

    final @Nullable Double totalFare;

    final @Nullable Double totalPaidDist;

    final @Nullable Integer totalTrips;

    final @Nullable String tripId;

    final @Nullable String vehicleId;

    final @Nullable Integer waitTime;

    /**
     * Parameters follow the same order as `$responseFields`, and `Mapper.map` passes its locals in
     * that order. Several parameters share the types `Double` or `String`, so a swapped argument
     * would still compile.
     */
    public GetMeterEventsForTrip(@Nonnull String __typename, @Nullable Double distance,
        @Nullable Double distanceFare, @Nullable String error, @Nullable String errorCode,
        @Nullable String errorMsg, @Nonnull String eventId, @Nullable String eventTimeStamp,
        @Nullable Double fare, @Nullable String meterState, @Nullable String meterStatus,
        @Nullable Double timeFare, @Nullable Double totalDist, @Nullable Double totalFare,
        @Nullable Double totalPaidDist, @Nullable Integer totalTrips, @Nullable String tripId,
        @Nullable String vehicleId, @Nullable Integer waitTime) {
      // A null type name is rejected here. Every later use in `equals` and `hashCode` can then
      // call methods on it without a null check.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.distance = distance;
      this.distanceFare = distanceFare;
      this.error = error;
      this.errorCode = errorCode;
      this.errorMsg = errorMsg;
      // Same rule as `__typename`: a null `eventId`, for example one read from a response that
      // lacked it, stops construction with the message "eventId == null".
      this.eventId = Utils.checkNotNull(eventId, "eventId == null");
      this.eventTimeStamp = eventTimeStamp;
      this.fare = fare;
      this.meterState = meterState;
      this.meterStatus = meterStatus;
      this.timeFare = timeFare;
      this.totalDist = totalDist;
      this.totalFare = totalFare;
      this.totalPaidDist = totalPaidDist;
      this.totalTrips = totalTrips;
      this.tripId = tripId;
      this.vehicleId = vehicleId;
      this.waitTime = waitTime;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable Double distance() {
      return this.distance;
    }

    public @Nullable Double distanceFare() {
      return this.distanceFare;
    }

    public @Nullable String error() {
      return this.error;
    }

    public @Nullable String errorCode() {
      return this.errorCode;
    }

    public @Nullable String errorMsg() {
      return this.errorMsg;
    }

    public @Nonnull String eventId() {
      return this.eventId;
    }

    public @Nullable String eventTimeStamp() {
      return this.eventTimeStamp;
    }

    public @Nullable Double fare() {
      return this.fare;
    }

    public @Nullable String meterState() {
      return this.meterState;
    }

    public @Nullable String meterStatus() {
      return this.meterStatus;
    }

    public @Nullable Double timeFare() {
      return this.timeFare;
    }

    public @Nullable Double totalDist() {
      return this.totalDist;
    }

    public @Nullable Double totalFare() {
      return this.totalFare;
    }

    public @Nullable Double totalPaidDist() {
      return this.totalPaidDist;
    }

    public @Nullable Integer totalTrips() {
      return this.totalTrips;
    }

    public @Nullable String tripId() {
      return this.tripId;
    }

    public @Nullable String vehicleId() {
      return this.vehicleId;
    }

    public @Nullable Integer waitTime() {
      return this.waitTime;
    }

    /**
     * Writes all 19 fields back in index order, each with the writer method that matches its
     * descriptor type: string, double or int. A null nullable field is passed to the writer as
     * null.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeDouble($responseFields[1], distance);
          writer.writeDouble($responseFields[2], distanceFare);
          writer.writeString($responseFields[3], error);
          writer.writeString($responseFields[4], errorCode);
          writer.writeString($responseFields[5], errorMsg);
          writer.writeString($responseFields[6], eventId);
          writer.writeString($responseFields[7], eventTimeStamp);
          writer.writeDouble($responseFields[8], fare);
          writer.writeString($responseFields[9], meterState);
          writer.writeString($responseFields[10], meterStatus);
          writer.writeDouble($responseFields[11], timeFare);
          writer.writeDouble($responseFields[12], totalDist);
          writer.writeDouble($responseFields[13], totalFare);
          writer.writeDouble($responseFields[14], totalPaidDist);
          writer.writeInt($responseFields[15], totalTrips);
          writer.writeString($responseFields[16], tripId);
          writer.writeString($responseFields[17], vehicleId);
          writer.writeInt($responseFields[18], waitTime);
        }
      };
    }

    @Override
    public String toString() {
      // Built once on first use. Null fields appear as the text "null" because of string
      // concatenation, for example "distance=null".
      if ($toString == null) {
        $toString = "GetMeterEventsForTrip{"
          + "__typename=" + __typename + ", "
          + "distance=" + distance + ", "
          + "distanceFare=" + distanceFare + ", "
          + "error=" + error + ", "
          + "errorCode=" + errorCode + ", "
          + "errorMsg=" + errorMsg + ", "
          + "eventId=" + eventId + ", "
          + "eventTimeStamp=" + eventTimeStamp + ", "
          + "fare=" + fare + ", "
          + "meterState=" + meterState + ", "
          + "meterStatus=" + meterStatus + ", "
          + "timeFare=" + timeFare + ", "
          + "totalDist=" + totalDist + ", "
          + "totalFare=" + totalFare + ", "
          + "totalPaidDist=" + totalPaidDist + ", "
          + "totalTrips=" + totalTrips + ", "
          + "tripId=" + tripId + ", "
          + "vehicleId=" + vehicleId + ", "
          + "waitTime=" + waitTime
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetMeterEventsForTrip) {
        GetMeterEventsForTrip that = (GetMeterEventsForTrip) o;
        // The two required fields are compared directly. Each nullable field counts as equal when
        // both sides are null or its `equals` returns true. For `Double` this means two NaN values
        // are equal, while 0.0 and -0.0 are not.
        return this.__typename.equals(that.__typename)
         && ((this.distance == null) ? (that.distance == null) : this.distance.equals(that.distance))
         && ((this.distanceFare == null) ? (that.distanceFare == null) : this.distanceFare.equals(that.distanceFare))
         && ((this.error == null) ? (that.error == null) : this.error.equals(that.error))
         && ((this.errorCode == null) ? (that.errorCode == null) : this.errorCode.equals(that.errorCode))
         && ((this.errorMsg == null) ? (that.errorMsg == null) : this.errorMsg.equals(that.errorMsg))
         && this.eventId.equals(that.eventId)
         && ((this.eventTimeStamp == null) ? (that.eventTimeStamp == null) : this.eventTimeStamp.equals(that.eventTimeStamp))
         && ((this.fare == null) ? (that.fare == null) : this.fare.equals(that.fare))
         && ((this.meterState == null) ? (that.meterState == null) : this.meterState.equals(that.meterState))
         && ((this.meterStatus == null) ? (that.meterStatus == null) : this.meterStatus.equals(that.meterStatus))
         && ((this.timeFare == null) ? (that.timeFare == null) : this.timeFare.equals(that.timeFare))
         && ((this.totalDist == null) ? (that.totalDist == null) : this.totalDist.equals(that.totalDist))
         && ((this.totalFare == null) ? (that.totalFare == null) : this.totalFare.equals(that.totalFare))
         && ((this.totalPaidDist == null) ? (that.totalPaidDist == null) : this.totalPaidDist.equals(that.totalPaidDist))
         && ((this.totalTrips == null) ? (that.totalTrips == null) : this.totalTrips.equals(that.totalTrips))
         && ((this.tripId == null) ? (that.tripId == null) : this.tripId.equals(that.tripId))
         && ((this.vehicleId == null) ? (that.vehicleId == null) : this.vehicleId.equals(that.vehicleId))
         && ((this.waitTime == null) ? (that.waitTime == null) : this.waitTime.equals(that.waitTime));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Each field is mixed in by multiplying the running value by 1000003 and XOR-ing the
        // field's hash, with null counting as 0. Field order therefore changes the result, and int
        // overflow simply wraps around.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (distance == null) ? 0 : distance.hashCode();
        h *= 1000003;
        h ^= (distanceFare == null) ? 0 : distanceFare.hashCode();
        h *= 1000003;
        h ^= (error == null) ? 0 : error.hashCode();
        h *= 1000003;
        h ^= (errorCode == null) ? 0 : errorCode.hashCode();
        h *= 1000003;
        h ^= (errorMsg == null) ? 0 : errorMsg.hashCode();
        h *= 1000003;
        h ^= eventId.hashCode();
        h *= 1000003;
        h ^= (eventTimeStamp == null) ? 0 : eventTimeStamp.hashCode();
        h *= 1000003;
        h ^= (fare == null) ? 0 : fare.hashCode();
        h *= 1000003;
        h ^= (meterState == null) ? 0 : meterState.hashCode();
        h *= 1000003;
        h ^= (meterStatus == null) ? 0 : meterStatus.hashCode();
        h *= 1000003;
        h ^= (timeFare == null) ? 0 : timeFare.hashCode();
        h *= 1000003;
        h ^= (totalDist == null) ? 0 : totalDist.hashCode();
        h *= 1000003;
        h ^= (totalFare == null) ? 0 : totalFare.hashCode();
        h *= 1000003;
        h ^= (totalPaidDist == null) ? 0 : totalPaidDist.hashCode();
        h *= 1000003;
        h ^= (totalTrips == null) ? 0 : totalTrips.hashCode();
        h *= 1000003;
        h ^= (tripId == null) ? 0 : tripId.hashCode();
        h *= 1000003;
        h ^= (vehicleId == null) ? 0 : vehicleId.hashCode();
        h *= 1000003;
        h ^= (waitTime == null) ? 0 : waitTime.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads one list element field by field in index order, then passes the values to the
     * constructor. That constructor enforces the two required fields.
     */
    public static final class Mapper implements ResponseFieldMapper<GetMeterEventsForTrip> {
      @Override
      public GetMeterEventsForTrip map(ResponseReader reader) {
        // Each read uses the descriptor at the matching index. For example,
        // `readInt($responseFields[15])` yields `totalTrips`, so reordering a read without also
        // reordering the array would pair a value with the wrong field.
        final String __typename = reader.readString($responseFields[0]);
        final Double distance = reader.readDouble($responseFields[1]);
        final Double distanceFare = reader.readDouble($responseFields[2]);
        final String error = reader.readString($responseFields[3]);
        final String errorCode = reader.readString($responseFields[4]);
        final String errorMsg = reader.readString($responseFields[5]);
        final String eventId = reader.readString($responseFields[6]);
        final String eventTimeStamp = reader.readString($responseFields[7]);
        final Double fare = reader.readDouble($responseFields[8]);
        final String meterState = reader.readString($responseFields[9]);
        final String meterStatus = reader.readString($responseFields[10]);
        final Double timeFare = reader.readDouble($responseFields[11]);
        final Double totalDist = reader.readDouble($responseFields[12]);
        final Double totalFare = reader.readDouble($responseFields[13]);
        final Double totalPaidDist = reader.readDouble($responseFields[14]);
        final Integer totalTrips = reader.readInt($responseFields[15]);
        final String tripId = reader.readString($responseFields[16]);
        final String vehicleId = reader.readString($responseFields[17]);
        final Integer waitTime = reader.readInt($responseFields[18]);
        // Argument order must match the constructor's parameter order exactly. Several
        // neighbouring arguments share a type, so the compiler would not catch a swap.
        return new GetMeterEventsForTrip(__typename, distance, distanceFare, error, errorCode, errorMsg, eventId, eventTimeStamp, fare, meterState, meterStatus, timeFare, totalDist, totalFare, totalPaidDist, totalTrips, tripId, vehicleId, waitTime);
      }
    }
  }
}
