/*
 * Defines one GraphQL read operation that fetches a single trip record by its string id, along
 * with the immutable value types its response is parsed into. A caller creates the query with a
 * non-null tripId, either directly or through Builder. The query then exposes the fixed query
 * text, the operation name, the variables and a fresh Data.Mapper. At run time the Apollo library
 * passes a ResponseReader to Data.Mapper, which drives GetTrip.Mapper, and that in turn drives the
 * four nested mappers for the pickup and dropoff address and location objects. Each value type
 * also has a marshaller that writes it back in the same field order, and both directions index
 * into that type's static responseFields array.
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

/**
 * Implements the Apollo Query contract with Data as both the parsed type and the wrapped type, so
 * callers receive exactly the Data the mapper built. Instances hold nothing but their Variables,
 * so two queries built with the same tripId differ only in identity.
 */
public final class GetTripQuery implements Query<GetTripQuery.Data, GetTripQuery.Data, GetTripQuery.Variables> {
  /**
   * The selection order here matches the index order of each nested type's responseFields array:
   * GetTrip fields 0 to 52, then the address and location sub-objects. __typename is requested at
   * every object level because every mapper reads it at index 0 as a non-optional string and every
   * constructor rejects null for it. Adding, removing or reordering a field therefore means
   * changing the matching array, mapper, constructor call and marshaller together, or values land
   * in the wrong fields.
   */
  public static final String OPERATION_DEFINITION = "query GetTrip($tripId: String!) {\n"
      + "  getTrip(tripId: $tripId) {\n"
      + "    __typename\n"
      + "    airportFee\n"
      + "    appliedFareMin\n"
      + "    appliedFareRate\n"
      + "    cardInfo\n"
      + "    custPhoneNbr\n"
      + "    custEmail\n"
      + "    discountAmt\n"
      + "    discountPercent\n"
      + "    driverId\n"
      + "    dropoffAddress {\n"
      + "      __typename\n"
      + "      apt\n"
      + "      city\n"
      + "      state\n"
      + "      street\n"
      + "      zip\n"
      + "    }\n"
      + "    dropoffLocation {\n"
      + "      __typename\n"
      + "      lat\n"
      + "      lng\n"
      + "    }\n"
      + "    error\n"
      + "    errorCode\n"
      + "    meterDistFare\n"
      + "    meterDistance\n"
      + "    meterError\n"
      + "    meterFare\n"
      + "    meterRate\n"
      + "    meterState\n"
      + "    meterTimeFare\n"
      + "    meterWaitTime\n"
      + "    owedPrice\n"
      + "    owedPriceSource\n"
      + "    paidAmt\n"
      + "    paymentSource\n"
      + "    paymentType\n"
      + "    pimNoReceipt\n"
      + "    pimPayAmt\n"
      + "    pimPaidAmt\n"
      + "    pimTransId\n"
      + "    pimTransDate\n"
      + "    pickupAddress {\n"
      + "      __typename\n"
      + "      apt\n"
      + "      city\n"
      + "      state\n"
      + "      street\n"
      + "      zip\n"
      + "    }\n"
      + "    pickupLocation {\n"
      + "      __typename\n"
      + "      lat\n"
      + "      lng\n"
      + "    }\n"
      + "    receiptSent\n"
      + "    tipAmt\n"
      + "    tipPercent\n"
      + "    toll\n"
      + "    tripEndTime\n"
      + "    tripId\n"
      + "    tripNbr\n"
      + "    tripStartTime\n"
      + "    tripStatus\n"
      + "    tripTime\n"
      + "    upfrontPriceAdj\n"
      + "    upfrontPriceDist\n"
      + "    upfrontPriceOrig\n"
      + "    upfrontPriceTime\n"
      + "    upfrontPriceWaitAmt\n"
      + "    vehicleId\n"
      + "    voucherAcctNbr\n"
      + "    voucherEnteredAmt\n"
      + "    voucherNbr\n"
      + "  }\n"
      + "}";

  /**
   * No fragment text is appended, so the document sent is the operation definition itself.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * A single shared anonymous instance serves every query object. The name it returns matches the
   * operation name written in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetTrip";
    }
  };

  /**
   * Built once in the constructor and never replaced, so variables() returns the same object on
   * every call.
   */
  private final GetTripQuery.Variables variables;

  /**
   * The only constructor. Builder.build also ends here, so the null check below covers both ways
   * of creating a query.
   */
  public GetTripQuery(@Nonnull String tripId) {
    // This check happens before Variables is built because the Variables constructor stores tripId
    // without checking it. A null id is rejected with the message "tripId == null". An empty
    // string passes this check.
    Utils.checkNotNull(tripId, "tripId == null");
    variables = new GetTripQuery.Variables(tripId);
  }

  @Override
  public String operationId() {
    // Returns a fixed identifier string that is the same for every instance, whatever tripId the
    // query carries.
    return "29c06c1b4c53815abedef569b11fe07f7f96c8a175b4f49fa83d6b8817161d89";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public GetTripQuery.Data wrapData(GetTripQuery.Data data) {
    return data;
  }

  @Override
  public GetTripQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetTripQuery.Data> responseFieldMapper() {
    return new Data.Mapper();
  }

  /**
   * Returns an empty Builder. tripId must be set before build() or build rejects it.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Immutable holder for the lat and lng sub-object under dropoffLocation. Its shape is identical
   * to PickupLocation, but equals only accepts its own class, so a DropoffLocation never equals a
   * PickupLocation that has the same numbers.
   */
  public static class DropoffLocation {
    /**
     * Index 0 is __typename, marked non-optional (false), and indexes 1 and 2 are lat and lng,
     * marked optional (true) and read as doubles. The marshaller and the Mapper both address
     * fields by these fixed positions.
     */
    static final ResponseField[] responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("lat", "lat", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("lng", "lng", null, true, Collections.<ResponseField.Condition>emptyList())};

    @Nonnull
    final String __typename;

    @Nullable
    final Double lat;

    @Nullable
    final Double lng;

    /**
     * Cache for toString. It starts null and is filled on the first call; because every other
     * field is final, the cached text never goes stale.
     */
    private volatile String toString;

    /**
     * Cached hash value. It is only meaningful once hashCodeMemoized is true.
     */
    private volatile int hashCode;

    /**
     * Set after hashCode is stored. Both are volatile, so a thread that sees this flag as true
     * also sees the stored value.
     */
    private volatile boolean hashCodeMemoized;

    /**
     * Only __typename is required; lat and lng may be null when the response has no value for
     * them.
     */
    public DropoffLocation(@Nonnull String __typename, @Nullable Double lat, @Nullable Double lng) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.lat = lat;
      this.lng = lng;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public Double lat() {
      return this.lat;
    }

    @Nullable
    public Double lng() {
      return this.lng;
    }

    /**
     * Returns a new marshaller on each call. It captures this object's final fields and writes
     * them in responseFields index order, which is the same order the Mapper reads.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(responseFields[0], __typename);
          writer.writeDouble(responseFields[1], lat);
          writer.writeDouble(responseFields[2], lng);
        }
      };
    }

    @Override
    public String toString() {
      // When two threads race here, both may build the string. They produce equal text, so
      // whichever write lands last is harmless to readers.
      if (this.toString == null) {
        this.toString = "DropoffLocation{"
          + "__typename=" + __typename + ", "
          + "lat=" + lat + ", "
          + "lng=" + lng
          + "}";
      }
      return this.toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetTripQuery.DropoffLocation) {
        GetTripQuery.DropoffLocation that = (GetTripQuery.DropoffLocation) o;
        // Compares __typename first, which can never be null, then each nullable Double, treating
        // two nulls as equal. Double.equals compares bit patterns, so NaN equals NaN, while 0.0
        // and -0.0 are not equal.
        return this.__typename.equals(that.__typename)
         && ((this.lat == null) ? (that.lat == null) : this.lat.equals(that.lat))
         && ((this.lng == null) ? (that.lng == null) : this.lng.equals(that.lng));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computed at most once per thread that sees the flag unset. The result always matches
      // equals, because null contributes 0 and present values use their own hashCode.
      if (!this.hashCodeMemoized) {
        // Worked example with both lat and lng null: h becomes 1000003, is XORed with the
        // __typename hash t, then is multiplied by 1000003 twice with int overflow wrapping, while
        // the two XORs with 0 leave it unchanged.
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        // A Double's hash folds its 64 bits into 32 (bits XOR bits shifted right by 32), so 0.0
        // and -0.0 hash differently, consistent with equals above.
        h ^= (this.lat == null) ? 0 : this.lat.hashCode();
        h *= 1000003;
        h ^= (this.lng == null) ? 0 : this.lng.hashCode();
        this.hashCode = h;
        this.hashCodeMemoized = true;
      }
      return this.hashCode;
    }

    /**
     * Stateless, so one instance can map any number of DropoffLocation objects in sequence.
     */
    public static final class Mapper implements ResponseFieldMapper<DropoffLocation> {
      @Override
      public DropoffLocation map(ResponseReader reader) {
        // The reader is given the field descriptors by index. An absent optional value comes back
        // as null, and that null is stored as is.
        final String __typename = reader.readString(responseFields[0]);
        final Double lat = reader.readDouble(responseFields[1]);
        final Double lng = reader.readDouble(responseFields[2]);
        // A null __typename from the reader reaches the constructor, which rejects it, so a
        // response missing that field fails the whole parse.
        return new DropoffLocation(__typename, lat, lng);
      }
    }
  }

  /**
   * Immutable holder for the address sub-object under pickupAddress: five optional strings plus
   * the required __typename. It has the same fields as DropoffAddress but is a separate class, and
   * equals accepts only PickupAddress.
   */
  public static class PickupAddress {
    /**
     * Six descriptors: index 0 is the required __typename, indexes 1 to 5 are apt, city, state,
     * street and zip, all optional strings. The positions are shared by the marshaller and the
     * Mapper.
     */
    static final ResponseField[] responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("apt", "apt", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("city", "city", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("state", "state", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("street", "street", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("zip", "zip", null, true, Collections.<ResponseField.Condition>emptyList())};

    @Nonnull
    final String __typename;

    @Nullable
    final String apt;

    @Nullable
    final String city;

    @Nullable
    final String state;

    @Nullable
    final String street;

    @Nullable
    final String zip;

    /**
     * Memoized toString text. Every field is final, so it stays valid for the object's lifetime.
     */
    private volatile String toString;

    private volatile int hashCode;

    /**
     * Stored after hashCode, and both are volatile, so a reader that sees true also sees the
     * computed hash.
     */
    private volatile boolean hashCodeMemoized;

    /**
     * Stores every address part as given, including empty strings. Only __typename is checked for
     * null.
     */
    public PickupAddress(@Nonnull String __typename, @Nullable String apt, @Nullable String city,
        @Nullable String state, @Nullable String street, @Nullable String zip) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.apt = apt;
      this.city = city;
      this.state = state;
      this.street = street;
      this.zip = zip;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public String apt() {
      return this.apt;
    }

    @Nullable
    public String city() {
      return this.city;
    }

    @Nullable
    public String state() {
      return this.state;
    }

    @Nullable
    public String street() {
      return this.street;
    }

    @Nullable
    public String zip() {
      return this.zip;
    }

    /**
     * Writes all six strings in index order, passing null through for any address part that is
     * absent.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(responseFields[0], __typename);
          writer.writeString(responseFields[1], apt);
          writer.writeString(responseFields[2], city);
          writer.writeString(responseFields[3], state);
          writer.writeString(responseFields[4], street);
          writer.writeString(responseFields[5], zip);
        }
      };
    }

    @Override
    public String toString() {
      if (this.toString == null) {
        // String concatenation prints a null part as the text "null", so the cached string cannot
        // tell a null field from the literal string "null".
        this.toString = "PickupAddress{"
          + "__typename=" + __typename + ", "
          + "apt=" + apt + ", "
          + "city=" + city + ", "
          + "state=" + state + ", "
          + "street=" + street + ", "
          + "zip=" + zip
          + "}";
      }
      return this.toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetTripQuery.PickupAddress) {
        GetTripQuery.PickupAddress that = (GetTripQuery.PickupAddress) o;
        // Field-by-field comparison with null-safe equality on each optional string. Comparison
        // stops at the first difference, and __typename is checked first.
        return this.__typename.equals(that.__typename)
         && ((this.apt == null) ? (that.apt == null) : this.apt.equals(that.apt))
         && ((this.city == null) ? (that.city == null) : this.city.equals(that.city))
         && ((this.state == null) ? (that.state == null) : this.state.equals(that.state))
         && ((this.street == null) ? (that.street == null) : this.street.equals(that.street))
         && ((this.zip == null) ? (that.zip == null) : this.zip.equals(that.zip));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Each step multiplies the running value by 1000003 with int wraparound, then XORs in the
      // next field's hash, with 0 for null. Because of this, the order of fields affects the
      // result.
      if (!this.hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= (this.apt == null) ? 0 : this.apt.hashCode();
        h *= 1000003;
        h ^= (this.city == null) ? 0 : this.city.hashCode();
        h *= 1000003;
        h ^= (this.state == null) ? 0 : this.state.hashCode();
        h *= 1000003;
        h ^= (this.street == null) ? 0 : this.street.hashCode();
        h *= 1000003;
        h ^= (this.zip == null) ? 0 : this.zip.hashCode();
        this.hashCode = h;
        this.hashCodeMemoized = true;
      }
      return this.hashCode;
    }

    /**
     * Stateless mapper. It reads the six strings in index order and passes them positionally to
     * the constructor, so reordering either side swaps address parts without a compile error.
     */
    public static final class Mapper implements ResponseFieldMapper<PickupAddress> {
      @Override
      public PickupAddress map(ResponseReader reader) {
        final String __typename = reader.readString(responseFields[0]);
        final String apt = reader.readString(responseFields[1]);
        final String city = reader.readString(responseFields[2]);
        final String state = reader.readString(responseFields[3]);
        final String street = reader.readString(responseFields[4]);
        final String zip = reader.readString(responseFields[5]);
        // Fails if __typename came back null. Any other missing part simply stays null.
        return new PickupAddress(__typename, apt, city, state, street, zip);
      }
    }
  }

  /**
   * Immutable holder for the lat and lng sub-object under pickupLocation. Its layout matches
   * DropoffLocation, but it is a separate type so equality never crosses the two.
   */
  public static class PickupLocation {
    /**
     * Same three descriptors as DropoffLocation: index 0 is the required __typename, and indexes 1
     * and 2 are optional doubles.
     */
    static final ResponseField[] responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("lat", "lat", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("lng", "lng", null, true, Collections.<ResponseField.Condition>emptyList())};

    @Nonnull
    final String __typename;

    @Nullable
    final Double lat;

    @Nullable
    final Double lng;

    private volatile String toString;

    private volatile int hashCode;

    private volatile boolean hashCodeMemoized;

    /**
     * lat and lng are kept as boxed Doubles so that a missing coordinate stays null rather than
     * becoming 0.0.
     */
    public PickupLocation(@Nonnull String __typename, @Nullable Double lat, @Nullable Double lng) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.lat = lat;
      this.lng = lng;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public Double lat() {
      return this.lat;
    }

    @Nullable
    public Double lng() {
      return this.lng;
    }

    /**
     * Writes __typename then the two doubles by position. A null coordinate is passed to the
     * writer as null.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(responseFields[0], __typename);
          writer.writeDouble(responseFields[1], lat);
          writer.writeDouble(responseFields[2], lng);
        }
      };
    }

    @Override
    public String toString() {
      if (this.toString == null) {
        // Cached after the first call. The text includes the class name, so it differs from a
        // DropoffLocation with the same values.
        this.toString = "PickupLocation{"
          + "__typename=" + __typename + ", "
          + "lat=" + lat + ", "
          + "lng=" + lng
          + "}";
      }
      return this.toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetTripQuery.PickupLocation) {
        GetTripQuery.PickupLocation that = (GetTripQuery.PickupLocation) o;
        // Uses Double.equals on each coordinate, so the comparison is exact bit equality with no
        // tolerance; 1.0 and 1.0000000001 are unequal.
        return this.__typename.equals(that.__typename)
         && ((this.lat == null) ? (that.lat == null) : this.lat.equals(that.lat))
         && ((this.lng == null) ? (that.lng == null) : this.lng.equals(that.lng));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!this.hashCodeMemoized) {
        // Same three-step mix as DropoffLocation. Equal coordinates under the two types give the
        // same hash even though equals keeps them apart.
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= (this.lat == null) ? 0 : this.lat.hashCode();
        h *= 1000003;
        h ^= (this.lng == null) ? 0 : this.lng.hashCode();
        this.hashCode = h;
        this.hashCodeMemoized = true;
      }
      return this.hashCode;
    }

    /**
     * Reads the three fields in index order and builds the value. It is reused by GetTrip.Mapper
     * for every trip it maps.
     */
    public static final class Mapper implements ResponseFieldMapper<PickupLocation> {
      @Override
      public PickupLocation map(ResponseReader reader) {
        final String __typename = reader.readString(responseFields[0]);
        final Double lat = reader.readDouble(responseFields[1]);
        final Double lng = reader.readDouble(responseFields[2]);
        return new PickupLocation(__typename, lat, lng);
      }
    }
  }

  /**
   * Immutable holder for the address sub-object under dropoffAddress, mirroring PickupAddress
   * field for field while remaining a separate type for equals.
   */
  public static class DropoffAddress {
    /**
     * Index 0 is the required __typename, and indexes 1 to 5 are the optional strings apt, city,
     * state, street and zip. The same order appears in the query text, the Mapper and the
     * marshaller.
     */
    static final ResponseField[] responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("apt", "apt", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("city", "city", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("state", "state", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("street", "street", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("zip", "zip", null, true, Collections.<ResponseField.Condition>emptyList())};

    @Nonnull
    final String __typename;

    @Nullable
    final String apt;

    @Nullable
    final String city;

    @Nullable
    final String state;

    @Nullable
    final String street;

    @Nullable
    final String zip;

    private volatile String toString;

    private volatile int hashCode;

    private volatile boolean hashCodeMemoized;

    /**
     * Rejects a null __typename. The other five parts are stored unchecked and may be null or
     * empty.
     */
    public DropoffAddress(@Nonnull String __typename, @Nullable String apt, @Nullable String city,
        @Nullable String state, @Nullable String street, @Nullable String zip) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.apt = apt;
      this.city = city;
      this.state = state;
      this.street = street;
      this.zip = zip;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public String apt() {
      return this.apt;
    }

    @Nullable
    public String city() {
      return this.city;
    }

    @Nullable
    public String state() {
      return this.state;
    }

    @Nullable
    public String street() {
      return this.street;
    }

    @Nullable
    public String zip() {
      return this.zip;
    }

    /**
     * Produces a marshaller that writes all six fields by position, mirroring the Mapper's read
     * order exactly.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(responseFields[0], __typename);
          writer.writeString(responseFields[1], apt);
          writer.writeString(responseFields[2], city);
          writer.writeString(responseFields[3], state);
          writer.writeString(responseFields[4], street);
          writer.writeString(responseFields[5], zip);
        }
      };
    }

    @Override
    public String toString() {
      if (this.toString == null) {
        // Joins every field into one cached string. A nested call from GetTrip.toString reuses
        // this cache.
        this.toString = "DropoffAddress{"
          + "__typename=" + __typename + ", "
          + "apt=" + apt + ", "
          + "city=" + city + ", "
          + "state=" + state + ", "
          + "street=" + street + ", "
          + "zip=" + zip
          + "}";
      }
      return this.toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetTripQuery.DropoffAddress) {
        GetTripQuery.DropoffAddress that = (GetTripQuery.DropoffAddress) o;
        // Returns false for any object that is not a DropoffAddress, including a PickupAddress
        // holding the same strings.
        return this.__typename.equals(that.__typename)
         && ((this.apt == null) ? (that.apt == null) : this.apt.equals(that.apt))
         && ((this.city == null) ? (that.city == null) : this.city.equals(that.city))
         && ((this.state == null) ? (that.state == null) : this.state.equals(that.state))
         && ((this.street == null) ? (that.street == null) : this.street.equals(that.street))
         && ((this.zip == null) ? (that.zip == null) : this.zip.equals(that.zip));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!this.hashCodeMemoized) {
        // Starts from 1 and folds in six fields. An address whose five optional parts are all null
        // hashes purely from __typename, multiplied through five more rounds.
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= (this.apt == null) ? 0 : this.apt.hashCode();
        h *= 1000003;
        h ^= (this.city == null) ? 0 : this.city.hashCode();
        h *= 1000003;
        h ^= (this.state == null) ? 0 : this.state.hashCode();
        h *= 1000003;
        h ^= (this.street == null) ? 0 : this.street.hashCode();
        h *= 1000003;
        h ^= (this.zip == null) ? 0 : this.zip.hashCode();
        this.hashCode = h;
        this.hashCodeMemoized = true;
      }
      return this.hashCode;
    }

    /**
     * Stateless. Reads the six strings positionally and constructs the value, so a null __typename
     * ends the parse with the constructor's rejection.
     */
    public static final class Mapper implements ResponseFieldMapper<DropoffAddress> {
      @Override
      public DropoffAddress map(ResponseReader reader) {
        final String __typename = reader.readString(responseFields[0]);
        final String apt = reader.readString(responseFields[1]);
        final String city = reader.readString(responseFields[2]);
        final String state = reader.readString(responseFields[3]);
        final String street = reader.readString(responseFields[4]);
        final String zip = reader.readString(responseFields[5]);
        return new DropoffAddress(__typename, apt, city, state, street, zip);
      }
    }
  }

  /**
   * Immutable holder for the whole trip record returned under getTrip: 52 optional scalar or
   * nested fields plus the required __typename. It is built only by its Mapper or by the
   * constructor, and it can be written back through its marshaller.
   */
  public static class GetTrip {
    /**
     * Fifty-three descriptors, indexed 0 to 52 in the query's field order. Index 0 is the only
     * non-optional entry. Indexes 10, 11, 32 and 33 are object fields for the dropoff and pickup
     * sub-objects; index 34 is the single boolean; driverId, meterRate, meterWaitTime, tripNbr,
     * tripTime and upfrontPriceTime are ints; the rest are doubles or strings. The marshaller and
     * Mapper hard-code these indexes, so inserting an entry shifts every later one.
     */
    static final ResponseField[] responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("airportFee", "airportFee", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("appliedFareMin", "appliedFareMin", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("appliedFareRate", "appliedFareRate", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("cardInfo", "cardInfo", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("custPhoneNbr", "custPhoneNbr", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("custEmail", "custEmail", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("discountAmt", "discountAmt", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("discountPercent", "discountPercent", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forInt("driverId", "driverId", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forObject("dropoffAddress", "dropoffAddress", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forObject("dropoffLocation", "dropoffLocation", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("error", "error", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("errorCode", "errorCode", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("meterDistFare", "meterDistFare", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("meterDistance", "meterDistance", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("meterError", "meterError", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("meterFare", "meterFare", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forInt("meterRate", "meterRate", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("meterState", "meterState", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("meterTimeFare", "meterTimeFare", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forInt("meterWaitTime", "meterWaitTime", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("owedPrice", "owedPrice", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("owedPriceSource", "owedPriceSource", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("paidAmt", "paidAmt", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("paymentSource", "paymentSource", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("paymentType", "paymentType", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("pimNoReceipt", "pimNoReceipt", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("pimPayAmt", "pimPayAmt", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("pimPaidAmt", "pimPaidAmt", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("pimTransId", "pimTransId", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("pimTransDate", "pimTransDate", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forObject("pickupAddress", "pickupAddress", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forObject("pickupLocation", "pickupLocation", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forBoolean("receiptSent", "receiptSent", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("tipAmt", "tipAmt", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("tipPercent", "tipPercent", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("toll", "toll", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("tripEndTime", "tripEndTime", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("tripId", "tripId", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forInt("tripNbr", "tripNbr", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("tripStartTime", "tripStartTime", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("tripStatus", "tripStatus", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forInt("tripTime", "tripTime", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("upfrontPriceAdj", "upfrontPriceAdj", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("upfrontPriceDist", "upfrontPriceDist", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("upfrontPriceOrig", "upfrontPriceOrig", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forInt("upfrontPriceTime", "upfrontPriceTime", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("upfrontPriceWaitAmt", "upfrontPriceWaitAmt", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("vehicleId", "vehicleId", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("voucherAcctNbr", "voucherAcctNbr", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forDouble("voucherEnteredAmt", "voucherEnteredAmt", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("voucherNbr", "voucherNbr", null, true, Collections.<ResponseField.Condition>emptyList())};

    @Nonnull
    final String __typename;

    @Nullable
    final Double airportFee;

    @Nullable
    final Double appliedFareMin;

    @Nullable
    final Double appliedFareRate;

    @Nullable
    final String cardInfo;

    @Nullable
    final String custPhoneNbr;

    @Nullable
    final String custEmail;

    @Nullable
    final Double discountAmt;

    @Nullable
    final Double discountPercent;

    /**
     * Read through readInt, so it arrives as an Integer, unlike the other ids such as tripId and
     * vehicleId, which are strings.
     */
    @Nullable
    final Integer driverId;

    /**
     * A nested value that is null when the response has no dropoff address. The marshaller and
     * equals both handle that null explicitly.
     */
    @Nullable
    final DropoffAddress dropoffAddress;

    @Nullable
    final DropoffLocation dropoffLocation;

    @Nullable
    final String error;

    @Nullable
    final String errorCode;

    @Nullable
    final Double meterDistFare;

    @Nullable
    final Double meterDistance;

    @Nullable
    final String meterError;

    @Nullable
    final Double meterFare;

    @Nullable
    final Integer meterRate;

    @Nullable
    final String meterState;

    @Nullable
    final Double meterTimeFare;

    @Nullable
    final Integer meterWaitTime;

    @Nullable
    final Double owedPrice;

    @Nullable
    final String owedPriceSource;

    @Nullable
    final Double paidAmt;

    @Nullable
    final String paymentSource;

    @Nullable
    final String paymentType;

    @Nullable
    final String pimNoReceipt;

    @Nullable
    final Double pimPayAmt;

    @Nullable
    final Double pimPaidAmt;

    @Nullable
    final String pimTransId;

    @Nullable
    final String pimTransDate;

    @Nullable
    final PickupAddress pickupAddress;

    @Nullable
    final PickupLocation pickupLocation;

    /**
     * The only Boolean field. A missing value stays null, which is distinct from false.
     */
    @Nullable
    final Boolean receiptSent;

    @Nullable
    final Double tipAmt;

    @Nullable
    final Double tipPercent;

    @Nullable
    final Double toll;

    /**
     * Times such as this one and tripStartTime are kept as the raw strings from the response, with
     * no parsing or format check.
     */
    @Nullable
    final String tripEndTime;

    @Nullable
    final String tripId;

    @Nullable
    final Integer tripNbr;

    @Nullable
    final String tripStartTime;

    @Nullable
    final String tripStatus;

    @Nullable
    final Integer tripTime;

    @Nullable
    final Double upfrontPriceAdj;

    @Nullable
    final Double upfrontPriceDist;

    @Nullable
    final Double upfrontPriceOrig;

    @Nullable
    final Integer upfrontPriceTime;

    @Nullable
    final Double upfrontPriceWaitAmt;

    @Nullable
    final String vehicleId;

    @Nullable
    final String voucherAcctNbr;

    @Nullable
    final Double voucherEnteredAmt;

    @Nullable
    final String voucherNbr;

    /**
     * Memoized text of the whole record, including the nested objects' own cached strings.
     */
    private volatile String toString;

    private volatile int hashCode;

    /**
     * Flag for the memoized hash. Because every field, nested values included, is final and
     * immutable, one computation stays valid for the object's lifetime.
     */
    private volatile boolean hashCodeMemoized;

    /**
     * Takes all 53 values positionally. Many neighbouring parameters share a type, for example
     * runs of Double or String, so passing two of them in swapped order compiles and silently
     * stores values in the wrong fields.
     */
    public GetTrip(@Nonnull String __typename, @Nullable Double airportFee,
        @Nullable Double appliedFareMin, @Nullable Double appliedFareRate, @Nullable String cardInfo,
        @Nullable String custPhoneNbr, @Nullable String custEmail, @Nullable Double discountAmt,
        @Nullable Double discountPercent, @Nullable Integer driverId,
        @Nullable DropoffAddress dropoffAddress, @Nullable DropoffLocation dropoffLocation,
        @Nullable String error, @Nullable String errorCode, @Nullable Double meterDistFare,
        @Nullable Double meterDistance, @Nullable String meterError, @Nullable Double meterFare,
        @Nullable Integer meterRate, @Nullable String meterState, @Nullable Double meterTimeFare,
        @Nullable Integer meterWaitTime, @Nullable Double owedPrice,
        @Nullable String owedPriceSource, @Nullable Double paidAmt, @Nullable String paymentSource,
        @Nullable String paymentType, @Nullable String pimNoReceipt, @Nullable Double pimPayAmt,
        @Nullable Double pimPaidAmt, @Nullable String pimTransId, @Nullable String pimTransDate,
        @Nullable PickupAddress pickupAddress, @Nullable PickupLocation pickupLocation,
        @Nullable Boolean receiptSent, @Nullable Double tipAmt, @Nullable Double tipPercent,
        @Nullable Double toll, @Nullable String tripEndTime, @Nullable String tripId,
        @Nullable Integer tripNbr, @Nullable String tripStartTime, @Nullable String tripStatus,
        @Nullable Integer tripTime, @Nullable Double upfrontPriceAdj,
        @Nullable Double upfrontPriceDist, @Nullable Double upfrontPriceOrig,
        @Nullable Integer upfrontPriceTime, @Nullable Double upfrontPriceWaitAmt,
        @Nullable String vehicleId, @Nullable String voucherAcctNbr,
        @Nullable Double voucherEnteredAmt, @Nullable String voucherNbr) {
      // The only validated argument. Every other value, including the four nested objects, is
      // stored as given and may be null.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.airportFee = airportFee;
      this.appliedFareMin = appliedFareMin;
      this.appliedFareRate = appliedFareRate;
      this.cardInfo = cardInfo;
      this.custPhoneNbr = custPhoneNbr;
      this.custEmail = custEmail;
      this.discountAmt = discountAmt;
      this.discountPercent = discountPercent;
      this.driverId = driverId;
      this.dropoffAddress = dropoffAddress;
      this.dropoffLocation = dropoffLocation;
      this.error = error;
      this.errorCode = errorCode;
      this.meterDistFare = meterDistFare;
      this.meterDistance = meterDistance;
      this.meterError = meterError;
      this.meterFare = meterFare;
      this.meterRate = meterRate;
      this.meterState = meterState;
      this.meterTimeFare = meterTimeFare;
      this.meterWaitTime = meterWaitTime;
      this.owedPrice = owedPrice;
      this.owedPriceSource = owedPriceSource;
      this.paidAmt = paidAmt;
      this.paymentSource = paymentSource;
      this.paymentType = paymentType;
      this.pimNoReceipt = pimNoReceipt;
      this.pimPayAmt = pimPayAmt;
      this.pimPaidAmt = pimPaidAmt;
      this.pimTransId = pimTransId;
      this.pimTransDate = pimTransDate;
      this.pickupAddress = pickupAddress;
      this.pickupLocation = pickupLocation;
      this.receiptSent = receiptSent;
      this.tipAmt = tipAmt;
      this.tipPercent = tipPercent;
      this.toll = toll;
      this.tripEndTime = tripEndTime;
      this.tripId = tripId;
      this.tripNbr = tripNbr;
      this.tripStartTime = tripStartTime;
      this.tripStatus = tripStatus;
      this.tripTime = tripTime;
      this.upfrontPriceAdj = upfrontPriceAdj;
      this.upfrontPriceDist = upfrontPriceDist;
      this.upfrontPriceOrig = upfrontPriceOrig;
      this.upfrontPriceTime = upfrontPriceTime;
      this.upfrontPriceWaitAmt = upfrontPriceWaitAmt;
      this.vehicleId = vehicleId;
      this.voucherAcctNbr = voucherAcctNbr;
      this.voucherEnteredAmt = voucherEnteredAmt;
      this.voucherNbr = voucherNbr;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public Double airportFee() {
      return this.airportFee;
    }

    @Nullable
    public Double appliedFareMin() {
      return this.appliedFareMin;
    }

    @Nullable
    public Double appliedFareRate() {
      return this.appliedFareRate;
    }

    @Nullable
    public String cardInfo() {
      return this.cardInfo;
    }

    @Nullable
    public String custPhoneNbr() {
      return this.custPhoneNbr;
    }

    @Nullable
    public String custEmail() {
      return this.custEmail;
    }

    @Nullable
    public Double discountAmt() {
      return this.discountAmt;
    }

    @Nullable
    public Double discountPercent() {
      return this.discountPercent;
    }

    @Nullable
    public Integer driverId() {
      return this.driverId;
    }

    @Nullable
    public DropoffAddress dropoffAddress() {
      return this.dropoffAddress;
    }

    @Nullable
    public DropoffLocation dropoffLocation() {
      return this.dropoffLocation;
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
    public Double meterDistFare() {
      return this.meterDistFare;
    }

    @Nullable
    public Double meterDistance() {
      return this.meterDistance;
    }

    @Nullable
    public String meterError() {
      return this.meterError;
    }

    @Nullable
    public Double meterFare() {
      return this.meterFare;
    }

    @Nullable
    public Integer meterRate() {
      return this.meterRate;
    }

    @Nullable
    public String meterState() {
      return this.meterState;
    }

    @Nullable
    public Double meterTimeFare() {
      return this.meterTimeFare;
    }

    @Nullable
    public Integer meterWaitTime() {
      return this.meterWaitTime;
    }

    @Nullable
    public Double owedPrice() {
      return this.owedPrice;
    }

    @Nullable
    public String owedPriceSource() {
      return this.owedPriceSource;
    }

    @Nullable
    public Double paidAmt() {
      return this.paidAmt;
    }

    @Nullable
    public String paymentSource() {
      return this.paymentSource;
    }

    @Nullable
    public String paymentType() {
      return this.paymentType;
    }

    @Nullable
    public String pimNoReceipt() {
      return this.pimNoReceipt;
    }

    @Nullable
    public Double pimPayAmt() {
      return this.pimPayAmt;
    }

    @Nullable
    public Double pimPaidAmt() {
      return this.pimPaidAmt;
    }

    @Nullable
    public String pimTransId() {
      return this.pimTransId;
    }

    @Nullable
    public String pimTransDate() {
      return this.pimTransDate;
    }

    @Nullable
    public PickupAddress pickupAddress() {
      return this.pickupAddress;
    }

    @Nullable
    public PickupLocation pickupLocation() {
      return this.pickupLocation;
    }

    @Nullable
    public Boolean receiptSent() {
      return this.receiptSent;
    }

    @Nullable
    public Double tipAmt() {
      return this.tipAmt;
    }

    @Nullable
    public Double tipPercent() {
      return this.tipPercent;
    }

    @Nullable
    public Double toll() {
      return this.toll;
    }

    @Nullable
    public String tripEndTime() {
      return this.tripEndTime;
    }

    @Nullable
    public String tripId() {
      return this.tripId;
    }

    @Nullable
    public Integer tripNbr() {
      return this.tripNbr;
    }

    @Nullable
    public String tripStartTime() {
      return this.tripStartTime;
    }

    @Nullable
    public String tripStatus() {
      return this.tripStatus;
    }

    @Nullable
    public Integer tripTime() {
      return this.tripTime;
    }

    @Nullable
    public Double upfrontPriceAdj() {
      return this.upfrontPriceAdj;
    }

    @Nullable
    public Double upfrontPriceDist() {
      return this.upfrontPriceDist;
    }

    @Nullable
    public Double upfrontPriceOrig() {
      return this.upfrontPriceOrig;
    }

    @Nullable
    public Integer upfrontPriceTime() {
      return this.upfrontPriceTime;
    }

    @Nullable
    public Double upfrontPriceWaitAmt() {
      return this.upfrontPriceWaitAmt;
    }

    @Nullable
    public String vehicleId() {
      return this.vehicleId;
    }

    @Nullable
    public String voucherAcctNbr() {
      return this.voucherAcctNbr;
    }

    @Nullable
    public Double voucherEnteredAmt() {
      return this.voucherEnteredAmt;
    }

    @Nullable
    public String voucherNbr() {
      return this.voucherNbr;
    }

    /**
     * Returns a marshaller that writes all 53 fields in responseFields order. Scalars go straight
     * to the writer, and nested objects are written through their own marshallers.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(responseFields[0], __typename);
          writer.writeDouble(responseFields[1], airportFee);
          writer.writeDouble(responseFields[2], appliedFareMin);
          writer.writeDouble(responseFields[3], appliedFareRate);
          writer.writeString(responseFields[4], cardInfo);
          writer.writeString(responseFields[5], custPhoneNbr);
          writer.writeString(responseFields[6], custEmail);
          writer.writeDouble(responseFields[7], discountAmt);
          writer.writeDouble(responseFields[8], discountPercent);
          // Boxed Integer values, null included, go to writeInt unchanged, so a missing number is
          // never written as zero.
          writer.writeInt(responseFields[9], driverId);
          // A nested value is written through its own marshaller only when present; when it is
          // null, null is passed so the writer records the field as having no object. The same
          // pattern repeats for indexes 11, 32 and 33.
          writer.writeObject(responseFields[10], dropoffAddress != null ? dropoffAddress.marshaller() : null);
          writer.writeObject(responseFields[11], dropoffLocation != null ? dropoffLocation.marshaller() : null);
          writer.writeString(responseFields[12], error);
          writer.writeString(responseFields[13], errorCode);
          writer.writeDouble(responseFields[14], meterDistFare);
          writer.writeDouble(responseFields[15], meterDistance);
          writer.writeString(responseFields[16], meterError);
          writer.writeDouble(responseFields[17], meterFare);
          writer.writeInt(responseFields[18], meterRate);
          writer.writeString(responseFields[19], meterState);
          writer.writeDouble(responseFields[20], meterTimeFare);
          writer.writeInt(responseFields[21], meterWaitTime);
          writer.writeDouble(responseFields[22], owedPrice);
          writer.writeString(responseFields[23], owedPriceSource);
          writer.writeDouble(responseFields[24], paidAmt);
          writer.writeString(responseFields[25], paymentSource);
          writer.writeString(responseFields[26], paymentType);
          writer.writeString(responseFields[27], pimNoReceipt);
          writer.writeDouble(responseFields[28], pimPayAmt);
          writer.writeDouble(responseFields[29], pimPaidAmt);
          writer.writeString(responseFields[30], pimTransId);
          writer.writeString(responseFields[31], pimTransDate);
          writer.writeObject(responseFields[32], pickupAddress != null ? pickupAddress.marshaller() : null);
          writer.writeObject(responseFields[33], pickupLocation != null ? pickupLocation.marshaller() : null);
          writer.writeBoolean(responseFields[34], receiptSent);
          writer.writeDouble(responseFields[35], tipAmt);
          writer.writeDouble(responseFields[36], tipPercent);
          writer.writeDouble(responseFields[37], toll);
          writer.writeString(responseFields[38], tripEndTime);
          writer.writeString(responseFields[39], tripId);
          writer.writeInt(responseFields[40], tripNbr);
          writer.writeString(responseFields[41], tripStartTime);
          writer.writeString(responseFields[42], tripStatus);
          writer.writeInt(responseFields[43], tripTime);
          writer.writeDouble(responseFields[44], upfrontPriceAdj);
          writer.writeDouble(responseFields[45], upfrontPriceDist);
          writer.writeDouble(responseFields[46], upfrontPriceOrig);
          writer.writeInt(responseFields[47], upfrontPriceTime);
          writer.writeDouble(responseFields[48], upfrontPriceWaitAmt);
          writer.writeString(responseFields[49], vehicleId);
          writer.writeString(responseFields[50], voucherAcctNbr);
          writer.writeDouble(responseFields[51], voucherEnteredAmt);
          writer.writeString(responseFields[52], voucherNbr);
        }
      };
    }

    @Override
    public String toString() {
      if (this.toString == null) {
        // Built once and cached. Nested objects appear through their own toString, and absent ones
        // appear as "null".
        this.toString = "GetTrip{"
          + "__typename=" + __typename + ", "
          + "airportFee=" + airportFee + ", "
          + "appliedFareMin=" + appliedFareMin + ", "
          + "appliedFareRate=" + appliedFareRate + ", "
          + "cardInfo=" + cardInfo + ", "
          + "custPhoneNbr=" + custPhoneNbr + ", "
          + "custEmail=" + custEmail + ", "
          + "discountAmt=" + discountAmt + ", "
          + "discountPercent=" + discountPercent + ", "
          + "driverId=" + driverId + ", "
          + "dropoffAddress=" + dropoffAddress + ", "
          + "dropoffLocation=" + dropoffLocation + ", "
          + "error=" + error + ", "
          + "errorCode=" + errorCode + ", "
          + "meterDistFare=" + meterDistFare + ", "
          + "meterDistance=" + meterDistance + ", "
          + "meterError=" + meterError + ", "
          + "meterFare=" + meterFare + ", "
          + "meterRate=" + meterRate + ", "
          + "meterState=" + meterState + ", "
          + "meterTimeFare=" + meterTimeFare + ", "
          + "meterWaitTime=" + meterWaitTime + ", "
          + "owedPrice=" + owedPrice + ", "
          + "owedPriceSource=" + owedPriceSource + ", "
          + "paidAmt=" + paidAmt + ", "
          + "paymentSource=" + paymentSource + ", "
          + "paymentType=" + paymentType + ", "
          + "pimNoReceipt=" + pimNoReceipt + ", "
          + "pimPayAmt=" + pimPayAmt + ", "
          + "pimPaidAmt=" + pimPaidAmt + ", "
          + "pimTransId=" + pimTransId + ", "
          + "pimTransDate=" + pimTransDate + ", "
          + "pickupAddress=" + pickupAddress + ", "
          + "pickupLocation=" + pickupLocation + ", "
          + "receiptSent=" + receiptSent + ", "
          + "tipAmt=" + tipAmt + ", "
          + "tipPercent=" + tipPercent + ", "
          + "toll=" + toll + ", "
          + "tripEndTime=" + tripEndTime + ", "
          + "tripId=" + tripId + ", "
          + "tripNbr=" + tripNbr + ", "
          + "tripStartTime=" + tripStartTime + ", "
          + "tripStatus=" + tripStatus + ", "
          + "tripTime=" + tripTime + ", "
          + "upfrontPriceAdj=" + upfrontPriceAdj + ", "
          + "upfrontPriceDist=" + upfrontPriceDist + ", "
          + "upfrontPriceOrig=" + upfrontPriceOrig + ", "
          + "upfrontPriceTime=" + upfrontPriceTime + ", "
          + "upfrontPriceWaitAmt=" + upfrontPriceWaitAmt + ", "
          + "vehicleId=" + vehicleId + ", "
          + "voucherAcctNbr=" + voucherAcctNbr + ", "
          + "voucherEnteredAmt=" + voucherEnteredAmt + ", "
          + "voucherNbr=" + voucherNbr
          + "}";
      }
      return this.toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetTripQuery.GetTrip) {
        GetTripQuery.GetTrip that = (GetTripQuery.GetTrip) o;
        // Compares every field with null-safe equals; the four nested objects use their own
        // equals. Two trips are equal only if all 53 values match, so doubles compare by exact
        // bits, as in the nested types.
        return this.__typename.equals(that.__typename)
         && ((this.airportFee == null) ? (that.airportFee == null) : this.airportFee.equals(that.airportFee))
         && ((this.appliedFareMin == null) ? (that.appliedFareMin == null) : this.appliedFareMin.equals(that.appliedFareMin))
         && ((this.appliedFareRate == null) ? (that.appliedFareRate == null) : this.appliedFareRate.equals(that.appliedFareRate))
         && ((this.cardInfo == null) ? (that.cardInfo == null) : this.cardInfo.equals(that.cardInfo))
         && ((this.custPhoneNbr == null) ? (that.custPhoneNbr == null) : this.custPhoneNbr.equals(that.custPhoneNbr))
         && ((this.custEmail == null) ? (that.custEmail == null) : this.custEmail.equals(that.custEmail))
         && ((this.discountAmt == null) ? (that.discountAmt == null) : this.discountAmt.equals(that.discountAmt))
         && ((this.discountPercent == null) ? (that.discountPercent == null) : this.discountPercent.equals(that.discountPercent))
         && ((this.driverId == null) ? (that.driverId == null) : this.driverId.equals(that.driverId))
         && ((this.dropoffAddress == null) ? (that.dropoffAddress == null) : this.dropoffAddress.equals(that.dropoffAddress))
         && ((this.dropoffLocation == null) ? (that.dropoffLocation == null) : this.dropoffLocation.equals(that.dropoffLocation))
         && ((this.error == null) ? (that.error == null) : this.error.equals(that.error))
         && ((this.errorCode == null) ? (that.errorCode == null) : this.errorCode.equals(that.errorCode))
         && ((this.meterDistFare == null) ? (that.meterDistFare == null) : this.meterDistFare.equals(that.meterDistFare))
         && ((this.meterDistance == null) ? (that.meterDistance == null) : this.meterDistance.equals(that.meterDistance))
         && ((this.meterError == null) ? (that.meterError == null) : this.meterError.equals(that.meterError))
         && ((this.meterFare == null) ? (that.meterFare == null) : this.meterFare.equals(that.meterFare))
         && ((this.meterRate == null) ? (that.meterRate == null) : this.meterRate.equals(that.meterRate))
         && ((this.meterState == null) ? (that.meterState == null) : this.meterState.equals(that.meterState))
         && ((this.meterTimeFare == null) ? (that.meterTimeFare == null) : this.meterTimeFare.equals(that.meterTimeFare))
         && ((this.meterWaitTime == null) ? (that.meterWaitTime == null) : this.meterWaitTime.equals(that.meterWaitTime))
         && ((this.owedPrice == null) ? (that.owedPrice == null) : this.owedPrice.equals(that.owedPrice))
         && ((this.owedPriceSource == null) ? (that.owedPriceSource == null) : this.owedPriceSource.equals(that.owedPriceSource))
         && ((this.paidAmt == null) ? (that.paidAmt == null) : this.paidAmt.equals(that.paidAmt))
         && ((this.paymentSource == null) ? (that.paymentSource == null) : this.paymentSource.equals(that.paymentSource))
         && ((this.paymentType == null) ? (that.paymentType == null) : this.paymentType.equals(that.paymentType))
         && ((this.pimNoReceipt == null) ? (that.pimNoReceipt == null) : this.pimNoReceipt.equals(that.pimNoReceipt))
         && ((this.pimPayAmt == null) ? (that.pimPayAmt == null) : this.pimPayAmt.equals(that.pimPayAmt))
         && ((this.pimPaidAmt == null) ? (that.pimPaidAmt == null) : this.pimPaidAmt.equals(that.pimPaidAmt))
         && ((this.pimTransId == null) ? (that.pimTransId == null) : this.pimTransId.equals(that.pimTransId))
         && ((this.pimTransDate == null) ? (that.pimTransDate == null) : this.pimTransDate.equals(that.pimTransDate))
         && ((this.pickupAddress == null) ? (that.pickupAddress == null) : this.pickupAddress.equals(that.pickupAddress))
         && ((this.pickupLocation == null) ? (that.pickupLocation == null) : this.pickupLocation.equals(that.pickupLocation))
         && ((this.receiptSent == null) ? (that.receiptSent == null) : this.receiptSent.equals(that.receiptSent))
         && ((this.tipAmt == null) ? (that.tipAmt == null) : this.tipAmt.equals(that.tipAmt))
         && ((this.tipPercent == null) ? (that.tipPercent == null) : this.tipPercent.equals(that.tipPercent))
         && ((this.toll == null) ? (that.toll == null) : this.toll.equals(that.toll))
         && ((this.tripEndTime == null) ? (that.tripEndTime == null) : this.tripEndTime.equals(that.tripEndTime))
         && ((this.tripId == null) ? (that.tripId == null) : this.tripId.equals(that.tripId))
         && ((this.tripNbr == null) ? (that.tripNbr == null) : this.tripNbr.equals(that.tripNbr))
         && ((this.tripStartTime == null) ? (that.tripStartTime == null) : this.tripStartTime.equals(that.tripStartTime))
         && ((this.tripStatus == null) ? (that.tripStatus == null) : this.tripStatus.equals(that.tripStatus))
         && ((this.tripTime == null) ? (that.tripTime == null) : this.tripTime.equals(that.tripTime))
         && ((this.upfrontPriceAdj == null) ? (that.upfrontPriceAdj == null) : this.upfrontPriceAdj.equals(that.upfrontPriceAdj))
         && ((this.upfrontPriceDist == null) ? (that.upfrontPriceDist == null) : this.upfrontPriceDist.equals(that.upfrontPriceDist))
         && ((this.upfrontPriceOrig == null) ? (that.upfrontPriceOrig == null) : this.upfrontPriceOrig.equals(that.upfrontPriceOrig))
         && ((this.upfrontPriceTime == null) ? (that.upfrontPriceTime == null) : this.upfrontPriceTime.equals(that.upfrontPriceTime))
         && ((this.upfrontPriceWaitAmt == null) ? (that.upfrontPriceWaitAmt == null) : this.upfrontPriceWaitAmt.equals(that.upfrontPriceWaitAmt))
         && ((this.vehicleId == null) ? (that.vehicleId == null) : this.vehicleId.equals(that.vehicleId))
         && ((this.voucherAcctNbr == null) ? (that.voucherAcctNbr == null) : this.voucherAcctNbr.equals(that.voucherAcctNbr))
         && ((this.voucherEnteredAmt == null) ? (that.voucherEnteredAmt == null) : this.voucherEnteredAmt.equals(that.voucherEnteredAmt))
         && ((this.voucherNbr == null) ? (that.voucherNbr == null) : this.voucherNbr.equals(that.voucherNbr));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Mixes all 53 fields in declaration order using the multiply-then-XOR step shown in the
      // nested types. Nested objects contribute their own memoized hashes, so repeated calls stay
      // cheap after the first.
      if (!this.hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= (this.airportFee == null) ? 0 : this.airportFee.hashCode();
        h *= 1000003;
        h ^= (this.appliedFareMin == null) ? 0 : this.appliedFareMin.hashCode();
        h *= 1000003;
        h ^= (this.appliedFareRate == null) ? 0 : this.appliedFareRate.hashCode();
        h *= 1000003;
        h ^= (this.cardInfo == null) ? 0 : this.cardInfo.hashCode();
        h *= 1000003;
        h ^= (this.custPhoneNbr == null) ? 0 : this.custPhoneNbr.hashCode();
        h *= 1000003;
        h ^= (this.custEmail == null) ? 0 : this.custEmail.hashCode();
        h *= 1000003;
        h ^= (this.discountAmt == null) ? 0 : this.discountAmt.hashCode();
        h *= 1000003;
        h ^= (this.discountPercent == null) ? 0 : this.discountPercent.hashCode();
        h *= 1000003;
        h ^= (this.driverId == null) ? 0 : this.driverId.hashCode();
        h *= 1000003;
        h ^= (this.dropoffAddress == null) ? 0 : this.dropoffAddress.hashCode();
        h *= 1000003;
        h ^= (this.dropoffLocation == null) ? 0 : this.dropoffLocation.hashCode();
        h *= 1000003;
        h ^= (this.error == null) ? 0 : this.error.hashCode();
        h *= 1000003;
        h ^= (this.errorCode == null) ? 0 : this.errorCode.hashCode();
        h *= 1000003;
        h ^= (this.meterDistFare == null) ? 0 : this.meterDistFare.hashCode();
        h *= 1000003;
        h ^= (this.meterDistance == null) ? 0 : this.meterDistance.hashCode();
        h *= 1000003;
        h ^= (this.meterError == null) ? 0 : this.meterError.hashCode();
        h *= 1000003;
        h ^= (this.meterFare == null) ? 0 : this.meterFare.hashCode();
        h *= 1000003;
        h ^= (this.meterRate == null) ? 0 : this.meterRate.hashCode();
        h *= 1000003;
        h ^= (this.meterState == null) ? 0 : this.meterState.hashCode();
        h *= 1000003;
        h ^= (this.meterTimeFare == null) ? 0 : this.meterTimeFare.hashCode();
        h *= 1000003;
        h ^= (this.meterWaitTime == null) ? 0 : this.meterWaitTime.hashCode();
        h *= 1000003;
        h ^= (this.owedPrice == null) ? 0 : this.owedPrice.hashCode();
        h *= 1000003;
        h ^= (this.owedPriceSource == null) ? 0 : this.owedPriceSource.hashCode();
        h *= 1000003;
        h ^= (this.paidAmt == null) ? 0 : this.paidAmt.hashCode();
        h *= 1000003;
        h ^= (this.paymentSource == null) ? 0 : this.paymentSource.hashCode();
        h *= 1000003;
        h ^= (this.paymentType == null) ? 0 : this.paymentType.hashCode();
        h *= 1000003;
        h ^= (this.pimNoReceipt == null) ? 0 : this.pimNoReceipt.hashCode();
        h *= 1000003;
        h ^= (this.pimPayAmt == null) ? 0 : this.pimPayAmt.hashCode();
        h *= 1000003;
        h ^= (this.pimPaidAmt == null) ? 0 : this.pimPaidAmt.hashCode();
        h *= 1000003;
        h ^= (this.pimTransId == null) ? 0 : this.pimTransId.hashCode();
        h *= 1000003;
        h ^= (this.pimTransDate == null) ? 0 : this.pimTransDate.hashCode();
        h *= 1000003;
        h ^= (this.pickupAddress == null) ? 0 : this.pickupAddress.hashCode();
        h *= 1000003;
        h ^= (this.pickupLocation == null) ? 0 : this.pickupLocation.hashCode();
        h *= 1000003;
        h ^= (this.receiptSent == null) ? 0 : this.receiptSent.hashCode();
        h *= 1000003;
        h ^= (this.tipAmt == null) ? 0 : this.tipAmt.hashCode();
        h *= 1000003;
        h ^= (this.tipPercent == null) ? 0 : this.tipPercent.hashCode();
        h *= 1000003;
        h ^= (this.toll == null) ? 0 : this.toll.hashCode();
        h *= 1000003;
        h ^= (this.tripEndTime == null) ? 0 : this.tripEndTime.hashCode();
        h *= 1000003;
        h ^= (this.tripId == null) ? 0 : this.tripId.hashCode();
        h *= 1000003;
        h ^= (this.tripNbr == null) ? 0 : this.tripNbr.hashCode();
        h *= 1000003;
        h ^= (this.tripStartTime == null) ? 0 : this.tripStartTime.hashCode();
        h *= 1000003;
        h ^= (this.tripStatus == null) ? 0 : this.tripStatus.hashCode();
        h *= 1000003;
        h ^= (this.tripTime == null) ? 0 : this.tripTime.hashCode();
        h *= 1000003;
        h ^= (this.upfrontPriceAdj == null) ? 0 : this.upfrontPriceAdj.hashCode();
        h *= 1000003;
        h ^= (this.upfrontPriceDist == null) ? 0 : this.upfrontPriceDist.hashCode();
        h *= 1000003;
        h ^= (this.upfrontPriceOrig == null) ? 0 : this.upfrontPriceOrig.hashCode();
        h *= 1000003;
        h ^= (this.upfrontPriceTime == null) ? 0 : this.upfrontPriceTime.hashCode();
        h *= 1000003;
        h ^= (this.upfrontPriceWaitAmt == null) ? 0 : this.upfrontPriceWaitAmt.hashCode();
        h *= 1000003;
        h ^= (this.vehicleId == null) ? 0 : this.vehicleId.hashCode();
        h *= 1000003;
        h ^= (this.voucherAcctNbr == null) ? 0 : this.voucherAcctNbr.hashCode();
        h *= 1000003;
        h ^= (this.voucherEnteredAmt == null) ? 0 : this.voucherEnteredAmt.hashCode();
        h *= 1000003;
        h ^= (this.voucherNbr == null) ? 0 : this.voucherNbr.hashCode();
        this.hashCode = h;
        this.hashCodeMemoized = true;
      }
      return this.hashCode;
    }

    /**
     * Holds one instance of each nested mapper as a field. A single GetTrip.Mapper therefore
     * reuses them for every trip it maps instead of creating four new ones per call.
     */
    public static final class Mapper implements ResponseFieldMapper<GetTrip> {
      final DropoffAddress.Mapper dropoffAddressFieldMapper = new DropoffAddress.Mapper();

      final DropoffLocation.Mapper dropoffLocationFieldMapper = new DropoffLocation.Mapper();

      final PickupAddress.Mapper pickupAddressFieldMapper = new PickupAddress.Mapper();

      final PickupLocation.Mapper pickupLocationFieldMapper = new PickupLocation.Mapper();

      @Override
      public GetTrip map(ResponseReader reader) {
        // Reads proceed strictly in index order from 0 to 52, matching the order in which the
        // query text selects the fields.
        final String __typename = reader.readString(responseFields[0]);
        final Double airportFee = reader.readDouble(responseFields[1]);
        final Double appliedFareMin = reader.readDouble(responseFields[2]);
        final Double appliedFareRate = reader.readDouble(responseFields[3]);
        final String cardInfo = reader.readString(responseFields[4]);
        final String custPhoneNbr = reader.readString(responseFields[5]);
        final String custEmail = reader.readString(responseFields[6]);
        final Double discountAmt = reader.readDouble(responseFields[7]);
        final Double discountPercent = reader.readDouble(responseFields[8]);
        final Integer driverId = reader.readInt(responseFields[9]);
        // For an object field the reader is given a callback. It calls read with a reader for the
        // nested object, and the callback hands that reader to the shared DropoffAddress mapper.
        final DropoffAddress dropoffAddress = reader.readObject(responseFields[10], new ResponseReader.ObjectReader<DropoffAddress>() {
          @Override
          public DropoffAddress read(ResponseReader reader) {
            return dropoffAddressFieldMapper.map(reader);
          }
        });
        final DropoffLocation dropoffLocation = reader.readObject(responseFields[11], new ResponseReader.ObjectReader<DropoffLocation>() {
          @Override
          public DropoffLocation read(ResponseReader reader) {
            return dropoffLocationFieldMapper.map(reader);
          }
        });
        final String error = reader.readString(responseFields[12]);
        final String errorCode = reader.readString(responseFields[13]);
        final Double meterDistFare = reader.readDouble(responseFields[14]);
        final Double meterDistance = reader.readDouble(responseFields[15]);
        final String meterError = reader.readString(responseFields[16]);
        final Double meterFare = reader.readDouble(responseFields[17]);
        final Integer meterRate = reader.readInt(responseFields[18]);
        final String meterState = reader.readString(responseFields[19]);
        final Double meterTimeFare = reader.readDouble(responseFields[20]);
        final Integer meterWaitTime = reader.readInt(responseFields[21]);
        final Double owedPrice = reader.readDouble(responseFields[22]);
        final String owedPriceSource = reader.readString(responseFields[23]);
        final Double paidAmt = reader.readDouble(responseFields[24]);
        final String paymentSource = reader.readString(responseFields[25]);
        final String paymentType = reader.readString(responseFields[26]);
        final String pimNoReceipt = reader.readString(responseFields[27]);
        final Double pimPayAmt = reader.readDouble(responseFields[28]);
        final Double pimPaidAmt = reader.readDouble(responseFields[29]);
        final String pimTransId = reader.readString(responseFields[30]);
        final String pimTransDate = reader.readString(responseFields[31]);
        // Pickup objects are read the same way as the dropoff ones, each through its own shared
        // mapper held on this Mapper.
        final PickupAddress pickupAddress = reader.readObject(responseFields[32], new ResponseReader.ObjectReader<PickupAddress>() {
          @Override
          public PickupAddress read(ResponseReader reader) {
            return pickupAddressFieldMapper.map(reader);
          }
        });
        final PickupLocation pickupLocation = reader.readObject(responseFields[33], new ResponseReader.ObjectReader<PickupLocation>() {
          @Override
          public PickupLocation read(ResponseReader reader) {
            return pickupLocationFieldMapper.map(reader);
          }
        });
        final Boolean receiptSent = reader.readBoolean(responseFields[34]);
        final Double tipAmt = reader.readDouble(responseFields[35]);
        final Double tipPercent = reader.readDouble(responseFields[36]);
        final Double toll = reader.readDouble(responseFields[37]);
        final String tripEndTime = reader.readString(responseFields[38]);
        final String tripId = reader.readString(responseFields[39]);
        final Integer tripNbr = reader.readInt(responseFields[40]);
        final String tripStartTime = reader.readString(responseFields[41]);
        final String tripStatus = reader.readString(responseFields[42]);
        final Integer tripTime = reader.readInt(responseFields[43]);
        final Double upfrontPriceAdj = reader.readDouble(responseFields[44]);
        final Double upfrontPriceDist = reader.readDouble(responseFields[45]);
        final Double upfrontPriceOrig = reader.readDouble(responseFields[46]);
        final Integer upfrontPriceTime = reader.readInt(responseFields[47]);
        final Double upfrontPriceWaitAmt = reader.readDouble(responseFields[48]);
        final String vehicleId = reader.readString(responseFields[49]);
        final String voucherAcctNbr = reader.readString(responseFields[50]);
        final Double voucherEnteredAmt = reader.readDouble(responseFields[51]);
        final String voucherNbr = reader.readString(responseFields[52]);
        // Arguments are passed in the constructor's positional order, which matches the read order
        // above. Moving one read or one argument without the other shifts values between
        // same-typed fields.
        return new GetTrip(__typename, airportFee, appliedFareMin, appliedFareRate, cardInfo, custPhoneNbr, custEmail, discountAmt, discountPercent, driverId, dropoffAddress, dropoffLocation, error, errorCode, meterDistFare, meterDistance, meterError, meterFare, meterRate, meterState, meterTimeFare, meterWaitTime, owedPrice, owedPriceSource, paidAmt, paymentSource, paymentType, pimNoReceipt, pimPayAmt, pimPaidAmt, pimTransId, pimTransDate, pickupAddress, pickupLocation, receiptSent, tipAmt, tipPercent, toll, tripEndTime, tripId, tripNbr, tripStartTime, tripStatus, tripTime, upfrontPriceAdj, upfrontPriceDist, upfrontPriceOrig, upfrontPriceTime, upfrontPriceWaitAmt, vehicleId, voucherAcctNbr, voucherEnteredAmt, voucherNbr);
      }
    }
  }

  /**
   * Root of the response: wraps the single required getTrip object. Query.responseFieldMapper
   * returns this class's Mapper, and wrapData returns its instances unchanged.
   */
  public static class Data implements Operation.Data {
    /**
     * One descriptor, for getTrip, marked non-optional. Its argument map binds the field's tripId
     * argument to the operation variable named tripId: the inner map marks the value as kind
     * Variable, so Apollo reads it from the variables rather than using a literal.
     */
    static final ResponseField[] responseFields = {ResponseField.forObject("getTrip", "getTrip", new UnmodifiableMapBuilder<String, Object>(1)
      .put("tripId", new UnmodifiableMapBuilder<String, Object>(2)
        .put("kind", "Variable")
        .put("variableName", "tripId")
      .build())
    .build(), false, Collections.<ResponseField.Condition>emptyList())};

    @Nonnull
    final GetTrip getTrip;

    private volatile String toString;

    private volatile int hashCode;

    private volatile boolean hashCodeMemoized;

    /**
     * getTrip is required. If the response holds null for it, the Mapper passes that null here and
     * the parse fails with the message "getTrip == null".
     */
    public Data(@Nonnull GetTrip getTrip) {
      this.getTrip = Utils.checkNotNull(getTrip, "getTrip == null");
    }

    @Nonnull
    public GetTrip getTrip() {
      return this.getTrip;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Unlike the nested optional objects in GetTrip, no null guard is needed, because the
          // constructor already guarantees getTrip is set.
          writer.writeObject(responseFields[0], getTrip.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      if (this.toString == null) {
        this.toString = "Data{"
          + "getTrip=" + getTrip
          + "}";
      }
      return this.toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetTripQuery.Data) {
        GetTripQuery.Data that = (GetTripQuery.Data) o;
        // Delegates entirely to GetTrip.equals, which is a deep comparison of all 53 fields.
        return this.getTrip.equals(that.getTrip);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!this.hashCodeMemoized) {
        // One mixing round. For example, if getTrip hashed to 5, h would be 1000003, and 1000003
        // XOR 5 is 1000006.
        int h = 1;
        h *= 1000003;
        h ^= this.getTrip.hashCode();
        this.hashCode = h;
        this.hashCodeMemoized = true;
      }
      return this.hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetTripQuery.Data> {
      /**
       * One GetTrip.Mapper per Data.Mapper. Since responseFieldMapper creates a new Data.Mapper
       * each time, each query's parse gets its own mapper chain.
       */
      final GetTrip.Mapper getTripFieldMapper = new GetTrip.Mapper();

      @Override
      public GetTripQuery.Data map(ResponseReader reader) {
        // The callback runs GetTrip.Mapper on the nested reader. Whatever it returns, or null if
        // the field is absent, goes straight to the Data constructor.
        final GetTrip getTrip = reader.readObject(responseFields[0], new ResponseReader.ObjectReader<GetTrip>() {
          @Override
          public GetTrip read(ResponseReader reader) {
            return getTripFieldMapper.map(reader);
          }
        });
        return new GetTripQuery.Data(getTrip);
      }
    }
  }

  /**
   * Holds the operation's single input variable in two forms: the tripId field, read by tripId()
   * and the marshaller, and valueMap, read by valueMap().
   */
  public static final class Variables extends Operation.Variables {
    @Nonnull
    private final String tripId;

    /**
     * A LinkedHashMap keeps insertion order; with the single key here that order is fixed. It is
     * transient, so Java serialization skips it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * Package-private and unchecked. It relies on GetTripQuery's constructor having already
     * rejected a null tripId, so a null here would be stored and put into valueMap as is.
     */
    Variables(@Nonnull String tripId) {
      this.tripId = tripId;
      this.valueMap.put("tripId", tripId);
    }

    @Nonnull
    public String tripId() {
      return tripId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view over the internal map, so callers cannot add or change variables
      // through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Writes tripId under the same name used for $tripId in the query text and for the argument
      // binding in Data.responseFields. Renaming any one of the three breaks the variable link.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("tripId", tripId);
        }
      };
    }
  }

  /**
   * Mutable helper for creating a query. tripId starts null, and nothing is validated until
   * build().
   */
  public static final class Builder {
    @Nonnull
    private String tripId;

    /**
     * Package-private, so outside code obtains a Builder only through GetTripQuery.builder().
     */
    Builder() {
    }

    /**
     * Stores the value without checking, and returns this so calls can be chained. A later call
     * overwrites the earlier value.
     */
    public Builder tripId(@Nonnull String tripId) {
      this.tripId = tripId;
      return this;
    }

    public GetTripQuery build() {
      // The null check runs here, before the constructor repeats it, so a missing tripId is
      // reported with the same message either way. Each call returns a new query, and the builder
      // can be reused afterwards.
      Utils.checkNotNull(tripId, "tripId == null");
      return new GetTripQuery(tripId);
    }
  }
}
