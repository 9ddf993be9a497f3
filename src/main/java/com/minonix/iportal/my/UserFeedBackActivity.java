/*
 * Collects a feedback text, optional contact fields and up to eight pictures, then posts them to
 * Urls.CreateFeedBack_URL. dataList backs the picture grid through UserFeedBackAddPidAdapter and
 * ends with a sentinel entry whose thumb URL is 2130837977, which serves as the add-picture cell.
 * Tapping that cell opens SelectArticlePicWindow, and onActivityResult rebuilds the list from the
 * images it returns. On submit, sendFeedBack checks the input, createFeedBack zips local pictures
 * and gathers remote URLs, and uploadMethod sends the request, with the clickable flag holding
 * back further submits while one is running.
 */
package com.minonix.iportal.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.app.publicarticle.PublishArticleCreatePhoto;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.image.ImageFile;
import com.minonix.iportal.publication.SelectArticlePicWindow;
import com.minonix.iportal.ui.common.CommonProgressDialog;
import com.minonix.iportal.util.AlertDialogConfirmListener;
import com.minonix.iportal.util.AlertDialogUtil;
import com.minonix.iportal.util.SettingManager;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.SeuUtil;
import com.minonix.iportal.util.SoftInputUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.util.ZipUtil;
import com.minonix.iportal.view.SkinCornerButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipOutputStream;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedBackActivity extends SudyActivity {

	private EditText feedContentEt;
	private GridView feedbackAddPhoto;

	/**
	 * Cleared when a submit starts. Set back when the zip cannot be opened, when the network check
	 * fails, or when the request fails, is cancelled or answers, so repeated taps send one
	 * request.
	 */
	private boolean clickable = true;

	private ProgressDialog progressDialog;
	/**
	 * Picture entries in grid order. The adapter holds this same list, so edits show after
	 * notifyDataSetChanged. The last entry is the sentinel add cell unless eight pictures fill the
	 * list.
	 */
	private List<PublishArticleCreatePhoto> dataList = new ArrayList<PublishArticleCreatePhoto>();

	private UserFeedBackAddPidAdapter adapter;
	private DisplayImageOptions options;

	private SkinCornerButton subFeedBckTv;

	// 新用户反馈模块

	private EditText phoneNumEt;
	private EditText wechatNumEt;
	private EditText qqNumEt;
	private EditText emailNumEt;
	private LinearLayout newFeedbackLayout;

	@Override
	protected void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_user_feed_back);
	}

	@Override
	protected void initWidght() {
		super.initWidght();
		setTitleName("意见反馈");
		setTitleBack(true, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The sentinel is added before initView so the adapter starts with the add cell already in
		// place.
		initPlus();
		initView();
	}

	private void initView() {
		newFeedbackLayout = (LinearLayout) findViewById(R.id.newback_layout);
		phoneNumEt = (EditText) findViewById(R.id.phone_number);
		wechatNumEt = (EditText) findViewById(R.id.wechat_number);
		qqNumEt = (EditText) findViewById(R.id.qq_number);
		emailNumEt = (EditText) findViewById(R.id.email_number);

		feedContentEt = (EditText) findViewById(R.id.feedback_my);
		subFeedBckTv = (SkinCornerButton) findViewById(R.id.submit_feed_back);
		// 不是新用户反馈系统
		if (Urls.TargetType != 901) {
			// The contact fields are shown, and the phone is required, only when Urls.TargetType
			// is 901. Otherwise the whole block is removed from the layout.
			newFeedbackLayout.setVisibility(View.GONE);
		}

		subFeedBckTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendFeedBack(v);
			}
		});
		feedbackAddPhoto = (GridView) findViewById(R.id.feedback_add_photo);
		adapter = new UserFeedBackAddPidAdapter(this, dataList, options);
		feedbackAddPhoto.setAdapter(adapter);

		feedbackAddPhoto
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, final int position, long arg3) {
						// The add cell cannot be removed, and a picture is removed only after
						// confirmation. Returning true consumes the long press, so the item click
						// does not also fire.
						if (!dataList.get(position).getThumbUrl()
								.equals("2130837977")) {
							AlertDialogUtil.confirm(activity,
									new AlertDialogConfirmListener() {

										@Override
										public void onConfirm() {
											dataList.remove(position);
											// A list holding eight pictures has no add cell, so it
											// is appended again after a removal. For example,
											// eight pictures minus one gives seven pictures plus
											// the add cell.
											if (!dataList
													.get(dataList.size() - 1)
													.getThumbUrl()
													.equals("2130837977")) {
												PublishArticleCreatePhoto btp = new PublishArticleCreatePhoto();
												btp.setThumbUrl("2130837977");
												dataList.add(btp);
											}
											adapter.notifyDataSetChanged();
										}
									}, new String[] { "您确定要移除该图片吗？" });
						}
						return true;
					}
				});

		feedbackAddPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Only the trailing sentinel cell opens the picker; taps on pictures do nothing.
				if (position == dataList.size() - 1
						&& dataList.get(dataList.size() - 1).getThumbUrl()
								.equals("2130837977")) {
					if (dataList.size() > 8) {
						toast("最多只能添加  8  张图片！");
						return;
					} else {

						// The current pictures, sentinel excluded, go to the picker as already
						// selected, with a limit of eight, under request code 1000, which
						// onActivityResult checks.
						ArrayList<ImageFile> selectImages = new ArrayList<ImageFile>();
						for (PublishArticleCreatePhoto pc : dataList) {
							if (!pc.getThumbUrl().equals("2130837977")) {
								ImageFile file = new ImageFile(pc.getOriUrl());// 原始大图路径
								file.setThumbPath(pc.getThumbUrl());
								selectImages.add(file);
							}
						}

						Intent intent = new Intent(UserFeedBackActivity.this,
								SelectArticlePicWindow.class);
						intent.putExtra("limitCount", 8);
						intent.putExtra("selectImages", selectImages);
						startActivityForResult(intent, 1000);
					}
				}
			}
		});
	}

	private void sendFeedBack(View v) {
		SoftInputUtil.hideSoftInput(v);

		String phoneNum = phoneNumEt.getText().toString().trim();
		// The phone number is mandatory only in the 901 mode. Trimming makes an entry of only
		// spaces count as empty.
		if (Urls.TargetType == 901 && (phoneNum == null || phoneNum.length() == 0)) {
			toast("请输入手机号");
			return;
		}

		// Content must be 1 to 200 characters after trimming. For example, 201 characters gets a
		// toast and nothing is sent.
		String content = feedContentEt.getText().toString().trim();
		if (content == null || content.length() == 0) {
			toast("内容不能为空");
		} else if (content.length() > 200) {
			toast("输入的长度超过最大长度");
		} else {
			// A submit already under way leaves clickable false, so this tap is ignored.
			if (clickable) {
				clickable = false;
				createFeedBack(content);
			}
		}
	}

	/**
	 * Appends the sentinel add cell. A rebuild clears the list first, because calling this on a
	 * filled list would add a second sentinel.
	 */
	private void initPlus() {
		if (dataList != null) {
			PublishArticleCreatePhoto btp = new PublishArticleCreatePhoto();
			btp.setThumbUrl("2130837977");
			dataList.add(btp);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Two result shapes are handled. An ImageFile list under selectImages replaces every
		// entry; otherwise single thumbUrl and oriUrl extras add one picture before the add cell.
		if (resultCode == RESULT_OK && requestCode == 1000 && intent != null) {
			@SuppressWarnings("unchecked")
            ArrayList<ImageFile> selectImages = (ArrayList<ImageFile>) intent.getExtras().get("selectImages");

			if (selectImages != null && selectImages.size() > 0) {
				// The rebuild starts from just the sentinel, so each image is inserted before it
				// and it stays last.
				dataList.clear();
				initPlus();
				for (ImageFile file : selectImages) {
					PublishArticleCreatePhoto pacp = new PublishArticleCreatePhoto();
					pacp.setThumbUrl(file.getThumbPath());
					pacp.setRealUrl(file.getThumbPath());
					pacp.setOriUrl(file.getPath());
					dataList.add(dataList.size() - 1, pacp);
					// Trace with eight images: after seven inserts the list is seven pictures plus
					// the sentinel (size 8). The eighth insert makes size 9, so the sentinel is
					// dropped, leaving eight pictures and no add cell.
					if (dataList.size() > 8) {
						dataList.remove(dataList.size() - 1);
					}

				}
			} else {
				String thumbUrl = intent.getStringExtra("thumbUrl");
				intent.getStringExtra("realUrl");
				String oriUrl = intent.getStringExtra("oriUrl");
				PublishArticleCreatePhoto pacp = new PublishArticleCreatePhoto();
				pacp.setThumbUrl(thumbUrl);
				// The thumb path is also stored as the real URL, and createFeedBack uploads from
				// the real URL.
				pacp.setRealUrl(thumbUrl);
				pacp.setOriUrl(oriUrl);

				dataList.add(dataList.size() - 1, pacp);
				if (dataList.size() > 8) {
					dataList.remove(dataList.size() - 1);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Image loading is paused while the screen is not in front and resumed when it returns.
		ImageLoader.getInstance().resume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		ImageLoader.getInstance().pause();
	}

	private void createFeedBack(final String content) {
		final JSONArray imageUrls = new JSONArray();
		// The zip has a fixed name under SettingManager.DIALOG_OTHER_APK_PATH, so each submit
		// overwrites the last archive. Missing parent folders are created first.
		final String path = SettingManager.DIALOG_OTHER_APK_PATH + "/tempZipFile.zip";
		final File zipFile = new File(path);
		File parentFile = zipFile.getParentFile();
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		// i counts every non-empty entry, remote ones too, so zip names can skip. A remote URL
		// first and then a local file gives feedback2.jpg.
		int i = 0;
		boolean hasFile = false;
		ZipOutputStream out = null;
		try {
			out = new ZipOutputStream(new FileOutputStream(zipFile));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			SeuLogUtil.error(e1);
			// Nothing can be zipped or sent, so the submit is given up and may be tried again.
			clickable = true;
			return;
		}
		// Total bytes of the local files, passed on to the network check.
		long length = 0L;
		for (PublishArticleCreatePhoto item : dataList) {
			// Entries with no real URL are skipped; the sentinel is only ever given a thumb URL.
			if (TextUtils.isEmpty(item.getRealUrl())) {
				continue;
			}
			if (item.getRealUrl().startsWith("http://")
					|| item.getRealUrl().startsWith("https://")) {
				imageUrls.put(item.getRealUrl());
			} else {
				hasFile = true;
				final File file = new File(item.getRealUrl());
				length += file.length();
				ZipUtil.zipFiles(file, out, "", "feedback" + (i + 1) + ".jpg");
			}
			i++;
		}
		try {
			// The archive is closed before it is read for upload; a close error is only logged.
			out.close();
		}  catch (IOException e) {
			e.printStackTrace();
			SeuLogUtil.error(e);
		}
		// With local pictures, the total size as text from SeuUtil.changeBtoKb goes to
		// SeuMobileUtil.checkNet, and the upload waits for checkDone. Without them the request is
		// sent at once, with no zip attached.
		if (hasFile) {
			String size = SeuUtil.changeBtoKb(length);
			SeuMobileUtil.checkNet(UserFeedBackActivity.this,
					new SeuMobileUtil.CheckNetListener() {

						@Override
						public void checkFail() {
							clickable = true;
						}

						@Override
						public void checkDone() {
							uploadMethod(true, content, zipFile, imageUrls);
						}
					}, size);
		} else {
			uploadMethod(false, content, zipFile, imageUrls);
		}
	}

	/**
	 * 上传服务器
	 */
	private void uploadMethod(boolean hasFile, String content, File zipFile, JSONArray imageUrls) {
		RequestParams params = new RequestParams();
		// The contact fields are sent only in the 901 mode, read from the fields at upload time.
		if (Urls.TargetType == 901) {
			params.put("mobilePhone", phoneNumEt.getText().toString().trim());
			params.put("wechat", wechatNumEt.getText().toString().trim());
			params.put("qq", qqNumEt.getText().toString().trim());
			params.put("email", emailNumEt.getText().toString().trim());
		}
		params.put("content", content);
		if (hasFile) {
			// If the zip cannot be opened, the error is logged and the request still goes out with
			// the text and the remote URLs.
			try {
				FileInputStream inputStream = new FileInputStream(zipFile);
				params.put(zipFile.getAbsolutePath(), inputStream,
						"feedback.zip", "zipFile", "application/zip");
			} catch (Exception e1) {
				e1.printStackTrace();
				SeuLogUtil.error(e1);
			}
		}
		// Remote picture URLs travel as the text of a JSON array, which is "[]" when there are
		// none.
		params.put("imageUrls", imageUrls.toString());
		params.setNeedLogin(true);

		RequestHandle handle = SeuHttpClient.getClient().post(
				Urls.CreateFeedBack_URL, params,
				new SudyJsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						progressDialog.dismiss();
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						clickable = true;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						clickable = true;
						if (response != null) {
							try {
								// Only a result of "1" counts as success: the text is cleared and
								// the screen closes. Any other result logs the reason and leaves
								// the form for another try. A missing key throws JSONException,
								// which is logged.
								if (response.getString("result").equals("1")) {
									toast("感谢您的反馈");
									feedContentEt.getText().clear();
									finish();
								} else {
									SeuLogUtil.error(TAG,
											response.getString("reason"));
								}
							} catch (JSONException e) {
								SeuLogUtil.error(e);
							}
						}
						progressDialog.dismiss();
						super.onSuccess(statusCode, headers, response);

					}

					@Override
					public void onCancel() {
						clickable = true;
						super.onCancel();
					}

					@Override
					public void onFinish() {
						super.onFinish();

					}

				});
		// The dialog is built after post returns and is given the request handle. The callbacks
		// above dismiss it through the progressDialog field.
		progressDialog = CommonProgressDialog.createCommonProgressDialog(
				this, progressDialog, "正在提交...", handle);
	}
}
