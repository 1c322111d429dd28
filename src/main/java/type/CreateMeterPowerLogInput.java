/*
 * Describes one plug-in/plug-out power log entry for a vehicle as a GraphQL input object. The
 * vehicle id is required, and the two timestamps and two mileage readings are optional Input
 * wrappers. A Builder collects the values, build() rejects a missing id, and marshaller() writes
 * the id first, then each optional field only if its setter was called.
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

public final class CreateMeterPowerLogInput implements InputType {
  /**
   * Required and unwrapped: it has no absent state and is written unconditionally.
   */
  @Nonnull
  private final String vehicleId;

  private final Input<String> plugOutTimeStamp;

  private final Input<String> plugInTimeStamp;

  private final Input<Double> plugOutMiles;

  private final Input<Double> plugInMiles;

  /**
   * Package-private; build() is where the id is checked, as this constructor stores it without
   * checks.
   */
  CreateMeterPowerLogInput(@Nonnull String vehicleId, Input<String> plugOutTimeStamp,
      Input<String> plugInTimeStamp, Input<Double> plugOutMiles, Input<Double> plugInMiles) {
    this.vehicleId = vehicleId;
    this.plugOutTimeStamp = plugOutTimeStamp;
    this.plugInTimeStamp = plugInTimeStamp;
    this.plugOutMiles = plugOutMiles;
    this.plugInMiles = plugInMiles;
  }

  @Nonnull
  public String vehicleId() {
    return this.vehicleId;
  }

  @Nullable
  public String plugOutTimeStamp() {
    return this.plugOutTimeStamp.value;
  }

  @Nullable
  public String plugInTimeStamp() {
    return this.plugInTimeStamp.value;
  }

  @Nullable
  public Double plugOutMiles() {
    return this.plugOutMiles.value;
  }

  @Nullable
  public Double plugInMiles() {
    return this.plugInMiles.value;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // Always written first; it is non-null for any instance built through the Builder.
        writer.writeString("vehicleId", CreateMeterPowerLogInput.this.vehicleId);
        // Skipped entirely when never set; a setter called with null instead makes the writer emit
        // an explicit null.
        if (CreateMeterPowerLogInput.this.plugOutTimeStamp.defined) {
          writer.writeString("plugOutTimeStamp", CreateMeterPowerLogInput.this.plugOutTimeStamp.value);
        }
        if (CreateMeterPowerLogInput.this.plugInTimeStamp.defined) {
          writer.writeString("plugInTimeStamp", CreateMeterPowerLogInput.this.plugInTimeStamp.value);
        }
        if (CreateMeterPowerLogInput.this.plugOutMiles.defined) {
          writer.writeDouble("plugOutMiles", CreateMeterPowerLogInput.this.plugOutMiles.value);
        }
        if (CreateMeterPowerLogInput.this.plugInMiles.defined) {
          writer.writeDouble("plugInMiles", CreateMeterPowerLogInput.this.plugInMiles.value);
        }
      }
    };
  }

  public static final class Builder {
    @Nonnull
    private String vehicleId;

    private Input<String> plugOutTimeStamp = Input.absent();

    private Input<String> plugInTimeStamp = Input.absent();

    private Input<Double> plugOutMiles = Input.absent();

    private Input<Double> plugInMiles = Input.absent();

    Builder() {
    }

    public Builder vehicleId(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    public Builder plugOutTimeStamp(@Nullable String plugOutTimeStamp) {
      // fromNullable marks the field as provided even for a null argument, so
      // plugOutTimeStamp(null) differs on the wire from never calling it.
      this.plugOutTimeStamp = Input.fromNullable(plugOutTimeStamp);
      return this;
    }

    public Builder plugInTimeStamp(@Nullable String plugInTimeStamp) {
      this.plugInTimeStamp = Input.fromNullable(plugInTimeStamp);
      return this;
    }

    public Builder plugOutMiles(@Nullable Double plugOutMiles) {
      this.plugOutMiles = Input.fromNullable(plugOutMiles);
      return this;
    }

    public Builder plugInMiles(@Nullable Double plugInMiles) {
      this.plugInMiles = Input.fromNullable(plugInMiles);
      return this;
    }

    public CreateMeterPowerLogInput build() {
      // Throws NullPointerException with "vehicleId == null" if vehicleId(...) was never called or
      // was given null.
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      return new CreateMeterPowerLogInput(vehicleId, plugOutTimeStamp, plugInTimeStamp, plugOutMiles, plugInMiles);
    }
  }
}
