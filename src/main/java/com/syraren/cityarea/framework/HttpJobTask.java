/*
 * Runs one HTTP GET on an AsyncTask worker thread: doInBackground turns its string arguments into
 * a query string, reads the whole UTF-8 reply into content and sets state, then JobTask's
 * onPostExecute notifies observers, which read the body through getResult. onPreExecute notifies
 * the same observers first, so each observer is called twice per run and tells the calls apart by
 * getState().
 */
package com.syraren.cityarea.framework;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Observer;

/**
 * HTTP方式请求任务
 * 
 */
public class HttpJobTask extends JobTask
{
    /**
     * Holds the response body with line breaks and empty lines removed; it stays null until a read
     * succeeds, so getResult returns null after a failed request.
     */
    private String content;

    public HttpJobTask(String serverUrl, Observer... observers)
    {
        super(serverUrl, observers);
    }

    /**
     * 在请求新数据前调用此方法，通知观测者当前任务处于请求前状态
     */
    @Override
    protected void onPreExecute()
    {
        observable.setChange();
        observable.notifyObservers(this);
    }

    /**
     * 执行网络请求任务，参数依次拼接为请求地址的查询串
     */
    @Override
    protected String doInBackground(String... datas)
    {
        InputStream in = null;
        StringBuilder props = new StringBuilder();
        // Each argument is appended as given with a trailing '&', and the last '&' is deleted, so
        // {"a=1", "b=2"} becomes "?a=1&b=2"; with no arguments the address is used unchanged.
        if (datas != null && datas.length > 0)
        {
            props.append('?');
            for (String p : datas)
            {
                props.append(p).append('&');
            }
            props.deleteCharAt(props.length() - 1);
        }
        URL url = null;
        try
        {
            // A malformed address fails the task, as an unreachable server does.
            url = new URL(serverUrl + props.toString());
            System.out.println(serverUrl);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            state = state_failed;
            return null;
        }
        try
        {
            // The reply is read through conn, so its read timeout applies and a stalled server
            // fails the task. doOutput stays off, so the request stays a GET.
            URLConnection conn = url.openConnection();
            conn.setReadTimeout(4000);
            in = conn.getInputStream();
            StringBuffer stringBuffer = new StringBuffer();
            BufferedReader bReader = new BufferedReader(new InputStreamReader(in, "utf-8"));
            // Lines are joined with no separator and empty ones are skipped, so a body "x\n\ny"
            // becomes "xy".
            while (true)
            {
                String rLine = bReader.readLine();
                if (rLine == null)
                {
                    break;
                }
                else
                {
                    if (rLine.length() > 0)
                    {
                        stringBuffer.append(rLine);
                    }
                }
            }
            in.close();
            content = stringBuffer.toString();
            state = state_success;
            // A body that is empty or only whitespace counts as a reply without data, which
            // observers can map to the key_message text rather than the failure text.
            if (content.trim().equals(""))
                state = state_message;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            state = state_failed;
        }
        finally 
        {
            close(in);
        }
        // Every path returns null; results reach observers through content and state instead.
        return null;
    }

    /**
     * 关闭可关闭对象
     */
    protected static void close(Closeable c)
    {
        if (c != null)
            try
            {
                c.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
    }

    public String getResult()
    {
        return content;
    }
}
