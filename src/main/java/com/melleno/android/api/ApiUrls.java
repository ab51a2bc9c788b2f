/*
 * Builds every REST endpoint URL the app uses as static strings, all computed once when the class
 * is first initialized. Three base hosts are chosen from the AppConfig flags: a main API host, an
 * exam host and an open-exam host. Each has a production, LAN and test choice, and production wins
 * over LAN. Each choice goes through host(), so setting the melleno.server property puts all three
 * bases on that one server. Each endpoint is its base plus a versioned path, and some end in a
 * slash or hold a %s that must be completed before use.
 */
package com.melleno.android.api;

import com.melleno.android.log.AppConfig;

public class ApiUrls {
    /**
     * The server that the JVM property melleno.server names (the tests and the start point the app
     * at a local server with it, e.g. -Dmelleno.server=http://127.0.0.1:8080). When it is set
     * it replaces every host chosen below; on a device it is unset.
     */
    private static final String serverUrl = System.getProperty("melleno.server");
    /**
     * Main API host. It is assigned first in the static block, before every endpoint built on it.
     * An endpoint assigned above it would concatenate with null and start with the text "null".
     */
    private static String baseUrl;
    /**
     * Host for the examination, examsimulation and examclass endpoints. It has its own production,
     * LAN and test choices, and both non-production choices use port 9004.
     */
    private static String examBaseUrl;

    /**
     * These two fixed URLs never go through host(), so neither the AppConfig flags nor
     * melleno.server change them.
     */
    public static final String homeUrl = "http://www.service.example";
    public static final String examWapUrl = "http://wap.service.example/examination/index.html";
    /**
     * Candidate hosts only. The static block picks one of them and passes it through host() before
     * building any endpoint.
     */
    public static final String apiUrl = "https://api.service.example";
    public static final String apiTestUrl = "https://apitest.service.example";
    public static final String api2Url = "https://api2.service.example";
    /**
     * A LAN address with no port. It is used for baseUrl only when useProductionServer is false and
     * useLanServer is true.
     */
    public static final String devIpUrl = "http://192.168.0.45";
    /**
     * LAN exam host. Unlike devIpUrl it carries a port and a different address, so in LAN mode the
     * main and exam requests go to different machines.
     */
    public static final String devIpPortUrl = "http://192.168.0.49:9004";
    public static final String apiTestPortUrl = "http://apitest.service.example:9004";
    /**
     * Open-exam candidates: LAN on port 9103, test on port 9104, production over https.
     */
    public static final String devOpenExamUrl = "http://192.168.0.49:9103";
    public static final String openExamTsUrl = "http://opents.exam.service.example:9104";
    public static final String openApiExamUrl = "https://openapi.exam.service.example";
    /**
     * Assigned in the static block with its query string already attached. Any extra parameters
     * must therefore be added with '&', not '?'.
     */
    public static final String pictureConfUrl;

    /**
     * Blank finals. Java requires each one to be assigned exactly once in the static block, so a
     * new final endpoint field needs an assignment there or the class will not compile. usersUrl,
     * userInfoUrl and userProfileUrl all hold the same "/v1/users" path, so changing one leaves
     * the others unchanged.
     */
    public static final String usersUrl;
    public static final String userInfoUrl;
    public static final String sessionUrl;
    public static final String userProfileUrl;
    public static final String subscribesUrl;
    public static final String subscribeItemsUrl;
    public static final String hospitalsUrl;
    public static final String schoolsUrl;
    public static final String identitiesUrl;
    public static final String titlesUrl;
    public static final String sectionsUrl;
    public static final String usersSearchUrl;

    //学习小组|护士之家
    public static final String groupUsersUrl;
    public static final String groupManageUrl;
    public static final String scheduleUsersStatisticsUrl;

    public static final String schedulesUrl;
    /**
     * scheduleItemUrl and scheduleDetailUrl end in a slash so an id can be appended directly.
     * schedulesUrl and scheduleListUrl have no trailing slash.
     */
    public static final String scheduleItemUrl;
    public static final String scheduleDetailUrl;
    public static final String scheduleListUrl;
    public static final String scheduleUsersUrl;
    /**
     * scheduleUsersUrl and scheduleUsersV2Url hold the identical v2 path; only V1 differs.
     */
    public static final String scheduleUsersV1Url;
    public static final String scheduleUsersV2Url;
    public static final String remarksUrl;
    public static final String identifyCodeUrl;

    public static final String feedbacksUrl;
    public static final String geosUrl;
    public static final String authenticationsUrl;
    public static final String authenticationsExtraUrl;
    public static final String authenticationsV1Url;
    public static final String noticesUrl;
    public static final String noticesV2Url;
    public static final String helpPageUrl;
    public static final String protocolPageUrl;
    public static final String shareUrl;
    public static final String categoriesUrl;
    public static final String categoriesRecommendedUrl;
    public static final String newsUrl;
    /**
     * Not final, unlike its neighbours, so any code can reassign it after the static block has set
     * it.
     */
    public static String newsItemUrl;
    public static final String newsDetailUrl;

    /**
     * Hard-coded to the production host over https. It stays the same even when the flags
     * pick a test or LAN host.
     */
    public static final String versionUpdateUrl = "https://api.service.example/v1/Version/update";
    /**
     * Finals declared here but assigned far down the static block: newCommentsUrl in the comments
     * section, homeTopicsUrl in the home section.
     */
    public static final String homeTopicsUrl;
    public static final String newCommentsUrl;

    /**
     * Through reportsUrl these fields are non-final. The static block gives only their initial
     * values and never recomputes them if other code overwrites one.
     */
    public static String pushUrl;
    public static String usersRecommendUrl;
    public static String shareV2Url;
    public static String schedulesV2Url;
    public static String scheduleColorsUrl;
    public static String scheduleExportUrl;

    public static String categoriesUserSubscribeUrl;
    public static String integralUrl;
    public static String integralDetailUrl;
    public static String integralTradeUrl;

    //考证宝典·阅读答题
    public static String examCategoriesProduceUrl;
    public static String examinationUrl;
    public static String examSimulationExaminationUrl;
    public static String examinationCommentsUrl;
    public static String examinationCommentUrl;
    public static String examinationCorrectionUrl;
    public static String examinationShareUrl;
    public static String examinationNotesUrl;
    public static String examinationNotesListUrl;
    public static String examinationNotesAltUrl;
    public static String examinationNoteUrl;
    public static String examinationFavoriteUrl;
    public static String examinationFavoriteItemUrl;
    public static String examinationUsersUrl;
    public static String examinationIncorrectUrl;
    public static String examinationFavoriteListUrl;
    public static String examinationNoteListUrl;
    public static String examSimulationUrl;
    public static String examinationUsersAltUrl;
    public static String examinationFavAndNotesUrl;
    public static String examSimulationFavAndNotesUrl;
    public static String examinationDevoteResolveUrl;

    /**
     * drugDetailUrl ends in a slash for an appended id, while the list, favorites and category
     * paths do not.
     */
    public static String drugDetailUrl;
    public static String drugListUrl;
    public static String drugFavoritesUrl;
    public static String drugCategoryUrl;

    public static String medicalDictDetailUrl;
    public static String medicalDictListUrl;
    public static String medicalDictFavoritesUrl;
    public static String medicalDictCategoryUrl;

    public static String integralMallUrl;
    public static String advertsUrl;
    public static String categoriesSpecialUrl;

    public static String channelDiscoveryUrl;
    public static String themesIndexUrl;
    public static String themesRecommendedUrl;
    public static String themesSearchUrl;
    public static String themeDynamicUrl;
    public static String themeUsersUrl;

    public static String topicsUrl;
    public static String topicsIndexUrl;
    public static String topicsUsersSubscribingUrl;
    public static String topicDetailUrl;
    public static String topicUrl;
    public static String topicsDynamicUrl;

    public static String nurseCircleUrl;

    public static String searchUrl;
    //转发、分享、评论
    public static String commentsUrl;
    public static String commentPraisesUrl;

    public static String topicsUsersFavoriteUrl;
    public static String usersHotUrl;

    //点赞、收藏
    public static String praisesUrl;
    public static String favoritesUrl;

    public static String topicsUsersDynamicUrl;
    public static String topicsSearchUrl;

    public static String searchHotkeyUrl;

    public static String nurseCircleUsersUrl;
    public static String nurseCircleCategoriesUrl;
    public static String nurseCirclesUrl;

    public static String reportsUrl;

    /**
     * Question-and-answer endpoints on baseUrl. The Item, Detail and AnswerItem variants end in a
     * slash; the plain and List variants share one path.
     */
    public static final String interlocutionCategoriesUrl;
    public static final String interlocutionUrl;
    public static final String interlocutionItemUrl;
    public static final String interlocutionListUrl;
    public static final String interlocutionDetailUrl;
    public static final String interlocutionRewardUrl;
    public static final String interlocutionAnswerUrl;
    public static final String interlocutionAnswerListUrl;
    public static final String interlocutionAnswerItemUrl;
    public static final String interlocutionAdoptionUrl;

    //互动交流
    public static final String interlocutionUsersFavoriteUrl;
    public static final String interlocutionUsersDynamicUrl;
    public static final String interlocutionAnswerUsersDynamicUrl;

    //消息推送
    public static final String pushStatisticsUrl;

    //支付订单
    public static final String payOrderUrl;
    public static final String payGatewayUrl;

    //电子书籍
    public static final String ebookOrderUrl;
    public static final String ebookPurchasedUrl;
    public static final String ebookIndexUrl;
    public static final String ebookDetailUrl;
    public static final String ebookDownloadUrl;
    public static final String ebookSearchUrl;
    public static final String ebookCommentsUrl;

    //通知提醒
    public static final String noticesCategoriesUrl;
    public static final String noticesListUrl;
    public static final String noticesClearUrl;
    public static final String noticesTotalUrl;

    //护士之家
    public static final String groupMyUrl;
    public static final String groupIndexUrl;
    public static final String groupNoticeUrl;
    public static final String groupDynamicUrl;
    public static final String groupDynamicDetailUrl;
    public static final String groupDynamicCommentsUrl;
    public static final String groupDynamicPraisesUrl;
    public static final String groupMembersUrl;

    /**
     * Third base host. It is assigned partway through the static block and read only by the four
     * open-exam endpoints that follow it.
     */
    private static String openExamBaseUrl;
    //考证宝典·开放
    public static final String openExamSimulationUrl;
    public static final String openExamSimulationExaminationUrl;
    public static final String openExaminationUsersUrl;
    public static final String openExamSimulationDetailUrl;

    /**
     * Despite the exam name, groupExamSimulationUrl is built on baseUrl, not on either exam host.
     */
    public static final String groupExamSimulationUrl;
    public static final String groupMessageCategoriesUrl;
    public static final String groupMessageListUrl;
    public static final String groupMessageUrl;
    public static final String groupSearchUrl;
    public static final String groupUsersApplyUrl;
    public static final String groupUsersInvitorUrl;
    public static final String groupUsersBaseUrl;

    public static final String homeIndexUrl;
    public static final String homeNewsUrl;

    public static final String discoveryIndexUrl;

    public static final String searchEntireUrl;

    public static final String studyIndexUrl;
    public static final String examClassUrl;
    public static final String examinationUnlockUrl;
    public static final String examClassRecordIncorrectUrl;
    public static final String examClassRecordFavoriteUrl;
    public static final String examClassRecordNotesUrl;

    /**
     * groupManageModulesUrl and folderUnlockUrl contain a %s placeholder that must be filled, e.g.
     * with String.format, before the request. Otherwise the literal "%s" stays in the path.
     */
    public static final String groupManageModulesUrl;
    public static final String foldersUrl;
    public static final String folderDetailUrl;
    public static final String filesUrl;
    public static final String fileDetailUrl;
    public static final String folderUnlockUrl;
    public static final String fileCountsUrl;

    //SignIn
    public static  final  String integralSummaryUrl;
    public static  final  String integralSigninUrl;
    public static  final String integralRecordsUrl;


    public static String schedulesHelpUrl = host("https://m.service.example") + "/help/schedules_help.html";
    public static String stationHelpUrl = host("https://m.service.example") + "/help/station_help.html";

    /**
     * The given fixed host, or the server that melleno.server names when it is set.
     */
    public static String host(String fixedHost) {
        return serverUrl == null ? fixedHost : serverUrl;
    }

    static{
        // Server hosts are chosen by the build configuration flags
        baseUrl = host(AppConfig.useProductionServer ? apiUrl :
                (AppConfig.useLanServer ? devIpUrl : apiTestUrl));
        examBaseUrl = host(AppConfig.useProductionServer ? api2Url :
                (AppConfig.useLanServer ? devIpPortUrl : apiTestPortUrl));
        // The key query parameter is part of the stored string.
        pictureConfUrl = baseUrl + "/v1/confs?key=aliyun.picture";

        usersUrl = baseUrl + "/v1/users";
        userInfoUrl = baseUrl + "/v1/users";
        sessionUrl = baseUrl + "/v1/users/session";
        userProfileUrl = baseUrl + "/v1/users";
        subscribesUrl = baseUrl + "/v1/subscribes";
        subscribeItemsUrl = baseUrl + "/v1/subscribes";
        hospitalsUrl = baseUrl + "/v1/hospitals";
        schoolsUrl = baseUrl + "/v1/schools";
        identitiesUrl = baseUrl + "/v1/identities";
        titlesUrl = baseUrl + "/v1/titles";
        sectionsUrl = baseUrl + "/v1/sections";
        usersSearchUrl = baseUrl + "/v1/users/search";

        //学习小组|护士之家
        groupUsersUrl = baseUrl + "/v2/groupusers";
        groupManageUrl = baseUrl + "/v3/group/manage";
        scheduleUsersStatisticsUrl = baseUrl + "/v2/scheduleusers/statistics";

        schedulesUrl = baseUrl + "/v1/schedules";
        // Trailing slash: callers append the schedule id straight after it.
        scheduleItemUrl = baseUrl + "/v1/schedules/";
        scheduleDetailUrl = baseUrl + "/v1/schedules/";
        scheduleListUrl = baseUrl + "/v1/schedules";
        scheduleUsersUrl = baseUrl + "/v2/scheduleusers";
        scheduleUsersV1Url = baseUrl + "/v1/scheduleusers";
        scheduleUsersV2Url = baseUrl + "/v2/scheduleusers";
        remarksUrl = baseUrl + "/v1/remarks";
        identifyCodeUrl = baseUrl + "/v1/users/identifycode";

        feedbacksUrl = baseUrl + "/v1/feedbacks";
        geosUrl = baseUrl + "/v1/geos";
        authenticationsUrl = baseUrl + "/v2/authentications";
        authenticationsExtraUrl = baseUrl + "/v2/authentications/extra";
        authenticationsV1Url = baseUrl + "/v1/authentications";

        noticesUrl = baseUrl + "/v1/notices";
        noticesV2Url = baseUrl + "/v2/notices";

        helpPageUrl = baseUrl + "/v1/public/help.html";
        protocolPageUrl = baseUrl + "/v1/public/protocol.html";

        shareUrl = baseUrl + "/v1/share";

        categoriesUrl = baseUrl + "/v2/categories";
        categoriesRecommendedUrl = baseUrl + "/v2/categories/recommended";

        newsUrl = baseUrl + "/v2/news";
        // newsItemUrl and newsDetailUrl start with the same slash-terminated value, but only
        // newsItemUrl can later be reassigned.
        newsItemUrl = baseUrl + "/v2/news/";
        newsDetailUrl = baseUrl + "/v2/news/";

        pushUrl = baseUrl + "/v2/push";
        usersRecommendUrl = baseUrl + "/v2/users/recommend";
        shareV2Url = baseUrl + "/v2/share";
        schedulesV2Url = baseUrl + "/v2/schedules";
        scheduleColorsUrl = baseUrl + "/v2/schedules/schedulesColors";
        scheduleExportUrl = baseUrl + "/v2/schedules/export";

        categoriesUserSubscribeUrl = baseUrl + "/v2/categories/usersubscribe";

        integralUrl = baseUrl + "/v2/integral";
        integralDetailUrl = baseUrl + "/v2/integral/detail";
        integralTradeUrl = baseUrl + "/v2/integral/trade";

        // Every exam endpoint from here on is concatenated onto examBaseUrl, so it follows the
        // exam host choice rather than baseUrl.
        examCategoriesProduceUrl = examBaseUrl + "/v1/examcategories/produce";
        examinationUrl = examBaseUrl + "/v1/examination";
        examSimulationExaminationUrl = examBaseUrl + "/v1/examsimulation/examination";
        examinationCommentsUrl = examBaseUrl + "/v1/examination/comments";
        examinationCommentUrl = examBaseUrl + "/v1/examination/comments/";
        examinationCorrectionUrl = examBaseUrl + "/v1/examination/correction";
        examinationNotesUrl = examBaseUrl + "/v1/examination/notes";
        examinationNotesListUrl = examBaseUrl + "/v1/examination/notes";
        examinationNotesAltUrl = examBaseUrl + "/v1/examination/notes";
        examinationNoteUrl = examBaseUrl + "/v1/examination/notes/";
        examinationFavoriteUrl = examBaseUrl + "/v1/examination/favorite";
        examinationFavoriteItemUrl = examBaseUrl + "/v1/examination/favorite/";
        examinationUsersUrl = examBaseUrl + "/v1/examination/users";
        examinationIncorrectUrl = examBaseUrl + "/v1/examination/incorrect";
        examinationFavoriteListUrl = examBaseUrl + "/v1/examination/favorite";
        examinationNoteListUrl = examBaseUrl + "/v1/examination/notes";
        examSimulationUrl = examBaseUrl + "/v1/examsimulation";
        // Assigned after the other examination paths; the order has no effect since each line only
        // concatenates onto examBaseUrl.
        examinationShareUrl = examBaseUrl + "/v1/examination/share";

        examinationUsersAltUrl = examBaseUrl + "/v1/examination/users";
        examinationFavAndNotesUrl = examBaseUrl + "/v1/examination/favandnotes";
        examSimulationFavAndNotesUrl = examBaseUrl + "/v1/examsimulation/favandnotes";
        examinationDevoteResolveUrl = examBaseUrl + "/v1/examination/devoteresolve";

        drugDetailUrl = baseUrl + "/v2/drug/detail/";
        drugListUrl = baseUrl + "/v2/drug/list";
        drugFavoritesUrl = baseUrl + "/v2/drug/favorites";
        drugCategoryUrl = baseUrl + "/v2/drug/category";

        medicalDictDetailUrl = baseUrl + "/v2/medicaldict/detail/";
        medicalDictListUrl = baseUrl + "/v2/medicaldict/list";
        medicalDictFavoritesUrl = baseUrl + "/v2/medicaldict/favorites";
        medicalDictCategoryUrl = baseUrl + "/v2/medicaldict/category";

        integralMallUrl = baseUrl + "/v2/integral/mall";
        advertsUrl = baseUrl + "/v2/adverts";
        categoriesSpecialUrl = baseUrl + "/v2/categories/special";

        channelDiscoveryUrl = baseUrl + "/v3/channel/discovery";
        themesIndexUrl = baseUrl + "/v3/themes/index";
        themesRecommendedUrl = baseUrl + "/v3/themes/recommended";
        themesSearchUrl = baseUrl + "/v3/themes/search";
        themeDynamicUrl =  baseUrl + "/v3/theme/dynamic";
        themeUsersUrl = baseUrl + "/v3/themeusers";

        topicsUrl = baseUrl + "/v3/topics";
        topicsIndexUrl = baseUrl + "/v3/topics/index";
        topicsUsersSubscribingUrl = baseUrl + "/v3/topics/users/subscribing";
        topicDetailUrl = baseUrl + "/v3/topics/detail/";
        topicUrl = baseUrl + "/v3/topics/";
        topicsDynamicUrl = baseUrl + "/v3/topics/dynamic";

        // Same path as nurseCirclesUrl below, plus a trailing slash for an appended id.
        nurseCircleUrl = baseUrl + "/v3/nursecircles/";

        searchUrl = baseUrl + "/v3/search";

        commentsUrl = baseUrl + "/v3/comments";
        commentPraisesUrl = baseUrl + "/v3/commentPraises";

        topicsUsersFavoriteUrl = baseUrl + "/v3/topics/users/favorite";
        usersHotUrl = baseUrl + "/v3/users/hot";

        praisesUrl = baseUrl + "/v3/praises";
        favoritesUrl = baseUrl + "/v3/favorites";

        topicsUsersDynamicUrl = baseUrl + "/v3/topics/users/dynamic";
        topicsSearchUrl = baseUrl + "/v3/topics/search";

        searchHotkeyUrl = baseUrl + "/v3/search/hotkey";

        nurseCircleUsersUrl = baseUrl + "/v3/nursecircleusers";
        nurseCircleCategoriesUrl = baseUrl + "/v3/nursecirclecategories";
        nurseCirclesUrl = baseUrl + "/v3/nursecircles";

        reportsUrl = baseUrl + "/v3/reports";

        newCommentsUrl = baseUrl + "/v3/newComments";

        //问答
        interlocutionCategoriesUrl = baseUrl + "/v3/interlocutioncategories";
        interlocutionUrl = baseUrl + "/v3/interlocution";
        interlocutionItemUrl = baseUrl + "/v3/interlocution/";
        interlocutionListUrl = baseUrl + "/v3/interlocution";
        interlocutionDetailUrl = baseUrl + "/v3/interlocution/detail/";
        interlocutionRewardUrl = baseUrl + "/v3/interlocutionreward";

        interlocutionAnswerUrl = baseUrl + "/v3/interlocutionanswer";
        interlocutionAnswerListUrl = baseUrl + "/v3/interlocutionanswer";
        interlocutionAnswerItemUrl = baseUrl + "/v3/interlocutionanswer/";

        interlocutionAdoptionUrl = baseUrl + "/v3/interlocution/adoption";

        //互动交流
        interlocutionUsersFavoriteUrl = baseUrl + "/v3/interlocution/users/favorite";
        interlocutionUsersDynamicUrl = baseUrl + "/v3/interlocution/users/dynamic";
        interlocutionAnswerUsersDynamicUrl = baseUrl + "/v3/interlocutionanswer/users/dynamic";

        //消息推送，统计
        pushStatisticsUrl = baseUrl + "/v2/push/statistics";

        payOrderUrl = baseUrl + "/v3/pay/order";
        payGatewayUrl = baseUrl + "/v3/pay/gateway";

        ebookOrderUrl = baseUrl + "/v3/ebook/order";
        ebookPurchasedUrl = baseUrl + "/v3/ebook/purchased";
        ebookIndexUrl = baseUrl + "/v3/ebook/index";
        // Detail and download end in a slash, so the ebook id follows directly.
        ebookDetailUrl = baseUrl + "/v3/ebook/detail/";
        ebookDownloadUrl = baseUrl + "/v3/ebook/download/";
        ebookSearchUrl = baseUrl + "/v3/ebook/search";
        ebookCommentsUrl = baseUrl + "/v3/ebook/comments";

        noticesCategoriesUrl = baseUrl + "/v3/notices/categories";
        // Ends in a slash, unlike the other notice paths, so a segment is appended to it.
        noticesListUrl = baseUrl + "/v3/notices/list/";
        noticesClearUrl = baseUrl + "/v3/notices/clear";
        noticesTotalUrl = baseUrl + "/v3/notices/total";

        groupMyUrl = baseUrl + "/v3/group/my";
        groupIndexUrl = baseUrl + "/v3/group/index";
        groupNoticeUrl = baseUrl + "/v3/group/notice";
        groupDynamicUrl = baseUrl + "/v3/group/dynamic";
        groupDynamicDetailUrl = baseUrl + "/v3/group/dynamic/detail/";
        groupDynamicCommentsUrl = baseUrl + "/v3/group/dynamic/comments";
        groupDynamicPraisesUrl = baseUrl + "/v3/group/dynamic/praises";
        groupMembersUrl = baseUrl + "/v3/group/users";

        // Uses the same precedence as the other two bases. It must stay above the four open-exam
        // assignments, which would otherwise concatenate onto null.
        openExamBaseUrl = host(AppConfig.useProductionServer ? openApiExamUrl :
                (AppConfig.useLanServer ? devOpenExamUrl : openExamTsUrl));
        openExamSimulationUrl = openExamBaseUrl + "/v1/examsimulation";
        openExamSimulationExaminationUrl = openExamBaseUrl + "/v1/examsimulation/examination";
        openExaminationUsersUrl = openExamBaseUrl + "/v1/examination/users";
        openExamSimulationDetailUrl = openExamBaseUrl + "/v1/examsimulation/detail/";

        // On baseUrl: with production false and LAN true this is on devIpUrl, not devOpenExamUrl.
        groupExamSimulationUrl = baseUrl + "/v3/group/examsimulation";

        groupMessageCategoriesUrl = baseUrl + "/v3/group/message/categories";
        groupMessageListUrl = baseUrl + "/v3/group/message/list/";
        groupMessageUrl = baseUrl + "/v3/group/message";
        groupSearchUrl = baseUrl + "/v3/group/search";
        groupUsersApplyUrl = baseUrl + "/v3/group/users/apply";
        groupUsersInvitorUrl = baseUrl + "/v3/group/users/invitor";
        groupUsersBaseUrl = baseUrl + "/v3/group/users/base";

        //首页
        homeIndexUrl = baseUrl + "/v3/home/index";
        homeNewsUrl = baseUrl + "/v3/home/news";
        homeTopicsUrl = baseUrl + "/v3/home/topics";

        //发现页
        discoveryIndexUrl = baseUrl + "/v3/discovery/index";

        //搜索页
        searchEntireUrl = baseUrl + "/v3/search/entire";

        //学习页
        studyIndexUrl = baseUrl + "/v3/study/index";

        //考证宝典班级模式
        examClassUrl = examBaseUrl + "/v1/examclass";
        examinationUnlockUrl = examBaseUrl + "/v1/examination/unlock/";

        examClassRecordIncorrectUrl = examBaseUrl + "/v1/examclass/record/incorrect";
        examClassRecordFavoriteUrl = examBaseUrl + "/v1/examclass/record/favorite";
        examClassRecordNotesUrl = examBaseUrl + "/v1/examclass/record/notes";

        // Example: String.format(groupManageModulesUrl, "12") gives baseUrl +
        // "/v3/group/manage/12/modules".
        groupManageModulesUrl = baseUrl + "/v3/group/manage/%s/modules";

        foldersUrl = baseUrl + "/v3/folders";
        folderDetailUrl = baseUrl + "/v3/folders/";
        filesUrl = baseUrl + "/v3/files";
        fileDetailUrl = baseUrl + "/v3/files/";
        // Example: String.format(folderUnlockUrl, "7") gives baseUrl +
        // "/v3/folders/7/actions/unlock".
        folderUnlockUrl = baseUrl + "/v3/folders/%s/actions/unlock";
        fileCountsUrl = baseUrl + "/v3/file_counts";

        // integralSummaryUrl is the same path as neither integralUrl ("/v2/integral") nor the v2
        // signin and list paths, so changing the version here affects only this field.
        integralSummaryUrl = baseUrl + "/v3/integral";
        integralSigninUrl = baseUrl + "/v2/integral/signin";
        integralRecordsUrl = baseUrl + "/v2/integral/list";
    }
}
