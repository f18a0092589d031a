/*
 * Base for background requests that report to java.util.Observer instances instead of returning
 * values: the constructor registers the observers and fills default user-facing messages,
 * subclasses set state while working, and onPostExecute, run on the UI thread after
 * doInBackground, notifies every observer with the task itself so it can read getState() and
 * getProp().
 */
package com.syraren.cityarea.framework;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public abstract class JobTask extends AsyncTask<String, Object, String>
{
    /**
     * 状态常量 0正常完成获取请求结果 
     * 1正在请求
     * 2请求失败
     * 3在请求完成之后没有获取到所需的信息
     */
    public static final int state_success = 0;
    /**
     * The state field starts at this value, so observers notified from onPreExecute see 1;
     * HttpJobTask sets one of the other three before each normal return from doInBackground.
     */
    public static final int state_pre = 1;
    public static final int state_failed = 2;
    public static final int state_message = 3;
    /** 当前请求任务所在状态 */
    protected int state = state_pre;
    /** 配置信息的请求键 */
    public static final String key_preMessage = "requestMessage", key_message = "message", key_requestFailedMessage = "requestFailedMessage";
    /** 属性集合 */
    private Map<String, String> props = new HashMap<String, String>();
    /** 被观测者 */
    protected MyObservable observable;
    /** 请求任务地址 */
    protected String serverUrl;

    public JobTask(String serverUrl, Observer... observers)
    {
        // Defaults for the three message keys; setProp replaces them per task, and getProp returns
        // null for any key never set.
        props.put(key_preMessage, "请稍等，正在努力为您加载数据...");
        props.put(key_message, "没有获取到相应数据");
        props.put(key_requestFailedMessage, "对不起，此次数据获取失败，请重试");

        observable = new MyObservable();
        this.serverUrl = serverUrl;
        // 数据观测者在不为空且长度不为0的情况下注册观查者
        if (observers != null && observers.length != 0)
            for (Observer o : observers)
                observable.addObserver(o);
    }

    /**
     * 在请求结束之后调用，和onPreExecute对应，通知观测者进行数据分析处理
     */
    @Override
    protected void onPostExecute(String result)
    {
        // Observable.notifyObservers does nothing unless the changed flag is set, and setChanged
        // is protected, hence the MyObservable call first; notifyObservers clears the flag again,
        // so the pre and post notifications each set it anew.
        observable.setChange();
        observable.notifyObservers(this);
    }

    public String getServerUrl()
    {
        return this.serverUrl;
    }

    /**
     * 当前任务所所处的状态
     */
    public int getState()
    {
        return state;
    }

    /**
     * 为属性配置新的值
     * 
     * @param key
     *            属性对应的键_请求前：requestMessage
     *            _请求后_请求信息为空：message_请求信息失败：requestFailedMessage
     * @param value
     *            值
     */
    public void setProp(String key, String value)
    {
        props.put(key, value);
    }

    /**
     * 获取属性所对应的值
     */
    public String getProp(String key)
    {
        return props.get(key);
    }

    /**
     * 内部类，被观测者 使得任务可以调用setChanged以更改Observable的changed标志位
     */
    protected class MyObservable extends Observable
    {
        public void setChange()
        {
            super.setChanged();
        }
    }
}
