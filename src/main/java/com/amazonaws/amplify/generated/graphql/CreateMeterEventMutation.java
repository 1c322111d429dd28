/*
 * Wraps one GraphQL mutation for the Apollo Android runtime: it holds a single optional input
 * object, supplies the operation text, name and identifier, and turns the server's reply into
 * immutable Java objects. A caller builds the mutation with the constructor or the Builder, and
 * the input is stored once in Variables, whose marshaller writes it under the key "parameters"
 * when the request goes out. On the reply, responseFieldMapper() returns a Data.Mapper, which
 * reads the required createMeterEvent object and hands it to CreateMeterEvent.Mapper. That mapper
 * reads the 19 result fields by position in CreateMeterEvent.$responseFields, and the marshaller
 * writes them back in the same order. Data and CreateMeterEvent both cache their toString and
 * hashCode on first use.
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

import type.CreateMeterEventInput;

public final class CreateMeterEventMutation implements Mutation<CreateMeterEventMutation.Data, CreateMeterEventMutation.Data, CreateMeterEventMutation.Variables> {
  /**
   * The selection set names the same 19 fields, in the same order, as
   * CreateMeterEvent.$responseFields. The mapper and marshaller address those fields only by array
   * index, so adding or reordering a field means changing the query text, the ResponseField entry,
   * the constructor argument, the mapper read and the marshaller write together.
   */
  public static final String OPERATION_DEFINITION = "mutation CreateMeterEvent($parameters: createMeterEventInput) {\n"
      + "  createMeterEvent(parameters: $parameters) {\n"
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
   * The document sent to the server is exactly the operation text, because no fragment definitions
   * are appended to it.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * A single shared instance serves every mutation object, and its name matches the operation name
   * written in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "CreateMeterEvent";
    }
  };

  /**
   * Built once in the constructor and never replaced, so variables() returns the same object on
   * every call.
   */
  private final CreateMeterEventMutation.Variables variables;

  /**
   * A null input is accepted, and Variables then carries a null that its marshaller writes as an
   * explicit null.
   */
  public CreateMeterEventMutation(
      @Nullable CreateMeterEventInput parameters) {
    variables = new CreateMeterEventMutation.Variables(parameters);
  }

  @Override
  public String operationId() {
    // The identifier is a constant string, so it is identical for every instance whatever input
    // was given.
    return "371d4bfd39f081f515d2dbbf64a092c131c9a99559adc6f85194ded50654f2a3";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public CreateMeterEventMutation.Data wrapData(CreateMeterEventMutation.Data data) {
    return data;
  }

  @Override
  public CreateMeterEventMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<CreateMeterEventMutation.Data> responseFieldMapper() {
    // A fresh mapper is created on each call, and each one owns its own nested
    // CreateMeterEvent.Mapper.
    return new CreateMeterEventMutation.Data.Mapper();
  }

  /**
   * This builds the same mutation as the public constructor, but lets the input be set through a
   * method before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static final class Variables extends Operation.Variables {
    /**
     * Marked transient, so Java serialization of Variables skips this map. The LinkedHashMap keeps
     * keys in insertion order, and it only ever holds the single key "parameters".
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * @param parameters createMeterEvent mutation input
     */
    @Nullable
    private final CreateMeterEventInput parameters;

    /**
     * The key "parameters" is put into the map even when the value is null, so valueMap() always
     * has exactly one entry.
     */
    Variables(@Nullable CreateMeterEventInput parameters) {
      this.parameters = parameters;
      this.valueMap.put("parameters", parameters);
    }

    /**
     * @return createMeterEvent mutation input
     */
    public @Nullable CreateMeterEventInput parameters() {
      return parameters;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view of the backing map, so attempts to put or remove entries
      // through it throw.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // When no input was given, the key is still written with a null value rather than left
          // out. Otherwise the input object serializes itself through its own marshaller.
          writer.writeObject("parameters", parameters != null ? parameters.marshaller() : null);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * A single top-level field is declared. Its argument map binds the field argument "parameters"
     * to the operation variable of the same name, and the false flag marks the object as required,
     * which matches the non-null rule enforced in the Data constructor.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("createMeterEvent", "createMeterEvent", new UnmodifiableMapBuilder<String, Object>(1)
        .put("parameters", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "parameters")
        .build())
      .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * This object is never null. If the reader returns null for it, the Data constructor throws
     * through checkNotNull, so a reply without this object cannot produce a Data instance.
     */
    @Nonnull
    final CreateMeterEvent createMeterEvent;

    /**
     * The volatile caches are filled lazily. Two threads may both compute a value, but all fields
     * are final, so they store the same result.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Kept separate from $hashCode so that a computed hash of 0 is still remembered, instead of
     * being mistaken for "not yet computed".
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nonnull CreateMeterEvent createMeterEvent) {
      this.createMeterEvent = Utils.checkNotNull(createMeterEvent, "createMeterEvent == null");
    }

    public @Nonnull CreateMeterEvent createMeterEvent() {
      return this.createMeterEvent;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // The object field goes through writeObject with the nested object's own marshaller, so
          // its 19 fields are written inside it.
          writer.writeObject($responseFields[0], createMeterEvent.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "createMeterEvent=" + createMeterEvent
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Equality depends only on the wrapped createMeterEvent value, so two Data objects built
      // from equal results are equal.
      if (o instanceof Data) {
        Data that = (Data) o;
        return this.createMeterEvent.equals(that.createMeterEvent);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // The result starts at 1, is multiplied by 1000003 and is then XORed with the field hash.
        // With a single field this gives 1000003 ^ createMeterEvent.hashCode(), for example
        // 1000003 when that hash is 0.
        int h = 1;
        h *= 1000003;
        h ^= createMeterEvent.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused on every map call, because it holds no per-call
       * state.
       */
      final CreateMeterEvent.Mapper createMeterEventFieldMapper = new CreateMeterEvent.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject passes a reader scoped to the createMeterEvent object to this callback, and
        // the callback delegates the field-by-field reading to the nested mapper.
        final CreateMeterEvent createMeterEvent = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<CreateMeterEvent>() {
          @Override
          public CreateMeterEvent read(ResponseReader reader) {
            return createMeterEventFieldMapper.map(reader);
          }
        });
        return new Data(createMeterEvent);
      }
    }
  }

  public static class CreateMeterEvent {
    /**
     * The position of each entry is its index for the mapper reads and marshaller writes below.
     * Only __typename (0) and eventId (6) are flagged as required, and every other field may be
     * absent and come back null.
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
     * This is required, and the constructor rejects null for it.
     */
    @Nonnull
    final String __typename;

    @Nullable
    final Double distance;

    @Nullable
    final Double distanceFare;

    @Nullable
    final String error;

    @Nullable
    final String errorCode;

    @Nullable
    final String errorMsg;

    /**
     * This is the second required field, checked in the constructor just like __typename.
     */
    @Nonnull
    final String eventId;

    @Nullable
    final String eventTimeStamp;

    @Nullable
    final Double fare;

    @Nullable
    final String meterState;

    @Nullable
    final String meterStatus;

    @Nullable
    final Double timeFare;

    @Nullable
    final Double totalDist;

    @Nullable
    final Double totalFare;

    @Nullable
    final Double totalPaidDist;

    @Nullable
    final Integer totalTrips;

    @Nullable
    final String tripId;

    @Nullable
    final String vehicleId;

    @Nullable
    final Integer waitTime;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename and eventId are checked for null. Every other argument is stored as given,
     * null included, with no range or format check.
     */
    public CreateMeterEvent(@Nonnull String __typename, @Nullable Double distance,
        @Nullable Double distanceFare, @Nullable String error, @Nullable String errorCode,
        @Nullable String errorMsg, @Nonnull String eventId, @Nullable String eventTimeStamp,
        @Nullable Double fare, @Nullable String meterState, @Nullable String meterStatus,
        @Nullable Double timeFare, @Nullable Double totalDist, @Nullable Double totalFare,
        @Nullable Double totalPaidDist, @Nullable Integer totalTrips, @Nullable String tripId,
        @Nullable String vehicleId, @Nullable Integer waitTime) {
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
     * Each field is written at its own index, using the writer method that matches its declared
     * kind: strings with writeString, the Double fields with writeDouble, and totalTrips and
     * waitTime with writeInt.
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

    /**
     * The string is built once and cached. Null fields print as the text "null".
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "CreateMeterEvent{"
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
      if (o instanceof CreateMeterEvent) {
        CreateMeterEvent that = (CreateMeterEvent) o;
        // Each nullable field is compared null-safely, so two nulls count as equal. Double.equals
        // compares bit patterns, so NaN equals NaN, while 0.0 and -0.0 are unequal.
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
      // The same multiply-by-1000003-then-XOR step is applied to all 19 fields in declaration
      // order, with int overflow wrapping silently. A null field contributes 0, so when every
      // nullable field is null the later steps only multiply h by 1000003 again and again.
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
     * All 19 values are read by index before construction, and an absent field yields null. If
     * __typename or eventId comes back null, the constructor throws instead of returning a partial
     * object.
     */
    public static final class Mapper implements ResponseFieldMapper<CreateMeterEvent> {
      @Override
      public CreateMeterEvent map(ResponseReader reader) {
        // The read order follows the $responseFields indexes, which are the same positions the
        // marshaller writes to, so a reply read and written back keeps its field order.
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
        return new CreateMeterEvent(__typename, distance, distanceFare, error, errorCode, errorMsg, eventId, eventTimeStamp, fare, meterState, meterStatus, timeFare, totalDist, totalFare, totalPaidDist, totalTrips, tripId, vehicleId, waitTime);
      }
    }
  }

  /**
   * This is a mutable holder for the one optional input. It is not synchronized, so an instance
   * should stay on one thread.
   */
  public static final class Builder {
    @Nullable
    private CreateMeterEventInput parameters;

    Builder() {
    }

    /**
     * <p>createMeterEvent mutation input</p>
     */
    public Builder parameters(@Nullable CreateMeterEventInput parameters) {
      // The call returns the same builder so calls can be chained. Calling it again replaces the
      // earlier value, and passing null clears it.
      this.parameters = parameters;
      return this;
    }

    /**
     * Each call creates a new mutation from the builder's current input, which is null if
     * parameters() was never called. The builder can still be used after build().
     */
    public CreateMeterEventMutation build() {
      return new CreateMeterEventMutation(parameters);
    }
  }
}
