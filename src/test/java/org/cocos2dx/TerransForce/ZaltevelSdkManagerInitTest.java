/*
 * Checks that init fails when the settings carry no Google client id, and that confirming the
 * failure dialog exits the game with result 100. GameWithoutGoogleId provides those settings by
 * serving its own assets in place of the shipped ones.
 */
package org.cocos2dx.TerransForce;

import android.content.DialogInterface;
import android.content.res.AssetManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stub.host.Loop;

import static org.cocos2dx.TerransForce.PlatformHost.resultsUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ZaltevelSdkManagerInitTest {
    /** A game whose settings have no Google client id. */
    public static class GameWithoutGoogleId extends Cocos2dxActivity {
        /**
         * Built on first use and then reused for every later call.
         */
        private AssetManager assets;

        @Override
        public AssetManager getAssets() {
            try {
                if (assets == null) {
                    // Reads the shipped settings from the source tree, blanks google_id, and
                    // writes the result as the only entry of a temporary zip laid out like an APK,
                    // so addAssetPath can serve it as assets/ht_proxy_config.json.
                    JSONObject params = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/ht_proxy_config.json")),
                            StandardCharsets.UTF_8)).put("google_id", "");
                    File apk = File.createTempFile("settings", ".apk");
                    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                        zip.putNextEntry(new ZipEntry("assets/ht_proxy_config.json"));
                        zip.write(params.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // The AssetManager constructor and addAssetPath are reached through
                    // reflection, and any failure is rethrown as IllegalStateException.
                    assets = AssetManager.class.getDeclaredConstructor().newInstance();
                    AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
                }
                return assets;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void withoutAGoogleIdInitFailsAndItsDialogExits() throws Exception {
        // PlatformHost is reset before the activity with the altered settings is handed to init.
        PlatformHost.reset();
        ZaltevelSdkManager.init(Robolectric.buildActivity(GameWithoutGoogleId.class).setup().get());
        ZaltevelSdkManager.init("game", 1);
        Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList(100), resultsUntil(100));
    }
}
