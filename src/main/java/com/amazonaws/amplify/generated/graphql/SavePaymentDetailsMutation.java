/*
 * Defines the SavePaymentDetails GraphQL mutation for the Apollo client: its operation text, one
 * optional parameters variable, and immutable reply classes. The constructor or Builder stores the
 * input in Variables, whose marshaller writes it into the request. To decode a reply,
 * responseFieldMapper returns Data.Mapper, which reads the savePaymentDetails object and passes it
 * to SavePaymentDetails.Mapper for the __typename, error and errorCode strings. The marshallers
 * write the same fields back through the shared $responseFields arrays, so indexes, reads and
 * writes have to match.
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

import type.SavePaymentDetailsInput;

public final class SavePaymentDetailsMutation implements Mutation<SavePaymentDetailsMutation.Data, SavePaymentDetailsMutation.Data, SavePaymentDetailsMutation.Variables> {
  /**
   * The fields selected here correspond one-to-one with SavePaymentDetails.$responseFields; adding
   * a field to the text also needs a descriptor, constructor argument, read and write.
   */
  public static final String OPERATION_DEFINITION = "mutation SavePaymentDetails($parameters: savePaymentDetailsInput) {\n"
      + "  savePaymentDetails(parameters: $parameters) {\n"
      + "    __typename\n"
      + "    error\n"
      + "    errorCode\n"
      + "  }\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * A single shared instance whose name matches the operation name in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "SavePaymentDetails";
    }
  };

  private final SavePaymentDetailsMutation.Variables variables;

  public SavePaymentDetailsMutation(@Nullable SavePaymentDetailsInput parameters) {
    variables = new SavePaymentDetailsMutation.Variables(parameters);
  }

  @Override
  public String operationId() {
    // Constant identifier returned for every instance; it does not change when
    // OPERATION_DEFINITION is edited.
    return "2a72601979a2a19f600a69cab6bbab90922a250c898ee324aefa9c6098e59e1c";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public SavePaymentDetailsMutation.Data wrapData(SavePaymentDetailsMutation.Data data) {
    // The Mutation type parameters use Data for both the raw and the wrapped result, so the
    // argument is returned as is.
    return data;
  }

  @Override
  public SavePaymentDetailsMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<SavePaymentDetailsMutation.Data> responseFieldMapper() {
    return new SavePaymentDetailsMutation.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * The constructor is package-private, so callers outside the package use builder(). An unset
   * parameters field stays null and is passed to the mutation as a null variable.
   */
  public static final class Builder {
    @Nullable
    private SavePaymentDetailsInput parameters;

    Builder() {
    }

    public Builder parameters(@Nullable SavePaymentDetailsInput parameters) {
      this.parameters = parameters;
      return this;
    }

    public SavePaymentDetailsMutation build() {
      return new SavePaymentDetailsMutation(parameters);
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Descriptor for the optional savePaymentDetails field; the nested map with kind Variable ties
     * the parameters argument to the operation's parameters variable, not to a literal.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("savePaymentDetails", "savePaymentDetails", new UnmodifiableMapBuilder<String, Object>(1)
        .put("parameters", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "parameters")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    final SavePaymentDetails savePaymentDetails;

    /**
     * Lazy caches for toString and hashCode, sound because savePaymentDetails is final and
     * immutable; a first-time race only recomputes the same value.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable SavePaymentDetails savePaymentDetails) {
      this.savePaymentDetails = savePaymentDetails;
    }

    @Nullable
    public SavePaymentDetails savePaymentDetails() {
      return this.savePaymentDetails;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // When savePaymentDetails is null, a null object is written and no nested marshaller is
          // created.
          writer.writeObject($responseFields[0], savePaymentDetails != null ? savePaymentDetails.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        StringBuilder builder = new StringBuilder("Data{");
        builder.append("savePaymentDetails=").append(savePaymentDetails);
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
        return ((this.savePaymentDetails == null) ? (that.savePaymentDetails == null) : this.savePaymentDetails.equals(that.savePaymentDetails));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The hash is stored before the volatile flag becomes true, so readers that see the flag set
      // never read a stale $hashCode.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // With savePaymentDetails null, the result is 1 * 1000003 ^ 0 = 1000003.
        h ^= (savePaymentDetails == null) ? 0 : savePaymentDetails.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Reused for every nested object this Data.Mapper reads.
       */
      final SavePaymentDetails.Mapper savePaymentDetailsFieldMapper = new SavePaymentDetails.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The callback reads the nested object through savePaymentDetailsFieldMapper; a null
        // result is passed straight to the Data constructor.
        final SavePaymentDetails savePaymentDetails = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<SavePaymentDetails>() {
          @Override
          public SavePaymentDetails read(ResponseReader reader) {
            return savePaymentDetailsFieldMapper.map(reader);
          }
        });
        return new Data(savePaymentDetails);
      }
    }
  }

  public static class SavePaymentDetails {
    /**
     * __typename is the only field declared non-optional; error and errorCode may be absent.
     * Indexes 0 to 2 are shared by Mapper reads and marshaller writes.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("error", "error", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("errorCode", "errorCode", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nullable
    final String error;

    @Nullable
    final String errorCode;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public SavePaymentDetails(@Nonnull String __typename, @Nullable String error,
        @Nullable String errorCode) {
      // Fails fast on a null __typename, which equals and hashCode dereference without checking.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.error = error;
      this.errorCode = errorCode;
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

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], error);
          writer.writeString($responseFields[2], errorCode);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        StringBuilder builder = new StringBuilder("SavePaymentDetails{");
        builder.append("__typename=").append(__typename).append(", ");
        builder.append("error=").append(error).append(", ");
        builder.append("errorCode=").append(errorCode);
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
      if (o instanceof SavePaymentDetails) {
        SavePaymentDetails that = (SavePaymentDetails) o;
        // __typename needs no null guard since the constructor forbids null; error and errorCode
        // are equal when both are null or equals() holds.
        return this.__typename.equals(that.__typename)
         && ((this.error == null) ? (that.error == null) : this.error.equals(that.error))
         && ((this.errorCode == null) ? (that.errorCode == null) : this.errorCode.equals(that.errorCode));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        // Fields are combined by multiplying by 1000003 and XOR-ing each hash, with null fields
        // adding 0; int overflow simply wraps.
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (error == null) ? 0 : error.hashCode();
        h *= 1000003;
        h ^= (errorCode == null) ? 0 : errorCode.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<SavePaymentDetails> {
      @Override
      public SavePaymentDetails map(ResponseReader reader) {
        // Reads follow $responseFields index order; a missing __typename surfaces as an exception
        // from the constructor.
        final String __typename = reader.readString($responseFields[0]);
        final String error = reader.readString($responseFields[1]);
        final String errorCode = reader.readString($responseFields[2]);
        return new SavePaymentDetails(__typename, error, errorCode);
      }
    }
  }

  public static final class Variables extends Operation.Variables {
    /**
     * Insertion-ordered map, left out of Java serialization by transient; the constructor always
     * adds the parameters key, even for null.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    @Nullable
    private final SavePaymentDetailsInput parameters;

    Variables(@Nullable SavePaymentDetailsInput parameters) {
      this.parameters = parameters;
      this.valueMap.put("parameters", parameters);
    }

    @Nullable
    public SavePaymentDetailsInput parameters() {
      return parameters;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get an unmodifiable view of the internal map, not a copy.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The input marshals itself when present; otherwise an explicit null is written for
          // parameters.
          writer.writeObject("parameters", parameters != null ? parameters.marshaller() : null);
        }
      };
    }
  }
}
