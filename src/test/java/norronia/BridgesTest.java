/*
 * Exercises the static bridge classes the game calls on a running MainActivity (Platform,
 * DWClipboard, CRAdbrix, Instagram, DWWeibo). It checks Android side effects through Robolectric
 * shadows and the answers sent to the game through NativeGame.calls. That list is cleared before
 * the activity is built, so the activity-created call recorded during setup sits at index 0 and
 * later answers start at index 1. Helpers write small PNG files into the cache directory and list
 * what lands in a public Pictures album. Tests that wait with Waits.until cover bridges that
 * finish their work on another thread.
 */
package norronia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;

import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductModel;
import com.sina.weibo.sdk.share.WbShareHandler;

import norronia.game.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    /**
     * Kept so tests can deliver new intents to the activity, which is how the Weibo share results
     * arrive.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startGame() {
        // Cleared before setup, so the creation call recorded during setup becomes entry 0, which
        // tests skip over with get(1) or subList(1, ...).
        NativeGame.calls.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Writes a real 4×4 ARGB PNG at quality 100, giving the file-based bridges decodable image
     * bytes. The stream is closed before the path is returned.
     */
    private File png(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Lists the files in Pictures/<name> on shared storage. listFiles returns null if that
     * directory does not exist.
     */
    private static File[] album(String name) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/" + name).listFiles();
    }

    @Test
    public void deviceFacts() {
        // getDeviceId must return the ANDROID_ID secure setting, and two getUUID calls must give
        // different valid UUID strings.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        assertEquals("device-1", Platform.getDeviceId());
        assertNotEquals(UUID.fromString(Platform.getUUID()), UUID.fromString(Platform.getUUID()));
        Locale before = Locale.getDefault();
        // The default locale is switched to KOREA so country and language read "KR" and "ko". The
        // finally block restores it so later tests keep their locale.
        Locale.setDefault(Locale.KOREA);
        try {
            assertEquals("KR", Platform.getPlatformCountry());
            assertEquals("ko", Platform.getPlatformLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void vibrateAndCrashLog() {
        Platform.vibrate();
        // vibrate must request a 500 ms vibration, and logCrashlytics must log its message
        // unchanged under the Crashlytics tag.
        assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE)).getMilliseconds());
        Platform.logCrashlytics("boss fight crashed");
        assertEquals("boss fight crashed", ShadowLog.getLogsForTag("Crashlytics").get(0).msg);
    }

    @Test
    public void saveFileToAlbum() throws Exception {
        File source = png("shot.png");
        // Saving copies the PNG into the Norronia album byte for byte, under a name ending in
        // "a.png", and passes the new path to the media scanner.
        Platform.saveFileToAlbum(source.getPath(), "Norronia");
        File[] saved = album("Norronia");
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith("a.png"));
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(saved[0].toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        // A missing source answers false. Entries 1 and 2 hold the true and false answers, after
        // the creation call at 0.
        Platform.saveFileToAlbum(new File(activity.getCacheDir(), "missing.png").getPath(), "Norronia");
        assertEquals("[onSaveAlbumCallback(true), onSaveAlbumCallback(false)]", NativeGame.calls.subList(1, 3).toString());
    }

    @Test
    public void checkPermission() {
        // With READ_EXTERNAL_STORAGE already granted, checkPermission(1) answers true without any
        // request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Platform.checkPermission(1);
        assertEquals("onCheckPermissionCallback(true)", NativeGame.calls.get(1));

        // checkPermission(2) instead requests WRITE_EXTERNAL_STORAGE with request code 1 and
        // answers nothing until a result arrives. A denied result then a granted one give false
        // then true.
        Platform.checkPermission(2);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(2, NativeGame.calls.size());
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[onCheckPermissionCallback(false), onCheckPermissionCallback(true)]", NativeGame.calls.subList(2, 4).toString());
    }

    @Test
    public void clipboard() {
        // An empty clipboard pastes as "" rather than null. copyToClipboard reports success, and
        // the copied text pastes back unchanged.
        assertEquals("", DWClipboard.pasteToClipboard());
        assertTrue(DWClipboard.copyToClipboard("guild-code 42"));
        assertEquals("guild-code 42", DWClipboard.pasteToClipboard());
    }

    @Test
    public void purchaseReachesAdbrix() {
        // Per the assertions, the arguments are order id, product id, name, price, discount,
        // quantity and category. The currency KR_KRW, the payment method MobilePayment and the
        // attribute att2=value2 are not passed in, so they come from CRAdbrix itself.
        CRAdbrix.purchase("order-7", "gem_pack", "Gem pack", 3300, 300, 2, "gems");
        // Reads only the last recorded purchase, so earlier entries in the static list do not
        // affect the test.
        IgawAdbrix.Purchase purchase = IgawAdbrix.purchases.get(IgawAdbrix.purchases.size() - 1);
        IgawCommerceProductModel product = purchase.product;
        assertEquals("order-7", purchase.orderId);
        assertEquals("gem_pack Gem pack", product.productId + " " + product.productName);
        assertEquals(3300.0, product.price, 0);
        assertEquals(300.0, product.discount, 0);
        assertEquals(2, product.quantity);
        assertEquals(IgawCommerce.Currency.KR_KRW, product.currency);
        assertEquals("gems", product.category.category);
        assertEquals("value2", product.attributes.attributes.get("att2"));
        assertEquals(IgawCommerce.IgawPaymentMethod.MobilePayment, purchase.paymentMethod);
    }

    @Test
    public void googlePlayHearsCreationAndResults() {
        // Creating MainActivity notifies the game first. A result for request code 5 is then
        // forwarded with RESULT_OK, whose value is -1.
        assertEquals("nativeOnActivityCreated(MainActivity)", NativeGame.calls.get(0));
        Intent request = new Intent("norronia.BUY");
        activity.startActivityForResult(request, 5);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("nativeOnActivityResult(MainActivity, 5, -1)", NativeGame.calls.get(1));
    }

    @Test
    public void instagramPhoto() throws Exception {
        // Instagram counts as openable only once the package com.instagram.android is installed.
        assertFalse(Instagram.canOpenInstagram());
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(activity.getPackageManager()).installPackage(instagram);
        assertTrue(Instagram.canOpenInstagram());

        // Sharing a file first saves it into the Norronia album, then opens a chooser whose
        // wrapped intent streams that saved copy. A RESULT_OK from the chooser answers 0 as the
        // next call.
        Instagram.sendInstagramPhoto(png("share.png").getPath(), "Norronia");
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Uri stream = ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(album("Norronia")[0], new File(stream.getPath()));
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals("onInstagramSharePhotoCallback(0)", NativeGame.calls.get(2));

        // A missing file answers 1 without waiting for any result.
        Instagram.sendInstagramPhoto(new File(activity.getCacheDir(), "missing.png").getPath(), "Norronia");
        assertEquals("onInstagramSharePhotoCallback(1)", NativeGame.calls.get(3));
    }

    @Test
    public void instagramPhotoUrl() throws Exception {
        // The URL form works off the main thread. The game hears nothing at first, the chooser
        // appears later with a non-empty downloaded file, and even then no answer is added.
        Instagram.sendInstagramPhotoUrl(Uri.fromFile(png("remote.png")).toString());
        assertEquals(1, NativeGame.calls.size());
        Waits.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        assertEquals(1, NativeGame.calls.size());

        // A file URL that does not exist ends with the failure answer 1, which arrives
        // asynchronously.
        Instagram.sendInstagramPhotoUrl(Uri.fromFile(new File(activity.getCacheDir(), "gone.png")).toString());
        Waits.until(() -> NativeGame.calls.contains("onInstagramSharePhotoCallback(1)"));
    }

    @Test
    public void weiboShares() throws Exception {
        // Weibo is reported not installed, yet the text share still starts an activity aimed at
        // the Weibo package, carrying the text, the app key and no image.
        assertFalse(DWWeibo.isWeiboAppInstalled());
        DWWeibo.startWeiboMessage("join my guild");
        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals(WbShareHandler.WEIBO_PACKAGE, message.getPackage());
        assertEquals("join my guild", message.getStringExtra(WbShareHandler.EXTRA_TEXT));
        assertEquals("norronia-weibo-key", message.getStringExtra(WbShareHandler.EXTRA_APP_KEY));
        assertNull(message.getByteArrayExtra(WbShareHandler.EXTRA_IMAGE));

        // A photo share attaches the image bytes. Its result comes back as a new intent to the
        // activity, and RESULT_SUCCESS answers onWeiboSharePhotoCallback(0).
        DWWeibo.startWeiboPhoto("my castle", png("castle.png").getPath(), "Norronia");
        assertTrue(shadowOf(activity).getNextStartedActivity().getByteArrayExtra(WbShareHandler.EXTRA_IMAGE).length > 0);
        controller.newIntent(new Intent().putExtra(WbShareHandler.EXTRA_RESULT, WbShareHandler.RESULT_SUCCESS));

        // The URL form loads a file URL, here one with a space in its name, and a RESULT_CANCEL
        // answers onWeiboSharePhotoUrlCallback(1).
        DWWeibo.startWeiboPhotoUrl("my castle", "file://" + png("castle url.png").getPath());
        assertTrue(shadowOf(activity).getNextStartedActivity().getByteArrayExtra(WbShareHandler.EXTRA_IMAGE).length > 0);
        controller.newIntent(new Intent().putExtra(WbShareHandler.EXTRA_RESULT, WbShareHandler.RESULT_CANCEL));

        // A string that is not a URL starts no activity and answers 1 as well.
        DWWeibo.startWeiboPhotoUrl("my castle", "no url");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("[onWeiboSharePhotoCallback(0), onWeiboSharePhotoUrlCallback(1), onWeiboSharePhotoUrlCallback(1)]",
                NativeGame.calls.subList(1, 4).toString());
    }
}
