/** Stand-in for the AndroidAutoSize library (me.jessyan.autosize), not served by any registry: global settings. */
package me.jessyan.autosize;

/**
 * This stub holds only the cancel list, not the library's other settings.
 */
public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private final ExternalAdaptManager externalAdaptManager = new ExternalAdaptManager();

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public ExternalAdaptManager getExternalAdaptManager() {
        return externalAdaptManager;
    }
}
