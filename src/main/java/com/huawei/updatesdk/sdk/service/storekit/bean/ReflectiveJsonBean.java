/*
 * Copies a subclass's fields to and from JSON by reflection. Only fields whose names end with
 * jsonSuffix take part, and each JSON key is the field name with that suffix removed. fromJson
 * reads each matching key and passes the value to convertValue, which picks a path from the
 * field's type: primitives and String pass through, while List, Map and bean types go to
 * jsonToList, jsonToMap and newBeanFromJson. Nested beans recurse into fromJson. If the conversion
 * or the assignment fails, setFieldFromString tries to parse a String value into a primitive
 * field. toJson works the other way: valueToJson recurses through beans, lists, maps and arrays,
 * and removeTrailingComma trims the separator left after the last item.
 */
package com.huawei.updatesdk.sdk.service.storekit.bean;

import com.huawei.updatesdk.sdk.support.log.common.base.SdkLog;
import com.huawei.updatesdk.sdk.support.util.ReflectUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReflectiveJsonBean {

	// Only fields whose names end with this suffix are mapped to JSON keys.
	private static final String jsonSuffix = StringDecoder.decode("");

	/**
	 * Used as the log tag for every SdkLog call in this class.
	 */
	private static final String tag = ReflectiveJsonBean.class.getSimpleName();
	
	/**
	 * Wraps setAccessible in a PrivilegedAction so it can be run through
	 * AccessController.doPrivileged.
	 */
	private static class SetAccessibleAction implements PrivilegedAction {
		private Field field;
		public SetAccessibleAction(Field field) {
			this.field = field;
		}
		@Override
		public Object run() {
			field.setAccessible(true);
			return null;
		}
	}
	
	/**
	 * clazz is the declared type and elementType is the type of the list element or map value. A
	 * primitive or String value is returned unchecked, so a type mismatch only shows up later,
	 * when the field is set in fromJson. For one primitive type name, a Double is narrowed to
	 * float. Boxed types such as Integer.class match none of the branches and reach the final
	 * throw.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Object convertValue(Class clazz, Class elementType, Object value) throws
			IllegalAccessException, IllegalArgumentException, 
			InstantiationException, ClassNotFoundException, JSONException {

		if (clazz.isPrimitive() || clazz.equals(String.class)) {
			if (StringDecoder.decode("").equals(clazz.getName())) {
				if (value instanceof Double) {
					return (float)(double)(Double)value;
				}
			}
			return value;
		} else if (List.class.isAssignableFrom(clazz)) {
			return jsonToList(elementType, value);
		} else if (ReflectiveJsonBean.class.isAssignableFrom(clazz)) {
			// The abstract base class cannot be instantiated, so it is rejected before newInstance
			// is tried.
			if (clazz.equals(ReflectiveJsonBean.class)) {
				throw new IllegalArgumentException(StringDecoder.decode("") + clazz);
			}
			return newBeanFromJson(clazz, value);
		} else if (Map.class.isAssignableFrom(clazz)) {
			return jsonToMap(elementType, value);
		}
		throw new IllegalArgumentException(StringDecoder.decode("") + clazz);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Object newBeanFromJson(Class clazz, Object value) throws InstantiationException,
			IllegalAccessException, ClassNotFoundException, IllegalArgumentException, JSONException {
		
		// The bean class needs an accessible no-arg constructor, and value must be a JSONObject
		// for the cast to succeed.
		ReflectiveJsonBean bean = (ReflectiveJsonBean)clazz.newInstance();
		bean.fromJson((JSONObject)value);
		return bean;
	}
	
	protected Object jsonToList(Class clazz, Object value) throws 
			InstantiationException, IllegalAccessException,
			ClassNotFoundException, IllegalArgumentException, JSONException {
		
		if (clazz == null) {
			throw new IllegalArgumentException(StringDecoder.decode(""));
		}
		if (! (value instanceof JSONArray) ) {
			throw new IllegalArgumentException(StringDecoder.decode("") + value);
		}
		List ret = new ArrayList();
		JSONArray array = (JSONArray)value;
		for (int i = 0; i < array.length(); ++i) {
			// Elements are converted with a null element type, so an element type that is itself a
			// List or Map throws in jsonToList or jsonToMap.
			Object o = convertValue(clazz, null, array.get(i));
			if (o == null) {
				continue;
			}
			// Only elements whose runtime class equals clazz are kept. With clazz = String.class,
			// the array ["a", 5] keeps "a" and logs and drops 5, because 5 comes back as an
			// Integer.
			if (clazz.equals(o.getClass())) {
				ret.add(o);
			} else {
				SdkLog.d(tag, StringDecoder.decode("") + clazz + 
						StringDecoder.decode("") + o.getClass());
			}
		}
		return ret;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected Object jsonToMap(Class clazz, Object value) throws InstantiationException,
			IllegalAccessException, ClassNotFoundException,
			IllegalArgumentException, JSONException {
		if (clazz == null) {
			throw new IllegalArgumentException(StringDecoder.decode(""));
		}
		if (!(value instanceof JSONObject)) {
			throw new IllegalArgumentException(StringDecoder.decode("") + value);
		}
		// A LinkedHashMap keeps entries in the order JSONObject.keys returned them.
		Map map = new LinkedHashMap();
		JSONObject object = (JSONObject) value;
		Iterator it = object.keys();
		while (it.hasNext()) {
			String name = (String) it.next();
			Object item = convertValue(clazz, null, object.get(name));
			if (item == null) {
				continue;
			}
			// As in jsonToList, a value whose runtime class is not exactly clazz is logged and
			// left out.
			if (clazz.equals(item.getClass())) {
				map.put(name, item);
			} else {
				SdkLog.d(tag, StringDecoder.decode("") + clazz
						+ StringDecoder.decode("") + item.getClass());
			}
		}
		return map;
	}
	
	@SuppressWarnings("rawtypes")
	public void fromJson(JSONObject jsonObject) throws IllegalArgumentException, IllegalAccessException,
	        InstantiationException, ClassNotFoundException, JSONException {
		Object newObject = null;
		Class clazz = getClass();
		Field[] fields = ReflectUtil.getAllFields(clazz);
		for ( int i = 0; i < fields.length; ++i ) {
			// Access is granted to every field, including those that are skipped next.
			AccessController.doPrivileged( new SetAccessibleAction(fields[i]));
			String name = fields[i].getName();
			if ( !name.endsWith(jsonSuffix) ) {
				continue;
			}
			String key = name.substring(0, name.length() - jsonSuffix.length());
			// Missing keys and JSON null values leave the field at its current value.
			if ( jsonObject.has(key) == false ) {
				continue;
			}
			Object jsonValue = jsonObject.get(key);
			if(JSONObject.NULL.equals(jsonValue)) {
			    continue;
			}
			try {
				// For an int field and the JSON string "12", convertValue returns "12" unchanged.
				// The set then throws IllegalArgumentException, and setFieldFromString parses the
				// string to 12.
				newObject = convertValue( fields[i].getType(), ReflectUtil.getElementType(fields[i]), jsonValue);
				fields[i].set(this, newObject);
			} catch ( IllegalAccessException ex ) {
				SdkLog.logException(tag,getClass().getName() + StringDecoder.decode("") + key, ex);
				setFieldFromString(fields[i], newObject);
			} catch ( IllegalArgumentException ex ) {
				SdkLog.logException(tag,getClass().getName() + StringDecoder.decode("") + key, ex);
				setFieldFromString(fields[i], newObject);
			} catch ( InstantiationException ex ) {
				SdkLog.logException(tag,getClass().getName() + StringDecoder.decode("") + key, ex);
				setFieldFromString(fields[i], newObject);
			} catch ( ClassNotFoundException ex ) {
				SdkLog.logException(tag, getClass().getName() + StringDecoder.decode("") + key, ex);
				setFieldFromString(fields[i], newObject);
			} catch ( JSONException ex ) {
				SdkLog.logException(tag, getClass().getName() + StringDecoder.decode("") + key, ex);
				setFieldFromString(fields[i], newObject);
			}
		}
	}
	
	/**
	 * Parses a string value into the given primitive field of this bean.
	 */
	private void setFieldFromString(Field fld, Object obj){
		// Acts only when the value is a String and the field is primitive. The type name is
		// matched against the decoded names to choose a parser. A NumberFormatException from a
		// parse is not caught here and propagates out of fromJson.
		if(obj == null || !(obj instanceof String)) {
			return;
		}
		try {
			Class<?> cls = fld.getType();
			if(!cls.isPrimitive()) {
				return;
			}
			Object objVal = null;
			String typeName = cls.getName();
			if(StringDecoder.decode("").equals(typeName)) {
				objVal = Integer.parseInt((String)obj);
			} else if(StringDecoder.decode("").equals(typeName)) {
				objVal = Float.parseFloat((String)obj);
			} else if(StringDecoder.decode("").equals(typeName)) {
				objVal = Long.parseLong((String)obj);
			} else if(StringDecoder.decode("").equals(typeName)) {
				objVal = Boolean.parseBoolean((String)obj);
			} else if(StringDecoder.decode("").equals(typeName)) {
				objVal = Double.parseDouble((String)obj);
			} else if(StringDecoder.decode("").equals(typeName)) {
				objVal = Short.parseShort((String)obj);
			} else if(StringDecoder.decode("").equals(typeName)) {
				objVal = Byte.parseByte((String)obj);
			} else if(StringDecoder.decode("").equals(typeName)) {
				objVal = ((String)obj).charAt(0);
			} else {
				return;
			}
			fld.set(this, objVal);
		} catch(IllegalAccessException e) {
			SdkLog.d(tag, StringDecoder.decode("") + e.getMessage());
		}
	}
	
	public String toJson() throws IllegalAccessException, IllegalArgumentException {
		Class clazz = getClass();
		Field[] fields = ReflectUtil.getAllFields(clazz);
		// A class with no fields at all gives an empty string rather than an empty object.
		if ( fields.length <= 0 ) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		buffer.append(StringDecoder.decode(""));
		for ( int i = 0; i < fields.length; ++i ) {
			AccessController.doPrivileged( new SetAccessibleAction(fields[i]) );
			String name = fields[i].getName();
			if ( null == name || !name.endsWith(jsonSuffix) ) {
				continue;
			}
			String key = name.substring(0, name.length() - jsonSuffix.length());
			// valueToJson returns null for null fields and for unsupported types, so those keys
			// are left out.
			String value = valueToJson(fields[i].get(this));
			if ( value != null ) {
				buffer.append(StringDecoder.decode(""));
				buffer.append(key);
				buffer.append(StringDecoder.decode(""));
				buffer.append(value);
				buffer.append(',');
			}
		}
		removeTrailingComma(buffer);
		buffer.append(StringDecoder.decode(""));
		return buffer.toString();
	}
	
	protected String listToJson(List l) throws IllegalAccessException, IllegalArgumentException {
		// An empty list returns a fixed decoded constant instead of building the text.
		if (l.size() <= 0) {
			return StringDecoder.decode("");
		}
		StringBuilder buffer = new StringBuilder();
		buffer.append(StringDecoder.decode(""));
		for (int i = 0; i < l.size(); ++i) {
			String valueString = valueToJson(l.get(i));
			// Null items and items of unsupported types are skipped, so the output may have fewer
			// entries than the list.
			if (valueString == null) {
				continue;
			}
			buffer.append(valueString);
			buffer.append(',');
		}
		removeTrailingComma(buffer);
		buffer.append(StringDecoder.decode(""));
		return buffer.toString();
	}

	private String mapToJson(Map m) throws IllegalAccessException, IllegalArgumentException {
		if (m.size() <= 0) {
			return StringDecoder.decode("");
		}
		StringBuilder buffer = new StringBuilder();
		buffer.append(StringDecoder.decode(""));
		Iterator it = m.entrySet().iterator();
		while (it.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, Object> mt = (Map.Entry<String, Object>) it.next();
			String key = mt.getKey();
			String valueString = valueToJson(mt.getValue());
			if (valueString != null) {
				buffer.append(StringDecoder.decode(""));
				buffer.append(key);
				buffer.append(StringDecoder.decode(""));
				buffer.append(valueString);
			}
			// A comma goes after an entry only when another entry follows and this one produced a
			// value. For {a:1, b:null}, a comma follows a, b adds nothing, and removeTrailingComma
			// then drops the leftover comma.
			if (it.hasNext()) {
				if (valueString != null) {
					buffer.append(',');
				}
			}
		}
		removeTrailingComma(buffer);
		buffer.append(StringDecoder.decode(""));
		return buffer.toString();
	}
	
	private String valueToJson(Object obj) throws IllegalAccessException, IllegalArgumentException {
		String returnString = null;
		if (obj != null) {
			if (obj instanceof String) {
				// JSONObject.quote adds the quotes and escapes special characters.
				returnString = JSONObject.quote(obj.toString());
			} else if (obj instanceof Integer || obj instanceof Long 
					|| obj instanceof Boolean || obj instanceof Float 
					|| obj instanceof Byte || obj instanceof Character 
					|| obj instanceof Double || obj instanceof Short) {
				returnString = String.valueOf(obj);
			} else if (obj instanceof ReflectiveJsonBean) {
				returnString = ((ReflectiveJsonBean) obj).toJson();
			} else if (obj instanceof List) {
				returnString = listToJson((List) obj);
			} else if (obj instanceof Map) {
				returnString = mapToJson((Map) obj);
			} else if (obj.getClass().isArray()) {
				returnString = arrayToJson(obj);
			}
		}
		return returnString;
	}
	
	private String arrayToJson(Object object) throws IllegalAccessException, IllegalArgumentException {
		int i = 0;
		int len = Array.getLength(object);
		if ( len <= 0 ) {
			return StringDecoder.decode("");
		}
		StringBuilder buffer= new StringBuilder();
		buffer.append(StringDecoder.decode(""));
		for (i = 0; i < len; ++i) {
			// Array.get boxes primitive elements, so int[] and similar arrays go through the
			// boxed-number branch of valueToJson.
			Object obj = Array.get(object, i);
			String value = valueToJson(obj);
			if ( value != null ) {
				buffer.append(value);
				buffer.append(',');
			}
		}
		removeTrailingComma(buffer);
		buffer.append(StringDecoder.decode(""));
		return buffer.toString();
	}
	
	private void removeTrailingComma(StringBuilder buffer) {
		int pos = buffer.length();
		// Deletes at most one final comma, and does nothing on an empty buffer.
		if (pos > 0) {
			pos--;
			if (buffer.charAt(pos) == ',') {
				buffer.delete(pos, pos + 1);
			}
		}
	}
}
