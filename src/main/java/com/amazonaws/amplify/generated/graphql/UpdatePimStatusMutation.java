/*
 * Defines the UpdatePimStatus GraphQL mutation for the Apollo client. A caller builds it from an
 * optional UpdatePimStatusInput, either through the constructor or through Builder, and Variables
 * stores that input under the key "parameters" and writes it out as the $parameters variable. The
 * client sends the text from queryDocument, then uses responseFieldMapper to turn the reply into a
 * Data holding one UpdatePimStatus object, whose Mapper reads twenty-five fields by their
 * positions in its $responseFields table. Both result types can be written back through
 * marshallers that use the same table positions, and both cache their toString and hashCode after
 * the first call.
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

import type.UpdatePimStatusInput;

public final class UpdatePimStatusMutation implements Mutation<UpdatePimStatusMutation.Data, UpdatePimStatusMutation.Data, UpdatePimStatusMutation.Variables> {
  /**
   * Mutation text that selects __typename plus twenty-four result fields of updatePimStatus,
   * passing the $parameters variable as the parameters argument; its content matches
   * QUERY_DOCUMENT character for character.
   */
  public static final String OPERATION_DEFINITION = "mutation UpdatePimStatus($parameters: updatePimStatusInput) {\n"
      + "  updatePimStatus(parameters: $parameters) {\n"
      + "    __typename\n"
      + "    driverId\n"
      + "    error\n"
      + "    errorCode\n"
      + "    feesAndSpecialsSet\n"
      + "    gpsDirection\n"
      + "    lat\n"
      + "    lng\n"
      + "    locationTimeStamp\n"
      + "    signinStatusTimeStamp\n"
      + "    meterPaidDist\n"
      + "    meterRate1Set\n"
      + "    meterRate2Set\n"
      + "    meterStatus\n"
      + "    meterTotalDist\n"
      + "    meterTotalTrips\n"
      + "    pimStatus\n"
      + "    postedStatus\n"
      + "    readerStatus\n"
      + "    readerStatusTimeStamp\n"
      + "    resetMeterStats\n"
      + "    resetMeterStatsTimeStamp\n"
      + "    tripId\n"
      + "    tripStatus\n"
      + "    vehicleId\n"
      + "  }\n"
      + "}";

  /**
   * Returned by queryDocument, so this is the text the client sends; a field added to its
   * selection is not read into UpdatePimStatus unless it is also added to $responseFields, the
   * constructor and the Mapper.
   */
  public static final String QUERY_DOCUMENT = "mutation UpdatePimStatus($parameters: updatePimStatusInput) {\n"
      + "  updatePimStatus(parameters: $parameters) {\n"
      + "    __typename\n"
      + "    driverId\n"
      + "    error\n"
      + "    errorCode\n"
      + "    feesAndSpecialsSet\n"
      + "    gpsDirection\n"
      + "    lat\n"
      + "    lng\n"
      + "    locationTimeStamp\n"
      + "    signinStatusTimeStamp\n"
      + "    meterPaidDist\n"
      + "    meterRate1Set\n"
      + "    meterRate2Set\n"
      + "    meterStatus\n"
      + "    meterTotalDist\n"
      + "    meterTotalTrips\n"
      + "    pimStatus\n"
      + "    postedStatus\n"
      + "    readerStatus\n"
      + "    readerStatusTimeStamp\n"
      + "    resetMeterStats\n"
      + "    resetMeterStatsTimeStamp\n"
      + "    tripId\n"
      + "    tripStatus\n"
      + "    vehicleId\n"
      + "  }\n"
      + "}";

  /**
   * Single shared instance handed out by name(); the name it reports matches the operation name
   * written in the query text.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "UpdatePimStatus";
    }
  };

  /**
   * Set once in the constructor and never replaced, so an instance always sends the same
   * variables.
   */
  private final UpdatePimStatusMutation.Variables variables;

  /**
   * A null input is accepted and still recorded, because Variables puts the key "parameters" into
   * its map even when the value is null.
   */
  public UpdatePimStatusMutation(@Nullable UpdatePimStatusInput parameters) {
    variables = new UpdatePimStatusMutation.Variables(parameters);
  }

  @Override
  public String operationId() {
    // Returns a fixed identifier for this operation; it is the same for every instance whatever
    // the variables hold.
    return "db98de144f28da08c00c4d6cbd3661490eccbfe147e5690403835b1992ad52c6";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * The operation's raw and wrapped data types are both Data, so the parsed data is returned
   * unchanged.
   */
  @Override
  public UpdatePimStatusMutation.Data wrapData(UpdatePimStatusMutation.Data data) {
    return data;
  }

  @Override
  public UpdatePimStatusMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<UpdatePimStatusMutation.Data> responseFieldMapper() {
    return new UpdatePimStatusMutation.Data.Mapper();
  }

  /**
   * Alternative to the constructor; if parameters is never set on the builder, the mutation is
   * built with a null input.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Mutable holder for the one input; build may be called more than once, and each call makes a
   * new mutation from the value held at that moment.
   */
  public static final class Builder {
    private @Nullable UpdatePimStatusInput parameters;

    Builder() {
    }

    /**
     * Returns the same builder so calls can be chained; passing null clears any earlier value.
     */
    public Builder parameters(@Nullable UpdatePimStatusInput parameters) {
      this.parameters = parameters;
      return this;
    }

    public UpdatePimStatusMutation build() {
      return new UpdatePimStatusMutation(parameters);
    }
  }

  /**
   * Root of the parsed reply: it wraps the single updatePimStatus object, which must be present.
   */
  public static class Data implements Operation.Data {
    /**
     * One descriptor for the object field updatePimStatus; its argument map says the parameters
     * argument takes its value from the operation variable named parameters rather than a literal,
     * and the false flag marks the field as required.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("updatePimStatus", "updatePimStatus", new UnmodifiableMapBuilder<String, Object>(1)
        .put("parameters", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "parameters")
        .build())
      .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Never null after construction, because the constructor rejects null.
     */
    final @Nonnull UpdatePimStatus updatePimStatus;

    /**
     * Caches the text built by toString; volatile so another thread sees the finished string, and
     * a race at worst builds the same string twice.
     */
    private volatile String $toString;

    /**
     * Cached hash, valid only once $hashCodeMemoized is true.
     */
    private volatile int $hashCode;

    /**
     * Separate flag because 0 is a possible hash, so the hash value alone cannot tell "not yet
     * computed" from a computed 0.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nonnull UpdatePimStatus updatePimStatus) {
      // Fails with the message "updatePimStatus == null" when given null, so a reply missing the
      // object cannot produce a Data.
      this.updatePimStatus = Utils.checkNotNull(updatePimStatus, "updatePimStatus == null");
    }

    public @Nonnull UpdatePimStatus updatePimStatus() {
      return this.updatePimStatus;
    }

    /**
     * Writes the single field at table position 0 and hands the nested object to its own
     * marshaller, mirroring how Mapper reads it.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], updatePimStatus.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      // Built once on first call; the field is final, so the cached text can never go stale.
      if ($toString == null) {
        $toString = "Data{"
          + "updatePimStatus=" + updatePimStatus
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Equality depends only on the wrapped object; Data is not final, so instanceof also accepts
      // subclasses.
      if (o instanceof Data) {
        Data that = (Data) o;
        return this.updatePimStatus.equals(that.updatePimStatus);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Hash is (1 * 1000003) XOR the nested hash; for example a nested hash of 5 gives 1000003 ^
      // 5 = 1000006.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= updatePimStatus.hashCode();
        // The value is stored before the volatile flag is set, so any thread that sees the flag as
        // true also sees the stored hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * One nested mapper is created per Data.Mapper and reused for every map call, since it keeps
       * no state between calls.
       */
      final UpdatePimStatus.Mapper updatePimStatusFieldMapper = new UpdatePimStatus.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Reads the object field described at position 0; the callback gets a reader scoped to the
        // nested object and lets UpdatePimStatus.Mapper build it.
        final UpdatePimStatus updatePimStatus = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UpdatePimStatus>() {
          @Override
          public UpdatePimStatus read(ResponseReader reader) {
            return updatePimStatusFieldMapper.map(reader);
          }
        });
        // If the reader produced null for the object, the Data constructor throws here rather than
        // returning a Data with no content.
        return new Data(updatePimStatus);
      }
    }
  }

  /**
   * Object returned by the mutation: only __typename is required, and every other field may be
   * null.
   */
  public static class UpdatePimStatus {
    /**
     * Descriptors for positions 0 to 24; the marshaller and the Mapper both address fields by
     * these positions, so inserting or reordering an entry shifts every later index and requires
     * matching edits in both. Each entry uses the same name for response and field, takes no
     * arguments, and is marked optional except __typename.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("driverId", "driverId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("error", "error", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("errorCode", "errorCode", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("feesAndSpecialsSet", "feesAndSpecialsSet", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("gpsDirection", "gpsDirection", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lat", "lat", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lng", "lng", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("locationTimeStamp", "locationTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("signinStatusTimeStamp", "signinStatusTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("meterPaidDist", "meterPaidDist", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("meterRate1Set", "meterRate1Set", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("meterRate2Set", "meterRate2Set", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("meterStatus", "meterStatus", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("meterTotalDist", "meterTotalDist", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("meterTotalTrips", "meterTotalTrips", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("pimStatus", "pimStatus", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("postedStatus", "postedStatus", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("readerStatus", "readerStatus", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("readerStatusTimeStamp", "readerStatusTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("resetMeterStats", "resetMeterStats", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("resetMeterStatsTimeStamp", "resetMeterStatsTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("tripId", "tripId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("tripStatus", "tripStatus", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("vehicleId", "vehicleId", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Type name reported in the reply; the only field the constructor insists on.
     */
    final @Nonnull String __typename;

    /**
     * This and the fields below mirror positions 1 to 24 of $responseFields and are boxed, so a
     * null in the reply stays null here instead of becoming 0 or 0.0.
     */
    final @Nullable Integer driverId;

    final @Nullable String error;

    final @Nullable String errorCode;

    final @Nullable Integer feesAndSpecialsSet;

    final @Nullable Double gpsDirection;

    final @Nullable Double lat;

    final @Nullable Double lng;

    final @Nullable String locationTimeStamp;

    final @Nullable String signinStatusTimeStamp;

    final @Nullable Double meterPaidDist;

    final @Nullable Integer meterRate1Set;

    final @Nullable Integer meterRate2Set;

    final @Nullable String meterStatus;

    final @Nullable Double meterTotalDist;

    final @Nullable Integer meterTotalTrips;

    final @Nullable String pimStatus;

    final @Nullable Integer postedStatus;

    final @Nullable String readerStatus;

    final @Nullable String readerStatusTimeStamp;

    final @Nullable Integer resetMeterStats;

    final @Nullable String resetMeterStatsTimeStamp;

    final @Nullable String tripId;

    final @Nullable String tripStatus;

    final @Nullable String vehicleId;

    /**
     * Same lazy caches as in Data: the text and hash are built on first use, and the flag tells a
     * computed 0 apart from "not computed".
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Parameter order follows the $responseFields positions; many neighbouring parameters share a
     * type, such as runs of String or Integer, so swapping two arguments still compiles and
     * silently misplaces values.
     */
    public UpdatePimStatus(@Nonnull String __typename, @Nullable Integer driverId, @Nullable String error,
        @Nullable String errorCode, @Nullable Integer feesAndSpecialsSet, @Nullable Double gpsDirection,
        @Nullable Double lat, @Nullable Double lng, @Nullable String locationTimeStamp,
        @Nullable String signinStatusTimeStamp, @Nullable Double meterPaidDist, @Nullable Integer meterRate1Set,
        @Nullable Integer meterRate2Set, @Nullable String meterStatus, @Nullable Double meterTotalDist,
        @Nullable Integer meterTotalTrips, @Nullable String pimStatus, @Nullable Integer postedStatus,
        @Nullable String readerStatus, @Nullable String readerStatusTimeStamp, @Nullable Integer resetMeterStats,
        @Nullable String resetMeterStatsTimeStamp, @Nullable String tripId, @Nullable String tripStatus,
        @Nullable String vehicleId) {
      // Only __typename is checked; every other value, null included, is stored as given.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.driverId = driverId;
      this.error = error;
      this.errorCode = errorCode;
      this.feesAndSpecialsSet = feesAndSpecialsSet;
      this.gpsDirection = gpsDirection;
      this.lat = lat;
      this.lng = lng;
      this.locationTimeStamp = locationTimeStamp;
      this.signinStatusTimeStamp = signinStatusTimeStamp;
      this.meterPaidDist = meterPaidDist;
      this.meterRate1Set = meterRate1Set;
      this.meterRate2Set = meterRate2Set;
      this.meterStatus = meterStatus;
      this.meterTotalDist = meterTotalDist;
      this.meterTotalTrips = meterTotalTrips;
      this.pimStatus = pimStatus;
      this.postedStatus = postedStatus;
      this.readerStatus = readerStatus;
      this.readerStatusTimeStamp = readerStatusTimeStamp;
      this.resetMeterStats = resetMeterStats;
      this.resetMeterStatsTimeStamp = resetMeterStatsTimeStamp;
      this.tripId = tripId;
      this.tripStatus = tripStatus;
      this.vehicleId = vehicleId;
    }

    /**
     * The accessors return the stored references unchanged; the numeric ones return boxed values,
     * so callers that unbox to int or double must check for null first.
     */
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

    public @Nullable Integer feesAndSpecialsSet() {
      return this.feesAndSpecialsSet;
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

    public @Nullable String locationTimeStamp() {
      return this.locationTimeStamp;
    }

    public @Nullable String signinStatusTimeStamp() {
      return this.signinStatusTimeStamp;
    }

    public @Nullable Double meterPaidDist() {
      return this.meterPaidDist;
    }

    public @Nullable Integer meterRate1Set() {
      return this.meterRate1Set;
    }

    public @Nullable Integer meterRate2Set() {
      return this.meterRate2Set;
    }

    public @Nullable String meterStatus() {
      return this.meterStatus;
    }

    public @Nullable Double meterTotalDist() {
      return this.meterTotalDist;
    }

    public @Nullable Integer meterTotalTrips() {
      return this.meterTotalTrips;
    }

    public @Nullable String pimStatus() {
      return this.pimStatus;
    }

    public @Nullable Integer postedStatus() {
      return this.postedStatus;
    }

    public @Nullable String readerStatus() {
      return this.readerStatus;
    }

    public @Nullable String readerStatusTimeStamp() {
      return this.readerStatusTimeStamp;
    }

    public @Nullable Integer resetMeterStats() {
      return this.resetMeterStats;
    }

    public @Nullable String resetMeterStatsTimeStamp() {
      return this.resetMeterStatsTimeStamp;
    }

    public @Nullable String tripId() {
      return this.tripId;
    }

    public @Nullable String tripStatus() {
      return this.tripStatus;
    }

    public @Nullable String vehicleId() {
      return this.vehicleId;
    }

    /**
     * Writes every field at its table position in order 0 to 24, passing nulls through, so a value
     * mapped from a reply is written back under the same names and types.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeInt($responseFields[1], driverId);
          writer.writeString($responseFields[2], error);
          writer.writeString($responseFields[3], errorCode);
          writer.writeInt($responseFields[4], feesAndSpecialsSet);
          writer.writeDouble($responseFields[5], gpsDirection);
          writer.writeDouble($responseFields[6], lat);
          writer.writeDouble($responseFields[7], lng);
          writer.writeString($responseFields[8], locationTimeStamp);
          writer.writeString($responseFields[9], signinStatusTimeStamp);
          writer.writeDouble($responseFields[10], meterPaidDist);
          writer.writeInt($responseFields[11], meterRate1Set);
          writer.writeInt($responseFields[12], meterRate2Set);
          writer.writeString($responseFields[13], meterStatus);
          writer.writeDouble($responseFields[14], meterTotalDist);
          writer.writeInt($responseFields[15], meterTotalTrips);
          writer.writeString($responseFields[16], pimStatus);
          writer.writeInt($responseFields[17], postedStatus);
          writer.writeString($responseFields[18], readerStatus);
          writer.writeString($responseFields[19], readerStatusTimeStamp);
          writer.writeInt($responseFields[20], resetMeterStats);
          writer.writeString($responseFields[21], resetMeterStatsTimeStamp);
          writer.writeString($responseFields[22], tripId);
          writer.writeString($responseFields[23], tripStatus);
          writer.writeString($responseFields[24], vehicleId);
        }
      };
    }

    @Override
    public String toString() {
      // Built once and cached; null fields appear as the text "null" through string concatenation.
      if ($toString == null) {
        $toString = "UpdatePimStatus{"
          + "__typename=" + __typename + ", "
          + "driverId=" + driverId + ", "
          + "error=" + error + ", "
          + "errorCode=" + errorCode + ", "
          + "feesAndSpecialsSet=" + feesAndSpecialsSet + ", "
          + "gpsDirection=" + gpsDirection + ", "
          + "lat=" + lat + ", "
          + "lng=" + lng + ", "
          + "locationTimeStamp=" + locationTimeStamp + ", "
          + "signinStatusTimeStamp=" + signinStatusTimeStamp + ", "
          + "meterPaidDist=" + meterPaidDist + ", "
          + "meterRate1Set=" + meterRate1Set + ", "
          + "meterRate2Set=" + meterRate2Set + ", "
          + "meterStatus=" + meterStatus + ", "
          + "meterTotalDist=" + meterTotalDist + ", "
          + "meterTotalTrips=" + meterTotalTrips + ", "
          + "pimStatus=" + pimStatus + ", "
          + "postedStatus=" + postedStatus + ", "
          + "readerStatus=" + readerStatus + ", "
          + "readerStatusTimeStamp=" + readerStatusTimeStamp + ", "
          + "resetMeterStats=" + resetMeterStats + ", "
          + "resetMeterStatsTimeStamp=" + resetMeterStatsTimeStamp + ", "
          + "tripId=" + tripId + ", "
          + "tripStatus=" + tripStatus + ", "
          + "vehicleId=" + vehicleId
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UpdatePimStatus) {
        UpdatePimStatus that = (UpdatePimStatus) o;
        // Compares field by field, treating two nulls as equal; Double.equals compares bit
        // patterns, so NaN equals NaN while 0.0 and -0.0 differ.
        return this.__typename.equals(that.__typename)
         && ((this.driverId == null) ? (that.driverId == null) : this.driverId.equals(that.driverId))
         && ((this.error == null) ? (that.error == null) : this.error.equals(that.error))
         && ((this.errorCode == null) ? (that.errorCode == null) : this.errorCode.equals(that.errorCode))
         && ((this.feesAndSpecialsSet == null) ? (that.feesAndSpecialsSet == null) : this.feesAndSpecialsSet.equals(that.feesAndSpecialsSet))
         && ((this.gpsDirection == null) ? (that.gpsDirection == null) : this.gpsDirection.equals(that.gpsDirection))
         && ((this.lat == null) ? (that.lat == null) : this.lat.equals(that.lat))
         && ((this.lng == null) ? (that.lng == null) : this.lng.equals(that.lng))
         && ((this.locationTimeStamp == null) ? (that.locationTimeStamp == null) : this.locationTimeStamp.equals(that.locationTimeStamp))
         && ((this.signinStatusTimeStamp == null) ? (that.signinStatusTimeStamp == null) : this.signinStatusTimeStamp.equals(that.signinStatusTimeStamp))
         && ((this.meterPaidDist == null) ? (that.meterPaidDist == null) : this.meterPaidDist.equals(that.meterPaidDist))
         && ((this.meterRate1Set == null) ? (that.meterRate1Set == null) : this.meterRate1Set.equals(that.meterRate1Set))
         && ((this.meterRate2Set == null) ? (that.meterRate2Set == null) : this.meterRate2Set.equals(that.meterRate2Set))
         && ((this.meterStatus == null) ? (that.meterStatus == null) : this.meterStatus.equals(that.meterStatus))
         && ((this.meterTotalDist == null) ? (that.meterTotalDist == null) : this.meterTotalDist.equals(that.meterTotalDist))
         && ((this.meterTotalTrips == null) ? (that.meterTotalTrips == null) : this.meterTotalTrips.equals(that.meterTotalTrips))
         && ((this.pimStatus == null) ? (that.pimStatus == null) : this.pimStatus.equals(that.pimStatus))
         && ((this.postedStatus == null) ? (that.postedStatus == null) : this.postedStatus.equals(that.postedStatus))
         && ((this.readerStatus == null) ? (that.readerStatus == null) : this.readerStatus.equals(that.readerStatus))
         && ((this.readerStatusTimeStamp == null) ? (that.readerStatusTimeStamp == null) : this.readerStatusTimeStamp.equals(that.readerStatusTimeStamp))
         && ((this.resetMeterStats == null) ? (that.resetMeterStats == null) : this.resetMeterStats.equals(that.resetMeterStats))
         && ((this.resetMeterStatsTimeStamp == null) ? (that.resetMeterStatsTimeStamp == null) : this.resetMeterStatsTimeStamp.equals(that.resetMeterStatsTimeStamp))
         && ((this.tripId == null) ? (that.tripId == null) : this.tripId.equals(that.tripId))
         && ((this.tripStatus == null) ? (that.tripStatus == null) : this.tripStatus.equals(that.tripStatus))
         && ((this.vehicleId == null) ? (that.vehicleId == null) : this.vehicleId.equals(that.vehicleId));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // For each field in table order the running hash is multiplied by 1000003 and then XORed
        // with the field's hash, or 0 for null; int overflow wraps silently, and because the order
        // is fixed, equal objects always get equal hashes.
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
        h ^= (feesAndSpecialsSet == null) ? 0 : feesAndSpecialsSet.hashCode();
        h *= 1000003;
        h ^= (gpsDirection == null) ? 0 : gpsDirection.hashCode();
        h *= 1000003;
        h ^= (lat == null) ? 0 : lat.hashCode();
        h *= 1000003;
        h ^= (lng == null) ? 0 : lng.hashCode();
        h *= 1000003;
        h ^= (locationTimeStamp == null) ? 0 : locationTimeStamp.hashCode();
        h *= 1000003;
        h ^= (signinStatusTimeStamp == null) ? 0 : signinStatusTimeStamp.hashCode();
        h *= 1000003;
        h ^= (meterPaidDist == null) ? 0 : meterPaidDist.hashCode();
        h *= 1000003;
        h ^= (meterRate1Set == null) ? 0 : meterRate1Set.hashCode();
        h *= 1000003;
        h ^= (meterRate2Set == null) ? 0 : meterRate2Set.hashCode();
        h *= 1000003;
        h ^= (meterStatus == null) ? 0 : meterStatus.hashCode();
        h *= 1000003;
        h ^= (meterTotalDist == null) ? 0 : meterTotalDist.hashCode();
        h *= 1000003;
        h ^= (meterTotalTrips == null) ? 0 : meterTotalTrips.hashCode();
        h *= 1000003;
        h ^= (pimStatus == null) ? 0 : pimStatus.hashCode();
        h *= 1000003;
        h ^= (postedStatus == null) ? 0 : postedStatus.hashCode();
        h *= 1000003;
        h ^= (readerStatus == null) ? 0 : readerStatus.hashCode();
        h *= 1000003;
        h ^= (readerStatusTimeStamp == null) ? 0 : readerStatusTimeStamp.hashCode();
        h *= 1000003;
        h ^= (resetMeterStats == null) ? 0 : resetMeterStats.hashCode();
        h *= 1000003;
        h ^= (resetMeterStatsTimeStamp == null) ? 0 : resetMeterStatsTimeStamp.hashCode();
        h *= 1000003;
        h ^= (tripId == null) ? 0 : tripId.hashCode();
        h *= 1000003;
        h ^= (tripStatus == null) ? 0 : tripStatus.hashCode();
        h *= 1000003;
        h ^= (vehicleId == null) ? 0 : vehicleId.hashCode();
        // Stores the hash before setting the volatile flag, so a thread that reads the flag as
        // true also reads the finished value.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Stateless mapper: each call reads one UpdatePimStatus from the reader it is given.
     */
    public static final class Mapper implements ResponseFieldMapper<UpdatePimStatus> {
      @Override
      public UpdatePimStatus map(ResponseReader reader) {
        // Each read uses the descriptor at the same position the marshaller writes; the boxed
        // results keep nulls, and a null __typename makes the constructor throw.
        final String __typename = reader.readString($responseFields[0]);
        final Integer driverId = reader.readInt($responseFields[1]);
        final String error = reader.readString($responseFields[2]);
        final String errorCode = reader.readString($responseFields[3]);
        final Integer feesAndSpecialsSet = reader.readInt($responseFields[4]);
        final Double gpsDirection = reader.readDouble($responseFields[5]);
        final Double lat = reader.readDouble($responseFields[6]);
        final Double lng = reader.readDouble($responseFields[7]);
        final String locationTimeStamp = reader.readString($responseFields[8]);
        final String signinStatusTimeStamp = reader.readString($responseFields[9]);
        final Double meterPaidDist = reader.readDouble($responseFields[10]);
        final Integer meterRate1Set = reader.readInt($responseFields[11]);
        final Integer meterRate2Set = reader.readInt($responseFields[12]);
        final String meterStatus = reader.readString($responseFields[13]);
        final Double meterTotalDist = reader.readDouble($responseFields[14]);
        final Integer meterTotalTrips = reader.readInt($responseFields[15]);
        final String pimStatus = reader.readString($responseFields[16]);
        final Integer postedStatus = reader.readInt($responseFields[17]);
        final String readerStatus = reader.readString($responseFields[18]);
        final String readerStatusTimeStamp = reader.readString($responseFields[19]);
        final Integer resetMeterStats = reader.readInt($responseFields[20]);
        final String resetMeterStatsTimeStamp = reader.readString($responseFields[21]);
        final String tripId = reader.readString($responseFields[22]);
        final String tripStatus = reader.readString($responseFields[23]);
        final String vehicleId = reader.readString($responseFields[24]);
        // Argument order must match the constructor's parameter list exactly, because type
        // checking cannot catch swaps between same-typed fields.
        return new UpdatePimStatus(__typename, driverId, error, errorCode, feesAndSpecialsSet, gpsDirection, lat, lng, locationTimeStamp, signinStatusTimeStamp, meterPaidDist, meterRate1Set, meterRate2Set, meterStatus, meterTotalDist, meterTotalTrips, pimStatus, postedStatus, readerStatus, readerStatusTimeStamp, resetMeterStats, resetMeterStatsTimeStamp, tripId, tripStatus, vehicleId);
      }
    }
  }

  /**
   * Holds the operation's one variable, both as a typed field and as an entry in a name-to-value
   * map.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * LinkedHashMap keeps insertion order; transient leaves the map out of Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final @Nullable UpdatePimStatusInput parameters;

    Variables(@Nullable UpdatePimStatusInput parameters) {
      this.parameters = parameters;
      // The key is added even when parameters is null, so valueMap always has exactly one entry
      // named "parameters".
      this.valueMap.put("parameters", parameters);
    }

    public @Nullable UpdatePimStatusInput parameters() {
      return parameters;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view, so callers cannot change the stored variable through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Passes null to writeObject when there is no input instead of skipping the call, so the
          // parameters variable is always written.
          writer.writeObject("parameters", parameters != null ? parameters.marshaller() : null);
        }
      };
    }
  }
}
