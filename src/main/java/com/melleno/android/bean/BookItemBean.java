/*
 * Holds one book or article record that LitePal persists through DataSupport; only fields not
 * marked ignore become columns, and bookId is kept unique. getBean fills a record from a server
 * JSON object. It copies the plain values, turns the payTypes array into payMap, formats the price
 * text from price and credits, takes the first media image as the thumbnail and joins the chapter
 * titles into one newline-separated string. The download fields (downStatus, fileSize, downSize,
 * downProgress, localFilePath, fileUrl) and buyDate are never set by getBean and are left to other
 * callers.
 */
package com.melleno.android.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.common.util.ListUtil;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.utils.TextFormatUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class BookItemBean extends DataSupport {

    /**
     * Stored download state that getBean never touches, so an existing record passed to getBean
     * keeps its value.
     */
    private int downStatus;
    /**
     * Not stored, and defaults to BOOK_LIST_NORMAL; BOOK_LIST_LABEL is the only other value
     * defined here.
     */
    @Column(ignore = true)
    private int viewType = BOOK_LIST_NORMAL;
    // 是否显示删除按钮
    @Column(ignore = true)
    private boolean isShowDeleteView;

    /**
     * A unique column, so the table cannot hold two rows with the same bookId.
     */
    @Column(unique = true)
    private String bookId;

    private String bookName;
    @Column(ignore = true)
    private String authorName;

    private String thumbnailUrl;
    private String localFilePath; // 本地路径

    private long fileSize; // 书本文件大小
    private long downSize; // 已下载大小

    private String fileUrl; // 下载地址
    private long buyDate; // 购买日期
    @Column(ignore = true)
    private String formatPrice;

    private int downProgress; // 下载进度

    @Column(ignore = true)
    private List<ImageItem> medias; // 图片列表

    /**
     * Parsed from the JSON list array by ArticleSummary.parseListFromArray; neither this list nor
     * its joined text in bookDirectorysStr is stored.
     */
    @Column(ignore = true)
    private List<ArticleSummary> bookDirectorys;
    @Column(ignore = true)
    private String bookDirectorysStr;
    /**
     * getBean fills this with each pay type as both key and value, so it acts as a set of accepted
     * types; it is left unchanged when the JSON has no payTypes array.
     */
    @Column(ignore = true)
    private Map<Integer, Integer> payMap; // 书本计费类型(key 为计费类型，value:计费类型对应的值)

    @Column(ignore = true)
    private boolean purchased; // 是否已经购买
    @Column(ignore = true)
    private int credits;
    @Column(ignore = true)
    private double price;
    @Column(ignore = true)
    private String summary;
    @Column(ignore = true)
    private String rawUrl;
    @Column(ignore = true)
    private String webContent;
    @Column(ignore = true)
    private int newsType;// 文章类型
    /**
     * The two values used for viewType.
     */
    public static final int BOOK_LIST_LABEL = 1;
    public static final int BOOK_LIST_NORMAL = 2;

    /**
     * Returns bookItem unchanged, possibly null, when json is null. Otherwise it fills bookItem,
     * or a new bean if that is null, and returns it. Missing keys give "", 0 or false through the
     * optXxx calls. When payTypes, media or list is missing or empty, the passed bean keeps what
     * it already held for those fields.
     */
    public static BookItemBean getBean(JSONObject json, BookItemBean bookItem) {
        if (json == null) {
            return bookItem;
        }
        if (bookItem == null) {
            bookItem = new BookItemBean();
        }
        bookItem.setNewsType(json.optInt("type"));
        bookItem.setWebContent(json.optString("content"));
        bookItem.setBookId(json.optString("aId")); // 书本ID
        bookItem.setBookName(json.optString("title")); // 书本名字
        bookItem.setAuthorName(json.optString("author")); // 作者名字
        bookItem.setSummary(json.optString("summary"));
        bookItem.setRawUrl(json.optString("rawUrl"));
        // org.json's optDouble gives NaN when price is missing, and that NaN is what
        // formatPriceOrPoints receives below.
        bookItem.setPrice(json.optDouble("price"));
        bookItem.setCredits(json.optInt("integral"));
        bookItem.setPurchased(json.optBoolean("purchased"));
        // 可用的支付方式，如 [1, 3, 99]：1 支付宝，3 微信，99 积分
        JSONArray payTypes = json.optJSONArray("payTypes");
        // For example, [1, 3, 99] becomes {1=1, 3=3, 99=99}, and repeated entries collapse into
        // one key.
        if (payTypes != null) {
            Map<Integer, Integer> payMap = new HashMap<>();
            for (int i = 0; i < payTypes.length(); i++) {
                payMap.put(payTypes.optInt(i), payTypes.optInt(i));
            }
            bookItem.setPayMap(payMap);
        }
        // This must run after setPrice and setCredits, because it reads both back through the
        // getters.
        bookItem.setFormatPrice(TextFormatUtil.formatPriceOrPoints(bookItem.getPrice(),
                bookItem.getCredits()));
        List<ImageItem> medias = ResponseParser.parseMediaList(json
                .optJSONArray("media")); // 封面图片
        // Only a non-empty media list replaces medias and thumbnailUrl; the thumbnail is the first
        // image's imageUrl.
        if (ListUtil.isNotEmpty(medias)) {
            bookItem.setMedias(medias);
            bookItem.setThumbnailUrl(medias.get(0).imageUrl); // 封面图片
        }
        List<ArticleSummary> bookDirectorys = ArticleSummary
                .parseListFromArray(json.optJSONArray("list"));
        if (ListUtil.isNotEmpty(bookDirectorys)) {
            bookItem.setBookDirectorys(bookDirectorys);
            int size = bookDirectorys.size();
            // Appends each non-null title followed by a newline. For example, titles "Intro" and
            // "Basics" give "Intro\nBasics\n", and the step below turns that into "Intro\nBasics".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < size; i++) {
                ArticleSummary item = bookDirectorys.get(i);
                if (item != null) {
                    sb.append(item.title);
                    sb.append("\n");
                }
            }
            // Removes the newline added after the last title.
            sb.deleteCharAt(sb.length() - 1);
            bookItem.setBookDirectorysStr(sb.toString());
        }
        return bookItem;
    }

    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public String getWebContent() {
        return webContent;
    }

    public void setWebContent(String webContent) {
        this.webContent = webContent;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownSize() {
        return downSize;
    }

    public void setDownSize(long downSize) {
        this.downSize = downSize;
    }

    public long getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(long buyDate) {
        this.buyDate = buyDate;
    }

    public String getFormatPrice() {
        return formatPrice;
    }

    public void setFormatPrice(String formatPrice) {
        this.formatPrice = formatPrice;
    }

    public String getBookDirectorysStr() {
        return bookDirectorysStr;
    }

    public void setBookDirectorysStr(String bookDirectorysStr) {
        this.bookDirectorysStr = bookDirectorysStr;
    }

    public Map<Integer, Integer> getPayMap() {
        return payMap;
    }

    public void setPayMap(Map<Integer, Integer> payMap) {
        this.payMap = payMap;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public List<ArticleSummary> getBookDirectorys() {
        return bookDirectorys;
    }

    public void setBookDirectorys(List<ArticleSummary> bookDirectorys) {
        this.bookDirectorys = bookDirectorys;
    }

    public List<ImageItem> getMedias() {
        return medias;
    }

    public void setMedias(List<ImageItem> medias) {
        this.medias = medias;
    }

    public int getDownProgress() {
        return downProgress;
    }

    public void setDownProgress(int downProgress) {
        this.downProgress = downProgress;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isShowDeleteView() {
        return isShowDeleteView;
    }

    public void setShowDeleteView(boolean isShowDeleteView) {
        this.isShowDeleteView = isShowDeleteView;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getRawUrl() {
        return rawUrl;
    }

    public void setRawUrl(String rawUrl) {
        this.rawUrl = rawUrl;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public int getDownStatus() {
        return downStatus;
    }

    public void setDownStatus(int downStatus) {
        this.downStatus = downStatus;
    }
}
