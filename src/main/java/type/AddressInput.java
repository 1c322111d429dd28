/*
 * Holds optional address strings as a GraphQL input object and writes them out through Apollo's
 * input marshalling. Each value is wrapped in Input, so a field that was never set can be told
 * apart from one set to null. The nested Builder starts every field absent, and its setters mark
 * fields as provided. build() hands the wrappers to a read-only instance, whose marshaller() later
 * emits only the provided fields.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;

import java.io.IOException;

import javax.annotation.Nullable;

public final class AddressInput implements InputType {
  /**
   * Each Input wrapper records two facts: whether the field was provided (defined) and its value,
   * which may be null even when provided.
   */
  private final Input<String> apt;

  private final Input<String> city;

  private final Input<String> state;

  private final Input<String> street;

  private final Input<String> zip;

  /**
   * Package-private, so code outside this package must go through builder(); the wrappers are
   * stored as given, with no null checks.
   */
  AddressInput(Input<String> apt, Input<String> city, Input<String> state, Input<String> street,
      Input<String> zip) {
    this.apt = apt;
    this.city = city;
    this.state = state;
    this.street = street;
    this.zip = zip;
  }

  /**
   * Returns only the wrapped value, so an absent field and one set to null both read as null here;
   * only the marshaller sees the difference.
   */
  @Nullable
  public String apt() {
    return this.apt.value;
  }

  @Nullable
  public String city() {
    return this.city.value;
  }

  @Nullable
  public String state() {
    return this.state.value;
  }

  @Nullable
  public String street() {
    return this.street.value;
  }

  @Nullable
  public String zip() {
    return this.zip.value;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        if (AddressInput.this.apt.defined) {
          writer.writeString("apt", AddressInput.this.apt.value);
        }
        if (AddressInput.this.city.defined) {
          writer.writeString("city", AddressInput.this.city.value);
        }
        if (AddressInput.this.state.defined) {
          writer.writeString("state", AddressInput.this.state.value);
        }
        if (AddressInput.this.street.defined) {
          writer.writeString("street", AddressInput.this.street.value);
        }
        if (AddressInput.this.zip.defined) {
          writer.writeString("zip", AddressInput.this.zip.value);
        }
      }
    };
  }

  public static final class Builder {
    private Input<String> apt = Input.absent();

    private Input<String> city = Input.absent();

    private Input<String> state = Input.absent();

    private Input<String> street = Input.absent();

    private Input<String> zip = Input.absent();

    Builder() {
    }

    public Builder apt(@Nullable String apt) {
      // fromNullable marks the field as provided even for null, so apt(null) makes the marshaller
      // send an explicit null, while never calling apt leaves the field out.
      this.apt = Input.fromNullable(apt);
      return this;
    }

    public Builder city(@Nullable String city) {
      this.city = Input.fromNullable(city);
      return this;
    }

    public Builder state(@Nullable String state) {
      this.state = Input.fromNullable(state);
      return this;
    }

    public Builder street(@Nullable String street) {
      this.street = Input.fromNullable(street);
      return this;
    }

    public Builder zip(@Nullable String zip) {
      this.zip = Input.fromNullable(zip);
      return this;
    }

    /**
     * No field is required, so an untouched builder yields an instance whose marshaller writes
     * nothing.
     */
    public AddressInput build() {
      return new AddressInput(apt, city, state, street, zip);
    }
  }
}
