/*
 * Static fields that hold state shared between screens: the login, the selected note and category,
 * exam progress and timing, the current book, news item and more. Any code can read or overwrite
 * them, nothing here synchronizes or persists them, and their values last only as long as the
 * process. A single remembered tag, built from the calling context's class name, lets a screen
 * check whether it was the last to record a given tag. resetExamState clears the exam progress and
 * timing fields together.
 */
package com.melleno.android.utils;

import android.content.Context;

import com.common.util.ListUtil;
import com.bratevel.media.bean.SendDataBean;
import com.melleno.android.activity.discovery.ExamTestingMainActivity;
import com.melleno.android.bean.AnswerBean;
import com.melleno.android.bean.BookItemBean;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.bean.ChapterBean;
import com.melleno.android.bean.Comment;
import com.melleno.android.bean.ExamInfoBean;
import com.melleno.android.bean.ExamPaperBean;
import com.melleno.android.bean.Feed;
import com.melleno.android.bean.FeedbackItem;
import com.melleno.android.bean.GroupUser;
import com.melleno.android.bean.ImageItem;
import com.melleno.android.bean.LoginBean;
import com.melleno.android.bean.NoteDetail;
import com.melleno.android.bean.NoteItem;
import com.melleno.android.bean.NoteItem2;
import com.melleno.android.bean.QuestionItem;
import com.melleno.android.bean.TextContent;
import com.melleno.android.bean.TreeNodeBean;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.push.AppReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppGlobals {
	public static NoteDetail currentCatalog = null;

	public static NoteItem currentSubject = null;

	public static LoginBean loginBean;

	public static int selectedIndex;
	public static AnswerBean answerBean;
	public static Feed configBean;

	public static List<String> pendingPaths;

	public static NoteItem2 currentExam;

	public static CategorySubBean selectedCategory;

	/**
	 * 最近一次记录的标记，格式为“页面类名_tag”
	 */
	private static String lastTag = "";

	/**
	 * Only the most recent tag is kept, so a call from any other screen replaces it.
	 */
	public static void rememberTag(Context context, String tag) {
		lastTag = buildTag(context, tag);
	}

	/**
	 * An activity class named MainActivity with tag "share" gives "MainActivity_share". Only the
	 * simple class name is used, so same-named classes in different packages build the same key. A
	 * null context throws here.
	 */
	private static String buildTag(Context context, String tag) {
		StringBuilder sb = new StringBuilder();
		sb.append(context.getClass().getSimpleName());
		sb.append("_");
		sb.append(tag);
		return sb.toString();
	}

	/**
	 * True only when this context class and tag form the last pair remembered.
	 */
	public static boolean isSameTag(Context context, String tag) {
		return buildTag(context, tag).equals(lastTag);
	}

	public static ExamInfoBean examSummary;

	/**
	 * The group notice that the notice detail screen shows.
	 */
	public static QuestionItem currentBookInfo;

	/**
	 * The book that the book detail screen shows.
	 */
	public static BookItemBean currentBook;

	/**
	 * Key of the list a drug or collection screen shows.
	 */
	public static String currentTitle;

	/**
	 * The answer card only shows answers, with no commit bar.
	 */
	public static boolean isReadOnly;

	public static AppReceiver.PushMessageHandler pushHandler;

	public static List<FeedbackItem> choiceBeans;
	public static ImageItem imageItem;

	public static List<ImageItem> noteItems;

	public static String examId;
	public static ExamPaperBean questionBean;
	public static GroupUser progressBean;
	public static TextContent examPaper;
	public static TreeNodeBean scoreBean;
	public static List<ChapterBean> questionNodes;
	public static boolean isPlaying;
	public static boolean hasNetwork;
	public static NewsItem currentNewsItem;
	public static boolean isInitialized = false;

	public static int questionIndex = 0;
	public static long elapsedTime = 0;
	public static long lastTime = 0;

	public static boolean isPaused = false;
	public static boolean isSubmitted = false;
	public static boolean isFinished = false;
	public static ExamTestingMainActivity.MyPagerAdapter pagerAdapter;

	public static List<String> keywords;

	public static void resetExamState() { // 重置考试进度、计时与状态
		questionIndex = 0;
		// The chained assignment zeroes both timers; startTime is not touched and keeps its
		// previous value.
		lastTime = elapsedTime = 0;
		isPaused = isSubmitted = isFinished = false;
	}

	public static long startTime = 0;

	public static Map<Integer,String> indexTitles;

	public static Comment currentCourse;
	public static int pageNumber;
	public static String currentUrl;

	/**
	 * Returns null, not an empty list, when ListUtil reports the input as empty. Otherwise it
	 * returns one path per item in input order, null paths included.
	 */
	public static List<String> extractPicPaths(List<SendDataBean> items) {
		if (!ListUtil.isNotEmpty(items)) {
			return null;
		}
		List<String> strings = new ArrayList<String>();
		SendDataBean temp;
		for (int i = 0; i < items.size(); i++) {
			temp = items.get(i);
			strings.add(temp.picPath);
		}
		return strings;
	}
}
