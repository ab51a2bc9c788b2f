/*
 * Builds short display strings for exam, count, price and download text. The helpers add fixed
 * Chinese labels, join parts with the SEPARATOR tabs, abbreviate large counts and produce readable
 * answers. Most methods are single concatenations. formatAnswer walks a ChapterBean by its level,
 * recursing into case-analysis children and using circledNumber for fill-in blanks. All count
 * helpers go through formatCount, so the ten-thousand rule lives in one place.
 */
package com.melleno.android.utils;

import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.bean.ChapterBean;
import com.melleno.android.bean.StatusMessage;
import com.melleno.android.download.FileItemUtils;
import com.melleno.android.exam.ExamTimeUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 简单文本格式转换
 * 
 */
public class TextFormatUtil {
	/**
	 * Two tab characters; the join helpers place this between parts, so changing it changes all of
	 * them.
	 */
	public static final String SEPARATOR = "\t\t";

	/**
	 * 当前科目：xxx
	 */
	public static String formatSubject(String subjectName) {
		return "当前科目：" + subjectName;
	}

	public static String formatPracticeTitle(String str) {
		// Uses a single tab, not SEPARATOR: "X" gives "X\t考点练习题".
		return str + "\t考点练习题";
	}

	public static String formatTitleWithCount(String title, String subTitle,
			int count) {
		// ("A", "B", 5) gives "A\t\tB\t\t(5题)".
		return title + SEPARATOR + subTitle + SEPARATOR + "(" + count + "题)";
	}

	/**
	 * 用制表符连接字符串
	 * 
	 */
	public static String joinTitleAndDetail(String title, String detail) {
		return title + SEPARATOR + detail;
	}

	/**
	 * 用制表符连接字符串
	 */
	public static String joinWithSeparator(String first, String second) {
		return first + SEPARATOR + second;
	}

	/**
	 * 添加“本卷共X题”字样
	 * 
	 */
	public static String formatQuestionCount(int count) {
		return "本卷共" + count + "题";
	}

	/**
	 * 时长， 用时
	 */
	public static String formatDuration(int timeSpent, boolean isUsedTime) {
		if (isUsedTime) {
			return "用时：" + ExamTimeUtils.formatMinutes(timeSpent);
		}
		return "时长：" + ExamTimeUtils.formatMinutes(timeSpent);
	}

	public static String randomShareTarget() {
		// Values outside 1 to 3 give an empty string, so if randomInt(1, 4) can return 4 the
		// caller gets no target text.
		int position = ToastUtils.randomInt(1, 4);
		String shareTarget = "";
		switch (position) {
			case 1:
				shareTarget = "分享至qq群";
				break;
			case 2:
				shareTarget = "分享至微信群";
				break;
			case 3:
				shareTarget = "分享至朋友圈";
				break;
			default:
				break;
		}
		return shareTarget;
	}

	public static String formatPrice(double price) {
		// Up to two decimals with no trailing zeros or grouping: 23.456 gives "23.46", 23.8 gives
		// "23.8" and 23.0 gives "23".
		DecimalFormat format = new DecimalFormat("###################.##");
		return format.format(price);
	}

	/**
	 * The answer text depends on level. Levels 1, 8 and 9 take the first media message, and 2 and
	 * 3 list each child's totalCount and first message joined by "、". Level 4 joins all messages
	 * with "、", 5 prefixes each message with its circled code, 6 maps "true"/"false" to 正确/错误, and
	 * 7 recurses into each child. Any other level, or missing lists, gives an empty string.
	 */
	public static String formatAnswer(ChapterBean bean) {
		if (bean == null) {
			return "";
		}
		List<StatusMessage> lists = bean.mediaList;
		List<ChapterBean> childLists = bean.subChapters;

		StringBuilder sb = new StringBuilder();
		sb.append("");
		switch (bean.level) {
			case 1:
				if (ListUtil.isNotEmpty(lists)) {
					sb.append(lists.get(0).message);
				}
				break;
			case 2:
			case 3:
				ChapterBean child = null;
				if (ListUtil.isNotEmpty(childLists)) {
					for (int i = 0; i < childLists.size(); i++) {
						child = childLists.get(i);
						if (child != null) {
							List<StatusMessage> childList = child.mediaList;
							if (ListUtil.isNotEmpty(childList)) {
								// A child with totalCount 2 and message "A" adds "2 A、".
								sb.append(child.totalCount + " ");
								sb.append(childList.get(0).message);
								sb.append("、");
							}
						}
					}
					// Removes the trailing "、"; if no child had media nothing was appended, so
					// nothing is removed.
					if (sb.length() > 0) {
						sb.deleteCharAt(sb.length() - 1);
					}
				}
				break;
			case 4:
				if (ListUtil.isNotEmpty(lists)) {
					for (int i = 0; i < lists.size(); i++) {
						sb.append(lists.get(i).message);
						sb.append("、");
					}
					// Every message is followed by "、", and the list is non-empty, so deleting the
					// last character removes just the final separator: messages A and B give
					// "A、B".
					sb.deleteCharAt(sb.length() - 1);
				}
				break;
			case 5:// 填空题
				if (ListUtil.isNotEmpty(lists)) {
					for (int i = 0; i < lists.size(); i++) {
						// Messages A and B with codes 1 and 2 build "① A ② B ", and deleting the
						// last character leaves "① A ② B".
						sb.append(circledNumber(lists.get(i).code)
								+ " ");
						sb.append(lists.get(i).message + " ");
					}
					sb.deleteCharAt(sb.length() - 1);
				}
				break;
			case 6:// 判断题
				if (ListUtil.isNotEmpty(lists)) {
					String status = lists.get(0).message;
					// Only the exact lowercase strings are mapped; anything else, such as "True",
					// is appended unchanged.
					if ("true".equals(status)) {
						sb.append("正确");
					} else if ("false".equals(status)) {
						sb.append("错误");
					} else {
						sb.append(status);
					}
				}
				break;
			case 7:// 案例分析题
				if (ListUtil.isNotEmpty(childLists)) {
					for (int i = 0; i < childLists.size(); i++) {
						// child is the variable declared in the level 2/3 branch; all cases of a
						// switch share one scope, so it is reused here. Each child adds
						// "totalCount answer ", and the final space is deleted after the loop.
						child = childLists.get(i);
						sb.append(child.totalCount + " ");
						sb.append(formatAnswer(child));
						sb.append(" ");
					}
					sb.deleteCharAt(sb.length() - 1);
				}
				break;
			case 8:// 简答题
			case 9:// 名词解释题
				if (ListUtil.isNotEmpty(lists)) {
					sb.append(lists.get(0).message);
				}
				break;
		}
		return sb.toString();
	}

	/**
	 * Only 1 to 10 have circled forms; 0, negatives and values from 11 up fall back to the plain
	 * number, e.g. 12 gives "12".
	 */
	public static String circledNumber(int count) {
		String result = "";
		switch (count) {
			case 1:
				result = "①";
				break;
			case 2:
				result = "②";
				break;
			case 3:
				result = "③";
				break;
			case 4:
				result = "④";
				break;
			case 5:
				result = "⑤";
				break;
			case 6:
				result = "⑥";
				break;
			case 7:
				result = "⑦";
				break;
			case 8:
				result = "⑧";
				break;
			case 9:
				result = "⑨";
				break;
			case 10:
				result = "⑩";
				break;
			default:
				result = "" + count;
				break;
		}
		return result;
	}

	public static String formatFillBlankHint(int count) {
		// 2 gives "输入填空 ② 答案".
		return "输入填空 " + circledNumber(count) + " 答案";
	}

	/**
	 * 序号大于0时在标题前加“n.”
	 */
	public static String prefixNumber(int number, String title) {
		if (number > 0) {
			// (3, "Title") gives "3.Title".
			return new StringBuilder().append(number).append(".").append(title)
					.toString();
		}
		return title;
	}

	/**
	 * 一万及以上以w为单位显示
	 */
	public static String formatCount(int count) {
		// Negatives show as 0. From 10000 on, the count is divided by 10000 and printed with up to
		// two decimals: 12345 gives "1.23w" and 20000 gives "2w".
		if (count < 0) {
			count = 0;
		}
		if (count < 10000) {
			return "" + count;
		} else {
			double tenThousands = count / 10000.0;
			try {
				DecimalFormat decimalFormat = new DecimalFormat("###################.##");
				return decimalFormat.format(tenThousands) + "w";
			}catch(Exception e){
				e.printStackTrace();
				return tenThousands+"w";
			}
		}
	}

	/**
	 * 小于等于0返回空串，大于99显示“99+”
	 */
	public static String formatBadgeCount(int value) {
		String temp = "";
		if (value < 0) {
			value = 0;
		}
		if (value > 0) {
			if (value > 99) {
				temp = "99+";
			} else {
				temp = "" + value;
			}
		}
		return temp;
	}

	/**
	 * 格式化关注人数与参与人数
	 */
	public static String formatFollowersAndParticipants(int follows, int participances) {
		// 25000 and 300 give "2.5w人关注\t\t300人参与".
		return formatCount(follows) + "人关注"
				+ SEPARATOR
				+ formatCount(participances) + "人参与";
	}

	/**
	 * 处理积分样式
	 */
	public static String formatPoints(int point){
		return point + "积分";
	}
	
	/**
	 * 添加“提问”后缀
	 */
	public static String formatQuestionLabel(String string) {
		return string + "提问";
	}


	/**
	 * 全部	9.2w	个回答
	 */
	public static String formatAnswerCount(int answerCount) {
		// A single tab follows 全部 but SEPARATOR precedes 个回答: 92000 gives "全部\t9.2w\t\t个回答".
		return "全部\t"+formatCount(answerCount)+SEPARATOR+"个回答";
	}

	/**
	 * 楼层数小于等于0时返回空串，否则显示“x楼”
	 */
	public static String formatFloor(int floorPosition) {
		String result = "";
		if(floorPosition > 0){
			// Floor numbers also go through formatCount, so 12000 becomes "1.2w楼".
			result = formatCount(floorPosition)+"楼";
		}
		
		return result;
	}
	
	/**
	 * 格式：2.6w	/	5楼
	 */
	public static String formatWithFloor(String content, int noteCustomerTimes) {
		String floor = formatFloor(noteCustomerTimes);
		// formatFloor returns text only for a positive count; otherwise content is returned alone.
		if (!TextUtils.isEmpty(floor)) {
			return content+SEPARATOR+"/"+SEPARATOR+ floor;
		} else {
			return content;
		}
	}

	/**
	 * 拼接“订单时间：”字样
	 */
	public static String formatOrderTime(String orderTime) {
		return "订单时间：" + orderTime;
	}

	/**
	 * 拼接“总价：23.8元”字样；“总价：2380积分”字样
	 */
	public static String formatTotalPrice(double price, int point) {
		String temp = TextFormatUtil.formatPrice(price);
		// A point value of exactly 99 switches the unit from 元 to 积分 while still showing the
		// formatted price number; any other value, 0 included, gives 元.
		if (point == 99) {
			return "总价：" + temp + "积分";
		}
		return "总价：" + temp + "元";
	}

	/**
	 * 拼接“23.8元/2000积分”字样，价格和积分都为0时返回“免费”
	 */
	public static String formatPriceOrPoints(double price, int scores) {
		StringBuilder sb = new StringBuilder();
		// Compares the double exactly with 0. Price 23.8 with scores 2000 gives "23.8元/2000积分",
		// and price 0 with scores 50 gives "50积分".
		if (price == 0 && scores == 0) {
			return "免费";
		} else if (price == 0 && scores != 0) {
			sb.append(scores + "积分");
		} else if (price != 0 && scores == 0) {
			sb.append(formatPrice(price) + "元");
		} else {
			sb.append(formatPrice(price) + "元");
			sb.append("/" + scores + "积分");
		}
		return sb.toString();
	}

	/**
	 * 格式化 string，共num人
	 */
	public static String formatPeopleCount(String one, int two) {
		return one + "，共" + two + "人";
	}

	/**
	 * 追加“ 后可查看答案解析”
	 */
	public static String appendAnswerHint(String text) {
		text += " 后可查看答案解析";
		return text;
	}

	/**
	 * “999K/s”
	 */
	public static String formatSpeed(int speed) {
		return speed + "K/s";
	}

	/**
	 * a + "\t\t" +b +"\t\t" + c
	 */
	public static String joinThreeParts(String one, String two, String three) {
		return one + SEPARATOR + two + SEPARATOR + three;
	}


	/**
	 * a + "\t\t" +b 
	 */
	public static String joinWithTabs(String one, String two) {
		return one + SEPARATOR + two;
	}

	/**
	 * 格式 A/B，第三项不为空时再以制表符追加
	 */
	public static String formatPathWithSuffix(String done, String total,String suffix) {
		// The separator and third part are appended only when suffix is non-empty.
		if(TextUtils.isEmpty(suffix)){
			return done + "/" + total;
		}
		else{
			return done + "/" + total + SEPARATOR + suffix;
		}
	}

	/**
	 * Both long values are passed through formatFileSize, so they are byte sizes.
	 */
	public static String formatSizeProgress(long done, long total,String suffix) {
		return formatPathWithSuffix(FileItemUtils.formatFileSize(done), FileItemUtils.formatFileSize(total), suffix);
	}

	/**
	 * a + "\t\t" + b
	 */
	public static String joinStatusAndTime(String head, String tail) {
		return joinWithTabs(head, tail);
	}

	public static String formatFileCount(int position, String string) {
		// (3, "2MB") gives "共3个文件\t\t(2MB)".
		return "共" +position+"个文件"
			+ SEPARATOR
			+"("+ string+")";
	}

	
	/**
	 * 题目类型 TextFormat
	 */
	public static String formatQuestionType(int questionType){
		String temp = "";
		// Codes 1 to 9 follow the same numbering as the commented cases in formatAnswer (5
		// fill-in, 6 true/false, 7 case analysis); other codes give an empty string.
		switch (questionType) {
		case 1:
			temp = "A型题";
			break;
		case 2:
			temp = "B型题";
			break;
		case 3:
			temp = "C型题";
			break;
		case 4:
			temp = "多选题";
			break;
		case 5:
			temp = "填空题";
			break;
		case 6:
			temp = "判断题";
			break;
		case 7:
			temp = "案例分析";
			break;
		case 8:
			temp = "简答题";
			break;
		case 9:
			temp = "名词解析";
			break;
		default:
			break;
		}
		return temp;
	}

	public static String joinNameAndDetail(String title, String detail) {
		return joinTitleAndDetail(title, detail);
	}

	public static String joinNameAndDetail(String title, int detail) {
		// String.valueOf turns 5 into "5", then the text is joined like the String overload.
		return joinTitleAndDetail(title, String.valueOf(detail));
	}

	public static String formatCorrectAnswer(ChapterBean bean) {
		// Returns exactly what formatAnswer returns.
		return formatAnswer(bean);
	}
}
