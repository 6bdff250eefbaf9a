package app.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry of SpringConfigs, each mapped to a name.
 */
public class SpringConfigRegistry {

    /**
     * Shared instance that already holds the default config under "default config".
     */
    public static final SpringConfigRegistry DEFAULT = new SpringConfigRegistry(true);

    /**
     * Keyed by config, so each config has one name, but several configs may share a name.
     */
    public final Map<SpringConfig, String> configs;

    /**
     * @return the registry instance that is provided by default
     */
    public static SpringConfigRegistry getDefault() {
        return DEFAULT;
    }

    /**
     * Create a new SpringConfigRegistry. Optionally add the default spring config.
     *
     * @param addDefault if true the default config is added
     */
    public SpringConfigRegistry(boolean addDefault) {
        this.configs = new HashMap<>();
        if (addDefault) {
            addConfig(SpringConfig.defaultConfig, "default config");
        }
    }

    /**
     * Add a SpringConfig with a name value.
     *
     * @param springConfig the config to add
     * @param configName   the name to associate with the config
     * @return true if the config was added
     */
    public boolean addConfig(SpringConfig springConfig, String configName) {
        if (springConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        if (configName == null) {
            throw new IllegalArgumentException("configName is required");
        }
        // Re-adding a registered config returns false and keeps its first name.
        if (configs.containsKey(springConfig)) {
            return false;
        }
        configs.put(springConfig, configName);
        return true;
    }

    /**
     * @return an unmodifiable map of the currently configured SpringConfigs
     */
    public Map<SpringConfig, String> getConfigs() {
        // Read-only view that still reflects later adds, removals and clears.
        return Collections.unmodifiableMap(configs);
    }

    /**
     * Remove all SpringConfigs from the registry.
     */
    public void clear() {
        // Also drops the default config added by the constructor.
        configs.clear();
    }

    /**
     * Specifically remove a SpringConfig.
     *
     * @return true if the config was registered
     */
    public boolean removeConfig(SpringConfig springConfig) {
        if (springConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        return configs.remove(springConfig) != null;
    }
}
