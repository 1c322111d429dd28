/*
 * Wraps a single required vehicle id as a GraphQL input object: the Builder collects it, build()
 * rejects null, and the marshaller writes it under the key vehicleId.
 */
package type;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;

public final class ResetReAuthSquareInput implements InputType {
  private final @Nonnull String vehicleId;

  ResetReAuthSquareInput(@Nonnull String vehicleId) {
    this.vehicleId = vehicleId;
  }

  public @Nonnull String vehicleId() {
    return vehicleId;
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

    /**
     * Calling build() without first passing a non-null id to vehicleId(...) throws from
     * Utils.checkNotNull, so instances made through the builder do not hold a null vehicleId.
     */
    public ResetReAuthSquareInput build() {
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      return new ResetReAuthSquareInput(vehicleId);
    }
  }
}
