/*
 * Describes one GraphQL subscription that takes an optional vehicle id and receives a single
 * status record per update, and it converts each payload between the wire form and immutable Java
 * objects. A caller builds the operation through the constructor or Builder, which stores the id
 * in Variables. The client library then reads queryDocument(), variables() and
 * responseFieldMapper(). Data.Mapper reads the one nested object and hands it to
 * OnStatusUpdate.Mapper, which reads 25 fields by position. The marshallers write the same fields
 * back in the same order. The static $responseFields arrays are the shared contract: mapper,
 * marshaller and the query text must all agree with them index by index.
 */
package com.amazonaws.amplify.generated.graphql;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.Subscription;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Data serves as both the raw and the wrapped result type, which is why wrapData can return its
 * argument unchanged.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OnStatusUpdateSubscription implements Subscription<OnStatusUpdateSubscription.Data, OnStatusUpdateSubscription.Data, OnStatusUpdateSubscription.Variables> {
	// Query text sent for the subscription; $vehicleId is declared as String without "!", so a
	// null id is a legal value. The selection order here matches $responseFields. Adding a field
	// means adding it here and also to the array, the fields, the constructor, the mapper and the
	// marshaller.
	public static final String OPERATION_DEFINITION = "subscription OnStatusUpdate($vehicleId: String) {\n"
			+ "  onStatusUpdate(vehicleId: $vehicleId) {\n"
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

	// Nothing such as fragment text is appended, so the document sent is exactly the operation
	// definition.
	public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

	// A single shared instance is returned by name() for every subscription object; the string
	// matches the operation name declared in the query text.
	private static final OperationName OPERATION_NAME = new OperationName() {
		@Override
		public String name() {
			return "OnStatusUpdate";
		}
	};

	// Set once in the constructor and never replaced, so each subscription object is tied to one
	// vehicle id for its whole life.
	private final OnStatusUpdateSubscription.Variables variables;

	// A null vehicleId is accepted and still recorded in the Variables map, so the "vehicleId" key
	// is present even when it has no value.
	public OnStatusUpdateSubscription(@Nullable String vehicleId) {
		variables = new OnStatusUpdateSubscription.Variables(vehicleId);
	}

	@Override
	public String operationId() {
		// A fixed constant, not derived from the query text at run time, so editing
		// OPERATION_DEFINITION leaves this value unchanged.
		return "f660da0ae817b8c07233f5e31e0960e71b1cb378bccb975ec83cce72aec616f4";
	}

	@Override
	public String queryDocument() {
		return QUERY_DOCUMENT;
	}

	@Override
	public OnStatusUpdateSubscription.Data wrapData(OnStatusUpdateSubscription.Data data) {
		return data;
	}

	@Override
	public OnStatusUpdateSubscription.Variables variables() {
		return variables;
	}

	@Override
	public ResponseFieldMapper<OnStatusUpdateSubscription.Data> responseFieldMapper() {
		// Returns a fresh Data.Mapper on each call; that mapper creates its own nested
		// OnStatusUpdate.Mapper once and reuses it for every read it performs.
		return new OnStatusUpdateSubscription.Data.Mapper();
	}

	// Alternative to the constructor; if vehicleId is never set on the builder, build() passes
	// null.
	public static Builder builder() {
		return new Builder();
	}

	@Override
	public OperationName name() {
		return OPERATION_NAME;
	}

	// Immutable value object for one status payload; __typename is the only field that must be
	// present, and every other field may be null.
	public static class OnStatusUpdate {
		/**
		 * Each index is shared by the marshaller and the Mapper, so the order must not change
		 * without updating both. The factory used fixes the Java type: forInt maps to Integer,
		 * forDouble to Double and forString to String. For example, index 6 is lat and is read
		 * with readDouble and written with writeDouble. No entry takes arguments or conditions,
		 * and only index 0 is marked non-nullable (false).
		 */
		static final ResponseField[] $responseFields = { ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()), ResponseField.forInt("driverId", "driverId", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("error", "error", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("errorCode", "errorCode", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forInt("feesAndSpecialsSet", "feesAndSpecialsSet", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("gpsDirection", "gpsDirection", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("lat", "lat", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("lng", "lng", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("locationTimeStamp", "locationTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("signinStatusTimeStamp", "signinStatusTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("meterPaidDist", "meterPaidDist", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forInt("meterRate1Set", "meterRate1Set", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forInt("meterRate2Set", "meterRate2Set", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("meterStatus", "meterStatus", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("meterTotalDist", "meterTotalDist", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forInt("meterTotalTrips", "meterTotalTrips", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("pimStatus", "pimStatus", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forInt("postedStatus", "postedStatus", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("readerStatus", "readerStatus", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("readerStatusTimeStamp", "readerStatusTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forInt("resetMeterStats", "resetMeterStats", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("resetMeterStatsTimeStamp", "resetMeterStatsTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("tripId", "tripId", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("tripStatus", "tripStatus", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("vehicleId", "vehicleId", null, true, Collections.<ResponseField.Condition>emptyList()) };

		/**
		 * Guaranteed non-null by the constructor check, which lets equals and hashCode dereference
		 * it without a null test.
		 */
		@Nonnull
		final String __typename;
		@Nullable
		final Integer driverId;
		@Nullable
		final String error;
		@Nullable
		final String errorCode;
		@Nullable
		final Integer feesAndSpecialsSet;
		@Nullable
		final Double gpsDirection;
		@Nullable
		final Double lat;
		@Nullable
		final Double lng;
		@Nullable
		final String locationTimeStamp;
		@Nullable
		final String signinStatusTimeStamp;
		@Nullable
		final Double meterPaidDist;
		@Nullable
		final Integer meterRate1Set;
		@Nullable
		final Integer meterRate2Set;
		@Nullable
		final String meterStatus;
		@Nullable
		final Double meterTotalDist;
		@Nullable
		final Integer meterTotalTrips;
		@Nullable
		final String pimStatus;
		@Nullable
		final Integer postedStatus;
		@Nullable
		final String readerStatus;
		@Nullable
		final String readerStatusTimeStamp;
		@Nullable
		final Integer resetMeterStats;
		@Nullable
		final String resetMeterStatsTimeStamp;
		@Nullable
		final String tripId;
		@Nullable
		final String tripStatus;
		@Nullable
		final String vehicleId;

		/**
		 * Only __typename is validated: a null value makes Utils.checkNotNull throw. Every other
		 * argument is stored as given, null included. The parameter order is the $responseFields
		 * order that the Mapper relies on when it calls this constructor.
		 */
		public OnStatusUpdate(@Nonnull String __typename, @Nullable Integer driverId, @Nullable String error, @Nullable String errorCode, @Nullable Integer feesAndSpecialsSet, @Nullable Double gpsDirection, @Nullable Double lat, @Nullable Double lng, @Nullable String locationTimeStamp, @Nullable String signinStatusTimeStamp, @Nullable Double meterPaidDist, @Nullable Integer meterRate1Set, @Nullable Integer meterRate2Set, @Nullable String meterStatus, @Nullable Double meterTotalDist, @Nullable Integer meterTotalTrips, @Nullable String pimStatus, @Nullable Integer postedStatus, @Nullable String readerStatus, @Nullable String readerStatusTimeStamp, @Nullable Integer resetMeterStats, @Nullable String resetMeterStatsTimeStamp, @Nullable String tripId, @Nullable String tripStatus, @Nullable String vehicleId) {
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
		public Integer feesAndSpecialsSet() {
			return this.feesAndSpecialsSet;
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
		public String locationTimeStamp() {
			return this.locationTimeStamp;
		}

		@Nullable
		public String signinStatusTimeStamp() {
			return this.signinStatusTimeStamp;
		}

		@Nullable
		public Double meterPaidDist() {
			return this.meterPaidDist;
		}

		@Nullable
		public Integer meterRate1Set() {
			return this.meterRate1Set;
		}

		@Nullable
		public Integer meterRate2Set() {
			return this.meterRate2Set;
		}

		@Nullable
		public String meterStatus() {
			return this.meterStatus;
		}

		@Nullable
		public Double meterTotalDist() {
			return this.meterTotalDist;
		}

		@Nullable
		public Integer meterTotalTrips() {
			return this.meterTotalTrips;
		}

		@Nullable
		public String pimStatus() {
			return this.pimStatus;
		}

		@Nullable
		public Integer postedStatus() {
			return this.postedStatus;
		}

		@Nullable
		public String readerStatus() {
			return this.readerStatus;
		}

		@Nullable
		public String readerStatusTimeStamp() {
			return this.readerStatusTimeStamp;
		}

		@Nullable
		public Integer resetMeterStats() {
			return this.resetMeterStats;
		}

		@Nullable
		public String resetMeterStatsTimeStamp() {
			return this.resetMeterStatsTimeStamp;
		}

		@Nullable
		public String tripId() {
			return this.tripId;
		}

		@Nullable
		public String tripStatus() {
			return this.tripStatus;
		}

		@Nullable
		public String vehicleId() {
			return this.vehicleId;
		}

		/**
		 * Each call returns a new marshaller bound to this object's final fields. It writes all 25
		 * values in index order, passing nulls through unchanged for the nullable fields.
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

		/**
		 * Cache for toString(). It is volatile so that a string built on one thread is seen by
		 * others. A race can build the string twice, but both copies are identical because every
		 * field is final and immutable.
		 */
		private volatile String $toString;

		/**
		 * Cached hash value; it is only meaningful once $hashCodeMemoized is true.
		 */
		private volatile int $hashCode;

		/**
		 * A separate flag is used because 0 is a valid hash. Using $hashCode == 0 as "not
		 * computed" would force a recompute each time a record happened to hash to zero.
		 */
		private volatile boolean $hashCodeMemoized;

		@Override
		public String toString() {
			// Built lazily on first use; later calls return the same cached string.
			if ($toString == null) {
				$toString = "OnStatusUpdate{"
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

		/**
		 * Equality covers every field. __typename is compared directly because it is never null,
		 * and each other field counts as equal when both sides are null or equals() holds.
		 * Double.equals treats NaN as equal to NaN and 0.0 as different from -0.0, so coordinates
		 * compare by bit pattern, not by ==.
		 */
		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (o instanceof OnStatusUpdate) {
				OnStatusUpdate that = (OnStatusUpdate) o;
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

		/**
		 * Uses the same fields as equals, so equal objects hash alike. Double.hashCode follows
		 * Double.equals, which keeps the NaN and signed-zero cases consistent.
		 */
		@Override
		public int hashCode() {
			// Two threads may both compute the hash concurrently; both get the same result because
			// the inputs are final.
			if (!$hashCodeMemoized) {
				// Starting from h = 1, each field multiplies h by 1000003 and then XORs in the
				// field's hash, with null adding 0. After __typename, h is 1000003 ^
				// __typename.hashCode(). Overflow wraps silently, and field order changes the
				// result.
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
				// The value is stored before the flag is set. Because both fields are volatile,
				// any thread that sees the flag as true also sees the stored hash. Reversing the
				// two writes could let another thread return the default 0.
				$hashCode = h;
				$hashCodeMemoized = true;
			}
			return $hashCode;
		}

		/**
		 * Reads the 25 fields in the same index order as $responseFields and builds one immutable
		 * record. If __typename is missing, the constructor's null check throws.
		 */
		public static final class Mapper implements ResponseFieldMapper<OnStatusUpdate> {
			@Override
			public OnStatusUpdate map(ResponseReader reader) {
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
				// Many neighbouring parameters share a type (String or Integer), so swapping two
				// arguments would still compile but would put values in the wrong fields; keep
				// this order aligned with the constructor.
				return new OnStatusUpdate(__typename, driverId, error, errorCode, feesAndSpecialsSet, gpsDirection, lat, lng, locationTimeStamp, signinStatusTimeStamp, meterPaidDist, meterRate1Set, meterRate2Set, meterStatus, meterTotalDist, meterTotalTrips, pimStatus, postedStatus, readerStatus, readerStatusTimeStamp, resetMeterStats, resetMeterStatsTimeStamp, tripId, tripStatus, vehicleId);
			}
		}
	}

	// Top-level result of one subscription event; it holds the single onStatusUpdate object, which
	// may be null.
	public static class Data implements Operation.Data {
		/**
		 * One nullable object field whose argument map says that the field's vehicleId argument is
		 * bound to the operation variable named vehicleId, not to a literal value.
		 */
		static final ResponseField[] $responseFields = { ResponseField.forObject("onStatusUpdate", "onStatusUpdate", new UnmodifiableMapBuilder<String, Object>(1)
				.put("vehicleId", new UnmodifiableMapBuilder<String, Object>(2)
						.put("kind", "Variable")
						.put("variableName", "vehicleId")
						.build())
				.build(), true, Collections.<ResponseField.Condition>emptyList()) };

		@Nullable
		final OnStatusUpdate onStatusUpdate;

		/**
		 * A null value is accepted and represents an event with no status object.
		 */
		public Data(@Nullable OnStatusUpdate onStatusUpdate) {
			this.onStatusUpdate = onStatusUpdate;
		}

		@Nullable
		public OnStatusUpdate onStatusUpdate() {
			return this.onStatusUpdate;
		}

		@Override
		public ResponseFieldMarshaller marshaller() {
			return new ResponseFieldMarshaller() {
				@Override
				public void marshal(ResponseWriter writer) {
					// When there is no nested object, null is written in place of a nested
					// marshaller; otherwise the nested object's own marshaller writes its 25
					// fields.
					writer.writeObject($responseFields[0], onStatusUpdate != null ? onStatusUpdate.marshaller() : null);
				}
			};
		}

		private volatile String $toString;

		private volatile int $hashCode;

		private volatile boolean $hashCodeMemoized;

		@Override
		public String toString() {
			// Cached like the nested record's string; concatenation calls onStatusUpdate's
			// toString, which is itself cached.
			if ($toString == null) {
				$toString = "Data{"
						+ "onStatusUpdate=" + onStatusUpdate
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
				// Equality rests entirely on the nested record's equals, with two null records
				// counting as equal.
				return ((this.onStatusUpdate == null) ? (that.onStatusUpdate == null) : this.onStatusUpdate.equals(that.onStatusUpdate));
			}
			return false;
		}

		@Override
		public int hashCode() {
			if (!$hashCodeMemoized) {
				// With a null onStatusUpdate the result is 1 * 1000003 ^ 0 = 1000003; otherwise
				// the nested memoized hash is XORed in.
				int h = 1;
				h *= 1000003;
				h ^= (onStatusUpdate == null) ? 0 : onStatusUpdate.hashCode();
				$hashCode = h;
				$hashCodeMemoized = true;
			}
			return $hashCode;
		}

		public static final class Mapper implements ResponseFieldMapper<Data> {
			/**
			 * Holds no state, so one instance is created per Data.Mapper and reused for each
			 * nested read.
			 */
			final OnStatusUpdate.Mapper onStatusUpdateFieldMapper = new OnStatusUpdate.Mapper();

			@Override
			public Data map(ResponseReader reader) {
				// The anonymous ObjectReader adapts the nested mapper to the callback form that
				// readObject takes, so the nested fields are read through the reader it supplies.
				final OnStatusUpdate onStatusUpdate = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnStatusUpdate>() {
					@Override
					public OnStatusUpdate read(ResponseReader reader) {
						return onStatusUpdateFieldMapper.map(reader);
					}
				});
				return new Data(onStatusUpdate);
			}
		}
	}

	// Mutable helper that collects the optional vehicle id before creating an immutable
	// subscription.
	public static final class Builder {
		@Nullable
		private String vehicleId;

		/**
		 * Package-private, so code outside this package obtains a builder through
		 * OnStatusUpdateSubscription.builder().
		 */
		Builder() {
		}

		/**
		 * Returns this so calls can be chained; a later call overwrites an earlier value, and
		 * passing null clears it.
		 */
		public Builder vehicleId(@Nullable String vehicleId) {
			this.vehicleId = vehicleId;
			return this;
		}

		/**
		 * Each call creates a new subscription from the current id, so one builder can produce
		 * several operations.
		 */
		public OnStatusUpdateSubscription build() {
			return new OnStatusUpdateSubscription(vehicleId);
		}
	}

	// Carries the operation's single variable in two forms: a map view for the client library and
	// a marshaller that writes it out.
	public static final class Variables extends Operation.Variables {
		/**
		 * LinkedHashMap keeps insertion order and permits a null value, which this class needs
		 * when vehicleId is absent. The field is transient, so Java serialization skips it.
		 */
		private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

		@Nullable
		private final String vehicleId;

		/**
		 * Package-private; filled only through the enclosing subscription's constructor. The map
		 * receives its single entry here and is never modified afterwards.
		 */
		Variables(@Nullable String vehicleId) {
			this.vehicleId = vehicleId;
			this.valueMap.put("vehicleId", vehicleId);
		}

		@Nullable
		public String vehicleId() {
			return this.vehicleId;
		}

		@Override
		public Map<String, Object> valueMap() {
			// Each call wraps the map in a read-only view, so callers cannot add, remove or
			// replace entries.
			return Collections.unmodifiableMap(valueMap);
		}

		@Override
		public InputFieldMarshaller marshaller() {
			return new InputFieldMarshaller() {
				@Override
				public void marshal(InputFieldWriter writer) throws IOException {
					// Always writes the "vehicleId" entry, passing the stored value through even
					// when it is null.
					writer.writeString("vehicleId", vehicleId);
				}
			};
		}
	}
}
