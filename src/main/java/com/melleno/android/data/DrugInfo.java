/*
 * Turns one drug record, given as a JSONObject, into an ordered list of LabelItem rows for
 * display. FIELD_LABELS maps each JSON key to its Chinese caption. buildItems walks a fixed key
 * order, calling addTextItem for free-text fields and addFlagItem for yes/no fields, and each call
 * appends at most one row. A row is added only when the field has a value and a caption, so absent
 * fields simply drop out of the list. Small helpers also map type strings to codes and test flag
 * values.
 */
package com.melleno.android.data;

import android.text.Html;
import android.text.TextUtils;

import com.melleno.android.bean.LabelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DrugInfo {


    /**
     * These keys are JSON field names; buildItems reads them in its second block, after the keys
     * declared further down.
     */
    public static final String MAIN_INGREDIENT = "mainIngredient";
    public static final String DESCRIPTION = "description";
    public static final String INDICATION = "indication";
    public static final String SPECIFICATION = "specification";
    public static final String DOSAGE = "dosage";
    public static final String SIDE_EFFECT = "sideEffect";
    public static final String TABOO = "taboo";
    public static final String CAUTIONS = "cautions";
    public static final String PREGNANT_LACTATING_USE = "pregnantLactatingUse";
    public static final String PEDIATRIC_USE = "pediatricUse";
    public static final String GERIATRIC_USE = "geriatricUse";
    public static final String ATHLETIC_DOPING = "athleticDoping";
    public static final String INTERACTION = "interaction";
    public static final String OVERDOSE = "overdose";
    public static final String PHARMACOLOGICAL_TOXICOLOGY = "pharmacologicalToxicology";
    public static final String PACKAGES = "packages";
    public static final String STORAGE = "storage";
    public static final String PERIOD = "period";
    public static final String MANUFACTURER = "manufacturer";

    /**
     * Flag fields use 1 for no and 2 for yes. Any other number, including the 0 that optInt gives
     * for a missing key, produces no row.
     */
    public static final int FLAG_NO = 1;
    public static final String LABEL_NO = "【否】";
    public static final int FLAG_YES = 2;
    public static final String LABEL_YES = "【是】";

    public static final String PLAIN_FORMAT = "%s";
    public static final String GREY_FORMAT = "<font color=\"#999999\">%s</font>";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String SOURCE = "source";
    public static final String INGREDIENT = "ingredient";
    public static final String USAGE = "usage";
    public static final String ORIGINAL_RECORD = "originalRecord";
    public static final String SELECTED_RECORD = "selectedRecord";
    public static final String ELUCIDATION = "elucldation";
    public static final String KEY_SYMPTOM = "keySymptom";
    public static final String MODIFICATION = "modification";
    public static final String MODERN_APPLICATION = "modernApplication";
    public static final String MODERN_RESEARCH = "modernResearch";
    public static final String VERSE = "verse";
    public static final String PROPERTIES = "properties";
    public static final String COMMERCIAL_SPECIFICATION = "commercialSpecification";
    public static final String HARVEST_PREPARATION = "harvestPreparation";
    public static final String CHANNELS_TROPISM = "channelsTropism";
    public static final String INDICATIONS = "indications";
    public static final String FUNCTION = "function";
    public static final String COMMENTARY = "commentary";
    public static final String CHEMICAL_COMPOSITIONS = "chemicalCompositions";
    public static final String PHARMACOLOGICAL_EFFECTS = "pharmacologicalEffects";
    public static final String TOXICITY = "toxicity";
    public static final String REFERENCES = "references";
    public static final String IS_BASIC = "isBasic";
    public static final String OTC_TYPE = "otcType";
    /**
     * Anonymous HashMap subclass filled in its instance initialiser. A key missing from this map
     * gets no caption, and addTextItem and addFlagItem then drop that field even when the JSON has
     * a value.
     */
    public static final Map<String, String> FIELD_LABELS = new HashMap<String, String>() {
        {
            put(ID, "药品ID");
            put(NAME, "名称");
            put(SOURCE, "来源");
            put(INGREDIENT, "组成");
            put(USAGE, "用法");
            put(ORIGINAL_RECORD, "原书记载");
            put(SELECTED_RECORD, "各家方论");
            put(ELUCIDATION, "制方详解");
            put(KEY_SYMPTOM, "辨证要点");
            put(MODIFICATION, "临证加减");
            put(MODERN_APPLICATION, "现代运用");
            put(MODERN_RESEARCH, "现代研究");
            put(VERSE, "歌诀");
            put(PROPERTIES, "味性");
            put(COMMERCIAL_SPECIFICATION, "商品规格");
            put(HARVEST_PREPARATION, "采收炮制");
            put(CHANNELS_TROPISM, "归经");
            put(INDICATIONS, "主治");
            put(FUNCTION, "功效");
            put(COMMENTARY, "药论");
            put(CHEMICAL_COMPOSITIONS, "化学成分");
            put(PHARMACOLOGICAL_EFFECTS, "药理作用");
            put(TOXICITY, "药代动力学");
            put(REFERENCES, "参考文献");
            put(IS_BASIC, "是否基本药物");
            put(OTC_TYPE, "OTC类型");
            put(MAIN_INGREDIENT, "主要成分");
            put(DESCRIPTION, "性状");
            put(INDICATION, "适应症");
            put(SPECIFICATION, "规格");
            put(DOSAGE, "用法用量");
            put(SIDE_EFFECT, "不良反应");
            put(TABOO, "禁忌");
            put(CAUTIONS, "注意事项");
            put(PREGNANT_LACTATING_USE, "孕妇及哺乳期妇女用药");
            put(PEDIATRIC_USE, "儿童用药");
            put(GERIATRIC_USE, "老年用药");
            put(ATHLETIC_DOPING, "是否运动员禁用");
            put(INTERACTION, "药物相互作用");
            put(OVERDOSE, "药物过量");
            put(PHARMACOLOGICAL_TOXICOLOGY, "药理毒理");
            put(PACKAGES, "包装");
            put(STORAGE, "贮藏");
            put(PERIOD, "有效期");
            put(MANUFACTURER, "生产厂家");
        }
    };

    /**
     * Returns null when the key has no caption or an empty one. Formatting with PLAIN_FORMAT
     * returns the caption unchanged; for example, "source" gives "来源".
     */
    public static String getLabel(String key) {
        String label = FIELD_LABELS.get(key);
        if (TextUtils.isEmpty(label)) {
            return null;
        } else {
            return String.format(PLAIN_FORMAT, label);
        }
    }

    /**
     * Returns null for an empty or null key before any map lookup is made.
     */
    public static String getLabelIfPresent(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            return getLabel(key);
        }
    }

    /**
     * The result depends only on body. A null or empty body becomes an empty string so
     * Html.fromHtml gets a non-null argument, and any markup in body is rendered rather than shown
     * as tags.
     */
    public static CharSequence toHtml(String label, String body) {
        return Html.fromHtml(TextUtils.isEmpty(body) ? "" : body);
    }

    public static void addTextItem(String key, JSONObject obj, List<LabelItem> items) {
        // isNull is true both for a missing key and for a JSON null, so neither case becomes the
        // literal text "null" that optString would return for a JSON null.
        String text = obj.isNull(key) ? null : obj.optString(key);
        if (!TextUtils.isEmpty(text)) {
            String label = getLabelIfPresent(key);
            if (TextUtils.isEmpty(label)) {
                return;
            }
            // hint keeps the raw string, while text holds its rendered HTML form.
            LabelItem item = new LabelItem();
            item.hint = text;
            item.label = label;
            item.text = toHtml(item.label, item.hint);
            items.add(item);
        }
    }

    /**
     * Example: {"isBasic":2} gives a row captioned 是否基本药物 with hint 【是】, while {"isBasic":0} or a
     * missing key gives no row.
     */
    public static void addFlagItem(String key, JSONObject obj, List<LabelItem> items) {
        int value = obj.optInt(key);
        if (FLAG_YES == value || FLAG_NO == value) {
            String label = getLabelIfPresent(key);
            if (TextUtils.isEmpty(label)) {
                return;
            }
            LabelItem item = new LabelItem();
            // No default branch is needed because the check above lets only FLAG_NO and FLAG_YES
            // through.
            switch (value) {
                case FLAG_NO:
                    item.hint = LABEL_NO;
                    break;
                case FLAG_YES:
                    item.hint = LABEL_YES;
                    break;
            }
            item.label = label;
            item.text = toHtml(item.label, item.hint);
            items.add(item);
        }
    }

    /**
     * A null object gives null rather than an empty list. Call order is display order, so moving a
     * line here moves that row on screen.
     */
    public static List<LabelItem> buildItems(JSONObject obj) {
        if (null == obj) {
            return null;
        }

        List<LabelItem> items = new ArrayList<LabelItem>();
        addTextItem(SOURCE, obj, items);
        addTextItem(INGREDIENT, obj, items);
        addTextItem(USAGE, obj, items);
        addTextItem(ORIGINAL_RECORD, obj, items);
        addTextItem(SELECTED_RECORD, obj, items);
        addTextItem(ELUCIDATION, obj, items);
        addTextItem(KEY_SYMPTOM, obj, items);
        addTextItem(MODIFICATION, obj, items);
        addTextItem(MODERN_APPLICATION, obj, items);
        addTextItem(MODERN_RESEARCH, obj, items);
        addTextItem(VERSE, obj, items);
        addTextItem(PROPERTIES, obj, items);
        addTextItem(COMMERCIAL_SPECIFICATION, obj, items);
        addTextItem(HARVEST_PREPARATION, obj, items);
        addTextItem(CHANNELS_TROPISM, obj, items);
        addTextItem(INDICATIONS, obj, items);
        addTextItem(FUNCTION, obj, items);
        addTextItem(COMMENTARY, obj, items);
        addTextItem(CHEMICAL_COMPOSITIONS, obj, items);
        addTextItem(PHARMACOLOGICAL_EFFECTS, obj, items);
        addTextItem(TOXICITY, obj, items);
        addTextItem(REFERENCES, obj, items);
        addFlagItem(IS_BASIC, obj, items);
        addFlagItem(OTC_TYPE, obj, items);

        // Second block of fields, appended after the first; ATHLETIC_DOPING in this block is read
        // as a flag, not as text.
        addTextItem(MAIN_INGREDIENT, obj, items);
        addTextItem(DESCRIPTION, obj, items);
        addTextItem(INDICATION, obj, items);
        addTextItem(SPECIFICATION, obj, items);
        addTextItem(DOSAGE, obj, items);
        addTextItem(SIDE_EFFECT, obj, items);
        addTextItem(TABOO, obj, items);
        addTextItem(CAUTIONS, obj, items);
        addTextItem(PREGNANT_LACTATING_USE, obj, items);
        addTextItem(PEDIATRIC_USE, obj, items);
        addTextItem(GERIATRIC_USE, obj, items);
        addFlagItem(ATHLETIC_DOPING, obj, items);
        addTextItem(INTERACTION, obj, items);
        addTextItem(OVERDOSE, obj, items);
        addTextItem(PHARMACOLOGICAL_TOXICOLOGY, obj, items);
        addTextItem(PACKAGES, obj, items);
        addTextItem(STORAGE, obj, items);
        addTextItem(PERIOD, obj, items);
        addTextItem(MANUFACTURER, obj, items);
        return items;
    }

    // Maps a type string to a type code in the range 4..7, or -1 when unknown.
    public static int toTypeCode(String str) {
        // Matching is exact and case-sensitive: "1" gives 5 and "3" gives 7, while " 1" or "4"
        // give -1. Empty or null input is not treated as an error and maps to 4.
        if (TextUtils.isEmpty(str)) {
            return 4;
        } else if ("1".equals(str)) {
            return 5;
        } else if ("2".equals(str)) {
            return 6;
        } else if ("3".equals(str)) {
            return 7;
        } else {
            return -1;// not supported type.
        }
    }

    /**
     * True only for 1; 2, 0 and every other value give false.
     */
    public static boolean isFlagNo(int flagValue) {
        return flagValue == FLAG_NO;
    }

    /**
     * The inclusive bounds match exactly the codes toTypeCode can return, so its -1 result fails
     * this test.
     */
    public static boolean isTypeCode(int typeCode) {
        return (typeCode >= 4 && typeCode <= 7);
    }

}
