/*
 * Turns the fields of a subclass into a query string of key/value pairs. Only fields whose names
 * end with the decoded suffix take part, and the key is the field name with that suffix removed.
 * toQueryString first calls the onPrepare hook, then collectFields finds the fields and
 * fieldToString renders each value. Each value is encoded with StringUtils2.encode before it is
 * appended. Prefix, name and code are plain properties, joined by getFullName.
 */
package com.huawei.updatesdk.sdk.service.storekit.bean;

import com.huawei.updatesdk.sdk.support.util.ReflectUtil;
import com.huawei.updatesdk.sdk.support.util.StringUtils2;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class QueryParamBean {
	private String extra = StringDecoder.decode("");
	private String prefix;
	private String name;
	private String code;
	
	public static final String suffix = StringDecoder.decode("");
	
	protected void onPrepare() {
		
	}

	/**
	 * 自动搜集并转出带后缀属性的值
	 */
	public String toQueryString() throws IllegalAccessException, IllegalArgumentException,ArrayIndexOutOfBoundsException {
		// Runs before any field is read, so a subclass can fill its suffixed fields here and have
		// them appear in the output.
		onPrepare();
		Map<String, Field> fields = collectFields();
		String[] fieldNames = new String[fields.size()];
		fields.keySet().toArray(fieldNames);
		// HashMap order is not stable, so the keys are sorted to give the same order on every
		// call.
		Arrays.sort(fieldNames);
		StringBuilder buf = new StringBuilder();
		int i = 0;
		do {
			String valueString = fieldToString(fields.get(fieldNames[i]));
			// A field whose value is null produces no key at all.
			if ( valueString != null ) {
				valueString = StringUtils2.encode(valueString);

				buf.append(fieldNames[i]);
				buf.append(StringDecoder.decode(""));

				buf.append(valueString);
				buf.append(StringDecoder.decode(""));
			}
			++i;
		} while ( i < fieldNames.length );
		int pos = buf.length();
		if ( pos > 0 ) {
			pos--;
			// Only a single '&' at the very end of the buffer is removed.
			if ( buf.charAt(pos) == '&' ) {
				buf.deleteCharAt(pos);
			}
		}
		return buf.toString();
	}
	
	protected String fieldToString(Field field) throws IllegalAccessException, IllegalArgumentException {
		// A nested ReflectiveJsonBean is written as its JSON text, any other value through
		// String.valueOf, and a null value gives null.
		Object fieldObject = field.get(this);
		if ( fieldObject != null &&  fieldObject instanceof ReflectiveJsonBean ) {
			return  ((ReflectiveJsonBean) fieldObject).toJson();
		} else if ( fieldObject != null ) {
			return String.valueOf(fieldObject);
		}
		return null;
	}

	/**
	 * 获取前缀
	 */
	public String getPrefix() {
		return prefix;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
	
	public String getFullName() {
		// If the prefix or the name is null, the result contains the text "null".
		return getPrefix() + getName();
	}
	
	protected Map<String, Field> collectFields() {
		Class<? extends QueryParamBean> clazz = this.getClass();
		Field[] fields = ReflectUtil.getAllFields(clazz);
		Map<String, Field> validFields = new HashMap<String, Field>();
		for ( Field field : fields ) {
			// This lets field.get read private fields declared by subclasses.
			field.setAccessible(true);
			String fieldName = field.getName();
			if ( fieldName.endsWith(suffix) ) {
				// If two fields strip to the same key, the one met later replaces the earlier one.
				validFields.put(
						fieldName.substring(0, fieldName.length() - suffix.length()), field);
			}
		}
		return validFields;
	}

	/**
	 * 设置前缀
	 */

	public void setPrefix(String packagePrefix) {
		this.prefix = packagePrefix;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
