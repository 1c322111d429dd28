/*
 * Collects a required vehicleId and five optional strings for a GraphQL input object and writes
 * them through Apollo's marshaller. Each optional value is held in an Input that records whether
 * it was set: Builder starts every one absent, a setter marks it present even for null, and
 * marshal writes only the present ones. A caller can thus send an explicit null while leaving
 * untouched fields out of the payload.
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
 * Bluetooth infos in PIM setup.
 */
public final class UpdateBluetoothInput implements InputType {
  private final Input<String> meterBtAddr;

  private final Input<String> meterBtName;

  private final Input<String> obdBtAddr;

  private final Input<String> obdBtName;

  private final @Nonnull String vehicleId;

  private final Input<String> vin;

  UpdateBluetoothInput(Input<String> meterBtAddr, Input<String> meterBtName, Input<String> obdBtAddr, Input<String> obdBtName, @Nonnull String vehicleId, Input<String> vin) {
    this.meterBtAddr = meterBtAddr;
    this.meterBtName = meterBtName;
    this.obdBtAddr = obdBtAddr;
    this.obdBtName = obdBtName;
    this.vehicleId = vehicleId;
    this.vin = vin;
  }

  /**
   * Meter BT MAC Address.
   */
  public @Nullable String meterBtAddr() {
    // Returns null both when the field was never set and when it was set to null; only the
    // marshaller can tell the two apart through defined.
    return this.meterBtAddr.value;
  }

  /**
   * Meter BT Name.
   */
  public @Nullable String meterBtName() {
    return this.meterBtName.value;
  }

  /**
   * OBD BT Mac Address.
   */
  public @Nullable String obdBtAddr() {
    return this.obdBtAddr.value;
  }

  /**
   * OBD BT Name.
   */
  public @Nullable String obdBtName() {
    return this.obdBtName.value;
  }

  /**
   * Vehicle ID.
   */
  public @Nonnull String vehicleId() {
    return this.vehicleId;
  }

  /**
   * Vehicle VIN Number.
   */
  public @Nullable String vin() {
    return this.vin.value;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // Each optional field is written only if defined; for example, after
        // builder().vehicleId("v").meterBtAddr(null).build(), the payload gets vehicleId and an
        // explicit null meterBtAddr, while meterBtName, obdBtAddr, obdBtName and vin are left out.
        if (meterBtAddr.defined) {
          writer.writeString("meterBtAddr", meterBtAddr.value);
        }
        if (meterBtName.defined) {
          writer.writeString("meterBtName", meterBtName.value);
        }
        if (obdBtAddr.defined) {
          writer.writeString("obdBtAddr", obdBtAddr.value);
        }
        if (obdBtName.defined) {
          writer.writeString("obdBtName", obdBtName.value);
        }
        // vehicleId is required, so it is written unconditionally, in declaration order among the
        // guarded optional writes.
        writer.writeString("vehicleId", vehicleId);
        if (vin.defined) {
          writer.writeString("vin", vin.value);
        }
      }
    };
  }

  public static final class Builder {
    /**
     * Absent by default, so an optional field that no setter touches is omitted when marshalling.
     */
    private Input<String> meterBtAddr = Input.absent();

    private Input<String> meterBtName = Input.absent();

    private Input<String> obdBtAddr = Input.absent();

    private Input<String> obdBtName = Input.absent();

    private @Nonnull String vehicleId;

    private Input<String> vin = Input.absent();

    Builder() {
    }

    /**
     * Meter BT MAC Address.
     */
    public Builder meterBtAddr(@Nullable String meterBtAddr) {
      // fromNullable marks the field as set even for a null argument, so passing null sends an
      // explicit null instead of omitting it.
      this.meterBtAddr = Input.fromNullable(meterBtAddr);
      return this;
    }

    /**
     * Meter BT Name.
     */
    public Builder meterBtName(@Nullable String meterBtName) {
      this.meterBtName = Input.fromNullable(meterBtName);
      return this;
    }

    /**
     * OBD BT Mac Address.
     */
    public Builder obdBtAddr(@Nullable String obdBtAddr) {
      this.obdBtAddr = Input.fromNullable(obdBtAddr);
      return this;
    }

    /**
     * OBD BT Name.
     */
    public Builder obdBtName(@Nullable String obdBtName) {
      this.obdBtName = Input.fromNullable(obdBtName);
      return this;
    }

    /**
     * Vehicle ID.
     */
    public Builder vehicleId(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    /**
     * Vehicle VIN Number.
     */
    public Builder vin(@Nullable String vin) {
      this.vin = Input.fromNullable(vin);
      return this;
    }

    public UpdateBluetoothInput build() {
      // Only vehicleId is checked; the optional fields are already Input holders from the builder,
      // either absent or set.
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      return new UpdateBluetoothInput(meterBtAddr, meterBtName, obdBtAddr, obdBtName, vehicleId, vin);
    }
  }
}
