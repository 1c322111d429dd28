/*
 * Builds a GraphQL query that fetches the fee and special records for one siteFleet value, and
 * maps the response into immutable Java objects. The query object carries the request text, a
 * fixed operation id and a Variables holder. Variables exposes siteFleet both as a map and through
 * a marshaller that writes it as the only input field. On the response side, Data.Mapper reads the
 * getFeesAndSpecials list and passes each element to GetFeesAndSpecial.Mapper, which reads ten
 * fields by index from its $responseFields array. The marshallers write the same fields back in
 * the same order, so the field arrays, mappers, marshallers and query text must change together.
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

public final class GetFeesAndSpecialsQuery implements Query<GetFeesAndSpecialsQuery.Data, GetFeesAndSpecialsQuery.Data, GetFeesAndSpecialsQuery.Variables> {
  /**
   * The selected fields and their order match GetFeesAndSpecial.$responseFields. $siteFleet is
   * declared String!, which is why the constructor refuses a null siteFleet.
   */
  public static final String OPERATION_DEFINITION = "query GetFeesAndSpecials($siteFleet: String!) {\n"
      + "  getFeesAndSpecials(siteFleet: $siteFleet) {\n"
      + "    __typename\n"
      + "    feeAmt\n"
      + "    flatRate\n"
      + "    recId\n"
      + "    isAirport\n"
      + "    isVehicleSpecific\n"
      + "    minRate\n"
      + "    name\n"
      + "    siteFleet\n"
      + "    vehicles\n"
      + "  }\n"
      + "}";

  /**
   * queryDocument() returns this same text, so the document sent and the operation definition
   * cannot drift apart.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * A single shared instance is enough because the name never depends on the variables.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetFeesAndSpecials";
    }
  };

  private final GetFeesAndSpecialsQuery.Variables variables;

  /**
   * The null check runs before Variables is built, so every query holds a non-null siteFleet.
   */
  public GetFeesAndSpecialsQuery(@Nonnull String siteFleet) {
    Utils.checkNotNull(siteFleet, "siteFleet == null");
    variables = new GetFeesAndSpecialsQuery.Variables(siteFleet);
  }

  @Override
  public String operationId() {
    // The same constant is returned whatever siteFleet holds, so it identifies the query text and
    // not the variable values.
    return "bd99c8bdc054f084d1cb1cb36eeab6e5a7e024b53c9a0c99c118e744093bd6b1";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public GetFeesAndSpecialsQuery.Data wrapData(GetFeesAndSpecialsQuery.Data data) {
    // The data type and the wrapped type are both Data, so there is nothing to unwrap and the
    // value passes through unchanged.
    return data;
  }

  @Override
  public GetFeesAndSpecialsQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetFeesAndSpecialsQuery.Data> responseFieldMapper() {
    // Each call returns a new Data.Mapper, and that mapper creates its own element mapper.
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
   * siteFleet stays null until siteFleet(...) is called, and build() then fails its null check, so
   * the setter must be called before build().
   */
  public static final class Builder {
    @Nonnull
    private String siteFleet;

    Builder() {
    }

    /**
     * Returns this so that calls can be chained. A null is accepted here and rejected only when
     * build() runs.
     */
    public Builder siteFleet(@Nonnull String siteFleet) {
      this.siteFleet = siteFleet;
      return this;
    }

    public GetFeesAndSpecialsQuery build() {
      // Uses the same message as the constructor's check, so the failure reads the same whichever
      // way the query is created.
      Utils.checkNotNull(siteFleet, "siteFleet == null");
      return new GetFeesAndSpecialsQuery(siteFleet);
    }
  }

  public static final class Variables extends Operation.Variables {
    @Nonnull
    private final String siteFleet;

    /**
     * The map is transient, so Java serialization leaves it out. LinkedHashMap keeps insertion
     * order, and the map only ever holds the single siteFleet entry.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String siteFleet) {
      this.siteFleet = siteFleet;
      // The map is filled once, at construction, so valueMap() and marshaller() always report the
      // same value.
      this.valueMap.put("siteFleet", siteFleet);
    }

    @Nonnull
    public String siteFleet() {
      return siteFleet;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view; an attempt to put into it throws
      // UnsupportedOperationException.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The key "siteFleet" must match the $siteFleet variable declared in
          // OPERATION_DEFINITION and the variableName used in Data.$responseFields.
          writer.writeString("siteFleet", siteFleet);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Describes the one top-level field, a nullable list (the true flag). Its argument map says
     * siteFleet is a Variable named "siteFleet", so the value comes from the operation's variables
     * and not from a literal: {siteFleet: {kind: Variable, variableName: siteFleet}}.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("getFeesAndSpecials", "getFeesAndSpecials", new UnmodifiableMapBuilder<String, Object>(1)
        .put("siteFleet", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "siteFleet")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    final List<GetFeesAndSpecial> getFeesAndSpecials;

    /**
     * The three memo fields cache toString and hashCode after the first call. Because they are
     * volatile, a value written by one thread is seen by others; two threads calling at once may
     * both compute, but they get equal results.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable List<GetFeesAndSpecial> getFeesAndSpecials) {
      this.getFeesAndSpecials = getFeesAndSpecials;
    }

    @Nullable public List<GetFeesAndSpecial> getFeesAndSpecials() {
      return this.getFeesAndSpecials;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // The list is written under $responseFields[0]. Each element is written as a nested
          // object through that element's own marshaller.
          writer.writeList($responseFields[0], getFeesAndSpecials, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((GetFeesAndSpecial) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      // The string is built on the first call and the cached text is returned on every later call.
      if ($toString == null) {
        $toString = "Data{"
          + "getFeesAndSpecials=" + getFeesAndSpecials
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
        // The comparison is null-safe: two null lists are equal. Otherwise List.equals compares
        // the lists element by element, using GetFeesAndSpecial.equals.
        return ((this.getFeesAndSpecials == null) ? (that.getFeesAndSpecials == null) : this.getFeesAndSpecials.equals(that.getFeesAndSpecials));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Worked example: with a null list, h = 1 * 1000003 ^ 0 = 1000003, which is then cached.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (getFeesAndSpecials == null) ? 0 : getFeesAndSpecials.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * One element mapper is created per Data.Mapper and reused for every list item, since it
       * keeps no state between calls.
       */
      final GetFeesAndSpecial.Mapper getFeesAndSpecialFieldMapper = new GetFeesAndSpecial.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Each list item is read as a nested object, and the inner ObjectReader hands that
        // object's reader to the element mapper.
        final List<GetFeesAndSpecial> getFeesAndSpecials = reader.readList($responseFields[0], new ResponseReader.ListReader<GetFeesAndSpecial>() {
          @Override
          public GetFeesAndSpecial read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<GetFeesAndSpecial>() {
              @Override
              public GetFeesAndSpecial read(ResponseReader reader) {
                return getFeesAndSpecialFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(getFeesAndSpecials);
      }
    }
  }

  public static class GetFeesAndSpecial {
    /**
     * Indices 0 to 9 form the contract shared with marshaller() and Mapper.map(). Only __typename
     * is non-nullable (false); the other nine fields may be absent.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("feeAmt", "feeAmt", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("flatRate", "flatRate", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("recId", "recId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("isAirport", "isAirport", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("isVehicleSpecific", "isVehicleSpecific", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("minRate", "minRate", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("name", "name", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("siteFleet", "siteFleet", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("vehicles", "vehicles", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * The only field that may not be null; the constructor enforces this.
     */
    @Nonnull
    final String __typename;

    @Nullable
    final Double feeAmt;

    @Nullable
    final Double flatRate;

    @Nullable
    final Integer recId;

    @Nullable
    final Boolean isAirport;

    @Nullable
    final Boolean isVehicleSpecific;

    @Nullable
    final Double minRate;

    @Nullable
    final String name;

    @Nullable
    final String siteFleet;

    /**
     * Each list entry is written and read as a plain string.
     */
    @Nullable
    final List<String> vehicles;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public GetFeesAndSpecial(@Nonnull String __typename, @Nullable Double feeAmt,
        @Nullable Double flatRate, @Nullable Integer recId, @Nullable Boolean isAirport,
        @Nullable Boolean isVehicleSpecific, @Nullable Double minRate, @Nullable String name,
        @Nullable String siteFleet, @Nullable List<String> vehicles) {
      // checkNotNull returns its argument, so the check and the assignment happen in one step. The
      // remaining nine fields are stored as given, including nulls.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.feeAmt = feeAmt;
      this.flatRate = flatRate;
      this.recId = recId;
      this.isAirport = isAirport;
      this.isVehicleSpecific = isVehicleSpecific;
      this.minRate = minRate;
      this.name = name;
      this.siteFleet = siteFleet;
      this.vehicles = vehicles;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable public Double feeAmt() {
      return this.feeAmt;
    }

    @Nullable public Double flatRate() {
      return this.flatRate;
    }

    @Nullable public Integer recId() {
      return this.recId;
    }

    @Nullable public Boolean isAirport() {
      return this.isAirport;
    }

    @Nullable public Boolean isVehicleSpecific() {
      return this.isVehicleSpecific;
    }

    @Nullable public Double minRate() {
      return this.minRate;
    }

    @Nullable public String name() {
      return this.name;
    }

    @Nullable public String siteFleet() {
      return this.siteFleet;
    }

    @Nullable public List<String> vehicles() {
      return this.vehicles;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeDouble($responseFields[1], feeAmt);
          writer.writeDouble($responseFields[2], flatRate);
          writer.writeInt($responseFields[3], recId);
          writer.writeBoolean($responseFields[4], isAirport);
          writer.writeBoolean($responseFields[5], isVehicleSpecific);
          writer.writeDouble($responseFields[6], minRate);
          writer.writeString($responseFields[7], name);
          writer.writeString($responseFields[8], siteFleet);
          // The cast assumes every element of vehicles is a String, which holds for lists produced
          // by Mapper.
          writer.writeList($responseFields[9], vehicles, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeString((String) value);
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // All ten fields are listed in array order, and null fields appear as "null".
        $toString = "GetFeesAndSpecial{"
          + "__typename=" + __typename + ", "
          + "feeAmt=" + feeAmt + ", "
          + "flatRate=" + flatRate + ", "
          + "recId=" + recId + ", "
          + "isAirport=" + isAirport + ", "
          + "isVehicleSpecific=" + isVehicleSpecific + ", "
          + "minRate=" + minRate + ", "
          + "name=" + name + ", "
          + "siteFleet=" + siteFleet + ", "
          + "vehicles=" + vehicles
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetFeesAndSpecial) {
        GetFeesAndSpecial that = (GetFeesAndSpecial) o;
        // __typename is compared without a null guard because the constructor guarantees it is
        // non-null. Every other field uses the null-safe pattern, so null equals only null.
        return this.__typename.equals(that.__typename)
         && ((this.feeAmt == null) ? (that.feeAmt == null) : this.feeAmt.equals(that.feeAmt))
         && ((this.flatRate == null) ? (that.flatRate == null) : this.flatRate.equals(that.flatRate))
         && ((this.recId == null) ? (that.recId == null) : this.recId.equals(that.recId))
         && ((this.isAirport == null) ? (that.isAirport == null) : this.isAirport.equals(that.isAirport))
         && ((this.isVehicleSpecific == null) ? (that.isVehicleSpecific == null) : this.isVehicleSpecific.equals(that.isVehicleSpecific))
         && ((this.minRate == null) ? (that.minRate == null) : this.minRate.equals(that.minRate))
         && ((this.name == null) ? (that.name == null) : this.name.equals(that.name))
         && ((this.siteFleet == null) ? (that.siteFleet == null) : this.siteFleet.equals(that.siteFleet))
         && ((this.vehicles == null) ? (that.vehicles == null) : this.vehicles.equals(that.vehicles));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Each field is folded in, in array order: multiply by 1000003, then XOR the field's hash,
        // with null counting as 0. The first step, for example, gives 1000003 ^
        // __typename.hashCode().
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (feeAmt == null) ? 0 : feeAmt.hashCode();
        h *= 1000003;
        h ^= (flatRate == null) ? 0 : flatRate.hashCode();
        h *= 1000003;
        h ^= (recId == null) ? 0 : recId.hashCode();
        h *= 1000003;
        h ^= (isAirport == null) ? 0 : isAirport.hashCode();
        h *= 1000003;
        h ^= (isVehicleSpecific == null) ? 0 : isVehicleSpecific.hashCode();
        h *= 1000003;
        h ^= (minRate == null) ? 0 : minRate.hashCode();
        h *= 1000003;
        h ^= (name == null) ? 0 : name.hashCode();
        h *= 1000003;
        h ^= (siteFleet == null) ? 0 : siteFleet.hashCode();
        h *= 1000003;
        h ^= (vehicles == null) ? 0 : vehicles.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetFeesAndSpecial> {
      @Override
      public GetFeesAndSpecial map(ResponseReader reader) {
        // The fields are read by the same indices the marshaller writes. Boxed types are used so
        // that missing values can stay null.
        final String __typename = reader.readString($responseFields[0]);
        final Double feeAmt = reader.readDouble($responseFields[1]);
        final Double flatRate = reader.readDouble($responseFields[2]);
        final Integer recId = reader.readInt($responseFields[3]);
        final Boolean isAirport = reader.readBoolean($responseFields[4]);
        final Boolean isVehicleSpecific = reader.readBoolean($responseFields[5]);
        final Double minRate = reader.readDouble($responseFields[6]);
        final String name = reader.readString($responseFields[7]);
        final String siteFleet = reader.readString($responseFields[8]);
        // Each entry of the vehicles list is read with readString.
        final List<String> vehicles = reader.readList($responseFields[9], new ResponseReader.ListReader<String>() {
          @Override
          public String read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readString();
          }
        });
        // Arguments follow the constructor's parameter order. A null __typename makes the
        // constructor throw here.
        return new GetFeesAndSpecial(__typename, feeAmt, flatRate, recId, isAirport, isVehicleSpecific, minRate, name, siteFleet, vehicles);
      }
    }
  }
}
