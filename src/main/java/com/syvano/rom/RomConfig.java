/*
 * Persists the detected ROM name and MIUI version in a preference store named "rom-config",
 * exposed as an eagerly created singleton.
 */
package com.syvano.rom;

import com.syvano.env.AppContext;
import com.syvano.util.PreferenceStore;

/**
 * 配置
 */
public class RomConfig extends PreferenceStore {

    /**
     * Created at class load, so AppContext must already hold a context by then.
     */
    private static RomConfig instance = new RomConfig();

    private RomConfig() {
        super(AppContext.getContext(), "rom-config");
    }

    public static RomConfig getInstance() {
        return instance;
    }

    public void setRomName(String romName) {
        putString("rom_name", romName);
    }

    public String getRomName() {
        // An empty string means not yet detected; RomDetector checks for it.
        return getString("rom_name", "");
    }

    public void setMiuiVersion(String version) {
        putString("miui_version", version);
    }

    public String getMiuiVersion() {
        return getString("miui_version", "");
    }
}
