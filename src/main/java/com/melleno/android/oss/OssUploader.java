/*
 * Uploads local files to Alibaba Cloud OSS through one shared instance, using temporary STS
 * credentials fetched from a configuration URL. refresh() requests those credentials. The response
 * handler keeps them, builds the OSS client for their endpoint and switches bucket and domain, or
 * builds a client on defaultDomain when the request fails or no endpoint is known. The client's
 * credential provider reads the current credentials on each use and fetches again when they are
 * missing or expired. uploadFiles needs that client: it starts one asynchronous put per file and
 * reports through UploadCallback, ending with one onComplete that lists the successful URLs.
 */
package com.melleno.android.oss;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.melleno.android.app.MyApplication;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.data.CacheManager;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.AliyunStsCallback;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.TimeUtils2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 上传OSS
 */
public class OssUploader {
	public static String thumbnail200Param = "?x-oss-process=image/resize,w_200";
	public static String thumbnail100Param = "?x-oss-process=image/resize,w_100";
	public static class StsCredentials {
		public String accessKeyId;
		public String accessKeySecret;
		public String securityToken;
		public String expiration;

		public String bucketName;
		public String endpoint;
		public String region;
		public String domain;
		public String backupDomain;
	}
	public static final String BASE_PATH  = ApiUrls.pictureConfUrl;
	private static final String HTTP_PREFIX = "http://";
	
	private static final String DATE_PATH_FORMAT = "yyyy/MM/dd";
	private static OssUploader instance;
	private OSS oss;
	private StsCredentials credentials;

	private String defaultDomain =  "pic.example";
	private String bucketName = "example-bucket";
	private String domain = "pic.example";
	private Context context;

	/**
	 * The context argument matters only when the instance is first created; its application
	 * context is kept, and MyApplication's context is used when none is given.
	 */
	public synchronized static OssUploader getInstance(Context context) {
		if (context != null && instance == null) {
			instance = new OssUploader(context.getApplicationContext());
		}

		if (instance == null) {
			instance = new OssUploader(MyApplication.getContext());
		}
		return instance;
	}

	public void refresh(){
		fetchCredentials();
	}
	
	private OssUploader(Context context) {
		this.context = context;
	}

	private void fetchCredentials(){
		CacheManager.getInstance(context).requestNormal(3, false, buildConfigUrl(),buildConfigUrl(), new AliyunStsCallback() {

			@Override
			public void onResponse(Object data) {
				handleCredentials((StsCredentials) data);
			}

			public void handleCredentials(StsCredentials data) {
						// New data is taken when it is complete, or when the current credentials
						// are null or incomplete, so incomplete data never replaces complete
						// credentials.
						if (isIncomplete(data) == false
								|| isIncomplete(credentials)) {
							credentials = data;
						}

						// Tests the stored credentials rather than the response, so after an
						// incomplete response the client is rebuilt on the earlier endpoint.
						if (credentials != null
								&& !TextUtils.isEmpty(credentials.endpoint)) {
							initClient(credentials.endpoint);
							bucketName = credentials.bucketName;
							domain = credentials.domain;
						} else {
							initClient(defaultDomain);

						}
					}

					@Override
					public void onError(Call request, Exception e) {
						initClient(defaultDomain);
					}
				});
	}

	/**
	 * Each call builds a new OSSClient and replaces oss, so later uploads use the newest client.
	 */
	private void initClient(String endpoint) {
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(30 * 1000); // 连接超时
		conf.setSocketTimeout(30 * 1000); // socket超时
		conf.setMaxConcurrentRequest(5); // 最大并发请求数
		conf.setMaxErrorRetry(2); // 失败后最大重试次数
		OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
			@Override
			public OSSFederationToken getFederationToken() {

				// With no credentials yet, an empty set is stored and a fetch starts; the token
				// built right after has null fields until that fetch completes.
				if (credentials == null) {
					credentials = new StsCredentials();
					fetchCredentials();
				}

				OSSFederationToken federationToken = new OSSFederationToken(
						credentials.accessKeyId, credentials.accessKeySecret,
						credentials.securityToken, credentials.expiration);
				// Once the current token has expired, new credentials are fetched so the
				// client is rebuilt with a fresh token.
				if (federationToken.getExpiration() > 0
						&& federationToken.getExpiration() <= System.currentTimeMillis() / 1000) {
					fetchCredentials();
				}
				return federationToken;
			}
		};
		oss = new OSSClient(context, endpoint, credentialProvider, conf);
	}

	public void uploadFiles(List<String> files, final UploadCallback callback) {

		// oss stays null until a credentials response has arrived, so an upload before then gets
		// onComplete(null), uploads nothing and starts the fetch.
		if (oss == null || files == null) {
			callback.onComplete(null);
			refresh();
			return;
		}

		// Pending set keyed by path: each finished upload removes its path, and the removal that
		// empties the set fires onComplete. A path listed twice is one entry.
		final Map<String, String> tasks = new HashMap<>();
		for (String file : files) {
			tasks.put(file, file);
		}

		final ArrayList<String> uploadedUrls = new ArrayList<>();
		// allUrls follows input order, so the final list is ordered like files, not by finish
		// time.
		final List<String> allUrls = new ArrayList<>();

		for (String file : files) {
			String objectKey = buildObjectKey(file);
			allUrls.add(buildUrl(objectKey));
			uploadOne(oss, bucketName, objectKey, file, callback, tasks,
					uploadedUrls, allUrls);
		}
	}

	private void reset(){
		instance = null;
		credentials = null;
	}
	
	public void uploadOne(OSS oss, String bucketName, final String objectKey,
			final String filePath, final UploadCallback callback,
			final Map<String, String> tasks,
			final List<String> uploadedUrls, final List<String> allUrls) {
		PutObjectRequest put = new PutObjectRequest(bucketName, objectKey,
				filePath);
		// 异步上传时可以设置进度回调
		OSSProgressCallback progressCallback = new OSSProgressCallback() {
			@Override
			public void onProgress(Object request, long currentSize,
					long totalSize) {
				// Float division avoids integer truncation: 512 of 2048 bytes gives 25.
				int progress = (int) (currentSize / (totalSize * 1.0F) * 100);
				callback.onProgress(filePath, progress);
			}

		};

		put.setProgressCallback(progressCallback);
		oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
					@Override
					public void onFailure(PutObjectRequest request,
							ClientException clientExcepion,
							ServiceException serviceException) {
						Logger.logInfo("info","onFailure Thread id: "+ Thread.currentThread().getId());
						// 请求异常
						if (clientExcepion != null) {
							// 本地异常如网络异常等
							clientExcepion.printStackTrace();
						}
						if (serviceException != null) {
							// 服务异常
							Log.e("ErrorCode",
									serviceException.getErrorCode());
							Log.e("StatusCode", ""
									+ serviceException.getStatusCode());
							Log.e("RequestId",
									serviceException.getRequestId());
							Log.e("HostId", serviceException.getHostId());
							Log.e("RawMessage",
									serviceException.getRawMessage());
						}
						// A failure also counts as finished, so onComplete still fires when every
						// file fails, then with an empty list.
						callback.onFailure(filePath);
						synchronized (tasks) {
							checkComplete();
						}
					}

					@Override
					public void onSuccess(PutObjectRequest request,
							PutObjectResult result) {
						Logger.logInfo("info","onSuccess Thread id: "+ Thread.currentThread().getId());
						callback.onSuccess(filePath, buildUrl(objectKey));
						// The SDK calls back on its own threads, several uploads at once: the
						// shared lists are changed under one lock, so the last one sees them whole.
						synchronized (tasks) {
							uploadedUrls.add(buildUrl(objectKey));
							checkComplete();
						}
					}

					private void checkComplete() {
						tasks.remove(filePath);
						if (tasks.isEmpty()) {
							Logger.logInfo("info","onComplete Thread id: "+ Thread.currentThread().getId());
							// Keeps only the uploaded URLs, in allUrls order; for files a, b and c
							// with b failing, the list is [urlA, urlC].
							List<String> successUrls = new ArrayList<>();
							for(String url : allUrls){
								if(uploadedUrls.contains(url)){
									successUrls.add(url);
								}
							}
							callback.onComplete(successUrls);
						}
					}
					
					
				});
	}

	private String buildUrl(String objectKey) {
		String url = HTTP_PREFIX  + domain  + "/"
				+ objectKey ;
		return url;
	}

	private static String buildObjectKey(String path) {
		String fileName = generateFileName(path);
		// The key is a yyyy/MM/dd date folder, then File.separator, then the generated name.
		String filePath = getDatePath() + File.separator + fileName;
		return filePath;
	}

	private static String generateFileName(String path) {
		// Name is a random number from ToastUtils.randomInt plus the current millis to reduce collisions,
		// e.g. "37_1700000000000.jpg".
		String fileName = (ToastUtils.randomInt(1, 1000) + "_" + System
				.currentTimeMillis());
		int index = path.lastIndexOf(".");
		String subfix = "";
		// The suffix is kept only when a dot exists and is not the last character: "a.png" keeps
		// ".png", while "a." and "a" keep none.
		if (index > -1 && index < path.length() - 1) {
			// 保留后缀
			subfix = path.substring(index);
		}
		fileName += subfix;
		return fileName;
	}

	private static String getDatePath() {
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					DATE_PATH_FORMAT);
			return simpleDateFormat.format(new Date());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After a formatting error the key has no date folder and starts with the separator.
		return "";
	}
	

	private String buildConfigUrl() {

		// The timestamp is joined with "&" onto BASE_PATH, and a fresh value makes each request
		// URL differ.
		return BASE_PATH
				+ "&timestamp=" + TimeUtils2.getTimestamp();
	}
	
	private boolean isIncomplete(StsCredentials data) {
		// Complete means all seven of these fields are non-empty; region and backupDomain are not
		// checked.
		return data == null
				|| TextUtils.isEmpty(data.accessKeyId)
				|| TextUtils.isEmpty(data.accessKeySecret)
				|| TextUtils.isEmpty(data.securityToken)
				|| TextUtils.isEmpty(data.expiration)
				|| TextUtils.isEmpty(data.bucketName)
				|| TextUtils.isEmpty(data.endpoint)
				|| TextUtils.isEmpty(data.domain);
	}
}
