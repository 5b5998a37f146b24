/*
 * Replaces AssetManager's native folder listing for SDK 34 and up in Robolectric tests, wrapping
 * the stock listing so that each sub-folder's entries collapse into one name.
 */
package com.dralavia.connections;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Host fix, registered in robolectric.properties: Robolectric lists the files of an asset folder's
 * sub-folders as "sub/file"; Android lists the sub-folder's name once, as this shadow does.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class AssetDirShadow extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] entries = ShadowArscAssetManager10.nativeList(ptr, path);
        // A null listing is passed through unchanged.
        if (entries == null) return null;
        // A LinkedHashSet keeps first-seen order and drops repeats: ["a.txt", "sub/x", "sub/y"]
        // becomes ["a.txt", "sub"].
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String entry : entries) {
            int slash = entry.indexOf('/');
            names.add(slash < 0 ? entry : entry.substring(0, slash));
        }
        return names.toArray(new String[0]);
    }
}
