/*
 * Shared constants for the exam screens: filter names, state and type numbers, string type keys,
 * answer status codes, submit modes, option labels, item view types and cache keys.
 * ExamSectionHelper reads the answer status codes.
 */
package com.melleno.android.exam;

public class ExamConstants {
    public static final String INCORRECT_FILTER = "incorrect";
    public static final String FAVORITE_FILTER = "favorite";
    public static final String DEFAULT_FILTER = "default";
    public static final int INVALID_RESULT_CODE = -10;
    public static final int STATE_NONE = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int TYPE_NINETEEN = 19;
    public static final int TYPE_TWENTY = 20;
    public static final int TYPE_TWENTY_NINE = 29;
    public static final String EXAMINATION_TYPE = "examination";
    public static final String EXAM_SIMULATION_TYPE = "examsimulation";
    public static final String COMPLETE_STATUS = "complete";
    public static final String STORE_TYPE = "store";
    public static final String SINGLE_TYPE = "single";
    /**
     * Status codes that ExamSectionHelper writes into ChapterBean.score. Levels 8 and 9 get 5
     * without their answer being checked. hasPendingItems looks only for 4, meaning unanswered.
     */
    public static final int STATUS_CORRECT = 1;
    public static final int STATUS_WRONG = 2;
    public static final int STATUS_PARTIAL = 3;
    public static final int STATUS_UNANSWERED = 4;
    public static final int STATUS_SUBJECTIVE = 5;
    public static final int SUBMIT_MODE_SINGLE = 1;
    public static final int SUBMIT_MODE_MULTI = 2;
    public static final int SUBMIT_MODE_BATCH = 3;
    /**
     * Ten single-character labels, one for each option position from the first to the tenth.
     */
    public static final String OPTION_LABEL_1 = "\u2460";
    public static final String OPTION_LABEL_2 = "\u2461";
    public static final String OPTION_LABEL_3 = "\u2462";
    public static final String OPTION_LABEL_4 = "\u2463";
    public static final String OPTION_LABEL_5 = "\u2464";
    public static final String OPTION_LABEL_6 = "\u2465";
    public static final String OPTION_LABEL_7 = "\u2466";
    public static final String OPTION_LABEL_8 = "\u2467";
    public static final String OPTION_LABEL_9 = "\u2468";
    public static final String OPTION_LABEL_10 = "\u2469";
    /**
     * Booleans in string form, for places that store them as text.
     */
    public static final String STRING_TRUE = "true";
    public static final String STRING_FALSE = "false";
    public static final int ITEM_TYPE_SECTION = 11;
    public static final int ITEM_TYPE_HEADER = 12;
    public static final String EXERCISE_SINGLE_KEY = "exercise_single";
    public static final String EXERCISE_COMPLETE_KEY = "exercise_complete";
    public static final String EXAM_SINGLE_KEY = "exam_single";
    public static final String EXAM_COMPLETE_KEY = "exam_complete";
}
