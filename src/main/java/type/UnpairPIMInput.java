/*
 * Wraps a single required vehicleId for a GraphQL input object; Builder.build refuses a null id,
 * and the marshaller writes it as a string field.
 */
package type;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;

/**
 * Input to unpair a PIM from a vehicle.
 */
public final class UnpairPIMInput implements InputType {
  private final @Nonnull String vehicleId;

  /**
   * Package-private so that instances normally pass through Builder.build and its null check.
   */
  UnpairPIMInput(@Nonnull String vehicleId) {
    this.vehicleId = vehicleId;
  }

  /**
   * Vehicle ID.
   */
  public @Nonnull String vehicleId() {
    return this.vehicleId;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeString("vehicleId", vehicleId);
      }
    };
  }

  public static final class Builder {
    private @Nonnull String vehicleId;

    Builder() {
    }

    public Builder vehicleId(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    public UnpairPIMInput build() {
      // Calling build before vehicleId fails here with the named message, so build never returns
      // an instance with a null id.
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      return new UnpairPIMInput(vehicleId);
    }
  }
}
