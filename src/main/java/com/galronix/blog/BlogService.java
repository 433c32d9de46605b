/*
 * Builds the request parameters for photo-bucket calls on the blog service and passes them to
 * PomeloRequest.sendPomeloRequest over the client from PomeloConnector.getChatClient. Results
 * arrive later on the caller's Handler; neither method returns data. Both methods always send
 * client_id and client_param as empty strings.
 */
package com.galronix.blog;

import android.content.Context;
import android.os.Handler;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class BlogService {
    /**
     * Asks for the bucket list that belongs to username.
     */
    public static void loadPhotoBuckets(AyeduApplication application, Context context, Handler handler, String username) throws JSONException {
        PomeloClient chatBlogClient = PomeloConnector.getChatClient(application);
        JSONObject params = new JSONObject();
        params.put("username", username);
        params.put("client_id", "");
        params.put("client_param", "");
        PomeloRequest.sendPomeloRequest(context, chatBlogClient, "chat.blogHandler.blog_photo_type_list", params, handler);
    }

    /**
     * This is an instance method, unlike loadPhotoBuckets, so callers need a BlogService object;
     * the new bucket's name goes out as type_name.
     */
    public final void createPhotoBucket(AyeduApplication application, Context context, Handler handler, String bucketName) throws JSONException {
        PomeloClient chatBlogClient = PomeloConnector.getChatClient(application);
        JSONObject params = new JSONObject();
        params.put("type_name", bucketName);
        params.put("client_id", "");
        params.put("client_param", "");
        PomeloRequest.sendPomeloRequest(context, chatBlogClient, "chat.blogHandler.blog_photo_type_add", params, handler);
    }
}
