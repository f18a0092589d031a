/*
 * Holds one city entry parsed from JSON: deserialize reads four string values from upper-case keys
 * into the fields and returns the same instance for chaining, and the getters and setters expose
 * them.
 */
package com.syraren.cityarea.entities;

import com.syraren.cityarea.framework.JsonSerializable;

import org.json.JSONObject;

/**
 * <pre>
 * id String 城市ID
 * cityicon        String 城市图标
 * cityname     String 城市名称
 * citydownloadurl       String 文件下载路径
 * </pre>
 */

public class City implements JsonSerializable<City>
{
    private String id;
    private String cityicon;
    private String cityname;
    private String citydownloadurl;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getCityicon()
    {
        return cityicon;
    }

    public void setCityicon(String cityicon)
    {
        this.cityicon = cityicon;
    }

    public String getCityname()
    {
        return cityname;
    }

    public void setCityname(String cityname)
    {
        this.cityname = cityname;
    }

    public String getCitydownloadurl()
    {
        return citydownloadurl;
    }

    public void setCitydownloadurl(String citydownloadurl)
    {
        this.citydownloadurl = citydownloadurl;
    }

    @Override
    public City deserialize(JSONObject jsonObject)
    {
        // These keys are upper-case, such as "CITYNAME" for cityname, and only "ID" is spelled as
        // in Channel; optString yields an empty string for a missing key rather than throwing.
        id = jsonObject.optString("ID");
        cityicon = jsonObject.optString("CITYICON");
        cityname = jsonObject.optString("CITYNAME");
        citydownloadurl = jsonObject.optString("CITYDOWNLOADURL");
        return this;
    }

    @Override
    public JSONObject serialize()
    {
        return null;
    }
}
