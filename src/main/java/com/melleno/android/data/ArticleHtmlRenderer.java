/*
 * Turns article and news-summary HTML into full pages by filling an asset template. applyTemplate
 * puts the text color and font size into the CSS asset, then puts that CSS into the template. The
 * caller's HTML then replaces the %@ marker, image URLs are swapped for local files or a loading
 * placeholder, and fixParagraphs tidies the result. renderNewsArticle keeps the filled template in
 * cachedTemplate until refreshStyles clears it and rereads the style values, while renderContent
 * rebuilds the template on every call.
 */
package com.melleno.android.data;

import android.content.Context;
import android.text.TextUtils;

import com.common.util.FileUtils;
import com.melleno.android.bean.ImageItem;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.news.fragment.model.SpecialDetailResult;
import com.melleno.android.offline.OfflineBookPaths;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleHtmlRenderer {
	public static final String loadingImageUrl = "file:///android_asset/article_html_content_loading.png";
	private String textColor = "#333333";
	private String fontSize = null;
	private String imageKeyPrefix = "hushibiji_";
	private String cachedTemplate = null;
	private String templateHtml;
	private String cssText;

	public ArticleHtmlRenderer(Context context) {
		// Both assets are read once here, and later renders and refreshStyles reuse these strings.
		templateHtml = FileUtils.readAsset(context, "dlarticle_template.html");
		cssText = FileUtils.readAsset(context, "NGNurse.css");
		textColor = getTextColor(context);
		fontSize = getFontSize(context);
	}

	public String getTextColor(Context context) {
		return textColor;
	}

	public String getFontSize(Context context) {
		// The stored size becomes a CSS length; for example, 16 becomes "16px".
		int fontSize = AppPreferences.getFontSize(context, "fontsize_news_value");
		String fontSizeTxt = fontSize + "px";
		return fontSizeTxt;
	}

	/**
	 * 增加新闻摘要
	 */
	public String wrapSummary(String source, String textSummary) {
		// With an empty source the summary is returned as it is. Otherwise a quote block holding
		// the source name is placed before it.
		if (TextUtils.isEmpty(source)) {
			return textSummary;
		}
		String base = "<div class=\"summary\"><div class=\"quot\">%&</div><div class=\"cont\">%@</div></div>";
		base = base.replace("%&", "“");
		base = base.replace("%@", source);
		return base + textSummary;
	}

	public String renderContent(String publicationId, String articleId, String htmlText, List<ImageItem> imageItems) {
		String resultText = htmlText;
		// Null or empty HTML is returned unchanged, before any template work is done.
		if (TextUtils.isEmpty(resultText)) {
			return resultText;
		}
		String template = applyTemplate(templateHtml, cssText, textColor, fontSize);
		int imageSize = imageItems == null ? 0 : imageItems.size();
		if (imageSize > 0) {
			for (int i = 0; i < imageSize; i++) {
				ImageItem result = imageItems.get(i);
				String sourceUrl = result.url;
				if (TextUtils.isEmpty(sourceUrl)) {
					continue;
				}
				// String.replace swaps every occurrence of the URL, so an image used twice is
				// rewritten in both places.
				String imageFilePath = OfflineBookPaths.getBookFilePath(publicationId, sourceUrl);
				if (new File(imageFilePath).exists()) {
					resultText = resultText.replace(sourceUrl, imageFilePath);
				} else {
					resultText = resultText.replace(sourceUrl, loadingImageUrl);
				}
			}
		}
		resultText = template.replace("%@", resultText);
		resultText = fixParagraphs(resultText);
		return resultText;
	}

	/**
	 * 替换新闻数据
	 */
	public void renderNewsArticle(SpecialDetailResult result) {
		if (result == null) {
			return;
		}
		NewsItem item = result.detail;
		// For a missing item, an item of type 3 or an empty summary, nothing is done and
		// summaryText keeps its old value.
		if (item == null || item.type == 3) {
			return;
		}
		String textSummary = item.summaryText;
		if (TextUtils.isEmpty(textSummary)) {
			return;
		}
		if (TextUtils.isEmpty(cachedTemplate)) {
			cachedTemplate = applyTemplate(templateHtml, cssText, textColor, fontSize);
		}
		textSummary = wrapSummary(item.sourceName, textSummary);
		List<ImageItem> imageItems = item.images;
		int imageSize = imageItems == null ? 0 : imageItems.size();
		if (imageSize > 0) {
			Map<String, String> imageMap = new HashMap<String, String>();
			for (int i = 0; i < imageSize; i++) {
				ImageItem result2 = imageItems.get(i);
				String sourceUrl = result2.url;
				if (TextUtils.isEmpty(sourceUrl)) {
					continue;
				}
				String cacheFile = ToastUtils.getImageCachePath(sourceUrl);
				if (new File(cacheFile).exists()) {
					textSummary = textSummary.replace(sourceUrl, cacheFile);
				} else {
					// images not cached yet get a placeholder and are remembered for later loading
					textSummary = textSummary.replace(sourceUrl, loadingImageUrl);
					// The key uses the image's index in the full list, skipped entries included.
					// For images [a cached, b not cached], the map holds b mapped to
					// imageKeyPrefix plus 1.
					imageMap.put(sourceUrl, imageKeyPrefix + i);
				}
			}
			// imageMap is replaced only when the item has images; with none, the result keeps any
			// earlier map.
			result.imageMap = imageMap;
		}
		textSummary = cachedTemplate.replace("%@", textSummary);
		textSummary = fixParagraphs(textSummary);
		item.summaryText = textSummary;
	}

	public void refreshStyles(Context context) {
		cachedTemplate = null;
		textColor = getTextColor(context);
		fontSize = getFontSize(context);
	}

	public String fixParagraphs(String htmlText) {
		// Drops whitespace right after a bare <p> tag, so "<p>  Text" becomes "<p>Text". Tags that
		// carry attributes are left alone.
		return htmlText.replaceAll("<p>\\s+", "<p>");
	}

	public String applyTemplate(String htmlTemplate, String styleSource, String textColor, String fontSize) {
		String css = styleSource.replace("{$fontColor}", textColor);
		css = css.replace("{$fontSize}", fontSize);
		String template = htmlTemplate.replace("{$defaultCss}", css);
		return template;
	}

}
