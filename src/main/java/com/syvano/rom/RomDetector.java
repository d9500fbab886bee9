/*
 * Identifies the vendor ROM from build.prop keys and caches the result in RomConfig, so detection
 * runs only while the stored value is empty. init fills the ROM name and, for MIUI, the version.
 * isMiui goes through ensureRomName, so it may trigger detection itself.
 */
package com.syvano.rom;

import android.text.TextUtils;

import java.io.IOException;

public class RomDetector {

    public static void init() {
        ensureRomName();
        if (isMiui()) {
            ensureMiuiVersion();
        }
    }


    /**
     * Always returns an empty string; the stored version must be read from
     * RomConfig.getMiuiVersion. When the key is absent, null is passed to setMiuiVersion.
     */
    public static String ensureMiuiVersion() {
        if (TextUtils.isEmpty(RomConfig.getInstance().getMiuiVersion())) {
            try {
                // The instance is not released here, so build.prop stays loaded.
                BuildProp buildProp = BuildProp.getInstance();
                String versionName = buildProp.getProperty("ro.miui.ui.version.name");
                RomConfig.getInstance().setMiuiVersion(versionName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    public static boolean isMiui() {
        String romName = ensureRomName();
        return !TextUtils.isEmpty(romName) && romName.equals("MIUI");
    }


    /**
     * Checks run in order and the first match wins: a build.prop with both an EMUI key and a MIUI
     * key yields "EMUI". It returns "OTHER" when nothing matches or the read fails. finally
     * releases the singleton, so each call reads the file afresh.
     */
    private static String detectRomName() {
        BuildProp buildProp = null;
        try {
            buildProp = BuildProp.getInstance();
            if (buildProp.hasKey("ro.build.version.emui")) {
                return "EMUI";
            }
            if (buildProp.hasKey("ro.miui.ui.version.code") || buildProp.hasKey("ro.miui.ui.version.name")) {
                return "MIUI";
            }
            if (buildProp.hasKey("persist.sys.use.flyme.icon")
                    || buildProp.hasKey("ro.meizu.setupwizard.flyme")
                    || buildProp.hasKey("ro.flyme.published")) {
                return "FLYME";
            }
            // Flyme is also recognised by a display id containing "Flyme" when none of the
            // dedicated keys exist.
            if (buildProp.hasKey("ro.build.display.id")) {
                String v = buildProp.getProperty("ro.build.display.id");
                if (!TextUtils.isEmpty(v) && v.contains("Flyme")) {
                    return "FLYME";
                }
            }
            if (buildProp.hasKey("ro.vivo.os.version")) {
                return "VIVO";
            }
            if (buildProp.hasKey("ro.build.version.opporom")) {
                return "OPPO";
            }
            // finally still runs for this return, releasing the properties.
            return "OTHER";
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (buildProp != null) {
                buildProp.release();
            }
        }
        return "OTHER";
    }


    private static String ensureRomName() {
        // "OTHER" is non-empty, so a failed or unmatched detection is cached too and never
        // retried.
        if (TextUtils.isEmpty(RomConfig.getInstance().getRomName())) {
            String romName = detectRomName();
            RomConfig.getInstance().setRomName(romName);
        }
        return RomConfig.getInstance().getRomName();
    }
}
