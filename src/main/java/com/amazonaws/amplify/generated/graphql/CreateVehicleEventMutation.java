/*
 * Defines the client side of a GraphQL mutation for the Apollo runtime: it supplies the query
 * text, the operation name, an identifier and the variables to send, and it parses the reply.
 * Callers build the operation with the constructor or the Builder, passing an optional
 * CreateVehicleEventInput. Variables then holds that input under the key "parameters" and marshals
 * it. On the reply, responseFieldMapper() gives a Data.Mapper, which reads the nested object
 * through CreateVehicleEvent.Mapper field by field in $responseFields order. The marshallers write
 * values back in that same order, and both value classes compute toString and hashCode lazily and
 * cache them.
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

import type.CreateVehicleEventInput;

/**
 * Data serves as both the raw and the wrapped result type, which is why wrapData below can return
 * its argument unchanged.
 */
public final class CreateVehicleEventMutation implements Mutation<CreateVehicleEventMutation.Data, CreateVehicleEventMutation.Data, CreateVehicleEventMutation.Variables> {
  /**
   * The selection set must stay in step with CreateVehicleEvent.$responseFields, its constructor,
   * Mapper and marshaller, because values are read and written by the names and indices listed
   * there; a field added here alone is never read into the result.
   */
  public static final String OPERATION_DEFINITION = "mutation CreateVehicleEvent($parameters: createVehicleEventInput) {\n"
      + "  createVehicleEvent(parameters: $parameters) {\n"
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
   * queryDocument() returns this alias, so the text sent is exactly OPERATION_DEFINITION.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * One shared instance serves every mutation object; the name returned matches the operation name
   * declared in the document text.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "CreateVehicleEvent";
    }
  };

  /**
   * Created once in the constructor, so later calls on the Builder that produced this mutation do
   * not change it.
   */
  private final CreateVehicleEventMutation.Variables variables;

  /**
   * A null input is accepted; Variables then stores and marshals the "parameters" variable as
   * null.
   */
  public CreateVehicleEventMutation(@Nullable CreateVehicleEventInput parameters) {
    this.variables = new CreateVehicleEventMutation.Variables(parameters);
  }

  @Override
  public String operationId() {
    // Returned as a constant; nothing in this class derives it from QUERY_DOCUMENT, so editing the
    // document text leaves this value unchanged.
    return "b56b39ee2991c3c90c3e7a2b1f6805aa686027bf03990cfafb50206d6d70b674";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public CreateVehicleEventMutation.Data wrapData(CreateVehicleEventMutation.Data data) {
    return data;
  }

  @Override
  public CreateVehicleEventMutation.Variables variables() {
    return variables;
  }

  /**
   * A new Mapper is returned on every call; its only state is the nested mapper it creates for
   * itself.
   */
  @Override
  public ResponseFieldMapper<CreateVehicleEventMutation.Data> responseFieldMapper() {
    return new CreateVehicleEventMutation.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Each call to build() creates a new mutation from the current parameters, so one Builder can
   * produce several mutations, and an unset parameter stays null.
   */
  public static final class Builder {
    private @Nullable CreateVehicleEventInput parameters;

    /**
     * Package-private, so code outside this package obtains a Builder through the static builder()
     * method.
     */
    Builder() {
    }

    public Builder parameters(@Nullable CreateVehicleEventInput parameters) {
      this.parameters = parameters;
      return this;
    }

    public CreateVehicleEventMutation build() {
      return new CreateVehicleEventMutation(parameters);
    }
  }

  /**
   * The root of the response: it holds the single non-null createVehicleEvent object returned by
   * the mutation.
   */
  public static class Data implements Operation.Data {
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("createVehicleEvent", "createVehicleEvent", new UnmodifiableMapBuilder<String, Object>(1)
        .put("parameters", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "parameters")
        .build())
      .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull CreateVehicleEventMutation.CreateVehicleEvent createVehicleEvent;

    /**
     * The cache fields are volatile so a value cached by one thread is visible to others; two
     * threads may both compute it, but because every field is final the result is the same.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nonnull CreateVehicleEventMutation.CreateVehicleEvent createVehicleEvent) {
      // checkNotNull throws with the message "createVehicleEvent == null", so a Data never holds a
      // missing payload.
      this.createVehicleEvent = Utils.checkNotNull(createVehicleEvent, "createVehicleEvent == null");
    }

    public @Nonnull CreateVehicleEventMutation.CreateVehicleEvent createVehicleEvent() {
      return this.createVehicleEvent;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes the nested object by handing the writer the nested object's own marshaller,
          // which emits its fourteen fields.
          writer.writeObject($responseFields[0], createVehicleEvent.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "createVehicleEvent=" + createVehicleEvent
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof CreateVehicleEventMutation.Data) {
        CreateVehicleEventMutation.Data that = (CreateVehicleEventMutation.Data) o;
        // Equality rests only on the nested object, so two Data instances are equal whenever their
        // payloads are equal field by field.
        return this.createVehicleEvent.equals(that.createVehicleEvent);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Starting from 1, the hash multiplies by 1000003 and XORs in the nested hash; for example,
      // a nested hash of 5 gives 1000003 ^ 5 = 1000006, which is then cached.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= createVehicleEvent.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Mapper and reused for every map call.
       */
      final CreateVehicleEventMutation.CreateVehicleEvent.Mapper createVehicleEventFieldMapper = new CreateVehicleEventMutation.CreateVehicleEvent.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject hands a reader scoped to the nested object to this callback, which delegates
        // to the nested Mapper.
        final CreateVehicleEventMutation.CreateVehicleEvent createVehicleEvent = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<CreateVehicleEventMutation.CreateVehicleEvent>() {
          @Override
          public CreateVehicleEventMutation.CreateVehicleEvent read(ResponseReader reader) {
            return createVehicleEventFieldMapper.map(reader);
          }
        });
        return new Data(createVehicleEvent);
      }
    }
  }

  /**
   * Holds the fields of the returned vehicle event; once constructed it is immutable, since every
   * field is final.
   */
  public static class CreateVehicleEvent {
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

    final @Nonnull String __typename;

    final @Nullable Integer driverId;

    final @Nullable String error;

    final @Nullable String errorCode;

    final @Nullable String eventId;

    final @Nullable String eventTimeStamp;

    final @Nullable String eventType;

    final @Nullable String extraInfo;

    final @Nullable Double gpsDirection;

    final @Nullable Double lat;

    final @Nullable Double lng;

    final @Nullable String tripId;

    final @Nullable String vehicleId;

    final @Nullable Integer vehicleNbr;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public CreateVehicleEvent(@Nonnull String __typename, @Nullable Integer driverId,
        @Nullable String error, @Nullable String errorCode, @Nullable String eventId,
        @Nullable String eventTimeStamp, @Nullable String eventType, @Nullable String extraInfo,
        @Nullable Double gpsDirection, @Nullable Double lat, @Nullable Double lng,
        @Nullable String tripId, @Nullable String vehicleId, @Nullable Integer vehicleNbr) {
      // Only __typename is null-checked; each other value may be null and is stored as given.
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

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable Integer driverId() {
      return this.driverId;
    }

    public @Nullable String error() {
      return this.error;
    }

    public @Nullable String errorCode() {
      return this.errorCode;
    }

    public @Nullable String eventId() {
      return this.eventId;
    }

    public @Nullable String eventTimeStamp() {
      return this.eventTimeStamp;
    }

    public @Nullable String eventType() {
      return this.eventType;
    }

    public @Nullable String extraInfo() {
      return this.extraInfo;
    }

    public @Nullable Double gpsDirection() {
      return this.gpsDirection;
    }

    public @Nullable Double lat() {
      return this.lat;
    }

    public @Nullable Double lng() {
      return this.lng;
    }

    public @Nullable String tripId() {
      return this.tripId;
    }

    public @Nullable String vehicleId() {
      return this.vehicleId;
    }

    public @Nullable Integer vehicleNbr() {
      return this.vehicleNbr;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes each value at the same index the Mapper reads it from, so a marshalled object
          // maps back to an equal one.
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
      // Computed on first call and cached; null fields print as "null", and because the fields are
      // final the cached text never goes stale.
      if ($toString == null) {
        $toString = "CreateVehicleEvent{"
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
      if (o instanceof CreateVehicleEventMutation.CreateVehicleEvent) {
        CreateVehicleEventMutation.CreateVehicleEvent that = (CreateVehicleEventMutation.CreateVehicleEvent) o;
        // Nullable fields compare equal when both are null. Double.equals compares bit patterns,
        // so NaN equals NaN while 0.0 and -0.0 differ for gpsDirection, lat and lng.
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
      if (!$hashCodeMemoized) {
        // For each of the fourteen fields in declaration order, h is multiplied by 1000003 and
        // then XORed with the field's hash, with 0 used for null; int overflow wraps silently.
        // Because the factor is applied before every field, swapping two field values usually
        // changes the result.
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

    public static final class Mapper implements ResponseFieldMapper<CreateVehicleEvent> {
      @Override
      public CreateVehicleEvent map(ResponseReader reader) {
        // Fields are read in index order. If the reader yields null for __typename, the
        // constructor's checkNotNull throws instead of returning a partial object.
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
        // The arguments must follow the constructor's parameter order exactly; several adjacent
        // parameters are Strings, so a swap would still compile while putting values into the
        // wrong fields.
        return new CreateVehicleEvent(__typename, driverId, error, errorCode, eventId, eventTimeStamp, eventType, extraInfo, gpsDirection, lat, lng, tripId, vehicleId, vehicleNbr);
      }
    }
  }

  /**
   * Holds the one input variable of the mutation, exposed both as a map and through a marshaller.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nullable CreateVehicleEventInput parameters;

    /**
     * A LinkedHashMap keeps insertion order; it is transient, so it is skipped if the object is
     * serialized.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nullable CreateVehicleEventInput parameters) {
      this.parameters = parameters;
      // The key must match the variableName in Data.$responseFields and the $parameters name in
      // the document text; a null input is still stored under the key.
      this.valueMap.put("parameters", parameters);
    }

    public @Nullable CreateVehicleEventInput parameters() {
      return parameters;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view, so callers cannot add or remove variables.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // A null input is written as a null object; otherwise writing is delegated to the
          // input's own marshaller.
          writer.writeObject("parameters", parameters != null ? parameters.marshaller() : null);
        }
      };
    }
  }
}
