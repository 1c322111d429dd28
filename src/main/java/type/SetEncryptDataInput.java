/*
 * Carries three values for a GraphQL input object and writes them through Apollo's input
 * marshaller. Instances come from Builder.build, which rejects a missing encryptedData or rateId,
 * and the immutable result writes all three fields on every marshal.
 */
package type;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;

/**
 * Input to set encrypted data.
 */
public final class SetEncryptDataInput implements InputType {
  private final @Nonnull String encryptedData;

  private final @Nonnull String rateId;

  private final int rateNbr;

  SetEncryptDataInput(@Nonnull String encryptedData, @Nonnull String rateId, int rateNbr) {
    this.encryptedData = encryptedData;
    this.rateId = rateId;
    this.rateNbr = rateNbr;
  }

  /**
   * Encrypted string.
   */
  public @Nonnull String encryptedData() {
    return this.encryptedData;
  }

  public @Nonnull String rateId() {
    return this.rateId;
  }

  public int rateNbr() {
    return this.rateNbr;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // No field is wrapped in Input, so all three are always written and none can be left out
        // of the payload.
        writer.writeString("encryptedData", encryptedData);
        writer.writeString("rateId", rateId);
        writer.writeInt("rateNbr", rateNbr);
      }
    };
  }

  public static final class Builder {
    private @Nonnull String encryptedData;

    private @Nonnull String rateId;

    /**
     * An int defaults to 0, so a builder whose rateNbr is never set builds and sends 0 instead of
     * failing.
     */
    private int rateNbr;

    Builder() {
    }

    public Builder encryptedData(@Nonnull String encryptedData) {
      this.encryptedData = encryptedData;
      return this;
    }

    public Builder rateId(@Nonnull String rateId) {
      this.rateId = rateId;
      return this;
    }

    public Builder rateNbr(int rateNbr) {
      this.rateNbr = rateNbr;
      return this;
    }

    public SetEncryptDataInput build() {
      // Checks run before construction, so an unfilled builder fails here with the named message
      // rather than yielding an object that would send null.
      Utils.checkNotNull(encryptedData, "encryptedData == null");
      Utils.checkNotNull(rateId, "rateId == null");
      return new SetEncryptDataInput(encryptedData, rateId, rateNbr);
    }
  }
}
