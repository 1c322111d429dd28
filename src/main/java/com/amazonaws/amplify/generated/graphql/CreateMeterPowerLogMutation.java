/*
 * Apollo mutation that sends a list of CreateMeterPowerLogInput entries as the single "parameters"
 * variable and reads back a list of stored power log objects. The caller builds it with the
 * constructor or the Builder, and Variables holds the list and writes it into the request through
 * its marshaller. The response passes through Data.Mapper, which reads the createMeterPowerLog
 * list and hands each element to CreateMeterPowerLog.Mapper, which reads eight fields by index
 * from $responseFields. Data and CreateMeterPowerLog hold only final fields and compute their
 * toString and hashCode once, then cache them.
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
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import type.CreateMeterPowerLogInput;

public final class CreateMeterPowerLogMutation implements Mutation<CreateMeterPowerLogMutation.Data, CreateMeterPowerLogMutation.Data, CreateMeterPowerLogMutation.Variables> {
  /**
   * All power logs go out in one mutation as a list, and the stored logs come back as a list. The
   * selection set here must list the same fields as CreateMeterPowerLog.$responseFields.
   */
  public static final String OPERATION_DEFINITION = "mutation CreateMeterPowerLog($parameters: [createMeterPowerLogInput]) {\n"
      + "  createMeterPowerLog(parameters: $parameters) {\n"
      + "    __typename\n"
      + "    error\n"
      + "    errorCode\n"
      + "    plugInMiles\n"
      + "    plugInTimeStamp\n"
      + "    plugOutMiles\n"
      + "    plugOutTimeStamp\n"
      + "    vehicleId\n"
      + "  }\n"
      + "}";

  /**
   * queryDocument returns this same text, which holds only the one operation definition.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * The name returned here must match the operation name written in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "CreateMeterPowerLog";
    }
  };

  private final CreateMeterPowerLogMutation.Variables variables;

  /**
   * A null list is kept as is; the marshaller then writes the variable as an explicit null.
   */
  public CreateMeterPowerLogMutation(@Nullable List<CreateMeterPowerLogInput> parameters) {
    variables = new CreateMeterPowerLogMutation.Variables(parameters);
  }

  @Override
  public String operationId() {
    // The same id is returned for every instance, whatever its variables, because it belongs to
    // the operation text and not to the values sent.
    return "fb528402f0752278d99ebb62dca8296f992e700b9ebc504dca173243e7a0dc63";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public CreateMeterPowerLogMutation.Data wrapData(CreateMeterPowerLogMutation.Data data) {
    // The operation's data type and its wrapped type are the same class, so the data is passed
    // through unchanged.
    return data;
  }

  @Override
  public CreateMeterPowerLogMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<CreateMeterPowerLogMutation.Data> responseFieldMapper() {
    // A new mapper on each call; it carries its own element mapper for the list items.
    return new CreateMeterPowerLogMutation.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static final class Variables extends Operation.Variables {
    /**
     * A LinkedHashMap keeps insertion order; this map only ever gets the one "parameters" key, put
     * by the constructor.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * @param parameters createMeterPowerLog mutation input, one entry per power log
     */
    @Nullable
    private final List<CreateMeterPowerLogInput> parameters;

    Variables(@Nullable List<CreateMeterPowerLogInput> parameters) {
      this.parameters = parameters;
      // The key must match the $parameters variable in OPERATION_DEFINITION and the "variableName"
      // argument in Data.$responseFields.
      this.valueMap.put("parameters", parameters);
    }

    public @Nullable List<CreateMeterPowerLogInput> parameters() {
      return parameters;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view, so they cannot add keys, but the list stored under
      // "parameters" is the same object the constructor got.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // A null list is written as an explicit null; a null entry in the list as a null item.
          writer.writeList("parameters", parameters != null ? new InputFieldWriter.ListWriter() {
            @Override
            public void write(InputFieldWriter.ListItemWriter listItemWriter) throws IOException {
              // The list is walked when marshal runs, so its contents at that moment are what gets
              // sent.
              for (CreateMeterPowerLogInput $item : parameters) {
                listItemWriter.writeObject($item != null ? $item.marshaller() : null);
              }
            }
          } : null);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * One nullable list field whose "parameters" argument is bound to the operation's $parameters
     * variable rather than to a literal value.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("createMeterPowerLog", "createMeterPowerLog", new UnmodifiableMapBuilder<String, Object>(1)
        .put("parameters", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "parameters")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    final List<CreateMeterPowerLog> createMeterPowerLog;

    /**
     * The three cache fields are volatile so a value cached on one thread is seen by others; a
     * race only means the same value is computed twice.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable List<CreateMeterPowerLog> createMeterPowerLog) {
      this.createMeterPowerLog = createMeterPowerLog;
    }

    public @Nullable List<CreateMeterPowerLog> createMeterPowerLog() {
      return this.createMeterPowerLog;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each list element is written as a nested object through that element's own marshaller.
          writer.writeList($responseFields[0], createMeterPowerLog, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((CreateMeterPowerLog) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      // Cached on first call; the field is final, so the cached text never goes stale.
      if ($toString == null) {
        $toString = "Data{"
          + "createMeterPowerLog=" + createMeterPowerLog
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
        // List.equals compares element by element, so this relies on CreateMeterPowerLog.equals
        // for each entry.
        return (this.createMeterPowerLog == null) ? (that.createMeterPowerLog == null) : this.createMeterPowerLog.equals(that.createMeterPowerLog);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // With a null list the result is 1 * 1000003 ^ 0 = 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (createMeterPowerLog == null) ? 0 : createMeterPowerLog.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * A single element mapper is reused for every item in the response list.
       */
      final CreateMeterPowerLog.Mapper createMeterPowerLogFieldMapper = new CreateMeterPowerLog.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readList calls the list reader once per item, and each item is read as a nested object.
        final List<CreateMeterPowerLog> createMeterPowerLog = reader.readList($responseFields[0], new ResponseReader.ListReader<CreateMeterPowerLog>() {
          @Override
          public CreateMeterPowerLog read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<CreateMeterPowerLog>() {
              @Override
              public CreateMeterPowerLog read(ResponseReader reader) {
                return createMeterPowerLogFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(createMeterPowerLog);
      }
    }
  }

  /**
   * One stored power log: the odometer miles and timestamps at plug-in and plug-out.
   */
  public static class CreateMeterPowerLog {
    /**
     * The marshaller and the Mapper address these by index 0 to 7, so the order here must not
     * change without changing both. Only __typename is marked non-optional.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("error", "error", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("errorCode", "errorCode", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("plugInMiles", "plugInMiles", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("plugInTimeStamp", "plugInTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("plugOutMiles", "plugOutMiles", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("plugOutTimeStamp", "plugOutTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("vehicleId", "vehicleId", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nullable
    final String error;

    @Nullable
    final String errorCode;

    @Nullable
    final Double plugInMiles;

    @Nullable
    final String plugInTimeStamp;

    @Nullable
    final Double plugOutMiles;

    @Nullable
    final String plugOutTimeStamp;

    @Nullable
    final String vehicleId;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public CreateMeterPowerLog(@Nonnull String __typename, @Nullable String error,
        @Nullable String errorCode, @Nullable Double plugInMiles, @Nullable String plugInTimeStamp,
        @Nullable Double plugOutMiles, @Nullable String plugOutTimeStamp,
        @Nullable String vehicleId) {
      // Throws when __typename is null, so a response object without it fails inside Mapper.map
      // instead of yielding a partial log.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.error = error;
      this.errorCode = errorCode;
      this.plugInMiles = plugInMiles;
      this.plugInTimeStamp = plugInTimeStamp;
      this.plugOutMiles = plugOutMiles;
      this.plugOutTimeStamp = plugOutTimeStamp;
      this.vehicleId = vehicleId;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable String error() {
      return this.error;
    }

    public @Nullable String errorCode() {
      return this.errorCode;
    }

    public @Nullable Double plugInMiles() {
      return this.plugInMiles;
    }

    public @Nullable String plugInTimeStamp() {
      return this.plugInTimeStamp;
    }

    public @Nullable Double plugOutMiles() {
      return this.plugOutMiles;
    }

    public @Nullable String plugOutTimeStamp() {
      return this.plugOutTimeStamp;
    }

    public @Nullable String vehicleId() {
      return this.vehicleId;
    }

    /**
     * Writes the eight fields in the same index order the Mapper reads them.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], error);
          writer.writeString($responseFields[2], errorCode);
          writer.writeDouble($responseFields[3], plugInMiles);
          writer.writeString($responseFields[4], plugInTimeStamp);
          writer.writeDouble($responseFields[5], plugOutMiles);
          writer.writeString($responseFields[6], plugOutTimeStamp);
          writer.writeString($responseFields[7], vehicleId);
        }
      };
    }

    @Override
    public String toString() {
      // Built once on first call; every field is final, so the cached text stays correct.
      if ($toString == null) {
        $toString = "CreateMeterPowerLog{"
          + "__typename=" + __typename + ", "
          + "error=" + error + ", "
          + "errorCode=" + errorCode + ", "
          + "plugInMiles=" + plugInMiles + ", "
          + "plugInTimeStamp=" + plugInTimeStamp + ", "
          + "plugOutMiles=" + plugOutMiles + ", "
          + "plugOutTimeStamp=" + plugOutTimeStamp + ", "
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
      if (o instanceof CreateMeterPowerLog) {
        CreateMeterPowerLog that = (CreateMeterPowerLog) o;
        // __typename is compared without a null check because the constructor never lets it be
        // null.
        return this.__typename.equals(that.__typename)
         && ((this.error == null) ? (that.error == null) : this.error.equals(that.error))
         && ((this.errorCode == null) ? (that.errorCode == null) : this.errorCode.equals(that.errorCode))
         && ((this.plugInMiles == null) ? (that.plugInMiles == null) : this.plugInMiles.equals(that.plugInMiles))
         && ((this.plugInTimeStamp == null) ? (that.plugInTimeStamp == null) : this.plugInTimeStamp.equals(that.plugInTimeStamp))
         && ((this.plugOutMiles == null) ? (that.plugOutMiles == null) : this.plugOutMiles.equals(that.plugOutMiles))
         && ((this.plugOutTimeStamp == null) ? (that.plugOutTimeStamp == null) : this.plugOutTimeStamp.equals(that.plugOutTimeStamp))
         && ((this.vehicleId == null) ? (that.vehicleId == null) : this.vehicleId.equals(that.vehicleId));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Each field multiplies the running hash by 1000003, then XORs in that field's hash, with
        // null counting as 0. For example, __typename "X" (hash 88) gives 1000003 ^ 88 = 999963
        // after the first field. Later steps overflow int and wrap, which is expected.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (error == null) ? 0 : error.hashCode();
        h *= 1000003;
        h ^= (errorCode == null) ? 0 : errorCode.hashCode();
        h *= 1000003;
        h ^= (plugInMiles == null) ? 0 : plugInMiles.hashCode();
        h *= 1000003;
        h ^= (plugInTimeStamp == null) ? 0 : plugInTimeStamp.hashCode();
        h *= 1000003;
        h ^= (plugOutMiles == null) ? 0 : plugOutMiles.hashCode();
        h *= 1000003;
        h ^= (plugOutTimeStamp == null) ? 0 : plugOutTimeStamp.hashCode();
        h *= 1000003;
        h ^= (vehicleId == null) ? 0 : vehicleId.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<CreateMeterPowerLog> {
      @Override
      public CreateMeterPowerLog map(ResponseReader reader) {
        // Fields are read in the same index order as $responseFields; a null __typename makes the
        // constructor below throw.
        final String __typename = reader.readString($responseFields[0]);
        final String error = reader.readString($responseFields[1]);
        final String errorCode = reader.readString($responseFields[2]);
        final Double plugInMiles = reader.readDouble($responseFields[3]);
        final String plugInTimeStamp = reader.readString($responseFields[4]);
        final Double plugOutMiles = reader.readDouble($responseFields[5]);
        final String plugOutTimeStamp = reader.readString($responseFields[6]);
        final String vehicleId = reader.readString($responseFields[7]);
        return new CreateMeterPowerLog(__typename, error, errorCode, plugInMiles, plugInTimeStamp, plugOutMiles, plugOutTimeStamp, vehicleId);
      }
    }
  }

  /**
   * Builder that collects the optional input list; build() passes whatever was set, including
   * null, straight to the constructor.
   */
  public static final class Builder {
    @Nullable
    private List<CreateMeterPowerLogInput> parameters;

    Builder() {
    }

    /**
     * <p>createMeterPowerLog mutation input, one entry per power log</p>
     */
    public Builder parameters(@Nullable List<CreateMeterPowerLogInput> parameters) {
      this.parameters = parameters;
      return this;
    }

    public CreateMeterPowerLogMutation build() {
      // No check is made here; an unset list yields a mutation whose variable is sent as null.
      return new CreateMeterPowerLogMutation(parameters);
    }
  }
}
