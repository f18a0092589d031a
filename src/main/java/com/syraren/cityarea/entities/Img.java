/*
 * Holds one picture's address and caption read from JSON; deserialize returns the same instance so
 * the call can be chained.
 */
package com.syraren.cityarea.entities;

import com.syraren.cityarea.framework.JsonSerializable;

import org.json.JSONObject;

/**
 * <pre>
 * imageURL         String 图片地址
 * imageDescription String 图片描述
 * </pre>
 */

public class Img implements JsonSerializable<Img>
{
    private String imageURL;
    private String imageDescription;

    public String getImageURL()
    {
        return imageURL;
    }

    public String getImageDescription()
    {
        return imageDescription;
    }

    @Override
    public JSONObject serialize()
    {
        return null;
    }

    @Override
    public Img deserialize(JSONObject jsonObject)
    {
        // Missing keys give empty strings, so neither getter returns null after deserialize.
        imageURL = jsonObject.optString("ImageURL");
        imageDescription = jsonObject.optString("ImageDescription");
        return this;
    }
}
