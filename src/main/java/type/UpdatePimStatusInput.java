/*
 * Carries a required vehicleId and an optional pimStatus string for a GraphQL input object,
 * marshalled through Apollo. pimStatus is an Input that stays absent unless its setter is called,
 * and only then is it written; build checks only vehicleId.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Input to update the PIM status.
 */
public final class UpdatePimStatusInput implements InputType {
  private final Input<String> pimStatus;

  private final @Nonnull String vehicleId;

  UpdatePimStatusInput(Input<String> pimStatus, @Nonnull String vehicleId) {
    this.pimStatus = pimStatus;
    this.vehicleId = vehicleId;
  }

  /**
   * PIM Status.
   */
  public @Nullable String pimStatus() {
    // Gives null both when pimStatus was never set and when it was set to null.
    return this.pimStatus.value;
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
        // Written only when defined: pimStatus(null) sends an explicit null, while never calling
        // the setter leaves the field out; vehicleId follows unconditionally.
        if (pimStatus.defined) {
          writer.writeString("pimStatus", pimStatus.value);
        }
        writer.writeString("vehicleId", vehicleId);
      }
    };
  }

  public static final class Builder {
    private Input<String> pimStatus = Input.absent();

    private @Nonnull String vehicleId;

    Builder() {
    }

    /**
     * PIM Status.
     */
    public Builder pimStatus(@Nullable String pimStatus) {
      this.pimStatus = Input.fromNullable(pimStatus);
      return this;
    }

    /**
     * Vehicle ID.
     */
    public Builder vehicleId(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    public UpdatePimStatusInput build() {
      // A builder given only pimStatus fails here, since vehicleId is the single required field.
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      return new UpdatePimStatusInput(pimStatus, vehicleId);
    }
  }
}
