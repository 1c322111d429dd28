/*
 * Defines a GraphQL query for the Apollo client that fetches the meter events of one vehicle, with
 * optional start and end dates, and turns the reply into typed value objects. A caller creates the
 * query through the constructor or the Builder, which both wrap the three arguments in Variables;
 * Variables exposes them as an ordered map and writes them through its marshaller. The client
 * sends QUERY_DOCUMENT, then parses the reply through Data.Mapper, which reads the getMeterEvents
 * list and hands each item to GetMeterEvent.Mapper. Each response class keeps a static
 * $responseFields array whose positions its Mapper and its marshaller both index, so those three
 * must stay in the same order.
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

public final class GetMeterEventsQuery implements Query<GetMeterEventsQuery.Data, GetMeterEventsQuery.Data, GetMeterEventsQuery.Variables> {
  /**
   * vehicleId is declared String! and is therefore required, while both dates are optional. The
   * selected fields appear in the same order as GetMeterEvent.$responseFields, so a field added
   * here also needs an entry there, in the Mapper, in the marshaller, and in equals, hashCode and
   * toString.
   */
  public static final String OPERATION_DEFINITION = "query GetMeterEvents($endDate: String, $startDate: String, $vehicleId: String!) {\n"
      + "  getMeterEvents(endDate: $endDate, startDate: $startDate, vehicleId: $vehicleId) {\n"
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
   * The document sent to the server is the operation definition alone, with nothing appended to
   * it.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * A single shared instance; its name must match the operation name written in
   * OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetMeterEvents";
    }
  };

  /**
   * Set once in the constructor and never replaced, so every call to variables() returns the same
   * object.
   */
  private final GetMeterEventsQuery.Variables variables;

  /**
   * Only vehicleId is checked, because it is the one non-null variable in the query; either date
   * may be null.
   */
  public GetMeterEventsQuery(@Nullable String endDate, @Nullable String startDate,
      @Nonnull String vehicleId) {
    Utils.checkNotNull(vehicleId, "vehicleId == null");
    variables = new GetMeterEventsQuery.Variables(endDate, startDate, vehicleId);
  }

  @Override
  public String operationId() {
    return "77727aa183bfc9388d81beb802014fadf2f6debc80698e6b903949e2c239e593";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Data serves as both the raw and the wrapped data type in the Query generics, so the parsed
   * result is passed through unchanged.
   */
  @Override
  public GetMeterEventsQuery.Data wrapData(GetMeterEventsQuery.Data data) {
    return data;
  }

  @Override
  public GetMeterEventsQuery.Variables variables() {
    return variables;
  }

  /**
   * A new mapper is made on each call; it holds its own GetMeterEvent.Mapper, which it reuses for
   * every item in the list.
   */
  @Override
  public ResponseFieldMapper<GetMeterEventsQuery.Data> responseFieldMapper() {
    return new GetMeterEventsQuery.Data.Mapper();
  }

  /**
   * The Builder constructor is package-private, so outside this package this factory is the only
   * way to get one.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Collects the three arguments in any order through chained setters; nothing is checked until
   * build().
   */
  public static final class Builder {
    private @Nullable String endDate;

    private @Nullable String startDate;

    /**
     * Starts out null, so build() fails unless vehicleId(...) was called with a non-null value.
     */
    private @Nonnull String vehicleId;

    Builder() {
    }

    public Builder endDate(@Nullable String endDate) {
      this.endDate = endDate;
      return this;
    }

    public Builder startDate(@Nullable String startDate) {
      this.startDate = startDate;
      return this;
    }

    public Builder vehicleId(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    /**
     * This check rejects a missing vehicleId before the query constructor runs, which then repeats
     * the same check.
     */
    public GetMeterEventsQuery build() {
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      return new GetMeterEventsQuery(endDate, startDate, vehicleId);
    }
  }

  /**
   * Immutable holder for the three query arguments; each one is kept both as a field and as an
   * entry in valueMap.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nullable String endDate;

    private final @Nullable String startDate;

    private final @Nonnull String vehicleId;

    /**
     * A LinkedHashMap keeps the insertion order endDate, startDate, vehicleId. Being transient, it
     * is left out of Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nullable String endDate, @Nullable String startDate,
        @Nonnull String vehicleId) {
      this.endDate = endDate;
      this.startDate = startDate;
      this.vehicleId = vehicleId;
      // Null dates are still stored as entries, so the map always holds exactly these three keys.
      this.valueMap.put("endDate", endDate);
      this.valueMap.put("startDate", startDate);
      this.valueMap.put("vehicleId", vehicleId);
    }

    public @Nullable String endDate() {
      return endDate;
    }

    public @Nullable String startDate() {
      return startDate;
    }

    public @Nonnull String vehicleId() {
      return vehicleId;
    }

    /**
     * Callers receive a read-only view, so they cannot add or remove variables; the map itself is
     * filled only in the constructor.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * Writes all three variables, including any null dates, under the names used as $endDate,
     * $startDate and $vehicleId in the query text.
     */
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("endDate", endDate);

          writer.writeString("startDate", startDate);

          writer.writeString("vehicleId", vehicleId);
        }
      };
    }
  }

  /**
   * Auto generated file
   * class that define the response here
   */
  public static class Data implements Operation.Data {
    /**
     * Describes the single top-level field. Each argument is given as a reference to the operation
     * variable of the same name rather than as a literal value, and the order of entries in this
     * map has no effect on the query. The true flag marks the list itself as optional.
     */
    static final ResponseField[] $responseFields = {
    		  //passing list type 
      ResponseField.forList("getMeterEvents", "getMeterEvents", new UnmodifiableMapBuilder<String, Object>(3)
      	.put("endDate", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "endDate")
          .build())
        .put("vehicleId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "vehicleId")
          .build())
        .put("startDate", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "startDate")
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * The list reference is kept exactly as it was passed to the constructor and is null when the
     * reply has no list.
     */
    final @Nullable List<GetMeterEvent> getMeterEvents;

    /**
     * Built on the first call to toString and reused afterwards.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Kept apart from $hashCode so that a hash that happens to equal 0 is still taken as computed
     * and is not recalculated.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable List<GetMeterEvent> getMeterEvents) {
      this.getMeterEvents = getMeterEvents;
    }

    public @Nullable List<GetMeterEvent> getMeterEvents() {
      return this.getMeterEvents;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Every element is cast to GetMeterEvent, so the list must hold only that type. Each
          // item writes itself through its own marshaller.
          writer.writeList($responseFields[0], getMeterEvents, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((GetMeterEvent) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      // The text is built only once, so changes made later to the list that was passed in do not
      // show up in the cached string.
      if ($toString == null) {
        $toString = "Data{"
          + "getMeterEvents=" + getMeterEvents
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
        // Two null lists count as equal; otherwise the lists are compared element by element
        // through GetMeterEvent.equals.
        return ((this.getMeterEvents == null) ? (that.getMeterEvents == null) : this.getMeterEvents.equals(that.getMeterEvents));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Starts from 1 × 1000003 = 1000003 and XORs in the list hash. A null list gives 1000003 ^ 0
      // = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (getMeterEvents == null) ? 0 : getMeterEvents.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * One mapper parses the whole reply, and its GetMeterEvent.Mapper is shared by every list item
     * it reads.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      final GetMeterEvent.Mapper getMeterEventFieldMapper = new GetMeterEvent.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Reads the list described by $responseFields[0]; each element is read as a nested object
        // and mapped into a GetMeterEvent.
        final List<GetMeterEvent> getMeterEvents = reader.readList($responseFields[0], new ResponseReader.ListReader<GetMeterEvent>() {
          @Override
          public GetMeterEvent read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<GetMeterEvent>() {
              @Override
              public GetMeterEvent read(ResponseReader reader) {
                return getMeterEventFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(getMeterEvents);
      }
    }
  }

  /**
   * Auto generated file
   * class that define the response here
   */
  public static class GetMeterEvent {
    /**
     * Field order here is the shared index used by marshaller() and Mapper.map, for example index
     * 6 is eventId and index 18 is waitTime. Only __typename and eventId are marked non-optional,
     * with false; every other field is optional.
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
     * One of the two fields the constructor refuses to accept as null.
     */
    final @Nonnull String __typename;

    final @Nullable Double distance;

    final @Nullable Double distanceFare;

    final @Nullable String error;

    final @Nullable String errorCode;

    final @Nullable String errorMsg;

    /**
     * The second field the constructor refuses as null; equals and hashCode therefore use it
     * without a null guard.
     */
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
     * The three fields below cache the results of toString and hashCode. The flag records whether
     * the hash has been computed yet, so a hash equal to 0 is not worked out again.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename and eventId are checked. Every other argument is stored as given, null
     * included.
     */
    public GetMeterEvent(@Nonnull String __typename, @Nullable Double distance,
        @Nullable Double distanceFare, @Nullable String error, @Nullable String errorCode,
        @Nullable String errorMsg, @Nonnull String eventId, @Nullable String eventTimeStamp,
        @Nullable Double fare, @Nullable String meterState, @Nullable String meterStatus,
        @Nullable Double timeFare, @Nullable Double totalDist, @Nullable Double totalFare,
        @Nullable Double totalPaidDist, @Nullable Integer totalTrips, @Nullable String tripId,
        @Nullable String vehicleId, @Nullable Integer waitTime) {
      // Utils.checkNotNull returns its argument when it is non-null, so the check and the
      // assignment happen in one step.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.distance = distance;
      this.distanceFare = distanceFare;
      this.error = error;
      this.errorCode = errorCode;
      this.errorMsg = errorMsg;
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
     * Writes the nineteen fields in index order 0 to 18. Each value must go with the ResponseField
     * of matching type, for example writeDouble with index 1 and writeInt with indexes 15 and 18.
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
      // The string is built once on first use. All fields are final, so the cached text stays in
      // step with the object.
      if ($toString == null) {
        $toString = "GetMeterEvent{"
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
      if (o instanceof GetMeterEvent) {
        GetMeterEvent that = (GetMeterEvent) o;
        // __typename and eventId are compared directly, since the constructor guarantees they are
        // non-null. Every other field counts as equal when both sides are null or when equals
        // holds. Doubles are compared through Double.equals, so two NaN values match each other
        // while 0.0 and -0.0 do not.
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
      // Each field is folded in as h = (h × 1000003) ^ fieldHash, taking 0 for a null field, in
      // declared order. The first step gives 1000003 ^ __typename.hashCode(). Int overflow wraps
      // silently, and the order matters: swapping two fields changes the result.
      if (!$hashCodeMemoized) {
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
     * Holds no state, so a single instance can map any number of list items.
     */
    public static final class Mapper implements ResponseFieldMapper<GetMeterEvent> {
      @Override
      public GetMeterEvent map(ResponseReader reader) {
        // Reads go by index from $responseFields and must use the reader method matching each
        // field's type. If __typename or eventId comes back null, the constructor rejects it.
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
        // totalTrips and waitTime are read as Integer. The rest of the numeric fields are read as
        // Double, matching forInt and forDouble in $responseFields.
        final Integer totalTrips = reader.readInt($responseFields[15]);
        final String tripId = reader.readString($responseFields[16]);
        final String vehicleId = reader.readString($responseFields[17]);
        final Integer waitTime = reader.readInt($responseFields[18]);
        // The arguments follow the constructor's parameter order, which is the same as the field
        // index order used above.
        return new GetMeterEvent(__typename, distance, distanceFare, error, errorCode, errorMsg, eventId, eventTimeStamp, fare, meterState, meterStatus, timeFare, totalDist, totalFare, totalPaidDist, totalTrips, tripId, vehicleId, waitTime);
      }
    }
  }
}
