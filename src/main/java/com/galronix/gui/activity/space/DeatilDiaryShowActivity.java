/*
 * Shows one diary entry. The title, date and category come from the intent extras, and the
 * author's name and header come from the local ContactDao. The body text is requested from the
 * server on route chat.blogHandler.blog_article_view. DiaryDetailHandler receives the reply, and
 * showDiaryContent writes the text into contentView. initIntent has to run before initData, which
 * reads the views and app it sets.
 */
package com.galronix.gui.activity.space;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.common.util.ImageUtils;
import com.galronix.blog.BlogService;
import com.galronix.data.ContactDao;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.model.entity.ResourceItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志详细界面
 *
 */
public class DeatilDiaryShowActivity extends BaseActivity {

    private BlogService diaryStore;
    private ContactDao userStore;
    private TextView titleView;
    private TextView diaryTitleView;
    private TextView userNameView;
    private TextView dateCategoryView;
    private ImageView headerView;
    TextView contentView;

    private String diaryId;
    private String userId;
    private AyeduApplication app;
    /**
     * Created with the activity, so the diary reply is handled on the Looper of the thread that
     * built it.
     */
    private Handler handler = new DiaryDetailHandler(this);

    // shows the diary text from the server response
    static void showDiaryContent(DeatilDiaryShowActivity activity, JSONObject object) throws JSONException {
        // On a failed reply the content is cleared, not left showing older text.
        if (CommonUtils.isSuccess(object)) {
            // getJSONObject and getString throw a JSONException when data or DIARYCONTENT is
            // missing. That exception goes to the caller, and the view is left unchanged.
            String content = object.getJSONObject("data").getString("DIARYCONTENT");
            // Html.fromHtml parses the markup, and toString keeps only its text, so formatting is
            // dropped.
            activity.contentView.setText(Html.fromHtml(content).toString());
        } else {
            activity.contentView.setText("");
        }
    }

    @Override
    public final void initViews() {
        setContentView(R.layout.diary_detail_show_page);
        diaryStore = new BlogService();
        userStore = new ContactDao(this);
    }

    @Override
    public final void initData() {
        // get the diary id from parent
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras; each value is cast to String, so a value of another type
        // throws here.
        diaryId = (String) extras.get("diaryId");
        userId = (String) extras.get("userId");
        String diaryCategory = (String) getIntent().getExtras().get("diaryCategory");
        String diaryDate = (String) getIntent().getExtras().get("diaryDate");
        String diaryTitle = (String) getIntent().getExtras().get("diaryTitle");
        diaryTitleView.setText(diaryTitle);
        dateCategoryView.setText(diaryDate + "  " + diaryCategory);
        showLoading();
        // load user info
        Bitmap show = null;
        // When no contact is stored for userId, the name view is left unchanged and the default
        // header is used.
        ResourceItem user = userStore.getContact(userId);
        if (user != null) {
            String userType = user.getUserType();
            // User type "1" and user type "2" each get a role label after the name; any other type
            // shows the bare name.
            if ("1".equals(userType)) {
                userNameView.setText(user.getUserName() + "  老师");
            } else if ("2".equals(userType)) {
                userNameView.setText(user.getUserName() + "  家长");
            } else {
                userNameView.setText(user.getUserName());
            }
            // Null or empty head bytes fall back to the default header resource below.
            if (user.getUserHead() != null && user.getUserHead().length > 0) {
                show = ImageUtils.decodeBytes(user.getUserHead());
            }
        }
        if (show == null) {
            show = BitmapFactory.decodeResource(getResources(),
                    R.drawable.student_header);
        }
        // Both the stored picture and the default are shown rounded.
        headerView.setImageBitmap(ImageUtils.toRoundedBitmap(show));


        // Asks for the diary's text. The reply goes to DiaryDetailHandler.
        try {
            // If building the message throws a JSONException, it is printed and the request is not
            // sent.
            PomeloClient pClient = PomeloConnector.getChatClient(app);
            JSONObject msg = new JSONObject();
            msg.put("id", diaryId);
            msg.put("client_id", "");
            msg.put("client_param", "");
            PomeloRequest.sendPomeloRequest(this, pClient, "chat.blogHandler.blog_article_view", msg, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void initListeners() {

    }

    @Override
    public final void initIntent() {
        titleView = (TextView) findViewById(R.id.titlebar_main_title);
        userNameView = (TextView) findViewById(R.id.diary_user_name);
        dateCategoryView = (TextView) findViewById(R.id.diary_date_category);
        contentView = (TextView) findViewById(R.id.diary_content);
        diaryTitleView = (TextView) findViewById(R.id.detail_diary_title);
        headerView = (ImageView) findViewById(R.id.diary_user_header);
        app = (AyeduApplication) getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        titleView.setText("详细日志");
    }
}
