/*
 * Central list of attribution event names as string constants, so callers share one spelling of
 * each event. Only the string values matter at runtime: editing a value changes the event name,
 * while renaming a constant does not.
 */
package app.constants;

public final class GrownEventNames {
    public static final String EVENT_REGISTER = "grown_attribution_event_register";
    public static final String EVENT_PURCHASE = "grown_attribution_event_purchase";
    public static final String EVENT_KEY_BEHAVIOR = "grown_attribution_event_key_behavior";
    public static final String EVENT_ORDER = "grown_attribution_event_order";
    public static final String EVENT_DOWNLOAD = "grown_attribution_event_download";
    public static final String EVENT_DEEPLINK = "grown_attribution_event_deelink";
    public static final String EVENT_AUTHORIZATION = "grown_attribution_event_authorization";
    public static final String EVENT_AD_PURCHASE = "grown_attribution_event_ad_purchase";
    public static final String EVENT_RETENTION_2D = "grown_attribution_event_retention_2d";
    public static final String EVENT_ADD_TO_CART = "grown_attribution_event_add_to_cart";
    public static final String EVENT_FORM_SUBMIT = "grown_attribution_event_form_submit";
    public static final String EVENT_APP_RE_ACTIVE_WAKE_UP = "grown_attribution_event_app_re_active_wake_up";
    public static final String EVENT_CUSTOM_ACTIVATION = "grown_attribution_event_custom_activition";
    public static final String EVENT_CUSTOM_REGISTER = "grown_attribution_event_custom_register";
    /**
     * Single instance behind a private constructor. Every member is static, so the instance holds
     * no state of its own.
     */
    public static final GrownEventNames INSTANCE = new GrownEventNames();

    private GrownEventNames() {
    }
}
