/*
 * Robolectric tests of the photo picking flow. MainActivity.startPhotoActivity starts
 * PhotoActivity with a target folder, PhotoActivity asks the system picker for an image, and the
 * test plays the picker's answer back with receiveResult. Whatever the Uri form (file, plain
 * content, media document or downloads document), PhotoActivity resolves it to a file path,
 * decodes it scaled down and writes photoactivity_saveBitmap.jpg into the folder. It then reports
 * the path, or an error, to Unity, and in every case it finishes.
 */
package com.tencent.tmgp.ttmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainActivity mainActivity;
    private String folder;

    /** Media store rows for the picked image: DATA holds the path of row _ID 42. */
    public static class ImageProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instances itself; each test sets the
         * path before any query.
         */
        static String data;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            // A null selection returns the row, as a query on the content Uri itself does. For a
            // media document the selection must be exactly _id=42, so the "image:42" document id
            // is expected to become that selection.
            if (selection == null || selection.equals(MediaStore.Images.Media._ID + "=42")) {
                cursor.addRow(new Object[] {42, data});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws IOException {
        mainActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        folder = tmp.newFolder("photo").getPath();
    }

    private File jpeg(String name, int width, int height) throws IOException {
        File file = new File(tmp.getRoot(), name);
        // An all-black RGB image of the given size; only its dimensions matter to the checks.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Opens PhotoActivity as MainActivity.startPhotoActivity does, and checks that the picker is asked for. */
    private PhotoActivity openPicker(String photoFolder) {
        // Write storage is granted first because without it PhotoActivity reports a permission
        // error instead of opening the picker.
        shadowOf(mainActivity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mainActivity.startPhotoActivity(photoFolder);
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class,
                shadowOf(mainActivity).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        assertEquals(PhotoActivity.SELECT_PHOTO, picker.requestCode);
        return photo;
    }

    private void pick(PhotoActivity photo, int resultCode, Uri picked) {
        // The result carries only the picked Uri as data; resultCode decides between handling that
        // Uri and sending the cancel error.
        shadowOf(photo).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), resultCode, new Intent().setData(picked));
    }

    private List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        ShadowLog.getLogsForTag("Unity").forEach(item -> messages.add(item.msg));
        ShadowLog.clear();
        return messages;
    }

    private void assertSaved(int width, int height) throws IOException {
        // The saved name is fixed, so each pick overwrites the previous file.
        File saved = new File(folder, "photoactivity_saveBitmap.jpg");
        assertEquals(List.of("ApplicationObject.getPhotoPathEntry(" + saved.getPath() + ")"), unityMessages());
        BufferedImage image = ImageIO.read(saved);
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
    }

    @Test
    public void savesThePickedFileScaledAndSendsItsPath() throws IOException {
        // With and without a trailing separator the reported path must be the same, so the
        // activity must not double the separator.
        for (String photoFolder : new String[] {folder, folder + File.separator}) {
            PhotoActivity photo = openPicker(photoFolder);
            // The space in the file name checks that file Uris resolve to the plain path; the 3000
            // x 4000 pick is saved at 600 x 800, a fifth of each side.
            pick(photo, Activity.RESULT_OK, Uri.fromFile(jpeg("IMG 1.jpg", 3000, 4000)));
            assertSaved(600, 800);
            assertTrue(photo.isFinishing());
        }
    }

    @Test
    public void contentAndMediaDocumentUrisReadTheDataColumn() throws IOException {
        ImageProvider.data = jpeg("picked.jpg", 3000, 4000).getPath();
        // Registered under the test authority for the plain content Uri, and under "media", the
        // MediaStore authority against which a media document's id is queried.
        Robolectric.buildContentProvider(ImageProvider.class).create("com.example.images");
        Robolectric.buildContentProvider(ImageProvider.class).create("media");
        registerDocuments("com.android.providers.media.documents");

        pick(openPicker(folder), Activity.RESULT_OK, Uri.parse("content://com.example.images/1"));
        assertSaved(600, 800);
        pick(openPicker(folder), Activity.RESULT_OK,
                DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:42"));
        assertSaved(600, 800);
    }

    /** Lets DocumentsContract.isDocumentUri accept Uris of this authority. */
    private void registerDocuments(String authority) {
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = authority;
        // isDocumentUri accepts an authority only if a provider answering
        // DocumentsContract.PROVIDER_INTERFACE declares it, so this ResolveInfo makes the
        // authority count as a documents provider.
        shadowOf(mainActivity.getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
    }

    @Test
    public void badDownloadsIdAndUndecodableFileStillAnswerUnity() throws IOException {
        registerDocuments("com.android.providers.downloads.documents");
        PhotoActivity badId = openPicker(folder);
        // A downloads document whose id "msf:12" is not a plain number makes the lookup fail; the
        // activity must still send handlePhotoPathError with this text and finish.
        pick(badId, Activity.RESULT_OK, DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "msf:12"));
        assertEquals(List.of("ApplicationObject.handlePhotoPathError(handleImageOnKitKat exception)"), unityMessages());
        assertTrue(badId.isFinishing());

        // With this off, BitmapFactory returns null for bytes that are not an image; the failed
        // decode then sends an empty path to getPhotoPathEntry rather than an error.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File notImage = tmp.newFile("notes.jpg");
        Files.writeString(notImage.toPath(), "not an image");
        pick(openPicker(folder), Activity.RESULT_OK, Uri.fromFile(notImage));
        assertEquals(List.of("ApplicationObject.getPhotoPathEntry()"), unityMessages());
    }

    @Test
    public void missingPermissionAndCancelledPickSendAnError() {
        // No write storage grant here, so PhotoActivity refuses before any picker is opened.
        mainActivity.startPhotoActivity(folder);
        PhotoActivity denied = Robolectric.buildActivity(PhotoActivity.class,
                shadowOf(mainActivity).getNextStartedActivity()).setup().get();
        assertEquals(List.of("ApplicationObject.handlePhotoPathError(PhotoActivity permission error)"), unityMessages());
        assertTrue(denied.isFinishing());

        PhotoActivity cancelled = openPicker(folder);
        pick(cancelled, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("ApplicationObject.handlePhotoPathError(onActivityResult: resultCode !=RESULT_OK)"),
                unityMessages());
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void sampleSizeFollowsWidthForLandscapeAndNoneForSmallImages() throws IOException {
        PhotoActivity photo = openPicker(folder);
        // Landscape 2000 x 1500 against 750 and 1000: the width ratio 2000 / 1000 = 2 sets the
        // sample size, giving 1000 x 750.
        photo.resizeAndSaveBitmap(jpeg("wide.jpg", 2000, 1500).getPath(), 750, 1000);
        BufferedImage wide = ImageIO.read(new File(folder, "photoactivity_saveBitmap.jpg"));
        assertEquals(1000, wide.getWidth());
        assertEquals(750, wide.getHeight());

        // 1999 / 1000 yields a sample size of 1 and 700 is under 750, so the image is saved at
        // full size.
        photo.resizeAndSaveBitmap(jpeg("small.jpg", 1999, 700).getPath(), 750, 1000);
        BufferedImage small = ImageIO.read(new File(folder, "photoactivity_saveBitmap.jpg"));
        assertEquals(1999, small.getWidth());
        assertEquals(700, small.getHeight());
    }
}
