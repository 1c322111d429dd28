/*
 * Describes one GraphQL query that fetches the list of events for a vehicle, optionally bounded by
 * start and end date strings, and maps the reply into immutable value objects. A caller creates
 * the query through the Builder or the constructor, which packs the three arguments into
 * Variables. The query then exposes its text, name and variables to the Apollo runtime through the
 * Query methods. On a reply, Data.Mapper walks the list and hands each element to
 * GetVehicleEvent.Mapper, which reads fourteen fields by index from a shared $responseFields
 * table. Each marshaller writes the same fields back in the same index order, so the table, the
 * readers and the writers must stay aligned.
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

public final class GetVehicleEventsQuery implements Query<GetVehicleEventsQuery.Data, GetVehicleEventsQuery.Data, GetVehicleEventsQuery.Variables> {
  /**
   * The text sent to the server. Its selection set lists the fields that
   * GetVehicleEvent.$responseFields reads. The argument names must match the keys put in
   * Variables.valueMap and the variable references in Data.$responseFields. Only vehicleId is
   * declared non-null (String!), which matches the null check in the constructor.
   */
  public static final String OPERATION_DEFINITION = "query GetVehicleEvents($endDate: String, $startDate: String, $vehicleId: String!) {\n"
      + "  getVehicleEvents(endDate: $endDate, startDate: $startDate, vehicleId: $vehicleId) {\n"
      + "    __typename\n"
      + "    driverId\n"
      + "    error\n"
      + "    errorCode\n"
      + "    eventId\n"
      + "    eventTimeStamp\n"
      + "    eventType\n"
      + "    extraInfo\n"
      + "    gpsDirection\n"
      + "    lat\n"
      + "    lng\n"
      + "    tripId\n"
      + "    vehicleId\n"
      + "    vehicleNbr\n"
      + "  }\n"
      + "}";

  /**
   * Identical to OPERATION_DEFINITION because the query has no fragment definitions to add.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  private final GetVehicleEventsQuery.Variables variables;

  /**
   * endDate and startDate may be null and are passed through as plain strings, with no parsing or
   * format check. vehicleId is required and is rejected before Variables is built, so every
   * instance carries an id.
   */
  public GetVehicleEventsQuery(@Nullable String endDate, @Nullable String startDate,
      @Nonnull String vehicleId) {
    Utils.checkNotNull(vehicleId, "vehicleId == null");
    // Variables is created once here and never replaced, so variables() always returns the same
    // object for this query.
    variables = new GetVehicleEventsQuery.Variables(endDate, startDate, vehicleId);
  }

  @Override
  public String operationId() {
    // Returns a fixed identifier string. It is not computed here from the query text, so editing
    // OPERATION_DEFINITION leaves this value unchanged.
    return "60a183851ac125f265be779c1c606a779637ef541f3fe4ee1db1aa21c8017630";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public GetVehicleEventsQuery.Data wrapData(GetVehicleEventsQuery.Data data) {
    return data;
  }

  @Override
  public GetVehicleEventsQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetVehicleEventsQuery.Data> responseFieldMapper() {
    // Returns a new Data.Mapper on each call. The mapper holds only a nested element mapper and
    // keeps no state between responses.
    return new GetVehicleEventsQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * One shared instance, because the operation name is constant.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetVehicleEvents";
    }
  };

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Fields start as null. endDate and startDate may stay null, but vehicleId must be set before
   * build(). Each setter returns this so calls can be chained, and setting a value twice keeps the
   * last one.
   */
  public static final class Builder {
    @Nullable
    private String endDate;

    @Nullable
    private String startDate;

    @Nonnull
    private String vehicleId;

    /**
     * Package-private, so outside code gets a Builder only through
     * GetVehicleEventsQuery.builder().
     */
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

    public GetVehicleEventsQuery build() {
      // Checks vehicleId here so that a missing id fails at build() with the same message as a
      // direct constructor call.
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      return new GetVehicleEventsQuery(endDate, startDate, vehicleId);
    }
  }

  /**
   * Root of the response. It holds the getVehicleEvents list, which may be null when the server
   * returns null for that field.
   */
  public static class Data implements Operation.Data {
    /**
     * A single entry describing the list field, whose true flag marks it optional. Each argument
     * refers to a query variable by name (kind Variable) instead of carrying a literal value; for
     * example, the endDate argument points at the endDate variable.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("getVehicleEvents", "getVehicleEvents", new UnmodifiableMapBuilder<String, Object>(3)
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

    @Nullable
    final List<GetVehicleEvent> getVehicleEvents;

    /**
     * The list is stored as given. Its elements are neither copied nor checked for null.
     */
    public Data(@Nullable List<GetVehicleEvent> getVehicleEvents) {
      this.getVehicleEvents = getVehicleEvents;
    }

    @Nullable
    public List<GetVehicleEvent> getVehicleEvents() {
      return this.getVehicleEvents;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes field index 0 as a list. Each item is cast to GetVehicleEvent and written
          // through its own marshaller, so the list may hold only GetVehicleEvent values.
          writer.writeList($responseFields[0], getVehicleEvents, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((GetVehicleEvent) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      // Built on the first call and reused afterwards. Two threads racing here may both build it,
      // producing equal strings.
      if ($toString == null) {
        $toString = "Data{"
          + "getVehicleEvents=" + getVehicleEvents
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
        // A null-aware comparison: two Data objects with null lists are equal. Otherwise
        // List.equals compares the elements pairwise in order.
        return ((this.getVehicleEvents == null) ? (that.getVehicleEvents == null) : this.getVehicleEvents.equals(that.getVehicleEvents));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computed once and then cached. Example: with a null list, h = 1 * 1000003 = 1000003, and
      // the XOR with 0 leaves 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (getVehicleEvents == null) ? 0 : getVehicleEvents.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Caches for toString and hashCode. volatile makes a write by one thread visible to the
     * others. $hashCode is written before $hashCodeMemoized, so a thread that sees the flag as
     * true also sees the stored hash.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * One element mapper is reused for every item in the list.
       */
      final GetVehicleEvent.Mapper getVehicleEventFieldMapper = new GetVehicleEvent.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Reads list field index 0. Each item is read as a nested object and converted by the
        // shared element mapper.
        final List<GetVehicleEvent> getVehicleEvents = reader.readList($responseFields[0], new ResponseReader.ListReader<GetVehicleEvent>() {
          @Override
          public GetVehicleEvent read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<GetVehicleEvent>() {
              @Override
              public GetVehicleEvent read(ResponseReader reader) {
                return getVehicleEventFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(getVehicleEvents);
      }
    }
  }

  /**
   * One event from the list. Only __typename is required; every other field may be null.
   */
  public static class GetVehicleEvent {
    /**
     * The index order here is the contract, because the marshaller and the Mapper address fields
     * by position 0 to 13. Inserting or reordering an entry shifts every later index. __typename
     * alone has optional set to false. driverId and vehicleNbr are ints; gpsDirection, lat and lng
     * are doubles; the rest are strings.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("driverId", "driverId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("error", "error", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("errorCode", "errorCode", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("eventId", "eventId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("eventTimeStamp", "eventTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("eventType", "eventType", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("extraInfo", "extraInfo", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("gpsDirection", "gpsDirection", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lat", "lat", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lng", "lng", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("tripId", "tripId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("vehicleId", "vehicleId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("vehicleNbr", "vehicleNbr", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nullable
    final Integer driverId;

    @Nullable
    final String error;

    @Nullable
    final String errorCode;

    @Nullable
    final String eventId;

    @Nullable
    final String eventTimeStamp;

    @Nullable
    final String eventType;

    @Nullable
    final String extraInfo;

    @Nullable
    final Double gpsDirection;

    @Nullable
    final Double lat;

    @Nullable
    final Double lng;

    @Nullable
    final String tripId;

    @Nullable
    final String vehicleId;

    @Nullable
    final Integer vehicleNbr;

    public GetVehicleEvent(@Nonnull String __typename, @Nullable Integer driverId,
        @Nullable String error, @Nullable String errorCode, @Nullable String eventId,
        @Nullable String eventTimeStamp, @Nullable String eventType, @Nullable String extraInfo,
        @Nullable Double gpsDirection, @Nullable Double lat, @Nullable Double lng,
        @Nullable String tripId, @Nullable String vehicleId, @Nullable Integer vehicleNbr) {
      // Only __typename is null-checked; the other thirteen values are stored as given.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.driverId = driverId;
      this.error = error;
      this.errorCode = errorCode;
      this.eventId = eventId;
      this.eventTimeStamp = eventTimeStamp;
      this.eventType = eventType;
      this.extraInfo = extraInfo;
      this.gpsDirection = gpsDirection;
      this.lat = lat;
      this.lng = lng;
      this.tripId = tripId;
      this.vehicleId = vehicleId;
      this.vehicleNbr = vehicleNbr;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public Integer driverId() {
      return this.driverId;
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
    public String eventId() {
      return this.eventId;
    }

    @Nullable
    public String eventTimeStamp() {
      return this.eventTimeStamp;
    }

    @Nullable
    public String eventType() {
      return this.eventType;
    }

    @Nullable
    public String extraInfo() {
      return this.extraInfo;
    }

    @Nullable
    public Double gpsDirection() {
      return this.gpsDirection;
    }

    @Nullable
    public Double lat() {
      return this.lat;
    }

    @Nullable
    public Double lng() {
      return this.lng;
    }

    @Nullable
    public String tripId() {
      return this.tripId;
    }

    @Nullable
    public String vehicleId() {
      return this.vehicleId;
    }

    @Nullable
    public Integer vehicleNbr() {
      return this.vehicleNbr;
    }

    /**
     * Writes all fourteen fields, each with the writer method that matches its type and the same
     * index the Mapper reads from.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeInt($responseFields[1], driverId);
          writer.writeString($responseFields[2], error);
          writer.writeString($responseFields[3], errorCode);
          writer.writeString($responseFields[4], eventId);
          writer.writeString($responseFields[5], eventTimeStamp);
          writer.writeString($responseFields[6], eventType);
          writer.writeString($responseFields[7], extraInfo);
          writer.writeDouble($responseFields[8], gpsDirection);
          writer.writeDouble($responseFields[9], lat);
          writer.writeDouble($responseFields[10], lng);
          writer.writeString($responseFields[11], tripId);
          writer.writeString($responseFields[12], vehicleId);
          writer.writeInt($responseFields[13], vehicleNbr);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Built once and cached. Null fields appear as the text null.
        $toString = "GetVehicleEvent{"
          + "__typename=" + __typename + ", "
          + "driverId=" + driverId + ", "
          + "error=" + error + ", "
          + "errorCode=" + errorCode + ", "
          + "eventId=" + eventId + ", "
          + "eventTimeStamp=" + eventTimeStamp + ", "
          + "eventType=" + eventType + ", "
          + "extraInfo=" + extraInfo + ", "
          + "gpsDirection=" + gpsDirection + ", "
          + "lat=" + lat + ", "
          + "lng=" + lng + ", "
          + "tripId=" + tripId + ", "
          + "vehicleId=" + vehicleId + ", "
          + "vehicleNbr=" + vehicleNbr
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetVehicleEvent) {
        GetVehicleEvent that = (GetVehicleEvent) o;
        // __typename is compared without a null check because the constructor rejects null. The
        // Double fields use Double.equals, so NaN equals NaN while 0.0 and -0.0 differ.
        return this.__typename.equals(that.__typename)
         && ((this.driverId == null) ? (that.driverId == null) : this.driverId.equals(that.driverId))
         && ((this.error == null) ? (that.error == null) : this.error.equals(that.error))
         && ((this.errorCode == null) ? (that.errorCode == null) : this.errorCode.equals(that.errorCode))
         && ((this.eventId == null) ? (that.eventId == null) : this.eventId.equals(that.eventId))
         && ((this.eventTimeStamp == null) ? (that.eventTimeStamp == null) : this.eventTimeStamp.equals(that.eventTimeStamp))
         && ((this.eventType == null) ? (that.eventType == null) : this.eventType.equals(that.eventType))
         && ((this.extraInfo == null) ? (that.extraInfo == null) : this.extraInfo.equals(that.extraInfo))
         && ((this.gpsDirection == null) ? (that.gpsDirection == null) : this.gpsDirection.equals(that.gpsDirection))
         && ((this.lat == null) ? (that.lat == null) : this.lat.equals(that.lat))
         && ((this.lng == null) ? (that.lng == null) : this.lng.equals(that.lng))
         && ((this.tripId == null) ? (that.tripId == null) : this.tripId.equals(that.tripId))
         && ((this.vehicleId == null) ? (that.vehicleId == null) : this.vehicleId.equals(that.vehicleId))
         && ((this.vehicleNbr == null) ? (that.vehicleNbr == null) : this.vehicleNbr.equals(that.vehicleNbr));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Repeats, for each field in declaration order, the step of multiplying by 1000003 and then
      // XOR-ing that field's hash, using 0 for null. Int overflow wraps, as Java int arithmetic
      // does. Because the steps depend on order, swapping the values of two fields generally
      // changes the result.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (driverId == null) ? 0 : driverId.hashCode();
        h *= 1000003;
        h ^= (error == null) ? 0 : error.hashCode();
        h *= 1000003;
        h ^= (errorCode == null) ? 0 : errorCode.hashCode();
        h *= 1000003;
        h ^= (eventId == null) ? 0 : eventId.hashCode();
        h *= 1000003;
        h ^= (eventTimeStamp == null) ? 0 : eventTimeStamp.hashCode();
        h *= 1000003;
        h ^= (eventType == null) ? 0 : eventType.hashCode();
        h *= 1000003;
        h ^= (extraInfo == null) ? 0 : extraInfo.hashCode();
        h *= 1000003;
        h ^= (gpsDirection == null) ? 0 : gpsDirection.hashCode();
        h *= 1000003;
        h ^= (lat == null) ? 0 : lat.hashCode();
        h *= 1000003;
        h ^= (lng == null) ? 0 : lng.hashCode();
        h *= 1000003;
        h ^= (tripId == null) ? 0 : tripId.hashCode();
        h *= 1000003;
        h ^= (vehicleId == null) ? 0 : vehicleId.hashCode();
        h *= 1000003;
        h ^= (vehicleNbr == null) ? 0 : vehicleNbr.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Same lazy caches as in Data, with the same write order: the hash is stored before the flag.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Reads every field by its index in $responseFields and passes the values to the constructor
     * in the same order. A null __typename is rejected by the constructor.
     */
    public static final class Mapper implements ResponseFieldMapper<GetVehicleEvent> {
      @Override
      public GetVehicleEvent map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Integer driverId = reader.readInt($responseFields[1]);
        final String error = reader.readString($responseFields[2]);
        final String errorCode = reader.readString($responseFields[3]);
        final String eventId = reader.readString($responseFields[4]);
        final String eventTimeStamp = reader.readString($responseFields[5]);
        final String eventType = reader.readString($responseFields[6]);
        final String extraInfo = reader.readString($responseFields[7]);
        final Double gpsDirection = reader.readDouble($responseFields[8]);
        final Double lat = reader.readDouble($responseFields[9]);
        final Double lng = reader.readDouble($responseFields[10]);
        final String tripId = reader.readString($responseFields[11]);
        final String vehicleId = reader.readString($responseFields[12]);
        final Integer vehicleNbr = reader.readInt($responseFields[13]);
        return new GetVehicleEvent(__typename, driverId, error, errorCode, eventId, eventTimeStamp, eventType, extraInfo, gpsDirection, lat, lng, tripId, vehicleId, vehicleNbr);
      }
    }
  }

  /**
   * Holds the query arguments twice: as fields and as an insertion-ordered map keyed by variable
   * name.
   */
  public static final class Variables extends Operation.Variables {
    @Nullable
    private final String endDate;

    @Nullable
    private final String startDate;

    @Nonnull
    private final String vehicleId;

    /**
     * Entries are added in the order endDate, startDate, vehicleId. The null dates are stored as
     * entries rather than left out, so the map always has three keys. transient keeps the map out
     * of Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nullable String endDate, @Nullable String startDate, @Nonnull String vehicleId) {
      this.endDate = endDate;
      this.startDate = startDate;
      this.vehicleId = vehicleId;
      this.valueMap.put("endDate", endDate);
      this.valueMap.put("startDate", startDate);
      this.valueMap.put("vehicleId", vehicleId);
    }

    @Nullable
    public String endDate() {
      return endDate;
    }

    @Nullable
    public String startDate() {
      return startDate;
    }

    @Nonnull
    public String vehicleId() {
      return vehicleId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view of the map rather than a copy, so callers cannot change the
      // stored values.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the three values under the names declared in the query text. The null dates are
          // passed to writeString as null.
          writer.writeString("endDate", endDate);
          writer.writeString("startDate", startDate);
          writer.writeString("vehicleId", vehicleId);
        }
      };
    }
  }
}
