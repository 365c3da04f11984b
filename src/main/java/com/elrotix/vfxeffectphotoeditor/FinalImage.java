/*
 * Builds the final composition screen: the edited bitmap sits in an image view that one finger
 * drags and two fingers scale and rotate through a shared Matrix, while bitmap stickers and typed
 * text stickers are stacked into the finalImage layout above it. Backgrounds, wallpapers and
 * stickers come back from picker activities through onActivityResult, keyed by request code, and
 * are loaded from assets or the gallery. The filter button snapshots the shown bitmap into
 * bitmaptoAddFilter, which each filter thumbnail copies and processes, and the opacity seekbar
 * writes to the sticker held in mCurrentView. Saving clears sticker edit state, reuses a persisted
 * document-tree folder or asks for one, and then renders finalImage to a new PNG in that folder.
 */
package com.elrotix.vfxeffectphotoeditor;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.masoomyf.stickertextview.StickerTextView;
import com.elrotix.vfxeffectphotoeditor.sticker.StickerView;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * This activity is the touch listener of editedImage only, and the click listener of the sticker,
 * frame and text buttons registered in onCreate; the other buttons get their own anonymous
 * listeners.
 */
public class FinalImage extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {
    private static final int DRAG = 1;

    /**
     * Request code of the folder picker that askPermission starts; onActivityResult compares each
     * returned request code against this field to pick up the chosen tree.
     */
    int REQUEST_CODE = 12123;

    /**
     * NONE and ZOOM, with DRAG, are the values of mode in onTouch; SELECT_PICTURE is only a
     * request code, so sharing the value 1 with DRAG has no effect on either use.
     */
    private static final int NONE = 0, ZOOM = 2, SELECT_PICTURE = 1;
    private static final int REQUEST_FRAME_CODE = 1;

    LinearLayout noseFrame,bindiFrame, earFrame,tikaFrame, btndone, textbtn, fontbtn, textcolorbtn, btnchoosefilter, opacity, framebtn;

    static {
        // Runs once, when the class is first loaded, so the native image processing library is in
        // place before any filter thumbnail handler calls processFilter.
        System.loadLibrary("NativeImageProcessor");
    }

    private double mCurrAngle;

    /**
     * The filter and opacity buttons toggle these two frames together with filterOpacitylayout,
     * and each button leaves at most one of the two frames visible.
     */
    FrameLayout frame_filterGallery, frame_seebkar;
    ImageView background, celebrityImage;
    ImageView editedImage;
    RelativeLayout finalImage, filterOpacitylayout;
    Typeface typeface;
    StickerTextView st;
    boolean textAdded;
    SeekBar seekbarOpacityLogo;
    AssetManager assetManager;
    private StickerView mCurrentView;
    /**
     * Holds the stickers in the order they were added; onDeleteClick removes a sticker and onTop
     * moves one to the end.
     */
    private ArrayList<View> mViews;
    ImageViewHandler imageViewHandler;
    int[] mColors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_image);

        assetManager = getAssets();
        mViews = new ArrayList<>();


        noseFrame = findViewById(R.id.noseFrame);

        frame_filterGallery = findViewById(R.id.frame_filterGallery);
        frame_seebkar = findViewById(R.id.frame_seebkar);
        filterOpacitylayout = findViewById(R.id.filterOpacitylayout);

        earFrame = findViewById(R.id.earFrame);
        bindiFrame = findViewById(R.id.bindiFrame);
        tikaFrame = findViewById(R.id.tikaFrame);

        // The banner placement id comes from a string resource; the view must be added to its
        // container before loadAd so the loaded ad has a place to show.
        AdView adView = new AdView(this, getString(R.string.banner), AdSize.BANNER_HEIGHT_50);
// Find the Ad Container
        FrameLayout adContainer = findViewById(R.id.frame_banner_container);

// Add the ad view to your activity layout
        adContainer.addView(adView);

// Request an ad
        adView.loadAd();

        editedImage = findViewById(R.id.customImageVIew1);

        // The filter button later casts this view's drawable to BitmapDrawable, so a bitmap must
        // be set here for that snapshot to work.
        editedImage.setImageBitmap(MainActivity.erasedImage);            // add bitmap to the imageview

        editedImage.setOnTouchListener(this);

        mColors = new int[]{
                Color.BLUE,
                Color.GREEN,
                Color.RED,
                Color.LTGRAY,
                Color.MAGENTA,
                Color.CYAN,
                Color.YELLOW,
                Color.WHITE
        };

        seekbarOpacityLogo = findViewById(R.id.seebar_opacityLogo);

        background = findViewById(R.id.background);
        celebrityImage = findViewById(R.id.celebrityImage);
        btnchoosefilter = findViewById(R.id.choosefilter);
        framebtn = findViewById(R.id.framebtn);
        finalImage = findViewById(R.id.finalImage);
        btndone = findViewById(R.id.btndone);
        opacity = findViewById(R.id.opacity);
        textbtn = findViewById(R.id.textbtn);
        fontbtn = findViewById(R.id.fontbtn);
        textcolorbtn = findViewById(R.id.textcolorbtn);


        tikaFrame.setOnClickListener(this);
        earFrame.setOnClickListener(this);
        bindiFrame.setOnClickListener(this);
        noseFrame.setOnClickListener(this);


        textbtn.setOnClickListener(this);
        fontbtn.setOnClickListener(this);
        textcolorbtn.setOnClickListener(this);

        framebtn.setOnClickListener(this);


        // Touches on celebrityImage go to this separate handler, not to onTouch, so moving it
        // leaves the matrix fields used for editedImage untouched.
        imageViewHandler = new ImageViewHandler(celebrityImage);

        celebrityImage.setOnTouchListener(imageViewHandler);


        btnchoosefilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editedImage.setDrawingCacheEnabled(true);
                // The filter buttons copy this snapshot rather than the current image, so picking
                // another filter replaces the previous effect instead of stacking on it. The
                // snapshot is the photo itself, so the view's matrix moves and zooms it only once.
                bitmaptoAddFilter = ((BitmapDrawable) editedImage.getDrawable()).getBitmap();

                boolean panelShown = filterOpacitylayout.getVisibility() == View.VISIBLE;
                boolean galleryShown = frame_filterGallery.getVisibility() == View.VISIBLE;

                // A three-way toggle: with the panel open on the gallery, a press closes it; with
                // the panel open on the seekbar, it switches to the gallery; with the panel
                // closed, it opens on the gallery. The opacity button does the same with the
                // seekbar frame.
                if (panelShown && galleryShown) {
                    filterOpacitylayout.setVisibility(View.GONE);
                } else if (panelShown && !galleryShown) {
                    frame_filterGallery.setVisibility(View.VISIBLE);
                    frame_seebkar.setVisibility(View.GONE);
                } else if (!panelShown) {
                    Log.e(TAG, "onClick: else if..last");
                    filterOpacitylayout.setVisibility(View.VISIBLE);
                    frame_seebkar.setVisibility(View.GONE);
                    frame_filterGallery.setVisibility(View.VISIBLE);
                }


            }
        });


        btndone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                saveImage();


            }
        });


        FirstActivity.getData();
        opacity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The seekbar changes mCurrentView's alpha, so the panel is not opened until a
                // sticker has been added or selected.
                if (mCurrentView == null) {
                    Toast.makeText(FinalImage.this, "Select sticker first..", Toast.LENGTH_SHORT).show();
                    return;
                }

                boolean panelShown = filterOpacitylayout.getVisibility() == View.VISIBLE;
                boolean seekbarShown = frame_seebkar.getVisibility() == View.VISIBLE;

                if (panelShown && seekbarShown) {
                    filterOpacitylayout.setVisibility(View.GONE);
                } else if (panelShown && !seekbarShown) {
                    frame_seebkar.setVisibility(View.VISIBLE);
                    frame_filterGallery.setVisibility(View.GONE);
                } else if (!panelShown) {
                    filterOpacitylayout.setVisibility(View.VISIBLE);
                    frame_filterGallery.setVisibility(View.GONE);
                    frame_seebkar.setVisibility(View.VISIBLE);
                }


            }
        });


        // The range is 0 to 100 and starts at 0, which opacityimage maps to full opacity.
        seekbarOpacityLogo.setMax(100);

        seekbarOpacityLogo.setProgress(0);

        effectBoost1 = findViewById(R.id.effect_boost_1);
        effectBoost2 = findViewById(R.id.effect_boost_2);
        effectBoost3 = findViewById(R.id.effect_boost_3);
        effectColorGreen = findViewById(R.id.effect_color_green);
        color2 = findViewById(R.id.color2);
        color3 = findViewById(R.id.color3);
        color6 = findViewById(R.id.color6);

        // Each thumbnail handler makes a mutable copy of bitmaptoAddFilter with the same config,
        // so processing never alters the snapshot. The copy fails while the snapshot is still
        // null, so these handlers depend on the choose-filter button having been pressed first.
        effectColorGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editedImage.setDrawingCacheEnabled(true);
                Bitmap resultload = bitmaptoAddFilter.copy(bitmaptoAddFilter.getConfig(), true);

                Filter myFilter = new Filter();
                myFilter.addSubFilter(new ContrastSubFilter(1.2f));
                resultload = myFilter.processFilter(resultload);
                editedImage.setImageBitmap(resultload);
                editedImage.invalidate();
            }
        });

        // This applies the same contrast-only filter as effectColorGreen.
        color2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editedImage.setDrawingCacheEnabled(true);
                Bitmap resultload = bitmaptoAddFilter.copy(bitmaptoAddFilter.getConfig(), true);

                Filter myFilter = new Filter();
                myFilter.addSubFilter(new ContrastSubFilter(1.2f));
                resultload = myFilter.processFilter(resultload);
                editedImage.setImageBitmap(resultload);
                editedImage.invalidate();
            }
        });


        effectBoost1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editedImage.setDrawingCacheEnabled(true);
                Bitmap resultload = bitmaptoAddFilter.copy(bitmaptoAddFilter.getConfig(), true);
                Filter myFilter = new Filter();
                // Sub-filters are added in this order, brightness then contrast, and the Filter
                // holds them in that order.
                myFilter.addSubFilter(new BrightnessSubFilter(30));
                myFilter.addSubFilter(new ContrastSubFilter(1.1f));
                resultload = myFilter.processFilter(resultload);
                editedImage.setImageBitmap(resultload);
                editedImage.invalidate();

            }
        });

        effectBoost2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editedImage.setDrawingCacheEnabled(true);
                Bitmap resultload = bitmaptoAddFilter.copy(bitmaptoAddFilter.getConfig(), true);
                Filter myFilter = new Filter();
                myFilter.addSubFilter(new SaturationSubFilter(1.3f));
                resultload = myFilter.processFilter(resultload);
                editedImage.setImageBitmap(resultload);

                editedImage.invalidate();
            }
        });

        effectBoost3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editedImage.setDrawingCacheEnabled(true);

                Bitmap resultload = bitmaptoAddFilter.copy(bitmaptoAddFilter.getConfig(), true);
                Filter myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubFilter(100, .20f, .20f, .00f));
                resultload = myFilter.processFilter(resultload);
                editedImage.setImageBitmap(resultload);
                editedImage.invalidate();
            }
        });

        color3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editedImage.setDrawingCacheEnabled(true);
                Bitmap resultload = bitmaptoAddFilter.copy(bitmaptoAddFilter.getConfig(), true);

                Filter myFilter = new Filter();
                // The vignette sub-filter takes the activity as its Context, unlike the other
                // sub-filters used here.
                myFilter.addSubFilter(new VignetteSubFilter(FinalImage.this, 100));
                resultload = myFilter.processFilter(resultload);
                editedImage.setImageBitmap(resultload);

                editedImage.invalidate();

            }
        });

        color6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editedImage.setDrawingCacheEnabled(true);
                Bitmap resultload = bitmaptoAddFilter.copy(bitmaptoAddFilter.getConfig(), true);

                Filter myFilter = new Filter();
                myFilter.addSubFilter(new BrightnessSubFilter(30));
                resultload = myFilter.processFilter(resultload);
                editedImage.setImageBitmap(resultload);
                editedImage.invalidate();
            }
        });
        // This attaches the seekbar listener once all the views it uses have been found.
        opacityimage();

    }

    /**
     * Opens Frame_Act with the given asset folder name; the pick comes back under request code 2,
     * and onActivityResult loads it into background.
     */
    private void selectWallpaper(String name) {
        Intent intent = new Intent(this, Frame_Act.class);
        intent.putExtra("name", name);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private ImageView effectBoost1, effectBoost2, effectBoost3, effectColorGreen, color2, color3, color6;

    /**
     * This is the snapshot taken by the choose-filter button. It stays null until that first
     * press, and every filter thumbnail starts again from it.
     */
    private Bitmap bitmaptoAddFilter;


    /**
     * Maps progress to alpha as (100 - progress) / 100, so 0 gives 1.0 (opaque), 30 gives 0.7 and
     * 100 gives 0; the zero check only skips dividing a value that is already 0. When no sticker
     * is current, the call on null mCurrentView throws, and the catch only logs it.
     */
    private void opacityimage() {

        seekbarOpacityLogo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                float a = 100 - progress;
                if (a != 0) {
                    a = a / 100;

                }

                try {
                    Log.d("PPDUDE", "onProgressChanged: " + a);
                    mCurrentView.setAlpha(a);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Every StickerView and StickerTextView directly inside finalImage is taken out of edit mode
     * first, so the layout is drawn that way when alterDocument captures it. An exception here is
     * only logged, and the save carries on.
     */
    void saveImage() {
        try {
            for (int i = 0; i < finalImage.getChildCount(); i++) {
                View ch = finalImage.getChildAt(i);
                if (ch instanceof StickerView) {
                    StickerView sticker = (StickerView) ch;
                    sticker.setInEdit(false);
                } else if (ch instanceof StickerTextView) {
                    StickerTextView textView = (StickerTextView) ch;
                    textView.setEditable(false);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "ignored: " + e.getMessage());
        }
        openDocumentTree();
    }

    private void rate() {
        // Opens the store app, or the web page if nothing handles the market scheme.
        // NEW_DOCUMENT with MULTIPLE_TASK puts the store in its own task, and NO_HISTORY keeps
        // it out of the back stack once left.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }


    private Uri saveImageNew(final Context context, final Bitmap bitmap, @NonNull final String directoryName,
                             @NonNull final String displayName) throws IOException {
        OutputStream stream = null;
        Uri uri;
        File file;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final ContentResolver resolver = context.getContentResolver();
                final ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, Environment.DIRECTORY_PICTURES + File.separator + directoryName);

                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                if (uri == null)
                    throw new IOException("Failed to create new MediaStore record.");

                stream = resolver.openOutputStream(uri);
                file = null;
            } else {
                String imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() +
                        File.separator + directoryName;
                File imageDir = new File(imagePath);
                if (!imageDir.exists()) {
                    imageDir.mkdir();
                }
                file = new File(imageDir, displayName + ".png");
                stream = new FileOutputStream(file);
                uri = null;
            }

            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream))
                throw new IOException("Failed to save bitmap.");

            stream.flush();
        } finally {
            if (stream != null) {
                stream.close();
            }
        }

        if (file != null) {
            MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, null);
            uri = Uri.fromFile(file);
        }

        return uri;
    }

    private void chooseBackground() {
        Intent intent = new Intent();
        // Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Always show the chooser (if there are multiple options available)
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }

    /**
     * The blocks are separate ifs, each matching one request code, and none of them runs unless
     * the result is RESULT_OK. Code 1 is a gallery image for background, 12 an asset for
     * celebrityImage, 2 a wallpaper asset, 6 a sticker asset, and REQUEST_CODE the chosen save
     * folder.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            if (requestCode == SELECT_PICTURE) {
                Uri selectedImageUri = data.getData();
                if (null != selectedImageUri) {
                    Bitmap bm = null;
                    try {
                        // When loading fails, bm stays null, and the setImageBitmap call below
                        // clears the background.
                        bm = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Get the Image from data
                    background.setImageBitmap(bm);
                }
            }

            // The result carries a folder name and an index string. A missing extra makes parseInt
            // throw, and an index outside the array or a missing asset also throws; all of these
            // are caught and logged, leaving celebrityImage as it was.
            if (requestCode == 12) {
                try {
                    String name = data.getStringExtra("namebg");
                    int a = Integer.parseInt(data.getStringExtra("bgfrmae"));
                    InputStream is = assetManager.open(name + "/" + BackgroundAdapter.imageDatabg[a]);
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();

                    celebrityImage.setImageBitmap(bitmap);
                } catch (Exception e) {
                    Log.e("bgfrmae", ">>>" + e);
                }

            }


            // This is the result of selectWallpaper. With name "punjabimg" and pp "3", the asset
            // opened is punjabimg/ followed by the fourth entry of WallpaperAdapter.imageData.
            if (requestCode == 2) {
                try {
                    String name = data.getStringExtra("name");
                    int a = Integer.parseInt(data.getStringExtra("pp"));
                    InputStream is = assetManager.open(name + "/" + WallpaperAdapter.imageData[a]);
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();

                    background.setImageBitmap(bitmap);
                } catch (Exception e) {
                    Log.e("pp", ">>>" + e);
                }

            }


            // This is the result of selectSticker. The decoded asset becomes a new sticker, which
            // also becomes the one being edited.
            if (requestCode == 6) {
                try {
                    String name = data.getStringExtra("image");
                    int a = Integer.parseInt(data.getStringExtra("ppdudes"));
                    InputStream is = assetManager.open(name + "/" + StikerAdapter.stickerimageData[a]);
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    addStickerView(bitmap);
                } catch (Exception e) {
                    Log.e("pp", ">>>" + e);
                }

            }

            if (data != null && REQUEST_CODE == requestCode) {

                Log.e(TAG, "openDocumentTree: onActivityResult ");

                Uri uri = data.getData();

                if (uri != null) {
                    String path = Uri.decode(uri.toString());
                    // A decoded tree URI that ends in a colon is taken as a volume root and
                    // refused. Nothing is saved then, and the user has to press done again to pick
                    // a folder.
                    if (path.endsWith(":")) {
                        Toast.makeText(this, "Cannot use root folder!", Toast.LENGTH_SHORT).show();
                    } else {

                        // The persistable grant keeps access across restarts, and storing the URI
                        // under "folder_uri" lets openDocumentTree write straight away next time.
                        // makeDoc then finishes the save that started the picker.
                        getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        SpUtil.storeString(this, "folder_uri", uri.toString());

                        makeDoc(uri);


                    }
                }
            }
        }
    }

    /**
     * The sticker fills finalImage and is added after the existing children, so it is drawn on top
     * of them. It joins mViews and becomes the current one being edited.
     */
    private void addStickerView(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                finalImage.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // The edit state moves from the current sticker to the one tapped, so only one
                // sticker shows as being edited.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // This reorders only mViews; for example, [A, B, C] with onTop(A) removes index 0
                // and appends it, giving [B, C, A]. When the sticker is already last, nothing
                // changes.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                mViews.add(mViews.remove(position));
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        finalImage.addView(stickerView, layoutParams);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);

    }

    /**
     * Keeps at most one sticker in edit mode; the null check covers the first sticker, when none
     * is current yet.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }


    /**
     * matrix is the live transform set on editedImage. savedMatrix is its copy from the start of a
     * gesture, and each move rebuilds matrix from that copy, so offsets measured from the start
     * point are not applied twice.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    // We can be in one of these 3 states
    private int mode = NONE;

    // Remember some things for zooming
    private PointF start = new PointF();
    /**
     * mid is the pinch centre recorded at the second finger's down; scaling pivots there for the
     * whole pinch.
     */
    private PointF mid = new PointF();
    /**
     * oldDist is the finger distance when the pinch began and the divisor for the scale. ZOOM is
     * entered only when it is above 10 px, so the divisor is never tiny.
     */
    private float oldDist = 1f;
    /**
     * oldRotation is the finger-line angle when the second finger touched, and the baseline each
     * rotation step is measured from.
     */
    private float oldRotation = 0.0f;

    private float newRot = 0.0f;
    /**
     * lastEvent is non-null only from a second finger down until a finger lifts; the rotation step
     * runs only while it is set.
     */
    private float[] lastEvent = null;


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // A first finger starts a drag from the current transform. For example, moving from
            // (100,100) to (130,90) translates the saved matrix by (30,-10), not by the sum of
            // every move event.
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Fingers 10 px or closer leave mode as it was, but lastEvent and oldRotation are
                // still set.
                oldDist = spacing(event);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }

                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                oldRotation = rotation(event);
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture: later moves do nothing until a fresh
            // ACTION_DOWN saves the matrix again.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    float dx = event.getX() - start.x;
                    float dy = event.getY() - start.y;
                    matrix.postTranslate(dx, dy);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // For example, fingers 200 px apart at the start and 300 px now give a
                        // scale of 1.5, applied to the saved matrix about mid.
                        float scale = (newDist / oldDist); // setting the scaling of the
                        // matrix...if scale > 1 means
                        // zoom in...if scale < 1 means
                        // zoom out
                        matrix.postScale(scale, scale, mid.x, mid.y);

                    }

                    if (lastEvent != null && event.getPointerCount() == 2) {


                        newRot = rotation(event);
                        // For example, a finger line that started at 30 degrees and now lies at 45
                        // gives a 15 degree post-rotation.
                        float r = newRot - oldRotation;

                        // rotate around the centre of the scaled image
                        float[] values = new float[9];
                        // In the 3x3 values, indices 0, 1, 3 and 4 hold the scale and rotation and
                        // indices 2 and 5 the x and y translation.
                        matrix.getValues(values);
                        float tx = values[2];
                        float ty = values[5];
                        // The pivot is the point at half the view's width and height, mapped
                        // through the scale and rotation so far, plus the translation. With tx 20,
                        // a 400 px wide view, scale 1.5 and no rotation, the pivot x is 320.
                        float xc = values[0] * (editedImage.getWidth() / 2) + values[1] * (editedImage.getHeight() / 2);
                        // As with xc, the halves are int divisions, so an odd width or height such
                        // as 401 px counts as 200 before the float multiply.
                        float yc = values[3] * (editedImage.getWidth() / 2) + values[4] * (editedImage.getHeight() / 2);
                        matrix.postRotate(r, tx + xc, ty + yc);
                    }


                }
                break;
        }

        // The matrix is set after every event, even ones that left it unchanged. Returning true
        // consumes ACTION_DOWN, which is what keeps the rest of the gesture coming to this
        // listener.
        editedImage.setImageMatrix(matrix);
        return true; // indicate event was handled
    }


    /**
     * Determine the angle of the line between the first two fingers
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 gives -180 to 180 degrees for the vector from finger 1 to finger 0. Crossing the
        // ±180 line makes a difference jump by 360: 170 to -170 gives -340, which is the same 20
        // degree turn.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }


    /**
     * Returns the straight-line distance between the first two pointers; for example, (0,0) and
     * (30,40) give 50. It is called only while two fingers are down: at ACTION_POINTER_DOWN, and
     * on moves in ZOOM mode, which any finger lift ends.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        // The average of the two pointers is written into the given PointF; for example, (100,200)
        // and (300,400) give (200,300).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    public void onClick(View view) {

        // Each sticker button sends an asset folder name to StickerActivity, and framebtn sends
        // one to Frame_Act. The text buttons first close the filter and opacity panel.
        switch (view.getId()) {
            case R.id.noseFrame:
                selectSticker("other");
                break;
            case R.id.bindiFrame:
                selectSticker("vechiles");
                break;
            case R.id.earFrame:
                selectSticker("ghost");
                break;
            case R.id.tikaFrame:
                selectSticker("animal");
                break;
            case R.id.framebtn:
                selectWallpaper("punjabimg");
                break;
            case R.id.textbtn:
                filterOpacitylayout.setVisibility(View.GONE);
                textBox();
                break;
            case R.id.fontbtn:
                Log.e(TAG, "onClick: fontbtn " + textAdded);
                // The font list opens only after a text has been added; otherwise the press just
                // closes the panel, with no message.
                if (textAdded) getFont();
                filterOpacitylayout.setVisibility(View.GONE);
                break;
            case R.id.textcolorbtn:
                filterOpacitylayout.setVisibility(View.GONE);
                openColortext();
                break;
        }
    }

    /**
     * The pick comes back under request code 6, and onActivityResult adds it as a sticker.
     */
    private void selectSticker(String name) {
        Intent intent = new Intent(this, StickerActivity.class);
        intent.putExtra("Image", name);
        startActivityForResult(intent, 6);
    }


    private void getFont() {

        try {
            if (!textAdded) {
                Toast.makeText(this, "First Write Text", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e(TAG, "getFont: ...");
            final ListView fontListView = findViewById(R.id.font_list);
            // Lists the files in the "fonts" assets folder. Tapping row i applies font_list[i] to
            // st, which textBox sets to the most recently added text, so earlier texts keep their
            // font.
            final String[] font_list = assetManager.list("fonts");

            // The adapter receives 35 labels, all "WaterMark", alongside the font file names.
            final String[] labels = new String[35];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = "WaterMark";
            }

            fontListView.setVisibility(View.VISIBLE);
            final ListViewAdapter adapter = new ListViewAdapter(getApplicationContext(), this, labels, font_list);
            fontListView.setAdapter(adapter);
            fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    fontListView.setVisibility(View.INVISIBLE);
                    if (textAdded) {
                        typeface = Typeface.createFromAsset(getAssets(), "fonts/" + font_list[i]);
                        st.setFontPath("fonts/" + font_list[i]);
                    } else {
                        Toast.makeText(FinalImage.this, "First Write Text", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            adapter.notifyDataSetChanged();

            Log.e(TAG, "getFont: ...end...");

        } catch (Exception e) {
            // An exception here, for example from listing the assets, is logged, and the list
            // stays as it was.
            Log.e(TAG, "getFont: " + e.getMessage());
            e.printStackTrace();
        }


    }

    /**
     * Holds the last picked text colour, starting at black; each dialog opens on it.
     */
    int color = Color.BLACK;

    private void openColortext() {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // The colour is kept even when no text exists yet, so the next dialog starts from
                // it.
                FinalImage.this.color = color;
                if (textAdded) {
                    st.setTextColor(color);
                } else {
                    Toast.makeText(FinalImage.this, "First Write Text", Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog.show();
    }


    private void textBox() {
        // textAdded marks that a text was added. Font and color actions refuse with a toast
        // while it is false, so it is set only once "Yes" has added a text.
        final EditText editText = new EditText(this);
        // Each "Yes" creates a new StickerTextView in finalImage and points st at it, even for
        // empty text. Older texts stay in the layout, but font and colour changes reach only the
        // newest one. "No" changes nothing.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(params);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Enter Text");
        alert.setMessage("");
        // Set an EditText view to get user input
        alert.setView(editText);

        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                String text = editText.getText().toString();
                st = new StickerTextView(getApplicationContext());
                finalImage.addView(st);
                st.setText(text);                            /// add text to textview
                st.setGravity(Gravity.CENTER);
                textAdded = true;


            }
        });
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
        alert.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    //region: Code to choose folder and write to
    private static final String TAG = "FinalImage";

    private void openDocumentTree() {

        // With no folder stored, this ends in askPermission either way. A stored folder is reused
        // only while a persisted grant for that exact URI still allows both reading and writing;
        // otherwise the user is asked again.
        String uriString = SpUtil.getString(this, "folder_uri", "");
        Log.e(TAG, "openDocumentTree: uriString " + uriString);
        if (uriString == "") {

            askPermission();

        } else {

            Uri uri = Uri.parse(uriString);

            if (isWriteStoragePermissionGrantedNew(uriString) == true) {
                makeDoc(uri);
            } else {
                askPermission();
            }
        }
    }



    private void askPermission() {
        Log.e(TAG, "openDocumentTree: askPermission ");
        // The save continues in onActivityResult once the user picks a folder, so nothing is
        // written if the picker is cancelled or none is available.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "No document reader available..", Toast.LENGTH_SHORT).show();
        } else {
            intent.setType("*/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CODE);

        }
    }

    private void makeDoc(Uri tree) {

        DocumentFile dir = DocumentFile.fromTreeUri(this, tree);

        // When the folder is gone, the grant and the stored URI are cleared first, so the
        // openDocumentTree call finds nothing stored and asks for a new folder.
        if (dir == null || !dir.exists()) {

            releasePermissions(tree);
            Toast.makeText(this, "Folder deleted, please choose another!", Toast.LENGTH_SHORT).show();
            openDocumentTree();
        } else {

            // The file name is the current time in milliseconds plus ".png", so saves made in
            // different milliseconds get different names.
            String newfname = System.currentTimeMillis() + ".png";

            DocumentFile file = dir.createFile("image/png", newfname);
            if (file != null && file.canWrite()) {
                alterDocument(file.getUri());
            } else {
                Toast.makeText(this, "Write error!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void releasePermissions(Uri tree) {
        // Clearing "folder_uri" makes the next openDocumentTree ask for a folder instead of
        // reusing this one.
        getContentResolver().releasePersistableUriPermission(tree, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        SpUtil.storeString(this, "folder_uri", "");
    }

    /**
     * Writes a PNG of finalImage's drawing cache, which holds every child drawn into the layout.
     * PNG is lossless, so the quality value of 100 does not change the output. An exception prints
     * only a stack trace, and no toast is shown.
     */
    private void alterDocument(Uri uri) {

        try {
            ParcelFileDescriptor pfd = getContentResolver().
                    openFileDescriptor(uri, "w");

            FileOutputStream fileOutputStream =
                    new FileOutputStream(pfd.getFileDescriptor());

            finalImage.setDrawingCacheEnabled(true);
            finalImage.buildDrawingCache();
            finalImage.getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
            pfd.close();

            Toast.makeText(this, "File Write OK!", Toast.LENGTH_SHORT).show();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean isWriteStoragePermissionGrantedNew(String uriString) {
        List<UriPermission> persistedUriPermissions = getContentResolver().getPersistedUriPermissions();
        for (int i = 0; i < persistedUriPermissions.size(); i++) {
            // URIs are compared as exact strings. A grant for the same folder that is recorded
            // under a differently encoded string does not match, and neither does a matching grant
            // with only one of read and write.
            if (persistedUriPermissions.get(i).getUri().toString().equals(uriString)) {
                if (persistedUriPermissions.get(i).isWritePermission() && persistedUriPermissions.get(i).isReadPermission()) {
                    return true;
                }
            }
        }
        return false;
    }

    //endregion

}
