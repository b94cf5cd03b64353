package com.ironsource.analyticssdk;

import android.content.Context;

import com.ironsource.analyticssdk.appActivity.ISAnalyticsUserActivity;
import com.ironsource.analyticssdk.appProgress.ISAnalyticsUserProgress;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceType;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceUpdate;
import com.ironsource.analyticssdk.iap.ISAnalyticsInAppPurchase;
import com.ironsource.analyticssdk.iap.ISAnalyticsPurchasingType;
import com.ironsource.analyticssdk.impressionData.ISAnalyticsMediationName;
import com.ironsource.analyticssdk.userInfo.ISAnalyticsMetadata;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsPrivacyRestriction;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsReason;

import java.util.List;

import org.json.JSONObject;

/**
 * Public api of the iS Analytics SDK.
 */
public class IronSourceAnalytics {

    /**
     * An instance holder to hold the only static instance of the ISAnalytics.
     */
    private static class InstanceHolder {
        /**
         * Holder idiom: the instance is created when InstanceHolder is first touched, which is the
         * first getInstance() call, and class initialization makes that creation happen once even
         * across threads.
         */
        static volatile AnalyticsApiImpl instance = new AnalyticsApiImpl();
    }

    /**
     * Get SDK version.
     * @return {@link String} SDK version.
     */
    public static String getSdkVersion(){
        // A fixed string kept in this class, so it can be read without calling init and without
        // touching the shared instance.
        return "0.2.0.0";
    }

    /**
     * Get the instance of the Analytics Api
     *
     * @return the api implementation
     */
    private static AnalyticsApiImpl getInstance() {
        // Every public method goes through this one shared instance, so all callers share state
        // such as the app key, user ID and settings.
        return InstanceHolder.instance;
    }

    /**
     * Init ISAnalytics SDK.
     *
     * @param context {@link Context} - The application context.
     * @param appKey {@link String} - The app key.
     */
    public static void init(Context context, String appKey) {
        // Calling this again reaches the same instance; this class does not guard against repeated
        // calls.
        getInstance().init(context, appKey);
    }

    /**
     * Sets the user privacy information.
     *
     * @param privacyRestriction - Data type to restrict for a specific user.
     * @param isRestricted {@link Boolean} - whether data of type {@code privacyRestriction} is restricted.
     * @param reason - Reason enum - reason for restriction.
     */
    public static void setUserPrivacy(ISAnalyticsPrivacyRestriction privacyRestriction, boolean isRestricted, ISAnalyticsReason reason) {
        // Only forwards the call; any check on the restriction, flag or reason is left to the
        // shared instance.
        getInstance().setUserPrivacy(privacyRestriction, isRestricted, reason);
    }

    /**
     * Sets new or overrides existing value of an App User ID.
     *
     * @param appUserId {@link String} new or existing value of User ID.
     */
    public static void setAppUserId(String appUserId) {
        // Nothing is checked here; null or empty IDs reach the shared instance unchanged.
        getInstance().setAppUserId(appUserId);
    }

    /**
     * Set the user info.
     *
     * @param userInfo {@link List} - list of {@link ISAnalyticsMetadata}
     */
    public static void setUserInfo(List<ISAnalyticsMetadata> userInfo) {
        // The list reference is passed through as given.
        getInstance().setUserInfo(userInfo);
    }

    /**
     * Set In-App-Purchase settings.
     *
     * @param isAnalyticsPurchasingType {@link ISAnalyticsPurchasingType} - purchasing type.
     * @param analyticsEventGroups {@link List} - analytics event groups.
     */
    public static void setIAPSettings(ISAnalyticsPurchasingType isAnalyticsPurchasingType, List<String> analyticsEventGroups) {
        getInstance().setIAPSettings(isAnalyticsPurchasingType, analyticsEventGroups);
    }

    /**
     * Update the user purchase
     *
     * @param userPurchase {@link ISAnalyticsInAppPurchase} purchase data
     */
    public static void updateUserPurchase(ISAnalyticsInAppPurchase userPurchase) {
        getInstance().updateUserPurchase(userPurchase);
    }

    /**
     * Set the application resources.
     *
     * @param type {@link ISAnalyticsResourceType} - resource type
     * @param ids  {@link List} - resource ids
     */
    public static void setAppResources(ISAnalyticsResourceType type, List<String> ids) {
        getInstance().setAppResources(type, ids);
    }

    /**
     * Update the user specific resources
     *
     * @param resource {@link ISAnalyticsResourceUpdate} user current resources update
     */
    public static void updateUserResources(ISAnalyticsResourceUpdate resource) {
        getInstance().updateUserResources(resource);
    }

    /**
     * Update the impression data from mediation provider
     *
     * @param mediationName    mediation name
     * @param impressionObject impression data
     */
    public static void updateImpressionData(ISAnalyticsMediationName mediationName, JSONObject impressionObject) {
        // The JSON object reference is forwarded as given.
        getInstance().updateImpressionData(mediationName, impressionObject);
    }

    /**
     * Update the user progress. For specific progress see {@link ISAnalyticsUserProgress}
     *
     * @param currentProgress {@link ISAnalyticsUserProgress} current user progress
     */
    public static void updateProgress(ISAnalyticsUserProgress currentProgress) {
        getInstance().updateProgress(currentProgress);
    }

    /**
     * Update the user custom activity.
     *
     * @param activity {@link ISAnalyticsUserActivity} custom activity
     */
    public static void updateCustomActivity(ISAnalyticsUserActivity activity) {
        getInstance().updateCustomActivity(activity);
    }
}
