/*
 * Uploads a request body as a .jpg file to a path under the selected manager server in the
 * background and reports the outcome to a PageEditor. doInBackground builds the URL, calls
 * HttpUploader.upload and turns the reply's status into a code. onPostExecute runs on the main
 * thread and passes the code and the reply text to the editor's onUploadResult. The editor is held
 * weakly, so a running upload does not keep it in memory.
 */
package com.prilania.cysdk.circle;

import android.os.AsyncTask;
import android.util.Pair;

import com.prilania.cysdk.beans.RequestData;
import com.prilania.cysdk.config.SdkConfig;
import com.prilania.cysdk.http.HttpUploader;
import com.prilania.cysdk.util.LogUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

class ImageUploadTask extends AsyncTask<RequestData, Void, Pair<Integer, String>>
{

    /**
     * Cleared if the editor is garbage collected; handleResult then drops the result.
     */
    private WeakReference<PageEditor> editorRef;

    private String fileName;

    private String suffix;

    public ImageUploadTask(PageEditor pageEditor, String fileName, String suffix)
    {
        editorRef = new WeakReference<>(pageEditor);
        this.fileName = fileName;
        this.suffix = suffix;
    }

    @Override
    protected Pair<Integer, String> doInBackground(RequestData... params)
    {
        // Only the first RequestData is used, for both headers and body. The suffix is appended
        // straight to the server URL with no separator added, and a fileName "shot1" is sent as
        // "shot1.jpg".
        RequestData req = params[0];
        String saveUrl = SdkConfig.selectedManagerUrl;
        saveUrl += suffix;
        try
        {
            String result = HttpUploader.upload(saveUrl, req.getHeaders(), req.getBody(), fileName
                    + ".jpg");
            LogUtils.info("", "====================== 保存结果" + result);

            JSONObject json = new JSONObject(result);
            String status = "";
            if (json.has("status"))
            {
                status = json.getString("status");
            }

            // Status "1023" counts as success and is mapped to 200; any other status is parsed as
            // an int, and a missing status (empty string) or non-numeric one fails like bad JSON.
            switch (status)
            {
            case "1023":
                return new Pair<>(200, result);
            }
            return new Pair<>(Integer.parseInt(status), result);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (JSONException | NumberFormatException e)
        {
            e.printStackTrace();
        }
        // IO, JSON or status failure yields 400 with an empty body.
        return new Pair<>(400, "");
    }

    @Override
    protected void onPostExecute(Pair<Integer, String> pair)
    {
        super.onPostExecute(pair);
        handleResult(pair);
    }

    protected void handleResult(Pair<Integer, String> pair)
    {
        // A cancelled task reports nothing, and neither does one whose editor is gone.
        if (isCancelled())
        {
            return;
        }
        PageEditor pageEditor = editorRef.get();
        if (pageEditor != null)
        {
            pageEditor.onUploadResult(pair);
        }
    }
}
