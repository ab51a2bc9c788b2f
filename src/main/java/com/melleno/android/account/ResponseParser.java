/*
 * Reads JSON answers into fresh beans by reflection and writes beans back to JSON. Most
 * whole-answer methods hand a new bean to parse, which reads the envelope through
 * parseBaseResponse and then has fill copy each public field from "data". fill calls readValue per
 * field, and readValue recurses into lists, maps and nested beans. For nested beans, readBean lets
 * the bean's own parser take over before falling back to fill. A few methods add a second pass
 * after parse to build lookup maps, keyword highlights or the isSelf mark, and toJson walks a bean
 * the other way.
 */
package com.melleno.android.account;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;

import com.melleno.android.bean.AnswerBean;
import com.melleno.android.bean.Attachment;
import com.melleno.android.bean.BannerListResponse;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.BookItemBean;
import com.melleno.android.bean.CalendarData;
import com.melleno.android.bean.CalendarDataResponse;
import com.melleno.android.bean.CategoryList;
import com.melleno.android.bean.CategoryListResponse;
import com.melleno.android.bean.CategoryResult;
import com.melleno.android.bean.ChapterListBean;
import com.melleno.android.bean.CheckResult;
import com.melleno.android.bean.CommentList;
import com.melleno.android.bean.CommentListResponse;
import com.melleno.android.bean.CommentResponse;
import com.melleno.android.bean.ContentResponse;
import com.melleno.android.bean.DetailBean;
import com.melleno.android.bean.ExamInfoResponse;
import com.melleno.android.bean.ExamListBean;
import com.melleno.android.bean.ExamListResponse;
import com.melleno.android.bean.ExamPaperBean;
import com.melleno.android.bean.ExamPaperListResponse;
import com.melleno.android.bean.ExamQuestionListResponse;
import com.melleno.android.bean.FeedResponse;
import com.melleno.android.bean.FeedbackListResponse;
import com.melleno.android.bean.GroupUser;
import com.melleno.android.bean.GroupedResponse;
import com.melleno.android.bean.HomeData;
import com.melleno.android.bean.HomeResponse;
import com.melleno.android.bean.ImageItem;
import com.melleno.android.bean.ItemListBean;
import com.melleno.android.bean.ItemResponse;
import com.melleno.android.bean.JsonParseable;
import com.melleno.android.bean.LabelBean2;
import com.melleno.android.bean.LinkList;
import com.melleno.android.bean.LinkListBean;
import com.melleno.android.bean.ListContentBean;
import com.melleno.android.bean.LoginBean;
import com.melleno.android.bean.MenuTree;
import com.melleno.android.bean.MessageListResponse;
import com.melleno.android.bean.ModuleGroup;
import com.melleno.android.bean.ModuleItem;
import com.melleno.android.bean.NewsItem;
import com.melleno.android.bean.NewsPage;
import com.melleno.android.bean.NoteDetail;
import com.melleno.android.bean.NoteDetailResponse;
import com.melleno.android.bean.NoteItem;
import com.melleno.android.bean.NoteItem2;
import com.melleno.android.bean.NoteListResponse;
import com.melleno.android.bean.NoteListResponse2;
import com.melleno.android.bean.NotificationListResponse;
import com.melleno.android.bean.NurseCircle;
import com.melleno.android.bean.OrderInfo;
import com.melleno.android.bean.OrgListBean;
import com.melleno.android.bean.QuestionBean;
import com.melleno.android.bean.QuestionListBean;
import com.melleno.android.bean.ReplyResponse;
import com.melleno.android.bean.ResultFlag;
import com.melleno.android.bean.RichTextList;
import com.melleno.android.bean.ScheduleItem;
import com.melleno.android.bean.ScoreItem;
import com.melleno.android.bean.SectionItemBean;
import com.melleno.android.bean.SectionMapBean;
import com.melleno.android.bean.StatusMessage;
import com.melleno.android.bean.SubCategoryList;
import com.melleno.android.bean.TabListResponse;
import com.melleno.android.bean.TextBean;
import com.melleno.android.bean.TextContent;
import com.melleno.android.bean.TitleBean;
import com.melleno.android.bean.TopicDetail;
import com.melleno.android.bean.TopicDetail2;
import com.melleno.android.bean.TreeResultBean;
import com.melleno.android.bean.TypedListResponse;
import com.melleno.android.bean.UrlBean;
import com.melleno.android.bean.UrlResponse;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.bean.UserInfo2;
import com.melleno.android.schedule.statistics.StatisticsSummary;
import com.melleno.android.utils.TextSpanUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the server's JSON answers into beans. Every answer of the app's API is one envelope:
 *
 * <pre>
 * {
 *   "status": 1,            // 1 = success, 0 = failure          -> BaseResponse.pageNumber
 *   "code": 200,            // 200 = success, else an error code  -> BaseResponse.totalCount
 *   "error": "提示文字",      // message shown on failure           -> BaseResponse.message
 *   "extraInfo": {"code": 17, "message": "...", "text": "..."},   -> BaseResponse.extraInfo (optional)
 *   "textContent": {"index": 1, "text": "成功", "rawText": "您已获得<x:amount>积分",
 *                   "imageUrls": ["5"]},                          -> BaseResponse.textContent (optional;
 *                   each <name:key> mark of rawText takes the next value of imageUrls)
 *   "data": { ... } or [ ... ]
 * }
 * </pre>
 *
 * ResponseChecker.isSuccess needs status 1 or code 200. A success answer may omit "error".
 * Inside "data", a bean that has its own parser (fromJson, parse..., JsonParseable: Comment,
 * NoteItem, NurseCircle, Topic, BookItemBean, the news lists of NewsJsonParser, ...) is read with
 * the keys that parser names. Every other bean is read with keys equal to its public field names,
 * nested beans as objects and lists as arrays: for example {"data": {"banners": [...]}} for
 * BannerListResponse. A list field named "items" may also come as "list" (ListResponse pages
 * carry "nextUrl" and "checkSum" beside it). An answer whose bean is a plain list (strings, flags)
 * has "data" as that array, or as {"list": [...]}. A user object ("author", "user", ...) holds
 * accountId, id, name, avatar, hospital {name}, section {name} and authentication (above 0 means
 * verified).
 * An empty text gives null; a body that isn't JSON gives null too.
 */
public class ResponseParser {

    private static final String DEFAULT_TEXT_COLOR = "#333333";
    private static final String DEFAULT_ACCENT_COLOR = "#E60000";
    /**
     * Matches marks such as <x:amount>: a name, a colon and a key, each made of ASCII letters,
     * digits or underscores; "<b>" or "<x:>" stay as plain text.
     */
    private static final Pattern MARK = Pattern.compile("<[A-Za-z0-9_]+:[A-Za-z0-9_]+>");

    /**
     * Every member is static, so an instance carries no state.
     */
    public ResponseParser() {
    }

    // ---- the envelope ----

    /**
     * Fills the envelope fields of result and returns it; a null json leaves result as it is.
     */
    public static <T extends BaseResponse> T parseBaseResponse(JSONObject json, T result) {
        // A null result also comes back as null without json being read.
        if (json == null || result == null) {
            return result;
        }
        // optInt and optString don't throw: a missing status or code gives 0, and a missing error
        // gives an empty string rather than null.
        result.pageNumber = json.optInt("status");
        result.totalCount = json.optInt("code");
        result.message = json.optString("error");
        // extraInfo and textContent are only set when present, so a bean reused for a second
        // answer keeps earlier values when these keys are absent.
        JSONObject extra = json.optJSONObject("extraInfo");
        if (extra != null) {
            result.extraInfo = fill(extra, new ScoreItem());
        }
        JSONObject text = json.optJSONObject("textContent");
        if (text != null) {
            TextContent content = fill(text, new TextContent());
            // spannedText is derived after fill from the rawText and imageUrls just read;
            // highlightText does the substitution.
            content.spannedText = highlightText(content.imageUrls, content.rawText);
            result.textContent = content;
        }
        return result;
    }

    /**
     * Same as parseBaseResponse: only the envelope is read and "data" is ignored.
     */
    public static <T extends BaseResponse> T parseBase(JSONObject json, T result) {
        return parseBaseResponse(json, result);
    }

    /**
     * Only the envelope is read; "data" is ignored.
     */
    public static <T extends BaseResponse> T fillNurseCircle(JSONObject json, T result) {
        return parseBaseResponse(json, result);
    }

    public static BaseResponse parseBaseResponseText(String text) {
        // fill skips fields declared in BaseResponse, so for a plain BaseResponse only the
        // envelope is read.
        return parse(text, new BaseResponse());
    }

    // ---- pieces that the beans' own parsers use ----

    public static ImageItem parseMedia(JSONObject json) {
        // The keys of json go straight to ImageItem's public fields by name.
        return json == null ? null : fill(json, new ImageItem());
    }

    public static List<ImageItem> parseMediaList(JSONArray array) {
        // Gives null rather than an empty list for a null or empty array; null elements are
        // dropped.
        return readList(array, ImageItem.class);
    }

    /**
     * 0 for no media, 1 for one, 2 for two and 3 for three or more.
     */
    public static int mediaType(List<ImageItem> medias) {
        // A null list counts as empty; five images give min(5, 3) = 3.
        int size = medias == null ? 0 : medias.size();
        return Math.min(size, 3);
    }

    /**
     * A user object; see the class comment for its keys. Its other keys are read by field name.
     */
    public static UserInfo parseAuthor(JSONObject json) {
        if (json == null) {
            return null;
        }
        // fill first reads every key that matches a UserInfo field. The lines after it only fill
        // gaps between the alias fields, since firstOf keeps the first non-empty value.
        UserInfo user = fill(json, new UserInfo());
        // userId falls back to the raw "id" key and then to accountId. For example, {"accountId":
        // "a7"} with no userId or id gives userId "a7", and the next line then gives id "a7".
        user.userId = firstOf(user.userId, json.optString("id"), user.accountId);
        user.id = firstOf(user.id, user.userId);
        // nickname prefers the field, then the "name" key, then userName. name and userName then
        // copy nickname when they are empty, so the three names agree when only one of them is
        // sent.
        user.nickname = firstOf(user.nickname, json.optString("name"), user.userName);
        user.name = firstOf(user.name, user.nickname);
        user.userName = firstOf(user.userName, user.nickname);
        // avatarUrl and avatar fill each other from whichever one the answer carries.
        user.avatarUrl = firstOf(user.avatarUrl, user.avatar);
        user.avatar = firstOf(user.avatar, user.avatarUrl);
        // hospital and section arrive as objects; only their name is kept, in hospital and
        // department.
        JSONObject hospital = json.optJSONObject("hospital");
        if (hospital != null) {
            user.hospital = hospital.optString("name");
        }
        JSONObject section = json.optJSONObject("section");
        if (section != null) {
            user.department = section.optString("name");
        }
        user.hospitalName = firstOf(user.hospitalName, user.hospital);
        // A missing authentication reads as 0. Any positive value sets verified, and a verified
        // flag already read by fill is never cleared here.
        int authentication = json.optInt("authentication");
        user.verified = user.verified || authentication > 0;
        // verifyType takes the authentication number only when fill left it at 0.
        if (user.verifyType == 0) {
            user.verifyType = authentication;
        }
        return user;
    }

    public static List<UserInfo> parseUserArray(JSONArray array) {
        return readList(array, UserInfo.class);
    }

    /**
     * A comment of an article, exam or book; its author is marked isSelf when the author's
     * accountId equals accountId.
     */
    public static NewsItem parseComment(JSONObject json, String accountId) {
        if (json == null) {
            return null;
        }
        // fill reads the comment's own keys; nested objects go through readBean.
        NewsItem comment = fill(json, new NewsItem());
        // commentId falls back to id. The has flags are ORed, so a true flag from the answer is
        // kept, and an image list, an attachment or origin text also turns them on.
        comment.commentId = firstOf(comment.commentId, comment.id);
        comment.hasImage = comment.hasImage || (comment.images != null && !comment.images.isEmpty());
        comment.hasAttach = comment.hasAttach || comment.attach != null;
        comment.hasOrigin = comment.hasOrigin || !TextUtils.isEmpty(comment.originContent);
        // user and userInfo mirror each other, so both point to the same object when either one
        // was sent.
        if (comment.userInfo == null) {
            comment.userInfo = comment.user;
        }
        if (comment.user == null) {
            comment.user = comment.userInfo;
        }
        // An empty accountId marks nothing, so with no signed-in account no author gets isSelf;
        // the comparison is exact.
        if (comment.user != null && !TextUtils.isEmpty(accountId) && accountId.equals(comment.user.accountId)) {
            comment.user.isSelf = true;
        }
        return comment;
    }

    public static Attachment parseExtra(JSONObject json) {
        // Null json gives null; otherwise the keys are read by field name.
        return json == null ? null : fill(json, new Attachment());
    }

    public static List<ModuleItem> parseModularList(JSONArray array) {
        return readList(array, ModuleItem.class);
    }

    public static List<NoteItem2> parseTopicArray(JSONArray array) {
        return readList(array, NoteItem2.class);
    }

    public static AnswerBean parseExamPaper(JSONObject json) {
        return json == null ? null : fill(json, new AnswerBean());
    }

    public static GroupUser parseScheduleGroupMember(JSONObject json) {
        // Read by field name like the other single-object helpers above.
        return json == null ? null : fill(json, new GroupUser());
    }

    // ---- text helpers ----

    /**
     * Puts the values, in order, in place of the &lt;name:key&gt; marks of rawText, in the accent
     * colour. Marks beyond the values are dropped. Null for an empty rawText.
     */
    public static SpannableString highlightText(List<String> values, String rawText) {
        if (TextUtils.isEmpty(rawText)) {
            return null;
        }
        // Text between marks is copied unchanged. last is the end of the previous mark, and index
        // counts the marks seen so far.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher matcher = MARK.matcher(rawText);
        int last = 0;
        int index = 0;
        // Parsed once and shared by every mark.
        int color = Color.parseColor(DEFAULT_ACCENT_COLOR);
        while (matcher.find()) {
            builder.append(rawText, last, matcher.start());
            // A null value is skipped like a missing one, but index still advances below, so each
            // mark keeps its own position in values. For "<a:x>-<b:y>" with [null, "7"], the
            // result is "-7".
            if (values != null && index < values.size() && values.get(index) != null) {
                int start = builder.length();
                builder.append(values.get(index));
                // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the value out of
                // the colour.
                builder.setSpan(new ForegroundColorSpan(color), start, builder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            index++;
            last = matcher.end();
        }
        // Copies the tail after the last mark; with no marks at all this is the whole rawText,
        // uncoloured.
        builder.append(rawText, last, rawText.length());
        return new SpannableString(builder);
    }

    public static String defaultTextColor(String color) {
        return normalizeColor(color, DEFAULT_TEXT_COLOR);
    }

    public static String defaultAccentColor(String color) {
        return normalizeColor(color, DEFAULT_ACCENT_COLOR);
    }

    private static String normalizeColor(String color, String fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        // "E60000" becomes "#E60000"; a value already starting with # is returned as it is.
        return color.startsWith("#") ? color : "#" + color;
    }

    /**
     * The names of the shifts of a list, header rows left out.
     */
    public static List<String> collectScheduleNames(List<ScheduleItem> items) {
        List<String> names = new ArrayList<>();
        if (items != null) {
            for (ScheduleItem item : items) {
                // Keeps first-seen order and drops null items, empty names and repeats, so names
                // A, B, A give [A, B].
                if (item != null && !TextUtils.isEmpty(item.name) && !names.contains(item.name)) {
                    names.add(item.name);
                }
            }
        }
        return names;
    }

    // ---- whole answers ----

    public static BannerListResponse parseUserListPage(String text) {
        // Like the other one-line readers here, this returns null only for an empty or non-JSON
        // text. Otherwise it returns the fresh bean, even when "data" is missing.
        return parse(text, new BannerListResponse());
    }

    public static OrderInfo parseLogin(String text) {
        return parse(text, new OrderInfo());
    }

    public static TypedListResponse parseUserPage(String text) {
        return parse(text, new TypedListResponse());
    }

    public static NotificationListResponse parseNurseCircleList(String text) {
        return parse(text, new NotificationListResponse());
    }

    public static UrlResponse parseGroupCreate(String text) {
        return parse(text, new UrlResponse());
    }

    public static DetailBean parseActionResult(String text) {
        return parse(text, new DetailBean());
    }

    public static LinkList parseDrugItemList(String text) {
        return parse(text, new LinkList());
    }

    public static ContentResponse parseParentId(String text) {
        return parse(text, new ContentResponse());
    }

    public static TopicDetail parseTopicDetail(String text) {
        return parse(text, new TopicDetail());
    }

    /**
     * A search across sections; the answer holds every section, and the titles of their items get
     * the keyword key marked, whatever the search type.
     */
    public static HomeData parseHomeSearch(String text, String key, int type) {
        // The keyword pass runs after parse over whichever sections the answer filled; a missing
        // section or item list is skipped.
        HomeData data = parse(text, new HomeData());
        if (data == null) {
            return null;
        }
        if (data.news != null && data.news.items != null) {
            // These news items are the news fragment's model class, not the NewsItem bean used for
            // comments.
            for (com.melleno.android.news.fragment.model.NewsItem item : data.news.items) {
                // Each section marks a different text field: albumName for news, content for
                // schedules, title for topics and exams, and createTime for videos. The search
                // type goes to TextSpanUtils unchanged.
                item.highlightTitle = TextSpanUtils.highlightKeyword(type, item.albumName, key);
            }
        }
        if (data.schedules != null && data.schedules.items != null) {
            for (NoteItem2 item : data.schedules.items) {
                item.styledTitle = TextSpanUtils.highlightKeyword(type, item.content, key);
            }
        }
        if (data.topics != null && data.topics.items != null) {
            for (NoteItem item : data.topics.items) {
                item.styledTitle = TextSpanUtils.highlightKeyword(type, item.title, key);
            }
        }
        if (data.exams != null && data.exams.items != null) {
            for (NurseCircle item : data.exams.items) {
                item.styledText = TextSpanUtils.highlightKeyword(type, item.title, key);
            }
        }
        if (data.videos != null && data.videos.items != null) {
            for (NoteDetail item : data.videos.items) {
                item.highlightedContent = TextSpanUtils.highlightKeyword(type, item.createTime, key);
            }
        }
        return data;
    }

    public static RichTextList parseNotesList(String text, String url, int type) {
        return parse(text, new RichTextList());
    }

    public static MessageListResponse parseNurseCircleSearch(String text) {
        return parse(text, new MessageListResponse());
    }

    public static ExamPaperListResponse parseTopicFeedList(String text) {
        return parse(text, new ExamPaperListResponse());
    }

    public static ExamListBean parseExamPaperList(String text) {
        return parse(text, new ExamListBean());
    }

    public static CommentList parseInterlocutionPage(String text, String category, String subCategory) {
        return parse(text, new CommentList());
    }

    public static ItemResponse parseIdentityList(String text) {
        return parse(text, new ItemResponse());
    }

    public static ReplyResponse parseTopicDetailResult(String text) {
        return parse(text, new ReplyResponse());
    }

    public static ExamInfoResponse parseCommentAndAnswer(String text) {
        return parse(text, new ExamInfoResponse());
    }

    public static CheckResult parseUnreadCount(String text) {
        return parse(text, new CheckResult());
    }

    /**
     * A page of comments; accountId marks the signed-in user's own comments.
     */
    public static NewsPage parseCommentPage(String text, String accountId) {
        JSONObject json = toObject(text);
        if (json == null) {
            return null;
        }
        // parseBaseResponse returns the page it was given, so the envelope and the body go into
        // the same bean.
        NewsPage page = parseBaseResponse(json, new NewsPage());
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            // fill runs first for the page's other fields. The two comment lists are then read
            // again through parseComments, replacing what fill stored, so each comment gets
            // parseComment's fallbacks and the isSelf mark.
            fill(data, page);
            // "list" is tried only when the "items" key is absent; an "items" key that isn't an
            // array gives null without trying "list".
            page.items = parseComments(data.has("items") ? data.optJSONArray("items") : data.optJSONArray("list"), accountId);
            page.topItems = parseComments(data.optJSONArray("topItems"), accountId);
        }
        return page;
    }

    private static List<NewsItem> parseComments(JSONArray array, String accountId) {
        // Gives null rather than an empty list for a missing or empty array. Entries that aren't
        // objects are dropped, because optJSONObject gives null for them and parseComment returns
        // null.
        int length = array == null ? 0 : array.length();
        if (length == 0) {
            return null;
        }
        List<NewsItem> comments = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            NewsItem comment = parseComment(array.optJSONObject(i), accountId);
            if (comment != null) {
                comments.add(comment);
            }
        }
        return comments;
    }

    public static SubCategoryList parseExamCategoryList(String text) {
        return parse(text, new SubCategoryList());
    }

    public static TextBean parseCodeResult(String text) {
        return parse(text, new TextBean());
    }

    public static NoteListResponse parseGroupInvites(String text) {
        return parse(text, new NoteListResponse());
    }

    public static CategoryResult parseExamCategoryResult(String text) {
        return parse(text, new CategoryResult());
    }

    public static StatisticsSummary parseStatistics(String text) {
        return parse(text, new StatisticsSummary());
    }

    public static CommentResponse parseInterlocutionResult(String text) {
        return parse(text, new CommentResponse());
    }

    public static NoteDetailResponse parseGroupMembersPage(String text, String cacheKey) {
        return parse(text, new NoteDetailResponse());
    }

    public static NoteDetailResponse parseGroupMembers(String text, String cacheKey) {
        return parse(text, new NoteDetailResponse());
    }

    public static ExamListResponse parseIdentityGroups(String text) {
        return parse(text, new ExamListResponse());
    }

    public static ExamQuestionListResponse parseMessageList(String text) {
        return parse(text, new ExamQuestionListResponse());
    }

    public static NoteListResponse2 parseTopicFeed(String text) {
        return parse(text, new NoteListResponse2());
    }

    public static TreeResultBean parseExamList(String text, String key) {
        return parse(text, new TreeResultBean());
    }

    public static LabelBean2 parseShareLink(String text) {
        return parse(text, new LabelBean2());
    }

    public static FeedResponse parseCommentList(String text, String key) {
        return parse(text, new FeedResponse());
    }

    public static CommentListResponse parseUserList(String text) {
        return parse(text, new CommentListResponse());
    }

    public static HomeResponse parseAdvertModular(String text, boolean cacheable) {
        // HomeResponse reads this answer with its own parser instead of parse.
        return HomeResponse.parse(text);
    }

    public static List<String> parseStringList(String text) {
        // Each element becomes its String.valueOf, so [1, "a"] gives ["1", "a"]; null and JSON
        // null entries are dropped.
        return parseList(text, String.class);
    }

    public static List<ResultFlag> parseStringArray(String text) {
        // Each element must be a JSON object; any other entry reads as null and is dropped.
        return parseList(text, ResultFlag.class);
    }

    public static ChapterListBean parseExamPage(String text, String url, boolean strict, boolean cache,
            Map<String, QuestionBean> answers, Map<String, SectionItemBean> sections) {
        return parse(text, new ChapterListBean());
    }

    public static UrlBean parseReason(String text) {
        return parse(text, new UrlBean());
    }

    public static ItemListBean parseCategoryList(String text) {
        return parse(text, new ItemListBean());
    }

    public static CalendarData parseCalendarWeek(String text, Context context, List<GroupUser> filters) {
        return parse(text, new CalendarData());
    }

    public static CalendarDataResponse parseScheduleGroups(String text) {
        CalendarDataResponse response = parse(text, new CalendarDataResponse());
        // The id map is built only when the answer didn't send usersById itself. Users without an
        // id are left out, and a repeated id keeps the later user.
        if (response != null && response.usersById == null && response.groupUsers != null) {
            response.usersById = new HashMap<>();
            for (GroupUser user : response.groupUsers) {
                if (user != null && !TextUtils.isEmpty(user.id)) {
                    response.usersById.put(user.id, user);
                }
            }
        }
        return response;
    }

    public static CalendarDataResponse parseScheduleGroupsWithCalendar(String text, Context context, String url) {
        return parseScheduleGroups(text);
    }

    public static CategoryListResponse parseInterlocutionCategories(String text) {
        return parse(text, new CategoryListResponse());
    }

    public static LinkListBean parseCalendarSchedule(String text) {
        return parse(text, new LinkListBean());
    }

    public static CategoryList parseChannelCategories(String text) {
        return parse(text, new CategoryList());
    }

    public static UserInfo2 parseUserProfile(String text) {
        return parse(text, new UserInfo2());
    }

    public static FeedbackListResponse parseArticleList(String text, int page, Object listener) {
        return parse(text, new FeedbackListResponse());
    }

    public static LoginBean parseNurseCircleDetail(String text) {
        return parse(text, new LoginBean());
    }

    public static SectionMapBean parseUserNotesList(String text) {
        SectionMapBean bean = parse(text, new SectionMapBean());
        // itemMap is keyed by item name and built only when the answer lacks it; a repeated name
        // keeps the later item.
        if (bean != null && bean.itemMap == null && bean.items != null) {
            bean.itemMap = new HashMap<>();
            for (SectionItemBean item : bean.items) {
                if (item != null && !TextUtils.isEmpty(item.name)) {
                    bean.itemMap.put(item.name, item);
                }
            }
        }
        return bean;
    }

    public static ListContentBean parseScheduleList(String text, boolean cacheEnabled) {
        return parse(text, new ListContentBean());
    }

    public static AnswerBean parseExamPaperDetail(String text) {
        return parse(text, new AnswerBean());
    }

    public static OrgListBean parseNotesPage(String text) {
        return parse(text, new OrgListBean());
    }

    public static TabListResponse parseRegionList(String text) {
        return parse(text, new TabListResponse());
    }

    public static ModuleGroup parseModuleGroup(String text) {
        return parse(text, new ModuleGroup());
    }

    public static TitleBean parseFileUpload(String text) {
        return parse(text, new TitleBean());
    }

    public static MenuTree parseMenuTree(String text, boolean cacheable) {
        return parse(text, new MenuTree());
    }

    public static GroupedResponse parseSectionList(String text) {
        return parse(text, new GroupedResponse());
    }

    public static TopicDetail2 parseDetail(String text) {
        return parse(text, new TopicDetail2());
    }

    public static ExamPaperBean parseExamPaperResult(String text) {
        return parse(text, new ExamPaperBean());
    }

    /**
     * A book answer; its "data" object is read by BookItemBean.getBean.
     */
    public static BookItemBean parseBookDetail(String text) {
        JSONObject json = toObject(text);
        // Only an empty or non-JSON text gives null here; otherwise BookItemBean.getBean decides,
        // also when "data" is missing.
        return json == null ? null : BookItemBean.getBean(json.optJSONObject("data"), null);
    }

    /**
     * A downloaded book file: the book object itself, or an answer that holds it in "data".
     */
    public static BookItemBean parseBookInfo(String text) {
        JSONObject json = toObject(text);
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        // A file that is the book object itself has no "data" object, so the top level goes to
        // getBean. A book object that does carry a "data" object is read from that object instead.
        return BookItemBean.getBean(data != null ? data : json, null);
    }

    public static SubCategoryList parseSubCategoryList(String text) {
        return parse(text, new SubCategoryList());
    }

    /**
     * The stored answers of an exam, as ExamDataManager writes them: the envelope with storeId,
     * sectionId, progressId, nextExamId and consumeTime beside it, and
     * data.list = [{"result": bool, "examId": ..., "answer": [{"id": int, "value": ...}]}].
     */
    public static QuestionListBean parseExamResult(String text) {
        JSONObject json = toObject(text);
        if (json == null) {
            return null;
        }
        // The envelope comes first. Then five top-level keys fill fields with other names: storeId
        // goes to title, sectionId to summary, progressId to type, nextExamId to url and
        // consumeTime to total.
        QuestionListBean bean = parseBaseResponse(json, new QuestionListBean());
        bean.title = json.optString("storeId");
        bean.summary = json.optString("sectionId");
        bean.type = json.optString("progressId");
        bean.url = json.optString("nextExamId");
        // A missing or non-numeric consumeTime gives 0.
        bean.total = json.optInt("consumeTime");
        JSONObject data = json.optJSONObject("data");
        JSONArray list = data == null ? null : data.optJSONArray("list");
        int length = list == null ? 0 : list.length();
        // With no list, questions and questionMap are left as the new bean had them.
        if (length > 0) {
            bean.questions = new ArrayList<>();
            bean.questionMap = new HashMap<>();
            for (int i = 0; i < length; i++) {
                JSONObject item = list.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                // Each entry's result goes to correct, and its examId, as a string, goes to
                // answer, which also keys questionMap. A repeated examId keeps both questions in
                // the list but only the later one in the map.
                QuestionBean question = new QuestionBean();
                question.correct = item.optBoolean("result");
                question.answer = item.optString("examId");
                JSONArray options = item.optJSONArray("answer");
                int count = options == null ? 0 : options.length();
                // media is created even for an entry without answers, so it is an empty list
                // there. Each option becomes a StatusMessage with id in code (0 when missing) and
                // value in message.
                question.media = new ArrayList<>();
                for (int j = 0; j < count; j++) {
                    JSONObject option = options.optJSONObject(j);
                    if (option != null) {
                        StatusMessage message = new StatusMessage();
                        message.code = option.optInt("id");
                        message.message = option.optString("value");
                        question.media.add(message);
                    }
                }
                bean.questions.add(question);
                bean.questionMap.put(question.answer, question);
            }
        }
        return bean;
    }

    public static QuestionListBean parseExamReplyList(String text) {
        return parseExamResult(text);
    }

    /**
     * The envelope of result with its other fields under "data", as parse reads them back.
     */
    public static String toJson(BaseResponse result) {
        if (result == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            // JSONObject.put drops a key whose value is null, so a null message leaves "error" out
            // of the text.
            json.put("status", result.pageNumber);
            json.put("code", result.totalCount);
            json.put("error", result.message);
            // toJsonValue skips fields declared in BaseResponse, so data holds only the subclass's
            // public fields, with nested beans as objects and lists as arrays.
            json.put("data", toJsonValue(result));
            return json.toString();
        } catch (JSONException e) {
            // A NaN or infinite double makes put throw, and the whole text then comes back as
            // null.
            e.printStackTrace();
        }
        return null;
    }

    // ---- the reading by field names ----

    /**
     * Reads the envelope of text into result and the fields of result from "data".
     */
    public static <T extends BaseResponse> T parse(String text, T result) {
        JSONObject json = toObject(text);
        if (json == null) {
            return null;
        }
        // The envelope is read even when "data" is absent or an array; in those cases result
        // returns with only the envelope filled.
        parseBaseResponse(json, result);
        Object data = json.opt("data");
        if (data instanceof JSONObject) {
            fill((JSONObject) data, result);
        }
        return result;
    }

    /**
     * A plain list answer: "data" as the array, or as {"list": [...]}.
     */
    public static <T> List<T> parseList(String text, Class<T> type) {
        JSONObject json = toObject(text);
        if (json == null) {
            return null;
        }
        // optJSONArray gives null when "data" is an object, which sends the lookup on to that
        // object's "list".
        JSONArray array = json.optJSONArray("data");
        if (array == null && json.optJSONObject("data") != null) {
            array = json.optJSONObject("data").optJSONArray("list");
        }
        // readList turns an empty array into null, so an answer with no items looks the same as
        // one with no list.
        return readList(array, type);
    }

    private static JSONObject toObject(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // A top-level JSON array or any malformed text throws here, and the method returns
            // null after printing the stack trace.
            return new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets each public field of bean whose name is a key of json; the envelope fields of
     * BaseResponse are left to parseBaseResponse.
     */
    public static <T> T fill(JSONObject json, T bean) {
        // getFields covers public fields, inherited ones included; private and protected fields
        // are never read.
        for (Field field : bean.getClass().getFields()) {
            int modifiers = field.getModifiers();
            // Static and final fields can't take a value. Fields declared in BaseResponse are
            // skipped, so "data" can't overwrite the envelope read earlier.
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)
                    || field.getDeclaringClass() == BaseResponse.class) {
                continue;
            }
            Object raw = json.opt(field.getName());
            // Only a field named items takes "list" as a fallback, and only when "items" is
            // missing; {"list": [1, 2]} fills items with two elements.
            if (raw == null && "items".equals(field.getName())) {
                raw = json.opt("list");
            }
            // A missing key or JSON null leaves the field as the bean already holds it, which is
            // its default for a new bean.
            if (raw == null || raw == JSONObject.NULL) {
                continue;
            }
            try {
                // The bean's class is passed as owner, so a type variable in an inherited field's
                // type, such as the T of List<T>, can be resolved against it.
                Object value = readValue(raw, field.getType(), field.getGenericType(), bean.getClass());
                // A null value, for example an array sent for a bean field, also leaves the field
                // untouched.
                if (value != null) {
                    field.set(bean, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    private static <T> List<T> readList(JSONArray array, Class<T> type) {
        int length = array == null ? 0 : array.length();
        if (length == 0) {
            return null;
        }
        List<T> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            // A plain class has no type arguments to resolve, so the same class serves as type,
            // generic and owner.
            Object value = readValue(array.opt(i), type, type, type);
            if (value != null) {
                list.add(type.cast(value));
            }
        }
        return list;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object readValue(Object raw, Class<?> type, Type generic, Class<?> owner) {
        if (raw == null || raw == JSONObject.NULL) {
            return null;
        }
        // Any JSON value turns into text here: 12 gives "12", true gives "true", and an object or
        // array gives its JSON text.
        if (type == String.class || type == CharSequence.class) {
            return String.valueOf(raw);
        }
        // Only the plain text arrives; JSON carries no spans.
        if (type == SpannableString.class) {
            return new SpannableString(String.valueOf(raw));
        }
        if (type == int.class || type == Integer.class) {
            // A string is read through toNumber, so "12.7" gives 12 (a Double, then intValue) and
            // "abc" gives 0.
            return raw instanceof Number ? ((Number) raw).intValue() : toNumber(raw).intValue();
        }
        if (type == long.class || type == Long.class) {
            return raw instanceof Number ? ((Number) raw).longValue() : toNumber(raw).longValue();
        }
        if (type == double.class || type == Double.class) {
            // Numbers and numeric strings both go through toNumber; anything else gives 0.
            return toNumber(raw).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return toNumber(raw).floatValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            if (raw instanceof Boolean) {
                return raw;
            }
            // A number counts as true when its int value isn't 0, so 0.5 gives false. Of strings,
            // only "true" and "1" give true, so "TRUE" or "yes" give false.
            return raw instanceof Number ? ((Number) raw).intValue() != 0 : "true".equals(raw) || "1".equals(raw);
        }
        // Only an array fills a list; any other value gives null, which leaves the field as it
        // was. The result is an ArrayList.
        if (List.class.isAssignableFrom(type) || Collection.class == type) {
            if (!(raw instanceof JSONArray)) {
                return null;
            }
            // The element type comes from the field's generic argument. A raw List has none and
            // gets Object, whose elements readValue can't read, so that list stays empty.
            Type element = typeArgument(generic, 0, owner);
            JSONArray array = (JSONArray) raw;
            List list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                Object value = readValue(array.opt(i), rawClass(element), element, owner);
                if (value != null) {
                    list.add(value);
                }
            }
            return list;
        }
        // Maps and SparseArrays read the keys of a JSON object. Both containers are built, and
        // only the one matching the field's type is returned.
        if (Map.class.isAssignableFrom(type) || type == SparseArray.class) {
            if (!(raw instanceof JSONObject)) {
                return null;
            }
            boolean sparse = type == SparseArray.class;
            // A SparseArray's only type argument, at index 0, is its value type, and its keys are
            // ints. For a Map, argument 0 is the key type and argument 1 the value type.
            Type keyType = sparse ? Integer.class : typeArgument(generic, 0, owner);
            Type valueType = typeArgument(generic, sparse ? 0 : 1, owner);
            JSONObject object = (JSONObject) raw;
            Map map = new HashMap();
            SparseArray array = new SparseArray();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Unlike list elements, a value that reads as null is still stored under its key.
                Object value = readValue(object.opt(key), rawClass(valueType), valueType, owner);
                // Integer keys go through toNumber, so "12" gives 12 and "abc" gives 0; any other
                // key type keeps the string.
                Object mapKey = rawClass(keyType) == Integer.class ? (Object) toNumber(key).intValue() : key;
                if (sparse) {
                    array.put((Integer) mapKey, value);
                } else {
                    map.put(mapKey, value);
                }
            }
            return sparse ? array : map;
        }
        // Any other type is treated as a bean and needs a JSON object; a string or number sent for
        // a bean gives null.
        if (raw instanceof JSONObject) {
            return readBean((JSONObject) raw, type);
        }
        return null;
    }

    /**
     * A bean with its own parser (JsonParseable, or a static method taking the JSON object
     * first) is read with it; any other bean by field names.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object readBean(JSONObject json, Class<?> type) {
        // These types can't be instantiated, so a field declared as Object, as an interface or as
        // an abstract class is never filled from an object.
        if (type == Object.class || type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
            return null;
        }
        try {
            // UserInfo always goes through parseAuthor, so nested user objects get the same alias
            // fallbacks as top-level ones.
            if (type == UserInfo.class) {
                return parseAuthor(json);
            }
            // newInstance needs an accessible no-argument constructor; without one, the exception
            // is printed and null is returned.
            Object bean = type.newInstance();
            if (bean instanceof JsonParseable) {
                // parse receives the fresh bean. If it returns null, the bean is filled by field
                // names below instead.
                Object parsed = ((JsonParseable) bean).parse(json, bean);
                if (parsed != null) {
                    return parsed;
                }
            } else {
                // Only methods the class itself declares are searched. The first public static one
                // that getDeclaredMethods lists, returning this type and taking a JSONObject
                // first, is invoked, and its other parameters receive null.
                for (Method method : type.getDeclaredMethods()) {
                    Class<?>[] params = method.getParameterTypes();
                    if (Modifier.isStatic(method.getModifiers()) && Modifier.isPublic(method.getModifiers())
                            && method.getReturnType() == type && params.length > 0 && params[0] == JSONObject.class) {
                        Object[] args = new Object[params.length];
                        args[0] = json;
                        return method.invoke(null, args);
                    }
                }
            }
            return fill(json, bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Type typeArgument(Type generic, int index, Class<?> owner) {
        // A field declared with a plain class has no arguments, and an index past the arguments
        // also gives Object.
        if (generic instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) generic).getActualTypeArguments();
            if (index < arguments.length) {
                return resolve(arguments[index], owner);
            }
        }
        return Object.class;
    }

    /**
     * Resolves a type variable such as ListResponse's T against the bean's class.
     */
    private static Type resolve(Type type, Class<?> owner) {
        if (!(type instanceof TypeVariable)) {
            return type;
        }
        String name = ((TypeVariable<?>) type).getName();
        // Walks up from the owner. At each level whose generic superclass has arguments, the
        // variable's name is looked up among that superclass's parameters: for class A extends
        // Base<NoteItem>, a List<T> field of Base finds T at index 0 and gets NoteItem.
        for (Class<?> c = owner; c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Class<?> superClass = c.getSuperclass();
                TypeVariable<?>[] variables = superClass.getTypeParameters();
                for (int i = 0; i < variables.length; i++) {
                    if (variables[i].getName().equals(name)) {
                        // The match is returned as written; if it is itself a type variable,
                        // rawClass later reads it as Object.
                        return ((ParameterizedType) superType).getActualTypeArguments()[i];
                    }
                }
            }
        }
        // A variable that no superclass binds gives Object.
        return Object.class;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        // Type variables, wildcards and generic arrays fall back to Object.
        return Object.class;
    }

    private static Number toNumber(Object raw) {
        if (raw instanceof Number) {
            return (Number) raw;
        }
        try {
            // Strings are trimmed and read as a double, so " 3 " gives 3.0 and "1e3" gives 1000.0.
            return Double.valueOf(String.valueOf(raw).trim());
        } catch (NumberFormatException e) {
            // Any text that isn't a number reads as 0 rather than failing.
            return 0;
        }
    }

    private static String firstOf(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        // When no value is non-empty, the last one is returned as it is, so firstOf(null, "")
        // gives "" and firstOf("", null) gives null.
        return values[values.length - 1];
    }

    @SuppressWarnings("rawtypes")
    private static Object toJsonValue(Object value) throws JSONException {
        // Plain JSON values pass through unchanged; a null then makes JSONObject.put drop the key.
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        // Other text, such as a SpannableString, is written as its plain string, so spans are
        // lost.
        if (value instanceof CharSequence) {
            return value.toString();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Object entry : ((Map) value).entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                // Keys are written through String.valueOf, so an Integer key 3 becomes "3", which
                // readValue turns back into 3 for an Integer-keyed map.
                object.put(String.valueOf(e.getKey()), toJsonValue(e.getValue()));
            }
            return object;
        }
        // Anything else is written as an object of its public non-static fields; unlike fill,
        // final fields are written too.
        JSONObject object = new JSONObject();
        for (Field field : value.getClass().getFields()) {
            int modifiers = field.getModifiers();
            // Fields declared in BaseResponse stay out, because toJson writes the envelope itself.
            if (Modifier.isStatic(modifiers) || field.getDeclaringClass() == BaseResponse.class) {
                continue;
            }
            try {
                object.put(field.getName(), toJsonValue(field.get(value)));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return object;
    }
}
