/*
 * Holds the arguments for a GraphQL input object and turns them into request variables. A caller
 * gets a Builder from builder(), sets vehicleId and any optional fields, then calls build(), which
 * rejects a missing vehicleId. Each optional field is kept as an Apollo Input, whose defined flag
 * records whether its setter was called. The marshaller always writes vehicleId and writes an
 * optional field only when it is defined, so untouched fields are left out of the request rather
 * than sent as null.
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

@SuppressWarnings("all")
public final class UpdateVehTripStatusInput implements InputType {
  /**
   * Required field: build() ensures it is non-null, and marshal writes it on every call.
   */
  @Nonnull private final String vehicleId;

  /**
   * Optional fields are wrapped in Input so that a field that was never set (absent, not written)
   * differs from a field set to null (written as an explicit null).
   */
  private final Input<String> pimStatus;

  private final Input<String> readerStatus;

  private final Input<String> readerStatusTimeStamp;

  private final Input<String> tripId;

  private final Input<String> tripStatus;

  private final Input<Integer> feesAndSpecialsSet;

  private final Input<Integer> meterRate1Set;

  private final Input<Integer> meterRate2Set;

  private final Input<Integer> resetMeterStats;

  private final Input<String> resetMeterStatsTimeStamp;

  /**
   * Package-private, so callers outside the package must go through Builder.build(), which does
   * the vehicleId null check. The Input references are stored as given.
   */
  UpdateVehTripStatusInput(@Nonnull String vehicleId, Input<String> pimStatus,
      Input<String> readerStatus, Input<String> readerStatusTimeStamp, Input<String> tripId,
      Input<String> tripStatus, Input<Integer> feesAndSpecialsSet, Input<Integer> meterRate1Set,
      Input<Integer> meterRate2Set, Input<Integer> resetMeterStats,
      Input<String> resetMeterStatsTimeStamp) {
    this.vehicleId = vehicleId;
    this.pimStatus = pimStatus;
    this.readerStatus = readerStatus;
    this.readerStatusTimeStamp = readerStatusTimeStamp;
    this.tripId = tripId;
    this.tripStatus = tripStatus;
    this.feesAndSpecialsSet = feesAndSpecialsSet;
    this.meterRate1Set = meterRate1Set;
    this.meterRate2Set = meterRate2Set;
    this.resetMeterStats = resetMeterStats;
    this.resetMeterStatsTimeStamp = resetMeterStatsTimeStamp;
  }

  @Nonnull
  public String vehicleId() {
    return this.vehicleId;
  }

  /**
   * Unwraps the Input, so an absent field and a field set to null both read as null here; only the
   * marshaller sees the difference.
   */
  @Nullable
  public String pimStatus() {
    return this.pimStatus.value;
  }

  @Nullable
  public String readerStatus() {
    return this.readerStatus.value;
  }

  @Nullable
  public String readerStatusTimeStamp() {
    return this.readerStatusTimeStamp.value;
  }

  @Nullable
  public String tripId() {
    return this.tripId.value;
  }

  @Nullable
  public String tripStatus() {
    return this.tripStatus.value;
  }

  @Nullable
  public Integer feesAndSpecialsSet() {
    return this.feesAndSpecialsSet.value;
  }

  @Nullable
  public Integer meterRate1Set() {
    return this.meterRate1Set.value;
  }

  @Nullable
  public Integer meterRate2Set() {
    return this.meterRate2Set.value;
  }

  @Nullable
  public Integer resetMeterStats() {
    return this.resetMeterStats.value;
  }

  @Nullable
  public String resetMeterStatsTimeStamp() {
    return this.resetMeterStatsTimeStamp.value;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each call returns a new marshaller that reads this instance's fields when marshal runs.
   */
  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeString("vehicleId", vehicleId);
        // Skipped when absent. When the setter received null, defined is still true and the writer
        // gets a null value. For example, builder().vehicleId("v").tripId(null) writes vehicleId
        // and tripId: null, and the other nine optional fields are omitted.
        if (pimStatus.defined) {
          writer.writeString("pimStatus", pimStatus.value);
        }
        if (readerStatus.defined) {
          writer.writeString("readerStatus", readerStatus.value);
        }
        if (readerStatusTimeStamp.defined) {
          writer.writeString("readerStatusTimeStamp", readerStatusTimeStamp.value);
        }
        if (tripId.defined) {
          writer.writeString("tripId", tripId.value);
        }
        if (tripStatus.defined) {
          writer.writeString("tripStatus", tripStatus.value);
        }
        if (feesAndSpecialsSet.defined) {
          // Integer fields go through writeInt with the boxed value, which is null when the setter
          // was given null.
          writer.writeInt("feesAndSpecialsSet", feesAndSpecialsSet.value);
        }
        if (meterRate1Set.defined) {
          writer.writeInt("meterRate1Set", meterRate1Set.value);
        }
        if (meterRate2Set.defined) {
          writer.writeInt("meterRate2Set", meterRate2Set.value);
        }
        if (resetMeterStats.defined) {
          writer.writeInt("resetMeterStats", resetMeterStats.value);
        }
        if (resetMeterStatsTimeStamp.defined) {
          writer.writeString("resetMeterStatsTimeStamp", resetMeterStatsTimeStamp.value);
        }
      }
    };
  }

  /**
   * Mutable; setters return the same Builder for chaining, and calling a setter again replaces the
   * earlier value.
   */
  public static final class Builder {
    /**
     * Has no default, so build() fails unless vehicleId(...) was called with a non-null value.
     */
    @Nonnull private String vehicleId;

    /**
     * Starting absent means any field the caller never sets is omitted by the marshaller.
     */
    private Input<String> pimStatus = Input.absent();

    private Input<String> readerStatus = Input.absent();

    private Input<String> readerStatusTimeStamp = Input.absent();

    private Input<String> tripId = Input.absent();

    private Input<String> tripStatus = Input.absent();

    private Input<Integer> feesAndSpecialsSet = Input.absent();

    private Input<Integer> meterRate1Set = Input.absent();

    private Input<Integer> meterRate2Set = Input.absent();

    private Input<Integer> resetMeterStats = Input.absent();

    private Input<String> resetMeterStatsTimeStamp = Input.absent();

    Builder() {
    }

    public Builder vehicleId(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    /**
     * Input.fromNullable marks the field as defined even for null, so passing null sends an
     * explicit null instead of omitting the field.
     */
    public Builder pimStatus(@Nullable String pimStatus) {
      this.pimStatus = Input.fromNullable(pimStatus);
      return this;
    }

    public Builder readerStatus(@Nullable String readerStatus) {
      this.readerStatus = Input.fromNullable(readerStatus);
      return this;
    }

    public Builder readerStatusTimeStamp(@Nullable String readerStatusTimeStamp) {
      this.readerStatusTimeStamp = Input.fromNullable(readerStatusTimeStamp);
      return this;
    }

    public Builder tripId(@Nullable String tripId) {
      this.tripId = Input.fromNullable(tripId);
      return this;
    }

    public Builder tripStatus(@Nullable String tripStatus) {
      this.tripStatus = Input.fromNullable(tripStatus);
      return this;
    }

    public Builder feesAndSpecialsSet(@Nullable Integer feesAndSpecialsSet) {
      this.feesAndSpecialsSet = Input.fromNullable(feesAndSpecialsSet);
      return this;
    }

    public Builder meterRate1Set(@Nullable Integer meterRate1Set) {
      this.meterRate1Set = Input.fromNullable(meterRate1Set);
      return this;
    }

    public Builder meterRate2Set(@Nullable Integer meterRate2Set) {
      this.meterRate2Set = Input.fromNullable(meterRate2Set);
      return this;
    }

    public Builder resetMeterStats(@Nullable Integer resetMeterStats) {
      this.resetMeterStats = Input.fromNullable(resetMeterStats);
      return this;
    }

    public Builder resetMeterStatsTimeStamp(@Nullable String resetMeterStatsTimeStamp) {
      this.resetMeterStatsTimeStamp = Input.fromNullable(resetMeterStatsTimeStamp);
      return this;
    }

    /**
     * Can be called more than once. Each result shares the Builder's current Input objects, and
     * later setter calls replace those references without changing instances already built.
     */
    public UpdateVehTripStatusInput build() {
      // Throws a NullPointerException with this message before construction when vehicleId is
      // missing; the optional fields need no check because they default to absent.
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      return new UpdateVehTripStatusInput(vehicleId, pimStatus, readerStatus, readerStatusTimeStamp, tripId, tripStatus, feesAndSpecialsSet, meterRate1Set, meterRate2Set, resetMeterStats, resetMeterStatsTimeStamp);
    }
  }
}
