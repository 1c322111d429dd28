/*
 * Holds an optional latitude and longitude pair for use as a nested GraphQL input object, as in
 * the drop-off location of DoPimPaymentInput. Neither coordinate is required: build() performs no
 * checks, and the marshaller writes lat and lng only when their setters were called, so an
 * untouched builder yields an object that writes no fields.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;

import java.io.IOException;

import javax.annotation.Nullable;

/**
 * input type for LocationInput
 */
public final class LocationInput implements InputType {
  private final Input<Double> lat;

  private final Input<Double> lng;

  LocationInput(Input<Double> lat, Input<Double> lng) {
    this.lat = lat;
    this.lng = lng;
  }

  public @Nullable Double lat() {
    return lat.value;
  }

  public @Nullable Double lng() {
    return lng.value;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        if (lat.defined) {
          writer.writeDouble("lat", lat.value);
        }
        if (lng.defined) {
          writer.writeDouble("lng", lng.value);
        }
      }
    };
  }

  public static final class Builder {
    private Input<Double> lat = Input.absent();

    private Input<Double> lng = Input.absent();

    Builder() {
    }

    public Builder lat(@Nullable Double lat) {
      // A null argument still marks lat as defined, so it is written as an explicit null rather
      // than left out; lng behaves the same way.
      this.lat = Input.fromNullable(lat);
      return this;
    }

    public Builder lng(@Nullable Double lng) {
      this.lng = Input.fromNullable(lng);
      return this;
    }

    public LocationInput build() {
      return new LocationInput(lat, lng);
    }
  }
}
