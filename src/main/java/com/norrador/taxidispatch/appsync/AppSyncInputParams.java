/*
 * Collects scalar GraphQL input fields into a map keyed by field name. Strings, ints, longs,
 * doubles and booleans are stored as given, nulls included. Custom, object and list fields are not
 * recorded. Writing the same name again replaces the earlier value.
 */
package com.norrador.taxidispatch.appsync;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.ScalarType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public class AppSyncInputParams implements InputFieldWriter {
    private HashMap<String, Object> _map = new HashMap<>();
    /**
     * Returns the backing map itself, so later writes show up in it.
     */
    public Map getParams() { return _map; }

    @Override
    public void writeString(@Nonnull String fieldName, String value) throws IOException {
        _map.put(fieldName, value);
    }

    @Override
    public void writeInt(@Nonnull String fieldName, Integer value) throws IOException {
        _map.put(fieldName, value);
    }

    @Override
    public void writeLong(@Nonnull String fieldName, Long value) throws IOException {
        _map.put(fieldName, value);
    }

    @Override
    public void writeDouble(@Nonnull String fieldName, Double value) throws IOException {
        _map.put(fieldName, value);
    }

    @Override
    public void writeBoolean(@Nonnull String fieldName, Boolean value) throws IOException {
        _map.put(fieldName, value);
    }

    @Override
    public void writeCustom(@Nonnull String fieldName, ScalarType scalarType, Object value) throws IOException
    {
    }

    @Override
    public void writeObject(@Nonnull String fieldName, InputFieldMarshaller marshaller) throws IOException {
    }

    @Override
    public void writeList(@Nonnull String fieldName, ListWriter listWriter) throws IOException {
    }

    @Override @Nonnull
    public String toString() {
        // Uses HashMap formatting, for example {tripId=42}, with no fixed key order.
        return _map.toString();
    }
}
