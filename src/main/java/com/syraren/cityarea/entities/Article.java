/*
 * Holds one article row read from JSON; deserialize fills every field from capitalised keys and
 * returns the same instance, so callers can write new Article().deserialize(row).
 */
package com.syraren.cityarea.entities;

import com.syraren.cityarea.framework.JsonSerializable;

import org.json.JSONObject;

/**
 * <pre>
 * id             String 信息ID
 * title          String 标题
 * address        String 地址
 * Telephone      String 电话
 * Description    String 描述
 * StarLevel      String 星级评价
 * BigImage       String 大图片地址
 * AddTime        String 发布时间
 * VideoAddress   String 视频地址
 * ContentAddress String 相关链接
 * longitude      String 经度
 * latitude       String 维度
 * </pre>
 */

public class Article implements JsonSerializable<Article>
{
    private String id;
    private String title;
    private String address;
    private String Telephone;
    private String Description;
    private String StarLevel;
    private String BigImage;
    /**
     * The publish time stays as the raw server text, unlike Comment, which parses its time into a
     * Date.
     */
    private String AddTime;
    private String VideoAddress;
    private String ContentAddress;
    /**
     * Coordinates stay as text exactly as the server sends them; any caller that needs numbers
     * must parse them.
     */
    private String longitude;
    private String latitude;

    public String getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public String getAddress()
    {
        return address;
    }

    public String getTelephone()
    {
        return Telephone;
    }

    public String getDescription()
    {
        return Description;
    }

    public String getStarLevel()
    {
        return StarLevel;
    }

    public String getBigImage()
    {
        return BigImage;
    }

    public String getAddTime()
    {
        return AddTime;
    }

    public String getVideoAddress()
    {
        return VideoAddress;
    }

    public String getContentAddress()
    {
        return ContentAddress;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public String getLatitude()
    {
        return latitude;
    }

    @Override
    public JSONObject serialize()
    {
        return null;
    }

    @Override
    public Article deserialize(JSONObject jsonObject)
    {
        // optString yields an empty string, not null, for a missing key, so every field is
        // non-null after this call.
        id = jsonObject.optString("ID");
        title = jsonObject.optString("Title");
        address = jsonObject.optString("Address");
        Telephone = jsonObject.optString("Telephone");
        Description = jsonObject.optString("Description");
        StarLevel = jsonObject.optString("StarLevel");
        BigImage = jsonObject.optString("BigImage");
        AddTime = jsonObject.optString("AddTime");
        VideoAddress = jsonObject.optString("VideoAddress");
        ContentAddress = jsonObject.optString("ContentAddress");
        // The JSON keys are capitalised while these fields are not, so a rename on either side
        // must keep this mapping in step.
        longitude = jsonObject.optString("Longitude");
        latitude = jsonObject.optString("Latitude");
        // Returns this rather than a copy; deserializing twice into one instance overwrites all
        // twelve fields.
        return this;
    }
}
