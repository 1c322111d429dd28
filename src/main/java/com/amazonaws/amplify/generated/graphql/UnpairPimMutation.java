/*
 * Defines the UnpairPim GraphQL mutation for the Apollo Android client. The mutation carries one
 * optional input object as its only variable and maps the server's reply into immutable value
 * objects. A caller creates the operation through the constructor or through Builder, and the
 * input is stored once in a Variables instance that the client reads along with queryDocument and
 * name when sending the request. When a reply arrives, Data.Mapper reads the single unpairPIM
 * object field and hands the nested reader to UnpairPIM.Mapper, which reads eighteen scalar fields
 * by index from $responseFields. Data and UnpairPIM can both be written back through their
 * marshallers, and both cache their toString and hashCode results on first use.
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

import type.UnpairPIMInput;

/** This is auto-generated code. Do not modify */
public final class UnpairPimMutation implements Mutation<UnpairPimMutation.Data, UnpairPimMutation.Data, UnpairPimMutation.Variables> {
  /**
   * The operation text sent to the server. A field added to this selection is not read unless it
   * is also added to UnpairPIM.$responseFields, the UnpairPIM fields and constructor, and
   * UnpairPIM.Mapper. The variable name $parameters must match the key stored in
   * Variables.valueMap and written by its marshaller.
   */
  public static final String OPERATION_DEFINITION = "mutation UnpairPim($parameters: unpairPIMInput) {\n"
                     + "  unpairPIM(parameters: $parameters) {\n"
                     + "    __typename\n"
                     + "    deviceId\n"
                     + "    error\n"
                     + "    errorCode\n"
                     + "    vehicleId\n"
                     + "    log\n"
                     + "    loggingOnTimeStamp\n"
                     + "    btAddress\n"
                     + "    appVersion\n"
                     + "    reAuthSquare\n"
                     + "    useBluetooth\n"
                     + "    phoneNbr\n"
                     + "    paired\n"
                     + "    pimStartedTimeStamp\n"
                     + "    overheatedTimeStamp\n"
                     + "    adChanged\n"
                     + "    adRemoved\n"
                     + "    vehBtAddr\n"
                     + "  }\n"
                     + "}";

  /**
   * The document sent is exactly the operation text, with no fragment definitions appended, since
   * the selection uses no fragments.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * One shared name object serves every instance, and the name it returns matches the operation
   * name in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "UnpairPim";
    }
  };

  /**
   * Each call returns a fresh builder whose input stays null until parameters is called.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Built once in the constructor and never replaced, so variables() returns the same instance for
   * the life of the mutation.
   */
  private final Variables variables;

  /**
   * A null input is accepted and passed straight to Variables, which still records the
   * "parameters" key, with a null value.
   */
  public UnpairPimMutation(@Nullable UnpairPIMInput parameters) {
    variables = new Variables(parameters);
  }

  @Override
  public String operationId() {
    // Returns a fixed identifier string that is the same for every instance, whatever the
    // variables hold.
    return "001f6506d3fc6ef18a0b838529e928f0187a3592598ae6a6434aff149133f695";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public Data wrapData(Data data) {
    // The parsed result and the wrapped result have the same type, Data, so the parsed object is
    // returned unchanged.
    return data;
  }

  @Override
  public Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    // Each call allocates a new Data.Mapper, which in turn creates its own UnpairPIM.Mapper.
    // Neither keeps state between map calls.
    return new Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Collects the optional input before construction. build can be called more than once, and each
   * call creates a new mutation from the value held at that moment.
   */
  public static final class Builder {
    private @Nullable UnpairPIMInput parameters;

    Builder() {
    }

    /**
     * Returns this so calls can be chained. Passing null clears any input set earlier.
     */
    public Builder parameters(@Nullable UnpairPIMInput parameters) {
      this.parameters = parameters;
      return this;
    }

    public UnpairPimMutation build() {
      return new UnpairPimMutation(parameters);
    }
  }

  public static final class Variables extends Operation.Variables {
    /**
     * Insertion-ordered map holding exactly one entry. It is marked transient, so Java
     * serialization skips it, while the parameters field below is still serialized.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final @Nullable UnpairPIMInput parameters;

    Variables(@Nullable UnpairPIMInput parameters) {
      this.parameters = parameters;
      // The key "parameters" must equal the variable name used in OPERATION_DEFINITION. The entry
      // is added even when the input is null.
      this.valueMap.put("parameters", parameters);
    }

    public @Nullable UnpairPIMInput parameters() {
      return parameters;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view, so callers cannot add or replace variables. The backing map is
      // filled only in the constructor.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Delegates to the input object's own marshaller. When no input was given, writeObject
          // is called with a null marshaller instead of the call being skipped.
          writer.writeObject("parameters", parameters != null ? parameters.marshaller() : null);
        }
      };
    }
  }

  /**
   * Data from the response after executing this GraphQL operation
   */
  public static class Data implements Operation.Data {
    /**
     * Describes the single root field for the reader and writer. The argument map records that the
     * field's "parameters" argument takes its value from the variable of the same name. The
     * boolean true marks the field as optional, so a null reply is allowed.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("unpairPIM", "unpairPIM", new UnmodifiableMapBuilder<String, Object>(1)
        .put("parameters", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "parameters")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the server returns no object for unpairPIM.
     */
    final @Nullable UnpairPIM unpairPIM;

    public Data(@Nullable UnpairPIM unpairPIM) {
      this.unpairPIM = unpairPIM;
    }

    public @Nullable UnpairPIM unpairPIM() {
      return this.unpairPIM;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes the nested object through its marshaller, or writes null when no object is
          // present.
          writer.writeObject($responseFields[0], unpairPIM != null ? unpairPIM.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Built once and then reused. This is sound because unpairPIM is final. Two threads racing
      // here may each build the string, but both produce the same text.
      if ($toString == null) {
        $toString = "Data{"
          + "unpairPIM=" + unpairPIM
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
        // Null-safe comparison, so two Data objects that both hold a null unpairPIM are equal.
        return ((this.unpairPIM == null) ? (that.unpairPIM == null) : this.unpairPIM.equals(that.unpairPIM));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Starting from 1 and multiplying by 1000003 before XOR-ing the child hash gives 1000003
      // when unpairPIM is null. Otherwise the result is 1000003 XOR the child's hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (unpairPIM == null) ? 0 : unpairPIM.hashCode();
        // $hashCode is written before the volatile flag is set. A thread that sees the flag as
        // true is therefore guaranteed to also see the stored hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused by every map call.
       */
      final UnpairPIM.Mapper unpairPIMFieldMapper = new UnpairPIM.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Reads the unpairPIM field described by $responseFields[0]. The anonymous reader passes
        // the nested reader to the child mapper, which builds the UnpairPIM object.
        final UnpairPIM unpairPIM = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UnpairPIM>() {
          @Override
          public UnpairPIM read(ResponseReader reader) {
            return unpairPIMFieldMapper.map(reader);
          }
        });
        return new Data(unpairPIM);
      }
    }
  }

  public static class UnpairPIM {
    /**
     * The index of each entry is part of the contract. The marshaller and Mapper both address
     * fields by position 0 through 17, and each forString or forBoolean entry must match the
     * readString/readBoolean or writeString/writeBoolean call at that index. Only __typename is
     * declared non-optional (false). All other fields are optional.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("deviceId", "deviceId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("error", "error", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("errorCode", "errorCode", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("vehicleId", "vehicleId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("log", "log", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("loggingOnTimeStamp", "loggingOnTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("btAddress", "btAddress", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("appVersion", "appVersion", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("reAuthSquare", "reAuthSquare", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("useBluetooth", "useBluetooth", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("phoneNbr", "phoneNbr", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("paired", "paired", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("pimStartedTimeStamp", "pimStartedTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("overheatedTimeStamp", "overheatedTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("adChanged", "adChanged", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("adRemoved", "adRemoved", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("vehBtAddr", "vehBtAddr", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * The only field guaranteed non-null, enforced in the constructor.
     */
    final @Nonnull String __typename;

    final @Nullable String deviceId;

    final @Nullable String error;

    final @Nullable String errorCode;

    final @Nullable String vehicleId;

    final @Nullable Boolean log;

    final @Nullable String loggingOnTimeStamp;

    final @Nullable String btAddress;

    final @Nullable String appVersion;

    final @Nullable Boolean reAuthSquare;

    final @Nullable Boolean useBluetooth;

    final @Nullable String phoneNbr;

    final @Nullable Boolean paired;

    final @Nullable String pimStartedTimeStamp;

    final @Nullable String overheatedTimeStamp;

    final @Nullable Boolean adChanged;

    final @Nullable Boolean adRemoved;

    final @Nullable String vehBtAddr;

    /**
     * Many parameters share the types String and Boolean, so passing two of them in swapped order
     * still compiles. Every caller, including Mapper, must follow this exact order.
     */
    public UnpairPIM(@Nonnull String __typename, @Nullable String deviceId, @Nullable String error,
        @Nullable String errorCode, @Nullable String vehicleId, @Nullable Boolean log,
        @Nullable String loggingOnTimeStamp, @Nullable String btAddress, @Nullable String appVersion,
        @Nullable Boolean reAuthSquare, @Nullable Boolean useBluetooth, @Nullable String phoneNbr,
        @Nullable Boolean paired, @Nullable String pimStartedTimeStamp,
        @Nullable String overheatedTimeStamp, @Nullable Boolean adChanged, @Nullable Boolean adRemoved,
        @Nullable String vehBtAddr) {
      // A null type name is rejected with the message "__typename == null". The remaining fields
      // are stored as given, and null is allowed for each of them.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.deviceId = deviceId;
      this.error = error;
      this.errorCode = errorCode;
      this.vehicleId = vehicleId;
      this.log = log;
      this.loggingOnTimeStamp = loggingOnTimeStamp;
      this.btAddress = btAddress;
      this.appVersion = appVersion;
      this.reAuthSquare = reAuthSquare;
      this.useBluetooth = useBluetooth;
      this.phoneNbr = phoneNbr;
      this.paired = paired;
      this.pimStartedTimeStamp = pimStartedTimeStamp;
      this.overheatedTimeStamp = overheatedTimeStamp;
      this.adChanged = adChanged;
      this.adRemoved = adRemoved;
      this.vehBtAddr = vehBtAddr;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable String deviceId() {
      return this.deviceId;
    }

    public @Nullable String error() {
      return this.error;
    }

    public @Nullable String errorCode() {
      return this.errorCode;
    }

    public @Nullable String vehicleId() {
      return this.vehicleId;
    }

    public @Nullable Boolean log() {
      return this.log;
    }

    public @Nullable String loggingOnTimeStamp() {
      return this.loggingOnTimeStamp;
    }

    public @Nullable String btAddress() {
      return this.btAddress;
    }

    public @Nullable String appVersion() {
      return this.appVersion;
    }

    public @Nullable Boolean reAuthSquare() {
      return this.reAuthSquare;
    }

    public @Nullable Boolean useBluetooth() {
      return this.useBluetooth;
    }

    public @Nullable String phoneNbr() {
      return this.phoneNbr;
    }

    public @Nullable Boolean paired() {
      return this.paired;
    }

    public @Nullable String pimStartedTimeStamp() {
      return this.pimStartedTimeStamp;
    }

    public @Nullable String overheatedTimeStamp() {
      return this.overheatedTimeStamp;
    }

    public @Nullable Boolean adChanged() {
      return this.adChanged;
    }

    public @Nullable Boolean adRemoved() {
      return this.adRemoved;
    }

    public @Nullable String vehBtAddr() {
      return this.vehBtAddr;
    }

    /**
     * Writes every field with the $responseFields entry at the same index, in the order 0 through
     * 17. Writing a field with the wrong index or writer type would pair a value with the wrong
     * field description.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], deviceId);
          writer.writeString($responseFields[2], error);
          writer.writeString($responseFields[3], errorCode);
          writer.writeString($responseFields[4], vehicleId);
          writer.writeBoolean($responseFields[5], log);
          writer.writeString($responseFields[6], loggingOnTimeStamp);
          writer.writeString($responseFields[7], btAddress);
          writer.writeString($responseFields[8], appVersion);
          writer.writeBoolean($responseFields[9], reAuthSquare);
          writer.writeBoolean($responseFields[10], useBluetooth);
          writer.writeString($responseFields[11], phoneNbr);
          writer.writeBoolean($responseFields[12], paired);
          writer.writeString($responseFields[13], pimStartedTimeStamp);
          writer.writeString($responseFields[14], overheatedTimeStamp);
          writer.writeBoolean($responseFields[15], adChanged);
          writer.writeBoolean($responseFields[16], adRemoved);
          writer.writeString($responseFields[17], vehBtAddr);
        }
      };
    }

    @Override
    public String toString() {
      // Built once from all eighteen final fields and cached, following the same scheme as
      // Data.toString.
      if ($toString == null) {
        $toString = "UnpairPIM{"
          + "__typename=" + __typename + ", "
          + "deviceId=" + deviceId + ", "
          + "error=" + error + ", "
          + "errorCode=" + errorCode + ", "
          + "vehicleId=" + vehicleId + ", "
          + "log=" + log + ", "
          + "loggingOnTimeStamp=" + loggingOnTimeStamp + ", "
          + "btAddress=" + btAddress + ", "
          + "appVersion=" + appVersion + ", "
          + "reAuthSquare=" + reAuthSquare + ", "
          + "useBluetooth=" + useBluetooth + ", "
          + "phoneNbr=" + phoneNbr + ", "
          + "paired=" + paired + ", "
          + "pimStartedTimeStamp=" + pimStartedTimeStamp + ", "
          + "overheatedTimeStamp=" + overheatedTimeStamp + ", "
          + "adChanged=" + adChanged + ", "
          + "adRemoved=" + adRemoved + ", "
          + "vehBtAddr=" + vehBtAddr
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UnpairPIM) {
        UnpairPIM that = (UnpairPIM) o;
        // __typename is compared directly because the constructor guarantees it is non-null. Every
        // other field uses a null-safe check, so null matches only null. For example, a null
        // paired value does not equal Boolean.FALSE. All eighteen fields must match for the
        // objects to be equal.
        return this.__typename.equals(that.__typename)
         && ((this.deviceId == null) ? (that.deviceId == null) : this.deviceId.equals(that.deviceId))
         && ((this.error == null) ? (that.error == null) : this.error.equals(that.error))
         && ((this.errorCode == null) ? (that.errorCode == null) : this.errorCode.equals(that.errorCode))
         && ((this.vehicleId == null) ? (that.vehicleId == null) : this.vehicleId.equals(that.vehicleId))
         && ((this.log == null) ? (that.log == null) : this.log.equals(that.log))
         && ((this.loggingOnTimeStamp == null) ? (that.loggingOnTimeStamp == null) : this.loggingOnTimeStamp.equals(that.loggingOnTimeStamp))
         && ((this.btAddress == null) ? (that.btAddress == null) : this.btAddress.equals(that.btAddress))
         && ((this.appVersion == null) ? (that.appVersion == null) : this.appVersion.equals(that.appVersion))
         && ((this.reAuthSquare == null) ? (that.reAuthSquare == null) : this.reAuthSquare.equals(that.reAuthSquare))
         && ((this.useBluetooth == null) ? (that.useBluetooth == null) : this.useBluetooth.equals(that.useBluetooth))
         && ((this.phoneNbr == null) ? (that.phoneNbr == null) : this.phoneNbr.equals(that.phoneNbr))
         && ((this.paired == null) ? (that.paired == null) : this.paired.equals(that.paired))
         && ((this.pimStartedTimeStamp == null) ? (that.pimStartedTimeStamp == null) : this.pimStartedTimeStamp.equals(that.pimStartedTimeStamp))
         && ((this.overheatedTimeStamp == null) ? (that.overheatedTimeStamp == null) : this.overheatedTimeStamp.equals(that.overheatedTimeStamp))
         && ((this.adChanged == null) ? (that.adChanged == null) : this.adChanged.equals(that.adChanged))
         && ((this.adRemoved == null) ? (that.adRemoved == null) : this.adRemoved.equals(that.adRemoved))
         && ((this.vehBtAddr == null) ? (that.vehBtAddr == null) : this.vehBtAddr.equals(that.vehBtAddr));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // For each of the eighteen fields in declaration order, h is multiplied by 1000003 and
        // then XOR-ed with that field's hash, with null contributing 0. Integer overflow wraps
        // silently. Because the steps are ordered, swapping the values of two String fields
        // usually changes the result. For example, with every nullable field null and a type name
        // hash t, h is (1000003 XOR t) multiplied by 1000003 seventeen more times.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (deviceId == null) ? 0 : deviceId.hashCode();
        h *= 1000003;
        h ^= (error == null) ? 0 : error.hashCode();
        h *= 1000003;
        h ^= (errorCode == null) ? 0 : errorCode.hashCode();
        h *= 1000003;
        h ^= (vehicleId == null) ? 0 : vehicleId.hashCode();
        h *= 1000003;
        h ^= (log == null) ? 0 : log.hashCode();
        h *= 1000003;
        h ^= (loggingOnTimeStamp == null) ? 0 : loggingOnTimeStamp.hashCode();
        h *= 1000003;
        h ^= (btAddress == null) ? 0 : btAddress.hashCode();
        h *= 1000003;
        h ^= (appVersion == null) ? 0 : appVersion.hashCode();
        h *= 1000003;
        h ^= (reAuthSquare == null) ? 0 : reAuthSquare.hashCode();
        h *= 1000003;
        h ^= (useBluetooth == null) ? 0 : useBluetooth.hashCode();
        h *= 1000003;
        h ^= (phoneNbr == null) ? 0 : phoneNbr.hashCode();
        h *= 1000003;
        h ^= (paired == null) ? 0 : paired.hashCode();
        h *= 1000003;
        h ^= (pimStartedTimeStamp == null) ? 0 : pimStartedTimeStamp.hashCode();
        h *= 1000003;
        h ^= (overheatedTimeStamp == null) ? 0 : overheatedTimeStamp.hashCode();
        h *= 1000003;
        h ^= (adChanged == null) ? 0 : adChanged.hashCode();
        h *= 1000003;
        h ^= (adRemoved == null) ? 0 : adRemoved.hashCode();
        h *= 1000003;
        h ^= (vehBtAddr == null) ? 0 : vehBtAddr.hashCode();
        // As in Data, the hash is stored before the volatile flag is raised, so a reader that sees
        // the flag as true also sees the stored value.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Stateless mapper that reads the eighteen fields by index and passes them to the constructor
     * positionally.
     */
    public static final class Mapper implements ResponseFieldMapper<UnpairPIM> {
      @Override
      public UnpairPIM map(ResponseReader reader) {
        // If the reader returns null for the type name, the constructor rejects it when the object
        // is built below.
        final String __typename = reader.readString($responseFields[0]);
        final String deviceId = reader.readString($responseFields[1]);
        final String error = reader.readString($responseFields[2]);
        final String errorCode = reader.readString($responseFields[3]);
        final String vehicleId = reader.readString($responseFields[4]);
        final Boolean log = reader.readBoolean($responseFields[5]);
        final String loggingOnTimeStamp = reader.readString($responseFields[6]);
        final String btAddress = reader.readString($responseFields[7]);
        final String appVersion = reader.readString($responseFields[8]);
        final Boolean reAuthSquare = reader.readBoolean($responseFields[9]);
        final Boolean useBluetooth = reader.readBoolean($responseFields[10]);
        final String phoneNbr = reader.readString($responseFields[11]);
        final Boolean paired = reader.readBoolean($responseFields[12]);
        final String pimStartedTimeStamp = reader.readString($responseFields[13]);
        final String overheatedTimeStamp = reader.readString($responseFields[14]);
        final Boolean adChanged = reader.readBoolean($responseFields[15]);
        final Boolean adRemoved = reader.readBoolean($responseFields[16]);
        final String vehBtAddr = reader.readString($responseFields[17]);
        // Arguments are passed in the same order as the reads above and as the constructor's
        // parameters. A misordered pair of same-typed values would compile and silently swap two
        // fields.
        return new UnpairPIM(__typename, deviceId, error, errorCode, vehicleId, log, loggingOnTimeStamp, btAddress, appVersion, reAuthSquare, useBluetooth, phoneNbr, paired, pimStartedTimeStamp, overheatedTimeStamp, adChanged, adRemoved, vehBtAddr);
      }
    }
  }
}
