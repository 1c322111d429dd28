/*
 * Holds a required vehicleId plus five optional Boolean flags and one optional timestamp string
 * for a GraphQL input object, and writes them through Apollo's marshaller. Each optional value
 * sits in an Input that is absent until its builder setter runs, and marshal emits only the ones
 * marked defined, choosing writeBoolean or writeString by field type. Because Input.fromNullable
 * marks even a null as defined, a caller can send an explicit null for a flag, distinct from
 * leaving it out. build enforces only vehicleId.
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
 * Input to update PIM settings from Portal.
 */
public final class UpdatePIMSettingsPortalInput implements InputType {
  private final @Nonnull String vehicleId;

  /**
   * Boxed Boolean inside Input, so each flag has three states when sent: omitted, explicit null,
   * or true/false.
   */
  private final Input<Boolean> reAuthSquare;

  private final Input<Boolean> log;

  private final Input<String> loggingOnTimeStamp;

  private final Input<Boolean> useBluetooth;

  private final Input<Boolean> adChanged;

  private final Input<Boolean> adRemoved;

  UpdatePIMSettingsPortalInput(@Nonnull String vehicleId, Input<Boolean> reAuthSquare, Input<Boolean> log, Input<String> loggingOnTimeStamp, Input<Boolean> useBluetooth, Input<Boolean> adChanged, Input<Boolean> adRemoved) {
    this.vehicleId = vehicleId;
    this.reAuthSquare = reAuthSquare;
    this.log = log;
    this.loggingOnTimeStamp = loggingOnTimeStamp;
    this.useBluetooth = useBluetooth;
    this.adChanged = adChanged;
    this.adRemoved = adRemoved;
  }

  /**
   * Vehicle ID.
   */
  public @Nonnull String vehicleId() {
    return this.vehicleId;
  }

  /**
   * Defines if PIM needs to re-authenticate with Square.
   */
  public @Nullable Boolean reAuthSquare() {
    // Returns the boxed value, so callers must handle null for both an unset flag and one set to
    // null.
    return this.reAuthSquare.value;
  }

  /**
   * Defines if logs should be stored or not.
   */
  public @Nullable Boolean log() {
    return this.log.value;
  }

  /**
   * Sets the Timestamp of Starting/Stopping Log.
   */
  public @Nullable String loggingOnTimeStamp() {
    return this.loggingOnTimeStamp.value;
  }

  /**
   * Defines if Bluetooth should be used.
   */
  public @Nullable Boolean useBluetooth() {
    return this.useBluetooth.value;
  }

  /**
   * Defines if meter has changed or not.
   */
  public @Nullable Boolean adChanged() {
    return this.adChanged.value;
  }

  /**
   * Defines if meter has been removed or not.
   */
  public @Nullable Boolean adRemoved() {
    return this.adRemoved.value;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // vehicleId is required and goes out first; the remaining six writes depend on defined.
        writer.writeString("vehicleId", vehicleId);
        if (reAuthSquare.defined) {
          // Worked case: reAuthSquare(true).log(false) with vehicleId set writes vehicleId,
          // reAuthSquare true and log false; useBluetooth, adChanged, adRemoved and
          // loggingOnTimeStamp are omitted.
          writer.writeBoolean("reAuthSquare", reAuthSquare.value);
        }
        if (log.defined) {
          writer.writeBoolean("log", log.value);
        }
        if (loggingOnTimeStamp.defined) {
          // The timestamp is the only optional string here, so it uses writeString while its
          // neighbours use writeBoolean.
          writer.writeString("loggingOnTimeStamp", loggingOnTimeStamp.value);
        }
        if (useBluetooth.defined) {
          writer.writeBoolean("useBluetooth", useBluetooth.value);
        }
        if (adChanged.defined) {
          writer.writeBoolean("adChanged", adChanged.value);
        }
        if (adRemoved.defined) {
          writer.writeBoolean("adRemoved", adRemoved.value);
        }
      }
    };
  }

  public static final class Builder {
    private @Nonnull String vehicleId;

    /**
     * All six optional builder fields start absent, which is what lets marshal drop the ones no
     * setter touched.
     */
    private Input<Boolean> reAuthSquare = Input.absent();

    private Input<Boolean> log = Input.absent();

    private Input<String> loggingOnTimeStamp = Input.absent();

    private Input<Boolean> useBluetooth = Input.absent();

    private Input<Boolean> adChanged = Input.absent();

    private Input<Boolean> adRemoved = Input.absent();

    Builder() {
    }

    /**
     * Unlike the other setters this stores the raw string; null passes through until build rejects
     * it.
     */
    public Builder vehicleId(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    /**
     * Defines if PIM needs to re-authenticate with Square.
     */
    public Builder reAuthSquare(@Nullable Boolean reAuthSquare) {
      // Passing null marks the flag as defined with a null value, so it is written as null instead
      // of skipped.
      this.reAuthSquare = Input.fromNullable(reAuthSquare);
      return this;
    }

    /**
     * Defines if logs should be stored or not.
     */
    public Builder log(@Nullable Boolean log) {
      this.log = Input.fromNullable(log);
      return this;
    }

    /**
     * Sets the Timestamp of Starting/Stopping Log.
     */
    public Builder loggingOnTimeStamp(@Nullable String loggingOnTimeStamp) {
      this.loggingOnTimeStamp = Input.fromNullable(loggingOnTimeStamp);
      return this;
    }

    /**
     * Defines if Bluetooth should be used.
     */
    public Builder useBluetooth(@Nullable Boolean useBluetooth) {
      this.useBluetooth = Input.fromNullable(useBluetooth);
      return this;
    }

    /**
     * Defines if meter has changed or not.
     */
    public Builder adChanged(@Nullable Boolean adChanged) {
      this.adChanged = Input.fromNullable(adChanged);
      return this;
    }

    /**
     * Defines if meter has been removed or not.
     */
    public Builder adRemoved(@Nullable Boolean adRemoved) {
      this.adRemoved = Input.fromNullable(adRemoved);
      return this;
    }

    public UpdatePIMSettingsPortalInput build() {
      // Optional flags need no check because the builder never leaves their Input holders null.
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      return new UpdatePIMSettingsPortalInput(vehicleId, reAuthSquare, log, loggingOnTimeStamp, useBluetooth, adChanged, adRemoved);
    }
  }
}
