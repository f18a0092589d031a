/*
 * Holds one listed item read from a server's JSON reply: deserialize copies twelve string values
 * from fixed keys into the fields and returns the same instance, after which callers read them
 * through the getters, and the setters let code fill or change an item by hand.
 */
package com.syraren.cityarea.entities;

import com.syraren.cityarea.framework.JsonSerializable;

import org.json.JSONObject;

/**
 * <pre>
 * id            String 信息ID
 * title         String 标题
 * channelID     String 栏目ID
 * smallImage    String 小图片地址
 * address       String 地址
 * longitude     String 经度
 * latitude      String 维度
 * Telephone     String 电话
 * StarLevel     String 星级评价
 * BigImage      String 大图片地址
 * ArticleModel  String 文章类型
 * ContentAddress String 相关链接
 * </pre>
 */

public class Channel implements JsonSerializable<Channel>
{
    /**
     * Every field is a plain string, longitude, latitude and StarLevel included, so any numeric
     * parsing is left to whoever reads the getter.
     */
    private String id;
    private String title;
    private String channelID;
    private String smallImage;
    private String address;
    private String longitude;
    private String latitude;
    private String Telephone;
    private String StarLevel;
    private String BigImage;
    private String ArticleModel;
    private String ContentAddress;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getChannelID()
    {
        return channelID;
    }

    public void setChannelID(String channelID)
    {
        this.channelID = channelID;
    }

    public String getSmallImage()
    {
        return smallImage;
    }

    public void setSmallImage(String smallImage)
    {
        this.smallImage = smallImage;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    public String getTelephone()
    {
        return Telephone;
    }

    public void setTelephone(String telephone)
    {
        // The parameter is spelled telephone and the field Telephone, so the unqualified name here
        // is the field; a parameter spelled exactly like the field would turn this into a
        // self-assignment and leave the field unchanged, and the same holds for the setters below.
        Telephone = telephone;
    }

    public String getStarLevel()
    {
        return StarLevel;
    }

    public void setStarLevel(String starLevel)
    {
        StarLevel = starLevel;
    }

    public String getBigImage()
    {
        return BigImage;
    }

    public void setBigImage(String bigImage)
    {
        BigImage = bigImage;
    }

    public String getArticleModel()
    {
        return ArticleModel;
    }

    public void setArticleModel(String articleModel)
    {
        ArticleModel = articleModel;
    }

    public String getContentAddress()
    {
        return ContentAddress;
    }

    public void setContentAddress(String contentAddress)
    {
        ContentAddress = contentAddress;
    }

    @Override
    public JSONObject serialize()
    {
        return null;
    }

    @Override
    public Channel deserialize(JSONObject jsonObject)
    {
        // The JSON keys start with a capital letter and differ from the field names, such as "ID"
        // for id and "Title" for title; optString gives an empty string for a missing key, so an
        // absent value never throws and no field is left null.
        id = jsonObject.optString("ID");
        title = jsonObject.optString("Title");
        channelID = jsonObject.optString("ChannelID");
        smallImage = jsonObject.optString("SmallImage");
        address = jsonObject.optString("Address");
        longitude = jsonObject.optString("Longitude");
        latitude = jsonObject.optString("Latitude");
        Telephone = jsonObject.optString("Telephone");
        StarLevel = jsonObject.optString("StarLevel");
        BigImage = jsonObject.optString("BigImage");
        ArticleModel = jsonObject.optString("ArticleModel");
        ContentAddress = jsonObject.optString("ContentAddress");
        // Returning this lets a caller write new Channel().deserialize(obj) in one expression;
        // calling it again on the same instance overwrites all twelve fields from the new object.
        return this;
    }
}
