package com.melleno.android.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.bean.UserInfo2;

/**
 * Shows the parts of a user's profile: note number, gender, description line and verify mark.
 * Gender is 2 for men and 1 for women; the verify states are 2 first review, 3 verified,
 * 4 failed and 5 supplementary review.
 */
public class ProfileViewUtils {
    public static final int GENDER_MALE = 2;
    public static final int GENDER_FEMALE = 1;

    public static void setNoteNumberText(TextView view, String noteNumber) {
        // An empty number gives empty text rather than the label alone.
        view.setText(TextUtils.isEmpty(noteNumber) ? "" : "笔记号：" + noteNumber);
    }

    /**
     * Joins the non-empty parts with spaces, e.g. "护士 市医院 心内科".
     */
    public static void setTextWithPrefix(TextView view, String prefix, String first, String second) {
        // Null parts are skipped too: "护士", "", "心内科" gives "护士 心内科".
        view.setText(join(prefix, first, second));
    }

    public static void setTextOrEmpty(TextView view, String first, String second) {
        view.setText(join(first, second));
    }

    public static void setGenderText(TextView view, int gender) {
        // Any other value, including 0, gives "".
        view.setText(gender == GENDER_MALE ? "男" : gender == GENDER_FEMALE ? "女" : "");
    }

    /**
     * An unknown gender hides the icon.
     */
    public static void setGenderIcon(ImageView view, int gender) {
        if (gender == GENDER_MALE || gender == GENDER_FEMALE) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(gender == GENDER_MALE ? R.mipmap.ic_gender_male : R.mipmap.ic_gender_female);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Verified (3) and in supplementary review (5): the profile is locked and the mark shows.
     */
    public static boolean isIdentityType(int status) {
        return status == 3 || status == 5;
    }

    public static void setVisibleForIdentity(View verifyView, int status) {
        // Every other state hides the mark.
        verifyView.setVisibility(isIdentityType(status) ? View.VISIBLE : View.GONE);
    }

    /**
     * Verification asks first for name, gender, hospital and department.
     */
    public static boolean isProfileIncomplete(UserInfo2 user) {
        // user must not be null. Gender 0 counts as unset. Hospital and section are only checked
        // for null, so empty strings pass.
        return TextUtils.isEmpty(user.name) || user.gender == 0 || user.hospital == null
                || user.section == null;
    }

    /**
     * Anonymous posts carry no user id, so there is no profile to open.
     */
    public static boolean isIncognitoUser(String userId) {
        return TextUtils.isEmpty(userId);
    }

    /**
     * A single space goes only between kept parts, so there are no leading, trailing or double
     * spaces.
     */
    private static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
