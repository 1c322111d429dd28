/*
 * Gathers a required deviceId and five optional strings for a GraphQL input object and serializes
 * them with Apollo's marshaller. Optional values live in Input wrappers that separate never-set
 * from set-to-null: Builder initialises them as absent, each setter replaces one with a present
 * Input, and marshal skips every absent one. build only checks deviceId, because the builder
 * always supplies the optional wrappers. The result is immutable, so marshalling it twice gives
 * the same fields.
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
 * Input class for PIM Settings modification done from PIM.
 */
public final class UpdatePIMSettingsInput implements InputType {
  /**
   * Plain String rather than Input, because this field must always be sent; build enforces that it
   * is non-null.
   */
  private final @Nonnull String deviceId;

  private final Input<String> appVersion;

  private final Input<String> btAddress;

  private final Input<String> phoneNbr;

  private final Input<String> pimStartedTimeStamp;

  private final Input<String> overheatedTimeStamp;

  UpdatePIMSettingsInput(@Nonnull String deviceId, Input<String> appVersion, Input<String> btAddress, Input<String> phoneNbr, Input<String> pimStartedTimeStamp, Input<String> overheatedTimeStamp) {
    this.deviceId = deviceId;
    this.appVersion = appVersion;
    this.btAddress = btAddress;
    this.phoneNbr = phoneNbr;
    this.pimStartedTimeStamp = pimStartedTimeStamp;
    this.overheatedTimeStamp = overheatedTimeStamp;
  }

  /**
   * Device ID.
   */
  public @Nonnull String deviceId() {
    return this.deviceId;
  }

  /**
   * PIM App version.
   */
  public @Nullable String appVersion() {
    // Reads through the wrapper, so an absent field and an explicit null both come back as null
    // here.
    return this.appVersion.value;
  }

  /**
   * PIM BT Address.
   */
  public @Nullable String btAddress() {
    return this.btAddress.value;
  }

  /**
   * Phone number.
   */
  public @Nullable String phoneNbr() {
    return this.phoneNbr.value;
  }

  /**
   * Start timestamp.
   */
  public @Nullable String pimStartedTimeStamp() {
    return this.pimStartedTimeStamp.value;
  }

  /**
   * PIM Overheated Timestamp.
   */
  public @Nullable String overheatedTimeStamp() {
    return this.overheatedTimeStamp.value;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // deviceId goes first and unconditionally; every later write is guarded by defined so
        // unset fields never reach the writer.
        writer.writeString("deviceId", deviceId);
        // Worked case: builder().deviceId("d").appVersion("1").phoneNbr(null) writes deviceId,
        // appVersion as "1" and phoneNbr as null, and skips btAddress and both timestamps.
        if (appVersion.defined) {
          writer.writeString("appVersion", appVersion.value);
        }
        if (btAddress.defined) {
          writer.writeString("btAddress", btAddress.value);
        }
        if (phoneNbr.defined) {
          writer.writeString("phoneNbr", phoneNbr.value);
        }
        // The timestamps are passed on as strings without parsing, so their format is whatever the
        // caller supplies.
        if (pimStartedTimeStamp.defined) {
          writer.writeString("pimStartedTimeStamp", pimStartedTimeStamp.value);
        }
        if (overheatedTimeStamp.defined) {
          writer.writeString("overheatedTimeStamp", overheatedTimeStamp.value);
        }
      }
    };
  }

  public static final class Builder {
    private @Nonnull String deviceId;

    /**
     * Starts absent, so without a setter call this field is left out of the payload.
     */
    private Input<String> appVersion = Input.absent();

    private Input<String> btAddress = Input.absent();

    private Input<String> phoneNbr = Input.absent();

    private Input<String> pimStartedTimeStamp = Input.absent();

    private Input<String> overheatedTimeStamp = Input.absent();

    Builder() {
    }

    /**
     * Device ID.
     */
    public Builder deviceId(@Nonnull String deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    /**
     * PIM App version.
     */
    public Builder appVersion(@Nullable String appVersion) {
      // A null argument still yields a defined Input, so calling a setter with null sends null
      // rather than omitting the field.
      this.appVersion = Input.fromNullable(appVersion);
      return this;
    }

    /**
     * PIM BT Address.
     */
    public Builder btAddress(@Nullable String btAddress) {
      this.btAddress = Input.fromNullable(btAddress);
      return this;
    }

    /**
     * Phone number.
     */
    public Builder phoneNbr(@Nullable String phoneNbr) {
      this.phoneNbr = Input.fromNullable(phoneNbr);
      return this;
    }

    /**
     * Start timestamp.
     */
    public Builder pimStartedTimeStamp(@Nullable String pimStartedTimeStamp) {
      this.pimStartedTimeStamp = Input.fromNullable(pimStartedTimeStamp);
      return this;
    }

    /**
     * PIM Overheated Timestamp.
     */
    public Builder overheatedTimeStamp(@Nullable String overheatedTimeStamp) {
      this.overheatedTimeStamp = Input.fromNullable(overheatedTimeStamp);
      return this;
    }

    public UpdatePIMSettingsInput build() {
      // Calling build without deviceId fails here with the named message.
      Utils.checkNotNull(deviceId, "deviceId == null");
      return new UpdatePIMSettingsInput(deviceId, appVersion, btAddress, phoneNbr, pimStartedTimeStamp, overheatedTimeStamp);
    }
  }
}
