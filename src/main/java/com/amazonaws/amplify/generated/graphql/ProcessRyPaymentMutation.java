/*
 * Defines the ProcessRyPayment GraphQL mutation for the Apollo client: the operation text, its
 * single optional parameters variable, and typed, immutable classes for the reply. A caller builds
 * it through the constructor or Builder, which wraps the input in Variables, and
 * Variables.marshaller writes that input as the request variable. When a response arrives,
 * responseFieldMapper supplies Data.Mapper, which reads the processRYPayment object and passes it
 * to ProcessRYPayment.Mapper to read four strings. Both reply classes can be written back through
 * marshallers that use the same $responseFields descriptors, so array indexes, mapper reads and
 * marshaller writes must stay aligned.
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

import type.ProcessRYPaymentInput;

public final class ProcessRyPaymentMutation implements Mutation<ProcessRyPaymentMutation.Data, ProcessRyPaymentMutation.Data, ProcessRyPaymentMutation.Variables> {
  /**
   * The selection set here must list the same fields as ProcessRYPayment.$responseFields; a field
   * added only to this text would be requested but never read by the mapper.
   */
  public static final String OPERATION_DEFINITION = "mutation ProcessRyPayment($parameters: processRYPaymentInput) {\n"
      + "  processRYPayment(parameters: $parameters) {\n"
      + "    __typename\n"
      + "    error\n"
      + "    errorCode\n"
      + "    cardInfo\n"
      + "  }\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * One static instance is shared by every mutation object, so name() returns the same object each
   * time; its string matches the operation name in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "ProcessRyPayment";
    }
  };

  private final ProcessRyPaymentMutation.Variables variables;

  public ProcessRyPaymentMutation(@Nullable ProcessRYPaymentInput parameters) {
    variables = new ProcessRyPaymentMutation.Variables(parameters);
  }

  @Override
  public String operationId() {
    // Fixed string returned for every instance; it is not computed at runtime from
    // OPERATION_DEFINITION, so editing the operation text leaves this value unchanged.
    return "5adfcdfee53ad1d142eb80617e465c546d045aacf77b21f58018c88ec2aafa8a";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public ProcessRyPaymentMutation.Data wrapData(ProcessRyPaymentMutation.Data data) {
    // Data is both the raw and the wrapped result type in the Mutation signature, so no conversion
    // is needed and the same object is returned.
    return data;
  }

  @Override
  public ProcessRyPaymentMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<ProcessRyPaymentMutation.Data> responseFieldMapper() {
    // Each call returns a fresh mapper, which holds its own nested ProcessRYPayment.Mapper.
    return new ProcessRyPaymentMutation.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * The constructor is package-private, so outside callers start from builder(); parameters stays
   * null until set, and build() then yields a mutation whose parameters variable is null.
   */
  public static final class Builder {
    @Nullable
    private ProcessRYPaymentInput parameters;

    Builder() {
    }

    public Builder parameters(@Nullable ProcessRYPaymentInput parameters) {
      this.parameters = parameters;
      return this;
    }

    public ProcessRyPaymentMutation build() {
      return new ProcessRyPaymentMutation(parameters);
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Single descriptor for the processRYPayment field, flagged optional; its argument map binds
     * the parameters argument to the operation's parameters variable (kind Variable) instead of to
     * a literal value. Index 0 is used by both the marshaller and Mapper.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("processRYPayment", "processRYPayment", new UnmodifiableMapBuilder<String, Object>(1)
        .put("parameters", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "parameters")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    final ProcessRYPayment processRYPayment;

    /**
     * toString and hashCode results are cached lazily; this is sound because processRYPayment is
     * final and ProcessRYPayment is itself immutable. Two threads may both compute a value the
     * first time, but they get the same result.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable ProcessRYPayment processRYPayment) {
      this.processRYPayment = processRYPayment;
    }

    @Nullable
    public ProcessRYPayment processRYPayment() {
      return this.processRYPayment;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null processRYPayment is written as a null object instead of being marshalled.
          writer.writeObject($responseFields[0], processRYPayment != null ? processRYPayment.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        StringBuilder builder = new StringBuilder("Data{");
        builder.append("processRYPayment=").append(processRYPayment);
        builder.append("}");
        $toString = builder.toString();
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
        return ((this.processRYPayment == null) ? (that.processRYPayment == null) : this.processRYPayment.equals(that.processRYPayment));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // $hashCode is stored before the volatile flag is set, so a thread that sees
      // $hashCodeMemoized as true also sees the stored hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // Example: with processRYPayment null, h goes from 1 to 1000003, then 1000003 ^ 0, so the
        // hash is 1000003.
        h ^= (processRYPayment == null) ? 0 : processRYPayment.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused for the nested object on every map() call.
       */
      final ProcessRYPayment.Mapper processRYPaymentFieldMapper = new ProcessRYPayment.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The callback receives a reader positioned on the nested processRYPayment object and
        // passes its four fields to processRYPaymentFieldMapper; the Data constructor accepts a
        // null result.
        final ProcessRYPayment processRYPayment = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ProcessRYPayment>() {
          @Override
          public ProcessRYPayment read(ResponseReader reader) {
            return processRYPaymentFieldMapper.map(reader);
          }
        });
        return new Data(processRYPayment);
      }
    }
  }

  public static class ProcessRYPayment {
    /**
     * Only __typename is declared non-optional (false); error, errorCode and cardInfo are
     * optional. Positions 0 to 3 are shared by Mapper reads and marshaller writes, so a reorder
     * has to be made in both.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("error", "error", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("errorCode", "errorCode", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("cardInfo", "cardInfo", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nullable
    final String error;

    @Nullable
    final String errorCode;

    @Nullable
    final String cardInfo;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public ProcessRYPayment(@Nonnull String __typename, @Nullable String error,
        @Nullable String errorCode, @Nullable String cardInfo) {
      // A null __typename is rejected here, so a response without it fails in Mapper.map and not
      // later in equals or hashCode, which dereference it without a null check.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.error = error;
      this.errorCode = errorCode;
      this.cardInfo = cardInfo;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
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
    public String cardInfo() {
      return this.cardInfo;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], error);
          writer.writeString($responseFields[2], errorCode);
          writer.writeString($responseFields[3], cardInfo);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        StringBuilder builder = new StringBuilder("ProcessRYPayment{");
        builder.append("__typename=").append(__typename).append(", ");
        builder.append("error=").append(error).append(", ");
        builder.append("errorCode=").append(errorCode).append(", ");
        builder.append("cardInfo=").append(cardInfo);
        builder.append("}");
        $toString = builder.toString();
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof ProcessRYPayment) {
        ProcessRYPayment that = (ProcessRYPayment) o;
        // __typename is compared directly because the constructor guarantees it is non-null; each
        // optional string matches when both sides are null or equals() holds.
        return this.__typename.equals(that.__typename)
         && ((this.error == null) ? (that.error == null) : this.error.equals(that.error))
         && ((this.errorCode == null) ? (that.errorCode == null) : this.errorCode.equals(that.errorCode))
         && ((this.cardInfo == null) ? (that.cardInfo == null) : this.cardInfo.equals(that.cardInfo));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        // Each field is folded in by multiplying by 1000003 and then XOR-ing in its hash; int
        // overflow wraps silently, and a null optional field adds 0.
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (error == null) ? 0 : error.hashCode();
        h *= 1000003;
        h ^= (errorCode == null) ? 0 : errorCode.hashCode();
        h *= 1000003;
        h ^= (cardInfo == null) ? 0 : cardInfo.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<ProcessRYPayment> {
      @Override
      public ProcessRYPayment map(ResponseReader reader) {
        // Values are read in $responseFields index order; a null __typename from the reader makes
        // the constructor throw.
        final String __typename = reader.readString($responseFields[0]);
        final String error = reader.readString($responseFields[1]);
        final String errorCode = reader.readString($responseFields[2]);
        final String cardInfo = reader.readString($responseFields[3]);
        return new ProcessRYPayment(__typename, error, errorCode, cardInfo);
      }
    }
  }

  public static final class Variables extends Operation.Variables {
    /**
     * LinkedHashMap keeps insertion order, and transient leaves the map out of Java serialization.
     * The constructor always puts the parameters key, even for a null value, so the map has
     * exactly one entry.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    @Nullable
    private final ProcessRYPaymentInput parameters;

    Variables(@Nullable ProcessRYPaymentInput parameters) {
      this.parameters = parameters;
      this.valueMap.put("parameters", parameters);
    }

    @Nullable
    public ProcessRYPaymentInput parameters() {
      return parameters;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view over the internal map, not a copy.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the parameters variable with the input object's own marshaller, or an explicit
          // null when no input was given.
          writer.writeObject("parameters", parameters != null ? parameters.marshaller() : null);
        }
      };
    }
  }
}
