/*
 * Holds one comment read from JSON, turning its time text into a Date.
 */
package com.syraren.cityarea.entities;

import com.syraren.cityarea.framework.JsonSerializable;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <pre>
 * userName String 用户名
 * addTime  Date   评论时间，服务器格式 yyyy-MM-dd HH:mm:ss
 * content  String 评论内容
 * </pre>
 */

public class Comment implements JsonSerializable<Comment>
{
    private String userName;
    private Date addTime;
    private String content;

    public String getUserName()
    {
        return userName;
    }

    public Date getAddTime()
    {
        return addTime;
    }

    public String getContent()
    {
        return content;
    }

    @Override
    public JSONObject serialize()
    {
        return null;
    }

    @Override
    public Comment deserialize(JSONObject jsonObject)
    {
        userName = jsonObject.optString("UserName");
        // The content field reads the key Contents, plural, unlike the field's own name.
        content = jsonObject.optString("Contents");
        try
        {
            // A missing AddTime gives an empty string, which fails to parse; the exception is only
            // logged, and addTime keeps its previous value, which is null on a fresh instance.
            addTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonObject.optString("AddTime"));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return this;
    }
}
