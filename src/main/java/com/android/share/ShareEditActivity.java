/*
 * Lets the user edit text, shown with an optional picture, and share it through the social SDK.
 * The "tag" extra picks the platform: 100 means Sina and any other value means Tencent. onCreate
 * reads the extras, fills the editor and the remaining-character label, and wires the listeners.
 * It then either shows the main layout, when Sina is already authorized, or shows the loading
 * indicator and starts Sina authorization. onActivityResult passes activity results to the SDK's
 * single-sign-on handler registered for the request code.
 */
package com.android.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratevel.R;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.io.File;

public class ShareEditActivity extends Activity {
	/**
	 * Character limit for the remaining-count label; with 30 characters of content the label shows
	 * 90 - 30 = 60.
	 */
	int maxCount = 90;
	EditText authorizeSina;
	
	Context context;

	String weburl;

	private String imagePath;
	private String content;
	private String title;
	private UMSocialService socialService;
	private ImageView backButton;
	private ImageView picView;

	private int shareTag;

	RelativeLayout layout;
	private TextView submitButton;
	TextView countText;

	LoadingHelper loadingHelper;

	/**
	 * Needs socialService, which onCreate creates just before its first call here; the result goes
	 * to OauthListener.
	 */
	public void authorizeSina() {
		socialService.doOauthVerify(context, SHARE_MEDIA.SINA,
				new OauthListener(this));
	}

	public void shareContent(String content) {
		socialService.setShareContent(content);
		if (imagePath != null) {
			UMImage image = new UMImage(this, new File(imagePath));
			socialService.setShareMedia(image);
		} else {
			socialService.setShareMedia(null);
		}
		// A missing tag reads as 0 from the Bundle, so it also selects Tencent.
		SHARE_MEDIA sharemedia = shareTag == 100 ? SHARE_MEDIA.SINA
				: SHARE_MEDIA.TENCENT;
		socialService.directShare(context, sharemedia, new ShareListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity_edit);
		StatusBarHelper.setColor(this, getResources().getColor(R.color.share_common_red_color));
		context = this;
		authorizeSina = findViewById(R.id.share_activity_et);
		countText = findViewById(R.id.share_tv_text_count);
		submitButton = findViewById(R.id.share_activity_submit);
		backButton = findViewById(R.id.share_topbar_iv_back);
		loadingHelper=new LoadingHelper(this);
		
		// getExtras() is used without a null check, so this screen must be started with extras.
		Bundle extras = getIntent().getExtras();

		shareTag = extras.getInt("tag");
		weburl = extras.getString("weburl");
		imagePath = extras.getString("imageurl");
		if (weburl == null) {
			weburl = "";
		}
		content = extras.getString("content");
		title = extras.getString("title");
		// Uses the title only when content is empty and a title exists; for example, content ""
		// and title "Trip" gives "Trip".
		if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(title)) {
			content = title;
		}
		
		authorizeSina.setText(content);
		
		// Puts the cursor after the prefilled text.
		if(!TextUtils.isEmpty(content)&&content.length()>0){
			authorizeSina.setSelection(content.length());
		}

		// Null content counts as length 0, so the label shows the full 90.
		countText.setText("还可输入" + (maxCount - (content == null ? 0 : content.length())));

		authorizeSina.addTextChangedListener(new TextChangeWatcher(this));

		picView = findViewById(R.id.share_activity_pic);

		if (imagePath != null) {
			Bitmap decodeFile = BitmapFactory.decodeFile(imagePath);
			picView.setImageBitmap(decodeFile);
		} else {
			picView.setBackgroundDrawable(null);
		}
		
		submitButton.setOnClickListener(new SubmitClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));

		layout = findViewById(R.id.share_activity_layout);

		socialService = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		//判断授权信息
		if (OauthHelper.isAuthenticated(context, SHARE_MEDIA.SINA)) {
			layout.setVisibility(View.VISIBLE);
		} else {
			loadingHelper.show();
			authorizeSina();
		}
	}
}
