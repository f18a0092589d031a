/*
 * Success means the final rename succeeded. A failed read, write or rename yields false and no
 * callback, so observers hear only of completed files.
 */
package com.syraren.cityarea.framework;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Observer;

/**
 * 文件下载任务：先写入目标旁的临时文件，完整下载后改名，并通知观测者（参数为任务本身）
 */
public class FileDownLoadTask extends AsyncTask<Object, Object, Boolean>
{
    private String serverUrl;
    private String localFile;
    private Observer observer;

    public FileDownLoadTask(String serverUrl, String localFile, Observer observer)
    {
        this.serverUrl = serverUrl;
        this.localFile = localFile;
        this.observer = observer;
    }

    @Override
    protected Boolean doInBackground(Object... params)
    {
        File target = new File(localFile);
        File temp = new File(localFile + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try
        {
            // The parent folders are created first because the temp file sits in the same folder
            // as the target.
            target.getParentFile().mkdirs();
            in = new URL(serverUrl).openStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, n);
            }
            // Closed before the rename so all bytes have reached the temp file before it takes the
            // target's name.
            out.close();
            return temp.renameTo(target);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            HttpJobTask.close(in);
            HttpJobTask.close(out);
            // After a successful rename the temp path no longer exists, so this delete only
            // removes a partial file left by a failure.
            temp.delete();
        }
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        if (result && observer != null)
            observer.update(null, this);
    }

    /**
     * Lets an observer shared by several downloads tell which URL has finished.
     */
    public String getServerUrl()
    {
        return serverUrl;
    }
}
