package com.obravia.android.text;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test helper: a context whose assets hold one font file, without shipping a font.
 */
public class FontAssets {

    /** The path of the font in the assets of {@link #contextWithFont(Context)}. */
    public static final String FONT = "fonts/test.ttf";

    /** A context on the given one whose assets hold one font file, at {@link #FONT}. */
    public static Context contextWithFont(Context base) throws Exception {
        // One byte is enough for the entry to exist, since fontOf reads only the path the typeface
        // was loaded from.
        File apk = File.createTempFile("fonts", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + FONT));
            zip.write(0);
        }
        // AssetManager's constructor and addAssetPath are hidden API, so they are reached by
        // reflection.
        final AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // With theme 0 the wrapper keeps everything of the base context except its assets.
        return new ContextThemeWrapper(base, 0) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    /** The asset path a typeface was loaded from. */
    public static String fontOf(Typeface typeface) {
        // Robolectric's legacy typeface keeps the asset path as the family name.
        return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }
}
