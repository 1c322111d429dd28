// Part of the stand-in for the AWS AppSync runtime (not served): writes an operation as the GraphQL request
// JSON {query, operationName, variables} (variables through the operation's own marshaller) and reads a JSON
// reply {data, errors} into a Response through the operation's own responseFieldMapper.
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.api.Error;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ScalarType;
import com.apollographql.apollo.exception.ApolloException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class OperationJson
{
	private OperationJson()
	{
	}

	static JSONObject request(Operation op) throws ApolloException
	{
		try
		{
			JSONObject variables = new JSONObject();
			op.variables().marshaller().marshal(new Writer(variables));
			return new JSONObject()
					.put("query", op.queryDocument())
					.put("operationName", op.name().name())
					.put("variables", variables);
		}
		catch(IOException | JSONException e)
		{
			throw new ApolloException("Failed to write the request of " + op.name().name(), e);
		}
	}

	@SuppressWarnings("unchecked")
	static <T> Response<T> response(Operation op, String reply) throws ApolloException
	{
		try
		{
			JSONObject json = new JSONObject(reply);
			List<Error> errors = new ArrayList<>();
			JSONArray jErrors = json.optJSONArray("errors");
			for(int i = 0; jErrors != null && i < jErrors.length(); i++)
			{
				// Only the message is kept, with empty locations and attributes, where the Apollo
				// runtime also reads an error's locations and its other fields.
				errors.add(new Error(jErrors.getJSONObject(i).optString("message"), Collections.emptyList(), Collections.emptyMap()));
			}
			Object data = null;
			JSONObject jData = json.optJSONObject("data");
			if(jData != null)
			{
				data = op.wrapData((Operation.Data)op.responseFieldMapper().map(new Reader(jData)));
			}
			return Response.<T>builder(op).data((T)data).errors(errors).build();
		}
		catch(Exception e)
		{
			throw new ApolloException("Failed to parse http response", e);
		}
	}

	/** JSON for the variables; a null object or list is written as JSON null. */
	private static final class Writer implements InputFieldWriter, InputFieldWriter.ListItemWriter
	{
		private final JSONObject _obj;
		private final JSONArray _arr;

		Writer(JSONObject obj)
		{
			_obj = obj;
			_arr = null;
		}

		Writer(JSONArray arr)
		{
			_obj = null;
			_arr = arr;
		}

		private void put(String name, Object value) throws IOException
		{
			try
			{
				if(_obj != null)
				{
					_obj.put(name, value == null ? JSONObject.NULL : value);
				}
				else
				{
					_arr.put(value == null ? JSONObject.NULL : value);
				}
			}
			catch(JSONException e)
			{
				throw new IOException(e);
			}
		}

		private Object object(InputFieldMarshaller marshaller) throws IOException
		{
			if(marshaller == null)
			{
				return null;
			}
			JSONObject obj = new JSONObject();
			marshaller.marshal(new Writer(obj));
			return obj;
		}

		private Object list(ListWriter listWriter) throws IOException
		{
			if(listWriter == null)
			{
				return null;
			}
			JSONArray arr = new JSONArray();
			listWriter.write(new Writer(arr));
			return arr;
		}

		@Override public void writeString(String fieldName, String value) throws IOException { put(fieldName, value); }
		@Override public void writeInt(String fieldName, Integer value) throws IOException { put(fieldName, value); }
		@Override public void writeLong(String fieldName, Long value) throws IOException { put(fieldName, value); }
		@Override public void writeDouble(String fieldName, Double value) throws IOException { put(fieldName, value); }
		@Override public void writeBoolean(String fieldName, Boolean value) throws IOException { put(fieldName, value); }
		@Override public void writeCustom(String fieldName, ScalarType scalarType, Object value) throws IOException { put(fieldName, value == null ? null : value.toString()); }
		@Override public void writeObject(String fieldName, InputFieldMarshaller marshaller) throws IOException { put(fieldName, object(marshaller)); }
		@Override public void writeList(String fieldName, ListWriter listWriter) throws IOException { put(fieldName, list(listWriter)); }

		@Override public void writeString(String value) throws IOException { put(null, value); }
		@Override public void writeInt(Integer value) throws IOException { put(null, value); }
		@Override public void writeLong(Long value) throws IOException { put(null, value); }
		@Override public void writeDouble(Double value) throws IOException { put(null, value); }
		@Override public void writeBoolean(Boolean value) throws IOException { put(null, value); }
		@Override public void writeCustom(ScalarType scalarType, Object value) throws IOException { put(null, value == null ? null : value.toString()); }
		@Override public void writeObject(InputFieldMarshaller marshaller) throws IOException { put(null, object(marshaller)); }
	}

	/** Reads one JSON object (or one list item) for a generated mapper; a missing field reads as null. */
	private static final class Reader implements ResponseReader, ResponseReader.ListItemReader
	{
		private final JSONObject _obj;
		private final Object _item;

		Reader(JSONObject obj)
		{
			_obj = obj;
			_item = null;
		}

		private Reader(Object item, boolean isItem)
		{
			_obj = null;
			_item = item;
		}

		private Object value(ResponseField field)
		{
			Object value = _obj.opt(field.responseName());
			return value == JSONObject.NULL ? null : value;
		}

		private static String string(Object v) { return v == null ? null : v.toString(); }
		private static Integer integer(Object v) { return v == null ? null : v instanceof Number ? ((Number)v).intValue() : Integer.valueOf(v.toString()); }
		private static Long longValue(Object v) { return v == null ? null : v instanceof Number ? ((Number)v).longValue() : Long.valueOf(v.toString()); }
		private static Double doubleValue(Object v) { return v == null ? null : v instanceof Number ? ((Number)v).doubleValue() : Double.valueOf(v.toString()); }
		private static Boolean bool(Object v) { return v == null ? null : v instanceof Boolean ? (Boolean)v : Boolean.valueOf(v.toString()); }

		private static <T> T object(Object v, ObjectReader<T> objectReader)
		{
			return v instanceof JSONObject ? objectReader.read(new Reader((JSONObject)v)) : null;
		}

		private static <T> List<T> list(Object v, ListReader<T> listReader)
		{
			if(!(v instanceof JSONArray))
			{
				return null;
			}
			JSONArray arr = (JSONArray)v;
			List<T> result = new ArrayList<>();
			for(int i = 0; i < arr.length(); i++)
			{
				Object item = arr.opt(i);
				result.add(item == null || item == JSONObject.NULL ? null : listReader.read(new Reader(item, true)));
			}
			return result;
		}

		@Override public String readString(ResponseField field) { return string(value(field)); }
		@Override public Integer readInt(ResponseField field) { return integer(value(field)); }
		@Override public Long readLong(ResponseField field) { return longValue(value(field)); }
		@Override public Double readDouble(ResponseField field) { return doubleValue(value(field)); }
		@Override public Boolean readBoolean(ResponseField field) { return bool(value(field)); }
		@Override public <T> T readObject(ResponseField field, ObjectReader<T> objectReader) { return object(value(field), objectReader); }
		@Override public <T> List<T> readList(ResponseField field, ListReader<T> listReader) { return list(value(field), listReader); }
		@Override @SuppressWarnings("unchecked") public <T> T readCustomType(ResponseField.CustomTypeField field) { return (T)value(field); }
		/**
		 * Always null in this stub, where the Apollo runtime reads the object's __typename and
		 * hands it to the conditional reader, so a conditional fragment never gets data here.
		 */
		@Override public <T> T readConditional(ResponseField field, ConditionalTypeReader<T> conditionalTypeReader) { return null; }

		@Override public String readString() { return string(_item); }
		@Override public Integer readInt() { return integer(_item); }
		@Override public Long readLong() { return longValue(_item); }
		@Override public Double readDouble() { return doubleValue(_item); }
		@Override public Boolean readBoolean() { return bool(_item); }
		@Override @SuppressWarnings("unchecked") public <T> T readCustomType(ScalarType scalarType) { return (T)_item; }
		@Override public <T> T readObject(ObjectReader<T> objectReader) { return object(_item, objectReader); }
		@Override public <T> List<T> readList(ListReader<T> listReader) { return list(_item, listReader); }
	}
}
