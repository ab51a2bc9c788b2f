/*
 * Turns JSON response strings into news result objects: paged article lists with an optional "top"
 * list, a single article with its related articles, and a detail page whose articles are grouped
 * into named categories. Each parse method that takes a response string returns null for an empty
 * string; otherwise it catches any exception, prints it, and returns what was built so far, or
 * null when the string is not a JSON object. All article objects go through parseArticle. In list
 * mode it drops entries whose type is not in allowedTypes and reads the colour and
 * keyword-highlight fields; in single-page mode it reads body text and parses related entries in
 * list mode. A static helper styles a TextView as an outlined tag.
 */
package com.melleno.android.news.fragment.data;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.bean.ImageItem;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.data.ArticleHtmlRenderer;
import com.melleno.android.news.fragment.model.ItemStats;
import com.melleno.android.news.fragment.model.NewsDetailResult;
import com.melleno.android.news.fragment.model.NewsGroup;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.news.fragment.model.SpecialDetailResult;
import com.melleno.android.news.fragment.model.SpecialListResult;
import com.melleno.android.utils.TextSpanUtils;
import com.melleno.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsJsonParser {
    /**
     * Fallback colour string given to Color.parseColor when an entry's topSpecialBgColor is empty;
     * it is static and not final, so a change reaches every parser instance.
     */
    private static String defaultColor = "#E60000";

    /**
     * Reads base response fields through ResponseParser, parses "data" in single-page mode, then
     * hands the whole result to the renderer. A missing or bad "data" object only leaves detail
     * null, because parseArticle catches its own errors, so the renderer still runs; it is skipped
     * only when the JSON or the base fields throw.
     */
    public SpecialDetailResult parseSpecialDetail(String response, ArticleHtmlRenderer renderer) {
        if (TextUtils.isEmpty(response))
            return null;
        JSONObject json = null;
        SpecialDetailResult result = null;
        try {
            json = new JSONObject(response);
            result = new SpecialDetailResult();
            if (json != null) {
                result = ResponseParser.parseBaseResponse(json, result);
                JSONObject articleVo = json.optJSONObject("data");
                result.detail = parseArticle(articleVo, true, null, -1);
                // Runs only after detail is set; a parse error above skips rendering.
                renderer.renderNewsArticle(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses a list with no keyword; the -1 type only reaches TextSpanUtils when a keyword is
     * given, so here it never affects output.
     */
    public SpecialListResult parseList(String response) {
        return parseNewsList(response, null, -1);
    }

    /**
     * Fills paging fields from "data" (currentPage, limit, total, and nextUrl as the cursor), then
     * parses the main entries with the search keyword and the "top" entries without it. Entries
     * that parseItem rejects are left out, so a list can be shorter than its JSON array, and items
     * or recommendItems stay unset when their array is missing or empty.
     */
    public SpecialListResult parseNewsList(String response, String keyword, int type) {
        if (TextUtils.isEmpty(response))
            return null;
        JSONObject json = null;
        SpecialListResult result = null;
        try {
            json = new JSONObject(response);
            result = new SpecialListResult();
            if (json != null) {
                result = ResponseParser.parseBaseResponse(json, result);
                JSONObject dataVo = json.optJSONObject("data");
                if (dataVo != null) {
                    result.page = dataVo.optInt("currentPage");
                    result.pageSize = dataVo.optInt("limit");
                    result.total = dataVo.optInt("total");
                    result.cursor = dataVo.optString("nextUrl");
                    // 文章资讯列表，"lists" 为空时退回到 "list"
                    int length = 0;
                    JSONArray listArray = dataVo.optJSONArray("lists");
                    length = listArray == null ? 0 : listArray.length();
                    // For example {"lists":[],"list":[a,b]} gives length 2 from "list", while a
                    // non-empty "lists" means "list" is never read.
                    if (length == 0) {
                        listArray = dataVo.optJSONArray("list");
                        length = listArray == null ? 0 : listArray.length();
                    }
                    NewsItem newsItem;
                    if (length > 0) {
                        List<NewsItem> newsList = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            JSONObject newsVo = listArray.optJSONObject(i);
                            newsItem = parseItem(newsVo, keyword, type);
                            if (newsItem != null)
                                newsList.add(newsItem);
                        }
                        result.items = newsList;
                    }
                    listArray = dataVo.optJSONArray("top");
                    length = listArray == null ? 0 : listArray.length();
                    if (length > 0) {
                        List<NewsItem> newsList = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            JSONObject newsVo = listArray.optJSONObject(i);
                            // Top entries get a null keyword, so their titles are never
                            // highlighted, even in a search.
                            newsItem = parseItem(newsVo, null, type);
                            if (newsItem != null)
                                newsList.add(newsItem);
                        }
                        result.recommendItems = newsList;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds one NewsItem from an article object. It returns null when the object is null or any
     * read throws, since the whole body is one try, and in list mode also when the type is not
     * allowed. singlePage chooses the extra fields: body text and related entries for a detail
     * page, or badge colours and keyword highlight for a list entry.
     */
    private NewsItem parseArticle(JSONObject articleVo, boolean singlePage, String keyword, int type) {
        try {
            NewsItem newsItem = new NewsItem();
            newsItem.type = articleVo.optInt("type");
            // list entries of unsupported types are skipped
            if (!singlePage && !allowedTypes.containsKey(newsItem.type))
                return null;
            // Each field below takes the key on its own line; trace a value by its JSON key rather
            // than by the field name.
            newsItem.newsId = articleVo.optString("aId");
            newsItem.coverUrl = articleVo.optString("cateId");
            newsItem.tag = articleVo.optString("checksum");
            newsItem.level = articleVo.optInt("comment");
            newsItem.category = articleVo.optString("date");
            newsItem.priority = articleVo.optInt("forbidComment");
            newsItem.status = articleVo.optInt("forbidShare");
            newsItem.linkUrl = articleVo.optString("rawUrl");
            newsItem.position = articleVo.optInt("read");
            newsItem.detailUrl = articleVo.optString("source");
            newsItem.imageUrl = articleVo.optString("sourceUrl");
            newsItem.publishDate = articleVo.optString("subCateId");
            newsItem.authorName = articleVo.optString("subCateName");
            newsItem.favoriteCount = articleVo.optInt("subCateUsers", 0);
            newsItem.readCount = articleVo.optInt("readCount");
            newsItem.commentCount = articleVo.optInt("commentsCount");
            newsItem.shareCount = articleVo.optInt("favoriteCount");
            JSONArray tagsVo = articleVo.optJSONArray("tags");
            int length = tagsVo == null ? 0 : tagsVo.length();
            if (length > 0) {
                // Tag strings are copied in order; the array stays unset when "tags" is missing or
                // empty.
                String[] tags = new String[length];
                for (int i = 0; i < length; i++) {
                    tags[i] = tagsVo.optString(i);
                }
                newsItem.imageUrls = tags;
            }
            JSONArray mediaVo = articleVo.optJSONArray("media");
            length = mediaVo == null ? 0 : mediaVo.length();
            if (length > 0) {
                List<ImageItem> images = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject mediaItem = mediaVo.optJSONObject(i);
                    ImageItem image = ResponseParser.parseMedia(mediaItem);
                    // Media entries that ResponseParser.parseMedia turns into null are skipped, so
                    // images can be shorter than "media".
                    if (image != null)
                        images.add(image);
                }
                newsItem.images = images;
            }
            // For example three parsed media entries give weight 3 and a single one gives 1.
            newsItem.weight = mediaLayoutType(newsItem.images);
            newsItem.albumName = articleVo.optString("title");
            if (singlePage) {
                newsItem.sourceName = articleVo.optString("summary");
                newsItem.summaryText = articleVo.optString("content");
                // 相关
                JSONArray relatedVo = articleVo.optJSONArray("related");
                length = relatedVo == null ? 0 : relatedVo.length();
                if (length > 0) {
                    List<NewsItem> relatedItems = new ArrayList<>();

                    for (int i = 0; i < length; i++) {
                        JSONObject relatedObj = relatedVo.optJSONObject(i);
                        // Related entries are parsed in list mode, so they pass the type filter,
                        // get no highlight and never recurse further.
                        NewsItem relatedItem = parseArticle(relatedObj, false, null, type);
                        if (relatedItem != null)
                            relatedItems.add(relatedItem);
                    }
                    newsItem.relatedItems = relatedItems;
                }
            } else {
                newsItem.subtitle = articleVo.optString("abstract");
                newsItem.duration = articleVo.optInt("isTopic");
                newsItem.maxLines = articleVo.optInt("isTop");
                newsItem.description = articleVo.optString("special");
                newsItem.title = articleVo.optString("topSpecial");
                // The badge colour is parsed only when topSpecial text is present; a string
                // Color.parseColor rejects throws, and the empty catch leaves layoutType
                // unchanged.
                if (!TextUtils.isEmpty(newsItem.title)) {
                    try {
                        String topSpecialBgColor = articleVo.optString("topSpecialBgColor");
                        if (TextUtils.isEmpty(topSpecialBgColor))
                            topSpecialBgColor = defaultColor;
                        newsItem.layoutType = Color.parseColor(topSpecialBgColor);
                    } catch (Exception e) {
                    }
                }
                if (!TextUtils.isEmpty(newsItem.description)) {
                    try {
                        // The raw specialBgColor passes through ResponseParser.defaultAccentColor
                        // first; a parse failure leaves viewStyle unchanged.
                        String specialBgColor = ResponseParser.defaultAccentColor(articleVo.optString("specialBgColor"));
                        newsItem.viewStyle = Color.parseColor(specialBgColor);
                    } catch (Exception e) {
                    }
                }
                // With no keyword highlightTitle stays unset; otherwise the title, keyword and
                // caller's type go to TextSpanUtils.
                if (!TextUtils.isEmpty(keyword))
                    newsItem.highlightTitle = TextSpanUtils.highlightKeyword(type, newsItem.albumName, keyword);
            }
            return newsItem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps an image count to a layout code: 1 for one image, 2 for two, 3 for three or more, and 0
     * when ListUtil reports the list empty. For example five images give 3.
     */
    public static int mediaLayoutType(List<ImageItem> images) {
        if (ListUtil.isNotEmpty(images)) {
            int length = images.size();
            if (length == 1)
                return 1;
            else if (length == 2)
                return 2;
            else if (length > 2)
                return 3;
        }
        return 0;
    }

    /**
     * Article types kept in list mode; only the keys are checked, so types outside 1 to 6 and 9,
     * such as 7 or 8, are dropped.
     */
    private static final Map<Integer, Integer> allowedTypes;

    static {
        allowedTypes = new HashMap<Integer, Integer>() {
            {
                put(1, 1);
                put(3, 3);
                put(2, 2);
                put(9, 9);
                put(4, 4);
                put(5, 5);
                put(6, 6);
            }
        };
    }

    /**
     * Parses one list entry, always in list mode, so it returns null for unsupported types as well
     * as for parse errors.
     */
    public NewsItem parseItem(JSONObject newsVo, String keyword, int type) {
        return parseArticle(newsVo, false, keyword, type);
    }

    /**
     * Reads "data" twice: once in single-page mode as special, and again for its "list" of
     * categories. totalCount and pageNumber both take "status", and message takes "error".
     * Categories that parseCategory returns null for are skipped before the stats are built.
     */
    public NewsDetailResult parseNewsDetail(String response) {
        if (TextUtils.isEmpty(response))
            return null;
        JSONObject json = null;
        NewsDetailResult result = null;
        try {
            json = new JSONObject(response);
            result = new NewsDetailResult();
            if (json != null) {
                result.totalCount = json.optInt("status");
                result.message = json.optString("error");
                result.pageNumber = json.optInt("status");
                JSONObject dataVo = json.optJSONObject("data");
                if (dataVo != null) {
                    result.special = parseArticle(dataVo, true, null, -1);

                    JSONArray listArray = dataVo.optJSONArray("list");
                    int length = listArray == null ? 0 : listArray.length();
                    if (length > 0) {
                        ItemStats itemStats = new ItemStats();
                        List<NewsGroup> categories = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            JSONObject dicCat = listArray.optJSONObject(i);
                            NewsGroup category = parseCategory(dicCat);
                            if (category != null)
                                categories.add(category);
                        }
                        result.groups = categories;
                        // slot 0 is left empty, groups start at index 1
                        int catsLength = result.groups.size() + 1;
                        itemStats.counts = new int[catsLength];
                        itemStats.labels = new String[catsLength];
                        List<String> tagNames = new ArrayList<>();
                        // For example two groups with 3 articles and none give counts [0,3,0],
                        // labels [null, first name, second name] and total 3, one more than the
                        // number of groups; a group whose articles stayed unset counts 0.
                        for (int i = 0; i < catsLength - 1; i++) {
                            itemStats.counts[i + 1] = result.groups.get(i).articles == null ? 0 : result.groups.get(i).articles.size();
                            itemStats.labels[i + 1] = result.groups.get(i).groupName;
                            // tagNames has no empty slot, so its index matches the groups index,
                            // one less than in counts and labels.
                            tagNames.add(result.groups.get(i).groupName);
                        }
                        result.stats = itemStats;
                        result.tagNames = tagNames;
                        itemStats.total = catsLength;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads a category name and its entries, each in list mode with no keyword, so unsupported
     * types are dropped. It returns null only on an exception, such as a null dicCat, and leaves
     * articles unset when the list is empty.
     */
    private NewsGroup parseCategory(JSONObject dicCat) {
        try {
            NewsGroup cat = new NewsGroup();
            cat.groupName = dicCat.optString("name");
            JSONArray artArray = dicCat.optJSONArray("list");
            int length = artArray == null ? 0 : artArray.length();
            if (length > 0) {
                List<NewsItem> artList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject articleVo = artArray.optJSONObject(i);
                    NewsItem article = parseItem(articleVo, null, -1);
                    if (article != null)
                        artList.add(article);
                }
                cat.articles = artList;
            }
            return cat;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gives the view an outlined tag look: text and a 1-pixel stroke in the same colour, with
     * corners rounded by the shape_big_corner_radius_20dp dimension, and the drawable applied
     * through ViewUtils.
     */
    public static void applyTagStyle(TextView view, int color) {
        view.setTextColor(color);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(1, color);
        gradientDrawable.setCornerRadius(view.getContext().getResources().getDimensionPixelSize(R.dimen.shape_big_corner_radius_20dp));
        ViewUtils.applyBackground(gradientDrawable, view);
    }
}
