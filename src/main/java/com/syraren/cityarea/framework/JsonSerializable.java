/*
 * Contract for types that convert to and from org.json JSONObject values.
 */
package com.syraren.cityarea.framework;

import org.json.JSONObject;

public interface JsonSerializable<T>
{
    /**
	 * 序列化
	 */
	JSONObject serialize();

	/**
	 * 反序列化
	 */
	T deserialize(JSONObject jsonObject);
}
