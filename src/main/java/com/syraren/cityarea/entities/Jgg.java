/*
 * Holds one square as read from JSON: its id, title, optional link and picture address.
 */
package com.syraren.cityarea.entities;

import com.syraren.cityarea.framework.JsonSerializable;

import org.json.JSONObject;

/**
 * <pre>
 * id             String 广场ID
 * title          String 标题
 * channelAddress String 链接地址，为空时打开栏目列表
 * images         String 图片地址
 * </pre>
 */

public class Jgg implements JsonSerializable<Jgg>
{
    private String id;
    private String title;
    private String channelAddress;
    private String images;

    public String getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public String getChannelAddress()
    {
        return channelAddress;
    }

    public String getImages()
    {
        return images;
    }

    @Override
    public JSONObject serialize()
    {
        return null;
    }

    @Override
    public Jgg deserialize(JSONObject jsonObject)
    {
        id = jsonObject.optString("ID");
        title = jsonObject.optString("Title");
        // An absent ChannelAddress reads as an empty string, so one emptiness check covers both a
        // blank and a missing value.
        channelAddress = jsonObject.optString("ChannelAddress");
        // Images holds a single picture address despite the plural key.
        images = jsonObject.optString("Images");
        return this;
    }
}
